/*
 * Device-level core that PlatformManager delegates to for Class-keyed service lookup, local device
 * identity and start/stop. PlatformManager calls prepare on every start request, but calls start
 * only for the first start and stop only for the last stop.
 */
package cymeren.platform;

import app.discovery.rpc.Device;

public abstract interface PlatformCore
{
  public abstract ServiceDescriptor getService(Class paramClass);
  
  public abstract boolean hasService(Class paramClass);
  
  public abstract Device getLocalDevice(boolean paramBoolean);
  
  public abstract boolean isLocalDevice(Device paramDevice);
  
  public abstract void prepare();
  
  public abstract String getDeviceName();
  
  public abstract String getDeviceId();
  
  public abstract String getPackageName();
  
  public abstract void start();
  
  public abstract void stop();
}
