package timeout;

/**
 * How long a connection may stay idle, in milliseconds.
 */
public interface TimeoutPolicy {
    int getTimeout();
}
