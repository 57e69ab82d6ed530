package unnamed;

import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * Limits a drag so the item's centre stays inside the bounds: the given rectangle, or the view's
 * own area when bounds is null.
 */
public final class ItemCheckBoundsHelper {

    private final View view;

    private final RectF bounds;

    public ItemCheckBoundsHelper(View view, RectF bounds) {
        this.view = view;
        this.bounds = bounds;
    }

    /**
     * Returns {dx, dy}, each cut short where the centre would leave the bounds.
     */
    public float[] checkBounds(GraphicsItem item, float dx, float dy) {
        RectF area = bounds != null ? bounds : new RectF(0, 0, view.getWidth(), view.getHeight());
        float centerX = item.getCenterX();
        float centerY = item.getCenterY();
        // A centre already outside may stay where it is or move back, never further out.
        float x = Math.max(Math.min(area.left, centerX),
                Math.min(Math.max(area.right, centerX), centerX + dx));
        float y = Math.max(Math.min(area.top, centerY),
                Math.min(Math.max(area.bottom, centerY), centerY + dy));
        return new float[]{x - centerX, y - centerY};
    }
}
