/*
 * Gathers static helpers for the discovery layer. They test service names, access flags and
 * protocol codes, build the fixed service descriptions for the device manager and the registrar,
 * open Thrift client connections, and create protocols and servers. Registrar lookups in
 * findDescription and findDevice each open their own connection through openRegistrar and always
 * close it in a finally block, so callers get only a result or null. Ranking helpers turn
 * access-level flags or account and family hints into the numbers 0, 100, 1000 or 1337, which
 * hasPriorityAtMost compares. The logging helpers build short bracketed strings for devices and
 * callbacks.
 */
package app.connection;


import app.device.Activatable;
import app.device.DeviceHandler;
import app.device.ThriftServer;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.Address;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceFilter;
import app.discovery.rpc.DeviceService2;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.DiscoveryServiceClient;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceDescription2;

import cache.transport.HttpRequestProtocol;
import cache.transport.HttpResponseProtocol;
import cache.transport.CymeRenTransport;

import options.ServerOptions;

import features.ConnectionService;

import cymeren.platform.PlatformManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

/**
 * Declared abstract and holds only static members, so it is used without instances.
 */
public abstract class CymeRenUtil {
   public static boolean isCallbackDescription(ServiceDescription2 desc) {
      return desc != null ? isCallbackName(desc.getServiceId()) : false;
   }

   public static boolean isCallbackName(String serviceName) {
      // Both prefixes count as callbacks, so "wlink_cb_x" and "cb_x" both return true; a null or
      // empty name returns false before startsWith is reached.
      if (!StringUtils.isEmpty(serviceName) && (serviceName.startsWith("wlink_cb_") || serviceName.startsWith("cb_"))) {
         return true;
      } else {
         return false;
      }
   }

   public static boolean isDeviceManagerDescription(ServiceDescription2 desc) {
      if (desc != null) {
         return isDeviceManagerName(desc.serviceId);
      } else {
         return false;
      }
   }

   public static boolean isDeviceManagerName(String serviceName) {
      // Builds a fresh device-manager description on each call and compares only its service id,
      // so a null serviceName yields false.
      return getDeviceManagerDescription().getServiceId().equals(serviceName);
   }

   public static boolean isLocalDevice(Device device) {
      // getInstance2 is used so that a platform not yet created makes this return false instead of
      // creating it.
      PlatformManager pm = PlatformManager.getInstance2();
      return pm != null ? pm.isLocalDevice(device) : false;
   }

   public static boolean isLocalUuid(String uuid) {
      if (StringUtils.isEmpty(uuid)) {
         return false;
      } else {
         // The local uuid comes from the platform manager's device name, so this is false while no
         // platform manager exists.
         return uuid.equals(getLocalUuid());
      }
   }

   /**
    * Only the three codes that createProtocol can build are accepted; "sjp" is also rejected but
    * logs why first.
    */
   public static boolean isSupportedProtocol(String pStr) {
      if ("bp".equals(pStr)) {
         return true;
      } else if ("cp".equals(pStr)) {
         return true;
      } else if ("jp".equals(pStr)) {
         return true;
      } else {
         if ("sjp".equals(pStr)) {
            Log.debug("CymeRenUtil", "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
         }

         return false;
      }
   }

   public static boolean isNonCallbackDescription(ServiceDescription2 desc) {
      boolean valid = false;
      if (desc != null) {
         String name = desc.getServiceId();
         // An empty or null service id counts as neither callback nor non-callback, so it returns
         // false here.
         if (!StringUtils.isEmpty(name) && !isCallbackName(name)) {
            valid = true;
         }
      }

      return valid;
   }

   public static boolean isNotSpecialType(int pAccess) {
      // True only when neither HIDDEN nor LOCAL is set in the access bits, whatever other bits are
      // present.
      return !EnumFlags.containsAnyFlag(pAccess, new AccessLevel[]{AccessLevel.HIDDEN, AccessLevel.LOCAL});
   }

   public static boolean hasPriorityAtMost(ServiceDescription2 desc, int priority) {
      int descPriority = getDescriptionRank(desc);
      // Priority 0 also admits guest-ranked descriptions: for a GUEST description the rank is 100,
      // so hasPriorityAtMost(desc, 0) is true, while an ACCOUNT description (rank 1337) fails
      // against priority 1000.
      if (priority == 0 && (descPriority == 0 || descPriority == 100)) {
         return true;
      } else {
         return descPriority <= priority;
      }
   }

   public static String describeDevice(Device device) {
      return deviceToString(device);
   }

   public static String describeDeviceWithRoutes(Device device) {
      return deviceToStringWithRoutes(device);
   }

   public static ServiceDescription2 findDescription(DeviceFilter filter) {
      // A device is required so that the registrar query is narrowed to a single device.
      if (filter.getDevice() == null) {
         throw new IllegalArgumentException("Filter must specify device for description lookup");
      } else {
         List<ServiceDescription2> descList = null;
         ClientConnection connection = null;

         try {
            connection = openRegistrar();
            DiscoveryService client = (DiscoveryService) connection.getClient2();
            // A TException from either opening or querying is logged and leaves descList null, so
            // the method returns null instead of throwing.
            descList = client.getFilteredServices(filter);
         } catch (TException e) {
            Log.error("CymeRenUtil", "Failed to get Registrar Connection in description lookup", e);
         } finally {
            if (connection != null) {
               connection.close();
            }

         }

         // The result is returned only when exactly one description matches; zero or several
         // matches both give null.
         if (descList != null && descList.size() == 1) {
            return descList.get(0);
         } else {
            return null;
         }
      }
   }

   public static void refreshDevice(DeviceCallback callback) {
      // Looks the device up again by its uuid so the callback takes on the registrar's current
      // copy; if the lookup fails, the callback keeps its old device.
      Device fromRegistrar = findDevice(callback.device.getUuid());
      if (fromRegistrar == null) {
         Log.info("CymeRenUtil", "Cannot refresh device " + deviceToString(callback.device) + " as it is not present in Registrar.");
      } else {
         callback.setDevice(fromRegistrar);
      }

   }

   public static boolean isSecureConnection(int pFlags) {
      // The result depends only on whether the HIGH_BANDWIDTH bit is set in pFlags.
      return EnumFlags.containsFlag(pFlags, ConnectionFlags.HIGH_BANDWIDTH);
   }

   public static boolean isSpecialConnection(int pAccess) {
      // True if any one of the FAMILY, ACCOUNT or GUEST bits is set.
      return EnumFlags.containsAnyFlag(pAccess, new AccessLevel[]{AccessLevel.FAMILY, AccessLevel.ACCOUNT, AccessLevel.GUEST});
   }

   public static boolean isStrongSecurity(int pSecurity) {
      return EnumFlags.containsFlag(pSecurity, SecurityLevel.STRONG);
   }

   public static String truncateAppData(String appData, String serviceName) {
      // Strings of up to 1024 characters pass through unchanged; a 1500-character value is cut to
      // its first 1024 and a warning is logged under serviceName.
      if (!StringUtils.isEmpty(appData) && appData.length() > 1024) {
         Log.warning(serviceName, String.format("AppData too long, truncating to supported length %d", 1024));
         appData = appData.substring(0, 1024);
      }

      return appData;
   }

   public static ThriftServer.ServerArgs buildServerBuilder(String serviceName, DeviceHandler[] processors, int maxThreads, ServerOptions options) {
      List<Activatable> da_list = new ArrayList();
      DeviceHandler[] handlers = processors;
      int count = processors.length;

      // Null entries in the array are skipped, but the array itself must not be null because its
      // length is read.
      for(int index = 0; index < count; ++index) {
         DeviceHandler processor = handlers[index];
         if (processor != null) {
            da_list.add(processor);
            Log.verbose("CymeRenUtil", "Adding processor to WPServer :" + processor + ": is data provider :" + processor.isActive());
         }
      }

      // An available ConnectionService must resolve to a non-null feature
      if (PlatformManager.getInstance().hasFeature(ConnectionService.class)) {
         java.util.Objects.requireNonNull(PlatformManager.getInstance().getFeature(ConnectionService.class));
         // The feature lookup result is checked before the ServerArgs are built.
      }

      // The server name and thread count are applied to the args built from the non-null handlers;
      // a null serviceName is passed on unchanged.
      return new ThriftServer.ServerArgs(da_list).setThreadCount(maxThreads).setName(serviceName);
   }

   public static boolean canConnect(Device device, String pServiceName, int pTimeout) {
      boolean valid = false;
      ServiceDescription2 desc = getDeviceManagerDescription();
      // The connection targets the device's device-manager service, built from
      // getDeviceManagerDescription.
      ClientConnection clientConn = new ClientConnection(device, desc, new DeviceServiceClient.DeviceServiceClientFactory(), false);

      boolean result;
      try {
         DeviceService2 client = null;
         // A non-null client means the connection succeeded; the client is not used beyond that
         // check.
         client = (DeviceService2)clientConn.connect(pServiceName, null, pTimeout);
         if (client != null) {
            valid = true;
         }

         result = valid;
      } catch (TException e) {
         Log.warning("CymeRenUtil", "cannot connect to DeviceManager of device: " + deviceToString(device));
         valid = false;
         return valid;
      } finally {
         // The connection is closed on both the success and the failure path, so the probe leaves
         // no connection open.
         clientConn.close();
      }

      return result;
   }

   public static boolean isReliableType(int pFlags) {
      return EnumFlags.containsFlag(pFlags, SecurityLevel.RELIABLE);
   }

   public static TProtocol createProtocol(String protocolName, TTransport pTransport) {
      // Unknown, null or empty names give null instead of an exception, so callers must check the
      // result.
      if (!StringUtils.isEmpty(protocolName) && isSupportedProtocol(protocolName)) {
         if ("bp".equals(protocolName)) {
            return new TBinaryProtocol(pTransport);
         } else if ("cp".equals(protocolName)) {
            return new TCompactProtocol(pTransport);
         } else {
            return "jp".equals(protocolName) ? new TJSONProtocol(pTransport) : null;
         }
      } else {
         return null;
      }
   }

   public static ThriftServer createServer(String serviceName, DeviceHandler[] processors, int maxThreads, ServerOptions options) {
      ThriftServer.ServerArgs builder = buildServerBuilder(serviceName, processors, maxThreads, options);
      return new ThriftServer(builder);
   }

   public static ThriftServer createDefaultServer(DeviceHandler[] processors, int maxThreads) {
      // Passes a null name and null options through createServer to buildServerBuilder.
      return createServer(null, processors, maxThreads, null);
   }

   public static String getCallbackSuffix(String cbServiceName) {
      // Names that are not callback names are returned unchanged.
      if (!isCallbackName(cbServiceName)) {
         return cbServiceName;
      } else if (!StringUtils.isEmpty(cbServiceName) && cbServiceName.startsWith("cb_")) {
         // A plain "cb_" name yields null; only the "wlink_cb_" form carries a suffix.
         return null;
      } else {
         // The suffix is the text after the last underscore, so "wlink_cb_abc" gives "abc" and
         // "wlink_cb_a_b" gives "b".
         int pos = cbServiceName.lastIndexOf("_");
         if (pos > 0) {
            String suffix = cbServiceName.substring(pos + 1);
            return suffix;
         } else {
            return null;
         }
      }
   }

   public static String getDeviceType(Device device) {
      // Each level of the chain, from extended info to capabilities to entries, may be null, and
      // any null ends the lookup with null.
      ExtendedInfo info = device.getExInfo();
      if (info == null) {
         return null;
      }
      Dictionary dictionary = info.getCapabilities();
      if (dictionary == null) {
         return null;
      }
      Map entries = dictionary.getEntries();
      if (entries == null) {
         return null;
      }
      // The capability value is cast to String, so the entry must hold a string; an empty value is
      // reported as null.
      String deviceType = (String)entries.get("dev.amazon.device.type");
      if (StringUtils.isEmpty(deviceType)) {
         return null;
      }
      return deviceType;
   }

   public static TProtocol createBinaryProtocol(TTransport pTransport) {
      return new TBinaryProtocol(pTransport);
   }

   public static Device findDevice(String uuid) {
      Device device = null;
      // An empty or null uuid returns null without contacting the registrar.
      if (StringUtils.isEmpty(uuid)) {
         return null;
      } else {
         ClientConnection connection = null;

         try {
            connection = openRegistrar();
            DiscoveryService client = (DiscoveryService) connection.getClient2();
            device = lookupDevice(uuid, client);
         } catch (TException e) {
            // Failures are logged and give null, the same as a device the registrar does not know.
            Log.warning("CymeRenUtil", "Cannot obtain device object from Registrar, uuid=" + uuid);
         } finally {
            if (connection != null) {
               connection.close();
            }

         }

         return device;
      }
   }

   static Device lookupDevice(String uuid, DiscoveryService client) throws TException {
      // Kept apart from findDevice so the registrar query runs against any given DiscoveryService
      // client.
      return client.getDevice(uuid);
   }

   public static ClientConnection openDeviceConnection(Device device) {
      List<String> transports = new ArrayList();
      // The connection is limited to the "inet" transport, unlike canConnect, which passes no
      // transport list.
      transports.add("inet");
      return new ClientConnection(device, getDeviceManagerDescription(), new DeviceServiceClient.DeviceServiceClientFactory(), transports);
   }

   public static ServiceDescription2 getDeviceManagerDescription() {
      ServiceDescription2 desc = new ServiceDescription2();
      // Version 2 is set alongside the name (the struct has no separate priority);
      // isDeviceManagerName relies only on the name.
      desc.serviceId = "amzn.dmgr";
      desc.accessLevel = AccessLevel.INTERNAL.getValue();
      desc.setVersion((short)2);
      return desc;
   }

   public static String describeDeviceCb(DeviceCallback deviceCallback) {
      if (deviceCallback == null) {
         return "[devicecb=null]";
      } else {
         // Each field is read through the callback's getters; a null device inside still prints as
         // "[device=null]".
         StringBuffer buf = new StringBuffer("[devicecb: ");
         buf.append("device=").append(deviceToString(deviceCallback.getDevice()));
         buf.append(", cb=").append(deviceCallback.getCallbackService());
         buf.append(", channel=").append(deviceCallback.getCommChannelId());
         buf.append(", connInfo=").append(deviceCallback.getConnInfo());
         buf.append("]");
         return buf.toString();
      }
   }

   public static String deviceToString(Device device) {
      if (device == null) {
         return "[device=null]";
      } else {
         StringBuffer buf = new StringBuffer("[device: ");
         // Whether the device is local comes from isLocalDevice, which reports false when no
         // platform manager exists.
         boolean isLocal = isLocalDevice(device);
         buf.append("local=").append(isLocal);
         buf.append(", uuid=").append(device.getUuid());
         buf.append("]");
         return buf.toString();
      }
   }

   public static String deviceToStringWithRoutes(Device device) {
      if (device == null) {
         return "[device=null]";
      } else {
         StringBuffer buf = new StringBuffer(deviceToString(device));
         // Removes the closing bracket of deviceToString's output, so the routes land inside the
         // same brackets: "[device: local=false, uuid=u, routes={...}]".
         buf.deleteCharAt(buf.length() - 1);
         // Routes are read from a deep copy of the device, not from the device passed in.
         buf.append(", routes=").append(describeRoutes(device.deepCopy().getRoutes()));
         buf.append("]");
         return buf.toString();
      }
   }

   /**
    * Connection headers must be read from the underlying transport, not a CymeRenTransport
    * wrapper.
    */
   public static TProtocol newConnectionHeaderProtocol(TTransport trans) throws TException {
      // A CymeRenTransport is rejected with a TException; any other transport gets an
      // HttpRequestProtocol.
      if (trans instanceof CymeRenTransport) {
         throw new TException("Must use base layer transport for reading and writing connection headers");
      } else {
         return new HttpRequestProtocol(trans);
      }
   }

   public static TProtocol newResponseHeaderProtocol(TTransport trans) throws TException {
      // Same rule as the request side, but for response headers, which use HttpResponseProtocol.
      if (trans instanceof CymeRenTransport) {
         throw new TException("Must use base layer transport for reading and writing response headers");
      } else {
         return new HttpResponseProtocol(trans);
      }
   }

   private static String describeRoutes(Map<String, Address> routes) {
      if (routes == null) {
         // A null route map prints as an empty string, so the output ends in "routes=]".
         return "";
      } else {
         return routes.toString();
      }
   }

   public static Integer getDescriptionRank(ServiceDescription2 desc) {
      int accessLevel = desc.getAccessLevel();
      // GUEST is tested first, then FAMILY, then ACCOUNT, so the first bit found decides: GUEST
      // plus ACCOUNT ranks 100, FAMILY alone 1000, ACCOUNT alone 1337, and none of them 0.
      return EnumFlags.containsFlag(accessLevel, AccessLevel.GUEST) ? 100 : (EnumFlags.containsFlag(accessLevel, AccessLevel.FAMILY) ? 1000 : (EnumFlags.containsFlag(accessLevel, AccessLevel.ACCOUNT) ? 1337 : 0));
   }

   public static int rankDevice(Device d) {
      // Ranks against the local device fetched with pRegister true.
      return rankDeviceAgainst(d, getLocalDevice(true));
   }

   public static int rankDeviceAgainst(Device d1, Device d2) {
      // A local d1 ranks 1337 before d2 is read at all.
      boolean isLocal = isLocalDevice(d1);
      if (isLocal) {
         return 1337;
      } else {
         // When d1 is not local, d2 must be non-null because its hints are read; an account-hint
         // match ranks 1337, then a family-hint match 1000, and otherwise 0.
         String accountHint = d2.getAccountHint();
         String familyHint = d2.getFamilyHint();
         if (accountHint != null && accountHint.equals(d1.getAccountHint())) {
            return 1337;
         } else {
            return familyHint != null && familyHint.equals(d1.getFamilyHint()) ? 1000 : 0;
         }
      }
   }

   public static Device getLocalDevice(boolean pRegister) {
      // Unlike isLocalDevice, this uses getInstance, and a null result makes the method return
      // null.
      PlatformManager pm = PlatformManager.getInstance();
      return pm != null ? pm.getLocalDevice(pRegister) : null;
   }

   public static String getLocalUuid() {
      PlatformManager pm = PlatformManager.getInstance();
      return pm != null ? pm.getDeviceName() : null;
   }

   public static ClientConnection openRegistrar() throws TException {
      // Returns a connection that is already connected; the caller must close it, as
      // findDescription and findDevice do.
      return openRegistrarConnection(true);
   }

   public static ClientConnection openRegistrarConnection(boolean pOpenNow) throws TException {
      ClientConnection connection = new ClientConnection(getRegistrarDescription(), new DiscoveryServiceClient.Factory());
      // With pOpenNow false, the connection is returned unconnected and the caller must connect it
      // before use.
      if (pOpenNow) {
         connection.connect();
      }

      return connection;
   }

   public static ServiceDescription2 getRegistrarDescription() {
      ServiceDescription2 desc = new ServiceDescription2();
      desc.serviceId = "amzn.reg";
      // The registrar description sets its fields directly, with version 1 and a fixed access
      // level, unlike the version-2 device-manager description.
      desc.accessLevel = 3;
      desc.version = 1;
      return desc;
   }
}
