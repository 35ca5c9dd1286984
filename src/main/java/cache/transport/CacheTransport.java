package cache.transport;

import java.util.Hashtable;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * This is the client side interface for a direct in-memory transport. This class is thread-safe.
 */
public class CacheTransport extends TTransport {
    /**
     * Hashtable is synchronised, so register, unregister and lookup may be called from several
     * threads. Registering an id again replaces the previous dispatcher, and null ids or
     * dispatchers throw NullPointerException.
     */
    private static final Hashtable registry = new Hashtable();

    public static void register(String id, Object dispatcher) {
    	registry.put(id, dispatcher);
    }
    
    public static void unregister(String id){
    	registry.remove(id);
    }
    
    public static Object lookup(String id) {
    	return registry.get(id);
    }	

    // Address for identifying the local server
    private String address;
  
    public CacheTransport(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void close() {
    }

    /**
     * Always open, and close is a no-op. Data is never exchanged through read or write; callers
     * use the address to find the registered dispatcher.
     */
    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() {
    }

    @Override
    // Reading directly from CacheTransport is not allowed
    public int read(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("Should not be read!!");
    }

    @Override
    // Writing directly to CacheTransport is not allowed
    public void write(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("Should not be written to!!");
    }
}
