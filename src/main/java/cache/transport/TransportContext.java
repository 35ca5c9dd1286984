package cache.transport;

/**
 * Passed or looked up by type only; nothing in the platform implements it.
 */
public interface TransportContext {
}
