/*
 * Holds a device, a callback service and two optional strings, a channel id and connection info,
 * and moves them over Thrift as a four-field struct. read and write handle fields 1 to 4 in id
 * order. write leaves out null fields, read skips unknown or mistyped ones, and both call
 * validate, which checks nothing. equalsTo, hashCode and compareTo all treat a null field as
 * absent and go through the same fields in the same order, so an absent field matches only another
 * absent one.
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

public class DeviceCallback
  implements Serializable, Comparable
{
  public Device device;
  public ServiceDescription2 callbackService;
  public String commChannelId;
  public String connInfo;
  /**
   * Descriptors for ids 1 to 4; type 12 marks a nested struct and 11 a string, matching the checks
   * in read.
   */
  private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
  private static final TField CALLBACK_SERVICE_FIELD_DESC = new TField("callbackService", (byte) 12, (short) 2);
  private static final TField COMM_CHANNEL_ID_FIELD_DESC = new TField("commChannelId", (byte) 11, (short) 3);
  private static final TField CONN_INFO_FIELD_DESC = new TField("connInfo", (byte) 11, (short) 4);

  public DeviceCallback()
  {
  }

  /**
   * Leaves commChannelId and connInfo null, so write omits fields 3 and 4 for an object built this
   * way.
   */
  public DeviceCallback(Device device, ServiceDescription2 callbackService)
  {
    this();
    this.device = device;
    this.callbackService = callbackService;
  }

  /**
   * Device and callbackService are rebuilt through their own constructors, so the copy holds new
   * instances of them; the strings are shared as they are. Fields that are null in other stay null
   * here.
   */
  public DeviceCallback(DeviceCallback other)
  {
    if (other.device != null)
      this.device = new Device(other.device);
    if (other.callbackService != null)
      this.callbackService = new ServiceDescription2(other.callbackService);
    if (other.commChannelId != null)
      this.commChannelId = other.commChannelId;
    if (other.connInfo != null)
      this.connInfo = other.connInfo;
  }

  public DeviceCallback copy()
  {
    return new DeviceCallback(this);
  }

  public Device getDevice()
  {
    return this.device;
  }

  public void setDevice(Device device)
  {
    this.device = device;
  }

  public ServiceDescription2 getCallbackService()
  {
    return this.callbackService;
  }

  public String getCommChannelId()
  {
    return this.commChannelId;
  }

  public void setCommChannelId(String commChannelId)
  {
    this.commChannelId = commChannelId;
  }

  public String getConnInfo()
  {
    return this.connInfo;
  }

  @Override
  public boolean equals(Object object)
  {
    if (object == null)
      return false;
    if ((object instanceof DeviceCallback))
      return equalsTo((DeviceCallback)object);
    return false;
  }

  /**
   * Each field pair is checked in turn. Both null passes, exactly one null fails, and otherwise
   * the values must match, by isEqualTo for the nested structs and String.equals for the strings.
   * The first mismatch returns false.
   */
  public boolean equalsTo(DeviceCallback other)
  {
    if (other == null)
      return false;
    boolean thisPresent = this.device != null;
    boolean thatPresent = other.device != null;
    if ((thisPresent) || (thatPresent))
    {
      if (!thisPresent)
        return false;
      if (!thatPresent)
        return false;
      if (!this.device.isEqualTo(other.device))
        return false;
    }
    thisPresent = this.callbackService != null;
    thatPresent = other.callbackService != null;
    if ((thisPresent) || (thatPresent))
    {
      if (!thisPresent)
        return false;
      if (!thatPresent)
        return false;
      if (!this.callbackService.isEqualTo(other.callbackService))
        return false;
    }
    thisPresent = this.commChannelId != null;
    thatPresent = other.commChannelId != null;
    if ((thisPresent) || (thatPresent))
    {
      if (!thisPresent)
        return false;
      if (!thatPresent)
        return false;
      if (!this.commChannelId.equals(other.commChannelId))
        return false;
    }
    thisPresent = this.connInfo != null;
    thatPresent = other.connInfo != null;
    if ((thisPresent) || (thatPresent))
    {
      if (!thisPresent)
        return false;
      if (!thatPresent)
        return false;
      if (!this.connInfo.equals(other.connInfo))
        return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    // A presence flag goes in before each value, so a null field still changes the hash; an
    // instance with only connInfo set mixes in false, false, false, true and then the string.
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present = this.device != null;
    builder.append(present);
    if (present)
      builder.append(this.device);
    present = this.callbackService != null;
    builder.append(present);
    if (present)
      builder.append(this.callbackService);
    present = this.commChannelId != null;
    builder.append(present);
    if (present)
      builder.append(this.commChannelId);
    present = this.connInfo != null;
    builder.append(present);
    if (present)
      builder.append(this.connInfo);
    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object object)
  {
    // Objects of another class are ordered by class name; a null argument throws
    // NullPointerException from getClass.
    if (!getClass().equals(object.getClass()))
      return getClass().getName().compareTo(object.getClass().getName());
    DeviceCallback other = (DeviceCallback)object;
    // Presence is compared first, and a null field sorts before a set one, so a callback without a
    // device comes before any that has one. Values are compared only when both are set, and the
    // first non-zero result decides.
    int result = TBaseHelper.compareTo(this.device != null, other.device != null);
    if (result != 0)
      return result;
    if (this.device != null)
    {
      result = this.device.compareTo(other.device);
      if (result != 0)
        return result;
    }
    result = TBaseHelper.compareTo(this.callbackService != null, other.callbackService != null);
    if (result != 0)
      return result;
    if (this.callbackService != null)
    {
      result = this.callbackService.compareTo(other.callbackService);
      if (result != 0)
        return result;
    }
    result = TBaseHelper.compareTo(this.commChannelId != null, other.commChannelId != null);
    if (result != 0)
      return result;
    if (this.commChannelId != null)
    {
      result = TBaseHelper.compareTo(this.commChannelId, other.commChannelId);
      if (result != 0)
        return result;
    }
    result = TBaseHelper.compareTo(this.connInfo != null, other.connInfo != null);
    if (result != 0)
      return result;
    if (this.connInfo != null)
    {
      result = TBaseHelper.compareTo(this.connInfo, other.connInfo);
      if (result != 0)
        return result;
    }
    return 0;
  }

  public void read(TProtocol protocol)
    throws TException
  {
    // Fields missing from the stream keep whatever value this object already held, since read
    // never clears them.
    protocol.readStructBegin();
    while (true)
    {
      TField field = protocol.readFieldBegin();
      // a STOP field ends the struct
      if (field.type == 0)
      {
        protocol.readStructEnd();
        validate();
        return;
      }
      switch (field.id)
      {
      case 1:
        if (field.type == 12)
        {
          // The nested struct reads itself from the same protocol and consumes up to its own STOP
          // before this loop continues.
          this.device = new Device();
          this.device.read(protocol);
        }
        else
        {
          TProtocolUtil.skip(protocol, field.type);
        }
        break;
      case 2:
        if (field.type == 12)
        {
          this.callbackService = new ServiceDescription2();
          this.callbackService.read(protocol);
        }
        else
        {
          TProtocolUtil.skip(protocol, field.type);
        }
        break;
      case 3:
        if (field.type == 11)
          this.commChannelId = protocol.readString();
        else
          TProtocolUtil.skip(protocol, field.type);
        break;
      case 4:
        if (field.type == 11)
          this.connInfo = protocol.readString();
        else
          TProtocolUtil.skip(protocol, field.type);
        break;
      default:
        // Unknown ids are skipped, so data from a peer that sends more fields still decodes.
        TProtocolUtil.skip(protocol, field.type);
      }
      protocol.readFieldEnd();
    }
  }

  public void write(TProtocol protocol)
    throws TException
  {
    // validate runs before any byte is written, so a check added there would stop a partial struct
    // from reaching the protocol.
    validate();
    protocol.writeStructBegin(new TStruct("DeviceCallback"));
    if (this.device != null)
    {
      protocol.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(protocol);
      protocol.writeFieldEnd();
    }
    if (this.callbackService != null)
    {
      protocol.writeFieldBegin(CALLBACK_SERVICE_FIELD_DESC);
      this.callbackService.write(protocol);
      protocol.writeFieldEnd();
    }
    if (this.commChannelId != null)
    {
      protocol.writeFieldBegin(COMM_CHANNEL_ID_FIELD_DESC);
      protocol.writeString(this.commChannelId);
      protocol.writeFieldEnd();
    }
    if (this.connInfo != null)
    {
      protocol.writeFieldBegin(CONN_INFO_FIELD_DESC);
      protocol.writeString(this.connInfo);
      protocol.writeFieldEnd();
    }
    // The STOP marker tells the reader the struct has ended; without it read would keep taking
    // fields.
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }

  @Override
  public String toString()
  {
    // An empty instance prints as DeviceCallback(device:null, callbackService:null); the two
    // string fields appear only when set.
    StringBuffer buffer = new StringBuffer("DeviceCallback(");
    buffer.append("device:");
    if (this.device == null)
      buffer.append("null");
    else
      buffer.append(this.device);
    buffer.append(", ");
    buffer.append("callbackService:");
    if (this.callbackService == null)
      buffer.append("null");
    else
      buffer.append(this.callbackService);
    if (this.commChannelId != null)
    {
      buffer.append(", ");
      buffer.append("commChannelId:");
      if (this.commChannelId == null)
        buffer.append("null");
      else
        buffer.append(this.commChannelId);
    }
    if (this.connInfo != null)
    {
      buffer.append(", ");
      buffer.append("connInfo:");
      if (this.connInfo == null)
        buffer.append("null");
      else
        buffer.append(this.connInfo);
    }
    return buffer.append(")").toString();
  }

  // No required fields to check.
  public void validate()
  {
  }
}
