/*
 * Builds a frame of one length byte followed by the payload, the layout PacketParser reads, using
 * a shared buffer cleared after each copy.
 */
package remote.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

abstract public class PacketFramer {

    public ByteBuffer buffer = ByteBuffer.allocate(65539);

    public PacketFramer() {
    }

    public byte[] frame(final byte[] data) {
        final short length = (short) data.length;

        // For a 5-byte payload the frame is 6 bytes: the value 5, then the data.
        buffer.put((byte) length);
        buffer.put(data);

        final byte[] frame = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), frame, 0, buffer.position());
        ((Buffer) buffer).clear();
        return frame;
    }
}
