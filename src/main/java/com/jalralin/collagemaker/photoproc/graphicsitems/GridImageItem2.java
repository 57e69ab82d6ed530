package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import unnamed.Preconditions;
import unnamed.StoryUtils;

/**
 * A blurred, partly transparent copy of a grid image, drawn only inside its content rectangle and
 * never hit by touches.
 */
public final class GridImageItem2 extends GridImageItem {

    private final BlurMaskFilter blurMask = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);
    private final RectF contentRect = new RectF();

    /**
     * Point arrays are copied element by element, so moving the copy leaves the source's points
     * alone. The filter holder receives the source's bitmap object.
     */
    public static GridImageItem2 copyOf(GridImageItem paramGridImageItem) {
        GridImageItem2 localGridImageItem2 = new GridImageItem2();
        localGridImageItem2.setMatrix(new Matrix(paramGridImageItem.getMatrix()));
        localGridImageItem2.setScale(paramGridImageItem.getScale());
        localGridImageItem2.setDegree(paramGridImageItem.getDegree());
        localGridImageItem2.setLayoutWidth(paramGridImageItem.getLayoutWidth());
        localGridImageItem2.setLayoutHeight(paramGridImageItem.getLayoutHeight());
        localGridImageItem2.setSelected(paramGridImageItem.isSelected());
        localGridImageItem2.setVisible(paramGridImageItem.isVisible());
        float[] originalPoints = paramGridImageItem.getOriginalPoints();
        float[] arrayOfFloat;
        if (originalPoints != null) {
            arrayOfFloat = new float[originalPoints.length];
            System.arraycopy(originalPoints, 0, arrayOfFloat, 0, originalPoints.length);
        } else {
            arrayOfFloat = null;
        }
        localGridImageItem2.setOriginalPoints(arrayOfFloat);
        float[] points = paramGridImageItem.getPoints();
        if (points != null) {
            arrayOfFloat = new float[points.length];
            System.arraycopy(points, 0, arrayOfFloat, 0, points.length);
        } else {
            arrayOfFloat = null;
        }
        localGridImageItem2.setPoints(arrayOfFloat);
        localGridImageItem2.setSrcUri(paramGridImageItem.getSrcUri());
        localGridImageItem2.setImageHeight(paramGridImageItem.getImageHeight());
        localGridImageItem2.setImageWidth(paramGridImageItem.getImageWidth());
        localGridImageItem2.getFilterHolder().setOriginalBitmap(paramGridImageItem.getCurrentBitmap());
        localGridImageItem2.getFilterHolder().setBitmap(paramGridImageItem.getCurrentBitmap());
        ViewPort viewPort1 = paramGridImageItem.getViewPort().copy();
        Preconditions.checkNotNullParameter(viewPort1, "<set-?>");
        localGridImageItem2.viewPort = viewPort1;
        Path clipPath1 = new Path(paramGridImageItem.getClipPath());
        Preconditions.checkNotNullParameter(clipPath1, "<set-?>");
        localGridImageItem2.clipPath = clipPath1;
        localGridImageItem2.getViewPortRect().set(paramGridImageItem.getViewPort().getBounds());
        localGridImageItem2.setHighlighted(false);
        localGridImageItem2.setNeedsRefresh(paramGridImageItem.needsRefresh());
        localGridImageItem2.setLayoutWidth(paramGridImageItem.getLayoutWidth());
        localGridImageItem2.setLayoutHeight(paramGridImageItem.getLayoutHeight());
        RectF viewPortRect = paramGridImageItem.getViewPortRect();
        // Moves the copy by the gap between viewport centre and item centre. For example, a
        // viewport centre at 300 and an item centre at 250 shift it 50 to the right.
        float[] offset = new float[] {
                viewPortRect.centerX() - paramGridImageItem.getCenterX(),
                viewPortRect.centerY() - paramGridImageItem.getCenterY()};
        Matrix matrix = localGridImageItem2.getMatrix();
        Preconditions.checkNotNull(offset);
        matrix.postTranslate(offset[0], offset[1]);
        return localGridImageItem2;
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
    public void draw(Canvas paramCanvas) {

        Preconditions.checkNotNullParameter(paramCanvas, "canvas");
        synchronized (GridImageItem.class) {
            Bitmap localBitmap = getFilterHolder().getBitmap();
            if ((!localBitmap.isRecycled()) && (localBitmap.getWidth() > 0)
                    && (localBitmap.getHeight() > 0)) {
                if (getPositionMode() == 7) {
                    paramCanvas.drawColor(0);
                }
                paramCanvas.save();
                paramCanvas.clipRect(contentRect);
                try {
                    // 191.25 truncates to 191, about 75% of 255. This alpha and the 10px blur stay
                    // set on the item's paint after drawing.
                    getBitmapPaint().setAlpha((int) 191.25);
                    getBitmapPaint().setMaskFilter(blurMask);
                    paramCanvas.drawBitmap(getFilterHolder().getBitmap(), getMatrix(), getBitmapPaint());
                } catch (Exception e) {
                    StoryUtils.INSTANCE.reportException(e);
                }
                paramCanvas.restore();
            }
        }
    }
}
