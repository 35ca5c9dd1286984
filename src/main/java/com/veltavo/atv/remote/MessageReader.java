/*
 * Decodes each packet that the parser hands to onPacket as a RemoteMessage and routes it. Pings
 * are answered at once on the output stream, and a start message fires onConnected. Everything
 * else goes to the queue for the connecting side. Decode and write errors go to onError with a
 * prefix, and that packet is dropped.
 */
package com.veltavo.atv.remote;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

import remote.packet.PacketParser;

/**
 * Reads the TV's messages of the remote session: answers its pings, tells the callback when the
 * TV starts the session, and queues the other messages for the connecting side.
 */
public class MessageReader extends PacketParser {

    private final OutputStream output;
    private final BlockingQueue queue;
    private final ConnectionCallback callback;
    private final MessageBuilder messageBuilder = new MessageBuilder();

    public MessageReader(InputStream input, OutputStream output, BlockingQueue queue, ConnectionCallback callback) {
        // The same callback also goes to the parser.
        super(input, callback);
        this.output = output;
        this.queue = queue;
        this.callback = callback;
    }

    @Override
    public void onPacket(byte[] buf) {
        Remotemessage$RemoteMessage message;
        try {
            message = Remotemessage$RemoteMessage.parseFrom(buf);
        } catch (InvalidProtocolBufferException e) {
            callback.onError("MessageReader: " + e.getMessage());
            return;
        }
        if (message.hasRemotePingRequest()) {
            try {
                output.write(messageBuilder.buildPingResponse(message.getRemotePingRequest().getVal1()));
            } catch (IOException e) {
                callback.onError("MessageReader: " + e.getMessage());
            }
        } else if (message.hasRemoteStart()) {
            callback.onConnected();
        } else {
            // Uses add, so a full bounded queue throws IllegalStateException here rather than
            // blocking.
            queue.add(message);
        }
    }
}
