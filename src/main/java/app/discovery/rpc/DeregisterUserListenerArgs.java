/*
 * Carries the one argument of deregisterUserListener, a callback struct in field 1, and converts
 * it to and from a Thrift protocol. The processor uses read to decode an incoming call, while
 * write and the one-argument constructor serve the sending side. Both directions use field id 1
 * with Thrift type 12 (struct).
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterUserListenerArgs implements Serializable {
    private static final TField LISTENER_FIELD_DESC =
        new TField("listener", (byte) 12, (short) 1);
    public DeviceCallback listener;
    public DeregisterUserListenerArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Unknown field ids are skipped, so a sender that adds fields can still be decoded.
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.listener = new DeviceCallback();
                        // The nested struct is created fresh and decoded by its own read from the
                        // same protocol.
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
        oprot.writeStructBegin(new TStruct("deregisterUserListener_args"));
        // A null listener is left off the wire, so a reader sees no field 1 and its listener stays
        // null.
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public DeregisterUserListenerArgs(DeviceCallback listener) {
        this();
        this.listener = listener;
    }

}
