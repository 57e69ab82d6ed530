/*
 * Supplies interstitial and card requests through a RequestListener rather than returning them,
 * plus animators and a timeout in milliseconds.
 */
package com.obrobex.funnyad;

import com.obrobex.funnyad.effects.Animator2;

import java.util.List;

public interface FunnyAds$FunnyAdsAdapter {
    void getInterstitialRequestList(FunnyAds$RequestListener requestListener);

    void getCardRequestList(FunnyAds$RequestListener requestListener);

    List<Animator2> getAnimators();

    int getTimeoutInMillis();
}
