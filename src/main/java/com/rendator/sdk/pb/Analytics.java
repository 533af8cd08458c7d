/*
 * Wraps the analytics nano messages one for one. Each wrapper holds the message it was built with,
 * or a fresh one from the no-argument constructor, and returns that same instance from getNano.
 * None exposes field accessors, so reading or setting any value goes through getNano.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Analytics; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Analytics {
    /**
     * Wrapping keeps the reference, so changes made through getNano on either side are seen by
     * every holder of that nano message.
     */
    public static class AnalyticsSettings {
        private com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings nano;

        public AnalyticsSettings(com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings nano) {
            this.nano = nano;
        }

        public AnalyticsSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings();
        }

        public com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings getNano() {
            return this.nano;
        }
    }

    /**
     * Wrapping a null nano succeeds, and getNano then returns null; nothing here checks it.
     */
    public static class GeneralStats {
        private com.rendator.sdk.pb.nano.Analytics.GeneralStats nano;

        public GeneralStats(com.rendator.sdk.pb.nano.Analytics.GeneralStats nano) {
            this.nano = nano;
        }

        public GeneralStats() {
            this.nano = new com.rendator.sdk.pb.nano.Analytics.GeneralStats();
        }

        public com.rendator.sdk.pb.nano.Analytics.GeneralStats getNano() {
            return this.nano;
        }
    }

    /**
     * Same shape as GeneralStats, with no accessors beyond getNano.
     */
    public static class PresenceStats {
        private com.rendator.sdk.pb.nano.Analytics.PresenceStats nano;

        public PresenceStats(com.rendator.sdk.pb.nano.Analytics.PresenceStats nano) {
            this.nano = nano;
        }

        public PresenceStats() {
            this.nano = new com.rendator.sdk.pb.nano.Analytics.PresenceStats();
        }

        public com.rendator.sdk.pb.nano.Analytics.PresenceStats getNano() {
            return this.nano;
        }
    }

    /**
     * Same shape as GeneralStats, with no accessors beyond getNano.
     */
    public static class ProvisioningStats {
        private com.rendator.sdk.pb.nano.Analytics.ProvisioningStats nano;

        public ProvisioningStats(com.rendator.sdk.pb.nano.Analytics.ProvisioningStats nano) {
            this.nano = nano;
        }

        public ProvisioningStats() {
            this.nano = new com.rendator.sdk.pb.nano.Analytics.ProvisioningStats();
        }

        public com.rendator.sdk.pb.nano.Analytics.ProvisioningStats getNano() {
            return this.nano;
        }
    }

    /**
     * Same shape as GeneralStats, with no accessors beyond getNano.
     */
    public static class StabilityStats {
        private com.rendator.sdk.pb.nano.Analytics.StabilityStats nano;

        public StabilityStats(com.rendator.sdk.pb.nano.Analytics.StabilityStats nano) {
            this.nano = nano;
        }

        public StabilityStats() {
            this.nano = new com.rendator.sdk.pb.nano.Analytics.StabilityStats();
        }

        public com.rendator.sdk.pb.nano.Analytics.StabilityStats getNano() {
            return this.nano;
        }
    }
}
