package com.veltavo.atv.remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Remotemessage$RemoteAdjustVolumeLevel extends GeneratedMessageLite<Remotemessage$RemoteAdjustVolumeLevel, Remotemessage$RemoteAdjustVolumeLevel.RemoteAdjustVolumeLevelBuilder> implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteAdjustVolumeLevel DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class RemoteAdjustVolumeLevelBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteAdjustVolumeLevel, RemoteAdjustVolumeLevelBuilder> implements MessageLiteOrBuilder {
        private RemoteAdjustVolumeLevelBuilder() {
            super(Remotemessage$RemoteAdjustVolumeLevel.DEFAULT_INSTANCE);
        }
    }

    private Remotemessage$RemoteAdjustVolumeLevel() {
    }

    public static Remotemessage$RemoteAdjustVolumeLevel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteAdjustVolumeLevelBuilder newBuilder() {
        return (RemoteAdjustVolumeLevelBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteAdjustVolumeLevelBuilder newBuilder(Remotemessage$RemoteAdjustVolumeLevel prototype) {
        return (RemoteAdjustVolumeLevelBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Remotemessage$RemoteAdjustVolumeLevel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Remotemessage$RemoteAdjustVolumeLevel) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteAdjustVolumeLevel();
            case NEW_BUILDER:
                return new RemoteAdjustVolumeLevelBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteAdjustVolumeLevel.class) {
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
        DEFAULT_INSTANCE = new Remotemessage$RemoteAdjustVolumeLevel();
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteAdjustVolumeLevel.class, DEFAULT_INSTANCE);
    }
}
