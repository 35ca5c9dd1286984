/*
 * Carries the single DeviceFilter argument of getKnownDevices at field id 1 across a Thrift
 * protocol. write includes the filter only when it is non-null; read replaces it with a freshly
 * decoded DeviceFilter, skipping any other ids or mismatched types.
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
 * Arguments for getKnownDevices.
 */
public final class GetKnownDevicesArgs implements Serializable {
  private static final TField FILTER_FIELD_DESC = new TField("filter", TType.STRUCT, (short)1);

  public DeviceFilter filter;

  public GetKnownDevicesArgs() {
  }

  public GetKnownDevicesArgs(DeviceFilter filter) {
    this.filter = filter;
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
        if (field.type == TType.STRUCT) {
          // A new instance is made for each occurrence, so if field 1 repeats, the last one
          // decoded is kept.
          this.filter = new DeviceFilter();
          this.filter.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getKnownDevices_args"));
    // Omitting a null filter means the receiving side reads back null, not an empty filter.
    if (this.filter != null) {
      oprot.writeFieldBegin(FILTER_FIELD_DESC);
      this.filter.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
