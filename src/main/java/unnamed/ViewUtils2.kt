/*
 * Null-tolerant view helpers: a shown check, a visibility toggle, a keyframed scale bounce on both
 * axes, and word capitalization of a TextView's text. A null view makes each helper return without
 * touching anything, with isViewShown reporting false.
 */
package unnamed

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.text.TextUtils
import android.view.View
import android.widget.TextView

object ViewUtils2 {

    @JvmStatic
    fun isViewShown(view: View?): Boolean {
        return view != null && view.isShown
    }

    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its layout space; the setter is skipped
            // when the visibility already matches.
            val visibility = if (visible) View.VISIBLE else View.GONE
            if (view.visibility != visibility) {
                view.visibility = visibility
            }
        }
    }

    @JvmStatic
    fun animateScaleBounce(view: View?, quarterScale: Float, holdScale: Float, duration: Long) {
        if (view == null) {
            return
        }
        // Both axes go from 1 to quarterScale at a quarter, reach holdScale at half, hold to
        // three quarters, then return to 1. For a 400 ms duration, quarterScale is reached at 100
        // ms, and holdScale holds from 200 to 300 ms.
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, *arrayOf<PropertyValuesHolder>(PropertyValuesHolder.ofKeyframe(View.SCALE_X, *arrayOf(Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.25f, quarterScale), Keyframe.ofFloat(0.5f, holdScale), Keyframe.ofFloat(0.75f, holdScale), Keyframe.ofFloat(1.0f, 1.0f))), PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *arrayOf(Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.25f, quarterScale), Keyframe.ofFloat(0.5f, holdScale), Keyframe.ofFloat(0.75f, holdScale), Keyframe.ofFloat(1.0f, 1.0f)))))
        animator.duration = duration
        animator.start()
    }

    @JvmStatic
    fun capitalizeWords(textView: TextView?) {
        if (textView == null) {
            return
        }
        var text = textView.getText()?.toString() ?: return
        if (!TextUtils.isEmpty(text)) {
            try {
                // A single word becomes first letter upper, rest lower, e.g. "hELLO" gives
                // "Hello". Case changes use the device's default locale.
                if (!text.contains(" ")) {
                    text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length).toLowerCase()
                } else {
                    val split =
                        text.split(" ").dropLastWhile({ it.isEmpty() }).toTypedArray()
                    val sb = StringBuilder()
                    for (i in split.indices) {
                        val word = split[i]
                        sb.append(word.take(1).toUpperCase())
                        sb.append(word.drop(1).toLowerCase())
                        if (i != split.size - 1) {
                            sb.append(" ")
                        }
                    }
                    text = sb.toString()
                }
            } catch (e: Exception) {
                // On an exception the text keeps its value from before the failed step.
                e.printStackTrace()
            }

        }
        // The text is set back even when it is empty or unchanged.
        textView.setText(text)
    }
}
