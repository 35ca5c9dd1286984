/*
 * Writes the boolean outcome of a refresh call as field id 0 of refresh_result, but only when slot
 * 0 of isset_bitfield is true; otherwise the reply holds just the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class RefreshResult implements Serializable {
  private static final TField SUCCESS_FIELD = new TField("success", (byte)2, (short)0);
  
  public boolean refreshed;
  
  /**
   * This field is package-private, so code in the same package can mark refreshed as present.
   */
  boolean[] isset_bitfield = new boolean[1];
  
  public void write(TProtocol oprot)
    throws TException
  {
    TStruct struct = new TStruct("refresh_result");
    oprot.writeStructBegin(struct);
    if (this.isset_bitfield[0])
    {
      oprot.writeFieldBegin(SUCCESS_FIELD);
      oprot.writeBool(this.refreshed);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
