/*
 * Checked exception with only a message, thrown when a pairing step fails, as replyType does.
 */
package com.veltavo.atv.pairing;

/**
 * A pairing step with the TV failed.
 */
public class PairingException extends Exception {

    public PairingException(String message) {
        super(message);
    }
}
