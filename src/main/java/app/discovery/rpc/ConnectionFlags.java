/*
 * Defines a fixed set of named connection flag constants, each carrying an int that Thrift code
 * reads through getValue, and maps constant names back to instances with findByName.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ConnectionFlags implements TEnum, Serializable {
  /**
   * Each nonzero value is a distinct single bit (1, 2, 4, 8, 16), while EMPTY_FLAGS is 0.
   */
  public static final ConnectionFlags EMPTY_FLAGS = new ConnectionFlags(0);
  public static final ConnectionFlags REQUIRE_DEVICE_CONN_INFO = new ConnectionFlags(1);
  public static final ConnectionFlags REQUIRE_DEVICE = new ConnectionFlags(2);
  public static final ConnectionFlags CONNECTABLE_WHILE_SLEEPING = new ConnectionFlags(4);
  public static final ConnectionFlags REQUIRE_SYMMETRIC_DISCOVERY = new ConnectionFlags(8);
  public static final ConnectionFlags HIGH_BANDWIDTH = new ConnectionFlags(16);

  private final int value;

  private ConnectionFlags(int value) {
    this.value = value;
  }

  /**
   * Find the enum constant by its name.
   * @return null if the name is not found.
   */
  public static ConnectionFlags findByName(String name) {
    // Matching is exact and case-sensitive; a null or unknown name falls through every check and
    // yields null, e.g. "high_bandwidth" returns null.
    if ("EMPTY_FLAGS".equals(name)) {
      return EMPTY_FLAGS;
    }
    if ("REQUIRE_DEVICE_CONN_INFO".equals(name)) {
      return REQUIRE_DEVICE_CONN_INFO;
    }
    if ("REQUIRE_DEVICE".equals(name)) {
      return REQUIRE_DEVICE;
    }
    if ("CONNECTABLE_WHILE_SLEEPING".equals(name)) {
      return CONNECTABLE_WHILE_SLEEPING;
    }
    if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)) {
      return REQUIRE_SYMMETRIC_DISCOVERY;
    }
    if ("HIGH_BANDWIDTH".equals(name)) {
      return HIGH_BANDWIDTH;
    }
    return null;
  }

  @Override
  public int getValue() {
    return value;
  }
}
