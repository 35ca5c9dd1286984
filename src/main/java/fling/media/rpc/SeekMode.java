/*
 * Two shared seek-mode instances carrying wire integers 0 and 1; the private constructor keeps
 * them the only instances, so they compare by reference.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SeekMode implements TEnum, Serializable {
   
   public static final SeekMode ABSOLUTE = new SeekMode(0);
   public static final SeekMode RELATIVE = new SeekMode(1);
   
   private final int value;
   
   private SeekMode(int value)
   {
      this.value = value;
   }
   
   @Override
   public int getValue()
   {
      return value;
   }
}
