/*
 * Calls a remote discovery service over Thrift, turning each interface method into one request
 * message and one reply read. Each public method runs a send step and then a receive step. The
 * send step writes a CALL message named after the operation, with a fresh sequence id and an
 * argument struct, then flushes. The receive step reads one reply, throws any server-sent
 * application exception, rejects a reply whose sequence id differs from the last one sent, and
 * returns the decoded result or fails when a value-returning call gets none. All methods share the
 * two protocols and seqid_, so one call must finish before the next starts.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Blocking client: each call writes its whole request before reading and reads exactly one reply.
 * Because of the sequence check, the peer must answer requests in the order they were sent.
 */
public class DiscoveryServiceClient extends TServiceClient implements DiscoveryService {
    /**
     * Builds clients for code that expects a TServiceClientFactory; both overloads return a fresh
     * client whose seqid_ starts at 0.
     */
    public static class Factory implements TServiceClientFactory {
        @Override
        public DiscoveryServiceClient getClient(TProtocol protocol) {
            // One protocol object serves both directions, so replies are read from the same stream
            // the requests go out on.
            return new DiscoveryServiceClient(protocol, protocol);
        }
        @Override
        public DiscoveryServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            // Separate protocols let requests and replies use different transports or encodings.
            return new DiscoveryServiceClient( iprot, oprot);
        }

    }
    /**
     * Passes the protocols to TServiceClient and also keeps them in this class's own fields, which
     * every send_ and recv_ method here reads directly.
     */
    public DiscoveryServiceClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        // Stored after super so the fields used below never hold anything but the constructor
        // arguments.
        inputProtocol_ = iprot;
        outputProtocol_ = oprot;
    }

    /**
     * Source of every reply; each recv_ method consumes exactly one message from it, from message
     * begin through message end.
     */
    protected TProtocol inputProtocol_;
    /**
     * Sink for every request; each send_ method writes one complete message and flushes its
     * transport.
     */
    protected TProtocol outputProtocol_;
    /**
     * Sequence id of the most recent request, starting at 0, so the first call sends 1. Each send_
     * step pre-increments it and the matching recv_ step compares the reply's id against it, so
     * only the reply to the latest request is accepted. After Integer.MAX_VALUE requests the
     * increment wraps to Integer.MIN_VALUE.
     */
    protected int seqid_;

    /**
     * Returns the protocol set in the constructor; no method in this class reassigns it.
     */
    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol_;
    }

    /**
     * Returns the request protocol fixed at construction.
     */
    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol_;
    }

    /**
     * Sends the service description with its advertisers list, then blocks for the reply. The
     * separate try blocks mean a failed send never reaches the read. rethrow lets TException, or
     * any other Throwable, leave this override unchanged even though it declares no checked
     * exceptions.
     */
    @Override
    public ServiceDescription2 registerService(ServiceDescription2 service, List advertisers) {
        try {
            send_registerService(service, advertisers);
        } catch (Throwable localThrowable1) { throw rethrow(localThrowable1); }
        try {
            return recv_registerService(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_registerService(ServiceDescription2 service, List advertisers)
            throws TException
    {
        // Message type 1 is TMessageType.CALL, the value later send_ methods pass by name. The
        // pre-increment makes this request carry seqid_ + 1 and leaves seqid_ at that value for
        // recv_registerService to check.
        this.outputProtocol_.writeMessageBegin(new TMessage("registerService", (byte)1, ++this.seqid_));

        // The argument struct pairs the service with the advertisers list; its write emits both
        // inside this message.
        RegisterServiceArgs localRegisterServiceArgs = new RegisterServiceArgs(service, advertisers);

        localRegisterServiceArgs.write(this.outputProtocol_);

        // Closes the message framing before the flush, so the whole request goes out as one unit.
        this.outputProtocol_.writeMessageEnd();

        // Flush pushes the buffered request out; without it a buffered transport could hold the
        // bytes while recv_registerService waits for a reply.
        this.outputProtocol_.getTransport().flush();
    }

    /**
     * Turns one reply message into the stored description or an exception. The checks run in a
     * fixed order: exception replies first, then sequence id, then the body.
     */
    private ServiceDescription2 recv_registerService()
            throws TException
    {
        // The reply's name is never compared with "registerService"; only its type and seqid
        // decide how it is handled.
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        // Type 3 is TMessageType.EXCEPTION, so the body is an application exception rather than a
        // result struct.
        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            // Consumes the message end so the input protocol is positioned at the next message
            // before the exception leaves.
            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        // Example: after two calls seqid_ is 2, so a reply carrying seqid 1 is rejected with code
        // 4, BAD_SEQUENCE_ID. The throw happens before the body is read.
        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "registerService failed: out of sequence response");
        }

        // The result struct decodes whatever fields the reply holds; success stays null if the
        // server sent no value.
        RegisterServiceResult localRegisterServiceResult = new RegisterServiceResult();

        localRegisterServiceResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();

        // A null success is not returned to the caller; it becomes code 5, MISSING_RESULT, below.
        if (localRegisterServiceResult.success != null) {
            return localRegisterServiceResult.success;
        }

        throw new TApplicationException(5, "registerService failed: unknown result");
    }

    /**
     * Sends a request with no arguments and returns the list the server puts in the result's
     * devices field.
     */
    @Override
    public List getDevicesAndAllExplorerRoutes() {
        try {
            send_getDevicesAndAllExplorerRoutes();
        } catch (Throwable localThrowable1)
        {
            // rethrow's return value is never produced; writing throw here only tells the compiler
            // this branch ends.
            throw rethrow(localThrowable1); }
        try { return recv_getDevicesAndAllExplorerRoutes(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getDevicesAndAllExplorerRoutes()
            throws TException
    {
        // The name written here is what the server dispatches on. The reply is matched only by
        // seqid, not by this name.
        this.outputProtocol_.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte)1, ++this.seqid_));
        // No values go into the argument struct, so the request body is whatever its write emits
        // for an empty call.
        GetDevicesAndAllExplorerRoutesArgs localGetDevicesAndAllExplorerRoutesArgs = new GetDevicesAndAllExplorerRoutesArgs();
        localGetDevicesAndAllExplorerRoutesArgs.write(this.outputProtocol_);
        this.outputProtocol_.writeMessageEnd();
        this.outputProtocol_.getTransport().flush();
    }

    /**
     * Same order of checks as recv_registerService, but the value comes from the result's devices
     * field instead of success.
     */
    private List recv_getDevicesAndAllExplorerRoutes()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        // An exception reply is handled before the sequence check, so its seqid is never compared.
        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
        }

        GetDevicesAndAllExplorerRoutesResult localGetDevicesAndAllExplorerRoutesResult = new GetDevicesAndAllExplorerRoutesResult();

        localGetDevicesAndAllExplorerRoutesResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        // Only null counts as missing; a non-null empty list is returned as is.
        if (localGetDevicesAndAllExplorerRoutesResult.devices != null) {
            return localGetDevicesAndAllExplorerRoutesResult.devices;
        }

        throw new TApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
    }

    /**
     * A void call that still waits for the reply, so a server-side error surfaces here as a thrown
     * exception. It also consumes the reply before the next call reuses the input protocol.
     */
    @Override
    public void deregisterCallback(DeviceCallback callback) {
        try {
            send_deregisterCallback(callback);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_deregisterCallback(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_deregisterCallback(DeviceCallback callback)
            throws TException
    {
        // Even a call with no return value takes a new seqid, so the next call's reply check moves
        // on past it.
        this.outputProtocol_.writeMessageBegin(new TMessage("deregisterCallback", (byte)1, ++this.seqid_));

        // The callback object is handed to the argument struct as passed in; how it is encoded is
        // up to that struct's write.
        DeregisterCallbackArgs localDeregisterCallbackArgs = new DeregisterCallbackArgs(callback);

        localDeregisterCallbackArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    /**
     * No value is expected. After the exception and sequence checks, the result struct is read
     * only to consume the body, and the method returns without inspecting it.
     */
    private void recv_deregisterCallback()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
        }

        DeregisterCallbackResult localDeregisterCallbackResult = new DeregisterCallbackResult();

        localDeregisterCallbackResult.read(this.inputProtocol_);

        // Reading through the message end keeps the stream aligned for the next recv_ call.
        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Sends the exporter description and waits for an empty acknowledgment; any failure is
     * rethrown unchecked to the caller.
     */
    @Override
    public void deregisterDataExporter(ServiceDescription2 dataExporter) {
        try {
            send_deregisterDataExporter(dataExporter);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_deregisterDataExporter(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_deregisterDataExporter(ServiceDescription2 dataExporter)
            throws TException
    {
        // The request name must stay exactly as the server expects. A renamed operation here would
        // not change what recv_deregisterDataExporter accepts.
        this.outputProtocol_.writeMessageBegin(new TMessage("deregisterDataExporter", (byte)1, ++this.seqid_));

        DeregisterDataExporterArgs localDeregisterDataExporterArgs = new DeregisterDataExporterArgs(dataExporter);

        localDeregisterDataExporterArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_deregisterDataExporter()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        // Exception replies bypass the sequence check and are thrown whatever seqid they carry.
        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        // On a mismatch the reply body stays unread in the input stream, because the throw comes
        // before the result struct's read.
        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
        }

        // The result struct is decoded and then dropped; nothing from it reaches the caller.
        DeregisterDataExporterResult localDeregisterDataExporterResult = new DeregisterDataExporterResult();

        localDeregisterDataExporterResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Fetches a list with no arguments. Unlike getDevicesAndAllExplorerRoutes, the value is read
     * from the result's success field.
     */
    @Override
    public List getLocalRegisteredServices() {
        try {
            send_getLocalRegisteredServices();
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getLocalRegisteredServices(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getLocalRegisteredServices()
            throws TException
    {
        // Same framing as every other send_: begin with name, CALL and the new seqid, write args,
        // end, flush.
        this.outputProtocol_.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte)1, ++this.seqid_));
        GetLocalRegisteredServicesArgs localGetLocalRegisteredServicesArgs = new GetLocalRegisteredServicesArgs();
        localGetLocalRegisteredServicesArgs.write(this.outputProtocol_);
        this.outputProtocol_.writeMessageEnd();
        this.outputProtocol_.getTransport().flush();
    }

    private List recv_getLocalRegisteredServices()
            throws TException
    {
        // Blocks until the server's reply message starts arriving on the input protocol.
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
        }

        GetLocalRegisteredServicesResult localGetLocalRegisteredServicesResult = new GetLocalRegisteredServicesResult();

        localGetLocalRegisteredServicesResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        // The list decoded by the result struct is returned directly; this method makes no copy.
        if (localGetLocalRegisteredServicesResult.success != null) {
            return localGetLocalRegisteredServicesResult.success;
        }

        throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
    }

    /**
     * Sends one Device as the argument and returns the list decoded from the reply's success
     * field.
     */
    @Override
    public List getServicesByDevice(Device device) {
        try {
            send_getServicesByDevice(device);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getServicesByDevice(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getServicesByDevice(Device device)
            throws TException
    {
        // The pre-increment happens even if a later write fails, so seqid_ advances once per
        // attempted send.
        this.outputProtocol_.writeMessageBegin(new TMessage("getServicesByDevice", (byte)1, ++this.seqid_));

        GetServicesByDeviceArgs localGetServicesByDeviceArgs = new GetServicesByDeviceArgs(device);

        localGetServicesByDeviceArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private List recv_getServicesByDevice()
            throws TException
    {
        // A reply of any other type than EXCEPTION, including an unexpected one, goes on to the
        // sequence check and the result read.
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
        }

        GetServicesByDeviceResult localGetServicesByDeviceResult = new GetServicesByDeviceResult();

        localGetServicesByDeviceResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        // A reply without success throws MISSING_RESULT, so callers never receive null from this
        // method.
        if (localGetServicesByDeviceResult.success != null) {
            return localGetServicesByDeviceResult.success;
        }

        throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
    }

    /**
     * Looks up a connection by its id string and returns the decoded ConnectionInfo. The value
     * comes from the result's connectionInfo field, not success as in getConnectionInfo2.
     */
    @Override
    public ConnectionInfo getConnectionInfo(String connId) {
        try {
            send_getConnectionInfo(connId);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getConnectionInfo(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getConnectionInfo(String connId)
            throws TException
    {
        // The connection id is the only argument; it goes into GetConnectionInfoArgs unchanged.
        this.outputProtocol_.writeMessageBegin(new TMessage("getConnectionInfo", (byte)1, ++this.seqid_));

        GetConnectionInfoArgs localGetConnectionInfoArgs = new GetConnectionInfoArgs(connId);

        localGetConnectionInfoArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private ConnectionInfo recv_getConnectionInfo()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
        }

        GetConnectionInfoResult localGetConnectionInfoResult = new GetConnectionInfoResult();

        localGetConnectionInfoResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();

        // A missing connectionInfo becomes MISSING_RESULT, so this method never returns null.
        if (localGetConnectionInfoResult.connectionInfo != null) {
            return localGetConnectionInfoResult.connectionInfo;
        }

        throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
    }

    /**
     * Sends the DeviceFilter and returns the list from the result's success field.
     */
    @Override
    public List getFilteredServices(DeviceFilter deviceFilter) {
        try {
            send_getFilteredServices(deviceFilter);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getFilteredServices(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getFilteredServices(DeviceFilter deviceFilter)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("getFilteredServices", (byte)1, ++this.seqid_));

        // The filter object is passed to the argument struct as given; this method does no
        // checking of it.
        GetFilteredServicesArgs localGetFilteredServicesArgs = new GetFilteredServicesArgs(deviceFilter);

        localGetFilteredServicesArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private List recv_getFilteredServices()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
        }

        GetFilteredServicesResult localGetFilteredServicesResult = new GetFilteredServicesResult();

        localGetFilteredServicesResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        // Null success here means the reply carried no list; a present but empty list is returned.
        if (localGetFilteredServicesResult.success != null) {
            return localGetFilteredServicesResult.success;
        }

        throw new TApplicationException(5, "getFilteredServices failed: unknown result");
    }

    /**
     * Requests the full list with no arguments and returns the result's success field.
     */
    @Override
    public List getAllServices() {
        try {
            send_getAllServices();
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getAllServices(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getAllServices()
            throws TException
    {
        // Uses (byte)1 for the message type like the other literal-style send_ methods; it equals
        // TMessageType.CALL.
        this.outputProtocol_.writeMessageBegin(new TMessage("getAllServices", (byte)1, ++this.seqid_));
        GetAllServicesArgs localGetAllServicesArgs = new GetAllServicesArgs();
        localGetAllServicesArgs.write(this.outputProtocol_);
        this.outputProtocol_.writeMessageEnd();
        this.outputProtocol_.getTransport().flush();
    }

    private List recv_getAllServices()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            // The error text names this operation, so a sequence failure can be traced to the call
            // that hit it.
            throw new TApplicationException(4, "getAllServices failed: out of sequence response");
        }

        GetAllServicesResult localGetAllServicesResult = new GetAllServicesResult();

        localGetAllServicesResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        if (localGetAllServicesResult.success != null) {
            return localGetAllServicesResult.success;
        }

        throw new TApplicationException(5, "getAllServices failed: unknown result");
    }

    /**
     * Takes the same DeviceFilter argument as getFilteredServices but uses its own request name
     * and result struct.
     */
    @Override
    public List getKnownDevices(DeviceFilter deviceFilter) {
        try {
            send_getKnownDevices(deviceFilter);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getKnownDevices(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getKnownDevices(DeviceFilter deviceFilter)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("getKnownDevices", (byte)1, ++this.seqid_));

        GetKnownDevicesArgs localGetKnownDevicesArgs = new GetKnownDevicesArgs(deviceFilter);

        localGetKnownDevicesArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private List recv_getKnownDevices()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            // Any seqid other than the one just sent fails here, including one left over from an
            // earlier call on this client.
            throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
        }

        GetKnownDevicesResult localGetKnownDevicesResult = new GetKnownDevicesResult();

        localGetKnownDevicesResult.read(this.inputProtocol_);
        this.inputProtocol_.readMessageEnd();
        if (localGetKnownDevicesResult.success != null) {
            return localGetKnownDevicesResult.success;
        }

        throw new TApplicationException(5, "getKnownDevices failed: unknown result");
    }

    /**
     * Two strings, a timeout, a short of flags and a version go out in one argument struct. The
     * returned DeviceCallback is whatever the server sends back in success.
     */
    @Override
    public DeviceCallback registerCallback(String callbackKey, String callbackType, int timeout, short flags, int version) {
        try {
            send_registerCallback(callbackKey, callbackType, timeout, flags, version);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_registerCallback(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_registerCallback(String callbackKey, String callbackType, int timeout, short flags, int version)
            throws TException
    {
        // TMessageType.CALL is the same value the other send_ methods write as (byte)1.
        outputProtocol_.writeMessageBegin(new TMessage("registerCallback", TMessageType.CALL, ++seqid_));
        // The five arguments are passed on unchanged; timeout, flags and version are not
        // range-checked here.
        RegisterCallbackArgs args = new RegisterCallbackArgs(callbackKey, callbackType, timeout, flags, version);
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private DeviceCallback recv_registerCallback()
            throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        // TMessageType.EXCEPTION and the named codes below equal the literals 3, 4 and 5 used in
        // the other recv_ methods.
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerCallback failed: out of sequence response");
        }
        RegisterCallbackResult result = new RegisterCallbackResult();
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        // A missing success becomes MISSING_RESULT rather than a null callback.
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerCallback failed: unknown result");
    }

    /**
     * Takes no arguments and returns nothing; the call returns only once the server's reply has
     * been read.
     */
    @Override
    public void clearDiscoveredCache()
    {
        try {
            send_clearDiscoveredCache();
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { recv_clearDiscoveredCache(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_clearDiscoveredCache() throws TException
    {
        // Written with named constants, but on the wire it is identical to the literal-style send_
        // methods.
        outputProtocol_.writeMessageBegin(new TMessage("clearDiscoveredCache", TMessageType.CALL, ++seqid_));
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private void recv_clearDiscoveredCache() throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "clearDiscoveredCache failed: out of sequence response");
        }
        // The result struct carries no value the caller needs; reading it only advances the
        // stream.
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        return;
    }

    /**
     * Returns the list from the result's explorers field, sent with no arguments.
     */
    @Override
    public List getAvailableExplorers()
    {
        try {
            send_getAvailableExplorers();
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { return recv_getAvailableExplorers(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getAvailableExplorers() throws TException
    {
        outputProtocol_.writeMessageBegin(new TMessage("getAvailableExplorers", TMessageType.CALL, ++seqid_));
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private List recv_getAvailableExplorers()
            throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAvailableExplorers failed: out of sequence response");
        }
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        // Only a null explorers field fails; any list the server returns, empty or not, reaches
        // the caller.
        if (result.explorers != null) {
            return result.explorers;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAvailableExplorers failed: unknown result");
    }

    /**
     * Sends the ids list and blocks for an acknowledgment that carries no value.
     */
    @Override
    public void cancelSearch(List ids) {
        try {
            send_cancelSearch(ids);
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { recv_cancelSearch(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_cancelSearch(List ids) throws TException
    {
        outputProtocol_.writeMessageBegin(new TMessage("cancelSearch", TMessageType.CALL, ++seqid_));
        // The ids list goes into the argument struct as given, so an empty or null list is passed
        // on to its write.
        CancelSearchArgs args = new CancelSearchArgs(ids);
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private void recv_cancelSearch() throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            // A stale reply fails here even though this call expects no value.
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cancelSearch failed: out of sequence response");
        }
        CancelSearchResult result = new CancelSearchResult();
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        return;
    }

    /**
     * Sends the device list and waits for a reply. Because VerifyConnectivityResult skips every
     * field, only exceptions and sequence errors reach the caller.
     */
    @Override
    public void verifyConnectivity(List devices) {
        try {
            send_verifyConnectivity(devices);
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { recv_verifyConnectivity(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_verifyConnectivity(List devices)
            throws TException
    {
        outputProtocol_.writeMessageBegin(new TMessage("verifyConnectivity", TMessageType.CALL, ++seqid_));
        // The list is wrapped in VerifyConnectivityArgs unchanged.
        VerifyConnectivityArgs args = new VerifyConnectivityArgs(devices);
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private void recv_verifyConnectivity()
            throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "verifyConnectivity failed: out of sequence response");
        }
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        // VerifyConnectivityResult.read skips every field, so any content the server puts in the
        // reply body is discarded.
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        return;
    }

    /**
     * Sends the DeviceCallback and waits for an empty reply. It has the same argument shape as
     * addRegistrarListener but a different request name.
     */
    @Override
    public void removeRegistrarListener(DeviceCallback cb) {
        try {
            send_removeRegistrarListener(cb);
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { recv_removeRegistrarListener(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_removeRegistrarListener(DeviceCallback cb)
            throws TException
    {
        outputProtocol_.writeMessageBegin(new TMessage("removeRegistrarListener", TMessageType.CALL, ++seqid_));
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs(cb);
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private void recv_removeRegistrarListener()
            throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeRegistrarListener failed: out of sequence response");
        }
        // Decoded only to consume the reply body through its stop marker.
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        return;
    }

    /**
     * Looks up a device by id. GetDeviceResult decodes field 0 into device, and a reply without it
     * becomes MISSING_RESULT rather than null.
     */
    @Override
    public Device getDevice(String mDeviceId)
    {
        try {
            send_getDevice(mDeviceId);
        } catch (Throwable localThrowable1) {
            throw rethrow(localThrowable1); }
        try { return recv_getDevice(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getDevice(String mDeviceId) throws TException
    {
        // The id string is the only argument and is sent as passed.
        outputProtocol_.writeMessageBegin(new TMessage("getDevice", TMessageType.CALL, ++seqid_));
        GetDeviceArgs args = new GetDeviceArgs(mDeviceId);
        args.write(outputProtocol_);
        outputProtocol_.writeMessageEnd();
        outputProtocol_.getTransport().flush();
    }

    private Device recv_getDevice() throws TException
    {
        TMessage msg = inputProtocol_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol_);
            inputProtocol_.readMessageEnd();
            throw x;
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevice failed: out of sequence response");
        }
        GetDeviceResult result = new GetDeviceResult();
        // GetDeviceResult.read fills device only when field 0 arrives with struct type. A field 0
        // of another type is skipped, leaves device null, and leads to MISSING_RESULT below.
        result.read(inputProtocol_);
        inputProtocol_.readMessageEnd();
        if (result.device != null) {
            return result.device;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevice failed: unknown result");
    }

    /**
     * Sends the service description and waits for a reply that carries no value.
     */
    @Override
    public void deregisterService(ServiceDescription2 service) {
        try {
            send_deregisterService(service);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_deregisterService(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_deregisterService(ServiceDescription2 service)
            throws TException
    {
        // Each request gets its own seqid, including void calls like this one.
        this.outputProtocol_.writeMessageBegin(new TMessage("deregisterService", (byte)1, ++this.seqid_));

        DeregisterServiceArgs localDeregisterServiceArgs = new DeregisterServiceArgs(service);

        localDeregisterServiceArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_deregisterService()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterService failed: out of sequence response");
        }

        DeregisterServiceResult localDeregisterServiceResult = new DeregisterServiceResult();

        localDeregisterServiceResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Sends the service, the explorers list and the enabled flag together in one request, then
     * waits for an empty reply.
     */
    @Override
    public void searchAll(ServiceDescription2 service, List explorers, boolean enabled) {
        try {
            send_searchAll(service, explorers, enabled);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_searchAll(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_searchAll(ServiceDescription2 service, List explorers, boolean enabled)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("searchAll", (byte)1, ++this.seqid_));

        // All three arguments travel in one struct; the boolean is passed through without
        // interpretation here.
        SearchAllArgs localSearchAllArgs = new SearchAllArgs(service, explorers, enabled);

        localSearchAllArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_searchAll()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "searchAll failed: out of sequence response");
        }

        SearchAllResult localSearchAllResult = new SearchAllResult();

        localSearchAllResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Same argument as getConnectionInfo, but under its own request name, reading the result's
     * success field instead of connectionInfo.
     */
    @Override
    public ConnectionInfo getConnectionInfo2(String connId) {
        try {
            send_getConnectionInfo2(connId);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getConnectionInfo2(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getConnectionInfo2(String connId)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("getConnectionInfo2", (byte)1, ++this.seqid_));

        GetConnectionInfo2Args localGetConnectionInfo2Args = new GetConnectionInfo2Args(connId);

        localGetConnectionInfo2Args.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private ConnectionInfo recv_getConnectionInfo2()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
        }

        GetConnectionInfo2Result localGetConnectionInfo2Result = new GetConnectionInfo2Result();

        localGetConnectionInfo2Result.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();

        // Null success becomes MISSING_RESULT, so callers always get a ConnectionInfo or an
        // exception.
        if (localGetConnectionInfo2Result.success != null) {
            return localGetConnectionInfo2Result.success;
        }

        throw new TApplicationException(5, "getConnectionInfo2 failed: unknown result");
    }

    /**
     * Sends an id string and returns the String the server puts in success.
     */
    @Override
    public String getAppId(String id) {
        try {
            send_getAppId(id);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { return recv_getAppId(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_getAppId(String id)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("getAppId", (byte)1, ++this.seqid_));

        GetAppIdArgs localGetAppIdArgs = new GetAppIdArgs(id);

        localGetAppIdArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private String recv_getAppId()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "getAppId failed: out of sequence response");
        }

        GetAppIdResult localGetAppIdResult = new GetAppIdResult();

        localGetAppIdResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();

        // Any non-null String is returned as received; only a missing value fails.
        if (localGetAppIdResult.success != null) {
            return localGetAppIdResult.success;
        }

        throw new TApplicationException(5, "getAppId failed: unknown result");
    }

    /**
     * Sends the id under the request name cymerenConsumerInit and waits for a reply with no value.
     */
    @Override
    public void cymerenConsumerInit(String id) {
        try {
            send_cymerenConsumerInit(id);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_cymerenConsumerInit(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_cymerenConsumerInit(String id)
            throws TException
    {
        // The name string here is the wire name, and it must match exactly what the server
        // dispatches on.
        this.outputProtocol_.writeMessageBegin(new TMessage("cymerenConsumerInit", (byte)1, ++this.seqid_));

        CymerenConsumerInitArgs localCymerenConsumerInitArgs = new CymerenConsumerInitArgs(id);

        localCymerenConsumerInitArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_cymerenConsumerInit()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "cymerenConsumerInit failed: out of sequence response");
        }

        CymerenConsumerInitResult localCymerenConsumerInitResult = new CymerenConsumerInitResult();

        localCymerenConsumerInitResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Sends the flag, a timeout int and the explorers list; the timeout is passed on unchanged,
     * with no range check here.
     */
    @Override
    public void setDiscoverable(boolean discoverable, int timeout, List explorers) {
        try {
            send_setDiscoverable(discoverable, timeout, explorers);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_setDiscoverable(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_setDiscoverable(boolean discoverable, int timeout, List explorers)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("setDiscoverable", (byte)1, ++this.seqid_));

        // Argument order in the struct's constructor follows the method's parameter order.
        SetDiscoverableArgs localSetDiscoverableArgs = new SetDiscoverableArgs(discoverable, timeout, explorers);

        localSetDiscoverableArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_setDiscoverable()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
        }

        SetDiscoverableResult localSetDiscoverableResult = new SetDiscoverableResult();

        localSetDiscoverableResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Sends the DeviceCallback under the request name addRegistrarListener and waits for an empty
     * reply.
     */
    @Override
    public void addRegistrarListener(DeviceCallback cb) {
        try {
            send_addRegistrarListener(cb);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_addRegistrarListener(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_addRegistrarListener(DeviceCallback cb)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("addRegistrarListener", (byte)1, ++this.seqid_));

        AddRegistrarListenerArgs localAddRegistrarListenerArgs = new AddRegistrarListenerArgs(cb);

        localAddRegistrarListenerArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_addRegistrarListener()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        // A reply for an earlier seqid is refused even though this call expects no value back.
        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
        }

        AddRegistrarListenerResult localAddRegistrarListenerResult = new AddRegistrarListenerResult();

        localAddRegistrarListenerResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Sends the exporter description with an explorers list and waits for an acknowledgment with
     * no value.
     */
    @Override
    public void registerDataExporter(ServiceDescription2 dataExporter, List explorers) {
        try {
            send_registerDataExporter(dataExporter, explorers);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_registerDataExporter(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_registerDataExporter(ServiceDescription2 dataExporter, List explorers)
            throws TException
    {
        this.outputProtocol_.writeMessageBegin(new TMessage("registerDataExporter", (byte)1, ++this.seqid_));

        // Both arguments are stored in the args struct as given and written in one message.
        RegisterDataExporterArgs localRegisterDataExporterArgs = new RegisterDataExporterArgs(dataExporter, explorers);

        localRegisterDataExporterArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_registerDataExporter()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
        }

        RegisterDataExporterResult localRegisterDataExporterResult = new RegisterDataExporterResult();

        localRegisterDataExporterResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    /**
     * Like searchAll without the enabled flag: the service and explorers go into SearchArgs.
     */
    @Override
    public void search(ServiceDescription2 service, List explorers) {
        try {
            send_search(service, explorers);
        } catch (Throwable localThrowable1)
        {
            throw rethrow(localThrowable1); }
        try { recv_search(); } catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    private void send_search(ServiceDescription2 service, List explorers)
            throws TException
    {
        // This request's seqid is the one recv_search compares against when the reply comes in.
        this.outputProtocol_.writeMessageBegin(new TMessage("search", (byte)1, ++this.seqid_));

        SearchArgs localSearchArgs = new SearchArgs(service, explorers);

        localSearchArgs.write(this.outputProtocol_);

        this.outputProtocol_.writeMessageEnd();

        this.outputProtocol_.getTransport().flush();
    }

    private void recv_search()
            throws TException
    {
        TMessage localTMessage = this.inputProtocol_.readMessageBegin();

        if (localTMessage.type == 3) {
            TApplicationException localTApplicationException = TApplicationException.read(this.inputProtocol_);

            this.inputProtocol_.readMessageEnd();

            throw localTApplicationException;
        }

        if (localTMessage.seqid != this.seqid_) {
            throw new TApplicationException(4, "search failed: out of sequence response");
        }

        // Read only to consume the reply body; search returns nothing to its caller.
        SearchResult localSearchResult = new SearchResult();

        localSearchResult.read(this.inputProtocol_);

        this.inputProtocol_.readMessageEnd();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it performs no runtime check and throws the given
        // Throwable unchanged. At each call site T is inferred as RuntimeException, so a checked
        // TException needs no throws clause.
        throw (T) thrown;
    }
}
