/*
 * Removes a GPUTestView from the main activity's root layout when a message whose what is 8
 * arrives on the main looper. The activity is held weakly, so a message that arrives after the
 * activity is gone is dropped.
 */
package com.jalralin.collagemaker.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import com.jalralin.collagemaker.filter.GPUTestView
import instagramstory.instastory.storymaker.R
import java.lang.ref.WeakReference

class GpuViewRemovalHandler(
    activity: MainActivity
) : Handler(Looper.getMainLooper()) {
    private val activityRef = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        val activity = activityRef.get() ?: return
        super.handleMessage(msg)
        if (msg.what == 8 && msg.obj != null) {
            val gpuTestView = msg.obj as GPUTestView
            val rootLayout = activity.findViewById<ViewGroup>(R.id.lq)
            // A failed removal is printed, not thrown.
            try {
                rootLayout.removeView(gpuTestView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
