/*
 * Builds the rows of a wishlist list. Each row comes from a map of product fields and shows the
 * image, name, price, struck-through MRP, discount badge and an out-of-stock overlay. From a row
 * the user can pick a variant, add the item to the cart, change its quantity, delete it, or open
 * its details. The "product_attribute" string decides the path: "[]" means a plain product keyed
 * by product id, and anything else is parsed as variants. For variants, the chosen variant lives
 * in two hidden TextViews of the holder, which the add and stepper handlers split on "@".
 * WishHolder's constructor creates the shared variant lists and the module, so binding depends on
 * a holder having been built first.
 */
package alrovel.MediHub.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Fragment.Details_Fragment;
import alrovel.MediHub.Fragment.Wishlist;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.ProductVariantModel;
import alrovel.MediHub.Model.Wish_model;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wishlist_Adapter extends RecyclerView.Adapter<Wishlist_Adapter.WishHolder> {

    private List<Wish_model> wishList;
    /**
     * Backing rows, kept by reference from the caller; the delete handler removes entries from
     * this same list object, so the caller's list shrinks too.
     */
    ArrayList<HashMap<String, String>> list;
    Activity activity;
    DatabaseCartHandler db;
    SharedPreferences preferences;
    WishlistHandler db_wish;
    Session_management sessionManagement;
    String user_id;
    String language;
    /**
     * Rebuilt each time a row's variant dialog opens, over the shared variantList.
     */
    ProductVariantAdapter productVariantAdapter;
    /**
     * Assigned in every WishHolder constructor, so it holds the instance made by the most recently
     * created holder.
     */
    alrovel.MediHub.Config.Module module;
    String Reward;
    Double price;
    Double reward;
    /**
     * Shared by all rows: it is cleared and refilled on each bind, so it only ever holds the
     * variants of the row bound last. Its instance is created in WishHolder's constructor.
     */
    ArrayList<ProductVariantModel> attributeList;
    /**
     * Shared list backing the variant dialog; the dialog's item-click handler reads the chosen
     * variant from it by the clicked index.
     */
    ArrayList<ProductVariantModel> variantList;
    /**
     * Copies of the first variant of the most recently bound variant row; they are overwritten on
     * every such bind.
     */
    String atr_id = "", atr_product_id = "", attribute_name = "",  attribute_value = "", attribute_mrp = "";
    /**
     * Set to 1 for a plain row and 2 for a variant row during bind, and overwritten by each bind.
     * The add and stepper handlers declare their own local status for the cart result.
     */
    int status = 0;
    float qty = 1;

    /**
     * Creates the cart database handler once for the adapter; each holder also creates its own,
     * and the bind code uses this adapter-level one.
     */
    public Wishlist_Adapter(ArrayList<HashMap<String, String>> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        db = new DatabaseCartHandler(activity);
    }

    @NonNull
    @Override
    public WishHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wish_rv, parent, false);

        return new WishHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WishHolder holder, int position) {

        // Each map holds one product's fields as strings, keyed by names such as "product_id",
        // "stock", "price", "mrp" and "product_attribute".
        final HashMap<String, String> map = list.get(position);
        String productImage = map.get("product_images");

        // product_images is a JSON array of file names and only its first entry is shown. If the
        // string is not an array or the array is empty, the JSONException is caught and first
        // stays null.
        String first = null;
        try {
            JSONArray array = new JSONArray(productImage);
            first = (array.get(0)).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The session is read again on every bind; user_id is what the delete handler passes with
        // the product id when removing the wishlist row.
        sessionManagement = new Session_management(activity);
        user_id = sessionManagement.getUserDetails().get("user_id");

        String stock = map.get("stock");
        // Stock arrives as a string and may be fractional; a missing or non-numeric value makes
        // parseFloat throw and stops the bind.
        float stockint = Float.parseFloat(stock);
        // Upper bound is stock + 1, cut to an int: stock "5" gives range 0..6. The value-change
        // listener then sets any value above 5 back to 5.
        holder.elegantNumberButton.setRange(0, (int) (stockint + 1));


        Glide.with(activity)
                .load(BaseURL.IMG_PRODUCT_URL + first)
                .centerCrop()
                .placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.iv_icon);

        preferences = activity.getSharedPreferences("lan", Context.MODE_PRIVATE);
        language = preferences.getString("language", "");


        holder.product_name.setText(map.get("product_name"));
        // Currency prefix comes from string resources here. The variant branch below overwrites
        // these two labels with a literal rupee sign instead.
        holder.product_price.setText(activity.getResources().getString(R.string.currency) + map.get("price"));
        holder.product_mrp.setText(activity.getResources().getString(R.string.currency) + map.get("mrp"));
        holder.tv_mfg.setText("Mfr :" + map.get("mfg"));
        // ORs the strike-through flag into the existing paint flags so the MRP shows crossed out
        // without losing other flags.
        holder.product_mrp.setPaintFlags(holder.product_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // Zero or negative stock shows the out-of-stock overlay; the add handler separately
        // refuses such items with a toast.
        if (Float.parseFloat(map.get("stock")) <= 0) {
            holder.rel_out.setVisibility(View.VISIBLE);
        } else {
            holder.rel_out.setVisibility(View.GONE);
        }

        // String.valueOf turns a missing attribute into the text "null", which is not "[]". Such a
        // row takes the variant branch, where JSON parsing fails and the list stays empty.
        String strAtr = String.valueOf(map.get("product_attribute"));

        // "[]" marks a product with no variants. Price and MRP then come straight from the map,
        // and the unit text is shown in place of the variant selector. Any other string is parsed
        // as a variant array.
        if (strAtr.equals("[]")){
            status = 1;
            String price = String.valueOf(map.get("price"));
            String mrpp = String.valueOf(map.get("mrp"));

            holder.product_price.setText(activity.getResources().getString(R.string.currency) + map.get("price"));
            holder.product_mrp.setText(activity.getResources().getString(R.string.currency) + map.get("mrp"));
            holder.txtrate.setVisibility(View.VISIBLE);
            holder.rel_variant.setVisibility(View.GONE);
            holder.txtrate.setText(map.get("unit_value") + " " + map.get("unit"));

            // Example: price "80", mrp "100" gives 20, shown as "20% OFF". A price at or above MRP
            // gives zero or a negative value, which hides the badge.
            int discuntPercentage = getDiscount(price,mrpp);
            if (discuntPercentage <=0){
                holder.discount.setVisibility(View.GONE);
            } else {
                holder.discount.setVisibility(View.VISIBLE);
                holder.discount.setText(discuntPercentage+"%\n OFF");
            }

        }else {
            holder.rel_variant.setVisibility(View.VISIBLE);
            holder.txtrate.setVisibility(View.GONE);
            status = 2;

            // Cleared first because the list is shared, so it holds only this row's variants
            // before the first one is read.
            attributeList.clear();
            try {
                JSONArray jsonArray = new JSONArray(strAtr);

                for (int i = 0; i < jsonArray.length(); i++) {

                    ProductVariantModel product = new ProductVariantModel();
                    JSONObject objectJson = jsonArray.getJSONObject(i);

                    String id = objectJson.getString("id");
                    String product_id = objectJson.getString("product_id");
                    String attribute_name = objectJson.getString("attribute_name");
                    String attribute_value = objectJson.getString("attribute_value");
                    String attribute_mrp = objectJson.getString("attribute_mrp");
                    product.setId(id);
                    product.setProduct_id(product_id);
                    product.setAttribute_value(attribute_value);
                    product.setAttribute_name(attribute_name);
                    product.setAttribute_mrp(attribute_mrp);

                    attributeList.add(product);

                }
            }catch (JSONException e ){
                e.printStackTrace();
            }
            // If no variant was parsed, get(0) throws and is caught here. The price labels and the
            // hidden id/variant fields then keep whatever text they already had.
            try {

                atr_id = attributeList.get(0).getId();
                atr_product_id =  attributeList.get(0).getProduct_id();
                attribute_name = attributeList.get(0).getAttribute_name();
                attribute_value = attributeList.get(0).getAttribute_value();
                attribute_mrp = attributeList.get(0).getAttribute_mrp();

                // attribute_value is used as the variant's selling price and attribute_mrp as its
                // MRP, both for the badge and the labels.
                int discuntPercentage = getDiscount(attribute_value,attribute_mrp);

                holder.product_price.setText("\u20B9" + attribute_value);
                holder.product_mrp.setText("\u20B9" + attribute_mrp);
                // txtId holds "variantId@position", txtVar holds "value@name@mrp"
                holder.dialog_txtId.setText(atr_id+"@0");
                holder.dialog_unit_type.setText("\u20B9"+ attribute_value+"/"+attribute_name);
                holder.dialog_txtVar.setText(attribute_value+ "@" + attribute_name + "@" + attribute_mrp);

                if (discuntPercentage <=0){
                    holder.discount.setVisibility(View.GONE);
                } else {
                    holder.discount.setVisibility(View.VISIBLE);
                    holder.discount.setText(discuntPercentage+"%\n OFF");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }


        // The cart key differs by type: the product id for plain items and the variant id for
        // variant items. This matches the cart_id that the add and stepper handlers write.
        final String id = String.valueOf(map.get("product_id"));
        if (strAtr.equals("[]")){

            // An item already in the cart shows the stepper set to its stored quantity in place of
            // the add button; otherwise the add button shows.
            if (db.isInCart(id)) {
                holder.add.setVisibility(View.GONE);
                holder.elegantNumberButton.setNumber(db.getCartItemQty(id));
                holder.elegantNumberButton.setVisibility(View.VISIBLE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
                holder.elegantNumberButton.setVisibility(View.GONE);
            }

        }else {

            // Reads back the variant id written into the hidden field just above, taking the part
            // before "@".
            String str_id = holder.dialog_txtId.getText().toString();
            String[] strSeparated = str_id.split("@");
            String id_name = strSeparated[0];

            if (db.isInCart(id_name)) {
                holder.add.setVisibility(View.GONE);
                holder.elegantNumberButton.setNumber(db.getCartItemQty(id_name));
                holder.elegantNumberButton.setVisibility(View.VISIBLE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
                holder.elegantNumberButton.setVisibility(View.GONE);
            }

        }




        // Opens a list dialog of this row's variants; picking one updates the row in place and
        // dismisses the dialog.
        holder.rel_variant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-reads the row map by the position captured at bind time.
                final HashMap<String, String> map = list.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") final View promptsView = li.inflate(R.layout.dialog_variant_list, null);

                // Refilled from the row's JSON each time the dialog opens, separately from
                // attributeList, so the dialog shows only this row's variants.
                variantList.clear();
                String orderAtr = String.valueOf(map.get("product_attribute"));
                try {
                    JSONArray jsonArray = new JSONArray(orderAtr);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        ProductVariantModel product = new ProductVariantModel();
                        JSONObject objectJson = jsonArray.getJSONObject(i);

                        String id = objectJson.getString("id");
                        String product_id = objectJson.getString("product_id");
                        String attribute_name = objectJson.getString("attribute_name");
                        String attribute_value = objectJson.getString("attribute_value");
                        String attribute_mrp = objectJson.getString("attribute_mrp");
                        product.setId(id);
                        product.setProduct_id(product_id);
                        product.setAttribute_value(attribute_value);
                        product.setAttribute_name(attribute_name);
                        product.setAttribute_mrp(attribute_mrp);

                        variantList.add(product);

                    }
                }catch (JSONException e ){
                    e.printStackTrace();
                }

                final ListView listviewnName = promptsView.findViewById(R.id.list_view_varaint);
                productVariantAdapter = new ProductVariantAdapter(activity, variantList);
                listviewnName.setAdapter(productVariantAdapter);

                builder.setView(promptsView);
                final AlertDialog ddlg = builder.create();
                ddlg.show();

                // The clicked index i is written into the hidden id field as "variantId@i". For
                // example, picking the second variant with id 17 stores "17@1".
                listviewnName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        holder.dialog_unit_type.setText("\u20B9"+ variantList.get(i).getAttribute_value()+"/"+variantList.get(i).getAttribute_name());
                        holder.dialog_txtId.setText(variantList.get(i).getId()+"@"+i);
                        holder.dialog_txtVar.setText(variantList.get(i).getAttribute_value()
                                + "@" + variantList.get(i).getAttribute_name()
                                + "@" + variantList.get(i).getAttribute_mrp());

                        holder.product_price.setText("\u20B9" + variantList.get(i).getAttribute_value());
                        holder.product_mrp.setText("\u20B9" + variantList.get(i).getAttribute_mrp());

                        String strAtrV = variantList.get(i).getAttribute_value();
                        String strAtrM = variantList.get(i).getAttribute_mrp();

                        // The badge is recomputed from the chosen variant's price and MRP with the
                        // same rule as at bind time.
                        int discuntPercentage = getDiscount(strAtrV , strAtrM);

                        if (discuntPercentage <= 0){
                            holder.discount.setVisibility(View.GONE);
                        } else {
                            holder.discount.setVisibility(View.VISIBLE);
                            holder.discount.setText(discuntPercentage+"%\n OFF");
                        }

                        String strAtr = String.valueOf(map.get("product_attribute"));
                        final String id = String.valueOf(map.get("product_id"));
                        // For a plain product this only shows the stepper when the item is in the
                        // cart. The variant branch also switches back to the add button when the
                        // chosen variant is not in the cart.
                        if (strAtr.equals("[]")){

                            if (db.isInCart(id)) {
                                holder.add.setVisibility(View.GONE);
                                holder.elegantNumberButton.setNumber(db.getCartItemQty(id));
                                holder.elegantNumberButton.setVisibility(View.VISIBLE);
                            }

                        }else {

                            // The id was just rewritten from the clicked variant, so the cart
                            // lookup now uses the newly selected variant.
                            String str_id = holder.dialog_txtId.getText().toString();
                            String[] strSeparated = str_id.split("@");
                            String id_name = strSeparated[0];

                            if (db.isInCart(id_name)) {
                                holder.add.setVisibility(View.GONE);
                                holder.elegantNumberButton.setNumber(db.getCartItemQty(id_name));
                                holder.elegantNumberButton.setVisibility(View.VISIBLE);
                            } else {
                                    holder.add.setVisibility(View.VISIBLE);
                                    holder.elegantNumberButton.setVisibility(View.GONE);
                            }

                        }


                        // Dismissed only after the row labels and cart controls have been updated.
                        ddlg.dismiss();


                    }
                });


            }
        });


        // Asks for confirmation before removing the product from the wishlist; "No" only closes
        // the dialog.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getResources().getString(R.string.wish_del))
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removes the stored wishlist entry by product id and the session's
                        // user_id through the holder's WishlistHandler.
                        holder.db_wish.removeItemFromWishtable(map.get("product_id"),user_id);
                        // Drops the row from the shared list and refreshes the whole adapter, so
                        // every visible row is bound again.
                        list.remove(position);
                        notifyDataSetChanged();
                        // When the last row is gone, the Wishlist screen's static views switch to
                        // the empty-state layout.
                        if (list.size() <= 0) {
                            Wishlist.rel_no.setVisibility(View.VISIBLE);
                            Wishlist.rv_wishlist.setVisibility(View.GONE);
                        }
                        // Sends the cart update broadcast and then asks the module to refresh the
                        // wishlist state.
                        updateintent();
                        module.updatewishintent();
                    }
                });
                AlertDialog dialog = builder.create();
                // Button colours are set in the show listener because the dialog's buttons exist
                // only once it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    }
                });
                dialog.show();
            }
        });

        // Opens the product details screen with the row's fields copied into a bundle. "mfg" and
        // "formula" are passed under the keys "product_mfg" and "product_formula".
        holder.rel_wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", map.get("cat_id"));
                bundle.putString("product_id", map.get("product_id"));
                bundle.putString("product_images", map.get("product_images"));
                bundle.putString("product_name", map.get("product_name"));
                bundle.putString("product_description", map.get("product_description"));
                bundle.putString("product_attribute", map.get("product_attribute"));
                bundle.putString("stock", map.get("stock"));
                bundle.putString("in_stock", map.get("in_stock"));
                bundle.putString("price", map.get("price"));
                bundle.putString("mrp", map.get("mrp"));
                bundle.putString("unit_value", map.get("unit_value"));
                bundle.putString("unit", map.get("unit"));
                bundle.putString("rewards", map.get("rewards"));
                bundle.putString("increment", map.get("increment"));
                bundle.putString("title", map.get("title"));
                bundle.putString("product_hindi_name", map.get("product_hindi_name"));
                bundle.putString("product_mfg", map.get("mfg"));
                bundle.putString("product_formula", map.get("formula"));

                Details_Fragment reportFragment = new Details_Fragment();
                reportFragment.setArguments(bundle);
                // Casts the row's context to AppCompatActivity and uses its framework
                // FragmentManager, so the list must be hosted in such an activity.
                FragmentManager fm = ((AppCompatActivity) view.getContext()).getFragmentManager();
                // Replaces the content panel and adds the transaction to the back stack, so Back
                // returns to the wishlist.
                fm.beginTransaction()
                        .replace(R.id.contentPanel, reportFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Out-of-stock items only show a toast; nothing is written to the cart.
                if (Float.parseFloat(map.get("stock")) <= 0) {
                    Toast.makeText(activity, "Out Of Stock", Toast.LENGTH_LONG).show();
                }else {

                    final HashMap<String, String> map = list.get(position);
                    // Hidden while the cart is written; after either branch the add button is gone
                    // and the stepper shows 1.
                    holder.add.setVisibility(View.INVISIBLE);

                    String strrAtr = String.valueOf(map.get("product_attribute"));
                    if (strrAtr.equals("[]")) {

                        // Starts from a copy of every row field and then sets the cart fields. For
                        // a plain product cart_id is the product id, the unit is "unit_value unit"
                        // and type is "p".
                        HashMap<String, String> cart = new HashMap<>(map);
                        String unit = map.get("unit_value") + " " + map.get("unit");

                        cart.put("cart_id", map.get("product_id"));
                        cart.put("product_id", map.get("product_id"));
                        cart.put("product_image", map.get("product_images"));
                        cart.put("cat_id", map.get("cat_id"));
                        cart.put("product_name", map.get("product_name"));
                        cart.put("price", map.get("price"));
                        cart.put("stock", map.get("stock"));
                        cart.put("unit_price", map.get("price"));
                        cart.put("unit", unit);
                        cart.put("mrp", map.get("mrp"));
                        cart.put("type", "p");

                        try {

                            // setCart is called with quantity 1. A true result is treated as a new
                            // cart entry, which refreshes the cart counter and sends the update
                            // broadcast. A false result only shows "Cart Updated".
                            boolean status = db.setCart(cart, 1);
                            if (status) {
                                MainActivity mainActivity = new MainActivity();
                                mainActivity.setCartCounter("" + db.getCartCount());
                                Toast.makeText(activity, "Added to Cart", Toast.LENGTH_SHORT).show();
                                int data = db.getCartCount();
                                updateintent();
                            } else if (!status) {
                                Toast.makeText(activity, "Cart Updated", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // The selected variant comes from the hidden fields. For example, txtVar
                        // "120@500 ml@150" gives price "120", name "500 ml" and MRP "150". txtId
                        // "17@0" gives variant id "17" and position 0.
                        String str_id = holder.dialog_txtId.getText().toString();
                        String str_var = holder.dialog_txtVar.getText().toString();

                        String[] strSeparated = str_var.split("@");
                        String prize = strSeparated[0];
                        String variant_name = strSeparated[1];
                        String variant_mrp = strSeparated[2];

                        String[] strSeparated1 = str_id.split("@");
                        String variant_id = strSeparated1[0];
                        String pos = strSeparated1[1];
                        int atrPosition = Integer.parseInt(pos);

                        // For a variant, cart_id is the variant id so each variant is a separate
                        // cart entry. Price and unit price are the variant price, unit is the
                        // variant name, and type is "a".
                        HashMap<String, String> cart = new HashMap<>(map);

                        cart.put("cart_id", variant_id);
                        cart.put("product_id", map.get("product_id"));
                        cart.put("product_image", map.get("product_images"));
                        cart.put("cat_id", map.get("cat_id"));
                        cart.put("product_name", map.get("product_name"));
                        cart.put("price", prize);
                        cart.put("stock", map.get("stock"));
                        cart.put("unit_price", prize);
                        cart.put("unit", variant_name);
                        cart.put("mrp", variant_mrp);
                        cart.put("type", "a");

                        try {

                            boolean status = db.setCart(cart, 1);
                            if (status) {
                                MainActivity mainActivity = new MainActivity();
                                mainActivity.setCartCounter("" + db.getCartCount());
                                Toast.makeText(activity, "Added to Cart", Toast.LENGTH_SHORT).show();
                                int data = db.getCartCount();
                                updateintent();
                            } else if (!status) {
                                Toast.makeText(activity, "Cart Updated", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }

                    }
                    holder.add.setVisibility(View.GONE);
                    holder.elegantNumberButton.setVisibility(View.VISIBLE);
                    // The stepper starts at 1, matching the quantity just written to the cart.
                    holder.elegantNumberButton.setNumber("1");

                }

            }
        });


        // This is the stock captured at bind time. Cut to a whole number, it resets the stepper
        // when a value above stock is chosen.
        final float stock_value = Float.parseFloat(stock);

        // Runs on every stepper change. Above stock it resets the value; at zero it removes the
        // cart entry; otherwise it writes the new quantity to the cart.
        holder.elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                final HashMap<String, String> map = list.get(position);

                    // Compared against the row's stock. For example, with stock "5", newValue 6
                    // sets the stepper back to 5 and shows "not Available" without changing the
                    // cart.
                    if (newValue > Float.parseFloat(map.get("stock"))) {
                        holder.elegantNumberButton.setNumber(String.valueOf((int) stock_value));
                        Toast.makeText(activity, "not Available", Toast.LENGTH_SHORT).show();
                    } else {

                        String strAtr =  String.valueOf(map.get("product_attribute"));

                        // Zero removes the item using the same key used when adding it, then swaps
                        // the stepper back to the add button.
                        if (newValue <= 0){

                            String product_id = String.valueOf(map.get("product_id"));

                            // True for variant rows, so the variant id from the hidden field is
                            // removed. For plain rows the product id is removed.
                            boolean st = checkAttributeStatus(strAtr);

                            if (!st){
                                db.removeItemFromCart(product_id);
                            } else if (st){
                                String str_id = holder.dialog_txtId.getText().toString();
                                String[] strSeparated = str_id.split("@");
                                String id_name = strSeparated[0];
                                db.removeItemFromCart(id_name);
                            }

                            holder.elegantNumberButton.setVisibility(View.GONE);
                            holder.add.setVisibility(View.VISIBLE);

                        } else {

                            // The stepper's int value is passed to setCart as a float quantity.
                            float quantity = newValue;

                            String strrAttribute = String.valueOf(map.get("product_attribute"));
                            if (strrAttribute.equals("[]")) {

                                String customerPrice = map.get("price");
                                double unitpriceMro = Double.parseDouble(customerPrice);


                                // Unlike the add handler, this cart map is built fresh and holds
                                // only the fields put below.
                                HashMap<String, String> cart = new HashMap<>();
                                String unit = map.get("unit_value") + " " + map.get("unit");

                                cart.put("cart_id", map.get("product_id"));
                                cart.put("product_id", map.get("product_id"));
                                cart.put("product_image", map.get("product_images"));
                                cart.put("cat_id", map.get("cat_id"));
                                cart.put("product_name", map.get("product_name"));
                                cart.put("price", map.get("price"));
                                cart.put("stock", map.get("stock"));
                                cart.put("unit_price", map.get("price"));
                                cart.put("unit", unit);
                                cart.put("mrp", map.get("mrp"));
                                cart.put("type", "p");

                                try {

                                    // The new quantity is written with the same key and fields as
                                    // the add handler. The toast and broadcast follow the setCart
                                    // result in the same way.
                                    boolean status = db.setCart(cart, quantity);
                                    if (status) {
                                        MainActivity mainActivity = new MainActivity();
                                        mainActivity.setCartCounter("" + db.getCartCount());
                                        Toast.makeText(activity, "Added to Cart", Toast.LENGTH_SHORT).show();
                                        int data = db.getCartCount();
                                        updateintent();
                                    } else if (!status) {
                                        Toast.makeText(activity, "Cart Updated", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                // The variant id and price are read from the hidden fields, so a
                                // quantity change applies to the variant currently selected in the
                                // row.
                                String str_id = holder.dialog_txtId.getText().toString();
                                String str_var = holder.dialog_txtVar.getText().toString();

                                String[] strSeparated = str_var.split("@");
                                String prize = strSeparated[0];
                                String variant_name = strSeparated[1];
                                String variant_mrp = strSeparated[2];

                                String[] strSeparated1 = str_id.split("@");
                                String variant_id = strSeparated1[0];
                                String pos = strSeparated1[1];
                                int atrPosition = Integer.parseInt(pos);
                                double unitpriceMro = Double.parseDouble(prize);

                                HashMap<String, String> cart = new HashMap<>();

                                cart.put("cart_id", variant_id);
                                cart.put("product_id", map.get("product_id"));
                                cart.put("product_image", map.get("product_images"));
                                cart.put("cat_id", map.get("cat_id"));
                                cart.put("product_name", map.get("product_name"));
                                cart.put("price", prize);
                                cart.put("unit_price", prize);
                                cart.put("stock", map.get("stock"));
                                cart.put("unit", variant_name);
                                cart.put("mrp", variant_mrp);
                                cart.put("type", "a");

                                try {

                                    boolean status = db.setCart(cart, quantity);
                                    if (status) {
                                        MainActivity mainActivity = new MainActivity();
                                        mainActivity.setCartCounter("" + db.getCartCount());
                                        Toast.makeText(activity, "Added to Cart", Toast.LENGTH_SHORT).show();
                                        int data = db.getCartCount();
                                        updateintent();
                                    } else if (!status) {
                                        Toast.makeText(activity, "Cart Updated", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }

                    }

            }
        });

    }

    /**
     * Gets the rounded percent off MRP as (mrp - price) / mrp * 100. For example, price "75" and
     * mrp "90" give 16.67, rounded to 17. Both strings must parse as numbers, or parseDouble
     * throws.
     */
    public int getDiscount(String prize, String strm){

        double mrp = Double.parseDouble(strm);
        return (int) Math.round(((mrp - Double.parseDouble(prize)) / mrp) * 100);
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, which the delete handler shrinks.
        return list.size();
    }

    /**
     * Broadcasts the "Grocery_cart" action with type "update" to any receiver registered for it.
     */
    private void updateintent() {
        Intent intent = new Intent("Grocery_cart");
        intent.putExtra("type", "update");
        activity.sendBroadcast(intent);
    }

    /**
     * True when the product has variants. Any string other than "[]", including "null" for a
     * missing attribute, counts as having variants.
     */
    public boolean checkAttributeStatus(String atr) {
        return !atr.equals("[]");
    }

    /**
     * Holds the row views. Its constructor also sets the adapter's module and shared variant
     * lists, which binding needs to exist.
     */
    public class WishHolder extends RecyclerView.ViewHolder {

        TextView product_name, product_price, product_mrp, unit_type, tv_mfg, discount, dialog_unit_type, txtrate;
        CardView card_wishlist;
        RelativeLayout rel_out, rel_wishlist, varient, rel_add , rel_variant;
        Button add;
        ImageView iv_icon, delete ;
        Session_management sessionManagement;
        String user_id;
        DatabaseCartHandler db;
        public WishlistHandler db_wish;
        /**
         * Hidden per-row state for the selected variant: txtId holds "variantId@index" and txtVar
         * holds "price@name@mrp". The add and stepper handlers parse these.
         */
        private TextView dialog_txtId, dialog_txtVar;

        /**
         * Quantity stepper shown in place of the add button once the item is in the cart.
         */
        ElegantNumberButton elegantNumberButton;


        public WishHolder(@NonNull View itemView) {
            super(itemView);

            product_name = itemView.findViewById(R.id.product_name);
            product_price = itemView.findViewById(R.id.product_price);
            tv_mfg = itemView.findViewById(R.id.manifacturer);
            rel_wishlist = itemView.findViewById(R.id.rel_click);
            rel_out = itemView.findViewById(R.id.rel_out);
            product_mrp = itemView.findViewById(R.id.product_mrp);
            // unit_type and dialog_unit_type are both looked up from the same view id, so they
            // refer to the same TextView.
            unit_type = itemView.findViewById(R.id.unit_type);
            add = itemView.findViewById(R.id.add_btn);
            iv_icon = itemView.findViewById(R.id.product_img);
            delete = itemView.findViewById(R.id.delete);
            varient = itemView.findViewById(R.id.varient);
            db = new DatabaseCartHandler(activity);
            rel_variant = itemView.findViewById(R.id.rel_variant);
            discount = itemView.findViewById(R.id.product_discount);
            txtrate = itemView.findViewById(R.id.txtrate);

            dialog_unit_type = itemView.findViewById(R.id.unit_type);
            dialog_txtId = itemView.findViewById(R.id.txtId);
            dialog_txtVar = itemView.findViewById(R.id.txtVar);

            elegantNumberButton = itemView.findViewById(R.id.elegantButton);
            // Used by the delete handler to remove the wishlist entry for this row.
            db_wish = new WishlistHandler(activity);
            // Overwrites the adapter's module each time a holder is created.
            module = new alrovel.MediHub.Config.Module(activity);

            // These assign the adapter's shared lists, so each new holder replaces them with empty
            // ones; binding clears and refills them anyway before use.
            attributeList = new ArrayList<>();
            variantList = new ArrayList<>();



        }
    }
}
