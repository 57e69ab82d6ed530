package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple implementation which only allows to read from the underlying array.
 *
 * <p>This Iterator implementation does not allow the removal of elements.
 *
 * @param <T> type of the entries in the array
 */
final class ReadOnlyArrayIterator<T> implements Iterator<T>, CollectionMarker {
    private final T[] array;

    private int position = 0;

    public ReadOnlyArrayIterator(T[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.array.length;
    }

    @Override
    public T next() {
        try {
            // Past the end, position is still incremented before the exception. The catch steps it
            // back, so position never exceeds array.length and hasNext stays false.
            T element = this.array[this.position++];
            return element;
        } catch (ArrayIndexOutOfBoundsException e) {
            // adjust position back to array bounds
            this.position --;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        // The array can never be changed through this iterator.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
