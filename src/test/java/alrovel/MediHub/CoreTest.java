/*
 * Robolectric tests drive the app's entry screens: the splash hands off to the main screen, the
 * drawer's logout entry clears the stored session, and the login form either stores a session and
 * opens the main screen or reports an error. Each test starts through TestSupport.backend() and
 * ends by cancelling requests still pending through TestSupport, so the tests do not share
 * in-flight work. The login tests share fillLogin, which builds a new LoginActivity, types a
 * mobile number and password and presses the login button.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.util.Session_management;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the drawer, logout and login against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Before
    public void backend() {
        TestSupport.backend();
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void splashOpensMainWithHomeAndDrawer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the next screen on its own, so the test waits for the started intent
        // and then builds MainActivity from that same intent.
        Intent next = TestSupport.waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash fills this static before handing off; it must hold at least one entry.
        assertFalse(SplashActivity.order_online.isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Home_fragment", main.getFragmentManager().findFragmentById(R.id.contentPanel).getClass().getSimpleName());
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // Measures the drawer list and lays it out at 600 by 2000 pixels before checking the
        // adapter; nine entries are expected, and the logout test taps position 8.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 2000);
        assertEquals(9, menu.getAdapter().getItemCount());
    }

    @Test
    public void logoutAsksThenOpensLoginWithSessionCleared() {
        Session_management session = new Session_management(RuntimeEnvironment.getApplication());
        // Stores a signed-in user first, so the main screen opens signed in and logout has a
        // session to clear.
        session.createLoginSession("1", "ravi@example.com", "Ravi Kumar", "9876543210", "", "250", "0", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // Position 8 of the drawer is the logout entry.
        TestSupport.clickRow(menu, 8);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LOGOUT?", shadowOf(dialog).getMessage().toString());
        // The session must still be signed in while the confirmation is open, so nothing is
        // cleared before the user answers.
        assertTrue(session.isLoggedIn());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks that the positive button queued.
        TestSupport.idle(0);
        assertFalse(session.isLoggedIn());
        Intent started;
        // Takes started intents one by one until one targets LoginActivity; if none does, started
        // ends as null and the next assertion fails on it.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !started.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Started just before: the session's own redirect, which closes the signed-in screens too.
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The redirect to MainActivity must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void loginStoresSessionAndOpensMain() {
        // The server accepts this number and password and answers with user id "1".
        LoginActivity login = fillLogin("9876543210", "secret123");
        Intent next = TestSupport.waitForStartedActivity(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Session_management session = new Session_management(login);
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getUserDetails().get("user_id"));
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStoresNothing() {
        LoginActivity login = fillLogin("9876543210", "nope");
        // The login answer arrives asynchronously, so the test polls until a toast exists before
        // it reads the text.
        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Wrong password for 9876543210", ShadowToast.getTextOfLatestToast());
        assertFalse(new Session_management(login).isLoggedIn());
        // Null means the failed login started no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrShortMobileShowsFieldErrorAndSendsNothing() {
        // An empty mobile number is rejected on the field itself, before any request.
        LoginActivity login = fillLogin("", "secret123");
        TextInputLayout lay = login.findViewById(R.id.lay_username);
        assertEquals("Required!!!", String.valueOf(lay.getError()));
        // Nine digits is one short, so the length check gives a different message; a new activity
        // is built so that the first error does not linger.
        login = fillLogin("987654321", "secret123");
        lay = login.findViewById(R.id.lay_username);
        assertEquals("Enter Valid Mobile Number", String.valueOf(lay.getError()));
        // Gives any request 300 ms to come back; no toast and no started activity show that
        // nothing was sent or answered.
        TestSupport.idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Builds a new login screen for each call, so state from an earlier attempt never carries
     * over.
     */
    private LoginActivity fillLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputEditText) login.findViewById(R.id.et_username)).setText(mobile);
        ((TextInputEditText) login.findViewById(R.id.et_pass)).setText(password);
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        return login;
    }
}
