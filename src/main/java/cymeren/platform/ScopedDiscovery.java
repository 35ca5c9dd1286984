/*
 * Publishes and resolves names within a Scope (AppLocal, DeviceGlobal or Default), reporting
 * through an empty marker Listener, and finds services by string.
 * PlatformManager.getScopedDiscovery returns the provider's instance.
 */
package cymeren.platform;

import java.util.Set;

public abstract interface ScopedDiscovery
{
  public abstract void publish(Scope paramScope, String paramString, Listener paramListener);
  
  public abstract String resolve(Scope paramScope, String paramString1, String paramString2, Listener paramListener);
  
  public abstract Set findServices(String paramString);
  
  public static abstract interface Listener {}
  
  public static enum Scope
  {
    AppLocal,  DeviceGlobal, 
    
    Default;
    
    private Scope() {}
  }
}
