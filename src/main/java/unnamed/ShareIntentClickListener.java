/*
 * Click handler that closes a dialog and then starts the given share intent through the system
 * chooser.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import instagramstory.instastory.storymaker.R;

/**
 * Closes the dialog and offers the share intent to any app, through the chooser.
 */
final class ShareIntentClickListener implements View.OnClickListener {
    final Activity activity;
    final Intent intent;
    final Dialog dialog;

    ShareIntentClickListener(Activity activity, Intent intent, Dialog dialog) {
        this.activity = activity;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        try {
            // The chooser lists the apps every time, even when the user has set a default for this
            // intent.
            this.activity.startActivity(Intent.createChooser(this.intent, this.activity.getString(R.string.h_)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the error is only printed, and the dialog is
            // already gone.
            e.printStackTrace();
        }
    }
}
