/*
 * Routes every static log call through log, which maps a numeric level to one of the four LogEvent
 * methods, and forwards metrics and perf events to the same LogEvent. The many method names are
 * aliases: verbose, debug and logDebug share level 0; info, notice, infoWithCause and logInfo
 * share level 1; the warn, warning and logWarn forms share level 2; error, logError, the WithCause
 * error forms and logException share level 3. Every path reads the volatile logger once, so
 * setLogger may run on any thread.
 */
package app.connection;

/**
 * Logging and metrics facade of the platform. Messages go to the logger set with setLogger
 * (AndroidLogger on Android); before one is set they are dropped.
 */
public class Log2 {
    public static final String CACHE_CLIENT_FAILURE_METRIC = "CACHE_CLIENT_FAILURE_";
    public static volatile boolean debugEnabled = false;
    /**
     * Volatile so a logger set on one thread is seen by log calls on others.
     */
    private static volatile LogEvent logger;

    protected Log2() {
    }

    /**
     * Takes effect for the next call on any thread; passing null silences logging, metrics and
     * perf events again.
     */
    public static void setLogger(LogEvent l) {
        logger = l;
    }

    public static void initialize() {
    }

    public static void initMetrics() {
    }

    public static void logFlush() {
    }

    private static void log(int level, String tag, String msg, Throwable e) {
        // Read into a local once, so a concurrent setLogger(null) between the null check and the
        // call cannot cause a NullPointerException.
        LogEvent l = logger;
        if (l == null) {
            return;
        }
        // Levels above 2, and any negative value, fall through to error; for example, log(7, ...)
        // reaches logError.
        switch (level) {
            case 0: l.logDebug(tag, msg, e); break;
            case 1: l.logInfo(tag, msg, e); break;
            case 2: l.logWarning(tag, msg, e); break;
            default: l.logError(tag, msg, e); break;
        }
    }

    public static void verbose(String tag, String msg) { log(0, tag, msg, null); }
    public static void verbose(String tag, String msg, Throwable e) { log(0, tag, msg, e); }
    public static void debug(String tag, String msg) { log(0, tag, msg, null); }
    public static void debug(String tag, String msg, Throwable e) { log(0, tag, msg, e); }
    public static void logDebug(String tag, String msg) { log(0, tag, msg, null); }
    public static void logDebug(String tag, String msg, Throwable e) { log(0, tag, msg, e); }
    public static void info(String tag, String msg) { log(1, tag, msg, null); }
    public static void info(String tag, String msg, Throwable e) { log(1, tag, msg, e); }
    public static void infoWithCause(String tag, String msg, Throwable e) { log(1, tag, msg, e); }
    public static void logInfo(String tag, String msg) { log(1, tag, msg, null); }
    public static void logInfo(String tag, String msg, Throwable e) { log(1, tag, msg, e); }
    public static void notice(String tag, String msg) { log(1, tag, msg, null); }
    public static void warn(String tag, String msg) { log(2, tag, msg, null); }
    public static void warn(String tag, String msg, Throwable e) { log(2, tag, msg, e); }
    public static void warning(String tag, String msg) { log(2, tag, msg, null); }
    public static void warning(String tag, String msg, Throwable e) { log(2, tag, msg, e); }
    public static void warningWithCause(String tag, String msg, Throwable e) { log(2, tag, msg, e); }
    public static void logWarn(String tag, String msg) { log(2, tag, msg, null); }
    public static void logWarn(String tag, String msg, Throwable e) { log(2, tag, msg, e); }
    public static void logWarning(String tag, String msg) { log(2, tag, msg, null); }
    public static void logWarning(String tag, String msg, Throwable e) { log(2, tag, msg, e); }
    public static void error(String tag, String msg) { log(3, tag, msg, null); }
    public static void error(String tag, String msg, Throwable e) { log(3, tag, msg, e); }
    public static void errorWithCause(String tag, String msg, Throwable e) { log(3, tag, msg, e); }
    public static void logError(String tag, String msg) { log(3, tag, msg, null); }
    public static void logError(String tag, String msg, Throwable e) { log(3, tag, msg, e); }
    public static void logErrorWithCause(String tag, String msg, Throwable e) { log(3, tag, msg, e); }
    public static void logException(String tag, String msg, Throwable e) { log(3, tag, msg, e); }

    public static void metric(LogEvent.MetricCallback cb, String name, LogEvent.MetricKind kind, double value) {
        LogEvent l = logger;
        if (l != null) {
            // A null cb is replaced by the logger's own getTrace(), so the metric is recorded
            // against whatever that returns.
            l.recordMetric(cb != null ? cb : l.getTrace(), name, kind, value);
        }
    }

    /**
     * Alias of metric, like recordMetric below.
     */
    public static void logMetric(LogEvent.MetricCallback cb, String name, LogEvent.MetricKind kind, double value) {
        metric(cb, name, kind, value);
    }

    public static void recordMetric(LogEvent.MetricCallback cb, String name, LogEvent.MetricKind kind, double value) {
        metric(cb, name, kind, value);
    }

    /**
     * Dropped, like log lines, while no logger is set.
     */
    public static void perf(String source, String info, String msg, LogEvent.PerfPhase phase) {
        LogEvent l = logger;
        if (l != null) {
            l.recordEvent(source, info, msg, phase);
        }
    }

    public static void logPerf(String source, String info, String msg, LogEvent.PerfPhase phase) {
        perf(source, info, msg, phase);
    }

    /** The sink of log lines, metrics and perf events. */
    public interface LogEvent {
        MetricCallback getTrace();

        void logDebug(String domain, String info, Throwable e);

        void logInfo(String domain, String info, Throwable e);

        void logWarning(String domain, String info, Throwable e);

        void logError(String domain, String info, Throwable e);

        void recordMetric(MetricCallback callback, String namespace, MetricKind kind, double value);

        void recordEvent(String source, String info, String msg, PerfPhase phase);

        /**
         * A marker type with no methods, passed through to recordMetric unchanged.
         */
        interface MetricCallback {
        }

        enum MetricKind {
            RECORD, ADD_TIMER, COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER
        }

        enum PerfPhase {
            START, END
        }
    }
}
