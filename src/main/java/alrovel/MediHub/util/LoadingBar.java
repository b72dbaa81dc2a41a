/*
 * Wraps one translucent dialog per context, which screens show before a request and dismiss in its
 * callbacks. Touches outside do not close it, and dismiss does nothing when it is not showing, so
 * calling it twice is harmless.
 */
package alrovel.MediHub.util;

import android.app.Dialog;
import android.content.Context;

import alrovel.MediHub.R;

/**
 * The wait indicator: a translucent dialog holding the progressbar layout.
 */
public class LoadingBar {
    Dialog dialog;

    public LoadingBar(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.progressbar);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
