package com.veltavo.atv.pairing.v2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/** How a pairing code is written: its symbols and its length. */
public final class Pairingmessage$PairingEncoding extends GeneratedMessageLite<Pairingmessage$PairingEncoding, Pairingmessage$PairingEncoding.PairingEncodingBuilder> implements PairingEncodingOrBuilder {
  private static final Pairingmessage$PairingEncoding DEFAULT_INSTANCE;
  private static volatile Parser PARSER;
  public static final int TYPE_FIELD_NUMBER = 1;
  public static final int SYMBOL_LENGTH_FIELD_NUMBER = 2;
  private int type_;
  private int symbolLength_;

  public static final class PairingEncodingBuilder extends GeneratedMessageLite.Builder<Pairingmessage$PairingEncoding, PairingEncodingBuilder> implements MessageLiteOrBuilder {
    private PairingEncodingBuilder() {
      super(Pairingmessage$PairingEncoding.DEFAULT_INSTANCE);
    }

    public PairingEncodingBuilder setType(EncodingType value) {
      copyOnWrite();
      ((Pairingmessage$PairingEncoding) instance).setType(value);
      return this;
    }

    public PairingEncodingBuilder setSymbolLength(int value) {
      copyOnWrite();
      ((Pairingmessage$PairingEncoding) instance).setSymbolLength(value);
      return this;
    }
  }

  private Pairingmessage$PairingEncoding() {
  }

  public EncodingType getType() {
    EncodingType result = EncodingType.forNumber(this.type_);
    return result == null ? EncodingType.UNRECOGNIZED : result;
  }

  public int getTypeValue() {
    return this.type_;
  }

  private void setType(EncodingType value) {
    this.type_ = value.getNumber();
  }

  public int getSymbolLength() {
    return this.symbolLength_;
  }

  private void setSymbolLength(int value) {
    this.symbolLength_ = value;
  }

  public static Pairingmessage$PairingEncoding getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingEncodingBuilder newBuilder() {
    return (PairingEncodingBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingEncodingBuilder newBuilder(Pairingmessage$PairingEncoding prototype) {
    return (PairingEncodingBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingEncoding parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingEncoding) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Answers the protobuf runtime's requests for instances, builders, schema info and the parser.
  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingEncoding();
      case NEW_BUILDER:
        return new PairingEncodingBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000c\u0002\u000b", new Object[]{"type_", "symbolLength_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingEncoding.class) {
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
    DEFAULT_INSTANCE = new Pairingmessage$PairingEncoding();
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingEncoding.class, DEFAULT_INSTANCE);
  }

  public enum EncodingType implements Internal.EnumLite {
    ENCODING_TYPE_UNKNOWN(0),
    ENCODING_TYPE_ALPHANUMERIC(1),
    ENCODING_TYPE_NUMERIC(2),
    ENCODING_TYPE_HEXADECIMAL(3),
    ENCODING_TYPE_QRCODE(4),
    UNRECOGNIZED(-1);

    private final int value;

    EncodingType(int value) {
      this.value = value;
    }

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static EncodingType forNumber(int value) {
      for (EncodingType v : values()) {
        if (v.value == value && v != UNRECOGNIZED) return v;
      }
      return null;
    }
  }
}
