/*
 * Sends key presses to a remote device over a mutually authenticated TLS socket. connect() builds
 * the TLS context from the key alias, opens the socket, keeps its output stream, sends a HOME
 * press and reports the result to the listener. send() writes a named-channel packet and then two
 * 20-byte key packets on that shared stream; a failure there starts connect() again.
 */
package app.remote4;

import android.content.Context;

import remote.packet.KeyManagerSource;

import com.veltavo.atv.remote.KeyCode;
import com.veltavo.atv.remote.PressType;
import com.veltavo.atv.remote.RemoteChannel;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class SecureRemoteClient implements RemoteChannel {
    Context context;
    private final RemoteChannel.Listener listener;
    private String keyAlias;
    /**
     * Null until connect() succeeds; send() relies on it being set.
     */
    OutputStream outputStream;
    private final String host;
    private final int port;

    public SecureRemoteClient(Context context, String host, int port, RemoteChannel.Listener listener, String keyAlias) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        this.context=context;
        this.keyAlias=keyAlias;

    }
    @Override
    public void send(KeyCode keyCode, PressType pressType) {
        try {
            byte[] init=  buildPacket("androidTvRemote");

            // The init packet goes before every key pair, not only once per connection.
            outputStream.write(init);

            // Key template: the key code goes big-endian into the last two bytes, e.g. 0x0104
            // gives packet[18]=1 and packet[19]=4.
            byte[] packet = new byte[] { 1,  2,  0,  16,  0,  0, 0,  0,  0,  0,  0,  0, 0,  0,  0,  0, 0,  0,  0,  0};
            int keycode=keyCode.getCode();
            packet[18]= (byte) (keycode >> 8);
            packet[19]= (byte) keycode;
            outputStream.write(packet);
            // The same array is written a second time with bytes 11 and 15 set to 1, so each call
            // sends two key packets.
            packet[11]= (byte) 1;
            packet[15]= (byte) 1;
            outputStream.write(packet);

        } catch (Exception e) {
            // Any write failure, including a null stream before the first connect, triggers a
            // reconnect instead of reporting an error.
            connect();
        }
    }
    public byte[] buildPacket(String content) {

        // Fixed header followed by the length-prefixed content
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int channel=1;
        stream.write(channel);
        stream.write(0);
        stream.write(0);
        // Only the low 8 bits are written; for "androidTvRemote" (15 chars) this is 32, the count
        // of bytes after the first four in the 36-byte packet.
        stream.write(content.length()+17);
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(1);
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(1);
        stream.write(1<<5);
        stream.write(3);
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(0);

        stream.write(content.length());

        char[] charArray = content.toCharArray();
        for (char c : charArray) {
            // Each char is cut to its low byte.
            stream.write(c);
        }
        return stream.toByteArray();

    }
    @Override
    public void connect() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerSource keys = new KeyManagerSource(context, keyAlias);
            sslContext.init(
                    keys.getKeyManagers(),
                    keys.getTrustManagers(),
                    new SecureRandom());


            SSLSocket socket = (SSLSocket)sslContext.getSocketFactory().createSocket(host, port);

            socket.setNeedClientAuth(true);
            socket.setUseClientMode(true);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            socket.startHandshake();

            outputStream = socket.getOutputStream();
            // On success a HOME press goes out before the listener hears of the connection.
            if (socket.isConnected()) {
                send(KeyCode.KEYCODE_HOME,PressType.SHORT);
             listener.onConnected();
            }
            else{
                listener.onFailure();
            }

        }catch (SSLException e) {
            listener.onFailure();

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }


}
