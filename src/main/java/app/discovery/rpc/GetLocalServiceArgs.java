/*
 * Carries the serviceId string of getLocalService at field id 1 through a Thrift protocol. write
 * sends the string only when it is non-null, read accepts it only when typed STRING, and both
 * finish on STOP.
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
 * Arguments for getLocalService.
 */
public final class GetLocalServiceArgs implements Serializable {
  private static final TField SERVICE_ID_FIELD_DESC = new TField("serviceId", TType.STRING, (short)1);

  public String serviceId;

  public GetLocalServiceArgs() {
  }

  public GetLocalServiceArgs(String serviceId) {
    this.serviceId = serviceId;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        // A field 1 with another wire type is skipped rather than converted, so serviceId keeps
        // its previous value.
        if (field.type == TType.STRING) {
          this.serviceId = iprot.readString();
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
    oprot.writeStructBegin(new TStruct("getLocalService_args"));
    // A null serviceId omits field 1 entirely, so the receiver decodes null rather than any
    // string.
    if (this.serviceId != null) {
      oprot.writeFieldBegin(SERVICE_ID_FIELD_DESC);
      oprot.writeString(this.serviceId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
