/*
 * Holds the argument of a getDevice call, a single uuid string sent as field 1, and converts it to
 * and from a Thrift protocol stream.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceArgs implements Serializable {
  private static final TField uuidField = new TField("uuid", TType.STRING, (short)1);

  public GetDeviceArgs() {
  }

  public String uuid;

  public GetDeviceArgs(String uuid) {
    this.uuid = uuid;
  }

  /**
   * Reads until STOP; only id 1 with string type sets uuid, anything else is skipped, and a stream
   * without field 1 leaves uuid as it was.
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
          uuid = iprot.readString();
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
    oprot.writeStructBegin(new TStruct("getDevice_args"));
    // A null uuid is left out, so the message carries no field 1 at all.
    if (uuid != null) {
      oprot.writeFieldBegin(uuidField);
      oprot.writeString(uuid);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
