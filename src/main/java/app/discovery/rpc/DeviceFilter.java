/*
 * Holds the criteria of a device and service query and converts them to and from Thrift's
 * field-tagged wire form. The two strings and the Device struct count as set when they are
 * non-null. The two primitive flags need a separate set bit. Equality, hashing, ordering,
 * serialization and toString all follow that one notion of set, so an unset flag and a flag set to
 * false stay distinct. read fills fields from a protocol stream, and write emits only the set
 * fields, each tagged with the id from its field descriptor.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Selects devices and services: by service id, by device (or its uuid), optionally searching deeply or unfiltered.
 */
public class DeviceFilter implements Serializable, Comparable {
  /**
   * The short ids in these descriptors are what travel on the wire. The switch cases 1 to 5 in
   * read must keep matching them. The type in each descriptor is what write announces and what
   * read checks before it accepts a field.
   */
  private static final TField SERVICE_ID_FIELD_DESC = new TField("serviceId", TType.STRING, (short)1);
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)2);
  private static final TField DEVICE_UUID_FIELD_DESC = new TField("deviceUuid", TType.STRING, (short)3);
  private static final TField DEEP_SEARCH_FIELD_DESC = new TField("deepSearch", TType.BOOL, (short)4);
  private static final TField UNFILTERED_FIELD_DESC = new TField("unfiltered", TType.BOOL, (short)5);

  public String serviceId;
  public Device device;
  public String deviceUuid;
  /**
   * deepSearch and unfiltered are primitives that default to false, so whether they were given is
   * held in __isset_bit_vector instead.
   */
  public boolean deepSearch;
  public boolean unfiltered;
  /**
   * Bit 0 marks deepSearch as set and bit 1 marks unfiltered; the public boolean fields alone
   * cannot show this.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  public DeviceFilter() {
  }

  /**
   * Leaves deviceUuid null and both flags unset, so write would emit at most fields 1 and 2, and
   * only those that are non-null.
   */
  public DeviceFilter(String serviceId, Device device) {
    this();
    this.serviceId = serviceId;
    this.device = device;
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public DeviceFilter(DeviceFilter other) {
    // Clearing first and then or-ing makes this instance's set bits an exact copy of other's.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.serviceId = other.serviceId;
    if (other.device != null) {
      this.device = new Device(other.device);
    }
    this.deviceUuid = other.deviceUuid;
    this.deepSearch = other.deepSearch;
    this.unfiltered = other.unfiltered;
  }

  public DeviceFilter deepCopy() {
    return new DeviceFilter(this);
  }

  public String getServiceId() {
    return this.serviceId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public Device getDevice() {
    return this.device;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  public String getDeviceUuid() {
    return this.deviceUuid;
  }

  public boolean isSetDeepSearch() {
    return __isset_bit_vector.get(0);
  }

  /**
   * Only the set bit changes and deepSearch keeps its value. Clearing the bit therefore makes
   * write, equals and hashCode ignore the field without resetting it.
   */
  public void setDeepSearchIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  public boolean isSetUnfiltered() {
    return __isset_bit_vector.get(1);
  }

  public void setUnfilteredIsSet(boolean value) {
    __isset_bit_vector.set(1, value);
  }

  @Override
  public boolean equals(Object that) {
    return that instanceof DeviceFilter && isEqualTo((DeviceFilter)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(DeviceFilter that) {
    if (that == null) {
      return false;
    }
    // For each field, presence is compared before value, so null against non-null, or an unset
    // flag against a set one, is unequal. For example, a filter with deepSearch unset differs from
    // one with deepSearch set to false, even though both fields hold false.
    if ((this.serviceId != null) != (that.serviceId != null)) {
      return false;
    }
    if (this.serviceId != null && !this.serviceId.equals(that.serviceId)) {
      return false;
    }
    if ((this.device != null) != (that.device != null)) {
      return false;
    }
    if (this.device != null && !this.device.equals(that.device)) {
      return false;
    }
    if ((this.deviceUuid != null) != (that.deviceUuid != null)) {
      return false;
    }
    if (this.deviceUuid != null && !this.deviceUuid.equals(that.deviceUuid)) {
      return false;
    }
    if ((isSetDeepSearch()) != (that.isSetDeepSearch())) {
      return false;
    }
    if (isSetDeepSearch() && this.deepSearch != that.deepSearch) {
      return false;
    }
    if ((isSetUnfiltered()) != (that.isSetUnfiltered())) {
      return false;
    }
    if (isSetUnfiltered() && this.unfiltered != that.unfiltered) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes in each field's presence, and then its value only when present. This is the same rule
    // isEqualTo applies, so equal filters always hash alike and the values of unset flags never
    // matter.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.serviceId != null);
    if (this.serviceId != null) {
      builder.append(this.serviceId);
    }
    builder.append(this.device != null);
    if (this.device != null) {
      builder.append(this.device);
    }
    builder.append(this.deviceUuid != null);
    if (this.deviceUuid != null) {
      builder.append(this.deviceUuid);
    }
    builder.append(isSetDeepSearch());
    if (isSetDeepSearch()) {
      builder.append(this.deepSearch);
    }
    builder.append(isSetUnfiltered());
    if (isSetUnfiltered()) {
      builder.append(this.unfiltered);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // An object of another class is ordered by class name instead of field by field.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    DeviceFilter that = (DeviceFilter)object;
    int result;
    result = TBaseHelper.compareTo(this.serviceId != null, that.serviceId != null);
    if (result != 0) {
      return result;
    }
    if (this.serviceId != null) {
      result = TBaseHelper.compareTo(this.serviceId, that.serviceId);
      if (result != 0) {
        return result;
      }
    }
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
    result = TBaseHelper.compareTo(this.deviceUuid != null, that.deviceUuid != null);
    if (result != 0) {
      return result;
    }
    if (this.deviceUuid != null) {
      result = TBaseHelper.compareTo(this.deviceUuid, that.deviceUuid);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetDeepSearch(), that.isSetDeepSearch());
    if (result != 0) {
      return result;
    }
    if (isSetDeepSearch()) {
      result = TBaseHelper.compareTo(this.deepSearch, that.deepSearch);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetUnfiltered(), that.isSetUnfiltered());
    if (result != 0) {
      return result;
    }
    if (isSetUnfiltered()) {
      result = TBaseHelper.compareTo(this.unfiltered, that.unfiltered);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    // Loops over tagged fields until the STOP marker, and fields may arrive in any order. A field
    // missing from the stream leaves this instance's current value untouched, since nothing is
    // reset before the loop.
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.STRING) {
          this.serviceId = iprot.readString();
        } else {
          // A known id with an unexpected type is skipped rather than rejected, the same as an
          // unknown id in the default case, so the stream stays aligned.
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRUCT) {
          // A fresh Device is created each time, so a repeated field 2 replaces the earlier one.
          this.device = new Device();
          this.device.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.STRING) {
          this.deviceUuid = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.BOOL) {
          this.deepSearch = iprot.readBool();
          // Reading the value also marks it set, which is what lets write, equals and toString see
          // it afterwards.
          setDeepSearchIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == TType.BOOL) {
          this.unfiltered = iprot.readBool();
          setUnfilteredIsSet(true);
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
    // validate has no checks, so any combination of present fields is accepted.
    validate();
  }

  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(new TStruct("DeviceFilter"));
    // Null strings and structs and unset flags are left out entirely, so a reader sees them as
    // absent rather than as empty or false values.
    if (this.serviceId != null) {
      oprot.writeFieldBegin(SERVICE_ID_FIELD_DESC);
      oprot.writeString(this.serviceId);
      oprot.writeFieldEnd();
    }
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.deviceUuid != null) {
      oprot.writeFieldBegin(DEVICE_UUID_FIELD_DESC);
      oprot.writeString(this.deviceUuid);
      oprot.writeFieldEnd();
    }
    if (isSetDeepSearch()) {
      oprot.writeFieldBegin(DEEP_SEARCH_FIELD_DESC);
      oprot.writeBool(this.deepSearch);
      oprot.writeFieldEnd();
    }
    if (isSetUnfiltered()) {
      oprot.writeFieldBegin(UNFILTERED_FIELD_DESC);
      oprot.writeBool(this.unfiltered);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DeviceFilter(");
    sb.append("serviceId:").append(this.serviceId);
    sb.append(", device:").append(this.device);
    sb.append(", deviceUuid:").append(this.deviceUuid);
    // Unset flags print as unset instead of their default false, while null fields print as null.
    sb.append(", deepSearch:").append(isSetDeepSearch() ? String.valueOf(this.deepSearch) : "unset");
    sb.append(", unfiltered:").append(isSetUnfiltered() ? String.valueOf(this.unfiltered) : "unset");
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }

  /**
   * Returns the raw value, which is false when the flag was never set; isSetDeepSearch tells the
   * two cases apart.
   */
  public boolean isDeepSearch() {
    return this.deepSearch;
  }

  public boolean isUnfiltered() {
    return this.unfiltered;
  }
}
