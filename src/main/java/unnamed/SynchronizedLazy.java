/*
 * Lazy value that a Function0 computes on the first getValue call under a lock; later calls return
 * it from the volatile field without locking.
 */
package unnamed;

import java.io.Serializable;

final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
  private Function0<? extends T> initializer;
  private volatile Object value;
  private final Object lock;

  public SynchronizedLazy(Function0 initializer, Object lock, int mask) {
    Preconditions.checkParameterNotNull(initializer, "initializer");
    int lockMask = mask & 2;
    this.initializer = initializer;
    value = UNINITIALIZED_VALUE.INSTANCE;
    // Locks on this when bit 2 of mask is set or no lock is given: mask 2 or 3 uses this, while
    // mask 1 with a lock object uses that object.
    this.lock = (lockMask != 0 || lock == null) ? this : lock;
  }

  @Override
  public T getValue() {
    Object v1 = value;
    UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
    if (v1 != uninitialized) {
      return (T) v1;
    }

    // Double-checked initialization; the initializer is released once it has run.
    Object v2;
    synchronized (lock) {
      v2 = value;
      if (v2 == uninitialized) {
        Function0<? extends T> init = initializer;
        Preconditions.checkNotNull(init);
        v2 = init.invoke();
        value = v2;
        initializer = null;
      }
    }
    return (T) v2;
  }

  @Override
  public String toString() {
    // toString never triggers initialization, because it calls getValue only after the value is
    // already set.
    return value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }
}
