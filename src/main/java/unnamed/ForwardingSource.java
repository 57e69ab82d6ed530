/*
 * Wraps another ReadableSource and passes close, read and timeout straight through to it, so a
 * subclass can override only the calls it needs to observe or change. The wrapped source is fixed
 * at construction, and both accessors return that same object.
 */
package unnamed;

import java.io.IOException;

public abstract class ForwardingSource implements ReadableSource {

    private final ReadableSource delegate;

    public ForwardingSource(ReadableSource delegate) {
        // The null check runs before assignment, so a wrapper with no delegate is never built.
        Preconditions.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }

    public final ReadableSource _deprecated_delegate() {
        return this.delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    public final ReadableSource delegate() {
        return this.delegate;
    }

    @Override
    public long read(ReadBuffer sink, long byteCount) {
        Preconditions.checkNotNullParameter(sink, "sink");
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public Deadline timeout() {
        return this.delegate.timeout();
    }

    @Override
    public String toString() {
        String s = getClass().getSimpleName();
        return s + '(' + this.delegate + ')';
    }
}
