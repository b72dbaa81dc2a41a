package alrovel.MediHub.Model;

/**
 * A payment method on the checkout screen and whether it is the chosen one.
 */
public class PaymentMethodModel {
    String name;
    boolean checked;

    public PaymentMethodModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This changes only this row. Keeping a single method checked across the list is up to the
     * caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
