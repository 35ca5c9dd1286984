/*
 * Adds the session-start notice to the error reporting of RemoteListener.
 */
package com.veltavo.atv.remote;

/**
 * Told by the remote session's reader when the TV has started the session, or when it fails.
 */
public interface ConnectionCallback extends RemoteListener {

    void onConnected();
}
