/*
 * Connects discovery explorers (Transport objects held by the registered PlatformCoreManager) with
 * the device registry, the service exchanger and the DiscoveryManager3 options object. Public
 * start/stop calls drive explorers by name, collect the ones that are missing or throw, and report
 * them as one IllegalStateException. Explorers call back through the ExplorerListener methods,
 * which update the shared DiscoveryStore and then notify the RegistrarService. Devices reported
 * from a connection are checked, matched to an explorer by channel key, and handed to a pooled
 * ServiceExchangeTask that fetches their services and merges them into the options object.
 */
package discovery;

import com.amazon.whisperlink.util.NotSupportedException;

import app.connection.DeviceUtil;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ResultCode;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.Device;
import app.connection.DeviceEvent;
import platform.core.PlatformCoreManager;
import app.discovery.DiscoveryExchange;
import exchanger.ServiceExchanger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;

public class DiscoveryManager2 implements ExplorerListener
{
   /**
    * Supplies the registry, the pending-announcement queue and every outward notification this
    * class sends.
    */
   private final RegistrarService core;

   /**
    * Taken from core at construction, so this class and core share the same device and service
    * store.
    */
   private final DiscoveryStore registry;

   private final ServiceExchanger exchanger;

   /**
    * UUIDs of devices whose service exchange is running now; synchronized because pooled
    * ServiceExchangeTask threads add and remove entries concurrently.
    */
   private final Set exchangingUuids;

   /**
    * Returned by getOptions; local variables named explorers in several methods shadow this field,
    * so those methods reach it only through this.explorers or getOptions().
    */
   private DiscoveryManager3 explorers;

   public DiscoveryManager2(RegistrarService core,
         EndpointDiscoveryService endpoint)
   {
      this.core = core;
      this.registry = core.getDiscoveryHelper();
      this.exchanger = new ServiceExchanger(this);
      this.exchangingUuids = Collections.synchronizedSet(new HashSet());

      this.explorers = new DiscoveryManager3(endpoint);
   }

   /**
    * Calls setRunning(forced) on each named explorer and returns the ids that failed: a name with
    * no explorer is added as given, and an explorer that throws is added under its transport name.
    */
   private Set search(List explorerIds, boolean forced)
   {
      Set failedExplorers = new HashSet();

      Iterator it = explorerIds.iterator();
      while (it.hasNext())
      {
         String id = (String) it.next();
         Transport explorer = getExplorer(id);
         if (explorer != null)
         {
            try
            {
               explorer.setRunning(forced);
            }
            catch (Throwable t)
            {
               Log2.info("DiscoveryManager",
                     "Fail to search on explorer, explorer id="
                           + explorer.getTransportName());
               failedExplorers.add(explorer.getTransportName());
            }
         }
         else
         {
            failedExplorers.add(id);
         }
      }

      return failedExplorers;
   }

   /**
    * Passes the flag to setEnabled and only logs a throw, so one explorer failing does not keep
    * stopExplorers from reaching the rest.
    */
   private void stopExplorer(Transport explorer, boolean forced)
   {
      if (explorer != null)
      {
         try
         {
            explorer.setEnabled(forced);
         }
         catch (Throwable t)
         {
            Log2.error("DiscoveryManager",
                  "Fail to stop the explorer", t);
         }
      }
   }

   /**
    * An empty set means every explorer succeeded and nothing happens; otherwise the message lists
    * the ids, for example "Stop search failed on explorers, explorers ids=[mdns]".
    */
   private void checkFailures(Set s, String operation)
   {
      if (!s.isEmpty()) {
         throw new IllegalStateException(operation + " failed on explorers, explorers ids=" + s);
      }
   }

   /**
    * Calls open() on each named explorer; unknown names and throwing explorers both go into the
    * returned failure set.
    */
   private Set markDiscoverable(List explorerIds)
   {
      Set failedExplorers = new HashSet();
      Iterator it = explorerIds.iterator();
      while (it.hasNext())
      {
         String id = (String) it.next();
         Transport explorer = getExplorer(id);
         if (explorer != null)
         {
            try
            {
               explorer.open();
            }
            catch (Throwable t)
            {
               Log2.error("DiscoveryManager",
                     "Failed to mark discoverable for explorer, explore id="
                           + id, t);
               failedExplorers.add(id);
            }
         }else
             failedExplorers.add(id);
      }
      return failedExplorers;
   }

   /**
    * on=true calls flush(), on=false calls release(); as in the other loops, a missing explorer or
    * a throw adds the id and the loop moves on to the next name.
    */
   private Set setDiscoverable(List explorerIds, boolean on)
   {
      Set failedExplorers = new HashSet();
      Iterator it = explorerIds.iterator();
      while (it.hasNext())
      {
         String id = (String) it.next();
         Transport explorer = getExplorer(id);
         if (explorer != null)
         {
            try
            {
               if (on)
               {
                  explorer.flush();
               }
               else
               {
                  explorer.release();
               }
            }
            catch (Throwable t)
            {
               Log2
                     .error("DiscoveryManager",
                           "Failed to mark discoverable for explorer, explore id="
                                 + id, t);
               failedExplorers.add(id);
            }
         }else
             failedExplorers.add(id);

      }
      return failedExplorers;
   }

   /**
    * Only null means all explorers; an empty list stays empty, so the caller touches no explorer
    * and reports no failure.
    */
   private List listOrAllExplorers(List explorerIds)
   {
      if (explorerIds == null)
      {
         explorerIds = getExplorerNames();
      }

      return explorerIds;
   }

   /**
    * Looks only at TransportImpl instances and returns the first whose key equals channel, or null
    * when none matches.
    */
   private TransportImpl findNetworkExplorer(String channel)
   {
      Collection c = getExplorerCollection();
      Iterator it = c.iterator();
      while (it.hasNext())
      {
         Object explorer = it.next();
         if (explorer instanceof TransportImpl)
         {
            if (((Transport) explorer).getKey().equals(channel))
            {
               return (TransportImpl) explorer;
            }
         }
      }

      return null;
   }

   /**
    * A device is accepted only when it is non-null, has a UUID and has exactly one route; the
    * first check that fails sets the log reason.
    */
   private boolean isValidDevice(Device device)
   {
      String reason = "Unknown";

      if (device == null)
         reason = "Remote device is null";
      else if (device.getUuid() == null)
         reason = "Remote device has no UUID";
      else if (device.getRoutesSize() == 0)
         reason = "Remote device has no routes :" + device.getUuid();
      else if (device.getRoutesSize() != 1)
         reason = "Remote device has multiple routes :"
               + CymeRenUtil.deviceToStringWithRoutes(device);
      else
         return true;

         // NO_ROUTES is the default and stays only in the zero-route case; a non-zero route count
         // here can only be more than one, so it maps to MULTIPLE_ROUTES.
         String metricName = "DEVICE_FROM_CONNECTION_NO_ROUTES";

         if (device == null)
             metricName = "DEVICE_FROM_CONNECTION_NULL";
         else if(device.getUuid() == null)
             metricName = "DEVICE_FROM_CONNECTION_NO_UUID";
       else if(device.getRoutesSize() != 0)
           metricName = "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES";

         Log2.recordMetric(null, metricName, Log2.LogEvent.MetricKind.COUNTER, 1.0);
         Log2.verbose("DiscoveryManager", reason);
      return false;
   }

   private Set enableDiscoverable(List explorerIds)
   {
      return setDiscoverable(explorerIds, true);
   }

   private Set disableDiscoverable(List explorerIds)
   {
      return setDiscoverable(explorerIds, false);
   }

   /**
    * The options object sees the event before any explorer does; each explorer then gets the
    * event, and every key the event reports as not connected is dropped from the exchanger.
    */
   public void onNetworkEvent(DeviceEvent event)
   {
      Log2.info("DiscoveryManager", "onNetworkEvent " + event.toString());
      Set disconnected = new HashSet();
      Collection explorers = getExplorerCollection();

      this.explorers.onNetworkEvent(event);

      Iterator iterator = explorers.iterator();
      while (iterator.hasNext())
      {
         Transport explorer = (Transport) iterator.next();
         explorer.onEvent(event);
         boolean connected = event.isConnected(explorer.getKey());
         if (!connected)
         {
            disconnected.add(explorer.getKey());
         }
      }

      // Channels are removed after the explorer loop, and a key shared by several explorers is
      // removed once because the keys go through a set.
      Iterator it = disconnected.iterator();
      while (it.hasNext())
      {
         String channel = (String) it.next();
         exchanger.removeChannel(channel);
      }
   }

   /**
    * Takes the pending ServiceDelta once and gives the same delta to every explorer; a throwing
    * explorer is logged and the loop continues.
    */
   public void reAnnounceRecords(boolean localUpdate)
   {
      ServiceDelta delta = core.getAnnouncer().takePending();

      Log2.info("DiscoveryManager", "reAnnounceDiscoveryRecords() update="
            + delta);

      // Runs before explorers receive the delta.
      explorers.checkAccountChange();

      Collection explorers = getExplorerCollection();
      Iterator it = explorers.iterator();
      while (it.hasNext())
      {
         Transport explorer = null;
         try
         {
            explorer = (Transport) it.next();
            explorer.setStateFor(delta, localUpdate);
         }
         catch (Exception se)
         {
            // explorer is still null if the cast of the next element threw, so the message falls
            // back to the text "null".
            String msg = "Explorer "
                  + (explorer != null ? explorer.getTransportName() : "null")
                  + " failed adding discovery record for " + delta.added;
            Log2.warn("DiscoveryManager", msg, se);
         }
      }
   }

   /**
    * Starts the exchanger and options first, then configures each explorer with the pending delta;
    * an explorer that throws NotSupportedException is removed from the platform, and any other
    * exception leaves this method early.
    */
   public void startExplorers()
   {
      Log2.info("DiscoveryManager", "starting explorers");
      Log2.logPerf("DiscoveryManager", "DiscoveryManager_Start",
              "Perf Logging", Log2.LogEvent.PerfPhase.START);
      exchanger.start();

      getOptions().start();

      List toClose = new ArrayList();

      ServiceDelta delta = core.getAnnouncer().takePending();
      Log2.info("DiscoveryManager", "update=" + delta);

      Collection explorers = getExplorerCollection();

      Iterator it = explorers.iterator();
      while (it.hasNext())
      {
         Transport explorer = (Transport) it.next();

         try
         {
            explorer.configure(this, core, delta);
         }
         catch (NotSupportedException nse)
         {
            Log2.warn("DiscoveryManager",
                  "Failed to start an explorer: "
                        + explorer.getTransportName(), nse);
            toClose.add(explorer);
         }
      }

      PlatformCoreManager platformCore = PlatformCoreManager.getRegisteredInstance();

      // Removal waits until the loop over the channel collection has finished.
      Iterator iter = toClose.iterator();
      while (iter.hasNext())
      {
         Transport explorer = (Transport) iter.next();
         platformCore.removeChannel(explorer.getTransportName());
      }
      Log2.logPerf("DiscoveryManager", "DiscoveryManager_Start",
            "Perf Logging", Log2.LogEvent.PerfPhase.END);
   }

   /**
    * flags is passed through unread; a null list means all explorers, and a failure on any
    * explorer throws IllegalStateException.
    */
   public void startDiscoverable(int flags, List explorerIds)
   {
      Set failedExplorers = enableDiscoverable(listOrAllExplorers(explorerIds));
      checkFailures(failedExplorers, "Start discoverable");
   }

   /**
    * Forwards forced to each explorer's setRunning; serviceFilter is not read here.
    */
   public void startSearch(ServiceDescription2 serviceFilter, List explorerIds,
         boolean forced)
   {
      Set failedExpolrers = search(listOrAllExplorers(explorerIds), forced);
      checkFailures(failedExpolrers, "Start search");
   }

   /**
    * The release flag goes to each explorer's setEnabled; the options object and the exchanger
    * stop only after every explorer has been visited.
    */
   public void stopExplorers(boolean release)
   {
      Log2.info("DiscoveryManager", "Stopping explorers");

      Collection explorers = getExplorerCollection();
      Iterator it = explorers.iterator();
      while (it.hasNext())
      {
         Transport explorer = (Transport) it.next();
         stopExplorer(explorer, release);
      }
      getOptions().stop();
      exchanger.stop();
   }

   public void stopDiscoverable(List explorerIds)
   {
      Set failedExplorers = disableDiscoverable(listOrAllExplorers(explorerIds));
      checkFailures(failedExplorers, "Stop discoverable");
   }

   /**
    * Carried out by markDiscoverable, which calls open() on each explorer.
    */
   public void stopSearch(List explorerIds)
   {
      Set failedExplorers = markDiscoverable(listOrAllExplorers(explorerIds));
      checkFailures(failedExplorers, "Stop search");
   }

   /**
    * One run fetches the services of one connection-found device and is posted to the thread pool
    * by processDeviceFromConnection.
    */
   private class ServiceExchangeTask implements Runnable
   {

      private final Transport explorer;

      private final Device device;

      private final String exchangeId;

      private final String channel;

      @Override
      public void run()
      {
         // add returns false when another task already holds this UUID, so a second exchange for
         // the same device exits without work.
         if (!exchangingUuids.add(device.getUuid()))
         {
            Log2.warning("DiscoveryManager",
                  "Services already being exchanged for :" + device.getUuid());
            return;
         }

         try
         {
            DeviceServices services = DiscoveryExchange.syncServices(device,
                  exchangeId, registry,
                  DiscoveryManager2.this,
                  explorer, false);
            // syncServices is tried first; exchangeServices runs only when it gives back null.
            if (services == null)
            {
               services = DiscoveryExchange.exchangeServices(device,
                     DiscoveryManager2.this, channel, explorer,
                     registry);
            }

            if (services != null)
            {
               // findNetworkExplorer may return null when no TransportImpl has this channel as its
               // key.
               getOptions().mergeDevice(findNetworkExplorer(channel), services);
            }
         }
         finally
         {
            // Runs on success and on a throw alike, so a failed exchange does not block later
            // exchanges for the device.
            exchangingUuids.remove(device.getUuid());
         }
      }

      private ServiceExchangeTask(Device device, Transport explorer,
            String exchangeId, String channel)
      {
         super();
         this.explorer = explorer;
         this.device = device;
         this.exchangeId = exchangeId;
         this.channel = channel;
      }
   }

   /**
    * Channel names are handed straight to the exchanger.
    */
   public void startServiceExchange(List explorerIds)
   {
      exchanger.addChannels(explorerIds);
   }

   @Override
   public void onExplorerStarted(Transport explorer)
   {
      core.notifyDiscoveryComplete(explorer);
   }

   @Override
   public void onServiceAdded(Transport explorer, ServiceDescription2 service,
         Device device)
   {
      registry.addService(service, device);
      core.notifyServiceAddedIfVisible(explorer, service, device);
   }

   @Override
   public DiscoveryManager3 getOptions()
   {
      return explorers;
   }

   /**
    * Returns true only when the registry reports the device as updated; a device seen as local is
    * always rejected.
    */
   @Override
   public boolean shouldAcceptDevice(Transport explorer, Device device)
   {
      if (CymeRenUtil.isLocalDevice(device))
      {
         Log2.debug("DiscoveryManager",
               "Local device re-discovered again! This should not happen");
         return false;
      }

      List additionalServices = null;
      // A match is looked up by CDS id among the registry's devices; a match of the WhisperCast
      // type is replaced by the new device.
      Device possibleDup = DeviceUtil.findCdsDevice(
            registry.getDevices(true), device.getCdsId());
      if (possibleDup != null)
      {
         if (possibleDup.getDeviceType() == ResultCode.WHISPER_CAST.getValue())
         {
            Log2.warning("DiscoveryManager",
                  "Found duplicate WhisperCast device - removing and transferring services");
            // Services are copied before onDeviceRemoved so they can be re-added under the new
            // device once the update succeeds.
            additionalServices = registry.getServices(possibleDup
                  .getUuid());
            // Runs the full removal path, so lost notifications for the old device's services are
            // sent before they are added again.
            onDeviceRemoved(explorer, possibleDup);
         }
         else
         {
            Log2.info(
                  "DiscoveryManager",
                  "Found CDS Duplicate that is not a WhisperCastDisplay! New Device="
                        + CymeRenUtil.deviceToString(device)
                        + " duplicate="
                        + CymeRenUtil.deviceToString(possibleDup));
         }
      }

      boolean updated = registry.updateDevice(explorer, device);
      Log2.warning("DiscoveryManager", "deviceFound(): uuid="
            + CymeRenUtil.deviceToString(device) + " explorer="
            + explorer.getTransportName() + " updated=" + updated);
      // shouldKeep and the service transfer run only when the registry accepted the update; if it
      // did not, the services read from the duplicate are not re-added.
      if (updated)
      {
         core.shouldKeep(explorer, device);
         if (additionalServices != null)
         {
            Iterator iter = additionalServices.iterator();
            while (iter.hasNext())
            {
               ServiceDescription2 service = (ServiceDescription2) iter
                     .next();
               Log2.info("DiscoveryManager", "service transferred: device="
                     + CymeRenUtil.deviceToString(device) + ", service="
                     + service.getServiceId());
               onServiceAdded(explorer, service, device);
            }
         }
      }

      return updated;
   }

   @Override
   public void onServiceRemoved(Transport explorer, ServiceDescription2 service,
         Device device)
   {
      Log2.info("DiscoveryManager", "serviceLost: device="
            + device.getUuid() + ", service=" + service.getServiceId()
            + ", explorer=" + explorer.getTransportName());
      // The service is removed from the registry; a lost notification is sent only when the
      // registry held it, so a service the registry never held is not reported.
      if (registry.removeService(device.getUuid(), service.getServiceId()))
      {
         core.notifyServiceLost(explorer, service, device);
      }
   }

   /**
    * Services are read before removeDevice, so the list holds what the registry had for the device
    * before removal.
    */
   @Override
   public void onDeviceRemoved(Transport explorer, Device device)
   {
      List services = registry.getServices(device.getUuid());
      boolean updated = registry.removeDevice(explorer, device);
      Log2.info("DiscoveryManager", "deviceLost(): uuid="
            + CymeRenUtil.deviceToString(device) + " explorer="
            + explorer.getTransportName() + " updated=" + updated);
      // When the registry reports no change, no service-lost or device event is sent.
      if (updated)
      {
         if (services != null)
         {
            Iterator iter = services.iterator();
            while (iter.hasNext())
            {
               ServiceDescription2 service = (ServiceDescription2) iter
                     .next();
               core.notifyServiceLost(explorer, service, device);
            }
         }
         core.onDeviceEvent(explorer, device);
      }
   }

   @Override
   public DiscoveryStore getStateHandler()
   {
      return registry;
   }

   @Override
   public void onExplorerStopped(Transport explorer)
   {
      core.notifyDiscoverableComplete(explorer);

   }

   /**
    * Clears the cached remote devices and closes every registered explorer.
    */
   public void clearExternalDevices2()
   {
      Log2.info("DiscoveryManager", "clearExternalDevices()");
      registry.clear();
      List channels = getExplorerNames();
      Iterator iter = channels.iterator();
      while (iter.hasNext())
      {
         String channel = (String) iter.next();
         // getExplorer returns null for a name the platform no longer knows, and such names are
         // skipped.
         Transport explorer = getExplorer(channel);
         if (explorer != null)
         {
            explorer.close();
         }
      }
   }

   /**
    * Invalid devices are dropped after their metric is recorded; otherwise the single route key is
    * the channel, and the exchange itself runs later on a pool thread.
    */
   public void processDeviceFromConnection(Device device, String exchangeId)
   {
      if (isValidDevice(device) == false)
         return;

      // isValidDevice guaranteed exactly one route, so this key is the only one.
      String channel = device.getRoutes().keySet().iterator().next();
      Set explorers = getExplorersByChannel(channel);
      if (explorers.size() == 0)
      {
         Log2.warning(
               "DiscoveryManager",
               "Could not process device found from connection as channel :"
                     + channel + " is not related to any explorer.");
         return;
      }

      Transport explorer = null;
      // Several explorers on the inet channel: prefer the mdns one
      if (explorers.size() > 1
            && "inet".equals(channel))
      {
         // If no explorer is named mdns, the loop ends on the last one visited in HashSet order;
         // for example, with explorers named a and b on inet and no mdns, whichever comes last is
         // used.
         Iterator iter = explorers.iterator();
         while (iter.hasNext())
         {
            if ("mdns".equals((explorer = (Transport) iter.next()).getTransportName()))
            {
               break;
            }
         }
      }
      else
      {
         // For any other channel, or for a single explorer, an arbitrary set element is taken.
         explorer = (Transport) explorers.iterator().next();
      }

      ThreadUtils.postPoolTask("DiscoveryManager_SvcExchng",
              new ServiceExchangeTask(device, explorer, exchangeId,
                      channel));
   }

   /**
    * Names come from getTransportName, and these are the names getExplorer looks up.
    */
   public List getExplorerNames()
   {
      Collection explorers = getExplorerCollection();
      List result = new ArrayList(explorers.size());

      Iterator it = explorers.iterator();
      while (it.hasNext())
      {
         Transport explorer = (Transport) it.next();
         result.add(explorer.getTransportName());
      }

      return result;
   }

   /**
    * Passes true to the registry lookup, which is the same flag shouldAcceptDevice uses with
    * getDevices.
    */
   public Device getDeviceById(String id) throws TException
   {
      return registry.getDevice(id, true);
   }

   public Device findDevice(String deviceId)
   {
      return registry.getDeviceByUuid(deviceId);
   }

   /**
    * A blank name returns null without asking the platform.
    */
   public Transport getExplorer(String name)
   {
      if (StringUtils.isBlank(name))
      {
         return null;
      }
      return PlatformCoreManager.getRegisteredInstance().getTransport(name);
   }

   /**
    * Every explorer lookup in this class goes through the registered PlatformCoreManager instance.
    */
   protected Collection getExplorerCollection()
   {
      return PlatformCoreManager.getRegisteredInstance().getAllChannels();
   }

   /**
    * Matches on getKey, not on transport name, so several explorers can share one channel; channel
    * must not be null, since equals is called on it.
    */
   public Set getExplorersByChannel(String channel)
   {
      Collection explorers = getExplorerCollection();
      Set foundExplorers = new HashSet(explorers.size() * 2);
      Iterator it = explorers.iterator();

      while (it.hasNext())
      {
         Transport explorer = (Transport) it.next();
         if (channel.equals(explorer.getKey()))
            foundExplorers.add(explorer);
      }

      return foundExplorers;
   }
}
