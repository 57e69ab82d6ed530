package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

/**
 * Runs one particle effect from 0 to 1 over the config's duration. The drawer gets fresh
 * particles at the start and at every repeat; ParticlesView draws the current frame.
 */
public class ParticleAnimator extends ValueAnimator {
    private final ParticleDrawer drawer;
    private final Rect bounds;
    private final Paint paint;

    public ParticleAnimator(ParticleDrawer drawer, Rect bounds, Paint paint) {
        this.drawer = drawer;
        this.bounds = bounds;
        this.paint = paint;
        setFloatValues(0f, 1f);
        setDuration(drawer.config.getDuration());
        setInterpolator(new LinearInterpolator());
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ParticleAnimator.this.drawer.reset(ParticleAnimator.this.bounds);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                ParticleAnimator.this.drawer.reset(ParticleAnimator.this.bounds);
            }
        });
    }

    /** Draws the effect at the current point of the animation. */
    public void draw(Canvas canvas) {
        drawer.draw(canvas, paint, getAnimatedFraction());
    }
}
