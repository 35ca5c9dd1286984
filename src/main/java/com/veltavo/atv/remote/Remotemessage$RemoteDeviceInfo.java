package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/** The client's device description inside RemoteConfigure. */
public final class Remotemessage$RemoteDeviceInfo extends GeneratedMessageLite<Remotemessage$RemoteDeviceInfo, Remotemessage$RemoteDeviceInfo.RemoteDeviceInfoBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteDeviceInfo DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int MODEL_FIELD_NUMBER = 1;
    public static final int VENDOR_FIELD_NUMBER = 2;
    public static final int UNKNOWN1_FIELD_NUMBER = 3;
    public static final int UNKNOWN2_FIELD_NUMBER = 4;
    private String model_;
    private String vendor_;
    private int unknown1_;
    private String unknown2_;

    public static final class RemoteDeviceInfoBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteDeviceInfo, RemoteDeviceInfoBuilder> implements MessageLiteOrBuilder {
        private RemoteDeviceInfoBuilder() {
            super(Remotemessage$RemoteDeviceInfo.DEFAULT_INSTANCE);
        }

        public RemoteDeviceInfoBuilder setModel(String value) {
            copyOnWrite();
            ((Remotemessage$RemoteDeviceInfo) instance).setModel(value);
            return this;
        }

        public RemoteDeviceInfoBuilder setVendor(String value) {
            copyOnWrite();
            ((Remotemessage$RemoteDeviceInfo) instance).setVendor(value);
            return this;
        }

        public RemoteDeviceInfoBuilder setUnknown1(int value) {
            copyOnWrite();
            ((Remotemessage$RemoteDeviceInfo) instance).setUnknown1(value);
            return this;
        }

        public RemoteDeviceInfoBuilder setUnknown2(String value) {
            copyOnWrite();
            ((Remotemessage$RemoteDeviceInfo) instance).setUnknown2(value);
            return this;
        }
    }

    private Remotemessage$RemoteDeviceInfo() {
        this.model_ = "";
        this.vendor_ = "";
        this.unknown2_ = "";
    }

    public String getModel() {
        return this.model_;
    }

    private void setModel(String value) {
        value.getClass();
        this.model_ = value;
    }

    private void setVendor(String value) {
        value.getClass();
        this.vendor_ = value;
    }

    private void setUnknown1(int value) {
        this.unknown1_ = value;
    }

    private void setUnknown2(String value) {
        value.getClass();
        this.unknown2_ = value;
    }

    public static Remotemessage$RemoteDeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteDeviceInfoBuilder newBuilder() {
        return (RemoteDeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteDeviceInfoBuilder newBuilder(Remotemessage$RemoteDeviceInfo prototype) {
        return (RemoteDeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteDeviceInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteDeviceInfo();
            case NEW_BUILDER:
                return new RemoteDeviceInfoBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0208", new Object[]{"model_", "vendor_", "unknown1_", "unknown2_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteDeviceInfo.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteDeviceInfo();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteDeviceInfo.class, DEFAULT_INSTANCE);
    }
}
