package cache.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * This class defines the behavior for an HTTP request. The function
 * {@link #readStartLine} provides the starting point for reading.
 */
public class HttpRequestProtocol extends HttpHeaderProtocol {

    public HttpRequestProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readStartLine(ByteArrayOutputStream buf) throws TProtocolException,
            TTransportException {
        int state;
        // Read the first byte and check if it starts POST or GET
        trans_.readAll(buffer, 0, 1);

        // Only the first byte is checked. Any method starting with P or G (for example PUT) is
        // accepted.
        if (buffer[0] != 'P' && buffer[0] != 'G') {
            throw new TWPProtocolException(buffer[0], TProtocolException.INVALID_DATA,
                    "HTTP request must start with POST or GET");
        }

        buf.write(buffer, 0, 1);
        // Read up to the second space (method and URI)
        state = 0;

        int i = 0;
        // Stops after the second space, that is, after the method and the URI. i counts the bytes
        // after the first one, so the method and URI may take up to 265 bytes in all before 414 is
        // thrown.
        while (state != 2) {
            trans_.readAll(buffer, 0, 1);
            if (buffer[0] == ' ') {
                state++;
            }
            buf.write(buffer, 0, 1);
            i++;

            if (i > 264) {
                // Fail to read the request after 264 bytes of method and URI
                // Return error 414 with string describing the problem
                throw new WPTException(414, "URI too long when reading HTTP header");
            }

        }

        // Read the protocol version (e.g. HTTP/1.1) without checking it
        trans_.readAll(buffer, 0, BUFFER_SIZE);
        // Reads exactly BUFFER_SIZE (8) bytes, the length of "HTTP/1.1". Returning state 0 means
        // the \r\n ending the start line is matched in readUntilBlankLine.
        buf.write(buffer, 0, BUFFER_SIZE);
        state = 0;

        return state;
    }

}
