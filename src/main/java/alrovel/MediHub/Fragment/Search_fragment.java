/*
 * Reuses Product_fragment's list fields and its loadProducts call, but inflates its own layout and
 * fills those fields itself. This override does not call super.onCreateView, so the parent's own
 * view setup never runs for this screen. Each press of the search button sends the trimmed query
 * as the single "search" parameter.
 */
package alrovel.MediHub.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.LoadingBar;

import java.util.HashMap;

/**
 * Opened by MainActivity's search bar, which hides meanwhile: lists the products whose names hold
 * the query (Product_fragment's list), and shows the search bar again when it leaves.
 */
public class Search_fragment extends Product_fragment {
    EditText et_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // These inherited fields are set here because the parent's view creation is skipped. Each
        // one must be in place before the first button press reaches loadProducts.
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        db_cart = new DatabaseCartHandler(getActivity());
        ((MainActivity) getActivity()).setTitle("Search");
        et_search = (EditText) view.findViewById(R.id.et_search);
        rv_product = (RecyclerView) view.findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_no_product = (TextView) view.findViewById(R.id.tv_no_product);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a query of only spaces count as empty: "   " becomes "" and shows
                // the toast instead of sending a request.
                String query = et_search.getText().toString().trim();
                if (query.isEmpty()) {
                    module.showToast("Enter a product name to search");
                } else {
                    // A fresh map is built on each press, so a search sends only the current
                    // query.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("search", query);
                    loadProducts(params);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs whenever the view goes, by back press or by replacement, so the activity's search
        // bar comes back in either case.
        super.onDestroyView();
        ((MainActivity) getActivity()).setSearch(true);
    }
}
