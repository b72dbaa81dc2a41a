package alrovel.MediHub.Model;

/**
 * A drawer row: its icon drawable, its name and the colour the icon is tinted in.
 */
public class NavMenuModel {
    /**
     * Everything is set once in the constructor. There are no setters, so a row's icon, name and
     * colour never change.
     */
    int icon;
    String name;
    int color;

    public NavMenuModel(int icon, String name, int color) {
        this.icon = icon;
        this.name = name;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
