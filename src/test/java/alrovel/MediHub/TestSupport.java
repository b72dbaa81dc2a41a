package alrovel.MediHub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.server.MediHubServer;

import com.android.volley.RequestQueue;

import java.util.function.BooleanSupplier;

/** Test helpers: the backend replacement, and waiting on the main looper for Volley's answers. */
public class TestSupport {
    /** Starts the backend replacement (once); call it before anything loads BaseURL. */
    public static String backend() {
        return MediHubServer.start();
    }

    /**
     * Cancels the requests a test left in flight; call it when the test ends. Robolectric runs what
     * reaches the main looper while it sets up the next test, before that test's application
     * exists, so an answer arriving then would lay out an old screen without one and fail the start.
     */
    public static void cancelRequests() {
        // The filter matches every request, so nothing from this test is left in flight.
        AppController.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> true);
    }

    /** Idles the main looper until cond holds (or 15 s pass); returns cond's last value. */
    public static boolean waitUntil(BooleanSupplier cond) {
        // Callers assert on the result; false means the 15 s ran out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before each check, so answers already queued are delivered first, and cond is
            // tested after at least one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Volley answers from its own threads in real time, so the loop sleeps between
                // passes instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper for about ms milliseconds, letting requests in flight answer. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // With ms 0 this still gives the main looper one pass.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent waitForStartedActivity(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept here; the result is
        // null if 15 s pass.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the list out and taps row position, as a finger would (RecyclerTouchListener hears it). */
    public static void clickRow(RecyclerView rv, int position) {
        // A fixed 1080 by 4000 layout; findViewByPosition gives null for a row that lies outside
        // it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, which makes it a short tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
