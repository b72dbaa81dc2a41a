/*
 * Loads the signed-in user's orders from the backend once, when the screen is created, and lists
 * them. onCreate posts the user_id to the orders endpoint through a form-encoded JSON request on
 * the app-wide queue, and shows the loading bar until one of the two callbacks runs. On success
 * the returned array replaces the orders field and a new OrderAdapter is attached. The adapter
 * keeps no list of its own and reads that same field for its count and every row, so the field
 * must be assigned before the adapter is set. A false flag shows the backend's error text instead.
 */
package alrovel.MediHub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer's "My Orders": the user's orders, newest first, or a message when there are none.
 */
public class My_Order_activity extends AppCompatActivity {
    RecyclerView rv_myorder;
    TextView tv_no_order;
    /**
     * Starts as an empty array so the adapter's count is 0 before any response has arrived.
     */
    JSONArray orders = new JSONArray();
    Module module;
    LoadingBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        module = new Module(this);
        loadingBar = new LoadingBar(this);
        rv_myorder = findViewById(R.id.rv_myorder);
        tv_no_order = findViewById(R.id.tv_no_order);
        rv_myorder.setLayoutManager(new LinearLayoutManager(this));

        HashMap<String, String> params = new HashMap<>();
        // Sent as the single form field user_id, read from the stored login session.
        params.put("user_id", new Session_management(this).getUserDetails().get("user_id"));
        // Shown before the request is queued; both the success and the error listener dismiss it.
        loadingBar.show();
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_ORDERS_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    // The backend marks success with the boolean key responce; when it is false,
                    // the error text is shown and the list is left as it was.
                    if (response.getBoolean("responce")) {
                        orders = response.getJSONArray("data");
                        // Created only after orders holds the new array, because every bind reads
                        // the field directly.
                        rv_myorder.setAdapter(new OrderAdapter());
                        // The empty-state text becomes visible only when the call succeeded with
                        // zero orders; after a failure its visibility stays as the layout set it.
                        tv_no_order.setVisibility(orders.length() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type ends here and is only logged, so the screen
                    // keeps whatever it showed before.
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
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_orders_req");
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(My_Order_activity.this).inflate(R.layout.row_my_order, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The position indexes straight into orders, matching getItemCount.
                JSONObject order = orders.getJSONObject(position);
                holder.tv_order_no.setText("Order #" + order.getString("sale_id"));
                holder.tv_date.setText(order.getString("on_date"));
                // The currency string from resources is prefixed to total_amount exactly as sent,
                // with no number formatting.
                holder.tv_total.setText(getResources().getString(R.string.currency) + order.getString("total_amount"));
                // Status "0" displays as Pending; any other value is shown raw, so "2" becomes
                // "Status 2".
                holder.tv_status.setText(order.getString("status").equals("0") ? "Pending" : "Status " + order.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return orders.length();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_order_no, tv_date, tv_total, tv_status;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_total = (TextView) itemView.findViewById(R.id.tv_total);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
