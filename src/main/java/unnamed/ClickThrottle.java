package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated clicks: under one key, a click counts only when the interval has passed since
 * the last one that counted. The times are kept by the shared instance ClickThrottleProvider
 * hands out.
 */
public final class ClickThrottle {

    /**
     * Option bits of the throttle; none are defined, so it is always 0.
     */
    public static final int flags = 0;

    private final Map<String, Long> lastClickTimes = new HashMap<>();

    ClickThrottle() {
    }

    public static boolean canClick(String key, long intervalMs) {
        ClickThrottle throttle = ClickThrottleProvider.getInstance();
        synchronized (throttle.lastClickTimes) {
            long now = SystemClock.elapsedRealtime();
            Long last = throttle.lastClickTimes.get(key);
            if (last != null && now - last < intervalMs) {
                return false;
            }
            throttle.lastClickTimes.put(key, now);
            return true;
        }
    }

    /**
     * Forgets the last click under key, so the next one counts at once.
     */
    public static void release(String key) {
        ClickThrottle throttle = ClickThrottleProvider.getInstance();
        synchronized (throttle.lastClickTimes) {
            throttle.lastClickTimes.remove(key);
        }
    }
}
