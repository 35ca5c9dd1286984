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

public final class Remotemessage$RemoteImeBatchEdit extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int EDIT_INFO_FIELD_NUMBER = 3;
    public static final int FIELD_COUNTER_FIELD_NUMBER = 2;
    public static final int IME_COUNTER_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;
    private static final Remotemessage$RemoteImeBatchEdit DEFAULT_INSTANCE = new Remotemessage$RemoteImeBatchEdit();
    private Remotemessage$RemoteEditInfo editInfo_;
    private int fieldCounter_;
    private int imeCounter_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteImeBatchEdit.class, DEFAULT_INSTANCE);
    }

    private Remotemessage$RemoteImeBatchEdit() {
    }
    private void clearEditInfo() {
        this.editInfo_ = null;
    }
    private void clearFieldCounter() {
        this.fieldCounter_ = 0;
    }

    private void clearImeCounter() {
        this.imeCounter_ = 0;
    }

    public static Remotemessage$RemoteImeBatchEdit getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeEditInfo(Remotemessage$RemoteEditInfo value) {
        value.getClass();
        Remotemessage$RemoteEditInfo remoteEditInfo = this.editInfo_;
        if (remoteEditInfo != null && remoteEditInfo != Remotemessage$RemoteEditInfo.getDefaultInstance()) {
            this.editInfo_ = (Remotemessage$RemoteEditInfo) ((Remotemessage$RemoteEditInfo.RemoteEditInfoBuilder) Remotemessage$RemoteEditInfo.newBuilder(this.editInfo_).mergeFrom(value)).buildPartial();
        } else {
            this.editInfo_ = value;
        }
    }

    public static Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder newBuilder() {
        return (Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Remotemessage$RemoteImeBatchEdit parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEditInfo(Remotemessage$RemoteEditInfo value) {
        value.getClass();
        this.editInfo_ = value;
    }

    private void setFieldCounter(int value) {
        this.fieldCounter_ = value;
    }

    private void setImeCounter(int value) {
        this.imeCounter_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteImeBatchEdit();
            case NEW_BUILDER:
                return new Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder();
            case BUILD_MESSAGE_INFO:
                // Encoded field layout read by the protobuf runtime.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002\u0004\u0003\t", new Object[]{"imeCounter_", "fieldCounter_", "editInfo_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteImeBatchEdit.class) {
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

    public Remotemessage$RemoteEditInfo getEditInfo() {
        Remotemessage$RemoteEditInfo remoteEditInfo = this.editInfo_;
        if (remoteEditInfo == null) {
            return Remotemessage$RemoteEditInfo.getDefaultInstance();
        }
        return remoteEditInfo;
    }

    public int getFieldCounter() {
        return this.fieldCounter_;
    }

    public int getImeCounter() {
        return this.imeCounter_;
    }

    public boolean hasEditInfo() {
        return this.editInfo_ != null;
    }

    public static Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder newBuilder(Remotemessage$RemoteImeBatchEdit prototype) {
        return (Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteImeBatchEdit parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(CodedInputStream data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteImeBatchEdit parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteImeBatchEdit) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final class RemoteImeBatchEditBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private RemoteImeBatchEditBuilder() {
            super(Remotemessage$RemoteImeBatchEdit.DEFAULT_INSTANCE);
        }
    }
}
