/*
 * Carries the device list returned by getDevicesAndAllExplorerRoutes as a list of Device structs
 * at id 0. Reading rebuilds the list one element at a time. Writing emits the list header and then
 * each device.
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

/**
 * Reply to getDevicesAndAllExplorerRoutes: the devices, with all their routes, at id 0.
 */
public final class GetDevicesAndAllExplorerRoutesResult implements Serializable {
  /**
   * The field is declared as a LIST, and its header always names STRUCT as the element type.
   */
  private static final TField DEVICES_FIELD_DESC = new TField("devices", TType.LIST, (short)0);

  public List<Device> devices;

  public GetDevicesAndAllExplorerRoutesResult() {
  }

  public GetDevicesAndAllExplorerRoutesResult(List<Device> devices) {
    this.devices = devices;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 0:
        if (field.type == TType.LIST) {
          // The size from the header presizes the ArrayList and bounds the loop. A size of 0 gives
          // an empty list, while a missing field leaves devices null. The element type in the
          // header is not compared, so every element is read as a Device.
          TList _list0 = iprot.readListBegin();
          this.devices = new ArrayList<Device>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            Device _e0;
            _e0 = new Device();
            _e0.read(iprot);
            this.devices.add(_e0);
          }
          // readListEnd must follow the last element before readFieldEnd, or the field's closing
          // bytes would be read as the next field.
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
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getDevicesAndAllExplorerRoutes_result"));
    if (this.devices != null) {
      oprot.writeFieldBegin(DEVICES_FIELD_DESC);
      // The header size comes from devices.size(). For example, three devices write a header of
      // STRUCT with size 3, then three Device structs. The reader loops exactly three times.
      oprot.writeListBegin(new TList(TType.STRUCT, this.devices.size()));
      for (Device _e0 : this.devices) {
        _e0.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
