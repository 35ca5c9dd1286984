/*
 * Implements the device operations as blocking Thrift calls over a pair of protocols. Each public
 * method runs a send step and then a recv step. The send step writes a CALL message named after
 * the method, with a fresh sequence number and its argument struct, and flushes the transport. The
 * recv step reads one reply from the input protocol, checks it and unpacks the matching result
 * struct. The seqId counter is the only state shared between calls, so one client must carry one
 * call at a time, because a reply is accepted only when its number equals the latest request's.
 * Any failure is rethrown unwrapped through sneakyThrow.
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

public class DeviceServiceClient extends TServiceClient implements DeviceService2 {

	    /**
	     * Builds clients from protocols through the TServiceClientFactory interface and holds no
	     * state of its own.
	     */
	    public static class DeviceServiceClientFactory implements TServiceClientFactory<DeviceServiceClient> {
	        public DeviceServiceClientFactory() {}
	        public DeviceServiceClient getClient(TProtocol prot) {
	            // With a single protocol, requests and replies share it, which suits a two-way
	            // transport such as a socket.
	            return new DeviceServiceClient(prot, prot);
	        }
	        public DeviceServiceClient getClient(TProtocol iprot, TProtocol oprot) {
	            return new DeviceServiceClient(iprot, oprot);
	        }
	    }

	    /**
	     * Both protocols go to TServiceClient and are also kept in this class's own fields, which
	     * every send_ and recv_ method uses; the two may be the same object.
	     */
	    public DeviceServiceClient(TProtocol iprot, TProtocol oprot) {
	        super(iprot, oprot);
	        inputProtocol = iprot;
	        outputProtocol = oprot;
	    }

	    /**
	     * Every send_ method writes to outputProtocol and every recv_ method reads from
	     * inputProtocol.
	     */
	    protected TProtocol inputProtocol;
	    protected TProtocol outputProtocol;
	    /**
	     * Sequence number of the last request sent. It starts at 0, so the first call carries 1,
	     * and it is pre-incremented before each send and compared with each reply. Past
	     * Integer.MAX_VALUE it wraps to negative values, which still match because the reply is
	     * checked against this same field.
	     */
	    protected int seqId;

	    public TProtocol getInputProtocol() {
	        return inputProtocol;
	    }

	    public TProtocol getOutputProtocol() {
	        return outputProtocol;
	    }

	    /**
	     * Sends the local services with the device id and returns the peer's DeviceServices from
	     * the reply. This implementation drops the interface's throws TException clause, yet a
	     * TException from either step still reaches the caller unwrapped.
	     */
	    public DeviceServices exchangeDeviceServices(DeviceServices sourceServices, String localDeviceId)
	    {
	        try {
	            send_exchangeDeviceServices(sourceServices, localDeviceId);
	            return recv_exchangeDeviceServices();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_exchangeDeviceServices(DeviceServices sourceServices, String localDeviceId) throws TException
	    {
	        // ++seqId runs before the message is built, so this request and the following recv
	        // check use the same number. Example: after two earlier calls, this one is sent with 3
	        // and only a reply numbered 3 is accepted.
	        outputProtocol.writeMessageBegin(new TMessage("exchangeDeviceServices", TMessageType.CALL, ++seqId));
	        ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs(sourceServices, localDeviceId);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        // Flushing pushes a buffered request onto the wire before recv blocks reading; without
	        // it a buffered transport could leave both ends waiting.
	        outputProtocol.getTransport().flush();
	    }

	    private DeviceServices recv_exchangeDeviceServices() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        // An EXCEPTION reply carries a TApplicationException instead of a result. It is read
	        // and the message closed before throwing, so the protocol stays at a message boundary.
	        // This check runs before the sequence check, so a server error is thrown whatever its
	        // number.
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        // A reply numbered differently from the last request means requests and replies are
	        // out of step, for instance after an interleaved call; its body is left unread.
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "exchangeDeviceServices failed: out of sequence response");
	        }
	        ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        // This reply stores its value in deviceServices rather than success. A reply without
	        // it ends in MISSING_RESULT, so this method never returns null.
	        if (result.deviceServices != null) {
	            return result.deviceServices;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "exchangeDeviceServices failed: unknown result");
	    }

	    /**
	     * Takes no arguments: an empty args struct is written, and the reply's success is
	     * returned, or MISSING_RESULT is thrown when it is absent.
	     */
	    public DeviceServices getDeviceServices()
	    {
	        try {
	            send_getDeviceServices();
	            return recv_getDeviceServices();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getDeviceServices() throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getDeviceServices", TMessageType.CALL, ++seqId));
	        GetDeviceServicesArgs args = new GetDeviceServicesArgs();
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private DeviceServices recv_getDeviceServices() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDeviceServices failed: out of sequence response");
	        }
	        GetDeviceServicesResult result = new GetDeviceServicesResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        if (result.success != null) {
	            return result.success;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDeviceServices failed: unknown result");
	    }

	    public UserInfo getCurrentUserInfo(boolean refresh)
	    {
	        try {
	            send_getCurrentUserInfo(refresh);
	            return recv_getCurrentUserInfo();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getCurrentUserInfo(boolean refresh) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getCurrentUserInfo", TMessageType.CALL, ++seqId));
	        GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs(refresh);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    /**
	     * Uses the same checks as the other recv steps: EXCEPTION first, then the sequence number,
	     * then a non-null success.
	     */
	    private UserInfo recv_getCurrentUserInfo() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getCurrentUserInfo failed: out of sequence response");
	        }
	        GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        if (result.success != null) {
	            return result.success;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getCurrentUserInfo failed: unknown result");
	    }

	    public Device getFullDeviceInfo()
	    {
	        try {
	            send_getFullDeviceInfo();
	            return recv_getFullDeviceInfo();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getFullDeviceInfo() throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getFullDeviceInfo", TMessageType.CALL, ++seqId));
	        GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private Device recv_getFullDeviceInfo() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getFullDeviceInfo failed: out of sequence response");
	        }
	        GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        // A reply that did not set success becomes MISSING_RESULT rather than a null Device.
	        if (result.success != null) {
	            return result.success;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getFullDeviceInfo failed: unknown result");
	    }

	    /**
	     * deviceSid is sent as given; the reply's DeviceServices, or MISSING_RESULT, comes back as
	     * for the other getters.
	     */
	    public DeviceServices getDeviceServicesBySid(String deviceSid)
	    {
	        try {
	            send_getDeviceServicesBySid(deviceSid);
	            return recv_getDeviceServicesBySid();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getDeviceServicesBySid(String deviceSid) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getDeviceServicesBySid", TMessageType.CALL, ++seqId));
	        GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs(deviceSid);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private DeviceServices recv_getDeviceServicesBySid() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDeviceServicesBySid failed: out of sequence response");
	        }
	        GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        if (result.success != null) {
	            return result.success;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDeviceServicesBySid failed: unknown result");
	    }

	    /**
	     * Report-only call: nothing is returned, but it still waits for the reply so that a server
	     * exception or sequence mismatch surfaces here.
	     */
	    public void remoteServicesFound(Device remoteDevice, List remoteServices, String eUID)
	    {
	        try {
	            send_remoteServicesFound(remoteDevice, remoteServices, eUID);
	            recv_remoteServicesFound();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_remoteServicesFound(Device remoteDevice, List remoteServices, String eUID) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("remoteServicesFound", TMessageType.CALL, ++seqId));
	        RemoteServicesFoundArgs args = new RemoteServicesFoundArgs(remoteDevice, remoteServices, eUID);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private void recv_remoteServicesFound() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "remoteServicesFound failed: out of sequence response");
	        }
	        RemoteServicesFoundResult result = new RemoteServicesFoundResult();
	        // The result is read and dropped; reading it consumes the reply body so the next call
	        // starts at the following message.
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        return;
	    }

	    /**
	     * Mirrors remoteServicesFound under the remoteServicesLost message name, with the same
	     * blocking and error behaviour.
	     */
	    public void remoteServicesLost(Device remoteDevice, List remoteServices, String eUID)
	    {
	        try {
	            send_remoteServicesLost(remoteDevice, remoteServices, eUID);
	            recv_remoteServicesLost();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_remoteServicesLost(Device remoteDevice, List remoteServices, String eUID) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("remoteServicesLost", TMessageType.CALL, ++seqId));
	        RemoteServicesLostArgs args = new RemoteServicesLostArgs(remoteDevice, remoteServices, eUID);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private void recv_remoteServicesLost() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "remoteServicesLost failed: out of sequence response");
	        }
	        RemoteServicesLostResult result = new RemoteServicesLostResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        return;
	    }

	    /**
	     * Looks up one service by name on the peer. An absent answer becomes MISSING_RESULT and is
	     * never returned as null.
	     */
	    public ServiceDescription2 getLocalService(String name)
	    {
	        try {
	            send_getLocalService(name);
	            return recv_getLocalService();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getLocalService(String name) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getLocalService", TMessageType.CALL, ++seqId));
	        GetLocalServiceArgs args = new GetLocalServiceArgs(name);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private ServiceDescription2 recv_getLocalService() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getLocalService failed: out of sequence response");
	        }
	        GetLocalServiceResult result = new GetLocalServiceResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        if (result.success != null) {
	            return result.success;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getLocalService failed: unknown result");
	    }

	    /**
	     * The DeviceCallback and needImage are written into the request by
	     * RegisterUserListenerArgs; the call returns once the reply has been read.
	     */
	    public void registerUserListener(DeviceCallback clientSvcs, boolean needImage)
	    {
	        try {
	            send_registerUserListener(clientSvcs, needImage);
	            recv_registerUserListener();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_registerUserListener(DeviceCallback clientSvcs, boolean needImage) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("registerUserListener", TMessageType.CALL, ++seqId));
	        RegisterUserListenerArgs args = new RegisterUserListenerArgs(clientSvcs, needImage);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private void recv_registerUserListener() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerUserListener failed: out of sequence response");
	        }
	        RegisterUserListenerResult result = new RegisterUserListenerResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        return;
	    }

	    /**
	     * Counterpart of registerUserListener that sends only the callback; like it, this call
	     * returns after the reply is consumed.
	     */
	    public void deregisterUserListener(DeviceCallback clientSvcs)
	    {
	        try {
	            send_deregisterUserListener(clientSvcs);
	            recv_deregisterUserListener();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_deregisterUserListener(DeviceCallback clientSvcs) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("deregisterUserListener", TMessageType.CALL, ++seqId));
	        DeregisterUserListenerArgs args = new DeregisterUserListenerArgs(clientSvcs);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private void recv_deregisterUserListener() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterUserListener failed: out of sequence response");
	        }
	        DeregisterUserListenerResult result = new DeregisterUserListenerResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        return;
	    }

	    public DeviceCallback getDataExporterFor(String dataSourceType)
	    {
	        try {
	            send_getDataExporterFor(dataSourceType);
	            return recv_getDataExporterFor();
	        } catch (Throwable undeclared) {
	            throw sneakyThrow(undeclared);
	        }
	    }

	    private void send_getDataExporterFor(String dataSourceType) throws TException
	    {
	        outputProtocol.writeMessageBegin(new TMessage("getDataExporterFor", TMessageType.CALL, ++seqId));
	        GetDataExporterForArgs args = new GetDataExporterForArgs(dataSourceType);
	        args.write(outputProtocol);
	        outputProtocol.writeMessageEnd();
	        outputProtocol.getTransport().flush();
	    }

	    private DeviceCallback recv_getDataExporterFor() throws TException
	    {
	        TMessage msg = inputProtocol.readMessageBegin();
	        if (msg.type == TMessageType.EXCEPTION) {
	            TApplicationException x = TApplicationException.read(inputProtocol);
	            inputProtocol.readMessageEnd();
	            throw x;
	        }
	        if (msg.seqid != seqId) {
	            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDataExporterFor failed: out of sequence response");
	        }
	        GetDataExporterForResult result = new GetDataExporterForResult();
	        result.read(inputProtocol);
	        inputProtocol.readMessageEnd();
	        // This reply's value is in dataExporter; a missing exporter raises MISSING_RESULT, so
	        // callers never receive null.
	        if (result.dataExporter != null) {
	            return result.dataExporter;
	        }
	        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDataExporterFor failed: unknown result");
	    }

	    // Rethrows any throwable, checked ones included, without declaring it.
	    @SuppressWarnings("unchecked")
	    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	        // The cast to T is unchecked and erased, so any Throwable is thrown as is, and T is
	        // inferred as an unchecked type at each call site. The RuntimeException return type
	        // only lets callers write throw sneakyThrow(x), so the compiler sees that branch end.
	        throw (T) thrown;
	    }

	}
