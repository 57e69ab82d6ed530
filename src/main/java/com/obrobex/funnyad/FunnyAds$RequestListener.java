/*
 * Receives an AdLoadRequest once that request has finished.
 */
package com.obrobex.funnyad;

import unnamed.AdLoadRequest;

public interface FunnyAds$RequestListener {
    public void requestFinished(AdLoadRequest request);
}
