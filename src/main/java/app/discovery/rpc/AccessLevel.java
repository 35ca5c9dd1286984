/*
 * Models a Thrift enum as a class with one instance per level, built only here, and maps names and
 * wire integers back to those instances. Each value sets a distinct bit, so levels can be OR-ed
 * into a single int mask and tested with getValue().
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Who may reach a service. The values are powers of two, so a service's accessLevel mask can combine them.
 */
public class AccessLevel implements TEnum, Serializable {
  public static final AccessLevel OPEN = new AccessLevel(1);
  public static final AccessLevel PROTECTED = new AccessLevel(2);
  public static final AccessLevel HIDDEN = new AccessLevel(4);
  public static final AccessLevel INTERNAL = new AccessLevel(8);
  public static final AccessLevel LOCAL = new AccessLevel(16);
  public static final AccessLevel CALLBACK = new AccessLevel(32);
  public static final AccessLevel GUEST = new AccessLevel(64);
  public static final AccessLevel FAMILY = new AccessLevel(128);
  public static final AccessLevel ACCOUNT = new AccessLevel(256);

  private final int value;

  private AccessLevel(int value) {
    this.value = value;
  }

  /**
   * Find the enum constant by its name.
   * @return null if the name is not found.
   */
  public static AccessLevel findByName(String name) {
    // Matching is exact and case-sensitive: "open" and a null name both return null.
    if ("OPEN".equals(name)) {
      return OPEN;
    }
    if ("PROTECTED".equals(name)) {
      return PROTECTED;
    }
    if ("HIDDEN".equals(name)) {
      return HIDDEN;
    }
    if ("INTERNAL".equals(name)) {
      return INTERNAL;
    }
    if ("LOCAL".equals(name)) {
      return LOCAL;
    }
    if ("CALLBACK".equals(name)) {
      return CALLBACK;
    }
    if ("GUEST".equals(name)) {
      return GUEST;
    }
    if ("FAMILY".equals(name)) {
      return FAMILY;
    }
    if ("ACCOUNT".equals(name)) {
      return ACCOUNT;
    }
    return null;
  }

  /**
   * Find the enum constant by its wire value.
   * @return null if the value is not found.
   */
  public static AccessLevel findByValue(int value) {
    // Accepts one level's value only; a combined mask such as OPEN|LOCAL = 1|16 = 17 returns null,
    // so test a mask bit by bit, for example (17 & LOCAL.getValue()) != 0 is true.
    switch (value) {
    case 1:
      return OPEN;
    case 2:
      return PROTECTED;
    case 4:
      return HIDDEN;
    case 8:
      return INTERNAL;
    case 16:
      return LOCAL;
    case 32:
      return CALLBACK;
    case 64:
      return GUEST;
    case 128:
      return FAMILY;
    case 256:
      return ACCOUNT;
    default:
      return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
