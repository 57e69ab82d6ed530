package unnamed;

public abstract class BufferedFlowable {
    public static final int NO_CAPACITY = 0;
    /**
     * Buffer size read from the "rx2.buffer-size" system property (128 if unset), never below 1.
     */
    static final int BUFFER_SIZE;

    static {
        BUFFER_SIZE = Math.max(1, Integer.getInteger("rx2.buffer-size", 128));
    }


    public final BufferedFlowable onBackpressureBuffer(Scheduler s) {
        // Uses the shared BUFFER_SIZE, which the static block clamps to at least 1, so it is
        // always positive.
        int bufferSize = BUFFER_SIZE;
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        return new ObservableObserveOn<>(this, s, false, bufferSize);
    }
}
