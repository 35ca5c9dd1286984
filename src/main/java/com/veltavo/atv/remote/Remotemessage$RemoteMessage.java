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

public final class Remotemessage$RemoteMessage extends GeneratedMessageLite<Remotemessage$RemoteMessage, Remotemessage$RemoteMessage.RemoteMessageBuilder>
        implements MessageLiteOrBuilder {
    private static final Remotemessage$RemoteMessage DEFAULT_INSTANCE;
    public static final int REMOTE_ADJUST_VOLUME_LEVEL_FIELD_NUMBER = 51;
    public static final int REMOTE_APP_LINK_LAUNCH_REQUEST_FIELD_NUMBER = 90;
    public static final int REMOTE_CONFIGURE_FIELD_NUMBER = 1;
    public static final int REMOTE_ERROR_FIELD_NUMBER = 3;
    public static final int REMOTE_IME_BATCH_EDIT_FIELD_NUMBER = 21;
    public static final int REMOTE_IME_KEY_INJECT_FIELD_NUMBER = 20;
    public static final int REMOTE_IME_SHOW_REQUEST_FIELD_NUMBER = 22;
    public static final int REMOTE_KEY_INJECT_FIELD_NUMBER = 10;
    public static final int REMOTE_PING_REQUEST_FIELD_NUMBER = 8;
    public static final int REMOTE_PING_RESPONSE_FIELD_NUMBER = 9;
    public static final int REMOTE_RESET_PREFERRED_AUDIO_DEVICE_FIELD_NUMBER = 61;
    public static final int REMOTE_SET_ACTIVE_FIELD_NUMBER = 2;
    public static final int REMOTE_SET_PREFERRED_AUDIO_DEVICE_FIELD_NUMBER = 60;
    public static final int REMOTE_SET_VOLUME_LEVEL_FIELD_NUMBER = 50;
    public static final int REMOTE_START_FIELD_NUMBER = 40;
    public static final int REMOTE_VOICE_BEGIN_FIELD_NUMBER = 30;
    public static final int REMOTE_VOICE_END_FIELD_NUMBER = 32;
    public static final int REMOTE_VOICE_PAYLOAD_FIELD_NUMBER = 31;
    private static volatile Parser PARSER;
    private Remotemessage$RemoteAdjustVolumeLevel remoteAdjustVolumeLevel_;
    private Remotemessage$RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest_;
    private Remotemessage$RemoteConfigure remoteConfigure_;
    private Remotemessage$RemoteError remoteError_;
    private Remotemessage$RemoteImeBatchEdit remoteImeBatchEdit_;
    private Remotemessage$RemoteImeKeyInject remoteImeKeyInject_;
    private Remotemessage$RemoteImeShowRequest remoteImeShowRequest_;
    private Remotemessage$RemoteKeyInject remoteKeyInject_;
    private Remotemessage$RemotePingRequest remotePingRequest_;
    private Remotemessage$RemotePingResponse remotePingResponse_;
    private Remotemessage$RemoteResetPreferredAudioDevice remoteResetPreferredAudioDevice_;
    private Remotemessage$RemoteSetActive remoteSetActive_;
    private Remotemessage$RemoteSetPreferredAudioDevice remoteSetPreferredAudioDevice_;
    private Remotemessage$RemoteSetVolumeLevel remoteSetVolumeLevel_;
    private Remotemessage$RemoteStart remoteStart_;
    private Remotemessage$RemoteVoiceBegin remoteVoiceBegin_;
    private Remotemessage$RemoteVoiceEnd remoteVoiceEnd_;
    private Remotemessage$RemoteVoicePayload remoteVoicePayload_;

    private void clearRemoteAdjustVolumeLevel() {
        this.remoteAdjustVolumeLevel_ = null;
    }

    private void clearRemoteAppLinkLaunchRequest() {
        this.remoteAppLinkLaunchRequest_ = null;
    }

    private void clearRemoteConfigure() {
        this.remoteConfigure_ = null;
    }

    private void clearRemoteError() {
        this.remoteError_ = null;
    }

    private void clearRemoteImeBatchEdit() {
        this.remoteImeBatchEdit_ = null;
    }

    private void clearRemoteImeKeyInject() {
        this.remoteImeKeyInject_ = null;
    }

    private void clearRemoteImeShowRequest() {
        this.remoteImeShowRequest_ = null;
    }

    private void clearRemoteKeyInject() {
        this.remoteKeyInject_ = null;
    }

    private void clearRemotePingRequest() {
        this.remotePingRequest_ = null;
    }

    private void clearRemotePingResponse() {
        this.remotePingResponse_ = null;
    }

    private void clearRemoteResetPreferredAudioDevice() {
        this.remoteResetPreferredAudioDevice_ = null;
    }

    private void clearRemoteSetActive() {
        this.remoteSetActive_ = null;
    }

    private void clearRemoteSetPreferredAudioDevice() {
        this.remoteSetPreferredAudioDevice_ = null;
    }

    private void clearRemoteSetVolumeLevel() {
        this.remoteSetVolumeLevel_ = null;
    }

    private void clearRemoteStart() {
        this.remoteStart_ = null;
    }

    private void clearRemoteVoiceBegin() {
        this.remoteVoiceBegin_ = null;
    }

    private void clearRemoteVoiceEnd() {
        this.remoteVoiceEnd_ = null;
    }

    private void clearRemoteVoicePayload() {
        this.remoteVoicePayload_ = null;
    }

    public static Remotemessage$RemoteMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeRemoteAdjustVolumeLevel(Remotemessage$RemoteAdjustVolumeLevel remoteAdjustVolumeLevel) {
        remoteAdjustVolumeLevel.getClass();
        Remotemessage$RemoteAdjustVolumeLevel remoteAdjustVolumeLevel2 = this.remoteAdjustVolumeLevel_;
        if (remoteAdjustVolumeLevel2 == null || remoteAdjustVolumeLevel2 == Remotemessage$RemoteAdjustVolumeLevel.getDefaultInstance()) {
            this.remoteAdjustVolumeLevel_ = remoteAdjustVolumeLevel;
        } else {
            this.remoteAdjustVolumeLevel_ = (Remotemessage$RemoteAdjustVolumeLevel) ((Remotemessage$RemoteAdjustVolumeLevel.RemoteAdjustVolumeLevelBuilder) Remotemessage$RemoteAdjustVolumeLevel.newBuilder(this.remoteAdjustVolumeLevel_).mergeFrom(remoteAdjustVolumeLevel)).buildPartial();
        }
    }

    private void mergeRemoteAppLinkLaunchRequest(Remotemessage$RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest) {
        remoteAppLinkLaunchRequest.getClass();
        Remotemessage$RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest2 = this.remoteAppLinkLaunchRequest_;
        if (remoteAppLinkLaunchRequest2 == null || remoteAppLinkLaunchRequest2 == Remotemessage$RemoteAppLinkLaunchRequest.getDefaultInstance()) {
            this.remoteAppLinkLaunchRequest_ = remoteAppLinkLaunchRequest;
        } else {
            this.remoteAppLinkLaunchRequest_ = (Remotemessage$RemoteAppLinkLaunchRequest) ((Remotemessage$RemoteAppLinkLaunchRequest.RemoteAppLinkLaunchRequestBuilder) Remotemessage$RemoteAppLinkLaunchRequest.newBuilder(this.remoteAppLinkLaunchRequest_).mergeFrom(remoteAppLinkLaunchRequest)).buildPartial();
        }
    }

    private void mergeRemoteConfigure(Remotemessage$RemoteConfigure remoteConfigure) {
        remoteConfigure.getClass();
        Remotemessage$RemoteConfigure remoteConfigure2 = this.remoteConfigure_;
        if (remoteConfigure2 == null || remoteConfigure2 == Remotemessage$RemoteConfigure.getDefaultInstance()) {
            this.remoteConfigure_ = remoteConfigure;
        } else {
            this.remoteConfigure_ = (Remotemessage$RemoteConfigure) ((Remotemessage$RemoteConfigure.RemoteConfigureBuilder) Remotemessage$RemoteConfigure.newBuilder(this.remoteConfigure_).mergeFrom(remoteConfigure)).buildPartial();
        }
    }

    private void mergeRemoteError(Remotemessage$RemoteError remoteError) {
        remoteError.getClass();
        Remotemessage$RemoteError remoteError2 = this.remoteError_;
        if (remoteError2 == null || remoteError2 == Remotemessage$RemoteError.getDefaultInstance()) {
            this.remoteError_ = remoteError;
        } else {
            this.remoteError_ = (Remotemessage$RemoteError) ((Remotemessage$RemoteError.RemoteErrorBuilder) Remotemessage$RemoteError.newBuilder(this.remoteError_).mergeFrom(remoteError)).buildPartial();
        }
    }

    private void mergeRemoteImeBatchEdit(Remotemessage$RemoteImeBatchEdit remoteImeBatchEdit) {
        remoteImeBatchEdit.getClass();
        Remotemessage$RemoteImeBatchEdit remoteImeBatchEdit2 = this.remoteImeBatchEdit_;
        if (remoteImeBatchEdit2 == null || remoteImeBatchEdit2 == Remotemessage$RemoteImeBatchEdit.getDefaultInstance()) {
            this.remoteImeBatchEdit_ = remoteImeBatchEdit;
        } else {
            this.remoteImeBatchEdit_ = (Remotemessage$RemoteImeBatchEdit) ((Remotemessage$RemoteImeBatchEdit.RemoteImeBatchEditBuilder) Remotemessage$RemoteImeBatchEdit.newBuilder(this.remoteImeBatchEdit_).mergeFrom(remoteImeBatchEdit)).buildPartial();
        }
    }

    private void mergeRemoteImeKeyInject(Remotemessage$RemoteImeKeyInject remoteImeKeyInject) {
        remoteImeKeyInject.getClass();
        Remotemessage$RemoteImeKeyInject remoteImeKeyInject2 = this.remoteImeKeyInject_;
        if (remoteImeKeyInject2 == null || remoteImeKeyInject2 == Remotemessage$RemoteImeKeyInject.getDefaultInstance()) {
            this.remoteImeKeyInject_ = remoteImeKeyInject;
        } else {
            this.remoteImeKeyInject_ = (Remotemessage$RemoteImeKeyInject) ((Remotemessage$RemoteImeKeyInject.RemoteImeKeyInjectBuilder) Remotemessage$RemoteImeKeyInject.newBuilder(this.remoteImeKeyInject_).mergeFrom(remoteImeKeyInject)).buildPartial();
        }
    }

    private void mergeRemoteImeShowRequest(Remotemessage$RemoteImeShowRequest remoteImeShowRequest) {
        remoteImeShowRequest.getClass();
        Remotemessage$RemoteImeShowRequest remoteImeShowRequest2 = this.remoteImeShowRequest_;
        if (remoteImeShowRequest2 == null || remoteImeShowRequest2 == Remotemessage$RemoteImeShowRequest.getDefaultInstance()) {
            this.remoteImeShowRequest_ = remoteImeShowRequest;
        } else {
            this.remoteImeShowRequest_ = (Remotemessage$RemoteImeShowRequest) ((Remotemessage$RemoteImeShowRequest.RemoteImeShowRequestBuilder) Remotemessage$RemoteImeShowRequest.newBuilder(this.remoteImeShowRequest_).mergeFrom(remoteImeShowRequest)).buildPartial();
        }
    }

    private void mergeRemoteKeyInject(Remotemessage$RemoteKeyInject remoteKeyInject) {
        remoteKeyInject.getClass();
        Remotemessage$RemoteKeyInject remoteKeyInject2 = this.remoteKeyInject_;
        if (remoteKeyInject2 == null || remoteKeyInject2 == Remotemessage$RemoteKeyInject.getDefaultInstance()) {
            this.remoteKeyInject_ = remoteKeyInject;
        } else {
            this.remoteKeyInject_ = (Remotemessage$RemoteKeyInject) ((Remotemessage$RemoteKeyInject.RemoteKeyInjectBuilder) Remotemessage$RemoteKeyInject.newBuilder(this.remoteKeyInject_).mergeFrom(remoteKeyInject)).buildPartial();
        }
    }

    private void mergeRemotePingRequest(Remotemessage$RemotePingRequest remotePingRequest) {
        remotePingRequest.getClass();
        Remotemessage$RemotePingRequest remotePingRequest2 = this.remotePingRequest_;
        if (remotePingRequest2 == null || remotePingRequest2 == Remotemessage$RemotePingRequest.getDefaultInstance()) {
            this.remotePingRequest_ = remotePingRequest;
        } else {
            this.remotePingRequest_ = (Remotemessage$RemotePingRequest) ((Remotemessage$RemotePingRequest.RemotePingRequestBuilder) Remotemessage$RemotePingRequest.newBuilder(this.remotePingRequest_).mergeFrom(remotePingRequest)).buildPartial();
        }
    }

    private void mergeRemotePingResponse(Remotemessage$RemotePingResponse remotePingResponse) {
        remotePingResponse.getClass();
        Remotemessage$RemotePingResponse remotePingResponse2 = this.remotePingResponse_;
        if (remotePingResponse2 == null || remotePingResponse2 == Remotemessage$RemotePingResponse.getDefaultInstance()) {
            this.remotePingResponse_ = remotePingResponse;
        } else {
            this.remotePingResponse_ = (Remotemessage$RemotePingResponse) ((Remotemessage$RemotePingResponse.RemotePingResponseBuilder) Remotemessage$RemotePingResponse.newBuilder(this.remotePingResponse_).mergeFrom(remotePingResponse)).buildPartial();
        }
    }

    private void mergeRemoteResetPreferredAudioDevice(Remotemessage$RemoteResetPreferredAudioDevice remoteResetPreferredAudioDevice) {
        remoteResetPreferredAudioDevice.getClass();
        Remotemessage$RemoteResetPreferredAudioDevice remoteResetPreferredAudioDevice2 = this.remoteResetPreferredAudioDevice_;
        if (remoteResetPreferredAudioDevice2 == null || remoteResetPreferredAudioDevice2 == Remotemessage$RemoteResetPreferredAudioDevice.getDefaultInstance()) {
            this.remoteResetPreferredAudioDevice_ = remoteResetPreferredAudioDevice;
        } else {
            this.remoteResetPreferredAudioDevice_ = (Remotemessage$RemoteResetPreferredAudioDevice) ((Remotemessage$RemoteResetPreferredAudioDevice.RemoteResetPreferredAudioDeviceBuilder) Remotemessage$RemoteResetPreferredAudioDevice.newBuilder(this.remoteResetPreferredAudioDevice_).mergeFrom(remoteResetPreferredAudioDevice)).buildPartial();
        }
    }

    private void mergeRemoteSetActive(Remotemessage$RemoteSetActive remoteSetActive) {
        remoteSetActive.getClass();
        Remotemessage$RemoteSetActive remoteSetActive2 = this.remoteSetActive_;
        if (remoteSetActive2 == null || remoteSetActive2 == Remotemessage$RemoteSetActive.getDefaultInstance()) {
            this.remoteSetActive_ = remoteSetActive;
        } else {
            this.remoteSetActive_ = (Remotemessage$RemoteSetActive) ((Remotemessage$RemoteSetActive.RemoteSetActiveBuilder) Remotemessage$RemoteSetActive.newBuilder(this.remoteSetActive_).mergeFrom(remoteSetActive)).buildPartial();
        }
    }

    private void mergeRemoteSetPreferredAudioDevice(Remotemessage$RemoteSetPreferredAudioDevice remoteSetPreferredAudioDevice) {
        remoteSetPreferredAudioDevice.getClass();
        Remotemessage$RemoteSetPreferredAudioDevice remoteSetPreferredAudioDevice2 = this.remoteSetPreferredAudioDevice_;
        if (remoteSetPreferredAudioDevice2 == null || remoteSetPreferredAudioDevice2 == Remotemessage$RemoteSetPreferredAudioDevice.getDefaultInstance()) {
            this.remoteSetPreferredAudioDevice_ = remoteSetPreferredAudioDevice;
        } else {
            this.remoteSetPreferredAudioDevice_ = (Remotemessage$RemoteSetPreferredAudioDevice) ((Remotemessage$RemoteSetPreferredAudioDevice.RemoteSetPreferredAudioDeviceBuilder) Remotemessage$RemoteSetPreferredAudioDevice.newBuilder(this.remoteSetPreferredAudioDevice_).mergeFrom(remoteSetPreferredAudioDevice)).buildPartial();
        }
    }

    private void mergeRemoteSetVolumeLevel(Remotemessage$RemoteSetVolumeLevel remoteSetVolumeLevel) {
        remoteSetVolumeLevel.getClass();
        Remotemessage$RemoteSetVolumeLevel remoteSetVolumeLevel2 = this.remoteSetVolumeLevel_;
        if (remoteSetVolumeLevel2 == null || remoteSetVolumeLevel2 == Remotemessage$RemoteSetVolumeLevel.getDefaultInstance()) {
            this.remoteSetVolumeLevel_ = remoteSetVolumeLevel;
        } else {
            this.remoteSetVolumeLevel_ = (Remotemessage$RemoteSetVolumeLevel) ((Remotemessage$RemoteSetVolumeLevel.RemoteSetVolumeLevelBuilder) Remotemessage$RemoteSetVolumeLevel.newBuilder(this.remoteSetVolumeLevel_).mergeFrom(remoteSetVolumeLevel)).buildPartial();
        }
    }

    private void mergeRemoteStart(Remotemessage$RemoteStart remoteStart) {
        remoteStart.getClass();
        Remotemessage$RemoteStart remoteStart2 = this.remoteStart_;
        if (remoteStart2 == null || remoteStart2 == Remotemessage$RemoteStart.getDefaultInstance()) {
            this.remoteStart_ = remoteStart;
        } else {
            this.remoteStart_ = (Remotemessage$RemoteStart) ((Remotemessage$RemoteStart.RemoteStartBuilder) Remotemessage$RemoteStart.newBuilder(this.remoteStart_).mergeFrom(remoteStart)).buildPartial();
        }
    }

    private void mergeRemoteVoiceBegin(Remotemessage$RemoteVoiceBegin remoteVoiceBegin) {
        remoteVoiceBegin.getClass();
        Remotemessage$RemoteVoiceBegin remoteVoiceBegin2 = this.remoteVoiceBegin_;
        if (remoteVoiceBegin2 == null || remoteVoiceBegin2 == Remotemessage$RemoteVoiceBegin.getDefaultInstance()) {
            this.remoteVoiceBegin_ = remoteVoiceBegin;
        } else {
            this.remoteVoiceBegin_ = (Remotemessage$RemoteVoiceBegin) ((Remotemessage$RemoteVoiceBegin.RemoteVoiceBeginBuilder) Remotemessage$RemoteVoiceBegin.newBuilder(this.remoteVoiceBegin_).mergeFrom(remoteVoiceBegin)).buildPartial();
        }
    }

    private void mergeRemoteVoiceEnd(Remotemessage$RemoteVoiceEnd remoteVoiceEnd) {
        remoteVoiceEnd.getClass();
        Remotemessage$RemoteVoiceEnd remoteVoiceEnd2 = this.remoteVoiceEnd_;
        if (remoteVoiceEnd2 == null || remoteVoiceEnd2 == Remotemessage$RemoteVoiceEnd.getDefaultInstance()) {
            this.remoteVoiceEnd_ = remoteVoiceEnd;
        } else {
            this.remoteVoiceEnd_ = (Remotemessage$RemoteVoiceEnd) ((Remotemessage$RemoteVoiceEnd.RemoteVoiceEndBuilder) Remotemessage$RemoteVoiceEnd.newBuilder(this.remoteVoiceEnd_).mergeFrom(remoteVoiceEnd)).buildPartial();
        }
    }

    private void mergeRemoteVoicePayload(Remotemessage$RemoteVoicePayload remoteVoicePayload) {
        remoteVoicePayload.getClass();
        Remotemessage$RemoteVoicePayload remoteVoicePayload2 = this.remoteVoicePayload_;
        if (remoteVoicePayload2 == null || remoteVoicePayload2 == Remotemessage$RemoteVoicePayload.getDefaultInstance()) {
            this.remoteVoicePayload_ = remoteVoicePayload;
        } else {
            this.remoteVoicePayload_ = (Remotemessage$RemoteVoicePayload) ((Remotemessage$RemoteVoicePayload.RemoteVoicePayloadBuilder) Remotemessage$RemoteVoicePayload.newBuilder(this.remoteVoicePayload_).mergeFrom(remoteVoicePayload)).buildPartial();
        }
    }

    public static RemoteMessageBuilder newBuilder() {
        return (RemoteMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Remotemessage$RemoteMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setRemoteAdjustVolumeLevel(Remotemessage$RemoteAdjustVolumeLevel remoteAdjustVolumeLevel) {
        remoteAdjustVolumeLevel.getClass();
        this.remoteAdjustVolumeLevel_ = remoteAdjustVolumeLevel;
    }

    private void setRemoteAppLinkLaunchRequest(Remotemessage$RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest) {
        remoteAppLinkLaunchRequest.getClass();
        this.remoteAppLinkLaunchRequest_ = remoteAppLinkLaunchRequest;
    }

    private void setRemoteConfigure(Remotemessage$RemoteConfigure remoteConfigure) {
        remoteConfigure.getClass();
        this.remoteConfigure_ = remoteConfigure;
    }

    private void setRemoteError(Remotemessage$RemoteError remoteError) {
        remoteError.getClass();
        this.remoteError_ = remoteError;
    }

    private void setRemoteImeBatchEdit(Remotemessage$RemoteImeBatchEdit remoteImeBatchEdit) {
        remoteImeBatchEdit.getClass();
        this.remoteImeBatchEdit_ = remoteImeBatchEdit;
    }

    private void setRemoteImeKeyInject(Remotemessage$RemoteImeKeyInject remoteImeKeyInject) {
        remoteImeKeyInject.getClass();
        this.remoteImeKeyInject_ = remoteImeKeyInject;
    }

    private void setRemoteImeShowRequest(Remotemessage$RemoteImeShowRequest remoteImeShowRequest) {
        remoteImeShowRequest.getClass();
        this.remoteImeShowRequest_ = remoteImeShowRequest;
    }

    private void setRemoteKeyInject(Remotemessage$RemoteKeyInject remoteKeyInject) {
        remoteKeyInject.getClass();
        this.remoteKeyInject_ = remoteKeyInject;
    }

    private void setRemotePingRequest(Remotemessage$RemotePingRequest remotePingRequest) {
        remotePingRequest.getClass();
        this.remotePingRequest_ = remotePingRequest;
    }

    private void setRemotePingResponse(Remotemessage$RemotePingResponse remotePingResponse) {
        remotePingResponse.getClass();
        this.remotePingResponse_ = remotePingResponse;
    }

    private void setRemoteResetPreferredAudioDevice(Remotemessage$RemoteResetPreferredAudioDevice remoteResetPreferredAudioDevice) {
        remoteResetPreferredAudioDevice.getClass();
        this.remoteResetPreferredAudioDevice_ = remoteResetPreferredAudioDevice;
    }

    private void setRemoteSetActive(Remotemessage$RemoteSetActive remoteSetActive) {
        remoteSetActive.getClass();
        this.remoteSetActive_ = remoteSetActive;
    }

    private void setRemoteSetPreferredAudioDevice(Remotemessage$RemoteSetPreferredAudioDevice remoteSetPreferredAudioDevice) {
        remoteSetPreferredAudioDevice.getClass();
        this.remoteSetPreferredAudioDevice_ = remoteSetPreferredAudioDevice;
    }

    private void setRemoteSetVolumeLevel(Remotemessage$RemoteSetVolumeLevel remoteSetVolumeLevel) {
        remoteSetVolumeLevel.getClass();
        this.remoteSetVolumeLevel_ = remoteSetVolumeLevel;
    }

    private void setRemoteStart(Remotemessage$RemoteStart remoteStart) {
        remoteStart.getClass();
        this.remoteStart_ = remoteStart;
    }

    private void setRemoteVoiceBegin(Remotemessage$RemoteVoiceBegin remoteVoiceBegin) {
        remoteVoiceBegin.getClass();
        this.remoteVoiceBegin_ = remoteVoiceBegin;
    }

    private void setRemoteVoiceEnd(Remotemessage$RemoteVoiceEnd remoteVoiceEnd) {
        remoteVoiceEnd.getClass();
        this.remoteVoiceEnd_ = remoteVoiceEnd;
    }

    private void setRemoteVoicePayload(Remotemessage$RemoteVoicePayload remoteVoicePayload) {
        remoteVoicePayload.getClass();
        this.remoteVoicePayload_ = remoteVoicePayload;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Remotemessage$RemoteMessage();
            case NEW_BUILDER:
                return new RemoteMessageBuilder();
            case BUILD_MESSAGE_INFO:
                // Field layout for the lite runtime, followed by the field names it reads by reflection
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0012\u0000\u0000\u0001Z\u0012\u0000\u0000\u0000\u0001\t\u0002\t\u0003\t\b\t\t\t\n\t\u0014\t\u0015\t\u0016\t\u001e\t\u001f\t \t(\t2\t3\t<\t=\tZ\t", new Object[]{"remoteConfigure_", "remoteSetActive_", "remoteError_", "remotePingRequest_", "remotePingResponse_", "remoteKeyInject_", "remoteImeKeyInject_", "remoteImeBatchEdit_", "remoteImeShowRequest_", "remoteVoiceBegin_", "remoteVoicePayload_", "remoteVoiceEnd_", "remoteStart_", "remoteSetVolumeLevel_", "remoteAdjustVolumeLevel_", "remoteSetPreferredAudioDevice_", "remoteResetPreferredAudioDevice_", "remoteAppLinkLaunchRequest_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Remotemessage$RemoteMessage.class) {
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

    public Remotemessage$RemoteAdjustVolumeLevel getRemoteAdjustVolumeLevel() {
        Remotemessage$RemoteAdjustVolumeLevel remoteAdjustVolumeLevel = this.remoteAdjustVolumeLevel_;
        return remoteAdjustVolumeLevel == null ? Remotemessage$RemoteAdjustVolumeLevel.getDefaultInstance() : remoteAdjustVolumeLevel;
    }

    public Remotemessage$RemoteAppLinkLaunchRequest getRemoteAppLinkLaunchRequest() {
        Remotemessage$RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest = this.remoteAppLinkLaunchRequest_;
        return remoteAppLinkLaunchRequest == null ? Remotemessage$RemoteAppLinkLaunchRequest.getDefaultInstance() : remoteAppLinkLaunchRequest;
    }

    public Remotemessage$RemoteConfigure getRemoteConfigure() {
        Remotemessage$RemoteConfigure remoteConfigure = this.remoteConfigure_;
        return remoteConfigure == null ? Remotemessage$RemoteConfigure.getDefaultInstance() : remoteConfigure;
    }

    public Remotemessage$RemoteError getRemoteError() {
        Remotemessage$RemoteError remoteError = this.remoteError_;
        return remoteError == null ? Remotemessage$RemoteError.getDefaultInstance() : remoteError;
    }

    public Remotemessage$RemoteImeBatchEdit getRemoteImeBatchEdit() {
        Remotemessage$RemoteImeBatchEdit remoteImeBatchEdit = this.remoteImeBatchEdit_;
        return remoteImeBatchEdit == null ? Remotemessage$RemoteImeBatchEdit.getDefaultInstance() : remoteImeBatchEdit;
    }

    public Remotemessage$RemoteImeKeyInject getRemoteImeKeyInject() {
        Remotemessage$RemoteImeKeyInject remoteImeKeyInject = this.remoteImeKeyInject_;
        return remoteImeKeyInject == null ? Remotemessage$RemoteImeKeyInject.getDefaultInstance() : remoteImeKeyInject;
    }

    public Remotemessage$RemoteImeShowRequest getRemoteImeShowRequest() {
        Remotemessage$RemoteImeShowRequest remoteImeShowRequest = this.remoteImeShowRequest_;
        return remoteImeShowRequest == null ? Remotemessage$RemoteImeShowRequest.getDefaultInstance() : remoteImeShowRequest;
    }

    public Remotemessage$RemoteKeyInject getRemoteKeyInject() {
        Remotemessage$RemoteKeyInject remoteKeyInject = this.remoteKeyInject_;
        return remoteKeyInject == null ? Remotemessage$RemoteKeyInject.getDefaultInstance() : remoteKeyInject;
    }

    public Remotemessage$RemotePingRequest getRemotePingRequest() {
        Remotemessage$RemotePingRequest remotePingRequest = this.remotePingRequest_;
        return remotePingRequest == null ? Remotemessage$RemotePingRequest.getDefaultInstance() : remotePingRequest;
    }

    public Remotemessage$RemotePingResponse getRemotePingResponse() {
        Remotemessage$RemotePingResponse remotePingResponse = this.remotePingResponse_;
        return remotePingResponse == null ? Remotemessage$RemotePingResponse.getDefaultInstance() : remotePingResponse;
    }

    public Remotemessage$RemoteResetPreferredAudioDevice getRemoteResetPreferredAudioDevice() {
        Remotemessage$RemoteResetPreferredAudioDevice remoteResetPreferredAudioDevice = this.remoteResetPreferredAudioDevice_;
        return remoteResetPreferredAudioDevice == null ? Remotemessage$RemoteResetPreferredAudioDevice.getDefaultInstance() : remoteResetPreferredAudioDevice;
    }

    public Remotemessage$RemoteSetActive getRemoteSetActive() {
        Remotemessage$RemoteSetActive remoteSetActive = this.remoteSetActive_;
        return remoteSetActive == null ? Remotemessage$RemoteSetActive.getDefaultInstance() : remoteSetActive;
    }

    public Remotemessage$RemoteSetPreferredAudioDevice getRemoteSetPreferredAudioDevice() {
        Remotemessage$RemoteSetPreferredAudioDevice remoteSetPreferredAudioDevice = this.remoteSetPreferredAudioDevice_;
        return remoteSetPreferredAudioDevice == null ? Remotemessage$RemoteSetPreferredAudioDevice.getDefaultInstance() : remoteSetPreferredAudioDevice;
    }

    public Remotemessage$RemoteSetVolumeLevel getRemoteSetVolumeLevel() {
        Remotemessage$RemoteSetVolumeLevel remoteSetVolumeLevel = this.remoteSetVolumeLevel_;
        return remoteSetVolumeLevel == null ? Remotemessage$RemoteSetVolumeLevel.getDefaultInstance() : remoteSetVolumeLevel;
    }

    public Remotemessage$RemoteStart getRemoteStart() {
        Remotemessage$RemoteStart remoteStart = this.remoteStart_;
        return remoteStart == null ? Remotemessage$RemoteStart.getDefaultInstance() : remoteStart;
    }

    public Remotemessage$RemoteVoiceBegin getRemoteVoiceBegin() {
        Remotemessage$RemoteVoiceBegin remoteVoiceBegin = this.remoteVoiceBegin_;
        return remoteVoiceBegin == null ? Remotemessage$RemoteVoiceBegin.getDefaultInstance() : remoteVoiceBegin;
    }

    public Remotemessage$RemoteVoiceEnd getRemoteVoiceEnd() {
        Remotemessage$RemoteVoiceEnd remoteVoiceEnd = this.remoteVoiceEnd_;
        return remoteVoiceEnd == null ? Remotemessage$RemoteVoiceEnd.getDefaultInstance() : remoteVoiceEnd;
    }

    public Remotemessage$RemoteVoicePayload getRemoteVoicePayload() {
        Remotemessage$RemoteVoicePayload remoteVoicePayload = this.remoteVoicePayload_;
        return remoteVoicePayload == null ? Remotemessage$RemoteVoicePayload.getDefaultInstance() : remoteVoicePayload;
    }

    public boolean hasRemoteAdjustVolumeLevel() {
        return this.remoteAdjustVolumeLevel_ != null;
    }

    public boolean hasRemoteAppLinkLaunchRequest() {
        return this.remoteAppLinkLaunchRequest_ != null;
    }

    public boolean hasRemoteConfigure() {
        return this.remoteConfigure_ != null;
    }

    public boolean hasRemoteError() {
        return this.remoteError_ != null;
    }

    public boolean hasRemoteImeBatchEdit() {
        return this.remoteImeBatchEdit_ != null;
    }

    public boolean hasRemoteImeKeyInject() {
        return this.remoteImeKeyInject_ != null;
    }

    public boolean hasRemoteImeShowRequest() {
        return this.remoteImeShowRequest_ != null;
    }

    public boolean hasRemoteKeyInject() {
        return this.remoteKeyInject_ != null;
    }

    public boolean hasRemotePingRequest() {
        return this.remotePingRequest_ != null;
    }

    public boolean hasRemotePingResponse() {
        return this.remotePingResponse_ != null;
    }

    public boolean hasRemoteResetPreferredAudioDevice() {
        return this.remoteResetPreferredAudioDevice_ != null;
    }

    public boolean hasRemoteSetActive() {
        return this.remoteSetActive_ != null;
    }

    public boolean hasRemoteSetPreferredAudioDevice() {
        return this.remoteSetPreferredAudioDevice_ != null;
    }

    public boolean hasRemoteSetVolumeLevel() {
        return this.remoteSetVolumeLevel_ != null;
    }

    public boolean hasRemoteStart() {
        return this.remoteStart_ != null;
    }

    public boolean hasRemoteVoiceBegin() {
        return this.remoteVoiceBegin_ != null;
    }

    public boolean hasRemoteVoiceEnd() {
        return this.remoteVoiceEnd_ != null;
    }

    public boolean hasRemoteVoicePayload() {
        return this.remoteVoicePayload_ != null;
    }

    static {
        Remotemessage$RemoteMessage DEFAULT_INSTANCE2 = new Remotemessage$RemoteMessage();
        DEFAULT_INSTANCE = DEFAULT_INSTANCE2;
        GeneratedMessageLite.registerDefaultInstance(Remotemessage$RemoteMessage.class, DEFAULT_INSTANCE2);
    }

    private Remotemessage$RemoteMessage() {
    }

    public static final class RemoteMessageBuilder extends GeneratedMessageLite.Builder<Remotemessage$RemoteMessage, RemoteMessageBuilder> implements MessageLiteOrBuilder {
        public RemoteMessageBuilder setRemoteConfigure2(Remotemessage$RemoteConfigure remoteConfigure) {
            copyOnWrite();
            ((Remotemessage$RemoteMessage) this.instance).setRemoteConfigure(remoteConfigure);
            return this;
        }

        public RemoteMessageBuilder setRemoteKeyInject2(Remotemessage$RemoteKeyInject remoteKeyInject) {
            copyOnWrite();
            ((Remotemessage$RemoteMessage) this.instance).setRemoteKeyInject(remoteKeyInject);
            return this;
        }

        public RemoteMessageBuilder setRemotePingResponse2(Remotemessage$RemotePingResponse remotePingResponse) {
            copyOnWrite();
            ((Remotemessage$RemoteMessage) this.instance).setRemotePingResponse(remotePingResponse);
            return this;
        }

        public RemoteMessageBuilder setRemoteSetActive2(Remotemessage$RemoteSetActive remoteSetActive) {
            copyOnWrite();
            ((Remotemessage$RemoteMessage) this.instance).setRemoteSetActive(remoteSetActive);
            return this;
        }

        private RemoteMessageBuilder() {
            super(Remotemessage$RemoteMessage.DEFAULT_INSTANCE);
        }
    }

    public static RemoteMessageBuilder newBuilder(Remotemessage$RemoteMessage message) {
        return (RemoteMessageBuilder) DEFAULT_INSTANCE.createBuilder(message);
    }

    public static Remotemessage$RemoteMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Remotemessage$RemoteMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Remotemessage$RemoteMessage parseFrom(CodedInputStream data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Remotemessage$RemoteMessage parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Remotemessage$RemoteMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Remotemessage$RemoteMessage parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Remotemessage$RemoteMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Remotemessage$RemoteMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Remotemessage$RemoteMessage parseFrom(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Remotemessage$RemoteMessage parseFrom(ByteString input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
