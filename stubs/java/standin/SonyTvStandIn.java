// Stand-in for a Sony TV on the local network (a device, not rebuilt): answers the model
// detection probes, the PIN registration on /sony/accessControl (checks the PIN, sets a cookie)
// and IRCC key codes (SOAP) on its HTTP port, printing each IRCC code it receives.
// Settings (system properties): sonytv.host (default 127.0.0.1), sonytv.port (default 8080),
// sonytv.pin (default 0000), sonytv.mode: "android" (JSON API with registration) or "classic"
// (IRCC only, no /sony/ services).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SonyTvStandIn {
    private static final Pattern IRCC_CODE = Pattern.compile("<IRCCCode>([^<]*)</IRCCCode>");

    private final HttpServer server;
    private final String pin;
    private final boolean android;
    private volatile String cookie;
    /** Each IRCC code received, in order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    public SonyTvStandIn(String host, int port, String pin, boolean android) throws IOException {
        this.pin = pin;
        this.android = android;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    public static SonyTvStandIn fromSettings() throws IOException {
        return new SonyTvStandIn(System.getProperty("sonytv.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("sonytv.port", "8080")),
                System.getProperty("sonytv.pin", "0000"),
                !"classic".equals(System.getProperty("sonytv.mode", "android")));
    }

    public SonyTvStandIn start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.equals("/IRCC") && post && !android) {
            ircc(ex, body);
        } else if (android && path.equals("/sony/IRCC") && post) {
            // The Cookie header must equal the stored cookie exactly, so a request carrying any
            // other cookie next to it gets 403; a real Android Sony TV reads the auth cookie out
            // of the header and also accepts a pre-shared key in the X-Auth-PSK header, which this
            // stub ignores.
            String sent = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !cookie.equals(sent)) {
                reply(ex, 403, "");
            } else {
                ircc(ex, body);
            }
        } else if (android && path.equals("/sony/accessControl") && post) {
            register(ex, body);
        } else if (android && path.startsWith("/sony/") && !post) {
            // The JSON-RPC services only take POST.
            reply(ex, 501, "");
        } else {
            reply(ex, 404, "");
        }
    }

    private void register(HttpExchange ex, String body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String given = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            given = decoded.substring(decoded.indexOf(':') + 1);
        }
        if (!body.contains("\"actRegister\"") || !pin.equals(given)) {
            System.out.println("SonyTv: registration refused");
            reply(ex, 401, "{\"error\":[401,\"Unauthorized\"],\"id\":13}");
            return;
        }
        // Only one cookie is held: each successful registration replaces it, so a client
        // registered earlier is refused from then on, unlike a real TV, which keeps several
        // registered devices at once.
        cookie = "auth=" + UUID.randomUUID();
        ex.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/sony/; Max-Age=1209600");
        System.out.println("SonyTv: registered");
        reply(ex, 200, "{\"result\":[],\"id\":13}");
    }

    private void ircc(HttpExchange ex, String body) throws IOException {
        Matcher m = IRCC_CODE.matcher(body);
        if (!m.find()) {
            reply(ex, 500, "");
            return;
        }
        String code = m.group(1).trim();
        System.out.println("SonyTv: IRCC " + code);
        received.add(code);
        reply(ex, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:X_SendIRCCResponse xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"></u:X_SendIRCCResponse>"
                + "</s:Body></s:Envelope>");
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SonyTvStandIn tv = fromSettings().start();
        System.out.println("SonyTv: " + (tv.android ? "android" : "classic") + " model on port " + tv.port());
    }
}
