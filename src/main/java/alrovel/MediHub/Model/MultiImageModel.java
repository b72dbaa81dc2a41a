package alrovel.MediHub.Model;

/**
 * An image picked from the device's gallery: its file path, its name and whether it is selected.
 */
public class MultiImageModel {
    String path, name;
    /**
     * selected is set only through the constructor and has no getter here.
     */
    boolean selected;

    public MultiImageModel(String path, String name, boolean selected) {
        this.path = path;
        this.name = name;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }
}
