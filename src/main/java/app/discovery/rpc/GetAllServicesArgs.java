/*
 * Encodes the empty argument struct of the getAllServices call. write emits only the stop marker,
 * and read skips every incoming field until STOP, so extra fields from a peer are tolerated.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

public final class GetAllServicesArgs implements Serializable {

	public void read(TProtocol iprot) throws TException {
		TField field;

		iprot.readStructBegin();

		while (true) {
			field = iprot.readFieldBegin();
			if (field.type != TType.STOP) {
				// Each skipped field is closed before the next one is read.
				TProtocolUtil.skip(iprot, field.type);
				iprot.readFieldEnd();
			} else {
				break;
			}
		}

		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {

		oprot.writeStructBegin(new TStruct("getAllServices_args"));

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
