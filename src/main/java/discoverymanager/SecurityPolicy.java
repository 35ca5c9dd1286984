/*
 * Implementations give an answer per package id; DefaultSecurityPolicy compares the id with the
 * platform name.
 */
package discoverymanager;

import cymeren.platform.ServiceDescriptor;

/**
 * Platform feature that decides whether a package may host protected (internal) services.
 */
public interface SecurityPolicy extends ServiceDescriptor {
    boolean isPermitted(String packageId);
}
