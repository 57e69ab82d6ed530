package unnamed

/**
 * Calls onLoadingChanged(true) on the listener; a null listener does nothing.
 */
suspend fun reportLoadDone(listener: StateListener?){
    listener?.onLoadingChanged(true)
}
