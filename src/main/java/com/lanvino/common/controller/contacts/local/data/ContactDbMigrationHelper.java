/*
 * Carries contact rows out of the contacts database and back in, so the rows can survive a
 * migration step. The two static methods only forward to the object that ContactsDB.get returns
 * for the context, which does the reading and writing. ContactDbParcel is the container that moves
 * between them: it holds one list of softphone rows and one list of extension rows, and each row
 * class flattens its strings into a Parcel. Each class writes its fields in the same order its
 * Parcel constructor reads them back, so a write and a later read through CREATOR give back equal
 * rows.
 */
package com.lanvino.common.controller.contacts.local.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class ContactDbMigrationHelper {

    /**
     * The returned parcel is built entirely by ContactsDB.migrationReadContacts; this method adds
     * no filtering or copying of its own.
     */
    public static ContactDbParcel migrateContactsRead(Context context) {
        return ContactsDB.get(context).migrationReadContacts();
    }

    /**
     * The parcel must not be null; it is handed unchanged to ContactsDB.migrationWriteContacts,
     * which decides how the rows are stored.
     */
    public static void migrateContactsWrite(Context context, @NonNull ContactDbParcel contactDbParcel) {
        ContactsDB.get(context).migrationWriteContacts(contactDbParcel);
    }

    /**
     * Carries the softphone and extension rows of the contacts database through a parcel.
     */
    public static class ContactDbParcel implements Parcelable {

        /**
         * Both lists are package-private so that code in this package can fill them directly
         * before the parcel is written.
         */
        ArrayList<SoftphoneParcel> softphoneParcels;
        ArrayList<ExtensionParcel> extensionParcels;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The softphone list is written before the extension list, and the Parcel constructor
            // reads them in that same order. Swapping either side would decode one row type with
            // the other's CREATOR.
            dest.writeTypedList(softphoneParcels);
            dest.writeTypedList(extensionParcels);
        }

        /**
         * Starts with empty lists, so rows can be added at once without null checks.
         */
        ContactDbParcel() {
            softphoneParcels = new ArrayList<SoftphoneParcel>();
            extensionParcels = new ArrayList<ExtensionParcel>();
        }

        ContactDbParcel(Parcel in) {
            // With the Android Parcel API, a list written as null comes back as null here, not as
            // an empty list.
            softphoneParcels = in.createTypedArrayList(SoftphoneParcel.CREATOR);
            extensionParcels = in.createTypedArrayList(ExtensionParcel.CREATOR);
        }

        public static final Creator<ContactDbParcel> CREATOR = new Creator<ContactDbParcel>() {
            @Override
            public ContactDbParcel createFromParcel(Parcel in) {
                return new ContactDbParcel(in);
            }

            @Override
            public ContactDbParcel[] newArray(int size) {
                return new ContactDbParcel[size];
            }
        };
    }

    static class SoftphoneParcel implements Parcelable {

        String contactId;
        String softphone;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(contactId);
            dest.writeString(softphone);
        }

        SoftphoneParcel() {
        }

        SoftphoneParcel(Parcel in) {
            contactId = in.readString();
            softphone = in.readString();
        }

        public static final Parcelable.Creator<SoftphoneParcel> CREATOR = new Parcelable.Creator<SoftphoneParcel>() {

            @Override
            public SoftphoneParcel createFromParcel(Parcel source) {
                return new SoftphoneParcel(source);
            }

            @Override
            public SoftphoneParcel[] newArray(int size) {
                return new SoftphoneParcel[size];
            }
        };
    }

    static class ExtensionParcel implements Parcelable {

        String contactId;
        String extensionNumber;
        String extensionDomain;
        String accountId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four strings in a fixed order, mirrored by the Parcel constructor below; inserting a
            // field in only one of the two methods shifts every later value.
            dest.writeString(contactId);
            dest.writeString(extensionNumber);
            dest.writeString(extensionDomain);
            dest.writeString(accountId);
        }

        ExtensionParcel() {
        }

        ExtensionParcel(Parcel in) {
            contactId = in.readString();
            extensionNumber = in.readString();
            extensionDomain = in.readString();
            accountId = in.readString();
        }

        public static final Parcelable.Creator<ExtensionParcel> CREATOR = new Parcelable.Creator<ExtensionParcel>() {

            @Override
            public ExtensionParcel createFromParcel(Parcel source) {
                return new ExtensionParcel(source);
            }

            @Override
            public ExtensionParcel[] newArray(int size) {
                return new ExtensionParcel[size];
            }
        };
    }

}
