/*
 * Checked exception that carries an IabResult, so a caller can recover the billing response code
 * and message behind a failure. Every constructor ends in the (IabResult, Exception) one, which
 * uses the result's message as the exception message and keeps the result for getResult.
 */
package com.cynenia.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
	/**
	 * Set once, in the (IabResult, Exception) constructor that all the others reach.
	 */
	IabResult result;

    /**
     * Create with a result message.
     *
     * @param r Result message
     */
    public IabException(IabResult r) {
        // The cast selects the (IabResult, Exception) overload and passes no cause.
        this(r, (Exception)null);
    }

    /**
     * Create with a response code and a message.
     *
     * @param response Response code
     * @param message Detailed error message
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * Create with a result message and a response exception.
     *
     * @param r Result message code
     * @param cause Exception to wrap and forward
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    /**
     * Create with a response code, a message an a cause exception.
     *
     * @param response Response code
     * @param message Detailed error message
     * @param cause Exception to wrap and forward as cause
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Gets the underlying result.
     *
     * @return the result this exception was created with
     */
    public IabResult getResult() {
        return result;
    }
}
