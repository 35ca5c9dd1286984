/*
 * Decodes the getPosition reply: field 0 is a 64-bit position and field 1 a SimplePlayerException.
 * success is a primitive long that defaults to 0. A flag in __isset_bit_vector therefore records
 * whether field 0 was actually read, which tells a real position of 0 apart from an absent one.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetPositionResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 10, (short) 0);
    private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    /**
     * Slot 0 is set once success has been read from the stream; it stays false if the reply held
     * only the exception or nothing.
     */
    boolean[] __isset_bit_vector = new boolean[1];
    public long success;
    public SimplePlayerException error;

    public GetPositionResult() {
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (readFieldBegin.id) {
                case 0:
                    // Field 0 must be an i64 (type 10). A value of any other type is skipped and
                    // the flag stays false, so success keeps its default of 0.
                    if (readFieldBegin.type != 10) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        this.success = tProtocol.readI64();
                        this.__isset_bit_vector[0] = true;
                        break;
                    }
                case 1:
                    if (readFieldBegin.type != 12) {
                        // A non-struct field 1 is skipped, leaving error null.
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
            tProtocol.readFieldEnd();
        }
    }
}
