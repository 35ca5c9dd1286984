/*
 * Runs as a daemon thread that reads length-prefixed frames from the stream and adds each payload
 * to a shared queue for the pairing client to take.
 */
package jsonpairing;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

/**
 * Queues each message of the JSON protocol (version 1): a 4-byte big-endian length, then the JSON
 * text. Stops when the stream ends.
 */
public class JsonMessageReader extends Thread {

    private static final int MAX_LENGTH = 65536;
    private final DataInputStream input;
    private final BlockingQueue<byte[]> queue;

    public JsonMessageReader(InputStream input, BlockingQueue<byte[]> queue) {
        this.input = new DataInputStream(input);
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true) {
                int length = input.readInt();
                // A negative length or one over 64 KiB ends the thread quietly, before any buffer
                // is allocated.
                if (length < 0 || length > MAX_LENGTH) {
                    return;
                }
                byte[] payload = new byte[length];
                // readFully blocks until the whole payload arrives, or throws EOFException, which
                // ends the loop.
                input.readFully(payload);
                queue.add(payload);
            }
        } catch (IOException e) {
            System.out.println("JsonMessageReader stopped: " + e.getMessage());
        }
    }
}
