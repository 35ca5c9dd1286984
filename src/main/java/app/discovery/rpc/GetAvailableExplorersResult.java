/*
 * Encodes and decodes the result of a get-available-explorers call, which is a list of explorer
 * name strings carried as field id 0. read rebuilds the list element by element from the wire, and
 * write sends it back in the same shape, so both sides agree on the list-of-string layout.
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

public final class GetAvailableExplorersResult implements Serializable {
  private static final TField SUCCESS_FIELD = new TField("success", (byte)15, (short)0);
  
  public List explorers;
  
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
      case 0: 
        // Type 15 is a Thrift list; a field id 0 with any other wire type is skipped, and
        // explorers keeps its previous value.
        if (field.type == 15)
        {
          TList _list = iprot.readListBegin();
          // Presizing to the announced count avoids regrowth, and a count of zero yields an empty
          // ArrayList rather than null.
          this.explorers = new ArrayList(_list.size);
          for (int _i = 0; _i < _list.size; _i++)
          {
            String explorer;
            explorer = iprot.readString();
            this.explorers.add(explorer);
          }
          iprot.readListEnd();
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
  
  public void write(TProtocol oprot)
    throws TException
  {
    TStruct struct = new TStruct("getAvailableExplorers_result");
    oprot.writeStructBegin(struct);
    if (this.explorers != null)
    {
      oprot.writeFieldBegin(SUCCESS_FIELD);
      // Element type 11 marks strings. The header carries the size up front, so the list must not
      // change between this call and the loop below, or the count and the elements written would
      // disagree.
      oprot.writeListBegin(new TList((byte)11, this.explorers.size()));
      Iterator iterator = this.explorers.iterator();
      while (iterator.hasNext())
      {
        String explorer = (String)iterator.next();
        oprot.writeString(explorer);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
