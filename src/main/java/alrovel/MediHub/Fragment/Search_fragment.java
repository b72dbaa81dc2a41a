package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.NewProductAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.Product_model;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.LoadingBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Opened by MainActivity's search bar, which hides meanwhile: lists the products whose names hold
 * the query, and shows the search bar again when it leaves.
 */
public class Search_fragment extends Fragment {
    EditText et_search;
    RecyclerView rv_search;
    Module module;
    LoadingBar loadingBar;
    DatabaseCartHandler db_cart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        db_cart = new DatabaseCartHandler(getActivity());
        ((MainActivity) getActivity()).setTitle("Search");
        et_search = (EditText) view.findViewById(R.id.et_search);
        rv_search = (RecyclerView) view.findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = et_search.getText().toString().trim();
                if (query.isEmpty()) {
                    module.showToast("Enter a product name to search");
                } else {
                    search(query);
                }
            }
        });
        return view;
    }

    void search(String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search", query);
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_PRODUCT_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        List<Product_model> list = new Gson().fromJson(response.getString("data"), new TypeToken<List<Product_model>>() {
                        }.getType());
                        rv_search.setAdapter(new NewProductAdapter(list, getActivity(), "all products"));
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (Exception e) {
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
        AppController.getInstance().addToRequestQueue(request);
    }

    // Puts the cart's row count in MainActivity's badge whenever an adapter adds to the cart.
    private BroadcastReceiver mCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((MainActivity) getActivity()).setCartCounter("" + db_cart.getCartCount());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mCart);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).setSearch(true);
    }
}
