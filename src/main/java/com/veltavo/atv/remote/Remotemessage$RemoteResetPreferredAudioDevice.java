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

public final class Remotemessage$RemoteResetPreferredAudioDevice extends GeneratedMessageLite<Remotemessage$RemoteResetPreferredAudioDevice, Remotemessage$RemoteResetPreferredAudioDevice.RemoteResetPreferredAudioDeviceBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteResetPreferredAudioDevice DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteResetPreferredAudioDeviceBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteResetPreferredAudioDevice, RemoteResetPreferredAudioDeviceBuilder> implements MessageLiteOrBuilder {
        private RemoteResetPreferredAudioDeviceBuilder() {
            super(Remotemessage$RemoteResetPreferredAudioDevice.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteResetPreferredAudioDevice() {
    }

    static {
        DEFAULT_INSTANCE = new Remotemessage$RemoteResetPreferredAudioDevice();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteResetPreferredAudioDevice.class, DEFAULT_INSTANCE);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(byte[] arrayOfByte, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arrayOfByte, extensionRegistry);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteResetPreferredAudioDevice();
            case NEW_BUILDER:
                return new RemoteResetPreferredAudioDeviceBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazily creates the shared parser with double-checked locking.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteResetPreferredAudioDevice.class) {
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

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteResetPreferredAudioDeviceBuilder newBuilder() {
        return (RemoteResetPreferredAudioDeviceBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(byte[] arrayOfByte) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, arrayOfByte);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteResetPreferredAudioDeviceBuilder newBuilder(Remotemessage$RemoteResetPreferredAudioDevice prototype) {
        return (RemoteResetPreferredAudioDeviceBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteResetPreferredAudioDevice parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteResetPreferredAudioDevice) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
