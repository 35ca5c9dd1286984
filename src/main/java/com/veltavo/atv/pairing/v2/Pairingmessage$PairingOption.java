package com.veltavo.atv.pairing.v2;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Pairingmessage$PairingOption extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private static final Pairingmessage$PairingOption DEFAULT_INSTANCE;
  public static final int INPUT_ENCODINGS_FIELD_NUMBER = 1;
  public static final int OUTPUT_ENCODINGS_FIELD_NUMBER = 2;
  private static volatile Parser PARSER = null;
  public static final int PREFERRED_ROLE_FIELD_NUMBER = 3;
  private Internal.ProtobufList inputEncodings_;
  private Internal.ProtobufList outputEncodings_;
  private int preferredRole_;

  private Pairingmessage$PairingOption() {
    Internal.ProtobufList emptyList = GeneratedMessageLite.emptyProtobufList();
    this.inputEncodings_ = emptyList;
    this.outputEncodings_ = emptyList;
  }

  public Pairingmessage$PairingEncoding getInputEncodings(int index) {
    return (Pairingmessage$PairingEncoding) this.inputEncodings_.get(index);
  }

  public int getInputEncodingsCount() {
    return this.inputEncodings_.size();
  }

  public List<Pairingmessage$PairingEncoding> getInputEncodingsList() {
    return this.inputEncodings_;
  }

  public PairingEncodingOrBuilder getInputEncodingsOrBuilder(int index) {
    return (PairingEncodingOrBuilder) this.inputEncodings_.get(index);
  }

  public List<? extends PairingEncodingOrBuilder> getInputEncodingsOrBuilderList() {
    return this.inputEncodings_;
  }

  public Pairingmessage$PairingEncoding getOutputEncodings(int index) {
    return (Pairingmessage$PairingEncoding) this.outputEncodings_.get(index);
  }

  public int getOutputEncodingsCount() {
    return this.outputEncodings_.size();
  }

  public List<Pairingmessage$PairingEncoding> getOutputEncodingsList() {
    return this.outputEncodings_;
  }

  public PairingEncodingOrBuilder getOutputEncodingsOrBuilder(int index) {
    return (PairingEncodingOrBuilder) this.outputEncodings_.get(index);
  }

  public List<? extends PairingEncodingOrBuilder> getOutputEncodingsOrBuilderList() {
    return this.outputEncodings_;
  }

  public PreferredRole getPreferredRole() {
    PreferredRole forNumber = PreferredRole.forNumber(this.preferredRole_);
    return forNumber == null ? PreferredRole.UNRECOGNIZED : forNumber;
  }

  public int getPreferredRoleValue() {
    return this.preferredRole_;
  }

  public static Pairingmessage$PairingOption getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PairingOptionBuilder newBuilder() {
    return (PairingOptionBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static PairingOptionBuilder newBuilder(Pairingmessage$PairingOption prototype) {
    return (PairingOptionBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static Pairingmessage$PairingOption parseDelimitedFrom(InputStream inputStream)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static Pairingmessage$PairingOption parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
  }

  public static Pairingmessage$PairingOption parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static Pairingmessage$PairingOption parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Pairingmessage$PairingOption parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
  }

  public static Pairingmessage$PairingOption parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
  }

  public static Pairingmessage$PairingOption parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static Pairingmessage$PairingOption parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
  }

  public static Pairingmessage$PairingOption parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Pairingmessage$PairingOption parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Pairingmessage$PairingOption parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
  }

  public static Pairingmessage$PairingOption parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Pairingmessage$PairingOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setInputEncodings(int index, Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureInputEncodingsIsMutable();
    this.inputEncodings_.set(index, encoding);
  }

  private void setOutputEncodings(int index, Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureOutputEncodingsIsMutable();
    this.outputEncodings_.set(index, encoding);
  }

  private void setPreferredRole(PreferredRole preferredRole) {
    this.preferredRole_ = preferredRole.getNumber();
  }

  private void setPreferredRoleValue(int value) {
    this.preferredRole_ = value;
  }

  @Override // com.google.protobuf.GeneratedMessageLite
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Pairingmessage$PairingOption();
      case NEW_BUILDER:
        return new PairingOptionBuilder();
      case BUILD_MESSAGE_INFO:
        // Encoded field layout consumed by the schema-based parser.
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0002\u0000\u0001\u001b\u0002\u001b\u0003\f", new Object[]{"inputEncodings_", Pairingmessage$PairingEncoding.class, "outputEncodings_", Pairingmessage$PairingEncoding.class, "preferredRole_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Pairingmessage$PairingOption.class) {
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

  // Replaces the shared immutable list with a mutable copy before the first write.
  private void ensureInputEncodingsIsMutable() {
    Internal.ProtobufList list = this.inputEncodings_;
    if (list.isModifiable()) {
      return;
    }
    this.inputEncodings_ = GeneratedMessageLite.mutableCopy(list);
  }

  private void ensureOutputEncodingsIsMutable() {
    Internal.ProtobufList list = this.outputEncodings_;
    if (list.isModifiable()) {
      return;
    }
    this.outputEncodings_ = GeneratedMessageLite.mutableCopy(list);
  }

  public static final class PairingOptionBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public PairingOptionBuilder addInputEncodings2(Pairingmessage$PairingEncoding encoding) {
      copyOnWrite();
      ((Pairingmessage$PairingOption) this.instance).addInputEncodings(encoding);
      return this;
    }

    public PairingOptionBuilder setPreferredRole2(PreferredRole preferredRole) {
      copyOnWrite();
      ((Pairingmessage$PairingOption) this.instance).setPreferredRole(preferredRole);
      return this;
    }

    private PairingOptionBuilder() {
      super(Pairingmessage$PairingOption.DEFAULT_INSTANCE);
    }
  }

  private void addAllInputEncodings(Iterable<? extends Pairingmessage$PairingEncoding> iterable) {
    ensureInputEncodingsIsMutable();
    AbstractMessageLite.addAll(iterable, this.inputEncodings_);
  }

  private void addAllOutputEncodings(Iterable<? extends Pairingmessage$PairingEncoding> iterable) {
    ensureOutputEncodingsIsMutable();
    AbstractMessageLite.addAll(iterable, this.outputEncodings_);
  }

  private void addInputEncodings(Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureInputEncodingsIsMutable();
    this.inputEncodings_.add(encoding);
  }

  private void addInputEncodings(int index, Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureInputEncodingsIsMutable();
    this.inputEncodings_.add(index, encoding);
  }

  private void addOutputEncodings(Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureOutputEncodingsIsMutable();
    this.outputEncodings_.add(encoding);
  }

  private void addOutputEncodings(int index, Pairingmessage$PairingEncoding encoding) {
    encoding.getClass();
    ensureOutputEncodingsIsMutable();
    this.outputEncodings_.add(index, encoding);
  }

  private void clearInputEncodings() {
    this.inputEncodings_ = GeneratedMessageLite.emptyProtobufList();
  }

  private void clearOutputEncodings() {
    this.outputEncodings_ = GeneratedMessageLite.emptyProtobufList();
  }

  private void clearPreferredRole() {
    this.preferredRole_ = 0;
  }

  private void removeInputEncodings(int index) {
    ensureInputEncodingsIsMutable();
    this.inputEncodings_.remove(index);
  }

  private void removeOutputEncodings(int index) {
    ensureOutputEncodingsIsMutable();
    this.outputEncodings_.remove(index);
  }

  static {
    Pairingmessage$PairingOption defaultInstance = new Pairingmessage$PairingOption();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(Pairingmessage$PairingOption.class, defaultInstance);
  }
}
