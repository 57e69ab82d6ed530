/*
 * Mutable public box for one value; toString gives "null" while the box is empty.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
