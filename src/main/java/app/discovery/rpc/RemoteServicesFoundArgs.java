/*
 * Carries the remoteServicesFound arguments over a Thrift protocol: a Device at id 1, a list of
 * ServiceDescription2 at id 2 and an explorerId string at id 3. write emits each in id order and
 * omits any that is null. read accepts them in any order, decoding each nested struct through its
 * own read and skipping unknown ids or mismatched types.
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
 * Arguments for remoteServicesFound.
 */
public final class RemoteServicesFoundArgs implements Serializable {
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField SERVICES_FIELD_DESC = new TField("services", TType.LIST, (short)2);
  private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

  public Device device;
  public List<ServiceDescription2> services;
  public String explorerId;

  public RemoteServicesFoundArgs() {
  }

  public RemoteServicesFoundArgs(Device device, List<ServiceDescription2> services, String explorerId) {
    this.device = device;
    this.services = services;
    this.explorerId = explorerId;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.STRUCT) {
          // A fresh Device is made for each occurrence; if id 1 repeats, the later value replaces
          // the earlier.
          this.device = new Device();
          this.device.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          // Pre-sized from the wire count, so count 2 gives two ServiceDescription2 reads; count 0
          // gives an empty list, not null.
          this.services = new ArrayList<ServiceDescription2>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            ServiceDescription2 _e0;
            _e0 = new ServiceDescription2();
            _e0.read(iprot);
            this.services.add(_e0);
          }
          iprot.readListEnd();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
        // explorerId must arrive typed STRING; anything else is skipped and it stays null on a
        // fresh instance.
        if (field.type == TType.STRING) {
          this.explorerId = iprot.readString();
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
    oprot.writeStructBegin(new TStruct("remoteServicesFound_args"));
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.services != null) {
      oprot.writeFieldBegin(SERVICES_FIELD_DESC);
      // The header declares STRUCT elements and the current size, and the loop must write exactly
      // that many, since read trusts the count.
      oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
      for (ServiceDescription2 _e0 : this.services) {
        _e0.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    // The three fields are independent: any subset can be null, and the reader sees the same
    // subset as null.
    if (this.explorerId != null) {
      oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
      oprot.writeString(this.explorerId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
