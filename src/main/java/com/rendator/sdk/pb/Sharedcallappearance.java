/*
 * Wraps four shared-call-appearance messages, the settings and state types and their Set-named
 * counterparts, without adding any field accessors. Each wrapper either adopts a given nano
 * message by reference or creates an empty one, and getNano returns that same instance, so every
 * read and write goes through the nano object. No link between the Set-named wrappers and the
 * others appears here, so any grouping lives in the nano messages themselves.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Sharedcallappearance; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Sharedcallappearance {
    /**
     * Because there are no setters, callers fill these settings by mutating the object returned by
     * getNano(), and the wrapper sees those changes because it holds the same reference.
     */
    public static class SharedCallAppearanceSetSettings {
        private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings nano;

        public SharedCallAppearanceSetSettings(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings nano) {
            this.nano = nano;
        }

        public SharedCallAppearanceSetSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings();
        }

        public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetSettings getNano() {
            return this.nano;
        }
    }

    /**
     * Same bare holder as the settings wrapper; constructing it with null stores null, and
     * getNano() then returns null.
     */
    public static class SharedCallAppearanceSetState {
        private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState nano;

        public SharedCallAppearanceSetState(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState nano) {
            this.nano = nano;
        }

        public SharedCallAppearanceSetState() {
            this.nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState();
        }

        public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSetState getNano() {
            return this.nano;
        }
    }

    /**
     * Holds one settings message by reference; fields are read and written only through getNano().
     */
    public static class SharedCallAppearanceSettings {
        private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings nano;

        public SharedCallAppearanceSettings(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings nano) {
            this.nano = nano;
        }

        public SharedCallAppearanceSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings();
        }

        public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceSettings getNano() {
            return this.nano;
        }
    }

    /**
     * Holds one state message by reference with no accessors of its own; an edit to the returned
     * nano object is visible to every holder of that object.
     */
    public static class SharedCallAppearanceState {
        private com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState nano;

        public SharedCallAppearanceState(com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState nano) {
            this.nano = nano;
        }

        public SharedCallAppearanceState() {
            this.nano = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState();
        }

        public com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceState getNano() {
            return this.nano;
        }
    }
}
