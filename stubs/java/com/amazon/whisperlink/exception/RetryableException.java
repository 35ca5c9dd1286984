// Stand-in for WhisperLink's RetryableException (outside code, not served by any registry):
// wraps the failure of an attempt that may be tried again; a() gives the wrapped failure.
package com.amazon.whisperlink.exception;

public class RetryableException extends Exception {
    private final Exception wrapped;

    public RetryableException(String message, Exception wrapped) {
        super(message, wrapped);
        this.wrapped = wrapped;
    }

    public Exception a() {
        return wrapped;
    }
}
