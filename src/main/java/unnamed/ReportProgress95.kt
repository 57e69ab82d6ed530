package unnamed

/**
 * Reports position 95 to the listener; a null listener is skipped.
 */
suspend fun reportProgress95(listener: StateListener?){
    listener?.onPositionChanged(95)
}
