/*
 * Immutable holder for two fetch timings, built only through Builder because the constructor is
 * private. The fetch timeout has no setter and is always 60 seconds. The minimum fetch interval
 * defaults to ConfigFetchHandler's default and can be overridden.
 */
package app.config;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

public class ConfigSettings {
    private final long fetchTimeoutSeconds;
    private final long minimumFetchIntervalSeconds;

    public long getFetchTimeoutSeconds() {
        return this.fetchTimeoutSeconds;
    }

    public long getMinimumFetchIntervalSeconds() {
        return this.minimumFetchIntervalSeconds;
    }

    private ConfigSettings(Builder builder) {
        this.fetchTimeoutSeconds = builder.fetchTimeoutSeconds;
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchTimeoutSeconds = 60;
        private long minimumFetchIntervalSeconds = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public ConfigSettings build() {
            return new ConfigSettings(this);
        }

        /**
         * Zero is accepted and negative values are rejected. On success it returns the same
         * builder so calls can be chained before build().
         */
        public Builder setMinimumFetchIntervalSeconds(long interval) {
            if (interval < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + interval + " is an invalid argument");
            }
            this.minimumFetchIntervalSeconds = interval;
            return this;
        }
    }
}
