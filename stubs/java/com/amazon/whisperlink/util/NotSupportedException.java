// Stand-in for WhisperLink's NotSupportedException (outside code, not served by any registry):
// raised when an explorer or feature cannot work on this platform.
package com.amazon.whisperlink.util;

public class NotSupportedException extends RuntimeException {
    public NotSupportedException(String message) {
        super(message);
    }
}
