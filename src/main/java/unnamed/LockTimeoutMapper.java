/*
 * A stateless singleton mapper that never returns normally: each call wraps the given Throwable in
 * a SynchronizationException reporting a lock timeout and throws it.
 */
package unnamed;

final class LockTimeoutMapper implements EventStore.Mapper {
    private static final LockTimeoutMapper INSTANCE = new LockTimeoutMapper();

    private LockTimeoutMapper() {
    }

    public static EventStore.Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // The argument must be a Throwable, which becomes the cause of the thrown exception.
        Throwable th = (Throwable) obj;
        int version = EventStore.SCHEMA_VERSION;
        throw new SynchronizationException("Timed out while trying to acquire the lock.", th);
    }
}
