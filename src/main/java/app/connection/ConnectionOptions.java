/*
 * Holds connection settings that are set through the nested Builder; build() hands the builder to
 * the private constructor, which copies every field and checks the idle timeout. ClientConnection
 * reads the channel to choose its filtered-channel path and the timeout as a server read timeout.
 */
package app.connection;

import app.discovery.rpc.Address;

import cache.transport.ChannelProperties;

/**
 * Options for making a connection.
 */
public class ConnectionOptions {

    /**
     * ClientConnection.connect(options, timeout) compares this with "FILTERED_CHANNELS" to try its
     * prioritized channels in order.
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Null flags are not passed on, so the Requirements builder keeps its own defaults for them.
     */
    public ChannelProperties.Requirements toPolicy() {
        ChannelProperties.Requirements.Builder b = new ChannelProperties.Requirements.Builder();
        if (secure != null) {
            b.dataChannel(secure);
        }
        if (compressed != null) {
            b.dataChannelReliability(compressed);
        }
        return b.build();
    }

    public Address getFilter() {
        return filter;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * ClientConnection.connectOnce sets this on a CymeRenTransport unless it is -1. A builder left
     * untouched yields 0, which is passed on.
     */
    public int getTimeout() {
        return connectTimeout;
    }

    public boolean isSecure() {
        return Boolean.TRUE.equals(secure);
    }

    public boolean isCompressed() {
        return Boolean.TRUE.equals(compressed);
    }

    private ConnectionOptions(Builder builder) {
        secure = builder.secure;
        compressed = builder.compressed;
        ignoreCache = builder.ignoreCache;
        channel = builder.channel;
        retries = builder.retries;
        maxAttempts = builder.maxAttempts;
        idleTimeout = builder.idleTimeout;
        connectTimeout = builder.connectTimeout;
        filter = builder.filter;
        // Only -1 or a non-negative value is accepted: -1 and 0 pass, -2 throws.
        if (idleTimeout < 0 && idleTimeout != -1) {
            throw new IllegalArgumentException("Invalid idle timeout value:" + idleTimeout);
        }
    }

    private int retries;
    private int maxAttempts;
    private int connectTimeout;
    private int idleTimeout;
    private String channel;
    private Address filter;

    private Boolean secure;
    private Boolean compressed;
    private Boolean ignoreCache;

    public static class Builder {
        private int retries;
        private int maxAttempts;
        private int connectTimeout;
        private int idleTimeout;
        private String channel;
        private Address filter;

        private Boolean secure;
        private Boolean compressed;
        private Boolean ignoreCache;

        public Builder() {
        }

        public ConnectionOptions build() {
            return new ConnectionOptions(this);
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder filter(Address filter) {
            this.filter = filter;
            return this;
        }
    }

}
