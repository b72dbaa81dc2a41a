/*
 * Plain data holder whose field names must match the JSON keys Gson reads, since nothing else maps
 * them. Every value, including dates and status codes, stays a String.
 */
package alrovel.MediHub.Model;

/**
 * One appointment of the user, filled by Gson from the appointments list. added_at and updated_at
 * are "yyyy-MM-dd HH:mm:ss"; status is "0" pending, "1" approved, "2" no show, "3" cancelled,
 * "4" completed, "5" deleted.
 */
public class AppointmentModel {
    /**
     * All fields are Strings, so callers parse the times and dates and compare status codes as
     * text.
     */
    String id, name, department, license_no, qualification, qualification_year, experience, address,
            concern, type, status, date, from_time, to_time, added_at, updated_at;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getLicense_no() {
        return license_no;
    }

    public String getQualification() {
        return qualification;
    }

    public String getQualification_year() {
        return qualification_year;
    }

    public String getExperience() {
        return experience;
    }

    public String getAddress() {
        return address;
    }

    public String getConcern() {
        return concern;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter. It lets a caller change the stored code locally, for
     * example from "0" to "3".
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getAdded_at() {
        return added_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
