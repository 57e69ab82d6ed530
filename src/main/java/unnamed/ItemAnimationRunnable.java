package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Base of the per-frame item animations: a scale from startScale to endScale around a pivot over
 * getDuration() milliseconds, counted from construction. Subclasses re-post themselves on the
 * view until getProgress() reaches 1.
 */
public abstract class ItemAnimationRunnable implements Runnable {

    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View view;

    private final float startScale;

    private final float endScale;

    private final float pivotX;

    private final float pivotY;

    private final long startTime;

    protected ItemAnimationRunnable(View view, float startScale, float endScale, float pivotX,
            float pivotY) {
        this.view = view;
        this.startScale = startScale;
        this.endScale = endScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startTime = System.currentTimeMillis();
    }

    protected abstract int getDuration();

    /**
     * Eased fraction of the duration passed, from 0 to 1.
     */
    protected final float getProgress() {
        float t = (System.currentTimeMillis() - startTime) / (float) getDuration();
        return INTERPOLATOR.getInterpolation(Math.min(1f, t));
    }

    protected final View getView() {
        return view;
    }

    protected final float getStartScale() {
        return startScale;
    }

    protected final float getEndScale() {
        return endScale;
    }

    protected final float getPivotX() {
        return pivotX;
    }

    protected final float getPivotY() {
        return pivotY;
    }
}
