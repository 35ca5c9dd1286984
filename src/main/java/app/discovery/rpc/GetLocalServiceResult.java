/*
 * Decodes and encodes the result of a getLocalService call in Thrift's wire format, holding an
 * optional ServiceDescription2 as field 0. read consumes fields until the stop marker (type 0) and
 * skips unknown ids or a field 0 that is not a struct (type 12), so the stream stays aligned.
 * write emits field 0 only when success is set, then the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetLocalServiceResult implements Serializable
{
  /**
   * Stays null unless read meets field 0 with struct type; when null, write leaves field 0 out
   * entirely.
   */
  public ServiceDescription2 success;
  private final static TField successField = new TField("success", (byte)12, (short)0);

   public final void read(TProtocol iprot) throws TException {
    TField field_ = new TField();
        
    iprot.readStructBegin();
    while(true) {
      field_ = iprot.readFieldBegin();
      if (field_.type == 0) {
        break;
      }
      switch (field_.id) {
      case 0:
        if (field_.type == 12) {
          success = new ServiceDescription2();
          success.read(iprot);
        } else {
          TProtocolUtil.skip(iprot, field_.type);
        }
        break;
      default:
        TProtocolUtil.skip(iprot, field_.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public GetLocalServiceResult(){
  }

  public void write(TProtocol oprot) throws TException {

    TStruct struct = new TStruct("getLocalService_result");
    oprot.writeStructBegin(struct);

    if (this.success != null) {
      oprot.writeFieldBegin(successField);
      this.success.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
