/*
 * Serves the device service over Thrift by reading one call message, choosing a handler by method
 * name, decoding that method's argument struct and calling the matching DeviceService2 method.
 * Each known branch keeps the same order: read args, end the incoming message, invoke the service,
 * then write, end and flush a reply carrying the request's sequence id. Unknown names and protocol
 * errors are answered with a TApplicationException message instead. process is the usual entry
 * point, and dispatch can also take a message header the caller has already read.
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

public class DeviceServiceProcessor implements TProcessor {

    /**
     * The service receives every decoded call; the processor keeps no other state.
     */
    public DeviceServiceProcessor(DeviceService2 service) {
        this.service = service;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot)
            throws TException {
        return dispatch(iprot, oprot, null);
    }

    /**
     * When __iprotMsg is non-null its header is used as is and no header is read here, so a caller
     * that already consumed the header does not read it twice.
     */
    public boolean dispatch(TProtocol iprot, TProtocol oprot,
                            TMessage __iprotMsg) throws TException {
        TMessage msg = null;
        if (__iprotMsg == null) {
            msg = iprot.readMessageBegin();
        } else {
            msg = __iprotMsg;
        }
        // The sequence id is copied into every reply so the client can match the reply to its
        // request.
        int msgID = msg.seqid;
        try {
            if (msg.name.equals("getFullDeviceInfo")) {
                GetFullDeviceInfoArgs __args = new GetFullDeviceInfoArgs();
                __args.read(iprot);
                // The incoming message is ended before anything is written; every branch does this
                // right after decoding its arguments.
                iprot.readMessageEnd();
                GetFullDeviceInfoResult __result = new GetFullDeviceInfoResult();
                // The return value goes into the result's success field, which the result's write
                // then encodes.
                __result.success = service.getFullDeviceInfo();
                oprot.writeMessageBegin(new TMessage("getFullDeviceInfo",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                // Flushing sends the buffered reply through the transport; without it the client
                // could wait on bytes still held in a buffer.
                oprot.getTransport().flush();
            } else if (msg.name.equals("registerUserListener")) {
                RegisterUserListenerArgs __args = new RegisterUserListenerArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                RegisterUserListenerResult __result = new RegisterUserListenerResult();
                // registerUserListener returns nothing, yet an empty result struct is still sent
                // so the client learns the call completed.
                service.registerUserListener(__args.listener, __args.listenerOptions);
                oprot.writeMessageBegin(new TMessage("registerUserListener",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("deregisterUserListener")) {
                DeregisterUserListenerArgs __args = new DeregisterUserListenerArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                DeregisterUserListenerResult __result = new DeregisterUserListenerResult();
                // As with registration, the reply carries no value, only the completion.
                service.deregisterUserListener(__args.listener);
                oprot.writeMessageBegin(new TMessage("deregisterUserListener",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getCurrentUserInfo")) {
                GetCurrentUserInfoArgs __args = new GetCurrentUserInfoArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                GetCurrentUserInfoResult __result = new GetCurrentUserInfoResult();
                // returnUserinfo from the request is handed to the service unchanged.
                __result.success = service.getCurrentUserInfo(__args.returnUserinfo);
                oprot.writeMessageBegin(new TMessage("getCurrentUserInfo",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getLocalService")) {
                GetLocalServiceArgs __args = new GetLocalServiceArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                GetLocalServiceResult __result = new GetLocalServiceResult();
                __result.success = service.getLocalService(__args.serviceId);
                oprot.writeMessageBegin(new TMessage("getLocalService",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getDeviceServices")) {
                GetDeviceServicesArgs __args = new GetDeviceServicesArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceServicesResult __result = new GetDeviceServicesResult();
                __result.success = service.getDeviceServices();
                oprot.writeMessageBegin(new TMessage("getDeviceServices",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("exchangeDeviceServices")) {
                ExchangeDeviceServicesArgs __args = new ExchangeDeviceServicesArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                ExchangeDeviceServicesResult __result = new ExchangeDeviceServicesResult();
                // Unlike most branches, the answer is stored in the result's deviceServices field
                // rather than in success.
                __result.deviceServices = service.exchangeDeviceServices(
                    __args.deviceServices, __args.explorerId);
                oprot.writeMessageBegin(new TMessage("exchangeDeviceServices",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getDeviceServicesBySid")) {
                GetDeviceServicesBySidArgs __args = new GetDeviceServicesBySidArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceServicesBySidResult __result = new GetDeviceServicesBySidResult();
                __result.success = service.getDeviceServicesBySid(__args.sid);
                oprot.writeMessageBegin(new TMessage("getDeviceServicesBySid",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("remoteServicesFound")) {
                RemoteServicesFoundArgs __args = new RemoteServicesFoundArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesFoundResult __result = new RemoteServicesFoundResult();
                // The device, its services and the explorer id are passed through; the reply is
                // empty.
                service.remoteServicesFound(__args.device, __args.services, __args.explorerId);
                oprot.writeMessageBegin(new TMessage("remoteServicesFound",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("remoteServicesLost")) {
                RemoteServicesLostArgs __args = new RemoteServicesLostArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesLostResult __result = new RemoteServicesLostResult();
                // Mirrors remoteServicesFound with the same three arguments and an empty reply.
                service.remoteServicesLost(__args.device, __args.services, __args.explorerId);
                oprot.writeMessageBegin(new TMessage("remoteServicesLost",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getDataExporterFor")) {
                GetDataExporterForArgs __args = new GetDataExporterForArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                GetDataExporterForResult __result = new GetDataExporterForResult();
                // The answer is stored in the result's dataExporter field.
                __result.dataExporter = service.getDataExporterFor(__args.dataProvider);
                oprot.writeMessageBegin(new TMessage("getDataExporterFor",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else {
                // The arguments of an unknown method are skipped as one struct so the input stays
                // aligned for the next message.
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
                // Reports UNKNOWN_METHOD with the name; a call named "foo" gets the text "Invalid
                // method name: 'foo'".
                TApplicationException x = new TApplicationException(
                    TApplicationException.UNKNOWN_METHOD,
                    "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name,
                    TMessageType.EXCEPTION, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            }
        } catch (TProtocolException e) {
            // Only TProtocolException thrown inside a branch lands here: the incoming message is
            // ended and a PROTOCOL_ERROR reply carrying the exception text is written. Other
            // TExceptions and any runtime exception from the service propagate to the caller of
            // process.
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(
                TApplicationException.PROTOCOL_ERROR, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name,
                TMessageType.EXCEPTION, msgID));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // false tells the caller the call failed at the protocol level.
            return false;
        }
        // true means a reply was written, whether a normal result or an unknown-method error.
        return true;
    }

    /**
     * Assigned once, in the constructor.
     */
    private DeviceService2 service;
}
