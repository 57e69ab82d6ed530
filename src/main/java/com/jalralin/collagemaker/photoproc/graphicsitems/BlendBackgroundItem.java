/*
 * Paints a background built from a list of shape layers, drawing plain layers directly and
 * compositing each blend-mode layer together with the grid container's contents. The constructor
 * takes the layers from the shape collection and notes whether any of them carries a blend mode.
 * drawBlendLayers serves draw and uses the bitmaps filled in by loadBitmaps, sized to the layout.
 * drawBitmapLayers serves drawInto and uses each layer's source bitmap, sized to the target
 * canvas. release recycles the loaded bitmaps and drops their cache entries.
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
import unnamed.ShapeCollection;
import unnamed.ShapeLayer;
import unnamed.ViewUtils;

public final class BlendBackgroundItem extends GraphicsItem {
  private final List<ShapeLayer> layers;
  private final GridContainerItem containerItem;
  /**
   * True when at least one layer had a non-null mode at construction; it is not recomputed
   * afterwards.
   */
  private boolean hasBlendLayer;
  private final Paint maskPaint;
  private final Paint bitmapPaint;

  public BlendBackgroundItem(GridContainerItem containerItem, ShapeCollection bg, int layoutWidth,
      int layoutHeight) {
    super();
    Preconditions.checkNotNullParameter(containerItem, "containerItem");
    Preconditions.checkNotNullParameter(bg, "bg");
    this.containerItem = containerItem;
    this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    this.layers = bg.getShapes();
    // With DST_ATOP the merged result takes the container contents' alpha and shows the pixels
    // already on the canvas there, falling back to the contents where the canvas is transparent.
    this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    this.setLayoutHeight(layoutHeight);
    this.setLayoutWidth(layoutWidth);
    Iterator<ShapeLayer> iterator = this.layers.iterator();

    while (iterator.hasNext()) {
      ShapeLayer layer = iterator.next();
      if (layer.getMode() != null) {
        this.hasBlendLayer = true;
        break;
      }
    }

  }

  public final boolean drawBlendLayers(Canvas canvas, boolean checkBlend) {
    Preconditions.checkNotNullParameter(canvas, "canvas");
    this.bitmapPaint.setXfermode(null);

    for (ShapeLayer layer : layers) {
      Bitmap bitmap;
      // Layers whose loaded bitmap is missing or recycled are skipped, as happens before
      // loadBitmaps has filled them.
      if ((bitmap = layer.getBitmap()) != null
          && !bitmap.isRecycled()) {
        RectF rect = ViewUtils.computeRect(layer.getRect(),
            this.getLayoutWidth(),
            this.getLayoutHeight());
        if (layer.getMode() == null) {
          this.bitmapPaint.setXfermode(null);
          canvas.drawBitmap(bitmap, null, rect, this.bitmapPaint);
        } else {
          // With checkBlend set, the first drawable blend layer ends the call with true after only
          // the plain layers before it were drawn, so callers can probe for blending; false means
          // none was reached.
          if (checkBlend) {
            return true;
          }

          this.bitmapPaint.setXfermode(new PorterDuffXfermode(layer.getMode()));
          // The bitmap goes into an offscreen layer, and restoreToCount merges it onto the canvas
          // through bitmapPaint, so the layer's blend mode acts on everything drawn so far.
          int saveCount = canvas.saveLayer(0.0F, 0.0F,
              (float) this.getLayoutWidth(),
              (float) this.getLayoutHeight(),
              this.bitmapPaint);
          canvas.drawBitmap(bitmap, null, rect, null);
          canvas.restoreToCount(saveCount);
          // The container is then drawn into a second layer and merged through the DST_ATOP mask,
          // which cuts the result so far to the container's drawn area.
          saveCount = canvas.saveLayer(0.0F, 0.0F,
              (float) this.getLayoutWidth(),
              (float) this.getLayoutHeight(),
              this.maskPaint);
          this.containerItem.drawContent(canvas);
          canvas.restoreToCount(saveCount);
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

  public final boolean isBlendReady() {
    return this.hasBlendLayer;
  }

  public final boolean drawBitmapLayers(Canvas canvas, boolean checkBlend) {
    Preconditions.checkNotNullParameter(canvas, "canvas");
    this.bitmapPaint.setXfermode(null);
    Iterator<ShapeLayer> iterator = this.layers.iterator();

    while (iterator.hasNext()) {
      ShapeLayer layer = iterator.next();
      Bitmap bitmap;
      if ((bitmap = layer.getSourceBitmap()) != null
          && !bitmap.isRecycled()) {
        // Sizes come from the target canvas rather than the layout, so a bitmap of another size
        // gets its layers scaled to it.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        RectF rect = ViewUtils.computeRect(layer.getRect(), width, height);
        if (layer.getMode() == null) {
          this.bitmapPaint.setXfermode(null);
          canvas.drawBitmap(bitmap, null, rect, this.bitmapPaint);
        } else {
          if (checkBlend) {
            return true;
          }

          this.bitmapPaint.setXfermode(new PorterDuffXfermode(layer.getMode()));
          int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) width, (float) height, this.bitmapPaint);
          canvas.drawBitmap(bitmap, null, rect, null);
          canvas.restoreToCount(saveCount);
          saveCount = canvas.saveLayer(0.0F, 0.0F, (float) width, (float) height, this.maskPaint);
          this.containerItem.drawGridContents(canvas);
          canvas.restoreToCount(saveCount);
        }

        // A source bitmap that is a separate object from the loaded one is recycled once drawn;
        // the loaded bitmap itself is kept for later draws.
        if (bitmap != layer.getBitmap()) {
          bitmap.recycle();
        }
      }
    }

    return false;
  }

  @Override
  public boolean isEditable() {
    Iterator<ShapeLayer> iterator = this.layers.iterator();

    Bitmap bitmap;
    // True only if every layer holds a non-recycled bitmap with positive width and height; an
    // empty layer list counts as true.
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      bitmap = iterator.next().getBitmap();
    } while (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0
        && bitmap.getHeight() > 0);

    return false;
  }

  @Override
  public boolean loadBitmaps() {
    // When every bitmap is usable nothing is reloaded; otherwise each layer is loaded again, and
    // the first null result stops the loop with false, leaving later layers as they were.
    if (this.isEditable()) {
      return true;
    } else {
      Iterator<ShapeLayer> iterator = this.layers.iterator();

      RectF rect;
      ShapeLayer layer;
      do {
        if (!iterator.hasNext()) {
          return true;
        }

        layer = iterator.next();
        // The layer's rect at layout scale gives the requested decode size.
        rect = ViewUtils.computeRect(layer.getRect(),
            this.getLayoutWidth(),
            this.getLayoutHeight());
        layer.setBitmap(this.loadBitmap(layer.getCacheKey(),
            rect.width(),
            rect.height()));
      } while (layer.getBitmap() != null);

      return false;
    }
  }

  @Override
  public void drawInto(Bitmap bitmap) {
    Preconditions.checkNotNullParameter(bitmap, "bitmap");

    // checkBlend is off so blend layers are painted instead of ending the call.
    this.drawBitmapLayers(new Canvas(bitmap), false);
  }

  @Override
  public void release() {
    Iterator<ShapeLayer> iterator = this.layers.iterator();

    while (iterator.hasNext()) {
      ShapeLayer layer = iterator.next();
      // Removing the cache entry first means the next loadBitmaps decodes the image again.
      ImageItemBitmapCache.getInstance().remove(layer.getCacheKey());
      Bitmap bitmap = layer.getBitmap();
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

    // Resets the inherited flag; this class's isEditable checks the bitmaps instead.
    this.setEditable(false);
  }

  @Override
  public void draw(Canvas canvas) {
    Preconditions.checkNotNullParameter(canvas, "canvas");
    this.drawBlendLayers(canvas, false);
  }

  @Override
  public RectF getBounds() {
    return null;
  }
}
