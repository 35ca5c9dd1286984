package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ResultCode
  implements TEnum, Serializable
{
  /**
   * Each constant's wire value equals its number, so VALUE_3 is sent as 3.
   */
  public static final ResultCode VALUE_0 = new ResultCode(0);
  public static final ResultCode VALUE_1 = new ResultCode(1);
  public static final ResultCode VALUE_2 = new ResultCode(2);
  public static final ResultCode VALUE_3 = new ResultCode(3);
  public static final ResultCode VALUE_4 = new ResultCode(4);
  public static final ResultCode VALUE_5 = new ResultCode(5);
  public static final ResultCode VALUE_6 = new ResultCode(6);
  public static final ResultCode VALUE_7 = new ResultCode(7);
  public static final ResultCode VALUE_8 = new ResultCode(8);
  /**
   * Device type of a cast display (DiscoveryManager2 replaces its CDS duplicates). No value for it
   * is known in this tree, so it takes one that no other constant uses.
   */
  public static final ResultCode WHISPER_CAST = new ResultCode(9);
  private final int value;

  /**
   * The private constructor makes these constants the only instances, so identity comparison
   * between them works.
   */
  private ResultCode(int value)
  {
    this.value = value;
  }

  @Override
  public int getValue()
  {
    return this.value;
  }
}
