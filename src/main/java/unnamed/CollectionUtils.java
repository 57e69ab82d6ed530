/*
 * Static helpers that pass list building and the index-overflow throw on to the Kotlin standard
 * library, and take a one-element list from Collections instead.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> List<T> listOf(T[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    public static <T> List<T> singleItemList(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Thrown by indexed loops whose int index has overflowed.
     */
    public static void throwIndexOverflow() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
