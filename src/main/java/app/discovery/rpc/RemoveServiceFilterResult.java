/*
 * Writes the reply of a remove-service-filter call, which carries no fields: an empty
 * removeServiceFilter_result struct closed by the stop marker, which signals completion only.
 */
package app.discovery.rpc;

import org.apache.thrift.TException;
import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class RemoveServiceFilterResult implements Serializable {  
  public void write(TProtocol oprot) throws TException
  {
    TStruct struct = new TStruct("removeServiceFilter_result");
    oprot.writeStructBegin(struct);
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
