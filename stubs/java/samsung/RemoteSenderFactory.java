// Stand-in for the outside Samsung remote library (samsung.*), which no registry serves. CDSERIES
// is the network remote of the C/D/E/F generations: a TCP connection to port 55000 that first
// sends an access request (the phone's address, id and name, Base64) and then one packet per key
// name (Base64). Each packet is 0x00, a little-endian 16-bit length and the app name, then a
// 16-bit length and the payload.
package samsung;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class RemoteSenderFactory {
    public enum SenderType { CDSERIES }

    static final int PORT = 55000;
    static final String APP = "iphone.iapp.samsung";
    static final String KEY_APP = "iphone..iapp.samsung";
    static final String NAME = "Universal Remote";

    private RemoteSenderFactory() {
    }

    public static RemoteSender create(Context context, SenderType type, String host) {
        return new CdSeriesSender(host);
    }

    private static final class CdSeriesSender extends RemoteSender implements KeyCodeSender {
        private final String host;
        private Socket socket;
        private volatile boolean initialized;

        CdSeriesSender(String host) {
            this.host = host;
        }

        @Override
        public synchronized void initialize() throws IOException {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, PORT), 3000);
            s.setSoTimeout(30000);
            String ip = s.getLocalAddress().getHostAddress();
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(0x64);
            payload.write(0x00);
            writeString(payload, b64(ip));
            writeString(payload, b64(ip));
            writeString(payload, b64(NAME));
            s.getOutputStream().write(packet(APP, payload.toByteArray()));
            // The TV answers with a payload that starts 0x64 0x00, then 0x01 when access is granted.
            DataInputStream in = new DataInputStream(s.getInputStream());
            in.readUnsignedByte();
            in.skipBytes(readLength(in));
            byte[] answer = new byte[readLength(in)];
            in.readFully(answer);
            if (answer.length < 3 || answer[0] != 0x64 || answer[2] != 0x01) {
                s.close();
                throw new IOException("Access refused by the TV");
            }
            socket = s;
            initialized = true;
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public synchronized void sendKeyCode(int keyCode) throws IOException {
            if (!initialized) {
                throw new IOException("Not connected");
            }
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(0x00);
            payload.write(0x00);
            payload.write(0x00);
            writeString(payload, b64(KeyCodes.NAMES[keyCode]));
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet(KEY_APP, payload.toByteArray()));
                out.flush();
            } catch (IOException e) {
                initialized = false;
                throw e;
            }
        }

        private static String b64(String s) {
            return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
        }

        private static void writeString(ByteArrayOutputStream out, String s) {
            byte[] b = s.getBytes(StandardCharsets.US_ASCII);
            out.write(b.length & 0xff);
            out.write(b.length >> 8);
            out.write(b, 0, b.length);
        }

        private static int readLength(DataInputStream in) throws IOException {
            int lo = in.readUnsignedByte();
            return lo | (in.readUnsignedByte() << 8);
        }

        private static byte[] packet(String app, byte[] payload) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00);
            writeString(out, app);
            out.write(payload.length & 0xff);
            out.write(payload.length >> 8);
            out.write(payload, 0, payload.length);
            return out.toByteArray();
        }
    }
}
