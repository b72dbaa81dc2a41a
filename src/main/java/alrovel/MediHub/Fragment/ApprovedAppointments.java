/*
 * Loads the logged-in user's appointments each time the view is created and lists them with
 * AppointmentAdapter. onCreateView reads user_id from Session_management and calls
 * getAppointments, which posts it to GET_APPOINTMENTS_URL. The response callback parses "data"
 * with Gson and either sets the adapter or shows the no-appointments text. A loading bar covers
 * the request and is dismissed on both success and error.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.AppointmentAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.AppointmentModel;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Appointments: the logged-in user's appointments from the backend, or a message when there are none.
 */
public class ApprovedAppointments extends Fragment {
    RecyclerView rv_appointments;
    TextView tv_no_appointments;
    /**
     * Filled only when the backend answers with "responce" true.
     */
    ArrayList<AppointmentModel> ap_list;
    Module module;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approved_appointments, container, false);
        ((MainActivity) getActivity()).setTitle("My Appointments");
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        rv_appointments = view.findViewById(R.id.rv_appointments);
        tv_no_appointments = view.findViewById(R.id.tv_no_appointments);
        rv_appointments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The user id is read from the stored session details. The call runs on every view
        // creation, so coming back to this screen reloads the list.
        getAppointments(new Session_management(getActivity()).getUserDetails().get("user_id"));
        return view;
    }

    /**
     * Posts user_id and reads back a JSON object whose "responce" flag picks the branch. True
     * parses "data" into AppointmentModel items; false shows the "error" string as a toast.
     */
    void getAppointments(String user_id) {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_APPOINTMENTS_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The bar is dismissed before parsing, so it goes away whatever the parsing below
                // does.
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        ap_list = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<AppointmentModel>>() {
                        }.getType());
                        // An empty array leaves the list without an adapter and makes the message
                        // visible. A non-empty array leaves the message as the layout set it.
                        if (ap_list.size() > 0) {
                            rv_appointments.setAdapter(new AppointmentAdapter(ap_list, getActivity()));
                        } else {
                            tv_no_appointments.setVisibility(View.VISIBLE);
                        }
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (JSONException e) {
                    // A missing key or a value of the wrong type ends here with only a stack
                    // trace, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                // Module turns the Volley error into the text for the toast.
                module.showToast(module.VolleyErrorMessage(error));
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
