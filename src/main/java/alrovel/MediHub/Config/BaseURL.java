/*
 * Holds the server addresses as string constants that screens pass to their Volley requests and
 * Glide loads; nothing here makes a request. Each name is appended to BASE_URL with no separator
 * added, so BASE_URL must end with a slash for the joined paths to be well formed, and the default
 * does.
 */
package alrovel.MediHub.Config;

/**
 * Server addresses. BASE_URL comes from the system property "medihub.base_url" (read once, when
 * this class is first loaded); every API is BASE_URL + "index.php/api/" + name, every image folder
 * BASE_URL + "uploads/" + kind.
 */
public class BaseURL {
    /**
     * System.getProperty returns the default whenever nothing has set the property.
     */
    public static final String BASE_URL = System.getProperty("medihub.base_url", "http://localhost:8080/");
    /**
     * These two are package-private, so other packages see only the finished addresses built from
     * them.
     */
    static final String API = BASE_URL + "index.php/api/";
    static final String UPLOADS = BASE_URL + "uploads/";

    /**
     * The shown fragments post form fields to these endpoints: for example, user_id to
     * GET_APPOINTMENTS_URL, and the filter keys to GET_PRODUCT_URL.
     */
    public static final String LOGIN_URL = API + "login";
    public static final String URL_REGISTER_OTP = API + "register_otp";
    public static final String URL_FORGOT_OTP = API + "forgot_otp";
    public static final String REGISTER_URL = API + "signup";
    public static final String FORGOT_PASSWORD_URL = API + "forgot_password";
    public static final String GET_LINKS = API + "get_links";
    public static final String GET_ABOUT_URL = API + "aboutus";
    public static final String GET_TERMS_URL = API + "terms";
    public static final String GET_SLIDER_URL = API + "get_sliders";
    public static final String GET_CATEGORY_URL = API + "get_categories";
    public static final String GET_BRANDS_URL = API + "get_brands";
    public static final String URL_FILTER_BRANDS = API + "filter_brands";
    public static final String GET_PRODUCT_URL = API + "get_products";
    public static final String GET_DEPARTMENTS_URL = API + "get_departments";
    public static final String GET_DOCTORS_URL = API + "get_doctors";
    public static final String DOCTORS_DETAIL_URL = API + "doctor_details";
    public static final String URL_GET_LOCATIONS = API + "doctor_locations";
    public static final String BOOK_APPOINTMENT_URL = API + "book_appointment";
    public static final String GET_APPOINTMENTS_URL = API + "my_appointments";
    public static final String CANCEL_APPOINTMENT_URL = API + "cancel_appointment";
    public static final String GET_ADDRESS_URL = API + "get_address";
    public static final String ADD_ADDRESS_URL = API + "add_address";
    public static final String ADD_ORDER_URL = API + "send_order";
    public static final String GET_ORDERS_URL = API + "my_orders";
    public static final String WALLET_AMOUNT_URL = API + "get_wallet_amount";
    public static final String URL_ADD_PRECRESTION = API + "add_prescription";
    // Read only by code that nothing calls; the backend does not serve them.
    public static final String URL_GET_COUPON = API + "get_coupons";
    public static final String Wallet_CHECKOUT = API + "wallet_checkout";
    public static final String GET_LIMITE_SETTING_URL = API + "get_limit_settings";

    /**
     * Image folders: a file name from the backend is appended to one of these, as
     * ImagesViewFragment does with IMG_PRODUCT_URL + name.
     */
    public static final String IMG_PRODUCT_URL = UPLOADS + "products/";
    public static final String IMG_BRAND_URL = UPLOADS + "brands/";
    public static final String IMG_DEPT_URL = UPLOADS + "departments/";
    public static final String IMG_DP_URL = UPLOADS + "doctors/";
    public static final String IMG_PRES_URL = UPLOADS + "prescriptions/";
    public static final String IMG_PROFILE_URL = UPLOADS + "profile/";
    public static final String IMG_SLIDER_URL = UPLOADS + "sliders/";
}
