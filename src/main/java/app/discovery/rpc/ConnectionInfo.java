/*
 * Holds the state exchanged about a connection (a sequence number, two Device structs and a list
 * of explorer ids) and serializes it as a Thrift struct with field ids 1 to 4. Reference fields
 * count as present when non-null. The int sequence number tracks presence in a bit set, which the
 * setter, read and the copy constructor keep in step. isEqualTo, hashCode, compareTo and toString
 * all honour that presence, so an unset number is ignored rather than treated as 0. Nested devices
 * are read and written through Device's own read and write.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * What the registrar tells a connection about both ends: the local and the remote device, the explorers, and a sequence number that grows when the local device changes.
 */
public class ConnectionInfo implements Serializable, Comparable {
  /**
   * These ids must match the case labels in read and the peer's definition; read checks the type,
   * and a mismatch makes it skip the field.
   */
  private static final TField SEQUENCE_NUMBER_FIELD_DESC = new TField("sequenceNumber", TType.I32, (short)1);
  private static final TField LOCAL_DEVICE_FIELD_DESC = new TField("localDevice", TType.STRUCT, (short)2);
  private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", TType.STRUCT, (short)3);
  private static final TField EXPLORERS_FIELD_DESC = new TField("explorers", TType.LIST, (short)4);

  public int sequenceNumber;
  public Device localDevice;
  public Device remoteDevice;
  public List<String> explorers;
  /**
   * Bit 0 records whether sequenceNumber was set, because an int has no null to mark absence; no
   * other field uses this set.
   */
  private BitSet __isset_bit_vector = new BitSet(1);

  public ConnectionInfo() {
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public ConnectionInfo(ConnectionInfo other) {
    // Clearing before or-ing makes this bit set an exact copy of other's presence flags rather
    // than a union with bits already set.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.sequenceNumber = other.sequenceNumber;
    if (other.localDevice != null) {
      this.localDevice = new Device(other.localDevice);
    }
    if (other.remoteDevice != null) {
      this.remoteDevice = new Device(other.remoteDevice);
    }
    if (other.explorers != null) {
      this.explorers = new ArrayList<String>(other.explorers);
    }
  }

  public ConnectionInfo deepCopy() {
    return new ConnectionInfo(this);
  }

  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
    // Marking the bit is what makes the value count in isEqualTo, hashCode, compareTo and
    // toString; assigning the public field directly does not mark it.
    setSequenceNumberIsSet(true);
  }

  public Device getLocalDevice() {
    return this.localDevice;
  }

  public void setLocalDevice(Device localDevice) {
    // Stores the reference as given, so later changes to that Device show through this object;
    // null makes the field absent and write omits it.
    this.localDevice = localDevice;
  }

  public void setRemoteDevice(Device remoteDevice) {
    this.remoteDevice = remoteDevice;
  }

  public List<String> getExplorers() {
    return this.explorers;
  }

  public void setExplorers(List<String> explorers) {
    this.explorers = explorers;
  }

  public boolean isSetSequenceNumber() {
    return __isset_bit_vector.get(0);
  }

  public void setSequenceNumberIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  @Override
  public boolean equals(Object that) {
    return that instanceof ConnectionInfo && isEqualTo((ConnectionInfo)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(ConnectionInfo that) {
    if (that == null) {
      return false;
    }
    // Presence is compared first. When both sides are unset the stored ints are ignored, so
    // objects holding 5 and 7 with neither marked set are equal.
    if ((isSetSequenceNumber()) != (that.isSetSequenceNumber())) {
      return false;
    }
    if (isSetSequenceNumber() && this.sequenceNumber != that.sequenceNumber) {
      return false;
    }
    if ((this.localDevice != null) != (that.localDevice != null)) {
      return false;
    }
    if (this.localDevice != null && !this.localDevice.equals(that.localDevice)) {
      return false;
    }
    if ((this.remoteDevice != null) != (that.remoteDevice != null)) {
      return false;
    }
    if (this.remoteDevice != null && !this.remoteDevice.equals(that.remoteDevice)) {
      return false;
    }
    if ((this.explorers != null) != (that.explorers != null)) {
      return false;
    }
    // List equality depends on order, so explorers [a, b] and [b, a] make the objects unequal.
    if (this.explorers != null && !this.explorers.equals(that.explorers)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Presence flags are hashed alongside values in the same order isEqualTo checks them, and an
    // unset number's value is left out. This keeps the hash in step with isEqualTo, which also
    // ignores that value.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(isSetSequenceNumber());
    if (isSetSequenceNumber()) {
      builder.append(this.sequenceNumber);
    }
    builder.append(this.localDevice != null);
    if (this.localDevice != null) {
      builder.append(this.localDevice);
    }
    builder.append(this.remoteDevice != null);
    if (this.remoteDevice != null) {
      builder.append(this.remoteDevice);
    }
    builder.append(this.explorers != null);
    if (this.explorers != null) {
      builder.append(this.explorers);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // An object of another class is ordered by class name; a null argument throws
    // NullPointerException at getClass.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    ConnectionInfo that = (ConnectionInfo)object;
    int result;
    // Each field adds a presence comparison and then, when present, a value comparison, and the
    // first nonzero result decides. For example, sequence numbers 3 and 9, both set, return a
    // negative value before the devices are looked at.
    result = TBaseHelper.compareTo(isSetSequenceNumber(), that.isSetSequenceNumber());
    if (result != 0) {
      return result;
    }
    if (isSetSequenceNumber()) {
      result = TBaseHelper.compareTo(this.sequenceNumber, that.sequenceNumber);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.localDevice != null, that.localDevice != null);
    if (result != 0) {
      return result;
    }
    if (this.localDevice != null) {
      result = this.localDevice.compareTo(that.localDevice);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.remoteDevice != null, that.remoteDevice != null);
    if (result != 0) {
      return result;
    }
    if (this.remoteDevice != null) {
      result = this.remoteDevice.compareTo(that.remoteDevice);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.explorers != null, that.explorers != null);
    if (result != 0) {
      return result;
    }
    if (this.explorers != null) {
      result = TBaseHelper.compareTo(this.explorers, that.explorers);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  /**
   * Values read from the stream overwrite current ones. Fields absent from the stream keep what
   * this object already held, because nothing is cleared first.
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
        // A field whose wire type differs from the expected one is skipped, leaving the member
        // unchanged instead of failing the read.
        if (field.type == TType.I32) {
          this.sequenceNumber = iprot.readI32();
          setSequenceNumberIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRUCT) {
          // A fresh Device is created for each occurrence, so a repeated field id 2 replaces the
          // earlier device rather than merging into it.
          this.localDevice = new Device();
          this.localDevice.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.STRUCT) {
          this.remoteDevice = new Device();
          this.remoteDevice.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          // The list is presized from the wire count. A zero count gives an empty, non-null list,
          // which is written back as an empty field.
          this.explorers = new ArrayList<String>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            String _e0;
            _e0 = iprot.readString();
            this.explorers.add(_e0);
          }
          iprot.readListEnd();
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
    validate();
  }

  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(new TStruct("ConnectionInfo"));
    // sequenceNumber is written even when its bit is clear, so an unset 0 reaches the peer as
    // field 1, and the peer's read then marks it set.
    oprot.writeFieldBegin(SEQUENCE_NUMBER_FIELD_DESC);
    oprot.writeI32(this.sequenceNumber);
    oprot.writeFieldEnd();
    // Null references are omitted, so they arrive at the peer as absent fields.
    if (this.localDevice != null) {
      oprot.writeFieldBegin(LOCAL_DEVICE_FIELD_DESC);
      this.localDevice.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.remoteDevice != null) {
      oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
      this.remoteDevice.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.explorers != null) {
      oprot.writeFieldBegin(EXPLORERS_FIELD_DESC);
      oprot.writeListBegin(new TList(TType.STRING, this.explorers.size()));
      for (String _e0 : this.explorers) {
        oprot.writeString(_e0);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ConnectionInfo(");
    // An unset number prints as unset rather than 0, while null references print as null.
    sb.append("sequenceNumber:").append(isSetSequenceNumber() ? String.valueOf(this.sequenceNumber) : "unset");
    sb.append(", localDevice:").append(this.localDevice);
    sb.append(", remoteDevice:").append(this.remoteDevice);
    sb.append(", explorers:").append(this.explorers);
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
