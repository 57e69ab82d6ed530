/*
 * Base for a single ad network adapter. Subclasses supply getPlacementId and implement requestAd
 * and showAd, reporting results through MediationListener. Every track method follows one pattern:
 * return at once on a null Context, ask the AdTracker singleton whether that event type is
 * enabled, and only then log the event name against getPlacementId(). A subclass's placement id
 * therefore decides which entry every tracked event is filed under.
 */
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obrobex.baseadlib.data.AdTracker;

import unnamed.AdConfig;
import unnamed.AdError;

public abstract class ADMediation {
    public Object lock = new Object();

    /**
     * Keeps the last five characters. For example, "abcdefghij" yields "fghij", an id shorter than
     * five comes back whole, and null or empty gives "".
     */
    protected String shortenId(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return "";
        } else if (placementId.length() < 5) {
            return placementId;
        } else {
            return placementId.substring(placementId.length() - 5);
        }
    }

    public abstract String getPlacementId();

    public abstract void requestAd(Activity activity, AdConfig config, MediationListener listener);

    public abstract void showAd(Activity activity);

    public void trackImpression(Context context) {
        if (context == null) {
            return;
        }
        boolean open = AdTracker.getInstance().isImpressionLogEnabled(context);
        if (open) {
            AdTracker.getInstance().logEvent(context, getPlacementId(), "impression");
        }
    }

    public void trackLoaded(Context context) {
        if (context == null) {
            return;
        }
        boolean open = AdTracker.getInstance().isLoadedLogEnabled(context);
        if (open) {
            AdTracker.getInstance().logEvent(context, getPlacementId(), "loaded");
        }
    }

    public void trackRequest(Context context) {
        if (context == null) {
            return;
        }
        boolean open = AdTracker.getInstance().isRequestLogEnabled(context);
        if (open) {
            AdTracker.getInstance().logEvent(context, getPlacementId(), "request");
        }
    }

    public void trackClick(Context context) {
        if (context == null) {
            return;
        }
        boolean open = AdTracker.getInstance().isClickLogEnabled(context);
        if (open) {
            AdTracker.getInstance().logEvent(context, getPlacementId(), "click");
        }
    }

    public void trackFailed(Context context, String msg) {
        if (context == null) {
            return;
        }
        boolean open = AdTracker.getInstance().isFailedLogEnabled(context);
        if (open) {
            // The message is concatenated after "failed:", so a null msg is logged as
            // "failed:null".
            AdTracker.getInstance().logEvent(context, getPlacementId(), "failed:" + msg);
        }
    }

    /**
     * Events a subclass reports while requesting and showing an ad; loadFailed takes an Activity,
     * while the others take a Context.
     */
    public interface MediationListener {
        void loadAD(Context context, View view);

        void loadFailed(Activity activity, AdError adError);

        void impressAD(Context context);

        void clickAD(Context context);

        void closeAD(Context context);

        void onReward(Context context);
    }
}
