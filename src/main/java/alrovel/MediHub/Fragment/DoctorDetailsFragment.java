/*
 * Shows one doctor's profile and that doctor's practice addresses, and collects an appointment
 * date, shift and address before handing them to the patient details form. Setup binds the views
 * and sends two POST requests through the app's Volley queue. One request fills the profile. The
 * other loads addresses, which setAddAdapter sorts into clinic, hospital and other lists. Ticking
 * a shift box reloads the addresses filtered to that shift, and tapping an address makes it the
 * single choice across all three lists. The date label is stepped with the arrows and read back
 * from its own text, and the add button checks date, shift and address in that order before
 * replacing this screen with SubmitPatientDetailsFragment.
 */
package alrovel.MediHub.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.DocAddressAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.DocAddModel;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Doctor id taken from the fragment arguments; it is sent with both requests and passed on in
     * the bundle.
     */
    String doc_id;
    TextView tv_name, tv_exp, tv_depart, tv_details, tv_edu, tv_book, tv_location, tv_license, tv_dob, tv_date, tv_p_name, tv_p_age, tv_p_concern, tv_p_add;
    LoadingBar loadingBar;
    Module module;
    Session_management session_management;
    ImageView iv_call, iv_msg, iv_img, iv_prev, iv_next;
    RadioButton r_male, r_female, r_new, r_follow;
    CardView card_type, card_patient;
    String user_id;
    CheckBox ck_morning, ck_evening;
    String p_gender = "", a_type = "";
    LinearLayout lin_clinic, lin_hospita, lin_others, ln_address;
    /**
     * seelcted_address and selected_id are both set on every address tap and both passed on, and
     * both are cleared when the addresses reload. Only seelcted_address is checked for emptiness
     * before moving on.
     */
    String getdate = "", seelcted_address = "";
    /**
     * Filled from the current calendar just before the date dialog opens and used as its starting
     * day.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    RecyclerView rv_clinic, rv_hospital, rv_others;
    DocAddressAdapter caddAdapter, haddAdapter, oaddAdapter, docAddressAdapter;
    /**
     * doc_add_list holds every address returned, and m_list and e_list are its morning and evening
     * subsets. c_list, h_list and o_list hold the list currently shown, split by address type. The
     * same model objects sit in several lists, so a checked flag set through one list is seen
     * through the others.
     */
    ArrayList<DocAddModel> c_list, h_list, o_list, m_list, e_list, doc_add_list;
    RelativeLayout rl_no_address;
    /**
     * selected_date starts as null and is set only when the date label parses. shift starts empty
     * and is filled only by the shift boxes, so the add button refuses to go on until one box has
     * been ticked.
     */
    String selected_date, selected_id = "", shift = "";
    Button btn_add, btn_book;
    /**
     * 24 * 3600 * 1000 = 86,400,000, the milliseconds in a day, which fits well within an int.
     */
    int MILLIS_IN_DAY = 24 * 3600 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.doctor_details_fragment, container, false);

        ((MainActivity) getActivity()).setTitle("Book Appointment");
        setHasOptionsMenu(true);

        initViews(view);

        return view;
    }

    void initViews(View view) {
        // Must exist before getDoctorAddress runs below, since that method clears it and passes it
        // to setAddAdapter.
        doc_add_list = new ArrayList<>();
        tv_book = view.findViewById(R.id.tv_book);
        btn_add = view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        tv_name = view.findViewById(R.id.name);
        tv_exp = view.findViewById(R.id.experience);
        tv_depart = view.findViewById(R.id.department);
        tv_details = view.findViewById(R.id.description);
        tv_edu = view.findViewById(R.id.education);
        tv_location = view.findViewById(R.id.location);
        tv_license = view.findViewById(R.id.license);
        tv_dob = view.findViewById(R.id.tv_dob);
        tv_date = view.findViewById(R.id.tv_date);
        rl_no_address = view.findViewById(R.id.rl_no_address);
        ln_address = view.findViewById(R.id.ln_address);
        lin_clinic = view.findViewById(R.id.lin_clinic);
        lin_hospita = view.findViewById(R.id.lin_hospital);
        lin_others = view.findViewById(R.id.lin_other);

        iv_call = view.findViewById(R.id.iv_call);
        iv_msg = view.findViewById(R.id.iv_mail);
        iv_img = view.findViewById(R.id.iv_img);
        iv_prev = view.findViewById(R.id.iv_prev);
        iv_next = view.findViewById(R.id.iv_next);

        ck_evening = view.findViewById(R.id.ck_evening);
        ck_morning = view.findViewById(R.id.ck_morning);
        rv_clinic = view.findViewById(R.id.rv_clinic);
        rv_hospital = view.findViewById(R.id.rv_hospital);
        rv_others = view.findViewById(R.id.rv_others);

        rv_clinic.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_hospital.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_others.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        r_female = view.findViewById(R.id.r_female);
        r_male = view.findViewById(R.id.r_male);
        r_new = view.findViewById(R.id.r_new);
        r_follow = view.findViewById(R.id.r_follow_up);
        card_patient = view.findViewById(R.id.cArd_patient);
        card_type = view.findViewById(R.id.card_type);

        loadingBar = new LoadingBar(getActivity());
        module = new Module(getActivity());
        session_management = new Session_management(getActivity());
        user_id = session_management.getUserDetails().get("user_id");

        // The fragment must be created with arguments holding a doc_id string; with no arguments
        // at all, getArguments returns null and this line throws.
        doc_id = getArguments().getString("doc_id");
        // The five lists are created here, before the first address request, because
        // getDoctorAddress clears them and setAddAdapter fills them.
        m_list = new ArrayList<>();
        e_list = new ArrayList<>();
        c_list = new ArrayList<>();
        h_list = new ArrayList<>();
        o_list = new ArrayList<>();

        // Both requests start at once and share one loading bar, and each response dismisses it.
        // The address request starts with all, which matches neither shift name, so the unfiltered
        // list is shown.
        getDoctorDetails(doc_id);
        getDoctorAddress(doc_id, "all");

        iv_next.setOnClickListener(this);
        iv_prev.setOnClickListener(this);

        ck_morning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    getDoctorAddress(doc_id, "morning");
                    // setChecked(false) on a box that is already unticked does not call its
                    // listener, so this has an effect only when evening was ticked.
                    ck_evening.setChecked(false);
                    ck_evening.setEnabled(true);
                    ck_morning.setEnabled(false);
                    shift = "morning";
                } else {
                    shift = "evening";
                }
            }
        });

        ck_evening.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Here shift is set before the reload, but the setChecked(false) below runs
                    // the morning else branch, which also sets evening, so the order gives the
                    // same result as the morning box.
                    shift = "evening";
                    getDoctorAddress(doc_id, "evening");
                    ck_morning.setChecked(false);
                    ck_morning.setEnabled(true);
                    ck_evening.setEnabled(false);
                } else {
                    shift = "morning";
                }
            }
        });

        tv_book.setOnClickListener(this);

        // The label starts as "Today ," followed by the date in dd MMMM yyyy. Every reader of
        // tv_date splits on the comma and takes the part after it, so that comma must stay the
        // only one in the text.
        Date curentdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        String crrentdate = sdf.format(curentdate);
        tv_date.setText("Today ," + crrentdate);

        // Tapping a clinic address first clears the checks in the hospital and other lists, so at
        // most one address is checked across the three sections. The chosen address text and id
        // then become the selection passed on by the add button.
        rv_clinic.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), rv_clinic, new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clearAdapterSelection(h_list, haddAdapter);
                        clearAdapterSelection(o_list, oaddAdapter);
                        c_list.get(position).setChecked(true);
                        seelcted_address = c_list.get(position).getAddress();
                        selected_id = c_list.get(position).getId();
                        for (int i = 0; i < c_list.size(); i++) {
                            if (position != i) {
                                // Every other row in the same list is unchecked, so a second tap
                                // in this section moves the check instead of adding one.
                                c_list.get(i).setChecked(false);
                            }
                        }
                        caddAdapter.notifyDataSetChanged();
                        caddAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Same single-choice rule as the clinic list, with the clinic and other lists cleared
        // instead.
        rv_hospital.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), rv_hospital, new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clearAdapterSelection(c_list, caddAdapter);
                        clearAdapterSelection(o_list, oaddAdapter);
                        h_list.get(position).setChecked(true);
                        seelcted_address = h_list.get(position).getAddress();
                        selected_id = h_list.get(position).getId();
                        for (int i = 0; i < h_list.size(); i++) {
                            if (position != i) {
                                h_list.get(i).setChecked(false);
                            }
                        }
                        haddAdapter.notifyDataSetChanged();
                        haddAdapter.notifyItemChanged(position);


                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Same single-choice rule as the clinic list, with the hospital and clinic lists cleared
        // instead.
        rv_others.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), rv_others, new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clearAdapterSelection(h_list, haddAdapter);
                        clearAdapterSelection(c_list, caddAdapter);
                        o_list.get(position).setChecked(true);
                        seelcted_address = o_list.get(position).getAddress();
                        selected_id = o_list.get(position).getId();
                        for (int i = 0; i < o_list.size(); i++) {
                            if (position != i) {
                                o_list.get(i).setChecked(false);
                            }
                        }
                        oaddAdapter.notifyDataSetChanged();
                        oaddAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * Posts doctor_id to the details URL and fills the name, experience, department, licence
     * number and photo from the data object. When responce is false nothing is filled, and only
     * the loading bar is dismissed.
     */
    private void getDoctorDetails(final String id) {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", id);

        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.DOCTORS_DETAIL_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen was left before the answer came: there is nothing to fill.
                        if (getActivity() == null) return;
                        loadingBar.dismiss();
                        Log.e("doctors_details", BaseURL.DOCTORS_DETAIL_URL + "\n resp" + response.toString());
                        try {
                            if (response.getBoolean("responce")) {

                                JSONObject c_object = response.getJSONObject("data");

                                // Shown as the name followed by the gender in parentheses.
                                tv_name.setText(c_object.getString("name") + " ( " + c_object.getString("gender") + " )");
                                tv_exp.setText(c_object.getString("experience"));
                                tv_depart.setText(c_object.getString("department"));
                                tv_license.setText(c_object.getString("license_no"));

                                // The document field is turned into an image address by
                                // module.getDoctorProfilePic and loaded with Glide, using the
                                // shared request options.
                                Glide.with(getActivity()).load(module.getDoctorProfilePic(c_object.getString("document"))).apply(module.getRequestOption()).into(iv_img);
                            }
                        } catch (JSONException e) {
                            loadingBar.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                loadingBar.dismiss();
                // The text comes from module.VolleyErrorMessage and is shown as a long toast; the
                // fields keep whatever they showed before.
                String message = module.VolleyErrorMessage(error);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The shift argument shadows the shift field. It only chooses which filtered list is
     * displayed. All the lists, the chosen address and the address views are cleared before the
     * request is sent, so the old contents are gone even if the request fails.
     */
    void getDoctorAddress(final String id, final String shift) {
        loadingBar.show();
        doc_add_list.clear();
        m_list.clear();
        e_list.clear();
        c_list.clear();
        h_list.clear();
        o_list.clear();
        seelcted_address = "";
        selected_id = "";
        // Passing the just-emptied list shows only the no-address view while the request is in
        // flight.
        setAddAdapter(doc_add_list);
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", id);

        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.URL_GET_LOCATIONS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("doctors_address", BaseURL.URL_GET_LOCATIONS + "\n resp" + response.toString());
                        try {
                            if (response.getBoolean("responce")) {
                                // The server sends the text "No Data found" in place of an array
                                // when the doctor has no addresses. In that case nothing is
                                // rebuilt and the no-address view set before the request stays.
                                if (!(response.getString("data").equalsIgnoreCase("No Data found"))) {
                                    Gson gson = new Gson();
                                    Type typeListDocAdd = new TypeToken<List<DocAddModel>>() {
                                    }.getType();
                                    // The field now points at the new list Gson builds, not at the
                                    // object cleared before the request.
                                    doc_add_list = gson.fromJson(response.getString("data"), typeListDocAdd);
                                    for (int i = 0; i < doc_add_list.size(); i++) {
                                        // An address flagged for both shifts goes into both lists,
                                        // so it appears under either filter. An address flagged for
                                        // neither shift lands in neither list.
                                        if (doc_add_list.get(i).getMorning_shift().equals("1")) {
                                            m_list.add(doc_add_list.get(i));
                                        }
                                        if (doc_add_list.get(i).getEvening_shift().equals("1")) {
                                            e_list.add(doc_add_list.get(i));
                                        }
                                    }

                                    // Any other shift value, such as the all sent from setup,
                                    // shows every address.
                                    if (shift.equalsIgnoreCase("morning")) {
                                        setAddAdapter(m_list);
                                    } else if (shift.equalsIgnoreCase("evening")) {
                                        setAddAdapter(e_list);
                                    } else {
                                        setAddAdapter(doc_add_list);
                                    }
                                }
                            }
                            // Reached whether responce is true or false, so the bar closes either
                            // way, and a false responce leaves the no-address view showing.
                            loadingBar.dismiss();
                        } catch (JSONException e) {
                            loadingBar.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                loadingBar.dismiss();
                String message = module.VolleyErrorMessage(error);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no branch are ignored.
        if (v.getId() == R.id.btn_add) {
            validatePatientDetails();
        } else if (v.getId() == R.id.tv_book) {
            // The book label shows the type card and moves focus to it.
            card_type.setVisibility(View.VISIBLE);
            card_type.requestFocus();
        } else if (v.getId() == R.id.tv_dob) {
            getdate();
        } else if (v.getId() == R.id.iv_next) {
            // Uses the text after the comma while the label still starts with Today, otherwise the
            // whole trimmed label, and parses it as dd MMMM yyyy.
            String selecteddate = tv_date.getText().toString().contains(",") ? tv_date.getText().toString().trim().split(",")[1] : tv_date.getText().toString().trim();
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            Date curentdate = new Date();
            Date date = null;
            try {
                date = sdf.parse(selecteddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newDateFormat.format(date).equals(newDateFormat.format(curentdate));
            Log.e("dates_treu", date + "\n" + curentdate + newDateFormat.format(date) + "\n" + newDateFormat.format(curentdate));
            // module.getNextDate receives the date as dd/MM/yyyy. Trim removes the two leading
            // spaces on the next read, but the next tap parses the label with dd MMMM yyyy, so the
            // text written here must keep that form. The label loses its Today prefix after the
            // first step.
            tv_date.setText("  " + module.getNextDate(newDateFormat.format(date)));
        } else if (v.getId() == R.id.iv_prev) {
            // The shown date and the current date are compared as dd/MM/yyyy strings, so time of
            // day plays no part and the back arrow does nothing while the label shows the current
            // date.
            String selecteddate = tv_date.getText().toString().contains(",") ? tv_date.getText().toString().trim().split(",")[1] : tv_date.getText().toString().trim();
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            Date curentdate = new Date();
            Date date = null;
            try {
                date = sdf.parse(selecteddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Going back is not allowed past today
            if (newDateFormat.format(date).equals(newDateFormat.format(curentdate))) {

            } else {
                Log.e("dates_treu", date + "\n" + curentdate + newDateFormat.format(date) + "\n" + newDateFormat.format(curentdate));
                tv_date.setText("  " + module.getPrevDate(newDateFormat.format(date)));
            }
        }
    }

    /**
     * Converts the shown date from dd MMMM yyyy to yyyy-MM-dd for the next screen. It then checks
     * date, shift and address in that order and stops at the first one that is missing, with a
     * toast.
     */
    void validatePatientDetails() {
        String selecteddate = tv_date.getText().toString().contains(",") ? tv_date.getText().toString().trim().split(",")[1] : tv_date.getText().toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(selecteddate);
            selected_date = newDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A failed parse leaves selected_date with the value from an earlier call, because it is a
        // field and not a local.
        if (selected_date.isEmpty()) {
            module.showToast("Select Date");
            tv_date.requestFocus();
        } else if (shift.isEmpty()) {
            module.showToast("Select Shift");
            ck_morning.requestFocus();
        } else if (seelcted_address.isEmpty()) {
            module.showToast("Select Address");
        } else {
            // The next screen receives the doctor id, the address id and text, the yyyy-MM-dd date
            // and the shift name under these keys.
            Bundle bundle = new Bundle();
            bundle.putString("doctor_id", doc_id);
            bundle.putString("add_id", selected_id);
            bundle.putString("address", seelcted_address);
            bundle.putString("date", selected_date);
            bundle.putString("shift", shift);


            Fragment newfrahment = new SubmitPatientDetailsFragment();
            newfrahment.setArguments(bundle);
            // Replacing the content panel puts the patient details form in place of this screen,
            // and Back returns here. Everything chosen here travels only through the bundle.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.contentPanel, newfrahment).addToBackStack(null).commit();
        }
    }

    /**
     * Opens a date picker on the current day and writes the chosen day into tv_dob as dd-MM-yyyy.
     */
    private void getdate() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months count from zero, so one is added. Fields are not
                        // padded, so month index 2 and day 7 end as -3-7. Parsing with yyyy-MM-dd
                        // accepts these single-digit fields, and the value is then written back
                        // with padding.
                        getdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        // This text is replaced in both branches below, so only the reformatted
                        // date, or the raw one after a parse failure, stays visible.
                        tv_dob.setText(getResources().getString(R.string.delivery_date) + getdate);
                        try {

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                            String dateString = sdf2.format(sdf.parse(getdate));
                            tv_dob.setText("" + dateString);


                        } catch (ParseException e) {
                            e.printStackTrace();
                            tv_dob.setText("" + getdate);
                        }

                    }
                }, mYear, mMonth, mDay);

        long now = System.currentTimeMillis();
        // The earliest moment the picker allows is one second after the current time.
        datePickerDialog.getDatePicker().setMinDate(now + 1000);
        datePickerDialog.show();
    }


    /**
     * Shows the booking confirmation dialog with no title, full width and content height. A touch
     * outside closes it, and OK closes it and then starts MainActivity.
     */
    void successDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_appointment_booked);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn = dialog.findViewById(R.id.btn_ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        dialog.show();
    }

    /**
     * Splits the given list by address_type, compared without case, into clinic, hospital and
     * other lists, and drops any other type. Each non-empty list gets a new DocAddressAdapter and
     * its section is shown. An empty list hides its section but keeps the previous adapter on the
     * hidden RecyclerView.
     */
    void setAddAdapter(ArrayList<DocAddModel> list) {
        c_list.clear();
        h_list.clear();
        o_list.clear();
        // An empty list, as passed before every address request, hides all address sections and
        // shows only the no-address view.
        if (list.size() > 0) {
            ln_address.setVisibility(View.VISIBLE);
            rl_no_address.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAddress_type().equalsIgnoreCase("for clinic")) {
                    c_list.add(list.get(i));
                } else if (list.get(i).getAddress_type().equalsIgnoreCase("for hospital")) {
                    h_list.add(list.get(i));
                } else if (list.get(i).getAddress_type().equalsIgnoreCase("for others")) {
                    o_list.add(list.get(i));
                }
            }

            if (c_list.size() > 0) {
                caddAdapter = new DocAddressAdapter(c_list, getActivity());
                rv_clinic.setAdapter(caddAdapter);
                caddAdapter.notifyDataSetChanged();
                lin_clinic.setVisibility(View.VISIBLE);
            } else {
                lin_clinic.setVisibility(View.GONE);
            }

            if (h_list.size() > 0) {
                lin_hospita.setVisibility(View.VISIBLE);
                haddAdapter = new DocAddressAdapter(h_list, getActivity());
                rv_hospital.setAdapter(haddAdapter);
                haddAdapter.notifyDataSetChanged();
            } else {
                lin_hospita.setVisibility(View.GONE);
            }

            if (o_list.size() > 0) {
                lin_others.setVisibility(View.VISIBLE);
                oaddAdapter = new DocAddressAdapter(o_list, getActivity());
                rv_others.setAdapter(oaddAdapter);
                oaddAdapter.notifyDataSetChanged();
            } else {
                lin_others.setVisibility(View.GONE);
            }
        } else {

            ln_address.setVisibility(View.GONE);
            rl_no_address.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Unchecks every item and redraws each row one by one. With an empty list the adapter is never
     * touched, so a section whose adapter was never created is skipped without a null access.
     */
    void clearAdapterSelection(ArrayList<DocAddModel> list, DocAddressAdapter adp) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
            adp.notifyItemChanged(i);
        }
    }
}
