package unnamed

/**
 * Sends the fixed status 258 through ViewUtils.sendStatus, but only when a listener is present.
 */
suspend fun saveStatusFlag258(listener: ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 258)
    }
}
