/*
 * Decodes a getDuration reply, where field 0 carries the duration as an i64 and field 1 a
 * SimplePlayerException. MediaPlayerClient.getDuration calls read, then returns success if its
 * flag is set, otherwise throws ue, otherwise reports a missing result.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public final class GetDurationResult implements Serializable {
   
   public long success;
   public SimplePlayerException ue;
   
   private static final TField SUCCESS_FIELD = new TField("success", TType.I64, (short) 0);
   private static final TField UE_FIELD = new TField("ue", TType.STRUCT, (short) 1);
   
   /**
    * Index 0 records that success was read; a long defaults to 0, so without it a real duration of
    * 0 and an absent field look alike.
    */
   boolean[] issetBitfield = new boolean[1];
   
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
         switch (field.id)
         {
            case 0:
               // A matching id with the wrong wire type is skipped, leaving success unset.
               if (field.type == TType.I64)
               {
                  this.success = iprot.readI64();
                  issetBitfield[0] = true;
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 1:
               if (field.type == TType.STRUCT)
               {
                  this.ue = new SimplePlayerException();
                  ue.read(iprot);
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            // Ids other than 0 and 1 are skipped, so extra fields in a reply are tolerated.
            default:
               TProtocolUtil.skip(iprot, field.type);
               break;
         }
         iprot.readFieldEnd();
      }
      iprot.readStructEnd();
   }
}
