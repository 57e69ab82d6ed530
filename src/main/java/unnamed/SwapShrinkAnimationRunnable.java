package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

/**
 * Undoes SwapLongTouchAnimationRunnable when a long-pressed item is let go without a swap: the
 * translucent copy shrinks back to the selected item's scale while gliding back over its cell,
 * one step per animation frame, and is removed from the container at the end.
 */
public final class SwapShrinkAnimationRunnable extends ItemAnimationRunnable {

    private final Matrix matrix = new Matrix();

    private final ItemView itemView;

    private final GridImageItem selectedItem;

    private final GridImageItem2 translucentImageItem;

    public SwapShrinkAnimationRunnable(final View overlapView, final ItemView itemView,
            final GridImageItem selectedItem, final GridImageItem2 translucentImageItem) {
        super(overlapView, translucentImageItem.getScaleRatio(), selectedItem.getScaleRatio(),
                translucentImageItem.getViewPortRect().centerX(),
                translucentImageItem.getViewPortRect().centerY());
        this.itemView = itemView;
        this.selectedItem = selectedItem;
        this.translucentImageItem = translucentImageItem;
    }

    @Override
    protected int getDuration() {
        return 200;
    }

    @Override
    public void run() {
        final float progress = getProgress();
        final RectF displayRect = translucentImageItem.getViewPortRect();
        // The copy lives in the overlap view's coordinates, which are centred on the item view.
        final float offsetX = (getView().getWidth() - itemView.getWidth()) / 2.0f;
        final float offsetY = (getView().getHeight() - itemView.getHeight()) / 2.0f;
        final RectF targetRect = selectedItem.getViewPortRect();
        final float centerX = getPivotX() + (targetRect.centerX() + offsetX - getPivotX()) * progress;
        final float centerY = getPivotY() + (targetRect.centerY() + offsetY - getPivotY()) * progress;
        final float dx = centerX - displayRect.centerX();
        final float dy = centerY - displayRect.centerY();
        translucentImageItem.getMatrix().postTranslate(dx, dy);
        displayRect.offset(dx, dy);

        final float scale = getStartScale() + (getEndScale() - getStartScale()) * progress;
        final float finalScale = scale / translucentImageItem.getScaleRatio();
        translucentImageItem.scaleAround(finalScale, centerX, centerY);
        matrix.reset();
        matrix.postScale(finalScale, finalScale, centerX, centerY);
        matrix.mapRect(displayRect);

        if (progress < 1.0f) {
            getView().postOnAnimation(this);
        } else {
            itemView.getContainerItem().setOverlayItem(null);
        }
        getView().invalidate();
        itemView.invalidate();
    }
}
