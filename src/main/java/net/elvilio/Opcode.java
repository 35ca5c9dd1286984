package net.elvilio;

/**
 * Frame opcode type.
 */
public enum Opcode
{
	CONTINUOUS,
	TEXT,
	BINARY,
	PING,
	PONG,
	CLOSING
}
