/*
 * Represents the empty reply of a setDiscoverable call: write emits a struct with no fields, and
 * read accepts any struct by skipping every field until the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class SetDiscoverableResult implements Serializable {
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      // The switch has only a default branch, so every incoming field, whatever its id, is
      // skipped.
      switch (field.id) {
      default:
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("setDiscoverable_result"));

    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
