package cache.transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * This class provides an abstract implementation of the {@link TProtocol} class
 * that is useful for implementing transports that carry both the payload and
 * headers in the data stream. The headers are represented by a single string.
 * 
 * It is an abstract class that needs to implement both TProtocol read and write
 * methods. This is because some protocol information may exist in the start
 * lines, not only in headers. For example, for HTTP the status is in the
 * response start line.
 */
public abstract class HttpHeaderProtocol extends TProtocol {
    /**
     * Maximum size of header
     */
    protected static final int MAX_HEADER_BYTES = 8192;

    /**
     * Number of bytes read at once for the protocol version
     */
    protected final static int BUFFER_SIZE = 8;

    /**
     * Scratch buffer
     */
    protected final byte[] buffer = new byte[BUFFER_SIZE];

    public HttpHeaderProtocol(TTransport trans) {
        super(trans);
    }

    /**
     * Read the start line of the message. The format of the start line depends
     * on the implementation (response or request).
     * 
     * @param buf
     *            Buffer for storing the characters read
     * @return State with which reading of the header lines continues
     */
    protected abstract int readStartLine(ByteArrayOutputStream buf)
            throws TProtocolException, TTransportException;

    /**
     * Common method to read all header lines, up to and including the blank
     * line that ends them
     */
    private void readUntilBlankLine(ByteArrayOutputStream buffer, int state)
            throws TException {
        // Counts every byte read here, including those of the terminating blank line. With a start
        // line that already ended in \r\n (state 2), the header limit applies only to the header
        // lines, so the whole message can exceed MAX_HEADER_BYTES by the length of the start line.
        int i = 0;
        while (i < MAX_HEADER_BYTES) {
            // Reads one byte at a time so that no byte past the blank line is taken from the
            // transport. The payload that follows stays unread for the next protocol.
            trans_.readAll(this.buffer, 0, 1);
            buffer.write(this.buffer, 0, 1);

            // Tracks how much of \r\n\r\n has been seen: 0 none, 1 "\r", 2 "\r\n", 3 "\r\n\r". Any
            // unexpected byte drops back to 0, so a stray \r inside a header value is harmless.
            // When the start line returns state 2, a single \r\n right after it ends the message
            // with no header lines.
            switch (state) {
            case 0:
                // Start
                if (this.buffer[0] == '\r') {
                    state = 1;
                }
                break;
            case 1:
                // \r read
                if (this.buffer[0] == '\n') {
                    state = 2;
                } else {
                    state = 0;
                }
                break;
            case 2:
                // \r\n read
                if (this.buffer[0] == '\r') {
                    state = 3;
                } else {
                    state = 0;
                }
                break;
            case 3:
                // \r\n\r read
                if (this.buffer[0] == '\n') {
                    // \r\n\r\n Found!
                    return;
                } else {
                    state = 0;
                }
                break;
            default:
                // Invalid state
                throw new TException("Unknown state reading header");
            }

            i++;
        }

        // Reached only when MAX_HEADER_BYTES bytes have passed without a blank line.
        throw new TProtocolException(TProtocolException.INVALID_DATA, "Header data too long.");
    }

    @Override
    public java.nio.ByteBuffer readBinary() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read binary data from headers");
    }

    @Override
    public boolean readBool() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read boolean from headers");
    }

    @Override
    public byte readByte() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read byte from headers");
    }

    @Override
    public double readDouble() throws TProtocolException {
        // A double is read as the bit pattern of an i64. readI64 always throws here, so this also
        // fails with NOT_IMPLEMENTED.
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public TField readFieldBegin() {
        // Returns null rather than a TField, so generated struct readers that loop on
        // readFieldBegin cannot be used with this protocol. Only readString carries data.
        return null;
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public short readI16() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i16 from headers");
    }

    @Override
    public int readI32() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i32 from headers");
    }

    @Override
    public long readI64() throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i64 from headers");
    }

    @Override
    public TList readListBegin() {
        return null;
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public TMap readMapBegin() {
        return null;
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public TMessage readMessageBegin() {
        return null;
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public TSet readSetBegin() {
        return null;
    }

    @Override
    public void readSetEnd() {
    }

    /**
     * Returns the start line and all header lines, including the final \r\n\r\n, as one UTF-8
     * string. The start-line check of the subclass runs first, so a bad first byte fails before
     * any header bytes are read.
     */
    @Override
    public String readString() throws TException {
        try {
            // 200 is only the initial capacity; the stream grows as needed.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(200);
            int state = readStartLine(buffer);

            // Read all the headers, until \r\n\r\n is found
            readUntilBlankLine(buffer, state);

            return buffer.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public TStruct readStructBegin() {
        return new TStruct();
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public void writeBinary(java.nio.ByteBuffer b) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write binary data to headers");
    }

    @Override
    public void writeBool(boolean b) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write boolean to headers");
    }

    @Override
    public void writeByte(byte b) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write byte to headers");
    }

    @Override
    public void writeDouble(double d) throws TProtocolException {
        // Same as readDouble: this fails because writeI64 always throws.
        writeI64(Double.doubleToLongBits(d));
    }

    @Override
    public void writeFieldBegin(TField field) {
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() {
    }

    @Override
    public void writeI16(short i16) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i16 to headers");
    }

    @Override
    public void writeI32(int i32) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i32 to headers");
    }

    @Override
    public void writeI64(long i64) throws TProtocolException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i64 to headers");
    }

    @Override
    public void writeListBegin(TList list) {
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeMapBegin(TMap map) {
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeMessageBegin(TMessage message) {
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeSetBegin(TSet set) {
    }

    @Override
    public void writeSetEnd() {
    }

    @Override
    public void writeString(String str) throws TException {
        try {
            // The check counts UTF-16 chars, not encoded bytes. Non-ASCII text can therefore
            // encode to more than MAX_HEADER_BYTES bytes and still pass.
            if (str.length() > MAX_HEADER_BYTES) {
                throw new TException("String write contains more than max chars. Size:" + str.length() + ". Max:"
                        + MAX_HEADER_BYTES);
            }
            byte[] bytes = str.getBytes("UTF-8");
            // Writes the text as given. The caller must supply the line terminators and the blank
            // line that ends the headers.
            trans_.write(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public void writeStructBegin(TStruct struct) {
    }

    @Override
    public void writeStructEnd() {
    }
}
