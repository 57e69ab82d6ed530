/*
 * Draws a stack of shape layers over a container's grid content. A layer that has a PorterDuff
 * mode acts as a mask: its bitmap is blended in with that mode, then the container content is
 * composited over it with DST_ATOP. drawLayers is the on-screen path; it uses the cached layer
 * bitmaps in layout coordinates and asks the container for drawContent. drawBitmaps is the export
 * path; it uses each layer's source bitmap in canvas coordinates, asks for drawGridContents, and
 * recycles temporary copies. loadBitmaps fills the cache, and release empties it.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.List;

import unnamed.ImageItemBitmapCache;
import unnamed.Preconditions;
import unnamed.ShapeLayer;
import unnamed.ShapeList;
import unnamed.ViewUtils;

public final class LayeredItem extends GraphicsItem {
    /**
     * This is the list returned by fg.getShapes(), and it is used directly without a copy.
     */
    private final List<ShapeLayer> layers;
    private final Paint maskPaint;
    private final Paint paint;
    private final GridContainerItem containerItem;
    private boolean masked;

    public LayeredItem(GridContainerItem container, ShapeList fg, int width, int height) {
        super();
        Preconditions.checkNotNullParameter(container, "containerItem");
        Preconditions.checkNotNullParameter(fg, "fg");
        this.paint = new Paint(3);
        this.maskPaint = new Paint(3);
        this.containerItem = container;
        this.layers = fg.getShapes();
        // DST_ATOP keeps the coverage of the content drawn into the layer, while the pixels
        // already on the canvas show on top of it inside that area.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        setLayoutHeight(height);
        setLayoutWidth(width);
        // Scans every layer and sets masked if any one has a mode; the loop ends when the iterator
        // is exhausted.
        Iterator<ShapeLayer> iterator = layers.iterator();
        do {
            if (iterator.hasNext()) {
                ShapeLayer next = iterator.next();
                if (next.getMode() != null) {
                    masked = true;
                }
            } else {
                return;
            }
        } while (true);

    }

    /**
     * With detectMask set, returns true at the first drawable layer that has a mode, after drawing
     * the plain layers before it; otherwise it draws every layer and returns false.
     */
    public final boolean drawLayers(Canvas canvas, boolean detectMask) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        paint.setXfermode(null);
        for (ShapeLayer shapeLayer : layers) {
            Bitmap renderBitmap = shapeLayer.getBitmap();
            if (renderBitmap != null) {
                {
                    if (renderBitmap.isRecycled()) {

                    } else {
                        RectF mapRect = ViewUtils.mapRect(
                                shapeLayer.getRect(),
                                getLayoutWidth(),
                                getLayoutHeight()
                        );
                        if (shapeLayer.getMode() != null) {
                            if (detectMask) {

                                return true;
                            }
                            paint.setXfermode(new PorterDuffXfermode(shapeLayer.getMode()));
                            // The layer bitmap is drawn into a layer saved with the mode's paint,
                            // so on restore it blends onto the canvas with that mode.
                            int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getLayoutWidth(), (float) getLayoutHeight(), this.paint);
                            canvas.drawBitmap(renderBitmap, null, mapRect, null);
                            canvas.restoreToCount(saveLayer);
                            paint.setXfermode(null);
                            // The container content is drawn into a DST_ATOP layer right after
                            // each mask, so it fills the masked shape.
                            int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, (float) getLayoutWidth(), (float) getLayoutHeight(), this.maskPaint);
                            containerItem.drawContent(canvas);
                            canvas.restoreToCount(saveLayer2);

                        } else {

                            canvas.drawBitmap(renderBitmap, null, mapRect, this.paint);
                        }

                    }

                }

            }

        }

        return false;
    }

    /**
     * Releases the layer bitmaps so the next loadBitmaps loads them again.
     */
    public final void needsRefresh() {
        release();
    }

    public final boolean hasMask() {
        return this.masked;

    }

    public final boolean drawBitmaps(Canvas canvas, boolean detectMask) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        paint.setXfermode(null);
        for (ShapeLayer shapeLayer : layers) {
            Bitmap bitmap = shapeLayer.getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Layer rectangles map to the canvas size here, not the layout size, so an export
                // canvas of any size is filled.
                RectF mapRect = ViewUtils.mapRect(shapeLayer.getRect(), canvas.getWidth(), canvas.getHeight());
                if (shapeLayer.getMode() != null) {
                    if (detectMask) {
                        return true;
                    }
                    paint.setXfermode(new PorterDuffXfermode(shapeLayer.getMode()));
                    int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.paint);
                    canvas.drawBitmap(bitmap, null, mapRect, null);
                    canvas.restoreToCount(saveLayer);
                    paint.setXfermode(null);
                    int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.maskPaint);
                    // Uses drawGridContents here, where drawLayers uses drawContent.
                    containerItem.drawGridContents(canvas);
                    canvas.restoreToCount(saveLayer2);
                } else {
                    canvas.drawBitmap(bitmap, null, mapRect, this.paint);
                }
                // Recycle temporary source copies that are not the cached layer bitmap
                if (bitmap != shapeLayer.getBitmap()) {
                    bitmap.recycle();
                }
            }
        }
        return false;
    }

    @Override
    public boolean isEditable() {
        // True only when every layer has a live bitmap with positive size; an empty layer list
        // counts as editable.
        Iterator<ShapeLayer> iterator = this.layers.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Bitmap bitmap = iterator.next().getBitmap();
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean loadBitmaps() {
        if (isEditable()) {
            return true;
        }
        // Stops at the first layer whose bitmap fails to load and returns false; layers loaded
        // before it keep their bitmaps.
        for (ShapeLayer shapeLayer : layers) {
            RectF mapRect = ViewUtils.mapRect(shapeLayer.getRect(), getLayoutWidth(), getLayoutHeight());
            shapeLayer.setBitmap(loadBitmap(shapeLayer.getCacheKey(), mapRect.width(), mapRect.height()));
            if (shapeLayer.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void drawInto(Bitmap into) {
        Preconditions.checkNotNullParameter(into, "bitmap");
        // Export uses the source bitmaps through drawBitmaps, not the cached bitmaps used for
        // on-screen draw.
        drawBitmaps(new Canvas(into), false);
    }

    @Override
    public void release() {
        for (ShapeLayer shapeLayer : layers) {
            // Drops each cache entry and recycles the bitmap, so isEditable turns false and
            // loadBitmaps decodes again.
            ImageItemBitmapCache.getInstance().remove(shapeLayer.getCacheKey());
            Bitmap bitmap = shapeLayer.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        setEditable(false);
    }

    @Override
    public void draw(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        drawLayers(canvas, false);
    }

    @Override
    public RectF getBounds() {
        return null;
    }
}
