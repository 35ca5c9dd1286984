/*
 * Handles the empty reply of a search call. read discards every incoming field by its wire type
 * until the stop marker, leaving the stream positioned after the struct. write produces a
 * search_result struct holding nothing but the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class SearchResult implements Serializable { 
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
      default: 
        TProtocolUtil.skip(iprot, field.type);
      }
    }
    iprot.readStructEnd();
  }
  
  public void write(TProtocol oprot)
    throws TException
  {
    TStruct struct = new TStruct("search_result");
    oprot.writeStructBegin(struct);
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
