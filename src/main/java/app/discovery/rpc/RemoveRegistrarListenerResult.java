/*
 * Encodes and decodes the empty reply of removeRegistrarListener. Since the reply has no fields,
 * read throws away everything up to the stop marker and write emits only that marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class RemoveRegistrarListenerResult implements Serializable {
    public RemoveRegistrarListenerResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Every field is skipped regardless of id, so extra fields from a peer cause no error.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("removeRegistrarListener_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
