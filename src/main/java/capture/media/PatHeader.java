/*
 * Reads a 13-bit PID from bytes 13 and 14 past offset, one byte later when payloadUnitStart is
 * positive; VideoCapturer stores it as videoPid.
 */
package capture.media;

public class PatHeader {
    public int pid = 0;

    public PatHeader(int payloadUnitStart, byte[] packet, int offset) throws IllegalArgumentException {
        if (packet == null) {
            throw new IllegalArgumentException();
        }

        int index = offset;
        if (payloadUnitStart > 0) {
            index ++;
        }
        pid = ((packet[index + 13] & 0x1f) << 8) | (packet[index + 14] & 0xff);
    }
}
