/*
 * Exposes one given Iterator as an IteratorSource, and each iterator() call returns that same
 * shared instance.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorWrapper implements IteratorSource
{
    final Iterator source;

    public IteratorWrapper(Iterator source)
    {
        this.source = source;
    }

    @Override
    public Iterator iterator()
    {
        return source;
    }
}
