/*
 * A single error callback that gets the failure text. ConnectionCallback extends it with
 * onConnected.
 */
package com.veltavo.atv.remote;

/**
 * Told when a reader of the TV's packets stops on an error.
 */
public interface RemoteListener {

    void onError(String message);
}
