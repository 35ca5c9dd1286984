/*
 * Describes a device by six optional strings plus an optional capabilities Dictionary, and moves
 * that description across a Thrift protocol with read and write, using field ids 1 to 7. A null
 * field means absent: write omits it, read leaves it untouched unless the stream carries it, and
 * deepEquals, hashCode, compareTo and toString all treat null as its own state. equals, hashCode
 * and compareTo walk the fields in the same id order, so two instances that deepEquals accepts
 * also hash alike and compare as 0, provided Dictionary keeps the same agreement.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ExtendedInfo implements Serializable, Comparable {
  /**
   * Descriptors pairing each field's Thrift name, type and id; write emits them as field headers
   * and read matches the same ids 1 to 7. The names OSMajor and OSMinor differ in case from the
   * Java fields osMajor and osMinor.
   */
  private static final TField DEVICE_CLASS_MAJOR_FIELD_DESC = new TField("deviceClassMajor", (byte)11, (short)1);
  private static final TField DEVICE_CLASS_MINOR_FIELD_DESC = new TField("deviceClassMinor", (byte)11, (short)2);
  private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", (byte)11, (short)3);
  private static final TField MODEL_FIELD_DESC = new TField("model", (byte)11, (short)4);
  private static final TField OS_MAJOR_FIELD_DESC = new TField("OSMajor", (byte)11, (short)5);
  private static final TField OS_MINOR_FIELD_DESC = new TField("OSMinor", (byte)11, (short)6);
  private static final TField CAPABILITIES_FIELD_DESC = new TField("capabilities", (byte)12, (short)7);

  /**
   * Fields are public and may be null; null is how absence is represented throughout, since there
   * are no separate isSet flags.
   */
  public String deviceClassMajor;
  public String deviceClassMinor;
  public String manufacturer;
  public String model;
  public String osMajor;
  public String osMinor;
  public Dictionary capabilities;

  public ExtendedInfo() {
  }

  /**
   * Sets the six strings only; capabilities stays null until setCapabilities or read assigns it.
   */
  public ExtendedInfo(
    String deviceClassMajor,
    String deviceClassMinor,
    String manufacturer,
    String model,
    String osMajor,
    String osMinor)
  {
    this();
    this.deviceClassMajor = deviceClassMajor;
    this.deviceClassMinor = deviceClassMinor;
    this.manufacturer = manufacturer;
    this.model = model;
    this.osMajor = osMajor;
    this.osMinor = osMinor;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ExtendedInfo(ExtendedInfo other) {
    // Strings are shared by reference, which is harmless because String is immutable, while
    // capabilities is rebuilt through Dictionary's copy constructor so the copy does not hold the
    // same object. Null fields are left at their default null, and a null other throws
    // NullPointerException at the first field access.
    if (other.deviceClassMajor != null) {
      this.deviceClassMajor = other.deviceClassMajor;
    }
    if (other.deviceClassMinor != null) {
      this.deviceClassMinor = other.deviceClassMinor;
    }
    if (other.manufacturer != null) {
      this.manufacturer = other.manufacturer;
    }
    if (other.model != null) {
      this.model = other.model;
    }
    if (other.osMajor != null) {
      this.osMajor = other.osMajor;
    }
    if (other.osMinor != null) {
      this.osMinor = other.osMinor;
    }
    if (other.capabilities != null) {
      this.capabilities = new Dictionary(other.capabilities);
    }
  }

  public ExtendedInfo copy() {
    // Builds a new instance through the copy constructor, so the same sharing rules apply.
    return new ExtendedInfo(this);
  }

  public String getDeviceClassMajor() {
    return this.deviceClassMajor;
  }

  public void setDeviceClassMajor(String deviceClassMajor) {
    this.deviceClassMajor = deviceClassMajor;
  }

  public String getDeviceClassMinor() {
    return this.deviceClassMinor;
  }

  public void setDeviceClassMinor(String deviceClassMinor) {
    this.deviceClassMinor = deviceClassMinor;
  }

  public String getManufacturer() {
    return this.manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  /**
   * Only false has an effect, clearing the field; passing true leaves manufacturer unchanged,
   * because presence is derived from non-null rather than stored.
   */
  public void setManufacturerIsSet(boolean value) {
    if (!value) {
      this.manufacturer = null;
    }
  }

  public String getModel() {
    return this.model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  /**
   * Same rule as setManufacturerIsSet: false sets model to null, true does nothing.
   */
  public void setModelIsSet(boolean value) {
    if (!value) {
      this.model = null;
    }
  }

  public String getOsMajor() {
    return this.osMajor;
  }

  public void setOsMajor(String osMajor) {
    this.osMajor = osMajor;
  }

  public String getOsMinor() {
    return this.osMinor;
  }

  public void setOsMinor(String osMinor) {
    this.osMinor = osMinor;
  }

  public Dictionary getCapabilities() {
    return this.capabilities;
  }

  public void setCapabilities(Dictionary capabilities) {
    this.capabilities = capabilities;
  }

  /**
   * False drops the capabilities Dictionary; true cannot create one, so call setCapabilities to
   * make the field present.
   */
  public void setCapabilitiesIsSet(boolean value) {
    if (!value) {
      this.capabilities = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    // Accepts any ExtendedInfo, subclasses included, and delegates to deepEquals; null and other
    // types are unequal.
    if (that == null)
      return false;
    if (that instanceof ExtendedInfo)
      return this.deepEquals((ExtendedInfo)that);
    return false;
  }

  public boolean deepEquals(ExtendedInfo that) {
    if (that == null)
      return false;

    // For each field: both null counts as equal, exactly one null returns false, otherwise
    // String.equals decides. For example manufacturer null versus "x" is unequal, and a difference
    // in the first field returns false without checking the rest.
    boolean this_present_deviceClassMajor = true && this.deviceClassMajor != null;
    boolean that_present_deviceClassMajor = true && that.deviceClassMajor != null;
    if (this_present_deviceClassMajor || that_present_deviceClassMajor) {
      if (!(this_present_deviceClassMajor && that_present_deviceClassMajor))
        return false;
      if (!this.deviceClassMajor.equals(that.deviceClassMajor))
        return false;
    }

    boolean this_present_deviceClassMinor = true && this.deviceClassMinor != null;
    boolean that_present_deviceClassMinor = true && that.deviceClassMinor != null;
    if (this_present_deviceClassMinor || that_present_deviceClassMinor) {
      if (!(this_present_deviceClassMinor && that_present_deviceClassMinor))
        return false;
      if (!this.deviceClassMinor.equals(that.deviceClassMinor))
        return false;
    }

    boolean this_present_manufacturer = true && this.manufacturer != null;
    boolean that_present_manufacturer = true && that.manufacturer != null;
    if (this_present_manufacturer || that_present_manufacturer) {
      if (!(this_present_manufacturer && that_present_manufacturer))
        return false;
      if (!this.manufacturer.equals(that.manufacturer))
        return false;
    }

    boolean this_present_model = true && this.model != null;
    boolean that_present_model = true && that.model != null;
    if (this_present_model || that_present_model) {
      if (!(this_present_model && that_present_model))
        return false;
      if (!this.model.equals(that.model))
        return false;
    }

    boolean this_present_osMajor = true && this.osMajor != null;
    boolean that_present_osMajor = true && that.osMajor != null;
    if (this_present_osMajor || that_present_osMajor) {
      if (!(this_present_osMajor && that_present_osMajor))
        return false;
      if (!this.osMajor.equals(that.osMajor))
        return false;
    }

    boolean this_present_osMinor = true && this.osMinor != null;
    boolean that_present_osMinor = true && that.osMinor != null;
    if (this_present_osMinor || that_present_osMinor) {
      if (!(this_present_osMinor && that_present_osMinor))
        return false;
      if (!this.osMinor.equals(that.osMinor))
        return false;
    }

    boolean this_present_capabilities = true && this.capabilities != null;
    boolean that_present_capabilities = true && that.capabilities != null;
    if (this_present_capabilities || that_present_capabilities) {
      if (!(this_present_capabilities && that_present_capabilities))
        return false;
      // capabilities falls back to Dictionary.equals once both sides are non-null.
      if (!this.capabilities.equals(that.capabilities))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // For each field the presence flag is appended before the value, so an absent field and a
    // present one contribute differently; fields go in the same order deepEquals checks them,
    // keeping equal objects at equal hashes.
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_deviceClassMajor = true && (deviceClassMajor != null);
    builder.append(present_deviceClassMajor);
    if (present_deviceClassMajor)
      builder.append(deviceClassMajor);

    boolean present_deviceClassMinor = true && (deviceClassMinor != null);
    builder.append(present_deviceClassMinor);
    if (present_deviceClassMinor)
      builder.append(deviceClassMinor);

    boolean present_manufacturer = true && (manufacturer != null);
    builder.append(present_manufacturer);
    if (present_manufacturer)
      builder.append(manufacturer);

    boolean present_model = true && (model != null);
    builder.append(present_model);
    if (present_model)
      builder.append(model);

    boolean present_osMajor = true && (osMajor != null);
    builder.append(present_osMajor);
    if (present_osMajor)
      builder.append(osMajor);

    boolean present_osMinor = true && (osMinor != null);
    builder.append(present_osMinor);
    if (present_osMinor)
      builder.append(osMinor);

    boolean present_capabilities = true && (capabilities != null);
    builder.append(present_capabilities);
    if (present_capabilities)
      builder.append(capabilities);

    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // Objects of different runtime classes are ordered by class name; a null other throws
    // NullPointerException here.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    ExtendedInfo typedOther = (ExtendedInfo)other;

    // Each field compares presence first, where TBaseHelper ranks false below true, so an instance
    // missing a field sorts before one that has it; only when both have it are the values
    // compared. Example: deviceClassMajor "a" versus "b" returns a negative result at once and
    // later fields are not consulted.
    lastComparison = TBaseHelper.compareTo(this.deviceClassMajor != null, typedOther.deviceClassMajor != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.deviceClassMajor != null) {
      lastComparison = TBaseHelper.compareTo(this.deviceClassMajor, typedOther.deviceClassMajor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.deviceClassMinor != null, typedOther.deviceClassMinor != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.deviceClassMinor != null) {
      lastComparison = TBaseHelper.compareTo(this.deviceClassMinor, typedOther.deviceClassMinor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.manufacturer != null, typedOther.manufacturer != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.manufacturer != null) {
      lastComparison = TBaseHelper.compareTo(this.manufacturer, typedOther.manufacturer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.model != null, typedOther.model != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.model != null) {
      lastComparison = TBaseHelper.compareTo(this.model, typedOther.model);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.osMajor != null, typedOther.osMajor != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.osMajor != null) {
      lastComparison = TBaseHelper.compareTo(this.osMajor, typedOther.osMajor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.osMinor != null, typedOther.osMinor != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.osMinor != null) {
      lastComparison = TBaseHelper.compareTo(this.osMinor, typedOther.osMinor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.capabilities != null, typedOther.capabilities != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.capabilities != null) {
      // capabilities ordering is whatever Dictionary.compareTo defines; it is reached only when
      // all six strings tie.
      lastComparison = this.capabilities.compareTo(typedOther.capabilities);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void read(TProtocol iprot) throws TException {
    // Reads field headers until the stop marker, assigning each known id whose type matches; a
    // known id with the wrong type, or an unknown id, is skipped with TProtocolUtil.skip so the
    // stream stays aligned. Fields absent from the stream are not reset, so reading into a reused
    // instance keeps its old values for them.
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // STOP ends the struct; the loop has no other exit except an exception from the protocol.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // DEVICE_CLASS_MAJOR
          if (field.type == TType.STRING) {
            this.deviceClassMajor = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // DEVICE_CLASS_MINOR
          if (field.type == TType.STRING) {
            this.deviceClassMinor = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // MANUFACTURER
          if (field.type == TType.STRING) {
            this.manufacturer = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // MODEL
          if (field.type == TType.STRING) {
            this.model = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // OS_MAJOR
          if (field.type == TType.STRING) {
            this.osMajor = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // OS_MINOR
          if (field.type == TType.STRING) {
            this.osMinor = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: // CAPABILITIES
          if (field.type == TType.STRUCT) {
            // A fresh Dictionary is created before reading, so any Dictionary held before is
            // replaced rather than filled in place.
            this.capabilities = new Dictionary();
            this.capabilities.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // readFieldEnd runs after every field, skipped ones included, pairing with readFieldBegin
      // above.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // validate runs after the whole struct is consumed, so any check added there sees the final
    // field values.
    validate();
  }

  public void write(TProtocol oprot) throws TException {
    // Validation happens before anything is written, so a failing check would leave the output
    // untouched.
    validate();

    oprot.writeStructBegin(new TStruct("ExtendedInfo"));
    // Fields are written in id order and each null field is omitted entirely, so a default
    // instance writes only the struct begin, the stop marker and the struct end.
    if (this.deviceClassMajor != null) {
      oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_FIELD_DESC);
      oprot.writeString(this.deviceClassMajor);
      oprot.writeFieldEnd();
    }
    if (this.deviceClassMinor != null) {
      oprot.writeFieldBegin(DEVICE_CLASS_MINOR_FIELD_DESC);
      oprot.writeString(this.deviceClassMinor);
      oprot.writeFieldEnd();
    }
    if (this.manufacturer != null) {
      oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
      oprot.writeString(this.manufacturer);
      oprot.writeFieldEnd();
    }
    if (this.model != null) {
      oprot.writeFieldBegin(MODEL_FIELD_DESC);
      oprot.writeString(this.model);
      oprot.writeFieldEnd();
    }
    if (this.osMajor != null) {
      oprot.writeFieldBegin(OS_MAJOR_FIELD_DESC);
      oprot.writeString(this.osMajor);
      oprot.writeFieldEnd();
    }
    if (this.osMinor != null) {
      oprot.writeFieldBegin(OS_MINOR_FIELD_DESC);
      oprot.writeString(this.osMinor);
      oprot.writeFieldEnd();
    }
    if (this.capabilities != null) {
      if (this.capabilities != null) {
        oprot.writeFieldBegin(CAPABILITIES_FIELD_DESC);
        this.capabilities.write(oprot);
        oprot.writeFieldEnd();
      }
    }
    // The stop marker is what read's loop waits for; without it a reader would not know where this
    // struct's fields end.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() {
    // no required fields to check
  }

  @Override
  public String toString() {
    // The six string fields always appear, printed as null when unset, while capabilities appears
    // only when non-null. For example a default instance prints
    // ExtendedInfo(deviceClassMajor:null, deviceClassMinor:null, manufacturer:null, model:null,
    // OSMajor:null, OSMinor:null).
    StringBuffer sb = new StringBuffer("ExtendedInfo(");
    boolean first = true;

    sb.append("deviceClassMajor:");
    if (this.deviceClassMajor == null) {
      sb.append("null");
    } else {
      sb.append(this.deviceClassMajor);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("deviceClassMinor:");
    if (this.deviceClassMinor == null) {
      sb.append("null");
    } else {
      sb.append(this.deviceClassMinor);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("manufacturer:");
    if (this.manufacturer == null) {
      sb.append("null");
    } else {
      sb.append(this.manufacturer);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("model:");
    if (this.model == null) {
      sb.append("null");
    } else {
      sb.append(this.model);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("OSMajor:");
    if (this.osMajor == null) {
      sb.append("null");
    } else {
      sb.append(this.osMajor);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("OSMinor:");
    if (this.osMinor == null) {
      sb.append("null");
    } else {
      sb.append(this.osMinor);
    }
    first = false;
    if (this.capabilities != null) {
      if (!first) sb.append(", ");
      sb.append("capabilities:");
      if (this.capabilities == null) {
        sb.append("null");
      } else {
        // Rendered through Dictionary.toString, since StringBuffer.append(Object) goes through
        // String.valueOf.
        sb.append(this.capabilities);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }
}
