/*
 * Holds two immutable flags, debug and staging, set through Builder. A flag whose setter is never
 * called stays false.
 */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    private final boolean debug;
    private final boolean staging;

    private MIMOAdSdkConfig(Builder builder) {
        debug = builder.debug;
        staging = builder.staging;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isStaging() {
        return staging;
    }

    public static class Builder {
        private boolean debug;
        private boolean staging;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            this.staging = staging;
            return this;
        }

        /**
         * Each build copies the builder's current flags into a new config, so later setter calls
         * do not change configs already built.
         */
        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(this);
        }
    }
}
