/*
 * Decodes the arguments of a remove-service-filter call: a string-to-string filter map as field id
 * 1 and a DeviceCallback struct as field id 2. read assigns each public field only when it arrives
 * with the matching wire type, a map for the filter and a struct for the callback. It skips
 * unknown or mistyped fields so the stream stays aligned.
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

public final class RemoveServiceFilterArgs implements Serializable {
  private static final TField FILTER_FIELD = new TField("filter", (byte)13, (short)1);
  private static final TField CALLBACK_FIELD = new TField("callback", (byte)12, (short)2);
  
  public Map filter;
  public DeviceCallback callback;
  
  public void read(TProtocol iprot) throws TException
  {
    TField field;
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
          // Each map entry is read as a key string followed by a value string, and a repeated key
          // keeps the later value.
          TMap _map = iprot.readMapBegin();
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
          // A fresh DeviceCallback is created per occurrence, so a duplicated field id 2 replaces
          // the earlier callback.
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
