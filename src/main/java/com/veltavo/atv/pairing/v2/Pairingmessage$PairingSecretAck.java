package com.veltavo.atv.pairing.v2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;

public final class Pairingmessage$PairingSecretAck extends GeneratedMessageLite<Pairingmessage$PairingSecretAck, Pairingmessage$PairingSecretAck.PairingSecretAckBuilder> implements MessageLiteOrBuilder {
  private static final Pairingmessage$PairingSecretAck DEFAULT_INSTANCE;
  private static volatile Parser PARSER;
  public static final int SECRET_FIELD_NUMBER = 1;
  private ByteString secret_;

  public static final class PairingSecretAckBuilder extends GeneratedMessageLite.Builder<Pairingmessage$PairingSecretAck, PairingSecretAckBuilder> implements MessageLiteOrBuilder {
    private PairingSecretAckBuilder() {
      super(Pairingmessage$PairingSecretAck.DEFAULT_INSTANCE);
    }

    public PairingSecretAckBuilder setSecret(ByteString value) {
      copyOnWrite();
      ((Pairingmessage$PairingSecretAck) instance).setSecret(value);
      return this;
    }
  }

  private Pairingmessage$PairingSecretAck() {
    this.secret_ = ByteString.EMPTY;
  }

  public ByteString getSecret() {
    return this.secret_;
  }

  private void setSecret(ByteString value) {
    value.getClass();
    this.secret_ = value;
  }

  public static Pairingmessage$PairingSecretAck getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingSecretAckBuilder newBuilder() {
    return (PairingSecretAckBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingSecretAckBuilder newBuilder(Pairingmessage$PairingSecretAck prototype) {
    return (PairingSecretAckBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingSecretAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingSecretAck) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingSecretAck();
      case NEW_BUILDER:
        return new PairingSecretAckBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", new Object[]{"secret_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingSecretAck.class) {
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
    DEFAULT_INSTANCE = new Pairingmessage$PairingSecretAck();
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingSecretAck.class, DEFAULT_INSTANCE);
  }
}
