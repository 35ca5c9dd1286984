/*
 * Keeps each discovery filter's remote callbacks and the service list last sent for it, and pushes
 * updates over RPC. addServices and hasService register or refresh a filter, start searches
 * through the registrar and send an immediate snapshot; updateActiveServices later applies
 * discovery merge results to every stored list and resends the lists that changed. A timed search
 * waits as a PendingUpdate until all its explorers report complete or the timer fires, and then
 * gets REFRESH_COMPLETE. The refreshingExplorerIds monitor guards both that list and
 * pendingCallbacks.
 */
package discovery;

import app.connection.ClientConnection.ClientCallback;
import app.connection.Log2;
import app.connection.ProtocolNameMapper;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.ServiceEndpoint2;
import app.discovery.rpc.ServiceFilterProcessor;
import app.discovery.rpc.ServiceMapOperations;
import app.discovery.rpc.ServiceSyncStubs;
import platform.core.CacheServiceBase;
import filter.FilterKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class EndpointDiscoveryService extends CacheServiceBase implements ServiceMapOperations {
   /**
    * Created once in the static block and passed to listenerManager for every callback
    * registration.
    */
   private static ServiceSyncStubs.Client.ClientFactory clientFactory;
   /**
    * Returned unchanged by every createRegistration call.
    */
   private static ServiceDescription2 DESCRIPTOR = new ServiceDescription2("amzn.endpoint", null, 3, 0, 0, (short)1);
   /**
    * Delay after the latest timed-search request before SearchTimerTask runs; each new request
    * restarts the delay in scheduleTimedSearch.
    */
   private static int SEARCH_TIMEOUT_MS = 60000;
   /**
    * Timed-search requests still waiting for REFRESH_COMPLETE; read and changed only while holding
    * the refreshingExplorerIds monitor.
    */
   private List<PendingUpdate> pendingCallbacks;
   /**
    * Passed to FilterKey matching in evaluateFilter and written under the filterCallbacks lock.
    */
   private Device localDevice;
   /**
    * Explorer ids whose search was started and not yet reported complete, kept free of duplicates;
    * it is also the lock for pendingCallbacks.
    */
   private List<String> refreshingExplorerIds;
   private final RegistrarService registrar;
   private Timer searchTimer;
   /**
    * Per-filter callbacks plus the service list last sent for each filter; also the lock for
    * registration changes and for localDevice.
    */
   private DiscoveryFilterRegistry filterCallbacks;
   private final CallbackConnectionCache listenerManager;

   static {
      clientFactory = new ServiceSyncStubs.Client.ClientFactory();
   }

   EndpointDiscoveryService(RegistrarService registrar, CallbackConnectionCache listenerManager) {
      this.refreshingExplorerIds = new ArrayList();
      this.pendingCallbacks = new ArrayList();
      this.searchTimer = null;
      this.registrar = registrar;
      this.listenerManager = listenerManager;
      this.filterCallbacks = new DiscoveryFilterRegistry();
   }

   /**
    * Cancels any earlier timer before making a new one, so only the latest task stays scheduled
    * and each call moves completion out by the full delay: requests at 0 s and 50 s both complete
    * at 110 s.
    */
   private void scheduleTimedSearch() {
      if (this.searchTimer != null) {
         this.searchTimer.cancel();
      }

      this.searchTimer = new Timer("ServiceDiscoveryTimer");
      this.searchTimer.schedule(new SearchTimerTask(), SEARCH_TIMEOUT_MS);
      Log2.debug("EndpointDiscoveryService", String.format("scheduled search complete, %d", SEARCH_TIMEOUT_MS));
   }

   /**
    * Passive filters never start a search. Otherwise, when filterCallbacks reports an unfinished
    * key, a registrar-wide search with no explorer list is posted as a main-thread task; a
    * TException there is only logged.
    */
   private void turnOnAnyAccountSearch(FilterKey filter) {
      if (filter.isPassive()) {
         Log2.debug("EndpointDiscoveryService", String.format("skip passive all account search: %s", filter));
      } else {
         // Evaluated now, when the filter is added, and captured as final for the Runnable.
         final boolean anyAccount = this.hasAnyAccountSearch();
         Log2.debug("EndpointDiscoveryService", String.format("turnOnAnyAccountSearch, any account: %b", anyAccount));
         if (anyAccount) {
            ThreadUtils.postMainTask("EndpointDiscoveryService_acctOn", new Runnable() {
               @Override
               public void run() {
                  try {
                     EndpointDiscoveryService.this.registrar.searchAll(null, null, !anyAccount);
                  } catch (TException e) {
                     Log2.error("EndpointDiscoveryService", "Exception in making specific searches", e);
                  }

               }
            });
         }

      }
   }

   /**
    * Acts only for timed-search filters or filters that name active transports. The mapped
    * explorer ids go into refreshingExplorerIds at once, under its lock. A main-thread task then
    * starts the searches, queues the PendingUpdate and restarts the timer, in that order.
    */
   private void turnOnTimedSearch(FilterKey filter, DeviceCallback callback) {
      boolean isTimedSearch = filter.isTimedSearch();
      final List<String> activeTransports = filter.getActiveTransports();
      Log2.debug("EndpointDiscoveryService", String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", filter, isTimedSearch, activeTransports));
      if (isTimedSearch || !activeTransports.isEmpty()) {
         // A timed search with no active transports yields an empty list: no search is started,
         // and its PendingUpdate completes at the next onSearchComplete that gets past the early
         // return.
         final List<String> explorers = new ArrayList(ProtocolNameMapper.mapProtocolNames(activeTransports));
         synchronized(this.refreshingExplorerIds) {
            Iterator explorerIterator = explorers.iterator();

            String id;
            while(explorerIterator.hasNext()) {
               id = (String)explorerIterator.next();
               // Keeping out duplicates lets the single remove in onSearchComplete clear an
               // explorer, however many requests started it.
               if (!this.refreshingExplorerIds.contains(id)) {
                  this.refreshingExplorerIds.add(id);
               }
            }
         }

         final DeviceCallback deviceCallback = callback;
         final FilterKey fk = filter;
         ThreadUtils.postMainTask("EndpointDiscoveryService_tmdOn", new Runnable() {
            @Override
            public void run() {
               try {
                  if (!explorers.isEmpty()) {
                     Log2.debug("EndpointDiscoveryService", String.format("turn on timed active transport searches, same account: %b, explorers: %s", fk.isSameAccount(), explorers));
                     EndpointDiscoveryService.this.registrar.searchAll(null, explorers, fk.isSameAccount());
                  }

                  // If searchAll throws, the catch skips this and the timer restart, so the
                  // request never gets REFRESH_COMPLETE from this path.
                  EndpointDiscoveryService.this.queueCallback(fk, deviceCallback, explorers);
                  EndpointDiscoveryService.this.scheduleTimedSearch();
               } catch (TException e) {
                  Log2.error("EndpointDiscoveryService", "Exception in making specific searches", e);
               }

            }
         });
      }
   }

   private void storeServices(FilterKey filter, List<ServiceEndpoint2> services) {
      this.filterCallbacks.putStoredList(filter, services);
   }

   /**
    * Registrar failures are logged and swallowed, so filterServices still returns its result.
    */
   private void verifyConnectivity(List<Device> devices) {
      try {
         this.registrar.verifyConnectivity(devices);
      } catch (TException e) {
         Log2.error("EndpointDiscoveryService", "Exception in verifying connectivity with registrar", e);
      }

   }

   /**
    * An IllegalArgumentException is logged and not rethrown, so addServices still records the
    * filter for this callback.
    */
   private void addListener(DeviceCallback callback) {
      try {
         this.listenerManager.registerCallback(callback, clientFactory, ServiceSyncStubs.class);
      } catch (IllegalArgumentException e) {
         Log2.warn("EndpointDiscoveryService", "Illegal add listener argument: " + CymeRenUtil.describeDeviceCb(callback) + " Reason:" + e.getMessage());
      }

   }

   /**
    * Uses Device.equals, giving distinct devices in first-seen order.
    */
   private void addIfAbsent(List<Device> devices, Device device) {
      if (!devices.contains(device)) {
         devices.add(device);
      }

   }

   /**
    * Locks refreshingExplorerIds rather than the list itself, as every other access to
    * pendingCallbacks does.
    */
   private void queueCallback(FilterKey filter, DeviceCallback callback, List<String> explorers) {
      synchronized(this.refreshingExplorerIds) {
         this.pendingCallbacks.add(new PendingUpdate(filter, callback, explorers));
      }
   }

   /**
    * An empty account id returns an immutable empty list without querying the registrar. Otherwise
    * the registrar options are searched by that id and the results are passed through
    * filterServices.
    */
   private List<ServiceEndpoint2> getServicesForFilter(FilterKey filter) {
      String accountId = filter.getAccountId();
      if (StringUtils.isEmpty(accountId)) {
         return Collections.emptyList();
      } else {
         List<DeviceServices> deviceServices = this.registrar.getExplorerController().getOptions().findServicesByName(accountId);
         return this.filterServices(filter, deviceServices);
      }
   }

   /**
    * Each entry adds at most one endpoint, built from its device, its first listed service (so
    * every entry must list one) and the filter's channels. An empty route list and a false flag
    * are passed, so pendingKeys is never computed here. The devices that pass are collected once
    * each and checked for connectivity before returning.
    */
   private List<ServiceEndpoint2> filterServices(FilterKey filter, List<DeviceServices> deviceServices) {
      List<ServiceEndpoint2> result = new ArrayList();
      List<Device> connectedDevices = new ArrayList();
      Iterator iterator = deviceServices.iterator();

      while(iterator.hasNext()) {
         DeviceServices entry = (DeviceServices)iterator.next();
         Device foundDevice = entry.getDevice();
         ServiceDescription2 foundService = entry.getServices().get(0);
         FilterResult filterResult = this.evaluateFilter(filter, foundDevice, Collections.emptyList(), false);
         if (filterResult.hasServices()) {
            Log2.debug("EndpointDiscoveryService", String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s", CymeRenUtil.deviceToString(foundDevice), foundService, filterResult.channels));
            result.add(new ServiceEndpoint2(foundDevice, foundService, filterResult.channels));
            this.addIfAbsent(connectedDevices, foundDevice);
         } else {
            Log2.debug("EndpointDiscoveryService", "getServicesForFilter: did not pass filter, uuid=" + foundDevice.getUuid());
         }
      }

      this.verifyConnectivity(connectedDevices);
      return result;
   }

   /**
    * Sends the same type and services to every callback registered for the filter; if there are
    * none, the call only logs a warning.
    */
   private void invokeCallbacks(FilterKey filter, final EndpointDiscoveryService.CallbackType type, final List<ServiceEndpoint2> services) {
      List<DeviceCallback> callbacks = this.filterCallbacks.getCallbacks(filter);
      if (callbacks.isEmpty()) {
         Log2.warn("EndpointDiscoveryService", String.format("There is no callback for filter:%s", filter));
      } else {
         Log2.debug("EndpointDiscoveryService", String.format("Listener count for %s is %d", filter, callbacks.size()));
         Iterator iterator = callbacks.iterator();

         while(iterator.hasNext()) {
            DeviceCallback callback = (DeviceCallback)iterator.next();
            this.invokeCallbackForDevice(callback, filter, type, services);
         }

      }
   }

   /**
    * The connection is made with a refreshed copy of the callback, but removals use the original
    * reference. The registration is dropped when the cache reports NO_CALLBACK_DATA or the client
    * fails with error code 1006; a rejected execution is only logged.
    */
   private void invokeCallbackForDevice(DeviceCallback callback, final FilterKey filter, final EndpointDiscoveryService.CallbackType type, final List<ServiceEndpoint2> services) {
      final DeviceCallback deviceCb = callback.copy();
      CymeRenUtil.refreshDevice(deviceCb);
      final DeviceCallback deviceRef = callback;
      ClientCallback<ServiceSyncStubs.Iface> clientCallback = new ClientCallback<ServiceSyncStubs.Iface>() {
         @Override
         public boolean onClient(ServiceSyncStubs.Iface client) throws TException {
            return this.invokeOn(client);
         }

         // services is read only for SERVICE_UPDATE, so onSearchComplete can pass null for
         // REFRESH_COMPLETE.
         public boolean invokeOn(ServiceSyncStubs.Iface client) throws TException {
            switch(type) {
            case SERVICE_UPDATE:
               Log2.verbose("EndpointDiscoveryService", String.format("servicesUpdate: cb=%s filter=%s count=%d", CymeRenUtil.describeDeviceCb(deviceCb), filter, services.size()));
               return client.servicesUpdate(filter.getFilterMap(), services);
            case REFRESH_COMPLETE:
               Log2.verbose("EndpointDiscoveryService", String.format("refreshComplete cb:%s, filter:%s", CymeRenUtil.describeDeviceCb(deviceCb), filter));
               return client.refreshComplete(filter.getFilterMap());
            default:
               throw new TException("Method is not found: " + type);
            }
         }

         @Override
         public void onFailure(int errorCode) {
            Log2.info("EndpointDiscoveryService", "Failed to connect to service updated callback: " + errorCode);
            if (errorCode == 1006) {
               EndpointDiscoveryService.this.removeCallback(filter, deviceRef);
            }

         }
      };
      CallbackConnectionCache.InvokeResult result = this.listenerManager.invokeDiscoveryCallback(deviceCb, clientCallback);
      if (result == CallbackConnectionCache.InvokeResult.NO_CALLBACK_DATA) {
         this.removeCallback(filter, callback);
      } else if (result == CallbackConnectionCache.InvokeResult.REJECTED_EXCEPTION) {
         Log2.warn("EndpointDiscoveryService", "RejectedExecutionException when invokeCachedCallbackForDevice for " + CymeRenUtil.describeDeviceCb(callback));
      }

   }

   private boolean hasAnyAccountSearch() {
      return this.filterCallbacks.hasUnfinishedKey();
   }

   /**
    * Returns an unmatched result, for which hasServices is false, when the device fails strict or
    * normal matching against localDevice. Otherwise supportedKeys holds the requested keys the
    * device has routes for, or all of its route keys when none are requested. With
    * selectChangedMissingRoutes, pendingKeys holds the supported keys missing from routes.
    */
   private FilterResult evaluateFilter(FilterKey filter, Device device, List<String> routes, boolean selectChangedMissingRoutes) {
      FilterResult filterResult = new FilterResult();
      if (filter.isStrict()) {
         if (!filter.matchesStrict(device, localDevice)) {
            return filterResult;
         }
      } else if (!filter.matches(device, localDevice)) {
         return filterResult;
      }

      List<String> requestedKeys = filter.getRequestedKeys();
      List supportedKeys;
      Set transportKeys;
      if (requestedKeys.isEmpty()) {
         supportedKeys = new ArrayList(device.getRoutes().keySet());
      } else {
         supportedKeys = new ArrayList(requestedKeys);
         transportKeys = device.getRoutes().keySet();

         // Walking backwards means a removal by index doesn't skip the element after it.
         for(int index = supportedKeys.size() - 1; index >= 0; --index) {
            if (!transportKeys.contains(supportedKeys.get(index))) {
               supportedKeys.remove(index);
            }
         }

         // move the first supported key to the front of the requested keys
         if (requestedKeys.size() > 1 && !supportedKeys.isEmpty()) {
            // Example: requested [a, b, c] and device routes {b, c} give supportedKeys [b, c], so
            // b is moved first and channels become [b, a, c]. The list returned by
            // getRequestedKeys is edited in place.
            requestedKeys.remove(supportedKeys.get(0));
            requestedKeys.add(0, (String)supportedKeys.get(0));
         }
      }

      filterResult.matched = true;
      // channels is the requested-key list itself, so it may name keys the device lacks;
      // hasServices checks supportedKeys instead.
      filterResult.channels = requestedKeys;
      filterResult.supportedKeys = supportedKeys;
      if (selectChangedMissingRoutes) {
         // Continuing the example with routes [c]: pendingKeys starts as [b, c] and ends as [b].
         // It stays null when the flag is false.
         filterResult.pendingKeys = new ArrayList(supportedKeys);

         for(int index = filterResult.pendingKeys.size() - 1; index >= 0; --index) {
            String key = filterResult.pendingKeys.get(index);
            if (routes.contains(key)) {
               filterResult.pendingKeys.remove(index);
            }
         }
      }

      return filterResult;
   }

   /**
    * Stores the list before any callback is invoked, so the stored list matches what callbacks are
    * sent.
    */
   private void notifyServiceUpdate(FilterKey filter, List<ServiceEndpoint2> services) {
      this.storeServices(filter, services);
      this.invokeCallbacks(filter, EndpointDiscoveryService.CallbackType.SERVICE_UPDATE, services);
   }

   /**
    * Removes and returns only the first endpoint whose device has this uuid, or null when none
    * does; the caller's list is changed in place.
    */
   private static ServiceEndpoint2 removeServiceByUuid(List<ServiceEndpoint2> services, String uuid) {
      for(int iEndpoint = 0; iEndpoint < services.size(); ++iEndpoint) {
         if (uuid.equals(services.get(iEndpoint).getDevice().getUuid())) {
            return services.remove(iEndpoint);
         }
      }

      return null;
   }

   /**
    * An IllegalArgumentException is logged, so removeCallback still goes on to clear the pending
    * updates.
    */
   private void removeListener(DeviceCallback callback) {
      try {
         this.listenerManager.disconnect(callback);
      } catch (IllegalArgumentException e) {
         Log2.warn("EndpointDiscoveryService", "Illegal remove listener argument: " + CymeRenUtil.describeDeviceCb(callback) + " Reason:" + e.getMessage());
      }

   }

   /**
    * Drops the filter/callback pair and disconnects the callback once no filter uses it. It then
    * discards the pair's pending timed-search updates, so no REFRESH_COMPLETE follows. The two
    * locks are taken one after the other, never nested. A null callback throws, including from
    * removeServices.
    */
   private void removeCallback(FilterKey filter, DeviceCallback callback) {
      if (callback == null) {
         throw new IllegalArgumentException("callback cannot be null.");
      } else {
         synchronized(this.filterCallbacks) {
            this.filterCallbacks.removeFilter(filter, callback);
            if (!this.filterCallbacks.containsCallback(callback)) {
               this.removeListener(callback);
            }
         }

         synchronized(this.refreshingExplorerIds) {
            Iterator iterator = this.pendingCallbacks.iterator();

            while(iterator.hasNext()) {
               PendingUpdate pu = (PendingUpdate)iterator.next();
               // Matches by filter equality and callback.equalsTo, so every queued request for
               // this pair is removed.
               if (pu.filter.equals(filter) && callback.equalsTo(pu.callback)) {
                  iterator.remove();
               }
            }

         }
      }
   }

   /**
    * Uses the same lock that is held around evaluateFilter in addServices, hasService and
    * updateActiveServices.
    */
   protected void setLocalDevice(Device localDevice) {
      synchronized(this.filterCallbacks) {
         this.localDevice = localDevice;
      }
   }

   @Override
   public Object getBinding() {
      return this;
   }

   /**
    * Both arguments must be non-null. The listener and filter are registered only if this callback
    * isn't yet listed for the filter. Any-account and timed searches then start, and the current
    * matching services are sent right away. Repeating the same pair re-runs the searches and
    * resends the snapshot.
    */
   @Override
   public void addServices(Map mapFilter, DeviceCallback callback) {
      if (mapFilter == null) {
         throw new IllegalArgumentException("filter cannot be null.");
      } else if (callback == null) {
         throw new IllegalArgumentException("callback cannot be null.");
      } else {
         // The options lock is taken before filterCallbacks, the same order as in hasService.
         synchronized(this.registrar.getExplorerController().getOptions().getLock()) {
            synchronized(this.filterCallbacks) {
               FilterKey filter = new FilterKey(mapFilter);
               List<DeviceCallback> callbacks = this.filterCallbacks.getCallbacks(filter);
               if (!callbacks.contains(callback)) {
                  this.addListener(callback);
                  this.filterCallbacks.addFilter(filter, callback);
               }

               this.turnOnAnyAccountSearch(filter);
               this.turnOnTimedSearch(filter, callback);
               this.notifyServiceUpdate(filter, this.getServicesForFilter(filter));
            }

         }
      }
   }

   @Override
   public void removeServices(Map mapFilter, DeviceCallback callback) {
      // A null filter throws here; a null callback throws in removeCallback.
      if (mapFilter == null) {
         throw new IllegalArgumentException("filter cannot be null.");
      } else {
         FilterKey filter = new FilterKey(mapFilter);
         this.removeCallback(filter, callback);
      }
   }

   @Override
   protected Class<?>[] getCallbackTypes() {
      return new Class[]{ServiceSyncStubs.class};
   }

   @Override
   public ServiceDescription2 createRegistration() {
      return DESCRIPTOR;
   }

   /**
    * A null name means every search is over, so all pending requests complete. A named explorer
    * not in refreshingExplorerIds is ignored. Otherwise the explorer is removed from each pending
    * request, and requests left with none are dequeued. Example: A waits on [x, y] and B on [x];
    * completing x fires B, and completing y then fires A. Callbacks are invoked after the lock is
    * released.
    */
   protected void onSearchComplete(String explorerServiceName) {
      List<PendingUpdate> callbacksToReCall = new ArrayList();
      synchronized(this.refreshingExplorerIds) {
         if (explorerServiceName != null) {
            boolean removed = this.refreshingExplorerIds.remove(explorerServiceName);
            if (!removed) {
               return;
            }
         }

         Log2.debug("EndpointDiscoveryService", String.format("searchComplete with %s, refreshingExplorerIds is now: %s", explorerServiceName, this.refreshingExplorerIds));
         Iterator iterator = this.pendingCallbacks.iterator();

         while(iterator.hasNext()) {
            PendingUpdate pendingUpdate = (PendingUpdate)iterator.next();
            if (explorerServiceName == null) {
               pendingUpdate.activeExplorerIds.clear();
            } else {
               pendingUpdate.activeExplorerIds.remove(explorerServiceName);
            }

            Log2.debug("EndpointDiscoveryService", String.format("updated activeExplorerIds to %s for filter %s", pendingUpdate.activeExplorerIds, pendingUpdate.filter));
            if (pendingUpdate.activeExplorerIds.isEmpty()) {
               callbacksToReCall.add(pendingUpdate);
               iterator.remove();
            }
         }
      }

      Iterator callbackIterator = callbacksToReCall.iterator();

      while(callbackIterator.hasNext()) {
         PendingUpdate pendingUpdate = (PendingUpdate)callbackIterator.next();
         this.invokeCallbackForDevice(pendingUpdate.callback, pendingUpdate.filter, EndpointDiscoveryService.CallbackType.REFRESH_COMPLETE, null);
      }

   }

   /**
    * Works as a refresh: it returns false for a non-timed filter or an unknown filter/callback
    * pair. For a known timed pair it clears the stored list, restarts the timed search, sends a
    * fresh snapshot and returns true. Null arguments throw.
    */
   @Override
   public boolean hasService(Map mapFilter, DeviceCallback callback) {
      Log2.verbose("EndpointDiscoveryService", String.format("refresh: %s", mapFilter));
      if (mapFilter == null) {
         throw new IllegalArgumentException("filter cannot be null.");
      } else if (callback == null) {
         throw new IllegalArgumentException("callback cannot be null.");
      } else {
         FilterKey filter = new FilterKey(mapFilter);
         if (!filter.isTimedSearch()) {
            Log2.debug("EndpointDiscoveryService", "Skip refresh. Not a timed search");
            return false;
         } else {
            synchronized(this.registrar.getExplorerController().getOptions().getLock()) {
               synchronized(this.filterCallbacks) {
                  List<DeviceCallback> callbacks = this.filterCallbacks.getCallbacks(filter);
                  if (callbacks.contains(callback)) {
                     this.filterCallbacks.removeFilterList(filter);
                     this.turnOnTimedSearch(filter, callback);
                     this.notifyServiceUpdate(filter, this.getServicesForFilter(filter));
                     return true;
                  } else {
                     Log2.debug("EndpointDiscoveryService", "Skip refresh. Do not know the filter/callback");
                     return false;
                  }
               }
            }
         }
      }
   }

   @Override
   public TProcessor getProcessor() {
      return new ServiceFilterProcessor(this);
   }

   /**
    * Applies every merge result to a copy of each filter's stored list, keyed by the filter's
    * account id. Lost services drop the device's endpoint, and found services add one if the
    * device passes the filter. A device change, new routes or a changed service replace the
    * endpoint, using the matching service from the device's list. Callbacks fire only for filters
    * whose list changed.
    */
   protected void updateActiveServices(List<DiscoveryManager3.MergeResult> mergeResults) {
      synchronized(this.filterCallbacks) {
         Iterator filterIterator = this.filterCallbacks.getFilterKeys().iterator();

         while(filterIterator.hasNext()) {
            FilterKey filter = (FilterKey)filterIterator.next();
            List<ServiceEndpoint2> storedList = new ArrayList();
            storedList.addAll(this.filterCallbacks.getStoredList(filter));
            String accountId = filter.getAccountId();
            boolean shouldFireCallbacks = false;
            List<ServiceEndpoint2> incrementalAdds = new ArrayList();
            Iterator resultIterator = mergeResults.iterator();

            while(resultIterator.hasNext()) {
               DiscoveryManager3.MergeResult result = (DiscoveryManager3.MergeResult)resultIterator.next();
               // Counts as a change only if an endpoint for that device was actually stored.
               if (result.getLostServices().containsKey(accountId)) {
                  ServiceEndpoint2 removed = removeServiceByUuid(storedList, result.getResult().getDevice().getUuid());
                  shouldFireCallbacks |= removed != null;
                  continue;
               }

               ServiceDescription2 description2 = (ServiceDescription2)result.getFoundServices().get(accountId);
               if (description2 == null) {
                  // Nothing relevant changed for this account on this device, so its stored
                  // endpoint stays.
                  if (!result.isDeviceChanged() && result.getRoutes().isEmpty() && !result.getChangedServices().containsKey(accountId)) {
                     continue;
                  }

                  // With no found entry for this account, the device's current services are
                  // searched for one whose id equals the account id.
                  Iterator serviceIterator = result.getResult().getServices().iterator();

                  while(serviceIterator.hasNext()) {
                     ServiceDescription2 desc = (ServiceDescription2)serviceIterator.next();
                     if (desc.getServiceId().equals(filter.getAccountId())) {
                        description2 = desc;
                        break;
                     }
                  }

                  if (description2 == null) {
                     continue;
                  }

                  ServiceEndpoint2 oldServiceEndPoint = removeServiceByUuid(storedList, result.getResult().getDevice().getUuid());
                  shouldFireCallbacks |= oldServiceEndPoint != null;
                  // Passing whether an old endpoint existed makes evaluateFilter compute
                  // pendingKeys only for replacements.
                  FilterResult filterResult = this.evaluateFilter(filter, result.getResult().getDevice(), result.getRoutes(), oldServiceEndPoint != null);
                  if (!filterResult.hasServices()) {
                     continue;
                  }

                  ServiceEndpoint2 newServiceEndPoint = new ServiceEndpoint2(result.getResult().getDevice(), description2, filterResult.channels);
                  // New devices, and replacements with supported keys missing from this result's
                  // routes and no changed service, go straight into the list; other replacements
                  // wait in incrementalAdds. pendingKeys is read only when an old endpoint
                  // existed, so it is non-null here.
                  if (oldServiceEndPoint == null || !filterResult.pendingKeys.isEmpty() && !result.getChangedServices().containsKey(accountId)) {
                     storedList.add(newServiceEndPoint);
                  } else {
                     incrementalAdds.add(newServiceEndPoint);
                  }
               } else {
                  FilterResult filterResult = this.evaluateFilter(filter, result.getResult().getDevice(), result.getRoutes(), false);
                  if (!filterResult.hasServices()) {
                     continue;
                  }

                  storedList.add(new ServiceEndpoint2(result.getResult().getDevice(), description2, filterResult.channels));
               }

               // Reached only after an endpoint went into storedList or incrementalAdds.
               shouldFireCallbacks = true;
            }

            if (shouldFireCallbacks) {
               // With incremental adds, callbacks first get the list without them and then a
               // second update with them appended. For example, replacing B in [A, B] sends [A]
               // and then [A, B].
               if (!incrementalAdds.isEmpty()) {
                  List<ServiceEndpoint2> incremental = new ArrayList();
                  incremental.addAll(storedList);
                  this.notifyServiceUpdate(filter, incremental);
                  storedList.addAll(incrementalAdds);
               }

               this.notifyServiceUpdate(filter, storedList);
            }
         }

      }
   }

   /**
    * Runs once per scheduled timer. With no searches outstanding it completes every pending
    * request; otherwise it asks the registrar to cancel the remaining explorers. If cancelling
    * throws, the outstanding ids are cleared and all pending requests complete anyway.
    */
   private class SearchTimerTask extends TimerTask {
      @Override
      public void run() {
         // Reads the ids under the same lock that queueCallback and onSearchComplete use, then
         // releases it before onSearchComplete or cancelSearch is called.
         List<String> toCancel;
         synchronized(EndpointDiscoveryService.this.refreshingExplorerIds) {
            Log2.debug("EndpointDiscoveryService", String.format("Complete search for: %s", EndpointDiscoveryService.this.refreshingExplorerIds));
            // The copy given to cancelSearch isn't altered by later changes to
            // refreshingExplorerIds.
            toCancel = EndpointDiscoveryService.this.refreshingExplorerIds.isEmpty() ? null : new ArrayList(EndpointDiscoveryService.this.refreshingExplorerIds);
         }

         try {
            if (toCancel == null) {
               EndpointDiscoveryService.this.onSearchComplete(null);
            } else {
               EndpointDiscoveryService.this.registrar.cancelSearch(toCancel);
            }
         } catch (TException e) {
            Log2.error("EndpointDiscoveryService", "Exception in canceling searches", e);
            synchronized(EndpointDiscoveryService.this.refreshingExplorerIds) {
               EndpointDiscoveryService.this.refreshingExplorerIds.clear();
            }
            EndpointDiscoveryService.this.onSearchComplete(null);
         }
      }
   }

   /**
    * One timed-search request waiting for REFRESH_COMPLETE. Its explorer ids are copied into its
    * own list, so onSearchComplete removes from the copy and leaves the caller's list untouched.
    */
   private static class PendingUpdate {
      List<String> activeExplorerIds;
      FilterKey filter;
      DeviceCallback callback;

      public PendingUpdate(FilterKey filter, DeviceCallback callback, List<String> activeExplorerIds) {
         this.activeExplorerIds = new ArrayList();
         this.filter = filter;
         this.callback = callback;
         this.activeExplorerIds.addAll(activeExplorerIds);
      }
   }

   /**
    * Result of evaluateFilter. hasServices needs both a match and a supported key; when matched is
    * false, supportedKeys stays null and is never read.
    */
   private static class FilterResult {
      private boolean matched;
      private List<String> channels;
      private List<String> supportedKeys;
      private List<String> pendingKeys;

      private FilterResult() {
         this.matched = false;
      }

      private boolean hasServices() {
         return this.matched && !this.supportedKeys.isEmpty();
      }
   }

   /**
    * Selects which ServiceSyncStubs call the client callback makes.
    */
   private static enum CallbackType {
      SERVICE_UPDATE,
      REFRESH_COMPLETE;

   }
}
