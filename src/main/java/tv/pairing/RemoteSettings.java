/*
 * Holds fixed client names and a keystore password, shared through a lazily created singleton.
 */
package tv.pairing;

public class RemoteSettings {

    private static volatile RemoteSettings instance;
    private final char[] keyStorePassword;
    private String clientName;
    private String defaultName;

    public RemoteSettings() {
        this.clientName = "androidTvRemote";
        this.defaultName = "androidTvRemote";
        keyStorePassword = "KeyStore_Password".toCharArray();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second null check inside the lock stops two threads from each creating one. The public
     * constructor still allows separate instances.
     */
    public static RemoteSettings getInstance() {
        RemoteSettings result = instance;
        if(result != null)
            return result;

        synchronized(RemoteSettings.class)
        {
            if(instance == null)
                instance = new RemoteSettings();
            result = instance;
        }
        return result;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public char[] getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getClientName() {
        return clientName;
    }
}
