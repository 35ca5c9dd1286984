package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteVoicePayload extends GeneratedMessageLite<Remotemessage$RemoteVoicePayload, Remotemessage$RemoteVoicePayload.RemoteVoicePayloadBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteVoicePayload DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteVoicePayloadBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteVoicePayload, RemoteVoicePayloadBuilder> implements MessageLiteOrBuilder {
        private RemoteVoicePayloadBuilder() {
            super(Remotemessage$RemoteVoicePayload.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteVoicePayload() {
    }

    public static Remotemessage$RemoteVoicePayload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteVoicePayloadBuilder newBuilder() {
        return (RemoteVoicePayloadBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteVoicePayloadBuilder newBuilder(Remotemessage$RemoteVoicePayload prototype) {
        return (RemoteVoicePayloadBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteVoicePayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteVoicePayload) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteVoicePayload();
            case NEW_BUILDER:
                return new RemoteVoicePayloadBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteVoicePayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE = new Remotemessage$RemoteVoicePayload();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteVoicePayload.class, DEFAULT_INSTANCE);
    }
}
