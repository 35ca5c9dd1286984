/*
 * Reads a 13-bit PID from bytes 10 and 11 past offset, one byte later when payloadUnitStart is
 * positive; VideoCapturer takes it from PID 0 packets.
 */
package capture.media;

public class PmtHeader {
    public int pid = 0;

    public PmtHeader(int payloadUnitStart, byte[] packet, int offset) throws IllegalArgumentException {
        if (packet == null) {
            throw new IllegalArgumentException();
        }

        int index = offset;
        if (payloadUnitStart > 0) {
            index ++;
        }
        pid = ((packet[index + 10] & 0x1f) << 8) | (packet[index + 11] & 0xff);
    }
}
