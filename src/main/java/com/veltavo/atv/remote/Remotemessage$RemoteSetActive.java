package com.veltavo.atv.remote;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ByteString;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Remotemessage$RemoteSetActive extends GeneratedMessageLite<Remotemessage$RemoteSetActive, Remotemessage$RemoteSetActive.RemoteSetActiveBuilder> implements MessageLiteOrBuilder {
    public static final int ACTIVE_FIELD_NUMBER = 1;
    private static final Remotemessage$RemoteSetActive DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private int active_;

    public static final class RemoteSetActiveBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteSetActive, RemoteSetActiveBuilder> implements MessageLiteOrBuilder {
        private RemoteSetActiveBuilder() {
            super(Remotemessage$RemoteSetActive.DEFAULT_INSTANCE);
        }

        public RemoteSetActiveBuilder setActive(int value) {
            copyOnWrite();
            ((Remotemessage$RemoteSetActive) instance).setActive(value);
            return this;
        }
    }

    private Remotemessage$RemoteSetActive() {
    }

    private void clearActive() {
        this.active_ = 0;
    }

    public static RemoteSetActiveBuilder newBuilder() {
        return (RemoteSetActiveBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setActive(int value) {
        this.active_ = value;
    }

    static {
        Remotemessage$RemoteSetActive defaultInstance = new Remotemessage$RemoteSetActive();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteSetActive.class, defaultInstance);
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteSetActive();
            case NEW_BUILDER:
                return new RemoteSetActiveBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"active_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazily creates the shared parser with double-checked locking.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteSetActive.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public int getActive() {
        return this.active_;
    }

    public static Remotemessage$RemoteSetActive getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Remotemessage$RemoteSetActive parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteSetActive parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteSetActive parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteSetActive parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteSetActive parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteSetActive parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteSetActiveBuilder newBuilder(Remotemessage$RemoteSetActive prototype) {
        return (RemoteSetActiveBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteSetActive parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteSetActive parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteSetActive parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteSetActive parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteSetActive parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteSetActive parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetActive) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
