/*
 * Explorer adapter that exists only for the two keys in its static table, each paired with a
 * transport name. configure stores the listener and discovery service. A device event reporting
 * unavailability calls setEnabled, which passes this transport, the listener and the service to
 * DiscoveryExchange.handleLostDevices.
 */
package discovery;

import app.connection.DeviceEvent;
import app.discovery.rpc.DiscoveryService;
import java.util.HashMap;
import java.util.Map;
import app.discovery.DiscoveryExchange;

public class TransportImpl extends ExplorerAdapter {
   private static final Map<String, String> TRANSPORT_NAMES;
   private ExplorerListener handler;
   private DiscoveryService config;
   private final String key;
   private final String transportName;

   static {
      TRANSPORT_NAMES = new HashMap();
      TRANSPORT_NAMES.put("inet", "icinet");
      TRANSPORT_NAMES.put("cloud", "ictcomm");
   }

   private TransportImpl(String key, String transportName) {
      this.key = key;
      this.transportName = transportName;
   }

   /**
    * Returns null for any key missing from TRANSPORT_NAMES, so callers must check the result.
    */
   public static TransportImpl forName(String key) {
      String transportName = TRANSPORT_NAMES.get(key);
      return transportName != null ? new TransportImpl(key, transportName) : null;
   }

   private void notifyReady() {
   }

   @Override
   public void onEvent(DeviceEvent eventType) {
      if (eventType.isAvailable()) {
         this.notifyReady();
      } else {
         this.setEnabled(false);
      }

   }

   @Override
   public void setEnabled(boolean enabled) {
      // Uses the listener and service saved by configure, so it expects configure to have run
      // first.
      DiscoveryExchange.handleLostDevices(this, this.handler, this.config);
   }

   @Override
   public String getTransportName() {
      return this.transportName;
   }

   @Override
   public String getKey() {
      return this.key;
   }

   @Override
   public void configure(ExplorerListener handler, DiscoveryService config, ServiceDelta delta) {
      this.handler = handler;
      this.config = config;
      this.notifyReady();
   }
}
