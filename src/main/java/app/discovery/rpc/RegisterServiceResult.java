/*
 * Carries the reply of a registerService call, a ServiceDescription2 in field 0 named success, and
 * reads it from and writes it to Thrift protocols.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RegisterServiceResult implements Serializable {
	
	private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT,(short) 0);
	public ServiceDescription2 success;

	public void read(TProtocol iprot) throws TException {
		TField field;

		iprot.readStructBegin();

		while (true) {
			field = iprot.readFieldBegin();
			// The empty branch lets every field but STOP reach the switch; a struct in field 0
			// replaces success, and anything else is skipped.
			if (field.type != TType.STOP) {
			} else {
				break;
			}
			switch (field.id) {
			case 0:
				if (field.type == TType.STRUCT) {
					this.success = new ServiceDescription2();
					this.success.read(iprot);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, field.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

	}

	public void write(TProtocol oprot) throws TException {

		oprot.writeStructBegin(new TStruct("registerService_result"));
		// A null success is left out, so the reader sees a struct holding only its stop marker.
		if (this.success != null) {
			oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
			this.success.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
