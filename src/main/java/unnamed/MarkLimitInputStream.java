/*
 * Wraps a stream so that after mark(n), at most n further bytes can be read or skipped; after
 * that, reads report end of stream and skips return 0. Integer.MIN_VALUE in limit means no mark is
 * active, and calls pass straight through. reset returns the stream to that state.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {
    /**
     * Number of bytes that can still be read before the mark becomes invalid.
     */
    private int limit = Integer.MIN_VALUE;

    public MarkLimitInputStream(@NonNull InputStream in) {
        super(in);
    }

    /**
     * Returns -1 once the budget is spent, otherwise the request clamped to what remains; for
     * example, after mark(10) and 7 bytes read, a request for 8 yields 3.
     */
    private long getAllowedBytes(long bytesToKeep) {
        if (limit == 0) {
            return -1;
        } else if (limit == Integer.MIN_VALUE || bytesToKeep <= limit) {
            return bytesToKeep;
        } else {
            return limit;
        }
    }

    private void consumeBytes(long bytesRead) {
        // A -1 result from the wrapped stream means nothing was read, so the budget is left
        // unchanged.
        if (limit != Integer.MIN_VALUE && bytesRead != -1) {
            limit -= bytesRead;
        }
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        } else {
            return Math.min(limit, super.available());
        }
    }

    @Override
    public void mark(int readLimit) {
        synchronized (this) {
            super.mark(readLimit);
            limit = readLimit;
        }
    }

    @Override
    public int read() throws IOException {
        if (getAllowedBytes(1) == -1) {
            return -1;
        } else {
            int b = super.read();
            consumeBytes(1);
            return b;
        }
    }

    @Override
    public void reset() throws IOException {
        synchronized (this) {
            super.reset();
            limit = Integer.MIN_VALUE;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long bytesToRead = getAllowedBytes(n);
        if (bytesToRead == -1) {
            return 0;
        } else {
            long skipped = super.skip(bytesToRead);
            consumeBytes(skipped);
            return skipped;
        }
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        // The cast loses nothing because the result never exceeds len or limit, both ints.
        int allowedBytes = (int) getAllowedBytes(len);
        if (allowedBytes == -1) {
            return -1;
        } else {
            int read = super.read(b, off, allowedBytes);
            consumeBytes(read);
            return read;
        }
    }
}
