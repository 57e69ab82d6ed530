/*
 * Lazy sequence that yields a wrapped sequence's items after its first count items. Each iterator
 * opens a fresh iterator on the source and discards the skipped items on the first hasNext or next
 * call, not at construction. skip merges further drops into one count when the sum fits in an int.
 */
package unnamed;

import java.util.Iterator;

public final class DropSequence<T> implements IteratorSource<T>, SkippableSequence<T> {
    private final IteratorSource<T> sequence;
    private final int count;

    public DropSequence(IteratorSource<? extends T> sequence, int count) {
        Preconditions.checkNotNullParameter(sequence, "sequence");
        this.sequence = (IteratorSource<T>) sequence;
        this.count = count;
        if ((count >= 0 ? 1 : 0) == 0) {
            String s = "count must be non-negative, but was " + count + '.';
            throw new IllegalArgumentException(s.toString());
        }

    }

    public static final int getCount(DropSequence dropSequence) {
        return dropSequence.count;
    }

    public static final IteratorSource getSequence(DropSequence dropSequence) {
        return dropSequence.sequence;
    }

    @Override
    public IteratorSource<T> skip(int n) {
        int c = count + n;
        // For example, count 5 and n 3 give one DropSequence over the source with count 8. With
        // count Integer.MAX_VALUE and n 1, c overflows to a negative value, so this sequence is
        // wrapped instead.
        return (c < 0) ? new DropSequence<T>((IteratorSource<? extends T>) this, n)
                : new DropSequence(sequence, c);
    }

    @Override
    public Iterator<T> iterator() {
        return new DropIterator(this);
    }

    private final class DropIterator implements Iterator<T>, KMappedMarker {
        private final Iterator<T> iterator;
        private int remaining;

        private final void skip() {
            // Stops when the source runs out, so a count larger than the source yields nothing
            // rather than an error.
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next();
                remaining -= 1;
            }
        }

        DropIterator(DropSequence dropSequence) {
            this.iterator = getSequence(dropSequence).iterator();
            this.remaining = getCount(dropSequence);
        }

        @Override
        public boolean hasNext() {
            skip();
            return iterator.hasNext();
        }

        @Override
        public T next() {
            skip();
            return iterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
