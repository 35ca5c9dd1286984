/*
 * Carries the explorer ids for a cancelSearch call and moves them to and from a Thrift protocol
 * stream. write emits the list as field 1 when it is non-null, then a stop marker. read walks
 * fields until the stop marker, rebuilds the list from field 1 and skips every other field.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments for cancelSearch: the explorers to stop.
 */
public final class CancelSearchArgs implements Serializable {
  /**
   * Field id 1 and type LIST must match case 1 in read and the peer's definition; if either
   * differs, the receiver skips the list.
   */
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short)1);

  public List<String> explorerIds;

  public CancelSearchArgs() {
  }

  public CancelSearchArgs(List<String> explorerIds) {
    this.explorerIds = explorerIds;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.LIST) {
          TList _list0 = iprot.readListBegin();
          // The list is presized from the wire count. A count of zero yields an empty list rather
          // than null, and an empty list is written back as an empty field, not omitted.
          this.explorerIds = new ArrayList<String>(_list0.size);
          for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
            String _e0;
            _e0 = iprot.readString();
            this.explorerIds.add(_e0);
          }
          iprot.readListEnd();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("cancelSearch_args"));
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
      for (String _e0 : this.explorerIds) {
        oprot.writeString(_e0);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
