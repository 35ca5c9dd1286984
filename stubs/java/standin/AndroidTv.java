// Stand-in Android TV (a device, not rebuilt): answers the Android TV remote of the app on this
// machine. Pairing port (standin.port.atvpairing, 6467) and remote port (standin.port.atvremote,
// 6466), both TLS with a client certificate, bound to standin.host (127.0.0.1).
// standin.atv.protocol: "v2" (protobuf messages behind a one-byte length; the JSON version probe
// gets no answer) or "v1" (JSON messages behind a 4-byte length, the version probe is answered).
// After the client's configuration it prints the pairing code to type; a right code pairs the
// client's certificate, and only a paired certificate gets a remote session, where each key
// received is printed and kept in keys().
// Run: java -cp <classes and dependencies> standin.AndroidTv [v1|v2]
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.veltavo.atv.pairing.v2.Pairingmessage$PairingMessage;
import com.veltavo.atv.remote.Remotemessage$RemoteMessage;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class AndroidTv {

    private static final int STATUS_OK = 200;
    private static final int STATUS_BAD_SECRET = 402;

    private final Properties settings;
    private final BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> codes = new LinkedBlockingQueue<>();
    private final Set<String> paired = ConcurrentHashMap.newKeySet();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public AndroidTv(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        if (args.length > 0) settings.setProperty("standin.atv.protocol", args[0]);
        new AndroidTv(settings).start();
        Thread.currentThread().join();
    }

    /** The key codes received, in order (for v1, each key-down). */
    public BlockingQueue<Integer> keys() {
        return keys;
    }

    /** The pairing codes shown, in order. */
    public BlockingQueue<String> codes() {
        return codes;
    }

    private String setting(String name, String def) {
        return settings.getProperty("standin." + name, System.getProperty("standin." + name, def));
    }

    private boolean v1() {
        return "v1".equals(setting("atv.protocol", "v2"));
    }

    public AndroidTv start() throws Exception {
        // A new key pair and certificate are made on every start, and paired clients are kept only
        // in memory. So every run must be paired again, and a client that kept the TV's old
        // certificate meets a new one. A real TV keeps both its certificate and its pairings.
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=standin-android-tv");
        long now = System.currentTimeMillis();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, password);
        store.setKeyEntry("tv", keyPair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        // Any client certificate is accepted for the handshake: pairing is what makes it known.
        TrustManager anyClient = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), new TrustManager[]{anyClient}, random);
        listen(tls, Integer.parseInt(setting("port.atvpairing", "6467")), true);
        listen(tls, Integer.parseInt(setting("port.atvremote", "6466")), false);
        return this;
    }

    public void stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void listen(SSLContext tls, int port, boolean pairing) throws IOException {
        // The ports are the ones the app dials: another run on this machine may hold them a while.
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(setting("host", "127.0.0.1")), port);
        SSLServerSocket listening = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        listening.setNeedClientAuth(true);
        servers.add(listening);
        StandInServer.bind(listening, address);
        System.out.println("Android TV stand-in (" + (v1() ? "v1" : "v2") + "): " + (pairing ? "pairing" : "remote") + " on port " + port);
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    SSLSocket socket = (SSLSocket) listening.accept();
                    socket.setSoTimeout(30000);
                    Thread session = new Thread(() -> {
                        try (Socket s = socket) {
                            if (pairing) pair(socket);
                            else remote(socket);
                        } catch (Exception e) {
                            System.out.println("Android TV stand-in: session ended: " + e);
                        }
                    });
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    // ---- pairing ----

    private void pair(SSLSocket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        X509Certificate client = (X509Certificate) socket.getSession().getPeerCertificates()[0];
        X509Certificate server = (X509Certificate) socket.getSession().getLocalCertificates()[0];
        byte[] expected = null;
        while (true) {
            int type;
            JsonObject payload = null;
            Pairingmessage$PairingMessage message = null;
            if (v1()) {
                byte[] json = new byte[in.readInt()];
                in.readFully(json);
                JsonObject m = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
                type = m.get("type").getAsInt();
                payload = m.getAsJsonObject("payload");
            } else {
                byte[] buf = new byte[in.readUnsignedByte()];
                in.readFully(buf);
                message = Pairingmessage$PairingMessage.parseFrom(buf);
                type = message.hasPairingRequest() ? 10 : message.hasPairingOption() ? 20
                        : message.hasPairingConfiguration() ? 30 : message.hasPairingSecret() ? 40 : 0;
            }
            switch (type) {
                case 10:
                    sendPairing(out, STATUS_OK, 11, null);
                    break;
                case 20:
                    sendPairing(out, STATUS_OK, 20, null);
                    break;
                case 30: {
                    int length = v1() ? payload.getAsJsonObject("encoding").get("symbol_length").getAsInt()
                            : message.getPairingConfiguration().getEncoding().getSymbolLength();
                    byte[] nonce = new byte[Math.max(1, (length - 2) / 2)];
                    random.nextBytes(nonce);
                    expected = secret(client, server, nonce);
                    String code = hex(new byte[]{expected[0]}) + hex(nonce);
                    System.out.println("Android TV stand-in: pairing code " + code);
                    codes.add(code);
                    sendPairing(out, STATUS_OK, 31, null);
                    break;
                }
                case 40: {
                    byte[] secret = v1() ? Base64.getDecoder().decode(payload.get("secret").getAsString())
                            : message.getPairingSecret().getSecret().toByteArray();
                    if (expected != null && Arrays.equals(expected, secret)) {
                        paired.add(Base64.getEncoder().encodeToString(client.getEncoded()));
                        System.out.println("Android TV stand-in: paired");
                        sendPairing(out, STATUS_OK, 41, secret);
                    } else {
                        System.out.println("Android TV stand-in: wrong pairing code");
                        sendPairing(out, STATUS_BAD_SECRET, 41, null);
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    private void sendPairing(OutputStream out, int status, int type, byte[] secret) throws IOException {
        if (v1()) {
            JsonObject payload = new JsonObject();
            if (type == 11) payload.addProperty("server_name", "standin");
            if (type == 20) {
                JsonObject encoding = new JsonObject();
                encoding.addProperty("symbol_length", 4);
                encoding.addProperty("type", 3);
                JsonArray encodings = new JsonArray();
                encodings.add(encoding);
                payload.add("input_encodings", encodings);
                payload.addProperty("preferred_role", 1);
            }
            if (secret != null) payload.addProperty("secret", Base64.getEncoder().encodeToString(secret));
            JsonObject m = new JsonObject();
            m.addProperty("protocol_version", 1);
            m.add("payload", payload);
            m.addProperty("type", type);
            m.addProperty("status", status);
            byte[] json = m.toString().getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(4).putInt(json.length).array());
            out.write(json);
        } else {
            // PairingMessage: protocol_version=1, status=2, then the message of the step.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            CodedOutputStream b = CodedOutputStream.newInstance(body);
            if (type == 11) b.writeString(1, "standin");
            if (type == 20) {
                b.writeByteArray(1, encoding(6));
                b.writeEnum(3, 1);
            }
            if (secret != null) b.writeBytes(1, ByteString.copyFrom(secret));
            b.flush();
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            CodedOutputStream w = CodedOutputStream.newInstance(whole);
            w.writeInt32(1, 2);
            w.writeEnum(2, status);
            if (status == STATUS_OK) w.writeByteArray(type, body.toByteArray());
            w.flush();
            frame(out, whole.toByteArray());
        }
        out.flush();
    }

    private static byte[] encoding(int symbolLength) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream c = CodedOutputStream.newInstance(bytes);
        c.writeEnum(1, 3);
        c.writeUInt32(2, symbolLength);
        c.flush();
        return bytes.toByteArray();
    }

    /** SHA-256 over the client's then the TV's RSA modulus and exponent, then the code's nonce. */
    private static byte[] secret(X509Certificate client, X509Certificate server, byte[] nonce) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (X509Certificate c : new X509Certificate[]{client, server}) {
            RSAPublicKey key = (RSAPublicKey) c.getPublicKey();
            digest.update(magnitude(key.getModulus()));
            digest.update(magnitude(key.getPublicExponent()));
        }
        digest.update(nonce);
        return digest.digest();
    }

    private static byte[] magnitude(BigInteger value) {
        byte[] bytes = value.toByteArray();
        int skip = 0;
        while (skip < bytes.length - 1 && bytes[skip] == 0) skip++;
        return Arrays.copyOfRange(bytes, skip, bytes.length);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    // ---- remote session ----

    private void remote(SSLSocket socket) throws Exception {
        X509Certificate client = (X509Certificate) socket.getSession().getPeerCertificates()[0];
        if (!paired.contains(Base64.getEncoder().encodeToString(client.getEncoded()))) {
            System.out.println("Android TV stand-in: remote session refused to an unpaired client");
            return;
        }
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        if (v1()) {
            while (true) {
                byte[] header = new byte[4];
                in.readFully(header);
                byte[] body = new byte[((header[2] & 0xff) << 8) | (header[3] & 0xff)];
                in.readFully(body);
                // a key packet: action in byte 7 (0 down, 1 up), key code in the last 4 bytes
                if (header[1] == 2 && body.length == 16 && body[7] == 0) {
                    key(ByteBuffer.wrap(body, 12, 4).getInt(), "v1");
                }
            }
        }
        // RemoteConfigure{code1, device_info{model, vendor}}, then RemoteSetActive, then RemoteStart.
        frame(out, remoteMessage(1, concat(int32(1, 622), bytesField(2, concat(stringField(1, "standin"), stringField(2, "standin"))))));
        readRemote(in);
        frame(out, remoteMessage(2, new byte[0]));
        readRemote(in);
        frame(out, remoteMessage(40, int32(1, 1)));
        // Only key injects are acted on here, and nothing more is sent after RemoteStart. A real
        // TV also sends ping requests, volume levels and the current app, and acts on other
        // commands such as app links. With no pings, a client that sends nothing for 30 seconds
        // hits the socket timeout and the session ends.
        while (true) {
            Remotemessage$RemoteMessage message = readRemote(in);
            if (message.hasRemoteKeyInject()) {
                key(message.getRemoteKeyInject().getKeyCodeValue(), "direction " + message.getRemoteKeyInject().getDirectionValue());
            }
        }
    }

    private void key(int code, String how) {
        System.out.println("Android TV stand-in: key " + code + " (" + how + ")");
        keys.add(code);
    }

    private static Remotemessage$RemoteMessage readRemote(DataInputStream in) throws IOException {
        byte[] buf = new byte[in.readUnsignedByte()];
        in.readFully(buf);
        return Remotemessage$RemoteMessage.parseFrom(buf);
    }

    private static void frame(OutputStream out, byte[] message) throws IOException {
        out.write(message.length);
        out.write(message);
        out.flush();
    }

    private static byte[] remoteMessage(int field, byte[] body) throws IOException {
        return bytesField(field, body);
    }

    private static byte[] int32(int field, int value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream c = CodedOutputStream.newInstance(bytes);
        c.writeInt32(field, value);
        c.flush();
        return bytes.toByteArray();
    }

    private static byte[] stringField(int field, String value) throws IOException {
        return bytesField(field, value.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] bytesField(int field, byte[] value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream c = CodedOutputStream.newInstance(bytes);
        c.writeByteArray(field, value);
        c.flush();
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
