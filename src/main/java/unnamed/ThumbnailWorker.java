package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.cache.ImageWorker;

/**
 * ImageWorker for thumbnails: the data is a file path or a content/file URI string, decoded with a
 * sample size that keeps the bitmap at least as large as the requested size.
 */
public class ThumbnailWorker extends ImageWorker {

    public ThumbnailWorker(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object data, int reqWidth, int reqHeight, LoadListener listener) {
        Uri uri = ImageUtils.toUri(String.valueOf(data));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageUtils.decodeUri(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return ImageUtils.decodeUri(context, uri, options);
    }

    @Override
    protected String getCacheKey(Object data) {
        return String.valueOf(data);
    }
}
