/*
 * Click listener that dismisses the dialog it was given at construction, whichever view is
 * clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissClickListener(Dialog callback) {
        this.dialog = callback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
