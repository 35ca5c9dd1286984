/*
 * Serves the service-filter calls over Thrift, forwarding each to a ServiceMapOperations.
 * addServiceFilter and removeServiceFilter pass a filter map and callback to addServices and
 * removeServices, and refresh passes them to hasService and returns its answer. Each known branch
 * reads its args, ends the incoming message, calls the service, then writes and flushes a reply
 * type 2 with the request's sequence id. Unknown names get an UNKNOWN_METHOD reply, while a
 * TProtocolException gets a PROTOCOL_ERROR reply and a false return.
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

public class ServiceFilterProcessor implements TProcessor {
    public ServiceFilterProcessor(ServiceMapOperations service) {
        this.service = service;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot)
            throws TException {
        return dispatch(iprot, oprot, null);
    }

    /**
     * When __iprotMsg is non-null its header is used and none is read, so a caller that already
     * read the header does not read it again.
     */
    public boolean dispatch(TProtocol iprot, TProtocol oprot,
                            TMessage __iprotMsg) throws TException {
        TMessage msg = null;
        if (__iprotMsg == null) {
            msg = iprot.readMessageBegin();
        } else {
            msg = __iprotMsg;
        }
        int msgID = msg.seqid;
        try {
            if (msg.name.equals("addServiceFilter")) {
                AddServiceFilterArgs __args = new AddServiceFilterArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                AddServiceFilterResult __result = new AddServiceFilterResult();
                // The reply is the empty AddServiceFilterResult, sent only after addServices
                // returns.
                service.addServices(__args.filter, __args.callback);
                oprot.writeMessageBegin(new TMessage("addServiceFilter",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("removeServiceFilter")) {
                RemoveServiceFilterArgs __args = new RemoveServiceFilterArgs();
                __args.read(iprot);
                iprot.readMessageEnd();
                RemoveServiceFilterResult __result = new RemoveServiceFilterResult();
                service.removeServices(__args.filter, __args.callback);
                oprot.writeMessageBegin(new TMessage("removeServiceFilter",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("refresh")) {
                // refresh decodes its arguments with AddServiceFilterArgs2, not
                // AddServiceFilterArgs, and reads filter and callback from it.
                AddServiceFilterArgs2 __args = new AddServiceFilterArgs2();
                __args.read(iprot);
                iprot.readMessageEnd();
                RefreshResult __result = new RefreshResult();
                __result.refreshed = service.hasService(__args.filter, __args.callback);
                // The first isset_bitfield slot is set together with refreshed, so the result is
                // flagged as holding a value.
                __result.isset_bitfield[0] = true;
                oprot.writeMessageBegin(new TMessage("refresh",
                    (byte) 2, msgID));
                __result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else {
                // Skipping the unknown arguments as one struct keeps the input aligned for the
                // next message.
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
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
            // Ends the incoming message, answers with PROTOCOL_ERROR and the exception text, and
            // returns false; exceptions of other types propagate to the caller.
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(
                TApplicationException.PROTOCOL_ERROR, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name,
                TMessageType.EXCEPTION, msgID));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
        }
        // true means a reply was written, including the unknown-method error reply.
        return true;
    }

    private ServiceMapOperations service;
}
