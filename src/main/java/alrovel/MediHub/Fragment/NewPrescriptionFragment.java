/*
 * Collects prescription images for an order and posts them, with the delivery details from the
 * fragment arguments, to the prescription endpoint. Images arrive from one of three sources: a
 * camera capture (openCameraIntent, then onActivityResult with code 1), the multi-select bottom
 * picker (showGalley, requestPErmission, openBottomPicker), or rows in MultiImageDatabase that
 * onStart reloads. Each source replaces the shared imageUriList and switches between three views:
 * lin_options for the capture choices, rl_image for a single preview and rl_multi for a grid.
 * btn_select runs add_prescription, which encodes every URI in imageUriList into a "files" array
 * and, on a true server flag, replaces this screen with Thanks_fragment.
 */
package alrovel.MediHub.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Adapter.MultiImageAdapter;
import alrovel.MediHub.AppController;
import alrovel.MediHub.Config.BaseURL;
import alrovel.MediHub.Fragment.Gallery.GalleryFragment;
import alrovel.MediHub.MainActivity;
import alrovel.MediHub.Model.MultiImageModel;
import alrovel.MediHub.R;
import alrovel.MediHub.SplashActivity;
import alrovel.MediHub.util.CustomVolleyJsonRequest;
import alrovel.MediHub.util.MultiImageDatabase;
import alrovel.MediHub.util.Session_management;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPrescriptionFragment extends Fragment implements View.OnClickListener {

    Session_management session_management;
    alrovel.MediHub.Config.Module module;
    Dialog loadingBar;
    private final String TAG = NewPrescriptionFragment.class.getSimpleName();
    Toolbar toolbar;
    TextView tv_name,tv_mobile,tv_pincode,tv_address;

    ImageView iv_demo;
    /**
     * Filled from the fragment arguments in initViews; name, mobile and location_id go into the
     * request body.
     */
    String time="",date="",address="",location_id="",name="",pincode="",house="",society="",mobile="";

    RelativeLayout btn_select;
    /**
     * lin_options, rl_image and rl_multi act as one state group: options while nothing is chosen,
     * rl_image after a camera shot, rl_multi after a multi-image pick.
     */
    LinearLayout lin_camera,lin_gallery,lin_options,lin_pres;
    RelativeLayout rl_image,rl_multi;
    ImageView img_pic;
    /**
     * Last single URI chosen; set to null when a selection comes back empty.
     */
    Uri imageUri;
    /**
     * imageFilePath is written by createImageFile before the camera starts and read back in
     * onActivityResult, so it must survive in the saved state; user_id comes from the session.
     */
    String imageFilePath,user_id;
    /**
     * The exact list add_prescription uploads; each image source clears and refills it rather than
     * appending.
     */
    List<Uri> imageUriList ;

    MultiImageDatabase db_image;
    ArrayList<MultiImageModel> imageList;
    RecyclerView rv_images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_prescription, container, false);

        initViews(rootView);
        // The app may be killed while the camera runs: the photo's path then comes from the saved
        // state.
        if (savedInstanceState != null) {
            imageFilePath = savedInstanceState.getString("imageFilePath");
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFilePath", imageFilePath);
    }

    private void initViews(View rootView) {

        // Full-screen translucent progress dialog that an outside tap cannot close; each request
        // shows it and both of its listeners dismiss it.
        loadingBar = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingBar.setContentView(R.layout.progressbar);
        loadingBar.setCanceledOnTouchOutside(false);


        db_image = new MultiImageDatabase(getActivity());
        btn_select=(RelativeLayout) rootView.findViewById(R.id.btn_select);
        rv_images =(RecyclerView)rootView.findViewById(R.id.rv_images);
        tv_address =(TextView) rootView.findViewById(R.id.tv_address);
        tv_name =(TextView) rootView.findViewById(R.id.tv_name);
        tv_mobile =(TextView) rootView.findViewById(R.id.tv_mobile);
        tv_pincode =(TextView) rootView.findViewById(R.id.tv_pincode);
        lin_camera = (LinearLayout)rootView.findViewById(R.id.lin_camera);
        lin_gallery = (LinearLayout) rootView.findViewById(R.id.lin_gallery);
        lin_options = (LinearLayout) rootView.findViewById(R.id.lin_options);

        lin_camera.setOnClickListener(this);
        lin_gallery.setOnClickListener(this);
        btn_select.setOnClickListener(this);

        imageList=new ArrayList<>();
        lin_pres=(LinearLayout)rootView.findViewById(R.id.lin_pres);
        iv_demo = (ImageView)rootView.findViewById(R.id.iv_demo);



        // The arguments must be set and carry the keys "time", "location_id", "pin", "society",
        // "phone" and "name"; a fragment created without arguments fails here with a
        // NullPointerException.
        time=getArguments().getString("time");
        location_id=getArguments().getString("location_id");
        pincode=getArguments().getString("pin");
        address=getArguments().getString("society");
        mobile=getArguments().getString("phone");
        name=getArguments().getString("name");
        tv_name.setText(name);
        tv_mobile.setText(mobile);
        tv_pincode.setText(pincode);

        tv_address.setText(address);

        session_management = new Session_management(getActivity());
        module = new alrovel.MediHub.Config.Module(getActivity());

        // Three columns, scrolling vertically, for the thumbnails of a multi-image selection.
        GridLayoutManager layoutManager
                = new GridLayoutManager(getActivity(), 3,RecyclerView.VERTICAL,false);
        rv_images.setLayoutManager(layoutManager);


        rl_multi = (RelativeLayout)rootView.findViewById(R.id.rl_multi);
        rl_image = (RelativeLayout)rootView.findViewById(R.id.rl_image);
        img_pic = ((ImageView) rootView.findViewById(R.id.img_pic));
        imageUriList = new ArrayList<>();
        HashMap<String, String> user = session_management.getUserDetails();
        user_id = user.get("user_id");


        rl_image.setOnClickListener(this);
        rl_multi.setOnClickListener(this);


        // When the splash screen supplied a sample image name, it loads from IMG_PRES_URL plus
        // that name; otherwise the whole sample section is hidden.
        if(!SplashActivity.demo_img.isEmpty()){

            Glide.with(getActivity()).load(BaseURL.IMG_PRES_URL+SplashActivity.demo_img).
                    centerCrop().placeholder(R.drawable.icon).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    dontAnimate().
                    into(iv_demo);
        }else {
            lin_pres.setVisibility(View.GONE);
        }
    }





    /**
     * Runs every time the fragment becomes visible, including on return from GalleryFragment,
     * which is how images saved to the database there reach this screen. With zero stored rows
     * nothing changes, so a list set by the camera or the bottom picker is kept.
     */
    @Override
    public void onStart() {
        super.onStart();
        GalleryFragment.boolean_folder = false;
        if (db_image.getMultiCount() > 0) {
            ArrayList<MultiImageModel> imageModels = new ArrayList<>();
            ArrayList<HashMap<String, String>> value = db_image.getMultiAll();
            for (int i = 0; i < value.size(); i++) {
                HashMap<String, String> map = value.get(i);
                imageModels.add(new MultiImageModel(map.get("path"), map.get("name"), true));
            }
            // Cleared first so that starting the fragment again rebuilds the list instead of
            // adding the same stored paths twice.
            imageUriList.clear();
            if (imageModels != null && imageModels.size() > 0) {
                for (MultiImageModel model : imageModels) {
                    try {
                        // Each stored "path" becomes a file URI; a row whose conversion throws is
                        // logged and skipped.
                        Uri imageuri = Uri.fromFile(new File(model.getPath()));
                        imageUriList.add(imageuri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (imageUriList.isEmpty()) {
                imageUri=null;
                if (rl_multi.getVisibility() == View.VISIBLE) {
                    rl_multi.setVisibility(View.GONE);
                }
                if(rl_image.getVisibility()==View.GONE){
                    rl_image.setVisibility(View.GONE);}
                if(lin_options.getVisibility()==View.GONE){
                    lin_options.setVisibility(View.VISIBLE);
                }
            } else {

                if (rl_multi.getVisibility() == View.GONE) {
                    rl_multi.setVisibility(View.VISIBLE);
                }
                if(lin_options.getVisibility()==View.VISIBLE){
                    lin_options.setVisibility(View.GONE);
                }
                if(rl_image.getVisibility()==View.VISIBLE){
                    rl_image.setVisibility(View.GONE);
                }
                // A fresh adapter is built on each start over the rebuilt list.
                MultiImageAdapter multiImageAdapter = new MultiImageAdapter(imageUriList, getActivity());
                rv_images.setAdapter(multiImageAdapter);
                multiImageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {


        // Tapping either preview reopens the chooser so the user can replace the current
        // selection.
        if(v.getId()==R.id.rl_image||v.getId()==R.id.rl_multi){
            selectImage();
        }else   if(v.getId()==R.id.lin_camera){
            // When permissions are missing, check_permissions only requests them and returns
            // false; this class overrides no permission-result callback, so the user must tap
            // again once they are granted.
            if (check_permissions()) {
                openCameraIntent();
            }
        }else  if(v.getId()==R.id.lin_gallery){
            if (check_permissions()) {
                showGalley();
            }
        }
        else  if(v.getId()==R.id.btn_select){
        // The upload is refused while no image is selected.
        if(imageUriList.size()>0){

            add_prescription();

        }else {
            module.showToast("First Select some images");

        }
        }
    }

    /**
     * Builds {"user_id", "name", "mobile", "location_id", "files": [{"file": ...}, ...]} and sends
     * its string form as the single form field "input". The loading dialog stays up until either
     * listener runs.
     */
    public void add_prescription() {

        loadingBar.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            jsonObject.put("location_id",location_id);
            jsonObject.put("files",getStringJSONObjectData(imageUriList));


        } catch (Exception e) {
            e.printStackTrace();
        }
        final HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("input", jsonObject.toString());
        Log.e("sdfghjklfghj", sendObj.toString() + "");
        // A POST through the project's request class, which takes the form map rather than a JSON
        // body.
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.URL_ADD_PRECRESTION, sendObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before the flag is read, so the dialog closes whatever the response
                // holds, including a body without the flag.
                loadingBar.dismiss();
                Log.d(TAG, "onResponseee" + response.toString());
                try {

                    // The server flag is spelled "responce". The Thanks screen opens only when it
                    // is true and the user is still on this screen. A false flag just dismisses the
                    // dialog and leaves the user on this screen.
                    if (response.getBoolean("responce") && getFragmentManager() != null) {

                        Bundle args = new Bundle();
                        Fragment fragment = new Thanks_fragment();
                        // The server's "msg" text and the source tag "prescription" are handed to
                        // the Thanks screen.
                        args.putString("msg",response.getString("msg"));
                        args.putString("from","prescription");

                        fragment.setArguments(args);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.contentPanel, fragment).addToBackStack(null)
                                .commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingBar.dismiss();
                module.showVolleyError(error);
            }
        });
        // With a 120 s timeout, one retry and a backoff multiplier of 1.0, the retry waits 120 +
        // 120 × 1.0 = 240 s, leaving room for large encoded image bodies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 1, 1.0f));
        // Queued on the application-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the same kind of object, but as the JSON body itself rather than wrapped in "input",
     * on a new queue built per call. Its response is only logged, so it never opens the Thanks
     * screen.
     */
    private void uploadRequest() {

        loadingBar.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("name", user_id);
            jsonObject.put("mobile", user_id);
            jsonObject.put("location_id",user_id);
            jsonObject.put("files",getStringJSONObjectData(imageUriList));


        } catch (Exception e) {
            e.printStackTrace();
        }
        final HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("input", jsonObject.toString());
        Log.e("sdfghjklfghj", sendObj.toString() + "");

        RequestQueue requestQueue= Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                BaseURL.URL_ADD_PRECRESTION, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loadingBar.dismiss();
                Log.e("resssspppspspps", response.toString() + "");


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingBar.dismiss();
                module.showVolleyError(error);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 1, 1.0f));
        // Clears that new queue's cache before the request is added.
        requestQueue.getCache().clear();

// Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);

    }



    /**
     * Returns true only when storage read, storage write and camera are all granted; otherwise it
     * asks for them and returns false, so the caller's action does not run on this tap.
     */
    public boolean check_permissions() {
        final String[] reqPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if(!hasPermissions(getActivity(), reqPermissions)) {
            requestPermissions(reqPermissions, 2);
            requestPermissions(reqPermissions, 1);
            return false;
        }
        else
            return true;
    }

    /**
     * Stops at the first permission not granted. A null context, a null array or an empty array
     * all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The choices are matched by their label text, so changing a label in the array needs the same
     * change in the comparisons below.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {

                    if (check_permissions()) {
                        openCameraIntent();
                    }


                } else if (options[item].equals("Choose from Gallery")) {
                    // This path skips check_permissions; showGalley does its own permission check
                    // on API 23 and later.
                    showGalley();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * On API 23 and later, storage permission is requested at run time before the bottom picker
     * opens. Earlier versions grant permissions at install, so GalleryFragment replaces this
     * screen directly, and onStart picks up its result on return.
     */
    private void showGalley() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPErmission();
        } else {
            Bundle args = new Bundle();
            Fragment fragment = new GalleryFragment();

            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .replace(R.id.contentPanel, fragment).addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Does nothing when no camera app can handle the intent or the image file cannot be created.
     */
    private void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                // The authority, package name plus ".fileprovider", must match a provider declared
                // in the manifest, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getPackageName() + ".fileprovider", photoFile);
                // With EXTRA_OUTPUT the camera writes the full-size photo into this file and need
                // not return data, so the result is read back through imageFilePath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Creates a uniquely named "IMG_<yyyyMMdd_HHmmss>_….jpg" in the app's external Pictures
     * directory. Its absolute path is stored in imageFilePath (and kept in the saved state) for
     * onActivityResult to read back.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts a random number between the prefix and ".jpg", so two captures in
        // the same second still get different names.
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        imageFilePath=image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick leaves the list and the views unchanged.
        if (resultCode == Activity.RESULT_OK) {
            InputStream input = null;
            if (requestCode == 1) {
                Matrix matrix = new Matrix();
                try {
                    // Cameras often store unrotated pixels plus an orientation tag; the matrix
                    // applies that rotation. For example, ROTATE_90 on a 4000×3000 photo gives a
                    // 3000×4000 bitmap. Normal, undefined and mirrored values leave the identity
                    // matrix.
                    ExifInterface exif = new ExifInterface(imageFilePath);
                    final int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A camera photo replaces any earlier selection with this single file.
                Uri imageuri = Uri.fromFile(new File(imageFilePath));
                imageUriList.clear();
                imageUriList.add(imageuri);
                imageUri=imageuri;
                try {
                    input = getActivity().getContentResolver().openInputStream(imageuri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Bitmap prev = BitmapFactory.decodeStream(input);
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A photo that cannot be opened or decoded (an empty capture, say) gives no bitmap:
                // it is dropped and the capture options show again.
                if (prev == null) {
                    imageUriList.clear();
                    rl_multi.setVisibility(View.GONE);
                    rl_image.setVisibility(View.GONE);
                    lin_options.setVisibility(View.VISIBLE);
                    module.showToast("The photo could not be read");
                    return;
                }
                // Applies the EXIF rotation with filtering; an identity matrix returns the same
                // pixels.
                prev = Bitmap.createBitmap(prev, 0, 0, prev.getWidth(), prev.getHeight(), matrix, true);
                // Scales only the on-screen preview to 70 percent, truncating: 3000×4000 becomes
                // 2100×2800. The upload reads the file at imageFilePath, which this step does not
                // change.
                Bitmap resize = Bitmap.createScaledBitmap(prev, (int)(prev.getWidth()*0.7), (int)(prev.getHeight()*0.7), true);


                if (rl_multi.getVisibility() == View.VISIBLE) {
                    rl_multi.setVisibility(View.GONE);
                }
                if(rl_image.getVisibility()==View.GONE){
                    rl_image.setVisibility(View.VISIBLE);}
                if(lin_options.getVisibility()==View.VISIBLE){
                    lin_options.setVisibility(View.GONE);
                }

                img_pic.setImageBitmap(resize);


            } else if(requestCode == 2) {


                // The picked item's content URI; this branch reads data without a null check.
                Uri imageuri = data.getData();
                imageUri=imageuri;

                try {
                    input = getActivity().getContentResolver().openInputStream(imageuri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap prev = BitmapFactory.decodeStream(input);
                // Resolved to a file path because ExifInterface is opened by path here.
                String picturePath = getPath(imageuri);
                Matrix matrix = new Matrix();
                // On API 24 and later the EXIF rotation is read from the resolved path; on older
                // versions the matrix stays identity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        imageFilePath=picturePath;
                        ExifInterface exif = new ExifInterface(imageFilePath);
                        final int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                prev = Bitmap.createBitmap(prev, 0, 0, prev.getWidth(), prev.getHeight(), matrix, true);

                // Halves each side, truncating: 2000×1000 becomes 1000×500, and the result is
                // compressed as JPEG at quality 20.
                Bitmap resize = Bitmap.createScaledBitmap(prev, (int)(prev.getWidth()*0.5), (int)(prev.getHeight()*0.5), true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resize.compress(Bitmap.CompressFormat.JPEG, 20, baos);

            }
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of the URI's query and closes the
     * cursor. Returns "Not found" when the query gives no cursor, no rows or a null value;
     * getColumnIndexOrThrow throws when the provider lacks that column.
     */
    public String getPath(Uri uri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }
        return res==null?"Not found":res;
    }


    /**
     * Turns each URI, in order, into one {"file": ...} object whose value comes from
     * module.Uri_to_base64. An entry whose conversion throws is logged and skipped, so three URIs
     * with the second failing give a two-element array; an empty list gives an empty array.
     */
    public JSONArray getStringJSONObjectData(List<Uri> objects_array) {
        JSONObject sObj = new JSONObject();
        JSONArray filesArray = new JSONArray();
        if (objects_array.size() > 0) {

            for (int i = 0; i < objects_array.size(); i++) {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("file", module.Uri_to_base64(getActivity(),objects_array.get(i)));
                    filesArray.put(jobj);
                    sObj.put("", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return filesArray;
    }


    /**
     * Asks for storage read and write through TedPermission. A grant opens the bottom picker; a
     * denial shows a toast with the denied permission names, and the library shows the settings
     * message set below.
     */
    private void requestPErmission() {

        PermissionListener permissionListener;

        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                openBottomPicker();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

                Toast.makeText(getActivity(), "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }


    /**
     * The host activity must be MainActivity, or the cast throws ClassCastException. The picker
     * allows several images, hides the camera tile and peeks 1600 pixels high.
     */
    private void openBottomPicker() {

        TedBottomPicker.with((MainActivity) getActivity())
                .setPeekHeight(1600)
                .showTitle(false)
                .showCameraTile(false)
                .setCompleteButtonText("Done")
                .setEmptySelectionText("No Select")
                .showMultiImage(new TedBottomSheetDialogFragment.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(List<Uri> uriList) {

                        // An empty selection returns the screen to the capture options.
                        if (uriList.isEmpty()) {
                            imageUri=null;
                            if (rl_multi.getVisibility() == View.VISIBLE) {
                                rl_multi.setVisibility(View.GONE);
                            }
                            if(rl_image.getVisibility()==View.GONE){
                                rl_image.setVisibility(View.VISIBLE);}
                            if(lin_options.getVisibility()==View.GONE){
                                lin_options.setVisibility(View.VISIBLE);
                            }
                        } else {

                            if (rl_multi.getVisibility() == View.GONE) {
                                rl_multi.setVisibility(View.VISIBLE);
                            }
                            if(lin_options.getVisibility()==View.VISIBLE){
                                lin_options.setVisibility(View.GONE);
                            }
                            if(rl_image.getVisibility()==View.VISIBLE){
                                rl_image.setVisibility(View.GONE);
                            }
                            // The picked URIs, in picker order, replace the upload list, and the
                            // grid shows the same URIs.
                            imageUriList.clear();
                            imageUriList.addAll(uriList);
                            MultiImageAdapter multiImageAdapter = new MultiImageAdapter(uriList, getActivity());
                            rv_images.setAdapter(multiImageAdapter);
                            multiImageAdapter.notifyDataSetChanged();
                        }
                    }
                });


    }
}
