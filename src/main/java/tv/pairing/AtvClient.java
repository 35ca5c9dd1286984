/*
 * Pairs with and controls an Android TV over TLS. pair first probes the pairing port with a JSON
 * handshake to choose between the JSON (v1) and protobuf (v2) clients. If a keystore file for that
 * host already exists, it connects the remote channel right away; otherwise it runs pairing first
 * and connects when pairing reports success. A failure in either stage deletes the keystore file,
 * so the next pair call pairs again. submitPairingCode, sendKeyEvent and close act on the clients
 * that pair creates, so they must be called after it.
 */
package tv.pairing;

import android.content.Context;

import app.remote.RemoteConnection;
import app.remote4.SecureRemoteClient;

import com.veltavo.atv.pairing.PairingException;
import com.veltavo.atv.remote.KeyCode;
import com.veltavo.atv.remote.PressType;
import com.veltavo.atv.remote.RemoteChannel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import jsonpairing.JsonMessageReader;
import jsonpairing.JsonPairingClient;
import pairing.PairingCallback;
import pairing.PairingClient;
import remote.packet.KeyManagerSource;
import remote.packet.TrustAllManager;

/**
 * Android TV client
 */
public class AtvClient {

    /**
     * Both fields are set by pair according to the detected protocol version and stay null until
     * then.
     */
    private PairingClient pairing;
    private RemoteChannel remote;

    /*
     * Keystore file name built from the first 8 hex characters of the host's MD5 hash
     */
    private String keystoreFileName(String ip){

        // MD5 of the address bytes, hex-encoded and cut to eight characters, e.g. a digest
        // starting 3f a0 1b 7c gives "atvremote_3fa01b7c.keystore".
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(ip.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            String hash = sb.toString().substring(0, 8); // Get the first 8 characters
            return "atvremote_" + hash + ".keystore";
        }catch (NoSuchAlgorithmException ne){
            // Fallback name replaces each dot in the address with an underscore.
            return "atvremote_" + ip.replace(".", "_") + ".keystore";
        }

    }

    /**
     * close the ATV client
     */
    public void close() {
        try {
            // Only the pairing client is closed; any exception, including one from calling this
            // before pair, is printed and not rethrown.
            pairing.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pair Android TV with a given ip adress
     *
     * @param context  : android Context
     * @param ip       : Android TV ip address
     * @param listener : listener notified of pairing and connection events
     */
    public void pair(Context context, String ip, AtvListener listener) throws PairingException, IOException, InterruptedException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Remote control traffic uses 6466 and pairing uses 6467; the version probe also goes to
        // the pairing port.
        int port = 6466;
        int portPair = 6467;

        String keystoreFileName = keystoreFileName(ip);

        // remote client
        RemoteChannel.Listener remoteListener = new RemoteChannel.Listener() {
            @Override
            public void onFailure() {
                System.out.println("---------- delete du fichier n 1");
                // Deleting the keystore forces a fresh pairing next time, because pair decides by
                // whether this file exists.
                new File(context.getFilesDir(), keystoreFileName).delete();
                listener.onPairingFailed();
            }

            @Override
            public void onConnected() {
                listener.onConnected();
            }
        };

        System.out.println("------- create new mpairing seession");
        // detect version of ATV protocol

        boolean v1 = checkProtocolVersion(context, ip, portPair);

        // A reply reporting protocol version 1 selects the JSON clients; any other outcome,
        // including no reply, selects the protobuf ones.
        if (v1){
            remote = new SecureRemoteClient(context, ip, port, remoteListener, keystoreFileName);
            pairing = new JsonPairingClient(keystoreFileName);
        }else{
            remote = new RemoteConnection(context, ip, port, remoteListener, keystoreFileName);
            pairing = new com.veltavo.atv.pairing.v2.ProtobufPairingClient(keystoreFileName);
        }

        // pairing client
        if (new File(context.getFilesDir(), keystoreFileName).exists()) {
            System.out.println("---------- fichier present ");
            remote.connect();
        } else {
            System.out.println("---------- fichier non present ");
            pairing.startPairing(context, ip, portPair, new PairingCallback() {
                @Override
                public void onPairingReset() {
                    listener.onPairingReset();
                }

                @Override
                public void onPaired() {
                    // Connection waits for onPaired and then follows the same path as the
                    // existing-keystore branch.
                    remote.connect();
                }

                @Override
                public void onError(String error) {
                    System.out.println("---------- delete du fichier n 2");
                    new File(context.getFilesDir(), keystoreFileName).delete();
                    listener.onPairingFailed();
                }
            });
        }
    }

    /**
     * Returns true only when the TV answers the probe with protocol_version 1 within 500
     * milliseconds; any exception, timeout, malformed reply or other version gives false.
     */
    public boolean checkProtocolVersion(Context context, String ip, int port){

        final int JSON_PROTOCOL_VERSION = 1;
        final String QUALITY_MESSAGE = "{\"protocol_version\": 1, \"payload\": {\"service_name\": \"androidtvremote\", \"client_name\": \"androidTvRemote\"}, \"type\": 10, \"status\": 200}";

        try {

            // Create a LinkedBlockingDeque to store the messages
            BlockingQueue<byte[]> messageBlockingQueue = new LinkedBlockingDeque<>();

            // Create a KeyManagerSource object
            KeyManagerSource keyManagerSource = new KeyManagerSource(context, "version");

            // Create an SSLContext and initialize it with the key manager and trust-all manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The probe uses its own "version" keystore, created on first use and separate from
            // the per-host pairing keystore.
            if (!keyManagerSource.hasKeyStore()) {
                keyManagerSource.createKeyStore();
            }
            sslContext.init(keyManagerSource.getKeyManagers(), new TrustManager[]{new TrustAllManager()}, new SecureRandom());

            // Create an SSLSocket and connect to the TV server
            final SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(ip, port);

            // Create a thread to listen for incoming messages
            new JsonMessageReader(socket.getInputStream(), messageBlockingQueue).start();

            // Write the quality message to the socket
            final OutputStream outputStream = socket.getOutputStream();
            // Frames the message with a four-byte big-endian length prefix, e.g. a 120-byte
            // payload is preceded by 00 00 00 78.
            byte[] payloadSize = ByteBuffer.allocate(4).putInt(QUALITY_MESSAGE.getBytes().length).array();
            outputStream.write(payloadSize);
            outputStream.write(QUALITY_MESSAGE.getBytes());

            // Wait for a message to be received
            byte[] payloadBytes = messageBlockingQueue.poll(500, TimeUnit.MILLISECONDS);
            String receivedMessage = new String(payloadBytes, StandardCharsets.UTF_8);

            // Check the protocol version reported in the reply
            try {
                JsonObject messageJson = JsonParser.parseString(receivedMessage).getAsJsonObject();
                // A missing protocol_version field throws here as well, and the outer catch
                // handles it.
                if (messageJson.get("protocol_version").getAsInt() == JSON_PROTOCOL_VERSION) {
                    socket.close();
                    return true;
                }
            } catch (JsonParseException | IllegalStateException e) {
                socket.close();
                System.out.println("WaitForMessage exception: " + e.getMessage());
            }

        }
        catch (Exception e) {}
        return false;
    }

    /**
     * used to send Key event on connected ATV
     */
    public void sendKeyEvent(KeyCode key, PressType directionCode) {
        try {
            // Exceptions, including a null remote before pair has run, are dropped without notice.
            remote.send(key, directionCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Submits a pairing code; the pairing session is closed if that fails
     */
    public void submitPairingCode(String code) {

        try {
            // A NullPointerException, such as when pair has not run, is only printed; any other
            // failure closes the pairing session.
            pairing.submitCode(code);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            pairing.close();
        }
    }
}
