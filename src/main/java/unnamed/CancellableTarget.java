package unnamed;

/**
 * A target that reports cancellation and takes its size-ready callback later.
 */
public interface CancellableTarget<T> extends Target<T> {
     boolean isCancelled();

     void setCallback(SizeReadyCallback cb);
}
