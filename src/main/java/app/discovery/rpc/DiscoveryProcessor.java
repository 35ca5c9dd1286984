/*
 * Serves one call per process invocation. It reads the message header, picks the branch whose
 * method name matches, decodes that method's argument struct, and calls the DiscoveryService with
 * the decoded fields. It then writes the result struct back as a REPLY. Every branch keeps the
 * same order: it finishes reading the input message before the service runs, and writes nothing
 * until the service returns. An exception from the service therefore leaves the output free for an
 * EXCEPTION message. The shared helpers begin, end and fail frame every outgoing message with the
 * caller's name and sequence id.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * Server side of the registrar: reads each DiscoveryService call, hands it to the service and writes the
 * reply with the request's sequence id. An unknown name gets UNKNOWN_METHOD, a malformed request
 * PROTOCOL_ERROR, and a TException from the service INTERNAL_ERROR.
 */
public class DiscoveryProcessor implements TProcessor {

    /**
     * This is the only state; one processor instance forwards every call to this service.
     */
    private final DiscoveryService service;

    public DiscoveryProcessor(DiscoveryService service) {
        this.service = service;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        // The header holds the name used for dispatch and the seqid that is echoed in the reply.
        TMessage msg = iprot.readMessageBegin();
        try {
            // Names are matched exactly and one at a time. Adding a method means adding a branch
            // here with its own Args and Result types.
            if (msg.name.equals("registerService")) {
                RegisterServiceArgs args = new RegisterServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                // The result is built before the call so one of its fields can take the returned
                // value. Methods with nothing to return still send their empty result struct,
                // which is how the caller learns the call finished.
                RegisterServiceResult result = new RegisterServiceResult();
                result.success = service.registerService(args.description, args.internalTransportsSupported);
                // begin runs only after a successful service call. A TException from
                // registerService therefore produces a clean EXCEPTION message instead of a
                // half-written REPLY.
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("deregisterService")) {
                DeregisterServiceArgs args = new DeregisterServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterServiceResult result = new DeregisterServiceResult();
                // deregisterService returns nothing, so the result struct stays empty and only
                // confirms completion.
                service.deregisterService(args.description);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
                GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
                // Each Result type names its own field, here devices rather than success, so the
                // returned value must be stored under that name.
                result.devices = service.getDevicesAndAllExplorerRoutes();
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("registerCallback")) {
                RegisterCallbackArgs args = new RegisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterCallbackResult result = new RegisterCallbackResult();
                result.success = service.registerCallback(args.callbackKey, args.callbackType, args.timeout, args.flags, args.version);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("deregisterCallback")) {
                DeregisterCallbackArgs args = new DeregisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterCallbackResult result = new DeregisterCallbackResult();
                service.deregisterCallback(args.callback);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("registerDataExporter")) {
                RegisterDataExporterArgs args = new RegisterDataExporterArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterDataExporterResult result = new RegisterDataExporterResult();
                service.registerDataExporter(args.dataExporter, args.supportedServices);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("deregisterDataExporter")) {
                DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterDataExporterResult result = new DeregisterDataExporterResult();
                service.deregisterDataExporter(args.dataExporter);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getLocalRegisteredServices")) {
                GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
                result.success = service.getLocalRegisteredServices();
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getServicesByDevice")) {
                GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetServicesByDeviceResult result = new GetServicesByDeviceResult();
                result.success = service.getServicesByDevice(args.device);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getFilteredServices")) {
                GetFilteredServicesArgs args = new GetFilteredServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetFilteredServicesResult result = new GetFilteredServicesResult();
                // The whole DeviceFilter is passed on, so the service can still tell unset flags
                // from false ones through isSetDeepSearch and isSetUnfiltered.
                result.success = service.getFilteredServices(args.filter);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getAllServices")) {
                GetAllServicesArgs args = new GetAllServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetAllServicesResult result = new GetAllServicesResult();
                result.success = service.getAllServices();
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getKnownDevices")) {
                GetKnownDevicesArgs args = new GetKnownDevicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetKnownDevicesResult result = new GetKnownDevicesResult();
                result.success = service.getKnownDevices(args.filter);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getDevice")) {
                GetDeviceArgs args = new GetDeviceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceResult result = new GetDeviceResult();
                result.device = service.getDevice(args.uuid);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getConnectionInfo")) {
                GetConnectionInfoArgs args = new GetConnectionInfoArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetConnectionInfoResult result = new GetConnectionInfoResult();
                result.connectionInfo = service.getConnectionInfo(args.uuid);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getConnectionInfo2")) {
                GetConnectionInfo2Args args = new GetConnectionInfo2Args();
                args.read(iprot);
                iprot.readMessageEnd();
                GetConnectionInfo2Result result = new GetConnectionInfo2Result();
                result.success = service.getConnectionInfo2(args.uuid);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("clearDiscoveredCache")) {
                ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
                service.clearDiscoveredCache();
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getAvailableExplorers")) {
                GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
                // Calls without arguments still read their empty argument struct, so the input
                // message is fully consumed before the reply is written.
                args.read(iprot);
                iprot.readMessageEnd();
                GetAvailableExplorersResult result = new GetAvailableExplorersResult();
                result.explorers = service.getAvailableExplorers();
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("search")) {
                SearchArgs args = new SearchArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SearchResult result = new SearchResult();
                service.search(args.sd, args.explorerIds);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("searchAll")) {
                SearchAllArgs args = new SearchAllArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SearchAllResult result = new SearchAllResult();
                service.searchAll(args.searchDescriptor, args.explorerIds, args.accountOnly);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("cancelSearch")) {
                CancelSearchArgs args = new CancelSearchArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                CancelSearchResult result = new CancelSearchResult();
                service.cancelSearch(args.explorerIds);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("verifyConnectivity")) {
                VerifyConnectivityArgs args = new VerifyConnectivityArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                VerifyConnectivityResult result = new VerifyConnectivityResult();
                service.verifyConnectivity(args.devices);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("setDiscoverable")) {
                SetDiscoverableArgs args = new SetDiscoverableArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SetDiscoverableResult result = new SetDiscoverableResult();
                service.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("addRegistrarListener")) {
                AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                AddRegistrarListenerResult result = new AddRegistrarListenerResult();
                service.addRegistrarListener(args.callback);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("removeRegistrarListener")) {
                RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
                service.removeRegistrarListener(args.listener);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("getAppId")) {
                GetAppIdArgs args = new GetAppIdArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetAppIdResult result = new GetAppIdResult();
                result.success = service.getAppId(args.sid);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else if (msg.name.equals("cymerenConsumerInit")) {
                CymerenConsumerInitArgs args = new CymerenConsumerInitArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                CymerenConsumerInitResult result = new CymerenConsumerInitResult();
                service.cymerenConsumerInit(args.appId);
                begin(oprot, msg);
                result.write(oprot);
                end(oprot);
            } else {
                // The arguments of an unknown call are skipped, so the stream stays aligned.
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
                // The error reply still carries the request's name and sequence id, so the caller
                // can match it to its call.
                fail(oprot, msg, new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'"));
            }
            return true;
        } catch (TProtocolException e) {
            iprot.readMessageEnd();
            fail(oprot, msg, new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage()));
            // false is returned only here, for a request that could not be decoded; unknown names
            // and service failures return true.
            return false;
        } catch (TException e) {
            // A failure of the service itself goes back as INTERNAL_ERROR, so the caller is not left waiting.
            fail(oprot, msg, new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage()));
            // The input message was fully read before the service ran, so processing can go on and
            // true is returned.
            return true;
        }
    }

    /**
     * Replies reuse the request's name and seqid with the type REPLY.
     */
    private static void begin(TProtocol oprot, TMessage msg) throws TException {
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
    }

    private static void end(TProtocol oprot) throws TException {
        oprot.writeMessageEnd();
        // Flushing pushes the message through buffered transports; without it, the reply could sit
        // in a buffer while the caller waits.
        oprot.getTransport().flush();
    }

    private static void fail(TProtocol oprot, TMessage msg, TApplicationException x) throws TException {
        // The body of an EXCEPTION message is the serialized TApplicationException, carrying its
        // type code and text, in place of a result struct.
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
    }
}
