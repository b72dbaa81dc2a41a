/*
 * Checkout screen: it reads the order total, delivery charge, address, location and store from its
 * arguments, shows the payable sum and lets the user pick a payment method from a list. When the
 * order is confirmed, it turns every row of the local cart database into a JSON array and posts it
 * with the order fields through Volley. On success it clears the cart and replaces itself with
 * Thanks_fragment. The fields total_amount, getvalue and deli_charges carry state from view setup
 * to the order request. The wallet balance is fetched on every start, and cart-update broadcasts
 * are received only between onResume and onPause.
 */
package alrovel.MediHub.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.SharedPref;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.PaymentMethodModel;
import alrovel.MediHub.R;
import alrovel.MediHub.networkconnectivity.NetworkConnection;
import alrovel.MediHub.util.ConnectivityReceiver;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.LoadingBar;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted in MainActivity's contentPanel; every screen change here replaces that container and adds
 * the change to the back stack.
 */
public class Payment_fragment extends Fragment {

    TextView tv_add_name,tv_add_mobile,tv_add_address,tv_items,payble_ammount;
    /**
     * Location and store ids are overwritten from the arguments in onCreateView before any request
     * uses them.
     */
    private String getlocation_id="", gte_items="", getstore_id ="";
    TextView order_ammount,tv_chnage_add,tv_del_charge;
    Button confirm;
    private DatabaseCartHandler db_cart;
    LoadingBar loadingBar;
    String getwallet;
    RadioGroup radioGroup;
    RecyclerView rv_payment;
    PaymentMethodAdapter methodAdapter;
    ArrayList<PaymentMethodModel> paymentMethodList;
    private Session_management sessionManagement;
    String Prefrence_TotalAmmount;
    alrovel.MediHub.Config.Module module;
    LinearLayout Coupon_and_wallet, Promo_code_layout;
    String text;
    /**
     * total_amount is the string sent as total_ammount with the order; it starts as order total
     * plus delivery charge and is replaced by the flat coupon branch and by the wallet checkout
     * response.
     */
    String Wallet_amount, total_amount, order_total_amount;
    TextView my_wallet_ammount, used_coupon_ammount;
    RelativeLayout Relative_used_coupon, Relative_used_wallet,Apply_Coupon_Code;
    /**
     * Discount applied by the last accepted coupon, kept as text; "0" until a coupon is accepted.
     */
    String couponValue = "0";
    String couponCode = "";
    private double wamt= 0;
    private String gettime="", getdate="";
    private String getuser_id="";
    private String deli_charges="";
    /**
     * Name of the chosen payment method; while it is empty the confirm button shows a toast
     * instead of placing the order.
     */
    String getvalue = "";
    /**
     * Payable sum after a coupon discount, as text.
     */
    String fAmount = "0";
    private Double rewards;
    /**
     * Row index of the last tapped payment method.
     */
    int selected_method_position =0;
    /**
     * Returns a fragment with no arguments set, but onCreateView reads getArguments(), so a caller
     * must set arguments before the fragment is shown.
     */
    public static Payment_fragment newInstance(String param1, String param2) {
        Payment_fragment fragment = new Payment_fragment();
        Bundle b = new Bundle();
        return fragment;
    }

    /**
     * The platform needs a public no-argument constructor to recreate the fragment after process
     * or configuration changes.
     */
    public Payment_fragment()
    {

    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_payment_method, container, false);

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.payment));
        Prefrence_TotalAmmount = SharedPref.getString(getActivity(),"TOTAL_AMOUNT");

        loadingBar = new LoadingBar(getActivity());
        module = new alrovel.MediHub.Config.Module(getActivity());

        tv_del_charge =  root.findViewById(R.id.tv_delivery_chrge);
        tv_chnage_add =  root.findViewById(R.id.tv_chnage_add);

        sessionManagement = new Session_management(getActivity());

        db_cart = new DatabaseCartHandler(getActivity());
        // The root must be focusable and hold focus, or the key listener below never receives the
        // back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP keeps one press from firing twice (down and up);
                // instead of popping the stack it pushes a new Home_fragment, and returning true
                // consumes the key.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Home_fragment userprofile = new Home_fragment();
                    Bundle args = new Bundle();
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentPanel, userprofile).addToBackStack(null)
                            .commit();
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        tv_chnage_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "from" = "cart" argument tells the address screen which flow opened it.
                Fragment fragment = new Select_add_fragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "cart");
                fragment.setArguments(bundle);

                android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();
                android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.contentPanel, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        tv_items = (TextView) root.findViewById(R.id.tv_total_item);

        // All of these keys are expected: total and deli_charges are parsed as numbers further
        // down, so a missing or non-numeric value throws there.
        order_total_amount = getArguments().getString("total");
        getdate = getArguments().getString("getdate");
        gettime = getArguments().getString("time");
        getlocation_id = getArguments().getString("location_id");
        deli_charges = getArguments().getString("deli_charges");

        Log.e("DELIVERY",deli_charges);

        getstore_id = getArguments().getString("store_id");



       // The item count comes from the local cart database, not from the arguments.
       tv_items.setText(db_cart.getCartCount()+ "");

        String getname = getArguments().getString("name");
        String getphone = getArguments().getString("phone");
        String getadd = getArguments().getString("house");
        String getpin = getArguments().getString("pin");
                final String  getsociety = getArguments().getString("society");

        payble_ammount= root.findViewById(R.id.payable_ammount);
        order_ammount= root.findViewById(R.id.order_ammount);

        // Pattern "######.##" shows at most two decimals and drops trailing zeros, e.g. 250.5
        // prints as "250.5" and 99.999 rounds to "100".
        final DecimalFormat formater = new DecimalFormat("######.##");
        order_ammount.setText(getActivity().getString(R.string.currency)+formater.format(Float.parseFloat(order_total_amount)));
        tv_del_charge.setText(getActivity().getString(R.string.currency)+deli_charges);

        double d_charges =  Double.parseDouble(deli_charges);

        // Payable is order total plus delivery charge, built through string concatenation: total
        // "450" and charge "40" give "490.0", shown as "490" and kept as total_amount.
        String p_ammount =  Double.parseDouble(order_total_amount)+d_charges+"";


        double p_amt = Double.parseDouble(p_ammount);
        payble_ammount.setText(getActivity().getString(R.string.currency)+" "+formater.format(p_amt));

        total_amount =p_ammount;
        rv_payment = root.findViewById(R.id.rv_payment);
        tv_add_name = (TextView) root.findViewById(R.id.tv_adres_name);
        tv_add_mobile = (TextView) root.findViewById(R.id.tv_adres_phone);
        tv_add_address = (TextView) root.findViewById(R.id.tv_adres_address);

        tv_add_name.setText(getname);
        tv_add_mobile.setText(getphone);
        tv_add_address.setText(getsociety+" - "+getpin);

        paymentMethodList = new ArrayList<>();
        confirm= root.findViewById(R.id.confirm_order);

        // The list holds a single method, so getvalue can only ever become "Cash On Delivery".
        paymentMethodList.add(new PaymentMethodModel("Cash On Delivery", false));

        rv_payment.setLayoutManager(new LinearLayoutManager((getActivity())));
        methodAdapter = new PaymentMethodAdapter(paymentMethodList, getActivity());
        rv_payment.setAdapter(methodAdapter);

         // Tapping a row stores its name in getvalue, marks its model checked and unchecks every
         // other model, so at most one row is checked; the adapter then redraws from the shared
         // list.
         rv_payment.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_payment, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selected_method_position = position;

                getvalue = paymentMethodList.get(position).getName();
                paymentMethodList.get(position).setChecked(true);
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    if (position != i) {
                        paymentMethodList.get(i).setChecked(false);
                    }
                }
                methodAdapter.notifyDataSetChanged();
                methodAdapter.notifyItemChanged(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check runs first, so an offline tap never reaches the method
                // check; offline, MainActivity is told the network is down.
                if (ConnectivityReceiver.isConnected()) {
                    if (getvalue.isEmpty()){
                        module.showToast("Select Payment Method");
                    }else {
                        attemptOrder();
                    }
                } else {
                    confirm.setEnabled(true);
                    ((MainActivity) getActivity()).onNetworkConnectionChanged(false);
                }
            }
        });



        return  root;
    }

    /**
     * Validates a coupon on the server for the current user and applies its discount to the given
     * total, updating the payable label and the coupon row.
     */
    private void Coupon_code(String coupan_code, String total_amount) {
        loadingBar.show();
        Map<String, String> params = new HashMap<>();
        params.put("coupon", coupan_code);
        params.put("user_id", sessionManagement.getUserDetails().get("user_id"));

        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.URL_GET_COUPON, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                try {
                    Log.e("ressssss",""+response.toString());
                    // "responce" is the key this server uses for its success flag; when it is
                    // false the server's msg is shown as given.
                    if (response.getBoolean("responce")) {
                        // The code is remembered as soon as the server accepts it, even when the
                        // minimum-order check below then rejects it.
                        couponCode = coupan_code;
                        String type = response.getString("type");
                        double minAmount = Double.parseDouble(response.getString("minimum_order_value"));
                        double amount = Double.parseDouble(total_amount);
                        // The minimum order value is compared against the total passed in, so
                        // amount 400 with minimum 500 only shows a toast and changes nothing.
                        if (amount >= minAmount) {
                            // Flat coupon: value is subtracted directly, e.g. total "490.0" with
                            // value 50 gives fAmount "440.0", which also becomes total_amount.
                            if (type.equalsIgnoreCase("flat")) {
                                double value = Double.parseDouble(response.getString("value"));
                                couponValue = String.valueOf(value);
                                fAmount = String.valueOf(amount - value);
                                payble_ammount.setText(getResources().getString(R.string.currency) + fAmount);
                                Payment_fragment.this.total_amount = fAmount;
                                used_coupon_ammount.setText("-" + "(" + getActivity().getResources().getString(R.string.currency) + String.valueOf(value) + ")");
                                used_coupon_ammount.setVisibility(View.VISIBLE);
                                Promo_code_layout.setVisibility(View.GONE);
                            } else if (type.equalsIgnoreCase("percentage")) {
                                double value = Double.parseDouble(response.getString("value"));
                                double maxdiscount = Double.parseDouble(response.getString("maximum_discount_offered_in_rs"));
                                // Percentage coupon: the discount is value percent of the amount,
                                // rounded to two decimals and capped at the maximum, e.g. 10% of
                                // 490 is 49.0, capped at 30 gives fAmount "460.0".
                                double discountAmount = ((value * amount) / 100);
                                DecimalFormat precision = new DecimalFormat("#.##");
                                discountAmount = Double.parseDouble(precision.format(discountAmount));

                                if (discountAmount >= maxdiscount) {
                                    discountAmount = maxdiscount;
                                }

                                couponValue = String.valueOf(discountAmount);

                                fAmount = String.valueOf(amount - (discountAmount));
                                Payment_fragment.this.total_amount = Payment_fragment.this.total_amount;
                                payble_ammount.setText(getResources().getString(R.string.currency) + fAmount);
                                used_coupon_ammount.setText("-" + "(" + getActivity().getResources().getString(R.string.currency) + String.valueOf(discountAmount) + ")");
                                used_coupon_ammount.setVisibility(View.VISIBLE);
                                Promo_code_layout.setVisibility(View.GONE);
                            }
                        } else {
                            module.showToast("Minimum Order Amount is " + String.valueOf(minAmount));
                        }
                    } else {
                        module.showToast("" + response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    module.showToast("Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading bar is dismissed on the error path too; an empty message from module
                // means no toast is shown.
                loadingBar.dismiss();
                String message = module.VolleyErrorMessage(error);
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_coupon_code");
    }
    @Override
    public void onStart() {
        super.onStart();
        // The user id is read from the session on every start, so the wallet balance shown is
        // refreshed each time the screen comes back.
        getuser_id = sessionManagement.getUserDetails().get("user_id");
        getWalletAmount(getuser_id);
    }
    /**
     * Asks the server for the user's wallet balance and writes it into wamt and the wallet label.
     */
    private void getWalletAmount(final String userid) {
        HashMap<String, String> postParam= new HashMap<String, String>();
        postParam.put("user_id", userid);

        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.WALLET_AMOUNT_URL, postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("status");
                    // Both "success" and "failed" carry a number in data; any other status keeps
                    // the previous wamt, and parse errors are swallowed, leaving the label
                    // unchanged.
                    if (res.equals("success")) {
                        wamt = Double.parseDouble(response.getString("data"));

                    } else if(res.equals("failed")) {
                        wamt = Double.parseDouble(response.getString("data"));
                    }
                    my_wallet_ammount.setText(getActivity().getString(R.string.currency)+" "+wamt);
                } catch (Exception e) {}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = module.VolleyErrorMessage(error);
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                }
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_wallet_tag");
    }

    /**
     * Builds the order from the local cart and sends it; an empty cart or no connection ends here
     * without a request or message.
     */
    private void attemptOrder() {
        final ArrayList<HashMap<String, String>> arrayList = db_cart.getCartAll();
        rewards = 0.0;

        if (arrayList.size() > 0) {
            JSONArray products_arr = new JSONArray();
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> map = arrayList.get(i);
                    JSONObject object = new JSONObject();

                    // A row that fails JSON encoding is not added, so the order is sent with the
                    // remaining rows.
                    try{
                    object.put("product_id",map.get("product_id"));
                    object.put("product_name",map.get("product_name"));
                    object.put("qty",map.get("qty"));
                    // The cart's unit_price column goes out under the key unit_value, and rewards
                    // is always "0".
                    object.put("unit_value", map.get("unit_price"));
                    object.put("unit",map.get("unit"));
                    object.put("price",map.get("price"));
                    object.put("mrp",map.get("mrp"));
                    object.put("rewards","0");

                        products_arr.put(object);

                        Log.e("products_arr",products_arr.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }


                }

            getuser_id = sessionManagement.getUserDetails().get("user_id");

                if (ConnectivityReceiver.isConnected()) {

                    // The order date and time are taken from the device clock at confirm time and
                    // replace the date and time passed in the arguments.
                    Date c = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c);

                    // "hh:mm a" is a 12-hour clock with an AM/PM marker in the default locale,
                    // e.g. "03:15 PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    String CurrentTime = sdf.format(c);

                    getdate = formattedDate;
                    gettime = CurrentTime;

                    makeAddOrderRequest(getdate,gettime, getuser_id, getlocation_id, getstore_id, products_arr);

                }

        }
    }

    /**
     * Posts the order as form fields and, on success, clears the cart and shows Thanks_fragment
     * with the server's message.
     */
    private void makeAddOrderRequest(final String getdate_str, final String gettime_str, final String getuser_id, final String location_id, final String storeId, final JSONArray products_arr) {

        loadingBar.show();
        Map<String, String> map = new HashMap<>();
        map.put("date", getdate_str);
        // The time field carries the same time on both sides of " - ", e.g. "03:15 PM - 03:15 PM".
        map.put("time", gettime_str+" - "+gettime_str);
        map.put("user_id", getuser_id);
        map.put("location", location_id);
        // The total comes from the field total_amount, so any change made by a coupon or wallet
        // response before confirm is what gets sent.
        map.put("total_ammount", total_amount);
        map.put("delivery_charges", deli_charges);
        map.put("payment_method", getvalue);
        // The cart rows travel as one JSON string under "data".
        map.put("data", products_arr.toString());

        Log.e("order_details",""+ map.toString());


        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.ADD_ORDER_URL, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("place_oder",response.toString());
                try {
                    boolean res = response.getBoolean("responce");

                    // The cart is cleared and the cart broadcast sent only when the server reports
                    // success, so a failed order keeps the cart for a retry.
                    if (res == true) {

                        String data = response.getString("data");
                        db_cart.clearCart();
                        module.updateCartintent();
                        loadingBar.dismiss();
                        Bundle b  = new Bundle();
                        Thanks_fragment profile = new Thanks_fragment();
                        // The server's data string becomes the thank-you message, and "from" tells
                        // that screen it was reached from payment.
                        b.putString("msg",data);
                        b.putString("from","payment");
                        profile.setArguments(b);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.contentPanel,profile)
                                .addToBackStack(null)
                                .commit();


                    } else {
                        loadingBar.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    loadingBar.dismiss();
                    Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              loadingBar.dismiss();
                String message = module.VolleyErrorMessage(error);
                error.printStackTrace();
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_add_order_req");

    }


    /**
     * Posts the user id and a wallet amount to the wallet checkout endpoint and shows the raw
     * response in a toast; it uses the same queue tag as the order request.
     */
    private void Usewalletfororder(final String getuserid, String walletamt)
    {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", getuserid);
        params.put("wallet_amount", walletamt);

        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.Wallet_CHECKOUT, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(AppController.TAG, response.toString());
                try {

                    Toast.makeText(getActivity(), ""+response, Toast.LENGTH_LONG).show();
                    response.getString("responce");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = module.VolleyErrorMessage(error);
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
                }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_add_order_req");

    }

    /**
     * Calls the wallet-on-checkout endpoint through its own new request queue and applies the
     * wallet to the payable total shown on screen.
     */
    private void Use_Wallet_Ammont()
    {
        String Prefrence_Wallet_amt = SharedPref.getString(getActivity(),"wallet_ammount");
        String Prefrence_minus_wallet_amt = SharedPref.getString(getActivity(),"COUPON_TOTAL_AMOUNT");

        String Prefrence_TotalAmmount = SharedPref.getString(getActivity(),"TOTAL_AMOUNT");

        if (NetworkConnection.connectionChecking(getActivity()))
        {
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            StringRequest sr = new StringRequest(Request.Method.POST, BaseURL.BASE_URL + "index.php/api/wallet_on_checkout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("eclipse", "Response="+ response);
                    try {
                        //here we are getting the api response in the form of string and we are parsing in json array.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("final_amount");
                        // Each element overwrites Wallet_amount and total_amount, so with several
                        // elements the last one wins.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject object = jsonArray1.getJSONObject(i);
                            //here we are parsing the data
                            Wallet_amount = object.getString("wallet");
                            total_amount = object.getString("total");
                            // Here the currency is appended after the number, and the new total is
                            // also stored in shared preferences under WALLET_TOTAL_AMOUNT.
                            payble_ammount.setText(total_amount +getResources().getString(R.string.currency));
                            SharedPref.putString(getActivity(),"WALLET_TOTAL_AMOUNT",total_amount);
                            my_wallet_ammount.setText(Wallet_amount+getResources().getString(R.string.currency));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("Error [" + error + "]");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The request body is sent with no form parameters.
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            queue.add(sr);
        } else {
            startActivity(new Intent(getActivity(), NetworkError.class));
        }
    }


    /**
     * Holds the same list object the fragment edits, so the checked flags set in the tap handler
     * appear once the adapter is notified.
     */
    public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {
        ArrayList<PaymentMethodModel> p_list;
        Activity activity;

        public PaymentMethodAdapter(ArrayList<PaymentMethodModel> p_list, Activity activity) {
            this.p_list = p_list;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_payemnt_method, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int i) {
            viewHolder.tv_method.setText(p_list.get(i).getName());

            // Both branches are needed because view holders are recycled, and a reused radio
            // button would otherwise keep the state of its previous row.
            if (p_list.get(i).isChecked()) {
                viewHolder.rv_chck.setChecked(true);
            } else {
                viewHolder.rv_chck.setChecked(false);
            }

            // The icon is picked by method name; a name with no case leaves the icon untouched.
            switch (p_list.get(i).getName()){
                case "Cash On Delivery":
                    viewHolder.iv_icon.setImageResource(R.drawable.icons8_cash_in_hand_160px);
                    break;

            }

        }

        @Override
        public int getItemCount() {
            return p_list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_method;
            RadioButton rv_chck;
            ImageView iv_icon;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_method = (TextView) itemView.findViewById(R.id.tv_method);
                rv_chck = (RadioButton) itemView.findViewById(R.id.radio);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

                }
            }
        }
    /**
     * Listens on the "Grocery_cart" action and refreshes the cart badge only when the intent's
     * type extra is "update".
     */
    private BroadcastReceiver mCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("type").contentEquals("update")) {
                updateData();
            }
        }
    };

    /**
     * The badge count is read fresh from the cart database and passed to MainActivity as text.
     */
    private void updateData() {
        ((MainActivity)getActivity()).setCartCounter(""+db_cart.getCartCount());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered only while the fragment is resumed; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver((mCart));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume matches the unregister in onPause, so the receiver is never
        // registered twice.
        getActivity().registerReceiver(mCart, new IntentFilter("Grocery_cart"));
    }
}
