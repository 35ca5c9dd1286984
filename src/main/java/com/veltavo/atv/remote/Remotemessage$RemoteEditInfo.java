package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteEditInfo extends GeneratedMessageLite<Remotemessage$RemoteEditInfo, Remotemessage$RemoteEditInfo.RemoteEditInfoBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteEditInfo DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteEditInfoBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteEditInfo, RemoteEditInfoBuilder> implements MessageLiteOrBuilder {
        private RemoteEditInfoBuilder() {
            super(Remotemessage$RemoteEditInfo.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteEditInfo() {
    }

    public static Remotemessage$RemoteEditInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteEditInfoBuilder newBuilder() {
        return (RemoteEditInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteEditInfoBuilder newBuilder(Remotemessage$RemoteEditInfo prototype) {
        return (RemoteEditInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteEditInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteEditInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteEditInfo();
            case NEW_BUILDER:
                return new RemoteEditInfoBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteEditInfo.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteEditInfo();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteEditInfo.class, DEFAULT_INSTANCE);
    }
}
