/*
 * Encodes the arguments of a seek call: the seek mode as a 32-bit integer (id 1) and a target
 * position in milliseconds as a 64-bit integer (id 2).
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class SeekArgs implements Serializable {
    private static final TField SEEK_MODE_FIELD_DESC = new TField("seekMode", (byte) 8, (short) 1);
    private static final TField POSITION_MILLISECONDS_FIELD_DESC = new TField("positionMilliseconds", (byte) 10, (short) 2);
    private boolean[] __isset_bit_vector = new boolean[1];
    public SeekMode seekMode;
    public long positionMilliseconds;

    public SeekArgs(SeekMode seekMode, long positionMilliseconds) {
        this.seekMode = seekMode;
        this.positionMilliseconds = positionMilliseconds;
        // Slot 0 records that the position was given; write sends the position whether or not this
        // flag is set.
        this.__isset_bit_vector[0] = true;
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("seek_args"));
        // A null mode leaves out field 1. The position field is always written, so a position of 0
        // is sent as an explicit 0 rather than being omitted.
        if (this.seekMode != null) {
            tProtocol.writeFieldBegin(SEEK_MODE_FIELD_DESC);
            // The mode goes out as its integer value through getValue, using the i32 wire type 8.
            tProtocol.writeI32(this.seekMode.getValue());
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldBegin(POSITION_MILLISECONDS_FIELD_DESC);
        tProtocol.writeI64(this.positionMilliseconds);
        tProtocol.writeFieldEnd();
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
