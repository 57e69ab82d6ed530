/*
 * Glide resource decoder that wraps an already decoded Drawable through NonOwnedDrawableResource,
 * without decoding it again.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder {
    @Override
    public boolean handles(@NonNull Object source, @NonNull Options options) {
        // Claims every source, whatever its type or options.
        return true;
    }

    @Override
    @Nullable
    public Resource decode(@NonNull Object source, int width, int height,
                           @NonNull Options options) {
        // Width, height and options are ignored; a source that is not a Drawable fails here with
        // ClassCastException.
        return NonOwnedDrawableResource.newInstance((Drawable) source);
    }
}
