/*
 * Describes one EventBus subscriber: its subscriber methods, its class and a linked
 * SubscriberMetadata.
 */
package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberMetadata {
    SubscriberMethod[] getSubscriberInfos();
    Class<?> getSubscriberClass();
    SubscriberMetadata getSuperSubscriberInfo();
}
