package unnamed;

/**
 * Subclass of qa0 built from a source flowable, a mapper to h90 sources, an error-delay flag and a
 * parallelism count.
 */
public final class FlatMapObservable<T, R> extends qa0<T, R> {
    public FlatMapObservable(BufferedFlowable<T> sourceFlowable, Mapper<? super T, ? extends h90<? extends R>> mapper, boolean delayErrors, int parallelism) {
        super(sourceFlowable);
    }
}
