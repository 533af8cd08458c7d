/*
 * Maps the cloud connector's nano messages to wrappers and enums for connection status and
 * add-user results. A status-changed event wraps an optional status event. That status event turns
 * the raw status int into ServiceConnectionStatus, lists the service descriptions and wraps the
 * optional auth token. An add-user message can be read through OnAddUserResponse, which returns
 * the response wrapper, or through UserAddedEvent, which reduces the same nano message to a
 * success or failure value. Optional parts come back as null rather than as empty wrappers.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Cloudconnector; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface CloudConnector {
    public enum ServiceConnectionStatus {
        /**
         * The numbers are written here rather than taken from nano constants, so they must stay
         * equal to the ints the status event carries.
         */
        ServiceConnectionStatus_Disconnecting(0),
        ServiceConnectionStatus_Disconnected(1),
        ServiceConnectionStatus_Connecting(2),
        ServiceConnectionStatus_Authenticating(3),
        ServiceConnectionStatus_Connected(4),
        ServiceConnectionStatus_ConnFailure(5),
        ServiceConnectionStatus_AuthFailure(6);

        private final int value;

        ServiceConnectionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans all constants in order. For example, 4 gives ServiceConnectionStatus_Connected,
         * while an unlisted value such as 7 or -1 gives null.
         */
        public static ServiceConnectionStatus fromValue(int value) {
            for (ServiceConnectionStatus v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Outcome of adding a cloud user, read from the add-user response. */
    public enum AddUserResult {
        AddUserResult_Success,
        AddUserResult_Failure
    }

    public static class AddUserResponse {
        private com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse nano;

        public AddUserResponse(com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse nano) {
            this.nano = nano;
        }

        public AddUserResponse() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse();
        }

        public com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse getNano() {
            return this.nano;
        }

        /**
         * Returns the raw success flag. getErrorDetails returns the stored text whether or not
         * success is set.
         */
        public boolean isSuccess() {
            return this.nano.success;
        }

        public String getErrorDetails() {
            return this.nano.errorDetails;
        }
    }

    public static class OnAddUserResponse {
        private com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano;

        public OnAddUserResponse(com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano) {
            this.nano = nano;
        }

        public OnAddUserResponse() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse();
        }

        public com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse getNano() {
            return this.nano;
        }

        public CloudConnector.AddUserResponse getAddUserResponseEvent() {
            // Makes a new wrapper over the same nested nano object on every call, so two calls
            // give distinct wrappers that share state. Returns null when the event carries no
            // response.
            return this.nano.addUserResponse == null ? null : new CloudConnector.AddUserResponse(this.nano.addUserResponse);
        }
    }

    public static class ServiceConnectionStatusEvent {
        private com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent nano;

        public ServiceConnectionStatusEvent(com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent nano) {
            this.nano = nano;
        }

        public ServiceConnectionStatusEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent();
        }

        public com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent getNano() {
            return this.nano;
        }

        public ServiceConnectionStatus getConnectionStatus() {
            // An unlisted status number comes back as null, so check for null before switching on
            // the result.
            return ServiceConnectionStatus.fromValue(this.nano.connectionStatus);
        }

        public java.util.List<CloudConnector.ServiceDescription> getServiceDescriptions() {
            java.util.List<CloudConnector.ServiceDescription> list = new java.util.ArrayList<CloudConnector.ServiceDescription>();
            // Makes one new wrapper per nano entry on every call. The list is detached from the
            // array, but each wrapper shares its own nano entry.
            for (com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription val : this.nano.services) {
                list.add(new CloudConnector.ServiceDescription(val));
            }
            return list;
        }

        public PushNotification.AuthToken getAuthToken() {
            // Returns null when the event carries no token. Otherwise it returns a new wrapper
            // around the nested token object.
            return this.nano.authToken == null ? null : new PushNotification.AuthToken(this.nano.authToken);
        }
    }

    public static class OnServiceConnectionStatusChanged {
        private com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged nano;

        public OnServiceConnectionStatusChanged(com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged nano) {
            this.nano = nano;
        }

        public OnServiceConnectionStatusChanged() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged();
        }

        public com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged getNano() {
            return this.nano;
        }

        public CloudConnector.ServiceConnectionStatusEvent getServiceConnectionStatusEvent() {
            // Returns null when the nested status event is absent. Otherwise each call returns a
            // new wrapper over the same nested object.
            return this.nano.serviceConnectionStatusEvent == null ? null : new CloudConnector.ServiceConnectionStatusEvent(this.nano.serviceConnectionStatusEvent);
        }
    }

    public static class ServiceDescription {
        private com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription nano;

        public ServiceDescription(com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription nano) {
            this.nano = nano;
        }

        public ServiceDescription() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription();
        }

        public com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription getNano() {
            return this.nano;
        }

        public String getService() {
            return this.nano.service;
        }
    }

    public static class CloudConnectorEvents {
        public static class UserAddedEvent {
            /**
             * Wraps the same nano type as OnAddUserResponse, so one received message can be read
             * through either class.
             */
            private com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano;

            public UserAddedEvent(com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano) {
                this.nano = nano;
            }

            public UserAddedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse();
            }

            public com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse getNano() {
                return this.nano;
            }

            public AddUserResult getResult() {
                // A missing response counts as failure, so only a present response with success
                // true gives AddUserResult_Success. Both a null addUserResponse and a response
                // with success false give AddUserResult_Failure.
                return this.nano.addUserResponse != null && this.nano.addUserResponse.success
                        ? AddUserResult.AddUserResult_Success : AddUserResult.AddUserResult_Failure;
            }
        }
    }
}
