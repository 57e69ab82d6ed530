/*
 * Collects errors from several sources into one shared reference until terminate() seals it. Once
 * sealed with the TERMINATED sentinel, later errors are refused.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicThrowable extends AtomicReference<Throwable> {
    /**
     * Returns false once terminated. The first error is stored as it is, and each later one is
     * wrapped with the errors before it into a CompositeException. The compare-and-set loop
     * retries if another thread changed the value between the read and the write.
     */
    public boolean addThrowable(Throwable error) {
        Throwable current;
        do {
            current = get();
            Throwable terminated = ExceptionSentinel.TERMINATED;
            if (current == terminated) {
                return false;
            }
        } while (!compareAndSet(current, current == null ? error : new CompositeException(current, error)));
        return true;
    }

    public Throwable terminate() {
        Throwable throwable = get();
        Throwable terminated = ExceptionSentinel.TERMINATED;
        // Swaps in the sentinel and returns the errors gathered so far, or null if there were
        // none; if already terminated, it returns the sentinel itself.
        return throwable != terminated ? getAndSet(terminated) : throwable;
    }
}
