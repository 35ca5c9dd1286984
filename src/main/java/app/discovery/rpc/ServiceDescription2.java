/*
 * Describes one service with two strings, three int masks, a short version and an optional appData
 * string, and moves it through a Thrift protocol. Strings count as unset when null; the four
 * primitives cannot be null, so a bit vector records whether each was set. equals, hashCode,
 * compareTo and toString all consult that presence state before the value, so an unset field's
 * leftover number never affects them. read sets a field's bit when it decodes the field, while
 * write always emits the four primitives whatever their bits say.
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
 * A service a device offers. accessLevel, security and flags are bit masks of AccessLevel, SecurityLevel and ConnectionFlags values.
 */
public class ServiceDescription2 implements Serializable, Comparable {
  private static final TField SERVICE_ID_FIELD_DESC = new TField("serviceId", TType.STRING, (short)1);
  private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", TType.STRING, (short)2);
  private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", TType.I32, (short)3);
  private static final TField SECURITY_FIELD_DESC = new TField("security", TType.I32, (short)4);
  private static final TField FLAGS_FIELD_DESC = new TField("flags", TType.I32, (short)5);
  private static final TField VERSION_FIELD_DESC = new TField("version", TType.I16, (short)6);
  private static final TField APP_DATA_FIELD_DESC = new TField("appData", TType.STRING, (short)7);

  public String serviceId;
  public String friendlyName;
  public int accessLevel;
  public int security;
  public int flags;
  public short version;
  public String appData;
  /**
   * Bit 0 is accessLevel, 1 security, 2 flags and 3 version; each set method and read turn on the
   * matching bit.
   */
  private BitSet __isset_bit_vector = new BitSet(4);

  public ServiceDescription2() {
  }

  /**
   * Marks all four primitives as set, even when a value is 0; appData is not a parameter and stays
   * null.
   */
  public ServiceDescription2(String serviceId, String friendlyName, int accessLevel, int security, int flags, short version) {
    this();
    this.serviceId = serviceId;
    this.friendlyName = friendlyName;
    this.accessLevel = accessLevel;
    setAccessLevelIsSet(true);
    this.security = security;
    setSecurityIsSet(true);
    this.flags = flags;
    setFlagsIsSet(true);
    this.version = version;
    setVersionIsSet(true);
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public ServiceDescription2(ServiceDescription2 other) {
    // Clearing and then OR-ing copies the other object's presence bits exactly, so a copied unset
    // field stays unset.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.serviceId = other.serviceId;
    this.friendlyName = other.friendlyName;
    this.accessLevel = other.accessLevel;
    this.security = other.security;
    this.flags = other.flags;
    this.version = other.version;
    this.appData = other.appData;
  }

  public ServiceDescription2 deepCopy() {
    return new ServiceDescription2(this);
  }

  public String getServiceId() {
    return this.serviceId;
  }

  /**
   * String setters touch no bit: passing null is how a string field is made unset.
   */
  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public String getFriendlyName() {
    return this.friendlyName;
  }

  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  public int getAccessLevel() {
    return this.accessLevel;
  }

  /**
   * Always marks the field set, even for 0. Calling setAccessLevelIsSet(false) later hides the
   * value from equals and hashCode but leaves the number in place.
   */
  public void setAccessLevel(int accessLevel) {
    this.accessLevel = accessLevel;
    setAccessLevelIsSet(true);
  }

  public int getSecurity() {
    return this.security;
  }

  public void setSecurity(int security) {
    this.security = security;
    setSecurityIsSet(true);
  }

  public int getFlags() {
    return this.flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
    setFlagsIsSet(true);
  }

  public short getVersion() {
    return this.version;
  }

  public void setVersion(short version) {
    this.version = version;
    setVersionIsSet(true);
  }

  public String getAppData() {
    return this.appData;
  }

  public boolean isSetAccessLevel() {
    // True after the constructor with arguments, setAccessLevel, or read seeing field 3 as an I32.
    return __isset_bit_vector.get(0);
  }

  public void setAccessLevelIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  public boolean isSetSecurity() {
    return __isset_bit_vector.get(1);
  }

  public void setSecurityIsSet(boolean value) {
    __isset_bit_vector.set(1, value);
  }

  public boolean isSetFlags() {
    return __isset_bit_vector.get(2);
  }

  public void setFlagsIsSet(boolean value) {
    __isset_bit_vector.set(2, value);
  }

  public boolean isSetVersion() {
    return __isset_bit_vector.get(3);
  }

  public void setVersionIsSet(boolean value) {
    __isset_bit_vector.set(3, value);
  }

  @Override
  public boolean equals(Object that) {
    // instanceof is false for null, so equals(null) returns false without calling isEqualTo.
    return that instanceof ServiceDescription2 && isEqualTo((ServiceDescription2)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(ServiceDescription2 that) {
    if (that == null) {
      return false;
    }
    if ((this.serviceId != null) != (that.serviceId != null)) {
      return false;
    }
    if (this.serviceId != null && !this.serviceId.equals(that.serviceId)) {
      return false;
    }
    if ((this.friendlyName != null) != (that.friendlyName != null)) {
      return false;
    }
    if (this.friendlyName != null && !this.friendlyName.equals(that.friendlyName)) {
      return false;
    }
    // Presence is compared before value: two objects that both leave accessLevel unset are equal
    // even if one holds 5 and the other 0.
    if ((isSetAccessLevel()) != (that.isSetAccessLevel())) {
      return false;
    }
    if (isSetAccessLevel() && this.accessLevel != that.accessLevel) {
      return false;
    }
    if ((isSetSecurity()) != (that.isSetSecurity())) {
      return false;
    }
    if (isSetSecurity() && this.security != that.security) {
      return false;
    }
    if ((isSetFlags()) != (that.isSetFlags())) {
      return false;
    }
    if (isSetFlags() && this.flags != that.flags) {
      return false;
    }
    if ((isSetVersion()) != (that.isSetVersion())) {
      return false;
    }
    if (isSetVersion() && this.version != that.version) {
      return false;
    }
    if ((this.appData != null) != (that.appData != null)) {
      return false;
    }
    if (this.appData != null && !this.appData.equals(that.appData)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors isEqualTo: each field contributes its presence flag and, only when present, its
    // value, so objects that isEqualTo calls equal also hash the same.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.serviceId != null);
    if (this.serviceId != null) {
      builder.append(this.serviceId);
    }
    builder.append(this.friendlyName != null);
    if (this.friendlyName != null) {
      builder.append(this.friendlyName);
    }
    builder.append(isSetAccessLevel());
    if (isSetAccessLevel()) {
      builder.append(this.accessLevel);
    }
    builder.append(isSetSecurity());
    if (isSetSecurity()) {
      builder.append(this.security);
    }
    builder.append(isSetFlags());
    if (isSetFlags()) {
      builder.append(this.flags);
    }
    builder.append(isSetVersion());
    if (isSetVersion()) {
      builder.append(this.version);
    }
    builder.append(this.appData != null);
    if (this.appData != null) {
      builder.append(this.appData);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // A different class is ordered by class name; a null argument throws NullPointerException at
    // getClass.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    ServiceDescription2 that = (ServiceDescription2)object;
    int result;
    // TBaseHelper orders false before true, so an object with a null serviceId sorts ahead of one
    // that has it.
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
    result = TBaseHelper.compareTo(isSetAccessLevel(), that.isSetAccessLevel());
    if (result != 0) {
      return result;
    }
    // Values are compared only when both sides are set, since the presence check above already
    // returned if they differ.
    if (isSetAccessLevel()) {
      result = TBaseHelper.compareTo(this.accessLevel, that.accessLevel);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetSecurity(), that.isSetSecurity());
    if (result != 0) {
      return result;
    }
    if (isSetSecurity()) {
      result = TBaseHelper.compareTo(this.security, that.security);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetFlags(), that.isSetFlags());
    if (result != 0) {
      return result;
    }
    if (isSetFlags()) {
      result = TBaseHelper.compareTo(this.flags, that.flags);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetVersion(), that.isSetVersion());
    if (result != 0) {
      return result;
    }
    if (isSetVersion()) {
      result = TBaseHelper.compareTo(this.version, that.version);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.appData != null, that.appData != null);
    if (result != 0) {
      return result;
    }
    if (this.appData != null) {
      result = TBaseHelper.compareTo(this.appData, that.appData);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  /**
   * Loops until STOP, accepting each field only with its expected wire type and skipping anything
   * else, including unknown ids. A field absent from the stream keeps its current value and
   * presence bit.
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
          this.serviceId = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRING) {
          this.friendlyName = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.I32) {
          this.accessLevel = iprot.readI32();
          // Marks presence so equals, hashCode, compareTo and toString treat the decoded value as
          // real.
          setAccessLevelIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.I32) {
          this.security = iprot.readI32();
          setSecurityIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == TType.I32) {
          this.flags = iprot.readI32();
          setFlagsIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6:
        if (field.type == TType.I16) {
          this.version = iprot.readI16();
          setVersionIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 7:
        if (field.type == TType.STRING) {
          this.appData = iprot.readString();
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
    // Runs after the whole struct is consumed; validate checks nothing, so any mix of present and
    // absent fields is accepted.
    validate();
  }

  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(new TStruct("ServiceDescription"));
    if (this.serviceId != null) {
      oprot.writeFieldBegin(SERVICE_ID_FIELD_DESC);
      oprot.writeString(this.serviceId);
      oprot.writeFieldEnd();
    }
    if (this.friendlyName != null) {
      oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
      oprot.writeString(this.friendlyName);
      oprot.writeFieldEnd();
    }
    // The four primitives are written whether or not their bits are set: an unset accessLevel goes
    // out as 0, and after the peer reads it the field counts as set with value 0.
    oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
    oprot.writeI32(this.accessLevel);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(SECURITY_FIELD_DESC);
    oprot.writeI32(this.security);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(FLAGS_FIELD_DESC);
    oprot.writeI32(this.flags);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(VERSION_FIELD_DESC);
    oprot.writeI16(this.version);
    oprot.writeFieldEnd();
    if (this.appData != null) {
      oprot.writeFieldBegin(APP_DATA_FIELD_DESC);
      oprot.writeString(this.appData);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ServiceDescription2(");
    sb.append("serviceId:").append(this.serviceId);
    sb.append(", friendlyName:").append(this.friendlyName);
    // Prints "unset" when the bit is clear instead of the leftover number; null strings print as
    // "null".
    sb.append(", accessLevel:").append(isSetAccessLevel() ? String.valueOf(this.accessLevel) : "unset");
    sb.append(", security:").append(isSetSecurity() ? String.valueOf(this.security) : "unset");
    sb.append(", flags:").append(isSetFlags() ? String.valueOf(this.flags) : "unset");
    sb.append(", version:").append(isSetVersion() ? String.valueOf(this.version) : "unset");
    sb.append(", appData:").append(this.appData);
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
