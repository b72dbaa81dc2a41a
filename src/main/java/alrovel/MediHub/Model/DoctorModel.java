package alrovel.MediHub.Model;

/**
 * A doctor, filled by Gson from the doctors list. document is JSON text such as
 * {"profile":"file.png"}, which Module.getDoctorProfilePic turns into the picture's url.
 */
public class DoctorModel {
    String id, name, location, department, document;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Raw JSON text, not parsed here. Pass it to Module.getDoctorProfilePic to get the picture.
     */
    public String getDocument() {
        return document;
    }
}
