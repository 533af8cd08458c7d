/*
 * Wraps licensing nano messages so callers can assemble client settings, including any number of
 * license keys and accounts, and read licensing events. Settings are built with chained setters
 * that write straight into the held nano, and the two add methods grow the nano's arrays by
 * copying them. Event wrappers only read fields from the nano they were given. Every wrapper keeps
 * its nano by reference, so getNano() returns the very object that was changed.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Licensing; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Licensing {
    public static class LicensingApi {
        /**
         * Account description with setters but no getters, so its values can only be read back
         * through getNano().
         */
        public static class AccountInfo {
            private com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo nano;

            public AccountInfo(com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo nano) {
                this.nano = nano;
            }

            public AccountInfo() {
                this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo();
            }

            public com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo getNano() {
                return this.nano;
            }

            /**
             * Each setter writes one nano field and returns this, so an account can be built in
             * one chained expression before addAccounts takes it.
             */
            public AccountInfo setDefaultAccount(boolean defaultAccount) {
                this.nano.defaultAccount = defaultAccount;
                return this;
            }

            public AccountInfo setEnabled(boolean enabled) {
                this.nano.enabled = enabled;
                return this;
            }

            public AccountInfo setType(String type) {
                this.nano.type = type;
                return this;
            }

            public AccountInfo setUser(String user) {
                this.nano.user = user;
                return this;
            }
        }

        /**
         * Settings container whose scalar setters overwrite a field and whose add methods append
         * to an array.
         */
        public static class LicensingClientSettings {
            private com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings nano;

            public LicensingClientSettings(com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings nano) {
                this.nano = nano;
            }

            public LicensingClientSettings() {
                this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings();
            }

            public com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings getNano() {
                return this.nano;
            }

            public LicensingClientSettings setClientVersion(String clientVersion) {
                this.nano.clientVersion = clientVersion;
                return this;
            }

            public LicensingClientSettings setLicenseUrl(String licenseUrl) {
                this.nano.licenseUrl = licenseUrl;
                return this;
            }

            /**
             * Appends by copying into an array one slot longer and putting value in the last slot.
             * With two keys, for example, the new array has length 3 and value sits at index 2.
             * The field is then replaced, so anyone holding the old array does not see the new
             * key, and each call copies the whole array. Duplicates and nulls are stored as given,
             * and a null licenseKeys array throws NullPointerException.
             */
            public LicensingClientSettings addLicenseKeys(String value) {
                String[] array = java.util.Arrays.copyOf(this.nano.licenseKeys, this.nano.licenseKeys.length + 1);
                array[array.length - 1] = value;
                this.nano.licenseKeys = array;
                return this;
            }

            /**
             * Appends the account's own nano, not a copy, so later setter calls on that
             * AccountInfo still change the stored entry. A null value throws NullPointerException
             * at getNano(). The array grows as in addLicenseKeys.
             */
            public LicensingClientSettings addAccounts(Licensing.LicensingApi.AccountInfo value) {
                com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo[] array = java.util.Arrays.copyOf(this.nano.accounts, this.nano.accounts.length + 1);
                array[array.length - 1] = value.getNano();
                this.nano.accounts = array;
                return this;
            }

            public LicensingClientSettings setLicenseDocumentLocation(String licenseDocumentLocation) {
                this.nano.licenseDocumentLocation = licenseDocumentLocation;
                return this;
            }

            public LicensingClientSettings setBrand(String brand) {
                this.nano.brand = brand;
                return this;
            }

            public LicensingClientSettings setUser(String user) {
                this.nano.user = user;
                return this;
            }

            public LicensingClientSettings setOsVersion(String osVersion) {
                this.nano.osVersion = osVersion;
                return this;
            }
        }
    }

    public static class LicensingEvents {
        /**
         * Carries only the error text of the nano it wraps.
         */
        public static class ErrorEvent {
            private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent nano;

            public ErrorEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent nano) {
                this.nano = nano;
            }

            public ErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent getNano() {
                return this.nano;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        /**
         * Failure event with two raw int codes.
         */
        public static class ValidateLicensesFailureEvent {
            private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent nano;

            public ValidateLicensesFailureEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent nano) {
                this.nano = nano;
            }

            public ValidateLicensesFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent();
            }

            public com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the raw int; this wrapper does no enum decoding, so the caller must
             * interpret it, as with getStatus.
             */
            public int getErrorCode() {
                return this.nano.errorCode;
            }

            public int getStatus() {
                return this.nano.status;
            }
        }

        /**
         * Exposes no fields: receiving the event is the whole signal, and getNano() gives the
         * underlying message.
         */
        public static class ValidateLicensesSuccessEvent {
            private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent nano;

            public ValidateLicensesSuccessEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent nano) {
                this.nano = nano;
            }

            public ValidateLicensesSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent getNano() {
                return this.nano;
            }
        }
    }
}
