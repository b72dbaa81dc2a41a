package alrovel.MediHub.Model;

/**
 * An info page (about us, terms), filled by Gson: its title and its text.
 */
public class Support_info_model {
    /**
     * Gson fills these by field name, so they must match the JSON keys as spelled.
     */
    String pg_title, pg_descri;

    public String getPg_title() {
        return pg_title;
    }

    public String getPg_descri() {
        return pg_descri;
    }
}
