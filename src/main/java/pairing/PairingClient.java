package pairing;

import android.content.Context;

import com.veltavo.atv.pairing.PairingException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import remote.packet.KeyManagerSource;
import remote.packet.TrustAllManager;

/**
 * Pairs the client certificate with an Android TV: request, options and configuration, after which
 * the TV shows a code; the code typed by the user makes the secret that ends the pairing. The two
 * protocol versions differ only in how each message is written and read.
 */
public abstract class PairingClient {

    protected static final int REQUEST = 10;
    protected static final int REQUEST_ACK = 11;
    protected static final int OPTION = 20;
    protected static final int CONFIGURATION = 30;
    protected static final int CONFIGURATION_ACK = 31;
    protected static final int SECRET = 40;
    protected static final int SECRET_ACK = 41;

    protected final String keystoreFileName;
    protected final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private SSLSocket socket;
    private OutputStream output;
    private PairingCallback callback;
    private KeyManagerSource keyManagerSource;
    /** The key store made for this pairing: dropped on close unless the pairing ended paired. */
    private File keyStore;

    protected PairingClient(String keystoreFileName) {
        this.keystoreFileName = keystoreFileName;
    }

    /** The number of hex digits of the code the TV shows. */
    protected abstract int codeLength();

    /** Starts the thread that queues each message the TV sends. */
    protected abstract void startReader(InputStream input);

    /** The framed message of the given type; the secret is set only for SECRET. */
    protected abstract byte[] message(int type, byte[] secret);

    /** The type of a message read from the TV; throws when the TV answered with an error. */
    protected abstract int replyType(byte[] payload) throws PairingException;

    public void startPairing(Context context, String host, int port, PairingCallback callback) {
        this.callback = callback;
        try {
            keyManagerSource = new KeyManagerSource(context, keystoreFileName);
            if (!keyManagerSource.hasKeyStore()) {
                keyManagerSource.createKeyStore();
                keyStore = new File(context.getFilesDir(), keystoreFileName);
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerSource.getKeyManagers(), new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
            socket.startHandshake();
            output = socket.getOutputStream();
            startReader(socket.getInputStream());
            exchange(REQUEST, null, REQUEST_ACK);
            exchange(OPTION, null, OPTION);
            exchange(CONFIGURATION, null, CONFIGURATION_ACK);
            callback.onPairingReset();
        } catch (Exception e) {
            close();
            callback.onError("Pairing failed: " + e.getMessage());
        }
    }

    public void submitCode(String code) throws PairingException {
        if (output == null) {
            throw new PairingException("Pairing is not started");
        }
        try {
            exchange(SECRET, secret(code), SECRET_ACK);
            keyManagerSource.trustTv(socket.getSession().getPeerCertificates()[0]);
        } catch (Exception e) {
            close();
            callback.onError("Pairing failed: " + e.getMessage());
            return;
        }
        keyStore = null;
        close();
        callback.onPaired();
    }

    public void close() {
        if (keyStore != null) keyStore.delete();
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
    }

    private void exchange(int type, byte[] secret, int expected) throws Exception {
        output.write(message(type, secret));
        output.flush();
        byte[] reply = queue.poll(10, TimeUnit.SECONDS);
        if (reply == null) {
            throw new PairingException("No answer from the TV to message " + type);
        }
        int replyType = replyType(reply);
        if (replyType != expected) {
            throw new PairingException("Unexpected answer " + replyType + " to message " + type);
        }
    }

    /**
     * SHA-256 over the client's and the TV's RSA moduli and exponents, then the code after its
     * first two digits (which are the hash's first byte, as the TV computes it).
     */
    private byte[] secret(String code) throws Exception {
        if (code == null || code.length() != codeLength()) {
            throw new PairingException("The code must have " + codeLength() + " digits");
        }
        Certificate[] local = socket.getSession().getLocalCertificates();
        Certificate[] peer = socket.getSession().getPeerCertificates();
        RSAPublicKey client = (RSAPublicKey) local[0].getPublicKey();
        RSAPublicKey server = (RSAPublicKey) peer[0].getPublicKey();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(unsigned(client.getModulus()));
        digest.update(unsigned(client.getPublicExponent()));
        digest.update(unsigned(server.getModulus()));
        digest.update(unsigned(server.getPublicExponent()));
        digest.update(new BigInteger("01" + code.substring(2), 16).toByteArray(), 1, (codeLength() - 2) / 2);
        byte[] hash = digest.digest();
        if ((hash[0] & 0xff) != Integer.parseInt(code.substring(0, 2), 16)) {
            throw new PairingException("The code does not match the TV");
        }
        return hash;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }
}
