/*
 * Shows the terms and conditions page, fetched from the URL passed in the fragment arguments under
 * "url". onCreateView builds the progress dialog and Module, finds the text view and sets the
 * title from the condition string resource. It then requests the page only when
 * ConnectivityReceiver reports a connection, and otherwise informs MainActivity that the
 * connection was lost. makeGetInfoRequest issues a GET, and on a true "responce" Gson parses the
 * "data" array into Support_info_model items and the first item's description is rendered as HTML.
 * A false flag leaves the text view unchanged, while parse and network errors surface as toasts.
 */
package alrovel.MediHub.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.Module;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.Support_info_model;
import alrovel.MediHub.R;
import alrovel.MediHub.util.ConnectivityReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Terms_and_Condition_fragment extends Fragment {
    private static String TAG = Terms_and_Condition_fragment.class.getSimpleName();
    Dialog loadingBar;
    Module module;
    private TextView tv_info;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_condition, container, false);
        // The dialog is translucent and untitled, holds the progress layout, and is not dismissed
        // by touches outside it.
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);
        module = new Module(getActivity());
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        String bundle_url;
        // The page address comes entirely from the caller's arguments; this fragment has no URL of
        // its own.
        bundle_url = getArguments().getString("url");
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.condition));

        // When offline, MainActivity is told of the lost connection and no request is sent.
        if (ConnectivityReceiver.isConnected()) {
            makeGetInfoRequest(bundle_url);
        } else {
            ((MainActivity) getActivity()).onNetworkConnectionChanged(false);
        }

        return view;
    }


    private void makeGetInfoRequest(String url) {

        // A GET with a null body, so the response depends only on the URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                Log.d(TAG, json.toString());

                try {

                    // If "responce" or "data" is absent, JSONException is thrown and caught below,
                    // and the user sees its message in a toast.
                    boolean responce = json.getBoolean("responce");
                    if (responce) {
                        List<Support_info_model> model = new ArrayList<>();
                        Gson gson = new Gson();
                        // The TypeToken subclass preserves the List element type, so Gson can
                        // build Support_info_model objects.
                        Type listType = new TypeToken<List<Support_info_model>>() {
                        }.getType();
                        model = gson.fromJson(json.getString("data"), listType);

                        // Only the first entry of the data array is read.
                        String desc = model.get(0).getPg_descri();
                        String title = model.get(0).getPg_title();
                        // The description is parsed as HTML so that its tags appear as formatting
                        // rather than as literal text.
                        tv_info.setText(Html.fromHtml(desc));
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

                String message = module.VolleyErrorMessage(error);
                // Module may return an empty message, and in that case the failure is not shown.
                if (!message.equals("")) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().
                addToRequestQueue(jsonObjectRequest, "json_info_req");
    }
}
