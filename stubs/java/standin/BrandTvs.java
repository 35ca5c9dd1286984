// Stand-in TVs (devices, not rebuilt): one program that answers, each on its own port, the Wi-Fi
// remote protocols the app speaks to Samsung (secure WebSocket with token; legacy TCP), Panasonic
// (SOAP), Philips (JSON API), Roku (ECP WebSocket with challenge), TCL (TCP lines) and
// Grundig/Continental (HTTP) TVs. Each key received is printed and kept in keys().
// Settings (system properties or the Properties given): standin.host (bind address, 127.0.0.1),
// standin.port.samsung (8002), standin.port.legacy (55000, shared by Samsung legacy and Panasonic,
// told apart by the first byte), standin.port.philips (1925), standin.port.roku (8060),
// standin.port.tcl (4123), standin.port.grundig (8085), standin.philips.major (6),
// standin.roku.key (the key the Roku challenge answer is hashed with).
// Run: java -cp <classes and dependencies> standin.BrandTvs
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static standin.StandInServer.readText;
import static standin.StandInServer.sendText;

/**
 * Opens one listening socket per protocol from start(), holding a machine-wide file lock, and
 * serves each accepted connection on its own daemon thread through the handler chosen when that
 * socket was bound. The handlers read HTTP with the nested request reader and switch to WebSocket
 * frames through StandInServer's helpers where the protocol needs it. Every key they recognise
 * goes through one method that prints it and appends it to the shared queue. Samsung tokens are
 * kept across connections in a concurrent set, while Roku authentication and legacy access live
 * only in each connection's local state. stop() closes the servers, any live clients and the lock
 * channel, which releases the lock.
 */
public final class BrandTvs {
    // A self-signed certificate for localhost (PKCS12, password "standin"), made with keytool.
    private static final String KEYSTORE = "MIID2AIBAzCCA4IGCSqGSIb3DQEHAaCCA3MEggNvMIIDazCCASIGCSqGSIb3DQEHAaCCARMEggEPMIIBCzCCAQcGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRo5P3C7F5ein1lDezOkZ9BR978HAICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEMDItXZX1sThlQEL1sThrCAEUCH5/lHpI6S5ERXVolQse5mSkze41FxUeEbJUoHBOyWCdp87pViT4yYapbZjlEs/iCizxLXLq2baefQPyoWtf2G8hyeS+8ZnWfqMZwctKoMnMTgwEwYJKoZIhvcNAQkUMQYeBAB0AHYwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzI2MTgyOTU2NjCCAkEGCSqGSIb3DQEHBqCCAjIwggIuAgEAMIICJwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQ5xqV2ck5i4FJozpGahj/LF6wc+AICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEDK9VzU2nKXerY2Wl5K5UnuAggGwkAdd9a3MrfhggVrsjsJbRcB0FC3j54YbWH8Vg6Pf9RjuQbMbcoBYUjGyOgu2C/2F+GM5U07aF4wROvSPFoJH+RjHrb7iCYbjV7UgGpL4cAJV+3YMuyIUcQw9gr63YhJmqEQog9K/0dY/j+UsDeTq8YAQJLPUNrKBe1YYuHfe/smfgeB9wUW+Bg53WcOygPXXxvOmIS30KCDVWJIh/k32MOzkV0aV1vN1BksX3VFwrcS8PwUuS12l9lw3ZyTNijjTfSwtT2l4cWdFgeh6omZjSzofXz7cDf6BUkS/mzol0IaN2Nr83qiLhtRYZIrAak7AXL/kkB+D8ZGlIhoLURKjkBZP8bYKjoCKiaPhianqzg2nJGRTqyCIH8ooMCWnlL7ugoBT/Cdkw34ahi7e4CyKckPCeGcnRJd/N6YGS/0V2NkgXs/wIv5lKCB/b/hd5Z8AzrO6oU47Mm7uhZNHit0+EzpiEJaiGasE0chNVdMY+k2r063DC0631xPHgN1onAMkiD3JABNyaywcHktniincLV02N79SBV5izWXFcwdjsbsAlPWFG7t+wniTh5EbbAsFME0wMTANBglghkgBZQMEAgEFAAQgwCL4hFt3+gAN8xEWnMRRKx9D0uIwkoq8RpfjShIg8m4EFLOmuEKlHU/8IBhLHi8WKOeETBp5AgInEA==";

    private final Properties settings;
    private final BlockingQueue<String> keys = new LinkedBlockingQueue<>();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Set<String> samsungTokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private FileChannel lockFile;
    private FileLock lock;

    public BrandTvs(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        new BrandTvs(new Properties()).start();
        Thread.currentThread().join();
    }

    /** Each key as "Brand KEY", in the order received. */
    public BlockingQueue<String> keys() {
        return keys;
    }

    private String setting(String name, String def) {
        return settings.getProperty("standin." + name, System.getProperty("standin." + name, def));
    }

    private int port(String name, int def) {
        return Integer.parseInt(setting("port." + name, String.valueOf(def)));
    }

    public BrandTvs start() throws IOException {
        // The ports are the TVs' own, so stand-ins started by other programs on this machine (test
        // runs side by side) take turns: the lock is held until stop().
        lockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "standin-brand-tvs.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        lock = lockFile.lock();
        try {
            listenAll();
        } catch (IOException e) {
            stop();
            throw e;
        }
        return this;
    }

    private void listenAll() throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            listen("Samsung", tls.getServerSocketFactory().createServerSocket(), port("samsung", 8002), this::samsung);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        listen("Samsung legacy / Panasonic", new ServerSocket(), port("legacy", 55000), this::legacyOrPanasonic);
        listen("Philips", new ServerSocket(), port("philips", 1925), this::philips);
        listen("Roku", new ServerSocket(), port("roku", 8060), this::roku);
        listen("TCL", new ServerSocket(), port("tcl", 4123), this::tcl);
        listen("Grundig", new ServerSocket(), port("grundig", 8085), this::grundig);
    }

    public void stop() {
        for (ServerSocket server : servers) {
            close(server);
        }
        for (Socket client : clients) {
            close(client);
        }
        if (lockFile != null) {
            close(lockFile);
        }
    }

    private interface Handler {
        void handle(Socket socket, PushbackInputStream in, OutputStream out) throws Exception;
    }

    private void listen(String name, ServerSocket server, int port, Handler handler) throws IOException {
        servers.add(server);
        StandInServer.bind(server, new InetSocketAddress(InetAddress.getByName(setting("host", "127.0.0.1")), port));
        System.out.println("[stand-in TV] " + name + " on " + server.getLocalSocketAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    clients.add(socket);
                    Thread t = new Thread(() -> {
                        try {
                            socket.setSoTimeout(60000);
                            handler.handle(socket, new PushbackInputStream(socket.getInputStream(), 1), socket.getOutputStream());
                        } catch (Exception e) {
                            // The client went away or spoke another protocol: drop the connection.
                        } finally {
                            clients.remove(socket);
                            close(socket);
                        }
                    });
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        }, "stand-in " + name);
        accept.setDaemon(true);
        accept.start();
    }

    private void key(String brand, String key) {
        System.out.println("[stand-in TV] " + brand + " key: " + key);
        keys.add(brand + " " + key);
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- Samsung (Tizen): secure WebSocket; a connection without a known token gets a new one.
    private void samsung(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        HttpRequest request = HttpRequest.read(in);
        if (!request.path.startsWith("/api/v2/channels/samsung.remote.control")) {
            respond(out, 404, "text/plain", "");
            return;
        }
        StandInServer.webSocketAccept(request.headers, out);
        String name = request.query("name");
        try {
            name = new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            name = "an unreadable name (" + name + ")";
        }
        String token = request.query("token");
        JsonObject data = new JsonObject();
        data.addProperty("id", Integer.toHexString(random.nextInt()));
        // A missing or unknown token is accepted at once and replaced by a fresh eight-digit one
        // (10000000 plus 0..89999999, so 10000000..99999999). A real TV of this kind first shows
        // an allow/deny prompt on screen and can refuse.
        if (token == null || !samsungTokens.contains(token)) {
            token = String.valueOf(10000000 + random.nextInt(90000000));
            samsungTokens.add(token);
            data.addProperty("token", token);
            System.out.println("[stand-in TV] Samsung: access granted to " + name + ", new token");
        }
        JsonObject event = new JsonObject();
        event.add("data", data);
        event.addProperty("event", "ms.channel.connect");
        sendText(out, event.toString());
        String text;
        while ((text = readText(in, out)) != null) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            if ("ms.remote.control".equals(string(message, "method"))) {
                JsonObject params = message.getAsJsonObject("params");
                key("Samsung", string(params, "DataOfCmd"));
            }
        }
    }

    // ---- Port 55000: Samsung's legacy remote (binary, starts with 0x00) or Panasonic's SOAP (HTTP).
    private void legacyOrPanasonic(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        int first = in.read();
        if (first < 0) {
            return;
        }
        in.unread(first);
        if (first == 0) {
            samsungLegacy(in, out);
        } else {
            panasonic(in, out);
        }
    }

    private void samsungLegacy(InputStream stream, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        boolean granted = false;
        while (true) {
            try {
                in.readUnsignedByte();
            } catch (java.io.EOFException e) {
                return;
            }
            in.skipBytes(legacyLength(in));
            byte[] payload = new byte[legacyLength(in)];
            in.readFully(payload);
            DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
            int kind = p.readUnsignedByte();
            p.readUnsignedByte();
            if (kind == 0x64) {
                legacyString(p);
                legacyString(p);
                String name = legacyString(p);
                System.out.println("[stand-in TV] Samsung legacy: access granted to " + name);
                // Any pairing message (kind 0x64) is granted straight away, whereas a real TV asks
                // the viewer on screen first. Keys (kind 0x00) that arrive before this message are
                // dropped without a reply.
                granted = true;
                out.write(new byte[] {0x00, 0x0c, 0x00});
                out.write("iapp.samsung".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[] {0x04, 0x00, 0x64, 0x00, 0x01, 0x00});
                out.flush();
            } else if (kind == 0x00 && granted) {
                p.readUnsignedByte();
                key("Samsung legacy", legacyString(p));
            }
        }
    }

    private static int legacyLength(DataInputStream in) throws IOException {
        int lo = in.readUnsignedByte();
        return lo | (in.readUnsignedByte() << 8);
    }

    private static String legacyString(DataInputStream in) throws IOException {
        byte[] b = new byte[legacyLength(in)];
        in.readFully(b);
        return new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
    }

    private static final Pattern PANASONIC_KEY = Pattern.compile("<X_KeyEvent>([^<]*)</X_KeyEvent>");

    private void panasonic(InputStream in, OutputStream out) throws IOException {
        HttpRequest request = HttpRequest.read(in);
        String action = request.headers.getOrDefault("soapaction", "");
        Matcher m = PANASONIC_KEY.matcher(request.body);
        if (!request.method.equals("POST") || !request.path.equals("/nrc/control_0")
                || !action.contains("p00NetworkControl:1#X_SendKey") || !m.find()) {
            respond(out, 500, "text/xml", "");
            return;
        }
        key("Panasonic", m.group(1));
        respond(out, 200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:X_SendKeyResponse xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"></u:X_SendKeyResponse>"
                + "</s:Body></s:Envelope>");
    }

    // ---- Philips: JSON API; /1/system tells the API version, keys go to /<major>/input/key.
    private void philips(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        HttpRequest request = HttpRequest.read(in);
        String major = setting("philips.major", "6");
        if (request.method.equals("GET") && request.path.equals("/1/system")) {
            respond(out, 200, "application/json", "{\"api_version\":{\"Major\":" + major
                    + ",\"Minor\":0,\"Patch\":0},\"name\":\"Stand-in TV\"}");
        } else if (request.method.equals("POST") && request.path.equals("/" + major + "/input/key")) {
            key("Philips", string(JsonParser.parseString(request.body).getAsJsonObject(), "key"));
            respond(out, 200, "application/json", "");
        } else {
            respond(out, 404, "text/plain", "");
        }
    }

    // ---- Roku: ECP session over WebSocket; keys count only after the challenge is answered.
    private void roku(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        HttpRequest request = HttpRequest.read(in);
        if (!request.path.equals("/ecp-session")) {
            respond(out, 404, "text/plain", "");
            return;
        }
        StandInServer.webSocketAccept(request.headers, out);
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String challenge = Base64.getEncoder().encodeToString(nonce);
        sendText(out, "{\"notify\":\"authenticate\",\"param-challenge\":\"" + challenge + "\"}");
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((challenge + setting("roku.key", "ECP_AUTH_KEY_PLACEHOLDER")).getBytes(StandardCharsets.UTF_8)));
        boolean authenticated = false;
        String text;
        while ((text = readText(in, out)) != null) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String kind = string(message, "request");
            String status;
            if ("authenticate".equals(kind)) {
                authenticated = expected.equals(string(message, "param-response"));
                status = authenticated ? "200" : "401";
                System.out.println("[stand-in TV] Roku: authentication " + status);
            } else if ("key-press".equals(kind)) {
                status = authenticated ? "200" : "401";
                key("Roku", (authenticated ? "" : "refused ") + string(message, "param-key"));
            } else {
                status = "400";
            }
            sendText(out, "{\"response\":\"" + kind + "\",\"response-id\":\"" + string(message, "request-id")
                    + "\",\"status\":\"" + status + "\"}");
        }
    }

    // ---- TCL: one XML line per key on a plain TCP connection.
    private static final Pattern TCL_KEY = Pattern.compile("keyCode=\"([^\"]*)\"");

    private void tcl(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher m = TCL_KEY.matcher(line);
            if (line.contains("name=\"setKey\"") && m.find()) {
                key("TCL", m.group(1));
            }
        }
    }

    // ---- Grundig / Continental: GET /sendrcpackage?keyid=..&keysymbol=..
    private void grundig(Socket socket, PushbackInputStream in, OutputStream out) throws Exception {
        HttpRequest request = HttpRequest.read(in);
        String keyId = request.query("keyid");
        String keySymbol = request.query("keysymbol");
        if (!request.path.startsWith("/sendrcpackage") || keyId == null || keySymbol == null) {
            respond(out, 404, "text/plain", "");
            return;
        }
        key("Grundig", keyId + "/" + keySymbol);
        respond(out, 200, "text/plain", "OK");
    }

    // ---- HTTP plumbing (the WebSocket side is StandInServer's).
    private static final class HttpRequest {
        String method;
        String path;
        final Map<String, String> headers = new HashMap<>();
        String body = "";

        static HttpRequest read(InputStream in) throws IOException {
            HttpRequest r = new HttpRequest();
            String[] first = line(in).split(" ");
            r.method = first[0];
            r.path = first.length > 1 ? first[1] : "/";
            String header;
            while (!(header = line(in)).isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    r.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            r.body = new String(body, StandardCharsets.UTF_8);
            return r;
        }

        String query(String name) {
            int q = path.indexOf('?');
            if (q < 0) {
                return null;
            }
            for (String pair : path.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != '\n') {
                if (c < 0) {
                    throw new java.io.EOFException();
                }
                if (c != '\r') {
                    b.write(c);
                }
            }
            return b.toString(StandardCharsets.ISO_8859_1);
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void respond(OutputStream out, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }
}
