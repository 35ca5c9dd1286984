/*
 * Decodes the getStatus reply into either a nested SimplePlayerStatus (field 0) or a
 * SimplePlayerException (field 1). read loops until the stop marker, reads each known field only
 * when it has struct type 12, and skips everything else by its wire type so the stream stays
 * aligned. Whichever field is absent stays null.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetStatusResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerStatus success;
    public SimplePlayerException error;

    public GetStatusResult() {
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            // Type 0 marks the end of the struct; readStructEnd closes it before returning.
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (readFieldBegin.id) {
                case 0:
                    if (readFieldBegin.type != 12) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        // A fresh status object is made for each field 0 seen, so a repeated field
                        // replaces the earlier value rather than merging with it.
                        this.success = new SimplePlayerStatus();
                        this.success.read(tProtocol);
                        break;
                    }
                case 1:
                    if (readFieldBegin.type != 12) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        this.error = new SimplePlayerException();
                        this.error.read(tProtocol);
                        break;
                    }
                default:
                    TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                    break;
            }
            // Closes the current field, whether it was read or skipped, before the loop reads the
            // next header.
            tProtocol.readFieldEnd();
        }
    }
}
