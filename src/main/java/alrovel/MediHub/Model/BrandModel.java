package alrovel.MediHub.Model;

/**
 * A brand, filled by Gson from the brands list. image is a file name under BaseURL.IMG_BRAND_URL.
 */
public class BrandModel {
    /**
     * Shop_Now_fragment also parses categories into this class, since they share these keys.
     */
    String id, title, image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
