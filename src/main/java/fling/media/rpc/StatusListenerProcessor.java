/*
 * Handles incoming calls on the listener side. process reads one message; for onStatusChanged it
 * decodes a PlaybackInfo args struct and passes its fields to the StatusListener, writing no
 * reply. Any other method name gets an UNKNOWN_METHOD exception message that carries the caller's
 * name and seqid. A protocol error during decoding gets a PROTOCOL_ERROR reply.
 */
package fling.media.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class StatusListenerProcessor implements TProcessor {
   
   public StatusListenerProcessor(StatusListener iface)
   {
      iface_ = iface;
   }
   
   private StatusListener iface_;
   
   @Override
   public boolean process(TProtocol iprot, TProtocol oprot) throws TException
   {
      TMessage msg = iprot.readMessageBegin();
      int seqid = msg.seqid;
      try
      {
         if (msg.name.equals("onStatusChanged"))
         {
            PlaybackInfo args = new PlaybackInfo();
            args.read(iprot);
            iprot.readMessageEnd();
            // Nothing is written to oprot for this method, so the sender gets no reply; the
            // position field is passed as the listener's timestamp argument.
            iface_.onStatusChanged(args.deviceUuid, args.status, args.position);
            return true;
         }
         else
         {
            // The unknown call's argument struct is skipped whole so the input stays aligned for
            // the next message.
            TProtocolUtil.skip(iprot, TType.STRUCT);
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;
         }
      }
      catch(TProtocolException e)
      {
         iprot.readMessageEnd();
         TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
         oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
         x.write(oprot);
         oprot.writeMessageEnd();
         oprot.getTransport().flush();
         // Returns false here, whereas the other two paths return true.
         return false;
      }
   }
   
}
