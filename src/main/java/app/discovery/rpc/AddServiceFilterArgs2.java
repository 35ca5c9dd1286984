/*
 * Decodes the arguments of an add-service-filter call from a Thrift protocol: a string-to-string
 * filter map under field id 1 and a DeviceCallback struct under field id 2. read walks the
 * incoming struct field by field, fills whichever of the two public fields arrive with the
 * expected wire type, and skips anything else.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class AddServiceFilterArgs2 implements Serializable {
  private static final TField FILTER_FIELD = new TField("filter", (byte)13, (short)1);
  private static final TField CALLBACK_FIELD = new TField("callback", (byte)12, (short)2);
  
  public Map filter;
  public DeviceCallback callback;
  
  public void read(TProtocol iprot) throws TException
  {
    TField field;
    // The loop's update step calls readFieldEnd after each handled field, while the stop marker
    // (type 0) breaks out before it, which matches the protocol's struct framing.
    for (iprot.readStructBegin();; iprot.readFieldEnd())
    {
      field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
      case 1: 
        if (field.type == 13)
        {
          TMap _map = iprot.readMapBegin();
          // A capacity of twice the entry count keeps the map under the default 0.75 load factor;
          // for example, 3 entries give capacity 6, rounded up to 8 with a resize threshold of 6.
          this.filter = new HashMap(2 * _map.size);
          for (int _i = 0; _i < _map.size; _i++)
          {
            String key;
            String value;
            
            key = iprot.readString();
            value = iprot.readString();
            this.filter.put(key, value);
          }
          iprot.readMapEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 12)
        {
          this.callback = new DeviceCallback();
          this.callback.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default: 
        TProtocolUtil.skip(iprot, field.type);
      }
    }
    iprot.readStructEnd();
  }
}
