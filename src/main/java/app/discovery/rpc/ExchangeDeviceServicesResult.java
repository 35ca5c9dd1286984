/*
 * Carries the return value of an exchange-device-services call in both directions. read fills
 * deviceServices from field id 0 when it arrives as a struct, and write emits it under the same id
 * as success, handing the nested encoding to DeviceServices. A null deviceServices is written as
 * an empty struct holding only the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ExchangeDeviceServicesResult implements Serializable {
  private static final TField SUCCESS_FIELD = new TField("success", (byte)12, (short)0);
  
  public DeviceServices deviceServices;
  
  public void read(TProtocol iprot) throws TException
  {
    TField field;
    for (iprot.readStructBegin();; iprot.readFieldEnd())
    {
      field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
      case 0: 
        if (field.type == 12)
        {
          this.deviceServices = new DeviceServices();
          this.deviceServices.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default: 
        TProtocolUtil.skip(iprot, field.type);
      }
    }
    iprot.readStructEnd();
  }
  
  public void write(TProtocol oprot)
    throws TException
  {
    TStruct struct = new TStruct("exchangeDeviceServices_result");
    oprot.writeStructBegin(struct);
    // Omitting the field when it is null lets a reader leave deviceServices null rather than
    // decode a placeholder.
    if (this.deviceServices != null)
    {
      oprot.writeFieldBegin(SUCCESS_FIELD);
      this.deviceServices.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
