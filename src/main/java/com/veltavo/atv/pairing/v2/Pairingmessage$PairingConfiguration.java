package com.veltavo.atv.pairing.v2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Pairingmessage$PairingConfiguration extends GeneratedMessageLite<Pairingmessage$PairingConfiguration, Pairingmessage$PairingConfiguration.PairingConfigurationBuilder> implements MessageLiteOrBuilder {
  private static final Pairingmessage$PairingConfiguration DEFAULT_INSTANCE;
  private static volatile Parser PARSER;
  public static final int ENCODING_FIELD_NUMBER = 1;
  public static final int CLIENT_ROLE_FIELD_NUMBER = 2;
  private Pairingmessage$PairingEncoding encoding_;
  private int clientRole_;

  public static final class PairingConfigurationBuilder extends GeneratedMessageLite.Builder<Pairingmessage$PairingConfiguration, PairingConfigurationBuilder> implements MessageLiteOrBuilder {
    private PairingConfigurationBuilder() {
      super(Pairingmessage$PairingConfiguration.DEFAULT_INSTANCE);
    }

    public PairingConfigurationBuilder setEncoding(Pairingmessage$PairingEncoding value) {
      copyOnWrite();
      ((Pairingmessage$PairingConfiguration) instance).setEncoding(value);
      return this;
    }

    public PairingConfigurationBuilder setClientRole(PreferredRole value) {
      copyOnWrite();
      ((Pairingmessage$PairingConfiguration) instance).setClientRole(value);
      return this;
    }
  }

  private Pairingmessage$PairingConfiguration() {
  }

  public Pairingmessage$PairingEncoding getEncoding() {
    return this.encoding_ == null ? Pairingmessage$PairingEncoding.getDefaultInstance() : this.encoding_;
  }

  public boolean hasEncoding() {
    return this.encoding_ != null;
  }

  private void setEncoding(Pairingmessage$PairingEncoding value) {
    value.getClass();
    this.encoding_ = value;
  }

  public PreferredRole getClientRole() {
    PreferredRole result = PreferredRole.forNumber(this.clientRole_);
    return result == null ? PreferredRole.UNRECOGNIZED : result;
  }

  public int getClientRoleValue() {
    return this.clientRole_;
  }

  private void setClientRole(PreferredRole value) {
    this.clientRole_ = value.getNumber();
  }

  public static Pairingmessage$PairingConfiguration getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingConfigurationBuilder newBuilder() {
    return (PairingConfigurationBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingConfigurationBuilder newBuilder(Pairingmessage$PairingConfiguration prototype) {
    return (PairingConfigurationBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingConfiguration parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingConfiguration) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingConfiguration();
      case NEW_BUILDER:
        return new PairingConfigurationBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u000c", new Object[]{"encoding_", "clientRole_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingConfiguration.class) {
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
    DEFAULT_INSTANCE = new Pairingmessage$PairingConfiguration();
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingConfiguration.class, DEFAULT_INSTANCE);
  }
}
