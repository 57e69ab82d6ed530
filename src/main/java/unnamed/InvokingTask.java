package unnamed;

/**
 * Scheduled task that runs a callback each time it is asked for its next run time.
 */
public final class InvokingTask extends ScheduledTask {
    final Function0 callback;

    public InvokingTask(Function0 callback, String name, boolean daemon, String taskName, boolean taskDaemon) {
        // Only taskName and taskDaemon reach the superclass.
        super(taskName, taskDaemon);
        this.callback = callback;
    }

    @Override // unnamed.ScheduledTask
    public long nextRunTime() {
        this.callback.invoke();
        // Returns -1 on every call, after the callback has run.
        return -1;
    }
}
