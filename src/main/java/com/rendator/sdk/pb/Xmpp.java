/*
 * Exposes XMPP account events, account settings and private-storage entries as thin wrappers, each
 * holding a reference to its nano message and reading or writing its fields directly, with no
 * copying or validation. Nested messages and repeated fields are turned into new wrapper objects
 * on each get call, so wrappers obtained from lists or from getAccountSettings share their
 * underlying nano objects with the parent event. Settings and storage wrappers return this from
 * their setters so calls chain, while event wrappers expose only getters or just getNano. Every
 * wrapper can be built around an existing nano message or around a freshly created empty one.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmpp; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmpp {
    /**
     * Groups the account-level event wrappers; it has no fields of its own and follows the same
     * nesting as the nano types it wraps.
     */
    public static class XmppAccountEvents {
        public static class XmppAccountStatusChangedEvent {
            /**
             * Fixed at construction; every getter below reads from this instance, so later edits
             * made to the message through getNano show up in the next getter call.
             */
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent nano;

            public XmppAccountStatusChangedEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent nano) {
                this.nano = nano;
            }

            public XmppAccountStatusChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the raw int status with no mapping; errorStatusCode and accountHandle below
             * are passed through untouched in the same way.
             */
            public int getAccountStatus() {
                return this.nano.accountStatus;
            }

            public int getErrorStatusCode() {
                return this.nano.errorStatusCode;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }

            public int getAccountHandle() {
                return this.nano.accountHandle;
            }
        }

        /**
         * Offers no field getters, so anything inside the message must be read through getNano;
         * the error, licensing-error and stream-management wrappers below work the same way.
         */
        public static class XmppEntityTimeEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppEntityTimeEvent nano;

            public XmppEntityTimeEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppEntityTimeEvent nano) {
                this.nano = nano;
            }

            public XmppEntityTimeEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppEntityTimeEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppEntityTimeEvent getNano() {
                return this.nano;
            }
        }

        public static class XmppErrorEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppErrorEvent nano;

            public XmppErrorEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppErrorEvent nano) {
                this.nano = nano;
            }

            public XmppErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppErrorEvent getNano() {
                return this.nano;
            }
        }

        public static class XmppLicensingErrorEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppLicensingErrorEvent nano;

            public XmppLicensingErrorEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppLicensingErrorEvent nano) {
                this.nano = nano;
            }

            public XmppLicensingErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppLicensingErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppLicensingErrorEvent getNano() {
                return this.nano;
            }
        }

        public static class XmppPrivateStorageDataEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent nano;

            public XmppPrivateStorageDataEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent nano) {
                this.nano = nano;
            }

            public XmppPrivateStorageDataEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent getNano() {
                return this.nano;
            }

            /**
             * Builds a new ArrayList on every call, wrapping each nano entry in a new
             * XmppStorageData in iteration order. The list is detached, so adding or removing
             * items does not change the message, but setters called on the returned wrappers write
             * into the shared nano entries. An empty field gives an empty list, and a null field
             * makes the for-each loop throw NullPointerException.
             */
            public java.util.List<Xmpp.XmppStorageData> getXmppStorageData() {
                java.util.List<Xmpp.XmppStorageData> list = new java.util.ArrayList<Xmpp.XmppStorageData>();
                for (com.rendator.sdk.pb.nano.Xmpp.XmppStorageData val : this.nano.xmppStorageData) {
                    list.add(new Xmpp.XmppStorageData(val));
                }
                return list;
            }
        }

        public static class XmppStreamManagementStateEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent nano;

            public XmppStreamManagementStateEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent nano) {
                this.nano = nano;
            }

            public XmppStreamManagementStateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent getNano() {
                return this.nano;
            }
        }
    }

    /**
     * Groups the JSON-API account event wrappers; like XmppAccountEvents it holds no state of its
     * own.
     */
    public static class XmppAccountJsonApiEvents {
        public static class XmppAccountStateEvent {
            private com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent nano;

            public XmppAccountStateEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent nano) {
                this.nano = nano;
            }

            public XmppAccountStateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent getNano() {
                return this.nano;
            }

            /**
             * Follows the same pattern as getXmppStorageData: a fresh list on each call, with one
             * new XmppAccountState per nano entry and the order kept. For example, a message
             * holding two account states yields a two-item list whose wrappers point at those two
             * nano objects. Calling the method twice gives two distinct lists of distinct wrappers
             * around the same entries.
             */
            public java.util.List<Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState> getXmppAccountStateList() {
                java.util.List<Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState> list = new java.util.ArrayList<Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState>();
                for (com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState val : this.nano.xmppAccountState) {
                    list.add(new Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState(val));
                }
                return list;
            }

            /**
             * Read-only view of one account's entry in the state event; it has no setters.
             */
            public static class XmppAccountState {
                private com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState nano;

                public XmppAccountState(com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState nano) {
                    this.nano = nano;
                }

                public XmppAccountState() {
                    this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState();
                }

                public com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState getNano() {
                    return this.nano;
                }

                public int getAccountStatus() {
                    return this.nano.accountStatus;
                }

                public int getAccount() {
                    return this.nano.account;
                }

                /**
                 * Returns null when the nested settings message is absent instead of wrapping
                 * null, so callers must check the result. Otherwise a new wrapper is made on each
                 * call, so two calls return different objects that share one nano settings
                 * message.
                 */
                public Xmpp.XmppAccountSettings getAccountSettings() {
                    return this.nano.accountSettings == null ? null : new Xmpp.XmppAccountSettings(this.nano.accountSettings);
                }
            }
        }
    }

    /**
     * Serves both as a builder for account configuration through chained setters and as a reader
     * when wrapped around settings taken from an account state event. Only xmppIpVersion,
     * enableLocalSocks5Proxy, username and domain can be read back through this wrapper; other
     * fields are reached via getNano.
     */
    public static class XmppAccountSettings {
        private com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings nano;

        public XmppAccountSettings(com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings nano) {
            this.nano = nano;
        }

        public XmppAccountSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings();
        }

        public com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings getNano() {
            return this.nano;
        }

        public int getXmppIpVersion() {
            return this.nano.xmppIpVersion;
        }

        public boolean getEnableLocalSocks5Proxy() {
            return this.nano.enableLocalSocks5Proxy;
        }

        public String getUsername() {
            return this.nano.username;
        }

        public String getDomain() {
            return this.nano.domain;
        }

        public XmppAccountSettings setLogXmppStanzas(boolean logXmppStanzas) {
            this.nano.logXmppStanzas = logXmppStanzas;
            return this;
        }

        public XmppAccountSettings setDomain(String domain) {
            this.nano.domain = domain;
            return this;
        }

        public XmppAccountSettings setPort(int port) {
            this.nano.port = port;
            return this;
        }

        public XmppAccountSettings setResource(String resource) {
            this.nano.resource = resource;
            return this;
        }

        /**
         * Stores the caller's array reference itself, so later changes to that array show up in
         * the message; null is stored as given.
         */
        public XmppAccountSettings setRequiredCertPublicKeys(String[] requiredCertPublicKeys) {
            this.nano.requiredCertPublicKeys = requiredCertPublicKeys;
            return this;
        }

        /**
         * Follows the same reference-sharing rule as setRequiredCertPublicKeys.
         */
        public XmppAccountSettings setAcceptedCertPublicKeys(String[] acceptedCertPublicKeys) {
            this.nano.acceptedCertPublicKeys = acceptedCertPublicKeys;
            return this;
        }

        public XmppAccountSettings setXmppIpVersion(int xmppIpVersion) {
            this.nano.xmppIpVersion = xmppIpVersion;
            return this;
        }

        public XmppAccountSettings setEnableLocalSocks5Proxy(boolean enableLocalSocks5Proxy) {
            this.nano.enableLocalSocks5Proxy = enableLocalSocks5Proxy;
            return this;
        }

        public XmppAccountSettings setKeepAliveTime(int keepAliveTime) {
            this.nano.keepAliveTime = keepAliveTime;
            return this;
        }

        public XmppAccountSettings setUsePingKeepAlive(boolean usePingKeepAlive) {
            this.nano.usePingKeepAlive = usePingKeepAlive;
            return this;
        }

        public XmppAccountSettings setPriority(int priority) {
            this.nano.priority = priority;
            return this;
        }

        public XmppAccountSettings setProxy(String proxy) {
            this.nano.proxy = proxy;
            return this;
        }

        public XmppAccountSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        public XmppAccountSettings setIgnoreCertVerification(boolean ignoreCertVerification) {
            this.nano.ignoreCertVerification = ignoreCertVerification;
            return this;
        }

        public XmppAccountSettings setUsername(String username) {
            this.nano.username = username;
            return this;
        }
    }

    /**
     * Holds one name/value pair that is read and written directly. Because the setters return
     * this, an entry can be built in one chained expression, such as new
     * XmppStorageData().setName(n).setValue(v).
     */
    public static class XmppStorageData {
        private com.rendator.sdk.pb.nano.Xmpp.XmppStorageData nano;

        public XmppStorageData(com.rendator.sdk.pb.nano.Xmpp.XmppStorageData nano) {
            this.nano = nano;
        }

        public XmppStorageData() {
            this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppStorageData();
        }

        public com.rendator.sdk.pb.nano.Xmpp.XmppStorageData getNano() {
            return this.nano;
        }

        public String getName() {
            return this.nano.name;
        }

        public String getValue() {
            return this.nano.value;
        }

        public XmppStorageData setName(String name) {
            this.nano.name = name;
            return this;
        }

        public XmppStorageData setValue(String value) {
            this.nano.value = value;
            return this;
        }
    }
}
