package unnamed

/**
 * Reports position 10 to the listener; a null listener is skipped.
 */
suspend fun reportProgress10(listener: StateListener?){
    listener?.onPositionChanged(10)
}
