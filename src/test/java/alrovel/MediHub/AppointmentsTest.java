/*
 * Robolectric tests that drive MainActivity's My Appointments screen against MediHubServer, which
 * is started by TestSupport.backend and reset before each test. Setup logs in user 1, books two
 * appointments through the same HTTP form endpoint the app posts to, and then marks the first
 * stored appointment with status "1". This leaves one Approved row and one Pending row. Each test
 * opens the list from the drawer and lays the RecyclerView out at a fixed size so that its rows
 * exist. It then reads texts, colours and the details dialog, and the cancel tests also check the
 * backend's stored appointment. Requests still pending are cancelled after each test.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Fragment.ApprovedAppointments;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.Session_management;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My Appointments: the list with statuses, details, and cancelling a pending appointment. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
    MainActivity main;

    @Before
    public void backend() throws Exception {
        TestSupport.backend();
        MediHubServer.reset();
        login("1");
        book("1", "1", "2030-01-10");
        book("2", "5", "2030-01-11");
        // appointment(0) is the first booking (doctor 1, 2030-01-10). Status "1" makes it the
        // Approved row, which the list shows second. The newer pending booking, appointment(1), is
        // shown at row 0.
        appointment(0).put("status", "1");
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void listShowsBothWithDoctorDateTimeAndStatusColour() {
        RecyclerView rv = openList();
        assertEquals(2, rv.getAdapter().getItemCount());
        View pending = row(rv, 0), approved = row(rv, 1);
        assertEquals("Dr. Priya Sharma ( Dermatology ) MCI-51230 Pending", texts(pending, R.id.tv_name, R.id.tv_age_gender, R.id.tv_type, R.id.tv_status));
        // The pending row's date is built from the current clock, and its time is only matched
        // against a pattern such as 09:30AM, so the check holds on any day. The approved row
        // instead shows the booked date and the shift's time range.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(pending, R.id.tv_date));
        assertTrue(text(pending, R.id.tv_time).matches("\\d\\d:\\d\\d[AP]M"));
        // Pending status text uses tagline_color; approved uses green.
        assertEquals(color(R.color.tagline_color), ((TextView) pending.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("Dr. Anil Mehta ( Cardiology ) 2030-01-10 09:00 AM - 12:00 PM Approved",
                texts(approved, R.id.tv_name, R.id.tv_age_gender, R.id.tv_date, R.id.tv_time, R.id.tv_status));
        assertEquals(color(R.color.green), ((TextView) approved.findViewById(R.id.tv_status)).getCurrentTextColor());
        // Laid out afresh, the row takes the list's width, so the time range and status are not cut.
        approved.requestLayout();
        // row() measures the list at exactly 1080 wide, so a full-width row reports 1080 here.
        assertEquals(1080, row(rv, 1).getWidth());
    }

    @Test
    public void noAppointmentsShowsMessage() {
        // book always posts user_id=1, so user 2 has no appointments.
        login("2");
        openList();
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.tv_no_appointments).getVisibility());
    }

    @Test
    public void detailsShowDoctorAndCancelOnlyWhenPending() {
        RecyclerView rv = openList();
        // Position 1 is the approved appointment, whose dialog hides the cancel button.
        Dialog d = details(rv, 1);
        assertEquals("Dr. Anil Mehta", text(d.findViewById(R.id.tv_name)));
        assertEquals("Qualification: MBBS, MD (Cardiology)( 2008", text(d.findViewById(R.id.tv_address)));
        assertTrue(text(d.findViewById(R.id.tv_age_gender)).startsWith("Experience: 12 years\nAddress: Mehta Heart Clinic"));
        assertEquals(View.GONE, d.findViewById(R.id.cancel_app).getVisibility());
        d.dismiss();
        assertEquals(View.VISIBLE, details(rv, 0).findViewById(R.id.cancel_app).getVisibility());
    }

    @Test
    public void cancelWithEmptyReasonShowsFieldError() throws Exception {
        Dialog d = details(openList(), 0);
        // Cancel swaps the doctor section for the reason form without sending anything.
        d.findViewById(R.id.cancel_app).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lin_cancel_note).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ln_doctor).getVisibility());
        d.findViewById(R.id.tv_submit).performClick();
        assertEquals("Required!!!", String.valueOf(((TextInputLayout) d.findViewById(R.id.layout_reason)).getError()));
        // Gives any request time to arrive. appointment(1) is the pending booking shown at row 0,
        // and its status stays "0" because the empty reason is refused.
        TestSupport.idle(300);
        assertEquals("0", appointment(1).getString("status"));
    }

    @Test
    public void cancelWithReasonCancelsOnBackendAndRowReadsCancelled() throws Exception {
        RecyclerView rv = openList();
        Dialog d = details(rv, 0);
        d.findViewById(R.id.cancel_app).performClick();
        ((TextView) d.findViewById(R.id.et_reason)).setText("Feeling better");
        d.findViewById(R.id.tv_submit).performClick();
        // Each poll calls row(), which lays the list out again, so the rebound row is read after
        // the list refreshes.
        assertTrue(TestSupport.waitUntil(() -> text(row(rv, 0), R.id.tv_status).equals("Cancelled")));
        assertFalse(d.isShowing());
        // The backend records status "3" and the typed reason as note on the appointment behind
        // row 0.
        assertEquals("3 Feeling better", appointment(1).getString("status") + " " + appointment(1).getString("note"));
        assertEquals("Approved", text(row(rv, 1), R.id.tv_status));
    }

    private static void login(String id) {
        // Only the user id is given; the other session fields are empty strings or "0".
        new Session_management(RuntimeEnvironment.getApplication()).createLoginSession(id, "", "", "", "", "0", "0", "0");
    }

    /** Books as SubmitPatientDetailsFragment does: a form POST to BOOK_APPOINTMENT_URL. */
    private static void book(String doctor, String location, String date) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BaseURL.BOOK_APPOINTMENT_URL).openConnection();
        c.setDoOutput(true);
        // Writing to the output stream and then reading the input stream sends the form as a POST.
        // The JSON reply must carry responce true, or setup fails.
        c.getOutputStream().write(("user_id=1&doctor_id=" + doctor + "&location_id=" + location + "&p_name=Ravi&p_mobile=9876543210"
                + "&p_age=40&p_gender=Male&p_address=Andheri&booking_for=self&shift=morning&date=" + date).getBytes(StandardCharsets.UTF_8));
        assertTrue(new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getBoolean("responce"));
    }

    private static JSONObject appointment(int i) throws Exception {
        // The index follows booking order in the backend's appointments array, which is the
        // reverse of the list's row order.
        return MediHubServer.data().getJSONArray("appointments").getJSONObject(i);
    }

    /** Opens My Appointments from the drawer and waits for the list. */
    private RecyclerView openList() {
        // Built fresh on each call, so the activity reads whichever login was stored before it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 2);
        assertTrue(TestSupport.waitUntil(() -> current() instanceof ApprovedAppointments && current().getView() != null));
        RecyclerView rv = current().getView().findViewById(R.id.rv_appointments);
        View none = current().getView().findViewById(R.id.tv_no_appointments);
        // Returns once either the adapter is set or the empty message is visible, so the same
        // helper also serves the user who has no appointments.
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null || none.getVisibility() == View.VISIBLE));
        return rv;
    }

    private android.app.Fragment current() {
        return main.getFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private static Dialog details(RecyclerView rv, int position) {
        // idle(0) runs the posted work that shows the dialog before the latest one is fetched.
        row(rv, position).findViewById(R.id.view_details).performClick();
        TestSupport.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView rv, int position) {
        // An exact 1080×4000 measure binds every row, because findViewByPosition returns null for
        // positions that are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        // The space goes only between pieces, never in front of the first.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(text(row, id));
        return s.toString();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }
}
