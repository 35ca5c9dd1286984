// Stand-in device: a media player on the local network (a Fire TV running a Fling receiver), not
// rebuilt. It is a platform peer on this machine's loopback address (standin.discovery.PeerDevice:
// mDNS record, device manager) that also offers the player service "amzn.thin.pl", answers the
// media-player calls with StandInPlayer's state machine, and calls back onStatusChanged on each
// status callback the app registered, in order, off the player's lock. stop() takes it off the
// network, so the app reports the player lost. Start it in the process that runs the platform
// (a Robolectric test): the callbacks go out through the platform's ClientConnection.
package standin.player;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import app.connection.ClientConnection;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceDescription2;
import cache.transport.CymeRenServerTransport;
import cache.transport.CymeRenTransport;
import fling.media.rpc.SimplePlayerStatus;
import standin.discovery.PeerDevice;

public class StandInPlayerDevice extends PeerDevice {
    public static final String PLAYER = "amzn.thin.pl";

    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();
    private final StandInPlayer player;

    /** A player whose media lasts durationMs and takes prepareMs to prepare or seek. */
    public StandInPlayerDevice(String uuid, String friendlyName, long durationMs, long prepareMs) {
        super(uuid, friendlyName, Collections.singletonList(
                new ServiceDescription2(PLAYER, friendlyName, AccessLevel.OPEN.getValue(), 0, 0, (short) 1)));
        player = new StandInPlayer(durationMs, prepareMs, new StandInPlayer.StatusSink() {
            @Override
            public void onStatusChanged(final DeviceCallback cb, final SimplePlayerStatus status, final long position) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        deliver(cb, status, position);
                    }
                });
            }
        });
    }

    @Override
    protected TProcessor processorFor(String serviceId) {
        return PLAYER.equals(serviceId) ? player.getProcessor() : super.processorFor(serviceId);
    }

    /**
     * Accepts connections to this device's own services: the platform's transport would check the
     * service against the registrar of this process, which does not hold the stand-in's services.
     */
    @Override
    protected CymeRenServerTransport createServer(final TServerSocket socket) {
        return new CymeRenServerTransport(socket, "inet") {
            @Override
            protected TTransport acceptImpl() throws TTransportException {
                CymeRenTransport transport = new CymeRenTransport(socket.accept(), null, "inet", false) {
                    @Override
                    protected void verifyService(String serviceId, String deviceUuid) throws TException {
                        if (!PLAYER.equals(serviceId) && !"amzn.dmgr".equals(serviceId)) {
                            throw new TTransportException("Service not found: " + serviceId);
                        }
                    }
                };
                try {
                    transport.openConnection(false);
                    return transport;
                } catch (TTransportException e) {
                    transport.close();
                    throw e;
                }
            }
        };
    }

    private void deliver(DeviceCallback cb, SimplePlayerStatus status, long position) {
        ClientConnection connection = new ClientConnection(cb, new StatusCallbackClient.Factory());
        try {
            ((StatusCallbackClient) connection.connect()).onStatusChanged(getUuid(), status, position);
        } catch (TException e) {
            System.err.println("StandInPlayerDevice: status callback not delivered: " + e);
        } finally {
            connection.close();
        }
    }

    @Override
    public void stop() throws Exception {
        player.shutdown();
        callbacks.shutdown();
        super.stop();
    }
}
