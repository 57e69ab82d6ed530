/*
 * Runs a continuation on a task and reports the outcome to the owner's completion. A canceled task
 * marks it canceled, a throwing continuation sets the exception, and otherwise the continuation's
 * result is set.
 */
package unnamed;

final class TaskRunnable implements Runnable {

    private final PendingTask task;
    private final ContinuationCompletion owner;

    TaskRunnable(ContinuationCompletion owner, PendingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        if (task.isCanceled()) {
            owner.completion.setCanceled();
            return;
        }
        Object result;
        try {
            result = owner.continuation.then(task);
        } catch(WrappedRuntimeException e) {
            // For problems in the continuation.
            if(e.getCause() instanceof Exception) {
                Exception ex = (Exception) e.getCause();
                owner.completion.setException(ex);
            } else {
                owner.completion.setException(e);
            }
            return;
        } catch(Exception e) {
            owner.completion.setException(e);
            return;
        }
        owner.completion.setResult(result);
    }
}
