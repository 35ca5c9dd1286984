/*
 * Decodes the stop reply, whose only known field is a SimplePlayerException with id 1. If the
 * stream holds no such field, error stays null after read returns.
 */
package fling.media.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class StopResult implements Serializable {
    private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;

    public StopResult() {
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            // Only id 1 with struct type 12 is read. Every other field, including an id 1 of
            // another type, is skipped by its wire type so the stream stays aligned.
            if (readFieldBegin.id == 1) {
                if (readFieldBegin.type != 12) {
                    TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                } else {
                    this.error = new SimplePlayerException();
                    this.error.read(tProtocol);
                }
            } else {
                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
            }
            // Closes each field before the next header is read.
            tProtocol.readFieldEnd();
        }
    }
}
