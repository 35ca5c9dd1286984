package com.veltavo.atv.pairing.v2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Pairingmessage$PairingConfigurationAck extends GeneratedMessageLite<Pairingmessage$PairingConfigurationAck, Pairingmessage$PairingConfigurationAck.PairingConfigurationAckBuilder> implements MessageLiteOrBuilder {
  private static final Pairingmessage$PairingConfigurationAck DEFAULT_INSTANCE;
  private static volatile Parser PARSER;

  public static final class PairingConfigurationAckBuilder extends GeneratedMessageLite.Builder<Pairingmessage$PairingConfigurationAck, PairingConfigurationAckBuilder> implements MessageLiteOrBuilder {
    private PairingConfigurationAckBuilder() {
      super(Pairingmessage$PairingConfigurationAck.DEFAULT_INSTANCE);
    }
  }

  private Pairingmessage$PairingConfigurationAck() {
  }

  public static Pairingmessage$PairingConfigurationAck getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingConfigurationAckBuilder newBuilder() {
    return (PairingConfigurationAckBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingConfigurationAckBuilder newBuilder(Pairingmessage$PairingConfigurationAck prototype) {
    return (PairingConfigurationAckBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingConfigurationAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingConfigurationAck) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingConfigurationAck();
      case NEW_BUILDER:
        return new PairingConfigurationAckBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingConfigurationAck.class) {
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
    DEFAULT_INSTANCE = new Pairingmessage$PairingConfigurationAck();
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingConfigurationAck.class, DEFAULT_INSTANCE);
  }
}
