/*
 * Downloads each ad's icon into a hidden folder under the app storage path and then writes the ads
 * that remain to preferences as one JSON string under "self_ads". Everything sits in one try
 * block, so that write happens only after every ad has been handled.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the self ads that fit this device. Each ad's "icon" image is downloaded first and its
 * local path kept as "iconPath"; an ad whose image cannot be downloaded is left out.
 */
final class SelfAdsUpdater implements Runnable {
    final JSONArray ads;
    final Context context;

    SelfAdsUpdater(JSONArray ads, Context context) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            File dir = new File(AppPreferences.getStoragePath(), ".selfAds");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            JSONArray stored = new JSONArray();
            for (int index = 0; index < this.ads.length(); index++) {
                JSONObject ad = this.ads.getJSONObject(index);
                // A missing or empty "icon" skips the download, and the ad is stored without
                // "iconPath".
                String iconUrl = ad.optString("icon", "");
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The file name is the URL's hash in hex, so the same URL maps to the same
                    // file on every run; a hash of -1 gives "ffffffff".
                    File file = new File(dir, Integer.toHexString(iconUrl.hashCode()));
                    String path = SelfAdHelper.INSTANCE.downloadImage(SelfAdHelper.INSTANCE, iconUrl, file);
                    if (path == null) {
                        continue;
                    }
                    ad.put("iconPath", path);
                }
                stored.put(ad);
            }
            NetworkUtils.getPreferences(this.context).edit()
                    .putString("self_ads", stored.toString())
                    .apply();
        } catch (Throwable throwable) {
            // Any exception ends the run before the write, so the earlier "self_ads" value stays
            // as it was.
            throwable.printStackTrace();
        }
    }
}
