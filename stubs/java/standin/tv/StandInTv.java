// Stand-in device: a TV on this machine, for the com.connectsdk discovery and LG webOS stand-ins.
// It answers SSDP searches on 127.0.0.1, serves its device description (manufacturer, model and
// name from its command line, so it can be a Sony, an Android TV or an LG) and, when the
// manufacturer names LG, the webOS WebSocket API on the same TCP port: registration with pairing
// (a prompt it accepts itself, or a PIN it prints), the pointer input socket for remote keys, and
// the audio, TV, power and media requests. It prints each thing it receives. Binds a loopback
// address only (--host, default 127.0.0.1; any 127.x.y.z, so several stand-ins have an address each).
//
//   java -cp <classes and gson> standin.tv.StandInTv --manufacturer "LG Electronics"
//        --model OLED55 --name "Living room" [--host 127.0.0.1] [--ssdp-port 1900] [--port 3000]
//        [--pairing prompt|pin]
// Then point the app at it: -Dconnectsdk.search=127.0.0.1:1900 -Dconnectsdk.webos.port=3000.
package standin.tv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInServer;

import static standin.StandInServer.readText;

public class StandInTv implements Closeable {
    static final String WEBOS_TYPE = "urn:lge-com:service:webos-second-screen:1";
    static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final List<String> COMMANDS = Arrays.asList("ssap://system/turnOff",
            "ssap://tv/channelUp", "ssap://tv/channelDown", "ssap://audio/volumeUp",
            "ssap://audio/volumeDown", "ssap://audio/setMute", "ssap://media.controls/play",
            "ssap://media.controls/stop", "ssap://media.controls/rewind",
            "ssap://media.controls/fastForward");

    private final String manufacturer;
    private final String model;
    private final String name;
    private final String pairing;
    private final String host;
    private final boolean webos;
    private final String uuid = "uuid:" + UUID.randomUUID();
    private final SecureRandom random = new SecureRandom();
    /**
     * Client keys are kept only in this process, so every app must pair again after this stub
     * restarts, unlike a webOS TV, which remembers the keys of apps it has paired with.
     */
    private final Set<String> clientKeys = ConcurrentHashMap.newKeySet();
    private final Set<String> inputPaths = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-tv");
        t.setDaemon(true);
        return t;
    });
    private DatagramSocket ssdp;
    private ServerSocket server;
    private volatile String pin;

    /** pairing: "prompt" (accepted on the TV by itself) or "pin" (printed, typed in the app). */
    public StandInTv(String manufacturer, String model, String name, String pairing) {
        this(manufacturer, model, name, pairing, "127.0.0.1");
    }

    /** host: the loopback address it binds (127.x.y.z). */
    public StandInTv(String manufacturer, String model, String name, String pairing, String host) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.name = name;
        this.pairing = pairing;
        this.host = host;
        this.webos = manufacturer.toLowerCase(Locale.US).contains("lg");
    }

    /** Port 0 takes a free one. */
    public void start(int ssdpPort, int port) throws IOException {
        InetAddress loopback = InetAddress.getByName(host);
        if (!loopback.isLoopbackAddress()) throw new IOException("not a loopback address: " + host);
        // The socket is bound to the loopback address and port without joining the SSDP multicast
        // group 239.255.255.250. It therefore hears only searches sent straight to host:ssdpPort,
        // unlike a UPnP device, which answers multicast M-SEARCH requests on port 1900.
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, ssdpPort));
        server = new ServerSocket(port, 50, loopback);
        pool.execute(this::answerSearches);
        pool.execute(this::acceptConnections);
        say("up: SSDP " + host + ":" + getSsdpPort() + ", description"
                + (webos ? " and webOS" : "") + " on " + host + ":" + getPort());
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The PIN on the TV's screen while a PIN pairing waits, else null. */
    public String getPin() {
        return pin;
    }

    /** Everything received, as printed ("key UP", "command ssap://audio/volumeUp", ...). */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public void close() {
        if (ssdp != null) ssdp.close();
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void say(String line) {
        System.out.println("[stand-in TV " + manufacturer + " " + model + "] " + line);
    }

    private void record(String line) {
        received.add(line);
        say(line);
    }

    // --- SSDP ---

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        // This loop only answers searches: it never sends the NOTIFY ssdp:alive or ssdp:byebye
        // announcements that a UPnP device sends on its own.
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!text.startsWith("M-SEARCH")) continue;
            String st = header(text, "ST");
            String type = webos ? WEBOS_TYPE : RENDERER_TYPE;
            // Only searches for the one device type or for ssdp:all get an answer. Searches for
            // upnp:rootdevice or for the device's uuid, which a UPnP root device answers, are
            // dropped here.
            if (!type.equals(st) && !"ssdp:all".equals(st)) continue;
            say("search from " + packet.getAddress().getHostAddress() + ":" + packet.getPort()
                    + " for " + st);
            byte[] answer = ("HTTP/1.1 200 OK\r\n"
                    + "CACHE-CONTROL: max-age=1800\r\n"
                    + "EXT:\r\n"
                    + "LOCATION: http://" + host + ":" + getPort() + "/description.xml\r\n"
                    + "SERVER: Linux UPnP/1.0 StandInTv/1.0\r\n"
                    + "ST: " + type + "\r\n"
                    + "USN: " + uuid + "::" + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            try {
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    // --- HTTP: description and WebSocket upgrade ---

    private void acceptConnections() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
                            line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            String key = headers.get("sec-websocket-key");
            if (parts.length > 1 && "/description.xml".equals(path)) {
                say("description requested");
                respond(out, "200 OK", "text/xml", description());
            } else if (webos && key != null && ("/".equals(path) || inputPaths.contains(path))) {
                StandInServer.webSocketAccept(headers, out);
                if ("/".equals(path)) {
                    ssapSession(in, out);
                } else {
                    inputSession(in, out);
                }
            } else {
                respond(out, "404 Not Found", "text/plain", "not found");
            }
        } catch (Exception e) {
            say("connection ended: " + e);
        }
    }

    private static void respond(OutputStream out, String status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + xml(name) + "</friendlyName>"
                + "<manufacturer>" + xml(manufacturer) + "</manufacturer>"
                + "<modelName>" + xml(model) + "</modelName>"
                + "<modelNumber>" + xml(model) + "</modelNumber>"
                + "<UDN>" + uuid + "</UDN></device></root>\n";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') return line.toString("ISO-8859-1").replace("\r", "");
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    // --- webOS ---

    private void ssapSession(InputStream in, OutputStream out) throws IOException {
        boolean registered = false;
        String registerId = null;
        for (String text = readText(in, out); text != null; text = readText(in, out)) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = message.has("type") ? message.get("type").getAsString() : "";
            String id = message.has("id") ? message.get("id").getAsString() : "";
            JsonObject payload = message.has("payload") ? message.getAsJsonObject("payload")
                    : new JsonObject();
            // Only messages of type "register" and "request" are handled. Any other type, such as
            // "subscribe", which a webOS TV answers with ongoing updates, gets no reply in this
            // stub.
            if ("register".equals(type)) {
                registerId = id;
                String clientKey = payload.has("client-key")
                        ? payload.get("client-key").getAsString() : null;
                if (clientKey != null && clientKeys.contains(clientKey)) {
                    record("register: known client, no pairing");
                    registered = true;
                    sendText(out, answer("registered", id, "client-key", clientKey));
                    continue;
                }
                String kind = payload.has("pairingType") ? payload.get("pairingType").getAsString()
                        : "pin".equalsIgnoreCase(pairing) ? "PIN" : "PROMPT";
                JsonObject response = answer("response", id, "pairingType", kind);
                response.getAsJsonObject("payload").addProperty("returnValue", true);
                sendText(out, response);
                if ("PROMPT".equals(kind)) {
                    record("pairing: prompt on screen, accepted");
                    registered = true;
                    sendText(out, answer("registered", id, "client-key", newClientKey()));
                } else {
                    pin = String.format(Locale.US, "%08d", random.nextInt(100_000_000));
                    record("pairing: PIN on screen " + pin);
                }
            } else if ("request".equals(type)) {
                String uri = message.has("uri") ? message.get("uri").getAsString() : "";
                if ("ssap://pairing/setPin".equals(uri) && registerId != null && pin != null) {
                    String typed = payload.has("pin") ? payload.get("pin").getAsString() : "";
                    if (typed.equals(pin)) {
                        record("pairing: PIN " + typed + " accepted");
                        pin = null;
                        registered = true;
                        sendText(out, answer("response", id, "returnValue", "true"));
                        sendText(out, answer("registered", registerId, "client-key", newClientKey()));
                    } else {
                        record("pairing: wrong PIN " + typed);
                        pin = null;
                        sendText(out, error(id, "401 wrong PIN"));
                        sendText(out, error(registerId, "401 pairing refused"));
                    }
                } else if (!registered) {
                    record("refused (not paired): " + uri);
                    sendText(out, error(id, "401 insufficient permissions (not registered)"));
                } else if ("ssap://com.webos.service.networkinput/getPointerInputSocket".equals(uri)) {
                    String path = "/resources/" + Long.toHexString(random.nextLong())
                            + "/netinput.pointer.sock";
                    inputPaths.add(path);
                    say("pointer input socket " + path);
                    sendText(out, answer("response", id, "socketPath",
                            "ws://" + host + ":" + getPort() + path));
                } else if (COMMANDS.contains(uri)) {
                    record("command " + uri + (payload.size() > 0 ? " " + payload : ""));
                    sendText(out, answer("response", id, "returnValue", "true"));
                } else {
                    record("unknown request " + uri);
                    sendText(out, error(id, "404 no such service or method"));
                }
            }
        }
    }

    private static void sendText(OutputStream out, JsonObject message) throws IOException {
        StandInServer.sendText(out, message.toString());
    }

    private void inputSession(InputStream in, OutputStream out) throws IOException {
        for (String text = readText(in, out); text != null; text = readText(in, out)) {
            String type = null;
            String name = null;
            for (String line : text.split("\n")) {
                if (line.startsWith("type:")) type = line.substring(5);
                if (line.startsWith("name:")) name = line.substring(5);
            }
            // Only button messages are recorded. Move, click and scroll messages on the pointer
            // socket are read and dropped, whereas a webOS TV would move or click its pointer.
            if ("button".equals(type) && name != null) record("key " + name);
        }
    }

    private String newClientKey() {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        clientKeys.add(key);
        return key;
    }

    private static JsonObject answer(String type, String id, String field, String value) {
        JsonObject payload = new JsonObject();
        if ("returnValue".equals(field)) {
            payload.addProperty(field, Boolean.parseBoolean(value));
        } else {
            payload.addProperty(field, value);
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("id", id);
        message.add("payload", payload);
        return message;
    }

    private static JsonObject error(String id, String error) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "error");
        message.addProperty("id", id);
        message.addProperty("error", error);
        return message;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        StandInTv tv = new StandInTv(options.getOrDefault("--manufacturer", "LG Electronics"),
                options.getOrDefault("--model", "webOS TV"),
                options.getOrDefault("--name", "Stand-in TV"),
                options.getOrDefault("--pairing", "prompt"),
                options.getOrDefault("--host", "127.0.0.1"));
        tv.start(Integer.parseInt(options.getOrDefault("--ssdp-port", "1900")),
                Integer.parseInt(options.getOrDefault("--port", "3000")));
        Thread.currentThread().join();
    }
}
