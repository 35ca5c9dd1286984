/*
 * Contract for a discovery transport: opening, pausing and closing it, reacting to device events,
 * and applying service deltas through an explorer listener.
 */
package discovery;

import app.connection.DeviceEvent;
import app.discovery.rpc.DiscoveryService;

public interface Transport {
   void close();

   void onEvent(DeviceEvent eventType);

   void setEnabled(boolean enabled);

   String getTransportName();

   void open();

   String getKey();

   void pause();

   void configure(ExplorerListener listener, DiscoveryService service, ServiceDelta delta);

   void flush();

   void setStateFor(ServiceDelta delta, boolean state);

   void setRunning(boolean running);

   void release();
}
