package unnamed;

/**
 * Holds the one ClickThrottle the app shares.
 */
public final class ClickThrottleProvider {

    private static final ClickThrottle INSTANCE = new ClickThrottle();

    private ClickThrottleProvider() {
    }

    public static ClickThrottle getInstance() {
        return INSTANCE;
    }
}
