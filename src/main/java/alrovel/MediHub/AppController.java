/*
 * Application class that runs before any screen. onCreate stores the instance for getInstance,
 * starts OneSignal with NotificationClickHandler for opened notifications, and registers
 * ConnectivityReceiver for network changes. The single Volley queue is built on first use. Every
 * request the fragments send goes through addToRequestQueue.
 */
package alrovel.MediHub;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import alrovel.MediHub.util.ConnectivityReceiver;
import alrovel.MediHub.util.NotificationClickHandler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

/**
 * The application: owns the one Volley request queue, starts the push service with
 * NotificationClickHandler and registers ConnectivityReceiver for connectivity changes.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationClickHandler(this))
                .init();
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized AppController getInstance() {
        // This is null until onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built with the application context, so it does not hold on to any
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so untagged requests all share one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
