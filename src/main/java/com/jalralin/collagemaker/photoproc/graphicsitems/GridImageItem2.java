/*
 * A grid image copied from another GridImageItem and drawn as a blurred, semi-transparent layer
 * clipped to its own content rectangle. copyOf builds the copy field by field. It duplicates the
 * point arrays, matrix, viewport and clip path, and hands over the source's current bitmap object.
 * It then shifts the matrix toward the centre of the source's viewport rectangle. translate moves
 * the base item, the clip path and contentRect together, so the clip used by draw stays over the
 * image. contains always returns false.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import unnamed.Preconditions;
import unnamed.StoryUtils;

public final class GridImageItem2 extends GridImageItem {

    /**
     * Blur of radius 10 in NORMAL style. draw puts it on the shared bitmap paint, and it stays on
     * that paint after the draw.
     */
    private final BlurMaskFilter blurMask = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);
    /**
     * getViewPortRect returns this object, so copyOf fills it through that getter, translate
     * offsets it, and draw clips to it.
     */
    private final RectF contentRect = new RectF();

    public static GridImageItem2 copyOf(GridImageItem source) {
        GridImageItem2 copy = new GridImageItem2();
        copy.setMatrix(new Matrix(source.getMatrix()));
        copy.setScale(source.getScale());
        copy.setDegree(source.getDegree());
        copy.setLayoutWidth(source.getLayoutWidth());
        copy.setLayoutHeight(source.getLayoutHeight());
        copy.setSelected(source.isSelected());
        copy.setVisible(source.isVisible());
        float[] originalPoints = source.getOriginalPoints();
        float[] copiedPoints;
        // Arrays are duplicated so that later edits to the copy's points leave the source's arrays
        // unchanged.
        if (originalPoints != null) {
            copiedPoints = new float[originalPoints.length];
            System.arraycopy(originalPoints, 0, copiedPoints, 0, originalPoints.length);
        } else {
            copiedPoints = null;
        }
        copy.setOriginalPoints(copiedPoints);
        float[] points = source.getPoints();
        if (points != null) {
            copiedPoints = new float[points.length];
            System.arraycopy(points, 0, copiedPoints, 0, points.length);
        } else {
            copiedPoints = null;
        }
        copy.setPoints(copiedPoints);
        copy.setSrcUri(source.getSrcUri());
        copy.setImageHeight(source.getImageHeight());
        copy.setImageWidth(source.getImageWidth());
        // The same Bitmap object from the source is passed as both the original and the current
        // bitmap; no pixel copy is made here.
        copy.getFilterHolder().setOriginalBitmap(source.getCurrentBitmap());
        copy.getFilterHolder().setBitmap(source.getCurrentBitmap());
        ViewPort viewPort = source.getViewPort().copy();
        Preconditions.checkNotNullParameter(viewPort, "<set-?>");
        copy.viewPort = viewPort;
        Path clipPath = new Path(source.getClipPath());
        Preconditions.checkNotNullParameter(clipPath, "<set-?>");
        copy.clipPath = clipPath;
        copy.getViewPortRect().set(source.getViewPort().getBounds());
        copy.setHighlighted(false);
        copy.setNeedsRefresh(source.needsRefresh());
        copy.setLayoutWidth(source.getLayoutWidth());
        copy.setLayoutHeight(source.getLayoutHeight());
        // Moves the copy from the item's centre to the centre of the source's viewport rectangle.
        // For example, a rectangle centre of (300, 400) and an item centre of (250, 380) give
        // postTranslate(50, 20).
        RectF viewPortRect = source.getViewPortRect();
        float[] offset = new float[] {
                viewPortRect.centerX() - source.getCenterX(),
                viewPortRect.centerY() - source.getCenterY()};
        Matrix matrix = copy.getMatrix();
        Preconditions.checkNotNull(offset);
        matrix.postTranslate(offset[0], offset[1]);
        return copy;
    }

    @Override
    protected Path createBorderPath() {
        return getClipPath();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public RectF getViewPortRect() {
        return contentRect;
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        getClipPath().offset(dx, dy);
        contentRect.offset(dx, dy);
    }

    @Override
    public void draw(Canvas canvas) {

        Preconditions.checkNotNullParameter(canvas, "canvas");
        // Locks on the GridImageItem class, so any other code that synchronizes on that class
        // cannot run while the bitmap is checked and drawn.
        synchronized (GridImageItem.class) {
            Bitmap bitmap = getFilterHolder().getBitmap();
            if ((!bitmap.isRecycled()) && (bitmap.getWidth() > 0)
                    && (bitmap.getHeight() > 0)) {
                if (getPositionMode() == 7) {
                    canvas.drawColor(0);
                }
                // The save/restore pair limits the clip to this draw. Because the exception is
                // caught inside, restore is still reached if drawBitmap throws.
                canvas.save();
                canvas.clipRect(contentRect);
                try {
                    // 191.25 is truncated to 191, about 75% of the full alpha of 255.
                    getBitmapPaint().setAlpha((int) 191.25);
                    getBitmapPaint().setMaskFilter(blurMask);
                    canvas.drawBitmap(getFilterHolder().getBitmap(), getMatrix(), getBitmapPaint());
                } catch (Exception e) {
                    StoryUtils.INSTANCE.reportException(e);
                }
                canvas.restore();
            }
        }
    }
}
