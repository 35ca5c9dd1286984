/*
 * Carries the string returned by getAppId in field 0, the id Thrift uses for a method's return
 * value, and reads or writes it as a struct named getAppId_result. A null value is simply left off
 * the wire.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetAppIdResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC =
        new TField("success", (byte) 11, (short) 0);
    /**
     * Null means no value was decoded or none was set before writing.
     */
    public String success;
    public GetAppIdResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                // Only id 0 with string type is kept; every other field is skipped.
                case 0:
                    if (field.type == 11) {
                        this.success = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("getAppId_result"));
        // When success is null the struct holds only the stop marker, and a reader's success stays
        // null.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeString(this.success);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
