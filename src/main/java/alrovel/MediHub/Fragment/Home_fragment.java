/*
 * Builds the home screen with a horizontal list of departments and a vertical list of doctors,
 * both fetched from the backend when the view is created. getDepartments and getDoctors post empty
 * forms to their endpoints. When "responce" is true, each parses "data" with Gson into its list
 * field and sets a new adapter. A tap on a doctor passes that row's id to DoctorDetailsFragment as
 * "doc_id", and the order-on-call card opens OrderOnCallFragment. Both moves go on the back stack,
 * so Back returns here.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.DepartmentAdapter;
import alrovel.MediHub.Adapter.DoctorAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.DepartmentModel;
import alrovel.MediHub.Model.DoctorModel;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.RecyclerTouchListener;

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
 * Home screen: the departments and the doctors from the backend; a doctor opens DoctorDetailsFragment,
 * the "Order on call" card opens OrderOnCallFragment.
 */
public class Home_fragment extends Fragment {
    RecyclerView rv_department, rv_doctors;
    CardView card_order_on_call;
    /**
     * The response callbacks set these lists, and the doctor tap listener reads doc_list by
     * position, so it must be the same list the adapter shows.
     */
    ArrayList<DepartmentModel> dep_list;
    ArrayList<DoctorModel> doc_list;
    Module module;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        rv_department = view.findViewById(R.id.rv_department);
        rv_doctors = view.findViewById(R.id.rv_doctors);
        card_order_on_call = view.findViewById(R.id.card_order_on_call);
        // Departments scroll sideways and doctors scroll down.
        rv_department.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_doctors.setLayoutManager(new LinearLayoutManager(getActivity()));

        card_order_on_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, new OrderOnCallFragment()).addToBackStack(null).commit();
            }
        });
        // The listener sits on the whole RecyclerView and hands back the tapped position; long
        // presses do nothing.
        rv_doctors.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_doctors, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("doc_id", doc_list.get(position).getId());
                Fragment fragment = new DoctorDetailsFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // The two requests run independently and may finish in either order; only the doctors
        // request shows the loading bar.
        getDepartments();
        getDoctors();
        return view;
    }

    /**
     * Posts an empty form. When "responce" is false, nothing is shown and no message is given; a
     * parse error only prints a stack trace.
     */
    void getDepartments() {
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_DEPARTMENTS_URL, new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("responce")) {
                        dep_list = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<DepartmentModel>>() {
                        }.getType());
                        // Each successful load makes a new adapter over the new list rather than
                        // updating an existing one.
                        rv_department.setAdapter(new DepartmentAdapter(dep_list, getActivity()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                module.showToast(module.VolleyErrorMessage(error));
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    void getDoctors() {
        // The bar is shown for the doctors request only and is dismissed in both its response and
        // its error callback.
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_DOCTORS_URL, new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        // doc_list, which the tap listener reads, is replaced in the same step as
                        // the adapter that matches it.
                        doc_list = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<DoctorModel>>() {
                        }.getType());
                        rv_doctors.setAdapter(new DoctorAdapter(doc_list, getActivity()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The bar is dismissed before the toast, so a failed request does not leave it up.
                loadingBar.dismiss();
                module.showToast(module.VolleyErrorMessage(error));
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
