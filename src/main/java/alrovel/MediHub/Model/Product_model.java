/*
 * Data holder for one product as Gson reads it. Each field name must equal its JSON key, spellings
 * such as increament included, or the value stays null. Every value is a String, prices and stock
 * too, so callers convert them. Most fields have both a getter and a setter, so a product can also
 * be built by hand.
 */
package alrovel.MediHub.Model;

/**
 * A product of the shop, named as the keys of the products list. product_image holds JSON text of
 * file names and product_attribute JSON text of variants ("[]" for a product without variants).
 * product_name_arb is not sent by the server; callers may set it.
 */
public class Product_model {
    /**
     * Fields are package-private and filled by name. No constructor is declared, so a product
     * built by hand starts with every field null.
     */
    String product_id, product_name, product_name_hindi, product_name_arb, product_description,
            product_description_arb, category_id, product_attribute, status, in_stock, stock, unit_value,
            unit, mrp, price, product_image, increament, rewards, title, manufacturer, formula;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name_hindi() {
        return product_name_hindi;
    }

    public void setProduct_name_hindi(String product_name_hindi) {
        this.product_name_hindi = product_name_hindi;
    }

    public void setProduct_name_arb(String product_name_arb) {
        this.product_name_arb = product_name_arb;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public void setProduct_description_arb(String product_description_arb) {
        this.product_description_arb = product_description_arb;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Returns the text unparsed, so each caller parses the variants itself.
     */
    public String getProduct_attribute() {
        return product_attribute;
    }

    public void setProduct_attribute(String product_attribute) {
        this.product_attribute = product_attribute;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIn_stock() {
        return in_stock;
    }

    public void setIn_stock(String in_stock) {
        this.in_stock = in_stock;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUnit_value() {
        return unit_value;
    }

    public void setUnit_value(String unit_value) {
        this.unit_value = unit_value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * mrp and price are numbers held as text. Compare them only after parsing, since as strings
     * "90" sorts after "100".
     */
    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    /**
     * Spelled increament to match the JSON key; renaming it would leave it null after parsing.
     */
    public String getIncreament() {
        return increament;
    }

    public void setIncreament(String increament) {
        this.increament = increament;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * manufacturer and formula come only from the JSON. They have no setters, so a product built
     * by hand keeps them null.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public String getFormula() {
        return formula;
    }
}
