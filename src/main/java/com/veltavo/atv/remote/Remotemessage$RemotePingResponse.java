package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemotePingResponse extends GeneratedMessageLite<Remotemessage$RemotePingResponse, Remotemessage$RemotePingResponse.RemotePingResponseBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemotePingResponse DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int VAL1_FIELD_NUMBER = 1;
    private int val1_;

    public static final class RemotePingResponseBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemotePingResponse, RemotePingResponseBuilder> implements MessageLiteOrBuilder {
        private RemotePingResponseBuilder() {
            super(Remotemessage$RemotePingResponse.DEFAULT_INSTANCE);
        }

        public RemotePingResponseBuilder setVal1(int value) {
            copyOnWrite();
            ((Remotemessage$RemotePingResponse) instance).setVal1(value);
            return this;
        }
    }

    private Remotemessage$RemotePingResponse() {
    }

    public int getVal1() {
        return this.val1_;
    }

    private void setVal1(int value) {
        this.val1_ = value;
    }

    public static Remotemessage$RemotePingResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemotePingResponseBuilder newBuilder() {
        return (RemotePingResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemotePingResponseBuilder newBuilder(Remotemessage$RemotePingResponse prototype) {
        return (RemotePingResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemotePingResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemotePingResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemotePingResponse();
            case NEW_BUILDER:
                return new RemotePingResponseBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"val1_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemotePingResponse.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemotePingResponse();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemotePingResponse.class, DEFAULT_INSTANCE);
    }
}
