package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Snaps a dragged item's centre onto the centre lines of its frame. An axis attaches when a move
 * would bring the centres within attachDistance of each other; the item then sits exactly on the
 * line and stays there until the moves since attaching add up to more than releaseDistance.
 */
public final class ItemAttachHelper {

    private final int attachDistance;

    private final int releaseDistance;

    private boolean horizontalAttached;

    private boolean verticalAttached;

    private float heldX;

    private float heldY;

    public ItemAttachHelper(int attachDistance, int releaseDistance) {
        this.attachDistance = attachDistance;
        this.releaseDistance = releaseDistance;
    }

    /**
     * Returns the move to apply instead of (dx, dy) for an item with these bounds inside viewRect.
     */
    public PointF attachOffset(float dx, float dy, RectF viewRect, RectF itemBounds) {
        PointF offset = new PointF(dx, dy);
        float gapX = viewRect.centerX() - itemBounds.centerX();
        if (horizontalAttached) {
            heldX += dx;
            if (Math.abs(heldX) > releaseDistance) {
                horizontalAttached = false;
                offset.x = heldX;
                heldX = 0;
            } else {
                offset.x = 0;
            }
        } else if (dx != 0 && Math.abs(gapX - dx) <= attachDistance) {
            horizontalAttached = true;
            heldX = 0;
            offset.x = gapX;
        }
        float gapY = viewRect.centerY() - itemBounds.centerY();
        if (verticalAttached) {
            heldY += dy;
            if (Math.abs(heldY) > releaseDistance) {
                verticalAttached = false;
                offset.y = heldY;
                heldY = 0;
            } else {
                offset.y = 0;
            }
        } else if (dy != 0 && Math.abs(gapY - dy) <= attachDistance) {
            verticalAttached = true;
            heldY = 0;
            offset.y = gapY;
        }
        return offset;
    }

    /**
     * True while the item's centre is held on the frame's vertical centre line.
     */
    public boolean isHorizontalAttached() {
        return horizontalAttached;
    }

    /**
     * True while the item's centre is held on the frame's horizontal centre line.
     */
    public boolean isVerticalAttached() {
        return verticalAttached;
    }

    public void reset() {
        horizontalAttached = false;
        verticalAttached = false;
        heldX = 0;
        heldY = 0;
    }
}
