package unnamed;

/**
 * The name ImageUtils and the template model use for the app log; every line goes through Logger2.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}
