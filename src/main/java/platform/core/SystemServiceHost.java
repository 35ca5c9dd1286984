/*
 * ThriftServer for the system service group. It answers every registry lookup with the one
 * discovery service given at construction, asks to be restarted when it exits, and opens no
 * per-client session.
 */
package platform.core;

import app.connection.ClientConnection;

import app.device.ThriftServer;

import app.discovery.rpc.DiscoveryService;

public class SystemServiceHost extends ThriftServer {
    private DiscoveryService discoveryService;

    public SystemServiceHost(ThriftServer.ServerArgs serverArgs, DiscoveryService discoveryService) {
        super(serverArgs);
        this.discoveryService = discoveryService;
    }

    @Override
    protected DiscoveryService getServiceRegistry(ClientConnection clientConnection) {
        return this.discoveryService;
    }

    @Override
    protected boolean shouldRestartOnExit() {
        return true;
    }

    @Override
    protected ClientConnection openSession() {
        // No session object is created, and closeSession accordingly does nothing.
        return null;
    }

    @Override
    protected void closeSession(ClientConnection clientConnection) {
    }
}
