/*
 * Drives the register and forgotten-password flows end to end under Robolectric, against the
 * in-process MediHubServer that each test resets. Each test opens LoginActivity, follows a link to
 * MobileNumberActivty through askCode, moves to SmsVerificationActivity through verification,
 * reads the code the server stored with code, and fills and submits the form with submit. Volley
 * answers arrive on the main looper, so every check on a toast or started intent waits through
 * TestSupport first. Successful flows are confirmed by logging in again with login and comparing
 * the stored session.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.Session_management;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and forgotten password, from LoginActivity through the OTP and verification screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Runs before each test: backend() comes first because it starts the server that reset() then
     * acts on.
     */
    @Before
    public void backend() {
        TestSupport.backend();
        MediHubServer.reset();
    }

    @After
    public void cancelRequests() {
        // Cancels any request still in flight so its answer cannot reach the looper while the next
        // test is being set up.
        TestSupport.cancelRequests();
    }

    @Test
    public void newNumberRegistersLogsInAndLogsInAgainAfterLogout() throws Exception {
        // Register with a number the server does not know, so a code is issued and the form can
        // create a new account.
        SmsVerificationActivity sms = verification(askCode(R.id.tv_register, "9000000001"));
        submit(sms, code("9000000001"), "Neha Rao", "neha@example.com", "newpass1");
        Intent mainIntent = TestSupport.waitForStartedActivity(sms);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // The main screen must clear the task, so that Back cannot return to the verification
        // screen.
        assertTrue((mainIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Session_management session = new Session_management(sms);
        assertTrue(session.isLoggedIn());
        assertEquals("Neha Rao", session.getUserDetails().get("user_fullname"));
        // Kept so the later login can be checked to reach the same account that registration
        // created.
        String id = session.getUserDetails().get("user_id");

        MainActivity home = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Taps menu row 8 and confirms its dialog; the assert below expects this to end the
        // session.
        TestSupport.clickRow((RecyclerView) home.findViewById(R.id.rv_menu), 8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With zero milliseconds, idle still runs the looper at least once, which lets the
        // confirmation's work finish.
        TestSupport.idle(0);
        assertFalse(session.isLoggedIn());

        // A fresh login with the registered password must reach MainActivity and store the same
        // user_id as before.
        assertEquals(MainActivity.class.getName(), login("9000000001", "newpass1").getComponent().getClassName());
        assertEquals(id, session.getUserDetails().get("user_id"));
    }

    @Test
    public void seededNumberShowsBackendErrorAtCodeAndAtSignup() {
        MobileNumberActivty number = askCode(R.id.tv_register, "9876543210");
        // The server's refusal comes back asynchronously, so the test waits until some toast
        // appears before reading it.
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The mobile number 9876543210 is already registered. Please log in", ShadowToast.getTextOfLatestToast());
        // After a refused number, the number screen must not move on to verification.
        assertNull(shadowOf(number).getNextStartedActivity());

        // Taken between the code and the submit: the signup's own error is shown.
        SmsVerificationActivity sms = Robolectric.buildActivity(SmsVerificationActivity.class, new Intent()
                .putExtra("mobile", "9876543210").putExtra("type", "r")).setup().get();
        // Clears the earlier toast, so the wait below can only succeed on a toast raised by this
        // submit.
        ShadowToast.reset();
        submit(sms, "123456", "Other", "other@example.com", "x1");
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The mobile number 9876543210 is already registered. Please log in", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(new Session_management(sms).isLoggedIn());
    }

    @Test
    public void codeStaysWithBackendWrongCodeIsRefusedEmptyFieldSendsNothing() throws Exception {
        SmsVerificationActivity sms = verification(askCode(R.id.tv_register, "9000000002"));
        // The code is not passed in the intent, so the screen cannot check it locally and the
        // server must judge it.
        assertNull(sms.getIntent().getStringExtra("otp"));
        String code = code("9000000002");
        // Picks a code that is always wrong: "222222" if the real one is "111111", otherwise
        // "111111".
        submit(sms, code.equals("111111") ? "222222" : "111111", "Neha Rao", "neha@example.com", "newpass1");
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty name or password is caught on the form and marks that field's layout, without
        // sending anything.
        submit(sms, code, "", "neha@example.com", "newpass1");
        assertEquals("Required!!!", String.valueOf(((TextInputLayout) sms.findViewById(R.id.lay_name)).getError()));
        submit(sms, code, "Neha Rao", "neha@example.com", "");
        assertEquals("Required!!!", String.valueOf(((TextInputLayout) sms.findViewById(R.id.lay_pass)).getError()));
        // Gives about 300 ms for any request these blocked submits might have sent to answer; no
        // toast afterwards shows that none was sent.
        TestSupport.idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getNextStartedActivity());
        // The users array must still hold three entries, so neither the wrong code nor the blocked
        // submits added an account.
        assertEquals(3, MediHubServer.data().getJSONArray("users").length());
    }

    @Test
    public void forgotPasswordSetsNewPasswordThatLogsIn() throws Exception {
        SmsVerificationActivity sms = verification(askCode(R.id.tv_forgot, "9123456780"));
        // In forgot mode the name layout is hidden, which is why submit is given null for the name
        // and email.
        assertEquals(View.GONE, sms.findViewById(R.id.lay_name).getVisibility());
        submit(sms, code("9123456780"), null, null, "fresh456");
        Intent next = TestSupport.waitForStartedActivity(sms);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The toast is read after the intent appears, because both come from the same server
        // answer.
        assertEquals("Password changed for 9123456780. Log in with the new password", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class.getName(), login("9123456780", "fresh456").getComponent().getClassName());
        // The new password must log in to the existing account, whose user_id the test expects to
        // be "2".
        assertEquals("2", new Session_management(sms).getUserDetails().get("user_id"));
    }

    @Test
    public void forgotForUnknownNumberShowsBackendError() {
        MobileNumberActivty number = askCode(R.id.tv_forgot, "9000000003");
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The mobile number 9000000003 is not registered. Please sign up first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(number).getNextStartedActivity());

        SmsVerificationActivity sms = Robolectric.buildActivity(SmsVerificationActivity.class, new Intent()
                .putExtra("mobile", "9000000003").putExtra("type", "f")).setup().get();
        ShadowToast.reset();
        submit(sms, "123456", null, null, "fresh456");
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The submit endpoint answers with a shorter message than the one the code request gave
        // for the same number.
        assertEquals("The mobile number 9000000003 is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    /** LoginActivity's register or forgot link, then the number typed into MobileNumberActivty and Next. */
    private MobileNumberActivty askCode(int link, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // Builds MobileNumberActivty from the intent the link click started, so it receives
        // whatever extras LoginActivity put on it.
        MobileNumberActivty number = Robolectric.buildActivity(MobileNumberActivty.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextInputEditText) number.findViewById(R.id.et_mobile)).setText(mobile);
        number.findViewById(R.id.btnnext).performClick();
        return number;
    }

    private SmsVerificationActivity verification(Activity number) {
        // Waits up to 15 s; if nothing starts, a null intent comes back and the next line throws
        // instead of asserting.
        Intent next = TestSupport.waitForStartedActivity(number);
        assertEquals(SmsVerificationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SmsVerificationActivity.class, next).setup().get();
    }

    /** The code the backend sent to the number, as the user reads it from the SMS. */
    private String code(String mobile) throws Exception {
        // Reads otps.<mobile>.otp from the server's data; this throws a JSON exception if no code
        // was ever issued for that number.
        return MediHubServer.data().getJSONObject("otps").getJSONObject(mobile).getString("otp");
    }

    private void submit(SmsVerificationActivity sms, String otp, String name, String email, String pass) {
        ((TextInputEditText) sms.findViewById(R.id.et_otp)).setText(otp);
        // A null name means the forgot-password form: the email is filled only together with the
        // name, and both are left untouched otherwise.
        if (name != null) {
            ((TextInputEditText) sms.findViewById(R.id.et_name)).setText(name);
            ((TextInputEditText) sms.findViewById(R.id.et_email)).setText(email);
        }
        ((TextInputEditText) sms.findViewById(R.id.et_pass)).setText(pass);
        sms.findViewById(R.id.btn_submit).performClick();
    }

    private Intent login(String mobile, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputEditText) login.findViewById(R.id.et_username)).setText(mobile);
        ((TextInputEditText) login.findViewById(R.id.et_pass)).setText(pass);
        // Intents an earlier step started (logout's LoginActivity) must not pass for the login's own.
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btn_login).performClick();
        return TestSupport.waitForStartedActivity(login);
    }
}
