/*
 * Callbacks through which AtvClient reports pairing reset, pairing failure and connection.
 */
package tv.pairing;

/**
 * Androd TV listener. Used to get yourself updated on each atv state
 */
public interface AtvListener {

    void onPairingReset();

    void onPairingFailed();

    void onConnected();
}
