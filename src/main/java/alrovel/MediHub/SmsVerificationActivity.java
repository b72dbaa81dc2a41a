/*
 * Finishes sign-up or a password reset with the code sent by SMS. The starting intent supplies the
 * mobile number and a type; type "f" means a reset and hides the name and email fields. onClick
 * validates the visible fields in order, builds the form parameters for the chosen flow and passes
 * them to submit. On success submit either stores a login session and opens MainActivity as a
 * fresh task, or returns to LoginActivity with the backend's message.
 */
package alrovel.MediHub;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of registering ("r", "v") or resetting a password ("f"): the code the backend sent to
 * the number is posted with the account or new password, and the backend takes them only with it.
 */
public class SmsVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    TextInputEditText et_otp, et_name, et_email, et_pass;
    TextInputLayout lay_otp, lay_name, lay_email, lay_pass;
    LoadingBar loadingBar;
    Module module;
    String mobile, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);
        mobile = getIntent().getStringExtra("mobile");
        // type is compared with equals in onCreate and in onClick, so the starting intent must
        // carry it.
        type = getIntent().getStringExtra("type");
        loadingBar = new LoadingBar(this);
        module = new Module(this);

        ((TextView) findViewById(R.id.tv_mobile)).setText("Code sent to " + mobile);
        et_otp = findViewById(R.id.et_otp);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_pass = findViewById(R.id.et_pass);
        lay_otp = findViewById(R.id.lay_otp);
        lay_name = findViewById(R.id.lay_name);
        lay_email = findViewById(R.id.lay_email);
        lay_pass = findViewById(R.id.lay_pass);
        Button btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // A reset asks only for the new password; name and email belong to a new account.
        if (type.equals("f")) {
            lay_name.setVisibility(View.GONE);
            lay_email.setVisibility(View.GONE);
            lay_pass.setHint("New Password");
        }
    }

    @Override
    public void onClick(View v) {
        // Any type other than "f" counts as registering, so "r" and "v" both take the register
        // branch.
        boolean register = !type.equals("f");
        // Each check returns early, so once one field fails the later fields are not validated.
        if (!module.validateEditText(et_otp, lay_otp)) {
            return;
        }
        // Short-circuit order: when the name fails, the email is not checked.
        if (register && (!module.validateEditText(et_name, lay_name) || !module.validateEditText(et_email, lay_email))) {
            return;
        }
        if (!module.validateEditText(et_pass, lay_pass)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The number's key differs per flow: registration sends it as user_mobile, a reset as
        // mobile.
        params.put("otp", et_otp.getText().toString().trim());
        params.put("password", et_pass.getText().toString().trim());
        if (register) {
            params.put("user_name", et_name.getText().toString().trim());
            params.put("user_email", et_email.getText().toString().trim());
            params.put("user_mobile", mobile);
        } else {
            params.put("mobile", mobile);
        }
        // The register flag goes along so the response handler can pick the matching success
        // branch.
        submit(register ? BaseURL.REGISTER_URL : BaseURL.FORGOT_PASSWORD_URL, params, register);
    }

    private void submit(String url, HashMap<String, String> params, final boolean register) {
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    // A false responce shows the backend's error text and leaves the user on this
                    // screen to try again.
                    if (!response.getBoolean("responce")) {
                        module.showToast(response.getString("error"));
                    } else if (register) {
                        // All eight keys are read before createLoginSession runs, so a missing one
                        // throws into the catch below, no session is saved and the user stays
                        // here.
                        JSONObject data = response.getJSONObject("data");
                        new Session_management(SmsVerificationActivity.this).createLoginSession(
                                data.getString("user_id"),
                                data.getString("user_email"),
                                data.getString("user_fullname"),
                                data.getString("user_phone"),
                                data.getString("user_image"),
                                data.getString("wallet"),
                                data.getString("rewards"),
                                data.getString("on_whatsapp"));
                        Intent intent = new Intent(SmsVerificationActivity.this, MainActivity.class);
                        intent.putExtra("user_type", "u");
                        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back
                        // from MainActivity cannot return to the sign-up screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        module.showToast(response.getString("message"));
                        Intent intent = new Intent(SmsVerificationActivity.this, LoginActivity.class);
                        // CLEAR_TOP closes any screens above an existing LoginActivity in the task
                        // and brings that instance forward.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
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
                // An empty message from VolleyErrorMessage means no toast is shown.
                String msg = module.VolleyErrorMessage(error);
                if (!msg.isEmpty()) {
                    module.showToast(msg);
                }
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
