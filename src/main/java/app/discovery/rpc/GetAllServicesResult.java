/*
 * Carries the reply of a getAllServices call, a list of DeviceServices in field 0, and reads and
 * writes it through Thrift protocols.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAllServicesResult implements Serializable {

	private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short) 0);
	/**
	 * Raw List; write casts each element to DeviceServices, so any other element type fails there.
	 */
	public List success;

	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		while (true) {
			field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				break;
			}
			switch (field.id) {
			case 0:
				// A field 0 of any other type is skipped, and success keeps its previous value,
				// which is null on a fresh object.
				if (field.type == TType.LIST) {
					TList list = iprot.readListBegin();
					// Sized from the declared count; each element is read as a nested struct in
					// turn, so list order is kept.
					this.success = new ArrayList<>(list.size);
					for (int i = 0; i < list.size; ++i) {
						DeviceServices services;
						services = new DeviceServices();
						services.read(iprot);
						this.success.add(services);
					}
					iprot.readListEnd();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(new TStruct("getAllServices_result"));
		// A null list is left out entirely, while an empty list is written with a count of zero,
		// so the two stay distinct on the wire.
		if (this.success != null) {
			oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
			oprot.writeListBegin(new TList(TType.STRUCT, this.success.size()));
			for (Iterator iterator = this.success.iterator(); iterator.hasNext();) {
				DeviceServices services = (DeviceServices) iterator.next();

				services.write(oprot);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
