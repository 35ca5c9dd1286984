/*
 * Carries the DeviceCallback for a deregisterCallback call as field 1 of a Thrift struct. write
 * hands the nested value to the callback's own write and omits the field when it is null. read
 * builds a new DeviceCallback and lets it read itself from the stream.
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
 * Arguments for deregisterCallback: the callback to drop.
 */
public final class DeregisterCallbackArgs implements Serializable {
  private static final TField CALLBACK_FIELD_DESC = new TField("callback", TType.STRUCT, (short)1);

  public DeviceCallback callback;

  public DeregisterCallbackArgs() {
  }

  public DeregisterCallbackArgs(DeviceCallback callback) {
    this.callback = callback;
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
          // A new instance is created before each nested read, so the struct fills a fresh object
          // and a repeated field 1 replaces the earlier callback.
          this.callback = new DeviceCallback();
          this.callback.read(iprot);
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
    oprot.writeStructBegin(new TStruct("deregisterCallback_args"));
    // A null callback is omitted rather than written as an empty struct, so a fresh receiving
    // instance keeps callback null.
    if (this.callback != null) {
      oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
      this.callback.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
