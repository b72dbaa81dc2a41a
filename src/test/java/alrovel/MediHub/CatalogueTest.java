/*
 * Robolectric tests for browsing and product rows. Each test resets MediHubServer and builds a
 * fresh MainActivity. The helpers wait for the expected fragment in contentPanel and for its
 * RecyclerView to get an adapter from the backend's answer. They then lay the list out at
 * 1080×4000 so rows can be fetched by position. Drawer entries lead to category, brand, filter and
 * search lists, and Pain Relief product rows are used for add to cart, the stepper, variants,
 * stock and the wishlist. Results are read from row views, toasts, the action bar and the local
 * cart and wishlist databases.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Fragment.FilterFragment;
import alrovel.MediHub.Fragment.Product_fragment;
import alrovel.MediHub.Fragment.Search_fragment;
import alrovel.MediHub.Fragment.Shop_Now_fragment;
import alrovel.MediHub.Fragment.SubCategory_Fragment;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Categories, brands, filters, search and the product rows (cart, stepper, variants, wishlist). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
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
    public void categoryOpensSubcategoriesThenProducts() {
        open();
        // Drawer row 5 opens the category grid.
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 5);
        RecyclerView grid = list(Shop_Now_fragment.class, R.id.rv_shop);
        assertEquals(Arrays.asList("Medicines", "Personal Care", "Baby Care"), texts(grid, R.id.tv_title));
        TestSupport.clickRow(grid, 0);
        grid = list(SubCategory_Fragment.class, R.id.rv_shop);
        assertEquals(Arrays.asList("Pain Relief", "Cold & Cough", "Vitamins & Supplements"), texts(grid, R.id.tv_title));
        TestSupport.clickRow(grid, 0);
        RecyclerView products = list(Product_fragment.class, R.id.rv_product);
        assertEquals(Arrays.asList("Paracetamol 500mg", "Paracip 650", "Ibuprofen 400mg"), texts(products, R.id.tv_subcat_title));
        // The action bar takes the chosen subcategory's name.
        assertEquals("Pain Relief", main.getSupportActionBar().getTitle());
    }

    @Test
    public void brandOpensItsProducts() {
        open();
        // Drawer row 4 opens the brand grid; its first brand is Cipla.
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 4);
        RecyclerView grid = list(Shop_Now_fragment.class, R.id.rv_shop);
        assertEquals(5, grid.getAdapter().getItemCount());
        TestSupport.clickRow(grid, 0);
        RecyclerView products = list(Product_fragment.class, R.id.rv_product);
        assertEquals(Arrays.asList("Paracetamol 500mg", "Paracip 650"), texts(products, R.id.tv_subcat_title));
        assertEquals("Cipla", main.getSupportActionBar().getTitle());
    }

    @Test
    public void filterMadeInIndiaAndBrandsNarrowsProductsOrSaysNone() {
        // Brand rows 0 and 1 are Cipla and Pfizer. Ticking both with Made In India keeps two
        // products.
        RecyclerView products = filter(0, 1);
        assertEquals(Arrays.asList("Paracetamol 500mg", "Paracip 650"), texts(products, R.id.tv_subcat_title));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_product).getVisibility());

        // A fresh activity, with only Pfizer and Made In India, matches nothing, so the empty
        // message shows.
        products = filter(1);
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_product).getVisibility());
    }

    @Test
    public void searchListsOnlyMatchesAndBarComesBack() {
        open();
        View bar = main.findViewById(R.id.rel_search);
        // Opening search hides the search bar until the search fragment is popped.
        bar.performClick();
        Search_fragment search = shown(Search_fragment.class);
        assertEquals(View.GONE, bar.getVisibility());
        search.getView().findViewById(R.id.btn_search).performClick();
        // An empty query only shows a toast.
        assertEquals("Enter a product name to search", ShadowToast.getTextOfLatestToast());
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("para");
        search.getView().findViewById(R.id.btn_search).performClick();
        RecyclerView results = list(Search_fragment.class, R.id.rv_product);
        assertEquals(Arrays.asList("Paracetamol 500mg", "Paracip 650"), texts(results, R.id.tv_subcat_title));
        // What Back does on a phone (Robolectric's Activity.onBackPressed only finishes).
        main.getFragmentManager().popBackStack();
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void addSimpleProductFillsCartBadgeAndShowsStepper() {
        View row = painReliefRow(0);
        row.findViewById(R.id.btn_add).performClick();
        TestSupport.idle(0);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        // The badge view is looked up on the activity, so this reads the toolbar's cart count.
        assertEquals("1", ((TextView) main.findViewById(R.id.actionbar_notifcation_textview)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.elegantButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());
        DatabaseCartHandler cart = new DatabaseCartHandler(main);
        assertEquals("1", cart.getCartItemQty("1"));
        // The cart line keeps the product's price of 25 as its unit price.
        assertEquals("25", cart.getCartAll().get(0).get("unit_price"));
    }

    @Test
    public void stepperChangesCartQuantityUpToStockAndZeroRemoves() throws Exception {
        JSONArray products = MediHubServer.data().getJSONArray("products");
        // Stock 2 caps the stepper for this product.
        products.getJSONObject(0).put("stock", "2");
        View row = painReliefRow(0);
        row.findViewById(R.id.btn_add).performClick();
        ViewGroup stepper = row.findViewById(R.id.elegantButton);
        DatabaseCartHandler cart = new DatabaseCartHandler(main);
        String[] expected = {"2", "2", "1"};
        // Stepper child 2 raises the count and child 0 lowers it, with child 1 showing it.
        // Starting from 1, the taps give 2, then 2 again (held at stock 2), then 1.
        int[] taps = {2, 2, 0};
        for (int i = 0; i < taps.length; i++) {
            stepper.getChildAt(taps[i]).performClick();
            assertEquals(expected[i], ((TextView) stepper.getChildAt(1)).getText().toString());
            assertEquals(expected[i], cart.getCartItemQty("1"));
        }
        // Back at quantity 1, the line price equals the unit price.
        assertEquals("25.0", cart.getCartAll().get(0).get("price"));
        // Lowering from 1 removes the line, and the add button returns.
        stepper.getChildAt(0).performClick();
        assertFalse(cart.isInCart("1"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void simpleProductWithDecimalPriceShowsPriceAndOff() throws Exception {
        MediHubServer.data().getJSONArray("products").getJSONObject(0).put("price", "24.50");
        View row = painReliefRow(0);
        // The decimal price is shown as given. Against the MRP of 30 implied by the cart totals,
        // 24.5 leaves 18.3% off, shown as 18.
        assertEquals("₹24.50", ((TextView) row.findViewById(R.id.product_prize)).getText().toString());
        assertEquals("18%  OFF", ((TextView) row.findViewById(R.id.dis)).getText().toString());
    }

    @Test
    public void variantChoiceChangesPriceAndAddStoresThatVariant() {
        View row = painReliefRow(1);
        row.findViewById(R.id.rel_variant).performClick();
        // Row 1 has variants, and its dialog lists them.
        RecyclerView variants = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_varaint);
        TestSupport.clickRow(variants, 1);
        assertEquals("₹45", ((TextView) row.findViewById(R.id.product_prize)).getText().toString());
        row.findViewById(R.id.btn_add).performClick();
        DatabaseCartHandler cart = new DatabaseCartHandler(main);
        // Only the chosen variant's id, 102, goes into the cart, carrying its price and unit.
        assertTrue(cart.isInCart("102"));
        assertFalse(cart.isInCart("101"));
        assertEquals("45", cart.getCartAll().get(0).get("unit_price"));
        assertEquals("15 tablets", cart.getCartAll().get(0).get("unit"));
        row.findViewById(R.id.rel_variant).performClick();
        variants = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_varaint);
        // The dialog's list is laid out so that the row at position 1 exists.
        variants.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        variants.layout(0, 0, 1080, 400);
        // The chosen variant is marked with white text when the dialog reopens.
        assertEquals(main.getColor(R.color.white), ((TextView) variants.getLayoutManager().findViewByPosition(1).findViewById(R.id.txtVarient)).getCurrentTextColor());
    }

    @Test
    public void eachRowAddsAndStepsItsOwnShownVariant() throws Exception {
        JSONArray variants = MediHubServer.data().getJSONArray("product_variants");
        // Moves two variants onto product 1, so both rows have variants.
        variants.getJSONObject(2).put("product_id", "1");
        variants.getJSONObject(3).put("product_id", "1");
        View first = painReliefRow(0);
        View second = list(Product_fragment.class, R.id.rv_product).getLayoutManager().findViewByPosition(1);
        second.findViewById(R.id.rel_variant).performClick();
        TestSupport.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_view_varaint), 1);
        // The variant picked on the second row must not change what the first row adds.
        first.findViewById(R.id.btn_add).performClick();
        ((ViewGroup) first.findViewById(R.id.elegantButton)).getChildAt(2).performClick();
        DatabaseCartHandler cart = new DatabaseCartHandler(main);
        assertEquals(1, cart.getCartCount());
        assertEquals("2", cart.getCartItemQty("103"));
        // The first row adds and steps its own shown variant, 103 at 95, as a single line of
        // quantity 2.
        assertEquals("95", cart.getCartAll().get(0).get("unit_price"));
    }

    @Test
    public void pickedVariantStaysShownAfterScrollingAwayAndBack() {
        open();
        main.findViewById(R.id.rel_search).performClick();
        Search_fragment search = shown(Search_fragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("a");
        search.getView().findViewById(R.id.btn_search).performClick();
        RecyclerView rv = list(Search_fragment.class, R.id.rv_product);
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.rel_variant).performClick();
        TestSupport.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_view_varaint), 1);
        // A 300-pixel height lets scrolling recycle rows, so row 1 is rebound when the list
        // scrolls back.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        rv.scrollBy(0, 4000);
        rv.scrollBy(0, -4000);
        View row = rv.getLayoutManager().findViewByPosition(1);
        // After rebinding, the row still shows the picked variant's price and unit.
        assertEquals("₹45/15 tablets", ((TextView) row.findViewById(R.id.unit_type)).getText().toString());
        assertEquals("₹45", ((TextView) row.findViewById(R.id.product_prize)).getText().toString());
    }

    @Test
    public void plusWithinStockIsNotOutOfStockWhenLastRowIs() {
        // Row 2 of this list is out of stock. Plus on row 0 must go by row 0's own stock.
        View row = painReliefRow(0);
        row.findViewById(R.id.btn_add).performClick();
        ((ViewGroup) row.findViewById(R.id.elegantButton)).getChildAt(2).performClick();
        assertFalse(ShadowToast.showedToast("Out Of Stock"));
        assertEquals("2", new DatabaseCartHandler(main).getCartItemQty("1"));
    }

    @Test
    public void brandTickSurvivesTabSwitchAndFilters() {
        painReliefRow(0);
        main.findViewById(R.id.tv_filter).performClick();
        TabLayout tabs = shown(FilterFragment.class).getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        RecyclerView brands = list(FilterFragment.class, R.id.rv_filters);
        brands.getLayoutManager().findViewByPosition(0).performClick();
        // Switching tabs replaces the brand adapter, so the old one is kept to detect the change.
        RecyclerView.Adapter<?> before = brands.getAdapter();
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertTrue(TestSupport.waitUntil(() -> brands.getAdapter() != before));
        // The brand ticked before the switch is still checked in the new adapter.
        assertTrue(((CheckBox) list(FilterFragment.class, R.id.rv_filters).getLayoutManager().findViewByPosition(0).findViewById(R.id.chk)).isChecked());
        main.findViewById(R.id.rel_filter).performClick();
        // Applying with only the first brand ticked leaves its two products.
        assertEquals(Arrays.asList("Paracetamol 500mg", "Paracip 650"), texts(list(Product_fragment.class, R.id.rv_product), R.id.tv_subcat_title));
    }

    @Test
    public void outOfStockRowShowsOverlayAndRefusesAdd() {
        View row = painReliefRow(2);
        // The out-of-stock row shows its overlay, and add puts nothing in the cart.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rel_out).getVisibility());
        row.findViewById(R.id.btn_add).performClick();
        assertEquals("Out Of Stock", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseCartHandler(main).getCartCount());
    }

    @Test
    public void wishlistHeartAddsAndRemovesForLoggedInUser() {
        new Session_management(org.robolectric.RuntimeEnvironment.getApplication())
                .createLoginSession("1", "ravi@example.com", "Ravi Kumar", "9876543210", "", "250", "0", "0");
        View row = painReliefRow(0);
        WishlistHandler wish = new WishlistHandler(main);
        row.findViewById(R.id.wish_before).performClick();
        assertTrue(wish.isInWishtable("1", "1"));
        // Each tap swaps which heart is visible and adds or removes the row for product 1 and user
        // 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.wish_after).getVisibility());
        row.findViewById(R.id.wish_after).performClick();
        assertFalse(wish.isInWishtable("1", "1"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.wish_before).getVisibility());
    }

    @Test
    public void wishlistHeartOpensLoginForGuest() {
        View row = painReliefRow(0);
        row.findViewById(R.id.wish_before).performClick();
        // Without a login, the heart starts LoginActivity and writes no row.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new WishlistHandler(main).getWishtableAll("1").isEmpty());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Drawer "Shop By Category" -> Medicines -> Pain Relief, then the products' row at position. */
    private View painReliefRow(int position) {
        open();
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 5);
        TestSupport.clickRow(list(Shop_Now_fragment.class, R.id.rv_shop), 0);
        TestSupport.clickRow(list(SubCategory_Fragment.class, R.id.rv_shop), 0);
        // findViewByPosition works here because list() has already laid the rows out.
        return list(Product_fragment.class, R.id.rv_product).getLayoutManager().findViewByPosition(position);
    }

    /** Pain Relief's Filter: ticks Made In India and the brand rows given, then applies. */
    private RecyclerView filter(int... brandRows) {
        painReliefRow(0);
        main.findViewById(R.id.tv_filter).performClick();
        FilterFragment filter = shown(FilterFragment.class);
        // Made In India is ticked before the brand tab is opened.
        filter.getView().findViewById(R.id.rel_is_india).performClick();
        ((TabLayout) filter.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView brands = list(FilterFragment.class, R.id.rv_filters);
        assertEquals(Arrays.asList("Cipla", "Pfizer"), texts(brands, R.id.tv_title));
        for (int r : brandRows) {
            brands.getLayoutManager().findViewByPosition(r).performClick();
        }
        filter.getView().findViewById(R.id.rel_filter).performClick();
        return list(Product_fragment.class, R.id.rv_product);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Polls until contentPanel holds a fragment of the given type, then returns it cast.
        assertTrue(TestSupport.waitUntil(() -> type.isInstance(main.getFragmentManager().findFragmentById(R.id.contentPanel))));
        return type.cast(main.getFragmentManager().findFragmentById(R.id.contentPanel));
    }

    /** Waits for the fragment's list to get its adapter from the backend's answer and lays it out. */
    private RecyclerView list(Class<? extends Fragment> type, int id) {
        RecyclerView rv = shown(type).getView().findViewById(id);
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // findViewByPosition returns null for rows that the 4000-pixel layout did not reach,
            // so this only works for lists that fit.
            out.add(((TextView) rv.getLayoutManager().findViewByPosition(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
