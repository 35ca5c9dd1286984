package com.veltavo.atv.remote;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Remotemessage$RemoteError extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int MESSAGE_FIELD_NUMBER = 2;
    private static volatile Parser PARSER;
    public static final int VALUE_FIELD_NUMBER = 1;
    private static final Remotemessage$RemoteError DEFAULT_INSTANCE = new Remotemessage$RemoteError();
    private Remotemessage$RemoteMessage message_;
    private boolean value_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteError.class, DEFAULT_INSTANCE);
    }

    private Remotemessage$RemoteError() {
    }
    private void clearMessage() {
        this.message_ = null;
    }
    private void clearValue() {
        this.value_ = false;
    }

    public static Remotemessage$RemoteError getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeMessage(Remotemessage$RemoteMessage value) {
        value.getClass();
        Remotemessage$RemoteMessage message = this.message_;
        if (message != null && message != Remotemessage$RemoteMessage.getDefaultInstance()) {
            this.message_ = (Remotemessage$RemoteMessage) ((Remotemessage$RemoteMessage.RemoteMessageBuilder) Remotemessage$RemoteMessage.newBuilder(this.message_).mergeFrom(value)).buildPartial();
        } else {
            this.message_ = value;
        }
    }

    public static Remotemessage$RemoteError.RemoteErrorBuilder newBuilder() {
        return (Remotemessage$RemoteError.RemoteErrorBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Remotemessage$RemoteError parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteError parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setMessage(Remotemessage$RemoteMessage value) {
        value.getClass();
        this.message_ = value;
    }

    private void setValue(boolean value) {
        this.value_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteError();
            case NEW_BUILDER:
                return new Remotemessage$RemoteError.RemoteErrorBuilder();
            case BUILD_MESSAGE_INFO:
                // Encoded field layout read by the protobuf runtime.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0007\u0002\t", new Object[]{"value_", "message_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteError.class) {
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

    public Remotemessage$RemoteMessage getMessage() {
        Remotemessage$RemoteMessage message = this.message_;
        if (message == null) {
            return Remotemessage$RemoteMessage.getDefaultInstance();
        }
        return message;
    }

    public boolean getValue() {
        return this.value_;
    }

    public boolean hasMessage() {
        return this.message_ != null;
    }

    public static Remotemessage$RemoteError.RemoteErrorBuilder newBuilder(Remotemessage$RemoteError prototype) {
        return (Remotemessage$RemoteError.RemoteErrorBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteError parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteError parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteError parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteError parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteError parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteError parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteError parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteError parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteError parseFrom(CodedInputStream data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteError parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteError) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final class RemoteErrorBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private RemoteErrorBuilder() {
            super(Remotemessage$RemoteError.DEFAULT_INSTANCE);
        }
    }
}
