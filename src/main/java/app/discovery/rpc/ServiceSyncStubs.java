/*
 * Client side of a Thrift service with two calls, refreshComplete and servicesUpdate, each taking
 * a string filter map and returning a boolean. A call writes a CALL message stamped with the next
 * sequence id, serializes the matching Args struct and flushes the transport. It then blocks
 * reading the reply from the input protocol, and the matching Result struct decodes the boolean.
 * Both calls share one seqId counter per Client, and each request is followed at once by a read of
 * its own reply, so calls on one Client run one at a time.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public abstract class ServiceSyncStubs
 {
   /**
    * Declares no checked exceptions; Client still lets TException escape through rethrow.
    */
   public static interface Iface
   {
     public boolean refreshComplete(Map<String, String> paramMap);
     
     public boolean servicesUpdate(Map<String, String> paramMap, List<ServiceEndpoint2> services);
   }

	public static class Client
	extends TServiceClient implements app.discovery.rpc.ServiceSyncStubs.Iface
	{
	protected TProtocol inputProtocol;
	protected TProtocol outputProtocol;
	/**
	 * Incremented before each request and compared with the reply's seqid; it starts at 0, so the
	 * first request carries 1.
	 */
	protected int seqId;
	
	/**
	 * The one-argument getClient uses the same protocol for both reading and writing.
	 */
	public static class ClientFactory
	implements TServiceClientFactory<app.discovery.rpc.ServiceSyncStubs.Client>
	{
	@Override
	public Client getClient(TProtocol paramTProtocol)
	{
	return new Client(paramTProtocol, paramTProtocol);
	}
	
	@Override
	public Client getClient(TProtocol paramTProtocol1, TProtocol paramTProtocol2)
	{
	return new Client(paramTProtocol1, paramTProtocol2);
	}
	}
	
	/**
	 * The call methods read and write only through these two fields.
	 */
	public Client(TProtocol paramTProtocol1, TProtocol paramTProtocol2)
	{
	super(paramTProtocol1, paramTProtocol2);
	this.inputProtocol = paramTProtocol1;
	this.outputProtocol = paramTProtocol2;
	}
	
	@Override
	public TProtocol getInputProtocol()
	{
	return this.inputProtocol;
	}
	
	@Override
	public TProtocol getOutputProtocol()
	{
	return this.outputProtocol;
	}
	
	@Override
	public boolean refreshComplete(Map<String, String> filter) {
	try {
	// Message type 1 is Thrift's CALL; the pre-increment gives this request the id that the reply
	// is later checked against.
	this.outputProtocol.writeMessageBegin(new TMessage("refreshComplete", (byte)1, ++this.seqId));
	RefreshCompleteArgs refreshCompleteArgs = new RefreshCompleteArgs(filter);
	refreshCompleteArgs.write(this.outputProtocol);
	this.outputProtocol.writeMessageEnd();
	this.outputProtocol.getTransport().flush();
	
	TMessage msg = this.inputProtocol.readMessageBegin();
	// Type 3 is an EXCEPTION reply: the server's TApplicationException is decoded and the message
	// is ended before it is thrown.
	if (msg.type == 3) {
	TApplicationException x = TApplicationException.read(this.inputProtocol);
	this.inputProtocol.readMessageEnd();
	throw x;
	}
	// A reply whose seqid differs from the last request fails with code 4, Thrift's
	// BAD_SEQUENCE_ID, and its body is not read.
	if (msg.seqid != this.seqId) {
	throw new TApplicationException(4, "refreshComplete failed: out of sequence response");
	}
	RefreshCompleteResult result = new RefreshCompleteResult();
	result.read(this.inputProtocol);
	this.inputProtocol.readMessageEnd();
	// Only a success field actually present in the reply counts; a reply without a bool field 0
	// fails with code 5, MISSING_RESULT, instead of returning the default false.
	if (result.__isset_vector[0]) {
	return result.success;
	}
	throw new TApplicationException(5, "refreshComplete failed: unknown result");
	} catch (Throwable localThrowable) {
	// Every failure, including the TApplicationExceptions thrown above and transport errors,
	// leaves unchanged through rethrow, so a checked TException reaches callers although the
	// signature declares none.
	throw rethrow(localThrowable);
	}
	}
	
	@Override
	public boolean servicesUpdate(Map<String, String> filter, List<ServiceEndpoint2> serviceEndpointList) {
	try {
	// Same exchange as refreshComplete; only the args struct differs, carrying both the filter and
	// the endpoint list.
	this.outputProtocol.writeMessageBegin(new TMessage("servicesUpdate", (byte)1, ++this.seqId));
	ServicesUpdateArgs servicesUpdateArgs = new ServicesUpdateArgs(filter, serviceEndpointList);
	servicesUpdateArgs.write(this.outputProtocol);
	this.outputProtocol.writeMessageEnd();
	this.outputProtocol.getTransport().flush();
	
	TMessage msg = this.inputProtocol.readMessageBegin();
	if (msg.type == 3) {
	TApplicationException x = TApplicationException.read(this.inputProtocol);
	this.inputProtocol.readMessageEnd();
	throw x;
	}
	if (msg.seqid != this.seqId) {
	throw new TApplicationException(4, "servicesUpdate failed: out of sequence response");
	}
	ServicesUpdateResult result = new ServicesUpdateResult();
	result.read(this.inputProtocol);
	this.inputProtocol.readMessageEnd();
	if (result.__isset_vector[0]) {
	return result.success;
	}
	throw new TApplicationException(5, "servicesUpdate failed: unknown result");
	} catch (Throwable localThrowable) {
	throw rethrow(localThrowable);
	}
	}
	
	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
	{
	throw (T) e;
	}
	}

   /**
    * Reply struct for refreshComplete: a bool in field 0 whose presence is tracked separately,
    * since false is also the field's default.
    */
   public final static class RefreshCompleteResult implements Serializable
     {
       private final static TField successField = new TField("success", (byte)2, (short)0);
       public boolean success;
       /**
        * Slot 0 records that success was actually read; Client checks it to tell a real false from
        * an empty reply.
        */
       private boolean[] __isset_vector = new boolean[1];

       public RefreshCompleteResult()
       {
       }

       public void read(TProtocol iprot) throws TException
       {
         TField field_ = new TField();
         iprot.readStructBegin();
         while (true)
         {
           field_ = iprot.readFieldBegin();
           // Type 0 is the stop marker that ends the struct.
           if (field_.type == 0) {
             break;
           }
           switch (field_.id) {
           case 0:
             // Type 2 is bool; a field 0 of any other type is skipped and leaves the isset flag
             // false.
             if (field_.type == 2)
             {
               this.success = iprot.readBool();
               this.__isset_vector[0] = true;
             }
             else
             {
               TProtocolUtil.skip(iprot, field_.type);
             }
             break;
           default:
             // Unknown field ids are skipped whole, so the reader lands on the next field header.
             TProtocolUtil.skip(iprot, field_.type);
           }
           iprot.readFieldEnd();
         }
         iprot.readStructEnd();
       }
     }

     /**
      * Request struct for refreshComplete: the filter map as field 1 of type 13, a Thrift map.
      */
     public final static class RefreshCompleteArgs implements Serializable
     {
       public Map<String, String> filter;
       private final static TField filterField = new TField("filter", (byte)13, (short)1);

       public RefreshCompleteArgs(Map<String, String> filter)
       {
         this.filter = filter;
       }

       public void write(TProtocol oprot) throws TException
       {
         TStruct struct = new TStruct("refreshComplete_args");
         oprot.writeStructBegin(struct);
         if (this.filter != null)
         {
           oprot.writeFieldBegin(filterField);
           // Both key and value types are 11, string, and the entry count is written first, so the
           // map must not change while it is being written.
           oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
           for (Map.Entry entry : this.filter.entrySet())
           {
             oprot.writeString((String)entry.getKey());
             oprot.writeString((String)entry.getValue());
           }
           oprot.writeMapEnd();
           oprot.writeFieldEnd();
         }
         oprot.writeFieldStop();
         oprot.writeStructEnd();
       }
     }

     /**
      * Reply struct for servicesUpdate, decoded exactly like RefreshCompleteResult.
      */
     public final static class ServicesUpdateResult
       implements Serializable
     {
       public boolean success;
       private final static TField successField = new TField("success", (byte)2, (short)0);
       private boolean[] __isset_vector = new boolean[1];

       public ServicesUpdateResult()
       {
       }

       public void read(TProtocol iprot) throws TException
       {
         TField field_ = new TField();
         iprot.readStructBegin();
         while (true)
         {
           field_ = iprot.readFieldBegin();
           if (field_.type == 0) {
             break;
           }
           switch (field_.id) {
           case 0:
             if (field_.type == 2)
             {
               this.success = iprot.readBool();
               this.__isset_vector[0] = true;
             }
             else
             {
               TProtocolUtil.skip(iprot, field_.type);
             }
             break;
           default:
             TProtocolUtil.skip(iprot, field_.type);
           }
           iprot.readFieldEnd();
         }
         iprot.readStructEnd();
       }
     }

     /**
      * Request struct for servicesUpdate: the filter map as field 1 and the endpoint list as field
      * 2 of type 15, a Thrift list.
      */
     public final static class ServicesUpdateArgs implements Serializable
     {
       public Map<String, String> filter;
       public List<ServiceEndpoint2> serviceEndpointList;
       private final static TField filterField = new TField("filter", (byte)13, (short)1);
       private final static TField serviceEndpointListField = new TField("serviceEndpointList", (byte)15, (short)2);

       public ServicesUpdateArgs(Map<String, String> filter, List<ServiceEndpoint2> serviceEndpointList) {
         this.filter = filter;
         this.serviceEndpointList = serviceEndpointList;
       }

       public void write(TProtocol oprot) throws TException
       {
         TStruct struct = new TStruct("servicesUpdate_args");
         oprot.writeStructBegin(struct);
         if (this.filter != null)
         {
           oprot.writeFieldBegin(filterField);
           oprot.writeMapBegin(new TMap((byte)11, (byte)11, this.filter.size()));
           for (Map.Entry entry : this.filter.entrySet())
           {
             oprot.writeString((String)entry.getKey());
             oprot.writeString((String)entry.getValue());
           }
           oprot.writeMapEnd();
           oprot.writeFieldEnd();
         }
         if (this.serviceEndpointList != null)
         {
           oprot.writeFieldBegin(serviceEndpointListField);
           // Elements are declared as structs (type 12) and the size goes first; each
           // ServiceEndpoint2 then writes its own struct body.
           oprot.writeListBegin(new TList((byte)12, this.serviceEndpointList.size()));
           for (ServiceEndpoint2 endpoint : this.serviceEndpointList)
           {
             endpoint.write(oprot);
           }
           oprot.writeListEnd();
           oprot.writeFieldEnd();
         }
         oprot.writeFieldStop();
         oprot.writeStructEnd();
       }
     }
 }
