/*
 * Carries the appId string for a cymerenConsumerInit call and maps it to field 1 of a Thrift
 * struct. write emits the field only when appId is non-null. read takes the field when its wire
 * type is STRING and skips anything else.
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
 * Arguments for cymerenConsumerInit.
 */
public final class CymerenConsumerInitArgs implements Serializable {
  private static final TField APP_ID_FIELD_DESC = new TField("appId", TType.STRING, (short)1);

  public String appId;

  public CymerenConsumerInitArgs() {
  }

  public CymerenConsumerInitArgs(String appId) {
    this.appId = appId;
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
        // A type mismatch or a missing field leaves appId as it was, which is null on a fresh
        // instance; no validation runs after reading.
        if (field.type == TType.STRING) {
          this.appId = iprot.readString();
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
    oprot.writeStructBegin(new TStruct("cymerenConsumerInit_args"));
    if (this.appId != null) {
      oprot.writeFieldBegin(APP_ID_FIELD_DESC);
      oprot.writeString(this.appId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
