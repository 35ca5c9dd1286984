/*
 * Pairs a Device with the ServiceDescription2 it offers and the list of channel names it can be
 * reached on, and moves the three through a Thrift protocol. Null marks an absent member
 * throughout: equals, hashCode and compareTo check presence first and compare values only when
 * both sides have them. read builds fresh nested objects and a new list; write emits only non-null
 * members. The copy constructor duplicates the nested objects and the list but shares the channel
 * strings.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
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
 * A service found on a device, with the channels it can be reached on.
 */
public class ServiceEndpoint2 implements Serializable, Comparable {
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField SERVICE_FIELD_DESC = new TField("service", TType.STRUCT, (short)2);
  private static final TField CHANNELS_FIELD_DESC = new TField("channels", TType.LIST, (short)3);

  public Device device;
  public ServiceDescription2 service;
  /**
   * Order matters: equals compares lists element by element in order.
   */
  public List<String> channels;

  public ServiceEndpoint2() {
  }

  /**
   * Stores the given references without copying, so later changes to the caller's list or objects
   * show through here.
   */
  public ServiceEndpoint2(Device device, ServiceDescription2 service, List<String> channels) {
    this();
    this.device = device;
    this.service = service;
    this.channels = channels;
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public ServiceEndpoint2(ServiceEndpoint2 other) {
    // Each member is copied only when present, so a null member stays null in the copy rather than
    // becoming an empty object.
    if (other.device != null) {
      this.device = new Device(other.device);
    }
    if (other.service != null) {
      this.service = new ServiceDescription2(other.service);
    }
    if (other.channels != null) {
      // A new list holding the same String references; adding to the copy's list does not change
      // the original.
      this.channels = new ArrayList<String>(other.channels);
    }
  }

  public ServiceEndpoint2 deepCopy() {
    return new ServiceEndpoint2(this);
  }

  public Device getDevice() {
    return this.device;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  public ServiceDescription2 getService() {
    return this.service;
  }

  /**
   * Returns the live list, not a copy, so changes made through it alter this object and its
   * equality and hash.
   */
  public List<String> getChannels() {
    return this.channels;
  }

  @Override
  public boolean equals(Object that) {
    return that instanceof ServiceEndpoint2 && isEqualTo((ServiceEndpoint2)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(ServiceEndpoint2 that) {
    if (that == null) {
      return false;
    }
    // Presence first: one side null and the other not means unequal, before any value comparison.
    if ((this.device != null) != (that.device != null)) {
      return false;
    }
    if (this.device != null && !this.device.equals(that.device)) {
      return false;
    }
    if ((this.service != null) != (that.service != null)) {
      return false;
    }
    if (this.service != null && !this.service.equals(that.service)) {
      return false;
    }
    if ((this.channels != null) != (that.channels != null)) {
      return false;
    }
    // List.equals is order sensitive, so ["a","b"] and ["b","a"] are not equal.
    if (this.channels != null && !this.channels.equals(that.channels)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows isEqualTo field by field with a presence flag before each value, so equal endpoints
    // hash alike; the nested objects contribute through their own hashCode.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.device != null);
    if (this.device != null) {
      builder.append(this.device);
    }
    builder.append(this.service != null);
    if (this.service != null) {
      builder.append(this.service);
    }
    builder.append(this.channels != null);
    if (this.channels != null) {
      builder.append(this.channels);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // Objects of another class are ordered by class name; a null argument throws
    // NullPointerException here.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    ServiceEndpoint2 that = (ServiceEndpoint2)object;
    int result;
    result = TBaseHelper.compareTo(this.device != null, that.device != null);
    if (result != 0) {
      return result;
    }
    if (this.device != null) {
      // Both devices are non-null here, because the presence comparison above returned when only
      // one side had a value.
      result = this.device.compareTo(that.device);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.service != null, that.service != null);
    if (result != 0) {
      return result;
    }
    if (this.service != null) {
      result = this.service.compareTo(that.service);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.channels != null, that.channels != null);
    if (result != 0) {
      return result;
    }
    if (this.channels != null) {
      // TBaseHelper compares list sizes before contents, so ["z"] sorts ahead of ["a","b"].
      result = TBaseHelper.compareTo(this.channels, that.channels);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  /**
   * Reads until STOP, skipping unknown ids and fields whose wire type does not match; missing
   * members keep their current values.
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
        if (field.type == TType.STRUCT) {
          this.device = new Device();
          this.device.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRUCT) {
          this.service = new ServiceDescription2();
          this.service.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          // Sized from the count in the list header, and exactly that many strings are read; a
          // count of 0 yields an empty list, not null.
          this.channels = new ArrayList<String>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            String _e0;
            _e0 = iprot.readString();
            this.channels.add(_e0);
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
    // Each nested object writes itself inside its own field, and null members are left out; the
    // stop marker always closes the struct.
    validate();
    oprot.writeStructBegin(new TStruct("ServiceEndpoint"));
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.service != null) {
      oprot.writeFieldBegin(SERVICE_FIELD_DESC);
      this.service.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.channels != null) {
      oprot.writeFieldBegin(CHANNELS_FIELD_DESC);
      // The header carries STRING as element type and the current size, so the list must not
      // change while it is being written.
      oprot.writeListBegin(new TList(TType.STRING, this.channels.size()));
      for (String _e0 : this.channels) {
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
    // Nested members print through their own toString, and null members print as "null".
    StringBuilder sb = new StringBuilder("ServiceEndpoint2(");
    sb.append("device:").append(this.device);
    sb.append(", service:").append(this.service);
    sb.append(", channels:").append(this.channels);
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
