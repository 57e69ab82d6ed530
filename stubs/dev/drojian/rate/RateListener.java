// Stand-in for the callback interface of the dev.drojian.rate rate-dialog library (library not served here).
package dev.drojian.rate;

/**
 * What the rate dialog reports back to the app.
 */
public interface RateListener {
    void onShow();

    void onDismiss();

    void onFailure(Throwable e);

    void onRated();

    void onFeedbackRequested();

    void onEvent(String category, String action, String label);
}
