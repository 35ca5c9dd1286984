/*
 * Read-only view of a pairing encoding: its type, the raw type number and the symbol length.
 */
package com.veltavo.atv.pairing.v2;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PairingEncodingOrBuilder extends MessageLiteOrBuilder {

  Pairingmessage$PairingEncoding.EncodingType getType();

  int getTypeValue();

  int getSymbolLength();
}
