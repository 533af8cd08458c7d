/*
 * Wraps the nano address-book, client-settings and event messages. Entries are both read and built
 * here: AddressBookEntry has getters plus chaining setters, while GenbandSopiClientSettings is
 * set-only. Event wrappers lead down to entries: GlobalAddressBookSearchResult and
 * PersonalAddressBookUpdated return wrappers over their nested result messages, and those turn
 * their entry arrays into lists of AddressBookEntry that share each nano entry. So a setter called
 * on an entry taken from an event edits that event's message. Every wrapper keeps its nano by
 * reference and getNano returns that same object.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Genbandsopi; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Genbandsopi {
    /**
     * Reads and writes the fields of one shared entry message; there is a getter for group but no
     * setter, so group can be changed only by writing nano.group through getNano.
     */
    public static class AddressBookEntry {
        private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry nano;

        /**
         * Used by the list getters below, so an entry obtained from an event edits that event's
         * element, not a copy.
         */
        public AddressBookEntry(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry nano) {
            this.nano = nano;
        }

        /**
         * Begins from a new default message, for building an entry with the chaining setters.
         */
        public AddressBookEntry() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry getNano() {
            return this.nano;
        }

        public String getNickName() {
            return this.nano.nickName;
        }

        /**
         * Returns a primitive, so the field is read as-is with no null case, unlike the String
         * getters, which may return null.
         */
        public boolean getBuddy() {
            return this.nano.buddy;
        }

        public String getFirstName() {
            return this.nano.firstName;
        }

        public String getLastName() {
            return this.nano.lastName;
        }

        public String getPrimaryContact() {
            return this.nano.primaryContact;
        }

        public String getEmail() {
            return this.nano.email;
        }

        public String getHome() {
            return this.nano.home;
        }

        public String getBusiness() {
            return this.nano.business;
        }

        public String getMobile() {
            return this.nano.mobile;
        }

        public String getPager() {
            return this.nano.pager;
        }

        public String getFax() {
            return this.nano.fax;
        }

        public String getPhotoURL() {
            return this.nano.photoURL;
        }

        public String getGroup() {
            return this.nano.group;
        }

        /**
         * Each setter assigns one field and returns this, so calls chain: new
         * AddressBookEntry().setNickName("x").setBuddy(true) leaves one message with nickName "x"
         * and buddy true.
         */
        public AddressBookEntry setFirstName(String firstName) {
            this.nano.firstName = firstName;
            return this;
        }

        public AddressBookEntry setLastName(String lastName) {
            this.nano.lastName = lastName;
            return this;
        }

        public AddressBookEntry setNickName(String nickName) {
            this.nano.nickName = nickName;
            return this;
        }

        public AddressBookEntry setBuddy(boolean buddy) {
            this.nano.buddy = buddy;
            return this;
        }

        public AddressBookEntry setPrimaryContact(String primaryContact) {
            this.nano.primaryContact = primaryContact;
            return this;
        }

        public AddressBookEntry setEmail(String email) {
            this.nano.email = email;
            return this;
        }

        public AddressBookEntry setHome(String home) {
            this.nano.home = home;
            return this;
        }

        public AddressBookEntry setBusiness(String business) {
            this.nano.business = business;
            return this;
        }

        public AddressBookEntry setMobile(String mobile) {
            this.nano.mobile = mobile;
            return this;
        }

        public AddressBookEntry setPager(String pager) {
            this.nano.pager = pager;
            return this;
        }

        public AddressBookEntry setFax(String fax) {
            this.nano.fax = fax;
            return this;
        }

        public AddressBookEntry setPhotoURL(String photoURL) {
            this.nano.photoURL = photoURL;
            return this;
        }
    }

    /**
     * Set-only: no getters exist, so values written here are read back only through getNano.
     */
    public static class GenbandSopiClientSettings {
        private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings nano;

        public GenbandSopiClientSettings(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings nano) {
            this.nano = nano;
        }

        public GenbandSopiClientSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings getNano() {
            return this.nano;
        }

        /**
         * The method is named setUserAgent but writes the lowercase field useragent.
         */
        public GenbandSopiClientSettings setUserAgent(String useragent) {
            this.nano.useragent = useragent;
            return this;
        }

        public GenbandSopiClientSettings setUsername(String username) {
            this.nano.username = username;
            return this;
        }

        /**
         * The value is stored as given in the nano field and is readable by anyone holding the
         * nano message.
         */
        public GenbandSopiClientSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        public GenbandSopiClientSettings setServerUrl(String serverUrl) {
            this.nano.serverUrl = serverUrl;
            return this;
        }

        /**
         * A setter without the set prefix; like the others it writes the field and returns this
         * for chaining.
         */
        public GenbandSopiClientSettings ignoreCertValidation(boolean ignoreCertValidation) {
            this.nano.ignoreCertValidation = ignoreCertValidation;
            return this;
        }
    }

    /**
     * Holds its own nano message, while the static nested classes wrap nano types nested in it and
     * do not refer to any instance of this class.
     */
    public static class GenbandSopiEvents {
        private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents nano;

        public GenbandSopiEvents(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents nano) {
            this.nano = nano;
        }

        public GenbandSopiEvents() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents getNano() {
            return this.nano;
        }

        /**
         * Like GetAuthorizedUsers, GetBannedUsers and GetPoliteBlockedUsers, exposes its fields
         * only through getNano.
         */
        public static class onErrorEvent {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent nano;

            public onErrorEvent(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent nano) {
                this.nano = nano;
            }

            public onErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent getNano() {
                return this.nano;
            }
        }

        public static class GetAuthorizedUsers {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers nano;

            public GetAuthorizedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers nano) {
                this.nano = nano;
            }

            public GetAuthorizedUsers() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers getNano() {
                return this.nano;
            }
        }

        public static class GetBannedUsers {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers nano;

            public GetBannedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers nano) {
                this.nano = nano;
            }

            public GetBannedUsers() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers getNano() {
                return this.nano;
            }
        }

        public static class GetPoliteBlockedUsers {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers nano;

            public GetPoliteBlockedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers nano) {
                this.nano = nano;
            }

            public GetPoliteBlockedUsers() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers getNano() {
                return this.nano;
            }
        }

        public static class GlobalAddressBookSearchResult {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult nano;

            public GlobalAddressBookSearchResult(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult nano) {
                this.nano = nano;
            }

            public GlobalAddressBookSearchResult() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult getNano() {
                return this.nano;
            }

            /**
             * Returns null when the nested message is absent; otherwise it builds a new wrapper on
             * each call, sharing the nested message, so two calls give distinct wrappers over one
             * object.
             */
            public Genbandsopi.SearchGlobalAddressBookResultEvent getSearchGlobalAddressBookResultEvent() {
                return this.nano.searchGlobalAddressBookResultEvent == null ? null : new Genbandsopi.SearchGlobalAddressBookResultEvent(this.nano.searchGlobalAddressBookResultEvent);
            }
        }

        public static class PersonalAddressBookGroupsUpdated {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated nano;

            public PersonalAddressBookGroupsUpdated(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated nano) {
                this.nano = nano;
            }

            public PersonalAddressBookGroupsUpdated() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated getNano() {
                return this.nano;
            }

            /**
             * Same null-or-new-wrapper rule as the search result getter.
             */
            public Genbandsopi.AddressBookGroupsUpdatedEvent getAddressBookGroupsUpdatedEvent() {
                return this.nano.addressBookGroupsUpdatedEvent == null ? null : new Genbandsopi.AddressBookGroupsUpdatedEvent(this.nano.addressBookGroupsUpdatedEvent);
            }
        }

        public static class PersonalAddressBookUpdated {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated nano;

            public PersonalAddressBookUpdated(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated nano) {
                this.nano = nano;
            }

            public PersonalAddressBookUpdated() {
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated();
            }

            public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated getNano() {
                return this.nano;
            }

            /**
             * Same null-or-new-wrapper rule; the returned wrapper's list getter then yields the
             * entries of this event.
             */
            public Genbandsopi.AddressBookUpdatedEvent getAddressBookUpdatedEvent() {
                return this.nano.addressBookUpdatedEvent == null ? null : new Genbandsopi.AddressBookUpdatedEvent(this.nano.addressBookUpdatedEvent);
            }
        }
    }

    public static class SearchGlobalAddressBookResultEvent {
        private com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent nano;

        public SearchGlobalAddressBookResultEvent(com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent nano) {
            this.nano = nano;
        }

        public SearchGlobalAddressBookResultEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent getNano() {
            return this.nano;
        }

        /**
         * Makes a new list per call with one shared-element AddressBookEntry per array element in
         * array order; a null addressBookEntry array makes the for-each throw
         * NullPointerException.
         */
        public java.util.List<Genbandsopi.AddressBookEntry> getAddressBookEntryList() {
            java.util.List<Genbandsopi.AddressBookEntry> list = new java.util.ArrayList<Genbandsopi.AddressBookEntry>();
            for (com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry val : this.nano.addressBookEntry) {
                list.add(new Genbandsopi.AddressBookEntry(val));
            }
            return list;
        }
    }

    public static class AddressBookGroupsUpdatedEvent {
        private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent nano;

        public AddressBookGroupsUpdatedEvent(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent nano) {
            this.nano = nano;
        }

        public AddressBookGroupsUpdatedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent getNano() {
            return this.nano;
        }

        /**
         * Only the number of groups is exposed; it is the array length, read fresh each call, and
         * a null groups array throws NullPointerException.
         */
        public int getGroupsCount() {
            return this.nano.groups.length;
        }
    }

    public static class AddressBookUpdatedEvent {
        private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent nano;

        public AddressBookUpdatedEvent(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent nano) {
            this.nano = nano;
        }

        public AddressBookUpdatedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent();
        }

        public com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent getNano() {
            return this.nano;
        }

        /**
         * Reads the same array that getAddressEntriesList walks, so with three entries this
         * returns 3 and the list has three wrappers.
         */
        public int getAddressEntriesCount() {
            return this.nano.addressEntries.length;
        }

        /**
         * Builds a new list each call, so adding to or removing from it does not change
         * addressEntries, while setters on its elements edit the shared nano entries.
         */
        public java.util.List<Genbandsopi.AddressBookEntry> getAddressEntriesList() {
            java.util.List<Genbandsopi.AddressBookEntry> list = new java.util.ArrayList<Genbandsopi.AddressBookEntry>();
            for (com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry val : this.nano.addressEntries) {
                list.add(new Genbandsopi.AddressBookEntry(val));
            }
            return list;
        }
    }
}
