package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteKeyInject extends GeneratedMessageLite<Remotemessage$RemoteKeyInject, Remotemessage$RemoteKeyInject.RemoteKeyInjectBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteKeyInject DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int KEY_CODE_FIELD_NUMBER = 1;
    public static final int DIRECTION_FIELD_NUMBER = 2;
    private int keyCode_;
    private int direction_;

    public static final class RemoteKeyInjectBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteKeyInject, RemoteKeyInjectBuilder> implements MessageLiteOrBuilder {
        private RemoteKeyInjectBuilder() {
            super(Remotemessage$RemoteKeyInject.DEFAULT_INSTANCE);
        }

        public RemoteKeyInjectBuilder setKeyCode(KeyCode value) {
            copyOnWrite();
            ((Remotemessage$RemoteKeyInject) instance).setKeyCode(value);
            return this;
        }

        public RemoteKeyInjectBuilder setDirection(PressType value) {
            copyOnWrite();
            ((Remotemessage$RemoteKeyInject) instance).setDirection(value);
            return this;
        }
    }

    private Remotemessage$RemoteKeyInject() {
    }

    public int getKeyCodeValue() {
        return this.keyCode_;
    }

    private void setKeyCode(KeyCode value) {
        this.keyCode_ = value.getNumber();
    }

    public int getDirectionValue() {
        return this.direction_;
    }

    private void setDirection(PressType value) {
        this.direction_ = value.getNumber();
    }

    public static Remotemessage$RemoteKeyInject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteKeyInjectBuilder newBuilder() {
        return (RemoteKeyInjectBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteKeyInjectBuilder newBuilder(Remotemessage$RemoteKeyInject prototype) {
        return (RemoteKeyInjectBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteKeyInject parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteKeyInject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteKeyInject();
            case NEW_BUILDER:
                return new RemoteKeyInjectBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000c\u0002\u000c", new Object[]{"keyCode_", "direction_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteKeyInject.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteKeyInject();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteKeyInject.class, DEFAULT_INSTANCE);
    }
}
