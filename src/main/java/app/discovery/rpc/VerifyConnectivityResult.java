/*
 * Reads and writes the reply body for verifyConnectivity, which carries no value. read skips every
 * field until the stop marker, and write emits an empty struct.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class VerifyConnectivityResult implements Serializable {
    public void read(TProtocol iprot)
            throws TException
    {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is TType.STOP, which ends the struct.
            if (field.type == 0) {
                break;
            }
            // Fields are skipped by type, so a reply with any fields still parses and yields
            // nothing.
            TProtocolUtil.skip(iprot, field.type);

            iprot.readFieldEnd();
        }

        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("verifyConnectivity_result"));

        oprot.writeFieldStop();

        oprot.writeStructEnd();
    }
}
