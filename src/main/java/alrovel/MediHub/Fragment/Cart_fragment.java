/*
 * Builds the cart screen from the rows in DatabaseCartHandler and shows their totals. onCreateView
 * fills the list, computes the first totals and wires checkout, which asks for login or moves on
 * to Select_add_fragment. While the fragment is resumed, mCart listens for the "Grocery_cart"
 * broadcast and refreshes the toolbar's cart badge.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.Cart_adapter;
import alrovel.MediHub.LoginActivity;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;

import java.text.DecimalFormat;

/**
 * The cart: the rows of DatabaseCartHandler in Cart_adapter, which updates the static views below
 * when a quantity changes or a row goes; checkout goes on to the address choice.
 */
public class Cart_fragment extends Fragment {
    /**
     * These are static, so each onCreateView overwrites them with the newest view's widgets, and
     * Cart_adapter reaches them from there.
     */
    public static TextView tvMrp, tvDiscount, tvSubTotal, tv_total, cart_total;
    public static LinearLayout linear_empty, linear_cart, lin_checkout;
    public static RecyclerView rv_cart;
    public static Button btn_checkout;
    DatabaseCartHandler db_cart;
    Session_management sessionManagement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        ((MainActivity) getActivity()).setTitle("Cart");
        db_cart = new DatabaseCartHandler(getActivity());
        sessionManagement = new Session_management(getActivity());
        tvMrp = (TextView) view.findViewById(R.id.tv_mrp);
        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        tvSubTotal = (TextView) view.findViewById(R.id.tv_sub_total);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        cart_total = (TextView) view.findViewById(R.id.cart_total);
        linear_empty = (LinearLayout) view.findViewById(R.id.linear_empty);
        linear_cart = (LinearLayout) view.findViewById(R.id.linear_cart);
        lin_checkout = (LinearLayout) view.findViewById(R.id.lin_checkout);
        rv_cart = (RecyclerView) view.findViewById(R.id.rv_cart);
        btn_checkout = (Button) view.findViewById(R.id.btn_checkout);

        // The adapter gets the rows as they are now; the totals below come from those same rows.
        Cart_adapter adapter = new Cart_adapter(db_cart.getCartAll(), getActivity());
        rv_cart.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_cart.setAdapter(adapter);

        // The totals as Cart_adapter shows them after a change.
        String currency = getResources().getString(R.string.currency);
        float tot_mrp = Float.parseFloat(adapter.getTotMRp());
        // The discount is MRP minus the selling price. For example, MRP 120 and price 95.5 give a
        // discount of 24.5, and the sub-total, total and cart_total lines all show 95.5.
        float disc_price = tot_mrp - Float.parseFloat(adapter.getTotPrice());
        // No decimals are forced: 95.50 prints as 95.5 and 80.00 as 80, rounded half-even to at
        // most two places.
        DecimalFormat formater = new DecimalFormat("######.##");
        // The MRP line shows the adapter's string as it is, without the formatter.
        tvMrp.setText(currency + " " + adapter.getTotMRp());
        tvDiscount.setText("-" + currency + formater.format(disc_price));
        tvSubTotal.setText(currency + formater.format(tot_mrp - disc_price));
        tv_total.setText(currency + formater.format(tot_mrp - disc_price));
        cart_total.setText(currency + formater.format(tot_mrp - disc_price));

        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs a logged-in session; without one, LoginActivity opens and the
                // cart stays underneath.
                if (sessionManagement.isLoggedIn()) {
                    Fragment fragment = new Select_add_fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "cart");
                    fragment.setArguments(bundle);
                    // Being on the back stack lets Back return from the address choice to this
                    // cart.
                    getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        return view;
    }

    // Cart_adapter tells of a removed row with the "Grocery_cart" broadcast: the badge follows it.
    private BroadcastReceiver mCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "type" extra is "update" change the badge, which then shows
            // the cart's current row count.
            if (intent.getStringExtra("type").contentEquals("update")) {
                ((MainActivity) getActivity()).setCartCounter("" + db_cart.getCartCount());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onResume: the receiver is registered only while the fragment is resumed,
        // so each onPause undoes one registration.
        getActivity().unregisterReceiver(mCart);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
    }
}
