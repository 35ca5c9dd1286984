/*
 * Holds the arguments of searchAll, a service description in field 1, a list of explorer id
 * strings in field 2 and an accountOnly flag in field 3, and converts them to and from a Thrift
 * struct named searchAll_args. Object fields are written only when non-null, while the flag is
 * always written because a boolean cannot be null. setFlags records whether accountOnly was given
 * a value, since false alone cannot tell "sent as false" from "never sent".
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

public final class SearchAllArgs implements Serializable {
    private static final TField SD_FIELD_DESC =
        new TField("sd", (byte) 12, (short) 1);
    private static final TField EXPLORER_IDS_FIELD_DESC =
        new TField("explorerIds", (byte) 15, (short) 2);
    private static final TField ACCOUNT_ONLY_FIELD_DESC =
        new TField("accountOnly", (byte) 2, (short) 3);
    /**
     * One slot, for accountOnly; set by read when field 3 arrives and by the full constructor, and
     * left false by the empty constructor.
     */
    private boolean[] setFlags;
    /**
     * Travels under the wire name "sd" in field 1.
     */
    public ServiceDescription2 searchDescriptor;
    /**
     * Raw list of String: read fills it from a Thrift list of strings, and write casts each
     * element back to String, so a non-String element throws ClassCastException while writing.
     */
    public List explorerIds;
    public boolean accountOnly;
    public SearchAllArgs() {
        setFlags = new boolean[1];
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
                        this.searchDescriptor = new ServiceDescription2();
                        this.searchDescriptor.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 15) {
                        TList __list = iprot.readListBegin();
                        // Sized to the announced element count; a list of zero elements yields an
                        // empty ArrayList, not null.
                        this.explorerIds = new ArrayList(__list.size);
                        for (int __i = 0; __i < __list.size; ++__i) {
                            String __elem = iprot.readString();
                            this.explorerIds.add(__elem);
                        }
                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    // Type 2 is Thrift's bool type; only then is the flag marked as received.
                    if (field.type == 2) {
                        this.accountOnly = iprot.readBool();
                        setFlags[0] = true;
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
        oprot.writeStructBegin(new TStruct("searchAll_args"));
        if (this.searchDescriptor != null) {
            oprot.writeFieldBegin(SD_FIELD_DESC);
            this.searchDescriptor.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            // The header announces string elements and the count taken from size() before any
            // element is written.
            oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
            for (Iterator iterator = this.explorerIds.iterator();
                 iterator.hasNext();
                ) {
                String explorerId = (String) iterator.next();
                oprot.writeString(explorerId);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // Always written, even when setFlags[0] is false, so an unset flag goes out as false.
        oprot.writeFieldBegin(ACCOUNT_ONLY_FIELD_DESC);
        oprot.writeBool(this.accountOnly);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public SearchAllArgs(ServiceDescription2 searchDescriptor, List explorerIds, boolean accountOnly) {
        this();
        this.searchDescriptor = searchDescriptor;
        this.explorerIds = explorerIds;
        this.accountOnly = accountOnly;
        // The full constructor marks accountOnly as given, even when it is false.
        setFlags[0] = true;
    }

}
