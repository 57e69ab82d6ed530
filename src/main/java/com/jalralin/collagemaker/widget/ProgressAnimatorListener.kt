/*
 * Forwards animator values to a CircularProgressView: type 0 sets the arc's start angle and
 * redraws, types 1 and 2 set the progress value, and any other type throws.
 */
package com.jalralin.collagemaker.widget

import android.animation.ValueAnimator

class ProgressAnimatorListener(val type: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        when(type){
            0 ->{
                // The cast throws ClassCastException if target is not a CircularProgressView.
                target as CircularProgressView
                target.setArcStartAngle(animation!!.animatedValue as Float)
                target.invalidate()
            }
            1 , 2 ->{
                target as CircularProgressView
                target.setProgressValue(animation!!.animatedValue as Float)
            }
            else -> throw NullPointerException()
        }
    }

}
