/*
 * Picks one of three modes from the "type" argument, or "sub" when it is absent. The mode decides
 * the title, the request URL and parameters, and what a tapped cell opens. One POST fills list
 * through Gson, and the same list backs both BrandAdapter and the click handler, so a tap's
 * position indexes the model shown. Each tap pushes the next fragment onto the back stack with the
 * tapped model's id and title.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.BrandAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.BrandModel;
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

import org.json.JSONObject;

/**
 * The drawer's "Shop By Category" ("type" "cat": the top categories) and "Shop By Brands" ("type"
 * "brand"), as a grid; a category opens its subcategories, a brand its products. With no "type"
 * (SubCategory_Fragment) it lists the children of "cat_id", each opening its products.
 */
public class Shop_Now_fragment extends Fragment {
    RecyclerView rv_shop;
    /**
     * Replaced, not added to, by a successful reply. BrandAdapter is given this same list object.
     */
    ArrayList<BrandModel> list = new ArrayList<>();
    String type;
    Module module;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_now, container, false);
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        // A missing "type" reads as "sub", the subcategory mode, whose title then comes from the
        // "title" argument.
        type = getArguments().getString("type", "sub");
        ((MainActivity) getActivity()).setTitle(type.equals("cat") ? "Shop By Category" : type.equals("brand") ? "Shop By Brands" : getArguments().getString("title"));
        rv_shop = (RecyclerView) view.findViewById(R.id.rv_shop);
        rv_shop.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_shop.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_shop, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                Fragment fragment;
                // Brands open products by brand_id. In category modes, "cat" opens
                // SubCategory_Fragment and any other mode opens Product_fragment, both keyed by
                // cat_id.
                if (type.equals("brand")) {
                    fragment = new Product_fragment();
                    bundle.putString("brand_id", list.get(position).getId());
                } else {
                    fragment = type.equals("cat") ? new SubCategory_Fragment() : new Product_fragment();
                    bundle.putString("cat_id", list.get(position).getId());
                }
                // The tapped item's title becomes the next screen's title argument.
                bundle.putString("title", list.get(position).getTitle());
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        HashMap<String, String> params = new HashMap<>();
        // Brands send no parameters. Categories send "parent": "0" for the top level, or the
        // cat_id argument to get that category's children.
        if (!type.equals("brand")) {
            params.put("parent", type.equals("cat") ? "0" : getArguments().getString("cat_id"));
        }
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, type.equals("brand") ? BaseURL.GET_BRANDS_URL : BaseURL.GET_CATEGORY_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        // Gson maps each object of the data array onto a BrandModel, matching keys
                        // to field names.
                        list = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<BrandModel>>() {
                        }.getType());
                        rv_shop.setAdapter(new BrandAdapter(list, getActivity()));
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
        // Queued without a tag, unlike the address requests.
        AppController.getInstance().addToRequestQueue(request);
        return view;
    }
}
