/*
 * Hosts the main screen: a toolbar with a drawer toggle, a drawer menu built in code as a
 * RecyclerView, a search bar, and a content panel whose fragments are swapped through the platform
 * FragmentManager. A back-stack listener looks at the simple class name of the fragment now shown
 * and sets the toolbar either to drawer mode or to an up arrow. The cart badge and the choice
 * between the cart screen and the empty-cart screen both come from DatabaseCartHandler's count.
 * getLinks fetches server settings into fields, two of which are public static so they can be read
 * without an instance. The activity registers for connectivity changes on each resume: a lost
 * connection opens NoInternetConnection, and a restored one fetches the links again. initViews
 * must run in onCreate before onStart or onResume, because both use search_layout.
 */
package alrovel.MediHub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.MenuAdapter;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.Fragment.About_us_fragment;
import alrovel.MediHub.Fragment.ApprovedAppointments;
import alrovel.MediHub.Fragment.Cart_fragment;
import alrovel.MediHub.Fragment.Empty_cart_fragment;
import alrovel.MediHub.Fragment.Home_fragment;
import alrovel.MediHub.Fragment.Search_fragment;
import alrovel.MediHub.Fragment.Select_add_fragment;
import alrovel.MediHub.Fragment.Shop_Now_fragment;
import alrovel.MediHub.Fragment.Terms_and_Condition_fragment;
import alrovel.MediHub.Fragment.Thanks_fragment;
import alrovel.MediHub.Fragment.Wishlist;
import alrovel.MediHub.Model.NavMenuModel;
import alrovel.MediHub.networkconnectivity.NoInternetConnection;
import alrovel.MediHub.util.ConnectivityReceiver;
import alrovel.MediHub.util.CustomVolleyJsonArrayRequest;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.RecyclerTouchListener;
import alrovel.MediHub.util.Session_management;
import alrovel.MediHub.util.WishlistHandler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    Dialog loadingBar;
    Module module;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private TextView tv_name, tv_location;

    private TextView totalBudgetCount, totalBudgetCount3;
    private WishlistHandler db_wish;

    /**
     * Filled from the "sanitization" key by getLinks, and empty until that response arrives.
     */
    public static String extra_charges = "";

    RelativeLayout search_layout;
    private Session_management sessionManagement;
    private Menu nav_menu;
    private TextView txtRegId, powerd_text;
    int padding = 0;
    DrawerLayout drawer;
    ArrayList<NavMenuModel> menuList;
    RecyclerView rv_menu;
    public static ImageView iv_profile;
    String language = "";
    String share_link = "";
    String fb_link = "";
    String insta_link = "";
    /**
     * Filled from the "max_amount" key by getLinks as a string, and empty until that response
     * arrives.
     */
    public static String max_free_delivery_amt = "";
    String app_link = "";
    Activity ctx = this;
    BroadcastReceiver UpdateCart = null;
    private DatabaseCartHandler db_cart;

    @Override
    protected void onStart() {
        super.onStart();
        // Brings back the search bar, which the search click handler hides when it opens
        // Search_fragment.
        if (search_layout.getVisibility() == View.GONE) {
            search_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase is set up before the layout is inflated and the views are created.
        FirebaseApp.initializeApp(this);
        setContentView(R.layout.activity_main);
        initViews();
        // Runs only on first creation; on recreation the FragmentManager restores the fragments
        // itself, and adding one again would place a duplicate over it.
        if (savedInstanceState == null) {

            String tag = getIntent().getStringExtra("tag");
            // A "tag" extra that is non-empty and not the literal text "null" opens
            // Thanks_fragment with the "msg" extra and from=prescription, pushed onto the back
            // stack.
            if (tag != null && !tag.isEmpty() && !tag.equalsIgnoreCase("null")) {
                Bundle bundle = new Bundle();
                Fragment fragment = new Thanks_fragment();
                bundle.putString("msg", getIntent().getStringExtra("msg"));
                bundle.putString("from", "prescription");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();
            } else {
                Fragment fragment = new Home_fragment();
                // Home_fragment is committed without addToBackStack, so it is the base of the
                // stack that later screens are pushed on top of.
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment, "Home_fragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

            }

        }

        // Runs after every push or pop, so the toolbar state always follows the fragment now
        // showing.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {

                    //hide the keyboard
                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is null when nothing has focus (after a tap in touch
                    // mode), so the keyboard is hidden only when a view has it.
                    if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    // With no fragment in the panel, findFragmentById returns null and getClass
                    // throws the NullPointerException caught below. The mode is chosen by simple
                    // class name, so renaming a fragment class changes which toolbar mode it gets.
                    String s = getFragmentManager().findFragmentById(R.id.contentPanel).getClass().getSimpleName();
                    Log.e("backstack: ", ": " + s);
                    // Home is the only screen with an unlocked drawer and the hamburger icon.
                    if (s.contentEquals("Home_fragment")) {
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        toggle.setDrawerIndicatorEnabled(true);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        toggle.syncState();

                    } else if (s.contentEquals("My_order_fragment") || s.contentEquals("Thanks_fragment") || s.contentEquals("SuccessFragment")) {
                        // On these three screens the up arrow pushes a new Home_fragment instead
                        // of popping, so it does not step back into the flow that led here.
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        toggle.setDrawerIndicatorEnabled(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        toggle.syncState();
                        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Home_fragment hc = new Home_fragment();
                                getFragmentManager().beginTransaction().replace(R.id.contentPanel, hc).addToBackStack(null).commit();

                            }
                        });
                    } else {
                        // Every other fragment gets a locked drawer and an up arrow that acts like
                        // the Back key.
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        toggle.setDrawerIndicatorEnabled(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        toggle.syncState();
                        toggle.setToolbarNavigationClickListener(new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });

                    }





                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setTitle(String title) {
        // Overloads Activity's setTitle for String and writes to the support action bar, which
        // setSupportActionBar in initViews sets up.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.action_cart);
        item.setVisible(true);
        // Taps on a custom action view do not reach onOptionsItemSelected by themselves, so the
        // click is passed on through performIdentifierAction.
        View count = item.getActionView();
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        });


        totalBudgetCount = (TextView) count.findViewById(R.id.actionbar_notifcation_textview);

        // The badge starts at the stored cart count; setCartCounter changes it later.
        totalBudgetCount.setText("" + db_cart.getCartCount());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {


            // A count of 0 opens Empty_cart_fragment, and any positive count opens Cart_fragment;
            // either one is pushed onto the back stack.
            if (db_cart.getCartCount() > 0) {

                Cart_fragment cart_fragment = new Cart_fragment();
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, cart_fragment).addToBackStack(null).commit();
            } else {
                Empty_cart_fragment emp = new Empty_cart_fragment();
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, emp).addToBackStack(null).commit();
            }


        }
        // Returns true for every item, so every menu selection is treated as handled here.
        return true;
    }

    /**
     * totalBudgetCount stays null until onCreateOptionsMenu has run; the swallowed exception makes
     * calls made before then do nothing.
     */
    public void setCartCounter(String count) {
        try {
            totalBudgetCount.setText(count);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver holds a single static listener, so each resume points it at this activity
        // again.
        ConnectivityReceiver.connectivityReceiverListener = this;
        if (search_layout.getVisibility() == View.GONE) {
            search_layout.setVisibility(View.VISIBLE);

        }
    }


    void initViews() {
        // The full-screen translucent progress dialog cannot be dismissed by touching outside it.
        loadingBar = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);
        db_wish = new WishlistHandler(ctx);
        sharedPreferences = getSharedPreferences("lan", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);

        // A padding of 0 removes the toolbar's left and right padding but keeps its top and
        // bottom.
        toolbar.setPadding(padding, toolbar.getPaddingTop(), padding, toolbar.getPaddingBottom());
        setSupportActionBar(toolbar);
        db_cart = new DatabaseCartHandler(MainActivity.this);
        module = new Module(ctx);
        sessionManagement = new Session_management(ctx);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        iv_profile = (ImageView) findViewById(R.id.iv_header_img);
        // The header image loads only when the session holds a non-empty file name; its URL is
        // IMG_PROFILE_URL followed by that name.
        HashMap<String, String> hm = sessionManagement.getUpdateProfile();
        String user_image = hm.get("user_image");
        if (!TextUtils.isEmpty(user_image)) {
            Glide.with(ctx).load(BaseURL.IMG_PROFILE_URL + user_image).fitCenter().placeholder(R.drawable.user).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv_profile);
        }

        tv_name = (TextView) findViewById(R.id.tv_header_name);
        tv_location = (TextView) findViewById(R.id.tv_header_location);

        search_layout = findViewById(R.id.rel_search);

        search_layout.setVisibility(View.VISIBLE);

        rv_menu = (RecyclerView) findViewById(R.id.rv_menu);
        menuList = new ArrayList<>();
        // createMenu replaces menuList, and the click handler reads the field when the click
        // happens, so positions line up with the adapter's list.
        createMenu();
        rv_menu.addOnItemTouchListener(new RecyclerTouchListener(ctx, rv_menu, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment = null;
                Bundle bundle = new Bundle();

                // The case labels must match the names in createMenu exactly; a name with no case
                // does nothing except close the drawer.
                switch (menuList.get(position).getName()) {

                    // My Orders opens an activity, so fragment stays null here.
                    case "My Orders":
                        startActivity(new Intent(ctx, My_Order_activity.class));

                        break;
                    case "My Appointments":
                        fragment = new ApprovedAppointments();
                        break;
                    case "My Wishlist":
                        fragment = new Wishlist();
                        bundle.putString("url", "");
                        bundle.putString("title", "About Us");
                        fragment.setArguments(bundle);
                        break;

                    case "Upload Prescription":
                        fragment = new Select_add_fragment();
                        bundle.putString("from", "main");
                        fragment.setArguments(bundle);
                        break;

                    case "Shop By Category":
                        fragment = new Shop_Now_fragment();
                        bundle.putString("type", "cat");
                        fragment.setArguments(bundle);
                        break;
                    case "Shop By Brands":
                        fragment = new Shop_Now_fragment();
                        bundle.putString("type", "brand");
                        fragment.setArguments(bundle);
                        bundle.putString("url", "");
                        bundle.putString("title", "Terms & Conditions");
                        fragment.setArguments(bundle);
                        break;
                    case "About Us":
                        fragment = new About_us_fragment();
                        bundle.putString("url", BaseURL.GET_ABOUT_URL);
                        bundle.putString("title", getResources().getString(R.string.nav_about));
                        fragment.setArguments(bundle);
                        break;
                    case "Disclaimer":
                        fragment = new Terms_and_Condition_fragment();
                        bundle.putString("url", BaseURL.GET_TERMS_URL);
                        fragment.setArguments(bundle);
                        break;

                    case "Logout":
                        logout();
                        break;
                }

                // Entries that start an activity or log out leave fragment null and change no
                // fragment.
                if (fragment != null)
                    getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).addToBackStack(null).commit();

                // The drawer closes after every item, including Logout while its dialog is
                // showing.
                drawer.closeDrawer(Gravity.START);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // The links are fetched only when there is a connection; without one the
        // NoInternetConnection screen opens instead.
        if (ConnectivityReceiver.isConnected()) {
            getLinks();
        } else {
            startActivity(new Intent(ctx, NoInternetConnection.class));
        }

        // The search bar hides itself once Search_fragment is showing; onStart, onResume or
        // setSearch(true) make it visible again.
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search_fragment search_fragment = new Search_fragment();

                getFragmentManager().beginTransaction().replace(R.id.contentPanel, search_fragment).addToBackStack(null).commit();
                search_layout.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Posts an empty parameter map and reads all six settings from the first element of the
     * returned array. A missing key throws partway through, leaving earlier fields updated and
     * later ones unchanged, and the error listener ignores failures, so the fields keep their
     * previous values.
     */
    public void getLinks() {
        HashMap<String, String> hm = new HashMap<String, String>();

        CustomVolleyJsonArrayRequest jsonarrayRequest = new CustomVolleyJsonArrayRequest(Request.Method.POST, BaseURL.GET_LINKS, hm, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {

                    // An empty array throws a JSONException here, which the catch below handles.
                    JSONObject links = response.getJSONObject(0);

                    share_link = links.getString("share_link");
                    fb_link = links.getString("fb_link");
                    max_free_delivery_amt = links.getString("max_amount");
                    app_link = links.getString("app_link");
                    insta_link = links.getString("insta_link");
                    extra_charges = links.getString("sanitization");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        AppController.getInstance().addToRequestQueue(jsonarrayRequest);
    }


    //Creating Menu List
    private void createMenu() {

        // The order of entries here is the order shown in the drawer, and each name is also a
        // switch key in the click handler.
        menuList = new ArrayList<>();
        menuList.add(new NavMenuModel(R.drawable.icons8_order_history_50px_1, "My Orders", getResources().getColor(R.color.colorPrimaryDark)));
        menuList.add(new NavMenuModel(R.drawable.icons8_profiles_48px, "My Wishlist", getResources().getColor(R.color.rc_13)));
        menuList.add(new NavMenuModel(R.drawable.icons8_calendar_50px, "My Appointments", getResources().getColor(R.color.rc_8)));
        menuList.add(new NavMenuModel(R.drawable.prescription, "Upload Prescription", getResources().getColor(R.color.colorBlue)));
        menuList.add(new NavMenuModel(R.drawable.order, "Shop By Brands", getResources().getColor(R.color.rc_2)));
        menuList.add(new NavMenuModel(R.drawable.icons8_grid_view_52px_1, "Shop By Category", getResources().getColor(R.color.rc_10)));
        menuList.add(new NavMenuModel(R.drawable.icons8_about_52px, "About Us", getResources().getColor(R.color.rc_11)));
        menuList.add(new NavMenuModel(R.drawable.terms_and_conditions_24px, "Disclaimer", getResources().getColor(R.color.rc_4)));

        menuList.add(new NavMenuModel(R.drawable.icons8_logout_rounded_up_16px, "Logout", getResources().getColor(R.color.rc_12)));
        MenuAdapter menuAdapter = new MenuAdapter(menuList, ctx);
        rv_menu.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        rv_menu.setAdapter(menuAdapter);
        // A new adapter is set on each call, so the RecyclerView always shows the list that was
        // just built.
        menuAdapter.notifyDataSetChanged();

    }


    /**
     * Passing true shows the bar only if it is GONE, while passing false always hides it.
     */
    public void setSearch(boolean visibility) {
        if (visibility) {
            if (search_layout.getVisibility() == View.GONE) {
                search_layout.setVisibility(View.VISIBLE);
            }
        } else {
            search_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }


    /**
     * A lost connection opens NoInternetConnection, and a restored one fetches the links again.
     */
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            startActivity(new Intent(ctx, NoInternetConnection.class));
        } else {
            getLinks();
        }
    }


    private void logout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        // The dialog cannot be dismissed with Back, so the user must pick Logout or No.
        alertDialogBuilder.setMessage("LOGOUT?").setCancelable(false).setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                sessionManagement.logoutSession();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // CLEAR_TOP with NEW_TASK starts LoginActivity, and finish() then closes this
                // screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //Remove the current fragment
    public void removeFragment(Fragment f) {
        // The removal is committed without addToBackStack, so Back cannot bring the fragment back.
        getFragmentManager().beginTransaction().remove(f).commit();
    }
}
