package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ParticleAnimator;

/**
 * Draws particle effects: each added ParticleAnimator draws its frame here, and every animation
 * step redraws the view.
 */
public class ParticlesView extends View {
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final ValueAnimator.AnimatorUpdateListener redraw = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimators(List<? extends ValueAnimator> list) {
        for (ValueAnimator animator : list) {
            animator.addUpdateListener(redraw);
            animators.add(animator);
        }
    }

    public void start() {
        for (ValueAnimator animator : animators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    /** Releases the animators; the view draws nothing afterwards. */
    public void destroy() {
        for (ValueAnimator animator : animators) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        animators.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ValueAnimator animator : animators) {
            if (animator instanceof ParticleAnimator && animator.isStarted()) {
                ((ParticleAnimator) animator).draw(canvas);
            }
        }
    }
}
