package unnamed;

/**
 * Singleton Clock backed by System.nanoTime, a monotonic counter suited to measuring intervals,
 * not to reading the date.
 */
public final class NanoClock extends Clock {
    public static final NanoClock INSTANCE = new NanoClock();

    private NanoClock() {
    }

    @Override // unnamed.Clock
    public long nanoTime() {
        return System.nanoTime();
    }
}
