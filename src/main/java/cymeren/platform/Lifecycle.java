package cymeren.platform;

/**
 * An interface to be implemented by all application services that require a lifecycle. This is to
 * say, classes that implement this interface make the promise that they are able to start and stop
 * themselves when requested to do so.
 */
public interface Lifecycle {
    /**
     * Checks whether the specific object is running.
     * 
     * @return A boolean that states if the service is running or not. If it is running it will
     *         return true, otherwise false.
     */
    public boolean isStarted();

    /**
     * A request to start the object. If the object is running already this call will be ignored.
     */
    public void start();

    /**
     * A request to stop the object. If the object has already been stopped this call will be
     * ignored.
     */
    public void stop();
}
