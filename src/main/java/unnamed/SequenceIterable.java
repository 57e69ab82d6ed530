/*
 * Iterable wrapper over an IteratorSource; each iterator call is passed straight to the source.
 */
package unnamed;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, KMappedMarker {
    final IteratorSource $this_iterator;

    public SequenceIterable(IteratorSource iteratorSource) {
        this.$this_iterator = iteratorSource;
    }

    @Override
    public Iterator iterator() {
        return this.$this_iterator.iterator();
    }
}
