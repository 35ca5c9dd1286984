package pairing;

/**
 * Told of the pairing steps: the TV shows a code (onPairingReset), the code was right (onPaired),
 * or pairing failed (onError).
 */
public interface PairingCallback {

    void onPairingReset();

    void onPaired();

    void onError(String error);
}
