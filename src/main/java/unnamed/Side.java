package unnamed;

import android.graphics.PointF;

/**
 * One side of a PolygonPath. The end points are copies, so moving a side leaves the polygon's
 * vertices and the neighbouring sides alone.
 */
public class Side {

    private final PointF startPoint;

    private final PointF endPoint;

    public Side(PointF startPoint, PointF endPoint) {
        this.startPoint = new PointF(startPoint.x, startPoint.y);
        this.endPoint = new PointF(endPoint.x, endPoint.y);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public PointF getMidPoint() {
        return new PointF((startPoint.x + endPoint.x) / 2f, (startPoint.y + endPoint.y) / 2f);
    }

    /**
     * dy / dx; infinite for a vertical side.
     */
    public float getSlope() {
        return (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x);
    }

    /**
     * Within a thousandth of a pixel, so sides rebuilt from computed intersections still count.
     */
    public boolean isVertical() {
        return Math.abs(endPoint.x - startPoint.x) < 1e-3f;
    }

    public boolean isHorizontal() {
        return Math.abs(endPoint.y - startPoint.y) < 1e-3f;
    }

    /**
     * Distance from p to the nearest point of this side.
     */
    public double distanceTo(PointF p) {
        double dx = endPoint.x - startPoint.x;
        double dy = endPoint.y - startPoint.y;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0
                : ((p.x - startPoint.x) * dx + (p.y - startPoint.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (startPoint.x + t * dx), p.y - (startPoint.y + t * dy));
    }

    /**
     * Moves the side parallel to itself by distance, towards the side of the line where pivot
     * lies (inward, for a vertex of the polygon).
     */
    public void translate(float distance, PointF pivot) {
        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return;
        }
        float normalX = -dy / length;
        float normalY = dx / length;
        if (normalX * (pivot.x - startPoint.x) + normalY * (pivot.y - startPoint.y) < 0) {
            normalX = -normalX;
            normalY = -normalY;
        }
        startPoint.offset(normalX * distance, normalY * distance);
        endPoint.offset(normalX * distance, normalY * distance);
    }
}
