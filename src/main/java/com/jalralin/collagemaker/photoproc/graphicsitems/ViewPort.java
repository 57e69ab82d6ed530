/*
 * A cell shape given as percentage points and scaled to a canvas size. The constructor copies the
 * points, then createPolygon converts them to pixel coordinates, with an optional rotation, and
 * stores the result in polygon. getBounds, getBoundingBox, getArea and getPath all read from that
 * polygon. copy rebuilds a new viewport from the stored points, size, offsets and rotation rather
 * than copying the path.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentUtils;
import unnamed.Logger2;
import unnamed.PolygonPath;
import unnamed.Preconditions;

public final class ViewPort {
    /**
     * Public and non-final, so code outside this class can replace the polygon after construction.
     */
    public PolygonPath polygon;
    private int canvasHeight;
    private int canvasWidth;
    /**
     * The offsets are only stored and passed on by copy; none of the geometry shown here uses
     * them.
     */
    private int offsetX;
    private int offsetY;
    private List<PointF> percentagePoints;
    private float rotation;

    /**
     * When bit 32 of flags is set, the rotation is forced to 0.
     */
    public ViewPort(List percentagePointList, int canvasWidth, int canvasHeight, int offsetX,
            int offsetY, float rotation, int flags) {
        this(percentagePointList, canvasWidth, canvasHeight, offsetX, offsetY,
                ((flags
                        & 32)
                        == 0) ? rotation : 0.0f);
    }

    public ViewPort(List<PointF> percentagePointList, int canvasWidth, int canvasHeight,
            int offsetX, int offsetY, float rotation) {
        Preconditions.checkNotNullParameter(percentagePointList, "percentagePointList");
        // The points go into a new list, so later changes to the caller's list do not reach this
        // viewport. The PointF objects themselves are still shared.
        percentagePoints = new ArrayList<>();
        if (percentagePoints != percentagePointList) {
            percentagePoints.clear();
            percentagePoints.addAll(percentagePointList);
        }
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        Path percentPath = new Path();
        RectF percentBounds = new RectF();
        int i = 0;
        for (int count = percentagePoints.size(); i < count; i++) {
            PointF pointF = percentagePoints.get(i);
            if (i == 0) {
                percentPath.moveTo(pointF.x, pointF.y);
            } else {
                percentPath.lineTo(pointF.x, pointF.y);
            }
        }
        percentPath.close();
        percentPath.computeBounds(percentBounds, true);
        polygon = createPolygon(this.canvasWidth, this.canvasHeight, rotation);
        StringBuilder builder = FragmentUtils.newStringBuilder("[mCanvasWidth, mCanvasHeight]=[")
                .append(this.canvasWidth).append(", ").append(this.canvasHeight)
                .append("], getBounds=");
        Logger2.log("ViewPort", builder.append(this.polygon.getBounds()).toString());
    }

    /**
     * Each percentage point is scaled by size / 100, so (50, 25) on 800×600 becomes (400, 150).
     * Rotation applies only when it is non-zero and there are exactly four points. The pivot is
     * the midpoint of the x values of points 0 and 1 and of the y values of points 0 and 3. The
     * matrix is built once at i == 0 and reused for all four points.
     */
    public PolygonPath createPolygon(int width, int height, float rotation) {
        PolygonPath polygonPath = new PolygonPath(width, height);
        Matrix rotationMatrix = new Matrix();
        int i = 0;
        for (int count = percentagePoints.size(); i < count; i++) {
            PointF percentPoint = percentagePoints.get(i);
            float x = percentPoint.x * width / 100.0F;
            float y = percentPoint.y * height / 100.0F;
            if ((rotation != 0.0f) && (percentagePoints.size() == 4)) {
                if (i == 0) {
                    rotationMatrix.postRotate(rotation,
                            ((percentagePoints.get(
                                    0)).x + (percentagePoints.get(1)).x) / 2
                                    * width
                                    / 100.0F,
                            ((percentagePoints.get(
                                    0)).y + (percentagePoints.get(3)).y) / 2
                                    * height
                                    / 100.0F);
                }
                float[] point = {x, y};
                rotationMatrix.mapPoints(point);
                polygonPath.addPoint(new PointF(point[0], point[1]));
            } else {
                polygonPath.addPoint(new PointF(x, y));
            }
        }
        polygonPath.close();
        return polygonPath;
    }

    public ViewPort copy() {
        return new ViewPort(percentagePoints, canvasWidth,
                canvasHeight, offsetX, offsetY, rotation);
    }

    /**
     * Area of the bounding box, not of the polygon itself. A 200×100 box gives 20000 even for a
     * triangle.
     */
    public float getArea() {
        RectF bounds = getBounds();
        return bounds.width() * bounds.height();
    }

    public Path getPath() {
        return polygon;
    }

    public RectF getBoundingBox() {
        RectF bounds = polygon.getBounds();
        Preconditions.checkNotNullExpressionValue(bounds, "polygon.bounds");
        return bounds;
    }

    public RectF getBounds() {
        RectF bounds = polygon.getBounds();
        Preconditions.checkNotNullExpressionValue(bounds, "polygon.bounds");
        return bounds;
    }
}
