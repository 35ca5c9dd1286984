/*
 * Holds the arguments of a registerService call, a ServiceDescription2 in field 1 and a list of
 * transport names in field 2, and converts them to and from Thrift structs. Null fields are left
 * out on write and stay null on read when absent.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RegisterServiceArgs  implements Serializable {
	
	private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short) 1);
	private static final TField INTERNAL_TRANSPORTS_FIELD_DESC = new TField("internalTransportsSupported", TType.LIST, (short) 2);
	
	   public ServiceDescription2 description;
	   public java.util.List internalTransportsSupported;
	   
	   /**
	    * Stores both references as given, without copying; this() runs the empty constructor
	    * first.
	    */
	   public RegisterServiceArgs(
			      ServiceDescription2 description,
			      List internalTransportsSupported)
			    {
			      this();
			      this.description = description;
			      this.internalTransportsSupported = internalTransportsSupported;
			    }

	   public RegisterServiceArgs() {}

	   public void read(TProtocol iprot)
	     throws TException
	   {
	     TField field;

	     iprot.readStructBegin();

	     while (true) {
	       field = iprot.readFieldBegin();
	       // The empty branch lets every field except STOP fall through to the switch; STOP ends
	       // the loop.
	       if (field.type != TType.STOP) { } else {
	         break;
	       }
	       switch (field.id) {
	       case 1:
	         if (field.type == TType.STRUCT) {
	           // A new description replaces any previous one; a field 1 of another type is
	           // skipped.
	           this.description = new ServiceDescription2();
	           this.description.read(iprot);
	         }
	         else TProtocolUtil.skip(iprot, field.type);
	         break;
	       case 2:
	         if (field.type == TType.LIST) {
	           TList list = iprot.readListBegin();
	           // Each element is read as a string in order; a repeated field 2 replaces the
	           // earlier list.
	           this.internalTransportsSupported = new ArrayList<>(list.size);
	           for (int i = 0; i < list.size; ++i)
	           {
	             String transport;
	             transport = iprot.readString();
	             this.internalTransportsSupported.add(transport);
	           }
	           iprot.readListEnd();
	         }
	         else TProtocolUtil.skip(iprot, field.type);
	         break;
	       // Unknown field ids are skipped, and readFieldEnd below still runs for them.
	       default:
	         TProtocolUtil.skip(iprot, field.type);
	       }
	       iprot.readFieldEnd();
	     }
	     iprot.readStructEnd();

	   }

	   public void write(TProtocol oprot)
	     throws TException
	   {
	     oprot.writeStructBegin(new TStruct("registerService_args"));
	     if (this.description != null) {
	       oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
	       this.description.write(oprot);
	       oprot.writeFieldEnd();
	     }
	     if (this.internalTransportsSupported != null) {
	       oprot.writeFieldBegin(INTERNAL_TRANSPORTS_FIELD_DESC);
	       {
	         oprot.writeListBegin(new TList(TType.STRING, this.internalTransportsSupported.size()));
	         // The raw list is cast to List<String>; a non-String element throws
	         // ClassCastException after the list header is already written.
	         for (String transport : (List<String>) this.internalTransportsSupported)
	         {
	           oprot.writeString(transport);
	         }
	         oprot.writeListEnd();
	       }
	       oprot.writeFieldEnd();
	     }
	     oprot.writeFieldStop();
	     oprot.writeStructEnd();
	   }
}
