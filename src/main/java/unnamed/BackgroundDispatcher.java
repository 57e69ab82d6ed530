/*
 * Builds one ni0 from pool sizes, a keep-alive time and a scheduler name, then hands every
 * submitted Runnable to it. The scheduler is created once in the constructor, and dispatch,
 * dispatchYield and dispatchOnScheduler all share that instance. Each of the three methods catches
 * RejectedExecutionException and passes the work to kotlinx.coroutines.g0.k, so the exception does
 * not reach the caller.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;

public class BackgroundDispatcher extends kotlinx.coroutines.x0 {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final String schedulerName;
    private final long idleKeepAliveNs;
    private ni0 scheduler;

    // Bits of mask select the defaults for corePoolSize (1), maxPoolSize (2) and schedulerName (4);
    // without bit 4 the given scheduler name is used.
    public BackgroundDispatcher(int corePoolSize, int maxPoolSize, String schedulerName, int mask) {
        // For mask 5 (bits 1 and 4), corePoolSize and schedulerName take their defaults and the
        // given maxPoolSize is kept; mask 0 keeps all three arguments.
        corePoolSize = (mask & 1) != 0 ? SchedulerDefaults.CORE_POOL_SIZE : corePoolSize;
        maxPoolSize = (mask & 2) != 0 ? SchedulerDefaults.MAX_POOL_SIZE : maxPoolSize;
        // The keep-alive time has no parameter and is always the default.
        long idleKeepAliveNs = SchedulerDefaults.IDLE_KEEP_ALIVE_NS;
        schedulerName = (mask & 4) != 0 ? "DefaultDispatcher" : schedulerName;
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNs = idleKeepAliveNs;
        this.schedulerName = schedulerName;

        this.scheduler = new ni0(
                this.corePoolSize,
                this.maxPoolSize,
                this.idleKeepAliveNs,
                this.schedulerName
        );
    }

    public final void dispatchOnScheduler(Runnable runnable, vi0 context, boolean b) {
        try {
            scheduler.q(runnable, context, b);
        } catch (RejectedExecutionException e) {
            // On rejection this path passes the result of scheduler.j(runnable, context) onward,
            // not the raw runnable.
            kotlinx.coroutines.g0.k.j0(scheduler.j(runnable, context));
        }
    }

    @Override
    public void dispatch(ae0 context, Runnable block) {
        try {
            ni0.t(scheduler, block, null, false, 6);
        } catch (RejectedExecutionException e) {
            kotlinx.coroutines.g0.k.j0(block);
        }
    }

    @Override
    public void dispatchYield(ae0 context, Runnable block) {
        try {
            ni0.t(scheduler, block, null, true, 2);
        } catch (RejectedExecutionException e) {
            // Unlike dispatch, this fallback passes the context as well as the block, and the call
            // above passes true where dispatch passes false.
            kotlinx.coroutines.g0.k.dispatchYield(context, block);
        }
    }
}
