/*
 * Wraps presence nano messages: a group of read-only event wrappers, a builder for subscription
 * settings, and a status update holder that one event can return. Event getters return the stored
 * ints and strings directly, except the status update, which is wrapped when requested.
 * Subscription settings are written with chained setters into the held nano, which getNano() then
 * exposes. No wrapper copies its nano, so every view of one message sees the same data.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Presence; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Presence {
    public static class PresenceEvents {
        /**
         * Incoming status event carrying a raw status code, an optional structured update and the
         * XML text.
         */
        public static class IncomingPresenceStatusEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent nano;

            /**
             * Keeps the given nano; the nested statusUpdate is read from it only when
             * getStatusUpdate is called.
             */
            public IncomingPresenceStatusEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent nano) {
                this.nano = nano;
            }

            public IncomingPresenceStatusEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent getNano() {
                return this.nano;
            }

            public int getStatus() {
                return this.nano.status;
            }

            /**
             * Returns null when the nano has no update. Otherwise it returns a new wrapper on each
             * call, and all of them share the same nested nano, so two calls give distinct objects
             * over one message.
             */
            public Presence.StatusUpdateParameters getStatusUpdate() {
                return this.nano.statusUpdate == null ? null : new Presence.StatusUpdateParameters(this.nano.statusUpdate);
            }

            /**
             * Returned as a plain string; nothing here parses it.
             */
            public String getXml() {
                return this.nano.xml;
            }
        }

        /**
         * Subscription request with a raw type code and the remote address as a string.
         */
        public static class NewPresenceSubscriptionEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent nano;

            public NewPresenceSubscriptionEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent nano) {
                this.nano = nano;
            }

            public NewPresenceSubscriptionEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent getNano() {
                return this.nano;
            }

            /**
             * Raw int; this wrapper does no enum decoding.
             */
            public int getSubscriptionType() {
                return this.nano.subscriptionType;
            }

            public String getRemoteAddress() {
                return this.nano.remoteAddress;
            }
        }

        /**
         * Failure event whose only field is a raw reason code.
         */
        public static class PresencePublicationFailureEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent nano;

            public PresencePublicationFailureEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent nano) {
                this.nano = nano;
            }

            public PresencePublicationFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent getNano() {
                return this.nano;
            }

            /**
             * Raw int whose meaning the caller must map.
             */
            public int getReason() {
                return this.nano.reason;
            }
        }

        /**
         * Has no readable fields: its arrival is the signal, and the message itself is reachable
         * through getNano().
         */
        public static class PresencePublicationRemoveEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent nano;

            public PresencePublicationRemoveEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent nano) {
                this.nano = nano;
            }

            public PresencePublicationRemoveEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Like PresencePublicationRemoveEvent, this event carries no readable fields.
         */
        public static class PresencePublicationSuccessEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent nano;

            public PresencePublicationSuccessEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent nano) {
                this.nano = nano;
            }

            public PresencePublicationSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Also has no readable fields; only getNano() is available.
         */
        public static class PresenceReadyToSendEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent nano;

            public PresenceReadyToSendEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent nano) {
                this.nano = nano;
            }

            public PresenceReadyToSendEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent getNano() {
                return this.nano;
            }
        }

        /**
         * End event with two raw ints, the end reason and the retry time.
         */
        public static class PresenceSubscriptionEndedEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent nano;

            public PresenceSubscriptionEndedEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent nano) {
                this.nano = nano;
            }

            public PresenceSubscriptionEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent getNano() {
                return this.nano;
            }

            public int getEndReason() {
                return this.nano.endReason;
            }

            /**
             * Returned as stored, with no conversion applied here.
             */
            public int getRetryTime() {
                return this.nano.retryTime;
            }
        }

        /**
         * Holds only the new subscription state code.
         */
        public static class PresenceSubscriptionStateChangedEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent nano;

            public PresenceSubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent nano) {
                this.nano = nano;
            }

            public PresenceSubscriptionStateChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent getNano() {
                return this.nano;
            }

            /**
             * State code as an int, left for the caller to interpret.
             */
            public int getSubscriptionState() {
                return this.nano.subscriptionState;
            }
        }
    }

    /**
     * Builder for subscription timing. Each setter writes one int into the nano and returns this,
     * so all three values can be set in one chained expression.
     */
    public static class PresenceSubscriptionSettings {
        private com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings nano;

        public PresenceSubscriptionSettings(com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings nano) {
            this.nano = nano;
        }

        public PresenceSubscriptionSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings();
        }

        public com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings getNano() {
            return this.nano;
        }

        /**
         * Stored as given, with no sign or range check.
         */
        public PresenceSubscriptionSettings setExpiresSeconds(int expiresSeconds) {
            this.nano.expiresSeconds = expiresSeconds;
            return this;
        }

        /**
         * The minimum and maximum resubscribe times are stored independently as given. Nothing
         * here checks that the minimum is not above the maximum or that either value is positive.
         */
        public PresenceSubscriptionSettings setMinTimeBeforeResubscribeInSeconds(int minTimeBeforeResubscribeInSeconds) {
            this.nano.minTimeBeforeResubscribeInSeconds = minTimeBeforeResubscribeInSeconds;
            return this;
        }

        public PresenceSubscriptionSettings setMaxTimeBeforeResubscribeInSeconds(int maxTimeBeforeResubscribeInSeconds) {
            this.nano.maxTimeBeforeResubscribeInSeconds = maxTimeBeforeResubscribeInSeconds;
            return this;
        }
    }

    /**
     * Exposes only getNano(), so its fields are reached through the nano message.
     * IncomingPresenceStatusEvent.getStatusUpdate creates these around its nested message.
     */
    public static class StatusUpdateParameters {
        private com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters nano;

        public StatusUpdateParameters(com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters nano) {
            this.nano = nano;
        }

        public StatusUpdateParameters() {
            this.nano = new com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters();
        }

        public com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters getNano() {
            return this.nano;
        }
    }
}
