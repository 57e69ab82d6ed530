package unnamed;

/**
 * The name some callers use for the app log; every line goes through Logger2.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Logger2.error(tag, msg, tr);
    }
}
