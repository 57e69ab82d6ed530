// Stand-in for the dialog class of the dev.drojian.rate rate-dialog library (library not served here; the app names
// it by its obfuscated name c): a plain dialog that asks for one to five stars. Five stars count as rated and open
// the app's store page; fewer stars ask for feedback.
package dev.drojian.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class c {
    private boolean cancelOnTouchOutside;

    /**
     * The two flags are the library's own options; the stand-in has no use for them.
     */
    public c(Activity activity, boolean flag1, boolean flag2) {
    }

    /** Lets the dialog show in every country; the stand-in shows it everywhere anyway. */
    public void a(boolean allowIndonesia) {
    }

    /** Whether a touch outside the dialog closes it. */
    public void c(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /** Shows the dialog; a choice of stars reports a rating or a feedback request, "Later" nothing. */
    public void d(final Activity activity, final RateListener listener) {
        try {
            final String[] stars = {"\u2605", "\u2605\u2605", "\u2605\u2605\u2605", "\u2605\u2605\u2605\u2605", "\u2605\u2605\u2605\u2605\u2605"};
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("How do you like this app?")
                    .setItems(stars, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int rating = which + 1;
                            listener.onEvent("Rate", "click", "star" + rating);
                            if (rating == 5) {
                                listener.onRated();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + activity.getPackageName())));
                                } catch (RuntimeException e) {
                                    listener.onFailure(e);
                                }
                            } else {
                                listener.onFeedbackRequested();
                            }
                        }
                    })
                    .setNegativeButton("Later", null)
                    .create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    listener.onShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            listener.onFailure(e);
        }
    }
}
