/*
 * Per-service-id routing contract: list routes, check whether a route exists, estimate latency
 * over given addresses and set a priority. AndroidPlatform's ServiceProvider entry returns its
 * service registry as one.
 */
package cymeren.platform;

import java.util.List;

public interface RouteTable {
    public List getRoutes(String serviceId);

    public boolean isRouteAvailable(String serviceId);

    public long estimateLatency(String serviceId, List addrs);

    public void setPriority(int priority);
}
