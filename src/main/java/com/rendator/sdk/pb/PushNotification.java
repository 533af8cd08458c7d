/*
 * Wraps push-registration results and an auth token around nano messages without copying them.
 * Each constructor either adopts the given message by reference or creates an empty one, and
 * getNano returns that same instance, so writes made through it show up in every later getter
 * call. The two event wrappers only read fields, and the success event also reaches into a nested
 * message for its endpoint id.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Pushnotification; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface PushNotification {
    /**
     * Holds only its nano message and has no field accessors, so any token data must be read or
     * set on the object returned by getNano().
     */
    public static class AuthToken {
        private com.rendator.sdk.pb.nano.Pushnotification.AuthToken nano;

        public AuthToken(com.rendator.sdk.pb.nano.Pushnotification.AuthToken nano) {
            this.nano = nano;
        }

        public AuthToken() {
            this.nano = new com.rendator.sdk.pb.nano.Pushnotification.AuthToken();
        }

        public com.rendator.sdk.pb.nano.Pushnotification.AuthToken getNano() {
            return this.nano;
        }
    }

    public static class PushNotificationEvents {
        public static class PushRegistrationFailureEvent {
            /**
             * Shared with whoever built this wrapper; the constructor stores the reference, so a
             * null argument makes getNano() return null and getEndpointHandle() throw
             * NullPointerException.
             */
            private com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure nano;

            public PushRegistrationFailureEvent(com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure nano) {
                this.nano = nano;
            }

            public PushRegistrationFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure();
            }

            public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure getNano() {
                return this.nano;
            }

            public int getEndpointHandle() {
                return this.nano.endpointHandle;
            }
        }

        public static class PushRegistrationSuccessEvent {
            private com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess nano;

            public PushRegistrationSuccessEvent(com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess nano) {
                this.nano = nano;
            }

            public PushRegistrationSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess();
            }

            public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess getNano() {
                return this.nano;
            }

            public int getEndpointHandle() {
                return this.nano.endpointHandle;
            }

            public String getEndpointId() {
                // Returns the empty string when the nested success message is absent, so a missing
                // parent never yields null here; a present nested message whose endpointId is null
                // still returns null.
                return this.nano.pushRegistrationSuccessEvent == null ? "" : this.nano.pushRegistrationSuccessEvent.endpointId;
            }
        }
    }
}
