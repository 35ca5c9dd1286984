/*
 * Drives a device over a WebSocket session on port 8060 that must authenticate before keys are
 * accepted. The constructor opens the socket. The listener saves the socket when it opens, answers
 * the server's authenticate challenge with a SHA-1 digest of the challenge plus appId, and marks
 * the session authenticated on a 200 reply. Navigation and playback keys are sent as key-press
 * messages only after that; the other keys are handed to RemoteControl.Defaults.
 */
package app.remote2;

import android.util.Log;

import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.device2.RemoteControl;

public final class RokuEcpRemote implements RemoteControl {
    /**
     * Assigned in onOpen, which OkHttp calls before any onMessage, so the auth reply sent from
     * onMessage has a socket to use.
     */
    private WebSocket socket;
    private final String ip;
    /**
     * Set only by the listener on a successful authenticate reply and never cleared; until then
     * sendKeyPress drops every key.
     */
    private boolean authenticated;
    // Key appended to the server challenge before hashing
    private final String appId;
    private void connect() {
        // A read timeout of zero disables the read timeout, so the client does not close an idle
        // session while it waits for server messages.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, java.util.concurrent.TimeUnit.MILLISECONDS).build();

        Request request = new Request.Builder()
                .url("ws://" + ip + ":8060/ecp-session")
                .addHeader("Sec-WebSocket-Protocol", "ecp-2")
                .addHeader("Sec-WebSocket-Origin", "Android")
                .build();

        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e("Roku", "WebSocket error: " + t.getMessage());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.d("Roku", "Received: " + text);
                // Matching is a case-sensitive substring search on the raw JSON text, so extra
                // spaces around a colon in the server's message would stop it matching.
                if (StringsKt.contains(text, "\"notify\":\"authenticate\"", false)) {
                    // Captures the shortest text between "param-challenge":" and the next quote;
                    // for example, ..."param-challenge":"abc123"... gives group 1 as "abc123",
                    // while group 0 is the whole match.
                    MatchResult matchResult = new Regex("\\\"param-challenge\\\":\\\"(.*?)\\\"").find(text, 0);
                    String challenge;
                    if (matchResult != null) {
                        List groups = matchResult.getGroupValues();
                        if (groups != null) {
                            challenge = (String) groups.get(1);
                        } else {
                            challenge = null;
                        }
                    } else {
                        challenge = null;
                    }
                    // If no challenge is found, the message is ignored and the session stays
                    // unauthenticated.
                    if (challenge != null) {
                        try {
                            sendAuthResponse(challenge);
                        } catch (NoSuchAlgorithmException e) {
                            // SHA-1 is an algorithm every Java platform must provide, so this path
                            // is not expected to run; rethrowing it unchecked lets the listener
                            // method keep its signature.
                            throw new IllegalStateException(e);
                        }
                    }
                } else if (StringsKt.contains(text, "\"response\":\"authenticate\"", false) && StringsKt.contains(text, "\"status\":\"200\"", false)) {
                    // Both markers must appear in the same message; any other message is only
                    // logged.
                    authenticated = true;
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d("Roku", "WebSocket connected");
                socket = webSocket;
            }
        });
    }
    private void sendAuthResponse(String challenge) throws NoSuchAlgorithmException {
        // The reply is the Base64 of the SHA-1 digest of the UTF-8 bytes of challenge plus appId;
        // the 20 digest bytes always encode to a 28-character string.
        String concat = challenge + appId;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

        Charset charset = Charsets.UTF_8;

        byte[] digest = sha1.digest(concat.getBytes(charset));

        String paramResponse = Base64.getEncoder().encodeToString(digest);

        // trimIndent strips the common indentation and the blank first and last lines, which
        // leaves a multi-line JSON object with request-id "1".
        String response = StringsKt.trimIndent("\n            {\n              \"request\": \"authenticate\",\n              \"request-id\": \"1\",\n              \"param-response\": \"" + paramResponse + "\"\n            }\n        ");

        socket.send(response);
    }
    private void sendKeyPress(String key) {
        if (!authenticated) {
            return;
        }
        // Example: left() sends a key-press request with request-id "2" and param-key "Left";
        // every key press reuses that id.
        String message = StringsKt.trimIndent("\n            {\n              \"request\": \"key-press\",\n              \"request-id\": \"2\",\n              \"param-key\": \"" + key + "\"\n            }\n        ");
        socket.send(message);
    }

    @Override
    public void digit6() {
        // Keys with no key-press name in this class delegate to RemoteControl.Defaults and pass
        // this instance.
        RemoteControl.Defaults.digit6(this);
    }

    @Override
    public void channelUp() {
        RemoteControl.Defaults.channelUp(this);
    }

    @Override
    public void ok() {
        sendKeyPress("Select");
    }

    @Override
    public void digit5() {
        RemoteControl.Defaults.digit5(this);
    }

    @Override
    public void source() {
        RemoteControl.Defaults.source(this);
    }

    @Override
    public void power() {
        RemoteControl.Defaults.power(this);
    }

    @Override
    public void right() {
        sendKeyPress("Right");
    }

    @Override
    public void digit3() {
        RemoteControl.Defaults.digit3(this);
    }

    @Override
    public void digit4() {
        RemoteControl.Defaults.digit4(this);
    }

    @Override
    public void left() {
        sendKeyPress("Left");
    }

    @Override
    public void yellow() {
        RemoteControl.Defaults.yellow(this);
    }

    @Override
    public void digit2() {
        RemoteControl.Defaults.digit2(this);
    }

    @Override
    public void menu() {
        RemoteControl.Defaults.menu(this);
    }

    @Override
    public void green() {
        RemoteControl.Defaults.green(this);
    }

    @Override
    public void pause() {
        RemoteControl.Defaults.pause(this);
    }

    @Override
    public void volumeDown() {
        RemoteControl.Defaults.volumeDown(this);
    }

    @Override
    public void playPause() {
        sendKeyPress("Play");
    }

    @Override
    public void digit1() {
        RemoteControl.Defaults.digit1(this);
    }

    @Override
    public void red() {
        RemoteControl.Defaults.red(this);
    }

    @Override
    public void channelDown() {
        RemoteControl.Defaults.channelDown(this);
    }

    @Override
    public void digit0() {
        RemoteControl.Defaults.digit0(this);
    }

    @Override
    public void rewind() {
        sendKeyPress("Rev");
    }

    @Override
    public void home() {
        sendKeyPress("Home");
    }

    public RokuEcpRemote(String ip) {
        // The fields are set before connect() because the URL and the auth reply read them, and a
        // challenge may arrive as soon as the socket opens.
        this.ip = ip;
        this.appId = "ECP_AUTH_KEY_PLACEHOLDER";
        connect();
    }

    @Override
    public void digit7() {
        RemoteControl.Defaults.digit7(this);
    }

    @Override
    public void back() {
        sendKeyPress("Back");
    }

    @Override
    public void digit8() {
        RemoteControl.Defaults.digit8(this);
    }

    @Override
    public void fastForward() {
        sendKeyPress("Fwd");
    }

    @Override
    public void up() {
        // Navigation keys go through sendKeyPress, so they are dropped without notice until
        // authentication succeeds.
        sendKeyPress("Up");
    }

    @Override
    public void mute() {
        RemoteControl.Defaults.mute(this);
    }

    @Override
    public void digit9() {
        RemoteControl.Defaults.digit9(this);
    }

    @Override
    public void down() {
        sendKeyPress("Down");
    }

    @Override
    public void blue() {
        RemoteControl.Defaults.blue(this);
    }

    @Override
    public void volumeUp() {
        RemoteControl.Defaults.volumeUp(this);
    }
}
