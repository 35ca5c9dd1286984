/*
 * Thrift enum of protection levels with wire values 0, 1 and 2, kept as three fixed constants
 * behind a private constructor. findByName and findByValue map a name or an exact value back to a
 * constant and return null for anything else.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * How a service's connections are protected. NONE is 0; the others are powers of two, combined in a service's security mask.
 */
public class SecurityLevel implements TEnum, Serializable {
  public static final SecurityLevel NONE = new SecurityLevel(0);
  public static final SecurityLevel RELIABLE = new SecurityLevel(1);
  public static final SecurityLevel STRONG = new SecurityLevel(2);

  private final int value;

  /**
   * Private, so only the three constants above are created by this class.
   */
  private SecurityLevel(int value) {
    this.value = value;
  }

  /**
   * Find the enum constant by its name.
   * @return null if the name is not found.
   */
  public static SecurityLevel findByName(String name) {
    if ("NONE".equals(name)) {
      return NONE;
    }
    if ("RELIABLE".equals(name)) {
      return RELIABLE;
    }
    if ("STRONG".equals(name)) {
      return STRONG;
    }
    return null;
  }

  /**
   * Find the enum constant by its wire value.
   * @return null if the value is not found.
   */
  public static SecurityLevel findByValue(int value) {
    // Matches exact values only: a combined mask such as 3 (RELIABLE plus STRONG) hits default and
    // returns null, so a mask has to be tested bit by bit instead.
    switch (value) {
    case 0:
      return NONE;
    case 1:
      return RELIABLE;
    case 2:
      return STRONG;
    default:
      return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
