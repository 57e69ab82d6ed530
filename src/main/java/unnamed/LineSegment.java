/*
 * Stores copies of two points and the x and y offset from the first to the second.
 */
package unnamed;

import android.graphics.PointF;

public class LineSegment {
    private final PointF start = new PointF();
    private final PointF end = new PointF();
    public final float deltaX;
    public final float deltaY;

    public LineSegment(PointF from, PointF to) {
        start.set(from);
        end.set(to);
        // From (1, 2) to (4, 6) gives deltaX 3 and deltaY 4.
        deltaX = (to.x - from.x);
        deltaY = (to.y - from.y);
    }

    public PointF getEnd() {
        return end;
    }

    public PointF getStart() {
        return start;
    }
}
