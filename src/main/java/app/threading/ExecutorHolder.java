/*
 * Holds one process-wide set of executors, created in the static block when the class loads. The
 * constructor chooses the cached thread pool by runtime name, and builds a depth-limited executor.
 * That executor runs tasks inline on the calling thread and sends deeply nested calls to the
 * cached pool. Code reaches both through the static instance field.
 */
package app.threading;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public static final ExecutorHolder instance;

    public final ExecutorService cachedExecutor;

    public final Executor depthExecutor;

    /**
     * The runtime name is lowercased with Locale.US, so the "android" check does not depend on the
     * device locale. A null property counts as not Android.
     */
    public ExecutorHolder() {
        String runtime = System.getProperty("java.runtime.name");
        boolean android = runtime != null && runtime.toLowerCase(Locale.US).contains("android");
        cachedExecutor = android ? AndroidExecutors.newCachedThreadPool()
                : Executors.newCachedThreadPool();
        Executors.newSingleThreadScheduledExecutor();
        depthExecutor = new DepthLimitedExecutor();
    }
    static {
        instance = new ExecutorHolder();
    }

    /**
     * 深度阻塞异步
     */
    public static class DepthLimitedExecutor implements Executor {

        private static final int MAX_DEPTH = 15;

        /**
         * Counts, per thread, how many execute calls are still on the stack. When the count
         * returns to zero, the entry is removed rather than left at 0.
         */
        public ThreadLocal<Integer> depth = new ThreadLocal<>();

        public final int decrementDepth() {
            Integer depthCount = depth.get();
            if (depthCount == null) {
                depthCount = 0;
            }
            depthCount--;
            if (depthCount == 0) {
                depth.remove();
            } else {
                depth.set(depthCount);
            }
            return depthCount;
        }

        @Override
        public void execute(Runnable runnable) {
            Integer depthCount = depth.get();
            if (depthCount == null) {
                depthCount = 0;
            }
            depthCount += 1;
            depth.set(depthCount);
            try {
                // 嵌套过深时交给后台线程池执行
                if (depthCount <= MAX_DEPTH) {
                    runnable.run();
                } else {
                    instance.cachedExecutor.execute(runnable);
                }
            } finally {
                decrementDepth();
            }
        }
    }

}
