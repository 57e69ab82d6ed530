/*
 * Supplies the cache key and the decode step for a bitmap worker. Media items are keyed on their
 * file URI plus their date added. Decoding turns an item or a path into a URI and scales it as
 * RGB_565.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.collagemaker.appdata.MediaItem;

public final class BitmapWorker extends BitmapWorkerBase {

    public BitmapWorker(Context context) {
        super(context);
        Preconditions.checkNotNullParameter(context, "context");
    }

    @Override
    protected String getKey(Object data) {
        // The date added is appended, so two items that share a URI but differ in date added get
        // separate keys.
        if (data != null && (data instanceof MediaItem)) {
            return ((MediaItem) data).getFileUri().toString() + ((MediaItem) data).getDateAdded();
        }
        String key = String.valueOf(data);
        Preconditions.checkNotNullExpressionValue(key, "super.getKeyFromData(data)");
        return key;
    }

    @Override
    protected Bitmap decodeBitmap(Object obj, int maxSize, int altSize, BitmapLoader.Options opt) {
        Preconditions.checkNotNullParameter(obj, "data");
        Context context = mContext;
        Preconditions.checkNotNullExpressionValue(context, "mContext");
        Preconditions.checkNotNullParameter(context, "context");
        // If either size is zero or negative, nothing is decoded and null is returned.
        if (maxSize > 0 && altSize > 0) {
            String path = obj instanceof MediaItem
                    ? ((MediaItem) obj).getFileUri().toString()
                    : obj.toString();
            if (StringUtils.startsWith(path, FragmentUtils.createBuilder("android.resource://")
                    .append(StoryUtils.instance.getPackageName2())
                    .toString(), false, 2, null)) {
                return BitmapDecoder.INSTANCE.decodeScaled(context, maxSize, altSize, Uri.parse(path), Bitmap.Config.RGB_565);
            }
            return BitmapDecoder.INSTANCE.decodeScaled(context, maxSize, altSize, ImageUtils.pathToUri(path), Bitmap.Config.RGB_565);
        }
        return null;
    }
}
