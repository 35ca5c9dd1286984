/*
 * Carries the arguments of the serviceAdded callback over a Thrift protocol: the Device, the
 * ServiceDescription2 that appeared and the explorer id. read builds a new Device and a new
 * ServiceDescription2 for fields 1 and 2 and lets each read its own struct; write emits only the
 * non-null members, followed by the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments for the serviceAdded callback.
 */
public final class ServiceAddedArgs implements Serializable {
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short)2);
  private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

  public Device device;
  public ServiceDescription2 description;
  public String explorerId;

  public ServiceAddedArgs() {
  }

  public ServiceAddedArgs(Device device, ServiceDescription2 description, String explorerId) {
    this.device = device;
    this.description = description;
    this.explorerId = explorerId;
  }

  /**
   * Loops until STOP; an unknown id, or a known id with an unexpected wire type, is skipped and
   * that member keeps its previous value.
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
        if (field.type == TType.STRUCT) {
          // A fresh object is made each time, so a duplicated field 1 in the stream replaces the
          // earlier Device rather than merging into it.
          this.device = new Device();
          this.device.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2:
        if (field.type == TType.STRUCT) {
          this.description = new ServiceDescription2();
          this.description.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3:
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

  /**
   * Missing members are not sent, so a reader sees them as null; the struct is still well formed
   * because writeFieldStop always follows.
   */
  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("serviceAdded_args"));
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.description != null) {
      oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
      this.description.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.explorerId != null) {
      oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
      oprot.writeString(this.explorerId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
