/*
 * Wire numbers of the pairing roles, with UNRECOGNIZED standing for a number not in the list.
 */
package com.veltavo.atv.pairing.v2;

import com.google.protobuf.Internal;

/** The role a pairing side takes: the input side types the code the output side shows. */
public enum PreferredRole implements Internal.EnumLite {
  ROLE_TYPE_UNKNOWN(0),
  ROLE_TYPE_INPUT(1),
  ROLE_TYPE_OUTPUT(2),
  UNRECOGNIZED(-1);

  private final int value;

  PreferredRole(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no wire number, so asking for one throws.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * Unlisted numbers give null, even -1; getClientRole turns that null into UNRECOGNIZED.
   */
  public static PreferredRole forNumber(int value) {
    for (PreferredRole v : values()) {
      if (v.value == value && v != UNRECOGNIZED) return v;
    }
    return null;
  }
}
