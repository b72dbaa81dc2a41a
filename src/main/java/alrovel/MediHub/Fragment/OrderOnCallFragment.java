/*
 * Shows an order-by-phone screen and fills its image slider from the server. onCreateView inflates
 * the layout and hands it to initViews, which points both the call button and the card at onClick
 * and, only when a connection exists, starts makeGetSliderRequest; otherwise it opens the
 * NoInternetConnection screen. The request's success callback turns each JSON entry into a map,
 * then into a CustomSlider whose click opens a subcategory or product list. Both callbacks run
 * after the request finishes, so they first check that the fragment is still attached.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.CustomSlider;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.SplashActivity;
import alrovel.MediHub.networkconnectivity.NoInternetConnection;
import alrovel.MediHub.util.ConnectivityReceiver;
import alrovel.MediHub.util.LoadingBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnCallFragment extends Fragment implements View.OnClickListener {

    Button btn_call;
    CardView card_order;
    Module module;
    SliderLayout order_slider;
    LoadingBar loadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_on_call, container, false);
        setHasOptionsMenu(true);
        initViews(rootView);

        return rootView;
    }

    /**
     * Module and LoadingBar are built before the request starts because the error callback reads
     * module. The title cast requires the host activity to be MainActivity, or it throws
     * ClassCastException.
     */
    void initViews(View view) {
        module = new Module(getActivity());
        loadingBar = new LoadingBar(getActivity());
        btn_call = (Button) view.findViewById(R.id.btn_call);
        card_order = (CardView) view.findViewById(R.id.card_order);
        order_slider = (SliderLayout) view.findViewById(R.id.home_img_slider);
        card_order.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        ((MainActivity) getActivity()).setTitle("Order On Call");
        setHasOptionsMenu(true);
        // When offline no request is made, and since initViews runs only from onCreateView, the
        // slider stays empty until the view is created again.
        if (ConnectivityReceiver.isConnected()){
            makeGetSliderRequest();
        }else {
            Intent i = new Intent(getActivity(), NoInternetConnection.class);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View view) {
        // The button and the card share one action: open the dialer with the number held in
        // SplashActivity.order_online, trimmed of surrounding spaces. That field must already be
        // set, or trim throws.
        if (view.getId() == R.id.btn_call || view.getId() == R.id.card_order) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel: " + SplashActivity.order_online.trim()));
            getActivity().startActivity(intent);
        }
    }

    private void makeGetSliderRequest() {
        JsonArrayRequest req = new JsonArrayRequest(BaseURL.GET_SLIDER_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The screen was left before the answer came: there is nothing to fill.
                if (getActivity() == null) return;
                Log.e("sliders", response.toString());
                try {
                    ArrayList<HashMap<String, String>> mapArray = new ArrayList<HashMap<String, String>>();
                    // Every entry must be an object with all five string fields; getString throws
                    // JSONException on a missing one. Because sliders are only added in the second
                    // loop, one bad entry among ten means none of the ten is shown and a toast
                    // reports the error.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject sliderobj = (JSONObject) response.get(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("slider_title", sliderobj.getString("slider_title"));
                        map.put("sub_cat", sliderobj.getString("sub_cat"));
                        map.put("parent", sliderobj.getString("parent"));
                        map.put("leval", sliderobj.getString("leval"));
                        // The stored image value is a full address: the IMG_SLIDER_URL prefix
                        // followed by the file name from the response.
                        map.put("slider_image", BaseURL.IMG_SLIDER_URL + sliderobj.getString("slider_image"));
                        mapArray.add(map);
                    }
                    for (final HashMap<String, String> sliderData : mapArray) {
                        final CustomSlider slider = new CustomSlider(getActivity());
                        slider.description(sliderData.get(""))
                                .image(sliderData.get("slider_image"))
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        slider.bundle(new Bundle());
                        slider.getBundle().putString("extra", sliderData.get("slider_title"));
                        // Both puts use the key "extra", so the second replaces the first and the
                        // bundle ends up holding sub_cat, which is read back below.
                        slider.getBundle().putString("extra", sliderData.get("sub_cat"));
                        order_slider.addSlider(slider);
                        // Copied into a final local so the click listener can capture it.
                        final String sub_cat = (String) slider.getBundle().get("extra");

                        slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView baseSliderView) {


                                Bundle b = new Bundle();
                                b.putString("cat_id", sub_cat);
                                b.putString("title", sliderData.get("slider_title"));
                                Fragment fragment;
                                // A parent of "0" opens the subcategory list; any other value
                                // opens the product list. Both receive sub_cat as cat_id and the
                                // slider title.
                                if (sliderData.get("parent").equals("0")) {
                                    fragment = new SubCategory_Fragment();
                                } else {
                                    fragment = new Product_fragment();
                                }
                                fragment.setArguments(b);
                                // The new fragment replaces the one in contentPanel and is put on
                                // the back stack, so Back returns to this screen.
                                getActivity().getFragmentManager().beginTransaction()
                                        .replace(R.id.contentPanel, fragment)
                                        .addToBackStack(null).commit();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                String message = module.VolleyErrorMessage(error);
                // An empty message from Module means nothing is shown to the user.
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }

            }
        });

        // The request joins the app-wide queue; the callbacks above fire later, when it completes
        // or fails.
        AppController.getInstance().addToRequestQueue(req);
    }
}
