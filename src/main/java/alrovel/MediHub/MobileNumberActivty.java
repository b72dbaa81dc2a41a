/*
 * Collects a mobile number and asks the server to send an OTP to it, then opens
 * SmsVerificationActivity to check that code. On start it fills the field from the SIM line number
 * when a phone or SMS permission is granted. Tapping next checks the field and picks the endpoint
 * from the "type" extra that launched the screen. sendOtp posts the number and hands the same
 * mobile and type on to the verification screen, so both screens share that type value.
 */
package alrovel.MediHub;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class MobileNumberActivty extends AppCompatActivity implements View.OnClickListener {

    TextInputEditText et_mobile;
    TextInputLayout lay_mobile;
    Button btn_next;
    TextView tv_register;
    LoadingBar loadingBar;
    Module module;

    /**
     * mobile holds the last value checked in onClick, and sendOtp reads it when it builds the next
     * intent. type is copied from the launching intent in intiViews.
     */
    String mobile = "", code = "", type="";
    /**
     * String.matches must match the whole input, so "9876543210" passes but "+919876543210" or
     * "98765 43210" fails.
     */
    String mobilePattern = "[0-9]{10}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number);
        intiViews();
    }

    void intiViews() {
        et_mobile = findViewById(R.id.et_mobile);
        lay_mobile = findViewById(R.id.lay_mobile);
        btn_next = findViewById(R.id.btnnext);
        loadingBar = new LoadingBar(this);
        module = new Module(MobileNumberActivty.this);

        btn_next.setOnClickListener(this);
        // "f" sends the forgot-password OTP, and "r" or "v" send the registration OTP. With any
        // other value, a valid number sends no request.
        type = getIntent().getStringExtra("type");

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without any of these permissions the number cannot be prefilled
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String phoneNumber = tm.getLine1Number();
        et_mobile.setText(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnnext:
                mobile = et_mobile.getText().toString().trim();

                // Checks run in order: empty, then format, then the request. Only one error is
                // shown per tap.
                if (mobile.isEmpty()) {
                    module.validateEditText(et_mobile, lay_mobile);
                } else if (!et_mobile.getText().toString().trim().matches(mobilePattern)) {
                    lay_mobile.setError("Enter Valid Mobile Number");
                    et_mobile.requestFocus();
                } else {
                    if (type.equals("f")) {
                        sendOtp(mobile, BaseURL.URL_FORGOT_OTP);
                    } else if (type.equals("r") || type.equals("v")) {
                        sendOtp(mobile, BaseURL.URL_REGISTER_OTP);
                    }
                }
                break;

        }

    }
    /**
     * Shows the loading bar, posts {"mobile": mobile} to url and queues the request. Volley calls
     * the listeners later with the parsed JSON or with an error.
     */
    private void sendOtp(String mobile, String url) {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        Log.e("otp_param", "mobile: " + mobile);
        CustomVolleyJsonRequest jsObjRequest = new CustomVolleyJsonRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                Log.e("gen", "responce: " + res.optBoolean("responce"));
                // The bar is dismissed before parsing, so it is hidden on every path, including an
                // exception.
                loadingBar.dismiss();
                try {
                    // Moving on needs "responce" true and data.status equal to "success", in any
                    // letter case. If responce is true but the status differs, nothing is shown
                    // and the user stays here.
                    if (res.getBoolean("responce")) {
                        JSONObject object = res.getJSONObject("data");
                        if (object.getString("status").equalsIgnoreCase("success")) {
                            Intent intent = new Intent(MobileNumberActivty.this, SmsVerificationActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("type", type);
                            startActivity(intent);
                            // Finishing takes this screen off the back stack, so Back from
                            // verification does not come back here.
                            finish();

                        }
                    } else {
                        module.showToast(res.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any missing or wrongly typed key makes the get calls throw, which lands here
                    // with a generic message.
                    module.showToast("Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                String eror = module.VolleyErrorMessage(error);
                // A network failure shows a toast only when the helper returns non-empty text;
                // otherwise it only hides the bar.
                if (!eror.isEmpty()) {
                    module.showToast("" + eror);
                }
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

}
