/*
 * Adds exception as an error-level alias of logException and cannot be instantiated.
 */
package app.connection;

/**
 * The platform's logging facade under its short name: the same calls as Log2.
 */
public final class Log extends Log2 {
    private Log() {
    }

    public static void exception(String tag, String msg, Throwable e) {
        logException(tag, msg, e);
    }
}
