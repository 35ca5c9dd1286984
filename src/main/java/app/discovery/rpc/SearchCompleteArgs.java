/*
 * Carries the single explorer id argument of the searchComplete callback over a Thrift protocol.
 * read accepts field 1 only when it is a string and skips anything else; write omits the field
 * when explorerId is null, so a null id reaches the peer as null. The descriptor id 1 and the case
 * label in read must match.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments for the searchComplete callback.
 */
public final class SearchCompleteArgs implements Serializable {
  private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)1);

  public String explorerId;

  public SearchCompleteArgs() {
  }

  public SearchCompleteArgs(String explorerId) {
    this.explorerId = explorerId;
  }

  /**
   * Reads until STOP; a field 1 arriving with a non-string type is skipped, leaving explorerId
   * unchanged.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == TType.STRING) {
          this.explorerId = iprot.readString();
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
    oprot.writeStructBegin(new TStruct("searchComplete_args"));
    // A null id is not written at all, so the reader's explorerId stays null rather than becoming
    // an empty string.
    if (this.explorerId != null) {
      oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
      oprot.writeString(this.explorerId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
