/*
 * Reads the logged-in user's wishlist from WishlistHandler when the view is created, then either
 * binds it or shows the empty panel. While the fragment is resumed, a receiver listens for the
 * "Grocery_cart" broadcast and refreshes the activity's cart counter from the local cart count.
 * Registering in onResume and unregistering in onPause keep the two calls paired.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.Wishlist_Adapter;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logged-in user's wishlist rows (kept on the phone) with Wishlist_Adapter; rel_no when there
 * are none. Both views are static because Wishlist_Adapter swaps them when its last row is deleted.
 */
public class Wishlist extends Fragment {
    public static RelativeLayout rel_no;
    public static RecyclerView rv_wishlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        ((MainActivity) getActivity()).setTitle("My Wishlist");
        // The static fields now point at this view's widgets, replacing any left from an earlier
        // view.
        rel_no = (RelativeLayout) view.findViewById(R.id.rel_no);
        rv_wishlist = (RecyclerView) view.findViewById(R.id.rv_wishlist);
        rv_wishlist.setLayoutManager(new LinearLayoutManager(getActivity()));

        String user_id = new Session_management(getActivity()).getUserDetails().get("user_id");
        ArrayList<HashMap<String, String>> list = new WishlistHandler(getActivity()).getWishtableAll(user_id);
        // With no rows, no adapter is set; the list is hidden and rel_no is shown.
        if (list.isEmpty()) {
            rel_no.setVisibility(View.VISIBLE);
            rv_wishlist.setVisibility(View.GONE);
        } else {
            rv_wishlist.setAdapter(new Wishlist_Adapter(list, getActivity()));
        }
        return view;
    }

    // Wishlist_Adapter tells of a line added to the cart with the "Grocery_cart" broadcast: the
    // badge follows it.
    private BroadcastReceiver mCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((MainActivity) getActivity()).setCartCounter("" + new DatabaseCartHandler(getActivity()).getCartCount());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mCart);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed, so broadcasts sent while it is paused do
        // not reach this receiver.
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
    }
}
