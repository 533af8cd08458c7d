/*
 * Carries the settings, event header and event body to their nano messages, and wraps the three
 * event messages that come back. The settings and header classes are chained setters that write
 * their nano fields in place. The body is the one place that copies: it turns the caller's plain
 * BIPair and BIValue objects into new nano pairs. The event wrappers only expose their nano
 * message, plus the id read from the server info event.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Bievents; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Bievents {
    /** Value types of BIValue.valueType. */
    interface BIValueType {
        /**
         * Each constant takes the nano constant's value, so valueType can be compared against
         * either set of constants.
         */
        int BIValueType_int = com.rendator.sdk.pb.nano.Bievents.BIValueType_int;
        int BIValueType_bool = com.rendator.sdk.pb.nano.Bievents.BIValueType_bool;
        int BIValueType_string = com.rendator.sdk.pb.nano.Bievents.BIValueType_string;
    }

    /** One typed value of an event body entry; the field set is chosen by valueType. */
    class BIValue {
        /**
         * valueType picks which one of the next three fields is meant, but setBody copies all
         * three whatever it says.
         */
        public int valueType;
        public int intValue;
        public boolean boolValue;
        public String stringValue;
    }

    /** One named entry of an event body. */
    class BIPair {
        /**
         * The name is copied as is, null included. The value may be null, and then setBody leaves
         * the nano pair without a value object.
         */
        public String name;
        public BIValue value;
    }

    /**
     * Chained setters that store each string in the nano settings message unchanged, null
     * included. No field is checked or trimmed here.
     */
    public static class BIEventsSettings {
        private com.rendator.sdk.pb.nano.Bievents.BIEventsSettings nano;

        public BIEventsSettings(com.rendator.sdk.pb.nano.Bievents.BIEventsSettings nano) {
            this.nano = nano;
        }

        public BIEventsSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEventsSettings();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEventsSettings getNano() {
            return this.nano;
        }

        public BIEventsSettings setServerLocationURL(String serverLocationURL) {
            this.nano.serverLocationURL = serverLocationURL;
            return this;
        }

        public BIEventsSettings setAuthUser(String authUser) {
            this.nano.authUser = authUser;
            return this;
        }

        public BIEventsSettings setAuthPass(String authPass) {
            this.nano.authPass = authPass;
            return this;
        }

        public BIEventsSettings setHttpAuthUser(String httpAuthUser) {
            this.nano.httpAuthUser = httpAuthUser;
            return this;
        }

        public BIEventsSettings setHttpAuthPasswd(String httpAuthPasswd) {
            this.nano.httpAuthPasswd = httpAuthPasswd;
            return this;
        }

        public BIEventsSettings setStrettoUserNameOrID(String strettoUserNameOrID) {
            this.nano.strettoUserNameOrID = strettoUserNameOrID;
            return this;
        }

        public BIEventsSettings setCacheDirectory(String cacheDirectory) {
            this.nano.cacheDirectory = cacheDirectory;
            return this;
        }
    }

    public static class BIEventHeader {
        private com.rendator.sdk.pb.nano.Bievents.BIEventHeader nano;

        public BIEventHeader(com.rendator.sdk.pb.nano.Bievents.BIEventHeader nano) {
            this.nano = nano;
        }

        public BIEventHeader() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEventHeader();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEventHeader getNano() {
            return this.nano;
        }

        public BIEventHeader setContext(int context) {
            this.nano.context = context;
            return this;
        }

        public BIEventHeader setGroup(int group) {
            this.nano.group = group;
            return this;
        }

        public BIEventHeader setSource(String source) {
            this.nano.source = source;
            return this;
        }

        public BIEventHeader setType(String type) {
            this.nano.type = type;
            return this;
        }

        /**
         * Stored as given, with no conversion from seconds or any other unit.
         */
        public BIEventHeader setMillisSinceEpoch(long millisSinceEpoch) {
            this.nano.millisSinceEpoch = millisSinceEpoch;
            return this;
        }

        public BIEventHeader setSummary(String summary) {
            this.nano.summary = summary;
            return this;
        }

        /**
         * Keeps the caller's array itself, so editing that array after this call changes the
         * labels in the message.
         */
        public BIEventHeader setLabels(String[] labels) {
            this.nano.labels = labels;
            return this;
        }
    }

    public static class BIEventBody {
        private com.rendator.sdk.pb.nano.Bievents.BIEventBody nano;

        public BIEventBody(com.rendator.sdk.pb.nano.Bievents.BIEventBody nano) {
            this.nano = nano;
        }

        public BIEventBody() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEventBody();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEventBody getNano() {
            return this.nano;
        }

        public BIEventBody setBody(BIPair[] body) {
            // Replaces any earlier body with a new array of the same length, and an empty array
            // gives an empty body. A null array or a null element throws NullPointerException. If
            // the failure comes at an element, the field has already been replaced by the partly
            // filled array.
            this.nano.body = new com.rendator.sdk.pb.nano.Bievents.BIPair[body.length];
            for (int i = 0; i < body.length; i++) {
                // Each entry becomes a new nano pair, so later edits to the caller's BIPair or
                // BIValue objects never reach the message.
                com.rendator.sdk.pb.nano.Bievents.BIPair pair = new com.rendator.sdk.pb.nano.Bievents.BIPair();
                pair.name = body[i].name;
                if (body[i].value != null) {
                    pair.value = new com.rendator.sdk.pb.nano.Bievents.BIValue();
                    // All three values are copied regardless of valueType. For example, an int
                    // entry with intValue 7 still carries its boolValue and stringValue along.
                    pair.value.valueType = body[i].value.valueType;
                    pair.value.intValue = body[i].value.intValue;
                    pair.value.boolValue = body[i].value.boolValue;
                    // A null string is stored as an empty string, so a nano pair built here never
                    // holds a null stringValue.
                    pair.value.stringValue = body[i].value.stringValue == null ? "" : body[i].value.stringValue;
                }
                this.nano.body[i] = pair;
            }
            return this;
        }
    }

    /**
     * Exposes only druId. The two event wrappers below expose nothing beyond getNano.
     */
    public static class onServerInfoEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent nano;

        public onServerInfoEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent nano) {
            this.nano = nano;
        }

        public onServerInfoEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent getNano() {
            return this.nano;
        }

        public String getDruId() {
            return this.nano.druId;
        }
    }

    public static class onPostFailureEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent nano;

        public onPostFailureEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent nano) {
            this.nano = nano;
        }

        public onPostFailureEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent getNano() {
            return this.nano;
        }
    }

    public static class onErrorEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent nano;

        public onErrorEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent nano) {
            this.nano = nano;
        }

        public onErrorEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent();
        }

        public com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent getNano() {
            return this.nano;
        }
    }
}
