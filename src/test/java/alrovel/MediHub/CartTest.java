/*
 * Robolectric tests for the cart, checkout and My Orders. Each test resets MediHubServer and logs
 * in one of two fixed users through Session_management. It fills the local cart with
 * Module.addToCart using product fields read from the backend data, then starts MainActivity and
 * opens the cart from the toolbar icon. Cart_fragment exposes its list and total views as static
 * fields, which the tests read directly. Checkout runs through Select_add_fragment and
 * Payment_fragment, and placed orders go on to Thanks_fragment and My_Order_activity. Results are
 * checked on screen, in DatabaseCartHandler and in the backend's JSON.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Fragment.Cart_fragment;
import alrovel.MediHub.Fragment.Empty_cart_fragment;
import alrovel.MediHub.Fragment.Payment_fragment;
import alrovel.MediHub.Fragment.Select_add_fragment;
import alrovel.MediHub.Fragment.Thanks_fragment;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout through an address to payment, the order, My Orders (a user with two products in the cart). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    MainActivity main;

    @Before
    public void backend() {
        TestSupport.backend();
        MediHubServer.reset();
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void cartListsBothWithMrpDiscountAndTotal() throws Exception {
        openCart("1");
        // layout() gives the list a size so that getChildAt returns its rows.
        RecyclerView rv = layout(Cart_fragment.rv_cart);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Paracetamol 500mg", text(rv.getChildAt(0), R.id.tv_subcat_title));
        assertEquals("₹25", text(rv.getChildAt(0), R.id.tv_subcat_price));
        assertEquals("₹150", text(rv.getChildAt(1), R.id.tv_subcat_mrp));
        // With one of each product, the MRPs of 30 and 150 add to 180, the prices of 25 and 120
        // add to 145, and the discount is 180 − 145 = 35.
        assertEquals("₹ 180.0", Cart_fragment.tvMrp.getText().toString());
        assertEquals("-₹35", Cart_fragment.tvDiscount.getText().toString());
        assertEquals("₹145", Cart_fragment.tv_total.getText().toString());
    }

    @Test
    public void changingQuantityUpdatesTotals() throws Exception {
        openCart("1");
        RecyclerView rv = layout(Cart_fragment.rv_cart);
        ((Spinner) rv.getChildAt(0).findViewById(R.id.tv_subcat_contetiy)).setSelection(2);
        // Laying out again and idling lets the spinner deliver its selection before the checks.
        layout(rv);
        TestSupport.idle(0);
        assertEquals("3", new DatabaseCartHandler(main).getCartItemQty("1"));
        // The line price becomes 3 × 25 = 75.0. Totals become MRP 3 × 30 + 150 = 240, total 75 +
        // 120 = 195 and discount 45.
        assertEquals("75.0", new DatabaseCartHandler(main).getCartProduct(1).get(0).get("price"));
        HashMap<String, String> untouched = new DatabaseCartHandler(main).getCartProduct(6).get(0);
        // The other line keeps quantity 1, so its price still equals its unit price.
        assertEquals(Float.parseFloat(untouched.get("unit_price")), Float.parseFloat(untouched.get("price")), 0.001);
        assertEquals("₹ 240.0", Cart_fragment.tvMrp.getText().toString());
        assertEquals("-₹45", Cart_fragment.tvDiscount.getText().toString());
        assertEquals("₹195", Cart_fragment.cart_total.getText().toString());
    }

    @Test
    public void eachLineTakesQuantitiesBelowItsOwnStock() throws Exception {
        // Index 5 of the backend products gets stock 5, which limits the second cart line.
        MediHubServer.data().getJSONArray("products").getJSONObject(5).put("stock", "5");
        openCart("1");
        ((Spinner) row(0).findViewById(R.id.tv_subcat_contetiy)).setSelection(5);
        ((Spinner) row(1).findViewById(R.id.tv_subcat_contetiy)).setSelection(3);
        // Lays out and idles so both spinners' selections are handled.
        row(0);
        DatabaseCartHandler cart = new DatabaseCartHandler(main);
        assertEquals("6", cart.getCartItemQty("1"));
        assertEquals("4", cart.getCartItemQty("6"));
        // 6 × 25 + 4 × 120 = 150 + 480 = 630. Each line's quantity is checked against its own
        // stock: quantity 4 fits under the second line's stock of 5.
        assertEquals("₹630", Cart_fragment.cart_total.getText().toString());
    }

    @Test
    public void openingSavesNothingAndHighestQuantityOfferedIsSaved() throws Exception {
        openCart("1");
        Spinner spinner = row(1).findViewById(R.id.tv_subcat_contetiy);
        // Binding the rows must not count as a quantity change.
        assertFalse(ShadowToast.showedToast("Qty Updated"));
        spinner.setSelection(spinner.getCount() - 1);
        row(1);
        // The last entry the spinner offers for this line is 80, and that value is saved.
        assertEquals("80", new DatabaseCartHandler(main).getCartItemQty("6"));
    }

    @Test
    public void lineOpensDetailsAtItsUnitPrice() throws Exception {
        login("1");
        // Quantity 3 makes the line price 75, but the details screen must show the unit price of
        // 25.
        addToCart("1", 3);
        showCart();
        row(0).findViewById(R.id.rel_cart).performClick();
        assertEquals("₹25", text(current().getView(), R.id.details_product_price));
    }

    @Test
    public void pickedQuantityStaysWhenOtherLineIsRemovedAndRemovingBothShowsEmptyState() throws Exception {
        openCart("1");
        ((Spinner) row(0).findViewById(R.id.tv_subcat_contetiy)).setSelection(5);
        row(1).findViewById(R.id.iv_subcat_remove).performClick();
        // After the other line is removed and the list rebinds, the spinner still shows 6, and the
        // total becomes 6 × 25 = 150.
        assertEquals("6", ((Spinner) row(0).findViewById(R.id.tv_subcat_contetiy)).getSelectedItem());
        assertEquals("6", new DatabaseCartHandler(main).getCartItemQty("1"));
        assertEquals("₹150", Cart_fragment.tv_total.getText().toString());
        row(0).findViewById(R.id.iv_subcat_remove).performClick();
        // Lets the removal's posted UI work run before the empty state is checked.
        TestSupport.idle(0);
        assertEquals(0, new DatabaseCartHandler(main).getCartCount());
        assertEquals(View.VISIBLE, Cart_fragment.linear_empty.getVisibility());
        assertEquals(View.GONE, Cart_fragment.rv_cart.getVisibility());
        assertEquals(View.GONE, Cart_fragment.btn_checkout.getVisibility());
        assertEquals("₹0", Cart_fragment.tv_total.getText().toString());
        // The toolbar badge falls to "0" with the cart.
        assertEquals("0", badge().getText().toString());
    }

    @Test
    public void cartIconWithEmptyCartOpensEmptyCart() {
        login("1");
        startMain();
        cartIcon().performClick();
        assertTrue(current() instanceof Empty_cart_fragment);
    }

    @Test
    public void guestCheckoutOpensLogin() throws Exception {
        addToCart("1", 1);
        showCart();
        Cart_fragment.btn_checkout.performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStartedActivity(main).getComponent().getClassName());
    }

    @Test
    public void checkoutAddsAddressRefusingEmptyFieldThenPaymentShowsAmounts() throws Exception {
        openCart("2");
        Cart_fragment.btn_checkout.performClick();
        View v = current().getView();
        assertTrue(current() instanceof Select_add_fragment);
        RecyclerView rv = v.findViewById(R.id.rv_address);
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null));
        // User 2 starts with no addresses in the list.
        assertEquals(0, rv.getAdapter().getItemCount());
        type(v, R.id.et_name, "Anjali Nair");
        type(v, R.id.et_mobile, "9123456780");
        type(v, R.id.et_house, "12 Palm Grove");
        type(v, R.id.et_society, "Bandra West, Mumbai");
        v.findViewById(R.id.btn_add).performClick();
        // Every field except the pincode is filled, so only the pincode layout shows the error.
        assertEquals("Required!!!", String.valueOf(((TextInputLayout) v.findViewById(R.id.lay_pincode)).getError()));
        TestSupport.idle(300);
        // The wait gives a request time to arrive. The backend still holds only its single
        // address, which user 2's list does not show.
        assertEquals(1, MediHubServer.data().getJSONArray("addresses").length());
        type(v, R.id.et_pincode, "400050");
        v.findViewById(R.id.btn_add).performClick();
        // Waits for the list to reload with the newly stored address.
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1));
        TestSupport.clickRow(rv, 0);
        assertTrue(current() instanceof Payment_fragment);
        View p = current().getView();
        assertEquals("Anjali Nair", text(p, R.id.tv_adres_name));
        assertEquals("2", text(p, R.id.tv_total_item));
        assertEquals("₹145", text(p, R.id.order_ammount));
        assertEquals("₹20", text(p, R.id.tv_delivery_chrge));
        // The order amount of 145 plus the delivery charge of 20 gives a payable amount of 165.
        assertEquals("₹ 165", text(p, R.id.payable_ammount));
    }

    @Test
    public void deliveryIsFreeFromMaxAmount() throws Exception {
        login("1");
        // Two units of product 7 come to 598, and at that amount the delivery charge is 0.
        addToCart("7", 2);
        showCart();
        View p = toPayment();
        assertEquals("₹598", text(p, R.id.order_ammount));
        assertEquals("₹0", text(p, R.id.tv_delivery_chrge));
        assertEquals("₹ 598", text(p, R.id.payable_ammount));
    }

    @Test
    public void confirmWithoutMethodAsksForOne() throws Exception {
        openCart("1");
        toPayment().findViewById(R.id.confirm_order).performClick();
        TestSupport.idle(300);
        assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
        // No order reaches the backend without a payment method.
        assertEquals(0, MediHubServer.data().getJSONArray("orders").length());
    }

    @Test
    public void cashOnDeliveryStoresOrderEmptiesCartAndThanks() throws Exception {
        placeOrder();
        JSONObject order = MediHubServer.data().getJSONArray("orders").getJSONObject(0);
        assertEquals("Cash On Delivery", order.getString("payment_method"));
        // Both cart lines go into the single order.
        assertEquals(2, order.getJSONArray("items").length());
        assertEquals(0, new DatabaseCartHandler(main).getCartCount());
        assertEquals("0", badge().getText().toString());
        // The first order placed after a reset gets number 1001.
        assertTrue(text(current().getView(), R.id.tv_info).startsWith("Your order No #1001 has been placed"));
    }

    @Test
    public void myOrdersListsThePlacedOrder() throws Exception {
        placeOrder();
        // Drawer row 0 starts My_Order_activity rather than swapping a fragment, so its intent is
        // caught and built by hand.
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 0);
        Intent intent = TestSupport.waitForStartedActivity(main);
        My_Order_activity orders = Robolectric.buildActivity(My_Order_activity.class, intent).setup().get();
        RecyclerView rv = orders.findViewById(R.id.rv_myorder);
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null));
        View row = layout(rv).getChildAt(0);
        assertEquals("Order #1001", text(row, R.id.tv_order_no));
        // The order total of 165.0 includes the delivery charge.
        assertEquals("₹165.0", text(row, R.id.tv_total));
    }

    private void placeOrder() throws Exception {
        openCart("1");
        View p = toPayment();
        // Payment row 0 is Cash On Delivery, as the stored order's payment_method confirms.
        TestSupport.clickRow(p.findViewById(R.id.rv_payment), 0);
        p.findViewById(R.id.confirm_order).performClick();
        assertTrue(TestSupport.waitUntil(() -> current() instanceof Thanks_fragment));
    }

    private View toPayment() {
        Cart_fragment.btn_checkout.performClick();
        // Needs a user who already has an address, because row 0 of the address list is clicked.
        RecyclerView rv = current().getView().findViewById(R.id.rv_address);
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null));
        TestSupport.clickRow(rv, 0);
        return current().getView();
    }

    private void openCart(String user) throws Exception {
        login(user);
        addToCart("1", 1);
        addToCart("6", 1);
        showCart();
    }

    private void showCart() {
        startMain();
        cartIcon().performClick();
        assertTrue(current() instanceof Cart_fragment);
    }

    private void login(String id) {
        // Any id other than "1" gets the second user's details.
        String[] user = id.equals("1") ? new String[]{"ravi@example.com", "Ravi Kumar", "9876543210"} : new String[]{"anjali@example.com", "Anjali Nair", "9123456780"};
        new Session_management(RuntimeEnvironment.getApplication()).createLoginSession(id, user[0], user[1], user[2], "", "0", "0", "0");
    }

    /** As the product screens add a product (unit_price being the product's price). */
    private void addToCart(String id, float qty) throws Exception {
        JSONArray products = MediHubServer.data().getJSONArray("products");
        JSONObject p = null;
        // There is no break, so the last product with the id wins. An id that is not present
        // leaves p null, and the call below then throws.
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_id").equals(id)) p = products.getJSONObject(i);
        }
        new Module(RuntimeEnvironment.getApplication()).addToCart(RuntimeEnvironment.getApplication(), id, id, p.getJSONArray("images").toString(),
                p.getString("category_id"), p.getString("product_name"), p.getString("price"), p.getString("product_description"), p.getString("rewards"),
                p.getString("price"), p.getString("unit"), p.getString("increament"), p.getString("stock"), "1", "", p.getString("mrp"), "[]",
                p.getString("product_name_hindi"), "p", p.getString("manufacturer"), p.getString("formula"), qty);
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity's static max_free_delivery_amt has loaded, because the payment
        // screen's delivery charge depends on it.
        assertTrue(TestSupport.waitUntil(() -> !MainActivity.max_free_delivery_amt.isEmpty()));
    }

    private View cartIcon() {
        // The cart icon is the action view of the toolbar menu item, so clicking it and reading
        // its badge both go through this view.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
    }

    private TextView badge() {
        return cartIcon().findViewById(R.id.actionbar_notifcation_textview);
    }

    private Fragment current() {
        // Idles first so that pending fragment transactions are committed before contentPanel is
        // read.
        TestSupport.idle(0);
        return main.getFragmentManager().findFragmentById(R.id.contentPanel);
    }

    /** A cart row once laid out, its spinner having told its first selection (as after a frame). */
    private static View row(int i) {
        // The first layout binds the rows and idle lets their posted work run. The second layout
        // then returns rows that reflect that work.
        layout(Cart_fragment.rv_cart);
        TestSupport.idle(0);
        return layout(Cart_fragment.rv_cart).getChildAt(i);
    }

    private static RecyclerView layout(RecyclerView rv) {
        // A fixed 1080×4000 size gives every cart line a child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String s) {
        ((TextInputEditText) parent.findViewById(id)).setText(s);
    }
}
