/*
 * Keeps a lookup from service id to listening in-memory server transport, so that a client opening
 * under an id can hand its paired peer to that server's queue. Servers add themselves on listen
 * and drop out on close. Every method synchronizes on the registry, so lookups and changes never
 * interleave.
 */
package app.transport.memory;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

public class ConnectionRegistry {
    private final Map transports;

    ConnectionRegistry() {
        transports = new HashMap();
    }

    public synchronized void addTransport(String serviceId, MemoryTransport incomingClientTransport) throws TTransportException {
        if(serviceId == null || incomingClientTransport == null) {
            throw new TTransportException(TTransportException.UNKNOWN, "Invalid input when adding incoming connection");
        }

        if(!serviceId.equals(incomingClientTransport.getServiceId())) {
            throw new TTransportException(TTransportException.UNKNOWN, "Service ID's don't match when adding incoming connection");
        }

        // Only ids of servers that are currently listening are present, so a client that connects
        // before listen or after close gets NOT_OPEN.
        if(!transports.containsKey(serviceId)) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Server socket is not running");
        }

        ((MemoryServerTransport)transports.get(serviceId)).enqueue(incomingClientTransport);
    }

    public synchronized void register(MemoryServerTransport memoryServerTransport) {
        // A second server with the same id replaces the first; a null server or a null id is
        // ignored without error.
        if(memoryServerTransport != null && memoryServerTransport.getServiceId() != null)
            transports.put(memoryServerTransport.getServiceId(), memoryServerTransport);
    }

    public synchronized void unregister(MemoryServerTransport memoryServerTransport) {
        if(memoryServerTransport != null && memoryServerTransport.getServiceId() != null) {
            transports.remove(memoryServerTransport.getServiceId());
        }
    }
}
