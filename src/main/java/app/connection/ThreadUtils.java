/*
 * Gives the program named thread pools, a one-thread scheduler for main tasks and a thread-dump
 * logger, with threads made in one shared ThreadGroup by NamedThreadFactory. Each task posted
 * through postMainTask, scheduleMainRepeating, postPoolTask, postTask or submitCallable is wrapped
 * so it logs a timer metric of how long it waited past its expected start, then renames its thread
 * with startTask and restores the name with endTask once it finishes. The group, worker pool and
 * scheduler are static and built when the class loads, so every caller shares them.
 */
package app.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadUtils
{
    /**
     * Created as a child of the group of the thread that loads this class; dumpThreads enumerates
     * that parent group.
     */
    private static final ThreadGroup threadGroup = new ThreadGroup("WPThreadGroup");
    private static final ExecutorService workerPool = newCachedPool("WPWorker");
    /**
     * A single thread, so main tasks never overlap and run one at a time as they fall due.
     */
    private static final ScheduledExecutorService mainThreadScheduler = newScheduledPool("CalbeDorMainThread", 1);
    private static final Runnable threadDumpTask = new Runnable()
    {
        @Override
        public void run()
        {
            Log2.debug("ThreadUtils", "***** Thread Dump Start *****");
            dumpThreads();
            Log2.debug("ThreadUtils", "***** Thread Dump End *****");
        }
    };

    /**
     * Builds a line such as "Thread:<name> Daemon Status:RUNNABLE", adding the scheduler's
     * pending-task count for its own thread.
     */
    private static String describeThread(Thread t)
    {
        StringBuilder sb = new StringBuilder("Thread:");
        sb.append(t.getName());
        sb.append(" ");
        if(t.isDaemon())
        {
            sb.append("Daemon");
            sb.append(" ");
        }
        sb.append("Status:");
        sb.append(t.getState().name());
        // Matched by substring because the full name carries the factory prefix and index, plus a
        // "(task)" suffix while a task runs.
        if(t.getName().indexOf("CalbeDorMainThread")!=-1)
        {
            ScheduledExecutorService ses = mainThreadScheduler;
            if(ses instanceof ScheduledThreadPoolExecutor)
            {
                sb.append(" Queue Size:");
                sb.append(((ScheduledThreadPoolExecutor)ses).getQueue().size());
            }
        }
        return sb.toString();
    }

    /**
     * Always restores the name saved by startTask; the interrupt flag is only read for the log,
     * not cleared, and only when a task name was given.
     */
    static void endTask(String taskName, String previousName)
    {
        boolean interrupted;
        if (taskName != null)
        {
            Thread t = Thread.currentThread();
            interrupted = t.isInterrupted();
            Log2.debug("ThreadUtils", "End " + t.getName() + " isInterrupted="+interrupted);
        }
        Thread.currentThread().setName(previousName);
    }

    /**
     * Each run logs, in microseconds, how long it started after it was due. startMicros is set
     * when the wrapper is built and reset after each run, and the expected delay switches from
     * initialLag to repeatLag after the first run, matching a fixed-delay schedule timed from the
     * end of the previous run. Example: initialLag 100000 and a first run 130000 after wrapping
     * logs 30000.
     */
    private static Runnable wrapTimed(final String name, final Runnable runnable, final String metric, final long initialLag, final long repeatLag)
    {
        return new Runnable()
        {
            private long startMicros = System.nanoTime()/1000L;
            private long delayMicros = initialLag;
            @Override
            public void run()
            {
                long now = System.nanoTime()/1000L;
                // time spent waiting beyond the expected delay
                Log2.logMetric(null, metric, Log2.LogEvent.MetricKind.ADD_TIMER, now - startMicros - delayMicros);
                String previousName = startTask(name);
                try
                {
                    runnable.run();
                }
                finally
                {
                    // In finally so the thread name and timing reset even when the task throws;
                    // under scheduleWithFixedDelay such a throw still ends all later runs.
                    endTask(name, previousName);
                    startMicros = System.nanoTime() / 1000L;
                    delayMicros = repeatLag;
                }
            }
        };
    }

    /**
     * One-shot form of wrapTimed: the metric is the wait beyond initialLag since the wrapper was
     * built, and any exception from the callable passes on after the thread name is restored.
     */
    private static Callable wrapCallable(final String name, final Callable callable, final String metric, final long initialLag)
    {
        return new Callable()
        {
            private long startMicros = System.nanoTime()/1000L;
            @Override
            public Object call() throws Exception
            {
                long now = System.nanoTime()/1000L;
                Log2.logMetric(null, metric, Log2.LogEvent.MetricKind.ADD_TIMER, now - startMicros - initialLag);
                String previousName = startTask(name);
                try
                {
                    return callable.call();
                }
                finally
                {
                    endTask(name, previousName);
                }
            }
        };
    }

    /**
     * Logs every thread under the shared group's parent: this group's threads sorted by name, then
     * a separator and all others, plus a count of threads whose names contain "cling".
     */
    public static void dumpThreads()
    {
        ThreadGroup tg = threadGroup;
        int threadCount = tg.activeCount();
        int clingCount = 0;
        ThreadGroup parent = tg.getParent();
        int parentCount = parent.activeCount();
        // Sized from activeCount, which is only an estimate; threads started after this point are
        // left out by enumerate, and only the threads it actually copied are read.
        Thread[] threads = new Thread[parentCount];
        List<String> descs = new ArrayList<String>(threadCount);
        List<String> otherDescs = new ArrayList<String>(parentCount-threadCount);
        int copied = parent.enumerate(threads, true);
        for (int i = 0; i < copied; i++)
        {
            Thread t = threads[i];
            ThreadGroup childTg = t.getThreadGroup();
            // A thread counts as ours if its group is the shared group or a descendant of it, or
            // is named "WPThreads".
            boolean isWpThread = tg.equals(childTg) || tg.parentOf(childTg) || (childTg != null && "WPThreads".equals(childTg.getName()));
            {
                if (isWpThread)
                {
                    descs.add(describeThread(t));
                }
                else
                {
                    // Not a WP thread but still list here for completeness
                    otherDescs.add(describeThread(t));
                    // A thread with a factory-style name running outside the shared group gets its
                    // group name on the next line.
                    if(t.getName().startsWith("WP_"))
                    {
                        ThreadGroup tparent = t.getThreadGroup();
                        otherDescs.add("  Above thread group:"+(tparent!=null ? tparent.getName() : "noGroup"));
                    }
                }
            }
            if(t.getName().contains("cling")) clingCount++;
        }
        Log2.debug("ThreadUtils", "Thread dump of " + threadCount + " threads for " + threadGroup.getName() + " and "+clingCount+" cling threads out of total:"+parentCount);
        // Only this list is sorted; the other stays in enumeration order so each group note
        // remains just below its thread.
        Collections.sort(descs);
        for(String desc : descs)
        {
            Log2.debug("ThreadUtils", desc);
        }
        Log2.debug("ThreadUtils", "=======================");
        for(String desc : otherDescs)
        {
            Log2.debug("ThreadUtils", desc);
        }
    }

    public static ThreadGroup getThreadGroup()
    {
        return threadGroup;
    }

    public static ExecutorService newCachedPool(String name)
    {
        return Executors.newCachedThreadPool(new NamedThreadFactory(name));
    }

    public static ScheduledExecutorService newScheduledPool(String name, int size)
    {
        return Executors.newScheduledThreadPool(size, new NamedThreadFactory(name));
    }

    public static ExecutorService newSinglePool(String name)
    {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }

    /**
     * Delays are converted to microseconds for the lag metric; with fixed delay, repeatMs counts
     * from the end of one run to the start of the next.
     */
    public static void scheduleMainRepeating(String name, Runnable r, long initialDelayMs, long repeatMs)
    {
        Runnable wrapped = wrapTimed(name, r, "CYMEREN_MAIN_THREAD_TASK_TIME_TO_RUN_", TimeUnit.MILLISECONDS.toMicros(initialDelayMs), TimeUnit.MILLISECONDS.toMicros(repeatMs));
        mainThreadScheduler.scheduleWithFixedDelay(wrapped, initialDelayMs, repeatMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Zero lag makes the metric the whole time the task waited in the queue.
     */
    public static void postMainTask(String name, Runnable r)
    {
        mainThreadScheduler.execute(wrapTimed(name, r, "CYMEREN_MAIN_THREAD_TASK_TIME_TO_RUN_", 0, 0));
    }

    /** Runs r on a new thread of the platform's thread group. */
    public static Thread startThread(String name, Runnable r)
    {
        Thread t = new Thread(threadGroup, r, name);
        t.start();
        return t;
    }

    /** An executor that runs its tasks one after another. */
    public static ExecutorService newExecutor(String name)
    {
        return newSinglePool(name);
    }

    /**
     * Posts to the worker pool under the fixed tag "TagUnset", which then appears in the thread
     * name.
     */
    public static void postTask(Runnable r)
    {
        postPoolTask("TagUnset", r);
    }

    public static void postPoolTask(String name, Runnable r)
    {
        workerPool.execute(wrapTimed(name, r, "CYMEREN_THREADPOOL_TASK_TIME_TO_RUN_", 0, 0));
    }

    /**
     * A worker named "WP_1_WPWorker_0" running task "load" becomes "WP_1_WPWorker_0(load)" and the
     * old name is returned for endTask; a null name changes nothing.
     */
    static String startTask(String name)
    {
        String previousName = Thread.currentThread().getName();
        if (name != null)
        {
            Thread.currentThread().setName(previousName + "(" + name + ")");
            Log2.debug("ThreadUtils", "Start " + Thread.currentThread().getName());
        }
        return previousName;
    }

    /**
     * Exceptions thrown by c come out of the returned Future's get, after the wrapper has restored
     * the thread name.
     */
    public static Future submitCallable(String name, Callable c)
    {
        return workerPool.submit(wrapCallable(name, c, "CYMEREN_THREADPOOL_TASK_TIME_TO_RUN_", 0));
    }

    /**
     * Each thread is named prefix plus a per-factory index from 0 and placed in the shared group;
     * the static sequence numbers factories in creation order, and in this class the worker pool's
     * factory is built before the scheduler's. Daemon status follows the thread that calls
     * newThread.
     */
    public static class NamedThreadFactory implements ThreadFactory
    {
        public static final AtomicInteger sequence = new AtomicInteger(0);
        public final AtomicInteger threadIndex = new AtomicInteger(0);
        private final String namePrefix;

        public NamedThreadFactory(String purpose)
        {
            namePrefix = "WP_" + sequence.incrementAndGet()+"_"+purpose+"_";
        }

        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(threadGroup, r, namePrefix + threadIndex.getAndIncrement());
        }
    }

}
