/*
 * Glide transcoder that copies the buffer held by a ByteBufferHolder resource into a byte array,
 * and returns it as a new bytes resource.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

public class ByteBufferBytesTranscoder implements ResourceTranscoder<ByteBufferHolder, byte[]> {
    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<ByteBufferHolder> resource, @NonNull Options options) {
        return new BytesResource(ByteBufferUtil.toBytes(resource.get().getBuffer()));
    }
}
