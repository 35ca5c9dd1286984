/*
 * Carries the registerUserListener arguments, a DeviceCallback at id 1 and a boolean at id 2, over
 * a Thrift protocol. The callback is written only when non-null, while listenerOptions is always
 * written. One isset bit records whether the boolean was assigned by the full constructor or by
 * read.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments for registerUserListener.
 */
public final class RegisterUserListenerArgs implements Serializable {
  private static final TField LISTENER_FIELD_DESC = new TField("listener", TType.STRUCT, (short)1);
  private static final TField LISTENER_OPTIONS_FIELD_DESC = new TField("listenerOptions", TType.BOOL, (short)2);

  public DeviceCallback listener;
  public boolean listenerOptions;
  /**
   * Bit 0 tracks listenerOptions; it stays clear on a no-argument instance, where the boolean
   * defaults to false.
   */
  private BitSet __isset_bit_vector = new BitSet(1);

  public RegisterUserListenerArgs() {
  }

  public RegisterUserListenerArgs(DeviceCallback listener, boolean listenerOptions) {
    this.listener = listener;
    this.listenerOptions = listenerOptions;
    setListenerOptionsIsSet(true);
  }

  public void setListenerOptionsIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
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
          this.listener = new DeviceCallback();
          this.listener.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        // Only a BOOL at id 2 sets the value and its bit; other types there are skipped and leave
        // both untouched.
        if (field.type == TType.BOOL) {
          this.listenerOptions = iprot.readBool();
          setListenerOptionsIsSet(true);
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
    oprot.writeStructBegin(new TStruct("registerUserListener_args"));
    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    // Sent even when its isset bit is clear, so a default false looks the same on the wire as an
    // explicit false.
    oprot.writeFieldBegin(LISTENER_OPTIONS_FIELD_DESC);
    oprot.writeBool(this.listenerOptions);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
