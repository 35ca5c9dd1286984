// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): finds TVs with an
// SSDP search, reads each one's device description (friendly name, manufacturer, model) and
// reports it to the listeners. Written for this project from its callers.
//
// Settings (Java system properties):
//   connectsdk.search       where M-SEARCH goes: "host[:port]" entries, comma separated
//                           (default the SSDP group 239.255.255.250:1900; runs and tests here
//                           set 127.0.0.1 with the stand-in TVs' ports, see standin.tv.StandInTv)
//   connectsdk.search.time  how long one search listens for answers, in ms (default 3000)
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DiscoveryManager {
    public enum PairingLevel {
        OFF, ON
    }

    public static final String SEARCH_SETTING = "connectsdk.search";
    public static final String SEARCH_TIME_SETTING = "connectsdk.search.time";
    static final String WEBOS_TYPE = "urn:lge-com:service:webos-second-screen:1";
    static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private static DiscoveryManager instance;

    private final Context context;
    /** Devices by UUID; a device found again keeps its object (and its connection). */
    private final Map<String, ConnectableDevice> allDevices = new ConcurrentHashMap<>();
    private final Set<String> reported = ConcurrentHashMap.newKeySet();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    /** Search target (ST) to the id of the service that answers for it. */
    private final Map<String, String> deviceTypes = new LinkedHashMap<>();
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS).readTimeout(2, TimeUnit.SECONDS).build();
    private DatagramSocket socket;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager(context.getApplicationContext());
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("DiscoveryManager.init was not called");
        return instance;
    }

    public void registerDefaultDeviceTypes() {
        deviceTypes.put(WEBOS_TYPE, WebOSTVService.ID);
        deviceTypes.put(RENDERER_TYPE, "DLNA");
    }

    /**
     * The level is ignored in this stub, unlike Connect SDK, where turning pairing ON is what
     * enables device features that need pairing.
     */
    public void setPairingLevel(PairingLevel pairingLevel) {
    }

    /**
     * The flag is ignored in this stub: every service found under the same USN UUID is always
     * merged into one device. In Connect SDK, turning integration off lists each service as a
     * device of its own.
     */
    public void setServiceIntegration(boolean serviceIntegration) {
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return new HashMap<>(allDevices);
    }

    /**
     * Sends one M-SEARCH per registered device type to each search address, then reads answers
     * for the search time on its own thread and stops. Each device is reported once per search.
     */
    public synchronized void start() {
        stop();
        reported.clear();
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(200);
        } catch (IOException e) {
            for (DiscoveryManagerListener l : listeners) {
                l.onDiscoveryFailed(this, new ServiceCommandError(0, e.getMessage()));
            }
            return;
        }
        DatagramSocket searchSocket = socket;
        Thread thread = new Thread(() -> search(searchSocket), "ssdp-search");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
    }

    private static List<InetSocketAddress> searchAddresses() {
        List<InetSocketAddress> addresses = new ArrayList<>();
        for (String entry : System.getProperty(SEARCH_SETTING, "239.255.255.250:1900").split(",")) {
            String[] hostPort = entry.trim().split(":");
            if (hostPort[0].isEmpty()) continue;
            int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 1900;
            addresses.add(new InetSocketAddress(hostPort[0], port));
        }
        return addresses;
    }

    private void search(DatagramSocket searchSocket) {
        long searchTime = Long.getLong(SEARCH_TIME_SETTING, 3000);
        try {
            for (InetSocketAddress address : searchAddresses()) {
                for (String type : deviceTypes.keySet()) {
                    byte[] message = ("M-SEARCH * HTTP/1.1\r\n"
                            + "HOST: " + address.getHostString() + ":" + address.getPort() + "\r\n"
                            + "MAN: \"ssdp:discover\"\r\n"
                            + "MX: 2\r\n"
                            + "ST: " + type + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                    searchSocket.send(new DatagramPacket(message, message.length, address));
                }
            }
            // Only this one listening window runs per start(), so nothing is found after it ends
            // until start() is called again. Connect SDK's discovery keeps searching again by
            // itself until stop() is called.
            long end = System.currentTimeMillis() + searchTime;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < end && !searchSocket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    searchSocket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8);
                onSearchAnswer(packet.getAddress().getHostAddress(), text);
            }
        } catch (IOException e) {
            if (!searchSocket.isClosed()) {
                for (DiscoveryManagerListener l : listeners) {
                    l.onDiscoveryFailed(this, new ServiceCommandError(0, e.getMessage()));
                }
            }
        } finally {
            searchSocket.close();
        }
    }

    /** One SSDP answer: its LOCATION holds the device description. */
    private void onSearchAnswer(String ipAddress, String answer) {
        Map<String, String> headers = new HashMap<>();
        String[] lines = answer.split("\r\n");
        if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) return;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.US),
                        line.substring(colon + 1).trim());
            }
        }
        String serviceId = deviceTypes.get(headers.get("ST"));
        String location = headers.get("LOCATION");
        String usn = headers.get("USN");
        if (serviceId == null || location == null || usn == null) return;
        String uuid = usn.split("::")[0];
        ConnectableDevice known = allDevices.get(uuid);
        if (known != null && known.hasService(serviceId) && reported.contains(uuid)) return;

        ServiceDescription description;
        try {
            description = readDescription(ipAddress, uuid, location);
        } catch (Exception e) {
            return;
        }
        ConnectableDevice device = allDevices.computeIfAbsent(uuid,
                key -> new ConnectableDevice(description));
        device.addService(WebOSTVService.ID.equals(serviceId)
                ? new WebOSTVService(description)
                : new DeviceService(serviceId, description));
        // This stub never calls onDeviceRemoved. A device that stops answering stays in allDevices
        // and is never reported as gone, unlike Connect SDK, which drops devices that stop
        // answering.
        boolean added = reported.add(uuid);
        for (DiscoveryManagerListener l : listeners) {
            if (added) {
                l.onDeviceAdded(this, device);
            } else {
                l.onDeviceUpdated(this, device);
            }
        }
    }

    private ServiceDescription readDescription(String ipAddress, String uuid, String location)
            throws Exception {
        Request request = new Request.Builder().url(location).build();
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("description: HTTP " + response.code());
            }
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(response.body().bytes()));
            return new ServiceDescription(ipAddress, text(document, "friendlyName"),
                    text(document, "manufacturer"), text(document, "modelName"),
                    text(document, "modelNumber"), uuid);
        }
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }
}
