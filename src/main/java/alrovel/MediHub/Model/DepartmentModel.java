package alrovel.MediHub.Model;

/**
 * A doctors' department, filled by Gson from the departments list. image is a file name under
 * BaseURL.IMG_DEPT_URL.
 */
public class DepartmentModel {
    /**
     * Field names are the JSON keys. id is filled by Gson but has no getter here.
     */
    String id, name, description, speciality, image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getImage() {
        return image;
    }
}
