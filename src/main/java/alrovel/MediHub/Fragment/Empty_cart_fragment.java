/*
 * A fixed screen for an empty cart with one button, which replaces the content panel with a new
 * Home_fragment. Because that change goes on the back stack, Back from home returns here.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;

/**
 * Shown by the toolbar's cart when the cart holds nothing: says so, and Shop Now goes home.
 */
public class Empty_cart_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_cart, container, false);
        ((MainActivity) getActivity()).setTitle("Cart");
        Button btn_shop_now = (Button) view.findViewById(R.id.btn_shop_now);
        btn_shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Home_fragment is built on each tap, so its lists are fetched again.
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, new Home_fragment()).addToBackStack(null).commit();
            }
        });
        return view;
    }
}
