package unnamed

/**
 * Sends the fixed status 260 through ViewUtils.sendStatus, but only when a listener is present.
 */
suspend fun saveStatusFlag260(listener:ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 260);
    }
}
