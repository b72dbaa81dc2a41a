/*
 * Lets the user pick product filters and then opens Product_fragment with them. Its arguments
 * carry either a category id or a brand id. A "Made In India" tab is always shown, and a "Brands"
 * tab is added only when a category id is present. Selecting the second tab posts the category id
 * to the brand-filter endpoint and lists the returned brands, where each row toggles its id in the
 * shared brandIds list. Tapping rel_filter packs the title, the category or brand id, the
 * comma-joined brand ids and the is_india flag into a bundle, then replaces contentPanel with
 * Product_fragment on the back stack.
 */
package alrovel.MediHub.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.BrandModel;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.Session_management;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for both rel_filter and rel_is_india, and onClick tells them apart
 * by view id.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
    private static String TAG = FilterFragment.class.getSimpleName();
    CheckBox chk_is_india;
    RelativeLayout rel_brand, rel_is_india;

    RecyclerView rv_filters;
    BrandFilterAdapter filterAdapter;
    RelativeLayout rel_filter;
    private Session_management sessionManagement;
    Module module;
    ArrayList<BrandModel> list;
    /**
     * Ids of the checked brands, read and changed by adapter rows and read by onClick. A row click
     * removes an id that is already present, so each id appears at most once, in the order it was
     * picked.
     */
    List<String> brandIds;
    /**
     * is_india is either "" (no filter) or "1". cat_id and brand_id start empty so the isEmpty
     * checks work when the arguments carry only one of them.
     */
    String is_india="", cat_id="", brand_id="", cat_title="";
    /**
     * Full-screen translucent progress dialog, shown while the brand request runs and dismissed on
     * both success and error.
     */
    Dialog loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);

        setHasOptionsMenu(true);
        rv_filters = (RecyclerView) view.findViewById(R.id.rv_filters);
        rel_brand = (RelativeLayout) view.findViewById(R.id.rel_brand);
        rel_is_india = (RelativeLayout) view.findViewById(R.id.rel_is_india);
        chk_is_india = (CheckBox) view.findViewById(R.id.chk_is_india);


        // Only one of cat_id or brand_id is read from the arguments, and the other keeps its ""
        // default. The title is read in either case.
        if(getArguments().containsKey("cat_id")) {

            cat_id = getArguments().getString("cat_id");
        }
        else {
            brand_id = getArguments().getString("brand_id");
        }
        cat_title= getArguments().getString("title");

        rv_filters.setNestedScrollingEnabled(false);
        module= new Module(getActivity());
        list=new ArrayList<>();
        rel_filter= (RelativeLayout) view.findViewById(R.id.rel_filter);


        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.filters));
        sessionManagement = new Session_management(getActivity());
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        brandIds = new ArrayList<String>();
        Log.e(TAG, "" + cat_id);
        tabLayout.addTab(tabLayout.newTab().setText("Made In India"));
        // With only a brand id there is a single tab, so the else branch in onTabSelected, which
        // needs cat_id, is reached only when a category id was given.
        if (!cat_id.isEmpty()) {
            tabLayout.addTab(tabLayout.newTab().setText("Brands"));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Sets the starting state to match tab 0: the India panel is visible and the brand panel
        // is hidden.
        if(rel_is_india.getVisibility()== View.GONE){
            rel_is_india.setVisibility(View.VISIBLE);
        }
        if(rel_brand.getVisibility()==View.VISIBLE){
            rel_brand.setVisibility(View.GONE);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (rel_is_india.getVisibility() == View.GONE) {
                        rel_is_india.setVisibility(View.VISIBLE);
                    }
                    if (rel_brand.getVisibility() == View.VISIBLE) {
                        rel_brand.setVisibility(View.GONE);
                    }
                } else {

                    // Each switch to the Brands tab sends a fresh request, and onTabReselected
                    // does nothing. brandIds is not cleared, so earlier picks show as checked
                    // again when the rows are bound.
                    getAllCatBrand(cat_id);

                    if (rel_is_india.getVisibility() == View.VISIBLE) {
                        rel_is_india.setVisibility(View.GONE);
                    }
                    if (rel_brand.getVisibility() == View.GONE) {
                        rel_brand.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rel_filter.setOnClickListener(this);
        rel_is_india.setOnClickListener(this);
        return view;
    }

    /**
     * Shows the loading dialog, posts cat_id and, on success, replaces list and attaches a new
     * adapter to rv_filters. A failure flag instead shows the server's error text as a toast.
     */
    public void getAllCatBrand(String cat_id){
        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id",cat_id);
        CustomVolleyJsonRequest jsonRequest = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.URL_FILTER_BRANDS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                Log.e(TAG,""+response.toString());
                try {
                    // The success flag is read from the "responce" key. "data" holds a JSON array
                    // that Gson turns into BrandModel objects, and the TypeToken supplies the
                    // list's element type, which generics would otherwise erase.
                    if (response.getBoolean("responce")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<BrandModel>>() {
                        }.getType();
                        list = gson.fromJson(response.getString("data"), listType);

                        filterAdapter=new BrandFilterAdapter(list,getActivity());
                        rv_filters.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rv_filters.setAdapter(filterAdapter);
                        filterAdapter.notifyDataSetChanged();

                    } else {
                        module.showToast(response.getString("error"));
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and the dialog has already been dismissed
                    // above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                // Transport or HTTP failures end here, and the dialog is closed before the error
                // is reported.
                module.showVolleyError(error);

            }
        });

        // Queued on the app-wide request queue. Volley delivers the callbacks on the main thread,
        // so they can touch the views directly.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rel_filter) {
            Bundle bundle = new Bundle();
            Fragment fragment = new Product_fragment();
            bundle.putString("title",cat_title);
            // An empty cat_id means the screen was opened for a brand. For example, cat_id "" and
            // brand_id "7" put brand_id=7 in the bundle.
            if (cat_id.isEmpty()) {
                bundle.putString("brand_id", brand_id);
            }  else{
                bundle.putString("cat_id", cat_id);
            }
            // The brands key is left out when nothing is checked. For example, brandIds ["3","9"]
            // puts brands="3,9".
            if (!getStringFromList(brandIds).isEmpty()) {
                bundle.putString("brands", getStringFromList(brandIds));
            }
            // The is_india key is sent only when the India row is toggled on, as "1".
            if (!is_india.isEmpty()) {
                bundle.putString("is_india", is_india);
            }

            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
        }else if( v.getId()==R.id.rel_is_india){
            // Tapping anywhere on the row flips the flag and the checkbox together: "" becomes "1"
            // and checked, and "1" becomes "" and unchecked.
            if(is_india.equals("") || is_india.isEmpty()){
                chk_is_india.setChecked(true);
                is_india="1";
            }else if(is_india.equals("1")){
                chk_is_india.setChecked(false);
                is_india="";
            }
        }
    }

    /**
     * Lists the brands with a checkbox each. The checked state lives in the fragment's brandIds,
     * not in the models.
     */
    public class BrandFilterAdapter extends RecyclerView.Adapter<BrandFilterAdapter.ViewHolder> {

        ArrayList<BrandModel> list;
        Activity activity;

        public BrandFilterAdapter(ArrayList<BrandModel> list, Activity activity) {
            this.list = list;
            this.activity=activity;
        }

        @Override
        public BrandFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row gets no layout params from the RecyclerView.
            View view = LayoutInflater.from(activity).inflate(R.layout.storelist,null);
            return new BrandFilterAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {
            final BrandModel model=list.get(position);

            holder.tv_title.setText(model.getTitle());
            // The checked state is recomputed from brandIds on every bind because recycled holders
            // reuse their CheckBox.
            holder.chk.setChecked(isInBrandList(brandIds, model.getId()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership. On removal, isInBrandList has just found the id, so
                    // getBrandIndex returns a real index, not -1.
                    if (isInBrandList(brandIds, model.getId()))
                    {
                        holder.chk.setChecked(false);
                        brandIds.remove(getBrandIndex(brandIds, model.getId().toString()));

                    } else {
                        holder.chk.setChecked(true);
                        brandIds.add(model.getId().toString());
                    }
                    for (String brand : brandIds) {
                        Log.e(TAG, "" + brand);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CheckBox chk;
            TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);

                chk = (CheckBox) itemView.findViewById(R.id.chk);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
    /**
     * Linear scan using equals. It returns false for an empty list or when no entry matches.
     */
    public boolean isInBrandList(List<String> list, String string) {
        boolean result = false;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(string))
                    return true;
            }
        }
        return result;
    }

    /**
     * Returns the index of the first entry equal to the string, or -1 when there is none.
     */
    public int getBrandIndex(List<String> list, String string) {
        int itemIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(string)) {
                itemIndex = i;
                break;
            }
        }
        return itemIndex;
    }

    // Joins the ids with commas
    public String getStringFromList(List<String> list) {
        // Builds a leading-comma string and then drops the first character. For example, ["3","9"]
        // gives ",3", then ",3,9", then "3,9". An empty list returns "".
        String str = "";
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                str = str + "," + list.get(i);
            }
            str = str.substring(1, str.length());
        }
        return str;
    }

}
