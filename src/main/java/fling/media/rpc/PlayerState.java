/*
 * Models player states as shared instances keyed by the integer sent on the wire. The private
 * constructor leaves the static constants as the only instances, so they compare by reference.
 * findByValue maps a received integer back to its constant for SimplePlayerStatus.read.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlayerState implements TEnum, Serializable {
   
   public static final PlayerState INVALID = new PlayerState(0);
   public static final PlayerState IDLE = new PlayerState(1);
   public static final PlayerState PREPARING = new PlayerState(2);
   public static final PlayerState PLAYING = new PlayerState(3);
   public static final PlayerState PAUSED = new PlayerState(4);
   public static final PlayerState STOPPED = new PlayerState(5);
   public static final PlayerState BUFFERING = new PlayerState(6);
   public static final PlayerState COMPLETED = new PlayerState(7);

   // The names the player controller uses for the same wire states.
   public static final PlayerState NO_SOURCE = IDLE;
   /**
    * Each alias is the same object as its target, so NO_SOURCE == IDLE holds and findByValue(1)
    * returns it; the aliases have no wire values of their own.
    */
   public static final PlayerState PREPARING_MEDIA = PREPARING;
   public static final PlayerState READY_TO_PLAY = STOPPED;
   public static final PlayerState SEEKING = BUFFERING;
   public static final PlayerState FINISHED = COMPLETED;
   
   private final int value;
   
   private PlayerState(int value)
   {
      this.value = value;
   }
   
   @Override
   public int getValue()
   {
      return value;
   }
   
   public static PlayerState findByValue(int value)
   {
      switch (value)
      {
         case 0:
            return INVALID;
         case 1:
            return IDLE;
         case 2:
            return PREPARING;
         case 3:
            return PLAYING;
         case 4:
            return PAUSED;
         case 5:
            return STOPPED;
         case 6:
            return BUFFERING;
         case 7:
            return COMPLETED;
         // Values outside 0 to 7 return null; SimplePlayerStatus then keeps a null state and omits
         // it when writing.
         default:
            return null;
      }
   }
}
