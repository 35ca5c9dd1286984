/*
 * Represents the request of getAvailableExplorers, which has no arguments: write emits an empty
 * struct named getAvailableExplorers_args and read discards any fields it finds until the stop
 * marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class GetAvailableExplorersArgs implements Serializable {
    public GetAvailableExplorersArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Every field is skipped, so fields sent by a peer are tolerated and ignored.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getAvailableExplorers_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
