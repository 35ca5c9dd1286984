/*
 * Hosts a map of services, keyed by service id, behind one ThriftServer built at construction.
 * start and stop only forward to that server, while hasService and getService read the map.
 */
package platform.core;

import app.device.ThriftServer;
import app.discovery.rpc.DiscoveryService;

import java.util.ArrayList;
import java.util.Map;

import org.apache.thrift.TException;

public class ServiceGroup {
    private ThriftServer server;
    /**
     * Kept by reference, so later changes to the caller's map show up in lookups.
     */
    private Map<String, CacheServiceBase> services;

    public ServiceGroup(Map<String, CacheServiceBase> map, int threadCount, DiscoveryService discoveryService) {
        this.services = map;
        createServerGroup(threadCount, discoveryService);
    }

    public boolean hasService(String str) {
        return this.services.containsKey(str);
    }

    public CacheServiceBase getService(String str) {
        return this.services.get(str);
    }

    protected void createServerGroup(int threadCount, DiscoveryService discoveryService) {
        // The server gets a copied list of the map's values, so a service added to the map
        // afterwards is not served even though hasService would report it.
        ArrayList arrayList = new ArrayList(this.services.values());
        this.server = new SystemServiceHost(new ThriftServer.ServerArgs(arrayList).setThreadCount(threadCount).setName("SystemServices"), discoveryService);
    }

    public void start() throws TException {
        this.server.start2();
    }

    public void stop() {
        this.server.stop();
    }
}
