/*
 * Holds the two arguments of exchangeDeviceServices, a DeviceServices struct and an explorer id
 * string, and moves them to and from a Thrift protocol. The processor decodes them with read and
 * hands both to the service. write emits only the non-null fields, in id order, followed by the
 * stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ExchangeDeviceServicesArgs implements Serializable {
    private static final TField DEVICE_SERVICES_FIELD_DESC =
        new TField("deviceServices", (byte) 12, (short) 1);
    private static final TField EXPLORER_ID_FIELD_DESC =
        new TField("explorerId", (byte) 11, (short) 2);
    /**
     * Field 1, Thrift type 12 (struct), decoded by the nested type's own read.
     */
    public DeviceServices deviceServices;
    /**
     * Field 2, Thrift type 11 (string).
     */
    public String explorerId;
    public ExchangeDeviceServicesArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        // A fresh instance is created for each occurrence, so a repeated field 1
                        // replaces the earlier value.
                        this.deviceServices = new DeviceServices();
                        this.deviceServices.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.explorerId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown ids are skipped, so a sender with more fields still decodes.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("exchangeDeviceServices_args"));
        // A null value writes no field, and a reader then leaves its field null.
        if (this.deviceServices != null) {
            oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
            this.deviceServices.write(oprot);
            oprot.writeFieldEnd();
        }
        // Same rule for the explorer id: absent when null.
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            oprot.writeString(this.explorerId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Sending-side constructor; the references are stored as given.
     */
    public ExchangeDeviceServicesArgs(DeviceServices deviceServices, String explorerId) {
        this();
        this.deviceServices = deviceServices;
        this.explorerId = explorerId;
    }

}
