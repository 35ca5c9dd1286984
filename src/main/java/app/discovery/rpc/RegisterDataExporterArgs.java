/*
 * Argument struct of a registerDataExporter call, with a ServiceDescription2 in field 1 and a list
 * of strings in field 2, encoded with Thrift. write sends only the non-null fields and then STOP.
 * read decodes each field whose type code matches, skips any other field, and leaves fields
 * missing from the stream untouched.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterDataExporterArgs implements Serializable
{
  public ServiceDescription2 dataExporter;
  /**
   * Must hold only String elements, because write casts each one to String.
   */
  public List supportedServices;
  private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", (byte) 12, (short) 1);
  private static final TField SUPPORTED_SERVICES_FIELD_DESC = new TField("supportedServices", (byte) 15, (short) 2);

  public RegisterDataExporterArgs()
  {
  }

  public RegisterDataExporterArgs(ServiceDescription2 dataExporter, List supportedServices)
  {
    this.dataExporter = dataExporter;
    this.supportedServices = supportedServices;
  }

  public void read(TProtocol protocol)
    throws TException
  {
    protocol.readStructBegin();
    while (true)
    {
      TField field = protocol.readFieldBegin();
      // a STOP field ends the struct
      if (field.type == 0)
      {
        protocol.readStructEnd();
        return;
      }
      switch (field.id)
      {
      case 1:
        if (field.type == 12)
        {
          this.dataExporter = new ServiceDescription2();
          this.dataExporter.read(protocol);
        }
        else
        {
          TProtocolUtil.skip(protocol, field.type);
        }
        break;
      case 2:
        if (field.type == 15)
        {
          TList list = protocol.readListBegin();
          // The list is sized from the header count and every element is read as a string, so a
          // header count of two yields an ArrayList of two entries.
          this.supportedServices = new ArrayList(list.size);
          for (int i = 0; i < list.size; i++)
            this.supportedServices.add(protocol.readString());
          protocol.readListEnd();
        }
        else
        {
          TProtocolUtil.skip(protocol, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(protocol, field.type);
      }
      protocol.readFieldEnd();
    }
  }

  public void write(TProtocol protocol)
    throws TException
  {
    protocol.writeStructBegin(new TStruct("registerDataExporter_args"));
    if (this.dataExporter != null)
    {
      protocol.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
      this.dataExporter.write(protocol);
      protocol.writeFieldEnd();
    }
    // A null list leaves field 2 out entirely, while an empty list is written as a list header
    // with count zero.
    if (this.supportedServices != null)
    {
      protocol.writeFieldBegin(SUPPORTED_SERVICES_FIELD_DESC);
      // The header count is taken from size() before iterating, so the list must not change during
      // the write, or the count and the elements would disagree.
      protocol.writeListBegin(new TList((byte) 11, this.supportedServices.size()));
      Iterator iterator = this.supportedServices.iterator();
      while (iterator.hasNext())
      {
        String str = (String)iterator.next();
        protocol.writeString(str);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
    }
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
}
