package unnamed;

import android.util.Log;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The throwable's stack trace as text, for writing to the log.
     */
    public static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
