/*
 * Robolectric tests that drive MainActivity's home screen against the backend replacement. They
 * cover the department and doctor lists, a doctor's addresses and day picker, the patient form,
 * the booking it sends, and the order-on-call page. Each test builds the activity and waits with
 * until() for answers that arrive asynchronously. It then clicks views and checks texts, row
 * counts, toasts, the fragment back stack and what MediHubServer.data() has stored. openForm calls
 * openDoctor, which calls openHome, so every later step starts from the same screens; all of them
 * share the field main.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Fragment.ApprovedAppointments;
import alrovel.MediHub.Fragment.DoctorDetailsFragment;
import alrovel.MediHub.Fragment.Home_fragment;
import alrovel.MediHub.Fragment.OrderOnCallFragment;
import alrovel.MediHub.Fragment.Product_fragment;
import alrovel.MediHub.Fragment.SubCategory_Fragment;
import alrovel.MediHub.Fragment.SubmitPatientDetailsFragment;
import alrovel.MediHub.Fragment.SuccessFragment;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.Session_management;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: departments, doctors, a doctor's addresses and day, the patient form and booking, order on call. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Assigned by openHome or, in the order-on-call test, from the intent the splash starts;
     * current() reads it, so it must be set first.
     */
    MainActivity main;

    /**
     * Starts the backend before resetting its data, then logs in user "1", which the booked
     * appointment later reports as its user_id.
     */
    @Before
    public void backend() {
        TestSupport.backend();
        MediHubServer.reset();
        new Session_management(RuntimeEnvironment.getApplication())
                .createLoginSession("1", "", "", "", "", "0", "0", "0");
    }

    /**
     * Cancels outstanding requests so an answer from one test cannot reach the next test's
     * screens.
     */
    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void homeListsDepartmentsAndDoctors() {
        View home = openHome();
        assertEquals("MediHub", main.getSupportActionBar().getTitle().toString());
        RecyclerView deps = home.findViewById(R.id.rv_department), docs = home.findViewById(R.id.rv_doctors);
        // The adapters are set only once the backend answers, so the counts below would fail on a
        // null adapter without this wait.
        until(() -> deps.getAdapter() != null && docs.getAdapter() != null);
        assertEquals(3, deps.getAdapter().getItemCount());
        assertEquals(4, docs.getAdapter().getItemCount());
        assertEquals("Dermatology", rowText(deps, 1, R.id.dep_name));
        assertEquals("Dr. Rahul Verma", rowText(docs, 2, R.id.name));
        assertEquals("Pediatrics", rowText(docs, 2, R.id.department));
    }

    @Test
    public void doctorShowsDetailsAndAddressesByType() {
        View v = openDoctor(0);
        // Tapping doctor row 0 passes its id to the details as the "doc_id" argument.
        assertEquals("1", current().getArguments().getString("doc_id"));
        // Exactly one back-stack entry: the details replaced home, which stays one step back.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("Dr. Anil Mehta ( Male )|12 years|Cardiology|MCI-45872",
                text(v, R.id.name) + "|" + text(v, R.id.experience) + "|" + text(v, R.id.department) + "|" + text(v, R.id.license));
        assertEquals(View.GONE, v.findViewById(R.id.rl_no_address).getVisibility());
        // Counts are clinic, hospital and others in that order, so "2 1 1" means two clinic rows
        // and one row in each other section before any shift is chosen.
        assertEquals("2 1 1", counts(v));
        assertEquals("09:00 AM - 12:00 PM", rowText(v.findViewById(R.id.rv_clinic), 0, R.id.tv_time));
        assertTrue(rowText(v.findViewById(R.id.rv_hospital), 0, R.id.tv_address).startsWith("Lifeline Hospital"));
    }

    @Test
    public void morningAndEveningShowOnlyTheirShift() {
        View v = openDoctor(0);
        // Morning leaves one clinic row, no hospital rows and one other row: "1 0 1".
        click(v, R.id.ck_morning);
        until(() -> counts(v).equals("1 0 1"));
        assertTrue(rowText(v.findViewById(R.id.rv_clinic), 0, R.id.tv_address).startsWith("Mehta Heart Clinic, "));
        // Picks the other address that appears only in the morning list.
        TestSupport.clickRow(v.findViewById(R.id.rv_others), 0);
        // Evening changes the counts to "1 1 0" and replaces the clinic row with the evening one.
        click(v, R.id.ck_evening);
        until(() -> counts(v).equals("1 1 0"));
        assertTrue(rowText(v.findViewById(R.id.rv_clinic), 0, R.id.tv_address).startsWith("Mehta Heart Clinic (evening)"));
        // the morning-only address picked before the switch is no longer chosen
        click(v, R.id.btn_add);
        assertEquals("Select Address", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Doctor row 1 has one clinic address listed under both shifts, so it counts "1 0 0" under
     * either.
     */
    @Test
    public void addressOfBothShiftsShowsUnderEach() {
        View v = openDoctor(1);
        click(v, R.id.ck_evening);
        until(() -> counts(v).equals("1 0 0"));
        click(v, R.id.ck_morning);
        until(() -> counts(v).equals("1 0 0"));
    }

    /**
     * Changes the server's data after the details have loaded, so the next shift request gets an
     * empty address list and the one after it a refused doctor lookup.
     */
    @Test
    public void shiftChangeAfterAddressesOrDoctorAreGone() throws Exception {
        View v = openDoctor(0);
        until(() -> text(v, R.id.name).startsWith("Dr. Anil Mehta"));
        // Captured once the details are in; each later wait checks that this same dialog stops
        // showing once the shift request's answer, empty or refused, arrives.
        Dialog wait = ShadowDialog.getLatestDialog();
        MediHubServer.data().put("doctor_addresses", new JSONArray());
        click(v, R.id.ck_morning);
        until(() -> !wait.isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_no_address).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ln_address).getVisibility());
        // a refusal ends the wait too
        MediHubServer.data().put("doctors", new JSONArray());
        click(v, R.id.ck_evening);
        until(() -> !wait.isShowing());
    }

    /**
     * On opening, tv_date reads "Today ," plus today as dd MMMM yyyy. Prev at today leaves it
     * unchanged, two nexts reach day(2), two prevs return to today, and one more prev still stays
     * on today.
     */
    @Test
    public void dayMovesForwardAndNotBackPastToday() {
        View v = openDoctor(0);
        String today = text(v, R.id.tv_date);
        assertEquals("Today ," + day(0), today);
        click(v, R.id.iv_prev);
        assertEquals(today, text(v, R.id.tv_date));
        click(v, R.id.iv_next);
        click(v, R.id.iv_next);
        assertTrue(text(v, R.id.tv_date).contains(day(2)));
        click(v, R.id.iv_prev);
        click(v, R.id.iv_prev);
        assertTrue(text(v, R.id.tv_date).contains(day(0)));
        click(v, R.id.iv_prev);
        assertTrue(text(v, R.id.tv_date).contains(day(0)));
    }

    /**
     * Add checks the shift before the address, so the first tap reports "Select Shift" and only
     * after morning is chosen does it report "Select Address".
     */
    @Test
    public void addNeedsShiftAndAddressThenOpensPatientForm() {
        View v = openDoctor(0);
        click(v, R.id.btn_add);
        assertEquals("Select Shift", ShadowToast.getTextOfLatestToast());
        click(v, R.id.ck_morning);
        until(() -> counts(v).equals("1 0 1"));
        click(v, R.id.btn_add);
        assertEquals("Select Address", ShadowToast.getTextOfLatestToast());
        TestSupport.clickRow(v.findViewById(R.id.rv_others), 0);
        click(v, R.id.btn_add);
        until(() -> current() instanceof SubmitPatientDetailsFragment);
    }

    /**
     * Each pass taps Book, expects the toast for the first missing field, then fills that field,
     * so the four toasts must appear in this order.
     */
    @Test
    public void patientFormShowsEachCheck() throws Exception {
        View f = openForm();
        String[] toasts = {"Select booking for option", "Enter Patient Name", "Enter Patient Address", "Enter Patient Mobile number"};
        int[] fill = {R.id.tv_myself, R.id.et_p_name, R.id.et_p_add, R.id.et_p_mobile};
        for (int i = 0; i < toasts.length; i++) {
            click(f, R.id.btn_book_app);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Pass 0 answers booking-for by tapping tv_myself; pass 3 types the five-digit
            // "98765", so the number is present but too short.
            if (i == 0) click(f, fill[i]);
            else type(f, fill[i], i == 3 ? "98765" : "x");
        }
        click(f, R.id.btn_book_app);
        // The short number is reported as an error on the mobile field's layout, not as a toast.
        assertEquals("Enter Valid Mobile Number", String.valueOf(((TextInputLayout) f.findViewById(R.id.lay_p_mobile)).getError()));
        // Idles so a request, had one been sent, would have reached the server before checking
        // that no appointment was stored.
        TestSupport.idle(300);
        assertEquals(0, MediHubServer.data().getJSONArray("appointments").length());
    }

    @Test
    public void fullFormBooksAndSuccessOpensMyAppointments() throws Exception {
        book(openForm());
        until(() -> current() instanceof SuccessFragment);
        JSONArray all = MediHubServer.data().getJSONArray("appointments");
        assertEquals(1, all.length());
        JSONObject a = all.getJSONObject(0);
        // Traced: user_id 1 from the session, doctor_id 1 for doctor row 0, location_id 3 for the
        // other address picked in openForm, booking_for other from book(), shift morning, status 0
        // and today's date as yyyy-MM-dd.
        assertEquals("1 1 3 Meena Kumar other morning 0 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), a.getString("user_id") + " "
                + a.getString("doctor_id") + " " + a.getString("location_id") + " " + a.getString("p_name") + " " + a.getString("booking_for")
                + " " + a.getString("shift") + " " + a.getString("status") + " " + a.getString("date"));
        click(current().getView(), R.id.btn_track_order);
        until(() -> current() instanceof ApprovedAppointments);
        // After popping back from the appointments list, contentPanel must hold a single view,
        // with no leftover fragment view stacked under it.
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.contentPanel)).getChildCount());
    }

    @Test
    public void backOnSuccessOpensHomeWithNothingToGoBackTo() {
        book(openForm());
        until(() -> current() instanceof SuccessFragment);
        // Sends both halves of the back key, down then up, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> current() instanceof Home_fragment);
        // Back from success lands on home with an empty back stack rather than returning to the
        // form.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingTheFormAndTheDoctorBeforeTheirAnswersIsSafe() {
        // Books, then leaves the form and the doctor at once, before the booking's answer arrives.
        book(openForm());
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        assertTrue(current() instanceof DoctorDetailsFragment);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.contentPanel)).getChildCount());
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        // The booking request is still delivered and stored; the idle then gives its answer time
        // to arrive while home must stay current.
        until(() -> MediHubServer.data().optJSONArray("appointments").length() == 1);
        TestSupport.idle(300);
        assertTrue(current() instanceof Home_fragment);
    }

    @Test
    public void leavingOrderOnCallBeforeItsAnswerIsSafe() {
        openHome();
        // The slides request fails on the server, and the page is popped before that failure is
        // answered.
        MediHubServer.data().remove("sliders"); // the slides' request fails on the server
        click(current().getView(), R.id.card_order_on_call);
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().popBackStackImmediate());
        // Half a second of idling lets the failed answer arrive; home must still be the current
        // fragment.
        TestSupport.idle(500);
        assertTrue(current() instanceof Home_fragment);
    }

    @Test
    public void doctorWithoutAddressesShowsNoAddressView() {
        // Doctor row 2 has no addresses, and openDoctor skips its clinic-adapter wait for this
        // row.
        View v = openDoctor(2);
        until(() -> text(v, R.id.name).startsWith("Dr. Rahul Verma"));
        TestSupport.idle(300);
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_no_address).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ln_address).getVisibility());
    }

    @Test
    public void orderOnCallShowsSlidesDialsAndOpensCategoryOrProducts() {
        // Builds MainActivity from the intent SplashActivity starts, as a launch would, instead of
        // openHome's direct build.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.waitForStartedActivity(splash)).setup().get();
        TestSupport.idle(0);
        click(current().getView(), R.id.card_order_on_call);
        until(() -> current() instanceof OrderOnCallFragment);
        slides();
        click(current().getView(), R.id.btn_call);
        // Call opens the dialer with ACTION_DIAL; the number is the scheme-specific part of its
        // data, trimmed.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("9800012345", dial.getData().getSchemeSpecificPart().trim());

        // Slide 0 opens a subcategory list for category 1, and slide 1 a product list for category
        // 4.
        assertTrue(clickSlide(0) instanceof SubCategory_Fragment);
        assertEquals("1", current().getArguments().getString("cat_id"));
        // popBackStack is asynchronous, so the wait lets it finish before the next slide is
        // tapped.
        main.getFragmentManager().popBackStack();
        until(() -> current() instanceof OrderOnCallFragment);
        assertTrue(clickSlide(1) instanceof Product_fragment);
        assertEquals("4", current().getArguments().getString("cat_id"));
    }

    private View openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(0) runs queued main-looper work so the home fragment and its view are in place
        // before current() is read.
        TestSupport.idle(0);
        return current().getView();
    }

    private View openDoctor(int row) {
        RecyclerView docs = openHome().findViewById(R.id.rv_doctors);
        until(() -> docs.getAdapter() != null);
        TestSupport.clickRow(docs, row);
        until(() -> current() instanceof DoctorDetailsFragment && current().getView() != null);
        View v = current().getView();
        // Row 2 is the doctor without addresses, so the wait on its clinic adapter is skipped for
        // it.
        until(() -> row == 2 || ((RecyclerView) v.findViewById(R.id.rv_clinic)).getAdapter() != null);
        return v;
    }

    /**
     * Reaches the patient form with the fewest valid steps: morning shift, first other address,
     * Add.
     */
    private View openForm() {
        View v = openDoctor(0);
        click(v, R.id.ck_morning);
        until(() -> counts(v).equals("1 0 1"));
        TestSupport.clickRow(v.findViewById(R.id.rv_others), 0);
        click(v, R.id.btn_add);
        until(() -> current() instanceof SubmitPatientDetailsFragment && current().getView() != null);
        return current().getView();
    }

    /** Fills the patient form for someone else and taps Book. */
    private static void book(View f) {
        click(f, R.id.tv_others);
        type(f, R.id.et_p_name, "Meena Kumar");
        type(f, R.id.et_p_add, "Andheri");
        type(f, R.id.et_p_mobile, "9000000001");
        click(f, R.id.btn_book_app);
    }

    /**
     * Null until the first commit into contentPanel has run.
     */
    private Fragment current() {
        return main.getFragmentManager().findFragmentById(R.id.contentPanel);
    }

    /** Rows shown under clinic, hospital and others (0 when the section is hidden). */
    private static String counts(View v) {
        // Visible sections with 2, 1 and 1 rows give "2 1 1"; a hidden section, or one without an
        // adapter, counts 0 whatever its adapter holds.
        String s = "";
        for (int[] ids : new int[][]{{R.id.lin_clinic, R.id.rv_clinic}, {R.id.lin_hospital, R.id.rv_hospital}, {R.id.lin_other, R.id.rv_others}}) {
            RecyclerView rv = v.findViewById(ids[1]);
            s += (s.isEmpty() ? "" : " ") + (v.findViewById(ids[0]).getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0);
        }
        return s;
    }

    /**
     * Fails here when TestSupport.waitUntil returns false, rather than letting a later assertion
     * fail on a half-loaded screen.
     */
    private static void until(java.util.function.BooleanSupplier cond) {
        assertTrue(TestSupport.waitUntil(cond));
    }

    private static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // These views are not laid out by a window, so findViewByPosition would return null;
        // measuring and laying out at 1080 by 4000 pixels makes the layout manager create the
        // first rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return text(rv.getLayoutManager().findViewByPosition(position), id);
    }

    /**
     * day(0) is today and day(2) two days ahead, formatted in the default locale in the same
     * pattern as tv_date.
     */
    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("dd MMMM yyyy").format(c.getTime());
    }

    /** The slider once the backend's 4 slides are in. */
    private SliderLayout slides() {
        SliderLayout slider = current().getView().findViewById(R.id.home_img_slider);
        ViewPagerEx pager = slider.findViewById(R.id.daimajia_slider_viewpager);
        // getRealCount counts each slide once, without the infinite adapter's repeats, so the wait
        // ends when all 4 slides are in.
        until(() -> pager.getAdapter() != null && ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() == 4);
        return slider;
    }

    /** Moves the slider to slide position and taps the slide's view; returns the fragment it opens. */
    private Fragment clickSlide(int position) {
        SliderLayout slider = slides();
        // false jumps without animation, so the current slider is the one at position straight
        // away.
        slider.setCurrentPosition(position, false);
        slider.getCurrentSlider().getView().performClick();
        // Waits until the tap has replaced order on call; the fragment returned is the new one.
        until(() -> !(current() instanceof OrderOnCallFragment));
        return current();
    }
}
