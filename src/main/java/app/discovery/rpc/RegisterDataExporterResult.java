/*
 * Empty result struct of registerDataExporter. write sends just a STOP marker, and read discards
 * every incoming field until STOP, which keeps the stream in step.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class RegisterDataExporterResult
  implements Serializable
{
  public void read(TProtocol protocol)
    throws TException
  {
    protocol.readStructBegin();
    while (true)
    {
      byte type = protocol.readFieldBegin().type;
      // a STOP field ends the struct; every other field is skipped
      if (type == 0)
      {
        protocol.readStructEnd();
        return;
      }
      // Skip consumes the value so the next field header is read from the right place, and
      // readFieldEnd then closes the field.
      TProtocolUtil.skip(protocol, type);
      protocol.readFieldEnd();
    }
  }

  public void write(TProtocol protocol)
    throws TException
  {
    protocol.writeStructBegin(new TStruct("registerDataExporter_result"));
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
}
