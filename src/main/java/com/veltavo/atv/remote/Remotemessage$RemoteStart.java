package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteStart extends GeneratedMessageLite<Remotemessage$RemoteStart, Remotemessage$RemoteStart.RemoteStartBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteStart DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int STARTED_FIELD_NUMBER = 1;
    private boolean started_;

    public static final class RemoteStartBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteStart, RemoteStartBuilder> implements MessageLiteOrBuilder {
        private RemoteStartBuilder() {
            super(Remotemessage$RemoteStart.DEFAULT_INSTANCE);
        }

        public RemoteStartBuilder setStarted(boolean value) {
            copyOnWrite();
            ((Remotemessage$RemoteStart) instance).setStarted(value);
            return this;
        }
    }

    private Remotemessage$RemoteStart() {
    }

    public boolean getStarted() {
        return this.started_;
    }

    private void setStarted(boolean value) {
        this.started_ = value;
    }

    public static Remotemessage$RemoteStart getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteStartBuilder newBuilder() {
        return (RemoteStartBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteStartBuilder newBuilder(Remotemessage$RemoteStart prototype) {
        return (RemoteStartBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteStart parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteStart) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteStart();
            case NEW_BUILDER:
                return new RemoteStartBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007", new Object[]{"started_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteStart.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteStart();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteStart.class, DEFAULT_INSTANCE);
    }
}
