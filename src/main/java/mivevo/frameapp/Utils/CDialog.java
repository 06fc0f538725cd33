/*
 * Keeps the single visible dialog in a static field, so showLoading and hideLoading can be called
 * from different screens and callbacks.
 */
package mivevo.frameapp.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The modal loading dialog shown while a picture is worked on. One shows at a time.
 */
public class CDialog {
    private static Dialog dialog;

    public static void showLoading(Context context) {
        hideLoading();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot close it; only hideLoading does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
