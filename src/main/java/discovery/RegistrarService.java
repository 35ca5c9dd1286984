/*
 * Acts as the registrar behind the DiscoveryService Thrift interface. It tracks which local
 * services are startable, registered, system-owned or currently running, and stores their
 * descriptions for the local device in a DiscoveryStore. It passes search, discoverability and
 * announcement work to a DiscoveryManager2 and fans events out to listener callbacks through a
 * CallbackConnectionCache. serviceRecords is the shared marker of a running service:
 * registerService fills it and wakes threads blocked in startServiceAndWait on the same node
 * monitor, and openTransport reads it to pick a channel. onConnect enables announcements and
 * onStop disables them again, clearing records and listeners.
 */
package discovery;

import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionInfo;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceFilter;
import app.discovery.rpc.DiscoveryProcessor;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.ServiceSyncStubs;

import app.connection.ClientConnection;
import app.connection.DeviceEvent;
import app.connection.EmptyDeviceRequest;
import app.connection.EnumFlags;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;

import app.device.ThriftServer;

import cache.transport.CacheTransport;
import cache.transport.Channel;
import cache.transport.DelegateTransport;
import cache.transport.SecurityModule;
import cache.transport.TransportManager;
import cache.transport.CymeRenTransport;

import platform.core.CacheServiceBase;
import platform.core.PlatformCoreManager;

import cymeren.platform.PlatformManager;

import discoverymanager.SecurityPolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class RegistrarService extends CacheServiceBase implements
        DiscoveryService {
    /**
     * Buffer of service descriptions waiting to be announced; its add and applyChanges results
     * decide whether a re-announce task is posted.
     */
    private DeviceChangeBuffer announcer = new DeviceChangeBuffer();
    /**
     * Store of service descriptions keyed by device uuid; services of this host are kept under the
     * local device's uuid.
     */
    private DiscoveryStore deviceManager = new DiscoveryStore();
    /**
     * Filled once by the static initializer; shouldNotify checks device routes against these
     * network names for restricted services.
     */
    private static final Set allowedNetworkNames = new HashSet();
    /**
     * Shared factory passed to the listener registry; nextCounter also uses it as the lock
     * guarding the static callbackCounter.
     */
    private static DiscoveryService2.Client.ClientFactory clientFactory = new DiscoveryService2.Client.ClientFactory();
    /**
     * Service id to DescribedNode, filled by filterNewServices; startServiceAndWait waits on these
     * node objects, and registerService notifies them.
     */
    Map startableServices = new ConcurrentHashMap();
    /**
     * Node id to Node, filled by addServices; a later node with the same id replaces the earlier
     * one.
     */
    private Map knownServices = new ConcurrentHashMap();
    /**
     * Service ids owned by the platform; validateDescription refuses to register them again, and
     * deregisterService refuses to remove them.
     */
    Map systemServices = new ConcurrentHashMap();
    /**
     * Descriptions registered directly (non-startable services and wlink callbacks);
     * getServicesByDevice appends them to the local device's list.
     */
    Map registeredServices = new ConcurrentHashMap();
    /**
     * Service id to ServiceRecord; a present key means the service has registered and is running,
     * which startServiceAndWait polls and openTransport requires.
     */
    Map serviceRecords = new ConcurrentHashMap();
    /**
     * A plain HashSet, so every access below is wrapped in synchronized on the set itself.
     */
    private Set startingServices = new HashSet();
    /**
     * Accepts listener callbacks only for the interface types returned by getCallbackTypes.
     */
    private CallbackConnectionCache listenerRegistry = new CallbackConnectionCache(getCallbackTypes());
    /**
     * Field initializers run in text order, so listenerRegistry must already exist here; moving
     * this line above it would hand a null registry to the helper.
     */
    private EndpointDiscoveryService discoveryHelper = new EndpointDiscoveryService(
            this, listenerRegistry);
    /**
     * Depends on discoveryHelper being built first, for the same text-order reason.
     */
    private DiscoveryManager2 explorerController = new DiscoveryManager2(this,
            discoveryHelper);
    /**
     * Static, so callback ids stay unique across every instance in the process; increments happen
     * under the clientFactory lock because volatile alone does not make ++ atomic.
     */
    private static volatile long callbackCounter = 0L;

    /**
     * Gate for announceDiscovery; set by onConnect, cleared by onStop, read and written only
     * inside synchronized methods.
     */
    private boolean announcing = false;

    /**
     * Returned as the same shared object by every createRegistration call.
     */
    private static ServiceDescription2 systemDescriptor;
    /**
     * Prototype for wlink callback descriptions; createWlinkDescription works on a deep copy so
     * this object is never altered.
     */
    private static ServiceDescription2 templateDescriptor;

    /**
     * Counts changes of the local device seen between createDeviceInfo calls, starting at 0.
     */
    private int sequenceNumber = 0;
    private Device lastDevice = null;

    static {
        // systemDescriptor and templateDescriptor are ready before any instance exists, since
        // static initialization finishes before the first constructor runs.
        initSystemDescriptor();
        initAllowedNetworks();
    }

    /**
     * Posts the announcement as a named main task instead of running it on the caller's thread;
     * the flag is captured and passed through unchanged.
     */
    private void scheduleReAnnounce(final boolean resetBackoff) {
        ThreadUtils.postMainTask("RegistrarService_reAnnounce",
                new Runnable() {
                    @Override
                    public void run() {
                        announceDiscovery(resetBackoff);
                    }
                });
    }

    /**
     * announcing is set before the explorers start, so a re-announce that runs once they are up is
     * not dropped by the check in announceDiscovery.
     */
    @Override
    public synchronized void onConnect() {
        this.announcing = true;
        this.explorerController.startExplorers();
    }

    @Override
    public synchronized void onDisconnect() {
    }

    @Override
    public Object getBinding() {
        return this;
    }

    /**
     * Only serviceRecords, the announcer buffer and all listeners are reset here;
     * startableServices, registeredServices and systemServices keep their entries.
     */
    @Override
    public synchronized void onStop() {
        Log2.logInfo("RegistrarService", "Stopping Register Service");

        this.announcing = false;

        this.serviceRecords.clear();
        this.announcer.reset();
        this.listenerRegistry.removeAll();
    }

    /**
     * A service id counts as restricted when it begins with the fixed prefix; a null id throws
     * NullPointerException.
     */
    boolean isRestrictedService(String sid) {
        return sid.startsWith("amzn.aiv");
    }

    // Returns false when the device has a route over any of the given networks.
    boolean isSafeForApp(String deviceUUID, Set networksToCheck) {
        Device d;
        // A failed lookup is treated like an unknown device, so the method falls through and
        // returns true.
        try {
            d = explorerController.getDeviceById(deviceUUID);
        } catch (TException e) {
            Log2.logWarn("RegistrarService",
                    "Exception when attempting to get the latest device and invoke hacked callback :"
                            + e.getMessage());
            d = null;
        }
        // A device with no routes returns true. Example: routes {inet, wifi} against {inet, cloud}
        // returns false on the first shared name.
        if (d != null && d.getRoutesSize() != 0) {
            Set s = d.getRoutes().keySet();
            for (Iterator itr = s.iterator(); itr.hasNext();) {
                String netName = (String) itr.next();
                if (networksToCheck.contains(netName))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only restricted ids are filtered. For such an id, a device reachable over "inet" or "cloud"
     * is skipped; every other service is always delivered.
     */
    private boolean shouldNotify(DeviceCallback cb, String devId, String sid) {
        if ((isRestrictedService(sid)) && (!isSafeForApp(devId, allowedNetworkNames))) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized on this, the same lock as invokeAllCallbacks, so two callback rounds never
     * interleave; each listener gets its own shouldNotify decision.
     */
    private synchronized void invokeCallbacksForDevice(Class cbInterface,
            TServiceClientFactory cf, ClientConnection.ResultCallback cb,
            String devId, String sid) {
        Set callbacks = this.listenerRegistry.getDevices(cbInterface);
        for (DeviceCallback devCb : (Set<DeviceCallback>) callbacks)
            if (shouldNotify(devCb, devId, sid))
                this.listenerRegistry.invokeCallback(devCb, cb);
            else
                Log2.logDebug("RegistrarService",
                        "Registrar callback skipped, callback="
                                + CymeRenUtil.describeDeviceCb(devCb)
                                + " for device :" + devId);
    }

    /**
     * Sends serviceAdded to every DiscoveryService2 listener allowed by shouldNotify; a null
     * device or description is only logged, and nothing is sent.
     */
    private void notifyServiceAdded(final Device device,
            final ServiceDescription2 description, final String explorerId) {
        if ((device == null) || (description == null)) {
            String deviceId = device == null ? "nullDevice" : device.uuid;
            String serviceId = description == null ? "nullDescription"
                    : description.serviceId;

            Log2.logError("RegistrarService",
                    "Invalid service input for invokeServiceAddedCallback. localDevice: "
                            + deviceId + ", description : " + serviceId);
            return;
        }

        Log2.logPerf("RegistrarService", "RegistrarCallBack_ServiceAdded",
                "Perf Logging", Log2.LogEvent.PerfPhase.START);

        // invokeCallback hands the connected client to onResult, or reports a connection failure
        // code to onError, which only logs it.
        ClientConnection.ResultCallback cb = new ClientConnection.ResultCallback() {
            @Override
            public void onResult(Object client) throws TException {
                notifyClient((DiscoveryService2.Iface) client);
            }

            @Override
            public void onError(int code) {
                Log2.logError("RegistrarService",
                        "Failed to connect to service added callback: " + code);
            }

            public void notifyClient(DiscoveryService2.Iface client)
                    throws TException {
                client.serviceAdded(device, description, explorerId);
            }
        };
        invokeCallbacksForDevice(DiscoveryService2.class, clientFactory, cb,
                device.getUuid(), description.getServiceId());
    }

    /**
     * The guard checks the device and explorer id; notifyServiceLost, the caller here, has already
     * rejected a null description.
     */
    private void notifyServiceRemoved(final Device device,
            final ServiceDescription2 description, final String explorerId) {
        if ((device == null) || (explorerId == null)) {
            String deviceId = device == null ? "nullDevice" : device.uuid;
            String serviceId = description == null ? "nullDescription"
                    : description.serviceId;

            Log2.logError("RegistrarService",
                    "Invalid service input for invokeServiceRemovedCallback. device: "
                            + deviceId + ", description : " + serviceId);
            return;
        }

        Log2.logPerf("RegistrarService", "RegistrarCallBack_ServiceRemoved",
                "Perf Logging", Log2.LogEvent.PerfPhase.START);

        // Same pattern as the added callback, but it calls serviceRemoved with the explorer's
        // transport name.
        ClientConnection.ResultCallback cb = new ClientConnection.ResultCallback() {
            @Override
            public void onResult(Object client) throws TException {
                notifyClient((DiscoveryService2.Iface) client);
            }

            @Override
            public void onError(int code) {
                Log2.logError("RegistrarService",
                        "Failed to connect to service removed callback: "
                                + code);
            }

            public void notifyClient(DiscoveryService2.Iface client)
                    throws TException {
                client.serviceRemoved(device, description, explorerId);
            }
        };
        invokeCallbacksForDevice(DiscoveryService2.class, clientFactory, cb,
                device.getUuid(), description.getServiceId());
    }

    /**
     * Without a registered SecurityPolicy feature every protected service is refused.
     */
    private boolean isPermittedService(String serviceId) {
        SecurityPolicy p = (SecurityPolicy) PlatformCoreManager.getRegisteredInstance()
                .getFeature(SecurityPolicy.class);

        if (p != null) {
            return p.isPermitted(serviceId);
        }
        return false;
    }

    private boolean isStartable(ServiceDescription2 desc) {
        return this.startableServices.containsKey(desc.getServiceId());
    }

    private boolean isSystemService(ServiceDescription2 desc) {
        return this.systemServices.containsKey(desc.getServiceId());
    }

    /**
     * Only descriptions with the PROTECTED access flag need permission, looked up by the node's
     * label; all others pass.
     */
    private boolean isServiceAllowed(DescribedNode node) {
        if (isInternalService(node.getDescription())) {
            return isPermittedService(node.getLabel());
        }

        return true;
    }

    /**
     * Replaces any earlier record with the same service id; the record's flag is true when the
     * chain holds PlatformManager's getVersion() value.
     */
    private void registerServiceRecord(List chain,
            ServiceDescription2 description, String appId) {
        Log2.logInfo("RegistrarService", String.format(
                "Registering service %s from package %s", new Object[] {
                        description.getServiceId(), appId }));
        this.serviceRecords.put(description.getServiceId(),
                new ServiceRecord(description, chain, isCurrentAppHosted(chain),
                        appId));
    }

    /**
     * Drops both the running marker and the description stored for the local device, so the
     * service disappears from local service queries.
     */
    public void removeServiceRecord(String sid) {
        this.serviceRecords.remove(sid);
        removeServiceSetting(sid);
    }

    private void removeServiceSetting(String sid) {
        this.deviceManager.removeService(CymeRenUtil.getLocalUuid(), sid);
    }

    /**
     * Tests the PROTECTED bit inside the access level flags rather than comparing the whole value.
     */
    private boolean isInternalService(ServiceDescription2 desc) {
        return EnumFlags.containsFlag(desc.getAccessLevel(),
                AccessLevel.PROTECTED);
    }

    /**
     * Returns on the first matching chain entry; an empty chain yields false.
     */
    private boolean isCurrentAppHosted(List chain) {
        PlatformManager pm = PlatformManager.getInstance2();
        String appCode = pm.getVersion();
        for (Iterator localIterator = chain.iterator(); localIterator.hasNext();) {
            String c = (String) localIterator.next();

            if (c.equals(appCode))
                return true;
        }
        return false;
    }

    private static void initAllowedNetworks() {
        allowedNetworkNames.add("inet");
        allowedNetworkNames.add("cloud");
    }

    private static void initSystemDescriptor() {
        systemDescriptor = CymeRenUtil.getRegistrarDescription();

        templateDescriptor = new ServiceDescription2();
        // CALLBACK access and version 1 are the defaults; createWlinkDescription overwrites access
        // level, security and flags on its copy.
        templateDescriptor.accessLevel = AccessLevel.CALLBACK.getValue();
        templateDescriptor.version = 1;
    }

    @Override
    public TProcessor getProcessor() {
        return new DiscoveryProcessor(this);
    }

    /**
     * Mutates the caller's description in place, shortening appData through
     * CymeRenUtil.truncateAppData.
     */
    private void fillInDetails(ServiceDescription2 desc) {
        desc.appData = CymeRenUtil.truncateAppData(desc.appData,
                "RegistrarService");
    }

    /**
     * Checks run in order: null, a taken system id, a callback-style name, then security. Example:
     * security NONE with LOCAL access passes without SecurityModule, while any security level
     * other than NONE, or PROTECTED access, needs the SecurityModule feature.
     */
    private void validateDescription(ServiceDescription2 desc)
            throws TException {
        if (desc == null) {
            throw new TException("Cannot register null service description");
        }
        if (isSystemService(desc)) {
            throw new TException(
                    "Cannot register taken system service names. Service name :"
                            + desc.getServiceId());
        }
        if (CymeRenUtil.isCallbackDescription(desc)) {
            throw new TException(
                    "Cannot register service with callback name. Service name :"
                            + desc.getServiceId());
        }
        if (((desc.getSecurity() != SecurityLevel.NONE
                .getValue()) || ((desc
                .getAccessLevel() != AccessLevel.OPEN
                .getValue())
                && (desc.getAccessLevel() != AccessLevel.CALLBACK
                        .getValue()) && (desc
                .getAccessLevel() != AccessLevel.LOCAL
                .getValue())))
                && (!PlatformManager.getInstance2().hasFeature(
                        SecurityModule.class)))
            throw new TException(
                    "Security not supported, cannot register service requiring Security");
    }

    /**
     * Always stores under the local device, fetched with getLocalDevice(false).
     */
    private void storeDescription(ServiceDescription2 desc) {
        this.deviceManager.storeService(desc, CymeRenUtil.getLocalDevice(false));
    }

    /**
     * Null entries are skipped.
     */
    private void addKnownServices(List desc) {
        for (Iterator localIterator = desc.iterator(); localIterator.hasNext();) {
            Node dd = (Node) localIterator.next();
            if (dd != null) {
                this.knownServices.put(dd.getId(), dd);
            }
        }
    }

    /**
     * Compares each allowed node against the running record, not against startableServices. A new
     * service, or one whose description differs from its running record, is marked startable,
     * stored and returned; an unchanged running one is ignored. Example: a service that never
     * registered has no record, so it is re-added on every call.
     */
    private List filterNewServices(List describedNode) {
        List out = new ArrayList();
        for (Iterator localIterator = describedNode.iterator(); localIterator
                .hasNext();) {
            DescribedNode dd = (DescribedNode) localIterator.next();
            ServiceDescription2 desc = dd.getDescription();
            String sid = desc.getServiceId();
            if (!isServiceAllowed(dd)) {
                Log2.logWarn("RegistrarService", String.format(
                        "Ignoring invalid service %s from package %s",
                        new Object[] { sid, dd.getLabel() }));

                continue;
            }
            ServiceRecord existing = (ServiceRecord) this.serviceRecords
                    .get(sid);
            if ((existing == null)
                    || (!(existing.description.isEqualTo(desc)))) {
                Log2.logInfo("RegistrarService", String.format(
                        "Adding startable service %s from package %s",
                        new Object[] { sid, dd.getLabel() }));
                this.startableServices.put(sid, dd);
                storeDescription(desc);
                out.add(desc);
            } else {
                Log2.logDebug("RegistrarService",
                        "Re-installing with no change, ignore, sid=" + sid);
            }
        }

        return out;
    }

    /**
     * Known nodes are recorded first, and a re-announce is posted only when something was added
     * and the announcer reports the change as applied.
     */
    public void addServices(List describedNodes, List nodes) {
        addKnownServices(nodes);
        List added = filterNewServices(describedNodes);
        Log2.logDebug("RegistrarService",
                "services added for announcement=" + added.size());
        if (!added.isEmpty() && this.announcer.applyChanges(added)) {
            scheduleReAnnounce(false);
        }
    }

    /**
     * Matches by substring, so appId "abc" removes ids such as "svc.abc.1". Removing while
     * iterating is allowed because ConcurrentHashMap key iterators are weakly consistent and do
     * not throw.
     */
    private void cleanupCallbacksFor(String appId) {
        for (String sid : (Set<String>) this.serviceRecords.keySet())
            if (sid.contains(appId)) {
                Log2.logDebug("RegistrarService",
                        "Cleaning up callback with id :" + sid);
                removeServiceRecord(sid);
            }
    }

    /**
     * False when the caller's app id cannot be found.
     */
    private boolean isOwnApp(DescribedNode dd) {
        String ourAppId = currentAppId();
        return (ourAppId != null) && (ourAppId.equals(dd.getLabel()));
    }

    /**
     * A startable id must be registered by the app whose label was parsed for it, and the parsed
     * description replaces the one the caller sent. The record is stored before notifyAll, because
     * waiters in startServiceAndWait re-check serviceRecords when they wake. Other ids keep the
     * caller's description, with appData truncated, and are listed in registeredServices.
     */
    @Override
    public ServiceDescription2 registerService(ServiceDescription2 desc,
            List chain) throws TException {
        validateDescription(desc);

        if (isStartable(desc)) {
            DescribedNode dd = (DescribedNode) this.startableServices.get(desc
                    .getServiceId());
            if (!(isOwnApp(dd)))
                throw new TException(
                        "Can't register service, caller registering the service is different from the service parsed from calbedor.xml");
            desc = dd.getDescription();

            registerServiceRecord(chain, desc, dd.getLabel());
            synchronized (dd) {
                dd.notifyAll();
            }
        } else {
            fillInDetails(desc);
            this.registeredServices.put(desc.getServiceId(), desc);
            registerServiceRecord(chain, desc, currentAppId());
        }

        return desc;
    }

    /**
     * Uses the peer app id when the current Thrift call arrived over a DelegateTransport;
     * otherwise the platform name stands in as the caller.
     */
    private String currentAppId() {
        TTransport tf = ThriftServer.getCurrentTransport();
        if (tf instanceof DelegateTransport) {
            return ((DelegateTransport) tf).getPeerAppId();
        }
        return PlatformCoreManager.getRegisteredInstance().getPlatformName();
    }

    /**
     * Picks a channel for a running service: first the platform version's channel when the
     * record's flag is set, then each chain entry in order until one has a channel. Returns null
     * when the service has no record or no channel is found.
     */
    public TTransport openTransport(String serviceId, int connectionType) {
        ServiceRecord sr = (ServiceRecord) this.serviceRecords.get(serviceId);
        if (sr == null) {
            Log2.logError("RegistrarService", "Service Id is not registered :"
                    + serviceId);
            return null;
        }
        Channel chan = null;
        String appId;
        if (sr.flag) {
            PlatformManager pm = PlatformManager.getInstance2();
            appId = pm.getVersion();
            chan = TransportManager.getInstance().getChannel(appId);
        }
        if (chan == null) {
            for (Iterator localIterator = sr.list.iterator(); localIterator
                    .hasNext();) {
                appId = (String) localIterator.next();
                chan = TransportManager.getInstance().getChannel(appId);
                if (chan != null)
                    break;
            }
        }
        if (chan == null) {
            Log2.logError("RegistrarService",
                    "No internal channel available for service :" + serviceId);
            return null;
        }
        Log2.logDebug("RegistrarService",
                "Obtained internal channel :" + chan.getName());
        TTransport tf = null;

        // Strong security uses a local transport; every other level uses a regular one. Both are
        // opened with 0 as the second argument.
        if (CymeRenUtil.isStrongSecurity(sr.description
                .getSecurity()))
            tf = chan.createLocalTransport(serviceId, 0);
        else {
            tf = chan.createTransport(serviceId, 0);
        }
        if ((tf != null) && (!(tf instanceof CacheTransport))) {
            Log2.logDebug("RegistrarService",
                    "Wrapping internal transport for: " + sr.description);
            boolean isSecurityDesired = CymeRenUtil
                    .isReliableType(sr.description.getSecurity());

            boolean securityEnabled = PlatformManager.getInstance2().hasFeature(
                    SecurityModule.class);
            if ((isSecurityDesired) && (securityEnabled)) {
                Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
                throw null;
            }

            // Any transport that is not already a CacheTransport is wrapped, so callers always
            // receive either a CacheTransport or a CymeRenTransport.
            tf = new CymeRenTransport(tf, null, null, true, null, null, null,
                    null, true);
        }

        return tf;
    }

    /**
     * Never returns null; an unknown id yields a fresh description whose serviceId is
     * "SERVICE_UNKNOWN".
     */
    public ServiceDescription2 getServiceDescription(String sid) {
        ServiceDescription2 sd = this.deviceManager.getService(
                CymeRenUtil.getLocalUuid(), sid);

        if (sd == null) {
            sd = new ServiceDescription2();
            sd.serviceId = ("SERVICE_UNKNOWN");
        }

        return sd;
    }

    /**
     * A null filter is replaced with an EmptyDeviceRequest. The store's second argument is false
     * only when the filter is both unfiltered and a deep search.
     */
    @Override
    public List getKnownDevices(DeviceFilter deviceRequest) {
        if (deviceRequest == null) {
            deviceRequest = new EmptyDeviceRequest(null);
        }
        boolean shallow = (deviceRequest.isUnfiltered())
                && (deviceRequest.isDeepSearch());

        return this.deviceManager.getDevicesFiltered(deviceRequest.deviceUuid,
                !shallow);
    }

    /**
     * Returns at most one description, the one for the filter's service id on that device, or an
     * empty list if none is stored.
     */
    @Override
    public List getFilteredServices(DeviceFilter filter) throws TException {
        Device device = filter.getDevice();
        if (device == null) {
            throw new TException("Device cannot be null");
        }
        ArrayList found = new ArrayList(1);
        String uuid = device.getUuid();
        ServiceDescription2 sd = this.deviceManager.getService(uuid,
                filter.getServiceId());
        if (sd != null) {
            found.add(sd);
        } else {
            Log2.logDebug("RegistrarService", "service can't be found on device="
                    + uuid + ", sid=" + filter.getServiceId());
        }
        return found;
    }

    /**
     * Removes the callback's direct registration, running record and stored description, keyed by
     * the callback's service id.
     */
    @Override
    public void deregisterCallback(DeviceCallback cb) {
        this.registeredServices.remove(cb.callbackService.serviceId);
        removeServiceRecord(cb.callbackService.serviceId);
    }

    /**
     * Example: counter 7 and callbackId "abc" give "wlink_cb_7_abc"; an empty callbackId gives
     * "wlink_cb_7".
     */
    private ServiceDescription2 createWlinkDescription(String callbackId,
            int accessLevel, short security, int flags) {
        ServiceDescription2 desc = templateDescriptor.deepCopy();
        desc.setServiceId("wlink_cb_" + nextCounter()
                + (StringUtils.isEmpty(callbackId) ? "" : new StringBuilder()
                        .append("_").append(callbackId).toString()));

        desc.setAccessLevel(accessLevel);
        desc.setSecurity(security);
        desc.setFlags(flags);

        return desc;
    }

    /**
     * The chain holds only the comm channel id, so openTransport later looks up that channel for
     * this callback. The caller's app id becomes the record's owner.
     */
    @Override
    public DeviceCallback registerCallback(String callbackId,
            String commChannelId, int accessLevel, short security, int flags) {
        List chain = new ArrayList();
        chain.add(commChannelId);
        ServiceDescription2 sd = createWlinkDescription(callbackId, accessLevel,
                security, flags);
        registerServiceRecord(chain, sd, currentAppId());
        storeDescription(sd);
        // Held beside the registered services, so a connection to the callback passes the
        // transport's service check (getServicesByDevice of the local device).
        this.registeredServices.put(sd.getServiceId(), sd);
        Device local = CymeRenUtil.getLocalDevice(true);
        DeviceCallback cb = new DeviceCallback(local, sd);
        cb.setCommChannelId(commChannelId);
        return cb;
    }

    /**
     * The lock object is static, matching the static counter, so concurrent registrations never
     * receive the same number.
     */
    private long nextCounter() {
        synchronized (clientFactory) {
            return callbackCounter++;
        }
    }

    /**
     * Searches the store with the second flag set to true, and throws rather than returning null
     * for an unknown uuid.
     */
    @Override
    public Device getDevice(String uuid) throws TException {
        Device requestedDevice = this.deviceManager.findDevice(uuid, true);

        if (requestedDevice == null) {
            throw new TException("No device found with the input uuid=" + uuid);
        }

        return requestedDevice;
    }

    /**
     * Hands out the shared static descriptor; changes a caller makes to it are seen by every later
     * caller.
     */
    @Override
    public ServiceDescription2 createRegistration() {
        return systemDescriptor;
    }

    @Override
    public List getAvailableExplorers() {
        return this.explorerController.getExplorerNames();
    }

    /**
     * Any exception from starting the service exchange is logged and not propagated to the caller.
     */
    @Override
    public void verifyConnectivity(List availableExplorers) throws TException {
        try {
            this.explorerController.startServiceExchange(availableExplorers);
        } catch (Exception e) {
            Log2.logException("RegistrarService",
                    "Exception in Connectivity Verifier", e);
        }
    }

    /**
     * Logs a perf start per named explorer, then always runs a deep search.
     */
    @Override
    public void search(ServiceDescription2 service, List explorers)
            throws TException {
        for (Iterator localIterator = explorers.iterator(); localIterator
                .hasNext();) {
            String e = (String) localIterator.next();

            Log2.logPerf("RegistrarService", "End2EndDiscovery_" + e,
                    "Perf Logging", Log2.LogEvent.PerfPhase.START);
        }
        searchAll(service, explorers, true);
    }

    /**
     * When explorers are named, an IllegalStateException becomes a TException; with null, meaning
     * a search on all explorers, it is only logged.
     */
    @Override
    public void searchAll(ServiceDescription2 service, List explorers,
            boolean deepSearch) throws TException {
        try {
            this.explorerController.startSearch(service, explorers, deepSearch);
        } catch (IllegalStateException e) {
            if (explorers != null) {
                throw new TException("Search for all devices on explorers failed", e);
            }

            Log2.logInfo("RegistrarService",
                    "Full search on SearchAll that ran into a problem on an individual explorer: "
                            + e.getMessage());
        }
    }

    /**
     * Converts the manager's IllegalStateException into the Thrift-declared TException.
     */
    @Override
    public void cancelSearch(List explorers) throws TException {
        try {
            this.explorerController.stopSearch(explorers);
        } catch (IllegalStateException e) {
            throw new TException("Fail to cancel search on explorers", e);
        }
    }

    @Override
    public void setDiscoverable(boolean discoverable, int mode,
            List explorers) throws TException {
        // The explorer list is logged as a set, so duplicates collapse and a null list prints as
        // "null".
        Log2.logDebug("RegistrarService", "set discoverable=" + discoverable
                + ", explorers=" + (explorers == null ? null : new HashSet(explorers)));
        // The same IllegalStateException-to-TException conversion covers both the start and the
        // stop branch.
        try {
            if (discoverable) {
                this.explorerController.startDiscoverable(mode, explorers);
            } else {
                this.explorerController.stopDiscoverable(explorers);
            }

        } catch (IllegalStateException e) {
            throw new TException(
                    "Fail to change discoverability of the explorers", e);
        }
    }

    @Override
    public void clearDiscoveredCache() {
        this.explorerController.clearExternalDevices2();
    }

    public void stopDiscovery() {
        Log2.logDebug("RegistrarService", "stop discovery");
        this.explorerController.stopExplorers(false);
    }

    @Override
    public List getAllServices() {
        return this.deviceManager.getAllServices();
    }

    @Override
    public void registerDataExporter(ServiceDescription2 desc,
            List keys) {
        RegistrarStore.getInstance().addDataExporter(desc, keys);
    }

    @Override
    public void deregisterDataExporter(ServiceDescription2 desc) {
        RegistrarStore.getInstance().removeDataExporter(desc);
    }

    @Override
    public List getDevicesAndAllExplorerRoutes() {
        return this.deviceManager.getDevices();
    }

    /**
     * announcer.add is expected to return false here; if it returns true, a re-announce is still
     * posted. The service is then stored, marked as a system service and recorded under the
     * platform name.
     */
    public void addSystemService(ServiceDescription2 desc,
            List chain) {
        if (this.announcer.add(desc)) {
            Log2.logError("RegistrarService",
                    "The code should never reach here, please file a bug");

            scheduleReAnnounce(false);
        }
        storeDescription(desc);

        this.systemServices.put(desc.getServiceId(), desc);

        registerServiceRecord(chain, desc, PlatformCoreManager
                .getRegisteredInstance().getPlatformName());
    }

    /**
     * Unlike invokeCallbacksForDevice, there is no restricted-service filter; every listener of
     * the interface is invoked.
     */
    protected synchronized void invokeAllCallbacks(Class cbInterface,
            TServiceClientFactory cf, ClientConnection.ResultCallback cb) {
        Set callbacks = this.listenerRegistry.getDevices(cbInterface);

        Log2.logDebug("RegistrarService",
                "Invoke callback, number of callbacks=" + callbacks.size());

        for (DeviceCallback devCb : (Set<DeviceCallback>) callbacks)
            this.listenerRegistry.invokeCallback(devCb, cb);
    }

    /**
     * A rejected registration is logged and swallowed, so the caller sees no error.
     */
    protected void addListener(Class iface, DeviceCallback cb) {
        try {
            this.listenerRegistry.registerCallback(cb,
                    clientFactory, iface);
        } catch (IllegalArgumentException e) {
            Log2.logWarn(
                    "RegistrarService",
                    "Illegal add listener argument: "
                            + CymeRenUtil.describeDeviceCb(cb)
                            + " Reason:" + e.getMessage());
        }
    }

    /**
     * Disconnects the callback regardless of iface; a rejected argument is only logged.
     */
    protected void removeListener(Class iface, DeviceCallback cb) {
        try {
            this.listenerRegistry.disconnect(cb);
        } catch (IllegalArgumentException e) {
            Log2.logWarn(
                    "RegistrarService",
                    "Illegal remove listener argument: "
                            + CymeRenUtil.describeDeviceCb(cb)
                            + " Reason:" + e.getMessage());
        }
    }

    @Override
    public void addRegistrarListener(DeviceCallback cb) {
        addListener(DiscoveryService2.class, cb);
    }

    @Override
    public void removeRegistrarListener(DeviceCallback cb) {
        removeListener(DiscoveryService2.class, cb);
    }

    /**
     * Order matters: system ids are refused before anything is removed. Listeners are told only
     * when a running record existed, so a second deregister of the same id notifies no one.
     */
    @Override
    public void deregisterService(ServiceDescription2 desc) {
        final Device localDevice = CymeRenUtil.getLocalDevice(true);
        if ((localDevice == null) || (desc == null)) {
            String deviceId = localDevice == null ? "nullDevice" : localDevice.uuid;
            String serviceId = desc == null ? "nullDescription"
                    : desc.serviceId;

            Log2.logError("RegistrarService",
                    "Invalid service input for registerServiceInternal. localDevice: "
                            + deviceId + ", description : " + serviceId);
            return;
        }

        String sid = desc.serviceId;
        Log2.logInfo("RegistrarService", "Trying to deRegister " + sid);
        if (this.systemServices.containsKey(sid)) {
            Log2.logDebug("RegistrarService", "Don't deregister system service=" + sid);
            return;
        }
        // Drops any pending start marker for this id, so the next startServiceAndWait becomes a
        // first caller.
        synchronized (this.startingServices) {
            this.startingServices.remove(sid);
        }
        this.registeredServices.remove(sid);
        final ServiceRecord removed = (ServiceRecord) this.serviceRecords.remove(sid);
        Log2.logDebug("RegistrarService",
                "remove service from discovery manager, sid=" + sid);
        if (removed != null) {
            ClientConnection.ResultCallback cb = new ClientConnection.ResultCallback() {
                @Override
                public void onResult(Object client) throws TException {
                    notifyClient((DiscoveryService2.Iface) client);
                }

                @Override
                public void onError(int code) {
                    Log2.logError("RegistrarService",
                            "Failed to connect to callback: " + code);
                }

                public void notifyClient(DiscoveryService2.Iface client)
                        throws TException {
                    // A local removal has no explorer, so null is sent as the explorer id.
                    client.serviceRemoved(localDevice, removed.description, null);
                }
            };
            invokeAllCallbacks(DiscoveryService2.class, clientFactory, cb);
        }
    }

    /**
     * A startable entry's label takes precedence over the app id stored in a running record; the
     * method throws when neither exists.
     */
    @Override
    public String getAppId(String ServiceId) throws TException {
        DescribedNode node = (DescribedNode) this.startableServices.get(ServiceId);
        if (node != null) {
            return node.getLabel();
        }

        ServiceRecord serviceRecord = (ServiceRecord) this.serviceRecords
                .get(ServiceId);
        if (serviceRecord == null) {
            throw new TException("Unable to get AppId for service: " + ServiceId);
        }

        return serviceRecord.appId;
    }

    /**
     * Holds the description, the channel chain, whether the chain contained the platform version,
     * and the owning app id.
     */
    static class ServiceRecord {
        ServiceDescription2 description;
        List list;
        boolean flag;
        String appId;

        public ServiceRecord(ServiceDescription2 description, List list,
                boolean flag, String appId) {
            this.description = description;
            this.list = list;
            this.flag = flag;
            this.appId = appId;
        }

    }

    /**
     * The discovery helper learns of the completion before listeners receive searchComplete with
     * the explorer's transport name.
     */
    public void notifyDiscoverableComplete(final Transport explorer) {
        this.discoveryHelper.onSearchComplete(explorer.getTransportName());
        ClientConnection.ResultCallback cb = new ClientConnection.ResultCallback() {
            @Override
            public void onResult(Object client) throws TException {
                notifyClient((DiscoveryService2.Iface) client);
            }

            @Override
            public void onError(int code) {
                Log2.logError("RegistrarService",
                        "Failed to connect to discoverable complete callback: "
                                + code);
            }

            public void notifyClient(DiscoveryService2.Iface client)
                    throws TException {
                client.searchComplete(explorer.getTransportName());
            }
        };
        invokeAllCallbacks(DiscoveryService2.class, clientFactory, cb);
    }

    /**
     * Same fan-out, but it calls discoveryComplete.
     */
    public void notifyDiscoveryComplete(final Transport explorer) {
        ClientConnection.ResultCallback cb = new ClientConnection.ResultCallback() {
            @Override
            public void onResult(Object client) {
                notifyClient((DiscoveryService2.Iface) client);
            }

            @Override
            public void onError(int code) {
                Log2.logError("RegistrarService",
                        "Failed to connect to discoverable complete callback: "
                                + code);
            }

            public void notifyClient(DiscoveryService2.Iface client) {
                client.discoveryComplete(explorer.getTransportName());
            }
        };
        invokeAllCallbacks(DiscoveryService2.class, clientFactory, cb);
    }

    /**
     * serviceAdded is sent only when the description passes hasPriorityAtMost against the device's
     * rank; otherwise only a debug line is written.
     */
    public void notifyServiceAddedIfVisible(Transport explorer,
            ServiceDescription2 description, Device device) {
        if (CymeRenUtil.hasPriorityAtMost(description,
                CymeRenUtil.rankDevice(device))) {
            notifyServiceAdded(device, description, explorer.getTransportName());
        } else
            Log2.logDebug("RegistrarService",
                    "Service :" + description + ": from device :"
                            + CymeRenUtil.deviceToString(device)
                            + " to be accessed from this device. Skipping serviceAdded callback");
    }

    public void notifyServiceLost(Transport explorer,
            ServiceDescription2 description, Device device) {
        // Builds a list of the missing arguments, for example " Explorer Device" when both are
        // null, and sends nothing.
        if ((explorer == null) || (description == null) || (device == null)) {
            StringBuffer str = new StringBuffer();
            if (explorer == null) {
                str.append(" Explorer");
            }
            if (description == null) {
                str.append(" Description");
            }
            if (device == null) {
                str.append(" Device");
            }

            Log2.logError("RegistrarService", "Illegal arguments to serviceLost:"
                    + str.toString());
            return;
        }
        notifyServiceRemoved(device, description, explorer.getTransportName());
    }

    public void onDeviceEvent(DeviceEvent event) {
        this.explorerController.onNetworkEvent(event);
    }

    /**
     * Synchronized with onConnect and onStop, so the announcing flag is read consistently; while
     * it is false the request is dropped.
     */
    public synchronized void announceDiscovery(boolean resetBackoff) {
        Log2.logDebug("RegistrarService", "announce discovery records: started="
                + this.announcing + ",force=" + resetBackoff);
        if (this.announcing)
            this.explorerController.reAnnounceRecords(resetBackoff);
    }

    public void forwardToExplorers(Device device, String connectionId) {
        this.explorerController.processDeviceFromConnection(device, connectionId);
    }

    @Override
    public ConnectionInfo getConnectionInfo(String connectionId) throws TException {
        return createDeviceInfo(connectionId, TransportManager.ApiLevel.API_LEVEL1);
    }

    @Override
    public ConnectionInfo getConnectionInfo2(String connectionId)
            throws TException {
        return createDeviceInfo(connectionId, TransportManager.ApiLevel.API_LEVEL2);
    }

    /**
     * Example: on the first call lastDevice is null and the number stays 0; a later call with a
     * changed local device raises it to 1. API_LEVEL1 looks the remote device up in the store, and
     * API_LEVEL2 looks it up in the manager's options; both throw on a miss.
     */
    private ConnectionInfo createDeviceInfo(String connectionId,
            TransportManager.ApiLevel apiLevel) throws TException {
        ConnectionInfo deviceInfo = new ConnectionInfo();

        Device thisDevice = CymeRenUtil.getLocalDevice(true);

        if ((this.lastDevice != null)
                && (!this.lastDevice.isEqualTo(thisDevice))) {
            this.sequenceNumber += 1;
        }

        this.lastDevice = thisDevice;
        deviceInfo.setSequenceNumber(this.sequenceNumber);
        deviceInfo.setLocalDevice(thisDevice);

        Device requestedDevice = null;
        switch (apiLevel) {
            case API_LEVEL1:
                requestedDevice = getDevice(connectionId);
                break;
            case API_LEVEL2:
                requestedDevice = getExplorerController()
                        .getOptions().findDevice(connectionId);
                if (requestedDevice == null) {
                    throw new TException(
                            "No device in DM2 with uuid=" + connectionId);
                }
                break;
            default:
                requestedDevice = null;
                break;
        }

        deviceInfo.setRemoteDevice(requestedDevice);

        deviceInfo.setExplorers(this.deviceManager.getExplorers());
        return deviceInfo;
    }

    public DiscoveryStore getDiscoveryHelper() {
        return this.deviceManager;
    }

    /**
     * Removes running records whose id contains the app id first, then every listener callback
     * owned by that app.
     */
    @Override
    public void cymerenConsumerInit(String appId) {
        Log2.logDebug("RegistrarService", "cymerenConsumerInit: " + appId);
        cleanupCallbacksFor(appId);
        removeCallbacksForApp(appId);
    }

    protected void removeCallbacksForApp(String appId) {
        Log2.logInfo("RegistrarService", "Removing all callbacks for app="
                + appId);
        this.listenerRegistry.removeDeviceCallbacks(appId);
    }

    public EndpointDiscoveryService getDeviceManager() {
        return this.discoveryHelper;
    }

    public DiscoveryManager2 getExplorerController() {
        return this.explorerController;
    }

    public DeviceChangeBuffer getAnnouncer() {
        return this.announcer;
    }

    @Override
    public List getLocalRegisteredServices() {
        return this.deviceManager.getLocalServices();
    }

    /**
     * Remote devices get the store's list filtered by device; for the local device the directly
     * registered descriptions are appended to it.
     */
    @Override
    public List getServicesByDevice(Device device) {
        List sds = this.deviceManager.getServicesForUuid(device.getUuid());

        if (!(CymeRenUtil.isLocalDevice(device))) {
            sds = DiscoveryStore.filterByDevice(sds, device);
        } else {
            sds.addAll(this.registeredServices.values());
        }

        return sds;
    }

    /**
     * Always false.
     */
    public boolean shouldKeep(Transport explorer, Device candidate) {
        return false;
    }

    public void onDeviceFound(Transport explorer, Device device) {
    }

    public void onDeviceEvent(Transport explorer, Device device) {
    }

    /**
     * Blocks until the startable service registers or the timeout ends, throwing
     * TTransportException on timeout. Unknown ids return at once, logged unless they are system or
     * callback names; system and callback names are refused.
     */
    public void startServiceAndWait(String serviceId, long timeoutInMs)
            throws InterruptedException, TTransportException {
        Node dd = (Node) this.startableServices
                .get(serviceId);
        boolean isSystem = this.systemServices.containsKey(serviceId);
        if (dd == null) {
            if ((!isSystem) && (!CymeRenUtil.isCallbackName(serviceId))) {
                Log2.logError("RegistrarService",
                        "Expected startAndWait to launch a service, service not found for: "
                                + serviceId);
            }

            return;
        }
        if ((isSystem) || (CymeRenUtil.isCallbackName(serviceId))) {
            Log2.logError("RegistrarService",
                    "Bad SID found attempting to start system service: "
                            + serviceId);
            return;
        }

        boolean isFirst = false;
        // Locking the node serializes starters of one service; wait below releases this monitor so
        // registerService can take it and call notifyAll.
        synchronized (dd) {
            if (this.serviceRecords.containsKey(serviceId)) {
                Log2.logDebug("RegistrarService", serviceId
                        + " is already running. Not starting it again.");
                return;
            }
            synchronized (this.startingServices) {
                // Only the first concurrent caller resets the node; later callers just wait on the
                // same monitor.
                isFirst = this.startingServices.add(serviceId);
                if (isFirst)
                    dd.reset();
                else {
                    Log2.logDebug("RegistrarService", serviceId
                            + " is already being started. Waiting for it to start.");
                }
            }

            Log2.logFlush();

            try {
                long lastTime = System.currentTimeMillis();

                Log2.logMetric(null,
                        "SERVICE_LAUNCH_TIME_" + serviceId,
                        Log2.LogEvent.MetricKind.START_TIMER, 0.0D);
                long remainingTimeOut = timeoutInMs;
                // The loop re-checks serviceRecords after every wake, which covers spurious
                // wakeups. The upper bound stops the wait if the clock moves backwards and the
                // remaining time grows. A timeout of 0 skips the wait entirely.
                while ((remainingTimeOut > 0L)
                        && (remainingTimeOut <= timeoutInMs)
                        && (!(this.serviceRecords.containsKey(serviceId)))) {
                    Log2.logDebug("RegistrarService", "Waiting on service "
                            + serviceId + " to launch");
                    dd.wait(remainingTimeOut);

                    long now = System.currentTimeMillis();
                    long diff = now - lastTime;
                    // Example: a 5000 ms timeout and a wake after 1200 ms leave 3800 ms for the
                    // next wait.
                    remainingTimeOut -= diff;

                    Log2.logDebug("RegistrarService", "diff=" + diff
                            + ", remaining timeout=" + remainingTimeOut);

                    lastTime = now;
                }

                if (!this.serviceRecords.containsKey(serviceId)) {
                    Log2.logMetric(null,
                            "SERVICE_LAUNCH_TIME_" + serviceId,
                            Log2.LogEvent.MetricKind.REMOVE_TIMER, 0.0D);
                    Log2.logMetric(null,
                            "SERVICE_LAUNCH_TIMED_OUT_" + serviceId,
                            Log2.LogEvent.MetricKind.COUNTER, 1.0D);
                    Log2.logError("RegistrarService", serviceId
                            + " timed out trying to launch.");
                    throw new TTransportException(serviceId
                            + " timed out trying to launch.");
                }

                Log2.logMetric(null,
                        "SERVICE_LAUNCH_TIME_" + serviceId,
                        Log2.LogEvent.MetricKind.STOP_TIMER, 0.0D);
                Log2.logDebug("RegistrarService", serviceId
                        + " successfully launched, continuing");
            } finally {
                // Runs on success and on timeout, so the start marker never outlives this call.
                Log2.logMetric(null, null, Log2.LogEvent.MetricKind.RECORD,
                        0.0D);
                synchronized (this.startingServices) {
                    this.startingServices.remove(serviceId);
                }
            }
        }
        Log2.logDebug("RegistrarService", "Service " + serviceId
                + " has launched, continuing to process connection");
    }

    /**
     * Called from a field initializer while the instance is still being built, so an override must
     * not depend on instance fields.
     */
    @Override
    protected Class[] getCallbackTypes() {
        return new Class[] { DiscoveryService2.class,
                ServiceSyncStubs.class };
    }

}
