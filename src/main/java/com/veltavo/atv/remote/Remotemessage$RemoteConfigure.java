package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteConfigure extends GeneratedMessageLite<Remotemessage$RemoteConfigure, Remotemessage$RemoteConfigure.RemoteConfigureBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteConfigure DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int CODE1_FIELD_NUMBER = 1;
    public static final int DEVICE_INFO_FIELD_NUMBER = 2;
    private int code1_;
    private Remotemessage$RemoteDeviceInfo deviceInfo_;

    public static final class RemoteConfigureBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteConfigure, RemoteConfigureBuilder> implements MessageLiteOrBuilder {
        private RemoteConfigureBuilder() {
            super(Remotemessage$RemoteConfigure.DEFAULT_INSTANCE);
        }

        public RemoteConfigureBuilder setCode1(int value) {
            copyOnWrite();
            ((Remotemessage$RemoteConfigure) instance).setCode1(value);
            return this;
        }

        public RemoteConfigureBuilder setDeviceInfo(Remotemessage$RemoteDeviceInfo value) {
            copyOnWrite();
            ((Remotemessage$RemoteConfigure) instance).setDeviceInfo(value);
            return this;
        }
    }

    private Remotemessage$RemoteConfigure() {
    }

    public int getCode1() {
        return this.code1_;
    }

    private void setCode1(int value) {
        this.code1_ = value;
    }

    public Remotemessage$RemoteDeviceInfo getDeviceInfo() {
        return this.deviceInfo_ == null ? Remotemessage$RemoteDeviceInfo.getDefaultInstance() : this.deviceInfo_;
    }

    public boolean hasDeviceInfo() {
        return this.deviceInfo_ != null;
    }

    private void setDeviceInfo(Remotemessage$RemoteDeviceInfo value) {
        value.getClass();
        this.deviceInfo_ = value;
    }

    public static Remotemessage$RemoteConfigure getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteConfigureBuilder newBuilder() {
        return (RemoteConfigureBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteConfigureBuilder newBuilder(Remotemessage$RemoteConfigure prototype) {
        return (RemoteConfigureBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteConfigure parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteConfigure();
            case NEW_BUILDER:
                return new RemoteConfigureBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\t", new Object[]{"code1_", "deviceInfo_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteConfigure.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteConfigure();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteConfigure.class, DEFAULT_INSTANCE);
    }
}
