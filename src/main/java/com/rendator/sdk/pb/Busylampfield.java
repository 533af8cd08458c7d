/*
 * Wraps the busy lamp field nano messages in the same shape as the other wrapper interfaces. Each
 * wrapper only adopts or creates its nano message and returns it from getNano. No field accessors
 * are defined, so callers read and fill these messages by working on the object returned from
 * getNano.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Busylampfield; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Busylampfield {
    /**
     * Adopting a message keeps it by reference, so changes made to it through getNano are the ones
     * this wrapper reports later. A null argument is stored without a check.
     */
    public static class BusyLampFieldRemoteLineCallInfo {
        private com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineCallInfo nano;

        public BusyLampFieldRemoteLineCallInfo(com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineCallInfo nano) {
            this.nano = nano;
        }

        /**
         * Creates a new nano message, so a default-constructed wrapper never returns null from
         * getNano.
         */
        public BusyLampFieldRemoteLineCallInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineCallInfo();
        }

        public com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineCallInfo getNano() {
            return this.nano;
        }
    }

    /**
     * No setters exist, so settings are filled by writing the fields of the object returned from
     * getNano. The same holds for the state wrappers below.
     */
    public static class BusyLampFieldRemoteLineSetSettings {
        private com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetSettings nano;

        public BusyLampFieldRemoteLineSetSettings(com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetSettings nano) {
            this.nano = nano;
        }

        public BusyLampFieldRemoteLineSetSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetSettings();
        }

        public com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetSettings getNano() {
            return this.nano;
        }
    }

    public static class BusyLampFieldRemoteLineSetState {
        private com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetState nano;

        public BusyLampFieldRemoteLineSetState(com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetState nano) {
            this.nano = nano;
        }

        public BusyLampFieldRemoteLineSetState() {
            this.nano = new com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetState();
        }

        public com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineSetState getNano() {
            return this.nano;
        }
    }

    public static class BusyLampFieldRemoteLineState {
        private com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineState nano;

        public BusyLampFieldRemoteLineState(com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineState nano) {
            this.nano = nano;
        }

        public BusyLampFieldRemoteLineState() {
            this.nano = new com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineState();
        }

        public com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldRemoteLineState getNano() {
            return this.nano;
        }
    }
}
