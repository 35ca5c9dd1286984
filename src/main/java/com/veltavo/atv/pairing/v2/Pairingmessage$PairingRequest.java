package com.veltavo.atv.pairing.v2;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Pairingmessage$PairingRequest extends GeneratedMessageLite implements MessageLiteOrBuilder {
  public static final int CLIENT_NAME_FIELD_NUMBER = 2;
  private static final Pairingmessage$PairingRequest DEFAULT_INSTANCE;
  private static volatile Parser PARSER = null;
  public static final int SERVICE_NAME_FIELD_NUMBER = 1;
  private String clientName_;
  private String serviceName_;

  private Pairingmessage$PairingRequest() {
    this.clientName_ = "";
    this.serviceName_ = "";
  }

  public String getClientName() {
    return this.clientName_;
  }

  public ByteString getClientNameBytes() {
    return ByteString.copyFromUtf8(this.clientName_);
  }

  public String getServiceName() {
    return this.serviceName_;
  }

  public ByteString getServiceNameBytes() {
    return ByteString.copyFromUtf8(this.serviceName_);
  }

  public static Pairingmessage$PairingRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingRequestBuilder newBuilder() {
    return (PairingRequestBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingRequestBuilder newBuilder(Pairingmessage$PairingRequest prototype) {
    return (PairingRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingRequest parseDelimitedFrom(InputStream inputStream)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static Pairingmessage$PairingRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
  }

  public static Pairingmessage$PairingRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static Pairingmessage$PairingRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Pairingmessage$PairingRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
  }

  public static Pairingmessage$PairingRequest parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
  }

  public static Pairingmessage$PairingRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static Pairingmessage$PairingRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
  }

  public static Pairingmessage$PairingRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Pairingmessage$PairingRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Pairingmessage$PairingRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
  }

  public static Pairingmessage$PairingRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setClientName(String str) {
    str.getClass();
    this.clientName_ = str;
  }

  private void setClientNameBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.clientName_ = bytes.toStringUtf8();
  }

  private void setServiceName(String str) {
    str.getClass();
    this.serviceName_ = str;
  }

  private void setServiceNameBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.serviceName_ = bytes.toStringUtf8();
  }

  @Override // com.google.protobuf.GeneratedMessageLite
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingRequest();
      case NEW_BUILDER:
        return new PairingRequestBuilder();
      case BUILD_MESSAGE_INFO:
        // Encoded field layout consumed by the schema-based parser.
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", new Object[]{"serviceName_", "clientName_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingRequest.class) {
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

  private void clearClientName() {
    this.clientName_ = getDefaultInstance().getClientName();
  }

  private void clearServiceName() {
    this.serviceName_ = getDefaultInstance().getServiceName();
  }

  static {
    Pairingmessage$PairingRequest defaultInstance = new Pairingmessage$PairingRequest();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingRequest.class, defaultInstance);
  }

  public static final class PairingRequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public PairingRequestBuilder setClientName2(String str) {
      copyOnWrite();
      ((Pairingmessage$PairingRequest) this.instance).setClientName(str);
      return this;
    }

    public PairingRequestBuilder setServiceName2(String str) {
      copyOnWrite();
      ((Pairingmessage$PairingRequest) this.instance).setServiceName(str);
      return this;
    }

    private PairingRequestBuilder() {
      super(Pairingmessage$PairingRequest.DEFAULT_INSTANCE);
    }
  }
}
