package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and opens the store page of the app that is missing.
 */
final class DownloadAppClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final String packageName;

    DownloadAppClickListener(Dialog dialog, Activity activity, String packageName) {
        this.dialog = dialog;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        StoryUtils.INSTANCE.openStore(this.activity, "https://play.google.com/store/apps/details?id=" + this.packageName);
    }
}
