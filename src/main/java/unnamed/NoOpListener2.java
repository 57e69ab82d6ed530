/*
 * Supplies one shared RequestListener that ignores load failures, and a shared TransitionFactory
 * whose build always returns that listener.
 */
package unnamed;

public class NoOpListener2<R> implements RequestListener<R> {
  static final NoOpListener2<?> INSTANCE = new NoOpListener2<>();

  private static final TransitionFactory<?> NO_OP_FACTORY = new NoOpFactory<>();

  @SuppressWarnings("unchecked")
  public static <R> TransitionFactory<R> getFactory() {
    // One NoOpFactory serves every R; the unchecked cast works because the factory keeps no
    // R-typed state.
    return (TransitionFactory<R>) NO_OP_FACTORY;
  }

  @Override
  public boolean onLoadFailed(Object model, RequestListener.Adapter adapter) {
    return false;
  }

  public static class NoOpFactory<R> implements TransitionFactory<R> {
    @Override
    public RequestListener<R> build(
        com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
      return (RequestListener<R>) INSTANCE;
    }
  }
}
