/*
 * Carries the one argument of removeRegistrarListener, a callback struct in field 1, and converts
 * it to and from a Thrift protocol. read fills the listener for the receiving side, while write
 * and the one-argument constructor serve the sending side.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoveRegistrarListenerArgs implements Serializable {
    private static final TField LISTENER_FIELD_DESC =
        new TField("listener", (byte) 12, (short) 1);
    public DeviceCallback listener;
    public RemoveRegistrarListenerArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Unknown ids are skipped, and a field 1 that is not a struct is skipped too, leaving
            // the listener null.
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.listener = new DeviceCallback();
                        // The nested callback decodes itself from the same protocol.
                        this.listener.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("removeRegistrarListener_args"));
        // A null listener is omitted, so the struct then holds only the stop marker.
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public RemoveRegistrarListenerArgs(DeviceCallback listener) {
        this();
        this.listener = listener;
    }

}
