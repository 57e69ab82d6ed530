/*
 * A StrokePath whose blur follows its size. It also holds an eraser flag for callers, and its copy
 * constructor shares the source's context, Matrix and Paint.
 */
package com.jalralin.collagemaker.cutout;

import android.content.Context;
import android.graphics.BlurMaskFilter;

import unnamed.ViewUtils;

public class BlendPath extends StrokePath {
    private boolean eraser;

    public BlendPath(Context context) {
        super(context);
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        this.paint.setStrokeWidth(ViewUtils.dpToPx(this.context, strokeSize));
        // The width is converted from dp to pixels, but the blur radius is a quarter of the raw dp
        // value. For example, size 12 gives radius 3.
        this.paint.setMaskFilter(new BlurMaskFilter(this.strokeSize / 4f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public String toString() {
        return "BlendPath{mIsEraser=false, mFeather=" + feather +
                ", mPointList=" + points.toString() + ", mPaint.width=" + paint.getStrokeWidth() +
                ", mBrushType=" + brushType + "}";
    }

    public BlendPath(BlendPath blendPath) {
        super(blendPath);
        this.context = blendPath.context;
        this.matrix = blendPath.matrix;
        this.paint = blendPath.paint;
    }
}
