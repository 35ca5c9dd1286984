/*
 * Holds the argument of a getDeviceServicesBySid call, one sid string as field 1, and writes or
 * reads it through a Thrift protocol.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceServicesBySidArgs implements Serializable {
  private static final TField sidField = new TField("sid", TType.STRING, (short)1);

  public GetDeviceServicesBySidArgs() {
  }

  public String sid;

  public GetDeviceServicesBySidArgs(String sid) {
    this.sid = sid;
  }

  /**
   * Consumes fields until STOP; id 1 of string type assigns sid, other ids or types are skipped,
   * and if field 1 never arrives sid keeps its previous value.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.STRING) {
          sid = iprot.readString();
        } else { 
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getDeviceServicesBySid_args"));
    // When sid is null nothing but the stop marker sits between struct begin and end.
    if (sid != null) {
      oprot.writeFieldBegin(sidField);
      oprot.writeString(sid);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
