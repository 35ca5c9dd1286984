/*
 * Carries the single sid string of a getAppId call and reads or writes it as field 1 of a Thrift
 * struct named getAppId_args. read ignores every other field, and a field 1 of the wrong type is
 * skipped, which leaves sid null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetAppIdArgs implements Serializable {
    private static final TField SID_FIELD_DESC =
        new TField("sid", (byte) 11, (short) 1);
    public String sid;
    public GetAppIdArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    // Type 11 is Thrift's string type.
                    if (field.type == 11) {
                        this.sid = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("getAppId_args"));
        // When sid is null only the stop marker is written, so the receiver gets an empty struct.
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public GetAppIdArgs(String sid) {
        this();
        this.sid = sid;
    }

}
