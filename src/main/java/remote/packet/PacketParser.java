/*
 * Runs as its own thread, reading length-prefixed packets from a stream and passing each payload
 * to the subclass's onPacket. The stopped flag is shared by run, halt and the uncaught-exception
 * handler, and any of them ends the loop. Read errors and end of stream also end it and are
 * reported to the listener.
 */
package remote.packet;

import com.veltavo.atv.remote.RemoteListener;

import java.io.IOException;
import java.io.InputStream;

public abstract class PacketParser extends Thread {

    private boolean stopped = false;
    private final InputStream input;
    private final RemoteListener listener;

    public PacketParser(final InputStream input, final RemoteListener listener) {
        this.input = input;
        this.listener = listener;

        // Catches runtime exceptions, including any thrown by onPacket, so the listener is told
        // about those too.
        setUncaughtExceptionHandler((t, e) -> {
            System.out.println("PacketParser Uncaught exception: " + e);
            stopped = true;
            if (this.listener != null)
                this.listener.onError("PacketParser Uncaught exception: " + e);
        });
    }

    /**
     * The flag is checked only between packets, so a thread blocked in read keeps waiting until
     * data arrives or the stream ends.
     */
    public void halt() {
        stopped = true;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                // each packet starts with a single length byte, followed by that many payload bytes
                final int packet_length = input.read();
                // A zero length byte is skipped with no callback; bytes 3, a, b, c give onPacket a
                // three-byte array.
                if (packet_length > 0) {
                    final byte[] buf = new byte[packet_length];
                    // read may return fewer bytes than requested, so this loops until the buffer
                    // is full.
                    for (int i = 0; i < packet_length; ) {
                        final int n = input.read(buf, i, packet_length - i);
                        if (n >= 0)
                            i += n;
                        else
                            throw new IOException("Stream closed while reading.");
                    }
                    onPacket(buf);
                } else if (packet_length < 0) {
                    throw new IOException("Stream closed while reading.");
                }
            } catch (final IOException e) {
                System.out.println("PacketParser exception: " + e);
                stopped = true;
                if (listener != null)
                    listener.onError("PacketParser exception: " + e);
            }
        }
    }

    public abstract void onPacket(final byte[] buf);
}
