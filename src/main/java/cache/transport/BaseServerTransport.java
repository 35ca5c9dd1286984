/*
 * Forwards listen, close and interrupt to the wrapped server transport. Accepting connections is
 * left to subclasses, which take what the wrapped transport accepts and wrap it.
 */
package cache.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A server transport over another one: listening, closing and interrupting go to the wrapped
 * transport, and subclasses wrap what it accepts.
 */
public abstract class BaseServerTransport extends TServerTransport {
    /**
     * Protected so subclasses can accept from it directly. getEndpoint hands it out for code that
     * needs the real listener, such as a channel's getConnectionInfo.
     */
    protected TServerTransport serverTransport;

    protected BaseServerTransport(TServerTransport serverTransport) {
        this.serverTransport = serverTransport;
    }

    @Override
    public void listen() throws TTransportException {
        serverTransport.listen();
    }

    @Override
    public void close() {
        serverTransport.close();
    }

    @Override
    public void interrupt() {
        serverTransport.interrupt();
    }

    /** The wrapped, listening transport. */
    public TServerTransport getEndpoint() {
        return serverTransport;
    }
}
