package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteVoiceBegin extends GeneratedMessageLite<Remotemessage$RemoteVoiceBegin, Remotemessage$RemoteVoiceBegin.RemoteVoiceBeginBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteVoiceBegin DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteVoiceBeginBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteVoiceBegin, RemoteVoiceBeginBuilder> implements MessageLiteOrBuilder {
        private RemoteVoiceBeginBuilder() {
            super(Remotemessage$RemoteVoiceBegin.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteVoiceBegin() {
    }

    public static Remotemessage$RemoteVoiceBegin getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteVoiceBeginBuilder newBuilder() {
        return (RemoteVoiceBeginBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteVoiceBeginBuilder newBuilder(Remotemessage$RemoteVoiceBegin prototype) {
        return (RemoteVoiceBeginBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteVoiceBegin parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteVoiceBegin) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteVoiceBegin();
            case NEW_BUILDER:
                return new RemoteVoiceBeginBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteVoiceBegin.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteVoiceBegin();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteVoiceBegin.class, DEFAULT_INSTANCE);
    }
}
