/*
 * Encodes and decodes the empty reply of deregisterUserListener. The reply has no fields, so read
 * discards every field until the stop marker and write emits only the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class DeregisterUserListenerResult implements Serializable {
    public DeregisterUserListenerResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Every field is skipped whatever its id, so extra fields from a sender do not break
            // the read.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("deregisterUserListener_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
