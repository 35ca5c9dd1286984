package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemotePingRequest extends GeneratedMessageLite<Remotemessage$RemotePingRequest, Remotemessage$RemotePingRequest.RemotePingRequestBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemotePingRequest DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int VAL1_FIELD_NUMBER = 1;
    private int val1_;

    public static final class RemotePingRequestBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemotePingRequest, RemotePingRequestBuilder> implements MessageLiteOrBuilder {
        private RemotePingRequestBuilder() {
            super(Remotemessage$RemotePingRequest.DEFAULT_INSTANCE);
        }

        public RemotePingRequestBuilder setVal1(int value) {
            copyOnWrite();
            ((Remotemessage$RemotePingRequest) instance).setVal1(value);
            return this;
        }
    }

    private Remotemessage$RemotePingRequest() {
    }

    public int getVal1() {
        return this.val1_;
    }

    private void setVal1(int value) {
        this.val1_ = value;
    }

    public static Remotemessage$RemotePingRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemotePingRequestBuilder newBuilder() {
        return (RemotePingRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemotePingRequestBuilder newBuilder(Remotemessage$RemotePingRequest prototype) {
        return (RemotePingRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemotePingRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemotePingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemotePingRequest();
            case NEW_BUILDER:
                return new RemotePingRequestBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"val1_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemotePingRequest.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemotePingRequest();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemotePingRequest.class, DEFAULT_INSTANCE);
    }
}
