/*
 * Carries the reply of a getConnectionInfo call: one optional ConnectionInfo under field id 0,
 * named success, written with write and parsed back with read.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetConnectionInfoResult implements Serializable {
  /**
   * Id 0 with struct type is the only slot the reader accepts; any other id or type is skipped.
   */
  private static final TField successField = new TField("success", (byte)12, (short)0);

  public ConnectionInfo connectionInfo;

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id) {
      case 0:
        if (field.type == 12) {
          // A new ConnectionInfo is built for each matching field, replacing any earlier value.
          connectionInfo = new ConnectionInfo();
          connectionInfo.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getConnectionInfo_result"));

    // With a null connectionInfo only the stop marker is written, and read on the other side
    // leaves the field null.
    if (connectionInfo != null) {
      oprot.writeFieldBegin(successField);
      connectionInfo.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
