/*
 * Robolectric tests cover the product details screen, its image viewer, the related-products list
 * and the wishlist screen, all inside one signed-in MainActivity. setUp resets MediHubServer's
 * data, stores a session, builds the activity and opens the cart and wishlist stores, which the
 * assertions read directly. Tests reach details through open, which fetches category 4's products
 * over HTTP, shows them in a NewProductAdapter and taps the chosen row; wishlist hearts products
 * that way and then opens the drawer entry. Some tests edit MediHubServer.data() between steps, so
 * the app's next request sees changed stock or missing lists. current flushes fragment
 * transactions and idles the looper before it reads the shown fragment.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.NewProductAdapter;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Fragment.Details_Fragment;
import alrovel.MediHub.Fragment.ImagesViewFragment;
import alrovel.MediHub.Fragment.Wishlist;
import alrovel.MediHub.Model.Product_model;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product details (opened from a product row), the image viewer, related products and the wishlist. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    MainActivity main;
    /**
     * Kept so that a test can send the activity through pause, stop and restart and then resume
     * it.
     */
    ActivityController<MainActivity> controller;
    /**
     * Read directly, so the tests check what the screens actually stored rather than what they
     * display.
     */
    DatabaseCartHandler cart;
    WishlistHandler wish;

    @Before
    public void setUp() {
        TestSupport.backend();
        // Clears server edits made by earlier tests, such as changed stock or removed categories.
        MediHubServer.reset();
        new Session_management(RuntimeEnvironment.getApplication()).createLoginSession("1", "ravi@example.com", "Ravi Kumar", "9876543210", "", "250", "0", "0");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        cart = new DatabaseCartHandler(main);
        wish = new WishlistHandler(main);
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void showsNameRateMrpOffUnitMakerFormulaDescription() {
        View v = open("1");
        assertEquals("Paracetamol 500mg", text(v, R.id.details_product_name));
        // Product 1 sells at 25 with an MRP of 30: 5/30 is about 16.7 %, shown as "17% off", and
        // the MRP is drawn struck through.
        assertEquals("₹25", text(v, R.id.details_product_price));
        TextView mrp = v.findViewById(R.id.details_product_mrp);
        assertEquals("₹30", mrp.getText().toString());
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("17% off", text(v, R.id.details_product_per));
        // Spaces are stripped, so only the amount and the unit are compared, not the spacing
        // between them.
        assertEquals("10tablets", text(v, R.id.product_rate).replace(" ", ""));
        // The details maker label has two spaces after "Mfr:", unlike the related-product row's
        // "Mfr :".
        assertEquals("Mfr:  Cipla Ltd", text(v, R.id.details_product_mfg));
        assertEquals("Paracetamol 500 mg", text(v, R.id.details_product_formula));
        assertTrue(text(v, R.id.details_product_description).startsWith("Relieves fever"));
    }

    @Test
    public void noStockShowsOverlayAndAddSaysOutOfStock() {
        // Product 3 has no stock, so the out-of-stock overlay shows and adding to the cart is
        // refused with a toast.
        View v = open("3");
        assertEquals(View.VISIBLE, v.findViewById(R.id.rel_out).getVisibility());
        v.findViewById(R.id.btn_add).performClick();
        assertEquals("Out Of Stock", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart.getCartCount());
    }

    @Test
    public void plusStopsAtStockMinusAtOne() throws Exception {
        // The stock is changed before open, so the details screen loads stock 3.
        stock("3");
        View v = open("1");
        // Four plus taps from 1 stop at the stock of 3; four minus taps then stop at 1, never 0.
        for (int i = 0; i < 4; i++) v.findViewById(R.id.iv_subcat_plus).performClick();
        assertEquals("3", text(v, R.id.tv_subcat_contetiy));
        for (int i = 0; i < 4; i++) v.findViewById(R.id.iv_subcat_minus).performClick();
        assertEquals("1", text(v, R.id.tv_subcat_contetiy));
    }

    @Test
    public void addStoresQuantityAndButtonReadsUpdateCart() {
        View v = open("1");
        v.findViewById(R.id.iv_subcat_plus).performClick();
        v.findViewById(R.id.btn_add).performClick();
        // The cart stores the quantity as the string "2" and the unit price of 25 for the line.
        assertEquals("2", cart.getCartItemQty("1"));
        assertEquals(25f, Float.parseFloat(cart.getCartAll().get(0).get("unit_price")), 0);
        assertEquals("Update Cart", text(v, R.id.btn_add));
    }

    @Test
    public void variantStartsOnFirstAndTapSwitchesPriceAndCartKey() {
        // Product 2 has variants, and the first one (₹32) is preselected; tapping the second
        // switches to ₹45 with an MRP of ₹50.
        View v = open("2");
        assertEquals("₹32", text(v, R.id.details_product_price));
        TestSupport.clickRow(v.findViewById(R.id.rv_varient), 1);
        assertEquals("₹45", text(v, R.id.details_product_price));
        assertEquals("₹50", text(v, R.id.details_product_mrp));
        v.findViewById(R.id.btn_add).performClick();
        // The cart line is keyed by the chosen variant, 102, and not by the first, 101, and it
        // takes that variant's unit "15 tablets".
        assertTrue(cart.isInCart("102"));
        assertFalse(cart.isInCart("101"));
        assertEquals("15 tablets", cart.getCartAll().get(0).get("unit"));
    }

    @Test
    public void cartLineWithoutVariantTextOpensDetailsThatAddToIt() {
        // Puts product 1 in the cart directly with an empty variant text and then opens it from
        // the cart screen's row.
        new Module(main).addToCart(main, "1", "1", "[\"paracetamol_500.png\"]", "4", "Paracetamol 500mg", "25", "", "1", "25", "10 tablets", "1", "100", "1", "Pain Relief", "30", null, "", "p", "Cipla Ltd", "", 1);
        cartIcon().performClick();
        row(current().getView().findViewById(R.id.rv_cart), 0).findViewById(R.id.rel_cart).performClick();
        View v = current().getView();
        v.findViewById(R.id.iv_subcat_plus).performClick();
        v.findViewById(R.id.btn_add).performClick();
        // A quantity of "2" under key "1" shows that details updated the existing cart line.
        assertEquals("2", cart.getCartItemQty("1"));
    }

    @Test
    public void backToTheAppKeepsEachImageOnceAndARefusedRelatedListLeavesNoSpinner() throws Exception {
        ViewGroup pager = open("2").findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // Drops the fourth category from the server data before the activity comes back, so the
        // reload on return meets changed data.
        MediHubServer.data().getJSONArray("categories").remove(3);
        // A full trip to the background and back, which reruns the screen's loading.
        controller.pause().stop().restart().start().resume();
        // Product 2 has two images, and the slider must still hold two after the return, not four.
        assertEquals(2, ((InfinitePagerAdapter) ((ViewPagerEx) pager).getAdapter()).getRealCount());
        // The loading dialog must close even when the related list is not delivered.
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void heartAddsToAndRemovesFromWishlist() {
        View v = open("1");
        // Tapping the empty heart stores the product and swaps it for the filled heart; tapping
        // that removes it again.
        v.findViewById(R.id.wish_before).performClick();
        assertTrue(wish.isInWishtable("1", "1"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.wish_after).getVisibility());
        v.findViewById(R.id.wish_after).performClick();
        assertFalse(wish.isInWishtable("1", "1"));
    }

    @Test
    public void severalImagesShowInSliderAndTapOpensViewerBackReturns() {
        View v = open("2");
        assertEquals(View.VISIBLE, v.findViewById(R.id.img_slider).getVisibility());
        ViewGroup pager = v.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The slider adds its pages later, so the test waits for a child before it taps.
        TestSupport.waitUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Fragment shown = current();
        assertTrue(shown instanceof ImagesViewFragment);
        assertEquals(2, ((LinearLayout) shown.getView().findViewById(R.id.images_layout)).getChildCount());
        // Back: what the phone's Activity.onBackPressed does first (Robolectric's only finishes)
        main.getFragmentManager().popBackStackImmediate();
        // Popping the back stack must return to the same details fragment.
        assertTrue(current() instanceof Details_Fragment);
    }

    @Test
    public void relatedProductsOfSameCategoryListed() {
        RecyclerView rv = open("1").findViewById(R.id.top_selling_recycler);
        // Category 4's other products fill the related list with two rows.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Paracip 650", text(first, R.id.tv_subcat_title));
        assertEquals("Mfr :Cipla Ltd", text(first, R.id.manifacturer));
        // Tapping a related row opens that product's details in place of the current one.
        first.findViewById(R.id.rel_click).performClick();
        View details = current().getView();
        assertEquals("Paracetamol 650 mg for high fever and body ache.", text(details, R.id.details_product_description));
    }

    @Test
    public void leavingARelatedProductBeforeItsListFailsKeepsTheApp() {
        View first = row(open("1").findViewById(R.id.top_selling_recycler), 0);
        // Removes every category before the tap, so the new details screen's related-list request
        // fails.
        MediHubServer.data().remove("categories");
        first.findViewById(R.id.rel_click).performClick();
        // Commits the transaction, so the new details fragment and its loading dialog exist before
        // the test goes back.
        main.getFragmentManager().executePendingTransactions();
        Dialog spinner = ShadowDialog.getLatestDialog();
        main.getFragmentManager().popBackStackImmediate();
        // After going back, the dialog must close and the earlier product's details must still be
        // shown.
        assertTrue(TestSupport.waitUntil(() -> !spinner.isShowing()));
        assertEquals("Paracetamol 500mg", text(current().getView(), R.id.details_product_name));
    }

    @Test
    public void wishlistListsWhatWasAdded() {
        RecyclerView rv = wishlist("1", "2");
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows keep the order in which products were hearted; the unit line reads price and unit,
        // as in "₹32/10 tablets".
        assertEquals("Paracetamol 500mg", text(row(rv, 0), R.id.product_name));
        assertEquals("10 tablets", text(row(rv, 0), R.id.txtrate));
        assertEquals("₹32/10 tablets", text(row(rv, 1), R.id.unit_type));
    }

    @Test
    public void wishlistAddPutsInCartAndBadgeCountsAtOnce() {
        RecyclerView rv = wishlist("1");
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        // Runs queued work, so the toolbar badge has had the chance to update before it is read.
        TestSupport.idle(0);
        assertEquals("1", cart.getCartItemQty("1"));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.elegantButton).getVisibility());
        // The badge on the cart action view counts the new line at once.
        assertEquals("1", text(cartIcon(), R.id.actionbar_notifcation_textview));
    }

    @Test
    public void wishlistLinesInCartShowMakerAndOpenDetails() {
        RecyclerView rv = wishlist("1", "2");
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        row(rv, 1).findViewById(R.id.add_btn).performClick();
        cartIcon().performClick();
        // Opens each cart line's details and goes back, so every pass starts again from the cart
        // list.
        for (int i = 0; i < 2; i++) {
            RecyclerView lines = current().getView().findViewById(R.id.rv_cart);
            assertEquals("Mfr:  Cipla Ltd", text(row(lines, i), R.id.manifacturer));
            row(lines, i).findViewById(R.id.rel_cart).performClick();
            assertEquals(i == 0 ? "Paracetamol 500mg" : "Paracip 650", text(current().getView(), R.id.details_product_name));
            main.getFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void wishlistStepperChangesQuantityRefusesAboveStockZeroRemoves() throws Exception {
        // With stock 2, add gives 1 and the stepper's plus, child 2, gives 2; a third unit is
        // refused with "not Available" and the count stays 2.
        stock("2");
        RecyclerView rv = wishlist("1");
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        ViewGroup stepper = row(rv, 0).findViewById(R.id.elegantButton);
        stepper.getChildAt(2).performClick();
        assertEquals("2", cart.getCartItemQty("1"));
        stepper.getChildAt(2).performClick();
        assertEquals("not Available", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) stepper.getChildAt(1)).getText().toString());
        assertEquals("2", cart.getCartItemQty("1"));
        // Two taps on the stepper's minus, child 0, take the quantity from 2 to 0, which removes
        // the line and shows the add button again.
        stepper.getChildAt(0).performClick();
        stepper.getChildAt(0).performClick();
        assertFalse(cart.isInCart("1"));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.add_btn).getVisibility());
    }

    @Test
    public void wishlistRowTakingDeletedInCartRowsPlaceShowsAdd() {
        RecyclerView rv = wishlist("1", "2");
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        // Deleting row 0, which is in the cart, moves product 2 into that place; it must show the
        // add button and not the old row's stepper.
        row(rv, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.add_btn).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.elegantButton).getVisibility());
    }

    @Test
    public void wishlistVariantDialogSwitchesRowVariant() {
        RecyclerView rv = wishlist("2");
        // The variant area opens a dialog that lists product 2's two variants.
        row(rv, 0).findViewById(R.id.rel_variant).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view_varaint);
        assertEquals(2, list.getAdapter().getCount());
        // Choosing the second variant updates the row to ₹45/15 tablets, and adding then stores
        // variant key 102.
        shadowOf(list).performItemClick(1);
        assertEquals("₹45/15 tablets", text(row(rv, 0), R.id.unit_type));
        assertEquals("₹45", text(row(rv, 0), R.id.product_price));
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        assertTrue(cart.isInCart("102"));
    }

    @Test
    public void deleteAsksRemovesRowAndLastShowsEmptyView() {
        RecyclerView rv = wishlist("1", "2");
        // Deletes the first row twice, expecting 1 and then 0 rows to be left after each
        // confirmation.
        for (int left = 1; left >= 0; left--) {
            row(rv, 0).findViewById(R.id.delete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.wish_del), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle(0);
            assertEquals(left, rv.getAdapter().getItemCount());
        }
        assertFalse(wish.isInWishtable("1", "1"));
        // With no rows left, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, Wishlist.rel_no.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    /** Opens a product of category 4 as a product row does: NewProductAdapter over the category's products, row tapped. */
    private View open(String productId) {
        // Gson maps the server's "data" array straight onto Product_model objects.
        List<Product_model> products = new Gson().fromJson(fetchProducts(), new TypeToken<List<Product_model>>() {}.getType());
        RecyclerView rv = new RecyclerView(main);
        rv.setLayoutManager(new LinearLayoutManager(main));
        rv.setAdapter(new NewProductAdapter(products, main, "all products"));
        for (int i = 0; i < products.size(); i++) {
            // Taps the row whose id matches; if no row matches, current() is not a
            // Details_Fragment and the cast fails.
            if (products.get(i).getProduct_id().equals(productId)) row(rv, i).findViewById(R.id.rel_click).performClick();
        }
        View details = ((Details_Fragment) current()).getView();
        RecyclerView related = details.findViewById(R.id.top_selling_recycler);
        // Waiting for the related list's adapter lets the details screen finish loading before
        // tests read it.
        assertTrue(TestSupport.waitUntil(() -> related.getAdapter() != null));
        return details;
    }

    /** Hearts each product in its details, then opens the drawer's "My Wishlist". */
    private RecyclerView wishlist(String... productIds) {
        for (String id : productIds) open(id).findViewById(R.id.wish_before).performClick();
        // Drawer position 1 is the wishlist entry.
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 1);
        assertTrue(current() instanceof Wishlist);
        return current().getView().findViewById(R.id.rv_wishlist);
    }

    private View cartIcon() {
        // The cart menu item's action view holds the badge and opens the cart when it is clicked.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
    }

    private Fragment current() {
        // Commits pending fragment changes and runs queued looper tasks, so the fragment returned
        // is the one now shown.
        main.getFragmentManager().executePendingTransactions();
        TestSupport.idle(0);
        return main.getFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private static View row(RecyclerView rv, int i) {
        // Measures exactly at 1080 by 8000 and lays the list out, so its rows exist;
        // findViewByPosition returns null for any row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Sets product 1's stock in the backend. */
    private static void stock(String stock) throws Exception {
        // Product 1 is the first entry of the server's products array; the app sees the new stock
        // on its next request.
        MediHubServer.data().getJSONArray("products").getJSONObject(0).put("stock", stock);
    }

    private static String fetchProducts() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BaseURL.GET_PRODUCT_URL).openConnection();
            // setDoOutput makes HttpURLConnection send a POST, and the body is the form field
            // cat_id=4.
            c.setDoOutput(true);
            c.getOutputStream().write("cat_id=4".getBytes("UTF-8"));
            // Only the "data" array is returned, as JSON text for Gson.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("data").toString();
        } catch (Exception e) {
            // Any failure becomes unchecked, so the calling test fails at this point.
            throw new RuntimeException(e);
        }
    }
}
