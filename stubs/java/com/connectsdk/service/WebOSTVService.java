// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): talks to an LG
// webOS TV over its WebSocket API (JSON messages with ssap:// addresses). Connecting registers
// this app; a TV that does not know its client key asks for pairing, either by a prompt on the
// TV (FIRST_SCREEN) or by a PIN shown on the TV and sent back with sendPairingKey (PIN_CODE).
// Remote keys go through the TV's pointer input socket, the other commands as requests.
// Written for this project from its callers.
//
// Setting (Java system property): connectsdk.webos.port, the TV's WebSocket port (default 3000).
package com.connectsdk.service;

import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebOSTVService extends DeviceService
        implements KeyControl, PowerControl, TVControl, VolumeControl, MediaControl {
    public static final String ID = "webOS TV";
    public static final String PORT_SETTING = "connectsdk.webos.port";
    private static final String REGISTER_ID = "register_0";
    private static final String[] PERMISSIONS = {
            "CONTROL_AUDIO", "CONTROL_POWER", "CONTROL_INPUT_TV", "CONTROL_MOUSE_AND_KEYBOARD",
            "CONTROL_INPUT_MEDIA_PLAYBACK", "READ_INPUT_DEVICE_LIST"
    };

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
    private final Map<String, ResponseListener<Object>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private WebSocket socket;
    private WebSocket inputSocket;
    /**
     * The key is kept only in this object, so a new WebOSTVService for the same TV must pair
     * again. Connect SDK keeps the client key in the service's config, which its device store can
     * save between runs.
     */
    private String clientKey;

    public WebOSTVService(ServiceDescription serviceDescription) {
        super(ID, serviceDescription);
    }

    @Override
    public synchronized void connect() {
        if (socket != null) return;
        String url = "ws://" + getServiceDescription().getIpAddress() + ":"
                + Integer.getInteger(PORT_SETTING, 3000) + "/";
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new MainListener());
    }

    @Override
    public synchronized void disconnect() {
        connected = false;
        if (inputSocket != null) inputSocket.close(1000, null);
        if (socket != null) socket.close(1000, null);
        inputSocket = null;
        socket = null;
    }

    @Override
    public void sendPairingKey(String pairingKey) {
        JsonObject payload = new JsonObject();
        payload.addProperty("pin", pairingKey);
        request("ssap://pairing/setPin", payload, null);
    }

    private void register(WebSocket webSocket) {
        JsonObject manifest = new JsonObject();
        manifest.addProperty("appId", "com.connectsdk.remote");
        JsonArray permissions = new JsonArray();
        for (String permission : PERMISSIONS) permissions.add(permission);
        manifest.add("permissions", permissions);
        JsonObject payload = new JsonObject();
        payload.add("manifest", manifest);
        if (clientKey != null) payload.addProperty("client-key", clientKey);
        if (pairingType == PairingType.FIRST_SCREEN) payload.addProperty("pairingType", "PROMPT");
        if (pairingType == PairingType.PIN_CODE) payload.addProperty("pairingType", "PIN");
        if (pairingType == PairingType.MIXED) payload.addProperty("pairingType", "COMBINED");
        JsonObject message = new JsonObject();
        message.addProperty("type", "register");
        message.addProperty("id", REGISTER_ID);
        message.add("payload", payload);
        webSocket.send(message.toString());
    }

    private void request(String uri, JsonObject payload, ResponseListener<Object> listener) {
        WebSocket webSocket = socket;
        if (webSocket == null) {
            if (listener != null) listener.onError(new ServiceCommandError(0, "not connected"));
            return;
        }
        String id = "req_" + nextId.getAndIncrement();
        JsonObject message = new JsonObject();
        message.addProperty("type", "request");
        message.addProperty("id", id);
        message.addProperty("uri", uri);
        if (payload != null) message.add("payload", payload);
        if (listener != null) pending.put(id, listener);
        webSocket.send(message.toString());
    }

    /** A remote key, through the pointer input socket. */
    private void button(String name, ResponseListener<Object> listener) {
        WebSocket webSocket = inputSocket;
        if (webSocket != null && webSocket.send("type:button\nname:" + name + "\n\n")) {
            if (listener != null) listener.onSuccess(null);
        } else if (listener != null) {
            listener.onError(new ServiceCommandError(0, "no input socket"));
        }
    }

    private void onMessage(String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String type = message.has("type") ? message.get("type").getAsString() : "";
        String id = message.has("id") ? message.get("id").getAsString() : "";
        JsonObject payload = message.has("payload") && message.get("payload").isJsonObject()
                ? message.getAsJsonObject("payload") : new JsonObject();
        if (REGISTER_ID.equals(id)) {
            onRegisterAnswer(type, payload, message);
            return;
        }
        ResponseListener<Object> listener = pending.remove(id);
        if ("pointer".equals(id) && payload.has("socketPath")) {
            openInputSocket(payload.get("socketPath").getAsString());
        } else if (listener != null && "error".equals(type)) {
            listener.onError(new ServiceCommandError(0, String.valueOf(message.get("error"))));
        } else if (listener != null) {
            listener.onSuccess(payload);
        }
    }

    private void onRegisterAnswer(String type, JsonObject payload, JsonObject message) {
        DeviceServiceListener l = listener;
        if ("registered".equals(type)) {
            if (payload.has("client-key")) clientKey = payload.get("client-key").getAsString();
            JsonObject pointer = new JsonObject();
            pointer.addProperty("type", "request");
            pointer.addProperty("id", "pointer");
            pointer.addProperty("uri", "ssap://com.webos.service.networkinput/getPointerInputSocket");
            socket.send(pointer.toString());
        } else if ("response".equals(type) && payload.has("pairingType") && l != null) {
            String kind = payload.get("pairingType").getAsString();
            l.onPairingRequired(this, "PIN".equals(kind) ? PairingType.PIN_CODE
                    : "COMBINED".equals(kind) ? PairingType.MIXED : PairingType.FIRST_SCREEN);
        } else if ("error".equals(type) && l != null) {
            String error = message.has("error") ? message.get("error").getAsString() : "refused";
            disconnect();
            l.onConnectionFailure(this, new ServiceCommandError(0, error));
        }
    }

    private synchronized void openInputSocket(String path) {
        if (socket == null) return;
        inputSocket = client.newWebSocket(new Request.Builder().url(path).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        connected = true;
                        if (listener != null) listener.onConnectionSuccess(WebOSTVService.this);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        onLost(webSocket, t);
                    }
                });
    }

    /** A socket closed by the TV or the network: connected means it was ready before. */
    private void onLost(WebSocket webSocket, Throwable t) {
        boolean wasConnected;
        synchronized (this) {
            if (webSocket != socket && webSocket != inputSocket) return;
            wasConnected = connected;
            disconnect();
        }
        DeviceServiceListener l = listener;
        if (l == null) return;
        ServiceCommandError error = new ServiceCommandError(0,
                t == null ? "closed" : String.valueOf(t.getMessage()));
        if (wasConnected) {
            l.onDisconnect(this, error);
        } else {
            l.onConnectionFailure(this, error);
        }
    }

    private class MainListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            register(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            WebOSTVService.this.onMessage(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onLost(webSocket, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onLost(webSocket, t);
        }
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        button("UP", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        button("DOWN", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        button("LEFT", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        button("RIGHT", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        button("BACK", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        button("HOME", listener);
    }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener) {
        button(keyCode == KeyCode.ENTER ? "ENTER" : keyCode.name().substring(4), listener);
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        request("ssap://system/turnOff", null, listener);
    }

    @Override
    public void channelUp(ResponseListener<Object> listener) {
        request("ssap://tv/channelUp", null, listener);
    }

    @Override
    public void channelDown(ResponseListener<Object> listener) {
        request("ssap://tv/channelDown", null, listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        request("ssap://audio/volumeUp", null, listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        request("ssap://audio/volumeDown", null, listener);
    }

    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) {
        JsonObject payload = new JsonObject();
        payload.addProperty("mute", isMute);
        request("ssap://audio/setMute", payload, listener);
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        request("ssap://media.controls/play", null, listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        request("ssap://media.controls/stop", null, listener);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        request("ssap://media.controls/rewind", null, listener);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        request("ssap://media.controls/fastForward", null, listener);
    }
}
