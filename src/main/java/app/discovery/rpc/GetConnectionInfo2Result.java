/*
 * Carries a ConnectionInfo as the success value (field id 0) of a getConnectionInfo2 reply. read
 * builds a fresh ConnectionInfo and passes the protocol to it for the nested fields, and write
 * delegates the nested encoding the same way. When success is null, only the stop marker is
 * written.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetConnectionInfo2Result implements Serializable {
  
  private static final TField SUCCESS_FIELD = new TField("success", (byte)12, (short)0);
  
  public ConnectionInfo success;
  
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
          this.success = new ConnectionInfo();
          // A new ConnectionInfo is created on each read, so a repeated field id 0 replaces the
          // earlier object rather than merging into it.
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
    TStruct struct = new TStruct("getConnectionInfo2_result");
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
