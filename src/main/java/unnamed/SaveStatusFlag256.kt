package unnamed

/**
 * Sends the fixed status 256 through ViewUtils.sendStatus, but only when a listener is present.
 */
suspend fun saveStatusFlag256(listener: ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 256)
    }
}
