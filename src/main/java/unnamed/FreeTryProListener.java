/*
 * Receives a purchase callback and, when its result's b() returns 0, records in the "story"
 * preferences whether the free-trial flag should be on. A null or empty purchase list turns the
 * flag on, and any purchase turns it off. Any other result code leaves the stored flag unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.f;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;

import java.util.List;

final class FreeTryProListener implements m {

    public static final FreeTryProListener INSTANCE = new FreeTryProListener();

    @Override
    public final void d(f billingResult, List<l> purchaseList) {
        Preconditions.checkNotNullParameter(billingResult, "billingResult");
        if (billingResult.b() == 0) {
            Context context = DownloadManager.getAppContext();
            boolean noPurchases = purchaseList == null || purchaseList.isEmpty();
            SharedPreferences preferences;
            // With no application context, preferences come from PreferenceUtils instead, so the
            // flag is still written.
            if (context == null) {
                preferences = PreferenceUtils.getAppPreferences("story", 0, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
            } else {
                preferences = context.getSharedPreferences("story", 0);
                Preconditions.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
            }
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // readers in the same process see the new flag immediately.
            preferences.edit().putBoolean("EnableFreeTryPro", noPurchases).apply();
        }
    }
}
