/*
 * Binds product rows for a RecyclerView. Each row shows image, name, manufacturer, price,
 * struck-through MRP, discount, an out-of-stock overlay, a wishlist toggle, and either an add
 * button or a quantity stepper backed by the local cart. When a product's attribute string lists
 * variants as a JSON array, tapping the variant area opens a bottom sheet whose horizontal
 * NewVarientAdapter list lets the user pick one; the pick changes the row's price and the cart
 * key. Cart and wishlist writes go through Module and the two handlers, and the shared module and
 * image_list fields are created in MyViewHolder's constructor before any bind uses them. Tapping a
 * row opens Details_Fragment with the product's fields as arguments.
 */
package alrovel.MediHub.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Fragment.Details_Fragment;
import alrovel.MediHub.LoginActivity;
import alrovel.MediHub.Model.ProductVariantModel;
import alrovel.MediHub.Model.Product_model;
import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Adapter fields are shared by all rows, and several of them (stock, user_id, status, product_id,
 * vSelectPos) are overwritten on every bind or click, so after a call returns they hold only the
 * last row's values. The handlers therefore read what they need from the row's own model, its
 * holder or captured locals.
 */
public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.MyViewHolder> {
    /**
     * Products in display order. An item's index here is its adapter position, and the handlers
     * set in onBindViewHolder use it again at click time to fetch the model.
     */
    private List<Product_model> modelList;
    private Context context;
    View itemView;
    WishlistHandler db_wish;
    private DatabaseCartHandler db_cart;
    SharedPreferences preferences;
    String language;
    int status = 0;
    Session_management sessionManagement;
    String user_id;
    /**
     * Created in MyViewHolder's constructor, not here, so it exists before the first bind. Each
     * bind clears it and refills it with the image names of that product only.
     */
    List<String> image_list;
    /**
     * Assigned in MyViewHolder's constructor and not in the adapter's constructor. It is null
     * until the first holder is created, and every cart and wishlist call made from the bind
     * handlers runs after that point.
     */
    Module module;
    float stock = 0.0F;
    String tag;
    /**
     * Index of the variant to highlight in the bottom sheet. NewVarientAdapter reads it while it
     * binds, and the row's variant click listener and the sheet's tap listener write it.
     */
    int vSelectPos =0;
    int adpter_pos = 0;
    List<ProductVariantModel> selectedlist;
    Details_Fragment.VarientsAdapter varientsAdapter;
    String product_id;
    public static RelativeLayout rel_discount;
    ProductVariantAdapter productVariantAdapter;

    /**
     * tag picks the row layout in onCreateViewHolder and must not be null, because it is compared
     * with equalsIgnoreCase there. The two handlers are created once and shared by every row.
     */
    public NewProductAdapter(List<Product_model> modelList, Context context, String tag) {
        this.modelList = modelList;
        this.context = context;
        this.tag = tag;
        db_wish = new WishlistHandler(context);
        db_cart = new DatabaseCartHandler(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder made for one
        // position to show another. A holder's vSelectPosition therefore always belongs to the
        // same product while the list stays unchanged.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, matching the view type above.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        // A tag of "all products", in any letter case, gives the list row layout. Any other tag
        // gives the grid layout. Both layouts must contain every view id that MyViewHolder looks
        // up.
        if (tag.equalsIgnoreCase("all products")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_rv, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_grid, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A list of variants made for this bind only. The add and quantity handlers capture it.
        // The bottom sheet parses its own separate copy each time it opens.
        final ArrayList<ProductVariantModel> vlist = new ArrayList<>();
        final Product_model model = modelList.get(position);
        final String product_id = model.getProduct_id();

        // The session is read on every bind. user_id is the owner key for the wishlist lookup
        // below and for the wishlist writes.
        sessionManagement = new Session_management(context);
        HashMap<String, String> user = sessionManagement.getUserDetails();
        user_id = user.get("user_id");

        // Stock must be numeric text, and a parse failure is not caught here. A value such as
        // "12.7" becomes 12.7 here and then 12 in the stepper range below, because the cast
        // truncates.
        stock = Float.parseFloat(modelList.get(position).getStock());
        // The picker is limited to 0..stock, so the user cannot step above the known stock from
        // this row, and stepping down to 0 removes the line. With stock 0 the range becomes 0..0.
        holder.elegantNumberButton.setRange(0, (int) stock);

        // The overlay shows when either test marks the item unavailable. For example, stock "0.5"
        // with in_stock "1" still shows it, because 0.5 < 1.
        if (stock < 1 || model.getIn_stock().equals("0")) {
            holder.rel_out.setVisibility(View.VISIBLE);
        } else {
            holder.rel_out.setVisibility(View.GONE);
        }

        //Wishlist
        if (db_wish.isInWishtable(product_id, user_id)) {
            holder.wish_after.setVisibility(View.VISIBLE);
            holder.wish_before.setVisibility(View.GONE);
        } else {
            holder.wish_after.setVisibility(View.GONE);
            holder.wish_before.setVisibility(View.VISIBLE);
        }

        // The image field is parsed as a JSON array of file names, and the first name is appended
        // to the image base URL. A value that is not a JSON array, or an empty array where get(0)
        // throws, ends in the empty catch, and no image is loaded for the row.
        try {
            image_list.clear();
            JSONArray jsonArray = new JSONArray(model.getProduct_image());
            if (model.getProduct_image().equals(null)) {
                Glide.with(context).load(BaseURL.IMG_PRODUCT_URL + model.getProduct_image()).into(holder.iv_logo);
            } else {
                for (int i = 0; i <= jsonArray.length() - 1; i++) {
                    image_list.add(jsonArray.get(i).toString());
                }
                Glide.with(context).load(BaseURL.IMG_PRODUCT_URL + image_list.get(0)).into(holder.iv_logo);
            }
        } catch (Exception e) {

        }

        preferences = context.getSharedPreferences("lan", MODE_PRIVATE);
        language = preferences.getString("language", "");
        if (language.contains("english")) {
            holder.tv_title.setText(model.getProduct_name());
        } else {
            holder.tv_title.setText(model.getProduct_name());
        }

        // The strike-through flag is OR'd onto the existing paint flags, so other flags on the MRP
        // text are kept.
        holder.product_mrp.setPaintFlags(holder.product_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.tv_mfg.setText("Mfr :" + model.getManufacturer());

        holder.product_mrp.setText(context.getResources().getString(R.string.currency) + model.getMrp());
        holder.tv_price.setText(context.getResources().getString(R.string.currency) + model.getPrice());

        String product_attribute = String.valueOf(modelList.get(position).getProduct_attribute());
        // An attribute string of exactly "[]" means the product has no variants and uses its own
        // price, MRP and unit. Anything else is parsed as a JSON array of variants. The same test
        // is repeated in several places below, and in checkAttributeStatus, so all of them must
        // change together; where the attribute gives no variant (missing, or not a JSON array),
        // the cart keeps the product under its own id, as one without variants.
        if (product_attribute.equals("[]")) {
            status = 1;
            String sale_price = String.valueOf(model.getPrice());
            String product_mrp = String.valueOf(model.getMrp());
            // Price and MRP are parsed as floats, as the variant dialog does, so a decimal value
            // such as "99.50" is compared as it is.
            float mrp = Float.parseFloat(product_mrp);
            float price = Float.parseFloat(sale_price);

            holder.tv_price.setText(context.getResources().getString(R.string.currency) + model.getPrice());

            // The MRP and the discount show only when MRP is strictly above price. For example,
            // MRP 120 and price 90 give getDiscount 25 and the text "25%  OFF". Equal values hide
            // both views.
            if (mrp > price) {
                holder.product_mrp.setText(context.getResources().getString(R.string.currency) + model.getMrp());
                int discount = getDiscount(sale_price, product_mrp);
                // A positive gap can still round to 0. For example, MRP 100.4 and price 100 give
                // 0.398, which rounds to 0, so the discount label is hidden while the MRP stays
                // visible.
                if (discount <= 0) {
                    holder.tv_discount.setVisibility(View.GONE);
                } else {
                    holder.tv_discount.setVisibility(View.VISIBLE);
                    holder.tv_discount.setText(discount + "%  OFF");
                }
                holder.product_mrp.setVisibility(View.VISIBLE);
            } else {
                holder.product_mrp.setVisibility(View.GONE);
                holder.tv_discount.setVisibility(View.GONE);
            }
            // Products without variants show their own size text, such as unit_value "10" and unit
            // "ml" giving "10 ml", and hide the variant picker area.
            holder.txtrate.setVisibility(View.VISIBLE);
            holder.rel_variant.setVisibility(View.GONE);
            holder.txtrate.setText(model.getUnit_value() + " " + model.getUnit());
        } else {

            status = 2;
            holder.rel_variant.setVisibility(View.VISIBLE);

            // Each variant object must carry id, product_id, attribute_value, attribute_name and
            // attribute_mrp. A missing key throws JSONException, and the catch keeps the variants
            // parsed before the failing one.
            try {
                JSONArray jsonArray = new JSONArray(product_attribute);
                for (int j = 0; j < jsonArray.length(); j++) {
                    ProductVariantModel varientModel = new ProductVariantModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    varientModel.setId(jsonObject.getString("id"));
                    varientModel.setProduct_id(jsonObject.getString("product_id"));
                    varientModel.setAttribute_value(jsonObject.getString("attribute_value"));
                    varientModel.setAttribute_name(jsonObject.getString("attribute_name"));
                    varientModel.setAttribute_mrp(jsonObject.getString("attribute_mrp"));
                    vlist.add(varientModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The row shows its own selected variant's price and MRP, the first until another
                // is picked. An empty variant list makes get throw, and the catch leaves the price
                // fields as set above.
                String aSalePrice = vlist.get(holder.vSelectPosition).getAttribute_value();
                String aMrPPrice = vlist.get(holder.vSelectPosition).getAttribute_mrp();
                float a_mrp = Float.parseFloat(aMrPPrice);
                float a_sale = Float.parseFloat(aSalePrice);

                holder.tv_price.setText("₹" + vlist.get(holder.vSelectPosition).getAttribute_value());

                if (a_mrp > a_sale) {
                    int discount = getDiscount(aSalePrice, aMrPPrice);
                    if (discount <= 0) {
                        holder.tv_discount.setVisibility(View.GONE);
                    } else {
                        holder.tv_discount.setVisibility(View.VISIBLE);
                        holder.tv_discount.setText(discount + "%OFF");
                    }
                    holder.product_mrp.setText("₹" + vlist.get(holder.vSelectPosition).getAttribute_mrp());
                } else {
                    holder.product_mrp.setVisibility(View.GONE);
                }
                // The label reads price per variant name. For example, attribute_value "45" and
                // attribute_name "100 ml" give "₹45/100 ml".
                holder.dialog_unit_type.setText("₹" + vlist.get(holder.vSelectPosition).getAttribute_value() + "/" + vlist.get(holder.vSelectPosition).getAttribute_name());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The field is set here and read right below within the same bind. The handlers use the
        // captured local product_id instead.
        this.product_id = String.valueOf(model.getProduct_id());

        if (product_attribute.equals("[]") || vlist.isEmpty()) {
            // The stepper shows the quantity already stored in the cart for this key. The add
            // button shows only when the key is not in the cart.
            if (db_cart.isInCart(this.product_id)) {
                holder.add.setVisibility(View.GONE);
                holder.elegantNumberButton.setNumber(db_cart.getCartItemQty(this.product_id));
                holder.elegantNumberButton.setVisibility(View.VISIBLE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
                holder.elegantNumberButton.setVisibility(View.GONE);
            }
        } else {
            // Products with variants are stored in the cart under the variant id, so the button
            // state comes from this row's own selected variant (holder.vSelectPosition).
            String variant_id = vlist.get(holder.vSelectPosition).getId();
            Log.e("at_idddd",variant_id+"-- "+holder.vSelectPosition);
            if (db_cart.isInCart(variant_id)) {
                holder.add.setVisibility(View.GONE);
                holder.elegantNumberButton.setNumber(db_cart.getCartItemQty(variant_id));
                holder.elegantNumberButton.setVisibility(View.VISIBLE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
                holder.elegantNumberButton.setVisibility(View.GONE);
            }
        }


        // Opens a bottom sheet listing the product's variants. Picking one updates this row's
        // price labels and stepper and then closes the sheet.
        holder.rel_variant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet highlights this row's own selected variant, so another row's choice
                // does not carry over.
                vSelectPos = holder.vSelectPosition;

                // The sheet is built anew on every tap, with no title bar, anchored to the bottom
                // of the screen, full width and only as tall as its content.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mBottomSheetDialog.setContentView(R.layout.dialog_vairant_layout);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                mBottomSheetDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

                // The holder's dialog view references are replaced each time the sheet opens, so
                // they always point at the sheet currently shown.
                holder.dilog_tv_name = (TextView) mBottomSheetDialog.findViewById(R.id.product_name);
                holder.dilog_tv_name.setText(model.getProduct_name());
                holder.dialog_rv_varient = (RecyclerView) mBottomSheetDialog.findViewById(R.id.list_view_varaint);
                final ArrayList<ProductVariantModel> vlist = new ArrayList<>();
                // The attribute string is parsed again here, under the same "[]" rule as the bind,
                // into a list that belongs to this sheet only.
                String product_attributes = String.valueOf(model.getProduct_attribute());
                // For a product with no variants, this branch only refreshes the row's price, MRP
                // and discount and sets the unit label to unit_value/unit. The sheet's list stays
                // empty.
                if (product_attributes.equals("[]")) {
                    status = 1;
                    String sale_price = String.valueOf(model.getPrice());
                    String product_mrp = String.valueOf(model.getMrp());
                    float mrp = Float.parseFloat(product_mrp);
                    float price = Float.parseFloat(sale_price);
                    holder.tv_price.setText(context.getResources().getString(R.string.currency) + model.getPrice());
                    if (mrp > price) {
                        holder.product_mrp.setText(context.getResources().getString(R.string.currency) + model.getMrp());
                        int discount = getDiscount(sale_price, product_mrp);
                        if (discount <= 0) {
                            holder.tv_discount.setVisibility(View.GONE);
                        } else {
                            holder.tv_discount.setVisibility(View.VISIBLE);
                            holder.tv_discount.setText(discount + "%  OFF");
                        }
                        holder.product_mrp.setVisibility(View.VISIBLE);
                    } else {
                        holder.product_mrp.setVisibility(View.GONE);
                        holder.tv_discount.setVisibility(View.GONE);
                    }
                    holder.dialog_unit_type.setText("₹" + model.getUnit_value() + "/" + model.getUnit());
                } else {
                    status = 2;
                    holder.rel_variant.setVisibility(View.VISIBLE);
                    try {
                        JSONArray jsonArray = new JSONArray(product_attributes);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            ProductVariantModel varientModel = new ProductVariantModel();
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            varientModel.setId(jsonObject.getString("id"));
                            varientModel.setProduct_id(jsonObject.getString("product_id"));
                            varientModel.setAttribute_value(jsonObject.getString("attribute_value"));
                            varientModel.setAttribute_name(jsonObject.getString("attribute_name"));
                            varientModel.setAttribute_mrp(jsonObject.getString("attribute_mrp"));
                            vlist.add(varientModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                // The variant adapter highlights the row whose index equals the shared vSelectPos,
                // so it must be read after vSelectPos is set from this row above.
                NewProductAdapter.NewVarientAdapter vAdapter = new NewProductAdapter.NewVarientAdapter(context, vlist, "products");
                // The variants scroll horizontally.
                holder.dialog_rv_varient.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.dialog_rv_varient.setAdapter(vAdapter);

                // A tap on a variant makes it this row's selection: it redraws the highlight,
                // copies that variant's price, MRP and discount into the row, syncs the add button
                // and stepper with the cart, and closes the sheet.
                holder.dialog_rv_varient.addOnItemTouchListener(new RecyclerTouchListener(context, holder.dialog_rv_varient, new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped index is stored both on the holder and in the shared
                        // vSelectPos; the add and quantity handlers read the holder's own.
                        holder.vSelectPosition = position;
                        vSelectPos = position;
                        // The redraw runs after vSelectPos changes, so the sheet's highlight moves
                        // to the tapped variant before the sheet closes.
                        vAdapter.notifyDataSetChanged();
                        String aSalePrice = vlist.get(position).getAttribute_value();
                        String aMrPPrice = vlist.get(position).getAttribute_mrp();
                        // Both variant values must be numeric text. A parse failure here is not
                        // caught.
                        float a_mrp = Float.parseFloat(aMrPPrice);
                        float a_sale = Float.parseFloat(aSalePrice);

                        holder.tv_price.setText(context.getResources().getString(R.string.currency) + vlist.get(position).getAttribute_value());

                        if (a_mrp > a_sale) {
                            holder.product_mrp.setText(context.getResources().getString(R.string.currency) + vlist.get(position).getAttribute_mrp());
                            int discount = getDiscount(aSalePrice, aMrPPrice);
                            if (discount <= 0) {
                                holder.tv_discount.setVisibility(View.GONE);
                            } else {
                                holder.tv_discount.setVisibility(View.VISIBLE);
                                holder.tv_discount.setText(discount + "%  OFF");
                            }
                            holder.product_mrp.setVisibility(View.VISIBLE);
                        } else {
                            holder.product_mrp.setVisibility(View.GONE);
                            holder.tv_discount.setVisibility(View.GONE);
                        }
                        holder.dialog_unit_type.setText("₹" + vlist.get(position).getAttribute_value() + "/" + vlist.get(position).getAttribute_name());

                        // The cart is checked under the newly picked variant's id, so the stepper
                        // shows that variant's own quantity, or the add button returns if the
                        // variant is not in the cart.
                        if (db_cart.isInCart(vlist.get(position).getId())) {

                            holder.add.setVisibility(View.GONE);
                            holder.elegantNumberButton.setVisibility(View.VISIBLE);
                            holder.elegantNumberButton.setNumber(db_cart.getCartItemQty(vlist.get(position).getId()));

                        } else {

                            holder.elegantNumberButton.setVisibility(View.GONE);
                            holder.add.setVisibility(View.VISIBLE);
                        }
                        mBottomSheetDialog.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));
                mBottomSheetDialog.show();
            }
        });

        // Adds one unit of the product, or of the selected variant, to the cart and swaps the add
        // button for the stepper. Out-of-stock items only get a toast.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The model is fetched again by the position captured at bind time. This is the
                // same item the row shows, because each position has its own view type.
                Product_model model = modelList.get(position);
                float product_stock = Float.parseFloat(model.getStock());
                // This is the same availability rule as the overlay: in_stock "0" or stock below 1
                // blocks the add.
                if (model.getIn_stock().equals("0") || product_stock < 1) {
                    Toast.makeText(context, "Out Of Stock", Toast.LENGTH_SHORT).show();
                } else {
                    String product_attribute = String.valueOf(modelList.get(position).getProduct_attribute());
                    // The cart-key choice matches the bind. Without variants, or when the
                    // attribute parsed to none, the product id is both the cart key and the
                    // product id, with type "p".
                    if (product_attribute.equals("[]") || vlist.isEmpty()) {
                        // The product's price is passed both as the price and as the unit value.
                        // The starting quantity is 1.
                        module.addToCart(context, model.getProduct_id(), model.getProduct_id(), model.getProduct_image(), model.getCategory_id(), model.getProduct_name(), model.getPrice(), model.getProduct_description(), model.getRewards(), model.getPrice(), model.getUnit(), model.getIncreament(), model.getStock(), model.getIn_stock(), model.getTitle(), model.getMrp(), model.getProduct_attribute(), model.getProduct_name_hindi(), "p", model.getManufacturer(),model.getFormula(), 1);

                        // Called after each cart write in this adapter, both add and remove.
                        module.updateCartintent();
                        holder.add.setVisibility(View.GONE);
                        // The stepper is set to 1 to match the quantity just stored. Its range is
                        // still the 0..stock set during bind.
                        holder.elegantNumberButton.setNumber("1");
                        holder.elegantNumberButton.setVisibility(View.VISIBLE);
                    } else {
                        // The variant written is the one this row has selected, so a different
                        // variant of the same product becomes a separate cart line under its own
                        // id.
                        String a_price = vlist.get(holder.vSelectPosition).getAttribute_value();
                        String variantName = vlist.get(holder.vSelectPosition).getAttribute_name();
                        String a_mrptotal = vlist.get(holder.vSelectPosition).getAttribute_mrp();
                        String a_variantId = vlist.get(holder.vSelectPosition).getId();
                        // For a variant the variant id is the cart key, its price is passed both
                        // as the price and as the unit value, and its name as the unit, with type
                        // "a".
                        module.addToCart(context, a_variantId, model.getProduct_id(), model.getProduct_image(), model.getCategory_id(), model.getProduct_name(), a_price, model.getProduct_description(), model.getRewards(), a_price, variantName, model.getIncreament(), model.getStock(), model.getIn_stock(), model.getTitle(), a_mrptotal, model.getProduct_attribute(), model.getProduct_name_hindi(), "a", model.getManufacturer(),model.getFormula(), 1);
                        holder.add.setVisibility(View.GONE);

                        module.updateCartintent();
                        holder.elegantNumberButton.setNumber("1");
                        holder.elegantNumberButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });




        // Mirrors each stepper change into the cart. A value of zero removes the line, and any
        // other value rewrites it with the new quantity.
        holder.elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // String.valueOf turns a null attribute into the text "null". That text is not
                // "[]", so checkAttributeStatus reports variants; vlist is then empty, and the
                // product-id path below is taken.
                final String attribute = String.valueOf(modelList.get(position).getProduct_attribute());
                // The stepper's lower bound is 0, so reaching 0 removes the cart line and brings
                // back the add button.
                if (newValue <= 0) {
                    boolean status = checkAttributeStatus(attribute);
                    if (status == false || vlist.isEmpty()) {
                        // The captured local product_id from this bind is used here, not the
                        // adapter field that later binds overwrite.
                        db_cart.removeItemFromCart(product_id);
                    } else if (status == true) {
                        // The variant line removed is the one this row has selected.
                        String a_variantId = vlist.get(holder.vSelectPosition).getId();
                        db_cart.removeItemFromCart(a_variantId);
                    }
                    holder.elegantNumberButton.setVisibility(View.GONE);
                    holder.add.setVisibility(View.VISIBLE);
                    module.updateCartintent();
                } else {
                    Product_model model = modelList.get(position);
                    // The quantity is passed as a float, the same type as the qty argument in the
                    // add button's calls.
                    float qty = newValue;
                    String product_attribute = String.valueOf(modelList.get(position).getProduct_attribute());
                    // The warning only shows a toast; the code below still writes the new quantity
                    // to the cart. The stock compared is this row's own.
                    if (model.getIn_stock().equals("0") || newValue > Float.parseFloat(model.getStock())) {
                        Toast.makeText(context, "Out Of Stock", Toast.LENGTH_SHORT).show();
                    }

                    // The key rule matches the add button, so the stepper updates the same cart
                    // line that was added.
                    if (product_attribute.equals("[]") || vlist.isEmpty()) {
                        double prices = Double.parseDouble(model.getPrice());
                        HashMap<String, String> map = new HashMap<String, String>();
                        // This is the same call as the add button, with the new quantity in place
                        // of 1.
                        module.addToCart(context, model.getProduct_id(), model.getProduct_id(), model.getProduct_image(), model.getCategory_id(), model.getProduct_name(), model.getPrice(), model.getProduct_description(), model.getRewards(), model.getPrice(), model.getUnit(), model.getIncreament(), model.getStock(), model.getIn_stock(), model.getTitle(), model.getMrp(), model.getProduct_attribute(), model.getProduct_name_hindi(), "p", model.getManufacturer(),model.getFormula(), qty);

                        module.updateCartintent();

                    } else {
                        String a_price = vlist.get(holder.vSelectPosition).getAttribute_value();
                        String variantName = vlist.get(holder.vSelectPosition).getAttribute_name();
                        String a_mrptotal = vlist.get(holder.vSelectPosition).getAttribute_mrp();
                        String a_variantId = vlist.get(holder.vSelectPosition).getId();
                        double price = Double.parseDouble(a_price);
                        // The variant's id, price, name and MRP come from this row's selection, as
                        // in the add button.
                        module.addToCart(context, a_variantId, model.getProduct_id(), model.getProduct_image(), model.getCategory_id(), model.getProduct_name(), a_price, model.getProduct_description(), model.getRewards(), a_price, variantName, model.getIncreament(), model.getStock(), model.getIn_stock(), model.getTitle(), a_mrptotal, model.getProduct_attribute(), model.getProduct_name_hindi(), "a", model.getManufacturer(),model.getFormula(), qty);
                        module.updateCartintent();
                    }
                }
            }
        });

        // Adds the product to the wishlist under the current user and flips the heart icons. A
        // user who is not logged in is sent to LoginActivity and nothing is stored.
        holder.wish_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManagement.isLoggedIn()) {
                    Product_model model = modelList.get(position);
                    // The wishlist call passes unit_value where the cart calls pass the price. It
                    // always stores the product's own price and MRP, never a variant's.
                    module.addToWishlist(context, model.getProduct_id(), model.getProduct_image(), model.getCategory_id(), model.getProduct_name(), model.getPrice(), model.getProduct_description(), model.getRewards(), model.getUnit_value(), model.getUnit(), model.getIncreament(), model.getStock(), model.getIn_stock(), model.getTitle(), model.getMrp(), model.getProduct_attribute(), user_id, model.getProduct_name_hindi(), model.getManufacturer(),model.getFormula());
                    holder.wish_after.setVisibility(View.VISIBLE);
                    holder.wish_before.setVisibility(View.INVISIBLE);
                    module.showToast("Added to Wishlist");
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Removes the product from this user's wishlist and flips the icons back. Without a login
        // it opens LoginActivity instead.
        holder.wish_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManagement.isLoggedIn()) {
                    Product_model model = modelList.get(position);
                    db_wish.removeItemFromWishtable(model.getProduct_id(), user_id);
                    holder.wish_after.setVisibility(View.INVISIBLE);
                    holder.wish_before.setVisibility(View.VISIBLE);
                    module.showToast("Removed from Wishlist");
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }
    /**
     * Returns false only for the exact text "[]" and true for anything else. For example, "" and
     * "null" both return true, and the callers then fall back to the product id when no variants
     * were parsed.
     */
    public boolean checkAttributeStatus(String attribute){
        boolean check =false;
        if(attribute.equals("[]")){
            check =false;
        }else{
            check = true;
        }
        return check;
    }

    /**
     * Returns the rounded percentage off MRP. For example, MRP "200" and sale "150" give (50 /
     * 200) × 100 = 25. MRP "99.5" and sale "89" give 10.55, which rounds to 11. Both strings must
     * be numeric, or parseDouble throws.
     */
    public int getDiscount(String sale, String mrp) {
        double mrp_value = Double.parseDouble(mrp);
        double sale_value = Double.parseDouble(sale);
        return (int) (Math.round(((mrp_value - sale_value) / mrp_value) * 100));
    }



    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Lists a product's variants as price-per-name chips in the bottom sheet. It is a non-static
     * inner class, so it reads the outer adapter's shared vSelectPos to decide which chip to
     * highlight.
     */
    public class NewVarientAdapter extends RecyclerView.Adapter<NewVarientAdapter.CustomViewHolder> {
        Context context;
        ArrayList<ProductVariantModel> vlist;
        int row_index = 0;
        Module module;
        DatabaseCartHandler db_cart;
        public ArrayList<ProductVariantModel> select_list;
        String tag;

        /**
         * The variant list is kept by reference, as given. The tag is stored but has no effect on
         * binding.
         */
        public NewVarientAdapter(Context context, ArrayList<ProductVariantModel> vlist, String tag) {
            this.context = context;
            this.vlist = vlist;
            this.tag = tag;
        }

        @Override
        public int getItemCount() {
            return vlist.size();
        }

        @Override
        public NewVarientAdapter.CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_varients, null);
            return new NewVarientAdapter.CustomViewHolder(v);
        }

        @SuppressLint({"ResourceAsColor", "ResourceType"})
        @Override
        public void onBindViewHolder(NewVarientAdapter.CustomViewHolder holder, final int position) {

            // The variant shown at a position is vlist's element at the same index. The sheet's
            // tap listener relies on this when it maps a tapped position back to a variant.
            ProductVariantModel model = vlist.get(position);

            // The chip text has the same form as the row's unit label, for example "₹45/100 ml".
            holder.txtVariant.setText("₹" + model.getAttribute_value() + "/" + model.getAttribute_name());
            // The variant id is written into its own text view in the chip.
            holder.txtVariant_id.setText(model.getId());

            holder.txtVarient_price.setText("₹" + model.getAttribute_value());

            // The selected variant is tinted with the accent colour and every other row gets the
            // plain tint, so a reused view does not keep the tint from an earlier bind.
            if (position == vSelectPos){
                holder.rel_outline.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorAccent));
                holder.txtVariant.setTextColor(context.getResources().getColor(R.color.white));
            }
            else {
                holder.rel_outline.setBackgroundTintList(context.getResources().getColorStateList(R.color.unread));
                holder.txtVariant.setTextColor(context.getResources().getColor(R.color.dark_black));
            }
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder{
            TextView txtVariant;
            TextView txtVariant_id;
            TextView txtVarient_price;
            RelativeLayout rel_varient;
            RelativeLayout rel_outline;

            /**
             * Each new chip holder also sets up the variant adapter's select_list, module and cart
             * handler. These are fields of the variant adapter, not of the chip.
             */
            public CustomViewHolder(View itemView) {
                super(itemView);
                txtVariant = (TextView) itemView.findViewById(R.id.txtVarient);
                txtVariant_id = (TextView) itemView.findViewById(R.id.txtVariantId);
                txtVarient_price = (TextView) itemView.findViewById(R.id.txtVariantprice);
                rel_varient = (RelativeLayout) itemView.findViewById(R.id.rel_variant);
                rel_outline = (RelativeLayout) itemView.findViewById(R.id.rel_outline);
                select_list = new ArrayList<>();
                module = new Module(context);
                db_cart = new DatabaseCartHandler(context);
            }
        }
    }

    /**
     * Holds one product row's views and the index of that row's chosen variant. As a non-static
     * inner class it can read the adapter's modelList and context and set the adapter's shared
     * fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WishlistHandler db_wish;
        TextView tv_title;
        TextView tv_price;
        TextView product_mrp;
        TextView txtrate;
        public ImageView iv_logo;
        public ImageView wish_after;
        public ImageView wish_before;
        TextView tv_see_all;
        RelativeLayout rel_click;
        CardView card_product;
        public RelativeLayout rel_variant;
        TextView tv_discount;
        RelativeLayout rel_out;
        TextView dialog_unit_type;
        private TextView dialog_txtId;
        private TextView dialog_txtVar;
        TextView tv_mfg;
        CardView card_see_all;
        RelativeLayout rel_see_all;
        /**
         * The variant this row has chosen, 0 (the first) until the user picks another in the
         * sheet. The bind, the add button and the stepper all read it to choose the cart key and
         * price.
         */
        int vSelectPosition = 0;
        ElegantNumberButton elegantNumberButton;
        TextView dilog_tv_name;
        RecyclerView dialog_rv_varient;
        Button add;



        /**
         * The view ids must exist in both row layouts. tv_see_all, card_see_all and rel_see_all
         * are never looked up, so they stay null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_subcat_title);
            tv_price = (TextView) itemView.findViewById(R.id.product_prize);
            tv_mfg =  itemView.findViewById(R.id.manifacturer);
            product_mrp = (TextView) itemView.findViewById(R.id.product_mrp);
            tv_discount = (TextView) itemView.findViewById(R.id.dis);
            rel_click = (RelativeLayout) itemView.findViewById(R.id.rel_click);
            add = (Button) itemView.findViewById(R.id.btn_add);
            wish_after = (ImageView) itemView.findViewById(R.id.wish_after);
            wish_before = (ImageView) itemView.findViewById(R.id.wish_before);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_subcat_img);
            rel_variant = (RelativeLayout) itemView.findViewById(R.id.rel_variant);
            dialog_unit_type = (TextView) itemView.findViewById(R.id.unit_type);
            dialog_txtId = (TextView) itemView.findViewById(R.id.txtId);
            dialog_txtVar = (TextView) itemView.findViewById(R.id.txtVar);
            rel_out = (RelativeLayout) itemView.findViewById(R.id.rel_out);
            txtrate = (TextView) itemView.findViewById(R.id.single_varient);
            elegantNumberButton = (ElegantNumberButton) itemView.findViewById(R.id.elegantButton);
            card_product = (CardView) itemView.findViewById(R.id.card_view);
            // These assignments set the adapter's shared fields each time a holder is created, not
            // fields of this holder.
            image_list = new ArrayList<>();
            selectedlist = new ArrayList<>();
            module = new Module(context);
            // This assigns the holder's own db_wish, which hides the adapter's field of the same
            // name. db_cart on the next line is the adapter's.
            db_wish = new WishlistHandler(context);
            db_cart = new DatabaseCartHandler(context);
            // A view keeps only one click listener, and onBindViewHolder later replaces the add
            // button's with its own. So this onClick only acts on rel_click.
            rel_click.setOnClickListener(this);
            add.setOnClickListener(this);
        }

        /**
         * Opens the product details screen for the tapped row, passing the product's fields as
         * string arguments.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The current adapter position is read at click time, so the arguments come from the
            // item that occupies the row when it is tapped.
            int position = getAdapterPosition();

            if (id == R.id.rel_click) {
                Details_Fragment pro_details_fragment = new Details_Fragment();
                Bundle args = new Bundle();
                args.putString("cat_id", modelList.get(position).getCategory_id());
                args.putString("product_id", modelList.get(position).getProduct_id());
                args.putString("product_images", modelList.get(position).getProduct_image());
                args.putString("product_name", modelList.get(position).getProduct_name());
                args.putString("product_description", modelList.get(position).getProduct_description());
                args.putString("stock", modelList.get(position).getStock());
                args.putString("in_stock", modelList.get(position).getIn_stock());
                args.putString("price", modelList.get(position).getPrice());
                args.putString("mrp", modelList.get(position).getMrp());
                args.putString("unit_value", modelList.get(position).getUnit_value());
                args.putString("unit", modelList.get(position).getUnit());
                args.putString("product_attribute", modelList.get(position).getProduct_attribute());
                args.putString("rewards", modelList.get(position).getRewards());
                args.putString("increment", modelList.get(position).getIncreament());
                args.putString("title", modelList.get(position).getTitle());
                args.putString("product_name_hindi", modelList.get(position).getProduct_name_hindi());
                args.putString("product_mfg", modelList.get(position).getManufacturer());
                args.putString("product_formula", modelList.get(position).getFormula());

                // The view's context must be an AppCompatActivity. The fragment replaces the
                // contents of contentPanel through the framework fragment manager and is put on
                // the back stack, so Back returns to the list.
                pro_details_fragment.setArguments(args);
                ((AppCompatActivity) view.getContext()).getFragmentManager().beginTransaction().replace(R.id.contentPanel, pro_details_fragment).addToBackStack(null).commit();
            }
        }
    }


}
