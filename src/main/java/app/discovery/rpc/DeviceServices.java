/*
 * Pairs a Device with a list of ServiceDescription2 entries and moves the pair across a Thrift
 * protocol as a struct with fields 1 and 2. Both fields count as present only when non-null, and
 * equality, hashing, ordering and serialization all apply that rule. The list is written as a
 * header giving element type and count, followed by each entry in order. read rebuilds the list
 * from that header.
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
 * A device with the services it offers.
 */
public class DeviceServices implements Serializable, Comparable {
  /**
   * Field ids 1 and 2 here must match the case labels in read.
   */
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField SERVICES_FIELD_DESC = new TField("services", TType.LIST, (short)2);

  public Device device;
  public List<ServiceDescription2> services;

  public DeviceServices() {
  }

  public DeviceServices(Device device, List<ServiceDescription2> services) {
    this();
    this.device = device;
    // The given list is stored by reference, not copied, so later changes made through the
    // caller's reference show up here.
    this.services = services;
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public DeviceServices(DeviceServices other) {
    if (other.device != null) {
      this.device = new Device(other.device);
    }
    if (other.services != null) {
      // The new list is sized to the source. Each element passes through ServiceDescription2's
      // copy constructor, and the original order is kept.
      this.services = new ArrayList<ServiceDescription2>(other.services.size());
      for (ServiceDescription2 e : other.services) {
        this.services.add(new ServiceDescription2(e));
      }
    }
  }

  public DeviceServices deepCopy() {
    return new DeviceServices(this);
  }

  public Device getDevice() {
    return this.device;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  public List<ServiceDescription2> getServices() {
    return this.services;
  }

  /**
   * Creates an empty ArrayList on first use, so an instance whose services was null ends up with a
   * one-element list and is then written as field 2.
   */
  public void addToServices(ServiceDescription2 elem) {
    if (this.services == null) {
      this.services = new ArrayList<ServiceDescription2>();
    }
    this.services.add(elem);
  }

  @Override
  public boolean equals(Object that) {
    return that instanceof DeviceServices && isEqualTo((DeviceServices)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(DeviceServices that) {
    if (that == null) {
      return false;
    }
    if ((this.device != null) != (that.device != null)) {
      return false;
    }
    if (this.device != null && !this.device.equals(that.device)) {
      return false;
    }
    if ((this.services != null) != (that.services != null)) {
      return false;
    }
    // List equality compares elements pairwise in order, so the same services in a different order
    // are unequal.
    if (this.services != null && !this.services.equals(that.services)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Presence flags come before values, matching isEqualTo, so equal instances get equal hashes.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.device != null);
    if (this.device != null) {
      builder.append(this.device);
    }
    builder.append(this.services != null);
    if (this.services != null) {
      builder.append(this.services);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    DeviceServices that = (DeviceServices)object;
    int result;
    result = TBaseHelper.compareTo(this.device != null, that.device != null);
    if (result != 0) {
      return result;
    }
    if (this.device != null) {
      result = this.device.compareTo(that.device);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.services != null, that.services != null);
    if (result != 0) {
      return result;
    }
    if (this.services != null) {
      // The services lists decide the order only once the devices tie or are both absent.
      result = TBaseHelper.compareTo(this.services, that.services);
      if (result != 0) {
        return result;
      }
    }
    return 0;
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
          this.device = new Device();
          this.device.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          // The count from the list header pre-sizes the ArrayList and bounds the loop. Each
          // element is read as a whole nested struct, and the new list replaces any earlier one.
          this.services = new ArrayList<ServiceDescription2>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            ServiceDescription2 _e0;
            _e0 = new ServiceDescription2();
            _e0.read(iprot);
            this.services.add(_e0);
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
    oprot.writeStructBegin(new TStruct("DeviceServices"));
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.services != null) {
      oprot.writeFieldBegin(SERVICES_FIELD_DESC);
      // The header announces STRUCT elements and the current size, so the list must not change
      // between this call and the end of the loop.
      oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
      for (ServiceDescription2 _e0 : this.services) {
        _e0.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DeviceServices(");
    sb.append("device:").append(this.device);
    sb.append(", services:").append(this.services);
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
