/*
 * Builds a fresh executor service for background work, sized from the processor count read on each
 * call.
 */
package app.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The cached pool used on Android: bounded by the processor count (a phone has few cores), its
 * threads end after one idle second.
 */
final class AndroidExecutors {

    private AndroidExecutors() {
    }

    static ExecutorService newCachedThreadPool() {
        int cpus = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 5 core threads, a maximum of 9 and a one-second keep-alive.
        // A task that finds all core threads busy waits in the unbounded queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpus + 1, cpus * 2 + 1, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads time out as well, so an idle pool ends up holding no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
