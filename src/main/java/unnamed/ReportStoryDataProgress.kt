package unnamed

import kotlin.jvm.internal.Ref

/**
 * Reads the shared counter's current value and reports it as the listener's position.
 */
suspend fun  reportStoryDataProgress(listener: StateListener?, positionCount:Ref.IntRef){
    if (listener != null) {
        val progress = positionCount.element
        listener.onPositionChanged(progress)
    }
}
