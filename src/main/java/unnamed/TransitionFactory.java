/*
 * Builds a Transition for results of type R from the given dataSource and the isFirstResource
 * flag.
 */
package unnamed;

public interface TransitionFactory<R> {
  Transition<R> build(com.bumptech.glide.load.a dataSource, boolean isFirstResource);
}
