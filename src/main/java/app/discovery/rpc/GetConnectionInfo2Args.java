/*
 * Holds the single uuid argument of a getConnectionInfo2 call and moves it to and from a Thrift
 * protocol as string field id 1. read accepts it only when the wire type is string and skips
 * everything else. write leaves the field out when uuid is null, so the peer sees an empty
 * argument struct.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetConnectionInfo2Args implements Serializable {
  private static final TField UUID_FIELD = new TField("uuid", (byte)11, (short)1);
  
  public String uuid;
  
  public GetConnectionInfo2Args() {}
  
  public GetConnectionInfo2Args(String uuid)
  {
    this.uuid = uuid;
  }
  
  public void read(TProtocol iprot)
    throws TException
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
      case 1: 
        // Type 11 is a Thrift string; a mismatched type is skipped so the stream stays aligned for
        // the next field.
        if (field.type == 11) {
          this.uuid = iprot.readString();
        } else {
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
    TStruct struct = new TStruct("getConnectionInfo2_args");
    oprot.writeStructBegin(struct);
    if (this.uuid != null)
    {
      oprot.writeFieldBegin(UUID_FIELD);
      oprot.writeString(this.uuid);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
