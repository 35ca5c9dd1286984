package cymeren.platform;

/**
 * An interface to be implemented by all objects that require to name themselves. That is, classes
 * that implement this interface make the promise that they are able to return a string name for
 * themselves when requested to do so.
 */
public interface Nameable {
    /**
     * Provides a name for the object that implements this interface
     * 
     * @return The name of the object.
     */
    public String getName();
}
