/*
 * A Thrift-style enum written as a class, with six fixed instances holding codes 0 to 5, each
 * reporting its code through getValue. findByValue turns a received code back into the shared
 * instance. The constructor is private, so these six are the only instances and comparing with ==
 * works.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * The condition a player reports beside its state: good, a warning, or an error and where it came
 * from. The player controller reads it under this name (its ErrorCode).
 */
public class StatusCondition implements TEnum, Serializable {

   /**
    * GOOD is 0, codes 1 and 2 are warnings, and codes 3 to 5 are errors.
    */
   public static final StatusCondition GOOD = new StatusCondition(0);
   public static final StatusCondition WARNING_CONTENT = new StatusCondition(1);
   public static final StatusCondition WARNING_BANDWIDTH = new StatusCondition(2);
   public static final StatusCondition ERROR_CONTENT = new StatusCondition(3);
   public static final StatusCondition ERROR_CHANNEL = new StatusCondition(4);
   public static final StatusCondition ERROR_UNKNOWN = new StatusCondition(5);

   private final int value;

   private StatusCondition(int value)
   {
      this.value = value;
   }

   @Override
   public int getValue()
   {
      return value;
   }

   /**
    * Returns null for a value outside 0 to 5, so an unknown condition reads as an absent field.
    */
   public static StatusCondition findByValue(int value)
   {
      // For example, 4 gives ERROR_CHANNEL, while 6 or -1 give null.
      switch (value)
      {
         case 0:
            return GOOD;
         case 1:
            return WARNING_CONTENT;
         case 2:
            return WARNING_BANDWIDTH;
         case 3:
            return ERROR_CONTENT;
         case 4:
            return ERROR_CHANNEL;
         case 5:
            return ERROR_UNKNOWN;
         default:
            return null;
      }
   }
}
