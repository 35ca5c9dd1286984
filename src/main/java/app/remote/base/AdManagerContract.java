package app.remote.base;

/**
 * Marker contract with no members; it only extends EventListener.
 */
public interface AdManagerContract extends EventListener {

}
