/*
 * Reads a reply that carries no result fields. It consumes and skips every field up to the stop
 * marker, so the stream ends up positioned after the struct.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class VoidResult implements Serializable {

    public VoidResult() {
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            } else {
                // Skipping goes by each field's wire type, so a nested struct or container of any
                // size is passed over whole.
                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                tProtocol.readFieldEnd();
            }
        }
    }
}
