/*
 * Holds a versioned set of string key/value pairs and moves it over Thrift. read fills the fields
 * from a struct of a 16-bit version and a string-to-string map, and write emits them in the same
 * shape. Version presence is tracked by a flag that setVersion or read sets, while entries count
 * as present when non-null. equals and hashCode look at the version value and the entries, whereas
 * compareTo also orders by whether the version flag is set.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Dictionary  implements Serializable, Comparable {
    private static final TStruct STRUCT_DESC = new TStruct("Dictionary");

    /**
     * Field ids 1 and 2 here must match VERSION and ENTRIES below, which read switches on.
     */
    private static final TField VERSION_FIELD_DESC = new TField("version", TType.I16, (short)1);
    private static final TField ENTRIES_FIELD_DESC = new TField("entries", TType.MAP, (short)2);

    public short version;
    private static final int VERSION = 1;
    public Map entries;
    private static final int ENTRIES = 2;

    // isset id assignments
    private static final int __VERSION_ISSET_ID = 0;
    /**
     * One flag per primitive field; only version needs one, since a short cannot be null.
     */
    private boolean[] __isset_vector = new boolean[1];

    public Dictionary() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public Dictionary(Dictionary other) {
      // Copies the version flag too, so the copy compares equal under compareTo. The map is a new
      // HashMap holding the same immutable Strings, so later puts on either object don't reach the
      // other. A non-String key or value throws ClassCastException.
      System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
      this.version = other.version;
      if (other.entries != null) {
        Map __this__entries = new HashMap();
        for (Iterator other_element_iterator = other.entries.entrySet().iterator(); other_element_iterator.hasNext();)
        {
          Map.Entry other_element = (Map.Entry)other_element_iterator.next();
          
          String other_element_key = (String)other_element.getKey();
          String other_element_value = (String)other_element.getValue();
          
          String __this__entries_copy_key = other_element_key;
          
          String __this__entries_copy_value = other_element_value;
          
          __this__entries.put(__this__entries_copy_key, __this__entries_copy_value);
        }
        this.entries = __this__entries;
      }
    }

    /**
     * Sets the presence flag; assigning the public field directly leaves it false, which changes
     * compareTo but not equals, hashCode or write.
     */
    public void setVersion(short version) {
      this.version = version;
      __isset_vector[__VERSION_ISSET_ID] = true;
    }

    public Map getEntries() {
      return this.entries;
    }

    public void setEntries(Map entries) {
      this.entries = entries;
    }

    /**
     * Passing false drops the map; true has no effect, since presence of entries just means
     * non-null.
     */
    public void setEntriesIsSet(boolean __value) {
      if (!__value) {
        this.entries = null;
      }
    }

    /**
     * Creates the map on first use, so an empty Dictionary accepts entries without setEntries; a
     * repeated key replaces its value.
     */
    public void putEntry(String key, String val) {
      if (this.entries == null) {
        this.entries = new HashMap();
      }
      this.entries.put(key, val);
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof Dictionary)
        return this.equals((Dictionary)that);
      return false;
    }

    public boolean equals(Dictionary that) {
      if (that == null)
        return false;

      // Version is treated as always present, so only the values are compared and the set flag is
      // ignored. Example: version 0 never set equals version 0 set through setVersion.
      boolean this_present_version = true;
      boolean that_present_version = true;
      if (this_present_version || that_present_version) {
        if (!(this_present_version && that_present_version))
          return false;
        if (this.version != that.version)
          return false;
      }

      // Two null maps count as equal; one null and one not do not, even if the other map is empty.
      boolean this_present_entries = true && this.entries != null;
      boolean that_present_entries = true && that.entries != null;
      if (this_present_entries || that_present_entries) {
        if (!(this_present_entries && that_present_entries))
          return false;
        if (!this.entries.equals(that.entries))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      HashCodeBuilder builder = new HashCodeBuilder();
      
      // Mirrors equals: version is always hashed and entries only when non-null, so equal objects
      // hash alike.
      boolean present_version = true;
      builder.append(present_version);
      if (present_version)
        builder.append(version);

      boolean present_entries = true && (entries != null);
      builder.append(present_entries);
      if (present_entries)
        builder.append(entries);

      return builder.toHashCode();
    }

    public int compareTo(Object other) {
      // An object of another class is ordered by class name; a null argument throws
      // NullPointerException from getClass.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      Dictionary typedOther = (Dictionary)other;

      // An unset version sorts before a set one (false before true), and version values are
      // compared only when both are set. Example: two unset objects with versions 5 and 1 tie
      // here, though equals sees them as different.
      lastComparison = TBaseHelper.compareTo(__isset_vector[__VERSION_ISSET_ID], typedOther.__isset_vector[__VERSION_ISSET_ID]);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (__isset_vector[__VERSION_ISSET_ID]) {
        lastComparison = TBaseHelper.compareTo(version, typedOther.version);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      // A null map sorts before a present one; two present maps are then compared by TBaseHelper.
      lastComparison = TBaseHelper.compareTo(entries != null, typedOther.entries != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (entries != null) {
        lastComparison = TBaseHelper.compareTo(entries, typedOther.entries);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    /**
     * Reads fields until STOP in any order. Unknown ids and fields of an unexpected type are
     * skipped, so extra or retyped fields from a peer do not stop parsing.
     */
    public void read(TProtocol iprot) throws TException {
      TField __field;
      iprot.readStructBegin();
      while (true)
      {
        __field = iprot.readFieldBegin();
        if (__field.type == TType.STOP) { 
          break;
        }
        switch (__field.id)
        {
          case VERSION:
            if (__field.type == TType.I16) {
              this.version = iprot.readI16();
              __isset_vector[__VERSION_ISSET_ID] = true;
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          case ENTRIES:
            if (__field.type == TType.MAP) {
              {
                TMap map = iprot.readMapBegin();
                // Replaces any previous map rather than merging. Capacity is twice the declared
                // count, e.g. 8 for 4 pairs, keeping it under HashMap's default load factor.
                this.entries = new HashMap(2*map.size);
                for (int i = 0; i < map.size; ++i)
                {
                  String key;
                  String value;
                  key = iprot.readString();
                  value = iprot.readString();
                  this.entries.put(key, value);
                }
                iprot.readMapEnd();
              }
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, __field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      validate();
    }

    public void write(TProtocol oprot) throws TException {
      // version is written every time, set or not. entries is left out when null, so a null map
      // and an absent field look the same to a reader.
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      {
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
      }
      if (this.entries != null) {
        oprot.writeFieldBegin(ENTRIES_FIELD_DESC);
        {
          // Declares string keys and values. Any non-String entry then throws ClassCastException
          // on the casts below, after the header is already written.
          oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.entries.size()));
          for (Iterator iterator = this.entries.entrySet().iterator(); iterator.hasNext();)
          {
            Map.Entry entry = (Map.Entry)iterator.next();
            
            oprot.writeString((String)entry.getKey());
            oprot.writeString((String)entry.getValue());
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public String toString() {
      StringBuffer sb = new StringBuffer("Dictionary(");
      sb.append("version:");
      sb.append(this.version);
      sb.append(", ");
      sb.append("entries:");
      if (this.entries == null) {
        sb.append("null");
      } else {
        sb.append(this.entries);
      }
      sb.append(")");
      return sb.toString();
    }

    public void validate() {
    }

}
