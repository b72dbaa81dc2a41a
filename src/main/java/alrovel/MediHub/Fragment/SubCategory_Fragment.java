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
 * The children of the category in "cat_id" (titled "title"), as a grid; a child opens its products.
 */
public class SubCategory_Fragment extends Fragment {
    RecyclerView rv_shop;
    ArrayList<BrandModel> list = new ArrayList<>();
    Module module;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_now, container, false);
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        ((MainActivity) getActivity()).setTitle(getArguments().getString("title"));
        rv_shop = (RecyclerView) view.findViewById(R.id.rv_shop);
        rv_shop.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_shop.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_shop, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", list.get(position).getId());
                bundle.putString("title", list.get(position).getTitle());
                Fragment fragment = new Product_fragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        HashMap<String, String> params = new HashMap<>();
        params.put("parent", getArguments().getString("cat_id"));
        loadingBar.show();
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.GET_CATEGORY_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    if (response.getBoolean("responce")) {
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
        AppController.getInstance().addToRequestQueue(request);
        return view;
    }
}
