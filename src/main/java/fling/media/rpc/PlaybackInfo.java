/*
 * Decodes a playback report made of a device uuid string (id 1), a nested SimplePlayerStatus (id
 * 2) and a 64-bit position (id 3). read takes the fields in whatever order they arrive until the
 * stop marker. It keeps those with the expected wire type and skips the rest by type. Any field
 * that is not present keeps its default: null for the two references and 0 for position.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class PlaybackInfo implements Serializable {
    private static final TField DEVICE_UUID_FIELD_DESC = new TField("deviceUuid", (byte) 11, (short) 1);
    private static final TField STATUS_FIELD_DESC = new TField("status", (byte) 12, (short) 2);
    private static final TField POSITION_FIELD_DESC = new TField("position", (byte) 10, (short) 3);
    /**
     * Slot 0 marks that position was read, since its default of 0 cannot show whether id 3 was
     * present.
     */
    private boolean[] __isset_bit_vector = new boolean[1];
    public String deviceUuid;
    public SimplePlayerStatus status;
    public long position;

    public PlaybackInfo() {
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
                case 1:
                    // Type 11 is the string wire type; a uuid sent as another type is skipped and
                    // deviceUuid stays null.
                    if (readFieldBegin.type != 11) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        this.deviceUuid = tProtocol.readString();
                        break;
                    }
                case 2:
                    if (readFieldBegin.type != 12) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        // A new status object is made for each id 2, so a repeated field replaces
                        // the earlier one rather than merging into it.
                        this.status = new SimplePlayerStatus();
                        this.status.read(tProtocol);
                        break;
                    }
                case 3:
                    // Type 10 is the i64 wire type; a position of any other type is skipped,
                    // leaving position 0 and the flag false.
                    if (readFieldBegin.type != 10) {
                        TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                        break;
                    } else {
                        this.position = tProtocol.readI64();
                        this.__isset_bit_vector[0] = true;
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
