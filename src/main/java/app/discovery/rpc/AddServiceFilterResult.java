/*
 * Encodes the empty reply of addServiceFilter: a struct named addServiceFilter_result holding only
 * the stop marker, which tells the caller that the call finished.
 */
package app.discovery.rpc;

import org.apache.thrift.TException;
import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class AddServiceFilterResult implements Serializable {
    public AddServiceFilterResult() {
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("addServiceFilter_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
