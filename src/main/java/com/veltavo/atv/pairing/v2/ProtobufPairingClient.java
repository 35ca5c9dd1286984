/*
 * Supplies the version 2 details to PairingClient: the code length, how incoming packets reach the
 * shared queue, how each outgoing step is built and how a reply is classified. Outgoing data goes
 * from message, which builds and serializes a PairingMessage for a step type, into the framer.
 * Incoming data goes from the packet parser into queue and then through replyType, which maps each
 * reply to one of the step constants.
 */
package com.veltavo.atv.pairing.v2;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.veltavo.atv.pairing.PairingException;

import java.io.InputStream;

import pairing.PairingClient;
import remote.packet.PacketFramer;
import remote.packet.PacketParser;
import tv.pairing.RemoteSettings;

/**
 * Pairing client of the protobuf protocol (version 2): each message is a PairingMessage behind a
 * one-byte length.
 */
public class ProtobufPairingClient extends PairingClient {

    /**
     * Used both as codeLength and as the symbol length in the offered encoding, so the two always
     * agree.
     */
    private static final int CODE_LENGTH = 6;
    /**
     * Anonymous subclass with no overrides, so framing is PacketFramer's own.
     */
    private final PacketFramer framer = new PacketFramer() {
    };

    public ProtobufPairingClient(String keystoreFileName) {
        super(keystoreFileName);
    }

    @Override
    protected int codeLength() {
        return CODE_LENGTH;
    }

    @Override
    protected void startReader(InputStream input) {
        new PacketParser(input, null) {
            @Override
            public void onPacket(byte[] buf) {
                // Each payload goes onto the inherited queue, where the base class reads replies.
                queue.add(buf);
            }
        }.start();
    }

    @Override
    protected byte[] message(int type, byte[] secret) {
        // Every outgoing message carries version 2 and STATUS_OK, whatever the step.
        Pairingmessage$PairingMessage.Builder builder = Pairingmessage$PairingMessage.newBuilder()
                .setProtocolVersion(2)
                .setStatus(Pairingmessage$PairingMessage.StatusCode.STATUS_OK);
        // The same hexadecimal encoding of six symbols is offered in OPTION and confirmed in
        // CONFIGURATION.
        Pairingmessage$PairingEncoding encoding = (Pairingmessage$PairingEncoding) Pairingmessage$PairingEncoding.newBuilder()
                .setType(Pairingmessage$PairingEncoding.EncodingType.ENCODING_TYPE_HEXADECIMAL)
                .setSymbolLength(CODE_LENGTH).build();
        switch (type) {
            case REQUEST:
                builder.setPairingRequest(Pairingmessage$PairingRequest.newBuilder()
                        .setServiceName2("androidtvremote")
                        .setClientName2(RemoteSettings.getInstance().getClientName()));
                break;
            case OPTION:
                // The client offers the input role: it types the code that the TV shows.
                builder.setPairingOption(Pairingmessage$PairingOption.newBuilder()
                        .addInputEncodings2(encoding)
                        .setPreferredRole2(PreferredRole.ROLE_TYPE_INPUT));
                break;
            case CONFIGURATION:
                builder.setPairingConfiguration((Pairingmessage$PairingConfiguration) Pairingmessage$PairingConfiguration.newBuilder()
                        .setEncoding(encoding)
                        .setClientRole(PreferredRole.ROLE_TYPE_INPUT).build());
                break;
            // Any other type, the secret step included, sends the secret; ByteString.copyFrom
            // throws on a null array, so the secret must be given here.
            default:
                builder.setPairingSecret((Pairingmessage$PairingSecret) Pairingmessage$PairingSecret.newBuilder()
                        .setSecret(ByteString.copyFrom(secret)).build());
        }
        return framer.frame(builder.build().toByteArray());
    }

    @Override
    protected int replyType(byte[] payload) throws PairingException {
        Pairingmessage$PairingMessage message;
        try {
            message = Pairingmessage$PairingMessage.parseFrom(payload);
        } catch (InvalidProtocolBufferException e) {
            // The parse error's cause is dropped; only this message reaches the caller.
            throw new PairingException("Unreadable pairing message");
        }
        // Any status other than OK ends pairing, with the status named in the exception text.
        if (message.getStatus() != Pairingmessage$PairingMessage.StatusCode.STATUS_OK) {
            throw new PairingException("The TV answered " + message.getStatus());
        }
        // The first set field wins, in this order; a reply with none of the four gives 0.
        if (message.hasPairingRequestAck()) return REQUEST_ACK;
        if (message.hasPairingOption()) return OPTION;
        if (message.hasPairingConfigurationAck()) return CONFIGURATION_ACK;
        if (message.hasPairingSecretAck()) return SECRET_ACK;
        return 0;
    }
}
