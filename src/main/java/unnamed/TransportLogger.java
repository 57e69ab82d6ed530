package unnamed;

import android.util.Log;

public final class TransportLogger {

    private static String tag(String name) {
        // Every tag gets the "TransportRuntime." prefix.
        return PreferenceUtils.concat("TransportRuntime.", name);
    }

    public static void debugFormat(String str, String msg, Object obj) {
        tag(str);
        String.format(msg, obj);
    }

    public static void logWarning(String str, String str2, Object obj) {
        // The message is run through String.format, so a literal "%" in str2 must be written "%%".
        Log.w(tag(str), String.format(str2, obj));
    }

    public static void logError(String str, String str2, Throwable th) {
        Log.e(tag(str), str2, th);
    }

    public static void logInfo(String str, String str2) {
        Log.i(tag(str), str2);
    }

    public static void debugFormatArgs(String str, String msg, Object... objArr) {
        tag(str);
        String.format(msg, objArr);
    }
}
