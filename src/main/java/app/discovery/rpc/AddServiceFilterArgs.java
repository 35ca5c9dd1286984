/*
 * Decodes the arguments of an addServiceFilter call from a Thrift protocol: a map of string keys
 * to string values in field 1 and a nested callback struct in field 2. read walks the incoming
 * fields until the stop marker and fills the public fields, which the filter processor then passes
 * to its service.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class AddServiceFilterArgs implements Serializable {
    private static final TField FILTER_FIELD_DESC =
        new TField("filter", (byte) 13, (short) 1);
    private static final TField CALLBACK_FIELD_DESC =
        new TField("callback", (byte) 12, (short) 2);
    /**
     * Raw map filled only by read when field 1 arrives with map type 13; both keys and values are
     * read as strings. It stays null if the field is absent or has another type.
     */
    public Map filter;
    public DeviceCallback callback;
    public AddServiceFilterArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker, which closes the struct.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 13) {
                        TMap __map = iprot.readMapBegin();
                        // A capacity of twice the entry count keeps the map under the default load
                        // factor, so 3 entries get capacity 6 and no rehash while filling. A
                        // repeated key keeps the last value read.
                        this.filter = new HashMap(2 * __map.size);
                        for (int __i = 0; __i < __map.size; ++__i) {
                            String __key = iprot.readString();
                            String __val = iprot.readString();
                            this.filter.put(__key, __val);
                        }
                        iprot.readMapEnd();
                    } else {
                        // A field whose wire type does not match is skipped rather than failing,
                        // and the field stays null.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 12) {
                        this.callback = new DeviceCallback();
                        this.callback.read(iprot);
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
}
