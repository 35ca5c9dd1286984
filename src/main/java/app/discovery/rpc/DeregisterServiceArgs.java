/*
 * Carries the single argument of a deregisterService call as a Thrift struct, with one optional
 * ServiceDescription2 in field 1. write sends the field only when description is non-null and then
 * a STOP marker. read walks the fields until STOP, decodes field 1 when it has the struct type,
 * and skips anything else, so unknown fields from a peer do not break decoding.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterServiceArgs implements Serializable
{
  public ServiceDescription2 description;
  /**
   * Field id 1 with Thrift type code 12, the struct type; read checks for the same code before
   * decoding.
   */
  private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte) 12, (short) 1);

  public DeregisterServiceArgs()
  {
  }

  public DeregisterServiceArgs(ServiceDescription2 description)
  {
    this.description = description;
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
          // A fresh instance is made on every decode, so an earlier description is replaced, not
          // merged.
          this.description = new ServiceDescription2();
          this.description.read(protocol);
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
    protocol.writeStructBegin(new TStruct("deregisterService_args"));
    if (this.description != null)
    {
      protocol.writeFieldBegin(DESCRIPTION_FIELD_DESC);
      this.description.write(protocol);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
}
