/*
 * Binds a list of appointments to RecyclerView rows, showing the name, department, license number
 * and a colored status label with a date and time chosen by status. Tapping a row's details link
 * builds a dialog with more fields and, for pending appointments, a cancel flow in which a typed
 * reason goes to cancelRequest. A successful cancel marks the row as status "3" and redraws the
 * list. The helpers used by these handlers (loadingBar, module, session_management) are created in
 * the ViewHolder constructor, so the click handlers and cancelRequest rely on at least one holder
 * having been built first. hour12 converts stored 24-hour times for display.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Model.AppointmentModel;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference, so setStatus in cancelRequest changes the same objects the
 * caller sees.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> {
    Activity activity;
    ArrayList<AppointmentModel> ap_list;
    Session_management session_management;
    /**
     * Holds the label from the most recent bind. It is only reassigned inside the status switch,
     * so a code outside "0" to "5" shows whatever label the previous bind left.
     */
    String status = "";
    String a_date = "";
    String s_time = "";
    String e_time = "";
    Module module;
    Dialog time_dialog;
    private int mYear, mMonth, mDay, mHour, mMinute;
    Calendar calendar;
    LoadingBar loadingBar;

    public AppointmentAdapter(ArrayList<AppointmentModel> ap_list, Activity activity) {
        this.ap_list = ap_list;
        this.activity = activity;
    }

    @Override
    public AppointmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_appointments, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppointmentAdapter.ViewHolder holder, int position) {
        holder.tv_p_name.setText(ap_list.get(position).getName());
        holder.tv_age_gender.setText("( " + ap_list.get(position).getDepartment() + " )");
        // added_at is split into a date and a time on the space, and the date part on "-". A
        // yyyy-MM-dd date comes out as dd-MM-yyyy, and ss[1] keeps the HH:mm:ss part for hour12. A
        // value without both parts throws ArrayIndexOutOfBoundsException here.
        String[] ss = ap_list.get(position).getAdded_at().split(" ");
        String[] sss = ss[0].split("-");
        String dd = sss[2] + "-" + sss[1] + "-" + sss[0];
        holder.tv_type.setText(ap_list.get(position).getLicense_no());
        // Status codes are compared as strings. Any code not listed sets neither date, time nor
        // color, so a recycled row keeps those from its last bind. Case "5" also leaves the status
        // color as it was.
        switch (ap_list.get(position).getStatus()) {
            // A pending row shows the time the appointment was added. All other states show the
            // scheduled date and its from - to time range.
            case "0":
                status = "Pending";
                holder.tv_status.setTextColor(activity.getResources().getColor(R.color.tagline_color));
                holder.tv_date.setText(dd);
                holder.tv_time.setText(hour12(ss[1]));
                break;
            case "1":
                status = "Approved";
                holder.tv_status.setTextColor(activity.getResources().getColor(R.color.green));
                holder.tv_date.setText(ap_list.get(position).getDate());
                holder.tv_time.setText(ap_list.get(position).getFrom_time() + " - " + ap_list.get(position).getTo_time());
                break;
            case "2":
                status = "Patient didnt show up";
                holder.tv_status.setTextColor(activity.getResources().getColor(R.color.yelow));
                holder.tv_date.setText(ap_list.get(position).getDate());
                holder.tv_time.setText(ap_list.get(position).getFrom_time() + " - " + ap_list.get(position).getTo_time());
                break;
            case "3":
                status = "Cancelled";
                holder.tv_status.setTextColor(activity.getResources().getColor(R.color.color_3));
                holder.tv_date.setText(ap_list.get(position).getDate());
                holder.tv_time.setText(ap_list.get(position).getFrom_time() + " - " + ap_list.get(position).getTo_time());
                break;
            case "4":
                status = "Completed";
                holder.tv_status.setTextColor(activity.getResources().getColor(R.color.green));
                holder.tv_date.setText(ap_list.get(position).getDate());
                holder.tv_time.setText(ap_list.get(position).getFrom_time() + " - " + ap_list.get(position).getTo_time());
                break;
            case "5":
                status = "deleted";
                holder.tv_date.setText(ap_list.get(position).getDate());
                holder.tv_time.setText(ap_list.get(position).getFrom_time() + " - " + ap_list.get(position).getTo_time());
                break;
        }
        // Applied after the switch so every listed status shares one setText.
        holder.tv_status.setText(status);

        // The listener captures this bind's position. All later lookups in the dialog and the
        // cancel call use that index, not the holder's current adapter position.
        holder.tv_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(activity, R.style.Theme_MaterialComponents_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_appointment_detail);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setGravity(Gravity.CENTER);
                LinearLayout ln_doctor = (LinearLayout) dialog.findViewById(R.id.ln_doctor);
                TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
                TextView tv_address = (TextView) dialog.findViewById(R.id.tv_address);
                TextView tv_ap_id = (TextView) dialog.findViewById(R.id.ap_id);
                TextView tv_age_gender = (TextView) dialog.findViewById(R.id.tv_age_gender);
                TextView tv_date = (TextView) dialog.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) dialog.findViewById(R.id.tv_time);
                TextView tv_concern = (TextView) dialog.findViewById(R.id.tv_concern);
                TextView tv_type = (TextView) dialog.findViewById(R.id.tv_type);
                TextView cancel_app = (TextView) dialog.findViewById(R.id.cancel_app);
                TextView tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                TextInputLayout lay_reason = (TextInputLayout) dialog.findViewById(R.id.layout_reason);
                TextInputEditText et_reason = (TextInputEditText) dialog.findViewById(R.id.et_reason);
                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                LinearLayout lin_cancel = (LinearLayout) dialog.findViewById(R.id.lin_cancel_note);
                LinearLayout lin_accept = (LinearLayout) dialog.findViewById(R.id.lin_accept);
                LinearLayout lin_reject = (LinearLayout) dialog.findViewById(R.id.lin_reject);
                // The dialog's date and time come from updated_at, while the row uses added_at.
                // Both are reformatted the same way, from yyyy-MM-dd HH:mm:ss into dd-MM-yyyy plus
                // a 12-hour time.
                String ss = ap_list.get(position).getUpdated_at();
                String[] ss1 = ss.split(" ");
                String s = ss1[0];
                String[] date_parts = s.split("-");
                String d = date_parts[2] + "-" + date_parts[1] + "-" + date_parts[0];
                tv_date.setText(d);
                tv_time.setText(hour12(ss1[1]));
                tv_name.setText(ap_list.get(position).getName());
                tv_address.setText("Qualification: " + ap_list.get(position).getQualification() + "( " + ap_list.get(position).getQualification_year());
                tv_age_gender.setText("Experience: "+ap_list.get(position).getExperience()+"\nAddress: "+ap_list.get(position).getAddress());
                tv_concern.setText(ap_list.get(position).getConcern());
                tv_type.setText(ap_list.get(position).getType());
                // Only a pending ("0") appointment offers the cancel link. Every other status
                // hides it, so the reason form can't be reached for them.
                if(ap_list.get(position).getStatus().equals("0")){
                    cancel_app.setVisibility(View.VISIBLE);
                }else {
                    cancel_app.setVisibility(View.GONE);
                }
                // The dialog is shown before its listeners are attached. This works because every
                // handler only reacts to later taps.
                dialog.show();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Swaps the doctor section for the reason note inside the same dialog. There is no
                // way back except closing the dialog.
                cancel_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lin_cancel.setVisibility(View.VISIBLE);
                        ln_doctor.setVisibility(View.GONE);
                    }
                });

                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank or whitespace-only reason is not sent. It is handed to module's
                        // validation against the input layout instead, which needs module to have
                        // been set by a ViewHolder.
                        if (et_reason.getText().toString().trim().isEmpty()) {
                            module.validateEditText(et_reason, lay_reason);
                        } else {
                            // The trimmed reason is sent, and the dialog is passed along so the
                            // response handler can close it on success.
                            cancelRequest(ap_list.get(position).getId(), et_reason.getText().toString().trim(), position, dialog);
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return ap_list.size();
    }

    /**
     * Besides looking up the row views, each new holder replaces the adapter-wide loadingBar,
     * module and session_management with fresh instances. It also reads the current hour and
     * minute into mHour and mMinute.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_p_name, tv_age_gender, tv_date, tv_time, tv_status, tv_type, tv_view_details;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_age_gender = (TextView) itemView.findViewById(R.id.tv_age_gender);
            tv_p_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_view_details = (TextView) itemView.findViewById(R.id.view_details);
            loadingBar = new LoadingBar(activity);
            module = new Module(activity);
            session_management = new Session_management(activity);
            calendar = Calendar.getInstance();
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
        }
    }

    /**
     * Posts the note and appointment id as form parameters to the cancel endpoint. The loading bar
     * is dismissed on both the success and the error path before anything else happens.
     */
    public void cancelRequest(String appointment_id, String note, int pos, Dialog dialog) {
        loadingBar.show();

        Map<String, String> params = new HashMap<>();
        params.put("note", note);
        params.put("appointment_id", appointment_id);
        Log.e("cancel_app_param", params.toString());
        CustomVolleyJsonRequest jsonObj = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.CANCEL_APPOINTMENT_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("accept_decline", "CANCEL_APPOINTMENT_URL\n" + response.toString());
                loadingBar.dismiss();
                try {
                    // The boolean under "responce" picks the branch. If a key is missing, a
                    // JSONException is only printed, leaving the dialog open and the row
                    // unchanged. The loading bar was already dismissed above.
                    if (response.getBoolean("responce")) {
                        module.showToast("" + response.getString("message"));
                        // "3" is the code that onBindViewHolder renders as "Cancelled" with a from
                        // - to time range.
                        ap_list.get(pos).setStatus("3");
                        dialog.dismiss();
                        // The full-data notification already rebinds every row, so the item
                        // notification that follows adds nothing visible.
                        notifyDataSetChanged();
                        notifyItemChanged(pos);
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures leave the row and the dialog untouched. Only a toast
                // built by module tells the user.
                loadingBar.dismiss();
                String str = module.VolleyErrorMessage(error);
                module.showToast(str);
                error.printStackTrace();
                Log.e("err", error.getLocalizedMessage() + " ----\n-----" + error.getMessage());
            }
        });

        // The request goes through the app-wide Volley queue, and Volley delivers both listeners
        // on the main thread, so they may touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObj);
    }

    // Turns a 24-hour "HH:mm:ss" time into a 12-hour "hh:mmAM"/"hh:mmPM" string
    String hour12(String time) {
        // Stays "" when parsing fails or when neither marker check matches. Callers then display
        // an empty time.
        String time1 = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            // Example: "14:05:00" parses and formats as "02:05 PM", which the branches below turn
            // into "02:05PM".
            String ss = sdf.format(sdf1.parse(time));
            // time_parts[1] is the marker. Splitting on a single space assumes the locale puts
            // exactly one space before it.
            String[] time_parts = ss.split(" ");
            // The marker is matched in several spellings because its text depends on the default
            // locale. Only the AM or PM suffix is kept.
            if (time_parts[1].contains("AM") || time_parts[1].contains("am") || time_parts[1].contains("a.m.") || time_parts[1].contains("a.m")) {
                time1 = time_parts[0] + "AM";
                Log.e("am/pm", time_parts[1]);
            } else if (time_parts[1].contains("PM") || time_parts[1].contains("pm") || time_parts[1].contains("p.m.") || time_parts[1].contains("p.m")) {
                time1 = time_parts[0] + "PM";
                Log.e("am/pm", time_parts[1]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

}
