/*
 * Two classes each wrap one nano message and expose it only through getNano, so callers read and
 * change its fields on that nano object. Neither adds field accessors of its own.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Event; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Event {
    public static class EventState {
        private com.rendator.sdk.pb.nano.Event.EventState nano;

        /**
         * Stores the given message by reference without copying, so the wrapper and the caller
         * share one object; a null argument is kept and getNano returns null.
         */
        public EventState(com.rendator.sdk.pb.nano.Event.EventState nano) {
            this.nano = nano;
        }

        public EventState() {
            this.nano = new com.rendator.sdk.pb.nano.Event.EventState();
        }

        public com.rendator.sdk.pb.nano.Event.EventState getNano() {
            return this.nano;
        }
    }

    public static class EventSubscriptionSettings {
        private com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings nano;

        public EventSubscriptionSettings(com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings nano) {
            this.nano = nano;
        }

        public EventSubscriptionSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings();
        }

        public com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings getNano() {
            return this.nano;
        }
    }
}
