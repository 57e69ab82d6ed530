package unnamed;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

/**
 * Brings an item's scale ratio back to targetScale around the item's centre, over 200 ms when
 * animate is set, otherwise in one step.
 */
public final class AnimateItemRunnable extends ItemAnimationRunnable {

    private final GraphicsItem item;

    private final boolean animate;

    public AnimateItemRunnable(ItemView itemView, GraphicsItem item, float targetScale,
            boolean animate) {
        super(itemView, item.getScaleRatio(), targetScale, item.getCenterX(), item.getCenterY());
        this.item = item;
        this.animate = animate;
    }

    @Override
    protected int getDuration() {
        return 200;
    }

    @Override
    public void run() {
        final float progress = animate ? getProgress() : 1f;
        final float scale = getStartScale() + (getEndScale() - getStartScale()) * progress;
        // The item is scaled by the step from its present ratio to this frame's ratio.
        item.scaleAround(scale / item.getScaleRatio(), getPivotX(), getPivotY());
        item.setChanged(true);
        getView().invalidate();
        if (progress < 1f) {
            getView().postOnAnimation(this);
        }
    }
}
