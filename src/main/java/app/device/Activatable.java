/*
 * Declares one query for whether an implementation is currently active.
 */
package app.device;

public interface Activatable {
    boolean isActive();
}
