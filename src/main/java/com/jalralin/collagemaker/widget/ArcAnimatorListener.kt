/*
 * Animates a CircularProgressView arc so its far end stays put while the sweep changes, redrawing
 * each frame.
 */
package com.jalralin.collagemaker.widget

import android.animation.ValueAnimator

internal class ArcAnimatorListener(private val progressView: CircularProgressView,private val startValue: Float,
                          private val endValue: Float) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        progressView.setArcSweepAngle(animator.animatedValue as Float)
        // Start plus sweep always equals startValue + endValue; e.g. startValue 10, endValue 20
        // and sweep 5 give start 25, so the arc still ends at 30.
        progressView.setArcStartAngle(startValue - progressView.getArcSweepAngle() + endValue)
        progressView.invalidate()
    }
}
