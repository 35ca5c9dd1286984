/*
 * Opens a mutually authenticated TLS connection to a remote host, then runs a short exchange in
 * which a reader thread puts incoming messages on a queue and connect() waits on that queue before
 * each write. send() writes key commands to the stream that connect() set up, and any failed write
 * starts a fresh connect(). The caller learns the outcome only through the listener.
 */
package app.remote;

import android.content.Context;

import remote.packet.KeyManagerSource;

import com.veltavo.atv.remote.ConnectionCallback;
import com.veltavo.atv.remote.KeyCode;
import com.veltavo.atv.remote.MessageBuilder;
import com.veltavo.atv.remote.MessageReader;
import com.veltavo.atv.remote.PressType;
import com.veltavo.atv.remote.RemoteChannel;
import com.veltavo.atv.remote.Remotemessage$RemoteMessage;

import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class RemoteConnection implements RemoteChannel {

    /**
     * Filled by the MessageReader started in connect(); takeResponse() removes one message per
     * call.
     */
    private final BlockingQueue messageQueue = new LinkedBlockingQueue();
    private final String host;
    private final int port;
    private final RemoteChannel.Listener listener;
    Context context;
    private String keyAlias;
    /**
     * Static, so each new instance replaces the builder that all instances use.
     */
    private static MessageBuilder messageBuilder;
    /**
     * Null until connect() gets past the handshake; a send() before then throws, and the catch
     * turns that into a connect() call.
     */
    OutputStream output;



    public RemoteConnection(Context context, String host, int port, RemoteChannel.Listener listener, String keyAlias) {
        messageBuilder = new MessageBuilder();
        this.host = host;
        this.port = port;
        this.listener = listener;
        this.context = context;
        this.keyAlias = keyAlias;
    }

    @Override
    public void send(KeyCode command, PressType pressType) {
        try {
            output.write(messageBuilder.buildCommandMessage(command, pressType));
        } catch (Exception e) {
            connect();
        }
    }

    /**
     * Blocks the calling thread until a message arrives.
     */
    Remotemessage$RemoteMessage takeResponse() throws InterruptedException {
        return (Remotemessage$RemoteMessage) messageQueue.take();
    }

    @Override
    public void connect() {
        SSLSocket socket;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerSource keys = new KeyManagerSource(context, keyAlias);
            // Key and trust managers come from one source built from the context and alias, so the
            // client presents its own certificate as well as checking the server's.
            sslContext.init(keys.getKeyManagers(), keys.getTrustManagers(), new SecureRandom());
            socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
            socket.setNeedClientAuth(true);
            socket.setUseClientMode(true);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            // A failed handshake throws before any stream is taken or reader started.
            socket.startHandshake();
            output = socket.getOutputStream();
            // Started before the first takeResponse() call, because that call waits on messages
            // that only this reader puts on the queue.
            new MessageReader(socket.getInputStream(), output, messageQueue, new ConnectionCallback() {

            @Override
            public void onConnected() {
                    listener.onConnected();
            }

            @Override
            public void onError(String msg) {
                    listener.onFailure();
                }
            }).start();

            // Each message is sent only after the reader has queued the server's reply.
            takeResponse();

            byte[] parsedSettings = messageBuilder.buildSettingsMessage(622, "Model name", "Vendor name", 1, "1");

            output.write(parsedSettings);

            takeResponse();
            byte[] shutdownMessage = messageBuilder.buildShutdownMessage(622);
            // connect() returns after this write without waiting for another reply.
            output.write(shutdownMessage);

        } catch (SSLException e) {
            listener.onFailure();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }
}
