/*
 * Forwards the Deadline operations it overrides to a replaceable inner Deadline, so callers
 * holding this wrapper act on whichever delegate was set most recently. Each override returns the
 * delegate's own result rather than this wrapper, so chained calls continue on the delegate
 * itself.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class DelegatingTimeout extends Deadline {
  /**
   * Not final: setDelegate swaps it, and later calls reach the new object while references
   * returned earlier still point at the old one.
   */
  private Deadline delegate;

  public DelegatingTimeout(Deadline delegate) {
    Preconditions.checkNotNullParameter(delegate, "delegate");
    this.delegate = delegate;
  }

  @Override
  public Deadline clearDeadline() {
    return delegate.clearDeadline();
  }

  @Override
  public long deadlineNanoTime() {
    return delegate.deadlineNanoTime();
  }

  @Override
  public Deadline clearTimeout() {
    return delegate.clearTimeout();
  }

  @Override
  public Deadline deadlineNanos(long deadlineNanos) {
    return this.delegate.deadlineNanos(deadlineNanos);
  }

  @Override
  public boolean hasDeadline() {
    return this.delegate.hasDeadline();
  }

  @Override
  public void throwIfReached() throws InterruptedIOException {
    this.delegate.throwIfReached();
  }

  @Override
  public Deadline timeout(long timeout, TimeUnit unit) {
    Preconditions.checkNotNullParameter(unit, "unit");
    return this.delegate.timeout(timeout, unit);
  }

  public final Deadline getDelegate() {
    return this.delegate;
  }

  /**
   * Rejects null before assigning, keeping the non-null rule the constructor set up, and returns
   * this for chaining.
   */
  public final DelegatingTimeout setDelegate(Deadline delegate) {
    Preconditions.checkNotNullParameter(delegate, "delegate");
    this.delegate = delegate;
    return this;
  }
}
