/*
 * Runnable that recomputes VIP flags from a list of billing purchases and stores them in the iab
 * shared preferences. It indexes the purchases by SKU. Either of two permanent SKUs sets the
 * permanent flag, and either of two pro SKUs sets the pro flag. SubscribePro is set when either
 * flag is. The stored flags are then read back and logged. Preferences come from the given
 * context, or from PreferenceUtils.getAppPreferences when that context is null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

public final class VipStatusUpdater implements Runnable {
    private final Context context;
    /**
     * May be null; run then returns at once and leaves preferences unchanged.
     */
    private final List<Purchase> purchases;

    public VipStatusUpdater(Context mContext, List<? extends Purchase> purchases) {
        Preconditions.checkParameterNotNull(mContext, "mContext");
        this.context = mContext;
        // The wildcard list is cast to List<Purchase>; it is only read afterwards.
        this.purchases = (List<Purchase>) purchases;
    }

    @Override
    public void run() {
        List<Purchase> purchases = this.purchases;
        if (purchases == null) {
            return;
        }

        // Keep the first purchase for each key
        HashMap map = new HashMap<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Null entries are skipped, and a later purchase with an SKU already in the map is
                // ignored; only presence matters below.
                if (purchase != null && !map.containsKey(purchase.getSku())) {
                    map.put(purchase.getSku(), purchase);
                }
            }
        }

        // E.g. purchases for permanent_half and pro.3day give permanent true and pro true, so
        // SubscribePro becomes true.
        boolean permanentPurchased;
        if (map.get("instagramstory.instastory.storymaker.vip.permanent") == null
                && map.get("instagramstory.instastory.storymaker.vip.permanent_half") == null) {
            permanentPurchased = false;
        } else {
            permanentPurchased = true;
        }

        boolean proPurchased;
        if (map.get("instagramstory.instastory.storymaker.vip.pro_onsale") == null
                && map.get("instagramstory.instastory.storymaker.vip.pro.3day") == null) {
            proPurchased = false;
        } else {
            proPurchased = true;
        }

        Context context = this.context;
        SharedPreferences preferences;
        if (context == null) {
            preferences = PreferenceUtils.getAppPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("iab", 0);
            Preconditions.checkExpressionNotNull(preferences, "context.getSharedPrefere\u2026b\", Context.MODE_PRIVATE)");
        }

        // apply updates the in-memory values at once, so for the context path the getBoolean reads
        // below return what was just written.
        preferences.edit().putBoolean("instagramstory.instastory.storymaker.vip.permanent", permanentPurchased)
                .putBoolean("instagramstory.instastory.storymaker.vip.pro_onsale", proPurchased)
                .putBoolean("SubscribePro", permanentPurchased | proPurchased).apply();

        // The log reports the values read back from preferences, not the local booleans.
        String tag = VipStatusUpdater.class.getSimpleName();
        StringBuilder builder = PreferenceUtils.newBuilder("isBuySubsPermanent=");
        context = this.context;
        if (context == null) {
            preferences = PreferenceUtils.getAppPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("iab", 0);
            Preconditions.checkExpressionNotNull(preferences, "context.getSharedPrefere\u2026b\", Context.MODE_PRIVATE)");
        }

        // The isBuySubscribeYear label is filled from the pro_onsale key.
        builder.append(preferences.getBoolean("instagramstory.instastory.storymaker.vip.permanent", false))
                .append("\n").append(", isBuySubscribeYear=");
        context = this.context;
        if (context == null) {
            preferences = PreferenceUtils.getAppPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("iab", 0);
            Preconditions.checkExpressionNotNull(preferences, "context.getSharedPrefere\u2026b\", Context.MODE_PRIVATE)");
        }

        Logger2.log(tag,
                builder.append(preferences.getBoolean("instagramstory.instastory.storymaker.vip.pro_onsale", false))
                .toString());
    }
}
