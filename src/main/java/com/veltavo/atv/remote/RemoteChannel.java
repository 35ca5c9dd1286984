/*
 * Lets callers connect and send key presses without knowing which session type is used. Listener
 * reports the connection or its failure.
 */
package com.veltavo.atv.remote;

/**
 * A remote session with an Android TV: the protobuf one (app.remote.RemoteConnection) or the
 * binary one (app.remote4.SecureRemoteClient).
 */
public interface RemoteChannel {

    void send(KeyCode keyCode, PressType pressType);

    void connect();

    interface Listener {

        void onConnected();

        void onFailure();
    }
}
