/*
 * Holds the argument of a verifyConnectivity call, a list of Device structs sent as field 1, and
 * converts it to and from a Thrift protocol stream; read builds Device objects from the list and
 * write serializes each element in order.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class VerifyConnectivityArgs implements Serializable {
  private static final TField devicesField = new TField("devices", TType.LIST, (short)1);

  public VerifyConnectivityArgs() {
  }

  /**
   * Raw List; write casts every element to Device, so any other element type throws
   * ClassCastException.
   */
  public List devices;

  public VerifyConnectivityArgs(List devices) {
    this.devices = devices;
  }

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.LIST) {
          {
            // The list header supplies the element count that sizes the ArrayList and bounds the
            // loop; a count of 0 yields an empty list rather than null.
            TList list = iprot.readListBegin();
            devices = new ArrayList(list.size);
            for (int i = 0; i < list.size; i++)
            {
              Device device;
              device = new Device();
              device.read(iprot);
              devices.add(device);
            }
            iprot.readListEnd();
          }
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
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("verifyConnectivity_args"));
    if (devices != null) {
      oprot.writeFieldBegin(devicesField);
      {
        // The header records the current size, so the list must not change while it is being
        // written.
        oprot.writeListBegin(new TList(TType.STRUCT, devices.size()));
        for (Object device : devices)          {
          ((Device)device).write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
