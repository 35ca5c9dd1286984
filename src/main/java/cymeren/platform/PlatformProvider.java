/*
 * Builds the pieces PlatformManager runs on. setup calls prepare, getPlatformCore, isEnabled,
 * isAsync, createChannels and createFactories in that order. getManager supplies the manager that
 * becomes the singleton. Feature and scoped-discovery lookups go through it afterwards.
 */
package cymeren.platform;

import java.util.Map;

public abstract interface PlatformProvider
{
  public abstract ServiceDescriptor getFeature(Class paramClass);
  
  public abstract boolean hasFeature(Class paramClass);
  
  public abstract PlatformCore getPlatformCore();
  
  public abstract Map createChannels(PlatformCore paramPlatformCore);
  
  public abstract boolean isRemotable();
  
  public abstract boolean isAsync();
  
  public abstract void prepare();
  
  public abstract String getPlatformType();
  
  public abstract Map createFactories(PlatformCore paramPlatformCore);
  
  public abstract PlatformManager getManager();
  
  public abstract ScopedDiscovery getScopedDiscovery();
  
  public abstract ComponentLookup getRegistry();
  
  public abstract boolean isEnabled();
}
