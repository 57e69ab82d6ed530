/*
 * Disposable over a Runnable: runOnDispose runs the wrapped Runnable, and toString shows the
 * disposed flag and the value.
 */
package unnamed;

import androidx.annotation.NonNull;

final class RunnableDisposable extends DisposableBase<Runnable> {

  RunnableDisposable(@NonNull Runnable value) {
    super(value);
  }

  @Override
  protected void runOnDispose(@NonNull Runnable value) {
    value.run();
  }

  @NonNull
  @Override
  public String toString() {
    return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
  }
}
