// Stand-in for WhisperLink's TWPProtocolException (outside code, not served by any registry):
// a protocol error that keeps the first byte read (field a), so a caller can tell what arrived.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocolException;

public class TWPProtocolException extends TProtocolException {
    public byte a;

    public TWPProtocolException(byte firstByte, int type, String message) {
        super(type, message);
        this.a = firstByte;
    }
}
