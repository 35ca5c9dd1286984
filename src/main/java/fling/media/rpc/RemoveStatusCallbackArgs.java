/*
 * Encodes the argument struct for removeStatusCallback, with the callback to remove carried as
 * struct field 1.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

import app.discovery.rpc.DeviceCallback;

public final class RemoveStatusCallbackArgs implements Serializable {
    private static final TField CB_FIELD_DESC = new TField("cb", (byte) 12, (short) 1);
    public DeviceCallback callback;

    public RemoveStatusCallbackArgs(DeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("removeStatusCallback_args"));
        // A null callback writes no field, leaving a struct that holds only the stop marker.
        // Otherwise the callback writes its own nested fields between the field begin and end
        // markers.
        if (this.callback != null) {
            tProtocol.writeFieldBegin(CB_FIELD_DESC);
            this.callback.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
