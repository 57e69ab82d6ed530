/*
 * Runs later to hand a stored task outcome to its owner's listener, reading the listener under the
 * owner's lock so the check and the call see the same listener. If the listener is cleared under
 * that lock before this runs, the outcome is dropped.
 */
package unnamed;

final class CallbackRunnable implements Runnable {
    private final CallbackOwner owner;
    private final TaskOutcome result;

    CallbackRunnable(CallbackOwner owner, TaskOutcome result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(result);
            }
        }
    }
}
