/*
 * Wraps the account settings of a vccs account together with its state-change and error events.
 * Settings are filled by chained setters that write straight into one nano message and are read
 * back through matching getters. The WebSocket settings are linked by reference in both directions
 * rather than copied. The two events only read an account handle plus either a new state code or
 * error text.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Vccsaccount; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface VccsAccount {
    /**
     * Settings builder and reader over one nano message; each setter stores its argument
     * unchecked, null included, and returns this for chaining.
     */
    public static class VccsAccountSettings {
        private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings nano;

        public VccsAccountSettings(com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings nano) {
            this.nano = nano;
        }

        public VccsAccountSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings();
        }

        public com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings getNano() {
            return this.nano;
        }

        /**
         * Stores the nano object behind wsSettings, not a copy, so later setters on that
         * WebSocketSettings change these settings too; a null argument throws NullPointerException
         * at getNano().
         */
        public VccsAccountSettings setWebSocketSettings(WebSocketSettings wsSettings) {
            this.nano.wsSettings = wsSettings.getNano();
            return this;
        }

        public VccsAccountSettings setGroup(String group) {
            this.nano.group = group;
            return this;
        }

        public VccsAccountSettings setUserName(String userName) {
            this.nano.userName = userName;
            return this;
        }

        public VccsAccountSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        public VccsAccountSettings setDisplayName(String displayName) {
            this.nano.displayName = displayName;
            return this;
        }

        public VccsAccountSettings setXmppUserName(String xmppUserName) {
            this.nano.xmppUserName = xmppUserName;
            return this;
        }

        /**
         * Returns null if no WebSocket settings were set, otherwise a new wrapper over the stored
         * nano object. Setting one and then getting it back yields a different wrapper instance
         * over the same data.
         */
        public WebSocketSettings getWebSocketSettings() {
            return this.nano.wsSettings == null ? null : new WebSocketSettings(this.nano.wsSettings);
        }

        public String getGroup() {
            return this.nano.group;
        }

        public String getUserName() {
            return this.nano.userName;
        }

        public String getPassword() {
            return this.nano.password;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }

        public String getXmppUserName() {
            return this.nano.xmppUserName;
        }
    }

    /**
     * Gives the handle of the account whose state changed and the new state as a raw int code; the
     * previous state is not exposed here.
     */
    public static class VccsAccountStateChangedEvent {
        private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent nano;

        public VccsAccountStateChangedEvent(com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent nano) {
            this.nano = nano;
        }

        public VccsAccountStateChangedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent getNano() {
            return this.nano;
        }

        public int getVccsAccountHandle() {
            return this.nano.vccsAccountHandle;
        }

        public int getNewState() {
            return this.nano.newState;
        }
    }

    /**
     * Pairs an account handle with free-form error text, both read as stored from its nano
     * message.
     */
    public static class onErrorEvent {
        private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent nano;

        public onErrorEvent(com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent nano) {
            this.nano = nano;
        }

        public onErrorEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent getNano() {
            return this.nano;
        }

        public int getVccsAccountHandle() {
            return this.nano.vccsAccountHandle;
        }

        public String getErrorText() {
            return this.nano.errorText;
        }
    }

}
