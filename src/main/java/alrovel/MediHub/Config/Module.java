/*
 * Gathers helpers that screens use through one instance built with a Context: converting images
 * between Bitmap, Base64 and content Uris, turning Volley errors into toast text, validating form
 * fields, stepping dates by one day, and writing cart and wishlist rows. The stored context serves
 * toasts, resources and broadcasts. addToCart, addToWishlist and onShakeImage instead use the
 * context passed to them for their handlers, wishlist toasts and animation. After a cart or
 * wishlist handler reports true, a broadcast with action "Grocery_cart" or "Grocery_wish" and
 * extra type=update goes to receivers registered for those actions.
 */
package alrovel.MediHub.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import alrovel.MediHub.R;
import alrovel.MediHub.util.DatabaseCartHandler;
import alrovel.MediHub.util.WishlistHandler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Module {
    /**
     * Set once in the constructor and read by showToast, both broadcast senders, the validators
     * and chngeLabelColor.
     */
    Context context;

    public Module(Context con) {
        this.context = con;
    }

    /**
     * A malformed Base64 string throws inside the try and yields null; bytes that are not an image
     * also yield null, from decodeByteArray.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the encoder ignores the quality of 100, and StringToBitMap can decode
     * the result back. A null bitmap throws here.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Checks run in order and the first match wins; an error type that matches no branch returns
     * "", which showVolleyError then skips.
     */
    public String VolleyErrorMessage(VolleyError error) {
        String message = "";
        if (error instanceof TimeoutError) {
            message = "Connection Timeout";
        } else if (error instanceof AuthFailureError) {
            message = "Session Timeout";
        } else if (error instanceof ServerError || error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            message = "Server not responding please try again later";
        } else if (error instanceof ParseError) {
            message = "An Unknown error occur";
        } else if (error instanceof NoConnectionError) {
            message = "No Internet Connection";
        }
        return message;
    }
    public void showVolleyError(VolleyError error){
        String message=VolleyErrorMessage(error);
        if(!message.isEmpty()){
            showToast(""+message);
        }
    }

    /**
     * Disabling the view and re-enabling it 1000 ms later on its own message queue ignores repeat
     * taps in that second.
     */
    public void preventMultipleClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }


    /**
     * Vibrates for 200 ms and plays the shake animation at the same time, using the given context,
     * not the field.
     */
    public void onShakeImage(RelativeLayout img, Context context) {
        final Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
       Vibrator vb=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       vb.vibrate(200);
        img.startAnimation(shake);
    }

    /**
     * Wrapping lets DrawableCompat tint the background on all API levels; the wrapped drawable
     * must be set back for the tint to show.
     */
    public void setRelativeTint(RelativeLayout rl, int color) {
        Drawable logodrawable= DrawableCompat.wrap(rl.getBackground());
        DrawableCompat.setTint(logodrawable,color);
        rl.setBackgroundDrawable(logodrawable);
    }

    public void addToCart(Context context, String cart_id, String product_id, String image, String cat_id, String product_name, String price, String description, String reward, String unit_price, String unit, String increment, String stock, String inStock, String title, String mrp, String product_attribute, String hindi_name, String type, String mfg, String formula, float quantity) {
        // The stored "price" is the line total, e.g. unit_price "12.5" with quantity 2 gives 25.0,
        // stored as "25.0". The price argument itself is not used. A non-numeric unit_price throws
        // NumberFormatException here, before the try, so it reaches the caller.
        float price_total = Float.parseFloat(unit_price) * quantity;
        DatabaseCartHandler dbcart = new DatabaseCartHandler(context);
        HashMap<String, String> data = new HashMap<>();
        data.put("cart_id", cart_id);
        data.put("product_id", product_id);
        data.put("product_image", image);
        data.put("cat_id", cat_id);
        data.put("product_name", product_name);
        data.put("price", String.valueOf(price_total));
        data.put("product_description", description);
        data.put("rewards", reward);
        data.put("unit_price", unit_price);
        data.put("unit", unit);
        data.put("increment", increment);
        data.put("stock", stock);
        data.put("title", title);
        data.put("mrp", mrp);
        data.put("product_attribute", product_attribute);
        data.put("in_stock", inStock);
        data.put("product_hindi_name", hindi_name);
        data.put("type", type);
        data.put("mfg", mfg);
        data.put("formula", formula);
        Log.e("cart_item", data.toString());
        try {
            // A true result toasts "Added to Cart" and broadcasts an update; false only toasts
            // "Cart Updated" and sends no broadcast. Any exception from the handler is shown as a
            // toast of its message.
            boolean status = dbcart.setCart(data, quantity);
            if (status) {
                showToast("Added to Cart");
                updateCartintent();
            }else if(!status){
                showToast("Cart Updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Receivers listening for action "Grocery_cart" get extra type=update; the same shape is used
     * by updatewishintent with "Grocery_wish".
     */
    public void updateCartintent() {
        Intent intent = new Intent("Grocery_cart");
        intent.putExtra("type", "update");
        context.sendBroadcast(intent);
    }

    /**
     * Unlike addToCart, price is stored as given.
     * Failures are only printed, with no toast.
     */
    public void addToWishlist(Context context, String product_id, String image, String cat_id, String product_name, String price, String description, String reward, String unit_value, String unit, String increment, String stock, String inStock, String title, String mrp, String product_attribute, String user_id, String product_hindi, String mfg, String formula) {
        WishlistHandler db = new WishlistHandler(context);
        HashMap<String, String> data = new HashMap<>();
        data.put("product_id", product_id);
        data.put("product_images", image);
        data.put("cat_id", cat_id);
        data.put("product_name", product_name);
        data.put("price", price);
        data.put("product_description", description);
        data.put("rewards", reward);
        data.put("user_id", user_id);
        data.put("unit_value", unit_value);
        data.put("unit", unit);
        data.put("increment", increment);
        data.put("stock", stock);
        data.put("title", title);
        data.put("mrp", mrp);
        data.put("product_attribute", product_attribute);
        data.put("in_stock", inStock);
        data.put("product_hindi_name", product_hindi);
        data.put("mfg", mfg);
        data.put("formula", formula);
        Log.e("wish_item", data.toString());
        try {
            boolean status = db.setwishTable(data);
            if (status) {
                Toast.makeText(context, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                updatewishintent();
            } else {
                Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenating with "" turns a null message into the text "null" rather than throwing.
     */
    public void showToast(String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public void updatewishintent() {
        Intent intent = new Intent("Grocery_wish");
        intent.putExtra("type", "update");
        context.sendBroadcast(intent);
    }


    /**
     * Blank means empty after trim, so "   " fails. On failure it also swaps in a gray border with
     * a red tint and focuses the field. The success branch clears only the error text, not that
     * background.
     */
    public boolean validateEditText(TextInputEditText editText, TextInputLayout textInputLayout) {
        if (editText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError("Required!!!");
            textInputLayout.setBackground(context.getResources().getDrawable(R.drawable.border_gray));
            textInputLayout.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
            requestFocus(editText);
            return false;
        } else {
            // setErrorEnabled(false) removes the error text set earlier by setError.
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same blank check as validateEditText, but only the error text and focus change, not the
     * background.
     */
    public boolean validateEditTextSumbmit(TextInputEditText editText, TextInputLayout textInputLayout) {
        if (editText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError("Required!!!");
            requestFocus(editText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * Variant that also colours a separate label red on failure; chngeLabelColor can set it back.
     */
    public boolean validateEditText(TextInputEditText editText, TextInputLayout textInputLayout, TextView textView) {
        if (editText.getText().toString().trim().isEmpty()) {
            textView.setTextColor(context.getResources().getColor(R.color.red));
            textInputLayout.setError("Required!!!");
            requestFocus(editText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }



    /**
     * is_primary is unboxed, so passing null throws.
     */
    public void chngeLabelColor(TextView textView, Boolean is_primary) {
        if (is_primary) {
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * Returns null when the Uri can't be opened or holds no decodable image, so callers must
     * check. The stream is closed once decoded.
     */
    public Bitmap Uri_to_bitmap(Activity activity, Uri uri) {
        Bitmap bitmap1 = null;
        try (InputStream imageStream = activity.getContentResolver().openInputStream(uri)) {
            bitmap1 = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap1 == null) {
            return null;
        }
        String picturePath = uri.getPath();
        Matrix matrix = new Matrix();
        // The orientation is read only on API 24 (N) and later; on older devices the matrix stays
        // identity and the image is returned as decoded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ExifInterface exif = new ExifInterface(picturePath);
                // A missing tag defaults to normal. Any value other than the three rotations,
                // including mirrored ones, leaves the matrix unchanged.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    // A quarter turn swaps the sides, so a 4000x3000 decode comes back 3000x4000.
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true); // rotating bitmap
    }

    /**
     * Same decode and rotation as Uri_to_bitmap, then JPEG at quality 70 encoded as Base64.
     * Base64.DEFAULT inserts line breaks. When nothing decodes, createBitmap throws; the caller
     * skips that file.
     */
    public String Uri_to_base64(Activity activity, Uri uri) {
        Bitmap bitmap1 = null;
        try (InputStream imageStream = activity.getContentResolver().openInputStream(uri)) {
            bitmap1 = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String picturePath = uri.getPath();
        Matrix matrix = new Matrix();
        // Same API 24 gate and orientation mapping as Uri_to_bitmap; read failures leave the image
        // unrotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ExifInterface exif = new ExifInterface(picturePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true); // rotating bitmap

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 70 trades detail for a smaller payload; the Base64 text is about four thirds the
        // JPEG byte size.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Input must be a full day name in the default locale, such as "Monday". Adding one day gives
     * "Tuesday", and "Sunday" wraps to "Monday". Unparseable input returns "".
     */
    public String getNextDay(String date) {
        String nextdayname = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE");
            cal.setTime(sdfDayName.parse(date));
            cal.add(Calendar.DAY_OF_WEEK, 1);
            nextdayname = sdfDayName.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextdayname;
    }

    /**
     * Parses dd/MM/yyyy and adds one calendar day. Adding on DAY_OF_WEEK still rolls month and
     * year, so the last day of a month gives the 1st of the next. The result reads weekday, day,
     * month name and year, ends with a space, and is "" on parse failure.
     */
    public String getNextDate(String date) {
        String nextdate = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE , dd MMMM yyyy ");
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DAY_OF_WEEK, 1);
            nextdate = sdfDayName.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextdate;
    }

    /**
     * Mirror of getNextDate that steps back one day, so the 1st of a month gives the last day of
     * the previous month; it has the same output format and returns "" on failure.
     */
    public String getPrevDate(String date) {
        String prevodate = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE , dd MMMM yyyy ");
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DAY_OF_WEEK, -1);
            prevodate = sdfDayName.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prevodate;
    }
    /**
     * Reads the "profile" field of a JSON object and prefixes BaseURL.IMG_DP_URL. Invalid JSON or
     * a missing field returns "" instead of a half-built URL.
     */
    public String getDoctorProfilePic(String json){
        String path="";
        try {
            JSONObject object=new JSONObject(json);
            path=BaseURL.IMG_DP_URL+object.getString("profile");
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Glide options: a progress drawable shows while loading, the user drawable shows on failure,
     * and both source and transformed results are cached on disk, without a fade-in.
     */
    public RequestOptions getRequestOption(){
        return new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform();
    }
    /**
     * Removes every character that is not an ASCII letter, digit, space or dot. For example,
     * "Para-cetamol 500mg!" becomes "Paracetamol 500mg".
     */
    public String getOnlyStrings(String s) {
        Pattern pattern = Pattern.compile("[^a-z A-Z 0-9 .]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }
}
