/*
 * Shows the sign-in form and turns a valid mobile number and password into a stored login session.
 * onCreate sets the layout and then wires the views, the helpers and this activity as the click
 * listener. A tap on the login button runs the input checks in turn, and only when all pass does
 * makeLoginRequest post the pair to the login endpoint through the app-wide Volley queue. A
 * successful reply is copied into Session_management before MainActivity opens and this screen
 * finishes. The register and forgot-password links both open MobileNumberActivty, told apart only
 * by the "type" extra "r" or "f".
 */
package alrovel.MediHub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set when the instance is built, so it refers to this activity; the helpers, intents and
     * callbacks below use it as their context.
     */
    Activity activity = LoginActivity.this;
    TextInputLayout lay_mobile, lay_pass;
    Button btnLogin;
    TextInputEditText et_mobile, et_pass;


    /**
     * String.matches must match the whole input, so only exactly ten digits pass: "9876543210"
     * passes, while "+919876543210" or "98765 43210" fail.
     */
    String mobilePattern = "[0-9]{10}";
    Session_management sessionManagment;
    LoadingBar loadingBar;
    Module module;
    TextView tv_forget, tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null for views
        // that are not yet inflated.
        setContentView(R.layout.activity_login);
        initViews();
    }

    public void initViews() {

        // The helpers are created here rather than where they are declared, because the activity
        // context they need is not usable until onCreate runs.
        module = new Module(activity);
        loadingBar = new LoadingBar(activity);
        sessionManagment = new Session_management(activity);
        lay_mobile = findViewById(R.id.lay_username);
        lay_pass = findViewById(R.id.lay_pass);
        btnLogin = findViewById(R.id.btn_login);
        et_mobile = findViewById(R.id.et_username);
        et_pass = findViewById(R.id.et_pass);

        tv_forget = findViewById(R.id.tv_forgot);
        tv_register = findViewById(R.id.tv_register);


        btnLogin.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Register and forgot password go to the same screen, and the "type" extra is the only
        // thing that tells them apart.
        if (v.getId() == R.id.tv_register) {

            Intent i = new Intent(activity, MobileNumberActivty.class);
            i.putExtra("type", "r");
            startActivity(i);

        } else if (v.getId() == R.id.tv_forgot) {
            Intent i = new Intent(activity, MobileNumberActivty.class);
            i.putExtra("type", "f");
            startActivity(i);
        } else if (v.getId() == R.id.btn_login) {

            // The checks run in order and stop at the first failure, which gets the error and the
            // focus. Each check trims the text, so input made only of spaces counts as empty, and
            // the same trimmed values are sent.
            if (et_mobile.getText().toString().trim().isEmpty()) {
                module.validateEditText(et_mobile, lay_mobile);
                et_mobile.requestFocus();
            } else if (!et_mobile.getText().toString().trim().matches(mobilePattern)) {
                // For a non-empty but malformed number, the error is set straight on the layout
                // rather than through module.validateEditText.
                lay_mobile.setError("Enter Valid Mobile Number");
                et_mobile.requestFocus();
            } else if (et_pass.getText().toString().trim().isEmpty()) {
                module.validateEditText(et_pass, lay_pass);
                et_pass.requestFocus();
            } else {
                makeLoginRequest(et_mobile.getText().toString().trim(), et_pass.getText().toString().trim());
            }

        }
    }

    /**
     * Shows the loading bar and queues a POST with the mobile and password. Both callbacks dismiss
     * the bar first, so it closes on success, on a rejected login and on a network error.
     */
    private void makeLoginRequest(final String mobile, final String password) {
        loadingBar.show();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);

        CustomVolleyJsonRequest jsonReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.LOGIN_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("login", response.toString());
                loadingBar.dismiss();
                try {
                    // The server flags success under the key "responce"; a missing key or missing
                    // field below throws JSONException, which leaves the user on this screen with
                    // a message.
                    boolean status = response.getBoolean("responce");
                    if (status) {
                        JSONObject data = response.getJSONObject("data");
                        // A fresh Session_management replaces the one made in initViews before the
                        // user's fields are saved.
                        sessionManagment = new Session_management(LoginActivity.this);
                        sessionManagment.createLoginSession(
                                data.getString("user_id"),
                                data.getString("user_email"),
                                data.getString("user_fullname"),
                                data.getString("user_phone"),
                                data.getString("user_image"),
                                data.getString("wallet"),
                                data.getString("rewards"),
                                data.getString("on_whatsapp"));

                        // The "user_type" extra of "u" goes to MainActivity, and finish() takes
                        // this screen off the back stack so Back does not return to the form.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("user_type", "u");
                        startActivity(intent);
                        finish();
                        btnLogin.setEnabled(false);
                    } else {
                        // On a rejected login the server's own "error" text is shown to the user.
                        String error = response.getString("error");
                        btnLogin.setEnabled(true);
                        module.showToast(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    module.showToast("Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                String msg = module.VolleyErrorMessage(error);
                // An empty message from VolleyErrorMessage means no toast is shown at all.
                if (!msg.equals("")) {
                    module.showToast(msg);
                }
            }
        });
        // The request goes on the shared application queue under the tag "json_login_req"; Volley
        // delivers both callbacks on the main thread, so they may touch views.
        AppController.getInstance().addToRequestQueue(jsonReq, "json_login_req");
    }

}
