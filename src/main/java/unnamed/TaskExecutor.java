package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs (cache cleaning, config fetches) off the main thread, on a shared pool.
 */
public final class TaskExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
