/*
 * Consumes the body of an addStatusCallback reply, which carries no value: read walks the struct
 * and discards every field until the stop marker, leaving the protocol ready for readMessageEnd.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public final class AddStatusCallbackResult implements Serializable {
   
   public AddStatusCallbackResult()
   {
   }
   
   public void read(TProtocol iprot) throws TException
   {
      TField field;
      iprot.readStructBegin();
      while (true)
      {
         field = iprot.readFieldBegin();
         if (field.type == TType.STOP)
         {
            break;
         }
         // Skipping by type consumes each field's whole encoding, nested structs included, so no
         // field can leave the stream misaligned.
         TProtocolUtil.skip(iprot, field.type);
         iprot.readFieldEnd();
      }
      iprot.readStructEnd();
   }
}
