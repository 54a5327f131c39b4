/*
 * Wraps one ProgressDialog with a fixed loading message; since it cannot be cancelled, each show
 * needs a matching dismiss.
 */
package tellezo.moteapp.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
