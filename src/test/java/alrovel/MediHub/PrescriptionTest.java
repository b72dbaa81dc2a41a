/*
 * Robolectric tests for uploading a prescription as user "1" with a saved address. setUp writes
 * two image files and serves them through the Media provider under the "media" authority. It also
 * grants storage and camera permissions. Each test opens the upload page through menu row 3 and
 * the first address. It adds images from the gallery sheet, the older gallery fragment or a camera
 * capture, then checks thumbnails, toasts, the thanks page and the prescriptions the server
 * stores. The static images array is how setUp hands the files to the provider instance
 * Robolectric creates.
 */
package alrovel.MediHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import alrovel.MediHub.Fragment.Gallery.GalleryFragment;
import alrovel.MediHub.Fragment.NewPrescriptionFragment;
import alrovel.MediHub.Fragment.Thanks_fragment;
import alrovel.MediHub.server.MediHubServer;
import alrovel.MediHub.util.MultiImageDatabase;
import alrovel.MediHub.util.Session_management;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

/** Prescription upload: a logged-in user with an address, two images in MediaStore, storage permission granted. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {
    /**
     * Filled by setUp before any query; index i holds the file whose MediaStore id is i + 1.
     */
    static File[] images = new File[2];
    /**
     * Granted in setUp and denied again in the permission test.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    MainActivity main;
    /**
     * Kept so the camera test can recreate the activity.
     */
    ActivityController<MainActivity> controller;

    /** MediaStore's images: rows _id, _data, _display_name, and the files behind them. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; each image gives one row.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < images.length; i++) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    // _id is the 1-based index, _data the file path, and any other column gets the
                    // file name; for rx2.png, _id is 2.
                    row[j] = projection[j].equals("_id") ? i + 1 : projection[j].equals("_data") ? images[i].getPath() : images[i].getName();
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Reverses the id rule, so id 2 opens images[1]; an id outside 1 to 2 fails the
                // array lookup and is rethrown unchecked.
                return ParcelFileDescriptor.open(images[(int) ContentUris.parseId(uri) - 1], ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The other operations do nothing, and every uri is reported as image/png.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        MediHubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The session's name and mobile are what the upload page later shows.
        new Session_management(app).createLoginSession("1", "ravi@example.com", "Ravi Kumar", "9876543210", "", "250", "0", "0");
        // Both files receive the same decoded bytes.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        for (int i = 0; i < 2; i++) {
            images[i] = new File(app.getCacheDir(), "rx" + (i + 1) + ".png");
            Files.write(images[i].toPath(), png);
        }
        // Registered under the "media" authority, so the app's MediaStore queries reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void cancelRequests() {
        TestSupport.cancelRequests();
    }

    @Test
    public void uploadPrescriptionShowsTheChosenAddress() {
        View v = openPrescription();
        // Name and mobile come from the session; pincode and address come from the first saved
        // address.
        assertEquals("Ravi Kumar", text(v, R.id.tv_name));
        assertEquals("9876543210", text(v, R.id.tv_mobile));
        assertEquals("400053", text(v, R.id.tv_pincode));
        assertEquals("Lokhandwala Complex, Andheri West, Mumbai", text(v, R.id.tv_address));
    }

    @Test
    public void submitWithoutImagesIsRefused() throws Exception {
        openPrescription().findViewById(R.id.btn_select).performClick();
        // Idles so a request, had one been sent, would have reached the server before the count is
        // checked.
        TestSupport.idle(300);
        assertEquals("First Select some images", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MediHubServer.data().getJSONArray("prescriptions").length());
    }

    @Test
    public void galleryPickBothShowsTwoThumbnails() {
        View v = pickBoth();
        // Picking both images shows two thumbnails and replaces the option row with the
        // multi-image block.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_multi).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lin_options).getVisibility());
    }

    @Test
    public void submitSendsBothImagesAndThanksShowsTheMessage() throws Exception {
        pickBoth().findViewById(R.id.btn_select).performClick();
        assertTrue(TestSupport.waitUntil(() -> current() instanceof Thanks_fragment));
        // The thanks page shows the server's message for the first prescription and both its
        // images.
        assertTrue(text(current().getView(), R.id.tv_info).startsWith("Prescription #1: 2 image(s) received"));
        JSONObject rx = MediHubServer.data().getJSONArray("prescriptions").getJSONObject(0);
        // location_id 1 is the address picked in openPrescription.
        assertEquals("1", rx.getString("location_id"));
        assertEquals(2, rx.getJSONArray("files").length());
    }

    @Test
    public void leavingBeforeTheUploadAnswersKeepsTheApp() throws Exception {
        pickBoth().findViewById(R.id.btn_select).performClick();
        // The spinner shown for the upload; popping the page at once must still let it close when
        // the answer arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        main.getFragmentManager().popBackStackImmediate();
        assertTrue(TestSupport.waitUntil(() -> !spinner.isShowing()));
        // The upload itself is still stored.
        assertEquals(1, MediHubServer.data().getJSONArray("prescriptions").length());
    }

    @Test
    public void galleryWithPermissionDeniedSaysPermissionDenied() {
        View v = pickBoth();
        // Permission is withdrawn after the first pick, so only the second request through
        // rl_multi meets the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        v.findViewById(R.id.rl_multi).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Taps the second option of the chooser dialog.
        options.performItemClick(null, 1, 1);
        TestSupport.idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
    }

    @Test
    public void oldAndroidGallerySelectionIsShownAfterBack() {
        openPrescription();
        // showGalley's path before Android 6.0
        main.getFragmentManager().beginTransaction().replace(R.id.contentPanel, new GalleryFragment()).addToBackStack(null).commit();
        ListView list = current().getView().findViewById(R.id.lv_images);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Ticking two rows stores two entries in MultiImageDatabase, which the prescription page
        // reads back after the pop.
        assertEquals(2, new MultiImageDatabase(main).getMultiCount());
        // Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes)
        main.getFragmentManager().popBackStack();
        assertTrue(current() instanceof NewPrescriptionFragment);
        assertEquals(2, ((RecyclerView) current().getView().findViewById(R.id.rv_images)).getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: an empty file gives no bitmap
    public void cameraWritesThroughTheFileProviderDropsAnEmptyPhotoShowsOneTakenWhileKilled() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent has somewhere to
        // go.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        View v = openPrescription();
        v.findViewById(R.id.lin_camera).performClick();
        Intent shot = shadowOf(main).getNextStartedActivity();
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri comes from the app's FileProvider, under the my_images path with an IMG_
        // file name.
        assertEquals("alrovel.MediHub.fileprovider", out.getAuthority());
        assertTrue(out.getPath().startsWith("/my_images/IMG_"));
        // The camera wrote nothing
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, v.findViewById(R.id.lin_options).getVisibility());
        v.findViewById(R.id.btn_select).performClick();
        assertEquals("First Select some images", ShadowToast.getTextOfLatestToast());
        // The camera writes a photo while the app is killed, then the app is brought back
        v.findViewById(R.id.lin_camera).performClick();
        out = shadowOf(main).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 30 JPEG into the external Pictures directory under the uri's file name,
        // as the camera would while the app is gone.
        try (FileOutputStream photo = new FileOutputStream(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // Recreating the activity plays the app being brought back; the result is then delivered
        // to the new fragment with request code 1.
        main = controller.recreate().get();
        current().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.rl_image).getVisibility());
    }

    private View openPrescription() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Menu row 3 opens the address list for the upload; tapping its first row opens the upload
        // page.
        TestSupport.clickRow(main.findViewById(R.id.rv_menu), 3);
        RecyclerView rv = current().getView().findViewById(R.id.rv_address);
        assertTrue(TestSupport.waitUntil(() -> rv.getAdapter() != null));
        TestSupport.clickRow(rv, 0);
        assertTrue(current() instanceof NewPrescriptionFragment);
        return current().getView();
    }

    /** Gallery, tick both images in the picker's sheet, Done. */
    private View pickBoth() {
        View v = openPrescription();
        v.findViewById(R.id.lin_gallery).performClick();
        TestSupport.idle(0);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's list is found by type alone, and its Done button by type and text.
        ListView list = find(sheet, ListView.class, null);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        find(sheet, Button.class, "Done").performClick();
        TestSupport.idle(0);
        return v;
    }

    /**
     * Depth-first search of v and its descendants for the first view of type, also matching text
     * when given; returns null when none matches. A text filter casts to TextView, so it is only
     * meaningful for TextView types.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private Fragment current() {
        // Idles first so committed or popped transactions have run before the lookup.
        TestSupport.idle(0);
        return main.getFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
