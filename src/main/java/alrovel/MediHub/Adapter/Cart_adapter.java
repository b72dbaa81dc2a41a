/*
 * Shows each cart entry from a list of string maps as a row where the user can change the quantity
 * with a spinner, remove the entry, or open its detail screen. Quantity changes and removals go
 * through DatabaseCartHandler. After each one, totals are recomputed by getTotMRp and getTotPrice
 * from every stored cart row and written into static views held by Cart_fragment. The row maps are
 * edited in place: a saved quantity goes back into the map's "qty" key, and a removed entry is
 * dropped from the shared list. Removal also sends a "Grocery_cart" broadcast.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Fragment.Cart_fragment;
import alrovel.MediHub.Fragment.Details_Fragment;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Cart_adapter extends RecyclerView.Adapter<Cart_adapter.ProductHolder> {

    /**
     * One map of string fields per cart entry, held by reference, so removing a row here also
     * removes it from the caller's list.
     */
    ArrayList<HashMap<String, String>> list;
    Activity activity;
    int lastpostion;
    /**
     * Cart store used to read stock and unit price, save quantities, remove entries and sum
     * totals.
     */
    DatabaseCartHandler db_cart;
    float price, reward;
    String Reward;
    String language;
    /**
     * Created when a ProductHolder is built; each bind fills a list of its own instead.
     */
    ArrayList<String> qtyList;
    Session_management session_management;
    String user_id = "";
    int qty = 0;
    /**
     * Reset on every bind to the saved quantity's index in that row's labels, so it holds the
     * value for whichever row was bound last.
     */
    int spiner_prev_pos = 0;
    SharedPreferences preferences;

    /**
     * Keeps the list and activity by reference and opens the cart handler on the activity context.
     */
    public Cart_adapter(ArrayList<HashMap<String, String>> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        db_cart = new DatabaseCartHandler(activity);
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, final int position) {
        final HashMap<String, String> map = list.get(position);
        String image = map.get("product_image");

        JSONArray jsonArray = null;
        String product_image = null;
        // product_image holds a JSON array and its first entry is appended to the image base URL.
        // If the text does not parse as an array, product_image stays null and the error is only
        // printed.
        try {
            jsonArray = new JSONArray(image);
            product_image = jsonArray.get(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This row's own labels "1" through stock. A stock of 0 or less adds nothing.
        final ArrayList<String> qtyList = new ArrayList<>();
        // stock must be an integer string; a missing or non-numeric value makes parseInt throw
        // here.
        int s = Integer.parseInt(map.get("stock"));
        for (int i = 1; i <= s; i++) {
            qtyList.add("" + i);
        }
        // Spinner position p shows the label for quantity p + 1, so a quantity's position is one
        // less than its value.
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, qtyList);

        holder.tv_contetiy.setAdapter(arrayAdapter);

        Glide.with(activity)
                .load(BaseURL.IMG_PRODUCT_URL + product_image)
                .centerCrop()
                .placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.iv_logo);


        // The language setting is read again on each bind from the "lan" preferences, with "" as
        // the default.
        preferences = activity.getSharedPreferences("lan", Context.MODE_PRIVATE);
        language = preferences.getString("language", "");

        holder.tv_title.setText(map.get("product_name"));
        holder.tv_mfg.setText("Mfr: " + " " + map.get("mfg"));
        holder.tv_price.setText(activity.getResources().getString(R.string.currency) + map.get("unit_price"));
        holder.tv_mrp.setText(activity.getResources().getString(R.string.currency) + "" + map.get("mrp"));

        // indexOf looks for a label equal to the saved qty string. With stock 5 and qty "3" it
        // gives 2; a qty outside 1..stock, such as "0", gives -1.
        spiner_prev_pos = qtyList.indexOf(map.get("qty"));
        holder.tv_contetiy.setSelection(qtyList.indexOf(map.get("qty")));
        Integer.parseInt(db_cart.getInCartItemQty(map.get("cart_id")));
        price = Float.parseFloat(map.get("unit_price"));
        // The MRP is drawn struck through beside the selling price.
        holder.tv_mrp.setPaintFlags(holder.tv_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // setSelection above also fires this listener when the row is laid out, with the saved
        // quantity; that selection is skipped, so only the user's pick of another value is saved.
        holder.tv_contetiy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spinnerPos, long id) {
                if (spinnerPos == qtyList.indexOf(map.get("qty"))) {
                    return;
                }

                int cart_id = Integer.parseInt(map.get("cart_id"));
                Log.e("qtylist", "" + spinnerPos + qtyList.size());
                // The value is the one picked in the spinner that was changed.
                int spinnerVal = Integer.parseInt(parent.getItemAtPosition(spinnerPos).toString());
                // Stock and unit price come from the stored row for this cart_id, not from the
                // map. The first returned row is used, and an empty result makes get(0) throw.
                ArrayList<HashMap<String, String>> cartRows = db_cart.getCartProduct(cart_id);
                float stock = Float.parseFloat(cartRows.get(0).get("stock"));

                // Picking a quantity above the stored stock is refused. For example, with stock 5,
                // choosing "5" is saved, and only a value above 5 shows "Not Available".
                if (spinnerVal > stock) {
                    Toast.makeText(activity, "Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The line total is unit_price times the chosen quantity. For example, 10 x 3
                    // gives "30.0".
                    float mul = Float.parseFloat(cartRows.get(0).get("unit_price")) * spinnerVal;
                    String productPrice = String.valueOf(mul);

                    // The row to save copies the map's fields, replaces price with the new line
                    // total, and passes the quantity separately as spinnerVal.
                    HashMap<String, String> temp = new HashMap<>();
                    temp.put("cart_id", map.get("cart_id"));
                    temp.put("product_id", map.get("product_id"));
                    temp.put("product_image", map.get("product_image"));
                    temp.put("cat_id", map.get("cat_id"));
                    temp.put("product_name", map.get("product_name"));
                    temp.put("price", productPrice);
                    temp.put("mrp", map.get("mrp"));
                    temp.put("unit_price", map.get("unit_price"));
                    temp.put("unit", map.get("unit"));

                    // A true return from setCart shows "Qty Not Updated" and changes nothing else.
                    // A false return shows "Qty Updated", writes the quantity into the map and
                    // refreshes the totals.
                    boolean result = db_cart.setCart(temp, spinnerVal);
                    if (result == true) {
                        Toast.makeText(activity, "Qty Not Updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Qty Updated", Toast.LENGTH_SHORT).show();
                        // With the new qty stored in the map, the skip check at the top treats
                        // this value as the current one on later callbacks.
                        map.put("qty", String.valueOf(spinnerVal));
                        Cart_fragment.tvMrp.setText(activity.getResources().getString(R.string.currency) + " " + getTotMRp());

                        String mrp = getTotMRp();
                        String price = getTotPrice();

                        // Totals cover every stored cart row, not only this list. For example, an
                        // MRP total of 120 and a price total of 100 give a discount of 20 and a
                        // subtotal of 120 - 20 = 100.
                        float tot_mrp = Float.parseFloat(mrp);
                        float tot_price = Float.parseFloat(price);
                        float disc_price = tot_mrp - tot_price;

                        // The pattern prints at most two decimals and drops trailing zeros, so
                        // 20.0 prints as "20" and 20.5 as "20.5".
                        DecimalFormat formater = new DecimalFormat("######.##");

                        Cart_fragment.tvDiscount.setText("-" + activity.getResources().getString(R.string.currency) + formater.format(disc_price));
                        // tot_mrp - disc_price equals the price total up to float rounding, and
                        // that one value fills the subtotal, total and cart total.
                        Cart_fragment.tvSubTotal.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));
                        Cart_fragment.tv_total.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));
                        Cart_fragment.cart_total.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = String.valueOf(map.get("type"));
                // Type "p" entries are removed from the store by product_id and type "a" entries
                // by cart_id. Any other type, including a missing one that String.valueOf turns
                // into "null", removes nothing from the store but still drops the row from the
                // list.
                if (type.equals("p")) {
                    db_cart.removeItemFromCart(map.get("product_id"));
                } else if (type.equals("a")) {
                    db_cart.removeItemFromCart(map.get("cart_id"));
                }

                // position is the value captured when the row was bound. notifyDataSetChanged
                // rebinds the visible rows, so their listeners capture current positions.
                list.remove(position);
                notifyDataSetChanged();
                updateintent();
                Cart_fragment.tvMrp.setText(activity.getResources().getString(R.string.currency) + " " + getTotMRp());

                db_cart.getCartCount();
                String mrp = getTotMRp();
                String price = getTotPrice();

                float tot_mrp = Float.parseFloat(mrp);
                float tot_price = Float.parseFloat(price);
                float disc_price = tot_mrp - tot_price;

                DecimalFormat formater = new DecimalFormat("######.##");

                Cart_fragment.tvDiscount.setText("-" + activity.getResources().getString(R.string.currency) + formater.format(disc_price));
                Cart_fragment.tvSubTotal.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));
                Cart_fragment.cart_total.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));
                Cart_fragment.tv_total.setText(activity.getResources().getString(R.string.currency) + formater.format(tot_mrp - disc_price));
                // Once the last row is gone, the empty view replaces the list, the summary and
                // both checkout controls, and the total is reset to 0.
                if (list.size() <= 0) {
                    Cart_fragment.linear_empty.setVisibility(View.VISIBLE);
                    Cart_fragment.rv_cart.setVisibility(View.GONE);
                    Cart_fragment.linear_cart.setVisibility(View.GONE);
                    Cart_fragment.btn_checkout.setVisibility(View.GONE);
                    Cart_fragment.lin_checkout.setVisibility(View.GONE);
                    Cart_fragment.tv_total.setText(activity.getResources().getString(R.string.currency) + "0");
                }
            }
        });
        // Opens the product detail screen, passing the row's fields in a Bundle; the map's
        // unit_price is sent under "price".
        holder.rel_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Details_Fragment fragment = new Details_Fragment();
                // The row's context must be an AppCompatActivity or this cast throws. The local
                // name hides the adapter's activity field inside this method.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", map.get("cat_id"));
                bundle.putString("product_id", map.get("product_id"));
                bundle.putString("product_images", map.get("product_image"));
                bundle.putString("product_name", map.get("product_name"));
                bundle.putString("product_description", map.get("product_description"));
                bundle.putString("product_attribute", map.get("product_attribute"));
                bundle.putString("stock", map.get("stock"));
                bundle.putString("in_stock", map.get("in_stock"));
                bundle.putString("price", map.get("unit_price"));
                bundle.putString("mrp", map.get("mrp"));
                bundle.putString("unit_value", map.get("unit_value"));
                bundle.putString("unit", map.get("unit"));
                bundle.putString("rewards", map.get("rewards"));
                bundle.putString("increment", map.get("increment"));
                bundle.putString("title", map.get("title"));
                bundle.putString("product_hindi_name", map.get("product_hindi_name"));
                bundle.putString("product_mfg", map.get("mfg"));
                bundle.putString("product_formula", map.get("formula"));
                fragment.setArguments(bundle);
                // Replaces the content panel through the platform fragment manager and adds the
                // change to the back stack, so Back returns to the cart.
                activity.getFragmentManager().beginTransaction()
                        .replace(R.id.contentPanel, fragment).addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The constructor also resets the adapter-wide session, user_id and qtyList.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_qty, tv_total, tv_price, tv_mrp, tv_unit, tv_unit_value, tv_mfg;
        public TextView tv_subcat_weight;
        public ImageView iv_logo;
        public TextView tv_remove;
        RelativeLayout rel_cart;
        /**
         * Quantity spinner; its labels are given anew on each bind from that row's stock.
         */
        Spinner tv_contetiy;


        public ProductHolder(View itemView) {
            super(itemView);


            tv_title = (TextView) itemView.findViewById(R.id.tv_subcat_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_subcat_price);
            tv_mrp = (TextView) itemView.findViewById(R.id.tv_subcat_mrp);
            tv_total = (TextView) itemView.findViewById(R.id.tv_subcat_total);
            tv_mfg = (TextView) itemView.findViewById(R.id.manifacturer);
            tv_contetiy = (Spinner) itemView.findViewById(R.id.tv_subcat_contetiy);
            tv_subcat_weight = (TextView) itemView.findViewById(R.id.tv_subcat_weight);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_subcat_img);
            tv_remove = (TextView) itemView.findViewById(R.id.iv_subcat_remove);
            session_management = new Session_management(activity);
            user_id = session_management.getUserDetails().get("user_id");
            qtyList = new ArrayList<>();
            rel_cart = (RelativeLayout) itemView.findViewById(R.id.rel_cart);
        }
    }

    /**
     * Sends an implicit broadcast with action "Grocery_cart" and extra type "update" for any
     * registered receiver.
     */
    private void updateintent() {
        Intent intent = new Intent("Grocery_cart");
        intent.putExtra("type", "update");
        activity.sendBroadcast(intent);
    }

    /**
     * Sums qty × mrp over every stored cart row. For example, rows (2, 50) and (1, 20) give
     * "120.0". A zero sum or an empty cart returns "0", and a missing or non-numeric qty or mrp
     * makes parseFloat throw.
     */
    public String getTotMRp() {
        float tot_mrp = 0;
        ArrayList<HashMap<String, String>> listCart = db_cart.getCartAll();
        for (int i = 0; i < listCart.size(); i++) {
            HashMap<String, String> item = listCart.get(i);

            float qty = Float.parseFloat(item.get("qty"));
            float price = Float.parseFloat(item.get("mrp"));
            tot_mrp = tot_mrp + (qty * price);
        }
        if (tot_mrp != 0) {

            return String.valueOf(tot_mrp);
        } else {

            return "0";
        }
    }

    /**
     * Same loop as getTotMRp but with unit_price. For example, rows (2, 40) and (1, 20) give
     * "100.0", and a zero sum returns "0".
     */
    public String getTotPrice() {
        float price = 0;
        ArrayList<HashMap<String, String>> listCart = db_cart.getCartAll();
        for (int i = 0; i < listCart.size(); i++) {

            HashMap<String, String> item = listCart.get(i);

            float qty = Float.parseFloat(item.get("qty"));
            float uni_price = Float.parseFloat(item.get("unit_price"));
            price = price + (qty * uni_price);
        }
        if (price != 0) {

            return String.valueOf(price);
        } else {

            return "0";
        }
    }
}
