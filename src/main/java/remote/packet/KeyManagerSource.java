/*
 * Keeps the remote's RSA key with its self-signed certificate, and later the TV certificate
 * accepted at pairing, in one PKCS12 file in the app's files directory, guarded by the password
 * from RemoteSettings. createKeyStore writes the file first; trustTv then rewrites it with the TV
 * entry added. getKeyManagers, trustTv and getTrustManagers each load the file afresh, so the file
 * is the only state they share.
 */
package remote.packet;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import tv.pairing.RemoteSettings;

/**
 * The client certificate of the Android TV remote, kept in a keystore file in the app's files.
 * The TV knows the client by this certificate once paired, and the client knows the TV by the
 * certificate that the pairing code vouched for, kept in the same file.
 */
public class KeyManagerSource {

    /**
     * Alias of the private key entry that the key managers offer as the client identity.
     */
    private static final String ALIAS = "atvremote";
    private static final String TV_ALIAS = "tv";
    private final File file;

    public KeyManagerSource(Context context, String keystoreFileName) {
        this.file = new File(context.getFilesDir(), keystoreFileName);
    }

    public boolean hasKeyStore() {
        // Checks only that the file exists, not that it opens with the current password.
        return file.exists();
    }

    /**
     * Makes a new RSA key pair with a self-signed certificate and stores both in the keystore file.
     */
    public void createKeyStore() throws GeneralSecurityException {
        char[] password = RemoteSettings.getInstance().getKeyStorePassword();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=" + RemoteSettings.getInstance().getClientName());
            long now = System.currentTimeMillis();
            // The serial is the creation time in milliseconds. Validity starts one day (86400000
            // ms) back, so a peer whose clock runs behind still accepts it, and ends ten 365-day
            // years ahead. Issuer and subject are the same name, which makes it self-signed.
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                    new Date(now - 86400000L), new Date(now + 10L * 365 * 86400000L), name, keyPair.getPublic());
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // A null stream gives an empty store to fill.
            keyStore.load(null, password);
            keyStore.setKeyEntry(ALIAS, keyPair.getPrivate(), password, new Certificate[]{certificate});
            // Replaces any existing file, along with any TV certificate kept in it.
            try (OutputStream out = new FileOutputStream(file)) {
                keyStore.store(out, password);
            }
        } catch (GeneralSecurityException e) {
            // Rethrown unchanged so that only other failures get wrapped.
            throw e;
        } catch (Exception e) {
            throw new GeneralSecurityException("Cannot create the keystore: " + e.getMessage(), e);
        }
    }

    public KeyManager[] getKeyManagers() throws GeneralSecurityException {
        char[] password = RemoteSettings.getInstance().getKeyStorePassword();
        KeyStore keyStore = load(password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and the key entry, as createKeyStore stored
        // them.
        factory.init(keyStore, password);
        return factory.getKeyManagers();
    }

    /** Keeps the TV's certificate as the only one the remote connection trusts. */
    public void trustTv(Certificate certificate) throws GeneralSecurityException {
        char[] password = RemoteSettings.getInstance().getKeyStorePassword();
        KeyStore keyStore = load(password);
        // Setting the same alias again replaces the earlier TV, so a new pairing drops the old
        // one.
        keyStore.setCertificateEntry(TV_ALIAS, certificate);
        // The whole store is written back, so the key entry loaded above is kept.
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException("Cannot write the keystore: " + e.getMessage(), e);
        }
    }

    /** Trusts the TV kept at pairing, and no other. */
    public TrustManager[] getTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Before trustTv has run, the file has no TV entry to trust.
        factory.init(load(RemoteSettings.getInstance().getKeyStorePassword()));
        return factory.getTrustManagers();
    }

    private KeyStore load(char[] password) throws GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // A missing file or a wrong password both come out of here as an IOException, rethrown as
        // a GeneralSecurityException.
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException("Cannot read the keystore: " + e.getMessage(), e);
        }
        return keyStore;
    }
}
