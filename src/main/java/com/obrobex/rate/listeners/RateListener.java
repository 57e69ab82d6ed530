/*
 * Callbacks for analytics events, exceptions, feedback and rating, plus dialog cancel and dismiss,
 * each keyed by an int type.
 */
package com.obrobex.rate.listeners;

public interface RateListener {
    void sendException(Throwable throwable);

    void sendEvent(String event, String param, String screen);

    void haveSendFeedback();

    void manualFeedback();

    void rateUs();

    void cancelDialog(int type);

    void dismissDialog(int type);
}
