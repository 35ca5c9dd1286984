/*
 * Carries the DeviceServices returned by getDeviceServices in field 0, using the same encoding as
 * the BySid reply. A missing or wrongly typed field leaves success null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Reply to getDeviceServices at id 0.
 */
public final class GetDeviceServicesResult implements Serializable {
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);

  public DeviceServices success;

  public GetDeviceServicesResult() {
  }

  public GetDeviceServicesResult(DeviceServices success) {
    this.success = success;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 0:
        // The type check guards against decoding a non-struct as DeviceServices; a mismatched
        // field is skipped instead.
        if (field.type == TType.STRUCT) {
          this.success = new DeviceServices();
          this.success.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getDeviceServices_result"));
    // An absent result is encoded by leaving the field out, not by an empty struct, so the reader
    // sees null.
    if (this.success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      this.success.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
