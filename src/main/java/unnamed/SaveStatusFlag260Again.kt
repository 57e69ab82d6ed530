package unnamed

/**
 * Sends status 260 exactly as saveStatusFlag260 does, but only when a listener is set.
 */
suspend fun saveStatusFlag260Again(listener: ItemChangeListener?){
    if(listener != null){
        ViewUtils.sendStatus(listener, 260)
    }
}
