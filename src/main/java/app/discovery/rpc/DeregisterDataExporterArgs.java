/*
 * Carries a ServiceDescription2 for a deregisterDataExporter call as field 1 of a Thrift struct.
 * The nested value reads and writes itself; this class only frames it with the field header and
 * the struct's stop marker. The field is dropped when dataExporter is null.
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
 * Arguments for deregisterDataExporter.
 */
public final class DeregisterDataExporterArgs implements Serializable {
  private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", TType.STRUCT, (short)1);

  public ServiceDescription2 dataExporter;

  public DeregisterDataExporterArgs() {
  }

  public DeregisterDataExporterArgs(ServiceDescription2 dataExporter) {
    this.dataExporter = dataExporter;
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
        // Only a STRUCT-typed field 1 is read; any other type is skipped and dataExporter keeps
        // its previous value.
        if (field.type == TType.STRUCT) {
          this.dataExporter = new ServiceDescription2();
          this.dataExporter.read(iprot);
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
    oprot.writeStructBegin(new TStruct("deregisterDataExporter_args"));
    // A null dataExporter produces a struct holding only the stop marker, which a fresh instance
    // reads back as a null field.
    if (this.dataExporter != null) {
      oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
      this.dataExporter.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
