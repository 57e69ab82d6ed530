package unnamed

/**
 * Sends the fixed status 261 through ViewUtils.sendStatus, but only when a listener is present.
 */
suspend fun saveStatusFlag261(listener: ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 261)
    }
}
