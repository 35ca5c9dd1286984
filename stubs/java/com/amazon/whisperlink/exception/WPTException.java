// Stand-in for WhisperLink's WPTException (outside code, not served by any registry):
// a transport failure carrying a WhisperLink error code as its type.
package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

public class WPTException extends TTransportException {
    public WPTException(int type) {
        super(type);
    }

    public WPTException(int type, String message) {
        super(type, message);
    }

    public WPTException(int type, Throwable cause) {
        super(type, cause);
    }

    public WPTException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
