/*
 * Forwards every TTransport operation unchanged to the wrapped transport, so a subclass overrides
 * only what it changes.
 */
package cache.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A transport that passes its work on to the transport it wraps.
 */
public abstract class DelegateTransport extends TTransport {
    /**
     * Protected and not final, so subclasses can reach it or replace it.
     */
    protected TTransport delegate;

    protected DelegateTransport(TTransport delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        delegate.open();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return delegate.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        delegate.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        delegate.flush();
    }

    /** The app id the peer gave, where a wrapped transport carries one; else null. */
    public String getPeerAppId() {
        // Walks down the chain of wrappers. If A wraps B and B wraps a TSocket, A asks B, and B,
        // whose delegate is not a DelegateTransport, returns null unless a subclass overrides this
        // to supply an id.
        return delegate instanceof DelegateTransport ? ((DelegateTransport) delegate).getPeerAppId() : null;
    }
}
