/*
 * Computes a value with the supplied initializer on the first getValue, stores it, and returns the
 * stored value on later calls.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue<T> implements Lazy<T>, Serializable {

    private Function0<? extends T> initializer;
    /**
     * UninitializedValue.INSTANCE marks a value not yet computed; a null result still counts as
     * computed.
     */
    private Object value;

    public LazyValue(Function0<? extends T> initializer) {
        Preconditions.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
    }

    @Override
    public T getValue() {
        if (value == UninitializedValue.INSTANCE) {
            Function0<? extends T> initializer = this.initializer;
            Preconditions.checkNotNull(initializer);
            value = initializer.invoke();
            // Dropping the initializer frees what it captured. If invoke throws, this line is
            // skipped and the next call retries.
            this.initializer = null;
        }
        return (T) value;
    }

    @Override
    public String toString() {
        return (value != UninitializedValue.INSTANCE)
                ? String.valueOf(getValue())
                : "Lazy value not initialized yet.";
    }
}
