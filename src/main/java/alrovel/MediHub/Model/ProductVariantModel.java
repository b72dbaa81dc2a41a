package alrovel.MediHub.Model;

/**
 * One variant of a product, read from the product's product_attribute JSON: attribute_value is
 * its sale price, attribute_mrp its MRP and attribute_name its size (e.g. "10 tablets"). id keys
 * the variant's cart row. checked marks the variant chosen on the details screen.
 */
public class ProductVariantModel {
    /**
     * Every value is text, prices included. Parse attribute_value and attribute_mrp before
     * comparing them, since as text "100" sorts before "95".
     */
    String id, product_id, attribute_name, attribute_value, attribute_mrp;
    /**
     * false until setChecked is called.
     */
    boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public void setAttribute_name(String attribute_name) {
        this.attribute_name = attribute_name;
    }

    public String getAttribute_value() {
        return attribute_value;
    }

    public void setAttribute_value(String attribute_value) {
        this.attribute_value = attribute_value;
    }

    public String getAttribute_mrp() {
        return attribute_mrp;
    }

    public void setAttribute_mrp(String attribute_mrp) {
        this.attribute_mrp = attribute_mrp;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
