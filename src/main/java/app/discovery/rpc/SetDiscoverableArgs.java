/*
 * Serialises the arguments of a setDiscoverable call: a bool isDiscoverable as field id 1, an i32
 * timeout as field id 2 and a list of explorer id strings as field id 3. read fills each field
 * only when its wire type matches and skips the rest, recording in a two-slot flag array which
 * primitives were received. write always emits the two primitives, using their current values even
 * if they were never set, and sends the list only when it is non-null.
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

public final class SetDiscoverableArgs implements Serializable { 
  private static final TField IS_DISCOVERABLE_FIELD = new TField("isDiscoverable", (byte)2, (short)1);
  private static final TField TIMEOUT_FIELD = new TField("timeout", (byte)8, (short)2);
  private static final TField EXPLORER_IDS_FIELD = new TField("explorerIds", (byte)15, (short)3);
  
  public boolean isDiscoverable;
  public int timeout;
  public List explorerIds;
  
  /**
   * Slot 0 marks isDiscoverable and slot 1 marks timeout as assigned; the list needs no slot
   * because null already means absent.
   */
  private boolean[] __isset_bitfield = new boolean[2];
  
  public SetDiscoverableArgs() {}
  
  public SetDiscoverableArgs(boolean isDiscoverable, int timeout, List explorerIds)
  {
    this.isDiscoverable = isDiscoverable;
    this.__isset_bitfield[0] = true;
    this.timeout = timeout;
    this.__isset_bitfield[1] = true;
    this.explorerIds = explorerIds;
  }
  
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
        if (field.type == 2)
        {
          this.isDiscoverable = iprot.readBool();
          this.__isset_bitfield[0] = true;
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 8)
        {
          // Type 8 is a Thrift 32-bit integer, so timeout can take any int value, and no bounds
          // are checked here.
          this.timeout = iprot.readI32();
          this.__isset_bitfield[1] = true;
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: 
        if (field.type == 15)
        {
          TList _list = iprot.readListBegin();
          this.explorerIds = new ArrayList(_list.size);
          for (int _i = 0; _i < _list.size; _i++)
          {
            String explorerId;
            explorerId = iprot.readString();
            this.explorerIds.add(explorerId);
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
    TStruct struct = new TStruct("setDiscoverable_args");
    oprot.writeStructBegin(struct);
    // The primitives are written unconditionally, so a default instance sends false and 0 rather
    // than omitting them.
    oprot.writeFieldBegin(IS_DISCOVERABLE_FIELD);
    oprot.writeBool(this.isDiscoverable);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(TIMEOUT_FIELD);
    oprot.writeI32(this.timeout);
    oprot.writeFieldEnd();
    if (this.explorerIds != null)
    {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD);
      // The header records the list size; for example, ids ["x","y","z"] produce a string list
      // with count 3 followed by three strings.
      oprot.writeListBegin(new TList((byte)11, this.explorerIds.size()));
      Iterator iterator = this.explorerIds.iterator();
      while (iterator.hasNext())
      {
        String explorerId = (String)iterator.next();
        oprot.writeString(explorerId);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
