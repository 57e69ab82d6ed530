/*
 * Handles a product-details callback. It always logs the result code, and only when b() returns 0
 * and the list is non-empty it stores each entry's b() value in the "iab" preferences. A null or
 * empty list, or a nonzero code, writes nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.f;
import com.android.billingclient.api.o;
import com.android.billingclient.api.q;

import java.util.List;

final class SkuPriceListener implements q {

    public static final SkuPriceListener INSTANCE = new SkuPriceListener();

    @Override
    public final void a(f result, List<o> detailsList) {
        Preconditions.checkNotNullParameter(result, "result");
        Logger2.logInfo("CloudStoreManager", "skuDetailsResponse code = " + result.b());
        if (result.b() == 0 && detailsList != null && detailsList.size() > 0) {
            Context context = DownloadManager.getAppContext();
            SharedPreferences preferences;
            // With no application context, preferences come from PreferenceUtils instead, so the
            // prices are still saved.
            if (context == null) {
                preferences = PreferenceUtils.getAppPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
            } else {
                preferences = context.getSharedPreferences("iab", 0);
                Preconditions.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026b\", Context.MODE_PRIVATE)");
            }
            SharedPreferences.Editor editor = preferences.edit();
            for (o skuDetails : detailsList) {
                Preconditions.checkNotNullExpressionValue(skuDetails, "skuDetails");
                // Each key is the entry's c() plus "_price", so an entry whose c() is "pro" is
                // stored under "pro_price". If two entries share a c() value, the later one
                // overwrites the earlier.
                editor.putString(skuDetails.c() + "_price", skuDetails.b());
            }
            // All entries are batched in one editor and applied once, so they become visible
            // together.
            editor.apply();
        }
    }
}
