package com.veltavo.atv.pairing.v2;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ByteString;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Pairingmessage$PairingMessage extends
    GeneratedMessageLite<Pairingmessage$PairingMessage, Pairingmessage$PairingMessage.Builder> implements
    MessageLiteOrBuilder {
  private int requestCase_ = 0;
  private int protocolVersion_;
  public static final int PROTOCOL_VERSION_FIELD_NUMBER = 1;
  private int status_;
  public static final int STATUS_FIELD_NUMBER = 2;
  private Pairingmessage$PairingRequest pairingRequest_;
  public static final int PAIRING_REQUEST_FIELD_NUMBER = 10;
  private Pairingmessage$PairingRequestAck pairingRequestAck_;
  public static final int PAIRING_REQUEST_ACK_FIELD_NUMBER = 11;
  private Pairingmessage$PairingOption pairingOption_;
  public static final int PAIRING_OPTION_FIELD_NUMBER = 20;
  private Pairingmessage$PairingConfiguration pairingConfiguration_;
  public static final int PAIRING_CONFIGURATION_FIELD_NUMBER = 30;
  private Pairingmessage$PairingConfigurationAck pairingConfigurationAck_;
  public static final int PAIRING_CONFIGURATION_ACK_FIELD_NUMBER = 31;
  private Pairingmessage$PairingSecret pairingSecret_;
  public static final int PAIRING_SECRET_FIELD_NUMBER = 40;
  private Pairingmessage$PairingSecretAck pairingSecretAck_;
  public static final int PAIRING_SECRET_ACK_FIELD_NUMBER = 41;

  public int getRequestCase() {
    return requestCase_;
  }

  private void setRequestCase(int value) {
    requestCase_ = value;
  }

  private void clearRequestCase() {
    requestCase_ = 0;
  }

  public static final int REQUEST_CASE_FIELD_NUMBER = 3;

  public enum StatusCode implements Internal.EnumLite {
    UNKNOWN(0),
    STATUS_OK(200),
    STATUS_ERROR(400),
    STATUS_BAD_CONFIGURATION(401),
    STATUS_BAD_SECRET(402),
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static StatusCode forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 200: return STATUS_OK;
        case 400: return STATUS_ERROR;
        case 401: return STATUS_BAD_CONFIGURATION;
        case 402: return STATUS_BAD_SECRET;
        default: return null;
      }
    }

    private static final Internal.EnumLiteMap<
        StatusCode> VALUE_CONVERTER =
            new Internal.EnumLiteMap<StatusCode>() {
              @Override
              public StatusCode findValueByNumber(int number) {
                return StatusCode.forNumber(number);
              }
            };

    private final int value;

    private StatusCode(int value) {
      this.value = value;
    }
  }

  private Pairingmessage$PairingMessage() {
  }

  public int getProtocolVersion() {
    return protocolVersion_;
  }

  private void setProtocolVersion(int value) {
    protocolVersion_ = value;
  }

  private void clearProtocolVersion() {
    protocolVersion_ = 0;
  }

  public int getStatusValue() {
    return status_;
  }

  public StatusCode getStatus() {
    StatusCode result = StatusCode.forNumber(status_);
    return result == null ? StatusCode.UNRECOGNIZED : result;
  }

  private void setStatus(StatusCode value) {
    status_ = value.getNumber();
  }

  private void setStatusValue(int value) {
    status_ = value;
  }

  private void clearStatus() {
    status_ = 0;
  }

  public boolean hasPairingRequest() {
    return pairingRequest_ != null;
  }

  public Pairingmessage$PairingRequest getPairingRequest() {
    return pairingRequest_ == null ? Pairingmessage$PairingRequest.getDefaultInstance() : pairingRequest_;
  }

  private void setPairingRequest(Pairingmessage$PairingRequest value) {
    value.getClass();
    pairingRequest_ = value;
  }
  // Merges into an existing non-default value, otherwise replaces it.
  private void mergePairingRequest(Pairingmessage$PairingRequest value) {
    value.getClass();
    if (pairingRequest_ != null &&
        pairingRequest_ != Pairingmessage$PairingRequest.getDefaultInstance()) {
      pairingRequest_ = (Pairingmessage$PairingRequest) Pairingmessage$PairingRequest.newBuilder(pairingRequest_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingRequest_ = value;
    }
  }
  private void clearPairingRequest() {
    pairingRequest_ = null;
  }

  public boolean hasPairingRequestAck() {
    return pairingRequestAck_ != null;
  }

  public Pairingmessage$PairingRequestAck getPairingRequestAck() {
    return pairingRequestAck_ == null ? Pairingmessage$PairingRequestAck.getDefaultInstance() : pairingRequestAck_;
  }

  private void setPairingRequestAck(Pairingmessage$PairingRequestAck value) {
    value.getClass();
    pairingRequestAck_ = value;
  }
  private void mergePairingRequestAck(Pairingmessage$PairingRequestAck value) {
    value.getClass();
    if (pairingRequestAck_ != null &&
        pairingRequestAck_ != Pairingmessage$PairingRequestAck.getDefaultInstance()) {
      pairingRequestAck_ = Pairingmessage$PairingRequestAck.newBuilder(pairingRequestAck_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingRequestAck_ = value;
    }
  }
  private void clearPairingRequestAck() {
    pairingRequestAck_ = null;
  }

  public boolean hasPairingOption() {
    return pairingOption_ != null;
  }

  public Pairingmessage$PairingOption getPairingOption() {
    return pairingOption_ == null ? Pairingmessage$PairingOption.getDefaultInstance() : pairingOption_;
  }

  private void setPairingOption(Pairingmessage$PairingOption value) {
    value.getClass();
    pairingOption_ = value;
  }
  private void mergePairingOption(Pairingmessage$PairingOption value) {
    value.getClass();
    if (pairingOption_ != null &&
        pairingOption_ != Pairingmessage$PairingOption.getDefaultInstance()) {
      pairingOption_ = (Pairingmessage$PairingOption) Pairingmessage$PairingOption.newBuilder(pairingOption_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingOption_ = value;
    }
  }
  private void clearPairingOption() {
    pairingOption_ = null;
  }

  public boolean hasPairingConfiguration() {
    return pairingConfiguration_ != null;
  }

  public Pairingmessage$PairingConfiguration getPairingConfiguration() {
    return pairingConfiguration_ == null ? Pairingmessage$PairingConfiguration.getDefaultInstance() : pairingConfiguration_;
  }

  private void setPairingConfiguration(Pairingmessage$PairingConfiguration value) {
    value.getClass();
    pairingConfiguration_ = value;
  }
  private void mergePairingConfiguration(Pairingmessage$PairingConfiguration value) {
    value.getClass();
    if (pairingConfiguration_ != null &&
        pairingConfiguration_ != Pairingmessage$PairingConfiguration.getDefaultInstance()) {
      pairingConfiguration_ = Pairingmessage$PairingConfiguration.newBuilder(pairingConfiguration_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingConfiguration_ = value;
    }
  }
  private void clearPairingConfiguration() {
    pairingConfiguration_ = null;
  }

  public boolean hasPairingConfigurationAck() {
    return pairingConfigurationAck_ != null;
  }

  public Pairingmessage$PairingConfigurationAck getPairingConfigurationAck() {
    return pairingConfigurationAck_ == null ? Pairingmessage$PairingConfigurationAck.getDefaultInstance() : pairingConfigurationAck_;
  }

  private void setPairingConfigurationAck(Pairingmessage$PairingConfigurationAck value) {
    value.getClass();
    pairingConfigurationAck_ = value;
  }
  private void mergePairingConfigurationAck(Pairingmessage$PairingConfigurationAck value) {
    value.getClass();
    if (pairingConfigurationAck_ != null &&
        pairingConfigurationAck_ != Pairingmessage$PairingConfigurationAck.getDefaultInstance()) {
      pairingConfigurationAck_ = Pairingmessage$PairingConfigurationAck.newBuilder(pairingConfigurationAck_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingConfigurationAck_ = value;
    }
  }
  private void clearPairingConfigurationAck() {
    pairingConfigurationAck_ = null;
  }

  public boolean hasPairingSecret() {
    return pairingSecret_ != null;
  }

  public Pairingmessage$PairingSecret getPairingSecret() {
    return pairingSecret_ == null ? Pairingmessage$PairingSecret.getDefaultInstance() : pairingSecret_;
  }

  private void setPairingSecret(Pairingmessage$PairingSecret value) {
    value.getClass();
    pairingSecret_ = value;
  }
  private void mergePairingSecret(Pairingmessage$PairingSecret value) {
    value.getClass();
    if (pairingSecret_ != null &&
        pairingSecret_ != Pairingmessage$PairingSecret.getDefaultInstance()) {
      pairingSecret_ = Pairingmessage$PairingSecret.newBuilder(pairingSecret_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingSecret_ = value;
    }
  }
  private void clearPairingSecret() {
    pairingSecret_ = null;
  }

  public boolean hasPairingSecretAck() {
    return pairingSecretAck_ != null;
  }

  public Pairingmessage$PairingSecretAck getPairingSecretAck() {
    return pairingSecretAck_ == null ? Pairingmessage$PairingSecretAck.getDefaultInstance() : pairingSecretAck_;
  }

  private void setPairingSecretAck(Pairingmessage$PairingSecretAck value) {
    value.getClass();
    pairingSecretAck_ = value;
  }
  private void mergePairingSecretAck(Pairingmessage$PairingSecretAck value) {
    value.getClass();
    if (pairingSecretAck_ != null &&
        pairingSecretAck_ != Pairingmessage$PairingSecretAck.getDefaultInstance()) {
      pairingSecretAck_ = Pairingmessage$PairingSecretAck.newBuilder(pairingSecretAck_)
          .mergeFrom(value).buildPartial();
    } else {
      pairingSecretAck_ = value;
    }
  }
  private void clearPairingSecretAck() {
    pairingSecretAck_ = null;
  }

  public static Pairingmessage$PairingMessage parseFrom(
      InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Pairingmessage$PairingMessage parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Pairingmessage$PairingMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Pairingmessage$PairingMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Pairingmessage$PairingMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Pairingmessage$PairingMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
          Pairingmessage$PairingMessage, Builder> implements
      MessageLiteOrBuilder {

    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setProtocolVersion(int value) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setProtocolVersion(value);
      return this;
    }

    public Builder setStatus(StatusCode value) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setStatus(value);
      return this;
    }

    public Builder setPairingRequest(
        Pairingmessage$PairingRequest.PairingRequestBuilder builderForValue) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setPairingRequest(
          (Pairingmessage$PairingRequest) builderForValue.build());
      return this;
    }

    public Builder setPairingOption(
        Pairingmessage$PairingOption.PairingOptionBuilder builderForValue) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setPairingOption(
          (Pairingmessage$PairingOption) builderForValue.build());
      return this;
    }

    public Builder setPairingConfiguration(Pairingmessage$PairingConfiguration value) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setPairingConfiguration(value);
      return this;
    }

    public Builder setPairingSecret(Pairingmessage$PairingSecret value) {
      copyOnWrite();
      ((Pairingmessage$PairingMessage) instance).setPairingSecret(value);
      return this;
    }
  }
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Pairingmessage$PairingMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "protocolVersion_",
            "status_",
            "requestCase_",
            "pairingRequest_",
            "pairingRequestAck_",
            "pairingOption_",
            "pairingConfiguration_",
            "pairingConfigurationAck_",
            "pairingSecret_",
            "pairingSecretAck_",
          };
          // Encoded field layout read by the protobuf runtime.
          String info =
              "\u0000\n\u0000\u0000\u0001)\n\u0000\u0000\u0000\u0001\u0004\u0002\f\u0003\u0004" +
              "\n\t\u000b\t\u0014\t\u001e\t\u001f\t(\t)\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }

      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Pairingmessage$PairingMessage> parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Pairingmessage$PairingMessage>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  public static Pairingmessage$PairingMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Pairingmessage$PairingMessage DEFAULT_INSTANCE;
  static {
    Pairingmessage$PairingMessage defaultInstance = new Pairingmessage$PairingMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Pairingmessage$PairingMessage.class, defaultInstance);
  }

  private static volatile Parser<Pairingmessage$PairingMessage> PARSER;

  public static Parser<Pairingmessage$PairingMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
