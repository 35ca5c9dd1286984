/*
 * Declares adding, removing and checking a DeviceCallback's services within a map the caller
 * supplies.
 */
package app.discovery.rpc;

import java.util.Map;

public interface ServiceMapOperations {
	
	   public void addServices(Map serviceMap, DeviceCallback device);

	   public void removeServices(Map serviceMap, DeviceCallback device);

	   public boolean hasService(Map serviceMap, DeviceCallback device);
	   
	}
