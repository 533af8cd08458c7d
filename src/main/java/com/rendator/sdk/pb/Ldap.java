/*
 * Gives typed Java access to LDAP nano messages. The enums convert between named constants and the
 * int codes stored in the messages. Each class holds one nano message and reads or writes its
 * fields in place. Callers build client settings or a field map with chained setters, then pass
 * getNano() on, while incoming events are wrapped around a received nano and read through getters.
 * Because each wrapper keeps a reference rather than a copy, a change made through the wrapper and
 * a change made through getNano() affect the same object.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Ldap; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Ldap {
    /**
     * Search scope constants with int codes 0 to 3. Unlike the other enums here it has no
     * fromValue, so this type only converts from constant to int.
     */
    public enum LdapSearchScope {
        Base(0),
        OneLevel(1),
        SubTree(2),
        Children(3);

        /**
         * Int code stored in nano messages; each constant's constructor fixes it.
         */
        private final int value;

        LdapSearchScope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LdapState {
        Disconnected(0),
        Connecting(1),
        Connected(2);

        private final int value;

        LdapState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values(), which returns a fresh array on each call. For example, 2 gives
         * Connected, while 7 or -1 match nothing and give null, so callers must handle null.
         */
        public static LdapState fromValue(int value) {
            for (LdapState v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum LdapErrorType {
        NoError(0),
        LdapConnectionError(1),
        LdapSearchError(2);

        private final int value;

        LdapErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Works like LdapState.fromValue: 1 gives LdapConnectionError, and any code outside 0 to 2
         * gives null.
         */
        public static LdapErrorType fromValue(int value) {
            for (LdapErrorType v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum LdapEncryption {
        None(0),
        Ldaps(1),
        Starttls(2);

        private final int value;

        LdapEncryption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverse of getValue: 2 gives Starttls, and unknown codes give null, which is why
         * getEncryption can return null.
         */
        public static LdapEncryption fromValue(int value) {
            for (LdapEncryption v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum LdapCertStrategy {
        Never(0),
        Hard(1),
        Demand(2),
        Allow(3);

        private final int value;

        LdapCertStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverse lookup over the four constants: 3 gives Allow, and any code outside 0 to 3 gives
         * null.
         */
        public static LdapCertStrategy fromValue(int value) {
            for (LdapCertStrategy v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Builder-style view over client settings. Every setter writes straight into the held nano and
     * returns this, so calls can be chained before getNano() is handed on.
     */
    public static class LdapClientSettings {
        /**
         * Held by reference and never replaced after construction, so the wrapper and any other
         * holder of this nano see the same field values.
         */
        private com.rendator.sdk.pb.nano.Ldap.LdapClientSettings nano;

        /**
         * Wraps the given message as is. A null argument is accepted here, but then every later
         * getter or setter throws NullPointerException.
         */
        public LdapClientSettings(com.rendator.sdk.pb.nano.Ldap.LdapClientSettings nano) {
            this.nano = nano;
        }

        /**
         * Starts from a newly created nano message, so unset fields keep the defaults of that
         * message class.
         */
        public LdapClientSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapClientSettings();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapClientSettings getNano() {
            return this.nano;
        }

        /**
         * Writes nano.username, which getUserName reads back.
         */
        public LdapClientSettings setUserName(String username) {
            this.nano.username = username;
            return this;
        }

        public LdapClientSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        public LdapClientSettings setServerUrl(String serverUrl) {
            this.nano.serverUrl = serverUrl;
            return this;
        }

        /**
         * Stored as the raw int with no range check.
         */
        public LdapClientSettings setConnectionTimeout(int connectionTimeout) {
            this.nano.connectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * Stores the enum's int code, so Ldaps becomes 1. A null argument throws
         * NullPointerException because getValue is called on it.
         */
        public LdapClientSettings setEncryption(LdapEncryption encryption) {
            this.nano.encryption = encryption.getValue();
            return this;
        }

        /**
         * Stores the int code, so Demand becomes 2. A null argument throws NullPointerException
         * for the same reason as in setEncryption.
         */
        public LdapClientSettings setCertStrategy(LdapCertStrategy certStrategy) {
            this.nano.certStrategy = certStrategy.getValue();
            return this;
        }

        public String getUserName() {
            return this.nano.username;
        }

        public String getPassword() {
            return this.nano.password;
        }

        public String getServerUrl() {
            return this.nano.serverUrl;
        }

        /**
         * Decodes the stored int through fromValue. A code written directly on the nano that
         * matches no constant comes back as null.
         */
        public LdapEncryption getEncryption() {
            return LdapEncryption.fromValue(this.nano.encryption);
        }

        /**
         * Decodes through LdapCertStrategy.fromValue, so a code outside 0 to 3 gives null.
         */
        public LdapCertStrategy getCertStrategy() {
            return LdapCertStrategy.fromValue(this.nano.certStrategy);
        }

        public int getConnectionTimeout() {
            return this.nano.connectionTimeout;
        }
    }

    /**
     * Read-only view of one result entry. It has the same fields as LdapDataMap but no setters,
     * and onLdapDataEvent.getDataEntry creates one for each entry of a received event.
     */
    public static class LdapDataEntry {
        private com.rendator.sdk.pb.nano.Ldap.LdapDataEntry nano;

        public LdapDataEntry(com.rendator.sdk.pb.nano.Ldap.LdapDataEntry nano) {
            this.nano = nano;
        }

        public LdapDataEntry() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapDataEntry();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapDataEntry getNano() {
            return this.nano;
        }

        /**
         * Every getter in this class returns the nano field as it is at call time, with no
         * caching.
         */
        public String getDisplayName() {
            return this.nano.displayName;
        }

        public String getFirstName() {
            return this.nano.firstName;
        }

        public String getLastName() {
            return this.nano.lastName;
        }

        public String getSoftphone() {
            return this.nano.softphone;
        }

        public String getJobTitle() {
            return this.nano.jobTitle;
        }

        public String getDepartment() {
            return this.nano.department;
        }

        public String getCity() {
            return this.nano.city;
        }

        public String getWorkPhone() {
            return this.nano.workPhone;
        }

        public String getOfficePhone() {
            return this.nano.officePhone;
        }

        public String getHomePhone() {
            return this.nano.homePhone;
        }

        public String getMobilePhone() {
            return this.nano.mobilePhone;
        }

        public String getEmail() {
            return this.nano.email;
        }

        public String getJabber() {
            return this.nano.jabber;
        }
    }

    /**
     * Settable group of the same fields that LdapDataEntry exposes. Each setter writes one nano
     * field and returns this, so the whole map can be built in one chained expression.
     */
    public static class LdapDataMap {
        private com.rendator.sdk.pb.nano.Ldap.LdapDataMap nano;

        public LdapDataMap(com.rendator.sdk.pb.nano.Ldap.LdapDataMap nano) {
            this.nano = nano;
        }

        public LdapDataMap() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapDataMap();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapDataMap getNano() {
            return this.nano;
        }

        /**
         * Setters overwrite the field, so calling one twice keeps only the last value.
         */
        public LdapDataMap setDisplayName(String displayName) {
            this.nano.displayName = displayName;
            return this;
        }

        public LdapDataMap setFirstName(String firstName) {
            this.nano.firstName = firstName;
            return this;
        }

        public LdapDataMap setLastName(String lastName) {
            this.nano.lastName = lastName;
            return this;
        }

        public LdapDataMap setMobilePhone(String mobilePhone) {
            this.nano.mobilePhone = mobilePhone;
            return this;
        }

        public LdapDataMap setOfficePhone(String officePhone) {
            this.nano.officePhone = officePhone;
            return this;
        }

        public LdapDataMap setEmail(String email) {
            this.nano.email = email;
            return this;
        }

        public LdapDataMap setWorkPhone(String workPhone) {
            this.nano.workPhone = workPhone;
            return this;
        }

        public LdapDataMap setHomePhone(String homePhone) {
            this.nano.homePhone = homePhone;
            return this;
        }

        public LdapDataMap setSoftphone(String softphone) {
            this.nano.softphone = softphone;
            return this;
        }

        public LdapDataMap setDepartment(String department) {
            this.nano.department = department;
            return this;
        }

        public LdapDataMap setJabber(String jabber) {
            this.nano.jabber = jabber;
            return this;
        }

        public LdapDataMap setJobTitle(String jobTitle) {
            this.nano.jobTitle = jobTitle;
            return this;
        }

        public LdapDataMap setCity(String city) {
            this.nano.city = city;
            return this;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }

        public String getFirstName() {
            return this.nano.firstName;
        }

        public String getLastName() {
            return this.nano.lastName;
        }

        public String getMobilePhone() {
            return this.nano.mobilePhone;
        }

        public String getOfficePhone() {
            return this.nano.officePhone;
        }

        public String getEmail() {
            return this.nano.email;
        }

        public String getWorkPhone() {
            return this.nano.workPhone;
        }

        public String getHomePhone() {
            return this.nano.homePhone;
        }

        public String getSoftphone() {
            return this.nano.softphone;
        }

        public String getDepartment() {
            return this.nano.department;
        }

        public String getJabber() {
            return this.nano.jabber;
        }

        public String getJobTitle() {
            return this.nano.jobTitle;
        }

        public String getCity() {
            return this.nano.city;
        }
    }

    /**
     * Wraps a state-change event nano and exposes only the state code, decoded through LdapState.
     */
    public static class onStateChangedEvent {
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent nano;

        public onStateChangedEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent nano) {
            this.nano = nano;
        }

        public onStateChangedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent getNano() {
            return this.nano;
        }

        /**
         * Returns null when the event's state int is not 0, 1 or 2.
         */
        public LdapState getLdapState() {
            return LdapState.fromValue(this.nano.state);
        }
    }

    public static class onLdapDataEvent {
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent nano;

        public onLdapDataEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent nano) {
            this.nano = nano;
        }

        public onLdapDataEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent getNano() {
            return this.nano;
        }

        /**
         * Builds a new ArrayList on every call, with one wrapper per element of the nano's
         * dataEntry array, in the same order. Adding or removing list items does not change the
         * nano array, but each wrapper reads its entry live. An empty array gives an empty list,
         * and a null array makes the loop throw NullPointerException.
         */
        public java.util.List<Ldap.LdapDataEntry> getDataEntry() {
            java.util.List<Ldap.LdapDataEntry> list = new java.util.ArrayList<Ldap.LdapDataEntry>();
            for (com.rendator.sdk.pb.nano.Ldap.LdapDataEntry val : this.nano.dataEntry) {
                list.add(new Ldap.LdapDataEntry(val));
            }
            return list;
        }
    }

    /**
     * Error event that pairs a typed error category with its text.
     */
    public static class onErrorEvent {
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent nano;

        public onErrorEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent nano) {
            this.nano = nano;
        }

        public onErrorEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent();
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent getNano() {
            return this.nano;
        }

        /**
         * Decoded through LdapErrorType.fromValue, so codes outside 0 to 2 give null.
         */
        public LdapErrorType getErrorType() {
            return LdapErrorType.fromValue(this.nano.errorType);
        }

        public String getErrorText() {
            return this.nano.errorText;
        }
    }
}
