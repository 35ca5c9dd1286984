/*
 * Carries the reply of a getDataExporterFor call: one optional DeviceCallback under field id 0,
 * named success, serialized by write and rebuilt by read.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDataExporterForResult implements Serializable {
  private static final TField successField = new TField("success", (byte)12, (short)0);

  public DeviceCallback dataExporter;

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      // Field type 0 is the protocol's stop marker, so the loop ends after the struct's last
      // field.
      if (field.type == 0) {
        break;
      }
      switch (field.id) {
      case 0:
        if (field.type == 12) {
          // Only id 0 of struct type fills dataExporter, always with a fresh DeviceCallback; other
          // fields are skipped.
          dataExporter = new DeviceCallback();
          dataExporter.read(iprot);
          break;
        } else {
          TProtocolUtil.skip(iprot, field.type);
          break;
        }
      default:
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getDataExporterFor_result"));

    // A null dataExporter produces an empty struct, which read turns back into a null field.
    if (dataExporter != null) {
      oprot.writeFieldBegin(successField);
      dataExporter.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
