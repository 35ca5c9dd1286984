/*
 * Keeps a table of discovered remote devices and their services, merges updates arriving per
 * transport into it, and pushes each resulting change to the EndpointDiscoveryService given at
 * construction. Updates enter through mergeDevice or mergeDevices and pass to
 * ServiceTable.mergeOne, which uses ServiceMerger to diff the services and device fields against
 * the stored Snapshot. The changes come out as MergeResult lists handed to
 * store.updateActiveServices. Network events, stop and account changes strip routes or rewrite
 * stored snapshots in place and report the affected devices the same way. The outer lock orders
 * merges against route changes, while ServiceTable guards its map with its own write and read
 * locks.
 */
package discovery;

import app.connection.DeviceEvent;
import app.connection.DeviceUtil;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Address;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Device;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.ServiceDescription2;
import platform.core.PlatformCoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DiscoveryManager3 {

   /**
    * Holds one Snapshot per device uuid; all reads and writes of device state go through it.
    */
   private final ServiceTable table = new ServiceTable();
   // route keys that are currently unavailable and get stripped from known devices
   private List disabledRoutes = new ArrayList();
   /**
    * Guards disabledRoutes and orders whole merges against route removal and account-change
    * republishing.
    */
   private final Object lock = new Object();
   /**
    * Account hint of the local device as last seen by start or checkAccountChange; null until one
    * of them runs.
    */
   private String lastAccountHint = null;
   /**
    * Receives every non-empty list of MergeResults and the local device.
    */
   private final EndpointDiscoveryService store;

   public DiscoveryManager3(EndpointDiscoveryService store) {
      this.store = store;
   }

   /**
    * Both callers run this inside synchronized(lock), so disabledRoutes cannot change
    * mid-iteration; the store is called only when at least one device actually lost a route.
    */
   private void removeDisabledRoutes() {
      if (!disabledRoutes.isEmpty()) {
         List results = table.removeKeys(disabledRoutes);
         if (!results.isEmpty()) {
            store.updateActiveServices(results);
         }
      }
   }

   /**
    * Wraps the single update in a one-element list so it follows the same locked path as batch
    * merges.
    */
   public void mergeDevice(Transport transport, DeviceServices update) {
      List updates = new ArrayList();
      updates.add(update);
      mergeDevices(transport, updates);
   }

   /**
    * Updates from a transport whose key is currently disabled are dropped whole, so a route cut by
    * onNetworkEvent or stop is not re-added until the key is enabled again.
    */
   public void mergeDevices(Transport transport, List updates) {
      synchronized(lock) {
         if (!disabledRoutes.contains(transport.getKey())) {
            List results = table.mergeAll(transport, updates);
            if (!results.isEmpty()) {
               store.updateActiveServices(results);
            }
         }
      }
   }

   /**
    * Takes only the table's read lock, not the outer lock, so it can return while a merge is
    * running; the device is a deep copy.
    */
   public Device findDevice(String uuid) {
      return table.findDevice(uuid);
   }

   List findServicesByName(String serviceName) {
      synchronized(lock) {
         return table.findByService(serviceName);
      }
   }

   protected Object getLock() {
      return lock;
   }

   /**
    * Rebuilds the disabled set from scratch each event: not connected disables "inet" and "cloud",
    * connected without wifi disables only "inet", wifi leaves nothing disabled. Clearing first
    * re-enables keys for future merges, but routes already stripped from the table return only
    * when a later merge brings them back.
    */
   public void onNetworkEvent(DeviceEvent event) {
      Log2.info("DiscoveryManager2", "onNetworkEvent: " + event);
      synchronized(lock) {
         disabledRoutes.clear();
         if (!event.isConnected()) {
            disabledRoutes.add("inet");
            disabledRoutes.add("cloud");
         } else if (!event.isWifiConnected()) {
            disabledRoutes.add("inet");
         }
         removeDisabledRoutes();
      }
   }

   /**
    * The assignment inside the comparison updates lastAccountHint on every call, so a change is
    * reported once. With a previous hint of null, as before start runs, any non-null new hint
    * counts as a change.
    */
   public void checkAccountChange() {
      String previous = lastAccountHint;
      Device local = CymeRenUtil.getLocalDevice(false);
      if (!StringUtils.areEqual(previous, lastAccountHint = local.getAccountHint())) {
         // Every channel from PlatformCoreManager is cast to Transport; the first one named
         // "tcomm" is paused before the table is republished.
         Iterator it = PlatformCoreManager.getInstance().getAllChannels().iterator();
         Transport tcomm = null;
         while(it.hasNext()) {
            Transport transport = (Transport)it.next();
            if ("tcomm".equals(transport.getTransportName())) {
               tcomm = transport;
               break;
            }
         }
         // The pause runs outside the outer lock; when no "tcomm" channel exists, republishing
         // still happens.
         if (tcomm != null) {
            tcomm.pause();
         }
         synchronized(lock) {
            store.setLocalDevice(local);
            // snapshotAll reports every stored device as changed, stripping their "cloud" routes
            // and serial capability, so the store sees all devices under the new account state.
            List results = table.snapshotAll();
            if (!results.isEmpty()) {
               store.updateActiveServices(results);
            }
         }
      }
   }

   /**
    * Seeds the store's local device and the account hint that later checkAccountChange calls
    * compare against, then re-enables every route key.
    */
   public void start() {
      Device local = CymeRenUtil.getLocalDevice(false);
      store.setLocalDevice(local);
      lastAccountHint = local.getAccountHint();
      synchronized(lock) {
         disabledRoutes.clear();
      }
   }

   /**
    * Disables both "inet" and "cloud" and strips them from every stored device, so the store is
    * told about each device losing those routes.
    */
   public void stop() {
      Log2.debug("DiscoveryManager2", "stop");
      synchronized(lock) {
         disabledRoutes.clear();
         disabledRoutes.add("inet");
         disabledRoutes.add("cloud");
         removeDisabledRoutes();
      }
   }

   /**
    * Describes what one merge changed for one device; each collection field stays null when
    * nothing of that kind changed, and hasChanges relies on that.
    */
   static class MergeResult {
      private Map servicesChanged = null;
      private Map servicesFound = null;
      private Map servicesLost = null;
      private boolean deviceChanged;
      private List routesChanged = null;
      private DeviceServices result;

      /**
       * Creates the list on first use so that routesChanged != null means at least one route key
       * changed.
       */
      private void addRoute(String key) {
         if (routesChanged == null) {
            routesChanged = new ArrayList();
         }
         routesChanged.add(key);
      }

      DeviceServices getResult() {
         return result;
      }

      /**
       * The null-to-empty getters let callers iterate without null checks while the fields keep
       * their null-means-none meaning.
       */
      List getRoutes() {
         return routesChanged == null ? Collections.emptyList() : routesChanged;
      }

      Map getChangedServices() {
         return servicesChanged == null ? Collections.emptyMap() : servicesChanged;
      }

      Map getFoundServices() {
         return servicesFound == null ? Collections.emptyMap() : servicesFound;
      }

      Map getLostServices() {
         return servicesLost == null ? Collections.emptyMap() : servicesLost;
      }

      boolean hasChanges() {
         return servicesFound != null || servicesLost != null || deviceChanged || routesChanged != null || servicesChanged != null;
      }

      boolean isDeviceChanged() {
         return deviceChanged;
      }

      /**
       * When every current service was just found, as on a device's first merge, the service list
       * is summarized as "<same_as_found>" instead of listing the ids again.
       */
      public String toString() {
         StringBuffer result = new StringBuffer("MergeResult");
         result.append(" uuid=");
         result.append(this.result.getDevice().getUuid());
         result.append(" acct=");
         result.append(this.result.getDevice().getAccountHint());
         result.append(" deviceChanged=");
         result.append(deviceChanged);
         result.append(" routesChanged=");
         result.append(getRoutes());
         result.append(" svcFound=");
         result.append(getFoundServices().keySet());
         result.append(" svcLost=");
         result.append(getLostServices().keySet());
         result.append(" svcs=[");
         if (getFoundServices().size() == this.result.getServices().size()) {
            result.append("<same_as_found>]");
         } else {
            Iterator it = this.result.getServices().iterator();

            while(it.hasNext()) {
               ServiceDescription2 desc = (ServiceDescription2)it.next();
               result.append(desc.getServiceId());
               result.append(" ");
            }

            result.append("]");
         }

         result.append(" svcChanged=");
         result.append(getChangedServices().keySet());
         return result.toString();
      }
   }

   /**
    * Static helpers that compare a stored device and its services with an incoming one and build
    * the merged device.
    */
   private abstract static class ServiceMerger {
      /**
       * Keys services by service id, keeping only those for which CymeRenUtil.hasPriorityAtMost
       * accepts the device rank; on a duplicate id the later entry wins.
       */
      public static Map indexServices(List svcs, int deviceRank) {
         Map map = new HashMap();
         Iterator it = svcs.iterator();

         while(it.hasNext()) {
            ServiceDescription2 sd = (ServiceDescription2)it.next();
            if (CymeRenUtil.hasPriorityAtMost(sd, deviceRank)) {
               map.put(sd.getServiceId(), sd);
            }
         }

         return map;
      }

      /**
       * Used for a device seen for the first time; the target always gets a non-null ExtendedInfo,
       * either a copy of the new one or an empty one.
       */
      public static void copyInfo(Device nue, Device old) {
         old.setUuid(nue.getUuid());
         old.setFriendlyName(nue.getFriendlyName());
         old.setAccountHint(nue.getAccountHint());
         old.setFamilyHint(nue.getFamilyHint());
         old.setCdsId(nue.getCdsId());
         old.setDeviceType(nue.getDeviceType());
         old.setExtProtocolVersion(nue.getExtProtocolVersion());
         if (nue.getExInfo() != null) {
            old.setExInfo(nue.getExInfo().copy());
         } else {
            old.setExInfo(new ExtendedInfo());
         }

      }

      /**
       * Works on copies so the caller's maps are untouched. Example: old {A,B} and new {B,C} give
       * found {C}, lost {A}, and B is checked for changes. A null map counts as empty, so a first
       * sighting reports all new services as found.
       */
      public static void diffServices(Map oldMap, Map newMap, MergeResult result) {
         Map oldTmp = new HashMap();
         Map newTmp = new HashMap();
         Map tmpServicesChanged = new HashMap();
         if (oldMap != null) {
            oldTmp.putAll(oldMap);
         }

         if (newMap != null) {
            newTmp.putAll(newMap);
         }

         // The loop's update clause removes each old key from newTmp, leaving only keys that are
         // new.
         if (oldMap != null) {
            String skey;
            for(Iterator it = oldMap.keySet().iterator(); it.hasNext(); newTmp.remove(skey)) {
               skey = (String)it.next();
            }
         }

         if (newMap != null) {
            Iterator it = newMap.entrySet().iterator();

            while(it.hasNext()) {
               Entry entry = (Entry)it.next();
               String key = (String)entry.getKey();
               // Removing matched keys from oldTmp leaves only the services that disappeared.
               ServiceDescription2 prev = (ServiceDescription2)oldTmp.remove(key);
               if (prev != null) {
                  ServiceDescription2 sd = (ServiceDescription2)entry.getValue();
                  // Only access level, security and app data are compared; a change in any other
                  // field of the description is not reported.
                  if (sd.getAccessLevel() == prev.getAccessLevel() && sd.getSecurity() == prev.getSecurity()
                        && StringUtils.areEqual(sd.getAppData(), prev.getAppData())) {
                     continue;
                  }

                  Log2.debug("DiscoveryManager2", "service changed; old=" + prev + " new=" + sd);
                  tmpServicesChanged.put(key, sd);
               }
            }
         }

         // Result fields are set only for non-empty maps, keeping MergeResult.hasChanges accurate.
         if (!newTmp.isEmpty()) {
            result.servicesFound = newTmp;
         }

         if (!oldTmp.isEmpty()) {
            result.servicesLost = oldTmp;
         }

         if (!tmpServicesChanged.isEmpty()) {
            result.servicesChanged = tmpServicesChanged;
         }

      }

      /**
       * Returns false when the update carries no capabilities; keys missing from the update are
       * never removed from the old dictionary. An empty old dictionary is replaced by the new
       * Dictionary object itself rather than a copy.
       */
      private static boolean mergeSettingMap(ExtendedInfo oldEx, ExtendedInfo newEx) {
         Dictionary newDict = newEx.getCapabilities();
         Map newMap = newDict != null ? newDict.getEntries() : null;
         boolean changed = false;
         if (newMap != null && !newMap.isEmpty()) {
            Dictionary oldDict = oldEx.getCapabilities();
            Map oldMap = oldDict != null ? oldDict.getEntries() : null;
            if (oldMap != null && !oldMap.isEmpty()) {
               Iterator it = newMap.keySet().iterator();

               while(it.hasNext()) {
                  String key = (String)it.next();
                  String nuval = (String)newMap.get(key);
                  String oldVal = (String)oldMap.get(key);
                  // valueChanged ignores empty new values, so an update cannot blank out an
                  // existing capability.
                  if (valueChanged(oldVal, nuval)) {
                     oldDict.putEntry(key, nuval);
                     changed = true;
                  }
               }

               return changed;
            } else {
               oldEx.setCapabilities(newDict);
               return true;
            }
         } else {
            return false;
         }
      }

      /**
       * Merges the device's ExtendedInfo field by field into oldDev and returns whether anything
       * changed. If oldDev has none and newDev has one, a copy is taken and reported as a change;
       * if neither has one, oldDev gets an empty ExtendedInfo.
       */
      private static boolean mergeDetails(Device oldDev, Device newDev) {
         if (oldDev.getExInfo() == null) {
            if (newDev.getExInfo() != null) {
               oldDev.setExInfo(newDev.getExInfo().copy());
               return true;
            }

            oldDev.setExInfo(new ExtendedInfo());
         }

         if (newDev.getExInfo() == null) {
            return false;
         } else {
            boolean changed = false;
            ExtendedInfo oldEx = oldDev.getExInfo();
            ExtendedInfo newEx = newDev.getExInfo();
            // Each field follows valueChanged, so an empty incoming value keeps the stored one.
            if (valueChanged(oldEx.getDeviceClassMajor(), newEx.getDeviceClassMajor())) {
               oldEx.setDeviceClassMajor(newEx.getDeviceClassMajor());
               changed = true;
            }

            if (valueChanged(oldEx.getDeviceClassMinor(), newEx.getDeviceClassMinor())) {
               oldEx.setDeviceClassMinor(newEx.getDeviceClassMinor());
               changed = true;
            }

            if (valueChanged(oldEx.getManufacturer(), newEx.getManufacturer())) {
               oldEx.setManufacturer(newEx.getManufacturer());
               changed = true;
            }

            if (valueChanged(oldEx.getModel(), newEx.getModel())) {
               oldEx.setModel(newEx.getModel());
               changed = true;
            }

            if (valueChanged(oldEx.getOsMajor(), newEx.getOsMajor())) {
               oldEx.setOsMajor(newEx.getOsMajor());
               changed = true;
            }

            if (valueChanged(oldEx.getOsMinor(), newEx.getOsMinor())) {
               oldEx.setOsMinor(newEx.getOsMinor());
               changed = true;
            }

            changed = changed | mergeSettingMap(oldEx, newEx);
            return changed;
         }
      }

      /**
       * Builds result from into and with: for each field, with's value is taken only when the
       * comparison says it changed, otherwise into's is kept. into must have a non-null
       * ExtendedInfo; stored devices always do, because copyInfo and this method both set one.
       * Returns true if any field or extended detail changed.
       */
      public static boolean mergeInto(Device into, Device with, Device result) {
         Device[] sides = new Device[]{into, with};
         boolean[] sign = new boolean[6];
         result.setUuid(with.getUuid());
         sign[0] = valueChanged(into.getFriendlyName(), with.getFriendlyName());
         result.setFriendlyName(sides[sign[0] ? 1 : 0].getFriendlyName());
         // Unlike the other string fields, the account hint uses plain inequality, so an incoming
         // null or empty hint does replace a stored one; mergeOne then drops the "cloud" route.
         sign[1] = !StringUtils.areEqual(into.getAccountHint(), with.getAccountHint());
         result.setAccountHint(sides[sign[1] ? 1 : 0].getAccountHint());
         sign[2] = valueChanged(into.getFamilyHint(), with.getFamilyHint());
         result.setFamilyHint(sides[sign[2] ? 1 : 0].getFamilyHint());
         sign[3] = valueChanged(into.getCdsId(), with.getCdsId());
         result.setCdsId(sides[sign[3] ? 1 : 0].getCdsId());
         sign[4] = differs(into.getDeviceType(), with.getDeviceType());
         result.setDeviceType(sides[sign[4] ? 1 : 0].getDeviceType());
         sign[5] = differs(into.getExtProtocolVersion(), with.getExtProtocolVersion());
         result.setExtProtocolVersion(sides[sign[5] ? 1 : 0].getExtProtocolVersion());
         result.setExInfo(into.getExInfo().copy());
         boolean changed = false;
         // Extended details are merged onto the copy in result, never into the stored device.
         changed = changed | mergeDetails(result, with);

         for(int i = 0; i < sign.length; ++i) {
            changed |= sign[i];
         }

         return changed;
      }

      private static boolean mergeEndpoint(Address dest, Address src) {
         return DeviceUtil.updateRoute(dest, src);
      }

      /**
       * A route already known for key is updated in place through DeviceUtil.updateRoute, which
       * decides whether it changed. An unknown key gets a deep copy of the incoming route and
       * always counts as changed. newDev must carry a route under key.
       */
      public static boolean mergeService(Device oldDev, Device newDev, String key) {
         boolean changed = false;
         Address prev;
         if (oldDev.getRoutes() != null && oldDev.getRoutes().containsKey(key)) {
            prev = oldDev.routes.get(key);
            Address src = newDev.routes.get(key);
            changed = mergeEndpoint(prev, src);
         } else {
            prev = newDev.routes.get(key).deepCopy();
            resetInet(prev, key);
            oldDev.putToRoutes(key, prev);
            changed = true;
         }

         return changed;
      }

      /**
       * Removes the "tcommDeviceSerial" capability and returns true only if a non-empty value was
       * removed.
       */
      private static boolean removeDeviceSerial(Device old) {
         ExtendedInfo ex = old.getExInfo();
         if (ex != null) {
            Dictionary dd = ex.getCapabilities();
            if (dd != null) {
               Map map = dd.getEntries();
               if (map != null && !StringUtils.isEmpty((String)map.remove("tcommDeviceSerial"))) {
                  return true;
               }
            }
         }

         return false;
      }

      /**
       * Zero in the incoming value means unknown: differs(3, 0) is false, differs(3, 5) is true.
       */
      private static boolean differs(int a, int b) {
         return b == 0 ? false : a != b;
      }

      /**
       * An empty incoming string is never a change: valueChanged("a", "") is false, while
       * valueChanged("a", "b") is true.
       */
      private static boolean valueChanged(String val, String nuval) {
         return StringUtils.isEmpty(nuval) ? false : !StringUtils.areEqual(val, nuval);
      }

      /**
       * Only routes under the "inet" key lose their hardware address; other keys keep it.
       */
      public static void resetInet(Address endpoint, String transportKey) {
         if (transportKey.equals("inet")) {
            endpoint.setHardwareAddr(null);
         }

      }
   }

   /**
    * Map of uuid to Snapshot. writeLock serializes merges, scans and mutations; readLock is taken
    * only around map access that findDevice must see consistently.
    */
   private static class ServiceTable {
      private final Object readLock;
      private final Object writeLock;
      private Map snapshots;

      private ServiceTable() {
         this.snapshots = new HashMap();
         this.readLock = new Object();
         this.writeLock = new Object();
      }

      /**
       * Packs a snapshot into the DeviceServices shape the store receives, with a deep copy of the
       * device.
       */
      private DeviceServices toResult(Snapshot snapshot) {
         DeviceServices result = new DeviceServices();
         result.setDevice(snapshot.getService().deepCopy());
         Iterator it = snapshot.getServiceMap().values().iterator();

         while(it.hasNext()) {
            ServiceDescription2 sd = (ServiceDescription2)it.next();
            result.addToServices(sd);
         }

         return result;
      }

      public Device findDevice(String uuid) {
         synchronized(this.readLock) {
            Snapshot shot = (Snapshot)this.snapshots.get(uuid);
            return shot == null ? null : shot.getService().deepCopy();
         }
      }

      /**
       * Runs under writeLock, so it waits for any merge in progress. Each hit becomes a
       * DeviceServices holding a device copy and just the one matching service.
       */
      public List findByService(String serviceName) {
         List result = new ArrayList();
         synchronized(this.writeLock) {
            Iterator it = this.snapshots.values().iterator();

            while(it.hasNext()) {
               Snapshot shot = (Snapshot)it.next();
               if (shot.getServiceMap().containsKey(serviceName)) {
                  List sdl = new ArrayList(1);
                  sdl.add(shot.getServiceMap().get(serviceName));
                  result.add(new DeviceServices(shot.getService().deepCopy(), sdl));
               }
            }

            return result;
         }
      }

      /**
       * Merges each update in order and keeps only results that changed something, so an empty
       * list means nothing is published.
       */
      public List mergeAll(Transport transport, List devices) {
         List result = new ArrayList();
         synchronized(this.writeLock) {
            Iterator it = devices.iterator();

            while(it.hasNext()) {
               DeviceServices update = (DeviceServices)it.next();
               MergeResult res = this.mergeOne(transport, update.getDevice(), update.getServices());
               if (res != null) {
                  result.add(res);
               }
            }
         }

         return result;
      }

      /**
       * Services are filtered by the incoming device's rank before diffing. The merged device is
       * always built as a fresh Device, so the stored one is never modified here. Returns null
       * when nothing changed, and the stored snapshot is then left as it was.
       */
      public MergeResult mergeOne(Transport transport, Device newDevice, List services) {
         MergeResult result = new MergeResult();
         Map serviceMap = ServiceMerger.indexServices(services, CymeRenUtil.rankDevice(newDevice));
         Device result_device = new Device();
         synchronized(this.writeLock) {
            Snapshot snapshot = (Snapshot)this.snapshots.get(newDevice.getUuid());
            // First sighting: every service is found, the device counts as changed, and the
            // transport's route is recorded. The update must carry a route under the transport
            // key.
            if (snapshot == null) {
               ServiceMerger.diffServices(null, serviceMap, result);
               result.deviceChanged = true;
               ServiceMerger.copyInfo(newDevice, result_device);
               result.addRoute(transport.getKey());
               Address endpoint = newDevice.getRoutes().get(transport.getKey()).deepCopy();
               ServiceMerger.resetInet(endpoint, transport.getKey());
               result_device.putToRoutes(transport.getKey(), endpoint);
            } else {
               ServiceMerger.diffServices(snapshot.getServiceMap(), serviceMap, result);
               result.deviceChanged = ServiceMerger.mergeInto(snapshot.getService(), newDevice, result_device);
               Iterator routeIt = snapshot.getService().getRoutes().entrySet().iterator();

               while(routeIt.hasNext()) {
                  Entry entry = (Entry)routeIt.next();
                  // A merged device without an account hint does not keep its stored "cloud"
                  // route, and the drop is reported as a route change.
                  if (result_device.getAccountHint() == null && ((String)entry.getKey()).equals("cloud")) {
                     result.addRoute("cloud");
                  } else {
                     result_device.putToRoutes((String)entry.getKey(), (Address)entry.getValue());
                  }
               }

               if (ServiceMerger.mergeService(result_device, newDevice, transport.getKey())) {
                  result.addRoute(transport.getKey());
               }
            }

            // The new snapshot replaces the old one whole, so the stored service map always
            // matches what was last published.
            if (result.hasChanges()) {
               Snapshot newSnapshot = new Snapshot(result_device, serviceMap);
               result.result = this.toResult(newSnapshot);
               // readLock is nested inside writeLock only to swap the entry, so findDevice
               // readers wait just for the put and not for the whole merge.
               synchronized(this.readLock) {
                  this.snapshots.put(result_device.getUuid(), newSnapshot);
               }

               Log2.debug("DiscoveryManager2", "merge() " + transport.getTransportName() + " " + result.toString());
            } else {
               Log2.debug("DiscoveryManager2", "merge() " + transport.getTransportName() + " noChanges uuid=" + newDevice.getUuid());
               result = null;
            }

            return result;
         }
      }

      /**
       * Reports every stored device as changed. This modifies the stored devices in place: their
       * "cloud" route and "tcommDeviceSerial" capability are removed before the result is built,
       * and a "cloud" route change is reported only where one existed.
       */
      public List snapshotAll() {
         List result = null;
         synchronized(this.writeLock) {
            synchronized(this.readLock) {
               result = new ArrayList(this.snapshots.size());
               Iterator it = this.snapshots.values().iterator();

               while(it.hasNext()) {
                  Snapshot snapshot = (Snapshot)it.next();
                  MergeResult external = new MergeResult();
                  external.deviceChanged = true;
                  Address endpoint = snapshot.getService().getRoutes().remove("cloud");
                  if (endpoint != null) {
                     external.addRoute("cloud");
                  }

                  ServiceMerger.removeDeviceSerial(snapshot.getService());
                  external.result = this.toResult(snapshot);
                  result.add(external);
               }
            }

            return result;
         }
      }

      /**
       * Removes each listed route key from every stored device in place and returns results only
       * for devices that had at least one of those keys; service maps and other fields stay as
       * they were.
       */
      public List removeKeys(List keys) {
         List result = new ArrayList();
         synchronized(this.writeLock) {
            synchronized(this.readLock) {
               Iterator it = this.snapshots.values().iterator();

               while(it.hasNext()) {
                  Snapshot shot = (Snapshot)it.next();
                  MergeResult res = new MergeResult();
                  Iterator keyIt = keys.iterator();

                  while(keyIt.hasNext()) {
                     String key = (String)keyIt.next();
                     Address endpoint = shot.getService().getRoutes().remove(key);
                     if (endpoint != null) {
                        res.addRoute(key);
                     }
                  }

                  if (res.routesChanged != null) {
                     res.result = this.toResult(shot);
                     result.add(res);
                  }
               }
            }
         }

         return result;
      }

      /**
       * Pairs a stored device with its services keyed by service id; mergeOne replaces whole
       * snapshots, while removeKeys and snapshotAll edit the device's routes in place.
       */
      private static class Snapshot {
         private Device service;
         private Map serviceMap;

         public Snapshot(Device service, Map serviceMap) {
            this.service = service;
            this.serviceMap = serviceMap;
         }

         public Device getService() {
            return this.service;
         }

         public Map getServiceMap() {
            return this.serviceMap;
         }
      }
   }
}
