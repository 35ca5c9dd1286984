/*
 * Holds the dataProvider string argument of a getDataExporterFor call and serialises it as string
 * field id 1 of getDataExporterFor_args. read takes the value only when it arrives as a string and
 * skips unknown or mistyped fields. write omits the field for a null dataProvider.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDataExporterForArgs implements Serializable {  
  private static final TField DATA_PROVIDER_FIELD = new TField("dataProvider", (byte)11, (short)1);
  
  public String dataProvider;
  
  public GetDataExporterForArgs() {}
  
  public GetDataExporterForArgs(String dataProvider)
  {
    this.dataProvider = dataProvider;
  }
  
  public void read(TProtocol iprot)
    throws TException
  {
    TField field;
    // Fields may arrive in any order, and the loop ends only at the stop marker (type 0), not
    // after field id 1 has been read.
    for (iprot.readStructBegin();; iprot.readFieldEnd())
    {
      field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
      case 1: 
        if (field.type == 11) {
          this.dataProvider = iprot.readString();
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
    TStruct struct = new TStruct("getDataExporterFor_args");
    oprot.writeStructBegin(struct);
    if (this.dataProvider != null)
    {
      oprot.writeFieldBegin(DATA_PROVIDER_FIELD);
      oprot.writeString(this.dataProvider);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
