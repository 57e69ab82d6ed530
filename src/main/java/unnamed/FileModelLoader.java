/*
 * A Glide ResourceDecoder that accepts every model and wraps it in a FileResource, ignoring the
 * width, height and options.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileModelLoader implements ResourceDecoder {
    @Override
    public boolean handles(@NonNull Object model, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource decode(@NonNull Object model, int width, int height, @NonNull Options options) {
        // handles accepts any model, so a model that is not a File fails here with a
        // ClassCastException.
        return new FileResource((File)model);
    }
}
