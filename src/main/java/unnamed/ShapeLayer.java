package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.List;

/**
 * One image layer of a template: the image file (cacheKey, also its bitmap-cache key), its four
 * corner points in percent of the layout, and an optional blend mode. The bitmap is loaded later
 * by the item that draws the layer.
 */
public final class ShapeLayer {

    private final String cacheKey;

    private final List<PointF> rect;

    private final PorterDuff.Mode mode;

    private Bitmap bitmap;

    public ShapeLayer(String cacheKey, List<PointF> rect, PorterDuff.Mode mode) {
        this.cacheKey = cacheKey;
        this.rect = rect;
        this.mode = mode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public PorterDuff.Mode getMode() {
        return mode;
    }

    /**
     * The four corner points, in percent of the layout.
     */
    public List<PointF> getRect() {
        return rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The image file at full size, for export. When the file cannot be decoded, the loaded
     * display bitmap is returned instead.
     */
    public Bitmap getSourceBitmap() {
        Bitmap source = BitmapFactory.decodeFile(cacheKey);
        return source != null ? source : bitmap;
    }
}
