/*
 * Base for a named task that records its next execution time and the one queue it belongs to;
 * subclasses supply nextRunTime. executeAt starts at -1 and is changed only through setExecuteAt.
 * setQueue lets a task join a single queue, and setting that same queue again does nothing.
 */
package unnamed;

/**
 * 调度任务
 */
public abstract class ScheduledTask {
    private final String name;
    private final boolean daemon;
    private long executeAt;
    private LogContext queue;

    public ScheduledTask(String name, boolean daemon) {
        Preconditions.checkNotNullParameter(name, "name");
        this.name = name;
        this.daemon = daemon;
        // Stays -1 until setExecuteAt is called.
        this.executeAt = -1;
    }

    public final boolean getDaemon() {
        return this.daemon;
    }

    public final String getName() {
        return this.name;
    }

    public final long getExecuteAt() {
        return this.executeAt;
    }

    public abstract long nextRunTime();

    public final LogContext getQueue() {
        return this.queue;
    }

    public final void setQueue(LogContext value) {
        Preconditions.checkNotNullParameter(value, "queue");
        LogContext logContext = this.queue;
        if (logContext == value) {
            return;
        }
        boolean z = false;
        if (logContext == null) {
            z = true;
        }
        // Once a queue is set, any different queue throws IllegalStateException, and nothing here
        // resets it to null.
        if (!z) {
            throw new IllegalStateException("task is in multiple queues".toString());
        }
        this.queue = value;
    }

    public final void setExecuteAt(long value) {
        this.executeAt = value;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
