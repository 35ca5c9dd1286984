/*
 * Decodes the four-byte header of a 188-byte transport packet: the payload-start bit, the 13-bit
 * PID and the adaptation-field control, then skips any adaptation field. For example, control 3
 * with length 7 gives payloadOffset 12 and payloadLength 176, while control 1 gives 4 and 184.
 */
package capture.media;

public class TsHeader {
    public int payloadUnitStart = 0;
    public int pid = 0;
    public int adaptationFieldControl = 0;
    public int adaptationFieldLength = 0;
    public int payloadOffset = 0;
    public int payloadLength = 0;

    public TsHeader(byte[] packet) throws IllegalArgumentException {
        if (packet == null) {
            throw new IllegalArgumentException();
        }

        int index = 0;
        index ++;
        payloadUnitStart = (packet[index] & 0x40) >> 6;
        pid = ((packet[index] & 0x1f) << 8) | (packet[index + 1] & 0xff);

        index += 2;
        adaptationFieldControl = (packet[index] & 0x30) >> 4;

        index ++;
        if (adaptationFieldControl == 2 || adaptationFieldControl == 3) {
            adaptationFieldLength = packet[index] & 0xff;
            index ++;
        }
        index += adaptationFieldLength;

        payloadOffset = index;
        payloadLength = 188 - index;
    }
}
