package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus that screens register with and post to.
 */
public final class EventBusUtils {

    private EventBusUtils() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
