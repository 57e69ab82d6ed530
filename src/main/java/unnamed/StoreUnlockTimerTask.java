/*
 * Gathers the purchase manager's sticker, background, font, filter and template packages plus one
 * extra package built from a fixed JSON literal. For each package that reports isDownloading and
 * is not already expired, it reads the saved unlock timestamp under the package name plus "Time".
 * If more than 86,400,000 ms have passed, it marks the unlock expired. Any failure is reported and
 * printed instead of thrown, so an exception cannot escape into the Timer and cancel it.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreUnlockTimerTask extends TimerTask {
    final PurchaseManager storeManager;

    StoreUnlockTimerTask(PurchaseManager manager) {
        this.storeManager = manager;
    }

    @Override
    public void run() {
        Logger2.log("CloudStoreManager", "checkStoreUnlockTime");
        Context context = PurchaseManager.getAppContext();
        try {
            // 500 is only the initial capacity; the list grows if the five sources hold more.
            final ArrayList<PackageItem> store = new ArrayList<>(500);
            store.addAll(this.storeManager.getStickerPackages());
            store.addAll(this.storeManager.getBackgroundPackages());
            store.addAll(this.storeManager.getFontPackages());
            store.addAll(this.storeManager.getFilterPackages());
            store.addAll((this.storeManager).getTemplatePackages());
            StoreItemInfo colorPackageItem = new StoreItemInfo();
            PackageItem packageItem = colorPackageItem;
            try {
                JSONObject jSONObject = new JSONObject("{\"activeType\":1,\"count\":25,\"unlockIconUrl\":\"https://assets.example/collage/colorIcons/color_morandi\",\"packageID\":\"color_morandi\",\"salePage\":{\"textMap\":{\"en\":{\"title\":\"Morandi\"}}}}");
                // optInt returns 0 for an absent key instead of throwing.
                packageItem.setDownloadState(jSONObject.optInt("activeType"));
                packageItem.setPosition(jSONObject.optInt("count"));
                String str = jSONObject.optString("unlockIconUrl");
                str = jSONObject.optString("packageID");
                Preconditions.checkNotNullExpressionValue(str, "json.optString(\"packageID\")");
                packageItem.setPackageName(str);
                SalePageInfo salePage = SalePageParser.parse(jSONObject.optJSONObject("salePage"));
                packageItem.setPurchaseInfo(salePage);
            } catch (JSONException exc) {
                exc.printStackTrace();
            }
            store.add(packageItem);
            for (PackageItem item : store) {
                if (item.isDownloading() && !PrefsHelper.isUnlockExpired(context, item.getPackageName())) {
                    String packageName = item.getPackageName();
                    Preconditions.checkNotNullParameter(packageName, "packageName");
                    // A missing key reads as 0, so the difference equals the current epoch millis
                    // and the item is marked expired on its first check.
                    long unlockTime = PrefsHelper.getPrefs(context).getLong(packageName + "Time", 0);
                    // E.g. saved at 1,000 ms and checked at 86,401,001 ms gives 86,400,001, which
                    // exceeds the limit; a difference of exactly 86,400,000 does not.
                    if (System.currentTimeMillis() - unlockTime > 86400000) {
                        PrefsHelper.setUnlockExpired(context, item.getPackageName(), true);
                    }
                }
            }
        } catch (Throwable throwable) {
            StoryUtils.instance.reportException(throwable);
            throwable.printStackTrace();
        }
    }
}
