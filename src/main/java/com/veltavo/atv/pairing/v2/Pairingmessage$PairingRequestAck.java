package com.veltavo.atv.pairing.v2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Pairingmessage$PairingRequestAck extends GeneratedMessageLite<Pairingmessage$PairingRequestAck, Pairingmessage$PairingRequestAck.PairingRequestAckBuilder> implements MessageLiteOrBuilder {
  private static final Pairingmessage$PairingRequestAck DEFAULT_INSTANCE;
  private static volatile Parser PARSER;
  public static final int SERVER_NAME_FIELD_NUMBER = 1;
  private String serverName_;

  public static final class PairingRequestAckBuilder extends GeneratedMessageLite.Builder<Pairingmessage$PairingRequestAck, PairingRequestAckBuilder> implements MessageLiteOrBuilder {
    private PairingRequestAckBuilder() {
      super(Pairingmessage$PairingRequestAck.DEFAULT_INSTANCE);
    }

    public PairingRequestAckBuilder setServerName(String value) {
      copyOnWrite();
      ((Pairingmessage$PairingRequestAck) instance).setServerName(value);
      return this;
    }
  }

  private Pairingmessage$PairingRequestAck() {
    this.serverName_ = "";
  }

  public String getServerName() {
    return this.serverName_;
  }

  private void setServerName(String value) {
    value.getClass();
    this.serverName_ = value;
  }

  public static Pairingmessage$PairingRequestAck getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingRequestAckBuilder newBuilder() {
    return (PairingRequestAckBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingRequestAckBuilder newBuilder(Pairingmessage$PairingRequestAck prototype) {
    return (PairingRequestAckBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingRequestAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingRequestAck) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingRequestAck();
      case NEW_BUILDER:
        return new PairingRequestAckBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"serverName_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingRequestAck.class) {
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
    DEFAULT_INSTANCE = new Pairingmessage$PairingRequestAck();
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingRequestAck.class, DEFAULT_INSTANCE);
  }
}
