/*
 * Wraps a Runnable with its submission time and job context, running it and then signalling the
 * context.
 */
package unnamed;

public final class TimedTask extends ScheduledTask2 {
    public final Runnable task;

    public TimedTask(Runnable task, long submissionTime, JobContext taskContext) {
        super(submissionTime, taskContext);
        this.task = task;
    }

    public void run() {
        try {
            this.task.run();
        } finally {
            taskContext.afterTask();
        }
    }

    /**
     * Renders as Task[SimpleName@hexAddress, submissionTime, context].
     */
    public String toString() {
        StringBuilder builder = FragmentUtils.newStringBuilder("Task[");
        builder.append(ObjectNames.classSimpleName(this.task));
        builder.append('@');
        builder.append(ObjectNames.hexAddress(this.task));
        builder.append(", ");
        builder.append(this.submissionTime);
        builder.append(", ");
        builder.append(this.taskContext);
        builder.append(']');
        return builder.toString();
    }
}
