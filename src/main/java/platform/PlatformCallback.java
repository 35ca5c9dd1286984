package platform;

/**
 * Told how WhisperPlatform.connect and disconnect ended.
 */
public interface PlatformCallback {
    void onConnected();

    void onConnectFailed(int errorCode);

    void onDisconnected();

    void onDisconnectFailed(int errorCode);
}
