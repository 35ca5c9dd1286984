/*
 * Models a device as a Thrift struct of nine fields: strings, two ints, a String-to-Address map
 * and a nested ExtendedInfo. Reference fields are present when non-null. The two ints track
 * presence in a bit set, which the setters, the three-argument constructor, read and the copy
 * constructor maintain. isEqualTo, hashCode, compareTo and toString all respect that presence and
 * visit fields in id order. read rebuilds nested Address and ExtendedInfo objects through their
 * own read, and write mirrors it, except that deviceType is always written while
 * extProtocolVersion is written only when set.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A device on the platform: its identity, type and the routes (explorer id to Address) it is reached on.
 */
public class Device implements Serializable, Comparable {
  /**
   * Ids and types must match the case labels in read; ids 1 to 9 also fix the order every other
   * method visits fields.
   */
  private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", TType.STRING, (short)1);
  private static final TField UUID_FIELD_DESC = new TField("uuid", TType.STRING, (short)2);
  private static final TField DEVICE_TYPE_FIELD_DESC = new TField("deviceType", TType.I32, (short)3);
  private static final TField ROUTES_FIELD_DESC = new TField("routes", TType.MAP, (short)4);
  private static final TField EX_INFO_FIELD_DESC = new TField("exInfo", TType.STRUCT, (short)5);
  private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", TType.STRING, (short)6);
  private static final TField FAMILY_HINT_FIELD_DESC = new TField("familyHint", TType.STRING, (short)7);
  private static final TField CDS_ID_FIELD_DESC = new TField("cdsId", TType.STRING, (short)8);
  private static final TField EXT_PROTOCOL_VERSION_FIELD_DESC = new TField("extProtocolVersion", TType.I32, (short)9);

  public String friendlyName;
  public String uuid;
  public int deviceType;
  public Map<String, Address> routes;
  public ExtendedInfo exInfo;
  public String accountHint;
  public String familyHint;
  public String cdsId;
  public int extProtocolVersion;
  /**
   * Bit 0 marks deviceType as set and bit 1 marks extProtocolVersion; ints have no null, so
   * without these bits an unset 0 could not be told apart from a real 0.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  public Device() {
  }

  /**
   * Marks deviceType set but leaves extProtocolVersion unset, so write omits field 9 for devices
   * built this way.
   */
  public Device(String friendlyName, String uuid, int deviceType) {
    this();
    this.friendlyName = friendlyName;
    this.uuid = uuid;
    this.deviceType = deviceType;
    setDeviceTypeIsSet(true);
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public Device(Device other) {
    // Clearing and then or-ing copies other's presence bits exactly, so an unset int stays unset
    // in the copy.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.friendlyName = other.friendlyName;
    this.uuid = other.uuid;
    this.deviceType = other.deviceType;
    if (other.routes != null) {
      // Each Address is duplicated through its copy constructor, so the two maps share no values,
      // while the String keys are shared. The copy is always a HashMap, whatever map type other
      // used.
      this.routes = new HashMap<String, Address>();
      for (Map.Entry<String, Address> e : other.routes.entrySet()) {
        this.routes.put(e.getKey(), new Address(e.getValue()));
      }
    }
    if (other.exInfo != null) {
      this.exInfo = new ExtendedInfo(other.exInfo);
    }
    this.accountHint = other.accountHint;
    this.familyHint = other.familyHint;
    this.cdsId = other.cdsId;
    this.extProtocolVersion = other.extProtocolVersion;
  }

  public Device deepCopy() {
    return new Device(this);
  }

  public String getFriendlyName() {
    return this.friendlyName;
  }

  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  public String getUuid() {
    return this.uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public int getDeviceType() {
    return this.deviceType;
  }

  public void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
    // Setting through here marks the bit. Assigning the public field directly leaves the value
    // ignored by isEqualTo, hashCode, compareTo and toString, though write still sends it.
    setDeviceTypeIsSet(true);
  }

  public Map<String, Address> getRoutes() {
    return this.routes;
  }

  public void setRoutes(Map<String, Address> routes) {
    // Keeps the caller's map itself, so later changes to it show through this device; null removes
    // field 4 from write.
    this.routes = routes;
  }

  public boolean isSetRoutes() {
    // Presence here means only non-null, so an empty map counts as set and is written as an empty
    // map.
    return this.routes != null;
  }

  public int getRoutesSize() {
    // A null map reports size 0, the same as an empty one, even though only the empty one is
    // written.
    return this.routes == null ? 0 : this.routes.size();
  }

  public void putToRoutes(String key, Address val) {
    // Creates a HashMap on the first put, so adding a route works when routes was null; a repeated
    // key replaces its Address.
    if (this.routes == null) {
      this.routes = new HashMap<String, Address>();
    }
    this.routes.put(key, val);
  }

  public ExtendedInfo getExInfo() {
    return this.exInfo;
  }

  public void setExInfo(ExtendedInfo exInfo) {
    this.exInfo = exInfo;
  }

  public String getAccountHint() {
    return this.accountHint;
  }

  public void setAccountHint(String accountHint) {
    this.accountHint = accountHint;
  }

  public String getFamilyHint() {
    return this.familyHint;
  }

  public void setFamilyHint(String familyHint) {
    this.familyHint = familyHint;
  }

  public String getCdsId() {
    return this.cdsId;
  }

  public void setCdsId(String cdsId) {
    this.cdsId = cdsId;
  }

  public int getExtProtocolVersion() {
    return this.extProtocolVersion;
  }

  public void setExtProtocolVersion(int extProtocolVersion) {
    this.extProtocolVersion = extProtocolVersion;
    // Field 9 becomes set, and so gets written, only through this setter or through read.
    setExtProtocolVersionIsSet(true);
  }

  public boolean isSetDeviceType() {
    return __isset_bit_vector.get(0);
  }

  public void setDeviceTypeIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  public boolean isSetExtProtocolVersion() {
    return __isset_bit_vector.get(1);
  }

  public void setExtProtocolVersionIsSet(boolean value) {
    __isset_bit_vector.set(1, value);
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not a Device, including null, is unequal; instanceof also admits
    // subclasses, since the class is not final.
    return that instanceof Device && isEqualTo((Device)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(Device that) {
    if (that == null) {
      return false;
    }
    // Each reference field compares presence first, so equals is never called on null, and then
    // compares values with equals.
    if ((this.friendlyName != null) != (that.friendlyName != null)) {
      return false;
    }
    if (this.friendlyName != null && !this.friendlyName.equals(that.friendlyName)) {
      return false;
    }
    if ((this.uuid != null) != (that.uuid != null)) {
      return false;
    }
    if (this.uuid != null && !this.uuid.equals(that.uuid)) {
      return false;
    }
    // Both unset counts as equal whatever the stored ints hold: devices with deviceType 2 and 4
    // but neither bit set pass this check.
    if ((isSetDeviceType()) != (that.isSetDeviceType())) {
      return false;
    }
    if (isSetDeviceType() && this.deviceType != that.deviceType) {
      return false;
    }
    if ((this.routes != null) != (that.routes != null)) {
      return false;
    }
    // Map equality ignores insertion order and compares routes key by key.
    if (this.routes != null && !this.routes.equals(that.routes)) {
      return false;
    }
    if ((this.exInfo != null) != (that.exInfo != null)) {
      return false;
    }
    if (this.exInfo != null && !this.exInfo.equals(that.exInfo)) {
      return false;
    }
    if ((this.accountHint != null) != (that.accountHint != null)) {
      return false;
    }
    if (this.accountHint != null && !this.accountHint.equals(that.accountHint)) {
      return false;
    }
    if ((this.familyHint != null) != (that.familyHint != null)) {
      return false;
    }
    if (this.familyHint != null && !this.familyHint.equals(that.familyHint)) {
      return false;
    }
    if ((this.cdsId != null) != (that.cdsId != null)) {
      return false;
    }
    if (this.cdsId != null && !this.cdsId.equals(that.cdsId)) {
      return false;
    }
    if ((isSetExtProtocolVersion()) != (that.isSetExtProtocolVersion())) {
      return false;
    }
    if (isSetExtProtocolVersion() && this.extProtocolVersion != that.extProtocolVersion) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Presence flags go in ahead of each value, in the same order isEqualTo checks them, and unset
    // ints add only their flag; this keeps hashCode consistent with isEqualTo.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.friendlyName != null);
    if (this.friendlyName != null) {
      builder.append(this.friendlyName);
    }
    builder.append(this.uuid != null);
    if (this.uuid != null) {
      builder.append(this.uuid);
    }
    builder.append(isSetDeviceType());
    if (isSetDeviceType()) {
      builder.append(this.deviceType);
    }
    builder.append(this.routes != null);
    if (this.routes != null) {
      builder.append(this.routes);
    }
    builder.append(this.exInfo != null);
    if (this.exInfo != null) {
      builder.append(this.exInfo);
    }
    builder.append(this.accountHint != null);
    if (this.accountHint != null) {
      builder.append(this.accountHint);
    }
    builder.append(this.familyHint != null);
    if (this.familyHint != null) {
      builder.append(this.familyHint);
    }
    builder.append(this.cdsId != null);
    if (this.cdsId != null) {
      builder.append(this.cdsId);
    }
    builder.append(isSetExtProtocolVersion());
    if (isSetExtProtocolVersion()) {
      builder.append(this.extProtocolVersion);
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
    Device that = (Device)object;
    int result;
    // The first field that differs in presence or value decides. A device whose friendlyName is
    // null sorts before one with any name, and two named devices are ordered by name before uuid
    // is consulted.
    result = TBaseHelper.compareTo(this.friendlyName != null, that.friendlyName != null);
    if (result != 0) {
      return result;
    }
    if (this.friendlyName != null) {
      result = TBaseHelper.compareTo(this.friendlyName, that.friendlyName);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.uuid != null, that.uuid != null);
    if (result != 0) {
      return result;
    }
    if (this.uuid != null) {
      result = TBaseHelper.compareTo(this.uuid, that.uuid);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetDeviceType(), that.isSetDeviceType());
    if (result != 0) {
      return result;
    }
    if (isSetDeviceType()) {
      result = TBaseHelper.compareTo(this.deviceType, that.deviceType);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.routes != null, that.routes != null);
    if (result != 0) {
      return result;
    }
    if (this.routes != null) {
      result = TBaseHelper.compareTo(this.routes, that.routes);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.exInfo != null, that.exInfo != null);
    if (result != 0) {
      return result;
    }
    if (this.exInfo != null) {
      // The nested struct orders itself through its own compareTo.
      result = this.exInfo.compareTo(that.exInfo);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.accountHint != null, that.accountHint != null);
    if (result != 0) {
      return result;
    }
    if (this.accountHint != null) {
      result = TBaseHelper.compareTo(this.accountHint, that.accountHint);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.familyHint != null, that.familyHint != null);
    if (result != 0) {
      return result;
    }
    if (this.familyHint != null) {
      result = TBaseHelper.compareTo(this.familyHint, that.familyHint);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.cdsId != null, that.cdsId != null);
    if (result != 0) {
      return result;
    }
    if (this.cdsId != null) {
      result = TBaseHelper.compareTo(this.cdsId, that.cdsId);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetExtProtocolVersion(), that.isSetExtProtocolVersion());
    if (result != 0) {
      return result;
    }
    if (isSetExtProtocolVersion()) {
      result = TBaseHelper.compareTo(this.extProtocolVersion, that.extProtocolVersion);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  /**
   * Fields found on the wire overwrite current values. Fields absent from the stream keep what
   * this object already holds, since nothing is cleared first.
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
        // Each case checks the wire type before reading; on a mismatch the field is skipped and
        // the member is left unchanged instead of failing the read.
        if (field.type == TType.STRING) {
          this.friendlyName = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRING) {
          this.uuid = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.I32) {
          this.deviceType = iprot.readI32();
          // Reading a value marks its bit, so a device read from the stream reports deviceType set
          // whenever field 3 arrived, including a value of 0.
          setDeviceTypeIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.MAP) {
          TMap _list0 = iprot.readMapBegin();
          // A capacity of twice the count keeps the map from resizing while it fills. For example,
          // 3 routes ask for 6, HashMap rounds that to 8, and its 0.75 load factor allows 6
          // entries.
          this.routes = new HashMap<String, Address>(2 * _list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            String _k0;
            Address _e0;
            _k0 = iprot.readString();
            _e0 = new Address();
            _e0.read(iprot);
            // If a key repeats in the stream, only its last Address is kept.
            this.routes.put(_k0, _e0);
          }
          iprot.readMapEnd();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == TType.STRUCT) {
          // A fresh ExtendedInfo reads itself from the stream, so a repeated field 5 replaces the
          // earlier one.
          this.exInfo = new ExtendedInfo();
          this.exInfo.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6:
        if (field.type == TType.STRING) {
          this.accountHint = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 7:
        if (field.type == TType.STRING) {
          this.familyHint = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 8:
        if (field.type == TType.STRING) {
          this.cdsId = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 9:
        if (field.type == TType.I32) {
          this.extProtocolVersion = iprot.readI32();
          setExtProtocolVersionIsSet(true);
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
    oprot.writeStructBegin(new TStruct("Device"));
    if (this.friendlyName != null) {
      oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
      oprot.writeString(this.friendlyName);
      oprot.writeFieldEnd();
    }
    if (this.uuid != null) {
      oprot.writeFieldBegin(UUID_FIELD_DESC);
      oprot.writeString(this.uuid);
      oprot.writeFieldEnd();
    }
    // deviceType is written even when unset, so an unset 0 is sent and the peer's read marks it
    // set; extProtocolVersion further down is written only when set.
    oprot.writeFieldBegin(DEVICE_TYPE_FIELD_DESC);
    oprot.writeI32(this.deviceType);
    oprot.writeFieldEnd();
    if (this.routes != null) {
      oprot.writeFieldBegin(ROUTES_FIELD_DESC);
      // The header carries the key type, value type and entry count, so the reader can presize and
      // loop; each entry follows as a key string and then an Address struct.
      oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, this.routes.size()));
      for (Map.Entry<String, Address> _e0 : this.routes.entrySet()) {
        oprot.writeString(_e0.getKey());
        // Each Address writes itself right after its key, matching the key-then-value order read
        // expects.
        _e0.getValue().write(oprot);
      }
      oprot.writeMapEnd();
      oprot.writeFieldEnd();
    }
    if (this.exInfo != null) {
      oprot.writeFieldBegin(EX_INFO_FIELD_DESC);
      this.exInfo.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.accountHint != null) {
      oprot.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
      oprot.writeString(this.accountHint);
      oprot.writeFieldEnd();
    }
    if (this.familyHint != null) {
      oprot.writeFieldBegin(FAMILY_HINT_FIELD_DESC);
      oprot.writeString(this.familyHint);
      oprot.writeFieldEnd();
    }
    if (this.cdsId != null) {
      oprot.writeFieldBegin(CDS_ID_FIELD_DESC);
      oprot.writeString(this.cdsId);
      oprot.writeFieldEnd();
    }
    if (isSetExtProtocolVersion()) {
      oprot.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD_DESC);
      oprot.writeI32(this.extProtocolVersion);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Device(");
    sb.append("friendlyName:").append(this.friendlyName);
    sb.append(", uuid:").append(this.uuid);
    // Unset ints print as unset rather than their stored value, while null references print as
    // null.
    sb.append(", deviceType:").append(isSetDeviceType() ? String.valueOf(this.deviceType) : "unset");
    sb.append(", routes:").append(this.routes);
    sb.append(", exInfo:").append(this.exInfo);
    sb.append(", accountHint:").append(this.accountHint);
    sb.append(", familyHint:").append(this.familyHint);
    sb.append(", cdsId:").append(this.cdsId);
    sb.append(", extProtocolVersion:").append(isSetExtProtocolVersion() ? String.valueOf(this.extProtocolVersion) : "unset");
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
