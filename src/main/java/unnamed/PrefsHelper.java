package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.collagemaker.MyApplication;

import java.io.File;

/**
 * Store and pro flags kept in the app's preference files. "New" badges live in "iab" as
 * NewSticker_&lt;name&gt;, prices in "iab" as &lt;sku&gt;_price, the free-trial switch in "story"
 * as EnableFreeTryPro, downloads in "iab" as HasDownload_&lt;package&gt;. A null context means the
 * application context.
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        Context owner = context == null ? MyApplication.getAppContext() : context;
        return owner.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean isNew(Context context, String name) {
        return prefs(context, "iab").getBoolean("NewSticker_" + name, false);
    }

    public static void setNew(Context context, String name, boolean isNew) {
        prefs(context, "iab").edit().putBoolean("NewSticker_" + name, isNew).apply();
    }

    /**
     * The "new" badge of a store template pack, kept in "iab" as NewTemplate_&lt;name&gt;.
     */
    public static void setNewTemplate(Context context, String name, boolean isNew) {
        prefs(context, "iab").edit().putBoolean("NewTemplate_" + name, isNew).apply();
    }

    public static void setFlag(Context context, String name, boolean isNew) {
        setNew(context, name, isNew);
    }

    /**
     * The stored price of sku, or defaultValue before the store has reported one.
     */
    public static String getString(Context context, String sku, String defaultValue) {
        return prefs(context, "iab").getString(sku + "_price", defaultValue);
    }

    public static boolean isFreeTryEnabled(Context context) {
        return prefs(context, "story").getBoolean("EnableFreeTryPro", true);
    }

    public static boolean canFreeTrial(Context context) {
        return isFreeTryEnabled(context);
    }

    /**
     * True while the store package is neither bought (its flag in "iab" under its name) nor
     * covered by the Pro subscription ("SubscribePro").
     */
    public static boolean isLocked(Context context, String packageName) {
        SharedPreferences iab = prefs(context, "iab");
        return !iab.getBoolean(packageName, false) && !iab.getBoolean("SubscribePro", false);
    }

    /**
     * True once the download of the store package was recorded.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return prefs(context, "iab").getBoolean("HasDownload_" + packageName, false);
    }

    /**
     * True while the package's files are still in the cloud folder of StoryUtils.
     */
    public static boolean isAvailable(Context context, String packageName) {
        Context owner = context == null ? MyApplication.getAppContext() : context;
        return new File(StoryUtils.INSTANCE.getCloudDir(owner), packageName).exists();
    }
}
