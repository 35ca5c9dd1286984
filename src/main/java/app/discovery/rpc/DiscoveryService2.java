/*
 * Declares the four listener notifications and gives both ends of a Thrift call for them. Client
 * writes each notification as a CALL message with a fresh sequence id, flushes it and blocks until
 * the matching REPLY header arrives. Processor reads that message, passes the decoded arguments to
 * the Iface and echoes the name and sequence id in its reply, which is what lets Client's check
 * pass. Each side must read or write a message to its end before starting the next one on the same
 * protocol.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * The registrar's listener callbacks: the registrar holds a Client per registered listener, and a
 * listener serves its Iface through the Processor.
 */
public abstract class DiscoveryService2 {

    /**
     * discoveryComplete alone declares no checked exception, so implementations cannot throw
     * TException from it without wrapping.
     */
    public static interface Iface {
        public void serviceAdded(Device device, ServiceDescription2 description, String explorerId) throws TException;

        public void serviceRemoved(Device device, ServiceDescription2 description, String explorerId) throws TException;

        public void discoveryComplete(String explorerId);

        public void searchComplete(String explorerId) throws TException;
    }

    /**
     * Synchronous client: each call writes one request and blocks for its reply, so one instance
     * must not be shared between threads.
     */
    public static class Client extends TServiceClient implements Iface {

        /**
         * The one-protocol overload uses the same protocol for reading and writing.
         */
        public static class ClientFactory implements TServiceClientFactory<Client> {
            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        /**
         * Counts requests sent by this instance. It starts at 0, so the first call carries id 1. A
         * reply is accepted only if it carries the current value.
         */
        private int seqid;

        public Client(TProtocol iprot, TProtocol oprot) {
            super(iprot, oprot);
        }

        @Override
        public void serviceAdded(Device device, ServiceDescription2 description, String explorerId) throws TException {
            // The order is fixed: header, arguments, message end and flush, then the reply header,
            // the result struct and the reply end. Skipping readMessageEnd would leave the next
            // call reading leftover bytes.
            send("serviceAdded");
            new ServiceAddedArgs(device, description, explorerId).write(oprot_);
            end();
            receive("serviceAdded");
            new ServiceAddedResult().read(iprot_);
            iprot_.readMessageEnd();
        }

        @Override
        public void serviceRemoved(Device device, ServiceDescription2 description, String explorerId) throws TException {
            send("serviceRemoved");
            new ServiceRemovedArgs(device, description, explorerId).write(oprot_);
            end();
            receive("serviceRemoved");
            new ServiceRemovedResult().read(iprot_);
            iprot_.readMessageEnd();
        }

        /**
         * Declares no checked exception; a failure is rethrown unchanged, as the other clients do.
         */
        @Override
        public void discoveryComplete(String explorerId) {
            try {
                send("discoveryComplete");
                new DiscoveryCompleteArgs(explorerId).write(oprot_);
                end();
                receive("discoveryComplete");
                new DiscoveryCompleteResult().read(iprot_);
                iprot_.readMessageEnd();
            } catch (Throwable thrown) {
                // Calling rethrow with T set to RuntimeException lets a checked TException escape
                // a method that declares none. rethrow always throws, so the outer throw is there
                // only to satisfy the compiler.
                throw Client.<RuntimeException>rethrow(thrown);
            }
        }

        @Override
        public void searchComplete(String explorerId) throws TException {
            send("searchComplete");
            new SearchCompleteArgs(explorerId).write(oprot_);
            end();
            receive("searchComplete");
            new SearchCompleteResult().read(iprot_);
            iprot_.readMessageEnd();
        }

        private void send(String name) throws TException {
            // The pre-increment happens before the header is written, so receive compares against
            // the id of this request.
            oprot_.writeMessageBegin(new TMessage(name, TMessageType.CALL, ++seqid));
        }

        private void end() throws TException {
            oprot_.writeMessageEnd();
            // Flushing before receive is needed; otherwise the request could sit in a buffer while
            // the client blocks waiting for a reply.
            oprot_.getTransport().flush();
        }

        /**
         * Reads a reply header; an EXCEPTION reply is read to its end and thrown.
         */
        private void receive(String name) throws TException {
            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                // The exception body and the message end are both read before the throw, so the
                // protocol is positioned at the next message.
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // The id check runs only on a non-exception reply. An EXCEPTION reply is thrown before
            // its id is compared.
            if (msg.seqid != seqid) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, name + " failed: out of sequence response");
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Reads each callback, hands it to the Iface and writes the empty reply with the request's
     * sequence id. An unknown name gets UNKNOWN_METHOD, a malformed request PROTOCOL_ERROR.
     */
    public static class Processor implements TProcessor {
        private final Iface iface;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            // This read is outside the try, so a failure while reading the header propagates as is
            // and no error reply is written.
            TMessage msg = iprot.readMessageBegin();
            try {
                if (msg.name.equals("serviceAdded")) {
                    ServiceAddedArgs args = new ServiceAddedArgs();
                    args.read(iprot);
                    // The request is read to its end before the Iface is called, so nothing
                    // remains unread even when the handler takes a long time.
                    iprot.readMessageEnd();
                    iface.serviceAdded(args.device, args.description, args.explorerId);
                    // The REPLY header is written only after the Iface returns. Only a
                    // TProtocolException is turned into an EXCEPTION reply; anything else thrown
                    // by the Iface leaves process with nothing written.
                    reply(oprot, msg);
                    new ServiceAddedResult().write(oprot);
                } else if (msg.name.equals("serviceRemoved")) {
                    ServiceRemovedArgs args = new ServiceRemovedArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface.serviceRemoved(args.device, args.description, args.explorerId);
                    reply(oprot, msg);
                    new ServiceRemovedResult().write(oprot);
                } else if (msg.name.equals("discoveryComplete")) {
                    DiscoveryCompleteArgs args = new DiscoveryCompleteArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface.discoveryComplete(args.explorerId);
                    reply(oprot, msg);
                    new DiscoveryCompleteResult().write(oprot);
                } else if (msg.name.equals("searchComplete")) {
                    SearchCompleteArgs args = new SearchCompleteArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    iface.searchComplete(args.explorerId);
                    reply(oprot, msg);
                    new SearchCompleteResult().write(oprot);
                } else {
                    // The unknown call's arguments are skipped as one struct, so the input stays
                    // aligned. The method returns true because the next message can still be read.
                    TProtocolUtil.skip(iprot, TType.STRUCT);
                    iprot.readMessageEnd();
                    fail(oprot, msg, new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'"));
                    return true;
                }
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            } catch (TProtocolException e) {
                // The request is closed out and the error is sent with the request's id. Returning
                // false marks this path apart from every other path, which returns true.
                iprot.readMessageEnd();
                fail(oprot, msg, new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage()));
                return false;
            }
        }

        private static void reply(TProtocol oprot, TMessage msg) throws TException {
            // Echoing the request's name and sequence id is what makes the client's id comparison
            // succeed.
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
        }

        private static void fail(TProtocol oprot, TMessage msg, TApplicationException x) throws TException {
            // The client's receive sees the EXCEPTION type, reads this TApplicationException and
            // throws it to its caller.
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        }
    }
}
