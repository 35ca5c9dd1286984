/*
 * Holds a channel's endpoint and connect and read timeouts, fixed once built through the nested
 * Builder; any field never set stays null or 0.
 */
package cache.transport;

import app.discovery.rpc.Address;

public class ChannelConfig {
	private final Address endpoint;

	public Address getEndpoint() {
		return endpoint;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	private final int connectTimeout;
	private final int readTimeout;

	/**
	 * Copies the builder's values, so changing the builder after build() does not alter a config
	 * that already exists.
	 */
	private ChannelConfig(Builder builder) {
		endpoint = builder.endpoint;
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
	}

	public static class Builder {
		private Address endpoint;
		private int connectTimeout;
		private int readTimeout;

		public ChannelConfig build() {
			return new ChannelConfig(this);
		}

		public Builder setEndpoint(Address endpoint) {
			this.endpoint = endpoint;
			return this;
		}

		public Builder setConnectTimeout(int connectTimeouts) {
			this.connectTimeout = connectTimeouts;
			return this;
		}

		public Builder setReadTimeout(int readTimeouts) {
			this.readTimeout = readTimeouts;
			return this;
		}
	}
}
