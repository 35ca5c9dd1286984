/*
 * Implements ScopedDiscovery with a shared, synchronized list of listener registrations, setting
 * lookups through Broadcaster for the current device id, and a parser for service-id JSON. resolve
 * optionally records a listener before returning the setting; addListener and publish add and
 * remove entries in the list, matched by ListenerRegistration's value equality. findServices does
 * not touch the list.
 */
package app.platform;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.connection.Log2;
import app.connection.StringUtils;

import settings.Broadcaster;

import cymeren.platform.PlatformManager;
import cymeren.platform.ScopedDiscovery;

public class RemoteSettingsMonitor implements ScopedDiscovery
{
  /**
   * The instance hash prefixes log lines so output from different monitors can be told apart.
   */
  private final String logPrefix = Integer.toString(hashCode()) + " ";
  /**
   * Guarded by synchronizing on the list object itself; every read and write happens inside such a
   * block.
   */
  private List<ListenerRegistration> listeners = new LinkedList();
  
  @Override
  public void publish(ScopedDiscovery.Scope paramScope, String paramString, ScopedDiscovery.Listener paramListener)
  {
    ListenerRegistration registration = new ListenerRegistration(paramScope, paramString, paramListener);
    synchronized (this.listeners)
    {
      // Removes the first registration equal by scope, key and listener; nothing happens if none
      // matches.
      this.listeners.remove(registration);
    }
  }
  
  @Override
  public String resolve(ScopedDiscovery.Scope paramScope, String paramString1, String paramString2, ScopedDiscovery.Listener paramListener)
  {
    if (paramListener != null) {
      addListener(paramScope, paramString1, paramListener);
    }



    // The listener, if any, is registered before the read; paramString2 is passed straight through
    // to readSetting.
    return Broadcaster.readSetting(PlatformManager.getInstance2().getDeviceId(), paramScope, paramString1, paramString2);
  }
  
  @Override
  public Set<String> findServices(String paramString)
  {
    // This fallback is returned only on a parse failure; a null or empty input gives the empty
    // serviceIds set instead.
    Set<String> defaultServices = new HashSet<String>();
    defaultServices.add("amzn.aiv.messaging");
    Set<String> serviceIds = new HashSet<String>();
    if (!StringUtils.isEmpty(paramString))
    {
      JsonReader localJsonReader = null;
      try
      {
        localJsonReader = new JsonReader(new StringReader(paramString));
        localJsonReader.beginObject();
        while (localJsonReader.hasNext())
        {
          String name = localJsonReader.nextName();
          // Expected input looks like {"serviceIds":["a","b"]}, giving {a, b} with duplicates
          // collapsed; any other top-level name throws, is caught below, and the defaults replace
          // whatever ids were already read.
          if (!name.equals("serviceIds")) {
            throw new IllegalArgumentException("Unknown JSON name=" + name);
          }
          localJsonReader.beginArray();
          while (localJsonReader.hasNext()) {
            serviceIds.add(localJsonReader.nextString());
          }
          localJsonReader.endArray();
        }
      }
      catch (Exception localException)
      {
        Log2.error("RemoteSettingsMonitorImpl", this.logPrefix + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + paramString, localException);
        return defaultServices;
      }
      finally
      {
        // Close errors are swallowed so they cannot replace the parsed result or the defaults.
        if (localJsonReader != null) {
          try
          {
            localJsonReader.close();
          }
          catch (IOException localIOException) {}
        }
      }
    }
    return serviceIds;
  }
  
  public void addListener(ScopedDiscovery.Scope paramScope, String paramString, ScopedDiscovery.Listener paramListener)
  {
    ListenerRegistration registration = new ListenerRegistration(paramScope, paramString, paramListener);
    synchronized (this.listeners)
    {
      // contains uses equals, so the same listener for the same scope and key is stored once; the
      // check is a linear scan.
      if (!this.listeners.contains(registration)) {
        this.listeners.add(registration);
      }
    }
  }
  
  private class ListenerRegistration
  {
    private final ScopedDiscovery.Scope owner;
    private final String key;
    private final ScopedDiscovery.Listener listener;
    
    public ListenerRegistration(ScopedDiscovery.Scope paramScope, String paramString, ScopedDiscovery.Listener paramListener)
    {
      this.owner = paramScope;
      this.key = paramString;
      this.listener = paramListener;
    }
    
    @Override
    public boolean equals(Object paramObject)
    {
      if (this == paramObject) {
        return true;
      }
      if (paramObject == null || getClass() != paramObject.getClass()) {
        return false;
      }
      ListenerRegistration other = (ListenerRegistration)paramObject;
      // Listener and scope compare by reference, key by string value; hashCode dereferences all
      // three, so none may be null.
      if (this.listener != other.listener) {
        return false;
      }
      if (!this.key.equals(other.key)) {
        return false;
      }
      return this.owner == other.owner;
    }
    
    @Override
    public int hashCode()
    {
      return (this.owner.hashCode() * 31 + this.key.hashCode()) * 31 + this.listener.hashCode();
    }
  }
}
