/*
 * Encodes the arguments of a setMediaSource call: source, metadata JSON and info strings plus the
 * autoPlay and playInBg flags, as field ids 1 to 5. write emits the fields in id order. Each of
 * the three strings is dropped when it is null, while the two booleans are always sent, so a false
 * flag still reaches the peer as an explicit false.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class SetMediaSourceArgs implements Serializable {
    private static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 11, (short) 1);
    private static final TField METADATA_JSON_FIELD_DESC = new TField("metadataJson", (byte) 11, (short) 2);
    private static final TField AUTO_PLAY_FIELD_DESC = new TField("autoPlay", (byte) 2, (short) 3);
    private static final TField PLAY_IN_BG_FIELD_DESC = new TField("playInBg", (byte) 2, (short) 4);
    private static final TField INFO_FIELD_DESC = new TField("info", (byte) 11, (short) 5);
    /**
     * Slot 0 marks autoPlay and slot 1 marks playInBg as given. The constructor sets both, and
     * write does not read them.
     */
    private boolean[] __isset_bit_vector = new boolean[2];
    public String source;
    public String metadataJson;
    public boolean autoPlay;
    public boolean playInBg;
    public String info;

    public SetMediaSourceArgs(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
        this.source = source;
        this.metadataJson = metadataJson;
        this.autoPlay = autoPlay;
        this.__isset_bit_vector[0] = true;
        this.playInBg = playInBg;
        this.__isset_bit_vector[1] = true;
        this.info = info;
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("setMediaSource_args"));
        // Each string gets its own null check, so source, metadataJson and info can each be left
        // out independently.
        if (this.source != null) {
            tProtocol.writeFieldBegin(SOURCE_FIELD_DESC);
            tProtocol.writeString(this.source);
            tProtocol.writeFieldEnd();
        }
        if (this.metadataJson != null) {
            tProtocol.writeFieldBegin(METADATA_JSON_FIELD_DESC);
            tProtocol.writeString(this.metadataJson);
            tProtocol.writeFieldEnd();
        }
        // Type 2 is the bool wire type; these two fields need no null check because they are
        // primitives.
        tProtocol.writeFieldBegin(AUTO_PLAY_FIELD_DESC);
        tProtocol.writeBool(this.autoPlay);
        tProtocol.writeFieldEnd();
        tProtocol.writeFieldBegin(PLAY_IN_BG_FIELD_DESC);
        tProtocol.writeBool(this.playInBg);
        tProtocol.writeFieldEnd();
        // info is field 5 and is written last before the stop marker; a null info simply leaves it
        // out.
        if (this.info != null) {
            tProtocol.writeFieldBegin(INFO_FIELD_DESC);
            tProtocol.writeString(this.info);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
