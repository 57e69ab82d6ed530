/*
 * A Path that records a freehand stroke along with the Paint used to draw it. addPoint extends the
 * path with quadratic segments that end halfway between consecutive touch points, which smooths
 * the line, and keeps every point in a list. The paint starts as a transparent, anti-aliased
 * stroke 12 dp wide, with round caps and joins, a blur mask and corner rounding.
 */
package com.jalralin.collagemaker.cutout;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import unnamed.ViewUtils;

public class StrokePath extends Path {

    protected Context context;
    protected Matrix matrix;
    protected Paint paint;
    protected float strokeSize; //画笔普通输入大小
    protected float feather; //画笔普通羽化程度
    protected BrushType brushType;
    protected PointF lastPoint;
    protected ArrayList<PointF> points;

    public StrokePath(Context context) {
        strokeSize = 12f;
        feather = 12f;
        points = new ArrayList<>();
        lastPoint = null;
        // Flag 3 combines ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2).
        paint = new Paint(3);
        this.context = context;
        this.matrix = new Matrix();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(ViewUtils.dpToPx(this.context, this.strokeSize));
        // Here the blur radius equals the raw size, 12, while BlendPath's setter uses a quarter of
        // it.
        this.paint.setMaskFilter(new BlurMaskFilter(this.strokeSize, BlurMaskFilter.Blur.NORMAL));
        this.paint.setPathEffect(new CornerPathEffect(10f));
        this.paint.setColor(Color.TRANSPARENT);
    }

    public void addPoint(PointF point) {
        // Locks on this path so concurrent calls append their segments and points one at a time.
        synchronized (this) {
            if (points.size() == 0) {
                lastPoint = point;
                moveTo(point.x, point.y);
                points.add(point);
            } else {
                float absX = Math.abs(point.x - lastPoint.x);
                float absY = Math.abs(point.y - lastPoint.y);
                if (absX > 0.0f || absY > 0.0f) {
                    // The control point is the previous point and the end is the midpoint. For
                    // example, previous (0,0) and new (10,4) curve to (5,2), and the new point
                    // itself is only passed by the next call's curve.
                    quadTo(lastPoint.x,
                            lastPoint.y,
                            (point.x + lastPoint.x) / 2,
                            (point.y + lastPoint.y) / 2);
                } else {
                    // A repeated point adds a 0.1-unit line, so a tap still leaves a dot under the
                    // round cap.
                    lineTo(point.x + 0.1f, point.y + 0.1f);
                }
                points.add(point);
                lastPoint = point;
            }
        }
    }

    /**
     * Path's constructor copies the geometry, but the copy starts with an empty point list and a
     * null lastPoint. It shares the source's context, Matrix and Paint, so paint changes on one
     * show on the other.
     */
    public StrokePath(StrokePath path) {
        super(path);
        this.strokeSize = 12f;
        this.feather = 12f;
        this.points = new ArrayList<>();
        this.lastPoint = null;
        this.paint = new Paint(3);
        this.context = path.context;
        this.matrix = path.matrix;
        this.paint = path.paint;
    }

}
