package unnamed

// Invokes a suspend block with the given receiver
suspend fun <R, T> runSuspendLambda(receiver: R, block: suspend R.() -> T): T = receiver.block()
