/*
 * Carries the UserInfo returned by a getCurrentUserInfo call as struct field id 0, named success.
 * read creates a UserInfo and hands the protocol to it for the nested fields, and write does the
 * reverse. A null success yields a reply with no fields.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetCurrentUserInfoResult implements Serializable {
  
  private static final TField SUCCESS_FIELD = new TField("success", (byte)12, (short)0);
  
  public UserInfo success;
  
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
        // Type 12 is a Thrift struct; a field id 0 of any other type is skipped and success keeps
        // its previous value.
        if (field.type == 12)
        {
          this.success = new UserInfo();
          this.success.read(iprot);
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
    TStruct struct = new TStruct("getCurrentUserInfo_result");
    oprot.writeStructBegin(struct);
    if (this.success != null)
    {
      oprot.writeFieldBegin(SUCCESS_FIELD);
      this.success.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
