/*
 * Wraps phone nano messages: a settable license holder, read-only error and log events, and a
 * read-only name and address pair. Each wrapper holds its nano by reference, so getNano() returns
 * the same object the setters change. Integer fields such as the log level are passed through raw,
 * without enum decoding.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Phone; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Phone {
    /**
     * Chained setters write the key and document location directly into the held nano. There are
     * no getters, so values can only be read back through getNano().
     */
    public static class LicenseInfo {
        private com.rendator.sdk.pb.nano.Phone.PhoneApi.LicenseInfo nano;

        public LicenseInfo(com.rendator.sdk.pb.nano.Phone.PhoneApi.LicenseInfo nano) {
            this.nano = nano;
        }

        public LicenseInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Phone.PhoneApi.LicenseInfo();
        }

        public com.rendator.sdk.pb.nano.Phone.PhoneApi.LicenseInfo getNano() {
            return this.nano;
        }

        /**
         * Overwrites the previous key; only one key is held here.
         */
        public LicenseInfo setLicenseKey(String licenseKey) {
            this.nano.licenseKey = licenseKey;
            return this;
        }

        public LicenseInfo setLicenseDocumentLocation(String licenseDocumentLocation) {
            this.nano.licenseDocumentLocation = licenseDocumentLocation;
            return this;
        }
    }

    public static class PhoneEvents {
        /**
         * Pairs the error text with the source module name that the event carries.
         */
        public static class PhoneErrorEvent {
            private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent nano;

            public PhoneErrorEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent nano) {
                this.nano = nano;
            }

            public PhoneErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent getNano() {
                return this.nano;
            }

            public String getSourceModule() {
                return this.nano.sourceModule;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        /**
         * Licensing-specific error carrying only its text.
         */
        public static class PhoneLicensingErrorEvent {
            private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent nano;

            public PhoneLicensingErrorEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent nano) {
                this.nano = nano;
            }

            public PhoneLicensingErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent getNano() {
                return this.nano;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        /**
         * Log record whose getters return the stored fields unchanged. The level and line come
         * back as ints, and the file and subsystem as strings, exactly as the event holds them.
         */
        public static class PhoneLogEvent {
            private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent nano;

            public PhoneLogEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent nano) {
                this.nano = nano;
            }

            public PhoneLogEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent();
            }

            public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent getNano() {
                return this.nano;
            }

            public int getLevel() {
                return this.nano.level;
            }

            public String getLogMessage() {
                return this.nano.logMessage;
            }

            public String getSubsystem() {
                return this.nano.subsystem;
            }

            public String getFile() {
                return this.nano.file;
            }

            public int getLine() {
                return this.nano.line;
            }
        }
    }

    /**
     * Read-only pair of address and display name. Nothing here checks the format of the address.
     */
    public static class NameAddress {
        private com.rendator.sdk.pb.nano.Phone.NameAddress nano;

        public NameAddress(com.rendator.sdk.pb.nano.Phone.NameAddress nano) {
            this.nano = nano;
        }

        public NameAddress() {
            this.nano = new com.rendator.sdk.pb.nano.Phone.NameAddress();
        }

        public com.rendator.sdk.pb.nano.Phone.NameAddress getNano() {
            return this.nano;
        }

        public String getAddress() {
            return this.nano.address;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }
    }
}
