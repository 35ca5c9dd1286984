/*
 * Decodes the getMediaInfo reply from a protocol stream into either a media info struct (field 0)
 * or a SimplePlayerException (field 1). read loops over the incoming fields until the stop marker.
 * It fills whichever known field arrives and skips every other field by its wire type, so an
 * unknown or mistyped field does not derail decoding. Any field that is absent stays null, so
 * callers check both references.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetMediaInfoResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerMediaInfo success;
    public SimplePlayerException error;

    public GetMediaInfoResult() {
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            // Type 0 is the stop marker; readStructEnd closes the struct on the protocol before
            // read returns.
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (readFieldBegin.id) {
                case 0:
                    // Field 0 is accepted only as a struct (type 12); any other type is skipped by
                    // its wire type and success stays null.
                    if (readFieldBegin.type != 12) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        this.success = new SimplePlayerMediaInfo();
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
            // Each field, whether read or skipped, is closed here before the next readFieldBegin.
            tProtocol.readFieldEnd();
        }
    }
}
