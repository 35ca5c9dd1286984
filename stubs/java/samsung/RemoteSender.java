// Stand-in for the outside Samsung remote library (samsung.*), which no registry serves: the base
// of a TV connection that LegacySamsungRemote opens once and then sends keys through.
package samsung;

public abstract class RemoteSender {
    /** Opens the connection and asks the TV for access; blocks until the TV answers. */
    public abstract void initialize() throws java.io.IOException;

    public abstract boolean isInitialized();
}
