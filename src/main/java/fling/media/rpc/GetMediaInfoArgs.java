/*
 * Encodes the argument struct for a getMediaInfo call, named getMediaInfo_args, which has no
 * fields and holds only the stop marker that ends a struct.
 */
package fling.media.rpc;

import org.apache.thrift.TException;
import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class GetMediaInfoArgs implements Serializable {

    public GetMediaInfoArgs() {
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("getMediaInfo_args"));
        // The stop marker is written even with no fields, so the reader's field loop ends right
        // away.
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
