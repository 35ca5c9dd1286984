/*
 * Serializes the arguments of an addStatusCallback call as a struct named addStatusCallback_args
 * whose field 1 holds the callback. MediaPlayerClient.addStatusCallback writes it between the
 * message begin and end.
 */
package fling.media.rpc;

import java.io.Serializable;

import app.discovery.rpc.DeviceCallback;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class AddStatusCallbackArgs implements Serializable {
   
   public AddStatusCallbackArgs(DeviceCallback cb)
   {
      this.cb = cb;
   }
   
   public DeviceCallback cb;
   
   private static final TField CALLBACK_FIELD = new TField("cb", TType.STRUCT, (short) 1);
   
   public void write(TProtocol oprot) throws TException
   {
      TStruct struct = new TStruct("addStatusCallback_args");
      oprot.writeStructBegin(struct);
      // A null callback leaves field 1 out, so the struct then holds only the stop marker.
      if (this.cb != null)
      {
         oprot.writeFieldBegin(CALLBACK_FIELD);
         // The callback serializes its own contents inside the field framing written around it
         // here.
         this.cb.write(oprot);
         oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }
}
