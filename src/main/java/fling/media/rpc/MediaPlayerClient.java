/*
 * Implements MediaPlayer as a blocking remote client: each method advances seqId_, writes a CALL
 * message holding its args struct, flushes, then waits for the reply on the input protocol. An
 * EXCEPTION reply is decoded and thrown, and a reply whose seqid differs from seqId_ fails with
 * BAD_SEQUENCE_ID. Otherwise the matching result struct is read, and its value is returned or its
 * error thrown. Every exception, checked ones included, reaches the caller unchanged through
 * rethrow. Calls on one client must not overlap, because both protocols and seqId_ are shared.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import app.discovery.rpc.DeviceCallback;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

public class MediaPlayerClient extends TServiceClient implements MediaPlayer {
   
   /**
    * Hands both protocols to TServiceClient and also keeps its own references, which every call
    * below and both getters use.
    */
   public MediaPlayerClient(TProtocol iprot, TProtocol oprot)
   {
      super(iprot, oprot);
      inputProtocol_ = iprot;
      outputProtocol_ = oprot;
   }
   
   /**
    * The input and output protocols may differ; the single-protocol factory method passes the same
    * one for both.
    */
   protected TProtocol inputProtocol_;
   protected TProtocol outputProtocol_;
   /**
    * Sequence number of the latest request; pre-incremented per call, so the first call sends 1,
    * and each reply's seqid is compared against it.
    */
   protected int seqId_;
   
   /**
    * Returns the client's own stored protocol, the one every call reads replies from.
    */
   @Override
   public TProtocol getInputProtocol()
   {
      return inputProtocol_;
   }
   
   @Override
   public TProtocol getOutputProtocol()
   {
      return outputProtocol_;
   }
   
   @Override
   public SimplePlayerMediaInfo getMediaInfo()
   {
      try
      {
         // The message name must match the server's method name; ++seqId_ both advances the
         // counter and tags this request with the new value.
         outputProtocol_.writeMessageBegin(new TMessage("getMediaInfo", TMessageType.CALL, ++seqId_));
         GetMediaInfoArgs args = new GetMediaInfoArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         // Flushing sends the buffered request; without it the read below could wait for a reply
         // to a request that was never sent.
         outputProtocol_.getTransport().flush();
         
         // Blocks until the reply header arrives.
         TMessage msg = inputProtocol_.readMessageBegin();
         // The server reports failures outside the method's declared errors as an EXCEPTION
         // message whose body is a TApplicationException; the message is ended before the throw so
         // it is fully consumed.
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         // A reply tagged with another sequence number answers some other request, so it is
         // rejected rather than decoded as this one.
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getMediaInfo failed: out of sequence response");
         }
         GetMediaInfoResult result = new GetMediaInfoResult();
         result.read(inputProtocol_);
         // Ending the message after the result leaves the input ready for the next call's reply
         // header.
         inputProtocol_.readMessageEnd();
         
         // success is checked before error, so a reply carrying both returns the value; a reply
         // carrying neither becomes MISSING_RESULT.
         if (result.success != null) return result.success;
         if (result.error != null) throw result.error;
         throw new TApplicationException(TApplicationException.MISSING_RESULT, "getMediaInfo failed: unknown result");
      }
      catch (Throwable undeclared)
      {
         // The catch also takes the exceptions thrown inside the try, so every failure, the
         // result's own error included, passes through rethrow unchanged.
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void setMediaSource(String mediaURL, String customMetaDataJson, boolean autoPlay, boolean mixAudio, String appCookie)
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("setMediaSource", TMessageType.CALL, ++seqId_));
         // Arguments are forwarded as given; nulls and flag combinations are not checked on this
         // side.
         SetMediaSourceArgs args = new SetMediaSourceArgs(mediaURL, customMetaDataJson, autoPlay, mixAudio, appCookie);
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setMediaSource failed: out of sequence response");
         }
         SetMediaSourceResult result = new SetMediaSourceResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         // The method returns nothing, so only the reply's error field matters; a result without
         // an error means success.
         if (result.error != null)
         {
            throw result.error;
         }
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void seek(SeekMode seekMode, long positionMilliseconds)
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("seek", TMessageType.CALL, ++seqId_));
         // Mode and position go into the request as given; no range check happens here before
         // sending.
         SeekArgs args = new SeekArgs(seekMode, positionMilliseconds);
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "seek failed: out of sequence response");
         }
         SeekResult result = new SeekResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         if (result.error != null)
         {
            throw result.error;
         }
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void removeStatusCallback(DeviceCallback cb)
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("removeStatusCallback", TMessageType.CALL, ++seqId_));
         RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs(cb);
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeStatusCallback failed: out of sequence response");
         }
         // The reply body is read only to consume it; nothing in it is inspected, so the call
         // completes once readMessageEnd returns.
         VoidResult result = new VoidResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void addStatusCallback(DeviceCallback cb)
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("addStatusCallback", TMessageType.CALL, ++seqId_));
         // A null cb is still sent: AddStatusCallbackArgs then omits field 1 and the request
         // carries only the stop marker.
         AddStatusCallbackArgs args = new AddStatusCallbackArgs(cb);
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "addStatusCallback failed: out of sequence response");
         }
         // As in removeStatusCallback, the result is read only to drain the reply;
         // AddStatusCallbackResult discards every field.
         AddStatusCallbackResult result = new AddStatusCallbackResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public long getDuration()
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("getDuration", TMessageType.CALL, ++seqId_));
         // getDuration has no parameters, so the args struct is just a stop marker.
         GetDurationArgs args = new GetDurationArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDuration failed: out of sequence response");
         }
         GetDurationResult result = new GetDurationResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         // The duration is a primitive long, so presence comes from the set flag rather than from
         // success itself. Example: a reply holding only field 1 leaves the flag false and ue
         // non-null, so ue is thrown; a reply with success 0 and the flag set returns 0.
         if (result.issetBitfield[0])
         {
            return result.success;
         }
         if (result.ue != null)
         {
            throw result.ue;
         }
         // Reached only when neither field was read, for example when the result struct arrives
         // empty.
         throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDuration failed: unknown result");
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public long getPosition()
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("getPosition", TMessageType.CALL, ++seqId_));
         GetPositionArgs args = new GetPositionArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getPosition failed: out of sequence response");
         }
         GetPositionResult result = new GetPositionResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         // Same order as getDuration: index 0 of __isset_bit_vector decides whether success is
         // returned, then error is thrown if present, else MISSING_RESULT.
         if (result.__isset_bit_vector[0])
         {
            return result.success;
         }
         if (result.error != null)
         {
            throw result.error;
         }
         throw new TApplicationException(TApplicationException.MISSING_RESULT, "getPosition failed: unknown result");
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public SimplePlayerStatus getStatus()
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("getStatus", TMessageType.CALL, ++seqId_));
         GetStatusArgs args = new GetStatusArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getStatus failed: out of sequence response");
         }
         GetStatusResult result = new GetStatusResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         // The status is an object, so null marks absence, as in getMediaInfo.
         if (result.success != null) return result.success;
         if (result.error != null) throw result.error;
         throw new TApplicationException(TApplicationException.MISSING_RESULT, "getStatus failed: unknown result");
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void pause()
   {
      try
      {
         // pause, play and stop follow the setMediaSource pattern: an empty args struct goes out,
         // and only the error field of the reply is examined.
         outputProtocol_.writeMessageBegin(new TMessage("pause", TMessageType.CALL, ++seqId_));
         PauseArgs args = new PauseArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "pause failed: out of sequence response");
         }
         PauseResult result = new PauseResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         if (result.error != null)
         {
            throw result.error;
         }
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void play()
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("play", TMessageType.CALL, ++seqId_));
         PlayArgs args = new PlayArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "play failed: out of sequence response");
         }
         PlayResult result = new PlayResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         if (result.error != null)
         {
            throw result.error;
         }
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   @Override
   public void stop()
   {
      try
      {
         outputProtocol_.writeMessageBegin(new TMessage("stop", TMessageType.CALL, ++seqId_));
         StopArgs args = new StopArgs();
         args.write(outputProtocol_);
         outputProtocol_.writeMessageEnd();
         outputProtocol_.getTransport().flush();
         
         TMessage msg = inputProtocol_.readMessageBegin();
         if (msg.type == TMessageType.EXCEPTION)
         {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
         }
         if (msg.seqid != seqId_)
         {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "stop failed: out of sequence response");
         }
         StopResult result = new StopResult();
         result.read(inputProtocol_);
         inputProtocol_.readMessageEnd();
         
         if (result.error != null)
         {
            throw result.error;
         }
      }
      catch (Throwable undeclared)
      {
         throw rethrow(undeclared);
      }
   }
   
   // Rethrows any exception, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The cast to T is unchecked and erased, so it never fails at run time and the original
      // Throwable propagates. T is inferred as RuntimeException at the call sites, so callers need
      // no throws clause, and the RuntimeException return type lets them write throw rethrow(...)
      // to end a branch.
      throw (T) thrown;
   }
   
   /**
    * Lets code that builds clients through TServiceClientFactory create MediaPlayerClient
    * instances.
    */
   public static class ClientFactory implements TServiceClientFactory<MediaPlayerClient>
   {
      @Override
      public MediaPlayerClient getClient(TProtocol prot)
      {
         // One protocol serves both directions, as on a single two-way transport.
         return new MediaPlayerClient(prot, prot);
      }

      @Override
      public MediaPlayerClient getClient(TProtocol iprot, TProtocol oprot)
      {
         return new MediaPlayerClient(iprot, oprot);
      }
   }
   
}
