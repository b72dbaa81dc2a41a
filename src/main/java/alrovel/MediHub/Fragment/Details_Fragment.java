/*
 * Shows a product detail screen built from the fragment arguments. onCreateView fills the text,
 * stock banner, wishlist icons and variant strip, and wires the quantity, wishlist and add-to-cart
 * controls. onStart then restores the quantity from the local cart for the product or the selected
 * variant, requests related products in the same category, and loads either one image or an image
 * slider. Shared fields tie these steps together. selected_v_pos is set by variant taps and read
 * by add-to-cart, onStart and the adapter's binding, and product_id may be replaced by the first
 * variant's product_id during onCreateView. Cart and wishlist broadcasts received between onResume
 * and onPause refresh the cart counter on the host MainActivity.
 */
package alrovel.MediHub.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.NewProductAdapter;
import alrovel.MediHub.Adapter.ProductVariantAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.CustomSlider;
import alrovel.MediHub.LoginActivity;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.ProductVariantModel;
import alrovel.MediHub.Model.Product_model;
import alrovel.MediHub.R;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product from the fragment arguments. A product is "simple" when its product_attribute
 * string is exactly "[]", and "variant" otherwise. That split decides which price is shown, which
 * id keys the cart, and what onStart restores. onStart and Add treat a product whose attribute
 * gives no variant (missing, or not a JSON array) as simple.
 */
public class Details_Fragment extends Fragment {

    /**
     * Tag used only by the limit-setting request's logs.
     */
    private static String TAG = Details_Fragment.class.getSimpleName();
    private TextView txtName, txtPrice, txtrate, txtMrp,tv_formula,tv_mfg;
    ReadMoreTextView txtDesc;
    /**
     * Static views are shared by every instance of this fragment, and each onCreateView reassigns
     * them to the newest layout.
     */
    public static ImageView product_img, img2;
    String product_id, cat_id, product_images;
    SliderLayout img_slider;
    public static ArrayList<String> image_list;
    Session_management sessionManagement;
    /**
     * Raw strings taken from the fragment arguments. mrp, price and stock must parse as numbers,
     * because onCreateView converts them before most views are filled.
     */
    String user_id, details_product_price, details_product_desc, details_stock, details_product_inStock
            , details_product_increament, details_product_name, details_product_rewards, details_product_mrp
            , details_product_unit_value, details_product_unit, details_product_attribute, details_product_title, details_product_name_hindi,
            details_product_color,details_mfg,details_formula;
    Button btn_add, btn_buy_now, btn_add_to_cart;
    DatabaseCartHandler db_cart;
    WishlistHandler db_wish;
    alrovel.MediHub.Config.Module module;
    /**
     * Values of the first variant, filled only for variant products. In that branch the first
     * variant's product_id also overwrites the product_id field.
     */
    String atr_id = "", atr_product_id = "", attribute_name = "", attribute_value = "", attribute_mrp = "";
    ImageView wish_before, wish_after, img_plus, img_minus;
    RelativeLayout lin_img, rel_out, rel_variant;
    /**
     * Not read. The selected variant index is selected_v_pos below; it starts at 0, which matches
     * the first variant shown by default in onCreateView.
     */
    int list_position = -1;
    TextView txtPer;
    private TextView tv_qty, txtTotal;
    double tot = 0;
    /**
     * Index into variantList of the chosen variant. The variant tap handler sets it, and Add,
     * onStart and VarientsAdapter's binding read it, so it must stay within variantList's size.
     */
    int selected_v_pos = 0;
    private NewProductAdapter adapter_product;
    /**
     * Filled from product_attribute in onCreateView. It stays empty for simple products or when
     * the attribute does not parse, and onStart and Add then take the simple path.
     */
    ArrayList<ProductVariantModel> variantList;
    List<Product_model> product_modelList = new ArrayList<>();
    Dialog loadingBar;
    VarientsAdapter varientsAdapter;
    ProductVariantAdapter productVariantAdapter;
    RecyclerView recyclerView;
    /**
     * Set to 1 for a simple product and 2 for a variant product in onCreateView.
     */
    int status = 0;
    Session_management session_management;
    private TextView txtBack;
    private RecyclerView rv_cat, rv_varient;
    Context context;
    String mVerificationId;
    // FirebaseAuth instance
    private FirebaseAuth mAuth;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.detals_fragmnet, container, false);
        sessionManagement = new Session_management(getActivity());
        HashMap<String, String> user = sessionManagement.getUserDetails();
        user_id = user.get("user_id");
        sessionManagement.cleardatetime();
        // Full-screen translucent spinner that a touch outside cannot dismiss.
        // makeRelatedProductRequest shows it, and its callbacks dismiss it.
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);
        rv_varient = view.findViewById(R.id.rv_varient);
        rv_cat = (RecyclerView) view.findViewById(R.id.top_selling_recycler);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(horizontalLayoutManagaer);
        rv_cat.setNestedScrollingEnabled(false);
        module = new alrovel.MediHub.Config.Module(getActivity());
        db_cart = new DatabaseCartHandler(getActivity());
        db_wish = new WishlistHandler(getActivity());
        // getArguments must return a bundle carrying the keys read below. The strings for mrp,
        // price and stock are parsed to floats a few lines down.
        Bundle bundle = getArguments();
        variantList = new ArrayList<>();
        cat_id = bundle.getString("cat_id");
        product_id = bundle.getString("product_id");
        product_images = bundle.getString("product_images");
        details_product_name = bundle.getString("product_name");
        details_product_desc = bundle.getString("product_description");
        details_mfg = bundle.getString("product_mfg");
        details_formula = bundle.getString("product_formula");
        details_product_inStock = bundle.getString("in_stock");
        details_stock = bundle.getString("stock");
        details_product_attribute = bundle.getString("product_attribute");
        details_product_name_hindi = bundle.getString("product_name_hindi");
        Log.e("product_name_hindiwssss",""+details_product_name_hindi);
        details_product_price = bundle.getString("price");
        details_product_mrp = bundle.getString("mrp");
        details_product_unit_value = bundle.getString("unit_value");
        details_product_unit = bundle.getString("unit");
        details_product_rewards = bundle.getString("rewards");
        details_product_increament = bundle.getString("increment");
        details_product_title = bundle.getString("title");

        ((MainActivity) getActivity()).setTitle(details_product_name);

        btn_add = (Button) view.findViewById(R.id.btn_add);
        btn_add_to_cart = (Button) view.findViewById(R.id.btn_f_Add_to_cart);

        // The second add button is hidden, so btn_add is the control that puts the item in the
        // cart.
        btn_add_to_cart.setVisibility(View.GONE);
        txtPer = (TextView) view.findViewById(R.id.details_product_per);
        tv_formula = (TextView) view.findViewById(R.id.details_product_formula);
        tv_mfg=(TextView)view.findViewById(R.id.details_product_mfg);
        rel_variant = (RelativeLayout) view.findViewById(R.id.rel_variant);

        product_img = (ImageView) view.findViewById(R.id.img_product);
        wish_before = (ImageView) view.findViewById(R.id.wish_before);
        wish_after = (ImageView) view.findViewById(R.id.wish_after);
        rel_out = (RelativeLayout) view.findViewById(R.id.rel_out);
        lin_img = (RelativeLayout) view.findViewById(R.id.relative_layout_img);
        img_slider = (SliderLayout) view.findViewById(R.id.img_slider);
        image_list = new ArrayList<String>();


        txtName = (TextView) view.findViewById(R.id.details_product_name);
        txtDesc = (ReadMoreTextView) view.findViewById(R.id.details_product_description);
        txtPrice = (TextView) view.findViewById(R.id.details_product_price);
        txtMrp = (TextView) view.findViewById(R.id.details_product_mrp);
        // Adds a strike-through to the MRP while keeping the view's other paint flags.
        txtMrp.setPaintFlags(txtMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtrate = (TextView) view.findViewById(R.id.product_rate);
        txtTotal = (TextView) view.findViewById(R.id.product_total);
        tv_qty = (TextView) view.findViewById(R.id.tv_subcat_contetiy);
        img_minus = (ImageView) view.findViewById(R.id.iv_subcat_minus);
        img_plus = (ImageView) view.findViewById(R.id.iv_subcat_plus);

        txtDesc.setText(details_product_desc);
        tv_mfg.setText("Mfr:  "+details_mfg);
        tv_formula.setText(details_formula);

        // Product-level discount, used only by the simple branch. For example, mrp 200 and price
        // 150 give (200-150)/200 = 0.25, which rounds to 25 and displays as "25% off".
        float mrp = Float.parseFloat(details_product_mrp);
        float price = Float.parseFloat(details_product_price);
        float discount = (mrp - price) / mrp;
        int value = Math.round(discount * 100);
        txtName.setText(details_product_name);
        // availablestock is captured by the plus and Add listeners. The product counts as out of
        // stock when the value is below 1 (for example "0.5") or when in_stock is "0".
        float availablestock = Float.parseFloat(details_stock);
        if (availablestock < 1 || details_product_inStock.equals("0")) {
            rel_out.setVisibility(View.VISIBLE);
        } else {
            rel_out.setVisibility(View.GONE);
        }
        // This check uses product_id as passed in the arguments. The wishlist listeners below read
        // the field at click time, after the variant branch may have replaced it.
        if (db_wish.isInWishtable(product_id, user_id)) {
            wish_after.setVisibility(View.VISIBLE);
            wish_before.setVisibility(View.GONE);
        } else {
            wish_after.setVisibility(View.GONE);
            wish_before.setVisibility(View.VISIBLE);
        }

        // String.valueOf turns a missing attribute into "null". That is not "[]", so it takes the
        // variant branch, where the JSON parse fails and the exception is caught.
        String attribute_stataus = String.valueOf(details_product_attribute);
        if (attribute_stataus.equals("[]")) {
            // A zero or negative percentage, for example when price equals mrp, hides the label.
            if (value <= 0) {
                txtPer.setVisibility(View.GONE);
            } else {
                txtPer.setVisibility(View.VISIBLE);
                txtPer.setText(String.valueOf(value) + "% off");
            }
            status = 1;

            txtPrice.setText("\u20B9" + details_product_price);
            txtMrp.setText("\u20B9" + details_product_mrp);
            txtrate.setVisibility(View.VISIBLE);
            // Unit value and unit are joined without a space, so "10" and "ml" show as "10ml". The
            // cart entry built in Add uses a space instead.
            txtrate.setText(details_product_unit_value + details_product_unit);
        } else {
            // The variant branch shows the strip and displays the first variant's price and MRP,
            // which matches selected_v_pos starting at 0.
            rel_variant.setVisibility(View.VISIBLE);
            status = 2;

            try {
                JSONArray jsonArray = new JSONArray(attribute_stataus);
                ProductVariantModel productVariantModel = new ProductVariantModel();
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                atr_id = jsonObject.getString("id");
                // From here on, product_id holds the first variant's product_id. The wishlist
                // calls, the related-product filter and the simple-path cart key all see this
                // value.
                product_id = jsonObject.getString("product_id");
                attribute_name = jsonObject.getString("attribute_name");
                attribute_value = jsonObject.getString("attribute_value");
                attribute_mrp = jsonObject.getString("attribute_mrp");

                int discount1 = getDiscount(attribute_value, attribute_mrp);
                txtPrice.setText("\u20B9" + attribute_value);
                txtMrp.setText("\u20B9" + attribute_mrp);

                // In this first display, a zero or negative discount hides the MRP. A positive one
                // shows the percentage with "% OFF".
                if (discount1 <= 0) {
                    txtMrp.setVisibility(View.GONE);
                } else {
                    txtPer.setVisibility(View.VISIBLE);
                    txtPer.setText(discount1 + "% OFF");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A second parse builds variantList from every element. For "[]" the loop runs zero times
        // and the strip gets an empty adapter. If the parse throws, no adapter or touch listener
        // is attached at all.
        try {
            JSONArray jsonArray = new JSONArray(attribute_stataus);

            for (int i = 0; i < jsonArray.length(); i++) {
                ProductVariantModel productVariantModel = new ProductVariantModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // These locals shadow the fields, so the fields keep the first variant's values.
                String atr_id = jsonObject.getString("id");
                String product_id = jsonObject.getString("product_id");
                String attribute_name = jsonObject.getString("attribute_name");
                String attribute_value = jsonObject.getString("attribute_value");
                String attribute_mrp = jsonObject.getString("attribute_mrp");
                productVariantModel.setId(atr_id);
                productVariantModel.setProduct_id(product_id);
                productVariantModel.setAttribute_value(attribute_value);
                productVariantModel.setAttribute_name(attribute_name);
                productVariantModel.setAttribute_mrp(attribute_mrp);
                variantList.add(productVariantModel);
            }
            rv_varient.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            varientsAdapter = new VarientsAdapter(getActivity(), variantList, "details");
            rv_varient.setAdapter(varientsAdapter);
            // RecyclerTouchListener turns taps on the strip into adapter positions for the handler
            // below.
            rv_varient.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_varient, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Log.e("psotions product", String.valueOf(position));
                    // The tapped index becomes the selection that Add and onStart use. That row is
                    // marked checked and every other row unchecked before the redraw.
                    selected_v_pos = position;
                    variantList.get(position).setChecked(true);

                    for (int i = 0; i < variantList.size(); i++) {
                        if (i != position) {
                            variantList.get(i).setChecked(false);
                        }
                    }
                    // Rebinds every row, so VarientsAdapter repaints the new checked and unchecked
                    // tints.
                    varientsAdapter.notifyDataSetChanged();
                    varientsAdapter.notifyItemChanged(position);

                    // A zero or negative discount hides the label; a positive one shows it and
                    // the MRP.
                    int discount = getDiscount(variantList.get(position).getAttribute_value(), variantList.get(position).getAttribute_mrp());
                    if (discount <= 0) {

                        txtPer.setVisibility(View.GONE);
                    } else {
                        txtPer.setVisibility(View.VISIBLE);
                        txtPer.setText(String.valueOf(discount) + "% off");
                        txtMrp.setVisibility(View.VISIBLE);
                    }

                    // The quantity shows the cart's stored count for this variant's id, or resets
                    // to 1, so plus and minus start from the stored amount.
                    String at_id = variantList.get(position).getId();
                    Log.e("at_idddd", "" + at_id);
                    if (db_cart.isInCart(at_id)) {
                        tv_qty.setText(db_cart.getCartItemQty(at_id));
                    } else {
                        tv_qty.setText("1");
                    }
                    // The price and MRP texts follow the tapped variant. The MRP view's visibility
                    // changes only when the discount is positive.
                    txtPrice.setText("\u20B9" + variantList.get(position).getAttribute_value());
                    txtMrp.setText("\u20B9" + variantList.get(position).getAttribute_mrp());
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When logged in, the icons flip at once and module.addToWishlist receives every product
        // field. Otherwise LoginActivity opens and the icons stay as they are.
        wish_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManagement.isLoggedIn()) {
                    wish_after.setVisibility(View.VISIBLE);
                    wish_before.setVisibility(View.INVISIBLE);
                    module.addToWishlist(getActivity(), product_id, product_images, cat_id, details_product_name, details_product_price, details_product_desc, details_product_rewards, details_product_unit_value, details_product_unit, details_product_increament, details_stock, details_product_inStock, details_product_title, details_product_mrp, details_product_attribute, user_id,details_product_name_hindi,details_mfg,details_formula);

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Removal is not gated on login. It deletes the wishlist row for the current product_id
        // and user_id, then flips the icons back.
        wish_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wish_after.setVisibility(View.INVISIBLE);
                wish_before.setVisibility(View.VISIBLE);
                db_wish.removeItemFromWishtable(product_id, user_id);
                module.updatewishintent();
                Toast.makeText(getActivity(), "removed from Wishlist", Toast.LENGTH_LONG).show();
            }
        });
        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1. For example, 3 becomes 2, and 1 stays 1.
                // tv_qty must hold integer text for parseInt.
                int qty = Integer.parseInt(tv_qty.getText().toString().trim());
                if (qty == 1) {
                } else {
                    tv_qty.setText("" + (qty - 1));
                }
            }
        });

        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops rising when it equals the stock. The int is compared with a
                // float, so with stock "5" a quantity of 5 shows "Only 5.0 items in stock",
                // because a float prints with its decimal.
                int qty = Integer.parseInt(tv_qty.getText().toString().trim());

                if (qty == availablestock) {
                    Toast.makeText(getActivity(), "Only " + availablestock + " items in stock", Toast.LENGTH_LONG).show();

                } else {
                    tv_qty.setText("" + (qty + 1));
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Uses the same out-of-stock test as the banner, so an out-of-stock product only
                // shows a toast.
                if ((availablestock < 1) || details_product_inStock.equals("0")) {
                    Toast.makeText(getActivity(), "Out Of Stock", Toast.LENGTH_LONG).show();
                } else {
                    // The displayed quantity is parsed as a float and passed as the last addToCart
                    // argument.
                    float qty_count = Float.parseFloat(tv_qty.getText().toString().trim());
                    String unit_value1 = details_product_unit_value + " " + details_product_unit;
                    String attribute_stataus1 = String.valueOf(details_product_attribute);
                    // Simple path: product_id serves as both cart id and product id, the product
                    // price is passed twice, the unit is "value unit", and the type tag is "p".
                    if (attribute_stataus1.equals("[]") || variantList.isEmpty()) {
                        module.addToCart(getActivity(), product_id, product_id, product_images, cat_id, details_product_name, details_product_price, details_product_desc, details_product_rewards, details_product_price, unit_value1, details_product_increament, details_stock, details_product_inStock, details_product_title, details_product_mrp, attribute_stataus1, details_product_name_hindi, "p",details_mfg,details_formula ,qty_count);
                    } else {
                        // Price, unit (the variant's name, such as "15 tablets") and MRP come from
                        // the selected variant, not from the product-level fields.
                        String price_value = variantList.get(selected_v_pos).getAttribute_value();
                        String att_name = variantList.get(selected_v_pos).getAttribute_name();
                        String price_mrp = variantList.get(selected_v_pos).getAttribute_mrp();
                        // Variant path: the selected variant's id keys the cart entry and the type
                        // tag is "a". Only this path calls updateCartintent.
                        String at_id = variantList.get(selected_v_pos).getId();
                        module.addToCart(getActivity(), at_id, product_id, product_images, cat_id, details_product_name, price_value, details_product_desc, details_product_rewards, price_value, att_name, details_product_increament, details_stock, details_product_inStock, details_product_title, price_mrp, details_product_attribute,details_product_name_hindi, "a",details_mfg,details_formula, qty_count);
                        module.updateCartintent();
                    }
                    // The counter is refreshed and the button relabelled whether the item was new
                    // or already in the cart.
                    updateData();
                    btn_add.setText("Update Cart");
                }
            }
        });
        return view;
    }



    /**
     * Sends the "Grocery_cart" action with type "update", which is the action and extra that mCart
     * filters for while the fragment is resumed.
     */
    private void updateintent() {
        Intent intent = new Intent("Grocery_cart");
        intent.putExtra("type", "update");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The quantity resets on every start and is then replaced by the stored cart quantity when
        // present. The button text is only ever set to "Update Cart", never back.
        tv_qty.setText("1");
        if (String.valueOf(details_product_attribute).equals("[]") || variantList.isEmpty()) {
            if (db_cart.isInCart(product_id)) {
                btn_add.setText("Update Cart");
                tv_qty.setText(db_cart.getCartItemQty(product_id));
            }
        } else {
            // The selected variant's id is cut at its first "@", so "12@3" is looked up as "12".
            // An id with no "@" is used whole.
            String at_id = variantList.get(selected_v_pos).getId().split("@")[0];

            if (db_cart.isInCart(at_id)) {
                btn_add.setText("Update Cart");
                tv_qty.setText(db_cart.getCartItemQty(at_id));
            } else {
                tv_qty.setText("1");
            }
        }
        // The related list is requested on every start, so returning from the back stack reloads
        // it and shows the spinner again.
        makeRelatedProductRequest(cat_id);
        try {
            // image_list and the slider are cleared first so that repeated onStart calls do not
            // append the same images again.
            image_list.clear();
            // product_images must be a JSON array of file names, each appended to
            // BaseURL.IMG_PRODUCT_URL. Any exception in this block ends in the catch toast
            // instead.
            JSONArray jsonArray = new JSONArray(product_images);
            Log.e("img_arr", jsonArray.toString());
            if (product_images.equals(null)) {
                Toast.makeText(getActivity(), "There is no1 image for this product", Toast.LENGTH_LONG).show();
            } else {
                // Exactly one image goes to the ImageView through Glide, with a placeholder and
                // full disk caching. Any other count, zero included, takes the slider branch.
                if (jsonArray.length() == 1) {
                    product_img.setVisibility(View.VISIBLE);
                    img_slider.setVisibility(View.GONE);

                    Glide.with(getActivity()).load(BaseURL.IMG_PRODUCT_URL + jsonArray.get(0).toString())
                            .placeholder(R.drawable.icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(product_img);
                } else {
                    img_slider.setVisibility(View.VISIBLE);
                    product_img.setVisibility(View.GONE);
                    ArrayList<HashMap<String, String>> slider_list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The static image_list is filled only here, so after the clear above a
                        // single-image product leaves it empty.
                        image_list.add(jsonArray.get(i).toString());
                        map.put("image", jsonArray.get(i).toString());
                        slider_list.add(map);
                    }
                    // Existing slides are removed before adding new ones, so that repeated onStart
                    // calls do not duplicate slides.
                    img_slider.removeAllSliders();
                    for (final HashMap<String, String> name : slider_list) {
                        final CustomSlider textSliderView = new CustomSlider(getActivity());
                        Log.e("slider_images", "" + name.get("image"));
                        textSliderView
                                .description(name.get(""))
                                .image(BaseURL.IMG_PRODUCT_URL + name.get("image"))
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        img_slider.addSlider(textSliderView);
                        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // A slide tap replaces contentPanel with ImagesViewFragment and
                                // adds it to the back stack. Going back runs this fragment's
                                // onStart again.
                                ImagesViewFragment imagesViewFragment = new ImagesViewFragment();
                                getFragmentManager().beginTransaction().replace(R.id.contentPanel, imagesViewFragment).addToBackStack(null).commit();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "There is no image for this product", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads products in the same category, keeps every one except the one on screen, lists them in
     * top_selling_recycler, and shows the spinner until the reply is handled.
     */
    private void makeRelatedProductRequest(String cat_id) {
        // The list is cleared so that a repeated request replaces the previous results instead of
        // appending to them.
        loadingBar.show();
        product_modelList.clear();
        Map<String, String> jsonparams = new HashMap<String, String>();
        jsonparams.put("cat_id", cat_id);
        // POSTs cat_id to GET_PRODUCT_URL. Volley delivers both callbacks on the main thread, so
        // they may touch views directly.
        CustomVolleyJsonRequest jsonobj = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.GET_PRODUCT_URL, jsonparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rett", response.toString());
                        try {
                            // The server marks success with the boolean key "responce". When it is
                            // false, nothing is parsed and the spinner is dismissed.
                            boolean status = response.getBoolean("responce");
                            if (status) {
                                JSONArray jarray = response.getJSONArray("data");
                                for (int i = 0; i < jarray.length(); i++) {

                                    JSONObject object = jarray.getJSONObject(i);

                                    // Gson fills the model first, then the explicit setters
                                    // overwrite fields from the JSON keys. getString throws if any
                                    // key is missing, which jumps to the catch and leaves the
                                    // adapter unchanged.
                                    Product_model product_model = new Gson().fromJson(object.toString(), Product_model.class);
                                    product_model.setProduct_id(object.getString("product_id"));
                                    product_model.setProduct_name(object.getString("product_name"));
                                    // product_name_hindi is stored both as the _arb name and as
                                    // the Hindi name.
                                    product_model.setProduct_name_arb(object.getString("product_name_hindi"));
                                    product_model.setProduct_description_arb(object.getString("product_description_arb"));
                                    product_model.setCategory_id(object.getString("category_id"));
                                    product_model.setProduct_description(object.getString("product_description"));
                                    product_model.setProduct_attribute(object.getString("product_attribute"));
                                    product_model.setStatus(object.getString("status"));
                                    product_model.setIn_stock(object.getString("in_stock"));
                                    product_model.setStock(object.getString("stock"));
                                    product_model.setUnit_value(object.getString("unit_value"));
                                    product_model.setUnit(object.getString("unit"));
                                    product_model.setMrp(object.getString("mrp"));
                                    product_model.setPrice(object.getString("price"));
                                    product_model.setProduct_image(object.getString("product_image"));
                                    product_model.setIncreament(object.getString("increament"));
                                    product_model.setRewards(object.getString("rewards"));
                                    product_model.setTitle(object.getString("title"));
                                    product_model.setProduct_name_hindi(object.getString("product_name_hindi"));

                                    // The product on screen is dropped by comparing against the
                                    // product_id field, which may hold the first variant's
                                    // product_id.
                                    if (!product_model.getProduct_id().equals(product_id))
                                        product_modelList.add(product_model);
                                }

                                Log.e("prod_list", String.valueOf(product_modelList.size()));
                                loadingBar.dismiss();
                                // The spinner is dismissed before this check, and the adapter is
                                // built only while the fragment is still attached to an activity.
                                if (getActivity() != null) {
                                    adapter_product = new NewProductAdapter(product_modelList, getActivity(), "related");
                                    rv_cat.setAdapter(adapter_product);
                                    if (product_modelList.isEmpty()) {
                                        loadingBar.dismiss();
                                    }
                                }
                            } else {
                                loadingBar.dismiss();
                            }
                        } catch (JSONException e) {
                            // A parse error dismisses the spinner, as a network error does below,
                            // where a toast also shows when the message text is not empty and the
                            // screen is still attached.
                            loadingBar.dismiss();
                        e.getMessage();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // module.VolleyErrorMessage turns the error into text. The toast needs both a
                // non-empty message and an attached activity.
                loadingBar.dismiss();
                String msg = module.VolleyErrorMessage(error);
                if (!msg.equals("") && getActivity() != null)
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonobj, "json_product_req");
    }


    /**
     * Rounded percentage off the MRP, with both strings required to parse as doubles. Price "150"
     * and mrp "200" give 25. A price above the MRP gives a negative result, for example 220
     * against 200 gives -10, which callers treat like zero and hide. Math.round returns a long,
     * which is cast through double to int.
     */
    public int getDiscount(String price, String mrp) {
        double discount = (Double.parseDouble(mrp) - Double.parseDouble(price)) / Double.parseDouble(mrp);
        return (int) (double) Math.round(discount * 100);
    }

    /**
     * Returns true for any string other than exactly "[]", the same simple/variant split used in
     * onCreateView. The argument must not be null.
     */
    public boolean checkAttributeStatus(String attribute_stataus) {
        if (attribute_stataus.equals("[]")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * GETs GET_LIMITE_SETTING_URL, an array of objects with id and value, and parses the values
     * for ids "1" and "2". Once the loop ends, logged-in users go to Select_add_fragment in
     * contentPanel with an empty bundle and a back-stack entry, and others go to LoginActivity. A
     * JSONException shows an error toast and navigates nowhere.
     */
    private void makeGetLimiteRequest() {
        JsonArrayRequest req = new JsonArrayRequest(BaseURL.GET_LIMITE_SETTING_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            List<String> web_icon = new ArrayList<String>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                if (jsonObject.getString("id").equals("1")) {
                                    double min_limite = Double.parseDouble(jsonObject.getString("value"));
                                } else if (jsonObject.getString("id").equals("2")) {
                                    double max_limite = Double.parseDouble(jsonObject.getString("value"));

                                }
                            }
                            if (sessionManagement.isLoggedIn()) {
                                Bundle bundle = new Bundle();
                                Fragment fragment = new Select_add_fragment();
                                fragment.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();

                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                String msg = module.VolleyErrorMessage(error);
                if (!msg.equals(""))
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Reacts only to type "update". Senders must include a type extra, because contentEquals on a
     * null extra throws.
     */
    private BroadcastReceiver mCart = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String str = intent.getStringExtra("type");
            if (str.contentEquals("update")) {
                updateData();
            }
        }
    };

    /**
     * Applies the same "update" check to wishlist broadcasts, but refreshes the cart counter
     * rather than the wishlist icons.
     */
    private BroadcastReceiver mWish = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String str = intent.getStringExtra("type");
            if (str.contentEquals("update")) {
                updateData();
            }
        }
    };


    /**
     * Unregisters both receivers, balancing the registration in onResume. Unregistering a receiver
     * that is not registered throws IllegalArgumentException, so the two lifecycle methods must
     * stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mCart);
        getActivity().unregisterReceiver(mWish);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receivers are active only while the fragment is resumed. Broadcasts sent while it is
        // paused are not seen, and onStart restores the quantity state instead.
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
        getActivity().registerReceiver(mWish, new IntentFilter("Grocery_wish"));
    }

    /**
     * Reads the count from the local cart database. The host must be a MainActivity and still
     * attached for the cast and call to work.
     */
    private void updateData() {
        String count = "" + db_cart.getCartCount();
        ((MainActivity) getActivity()).setCartCounter(count);
    }

    /**
     * Keeps a reference to the fragment's variantList, so checked flags changed by the tap handler
     * appear on the next bind.
     */
    public class VarientsAdapter extends RecyclerView.Adapter<VarientsAdapter.ViewHolder> {
        Context context;
        ArrayList<ProductVariantModel> list;
        String tag;
        alrovel.MediHub.Config.Module module;

        public VarientsAdapter(Context context, ArrayList<ProductVariantModel> list, String tag) {
            this.context = context;
            this.list = list;
            this.tag = tag;

        }



        public class ViewHolder extends RecyclerView.ViewHolder {


            /**
             * One row shows the price with the variant name, the variant id, and the price alone.
             */
            TextView txtVariant, txtVariant_id, txtVarient_price;
            RelativeLayout rel_varient, rel_outline;
            alrovel.MediHub.Config.Module module;

            public ViewHolder(View itemView) {

                super(itemView);

                txtVariant = (TextView) itemView.findViewById(R.id.txtVarient);
                txtVariant_id = (TextView) itemView.findViewById(R.id.txtVariantId);
                txtVarient_price = (TextView) itemView.findViewById(R.id.txtVariantprice);
                rel_varient = (RelativeLayout) itemView.findViewById(R.id.rel_variant);
                rel_outline = (RelativeLayout) itemView.findViewById(R.id.rel_outline);

                module = new alrovel.MediHub.Config.Module(context);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
            // The int argument is the view type and is not consulted. Inflating with a null parent
            // drops the row root's layout_ parameters.
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_varients, null);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final ProductVariantModel variantModel = list.get(position);

            // Binding marks the row at selected_v_pos checked but never unchecks the others. The
            // tap handler clears them.
            if (selected_v_pos == position) {
                variantModel.setChecked(true);

            }

            holder.txtVariant.setText("\u20B9" + variantModel.getAttribute_value() + "/" + variantModel.getAttribute_name());
            holder.txtVariant_id.setText(variantModel.getId());
            holder.txtVarient_price.setText("\u20B9" + variantModel.getAttribute_value());
            // Checked rows are tinted colorPrimary1 and unchecked rows unread. Text colour is set
            // to dark_black only in the unchecked branch.
            if (variantModel.isChecked()) {

                holder.rel_outline.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary1));

            } else {
                holder.rel_outline.setBackgroundTintList(context.getResources().getColorStateList(R.color.unread));

                holder.txtVariant.setTextColor(context.getResources().getColor(R.color.dark_black));
                holder.txtVarient_price.setTextColor(context.getResources().getColor(R.color.dark_black));
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared variantList, which is zero for simple products.
            return list.size();
        }
    }
}
