/*
 * Animates a long press on a translucent grid image item as a 400 ms zoom. It re-posts itself on
 * the view's animation queue until progress reaches 1. Each frame interpolates a target scale and
 * divides it by the item's current scale ratio to get a relative factor. On the first frame only,
 * the item is shifted so the item view is centred in the overlap view. Each frame changes the
 * item's matrix and viewport rect, while a scratch matrix maps the tracked rect.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem2;

public final class SwapLongTouchAnimationRunnable extends ItemAnimationRunnable {

    private final Matrix matrix;
    private final RectF previousDisplayRect;

    private final View itemView;
    private final GridImageItem selectedItem;
    private final GridImageItem2 translucentImageItem;

    // The overlap offset is applied only on the first frame
    private boolean offsetApplied;

    public SwapLongTouchAnimationRunnable(final View overlapView,
        final View itemView,
        final GridImageItem selectedItem,
        final GridImageItem2 translucentImageItem) {
        // Start scale is the item's current ratio and end scale is 1.3 times that ratio, pivoting
        // on the viewport centre; a ratio of 2.0 animates toward 2.6.
        super(overlapView, translucentImageItem.getScaleRatio(),
            translucentImageItem.getScaleRatio() * 1.3f,
            translucentImageItem.getViewPortRect().centerX(), translucentImageItem.getViewPortRect().centerY());
        this.itemView = itemView;
        this.selectedItem = selectedItem;
        this.translucentImageItem = translucentImageItem;
        this.matrix = new Matrix();
        this.previousDisplayRect = new RectF();
        this.previousDisplayRect.set(translucentImageItem.getViewPortRect());
    }

    @Override
    protected int getDuration() {
        return 400;
    }

    @Override
    public void run() {
        // Reset each frame so the scratch matrix holds only this frame's scale.
        this.matrix.reset();
        this.previousDisplayRect.set(this.translucentImageItem.getViewPortRect());
        final float progress = this.getProgress();
        final float scale =
            FragmentUtils.interpolate(this.getStartScale(), this.getEndScale(), progress, this.getEndScale());
        // With an interpolated scale of 2.3 and a current ratio of 2.0, the item is scaled by
        // 1.15.
        final float finalScale = scale / this.translucentImageItem.getScaleRatio();
        if (!this.offsetApplied) {
            this.offsetApplied = true;
            // Half the size difference centres the item view; overlap and item widths of 1080 and
            // 900 give an offsetX of 90.
            final float offsetX = (this.getView().getWidth() - this.itemView.getWidth()) / 2.0f;
            final float offsetY = (this.getView().getHeight() - this.itemView.getHeight()) / 2.0f;

            Logger2.log("SwapLongTouchAnimationRunnable", "offsetX=" + offsetX + ", offsetY=" + offsetY);
            this.previousDisplayRect.offset(offsetX, offsetY);

            // The item's matrix gets the same shift, so its content follows the moved rect.
            this.translucentImageItem.getMatrix().postTranslate(offsetX, offsetY);

            Logger2.log("SwapLongTouchAnimationRunnable", "previousDisplayRectF=" + this.previousDisplayRect + ", selectedRect=" + selectedItem.getViewPortRect());
        }

        final float pX = this.previousDisplayRect.centerX();
        final float pY = this.previousDisplayRect.centerY();
        // Scaling the item and the scratch matrix about the same pivot keeps the content and the
        // viewport rect in step.
        this.translucentImageItem.scaleAround(finalScale, pX, pY);
        this.matrix.postScale(finalScale, finalScale, pX, pY);
        final RectF outRectF = new RectF();
        this.matrix.mapRect(outRectF, this.previousDisplayRect);
        this.previousDisplayRect.set(outRectF);
        // The mapped rect becomes the item's viewport, and the next frame starts from that
        // viewport.
        this.translucentImageItem.getViewPortRect().set(outRectF);

        this.getView().invalidate();
        this.itemView.invalidate();
        // Schedules another frame until progress reaches 1, so the final frame applies the end
        // scale and then stops.
        if (progress < 1.0f) {
            final View view = this.getView();
            view.postOnAnimation(this);
        }
    }
}
