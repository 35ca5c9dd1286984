// Server side shared by the stand-in devices (not rebuilt): binding a TV's fixed port that a
// stand-in of another run may still hold, and the server end of a WebSocket (frames in are masked,
// frames out are not).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

public final class StandInServer {
    private StandInServer() {
    }

    /** Binds the port, waiting (60 s at most) while another run on this machine holds it. */
    public static void bind(ServerSocket server, InetSocketAddress address) throws IOException {
        server.setReuseAddress(true);
        for (int attempt = 0; ; attempt++) {
            try {
                server.bind(address);
                return;
            } catch (BindException e) {
                if (attempt >= 240) throw e;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Answers a WebSocket upgrade; headers are the request's, with lower-case names. */
    public static void webSocketAccept(Map<String, String> headers, OutputStream out) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
                        .getBytes(StandardCharsets.ISO_8859_1)));
        String protocol = headers.get("sec-websocket-protocol");
        String head = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n"
                + (protocol != null ? "Sec-WebSocket-Protocol: " + protocol + "\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** The next text message, or null when the client closes; answers pings. */
    public static String readText(InputStream stream, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        while (true) {
            int b0;
            try {
                b0 = in.readUnsignedByte();
            } catch (java.io.EOFException e) {
                return null;
            }
            int b1 = in.readUnsignedByte();
            long length = b1 & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            // Continuation (opcode 0) and pong frames are read and dropped, so a text message
            // split over several frames comes back as its first fragment only, whereas a real
            // WebSocket server joins the fragments into one message.
            int opcode = b0 & 0x0f;
            if (opcode == 0x1) {
                return new String(payload, StandardCharsets.UTF_8);
            } else if (opcode == 0x8) {
                frame(out, 0x8, payload);
                return null;
            } else if (opcode == 0x9) {
                frame(out, 0xA, payload);
            }
        }
    }

    public static void sendText(OutputStream out, String text) throws IOException {
        frame(out, 0x1, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }
}
