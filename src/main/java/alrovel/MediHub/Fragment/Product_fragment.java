/*
 * Lists products from GET_PRODUCT_URL for the arguments this fragment was given, and keeps the
 * toolbar's cart badge current. onCreateView sends whichever filter keys are present, so the same
 * screen serves both a plain category or brand list and a filtered result. loadProducts shows
 * NewProductAdapter rows or the no-product text. While the fragment is resumed, mCart updates the
 * badge on every "Grocery_cart" broadcast.
 */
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
import android.widget.TextView;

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
 * The products of the category "cat_id" or the brand "brand_id", narrowed by the "brands" and
 * "is_india" FilterFragment forwards; Filter opens FilterFragment for the same category or brand.
 */
public class Product_fragment extends Fragment {
    RecyclerView rv_product;
    TextView tv_no_product;
    Module module;
    LoadingBar loadingBar;
    DatabaseCartHandler db_cart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        db_cart = new DatabaseCartHandler(getActivity());
        // The arguments must be present: the title, the request keys and the Filter link all read
        // them.
        final Bundle args = getArguments();
        ((MainActivity) getActivity()).setTitle(args.getString("title"));
        rv_product = (RecyclerView) view.findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_no_product = (TextView) view.findViewById(R.id.tv_no_product);

        view.findViewById(R.id.tv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A category takes precedence over a brand: when "cat_id" is present, "brand_id"
                // is not passed on. The current "brands" and "is_india" are not sent to
                // FilterFragment either, only the category or brand and the title.
                if (args.containsKey("cat_id")) {
                    bundle.putString("cat_id", args.getString("cat_id"));
                } else {
                    bundle.putString("brand_id", args.getString("brand_id"));
                }
                bundle.putString("title", args.getString("title"));
                Fragment fragment = new FilterFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // Only keys present in the arguments are sent; for example, arguments holding "brand_id"
        // and "is_india" post just those two fields.
        for (String key : new String[]{"cat_id", "brand_id", "brands", "is_india"}) {
            if (args.containsKey(key)) {
                params.put(key, args.getString(key));
            }
        }
        loadProducts(params);
        return view;
    }

    /** Lists GET_PRODUCT_URL's answer to params in rv_product; tv_no_product when it is empty. */
    void loadProducts(HashMap<String, String> params) {
        // The bar is dismissed first in both callbacks, before any parsing.
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_PRODUCT_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        // The TypeToken gives Gson the element type, so it builds Product_model
                        // items rather than generic maps.
                        List<Product_model> list = new Gson().fromJson(response.getString("data"), new TypeToken<List<Product_model>>() {
                        }.getType());
                        // Visibility is set both ways, so the message shows only when the list is
                        // empty.
                        tv_no_product.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        rv_product.setAdapter(new NewProductAdapter(list, getActivity(), "all products"));
                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (Exception e) {
                    // Any exception is caught here, not only JSON ones, so a bad answer leaves the
                    // list unchanged and prints a stack trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                // Module shows the Volley error itself.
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
        // Registered in onResume and removed here, so the badge follows cart changes only while
        // this list is on screen.
        getActivity().unregisterReceiver(mCart);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
    }
}
