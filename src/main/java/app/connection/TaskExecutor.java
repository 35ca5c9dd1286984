/*
 * Wraps a ThreadPoolExecutor that starts with no threads, grows to the configured count and hands
 * each task straight to a thread through a SynchronousQueue, so no task waits in a queue.
 * initialize or configure must run before execute or executeTask, and shutdown drains and stops
 * the pool; a later initialize builds a fresh one. Each task runs between ThreadUtils.startTask
 * and endTask under its name, and PoolTask lets a caller interrupt the thread running it.
 */
package app.connection;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named, bounded thread pool. Tasks run on their own thread until the pool's thread count is
 * reached; beyond that executeTask and execute throw RejectedExecutionException.
 */
public class TaskExecutor {
    private final String name;
    /**
     * Guarded by this; read under the lock and then used outside it.
     */
    private ThreadPoolExecutor pool;
    private int threadCount;

    public TaskExecutor(String name) {
        this.name = name;
    }

    /**
     * Sets the pool up with threadCount threads; a null factory names the threads after the pool.
     * With idleTimeout, threads left idle for a minute end.
     */
    public synchronized void initialize(int threadCount, ThreadFactory factory, boolean idleTimeout) {
        // Calling again while a live pool exists changes nothing, not even the thread count; only
        // a null or shut-down pool is replaced.
        if (pool != null && !pool.isShutdown()) {
            return;
        }
        this.threadCount = threadCount;
        // Long.MAX_VALUE seconds keeps idle threads for practical purposes forever; the executor
        // needs threadCount of at least 1 and throws IllegalArgumentException otherwise.
        pool = new ThreadPoolExecutor(0, threadCount, idleTimeout ? 60L : Long.MAX_VALUE, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                factory != null ? factory : new ThreadUtils.NamedThreadFactory(name));
    }

    public void configure(int threadCount, ThreadFactory factory, boolean idleTimeout) {
        initialize(threadCount, factory, idleTimeout);
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void executeTask(PoolTask task) throws RejectedExecutionException {
        execute(task.name, task);
    }

    public void execute(final String taskName, final Runnable r) throws RejectedExecutionException {
        ThreadPoolExecutor p;
        synchronized (this) {
            p = pool;
        }
        // After shutdown the pool stays referenced, so later calls reach the executor, which then
        // rejects them itself.
        if (p == null) {
            throw new RejectedExecutionException(name + " is not initialized");
        }
        // With every thread busy, the SynchronousQueue refuses the handoff and the executor's
        // default policy throws RejectedExecutionException; for example, a fourth task is rejected
        // while three run on a three-thread pool.
        p.execute(new Runnable() {
            @Override
            public void run() {
                String previous = ThreadUtils.startTask(taskName);
                try {
                    r.run();
                } finally {
                    // endTask gets the value that startTask returned, and runs even when r throws.
                    ThreadUtils.endTask(taskName, previous);
                }
            }
        });
    }

    /**
     * Stops taking tasks, waits up to shutdownTime ms for the running ones, then interrupts them
     * and waits up to timeout ms more.
     */
    public void shutdown(long shutdownTime, long timeout) {
        ThreadPoolExecutor p;
        synchronized (this) {
            p = pool;
        }
        if (p == null) {
            return;
        }
        p.shutdown();
        try {
            if (!p.awaitTermination(shutdownTime, TimeUnit.MILLISECONDS)) {
                p.shutdownNow();
                if (!p.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                    Log2.warning("TaskExecutor", name + " did not end within " + (shutdownTime + timeout) + " ms");
                }
            }
        } catch (InterruptedException e) {
            // An interrupted waiter still forces the pool down, then restores its own interrupt
            // flag for its caller.
            p.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A task that knows the thread running it, so that interrupt() can stop it; subclasses put
     * their work in doRun().
     */
    public abstract static class PoolTask implements Runnable {
        private final String name;
        private volatile Thread runner;

        public PoolTask(String name, Object tag) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public final void run() {
            // Recorded so interrupt() can reach this thread; it is cleared in finally so that a
            // later interrupt() does not hit a pooled thread already busy with another task.
            runner = Thread.currentThread();
            try {
                doRun();
            } finally {
                runner = null;
            }
        }

        protected abstract void doRun();

        public void interrupt() {
            Thread t = runner;
            if (t != null) {
                t.interrupt();
            }
        }
    }
}
