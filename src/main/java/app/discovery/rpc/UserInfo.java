/*
 * Carries a struct with no fields, so every UserInfo is interchangeable: equals holds for any two,
 * hashCode is the same value for all, and compareTo gives 0 between two of them. read skips
 * whatever fields arrive until the stop marker, write sends only the marker, and validate runs
 * after reading and before writing.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The current user of a device; no field of it is used yet, so it travels as an empty struct.
 */
public class UserInfo implements Serializable, Comparable {


  public UserInfo() {
  }

  /**
   * Copies other deeply: nested structs and collections are duplicated, strings are shared.
   */
  public UserInfo(UserInfo other) {
  }

  public UserInfo deepCopy() {
    return new UserInfo(this);
  }

  @Override
  public boolean equals(Object that) {
    // instanceof is false for null, so equals(null) returns false without reaching isEqualTo.
    return that instanceof UserInfo && isEqualTo((UserInfo)that);
  }

  /**
   * A field is equal when both sides leave it unset or both set it to equal values.
   */
  public boolean isEqualTo(UserInfo that) {
    if (that == null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Nothing is appended, so toHashCode returns the builder's starting value for every instance.
    // This keeps hashCode in step with equals, which treats all instances as equal.
    HashCodeBuilder builder = new HashCodeBuilder();
    return builder.toHashCode();
  }

  /**
   * Orders field by field in id order; an unset field sorts before a set one.
   */
  @Override
  public int compareTo(Object object) {
    // Objects of different classes are ordered by class name. A null argument throws
    // NullPointerException at getClass.
    if (!getClass().equals(object.getClass())) {
      return getClass().getName().compareTo(object.getClass().getName());
    }
    UserInfo that = (UserInfo)object;
    int result;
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
    oprot.writeStructBegin(new TStruct("UserInfo"));
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserInfo(");
    return sb.append(")").toString();
  }

  // No required fields to check.
  public void validate() {
  }
}
