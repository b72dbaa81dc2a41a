/*
 * Collects a patient's details for an already chosen appointment slot and posts the booking to the
 * server. onCreateView inflates the form and calls initViews, which binds the widgets, reads the
 * slot from the fragment arguments and registers this fragment as the click listener. Two values
 * are kept in fields between clicks: booking_for, set by the self/other toggles, and p_sex, set by
 * the gender spinner. A press on the book button re-reads the text fields, validates them in a
 * fixed order and, once all checks pass, builds the request parameters and hands them to
 * makeAppointment. makeAppointment posts the booking and, on a true "responce", replaces the form
 * with SuccessFragment.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPatientDetailsFragment extends Fragment implements View.OnClickListener {
    TextInputEditText et_p_add, et_p_name, et_p_age, et_p_mobile;
    TextInputLayout lay_p_add, lay_p_name, lay_p_age, lay_p_mobile;
    Button btn_book;
    Spinner spin_sex;
    /**
     * initViews fills these from the arguments bundle, so the fragment must be given one; a key
     * that is absent leaves its field null, and that null goes into the request parameters.
     */
    String add_id = "", address = "", doc_id = "", s_date = "", shift = "";
    ArrayList<String> g_list;
    Session_management session_management;
    Module module;
    TextView tv_others, tv_self;
    /**
     * The four text values are overwritten on each book press, while p_sex and booking_for keep
     * whatever their listeners last set; booking_for stays empty until one of the two toggles is
     * tapped, and that blocks submission.
     */
    String p_name = "", p_add = "", p_mobile = "", p_age = "", p_sex = "", booking_for = "";
    /**
     * String.matches must match the whole input, so only exactly ten digits pass: "9876543210" is
     * accepted, but "98765 43210" (space) and "+919876543210" (13 characters) are rejected.
     */
    String mobilePattern = "[0-9]{10}";
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_patient_details, container, false);
        ((MainActivity) getActivity()).setTitle("Patient Details");
        setHasOptionsMenu(true);
        initViews(view);
        return view;
    }


    void initViews(View view) {
        session_management = new Session_management(getActivity());
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        et_p_add = (TextInputEditText) view.findViewById(R.id.et_p_add);
        et_p_name = (TextInputEditText) view.findViewById(R.id.et_p_name);
        et_p_age = (TextInputEditText) view.findViewById(R.id.et_p_age);
        et_p_mobile = (TextInputEditText) view.findViewById(R.id.et_p_mobile);
        lay_p_add = (TextInputLayout) view.findViewById(R.id.lay_p_add);
        lay_p_name = (TextInputLayout) view.findViewById(R.id.lay_p_name);
        lay_p_age = (TextInputLayout) view.findViewById(R.id.lay_age);
        lay_p_mobile = (TextInputLayout) view.findViewById(R.id.lay_p_mobile);
        spin_sex = (Spinner) view.findViewById(R.id.spin_gender);
        btn_book = (Button) view.findViewById(R.id.btn_book_app);
        tv_others = (TextView) view.findViewById(R.id.tv_others);
        tv_self = (TextView) view.findViewById(R.id.tv_myself);
        tv_others.setOnClickListener(this);
        tv_self.setOnClickListener(this);
        g_list = new ArrayList<String>();
        g_list.add("Male");
        g_list.add("Female");
        // All five values come from the arguments; address is read here but is not put into the
        // booking parameters.
        shift = getArguments().getString("shift");
        add_id = getArguments().getString("add_id");
        address = getArguments().getString("address");
        doc_id = getArguments().getString("doctor_id");
        s_date = getArguments().getString("date");

        btn_book.setOnClickListener(this);

        // Male is at position 0 and Female at position 1; the items are shown in list order.
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, g_list);
        spin_sex.setAdapter(adapter);
        spin_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This is the only place p_sex is set, so the gender sent is the item the spinner
                // last reported through this listener.
                p_sex = spin_sex.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the loading bar and posts the booking; every response path that finds the form still
     * shown dismisses the bar, and only a true "responce" flag moves on to the success screen.
     */
    void makeAppointment(final HashMap<String, String> params) {
        loadingBar.show();
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.BOOK_APPOINTMENT_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The form was left before the answer came: there is no screen to move on from.
                if (getActivity() == null) return;
                loadingBar.dismiss();
                Log.e("book", BaseURL.BOOK_APPOINTMENT_URL + "\n params:" + params + "\n resp" + response.toString());
                try {
                    // A false flag shows the server's error; a missing key throws JSONException,
                    // which shows a general message.
                    if (response.getBoolean("responce")) {
                        SuccessFragment fragmentone = new SuccessFragment();
                        // Added to the back stack like the other screens; SuccessFragment handles back
                        // itself, emptying the stack and opening home.
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragmentone).addToBackStack(null).commit();
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (JSONException e) {
                    loadingBar.dismiss();
                    e.printStackTrace();
                    module.showToast("Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path: once the fragment is detached there is nothing
                // to show the error on.
                if (getActivity() == null) return;
                loadingBar.dismiss();
                // Module turns the Volley error into text, and the empty-string prefix guards
                // against a null message.
                String message = module.VolleyErrorMessage(error);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        });
        // The request runs asynchronously, so this method returns at once and the listeners above
        // fire later.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // The two choice views act as a pair: the tapped one gets white text on the rounded button
        // background and the other grey text on the outline, and booking_for records "other" or
        // "self" for the request.
        if (v.getId() == R.id.tv_others) {
            tv_self.setTextColor(getActivity().getResources().getColor(R.color.grey));
            tv_self.setBackground(getActivity().getResources().getDrawable(R.drawable.outline_rectangle));
            tv_others.setTextColor(getActivity().getResources().getColor(R.color.white));
            tv_others.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_rounded_button));
            booking_for = "other";
        } else if (v.getId() == R.id.tv_myself) {
            tv_self.setTextColor(getActivity().getResources().getColor(R.color.white));
            tv_self.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_rounded_button));
            tv_others.setTextColor(getActivity().getResources().getColor(R.color.grey));
            tv_others.setBackground(getActivity().getResources().getDrawable(R.drawable.outline_rectangle));
            booking_for = "self";
        } else if (v.getId() == R.id.btn_book_app) {
            // Fields are read fresh on each press, so edits made after a failed attempt are picked
            // up.
            p_add = et_p_add.getText().toString();
            p_mobile = et_p_mobile.getText().toString();
            p_age = et_p_age.getText().toString();
            p_name = et_p_name.getText().toString();
            // Checks run in this order and stop at the first failure with a single message; age is
            // never checked, so an empty age is sent as an empty string.
            if (booking_for.isEmpty()) {
                module.showToast("Select booking for option");
            } else if (p_name.isEmpty()) {
                module.showToast("Enter Patient Name");
            } else if (p_add.isEmpty()) {
                module.showToast("Enter Patient Address");
            } else if (p_mobile.isEmpty()) {
                module.showToast("Enter Patient Mobile number");
            } else if (!p_mobile.matches(mobilePattern)) {
                // Only this error sets the field's own error text; it is cleared below once the
                // number is corrected and the form is sent.
                lay_p_mobile.setError("Enter Valid Mobile Number");
                et_p_mobile.requestFocus();
            } else {
                // Clears any error left on the mobile field by an earlier attempt with a malformed
                // number.
                lay_p_mobile.setError(null);
                HashMap<String, String> params = new HashMap<>();
                // The user id comes from the stored session, not from the form.
                HashMap<String, String> user = session_management.getUserDetails();
                // These keys are the parameter names the booking endpoint receives; p_gender and
                // booking_for come from the listener-set fields rather than the text boxes.
                params.put("user_id", user.get("user_id"));
                params.put("doctor_id", doc_id);
                params.put("location_id", add_id);
                params.put("p_name", p_name);
                params.put("p_mobile", p_mobile);
                params.put("p_age", p_age);
                params.put("p_gender", p_sex);
                params.put("p_address", p_add);
                params.put("booking_for", booking_for);
                params.put("shift", shift);
                params.put("date", s_date);
                makeAppointment(params);
            }
        }
    }
}
