/*
 * Stand-in for the TedBottomPicker library (gun0912.tedbottompicker), which no registry here serves: a
 * small stand-in. with(...) gathers the settings and showMultiImage(...) opens a
 * TedBottomSheetDialogFragment listing the device's images. The stand-in has no camera tile, so
 * showCameraTile only takes the caller's choice (the app turns it off).
 */
package gun0912.tedbottompicker;

import androidx.fragment.app.FragmentActivity;

public class TedBottomPicker {

    FragmentActivity activity;
    int peekHeight;
    boolean showTitle = true;
    String completeButtonText = "Done";
    String emptySelectionText = "No Select";

    TedBottomPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static TedBottomPicker with(FragmentActivity activity) {
        return new TedBottomPicker(activity);
    }

    /** How tall, in pixels, the sheet first opens. */
    public TedBottomPicker setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        return this;
    }

    public TedBottomPicker showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public TedBottomPicker showCameraTile(boolean showCameraTile) {
        return this;
    }

    public TedBottomPicker setCompleteButtonText(String completeButtonText) {
        this.completeButtonText = completeButtonText;
        return this;
    }

    /** Shown while no image is selected. */
    public TedBottomPicker setEmptySelectionText(String emptySelectionText) {
        this.emptySelectionText = emptySelectionText;
        return this;
    }

    public void showMultiImage(TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener) {
        TedBottomSheetDialogFragment fragment = new TedBottomSheetDialogFragment();
        fragment.picker = this;
        fragment.listener = listener;
        fragment.show(activity.getSupportFragmentManager(), "TedBottomPicker");
    }
}
