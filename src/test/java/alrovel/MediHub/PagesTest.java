/*
 * Robolectric tests for the drawer's info pages, the notification service and the lost-connection
 * screen. Pages open by tapping rows of rv_menu: row 6 gives About Us and row 7 the Disclaimer.
 * Notifications go through NotificationExtenderExample and OneSignal.openNotification. The
 * connection test swaps the shadowed ConnectivityManager's active network and broadcasts
 * CONNECTIVITY_ACTION. Every test starts the backend first and cancels its requests afterwards.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Fragment.About_us_fragment;
import alrovel.MediHub.Fragment.Terms_and_Condition_fragment;
import alrovel.MediHub.networkconnectivity.NoInternetConnection;
import alrovel.MediHub.util.NotificationExtenderExample;

import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The drawer's info pages, push notifications and the lost-connection screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void backend() {
        TestSupport.backend();
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void aboutUsShowsAboutTextUnderItsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView info = openPage(main, 6, About_us_fragment.class);
        // The text arrives from the backend after the page opens, so it is polled rather than read
        // once.
        assertTrue(TestSupport.waitUntil(() -> info.getText().toString().startsWith("MediHub brings your neighbourhood pharmacy")));
        assertEquals("About Us", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void innerPageShowsUpArrowAndLocksDrawerHomeGivesHamburgerBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPage(main, 6, About_us_fragment.class);
        // On an inner page the toggle shows the up arrow instead of the drawer icon and the drawer
        // is locked closed; popping back to home restores both.
        assertFalse(main.toggle.isDrawerIndicatorEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawer.getDrawerLockMode(GravityCompat.START));
        main.getFragmentManager().popBackStackImmediate();
        assertTrue(main.toggle.isDrawerIndicatorEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void disclaimerShowsTermsText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView info = openPage(main, 7, Terms_and_Condition_fragment.class);
        assertTrue(TestSupport.waitUntil(() -> info.getText().toString().startsWith("Disclaimer. Medicines are dispensed")));
        assertEquals("Disclaimer", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void incomingNotificationIsPostedWithAppIconColourAndTitle() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service and delivers one start command carrying the title and body extras.
        Robolectric.buildService(NotificationExtenderExample.class, new Intent(app, NotificationExtenderExample.class)
                .putExtra("title", "Order shipped").putExtra("body", "Your order 1001 is on its way")).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(app.getResources().getColor(R.color.colorPrimaryDark), n.color);
        assertEquals("Order shipped", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void openingNotificationStartsSplash() {
        // Opening a notification, even with null passed, starts SplashActivity.
        OneSignal.openNotification(null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void lostNetworkOpensNoInternetWhoseRetryClosesItOnceBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network becomes the active one, and the broadcast reports the
        // change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent next = TestSupport.waitForStartedActivity(main);
        assertEquals(NoInternetConnection.class.getName(), next.getComponent().getClassName());

        NoInternetConnection offline = Robolectric.buildActivity(NoInternetConnection.class, next).setup().get();
        // Retry while still offline only toasts and keeps the screen open.
        offline.findViewById(R.id.btn_retry).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Cleared so that a non-empty value afterwards shows MainActivity fetched it again after
        // the reconnect broadcast.
        MainActivity.max_free_delivery_amt = "";
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With the network back, retry finishes the offline screen.
        offline.findViewById(R.id.btn_retry).performClick();
        assertTrue(offline.isFinishing());
        // Back online, MainActivity fetches the links again.
        assertTrue(TestSupport.waitUntil(() -> !MainActivity.max_free_delivery_amt.isEmpty()));
    }

    private TextView openPage(MainActivity main, int row, Class<? extends Fragment> page) {
        TestSupport.clickRow((RecyclerView) main.findViewById(R.id.rv_menu), row);
        // Runs the menu's pending fragment commit now so the page and its view can be read at
        // once.
        main.getFragmentManager().executePendingTransactions();
        Fragment f = main.getFragmentManager().findFragmentById(R.id.contentPanel);
        // Compares exact classes, so a subclass of the page would not pass.
        assertEquals(page, f.getClass());
        return f.getView().findViewById(R.id.tv_info);
    }
}
