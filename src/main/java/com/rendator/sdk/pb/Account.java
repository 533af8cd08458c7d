/*
 * Maps the account nano messages to wrappers with chainable setters and plain getters, each
 * wrapper holding one nano message by reference. AccountSettings is the main builder. Its setters
 * write fields in place, and its add methods grow repeated fields by copying the array one slot
 * larger. Nested values such as TunnelConfig, SipParameterType and SipResponseType are stored as
 * their own nano messages, so a wrapper edited after being added still changes the settings. Among
 * the event wrappers only AccountStatusChangedEvent exposes fields. No method here validates
 * values, ranges or nulls.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Account; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Account {
    /**
     * The nested classes are static, so each event wrapper stands alone: an AccountEvents wrapper
     * gives no access to event objects, and each nested event is built directly from its own nano
     * type.
     */
    public static class AccountEvents {
        private com.rendator.sdk.pb.nano.Account.AccountEvents nano;

        /**
         * Stores the given nano message by reference, so writes made through this wrapper and
         * through getNano reach the same object.
         */
        public AccountEvents(com.rendator.sdk.pb.nano.Account.AccountEvents nano) {
            this.nano = nano;
        }

        /**
         * Builds a message from scratch; the other constructor wraps an existing one.
         */
        public AccountEvents() {
            this.nano = new com.rendator.sdk.pb.nano.Account.AccountEvents();
        }

        /**
         * Returns the live message, not a copy, so a caller that changes it changes what this
         * wrapper sees too.
         */
        public com.rendator.sdk.pb.nano.Account.AccountEvents getNano() {
            return this.nano;
        }

        /**
         * Exposes only getNano; any fields are read through the nano message directly.
         */
        public static class AccountAdornmentEvent {
            private com.rendator.sdk.pb.nano.Account.AccountEvents.AccountAdornmentEvent nano;

            public AccountAdornmentEvent(com.rendator.sdk.pb.nano.Account.AccountEvents.AccountAdornmentEvent nano) {
                this.nano = nano;
            }

            public AccountAdornmentEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Account.AccountEvents.AccountAdornmentEvent();
            }

            public com.rendator.sdk.pb.nano.Account.AccountEvents.AccountAdornmentEvent getNano() {
                return this.nano;
            }
        }

        /**
         * The only event wrapper here with field accessors. Status and reason also have setters,
         * which return this for chaining. Transport, signaling, IP version and handle values are
         * read-only through this wrapper.
         */
        public static class AccountStatusChangedEvent {
            private com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano;

            /**
             * Every field accessor dereferences nano, so a wrapper built around null throws
             * NullPointerException on the first get or set call.
             */
            public AccountStatusChangedEvent(com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano) {
                this.nano = nano;
            }

            public AccountStatusChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent getNano() {
                return this.nano;
            }

            /**
             * Returned as the raw int held by the message; no mapping to a named constant happens
             * here.
             */
            public int getAccountStatus() {
                return this.nano.accountStatus;
            }

            public int getAccountReason() {
                return this.nano.accountReason;
            }

            public int getTransportType() {
                return this.nano.transportType;
            }

            /**
             * Writes straight into the wrapped message, so the change is visible to anyone holding
             * the same nano instance.
             */
            public AccountStatusChangedEvent setAccountReason(int accountReason) {
                this.nano.accountReason = accountReason;
                return this;
            }

            /**
             * Passes the message's string through unchanged; the wrapper supplies no default of
             * its own.
             */
            public String getSignalingResponseText() {
                return this.nano.signalingResponseText;
            }

            public int getSignalingStatusCode() {
                return this.nano.signalingStatusCode;
            }

            public int getIpVersionInUse() {
                return this.nano.ipVersionInUse;
            }

            /**
             * Like setAccountReason, mutates in place and returns this, so calls chain: new
             * AccountStatusChangedEvent().setAccountStatus(s).setAccountReason(r).
             */
            public AccountStatusChangedEvent setAccountStatus(int accountStatus) {
                this.nano.accountStatus = accountStatus;
                return this;
            }

            public int getAccountHandle() {
                return this.nano.accountHandle;
            }
        }

        /**
         * Like AccountAdornmentEvent, a bare holder with no field accessors.
         */
        public static class LicensingErrorEvent {
            private com.rendator.sdk.pb.nano.Account.AccountEvents.LicensingErrorEvent nano;

            public LicensingErrorEvent(com.rendator.sdk.pb.nano.Account.AccountEvents.LicensingErrorEvent nano) {
                this.nano = nano;
            }

            public LicensingErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Account.AccountEvents.LicensingErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Account.AccountEvents.LicensingErrorEvent getNano() {
                return this.nano;
            }
        }
    }

    /**
     * Builder for account configuration. Setters write the message in place and return this, but
     * getters read back only a subset of fields. Some settings, such as minSipPort, userAgent or
     * authRealm, can be written but not read through this wrapper.
     */
    public static class AccountSettings {
        private com.rendator.sdk.pb.nano.Account.AccountSettings nano;

        public AccountSettings(com.rendator.sdk.pb.nano.Account.AccountSettings nano) {
            this.nano = nano;
        }

        public AccountSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Account.AccountSettings();
        }

        public com.rendator.sdk.pb.nano.Account.AccountSettings getNano() {
            return this.nano;
        }

        /**
         * Builds a new TunnelConfig wrapper on every call around the same nano message, so two
         * calls give distinct wrappers that share state, and setters on either change these
         * settings. Returns null when the message's tunnelConfig field is null.
         */
        public Account.TunnelConfig getTunnelConfig() {
            return this.nano.tunnelConfig == null ? null : new Account.TunnelConfig(this.nano.tunnelConfig);
        }

        public boolean getUseOutbound() {
            return this.nano.useOutbound;
        }

        public String getAuthUsername() {
            return this.nano.authUsername;
        }

        public String getUsername() {
            return this.nano.username;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }

        public String getDomain() {
            return this.nano.domain;
        }

        public String getOutboundProxy() {
            return this.nano.outboundProxy;
        }

        public String getPassword() {
            return this.nano.password;
        }

        /**
         * No unit conversion or range check happens here; the int is returned as stored.
         */
        public int getRegistrationIntervalSeconds() {
            return this.nano.registrationIntervalSeconds;
        }

        public boolean getUseImsAuthHeader() {
            return this.nano.useImsAuthHeader;
        }

        /**
         * Returned as a raw int; setSipTransportType writes the same field.
         */
        public int getSipTransportType() {
            return this.nano.sipTransportType;
        }

        public int getUdpKeepAliveTime() {
            return this.nano.udpKeepAliveTime;
        }

        public int getTcpKeepAliveTime() {
            return this.nano.tcpKeepAliveTime;
        }

        public boolean getIgnoreCertVerification() {
            return this.nano.ignoreCertVerification;
        }

        public int getSessionTimerMode() {
            return this.nano.sessionTimerMode;
        }

        public String getSourceAddress() {
            return this.nano.sourceAddress;
        }

        public boolean getUseMethodParamInReferTo() {
            return this.nano.useMethodParamInReferTo;
        }

        public int getSSLVersion() {
            return this.nano.sslVersion;
        }

        public int getIpVersion() {
            return this.nano.ipVersion;
        }

        public boolean getEnableNat64Support() {
            return this.nano.enableNat64Support;
        }

        /**
         * Setters like this one accept any int without a range check, so an invalid value only
         * shows up wherever the message is later used.
         */
        public AccountSettings setIpVersion(int ipVersion) {
            this.nano.ipVersion = ipVersion;
            return this;
        }

        public AccountSettings setSipTransportType(int sipTransportType) {
            this.nano.sipTransportType = sipTransportType;
            return this;
        }

        public AccountSettings setUsername(String username) {
            this.nano.username = username;
            return this;
        }

        public AccountSettings setDomain(String domain) {
            this.nano.domain = domain;
            return this;
        }

        /**
         * Write-only through this wrapper: there is no getUseRegistrar.
         */
        public AccountSettings setUseRegistrar(boolean useRegistrar) {
            this.nano.useRegistrar = useRegistrar;
            return this;
        }

        /**
         * minSipPort and maxSipPort are set independently; nothing here checks that min does not
         * exceed max.
         */
        public AccountSettings setMinSipPort(int minSipPort) {
            this.nano.minSipPort = minSipPort;
            return this;
        }

        public AccountSettings setMaxSipPort(int maxSipPort) {
            this.nano.maxSipPort = maxSipPort;
            return this;
        }

        public AccountSettings setUseOutbound(boolean useOutbound) {
            this.nano.useOutbound = useOutbound;
            return this;
        }

        public AccountSettings setUdpKeepAliveTime(int udpKeepAliveTime) {
            this.nano.udpKeepAliveTime = udpKeepAliveTime;
            return this;
        }

        public AccountSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        public AccountSettings setSessionTimeSeconds(int sessionTimeSeconds) {
            this.nano.sessionTimeSeconds = sessionTimeSeconds;
            return this;
        }

        public AccountSettings setSessionTimerMode(int sessionTimerMode) {
            this.nano.sessionTimerMode = sessionTimerMode;
            return this;
        }

        public AccountSettings setSSLVersion(int sslVersion) {
            this.nano.sslVersion = sslVersion;
            return this;
        }

        public AccountSettings setOtherNonEscapedCharsInUri(String otherNonEscapedCharsInUri) {
            this.nano.otherNonEscapedCharsInUri = otherNonEscapedCharsInUri;
            return this;
        }

        public AccountSettings setUserAgent(String userAgent) {
            this.nano.userAgent = userAgent;
            return this;
        }

        /**
         * Stores the nano message of the given wrapper, not a copy, so later setters on that
         * TunnelConfig still change these settings. A null argument throws NullPointerException
         * from the getNano call.
         */
        public AccountSettings setTunnelConfig(Account.TunnelConfig tunnelConfig) {
            this.nano.tunnelConfig = tunnelConfig.getNano();
            return this;
        }

        public AccountSettings setAuthRealm(String authRealm) {
            this.nano.authRealm = authRealm;
            return this;
        }

        public AccountSettings setSipQosSettings(int sipQosSettings) {
            this.nano.sipQosSettings = sipQosSettings;
            return this;
        }

        /**
         * Appends by copying the array one slot longer and writing value into the last slot: with
         * two servers the copy has length 3 and value lands at index 2. Each call allocates a new
         * array, so adding n entries costs O(n²) copying. The array field must be non-null, and a
         * null value is stored as is.
         */
        public AccountSettings addNameServers(String value) {
            String[] array = java.util.Arrays.copyOf(this.nano.nameServers, this.nano.nameServers.length + 1);
            array[array.length - 1] = value;
            this.nano.nameServers = array;
            return this;
        }

        /**
         * Counts the entries in the current array, which addNameServers grows by one per call.
         */
        public int getNameServersCount() {
            return this.nano.nameServers.length;
        }

        /**
         * Same append-by-copy as addNameServers, on the additionalNameServers field; no count
         * accessor exists for it.
         */
        public AccountSettings addAdditionalNameServers(String value) {
            String[] array = java.util.Arrays.copyOf(this.nano.additionalNameServers, this.nano.additionalNameServers.length + 1);
            array[array.length - 1] = value;
            this.nano.additionalNameServers = array;
            return this;
        }

        /**
         * Copies the capabilities array one slot longer, then stores value's nano message by
         * reference. A null value throws NullPointerException before the field is replaced, so a
         * failed call leaves the old array intact.
         */
        public AccountSettings addCapabilities(Account.SipParameterType value) {
            com.rendator.sdk.pb.nano.Account.SipParameterType[] array = java.util.Arrays.copyOf(this.nano.capabilities, this.nano.capabilities.length + 1);
            array[array.length - 1] = value.getNano();
            this.nano.capabilities = array;
            return this;
        }

        public AccountSettings setSourceAddress(String sourceAddress) {
            this.nano.sourceAddress = sourceAddress;
            return this;
        }

        public AccountSettings setAutoRetryOnTransportDisconnect(boolean autoRetryOnTransportDisconnect) {
            this.nano.autoRetryOnTransportDisconnect = autoRetryOnTransportDisconnect;
            return this;
        }

        /**
         * Replaces the array with a new empty one rather than clearing in place, so an array
         * obtained earlier through getNano is left unchanged. Later addReRegisterOnResponseTypes
         * calls start again from index 0.
         */
        public AccountSettings clearReRegisterOnResponseTypes() {
            this.nano.reRegisterOnResponseTypes = new com.rendator.sdk.pb.nano.Account.SipResponseType[0];
            return this;
        }

        public AccountSettings setEnableRegeventDeregistration(boolean enableRegeventDeregistration) {
            this.nano.enableRegeventDeregistration = enableRegeventDeregistration;
            return this;
        }

        public AccountSettings setPreferPAssertedIdentity(boolean preferPAssertedIdentity) {
            this.nano.preferPAssertedIdentity = preferPAssertedIdentity;
            return this;
        }

        /**
         * Stores the caller's array itself, so later changes to its elements show up in the
         * settings. Unlike the add methods, this replaces the whole field at once, and it accepts
         * null.
         */
        public AccountSettings setRequiredCertPublicKeys(String[] requiredCertPublicKeys) {
            this.nano.requiredCertPublicKeys = requiredCertPublicKeys;
            return this;
        }

        /**
         * Same by-reference store as setRequiredCertPublicKeys; getAcceptedCertPublicKeys hands
         * back this same array.
         */
        public AccountSettings setAcceptedCertPublicKeys(String[] acceptedCertPublicKeys) {
            this.nano.acceptedCertPublicKeys = acceptedCertPublicKeys;
            return this;
        }

        public AccountSettings setEnableNat64Support(boolean enableNat64Support) {
            this.nano.enableNat64Support = enableNat64Support;
            return this;
        }

        public AccountSettings setIgnoreCertVerification(boolean ignoreCertVerification) {
            this.nano.ignoreCertVerification = ignoreCertVerification;
            return this;
        }

        public AccountSettings setTcpKeepAliveTime(int tcpKeepAliveTime) {
            this.nano.tcpKeepAliveTime = tcpKeepAliveTime;
            return this;
        }

        public AccountSettings setRegistrationIntervalSeconds(int registrationIntervalSeconds) {
            this.nano.registrationIntervalSeconds = registrationIntervalSeconds;
            return this;
        }

        public AccountSettings setUseRport(boolean useRport) {
            this.nano.useRport = useRport;
            return this;
        }

        public AccountSettings setAuthUsername(String authUsername) {
            this.nano.authUsername = authUsername;
            return this;
        }

        public AccountSettings setDisplayName(String displayName) {
            this.nano.displayName = displayName;
            return this;
        }

        public AccountSettings setOutboundProxy(String outboundProxy) {
            this.nano.outboundProxy = outboundProxy;
            return this;
        }

        public AccountSettings setUseInstanceId(boolean useInstanceId) {
            this.nano.useInstanceId = useInstanceId;
            return this;
        }

        /**
         * Same append-by-copy and by-reference storage as addCapabilities, on the
         * additionalFromParameters field.
         */
        public AccountSettings addAdditionalFromParameters(Account.SipParameterType value) {
            com.rendator.sdk.pb.nano.Account.SipParameterType[] array = java.util.Arrays.copyOf(this.nano.additionalFromParameters, this.nano.additionalFromParameters.length + 1);
            array[array.length - 1] = value.getNano();
            this.nano.additionalFromParameters = array;
            return this;
        }

        public AccountSettings setUseImsAuthHeader(boolean useImsAuthHeader) {
            this.nano.useImsAuthHeader = useImsAuthHeader;
            return this;
        }

        public AccountSettings setAlwaysRouteViaOutboundProxy(boolean alwaysRouteViaOutboundProxy) {
            this.nano.alwaysRouteViaOutboundProxy = alwaysRouteViaOutboundProxy;
            return this;
        }

        public AccountSettings setUseMethodParamInReferTo(boolean useMethodParamInReferTo) {
            this.nano.useMethodParamInReferTo = useMethodParamInReferTo;
            return this;
        }

        /**
         * Appends like addCapabilities; call clearReRegisterOnResponseTypes first to replace the
         * list rather than extend it.
         */
        public AccountSettings addReRegisterOnResponseTypes(Account.SipResponseType value) {
            com.rendator.sdk.pb.nano.Account.SipResponseType[] array = java.util.Arrays.copyOf(this.nano.reRegisterOnResponseTypes, this.nano.reRegisterOnResponseTypes.length + 1);
            array[array.length - 1] = value.getNano();
            this.nano.reRegisterOnResponseTypes = array;
            return this;
        }

        /**
         * Returns the internal array, not a copy, so writing its elements changes the settings.
         * This is the only array getter on the class.
         */
        public java.lang.String[] getAcceptedCertPublicKeys() {
            return this.nano.acceptedCertPublicKeys;
        }
    }

    /**
     * A header name and value pair with setters only; reading goes through getNano.
     */
    public static class SipHeader {
        private com.rendator.sdk.pb.nano.Account.SipHeader nano;

        public SipHeader(com.rendator.sdk.pb.nano.Account.SipHeader nano) {
            this.nano = nano;
        }

        public SipHeader() {
            this.nano = new com.rendator.sdk.pb.nano.Account.SipHeader();
        }

        public com.rendator.sdk.pb.nano.Account.SipHeader getNano() {
            return this.nano;
        }

        public SipHeader setHeader(String header) {
            this.nano.header = header;
            return this;
        }

        public SipHeader setValue(String value) {
            this.nano.value = value;
            return this;
        }

        /**
         * Unwraps in the collection's iteration order into a new ArrayList of the same nano
         * instances, not copies: headers a then b give [a.getNano(), b.getNano()]. An empty
         * collection gives an empty list, and a null collection or element throws
         * NullPointerException.
         */
        public static java.util.List<com.rendator.sdk.pb.nano.Account.SipHeader> toNano(java.util.Collection<SipHeader> headers) {
            java.util.List<com.rendator.sdk.pb.nano.Account.SipHeader> list = new java.util.ArrayList<com.rendator.sdk.pb.nano.Account.SipHeader>();
            for (SipHeader header : headers) {
                list.add(header.getNano());
            }
            return list;
        }
    }

    /**
     * Holds a name and value through setters only. addCapabilities and addAdditionalFromParameters
     * store its nano message, so setters called after adding still take effect.
     */
    public static class SipParameterType {
        private com.rendator.sdk.pb.nano.Account.SipParameterType nano;

        public SipParameterType(com.rendator.sdk.pb.nano.Account.SipParameterType nano) {
            this.nano = nano;
        }

        public SipParameterType() {
            this.nano = new com.rendator.sdk.pb.nano.Account.SipParameterType();
        }

        public com.rendator.sdk.pb.nano.Account.SipParameterType getNano() {
            return this.nano;
        }

        public SipParameterType setName(String name) {
            this.nano.name = name;
            return this;
        }

        public SipParameterType setValue(String value) {
            this.nano.value = value;
            return this;
        }
    }

    /**
     * A method and response code pair. addReRegisterOnResponseTypes keeps its nano message by
     * reference.
     */
    public static class SipResponseType {
        private com.rendator.sdk.pb.nano.Account.SipResponseType nano;

        public SipResponseType(com.rendator.sdk.pb.nano.Account.SipResponseType nano) {
            this.nano = nano;
        }

        public SipResponseType() {
            this.nano = new com.rendator.sdk.pb.nano.Account.SipResponseType();
        }

        public com.rendator.sdk.pb.nano.Account.SipResponseType getNano() {
            return this.nano;
        }

        public SipResponseType setMethod(String method) {
            this.nano.method = method;
            return this;
        }

        /**
         * Any int is accepted; nothing limits it to a range of valid response codes.
         */
        public SipResponseType setResponseCode(int responseCode) {
            this.nano.responseCode = responseCode;
            return this;
        }
    }

    /**
     * Tunnel settings carried inside AccountSettings. Some fields, such as server,
     * strettoTunnelURL, strettoTunnelToken and strettoTunnelTestConnection, have setters but no
     * getters here.
     */
    public static class TunnelConfig {
        private com.rendator.sdk.pb.nano.Account.TunnelConfig nano;

        public TunnelConfig(com.rendator.sdk.pb.nano.Account.TunnelConfig nano) {
            this.nano = nano;
        }

        public TunnelConfig() {
            this.nano = new com.rendator.sdk.pb.nano.Account.TunnelConfig();
        }

        public com.rendator.sdk.pb.nano.Account.TunnelConfig getNano() {
            return this.nano;
        }

        /**
         * Edits reach AccountSettings directly when this wrapper came from getTunnelConfig or was
         * passed to setTunnelConfig, since both share the nano message.
         */
        public TunnelConfig setServer(String server) {
            this.nano.server = server;
            return this;
        }

        public TunnelConfig setStrettoTunnelURL(String strettoTunnelURL) {
            this.nano.strettoTunnelURL = strettoTunnelURL;
            return this;
        }

        public String getStrettoTunnelSessionID() {
            return this.nano.strettoTunnelSessionID;
        }

        public int getTunnelType() {
            return this.nano.tunnelType;
        }

        public int getTransportType() {
            return this.nano.transportType;
        }

        public int getMediaTransportType() {
            return this.nano.mediaTransportType;
        }

        /**
         * Returned as stored; setRedundancyFactor accepts any int without a range check.
         */
        public int getRedundancyFactor() {
            return this.nano.redundancyFactor;
        }

        public boolean getDisableNagleAlgorithm() {
            return this.nano.disableNagleAlgorithm;
        }

        public boolean getDoLoadBalancing() {
            return this.nano.doLoadBalancing;
        }

        public boolean getIgnoreCertVerification() {
            return this.nano.ignoreCertVerification;
        }

        public TunnelConfig setStrettoTunnelTestConnection(boolean strettoTunnelTestConnection) {
            this.nano.strettoTunnelTestConnection = strettoTunnelTestConnection;
            return this;
        }

        public boolean getUseTunnel() {
            return this.nano.useTunnel;
        }

        /**
         * Only a flag in the message; the other tunnel fields keep their values whether it is true
         * or false.
         */
        public TunnelConfig setUseTunnel(boolean useTunnel) {
            this.nano.useTunnel = useTunnel;
            return this;
        }

        public TunnelConfig setTunnelType(int tunnelType) {
            this.nano.tunnelType = tunnelType;
            return this;
        }

        public TunnelConfig setTransportType(int transportType) {
            this.nano.transportType = transportType;
            return this;
        }

        public TunnelConfig setStrettoTunnelSessionID(String strettoTunnelSessionID) {
            this.nano.strettoTunnelSessionID = strettoTunnelSessionID;
            return this;
        }

        public TunnelConfig setRedundancyFactor(int redundancyFactor) {
            this.nano.redundancyFactor = redundancyFactor;
            return this;
        }

        public TunnelConfig setStrettoTunnelToken(String strettoTunnelToken) {
            this.nano.strettoTunnelToken = strettoTunnelToken;
            return this;
        }

        public TunnelConfig setDisableNagleAlgorithm(boolean disableNagleAlgorithm) {
            this.nano.disableNagleAlgorithm = disableNagleAlgorithm;
            return this;
        }

        public TunnelConfig setIgnoreCertVerification(boolean ignoreCertVerification) {
            this.nano.ignoreCertVerification = ignoreCertVerification;
            return this;
        }

        public TunnelConfig setDoLoadBalancing(boolean doLoadBalancing) {
            this.nano.doLoadBalancing = doLoadBalancing;
            return this;
        }

        public TunnelConfig setMediaTransportType(int mediaTransportType) {
            this.nano.mediaTransportType = mediaTransportType;
            return this;
        }
    }
}
