package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Values from the server: remote config, and the preferences file that keeps what was stored from
 * it (self ads, overrides).
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("server_data", Context.MODE_PRIVATE);
    }

    /**
     * An empty or missing remote value gives defaultValue.
     */
    public static String getRemoteString(String key, String defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getRemoteString(Context context, String key, String defaultValue) {
        return getRemoteString(key, defaultValue);
    }

    /**
     * The common remote JSON config (blacklists, rate control, ...); "" when none is set.
     */
    public static String getRemoteConfig(Context context) {
        return getRemoteString(context, "common_config", "");
    }

    /**
     * A remote switch: "true"/"false" ignoring case; anything else, or no value, gives
     * defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = getRemoteString(context, key, "");
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * A value stored on this device for key, which overrides the remote one.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
