/*
 * Server side of an in-memory Thrift transport. listen registers it under its service id, and each
 * client's peer transport arrives through enqueue into a bounded queue. acceptImpl takes the peers
 * one at a time, sets the client timeout on each and opens it. close unregisters the server,
 * clears listening and pushes a sentinel, so a thread blocked in acceptImpl wakes and returns
 * null.
 */
package app.transport.memory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connection.Log2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class MemoryServerTransport extends TServerTransport {
    final private ConnectionRegistry registry;
    final private String serviceId;
    /**
     * Sentinel that acceptImpl compares by identity; it has no registry and is never opened.
     */
    final private static MemoryTransport POISON = new MemoryTransport(null, "poison", 0, false);
    /**
     * Holds at most 200 connections waiting to be accepted.
     */
    private BlockingQueue pending = new LinkedBlockingQueue(200);
    private volatile boolean listening = false;
    private int clientTimeout;

    MemoryServerTransport(ConnectionRegistry registry, String serviceId, int timeout) {
        this.registry = registry;
        this.serviceId = serviceId;
        this.clientTimeout = timeout;
    }

    public void enqueue(MemoryTransport memoryTransport) throws TTransportException {
        if(!listening) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Server socket is not running");
        }

        try {
            // Waits up to one second for space, so a full queue fails the connect rather than
            // blocking the client indefinitely. Offering null makes the queue throw
            // NullPointerException, which is mapped below.
            if(!pending.offer(memoryTransport, 1000L, TimeUnit.MILLISECONDS)) {
                throw new TTransportException("Connection failed. Server transport is busy.");
            }
            return;
        }
        catch(InterruptedException e) {
            throw new TTransportException("Interrupted when making connection");
        }
        catch(NullPointerException e) {
            throw new TTransportException("Transport is null");
        }
    }

    protected TTransport acceptImpl() throws TTransportException {
        if(!listening) {
            throw new TTransportException(6, "Can't accept while TWpMemoryServerTransport closed! ");
        }

        try {
            MemoryTransport memoryTransport = (MemoryTransport)pending.take();
            // Checking listening as well catches a close that happened during the wait. Clearing
            // the queue drops any other queued peers, and they are never opened.
            if(!listening || memoryTransport == POISON) {
                pending.clear();
                return null;
            }
            memoryTransport.setTimeout(clientTimeout);
            memoryTransport.open();
            return memoryTransport;
        }
        catch(InterruptedException e) {
            Log2.info("TWpMemoryServerTransport", "Server socket interrupted");
        }

        return null;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void close() {
        if(listening) {
            Log2.debug("TWpMemoryServerTransport", "Closing server transport "+serviceId);
            registry.unregister(this);
            listening = false;
            // Offered after listening is set to false, so the woken acceptImpl sees the closed
            // state.
            pending.offer(POISON);
        }
    }

    @Override
    public void interrupt() {
        this.close();
    }

    @Override
    public void listen() {
        listening = true;
        registry.register(this);
    }
}
