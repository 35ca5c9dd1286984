/*
 * Carries the five registerCallback arguments over a Thrift protocol: two strings at ids 1 and 2
 * and three numbers at ids 3 to 5. The strings are optional on write and go out only when
 * non-null, while timeout, flags and version are always written. A BitSet records whether each
 * numeric field was assigned, by the full constructor or by read, because a primitive cannot be
 * null.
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
 * Arguments for registerCallback.
 */
public final class RegisterCallbackArgs implements Serializable {
  private static final TField CALLBACK_KEY_FIELD_DESC = new TField("callbackKey", TType.STRING, (short)1);
  private static final TField CALLBACK_TYPE_FIELD_DESC = new TField("callbackType", TType.STRING, (short)2);
  private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I32, (short)3);
  private static final TField FLAGS_FIELD_DESC = new TField("flags", TType.I16, (short)4);
  private static final TField VERSION_FIELD_DESC = new TField("version", TType.I32, (short)5);

  public String callbackKey;
  public String callbackType;
  public int timeout;
  public short flags;
  public int version;
  /**
   * Bit 0 marks timeout, bit 1 flags and bit 2 version; the 3 only sizes the set. A no-argument
   * instance starts with all bits clear and all numbers at 0.
   */
  private BitSet __isset_bit_vector = new BitSet(3);

  public RegisterCallbackArgs() {
  }

  /**
   * Assigns every field and marks all three numeric bits, so an instance built here reports each
   * number as set even when it is 0.
   */
  public RegisterCallbackArgs(String callbackKey, String callbackType, int timeout, short flags, int version) {
    this.callbackKey = callbackKey;
    this.callbackType = callbackType;
    this.timeout = timeout;
    setTimeoutIsSet(true);
    this.flags = flags;
    setFlagsIsSet(true);
    this.version = version;
    setVersionIsSet(true);
  }

  public void setTimeoutIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  public void setFlagsIsSet(boolean value) {
    __isset_bit_vector.set(1, value);
  }

  public void setVersionIsSet(boolean value) {
    __isset_bit_vector.set(2, value);
  }

  /**
   * Fields are assigned as they arrive and nothing is reset first, so reading into a reused
   * instance keeps old values, and old isset bits, for any ids the stream lacks.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.STRING) {
          this.callbackKey = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRING) {
          this.callbackType = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.I32) {
          this.timeout = iprot.readI32();
          setTimeoutIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.I16) {
          // The wire type must be I16 to match the short field; an I32 at id 4 is skipped, not
          // narrowed.
          this.flags = iprot.readI16();
          setFlagsIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == TType.I32) {
          this.version = iprot.readI32();
          setVersionIsSet(true);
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
    oprot.writeStructBegin(new TStruct("registerCallback_args"));
    if (this.callbackKey != null) {
      oprot.writeFieldBegin(CALLBACK_KEY_FIELD_DESC);
      oprot.writeString(this.callbackKey);
      oprot.writeFieldEnd();
    }
    if (this.callbackType != null) {
      oprot.writeFieldBegin(CALLBACK_TYPE_FIELD_DESC);
      oprot.writeString(this.callbackType);
      oprot.writeFieldEnd();
    }
    // Written whatever the isset bits say, so an unset timeout goes out as 0 and the reader marks
    // it set.
    oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
    oprot.writeI32(this.timeout);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(FLAGS_FIELD_DESC);
    oprot.writeI16(this.flags);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(VERSION_FIELD_DESC);
    oprot.writeI32(this.version);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
