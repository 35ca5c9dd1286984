/*
 * Accepts incoming connections on a server transport and joins each one to a locally registered
 * service or callback. The serve loop accepts each transport, starts a setup timer, and posts a
 * ConnectionHandler to a pool. The handler looks up and vets the target through the registry,
 * opens a transport to it, and starts TransportBridge tasks on the executor that copy bytes each
 * way. The stopped flag is shared between serve, stop2 and resume. setServerTransport may replace
 * the transport only while it is null or the router is stopped, and serve must then be called
 * again to listen.
 */
package discovery;

import com.amazon.whisperlink.exception.WPTException;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import app.connection.Log2;
import app.connection.Log2.LogEvent;
import app.connection.TaskExecutor;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.device.DeviceCapabilities;
import app.discovery.rpc.ServiceDescription2;
import cache.transport.CymeRenServerTransport;
import cache.transport.CymeRenTransport;

public class ThreadPoolServiceRouter {
    /**
     * Upper bound passed to startServiceAndWait when a non-callback service must be started before
     * a transport to it is opened.
     */
    private static long timeoutMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * The constructor rewrites this with the channel appended, so every log line from one router
     * carries its channel.
     */
    private String tag = "TThreadPoolServiceRouter";
    /**
     * Set by stop2 and cleared by resume. serve checks it before listening, at each loop turn and
     * again after accept returns.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Compared for exact equality with the service's hasVolumeControl flag in resolveService, so a
     * mismatch in either direction rejects the connection.
     */
    private final boolean secure;
    /**
     * When true as the accept loop ends with stopped set, serve shuts the executor down. The
     * constructor sets it false.
     */
    private boolean restartPending;
    private TaskExecutor executor;
    private final RegistrarService serviceRegistry;
    private TServerTransport serverTransport;
    private final String channelName;

    /**
     * Runs on a pool thread for one accepted transport. It sets the transport's response code on
     * each failure it detects and closes both ends if setup throws.
     */
    class ConnectionHandler implements Runnable {
        private final TTransport transport;

        public ConnectionHandler(TTransport transport) {
            this.transport = transport;
        }

        @Override
        public void run() {
            // The outgoing transport to the service. It is kept outside the try so the catch block
            // can close it.
            TTransport client = null;
            // Stays true only when every attempt failed with NOT_OPEN. Success and every other
            // failure clear it or leave by throwing.
            boolean retryConnection = true;
            // Built with the same prefix and transport as the timer serve started, so this stops
            // or removes that same timer.
            String timerName = metricName(transport, "SERVER_CONNECTION_SETUP_TIME_");
            try {
                if (transport instanceof CymeRenTransport) {
                    CymeRenTransport lt = (CymeRenTransport) transport;

                    serviceRegistry.forwardToExplorers(lt.getAssembledDevice(), lt.getServiceHash());

                    String serviceId = lt.getServiceId();

                    Log2.info(tag, String.format("Forwarding connection to Service: %s from Device: %s" +
                                    " Connection Id: %s Channel: %s Threads: %d",
                            serviceId, lt.getDeviceUuid(), lt.getConnectionId(),
                            lt.getChannel(), executor.getThreadCount()));

                    // Throws with the response code already set when the service is missing or
                    // fails a check. The catch below then closes the incoming transport.
                    ServiceDescription2 svc = resolveService(serviceId, lt);
                    // A NOT_OPEN failure deregisters the service and allows one more try. For a
                    // non-callback, that try calls startServiceAndWait again before opening.
                    int connectionAttempts = 2;
                    boolean connected = false;
                    while (connectionAttempts > 0 && !connected) {
                        connectionAttempts--;
                        int version = svc.getVersion();
                        TTransport extraTransport = null;
                        // Callbacks set connected before bridging, so they get a single attempt. A
                        // NOT_OPEN failure on a callback exits the loop and reaches the 500 below.
                        if (CymeRenUtil.isCallbackDescription(svc)) {
                            client = getCallbackTransport(lt, serviceId, version);
                            connected = true;
                        } else {
                            client = getServiceTransport(lt, serviceId, version);

                            // The second transport is opened only when the incoming side carries
                            // an associated transport. bridgeConnection bridges it one way.
                            if (lt.hasAssociatedTransport()) {
                                extraTransport = serviceRegistry.openTransport(serviceId, version);
                            }
                        }

                        try {
                            // Headers are written only after both bridges were queued, so the
                            // caller hears success only once data can flow.
                            bridgeConnection(lt, client, extraTransport);
                            lt.writeResponseHeaders();
                            Log2.metric(null, timerName, LogEvent.MetricKind.STOP_TIMER, 0d);
                            retryConnection = false;
                            return;
                        } catch (WPTException e) {
                            Log2.metric(null, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", e.getType(), channelName),
                                    LogEvent.MetricKind.COUNTER, 1d);
                            Log2.metric(null, timerName, LogEvent.MetricKind.REMOVE_TIMER, 0d);
                            retryConnection = false;
                            // Type 1002 maps to 503, and every other type maps to 500. For
                            // example, the 1001 that bridgeConnection throws when the pool is full
                            // becomes 500.
                            if (e.getType() != 1002) {
                                lt.setResponseCode(500);
                            } else {
                                lt.setResponseCode(503);
                            }
                            //rethrow, Call failed
                            throw e;
                        } catch (TTransportException e) {
                            Log2.metric(null, timerName, LogEvent.MetricKind.REMOVE_TIMER, 0d);
                            // Only NOT_OPEN is treated as a service that has gone away and is
                            // worth a retry. Any other transport error is final.
                            if (e.getType() != TTransportException.NOT_OPEN) {
                                Log2.metric(null, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", e.getType(),
                                        channelName), LogEvent.MetricKind.COUNTER, 1d);
                                lt.setResponseCode(500);
                                retryConnection = false;
                                throw e;
                            }

                            Log2.info(tag, "Unable to connect to service, deregistering: " + svc);

                            // Callbacks only lose their record, while services are deregistered
                            // through their full description.
                            if (CymeRenUtil.isCallbackDescription(svc)) {
                                Log2.metric(null, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                        "CALLBACK_NOT_PRESENT", channelName), LogEvent.MetricKind.COUNTER, 1d);
                                serviceRegistry.removeServiceRecord(svc.getServiceId());
                            } else {
                                Log2.metric(null, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                        "SERVICE_NOT_PRESENT", channelName), LogEvent.MetricKind.COUNTER, 1d);
                                serviceRegistry.deregisterService(svc);
                            }
                        }
                    }

                    // The loop ends only with attempts at zero or connected set, so this holds
                    // whenever the last attempt failed with NOT_OPEN. For example, a service
                    // failing twice leaves attempts at 0, and a callback failing once leaves
                    // connected true.
                    if (retryConnection && (connectionAttempts == 0 || connected)) {
                        lt.setResponseCode(500);
                        throw new TTransportException("Can't connect to the service after retry, sid=" + serviceId);
                    }
                } else {
                    // Only CymeRenTransport carries the service id, device and headers this
                    // routing needs.
                    throw new TTransportException("Wrong TTransport returned from server." +
                            "  Does not implement TCymeRenTransport.");
                }

            } catch (Exception e) {
                // Every failure above lands here, including rethrown WPTException, and both ends
                // are closed so neither side is left open.
                Log2.infoWithCause(tag, "Connection received but execution failed", e);
                if (client != null) {
                    client.close();
                }
                if (transport != null) {
                    transport.close();
                }
            } finally {
                // Runs on every exit path, including the successful return, so the metrics
                // gathered for this connection on this thread are recorded.
                Log2.metric(null, null, LogEvent.MetricKind.RECORD, 0d);
            }
        }

        /**
         * Retrieve an instance of a service listening for a connection.
         *
         * @param serviceId  Service identifier
         * @param lt         Incoming connection.
         * @return The transport used to communicate with the service.
         * @throws InterruptedException, TTransportException
         */
        private TTransport getServiceTransport(CymeRenTransport lt, String serviceId, int version)
                throws InterruptedException, TTransportException {

            // Blocks for up to timeoutMillis before asking for a transport. A null transport
            // afterwards means the service still has none to offer, and the connection gets 404.
            serviceRegistry.startServiceAndWait(serviceId, timeoutMillis);
            TTransport client = serviceRegistry.openTransport(serviceId, version);
            if (client == null) {
                Log2.warning(tag, "Service is null: " + serviceId);
                lt.setResponseCode(404);
                throw new TTransportException("No running service found for connection, sid=" + serviceId);
            }
            return client;
        }

        /**
         * Retrieve a callback transport for the service
         * @param lt Already connected client transport.
         * @return Associated callback service.
         * @throws TTransportException
         */
        private TTransport getCallbackTransport(CymeRenTransport lt, String serviceId, int version)
                throws TTransportException {
            // Unlike services, callbacks are not started on demand. A missing transport removes
            // the callback's record so later lookups fail fast.
            TTransport client = serviceRegistry.openTransport(serviceId, version);
            if (client == null) {
                serviceRegistry.removeServiceRecord(serviceId);
                lt.setResponseCode(404);
                throw new TTransportException("No running callback found for connection, sid=" + serviceId);
            }
            return client;
        }

        /**
         * Associates the client and server with each other.
         * @param client Incoming connection
         * @param server Outgoing connection
         * @throws TTransportException
         */
        private void bridgeConnection(CymeRenTransport client, TTransport server, TTransport alternate) throws TTransportException {
            // Headers go to the service side before open, and app connection info comes back to
            // the incoming side only after open succeeds.
            if (server instanceof CymeRenTransport) {
                ((CymeRenTransport) server).copyHeadersFrom(client);
            }
            server.open();
            if (server instanceof CymeRenTransport) {
                client.copyAppConnInfoFrom((CymeRenTransport) server);
            }

            // Two one-way bridges form the duplex link. Each bridge closes both of its transports
            // when its copy loop ends.
            try {
                //Connect Client to Service
                executor.execute("Ext-Svc:" + client.getConnectionId(),
                        new TransportBridge(client,
                                server, "External->Service " +
                                "Connection Id: " + client.getConnectionId()));
                //Connect Service to Client
                executor.execute("Svc-Ext:" + client.getConnectionId(),
                        new TransportBridge(server, client,
                                "Service->External " +
                                "Connection Id: " + client.getConnectionId()));

                // The associated channel is copied only from the external side to the service,
                // with no return bridge.
                if (alternate != null && client.hasAssociatedTransport()) {
                    alternate.open();
                    executor.execute("Assoc-Svc:" + client.getConnectionId(),
                            new TransportBridge(client.getAssociatedTransport(),
                                    alternate, "External(Associated)->Service"));

                }
            } catch (RejectedExecutionException ex) {
                // Rejection is turned into WPTException 1001, which run() reports as response code
                // 500.
                Log2.error(tag, "Transport bridge thread pool full. Connection Id: " +
                        client.getConnectionId() + " Cannot execute connection :" + ex.getMessage());
                throw new WPTException(1001);
            }
        }

        /**
         * Check is a service is compatible with this router.
         *
         * @param serviceId The service to look up.
         * @param lt The incoming connection.
         * @return The service description.
         * @throws TTransportException
         */
        private ServiceDescription2 resolveService(String serviceId, CymeRenTransport lt) throws TTransportException {
            // Checks run in a fixed order, and the first failure sets the code: missing service
            // 404, input-control service from an unknown device 505, power-control 404,
            // volume-control mismatch with secure 404, app connection without a secure access
            // level 506.
            ServiceDescription2 svc = serviceRegistry.getServiceDescription(serviceId);
            if (svc == null) {
                lt.setResponseCode(404);
                throw new TTransportException("No runnable service found for sid=" + serviceId);
            }

            DeviceCapabilities caps = new DeviceCapabilities(svc);
            String deviceId = lt.getDeviceUuid();
            boolean requiresSymmetric = caps.hasInputControl();
            Log2.debug(tag, "Service: " + caps.getName() + " requires symmetric discovery=" + requiresSymmetric);

            // The device must already be known locally only when the service's input-control
            // capability is set.
            if (requiresSymmetric && (CymeRenUtil.findDevice(deviceId) == null)) {
                lt.setResponseCode(505);
                throw new TTransportException("Incoming connection is from unknown device=" + deviceId);
            }

            if (caps.hasPowerControl()) {
                lt.setResponseCode(404);
                throw new TTransportException("Local service " + serviceId + " can't be " +
                        "executed from remote device!");
            }

            // A service flagged true is refused on a non-secure router, and one flagged false is
            // refused on a secure router.
            if (caps.hasVolumeControl() != secure) {
                lt.setResponseCode(404);
                throw new TTransportException("This service requires a secure connection.");
            }

            if (lt.isAppConnection() && !CymeRenUtil.isSecureConnection(svc.accessLevel)) {
                lt.setResponseCode(506);
                throw new TTransportException("Service does not allow direct application connection");
            }

            return svc;
        }

        /**
         * Has no effect; serve calls it with null before posting the handler.
         */
        public void acceptMetrics(Log2.LogEvent.MetricCallback callback) {
            // Nothing to do.
        }
    }

    /**
     * Returns null for a null transport. For a CymeRenTransport the name is prefix, callback
     * suffix, "_" and channel, as in "SERVER_CONNECTION_SETUP_TIME_" + suffix + "_" + channel. For
     * any other transport it returns only the class's simple name, with no prefix.
     */
    private static String metricName(TTransport trans, String prefix) {
        String result = null;
        if (trans != null) {
            if (trans instanceof CymeRenTransport) {
                CymeRenTransport wt = (CymeRenTransport) trans;
                String channel = wt.getChannel();
                result = String.format("%s%s_%s", prefix, CymeRenUtil.getCallbackSuffix(wt.getServiceId()), channel);
            } else {
                result = trans.getClass().getSimpleName();
            }
        }
        return result;
    }

    /**
     * Copies bytes one way from in to out_ until in stops delivering, then closes both.
     */
    private static class TransportBridge implements Runnable {
        private final TTransport in;
        private final TTransport out_;
        private final String name;
        private final String metricKey;

        public TransportBridge(TTransport in, TTransport out, String name) {
            this.in = in;
            this.out_ = out;
            this.name = name;
            // Keyed on the reading side, so the Service->External bridge gets the simple class
            // name when the service transport is not a CymeRenTransport.
            this.metricKey = metricName(in, "SERVER_METHOD_CALL_PROCESSING_TIME_");
            Log2.initMetrics();
        }

        @Override
        public void run() {
            Log2.debug("TThreadPoolServiceRouter.TransportBridge", "Starting bridge " + name +
                    ", in=" + in + ", out_=" + out_);
            // With either end null the bridge returns at once and closes neither transport.
            if (in == null || out_ == null) {
                return;
            }
            try {
                // Reads up to 4096 bytes at a time. For example, a 10000-byte burst could arrive
                // as 4096, 4096 and 1808, and each chunk is flushed before the next read.
                byte[] buf = new byte[4096];
                int len;
                // A read of zero or fewer bytes ends the loop the same way an exception does,
                // through the finally block.
                while ((len = in.read(buf, 0, buf.length)) > 0) {
                    // Only the write and flush of each chunk are timed, not the wait for input.
                    Log2.metric(null, this.metricKey, LogEvent.MetricKind.START_TIMER, 0d);
                    out_.write(buf, 0, len);
                    out_.flush();
                    Log2.metric(null, this.metricKey, LogEvent.MetricKind.STOP_TIMER, 0d);
                }
            } catch (TTransportException e) {
                Log2.metric(null, this.metricKey, LogEvent.MetricKind.REMOVE_TIMER, 0d);
                // EOF and NOT_OPEN are normal ends of a connection and are logged at debug. Other
                // transport types are logged as errors.
                if (e.getType() == TTransportException.END_OF_FILE) {
                    Log2.debug("TThreadPoolServiceRouter.TransportBridge", name + " closed connection. EOF Reached. " + "Message : " + e.getMessage());
                } else if (e.getType() == TTransportException.NOT_OPEN) {
                    Log2.debug("TThreadPoolServiceRouter.TransportBridge", name + " closed connection. Socket Not Open. " + "Message : " + e.getMessage());
                } else {
                    Log2.errorWithCause("TThreadPoolServiceRouter.TransportBridge", "Transport error on " + name, e);
                }
            } catch (Exception e) {
                Log2.metric(null, this.metricKey, LogEvent.MetricKind.REMOVE_TIMER, 0d);
                Log2.errorWithCause("TThreadPoolServiceRouter.TransportBridge", "Error occurred during processing of message in " + name +
                        " message:" + e.getMessage(), e);
            } finally {
                // Closing both ends here is what ends the paired bridge's copy loop as well.
                out_.close();
                in.close();
                Log2.metric(null, null, LogEvent.MetricKind.RECORD, 0d);
            }
        }
    }

    public ThreadPoolServiceRouter(TServerTransport transport,
                               RegistrarService registry, boolean secure,
                               TaskExecutor executor, String channelName) {
        // For example, channel "lan" gives the tag "TThreadPoolServiceRouter: LAN: ", and a null
        // channel gives "TThreadPoolServiceRouter: null: ".
        tag = String.format("%s: %s: ", tag, channelName == null ? "null" : channelName.toUpperCase());
        this.secure = secure;
        this.restartPending = false;
        this.executor = executor;
        this.serviceRegistry = registry;
        this.serverTransport = transport;
        this.channelName = channelName;
    }

    /**
     * Interrupts the server transport so a blocked listen or accept returns; a null transport is
     * only logged.
     */
    private void interruptServerSocket() {
        if (serverTransport != null) {
            Log2.debug(tag, "Server socket stopping :" + channelName + ": is secure? :" + secure);
            serverTransport.interrupt();
        } else {
            Log2.debug(tag, "Server socket null when stopping :" + channelName + ": is secure? :" + secure);
        }
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isTransportSocket() {
        // True only when the server transport is a CymeRenServerTransport.
        return (serverTransport instanceof CymeRenServerTransport);
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Requires a set transport and a router that is not stopped. Otherwise it interrupts the
     * transport and throws IllegalStateException before listening.
     */
    public void serve() throws TTransportException {
        if (stopped.get() || serverTransport == null) {
            interruptServerSocket();
            throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped.get() + ", serverTransport=" + serverTransport);
        } else {
            try {
                Log2.info(tag, "Starting to listen on :" + channelName + ": isSecure :" + this.secure);
                serverTransport.listen();
            } catch (TTransportException ttx) {
                // A listen failure interrupts the socket and rethrows, wrapped with the original
                // as its cause.
                interruptServerSocket();
                throw new TTransportException("Error occurred during listening", ttx);
            }
        }

        TTransport client;
        Log2.initMetrics();
        try {
            while (!stopped.get()) {
                client = null;

                try {
                    client = serverTransport.accept();
                    Log2.info(tag, "Accepted connection on :" + channelName + ": isSecure :" +
                            this.secure + ": client :" + client);
                } catch (WPTException wpte) {
                    // Counted per type and channel, for example "ROUTER_WPTE_ERROR_CODE_699_lan".
                    // One bad handshake does not stop the accept loop.
                    Log2.metric(null, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", wpte.getType(),
                            channelName), LogEvent.MetricKind.COUNTER, 1d);
                    Log2.info(tag, "Incoming connection exception. Code: " + wpte.getType() +
                            " in " + channelName + ": is secure? " + secure);
                    if (wpte.getType() == 699) {
                        Log2.debug(tag, "Remote side closed prematurely. Ignoring exception.");
                    } else {
                        Log2.warningWithCause(tag, "Incoming connection failed: ", wpte);
                    }
                    continue;
                } catch (TTransportException ttx) {
                    Log2.metric(null, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", ttx.getType(),
                            channelName), LogEvent.MetricKind.COUNTER, 1d);
                    Log2.infoWithCause(tag, "Incoming connection failed during accept :" +
                            ttx.getType(), ttx);
                    // Type 6 is the only accept failure that ends serve. Every other type is
                    // counted, logged and skipped.
                    if (ttx.getType() == 6) {
                        Log2.info(tag, "Server Socket exception. Exiting accept()");
                        throw ttx;
                    } else {
                        continue;
                    }
                }

                // stop2 may run while accept is blocked. A connection accepted at that moment is
                // closed, and serve returns without the executor shutdown below.
                if (stopped.get()) {
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                    return;
                }
                String timerName = null;
                try {
                    // The setup timer started here is stopped or removed by the ConnectionHandler,
                    // or removed just below if the pool rejects the task.
                    timerName = metricName(client, "SERVER_CONNECTION_SETUP_TIME_");
                    Log2.metric(null, timerName, LogEvent.MetricKind.START_TIMER, 0.0d);
                    Log2.metric(null, metricName(client, "ROUTER_ACCEPT_"), LogEvent.MetricKind.COUNTER, 1d);
                    ConnectionHandler connectionHandler = new ConnectionHandler(client);
                    connectionHandler.acceptMetrics(null);
                    // The task name carries the connection id from connectionIdSuffix, for example
                    // a tag followed by "_ConnId=" and the id.
                    ThreadUtils.postPoolTask(tag + connectionIdSuffix(client), connectionHandler);
                } catch (RejectedExecutionException e) {
                    Log2.metric(null, timerName, LogEvent.MetricKind.REMOVE_TIMER, 0d);
                    Log2.metric(null, null, LogEvent.MetricKind.RECORD, 0d);
                    Log2.errorWithCause(tag, "Execution Rejected, this should not be possible if shutdowns are called correctly", e);

                    // The caller gets 504 when no pool thread takes the connection, and the
                    // transport is then closed.
                    if (client instanceof CymeRenTransport) {
                        ((CymeRenTransport) client).setResponseCode(504);
                    }

                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                }
            }
        } catch (Exception e) {
            // Logs and rethrows, so the caller sees the same exception after metrics are recorded
            // in the finally block.
            Log2.warningWithCause(tag, "Exception while Serving...", e);
            throw e;
        } finally {
            try {
                Log2.metric(null, null, LogEvent.MetricKind.RECORD, 0d);
            } catch (Exception e) {
                Log2.errorWithCause(tag, "Metrics bug", e);
            }
        }

        // Reached only when the loop sees stopped at its check, not after the early return or a
        // thrown exception.
        if (restartPending) {
            executor.shutdown(2000L, 5000L);

        }
    }

    /**
     * Non-CymeRen transports get "_ConnId=?" because they expose no connection id.
     */
    private static String connectionIdSuffix(TTransport client) {
        String suffix;
        if (client instanceof CymeRenTransport) {
            suffix = "_ConnId=" + ((CymeRenTransport) client).getConnectionId();
        } else {
            suffix = "_ConnId=" + "?";
        }
        return suffix;
    }

    /**
     * Replacement is refused while a transport is set and the router is running. A null transport
     * or a stopped router allows it.
     */
    public void setServerTransport(TServerTransport serverTransport) {
        if (this.serverTransport != null && !stopped.get()) {
            throw new IllegalStateException("Cannot reset an active server transport" +
                    " for channel :" + channelName + ". is secure? :" + this.secure);
        }
        this.serverTransport = serverTransport;
    }


    /**
     * Clears stopped only if it was set, so serve can be called again after stop2.
     */
    public void resume() {
        stopped.compareAndSet(true, false);
    }

    /**
     * Only the call that flips stopped from false to true interrupts the socket, so repeat calls
     * just log.
     */
    public void stop2() {
        if (stopped.compareAndSet(false, true)) {
            Log2.debug(tag, "stop(), secure=" + secure);
            interruptServerSocket();
        } else {
            Log2.debug(tag, "stop(), server socket already closed, secure=" + secure);
        }
    }

}
