/*
 * Status-change notifications are turned from a nano message into typed values. The enum gives
 * each status a fixed int code, and the event class turns the message's raw int back into the enum
 * each time it is asked. A code outside the four known values is rejected when read, not when the
 * event is built.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Jsonapiclient;

public interface JsonApiClient {

    /**
     * Each constant's code from getValue matches the switch case that maps back to it, so the two
     * stay inverses only while both are edited together.
     */
    public enum JsonApiClientStatus {
        Connected(0),
        Connecting(1),
        Failed(2),
        Disconnected(3);

        private final int value;

        private JsonApiClientStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    static class OnStatusChangedEvent {
        private Jsonapiclient.JsonApiClientEvents.OnStatusChangedEvent nano;

        public OnStatusChangedEvent(Jsonapiclient.JsonApiClientEvents.OnStatusChangedEvent nano) {
            this.nano = nano;
        }

        public int getJsonApiLoginHandle() {
            return this.nano.jsonApiLoginHandle;
        }

        public JsonApiClientStatus getJsonApiClientStatus() {
            return convertToJsonApiClientStatus(this.nano.status);
        }

        /**
         * Codes 0 through 3 map to the enum; any other value, for example 4, throws
         * IllegalArgumentException with the value in its message.
         */
        private JsonApiClientStatus convertToJsonApiClientStatus(int jsonApiClientStatus) {
            switch (jsonApiClientStatus) {
                case 0: return JsonApiClientStatus.Connected;
                case 1: return JsonApiClientStatus.Connecting;
                case 2: return JsonApiClientStatus.Failed;
                case 3: return JsonApiClientStatus.Disconnected;
            }
            throw new IllegalArgumentException("JsonApiClientStatus invalid = " + jsonApiClientStatus);
        }
    }
}
