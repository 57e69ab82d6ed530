// Stand-in for the dialog class of the dev.drojian.rate rate-dialog library (library not served here; the app names
// it by its obfuscated name c): a plain dialog that asks for a rating or for feedback.
package dev.drojian.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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

    /** Shows the dialog; the buttons report a rating, a feedback request, or nothing. */
    public void d(Activity activity, final RateListener listener) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Rate us")
                    .setMessage("Do you enjoy this app?")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onEvent("Rate", "click", "rate");
                            listener.onRated();
                        }
                    })
                    .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onEvent("Rate", "click", "feedback");
                            listener.onFeedbackRequested();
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
