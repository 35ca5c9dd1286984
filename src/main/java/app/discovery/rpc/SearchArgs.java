/*
 * Serialises the arguments of a search call: a ServiceDescription2 struct as field id 1 and a list
 * of explorer id strings as field id 2. read and write are symmetric, and the description's own
 * read and write handle its nested fields. Each field is omitted on write when it is null, so a
 * reader leaves the matching field unset. The two-argument constructor stores both references as
 * given.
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

public final class SearchArgs implements Serializable {
  private static final TField SD_FIELD = new TField("sd", (byte)12, (short)1);
  private static final TField EXPLORER_IDS_FIELD = new TField("explorerIds", (byte)15, (short)2);
  
  public ServiceDescription2 sd;
  public List explorerIds;
  
  public SearchArgs() {}
  
  public SearchArgs(ServiceDescription2 sd, List explorerIds)
  {
    this.sd = sd;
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
        if (field.type == 12)
        {
          // A fresh description is built on each read, so a duplicated field id 1 replaces the
          // earlier one.
          this.sd = new ServiceDescription2();
          this.sd.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 15)
        {
          TList _list = iprot.readListBegin();
          // The list is presized to the announced count; a count of zero gives an empty list that
          // is kept rather than null.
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
    TStruct struct = new TStruct("search_args");
    oprot.writeStructBegin(struct);
    if (this.sd != null)
    {
      oprot.writeFieldBegin(SD_FIELD);
      this.sd.write(oprot);
      oprot.writeFieldEnd();
    }
    // sd and explorerIds are checked independently, so either may be sent alone; for example, a
    // null sd with ids ["a","b"] writes only field 2, containing a two-string list.
    if (this.explorerIds != null)
    {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD);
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
