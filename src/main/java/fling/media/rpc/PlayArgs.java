/*
 * Encodes the argument struct for a play call, named play_args, which has no fields and holds only
 * the stop marker that ends a struct.
 */
package fling.media.rpc;

import org.apache.thrift.TException;
import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class PlayArgs implements Serializable {

    public PlayArgs() {
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("play_args"));
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
