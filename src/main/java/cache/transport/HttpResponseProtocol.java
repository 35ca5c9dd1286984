package cache.transport;

import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * This class defines the behavior for an HTTP response. The function
 * {@link #readStartLine} provides the starting point for reading.
 */
public class HttpResponseProtocol extends HttpHeaderProtocol {

    public HttpResponseProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readStartLine(ByteArrayOutputStream buf) throws TProtocolException, TTransportException {
        int state;
        // Read the first byte and check if it starts HTTP
        trans_.readAll(buffer, 0, 1);

        if (buffer[0] != 'H') {
            throw new TWPProtocolException(buffer[0], TProtocolException.INVALID_DATA,
                    "Response header must start with HTTP");
        }

        buf.write(buffer, 0, 1);

        // Read the rest of the protocol version
        trans_.readAll(buffer, 0, BUFFER_SIZE);
        buf.write(buffer, 0, BUFFER_SIZE);

        state = 0;

        // Read until \r\n
        int i = 0;
        // Returns state 2, so the header reader expects either header lines or an immediate \r\n
        // ending the message.
        while (state != 2) {
            i++;
            // i is incremented before the check, so at most MAX_HEADER_BYTES - 1 bytes are read
            // after the version.
            if (i >= MAX_HEADER_BYTES) {
                // Fail to read the response after MAX bytes
                throw new TProtocolException(TProtocolException.INVALID_DATA, "Response header text too long");
            }

            trans_.readAll(buffer, 0, 1);
            buf.write(buffer, 0, 1);

            if (state == 0) {
                if (buffer[0] == '\r') {
                    state = 1;
                }
            } else if (state == 1) {
                if (buffer[0] == '\n') {
                    state = 2;
                } else {
                    // It is possible that we reach this point again without
                    // detecting the two characters in sequence
                    state = 0;
                }
            } else {
                // Unknown state
                throw new TProtocolException(TProtocolException.INVALID_DATA, "Unknown state reading header.");
            }
        }

        return state;
    }

}
