/*
 * Builds the two ends of an in-memory Thrift connection from a pair of piped streams. Opening a
 * client transport (registerOnOpen true) creates a peer whose input reads this side's output, and
 * the reverse. It then hands the peer to the registry, which queues it on the server listening
 * under the same service id; the server opens the peer without registering it again. Each read and
 * write runs as a task on a private two-thread pool, so every call is bounded by timeoutMs. close
 * flushes, closes the streams and shuts the pool down.
 */
package app.transport.memory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.connection.Log2;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

public class MemoryTransport extends TIOStreamTransport {
    private final int protocolVersion = 2;
    private final ConnectionRegistry registry;
    private final String serviceId;
    private int timeoutMs;
    /**
     * True for client transports. The peer made in createPeer sets it to false, so opening the
     * peer on the server side does not register yet another peer.
     */
    private boolean registerOnOpen = true;
    private final ExecutorService executor;

    private volatile boolean open = false;

    MemoryTransport(ConnectionRegistry registry, String serviceId, int timeout, boolean registerOnOpen) {
        this.registry = registry;
        // Each side owns its output pipe from construction; the input pipe is attached later by
        // connectInput, when the pair is made.
        this.outputStream_ = new PipedOutputStream();
        this.timeoutMs = timeout;
        this.serviceId = serviceId;
        this.registerOnOpen = registerOnOpen;
        // reads and writes each run as tasks on this pool
        executor = Executors.newFixedThreadPool(2);
    }

    private void registerClient() throws TTransportException {
        // Throws NOT_OPEN if no server has registered this serviceId, and open passes that
        // exception on to its caller.
        this.registry.addTransport(this.serviceId, this.createPeer());
    }

    private MemoryTransport createPeer() throws TTransportException {
        MemoryTransport peer = new MemoryTransport(this.registry, this.serviceId, this.timeoutMs, false);

        try {
            // Cross-wires the pipes: bytes written here are read by the peer, and bytes the peer
            // writes are read here. Each PipedInputStream is created already connected, and a
            // PipedOutputStream can be connected only once.
            peer.connectInput(this.outputStream_);
            this.connectInput(peer.outputStream_);
        }
        catch(IOException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Error paring transport streams", e);
        }

        return peer;
    }

    private void connectInput(OutputStream peerOutputStream) throws IOException {
        // The cast requires the peer's output to be the PipedOutputStream set in its constructor.
        PipedOutputStream pipedPeerOutputStream = (PipedOutputStream)peerOutputStream;
        this.inputStream_ = new PipedInputStream(pipedPeerOutputStream);
    }

    public void close() {
        // Makes close idempotent.
        if (!open) return;
        try {
            // Flushing before closing pushes any buffered bytes into the pipe, so the peer can
            // still read them.
            super.flush();
        } catch (TTransportException e) {
            Log2.debug("TWpMemoryTransport", "Error when flushing");
        }
        super.close();
        open = false;
        // shutdown lets a task already submitted finish but accepts no new ones; later reads and
        // writes are turned away by the open check first.
        executor.shutdown();
    }


    public String getServiceId() {
        return this.serviceId;
    }

    /**
     * Called by the server's acceptImpl to apply its client timeout before it opens the accepted
     * peer.
     */
    public void setTimeout(int newTimeout) {
        this.timeoutMs = newTimeout;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() throws TTransportException {
        // Repeated calls do nothing, so registration happens at most once per transport.
        if(!open) {
            super.open();
            open = true;
            if(registerOnOpen) {
                this.registerClient();
            }
        }
    }

    /**
     * Runs the read on a pool thread. On timeout the caller gets TIMED_OUT and the task is
     * cancelled, so it does not consume the peer's bytes later.
     */
    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }

        Future<Integer> readFuture = null;
        try {
            Callable<Integer> readTask = new Callable<Integer>() {
                @Override
                public Integer call() throws IOException{
                    return inputStream_.read(buf, off, len);
                }
            };
            readFuture = executor.submit(readTask);
            // Blocks for at most timeoutMs. With the factory default that is 3 × 60 × 60 × 1000 =
            // 10,800,000 ms, or three hours. At end of stream the pipe read returns -1, and that
            // value is passed back unchanged.
            return readFuture.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when reading", e);
        } catch (ExecutionException e) {
            // An IOException thrown by the pipe read reaches the caller here, wrapped by the
            // Future.
            throw new TTransportException(TTransportException.UNKNOWN, "Execution exception when reading", e);
        } catch (TimeoutException e) {
            readFuture.cancel(true);
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when reading", e);
        } catch (Exception e) {
            // Any other failure is reported as END_OF_FILE, for example a task rejected because
            // the pool was shut down by a concurrent close.
            throw new TTransportException(TTransportException.END_OF_FILE, "Exception when reading", e);
        }
    }

    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }

        try {
            Callable<Integer> writeTask = new Callable<Integer>() {
                @Override
                public Integer call() throws IOException {
                    outputStream_.write(buf, off, len);
                    return 0;
                }
            };
            // Uses the same bounded wait as read. A pipe write blocks while the peer's pipe buffer
            // is full, so a peer that stops reading shows up here as TIMED_OUT.
            executor.submit(writeTask).get(timeoutMs, TimeUnit.MILLISECONDS);
            return;
        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when writing", e);
        } catch (ExecutionException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Execution exception when writing", e);
        } catch (TimeoutException e) {
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when writing", e);
        } catch (Exception e) {
            throw new TTransportException(TTransportException.END_OF_FILE, "Exception when writing", e);
        }
    }
}
