/*
 * Holds one player status, made of state, condition, mute and volume, and encodes it as a struct
 * with field ids 1 to 4. The object fields state and condition count as absent when null, while
 * the primitives mute and volume carry flags in issetBitfield. read, write, compareTo, equalsTo
 * and toString all follow that presence, so an unset mute differs from mute false. read fills
 * fields from the wire, and write emits only the present ones.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SimplePlayerStatus implements Serializable, Comparable {
   
   public PlayerState state;
   public StatusCondition condition;
   public boolean mute;
   public double volume;
   
   private static final TField STATE_FIELD = new TField("state", TType.I32, (short) 1);
   private static final TField CONDITION_FIELD = new TField("condition", TType.I32, (short) 2);
   private static final TField MUTE_FIELD = new TField("mute", TType.BOOL, (short) 3);
   private static final TField VOLUME_FIELD = new TField("volume", TType.DOUBLE, (short) 4);
   
   /**
    * Index 0 is set when mute is read and index 1 when volume is; both start false and nothing in
    * this class clears them.
    */
   private boolean[] issetBitfield = new boolean[2];
   
   @Override
   public int compareTo(Object other)
   {
      // An object of another class orders by class name, so a mixed list sorts by type first.
      if (!getClass().equals(other.getClass()))
      {
         return getClass().getName().compareTo(other.getClass().getName());
      }
      int lastComparison = 0;
      SimplePlayerStatus typedOther = (SimplePlayerStatus) other;
      
      // Each field compares presence first, with absent before present, then value only when both
      // have it. Example: a status with no state sorts before one with state PLAYING, whatever the
      // later fields hold.
      lastComparison = TBaseHelper.compareTo(this.state != null, typedOther.state != null);
      if (lastComparison != 0)
      {
         return lastComparison;
      }
      if (this.state != null)
      {
         // States order by their integer value, e.g. PLAYING (3) before PAUSED (4).
         lastComparison = TBaseHelper.compareTo(this.state.getValue(), typedOther.state.getValue());
         if (lastComparison != 0)
         {
            return lastComparison;
         }
      }
      lastComparison = TBaseHelper.compareTo(this.condition != null, typedOther.condition != null);
      if (lastComparison != 0)
      {
         return lastComparison;
      }
      if (this.condition != null)
      {
         lastComparison = TBaseHelper.compareTo(this.condition.getValue(), typedOther.condition.getValue());
         if (lastComparison != 0)
         {
            return lastComparison;
         }
      }
      // mute and volume use their set flags for presence because their defaults, false and 0.0,
      // are valid values.
      lastComparison = TBaseHelper.compareTo(issetBitfield[0], typedOther.issetBitfield[0]);
      if (lastComparison != 0)
      {
         return lastComparison;
      }
      if (issetBitfield[0])
      {
         lastComparison = TBaseHelper.compareTo(this.mute, typedOther.mute);
         if (lastComparison != 0)
         {
            return lastComparison;
         }
      }
      lastComparison = TBaseHelper.compareTo(issetBitfield[1], typedOther.issetBitfield[1]);
      if (lastComparison != 0)
      {
         return lastComparison;
      }
      if (issetBitfield[1])
      {
         lastComparison = TBaseHelper.compareTo(this.volume, typedOther.volume);
         if (lastComparison != 0)
         {
            return lastComparison;
         }
      }
      return 0;
   }
   
   public void read(TProtocol iprot) throws TException
   {
      TField field;
      iprot.readStructBegin();
      while (true)
      {
         field = iprot.readFieldBegin();
         if (field.type == TType.STOP)
         {
            break;
         }
         switch (field.id)
         {
            case 1:
               if (field.type == TType.I32)
               {
                  // An integer with no matching constant yields null, so the state then counts as
                  // absent; e.g. a received 9 leaves state null and write omits field 1.
                  this.state = PlayerState.findByValue(iprot.readI32());
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 2:
               if (field.type == TType.I32)
               {
                  this.condition = StatusCondition.findByValue(iprot.readI32());
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 3:
               if (field.type == TType.BOOL)
               {
                  this.mute = iprot.readBool();
                  // Setting the flag marks mute present even when the value read is false.
                  issetBitfield[0] = true;
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 4:
               if (field.type == TType.DOUBLE)
               {
                  this.volume = iprot.readDouble();
                  issetBitfield[1] = true;
               }
               else
               {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            // Unknown ids are skipped, so a struct with extra fields still decodes.
            default:
               TProtocolUtil.skip(iprot, field.type);
               break;
         }
         iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      
      validate();
   }
   
   public void write(TProtocol oprot) throws TException
   {
      validate();
      
      TStruct struct = new TStruct("SimplePlayerStatus");
      oprot.writeStructBegin(struct);
      // Absent fields are left out rather than written with defaults, so a later read sees the
      // same fields as present.
      if (this.state != null)
      {
         oprot.writeFieldBegin(STATE_FIELD);
         oprot.writeI32(this.state.getValue());
         oprot.writeFieldEnd();
      }
      if (this.condition != null)
      {
         oprot.writeFieldBegin(CONDITION_FIELD);
         oprot.writeI32(this.condition.getValue());
         oprot.writeFieldEnd();
      }
      if (isSetMute())
      {
         oprot.writeFieldBegin(MUTE_FIELD);
         oprot.writeBool(this.mute);
         oprot.writeFieldEnd();
      }
      if (isSetVolume())
      {
         oprot.writeFieldBegin(VOLUME_FIELD);
         oprot.writeDouble(this.volume);
         oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }
   
   @Override
   public String toString()
   {
      StringBuffer ret = new StringBuffer("SimplePlayerStatus(");
      
      // state and condition always appear, as null when absent, while mute and volume appear only
      // when set; e.g. only volume 0.5 set gives SimplePlayerStatus(state:null, condition:null,
      // volume:0.5).
      ret.append("state:");
      if (this.state == null)
      {
         ret.append("null");
      }
      else
      {
         ret.append(this.state);
      }
      
      ret.append(", ");
      ret.append("condition:");
      if (this.condition == null)
      {
         ret.append("null");
      }
      else
      {
         ret.append(this.condition);
      }
      if (isSetMute())
      {
         ret.append(", ");
         ret.append("mute:");
         ret.append(this.mute);
      }
      if (isSetVolume())
      {
         ret.append(", ");
         ret.append("volume:");
         ret.append(this.volume);
      }
      ret.append(")");
      
      return ret.toString();
   }
   
   public PlayerState getState() {
      return this.state;
   }
   
   public StatusCondition getCondition() {
      return this.condition;
   }
   
   /**
    * Returns false for an unset mute as well; isSetMute tells the two apart.
    */
   public boolean isMute() {
      return this.mute;
   }
   
   public boolean isSetMute() {
      return this.issetBitfield[0];
   }
   
   /**
    * Returns 0.0 when volume is unset; isSetVolume tells the two apart.
    */
   public double getVolume() {
      return this.volume;
   }
   
   public boolean isSetVolume() {
      return this.issetBitfield[1];
   }
   
   public void validate()
   {
   }
   
   @Override
   public boolean equals(Object that)
   {
      if (that == null)
         return false;
      // Only SimplePlayerStatus instances and their subclasses can be equal; anything else gives
      // false.
      if (that instanceof SimplePlayerStatus)
         return this.equalsTo((SimplePlayerStatus) that);
      return false;
   }
   
   public boolean equalsTo(SimplePlayerStatus that)
   {
      if (that == null)
         return false;
      
      boolean this_present_state = true && this.state != null;
      boolean that_present_state = true && that.state != null;
      if (this_present_state || that_present_state)
      {
         if (!(this_present_state && that_present_state))
            return false;
         // PlayerState does not override equals, so this compares identity, which suffices because
         // every PlayerState is one of its static constants.
         if (!this.state.equals(that.state))
            return false;
      }
      
      boolean this_present_condition = true && this.condition != null;
      boolean that_present_condition = true && that.condition != null;
      if (this_present_condition || that_present_condition)
      {
         if (!(this_present_condition && that_present_condition))
            return false;
         if (!this.condition.equals(that.condition))
            return false;
      }
      
      boolean this_present_mute = true && this.isSetMute();
      boolean that_present_mute = true && that.isSetMute();
      // A field present on one side only makes the statuses unequal; e.g. mute unset versus mute
      // false is unequal.
      if (this_present_mute || that_present_mute)
      {
         if (!(this_present_mute && that_present_mute))
            return false;
         if (this.mute != that.mute)
            return false;
      }
      
      boolean this_present_volume = true && this.isSetVolume();
      boolean that_present_volume = true && that.isSetVolume();
      if (this_present_volume || that_present_volume)
      {
         if (!(this_present_volume && that_present_volume))
            return false;
         if (this.volume != that.volume)
            return false;
      }
      
      return true;
   }
   
   @Override
   public int hashCode()
   {
      // Every instance hashes to 0, so equal statuses always have equal hashes, as equals
      // requires.
      return 0;
   }
}
