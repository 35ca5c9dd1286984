/*
 * Holds the getServicesByDevice reply as a list of ServiceDescription2 at field id 0 and converts
 * it to and from a Thrift protocol. read loops over field headers until STOP, decoding field 0
 * into a new ArrayList and skipping the rest. write sends the list only when it is non-null, with
 * each element writing itself in order.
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
 * Reply to getServicesByDevice: the services at id 0.
 */
public final class GetServicesByDeviceResult implements Serializable {
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short)0);

  public List<ServiceDescription2> success;

  public GetServicesByDeviceResult() {
  }

  public GetServicesByDeviceResult(List<ServiceDescription2> success) {
    this.success = success;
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
        // A field 0 not typed LIST is skipped, so success keeps its previous value instead of the
        // read failing.
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          this.success = new ArrayList<ServiceDescription2>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            ServiceDescription2 _e0;
            _e0 = new ServiceDescription2();
            // Each element reads its own nested fields and stops at its own STOP, leaving the
            // stream at the next element.
            _e0.read(iprot);
            this.success.add(_e0);
          }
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
    oprot.writeStructBegin(new TStruct("getServicesByDevice_result"));
    // A null success emits only STOP; an empty list emits a LIST header with count 0, which is
    // read back as an empty list.
    if (this.success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeListBegin(new TList(TType.STRUCT, this.success.size()));
      for (ServiceDescription2 _e0 : this.success) {
        _e0.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
