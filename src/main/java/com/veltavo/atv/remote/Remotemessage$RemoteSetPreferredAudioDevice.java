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

public final class Remotemessage$RemoteSetPreferredAudioDevice extends GeneratedMessageLite<Remotemessage$RemoteSetPreferredAudioDevice, Remotemessage$RemoteSetPreferredAudioDevice.RemoteSetPreferredAudioDeviceBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteSetPreferredAudioDevice DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteSetPreferredAudioDeviceBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteSetPreferredAudioDevice, RemoteSetPreferredAudioDeviceBuilder> implements MessageLiteOrBuilder {
        private RemoteSetPreferredAudioDeviceBuilder() {
            super(Remotemessage$RemoteSetPreferredAudioDevice.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteSetPreferredAudioDevice() {
    }

    static {
        DEFAULT_INSTANCE = new Remotemessage$RemoteSetPreferredAudioDevice();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteSetPreferredAudioDevice.class, DEFAULT_INSTANCE);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(byte[] arrayOfByte, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arrayOfByte, extensionRegistry);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteSetPreferredAudioDevice();
            case NEW_BUILDER:
                return new RemoteSetPreferredAudioDeviceBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazily creates the shared parser with double-checked locking.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteSetPreferredAudioDevice.class) {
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

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteSetPreferredAudioDeviceBuilder newBuilder() {
        return (RemoteSetPreferredAudioDeviceBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(byte[] arrayOfByte) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arrayOfByte);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteSetPreferredAudioDeviceBuilder newBuilder(Remotemessage$RemoteSetPreferredAudioDevice prototype) {
        return (RemoteSetPreferredAudioDeviceBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteSetPreferredAudioDevice parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteSetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
