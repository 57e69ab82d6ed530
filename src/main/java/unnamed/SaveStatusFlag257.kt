package unnamed

/**
 * Sends the fixed status 257 through ViewUtils.sendStatus, but only when a listener is present.
 */
suspend fun saveStatusFlag257(listener: ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 257)
    }
}
