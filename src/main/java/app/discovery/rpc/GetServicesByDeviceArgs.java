/*
 * Carries the Device argument of getServicesByDevice at field id 1 over a Thrift protocol. read
 * builds a new Device and hands the protocol to it for the nested fields; write frames
 * Device.write within field 1 and then closes the struct with STOP.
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
 * Arguments for getServicesByDevice.
 */
public final class GetServicesByDeviceArgs implements Serializable {
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);

  public Device device;

  public GetServicesByDeviceArgs() {
  }

  public GetServicesByDeviceArgs(Device device) {
    this.device = device;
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
        // Field 1 must arrive as a STRUCT; any other type is skipped and device remains as it was.
        if (field.type == TType.STRUCT) {
          this.device = new Device();
          this.device.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getServicesByDevice_args"));
    // A null device writes no field 1, so the reader sees device as null.
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
