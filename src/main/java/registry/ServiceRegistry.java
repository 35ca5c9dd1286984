package registry;

import android.content.Context;

import cache.transport.CacheTransport;
import cymeren.platform.RouteTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The platform's route table of local services: while routing, a service whose handler is
 * registered in process is reached over the "cache" channel; the latency there is nil.
 */
public class ServiceRegistry implements RouteTable {
    private final Context context;
    private volatile boolean routing;
    private volatile int priority;

    public ServiceRegistry(Context context) {
        this.context = context;
    }

    public void startRouting() {
        routing = true;
    }

    public void stopRouting() {
        routing = false;
    }

    @Override
    public List getRoutes(String serviceId) {
        if (!isRouteAvailable(serviceId)) {
            return Collections.emptyList();
        }
        List routes = new ArrayList();
        routes.add("cache");
        return routes;
    }

    @Override
    public boolean isRouteAvailable(String serviceId) {
        return routing && serviceId != null && CacheTransport.lookup(serviceId) != null;
    }

    @Override
    public long estimateLatency(String serviceId, List addrs) {
        return isRouteAvailable(serviceId) ? 0L : Long.MAX_VALUE;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
