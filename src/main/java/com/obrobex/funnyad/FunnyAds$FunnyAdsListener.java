/*
 * Callbacks for the refresh, close and timeout events.
 */
package com.obrobex.funnyad;

public interface FunnyAds$FunnyAdsListener {
    void onRefresh();

    void onClose();

    void onTimeOut();
}
