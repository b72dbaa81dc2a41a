package alrovel.MediHub.Model;

/**
 * One address where a doctor sits, filled by Gson from the locations list. morning_shift and
 * evening_shift are "1" or "0"; address_type is "for clinic", "for hospital" or "for others".
 * checked is not in the JSON: it marks the address the user picked.
 */
public class DocAddModel {
    /**
     * The shifts are text, so test them against "1" rather than as booleans.
     */
    String id, address, from_time, to_time, morning_shift, evening_shift, address_type;
    /**
     * This is not a JSON key, so every parsed row starts false until setChecked marks it.
     */
    boolean checked;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getMorning_shift() {
        return morning_shift;
    }

    public String getEvening_shift() {
        return evening_shift;
    }

    public String getAddress_type() {
        return address_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
