/*
 * Parses the PES header at the start of a payload inside a 188-byte transport packet, giving where
 * the elementary data begins and how many bytes run to the packet's end. When payloadUnitStart is
 * 1 it reads three prefix bytes, a flag bit, a header-data length and, if the flag is set, a
 * five-byte timestamp; otherwise the payload starts at offset.
 */
package capture.media;

public class PesPacketHeader {
    public int packetLength = 0;
    public int pcrFlag = 0;
    public int payloadLength = 0;
    public int adaptationLength = 0;
    public long pcr = 0L;
    public int payloadOffset = 0;

    public PesPacketHeader(int payloadUnitStart, byte[] packet, int offset) throws IllegalArgumentException {
        if (packet == null) {
            throw new IllegalArgumentException();
        }

        int index = offset;
        if (payloadUnitStart == 1) {
            // Comes out as 1 only for the bytes 00 00 01; VideoCapturer uses that value to detect
            // the start of a new PES.
            packetLength = ((packet[index] & 0xff) << 16) + ((packet[index + 1] & 0xff) << 8) + (packet[index + 2] & 0xff);

            index += 7;
            pcrFlag = (packet[index] & 0x80) >> 7;
            index += 1;
            adaptationLength = packet[index] & 0xff;

            index += 1;
            if (pcrFlag == 1) {
                pcr = (((packet[index] & 0x0e) >> 1) << 30) | ((packet[index + 1] & 0xff) << 22) |
                        (((packet[index + 2] & 0xfe) >> 1) << 15) | ((packet[index + 3] & 0xff) << 7) |
                        ((packet[index + 4] & 0xfe) >> 1);
            }
            index += adaptationLength;
        }

        payloadOffset = index;
        payloadLength = 188 - index;
    }
}
