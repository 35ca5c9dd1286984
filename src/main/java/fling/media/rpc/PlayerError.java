/*
 * A Thrift-style enum written as a class, with two constants holding codes 1 and 2; findByValue
 * maps a wire code back to its constant.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Why the player refused a call: the error code a SimplePlayerException carries.
 */
public class PlayerError implements TEnum, Serializable {

   public static final PlayerError ILLEGAL_ARGUMENT = new PlayerError(1);
   public static final PlayerError ILLEGAL_STATE = new PlayerError(2);

   private final int value;

   private PlayerError(int value)
   {
      this.value = value;
   }

   @Override
   public int getValue()
   {
      return value;
   }

   /**
    * Returns null for an unknown code.
    */
   public static PlayerError findByValue(int value)
   {
      // Each known code returns its shared constant, so callers may compare results with ==.
      switch (value)
      {
         case 1:
            return ILLEGAL_ARGUMENT;
         case 2:
            return ILLEGAL_STATE;
         default:
            return null;
      }
   }
}
