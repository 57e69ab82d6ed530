/*
 * Android logging helpers that prefix every tag with "TransportRuntime." through tag(). Warning,
 * error and info calls go to android.util.Log at their matching levels.
 */
package unnamed;

import android.util.Log;

public final class TransportLogger {

    private static String tag(String name) {
        return PreferenceUtils.concat("TransportRuntime.", name);
    }

    public static void debugFormat(String name, String msg, Object arg) {
        tag(name);
        String.format(msg, arg);
    }

    public static void logWarning(String name, String message, Object arg) {
        // The message is run through String.format, so a literal "%" in it must be written "%%".
        Log.w(tag(name), String.format(message, arg));
    }

    /**
     * The message is passed through unformatted, so, unlike logWarning, a "%" in it needs no
     * escaping.
     */
    public static void logError(String name, String message, Throwable throwable) {
        Log.e(tag(name), message, throwable);
    }

    public static void logInfo(String name, String message) {
        Log.i(tag(name), message);
    }

    public static void debugFormatArgs(String name, String msg, Object... args) {
        tag(name);
        String.format(msg, args);
    }
}
