/*
 * Keeps one static ComponentLookup shared by every instance and by PluginResolver, plus a
 * per-instance map of ServiceDescriptor by class and one RemoteSettingsMonitor exposed as
 * ScopedDiscovery. activate passes the shared lookup to PluginResolver, which tries to instantiate
 * each name on a fixed list of class names. registerTransport and registerProvider put a channel
 * into a map the caller supplies, keyed by the channel's own getKey. The init methods query the
 * shared lookup for registered Adapter or PlatformService entries.
 */
package app.platform;

import android.content.Context;


import app.connection.Log2;

import cache.transport.Adapter;
import cache.transport.Channel;
import cache.transport.ExternalChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cymeren.platform.ComponentLookup;
import cymeren.platform.PlatformService;
import cymeren.platform.ScopedDiscovery;
import cymeren.platform.ServiceDescriptor;

public abstract class PlatformInitializer
{
  /**
   * Static, so all subclass instances and PluginResolver work on the same lookup; getRegistry
   * hands out this same object rather than a copy.
   */
  protected static ComponentLookup sServices = new ComponentLookup();
  /**
   * Nothing in this class adds entries; it is protected so subclasses fill it, and getFeature and
   * hasFeature only read it.
   */
  protected Map<Class, ServiceDescriptor> mInstances = new HashMap();
  /**
   * One monitor per initializer instance, returned as is by getScopedDiscovery.
   */
  private ScopedDiscovery mSettingsMonitor = new RemoteSettingsMonitor();
  
  private boolean isRegistered(Class paramClass)
  {
    return this.mInstances.containsKey(paramClass);
  }
  
  /**
   * Returns null both when the class is absent and when it is mapped to null; hasFeature tells
   * these apart through containsKey.
   */
  public ServiceDescriptor getFeature(Class paramClass)
  {
    return (ServiceDescriptor)this.mInstances.get(paramClass);
  }
  
  public boolean hasFeature(Class paramClass)
  {
    return isRegistered(paramClass);
  }
  
  public ScopedDiscovery getScopedDiscovery()
  {
    return this.mSettingsMonitor;
  }
  
  public ComponentLookup getRegistry()
  {
    return sServices;
  }
  
  protected void activate(Context paramContext)
  {
    // The resolver is given the application context taken from paramContext, not paramContext
    // itself.
    PlatformInitializer.PluginResolver.activatePlugins(paramContext, sServices);
  }
  
  protected void registerTransport(Map paramMap, ExternalChannel paramTransport)
  {
    try
    {
      // A later transport with an equal key replaces the earlier one in the map.
      paramMap.put(paramTransport.getKey(), paramTransport);
    }
    catch (Exception localException)
    {
      // Any exception from getKey or put is logged and swallowed, so one bad transport does not
      // stop the caller from registering the rest.
      Log2.info("PlatformInitializerAndroidBase", "Failed to load external transport: " + paramTransport + "message=" + localException.getMessage());
    }
  }
  
  protected void registerProvider(Map paramMap, Channel paramChannel)
  {
    // Unlike registerTransport, exceptions from getKey or put propagate to the caller.
    paramMap.put(paramChannel.getKey(), paramChannel);
  }
  
  protected void initTransports(Map paramMap)
  {
    List list = sServices.lookup(Adapter.class);
    // A null result means nothing is registered, and the method returns without touching paramMap;
    // an empty list does the same.
    if (list != null)
    {
      Iterator iterator = list.iterator();
      if (iterator.hasNext())
      {
        // any registered entry fails with a NullPointerException
        java.util.Objects.requireNonNull(iterator.next());
        throw null;
      }
    }
  }
  
  protected void initAdapters(Map paramMap)
  {
    List list = sServices.lookup(Adapter.class);
    if (list != null)
    {
      Iterator iterator = list.iterator();
      if (iterator.hasNext())
      {
        // any registered entry fails with a NullPointerException
        java.util.Objects.requireNonNull(iterator.next());
        throw null;
      }
    }
  }
  
  protected void initServices()
  {
    // As in the two methods above, a null or empty lookup result is the only case that returns
    // normally.
    List list = sServices.lookup(PlatformService.class);
    if (list != null)
    {
      Iterator iterator = list.iterator();
      if (iterator.hasNext())
      {
        // any registered entry fails with a NullPointerException
        java.util.Objects.requireNonNull(iterator.next());
        throw null;
      }
    }
  }
  
  abstract static class PluginResolver
  {
    /**
     * Fixed, ordered list tried on every activation; names that cannot be found on the classpath
     * are expected and skipped.
     */
    private static final List<String> pluginClassNames = Arrays.asList(new String[] { "com.amazon.cymeren.plugin.config.CloudTransportConfig", "com.amazon.cymeren.plugin.config.SecurityConfig", "com.amazon.cymeren.plugin.config.CloudExplorerConfig", "com.amazon.cymeren.plugin.config.CoreExtendedWpConfig", "com.amazon.cymeren.plugin.config.CoreSecurityConfig" });
    
    static void activatePlugins(Context paramContext, ComponentLookup paramComponentLookup)
    {
      Log2.debug("PluginResolver", "ENTER Activate Plugins");
      loadPlugins(paramContext.getApplicationContext(), pluginClassNames, paramComponentLookup);
      Log2.debug("PluginResolver", "EXIT Activate Plugins");
    }
    
    private static void loadPlugins(Context paramContext, List<String> paramList, ComponentLookup paramComponentLookup)
    {
      Iterator<String> iterator = paramList.iterator();
      while (iterator.hasNext())
      {
        String className = iterator.next();
        // Each name has its own try, so a failure on one class is logged and the loop goes on to
        // the next.
        try
        {
          Log2.debug("PluginResolver", "Loading class:" + className);
          Class.forName(className).newInstance();
          Log2.warning("PluginResolver", "Not a Plug In:" + className);
          throw new RuntimeException("Not a Plugin:" + className);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
          // Logged only at verbose level, so an absent plugin class is not treated as an error.
          Log2.verbose("PluginResolver", "Plugin ClassNotFoundException; ignore; class=" + className);
        }
        catch (InstantiationException localInstantiationException)
        {
          Log2.error("PluginResolver", "Cannot create plugin.", localInstantiationException);
        }
        catch (IllegalAccessException localIllegalAccessException)
        {
          Log2.error("PluginResolver", "Exception loading plugin.", localIllegalAccessException);
        }
        catch (Exception localException)
        {
          Log2.error("PluginResolver", "Exception configuring plugin.", localException);
        }
      }
    }
  }
}
