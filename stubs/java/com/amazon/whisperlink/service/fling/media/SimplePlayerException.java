// Stand-in for the Thrift exception of the media-player service in the outside Whisperlink Fling
// library (not served by any registry): an error code (field 1, i32) and a message (field 2,
// string), read and written with the Thrift protocol. b() is the name the app calls for the code.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import fling.media.rpc.PlayerError;

public class SimplePlayerException extends TException {
    private static final TField ERROR_FIELD = new TField("error", TType.I32, (short) 1);
    private static final TField MESSAGE_FIELD = new TField("message", TType.STRING, (short) 2);

    private PlayerError error;
    private String message;

    public SimplePlayerException() {
    }

    public SimplePlayerException(PlayerError error, String message) {
        this.error = error;
        this.message = message;
    }

    /** The error code. */
    public PlayerError b() {
        return error;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.id == 1 && field.type == TType.I32) {
                error = PlayerError.findByValue(iprot.readI32());
            } else if (field.id == 2 && field.type == TType.STRING) {
                message = iprot.readString();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("SimplePlayerException"));
        if (error != null) {
            oprot.writeFieldBegin(ERROR_FIELD);
            oprot.writeI32(error.getValue());
            oprot.writeFieldEnd();
        }
        if (message != null) {
            oprot.writeFieldBegin(MESSAGE_FIELD);
            oprot.writeString(message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
