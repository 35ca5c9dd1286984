package app.connection;


import app.connection.Log2.LogEvent.MetricKind;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceDescription2;

import cache.transport.CacheTransport;
import cache.transport.SecurityModule;
import cache.transport.TransportManager;
import cache.transport.CymeRenTransport;

import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import cymeren.platform.PlatformManager;

/**
 * Holds the information needed to connect to a service on a device and
 * creates the client through the thrift generated client factory.
 */
public class ClientConnection<Client> {
    /**
     * @param callback This DeviceCallback object should describe the Callback
     *            Service implemented by the client.
     * @param factory Factory which allows the Client to be created.
     */
    public ClientConnection(final DeviceCallback callback, final TServiceClientFactory factory) {
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        if (callback.getCallbackService() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(callback.getDevice(), callback.getCallbackService(), factory, null);
    }

    private boolean isNoRouteError(final Exception e) {
        if (e instanceof WPTException && ((WPTException)e).getType() == 1) {
            Log2.warning(TAG, "No route to service :" + this.description + ": on device :"
                           + CymeRenUtil.deviceToString(this.device));
            return true;
        }
        return false;
    }

    private void checkRetry(final boolean isIdentifiableChannel, final int attempts, final RetryableException e)
            throws WPTException {
        Log2.debug(TAG, "Attempts per channel :" + attempts + ": channel :" + this.channel + ": should Retry :"
                          + isIdentifiableChannel);
        // Non-identifiable channels never retry; identifiable ones stop once attempts reaches 2.
        if (!isIdentifiableChannel || attempts >= 2) {
            throw new WPTException(-1, e.a());
        }
    }

    private Object createClient(final CymeRenTransport cymeRenTransport) {
        final TProtocol protocol = cymeRenTransport.getAssociatedProtocol();
        if (protocol != null) {
            return this.getFactory().getClient(protocol);
        }
        return null;
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method.
     *
     * @param channel channel for the connection
     * @param isIdentifiableChannel whether a retryable failure may be retried.
     * @return The Client
     * @throws WPTException if an internal failure occurs while attempting the
     *             connection, such as unsupported protocols or connection
     *             failures
     * @throws TException if the connection fails
     */
    private synchronized Client connectWithFailover(final String channel, final boolean isIdentifiableChannel,
                                                    final String requestedProtocol, final int timeout,
                                                    final ConnectionOptions options) throws TException {
        final Set<String> excluded = new HashSet<String>();
        try {
            // The attempt counter is bumped once per public connect, not per retry inside
            // connectWithRetry.
            if (this.metricsEnabled) {
                Log2.metric(null, "CONNECTION_ATTEMPTS_" + this.serviceId, MetricKind.COUNTER, 1.0);
            }
            final Client c = this.connectWithRetry(channel, isIdentifiableChannel, requestedProtocol, timeout, options,
                    excluded);
            if (this.metricsEnabled) {
                Log2.metric(null, String.format("%s%s_%s", "CONNECTION_SUCCESS_", this.serviceId, this.channel),
                        MetricKind.COUNTER, 1.0);
            }
            return c;
        } catch (final TException e) {
            if (this.metricsEnabled) {
                if (!excluded.isEmpty()) {
                    // Every channel excluded by failover is counted as a failure, then the final
                    // channel is counted too.
                    for (final String channelType : excluded) {
                        Log2.metric(null, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceId,
                                channelType), MetricKind.COUNTER, 1.0);
                    }
                }
                Log2.metric(null, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceId, this.channel),
                        MetricKind.COUNTER, 1.0);
            }
            throw e;
        } finally {
            if (this.metricsEnabled) {
                // Flushes the recorded metrics whether the connect succeeded or failed.
                Log2.metric(null, null, MetricKind.RECORD, 0.0);
            }
        }
    }

    private Client getCachedClient() {
        if (this.transport instanceof CacheTransport) {
            Log2.debug(TAG, "Returning a cache transport for " + this.description.getServiceId());
            this.client = (Client)CacheTransport.lookup(((CacheTransport)this.transport).getAddress());
            if (this.client == null) {
                Log2.warning(TAG, "Unable to get client for "
                               + ClientConnection.TWpObjectCacheTransportName + ": "
                               + ((CacheTransport)this.transport).getAddress());
                if (this.metricsEnabled) {
                    Log2.metric(null, String.format("%s%s_%s", Log2.CACHE_CLIENT_FAILURE_METRIC, this.serviceId,
                            this.channel), MetricKind.COUNTER, 1.0);
                }
            }
        }
        return this.client;
    }

    private String pickAlternateProtocol(final String protocols) {
        if (StringUtils.isEmpty(protocols)) {
            return null;
        }
        final String[] csl = protocols.split(",");
        for (int i = 0; i < csl.length; i++) {
            final String protocol = csl[i].trim();
            // Pick a protocol from the header this platform supports and isn't
            // the one we already tried.
            if (this.isValidProtocol(protocol) && !protocol.equals(this.protocol)) {
                return protocol;
            }
        }
        return null;
    }

    private TTransport openTransport(final ConnectionTarget t, final String requestedProtocol, final int timeout,
                                     final Set<String> excluded) {
        final TransportManager.ChosenTransport chosen = this.getTransportManager().getTransport(t.getDevice(),
                t.getDescription(), t.getChannel(), requestedProtocol, timeout, t.getOptions(),
                excluded);
        // Records the channel the manager actually picked, which failover and metrics rely on.
        this.channel = chosen.channel;
        return chosen.transport;
    }

    /**
     * @return true if channel is not null or empty
     */
    private boolean hasChannel(final String channel) {
        return !StringUtils.isEmpty(channel);
    }

    private void initialize(final Device device, final ServiceDescription2 description,
                            final TServiceClientFactory factory,
                            final List<String> filteredChannels) {
        this.client = null;
        this.transport = null;
        this.clientFactory = factory;
        // A local device is stored as null, so later checks treat "no device" and "local device"
        // alike.
        this.device = (device == null || CymeRenUtil.isLocalDevice(device)) ? null : device;
        this.description = description;
        // The list is copied, so later changes to the caller's list do not affect channel
        // selection; empty is stored as null.
        this.filteredChannels = (filteredChannels == null || filteredChannels.isEmpty()) ? null
                : new ArrayList<String>(filteredChannels);
        // Callback descriptions are keyed in metrics by platform name instead of service id.
        this.serviceId = CymeRenUtil.isCallbackDescription(description) ? PlatformManager.getInstance2()
                .getPlatformName() : description.getServiceId();
        Log2.initialize();
    }

    private boolean isUnreachableError(final Exception e) {
        final String m = e.getMessage();
        if (m != null) {
            for (int i = 0; i < ClientConnection.UNREACHABLE_ERROR_CODES.length; i++) {
                final String snippet = ClientConnection.UNREACHABLE_ERROR_CODES[i];
                // The first matching code wins, checked in array order; the match is a substring
                // test on the message.
                if (m.contains(snippet)) {
                    Log2.warning(TAG, "Could not reach service."
                                   + this.description + "On device :" + CymeRenUtil.deviceToString(this.device)
                                   + ". Error code :" + snippet);
                    Log2.debug(TAG, "Message :" + m);
                    if (this.metricsEnabled) {
                        Log2.metric(null,
                                String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", snippet, this.serviceId,
                                        this.channel),
                                MetricKind.COUNTER, 1.0);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    boolean isTransportError(final Exception ex) {
        // Transport exceptions with no remote device.
        final Device device = this.device;
        // Errors with no remote device map to 1006 or 1011; remote ones are handled by
        // isRetryableTransportError.
        return (device == null || CymeRenUtil.isLocalDevice(device)) && ex instanceof TTransportException;
    }

    boolean isRetryableTransportError(final Exception ex) {
        // Transport exceptions from a remote device.
        final Device device = this.device;
        if (device != null && !CymeRenUtil.isLocalDevice(device) && ex instanceof TTransportException) {
            final int type = ((TTransportException)ex).getType();
            // Only NOT_OPEN and TIMED_OUT from a remote device become 1012, which triggers
            // failover.
            return type == TTransportException.NOT_OPEN || type == TTransportException.TIMED_OUT;
        }
        return false;
    }

    boolean isSocketTimeout(final Exception e) {
        final String m = e.getMessage();
        if (StringUtils.isEmpty(m)) {
            return false;
        }
        return m.contains(ClientConnection.SocketTimeoutException);
    }

    void clearTokens(final Device d) {
        if (PlatformManager.getInstance2().hasFeature(SecurityModule.class)) {
            java.util.Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
            d.getUuid();
            throw null;
        }
    }

    void translateError(final Exception ex) throws WPTException {
        if (this.isNoRouteError(ex)) {
            throw new WPTException(1, ex);
        } else if (this.isUnreachableError(ex)) {
            Log2.debug(TAG, "Return ERROR_DEVICE_UNREACHABLE");
            throw new WPTException(2, ex);
        } else if (this.isTransportError(ex)) {
            if (this.isConnectionRefused(ex)) {
                throw new WPTException(1006, ex);
            }
            throw new WPTException(1011, ex);
        } else if (this.isRetryableTransportError(ex)) {
            throw new WPTException(1012, ex);
        }
    }

    void handleResponseError(final TTransport transport, final String requestedProtocol, final Exception e)
            throws WPTException, RetryableException {
        if (transport instanceof CymeRenTransport) {
            // Query the transport for the last error code. This can
            // happen if the server sent back a header response with information
            // like protocols unsupported, retry, etc.
            final CymeRenTransport cymeRenTransport = (CymeRenTransport)transport;
            final int responseCode = this.readErrorCode(cymeRenTransport);
            // A missing response code turns the original exception into a WPTException instead of
            // a response-based one.
            if (responseCode == -1) {
                rethrowAsWpt(e);
            }
            final WPTException responseException = CymeRenTransport.errorForResponseCode(responseCode);
            final boolean performRetry = this.shouldRetryWithProtocol(cymeRenTransport, requestedProtocol,
                    responseCode);

            Log2.debug(TAG, "Error code obtained from response=" + responseCode + ", performRetry=" + performRetry);
            if (performRetry) {
                throw new RetryableException("Connection retry is possible", responseException);
            } else {
                throw responseException;
            }
        }
    }

    void rethrowAsWpt(final Exception e) throws WPTException {
        // Type 0 WPTExceptions are rewrapped as -1 so callers never see type 0 from here.
        if (!(e instanceof WPTException) || ((WPTException)e).getType() == 0) {
            throw new WPTException(-1, e);
        }
        throw (WPTException)e;
    }

    boolean shouldFailOver(final WPTException e) {
        return e.getType() == 2
                       || e.getType() == 1012;
    }

    /**
     * Will close any open connections, but will not stop the client
     * from attempting future connections.
     */
    public synchronized void close() {
        Log2.debug(TAG, "calling Connection.close" + " for device() " + CymeRenUtil.deviceToStringWithRoutes(this.device));
        if (this.transport != null) {
            this.transport.close();
            this.transport = null;
        }
        this.client = null;
        this.auxClient = null;
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method. Will
     * retry the same channel if transient failures occur.
     *
     * @return The Client
     * @throws TException if the connection fails
     */
    public synchronized Client connect() throws TException {
        return this.connectWithFailover(null, true, null, 0, null);
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method. Will
     * retry the same channel if transient failures occur.
     *
     * @return The Client
     * @throws TException if the connection fails
     */
    public synchronized Client connect(final int timeout) throws TException {
        return this.connectWithFailover(null, true, null, timeout, null);
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method. Will
     * retry the same channel if transient failures occur.
     *
     * @param channel channel for the connection
     * @return The Client
     * @throws TException if the connection fails
     */
    public synchronized Client connect(final String channel, final String requestedProtocol, final int timeout)
            throws TException {
        return this.connectWithFailover(channel, true, requestedProtocol, timeout, null);
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method. Will
     * retry the same channel if transient failures occur.
     *
     * @param options options to use
     * @return The Client
     * @throws TException if the connection fails
     */
    public synchronized Client connect(final ConnectionOptions options) throws TException {
        return this.connect(options, 0);
    }

    /**
     * Connects to a device as specified by the {@link #initialize} method. Will
     * retry the same channel if transient failures occur.
     *
     * @param options options to use
     * @param timeout timeout to use
     * @return The Client
     * @throws TException if the connection fails
     */
    public synchronized Client connect(final ConnectionOptions options, final int timeout) throws TException {
        if (options == null) {
            return this.connect(timeout);
        }
        if ("FILTERED_CHANNELS".equals(options.getChannel()) && this.filteredChannels != null
                    && !this.filteredChannels.isEmpty()) {
            TException exception = null;
            // Channels are tried in list order and the first success returns; only the last
            // failure is rethrown.
            for (final String channel : this.filteredChannels) {
                try {
                    return this.connectWithFailover(channel, true, null, timeout, options);
                } catch (final TException e) {
                    Log2.warning(TAG, String.format("Connection with %s fails", new Object[]{
                                                                                      channel
                    }));
                    Log2.error(TAG, "Error:", e);
                    exception = e;
                }
            }

            if (exception != null) {
                throw exception;
            } else {
                // Unreachable in practice since the list is non-empty, but keeps the compiler
                // satisfied.
                throw new TException("Cannot make connection");
            }
        }
        return this.connectWithFailover(null, true, null, timeout, options);
    }

    /*
     * Connects, retrying the same transport on retryable failures and failing
     * over to another transport, which is then excluded, when the device is
     * unreachable. The transport is closed after each failed attempt.
     */
    synchronized Client connectWithRetry(final String channel, final boolean isIdentifiableChannel,
                                         final String requestedProtocol, final int timeout,
                                         final ConnectionOptions options, final Set<String> excluded) throws WPTException {
        // Reuse the client of an existing connection.
        if (this.client != null) {
            return this.client;
        }
        // Starts from the requested protocol; shouldRetryWithProtocol may replace this field with
        // a fallback that the next attempt then uses.
        this.protocol = requestedProtocol;
        int retriesPerChannel = 0;
        // Each pass either returns a client, throws, or closes the transport and tries again;
        // retries stop only through checkRetry or a rethrown WPTException, so every new way out of
        // this loop must keep one of those.
        while (true) {
            Log2.debug(TAG, "Connection Attempt #:" + retriesPerChannel + ": Excluded transports :" + excluded);

            try {
                try {
                    return this.client = this.connectOnce(channel, this.protocol, timeout, options, excluded);
                } catch (final RetryableException e) {
                    // retry if same channel is used.
                    final Exception exception = e.a();
                    if (exception instanceof WPTException && this.metricsEnabled) {
                        final WPTException wpte = (WPTException)exception;
                        Log2.metric(null, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                wpte.getType(), this.serviceId, this.channel),
                                MetricKind.COUNTER, 1.0D);
                    }
                    retriesPerChannel++;
                    // With retriesPerChannel already incremented, a second retryable failure
                    // (attempts = 2) on the same channel throws, so a channel gets at most two
                    // tries.
                    this.checkRetry(isIdentifiableChannel, retriesPerChannel, e);
                } catch (final WPTException wpte) {
                    if (this.metricsEnabled) {
                        if (this.isSocketTimeout(wpte)) {
                            Log2.metric(null, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                    1007, this.serviceId, this.channel),
                                    MetricKind.COUNTER, 1.0D);
                        } else {
                            Log2.metric(null, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                    wpte.getType(), this.serviceId, this.channel),
                                    MetricKind.COUNTER, 1.0D);
                        }
                    }
                    Log2.warning(TAG, "Exception in connection. Exception code :"
                                   + wpte.getType() + " :" + wpte.getClass().toString() + " :"
                                   + wpte.getMessage());
                    // Failover happens only when no channel was requested, the error is type 2 or
                    // 1012, and a channel was actually chosen; otherwise the error propagates
                    // unchanged.
                    if (this.hasChannel(channel) || !this.shouldFailOver(wpte) || this.channel == null) {
                        throw wpte;
                    }
                    Log2.info(TAG, "Excluded transport :" + this.channel);

                    if (this.metricsEnabled) {
                        Log2.metric(null, String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", this.serviceId,
                                this.channel), MetricKind.COUNTER, 1.0);
                    }
                    // Adding the failed channel to the excluded set makes the transport manager
                    // pick a different one next time; the same set is read by connectWithFailover
                    // to count failures per channel.
                    excluded.add(this.channel);
                    // The next transport starts with a fresh attempt count.
                    retriesPerChannel = 0;
                }
            } catch (final Throwable t) {
                // Any throw out of the attempt closes the transport, so a failed connect never
                // leaves an open transport or a stale client behind.
                this.close();
                throw t;
            }
            // Reached after a retryable error or a failover; the transport is closed before the
            // next attempt opens a new one.
            this.close();
        }
    }

    synchronized Client connectOnce(final String channel, final String currentProtocol, final int timeout,
                                    final ConnectionOptions options,
                                    final Set<String> excluded) throws WPTException, RetryableException {
        Log2.debug(TAG, "doConnectOnce, device="
                       + CymeRenUtil.deviceToStringWithRoutes(this.device) + ", service="
                       + this.description + ", protocol=" + currentProtocol + ", channel="
                       + channel + "; excluded=" + excluded);
        try {
            final ConnectionTarget t = this.createTarget(channel, options);
            int serverReadTimeout = -1;
            if (options != null) {
                serverReadTimeout = options.getTimeout();
            }

            this.transport = this.openTransport(t, currentProtocol, timeout, excluded);
            if (this.transport == null) {
                throw new WPTException(1);
            }
            // -1 means the options set no server read timeout, and also covers a null options
            // object.
            if (serverReadTimeout != -1 && this.transport instanceof CymeRenTransport) {
                final CymeRenTransport cymeRenTransport = (CymeRenTransport)this.transport;
                cymeRenTransport.setServerReadTimeout(serverReadTimeout);
            }

            // If transport is a cache transport, return shortcut
            this.client = this.getCachedClient();

            // The setup timer wraps only the open and client creation; on exception it is removed
            // rather than stopped, so failures record no setup time.
            if (this.client == null && !(this.transport instanceof CacheTransport)) {
                // Otherwise connect the transport as normal
                if (this.metricsEnabled) {
                    Log2.metric(null, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId,
                            this.channel), MetricKind.START_TIMER, 0.0);
                }
                this.transport.open();
                if (this.transport instanceof CymeRenTransport) {
                    final CymeRenTransport cymeRenTransport = (CymeRenTransport)this.transport;

                    this.client = (Client) this.getFactory().getClient(cymeRenTransport.getProtocol());
                    this.auxClient = createClient(cymeRenTransport);

                } else {
                    this.client = (Client) this.getFactory().getClient(
                                                                     CymeRenUtil.createBinaryProtocol(this.transport));
                }
                if (this.metricsEnabled) {
                    Log2.metric(null, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId,
                            this.channel), MetricKind.STOP_TIMER, 0.0);
                }
            }
        } catch (final Exception ex) {
            Log2.error(TAG, "Exception in connection:" + ex.getMessage(), ex);
            if (this.metricsEnabled) {
                Log2.metric(null, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId,
                        this.channel), MetricKind.REMOVE_TIMER,
                        0.0D);
            }
            // Order matters: translateError throws a specific WPTException for recognised route,
            // reach and transport errors; only when none match is the response header consulted,
            // and only then does the generic -1 error fire.
            this.translateError(ex);
            // Throws only for CymeRenTransport; other transports fall through to the unknown
            // error below.
            this.handleResponseError(this.transport, currentProtocol, ex);
            throw new WPTException(-1, "Unknown error: " + ex.getClass().toString() + ":" + ex.getMessage());
        }
        // A cache transport whose lookup failed but that raised no exception can still leave the
        // client null here.
        if (this.client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
        return this.client;
    }

    public synchronized String getChannel() {
        return this.channel;
    }

    public synchronized Client getClient2() {
        return this.client;
    }

    synchronized ConnectionTarget createTarget(final String channel, final ConnectionOptions options) {
        // Options are dropped for callback descriptions
        ConnectionOptions filteredOptions = null;
        // Callback descriptions connect with no options at all.
        if (!CymeRenUtil.isCallbackDescription(this.description)) {
            filteredOptions = options;
        }
        return new ConnectionTarget(this.device, this.description, channel,
                filteredOptions);
    }

    synchronized TServiceClientFactory getFactory() {
        return this.clientFactory;
    }

    int readErrorCode(final CymeRenTransport cymeRenTransport) {
        int errorCode = -1;
        try {
            errorCode = cymeRenTransport.getResponseCode();
            Log2.debug(TAG, "Error code obtained from response :" + errorCode);
        } catch (final TTransportException ee) {
            Log2.warning(TAG, "ErrorType: " + ee.getType() + " " + ee);
        }

        if (errorCode == -1) {
            Log2.error(TAG, "Could not get response code for connection failure to :"
                           + this.description + ": on device :" + CymeRenUtil.deviceToString(this.device));
        }
        return errorCode;
    }

    TransportManager getTransportManager() {
        return TransportManager.getInstance();
    }

    boolean isConnectionRefused(final Exception e) {
        if (e instanceof TTransportException) {
            final String m = e.getMessage();
            return CymeRenUtil.isCallbackDescription(this.description)
                           && (this.device == null || CymeRenUtil.isLocalDevice(this.device)) && m != null
                           && m.contains("Connection refused");
        }
        return false;
    }

    boolean isValidProtocol(final String p) {
        return CymeRenUtil.isSupportedProtocol(p);
    }

    /**
     * Calculates if a connection retry is possible or not.
     * This method will be called once the connection to a peer device fails.
     * Based on the current Reason code, this method will calculate if a retry is possible
     * and will also performs following operations if required.
     * 1. Clear the tokens if authentication with the peer failed.
     * 2. If the reason provided indicates that a retry is possible using new
     *    protocol; populate the protocol value from supplied headers from the
     *    Peer Device.
     *
     * @param cymeRenTransport The reference to the current transport in use.
     *                       This will be useful from which the detailed failure
     *                       reason is obtained.
     * @param requestedProtocol Protocol used for the current connection.
     * @param errorCode Detailed error code for the connection failure.
     * @return Returns true if the connection can be retried. Else returns false.
     */
    synchronized boolean shouldRetryWithProtocol(final CymeRenTransport cymeRenTransport,
                                                 final String requestedProtocol, final int errorCode) {
        switch (errorCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Log2.info(TAG, "Unable to authenticate with other device, clearing tokens and retrying (once).");
                // Retries after a 401 only for a remote device; a null device falls through to
                // return false.
                if (this.device != null) {
                    this.clearTokens(this.device);
                    return true;
                }
                break;
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                final String supportedProtocols = cymeRenTransport.getHeader("x-amzn-avail-prots");

                Log2.info(TAG, "supported headers :" + supportedProtocols);
                final String fallbackProtocol = this.pickAlternateProtocol(supportedProtocols);

                if (!StringUtils.isEmpty(fallbackProtocol)) {
                    Log2.info(TAG, "Specified protocol " + requestedProtocol
                                   + " is not supported, attempting connection again with new protocol: " + fallbackProtocol);
                    // The next attempt in connectWithRetry reads this field, so the fallback takes
                    // effect there.
                    this.protocol = fallbackProtocol;
                    return true;
                }
                break;
            case HttpURLConnection.HTTP_VERSION:
                if (this.device != null) {
                    Log2.info(TAG,
                                  "Service requires symmetric discovery but the local device is unknown on destination device");

                    // Send the local device and its services to the peer before retrying.
                    final boolean reachable = ConnectionCheck.isReachable(this.device, this.getChannel());
                    Log2.debug(TAG, "Error code is not recognized, code=" + errorCode);
                    return reachable;
                }
                // Without a device this code is handled like any other.
            default:
                Log2.debug(TAG, "Error code is not recognized, code=" + errorCode);
                return false;
        }
        return false;
    }

    public static interface ClientCallback<Client> {
        /**
         * Receives the client of a successful connection.
         */
        boolean onClient(Client client) throws TException;

        /**
         * Receives the reason a connection failed.
         */
        void onFailure(int reason);
    }

    public static interface ResultCallback<Client, Result> {
        /**
         * Receives a result.
         */
        void onResult(Result result) throws TException;

        /**
         * Receives the reason of an error.
         */
        void onError(int reason);
    }

    /**
     * Static helper class that holds the information necessary to connect to a
     * particular service.
     */
    static final class ConnectionTarget {
        private final Device device;

        private final ServiceDescription2 description;

        private final String channel;

        private final ConnectionOptions options;

        /**
         * Constructs a ConnectionTarget object from the information provided.
         */
        public ConnectionTarget(final Device device, final ServiceDescription2 description,
                                final String channel, final ConnectionOptions options) {
            this.device = device;
            this.description = description;
            this.channel = channel;
            this.options = options;
        }

        public String getChannel() {
            return this.channel;
        }

        public Device getDevice() {
            return this.device;
        }

        public ConnectionOptions getOptions() {
            return this.options;
        }

        public ServiceDescription2 getDescription() {
            return this.description;
        }
    }

    protected Device device;

    protected ServiceDescription2 description;

    /**
     * The channel used when making the connection.
     */
    protected String channel;

    protected Client client;

    protected Object auxClient;

    protected TServiceClientFactory clientFactory;

    protected TTransport transport;

    protected String protocol;

    private String serviceId;

    private List<String> filteredChannels;

    private boolean metricsEnabled;

    private static final String[] UNREACHABLE_ERROR_CODES = {"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};

    private static final String SocketTimeoutException = "SocketTimeoutException";

    private static final String TWpObjectCacheTransportName = "TWpObjectCacheTransport";

    private static final String TAG = "Connection";

    public ClientConnection(final Device device, final ServiceDescription2 description,
                            final TServiceClientFactory clientFactory, final boolean metricsEnabled) {
        // Metrics are set after the chaining constructor, which itself sets them on, so this value
        // overrides.
        this(device, description, clientFactory, (List<String>)null);
        this.metricsEnabled = metricsEnabled;
    }

    public ClientConnection(final Device device, final ServiceDescription2 description,
                            final TServiceClientFactory clientFactory) {
        this(device, description, clientFactory, (List<String>)null);
        this.metricsEnabled = true;
    }

    /**
     * Creates to connection to a specified Device running the specified Service
     * using the TServiceClientFactory provided.
     *
     * @param device Device to be connected with.
     * @param description Description for which service we are looking for
     * @param factory Factory which allows the Client to be created
     * @param prioritizedChannels Channels tried in order when the options ask
     *            for FILTERED_CHANNELS; null or empty for none
     */
    public ClientConnection(final Device device, final ServiceDescription2 description,
                            final TServiceClientFactory factory, final List<String> prioritizedChannels) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        this.initialize(device, description, factory, prioritizedChannels);
        this.metricsEnabled = true;
    }

    /**
     * @param description Description for which service we are looking for
     * @param factory Factory which allows the Client to be created
     */
    public ClientConnection(final ServiceDescription2 description, final TServiceClientFactory factory) {
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        this.initialize(null, description, factory, null);
        this.metricsEnabled = true;
    }

}
