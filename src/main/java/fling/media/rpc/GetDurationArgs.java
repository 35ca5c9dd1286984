/*
 * Writes the argument struct for a getDuration call, which takes no parameters, so it holds only
 * the stop marker.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class GetDurationArgs implements Serializable {
   
   public GetDurationArgs()
   {
   }
   
   public void write(TProtocol oprot) throws TException
   {
      TStruct struct = new TStruct("getDuration_args");
      oprot.writeStructBegin(struct);
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }
}
