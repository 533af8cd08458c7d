/*
 * Read-only views over vCard detail and vCard event messages; each holds its nano message by
 * reference, so the getters always reflect the message's current contents. XmppVCardDetail sits at
 * the centre: VCardFetchedEvent hands it out together with a jid. In turn, it wraps its
 * organization, name and photo sub-messages, returning null when one is unset, and rebuilds the
 * telephone and email lists on every call. Email and Telephone expose one boolean per flag as
 * stored, with no rule tying the flags together.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmppvcard; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmppvcard {
    public static class XmppVCardDetail {
        /**
         * Held by reference; getNano() gives callers the same object these getters read.
         */
        private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail nano;

        /**
         * The argument is not checked; a null nano makes each getter throw NullPointerException.
         */
        public XmppVCardDetail(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail nano) {
            this.nano = nano;
        }

        public XmppVCardDetail() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail();
        }

        public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail getNano() {
            return this.nano;
        }

        /**
         * Each optional sub-message getter returns null when the field is unset, and otherwise a
         * new wrapper per call, so wrappers must not be compared by reference.
         */
        public Xmppvcard.XmppVCardDetail.Organization getOrganization() {
            return this.nano.organization == null ? null : new Xmppvcard.XmppVCardDetail.Organization(this.nano.organization);
        }

        public String getFormattedname() {
            return this.nano.formattedname;
        }

        public Xmppvcard.XmppVCardDetail.Name getName() {
            return this.nano.name == null ? null : new Xmppvcard.XmppVCardDetail.Name(this.nano.name);
        }

        public String getUrl() {
            return this.nano.url;
        }

        public String getCpCollab() {
            return this.nano.cpCollab;
        }

        /**
         * Builds a fresh list on every call, with one Telephone wrapper per array element in array
         * order. The telephoneList array must be non-null for the loop to run, and edits to the
         * list never reach the nano array.
         */
        public java.util.List<Xmppvcard.XmppVCardDetail.Telephone> getTelephoneListList() {
            java.util.List<Xmppvcard.XmppVCardDetail.Telephone> list = new java.util.ArrayList<Xmppvcard.XmppVCardDetail.Telephone>();
            for (com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Telephone val : this.nano.telephoneList) {
                list.add(new Xmppvcard.XmppVCardDetail.Telephone(val));
            }
            return list;
        }

        /**
         * Same construction as the telephone list, over emailList.
         */
        public java.util.List<Xmppvcard.XmppVCardDetail.Email> getEmailListList() {
            java.util.List<Xmppvcard.XmppVCardDetail.Email> list = new java.util.ArrayList<Xmppvcard.XmppVCardDetail.Email>();
            for (com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Email val : this.nano.emailList) {
                list.add(new Xmppvcard.XmppVCardDetail.Email(val));
            }
            return list;
        }

        public Xmppvcard.XmppVCardDetail.Photo getPhoto() {
            return this.nano.photo == null ? null : new Xmppvcard.XmppVCardDetail.Photo(this.nano.photo);
        }

        public static class Email {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Email nano;

            public Email(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Email nano) {
                this.nano = nano;
            }

            public Email() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Email();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Email getNano() {
                return this.nano;
            }

            public String getUserid() {
                return this.nano.userid;
            }

            /**
             * The flags are independent booleans read straight from the message: several can be
             * true at once, and nothing here picks a preferred entry by pref.
             */
            public boolean getX400() {
                return this.nano.x400;
            }

            public boolean getPref() {
                return this.nano.pref;
            }

            public boolean getInternet() {
                return this.nano.internet;
            }

            public boolean getWork() {
                return this.nano.work;
            }

            public boolean getHome() {
                return this.nano.home;
            }
        }

        public static class Telephone {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Telephone nano;

            public Telephone(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Telephone nano) {
                this.nano = nano;
            }

            public Telephone() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Telephone();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Telephone getNano() {
                return this.nano;
            }

            public String getNumber() {
                return this.nano.number;
            }

            /**
             * Each flag is returned as stored; a number marked both cell and work reports true
             * from both getters.
             */
            public boolean getFax() {
                return this.nano.fax;
            }

            public boolean getPref() {
                return this.nano.pref;
            }

            public boolean getPager() {
                return this.nano.pager;
            }

            public boolean getCell() {
                return this.nano.cell;
            }

            public boolean getVideo() {
                return this.nano.video;
            }

            public boolean getBbs() {
                return this.nano.bbs;
            }

            public boolean getModem() {
                return this.nano.modem;
            }

            public boolean getIsdn() {
                return this.nano.isdn;
            }

            public boolean getPcs() {
                return this.nano.pcs;
            }

            public boolean getHome() {
                return this.nano.home;
            }

            public boolean getWork() {
                return this.nano.work;
            }

            public boolean getVoice() {
                return this.nano.voice;
            }
        }

        public static class Name {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Name nano;

            public Name(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Name nano) {
                this.nano = nano;
            }

            public Name() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Name();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Name getNano() {
                return this.nano;
            }

            public String getFamily() {
                return this.nano.family;
            }

            public String getGiven() {
                return this.nano.given;
            }
        }

        public static class Organization {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Organization nano;

            public Organization(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Organization nano) {
                this.nano = nano;
            }

            public Organization() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Organization();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Organization getNano() {
                return this.nano;
            }

            public String getName() {
                return this.nano.name;
            }
        }

        public static class Photo {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Photo nano;

            public Photo(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Photo nano) {
                this.nano = nano;
            }

            public Photo() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Photo();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardDetail.Photo getNano() {
                return this.nano;
            }

            /**
             * Returns the nano message's own array, not a copy, so changing its bytes changes the
             * message; whatever the field holds, including null, is passed through unchanged.
             */
            public byte[] getBinval() {
                return this.nano.binval;
            }
        }
    }

    public static class XmppVCardEvents {
        /**
         * Exposes only getNano(); any error detail must be read from the nano message.
         */
        public static class ErrorEvent {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.ErrorEvent nano;

            public ErrorEvent(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.ErrorEvent nano) {
                this.nano = nano;
            }

            public ErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.ErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.ErrorEvent getNano() {
                return this.nano;
            }
        }

        public static class VCardFetchedEvent {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardFetchedEvent nano;

            public VCardFetchedEvent(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardFetchedEvent nano) {
                this.nano = nano;
            }

            public VCardFetchedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardFetchedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardFetchedEvent getNano() {
                return this.nano;
            }

            public String getJid() {
                return this.nano.jid;
            }

            /**
             * Null when the fetched event carries no detail, so callers must check before reading
             * fields; otherwise a new wrapper is returned on each call.
             */
            public Xmppvcard.XmppVCardDetail getDetail() {
                return this.nano.detail == null ? null : new Xmppvcard.XmppVCardDetail(this.nano.detail);
            }
        }

        /**
         * Like ErrorEvent, this offers no field getters of its own.
         */
        public static class VCardOperationResultEvent {
            private com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardOperationResultEvent nano;

            public VCardOperationResultEvent(com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardOperationResultEvent nano) {
                this.nano = nano;
            }

            public VCardOperationResultEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardOperationResultEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppvcard.XmppVCardEvents.VCardOperationResultEvent getNano() {
                return this.nano;
            }
        }
    }
}
