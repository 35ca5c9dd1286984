/*
 * Holds one route to a device as six optional Thrift fields and serializes them with read and
 * write. A string counts as set when it is non-null. The two int ports cannot be null, so bits 0
 * and 1 of __isset_bit_vector record whether unsecurePort and securePort were set, and equals,
 * hashCode, compareTo and toString all consult those bits. The port setters and read set the bits;
 * assigning a port field directly does not.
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
 * One route to a device: its addresses on an explorer's network and the plain and secure ports.
 */
public class Address implements Serializable, Comparable {
  private static final TField IPV4_FIELD_DESC = new TField("ipv4", TType.STRING, (short)1);
  private static final TField IPV6_FIELD_DESC = new TField("ipv6", TType.STRING, (short)2);
  private static final TField UNSECURE_PORT_FIELD_DESC = new TField("unsecurePort", TType.I32, (short)3);
  private static final TField SECURE_PORT_FIELD_DESC = new TField("securePort", TType.I32, (short)4);
  private static final TField URI_FIELD_DESC = new TField("uri", TType.STRING, (short)5);
  private static final TField HARDWARE_ADDR_FIELD_DESC = new TField("hardwareAddr", TType.STRING, (short)6);

  public String ipv4;
  public String ipv6;
  public int unsecurePort;
  public int securePort;
  public String uri;
  public String hardwareAddr;
  /**
   * Bit 0 tracks unsecurePort and bit 1 tracks securePort; assigning the public port fields
   * directly leaves these bits unchanged.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  public Address() {
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public Address(Address other) {
    // Clearing and then or-ing reproduces other's bits exactly in this object's own BitSet.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    this.ipv4 = other.ipv4;
    this.ipv6 = other.ipv6;
    this.unsecurePort = other.unsecurePort;
    this.securePort = other.securePort;
    this.uri = other.uri;
    this.hardwareAddr = other.hardwareAddr;
  }

  /**
   * The copy shares no BitSet with this object, so later port setters on either side do not affect
   * the other.
   */
  public Address deepCopy() {
    return new Address(this);
  }

  public String getIpv4() {
    return this.ipv4;
  }

  public void setIpv4(String ipv4) {
    this.ipv4 = ipv4;
  }

  public String getIpv6() {
    return this.ipv6;
  }

  public int getUnsecurePort() {
    return this.unsecurePort;
  }

  public void setUnsecurePort(int unsecurePort) {
    // Setting the bit is what lets equals and compareTo tell a port of 0 apart from an unset port.
    this.unsecurePort = unsecurePort;
    setUnsecurePortIsSet(true);
  }

  public int getSecurePort() {
    return this.securePort;
  }

  public void setSecurePort(int securePort) {
    this.securePort = securePort;
    setSecurePortIsSet(true);
  }

  public String getUri() {
    return this.uri;
  }

  public String getHardwareAddr() {
    return this.hardwareAddr;
  }

  public void setHardwareAddr(String hardwareAddr) {
    this.hardwareAddr = hardwareAddr;
  }

  public boolean isSetUnsecurePort() {
    return __isset_bit_vector.get(0);
  }

  /**
   * Clearing the bit with false makes the port unset again without changing the stored number.
   */
  public void setUnsecurePortIsSet(boolean value) {
    __isset_bit_vector.set(0, value);
  }

  public boolean isSetSecurePort() {
    return __isset_bit_vector.get(1);
  }

  public void setSecurePortIsSet(boolean value) {
    __isset_bit_vector.set(1, value);
  }

  @Override
  public boolean equals(Object that) {
    // A null or non-Address argument is simply unequal.
    return that instanceof Address && isEqualTo((Address)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(Address that) {
    // Fields are compared in id order, and the first difference returns false.
    if (that == null) {
      return false;
    }
    if ((this.ipv4 != null) != (that.ipv4 != null)) {
      return false;
    }
    // String fields compare with equals, so differences in case or whitespace count.
    if (this.ipv4 != null && !this.ipv4.equals(that.ipv4)) {
      return false;
    }
    if ((this.ipv6 != null) != (that.ipv6 != null)) {
      return false;
    }
    if (this.ipv6 != null && !this.ipv6.equals(that.ipv6)) {
      return false;
    }
    // Example: a new Address and one after setUnsecurePort(0) both hold 0 but differ here, because
    // only the second has bit 0 set.
    if ((isSetUnsecurePort()) != (that.isSetUnsecurePort())) {
      return false;
    }
    if (isSetUnsecurePort() && this.unsecurePort != that.unsecurePort) {
      return false;
    }
    if ((isSetSecurePort()) != (that.isSetSecurePort())) {
      return false;
    }
    if (isSetSecurePort() && this.securePort != that.securePort) {
      return false;
    }
    if ((this.uri != null) != (that.uri != null)) {
      return false;
    }
    if (this.uri != null && !this.uri.equals(that.uri)) {
      return false;
    }
    if ((this.hardwareAddr != null) != (that.hardwareAddr != null)) {
      return false;
    }
    if (this.hardwareAddr != null && !this.hardwareAddr.equals(that.hardwareAddr)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Appends each field's presence before its value, making the same decisions isEqualTo makes,
    // so objects that compare equal always produce the same hash.
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(this.ipv4 != null);
    if (this.ipv4 != null) {
      builder.append(this.ipv4);
    }
    builder.append(this.ipv6 != null);
    if (this.ipv6 != null) {
      builder.append(this.ipv6);
    }
    builder.append(isSetUnsecurePort());
    if (isSetUnsecurePort()) {
      builder.append(this.unsecurePort);
    }
    builder.append(isSetSecurePort());
    if (isSetSecurePort()) {
      builder.append(this.securePort);
    }
    builder.append(this.uri != null);
    if (this.uri != null) {
      builder.append(this.uri);
    }
    builder.append(this.hardwareAddr != null);
    if (this.hardwareAddr != null) {
      builder.append(this.hardwareAddr);
    }
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // Objects of different classes order by class name; a null argument throws
    // NullPointerException here.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    Address that = (Address)object;
    int result;
    // Example: an ipv4 of "a" against a null ipv4 returns a positive result at this step, before
    // ipv6 is looked at.
    result = TBaseHelper.compareTo(this.ipv4 != null, that.ipv4 != null);
    if (result != 0) {
      return result;
    }
    if (this.ipv4 != null) {
      result = TBaseHelper.compareTo(this.ipv4, that.ipv4);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.ipv6 != null, that.ipv6 != null);
    if (result != 0) {
      return result;
    }
    if (this.ipv6 != null) {
      result = TBaseHelper.compareTo(this.ipv6, that.ipv6);
      if (result != 0) {
        return result;
      }
    }
    // As in isEqualTo, a port value is compared only when both sides have it set; presence was
    // already found equal just above.
    result = TBaseHelper.compareTo(isSetUnsecurePort(), that.isSetUnsecurePort());
    if (result != 0) {
      return result;
    }
    if (isSetUnsecurePort()) {
      result = TBaseHelper.compareTo(this.unsecurePort, that.unsecurePort);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(isSetSecurePort(), that.isSetSecurePort());
    if (result != 0) {
      return result;
    }
    if (isSetSecurePort()) {
      result = TBaseHelper.compareTo(this.securePort, that.securePort);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.uri != null, that.uri != null);
    if (result != 0) {
      return result;
    }
    if (this.uri != null) {
      result = TBaseHelper.compareTo(this.uri, that.uri);
      if (result != 0) {
        return result;
      }
    }
    result = TBaseHelper.compareTo(this.hardwareAddr != null, that.hardwareAddr != null);
    if (result != 0) {
      return result;
    }
    if (this.hardwareAddr != null) {
      result = TBaseHelper.compareTo(this.hardwareAddr, that.hardwareAddr);
      if (result != 0) {
        return result;
      }
    }
    // Reached only when every field matched, which is exactly when isEqualTo returns true.
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      // Loops until the STOP marker; fields may arrive in any order, and a later duplicate id
      // overwrites the earlier value.
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        // Each case reads its field only when the wire type matches and otherwise skips the value,
        // so a peer sending a field with another type cannot derail the rest of the parse.
        if (field.type == TType.STRING) {
          this.ipv4 = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRING) {
          this.ipv6 = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        if (field.type == TType.I32) {
          // readI32 alone would leave the bit clear; setting it makes a received port count as
          // set, even a received 0.
          this.unsecurePort = iprot.readI32();
          setUnsecurePortIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4:
        if (field.type == TType.I32) {
          this.securePort = iprot.readI32();
          setSecurePortIsSet(true);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5:
        if (field.type == TType.STRING) {
          this.uri = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6:
        if (field.type == TType.STRING) {
          this.hardwareAddr = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      // Unknown ids, such as fields a newer peer added, are skipped.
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
    // read matches fields by id and never checks the struct name, so the "Route" written here need
    // not match the class name.
    oprot.writeStructBegin(new TStruct("Route"));
    // Null strings are left out entirely, so the reader keeps its own null for them.
    if (this.ipv4 != null) {
      oprot.writeFieldBegin(IPV4_FIELD_DESC);
      oprot.writeString(this.ipv4);
      oprot.writeFieldEnd();
    }
    if (this.ipv6 != null) {
      oprot.writeFieldBegin(IPV6_FIELD_DESC);
      oprot.writeString(this.ipv6);
      oprot.writeFieldEnd();
    }
    // Both ports are written whether or not their bits are set, and read marks every port it
    // receives as set. After a write and a read, an unset port therefore arrives set with the
    // value it held, for example 0 on a new Address.
    oprot.writeFieldBegin(UNSECURE_PORT_FIELD_DESC);
    oprot.writeI32(this.unsecurePort);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(SECURE_PORT_FIELD_DESC);
    oprot.writeI32(this.securePort);
    oprot.writeFieldEnd();
    if (this.uri != null) {
      oprot.writeFieldBegin(URI_FIELD_DESC);
      oprot.writeString(this.uri);
      oprot.writeFieldEnd();
    }
    if (this.hardwareAddr != null) {
      oprot.writeFieldBegin(HARDWARE_ADDR_FIELD_DESC);
      oprot.writeString(this.hardwareAddr);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Address(");
    sb.append("ipv4:").append(this.ipv4);
    sb.append(", ipv6:").append(this.ipv6);
    // Unset ports print as "unset" rather than their stored number; null strings print as "null".
    sb.append(", unsecurePort:").append(isSetUnsecurePort() ? String.valueOf(this.unsecurePort) : "unset");
    sb.append(", securePort:").append(isSetSecurePort() ? String.valueOf(this.securePort) : "unset");
    sb.append(", uri:").append(this.uri);
    sb.append(", hardwareAddr:").append(this.hardwareAddr);
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
