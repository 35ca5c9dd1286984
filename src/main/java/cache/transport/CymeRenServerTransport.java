package cache.transport;

import com.amazon.whisperlink.exception.WPTException;

import app.connection.Log2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Server transport that wraps every connection accepted by the underlying
 * server transport in a CymeRen transport for the configured channel.
 */
public class CymeRenServerTransport extends BaseServerTransport {

    /**
     * Channel the accepted connections are opened on
     */
    protected String channel;

    /**
     * Whether the accepted connections are opened as reliable
     */
    protected boolean reliable;

    /**
     * If blocking is true, the connection will be opened as blocking
     */
    protected boolean blocking;

    /**
     * CymeRenServerTransport constructor with underlying server transport
     * and channel to use
     * 
     * @param serverTransport
     *            - underlying server transport to be used
     * @param channel
     *            - channel to use to establish a connection
     */
    public CymeRenServerTransport(TServerTransport serverTransport, String channel) {
        // The context argument is ignored. This constructor opens connections as unreliable and
        // non-blocking.
        this(serverTransport, null, channel, false);
    }

    /**
     * CymeRenServerTransport constructor with underlying server transport,
     * channel to use and whether the connection is blocking or not
     * 
     * @param serverTransport
     *            - underlying server transport to be used
     * @param channel
     *            - channel to use to establish a connection
     * @param blocking
     *            - true if the connection is blocking, false otherwise
     * @param reliable
     *            - whether the connection is opened as reliable
     */
    public CymeRenServerTransport(TServerTransport serverTransport, String channel, boolean blocking,
            boolean reliable) {
        this(serverTransport, null, channel, reliable);
        // Set after delegation because the four-argument constructor does not take blocking.
        this.blocking = blocking;
    }

    /**
     * CymeRenServerTransport constructor with underlying server transport,
     * context and channel to use
     * 
     * @param serverTransport
     *            - underlying server transport to be used
     * @param context
     *            - not used by this transport
     * @param channel
     *            - channel to use to establish a connection
     * @param reliable
     *            - whether the connection is opened as reliable
     */
    public CymeRenServerTransport(TServerTransport serverTransport, TransportContext context, String channel,
            boolean reliable) {
        super(serverTransport);
        this.channel = channel;
        this.reliable = reliable;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.thrift.transport.TServerTransport#acceptImpl()
     */
    @Override
    protected TTransport acceptImpl() throws TTransportException {
        Log2.debug("TCymeRenServerTransport", "WL Transport AcceptImpl chan=" + channel);
        try {
            // Each accepted connection gets its own CymeRenTransport on the configured
            // channel. It is closed here if openConnection fails, so a failed accept leaks no
            // connection.
            CymeRenTransport wlTrans = new CymeRenTransport(serverTransport.accept(), null, channel, reliable);
            try {

                wlTrans.openConnection(blocking);
                return wlTrans;
            } catch (WPTException e1) {
                Log2.warning("TCymeRenServerTransport", "Fail to open TCymeRenTransport during "
                        + "TCymeRenServerTransport accept", e1);
                wlTrans.close();

                // Rewraps the exception with the same type, so callers can still tell error kinds
                // apart.
                throw new WPTException(e1.getType(), e1);

            } catch (TTransportException e1) {
                Log2.warning("TCymeRenServerTransport", "Fail to open TCymeRenTransport during "
                        + "TCymeRenServerTransport accept", e1);
                wlTrans.close();

                throw new TTransportException(e1);
            }
        } catch (WPTException e) {
            throw e;
        } catch (TTransportException e) {
            throw e;
        } catch (Exception e) {

            // An unexpected failure closes the whole underlying server transport, not just this
            // connection. Later accepts will then fail, and errors from the close are dropped.
            Log2.error("TCymeRenServerTransport", "Problem accepting connection", e);
            try {
                serverTransport.close();
            } catch (Exception ex) {
            }

            throw new TTransportException(e);
        }
    }
}
