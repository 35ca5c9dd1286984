/*
 * Declares three tunnel mode constants, with no fields or methods.
 */
package net.elvilio;

public enum TunnelMode {
    NONE,

    ONEWAY,

    TWOWAY
}
