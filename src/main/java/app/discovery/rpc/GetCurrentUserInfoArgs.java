/*
 * Holds the boolean returnUserinfo argument of a getCurrentUserInfo call, sent as bool field id 1.
 * A one-slot flag array records whether the value was supplied, either through the constructor or
 * by read. write does not consult the flag and always emits the field, so a default instance sends
 * false.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetCurrentUserInfoArgs implements Serializable { 
  private static final TField RETURN_USERINFO_FIELD = new TField("returnUserinfo", (byte)2, (short)1);
  
  public boolean returnUserinfo;
  
  /**
   * Slot 0 becomes true when the constructor or read assigns returnUserinfo, which tells a
   * received false apart from the default.
   */
  private boolean[] __isset_bitfield = new boolean[1];
  
  public GetCurrentUserInfoArgs() {}
  
  public GetCurrentUserInfoArgs(boolean returnUserinfo)
  {
    this.returnUserinfo = returnUserinfo;
    this.__isset_bitfield[0] = true;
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
        // Type 2 is a Thrift bool; any other type under id 1 is skipped and leaves the flag unset.
        if (field.type == 2)
        {
          this.returnUserinfo = iprot.readBool();
          this.__isset_bitfield[0] = true;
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
    TStruct struct = new TStruct("getCurrentUserInfo_args");
    oprot.writeStructBegin(struct);
    oprot.writeFieldBegin(RETURN_USERINFO_FIELD);
    oprot.writeBool(this.returnUserinfo);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
