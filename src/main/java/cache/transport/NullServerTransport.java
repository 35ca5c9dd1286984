package cache.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Server transport that never accepts connections.
 */
public class NullServerTransport extends TServerTransport {
    /**
     * Any thread blocked in or calling accept gets an exception at once, instead of waiting.
     */
    @Override
    protected TTransport acceptImpl() throws TTransportException {
        throw new TTransportException("Can't accept connections with this transport.");
    }

    @Override
    public void close() {
        // Nothing to do
    }

    @Override
    public void listen() {
        // Nothing to do
    }
}
