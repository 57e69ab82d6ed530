/*
 * Lock-free queue of ScheduledTask2 items; passing false to the base constructor allows multiple
 * consumers.
 */
package unnamed;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class WorkerQueue extends LockFreeTaskQueue<ScheduledTask2> {
    public WorkerQueue() {
        super(false);
    }
}
