/*
 * Decodes and encodes the reply body of the getDevice call, a struct whose only known field, id 0
 * named success, holds a Device. read loops over fields until the stop marker, keeping field 0
 * when it is a struct and skipping everything else. write emits field 0 only when device is
 * non-null, then the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDeviceResult implements Serializable {
    public Device device;
    /**
     * Header used by write: type 12 is TType.STRUCT, and id 0 is the result slot read back below.
     */
    private static final TField successField = new TField("success", (byte)12, (short)0);

    public void read(TProtocol iprot)
            throws TException
    {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) break;
            switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        // A new Device replaces any earlier one, so a repeated field 0 leaves only
                        // the last decoded value.
                        this.device = new Device();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type); }
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getDevice_result"));

        if (this.device != null) {
            oprot.writeFieldBegin(successField);

            this.device.write(oprot);

            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();

        oprot.writeStructEnd();
    }

}
