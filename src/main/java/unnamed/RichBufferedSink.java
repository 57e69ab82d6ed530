/*
 * Buffered byte sink interface backed by a SegmentBuffer exposed through getBuffer. Its write
 * methods return the sink itself for chaining, and it also works as a WritableByteChannel.
 */
package unnamed;

import java.nio.channels.WritableByteChannel;

public interface RichBufferedSink extends DataSink, WritableByteChannel {
    SegmentBuffer getBuffer();

    RichBufferedSink writeUtf8(String string);

    RichBufferedSink write(byte[] source);

    RichBufferedSink write(ByteSequence byteString);

    @Override
    void flush();

    RichBufferedSink emitCompleteSegments();

    RichBufferedSink writeByte(int b);

    RichBufferedSink writeShort(int s);

    RichBufferedSink writeInt(int i);

    RichBufferedSink writeDecimalLong(long v);
}
