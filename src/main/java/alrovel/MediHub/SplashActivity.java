/*
 * Fetches two app-wide values, then always moves on to MainActivity. The links response is read as
 * a JSON array whose first object holds order_online and demo_img, and these are stored in public
 * static fields for other screens to read. openMain runs after success, after a parse failure and
 * after a network error, so a failed fetch never blocks the app.
 */
package alrovel.MediHub;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.util.CustomVolleyJsonArrayRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: reads the order-on-call number and the sample prescription image from the links, then
 * opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Both stay empty unless the links call succeeds; if order_online is present but demo_img is
     * missing, only order_online is set.
     */
    public static String order_online = "";
    public static String demo_img = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posted with an empty parameter map, so the body carries no form fields.
        CustomVolleyJsonArrayRequest request = new CustomVolleyJsonArrayRequest(Request.Method.POST, BaseURL.GET_LINKS, new HashMap<String, String>(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject links = response.getJSONObject(0);
                    order_online = links.getString("order_online");
                    demo_img = links.getString("demo_img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try so that a parse failure still leads on to MainActivity.
                openMain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openMain();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void openMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
