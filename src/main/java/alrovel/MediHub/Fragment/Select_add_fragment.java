/*
 * Loads the user's saved addresses when the screen opens and again after one is added. The answer
 * is kept as raw JSON in addresses, which both the adapter and the row-click handler read by
 * position. The add form posts only once its fields pass validation, and the server's reply
 * replaces the whole list. Picking a row builds a Bundle from that address's JSON and replaces the
 * content panel with the next screen. Total, delivery charge and date are added only on the cart
 * path.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.Cart_adapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's delivery addresses and a form adding one. Choosing an address goes on to
 * Payment_fragment ("from" = "cart") or NewPrescriptionFragment ("from" = "main").
 */
public class Select_add_fragment extends Fragment {
    RecyclerView rv_address;
    TextInputEditText et_name, et_mobile, et_house, et_society, et_pincode;
    TextInputLayout lay_name, lay_mobile, lay_house, lay_society, lay_pincode;
    Button btn_add;
    /**
     * Starts empty, so the list shows no rows before the first answer. Each successful reply
     * replaces the whole array, and row positions index straight into it.
     */
    JSONArray addresses = new JSONArray();
    /**
     * Read once from the stored session when the view is created and sent with both the load and
     * the add requests.
     */
    String user_id;
    Module module;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_address, container, false);
        ((MainActivity) getActivity()).setTitle("Select Address");
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        user_id = new Session_management(getActivity()).getUserDetails().get("user_id");
        rv_address = (RecyclerView) view.findViewById(R.id.rv_address);
        et_name = (TextInputEditText) view.findViewById(R.id.et_name);
        et_mobile = (TextInputEditText) view.findViewById(R.id.et_mobile);
        et_house = (TextInputEditText) view.findViewById(R.id.et_house);
        et_society = (TextInputEditText) view.findViewById(R.id.et_society);
        et_pincode = (TextInputEditText) view.findViewById(R.id.et_pincode);
        lay_name = (TextInputLayout) view.findViewById(R.id.lay_name);
        lay_mobile = (TextInputLayout) view.findViewById(R.id.lay_mobile);
        lay_house = (TextInputLayout) view.findViewById(R.id.lay_house);
        lay_society = (TextInputLayout) view.findViewById(R.id.lay_society);
        lay_pincode = (TextInputLayout) view.findViewById(R.id.lay_pincode);
        btn_add = (Button) view.findViewById(R.id.btn_add);

        rv_address.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps are caught by a touch listener on the whole list rather than in the adapter. The
        // position indexes addresses, so it has to match what the adapter last bound.
        rv_address.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_address, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // If the chosen address lacks a key, the JSONException is only printed:
                    // nothing is navigated and the screen stays as it is.
                    chooseAddress(addresses.getJSONObject(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain stops at the first field that fails. For example, an empty mobile
                // leaves house, society and pincode unchecked until the next press.
                if (module.validateEditTextSumbmit(et_name, lay_name) && module.validateEditTextSumbmit(et_mobile, lay_mobile)
                        && module.validateEditTextSumbmit(et_house, lay_house) && module.validateEditTextSumbmit(et_society, lay_society)
                        && module.validateEditTextSumbmit(et_pincode, lay_pincode)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", user_id);
                    params.put("receiver_name", et_name.getText().toString());
                    params.put("receiver_mobile", et_mobile.getText().toString());
                    params.put("house_no", et_house.getText().toString());
                    // The key is spelled socity_name, the same key chooseAddress and the adapter
                    // read back from the address JSON.
                    params.put("socity_name", et_society.getText().toString());
                    params.put("pincode", et_pincode.getText().toString());
                    // Adding goes through the same handler as loading, so the reply's data array
                    // redraws the list.
                    requestAddresses(BaseURL.ADD_ADDRESS_URL, params);
                }
            }
        });

        // Initial load of the list, sending only the user id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        requestAddresses(BaseURL.GET_ADDRESS_URL, params);
        return view;
    }

    /**
     * Both address calls answer with the user's addresses, which fill the list.
     */
    private void requestAddresses(String url, HashMap<String, String> params) {
        // Shown before the request is queued and dismissed in both listeners, so any reply, good
        // or failed, hides it.
        loadingBar.show();
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    // The backend flags success in a "responce" boolean. On false its "error" text
                    // is shown and the current list stays.
                    if (response.getBoolean("responce")) {
                        addresses = response.getJSONArray("data");
                        // A new adapter is set instead of notifying the old one. It reads whatever
                        // the addresses field holds at bind time.
                        rv_address.setAdapter(new AddressAdapter());
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                module.showVolleyError(error);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_address_req");
    }

    /**
     * Copies the shared address fields into the Bundle, then branches on the "from" argument.
     * "main" leads to NewPrescriptionFragment; any other value, or none, leads to Payment_fragment
     * with the cart's price data. Time and date both come from one Date, so they describe the same
     * moment.
     */
    private void chooseAddress(JSONObject address) throws JSONException {
        Date now = new Date();
        Bundle bundle = new Bundle();
        Fragment fragment;
        bundle.putString("location_id", address.getString("location_id"));
        bundle.putString("name", address.getString("receiver_name"));
        bundle.putString("phone", address.getString("receiver_mobile"));
        bundle.putString("pin", address.getString("pincode"));
        bundle.putString("society", address.getString("socity_name"));
        // 12-hour clock with AM/PM: 14:05 becomes "02:05 PM".
        bundle.putString("time", new SimpleDateFormat("hh:mm a").format(now));
        if ("main".equals(getArguments().getString("from"))) {
            fragment = new NewPrescriptionFragment();
        } else {
            // The total is recomputed from the local cart rows through Cart_adapter's getTotPrice,
            // not passed in by the caller.
            String total = new Cart_adapter(new DatabaseCartHandler(getActivity()).getCartAll(), getActivity()).getTotPrice();
            String free = MainActivity.max_free_delivery_amt;
            // Delivery is free only when a threshold is set and the total reaches it. With free
            // "500", a total of "520" gives is_free true and deli_charges "0". An empty threshold
            // never waives the charge. A non-numeric total or threshold throws
            // NumberFormatException.
            boolean is_free = !free.isEmpty() && Float.parseFloat(total) >= Float.parseFloat(free);
            bundle.putString("total", total);
            bundle.putString("deli_charges", is_free ? "0" : address.getString("delivery_charge"));
            bundle.putString("house", address.getString("house_no"));
            // Calendar date in year-month-day form, taken from the same moment as the time above.
            bundle.putString("getdate", new SimpleDateFormat("yyyy-MM-dd").format(now));
            // store_id is always sent as an empty string on this path.
            bundle.putString("store_id", "");
            fragment = new Payment_fragment();
        }
        fragment.setArguments(bundle);
        // Added to the back stack, so back returns to this address list.
        getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
    }

    /**
     * Binds rows straight from the enclosing fragment's addresses field. Its count and contents
     * follow whatever array that field holds at the time.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.row_address, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                JSONObject address = addresses.getJSONObject(position);
                // Name and mobile are separated by two spaces. If a key is missing, the row's text
                // is not set, and the recycled view keeps what it showed before.
                holder.tv_name.setText(address.getString("receiver_name") + "  " + address.getString("receiver_mobile"));
                // Laid out as "house, society - pincode".
                holder.tv_address.setText(address.getString("house_no") + ", " + address.getString("socity_name") + " - " + address.getString("pincode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return addresses.length();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_address;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            }
        }
    }
}
