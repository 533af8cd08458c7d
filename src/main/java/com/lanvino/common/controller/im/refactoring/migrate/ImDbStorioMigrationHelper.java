/*
 * Carries instant-message data out of the StorIO-managed databases and back in as nested
 * Parcelables: one per user database, holding conversations that each hold their messages.
 * migrateImRead finds every user with a StorIO messages database, has ImData read it into an
 * ImDbStorioParcel, tags the parcel with the user and returns the list. migrateImWrite picks at
 * most one parcel for the current owner and hands it to ImData.migrationWrite. In each class, the
 * constructor taking a Parcel must read fields in exactly the order writeToParcel writes them.
 */
package com.lanvino.common.controller.im.refactoring.migrate;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.settings.core.Settings;

import java.util.ArrayList;

public class ImDbStorioMigrationHelper {

    private static final String TAG = "ImDbStorioMigration";

    /**
     * One user's data: the user name is written first, then the conversations as a typed list.
     */
    public static class ImDbStorioParcel implements Parcelable {
        /**
         * Set by migrateImRead: it is empty for the offline database, or null when the listed name
         * was the literal %s.
         */
        String user;
        public ArrayList<ImConversationStorioParcel> conversationsParcels = new ArrayList<ImConversationStorioParcel>();


        ImDbStorioParcel(Parcel in) {
            user = in.readString();
            // readTypedList fills the list created in the field initializer, and the CREATOR
            // argument rebuilds each conversation.
            in.readTypedList(conversationsParcels, ImConversationStorioParcel.CREATOR);
        }

        public ImDbStorioParcel() {

        }

        /**
         * CREATOR is the static field Android looks up to rebuild this type from a Parcel,
         * including inside writeTypedList and readTypedList.
         */
        public static final Creator<ImDbStorioParcel> CREATOR = new Creator<ImDbStorioParcel>() {
            @Override
            public ImDbStorioParcel createFromParcel(Parcel in) {
                return new ImDbStorioParcel(in);
            }

            @Override
            public ImDbStorioParcel[] newArray(int size) {
                return new ImDbStorioParcel[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(user);
            parcel.writeTypedList(conversationsParcels);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

    }

    /** Convenience class for returning a single conversation and its message list
     */
    public static class ImConversationStorioParcel implements Parcelable {
        /**
         * Fields mirror the Conversations columns except _id, which is not carried.
         */
        public int type;
        public String participants;
        public String displayName;
        public int contactId;
        public String accountId;
        public long modTime;
        public String remoteKey;
        public boolean deleted;
        public ArrayList<ImStorioParcel> messages = new ArrayList<ImStorioParcel>();

        public ImConversationStorioParcel() {
        }

        ImConversationStorioParcel(Parcel in) {
            // The read order is type, participants, accountId, modTime, displayName, contactId,
            // remoteKey, deleted, messages. This differs from the field declaration order but
            // matches writeToParcel, so any change must be made to both.
            type = in.readInt();
            participants = in.readString();
            accountId = in.readString();
            modTime = in.readLong();
            displayName = in.readString();
            contactId = in.readInt();
            remoteKey = in.readString();
            // The boolean travels as a byte; any nonzero value reads back as true.
            deleted = in.readByte() != 0;
            in.readTypedList(messages, ImStorioParcel.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(type);
            parcel.writeString(participants);
            parcel.writeString(accountId);
            parcel.writeLong(modTime);
            parcel.writeString(displayName);
            parcel.writeInt(contactId);
            parcel.writeString(remoteKey);
            // Written as 1 or 0 to match the byte read in the constructor.
            parcel.writeByte((byte) (deleted ? 1 : 0));
            parcel.writeTypedList(messages);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImConversationStorioParcel> CREATOR = new Creator<ImConversationStorioParcel>() {
            @Override
            public ImConversationStorioParcel createFromParcel(Parcel in) {
                return new ImConversationStorioParcel(in);
            }

            @Override
            public ImConversationStorioParcel[] newArray(int size) {
                return new ImConversationStorioParcel[size];
            }
        };
    }

    public static class ImStorioParcel implements Parcelable {
        public Long conversationId;
        public int status;
        public long time;
        public long modTime;
        public String message;
        public String externalId;
        public boolean deleted;
        public int error;
        public long serverId;
        public String xmppThreadId;
        public long syncRev;
        public String remoteAddress;
        public int fileTransferState;
        public String filePath;
        public long fileSize;

        public ImStorioParcel() {
        }

        ImStorioParcel(Parcel in) {
            // The read order follows writeToParcel field for field, so adding a field means adding
            // it at the same position in both.
            conversationId = in.readLong();
            status = in.readInt();
            time = in.readLong();
            modTime = in.readLong();
            message = in.readString();
            externalId = in.readString();
            deleted = in.readByte() != 0;
            error = in.readInt();
            serverId = in.readLong();
            xmppThreadId = in.readString();
            syncRev = in.readLong();
            remoteAddress = in.readString();
            fileTransferState = in.readInt();
            filePath = in.readString();
            fileSize = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // writeLong unboxes conversationId, so it must be set before writing.
            parcel.writeLong(conversationId);
            parcel.writeInt(status);
            parcel.writeLong(time);
            parcel.writeLong(modTime);
            parcel.writeString(message);
            parcel.writeString(externalId);
            parcel.writeByte((byte) (deleted ? 1 : 0));
            parcel.writeInt(error);
            parcel.writeLong(serverId);
            parcel.writeString(xmppThreadId);
            parcel.writeLong(syncRev);
            parcel.writeString(remoteAddress);
            parcel.writeInt(fileTransferState);
            parcel.writeString(filePath);
            parcel.writeLong(fileSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImStorioParcel> CREATOR = new Creator<ImStorioParcel>() {
            @Override
            public ImStorioParcel createFromParcel(Parcel in) {
                return new ImStorioParcel(in);
            }

            @Override
            public ImStorioParcel[] newArray(int size) {
                return new ImStorioParcel[size];
            }
        };
    }

    /**
     * Read the old storio managed database
     */
    public static ArrayList<ImDbStorioParcel> migrateImRead(Context context) {
        // One parcel is produced per user found, in the order the databases folder lists them.
        ArrayList<ImDbStorioParcel> migrateData = new ArrayList<>();
        ArrayList<String> psns = ImDbGeneralMigrationHelper.getListOfStorioImUsers(context);
        for (String psn : psns) {
            // Example: a file messages{%s}.db yields the user %s, which is replaced by null before
            // the ImData lookup. The offline database yields an empty string, which is kept.
            if (TextUtils.equals(psn, "%s")) {
                psn = null;
            }
            ImData imData = ImData.getInstance(context, psn, Settings.get(context));
            ImDbStorioParcel dbParcel = imData.migrationRead();
            // The user is set after migrationRead, so each parcel is tagged with the exact name
            // (or null) it was read under.
            dbParcel.user = psn;
            migrateData.add(dbParcel);
        }
        return migrateData;
    }

    /**
     * Insert the migrated data to the new db.
     */
    public static boolean migrateImWrite(@NonNull Context context,
                                         @NonNull ArrayList<ImDbStorioParcel> imStoreData,
                                         @NonNull IMigrateCtrlActions.EMigrateApp importApp) {
        Log.d(TAG, "migrateImWrite - importApp:" + importApp.getPackageName());
        String currentUser = Settings.get(context).getOwner();
        // All three Bria variants take the path that may fall back to offline data.
        if (importApp == IMigrateCtrlActions.EMigrateApp.Bria
                || importApp == IMigrateCtrlActions.EMigrateApp.BriaTablet
                || importApp == IMigrateCtrlActions.EMigrateApp.BriaMobile) {
            // importing from another Bria install: take the current user's or the offline data
            ImDbStorioParcel match = null;
            // Example: parcels with users empty, null and u1, with current user u1. The empty one
            // is held first, then u1 matches and replaces it before the loop breaks. With current
            // user u2, the empty parcel is kept. TextUtils.equals treats two nulls as equal, so a
            // null owner matches a null user exactly.
            for (ImDbStorioParcel parcel : imStoreData) {
                // Only one parcel is written: an exact match for the current user, otherwise the
                // first parcel in list order with an empty or null user.
                if (TextUtils.equals(parcel.user, currentUser)) {
                    match = parcel;
                    break;
                }
                if (match == null && TextUtils.isEmpty(parcel.user)) {
                    match = parcel;
                }
            }
            // When no parcel qualifies, nothing is written.
            if (match != null) {
                // The ImData instance is looked up by the parcel's own user, so offline data is
                // written under its empty or null user rather than under the current owner.
                ImData imData = ImData.getInstance(context, match.user, Settings.get(context));
                imData.migrationWrite(match);
            }
        } else {
            // otherwise only take the current user's data
            for (ImDbStorioParcel parcel : imStoreData) {
                // Only an exact match is taken here, so an empty or null user's parcel is written
                // only when the owner compares equal to it.
                if (TextUtils.equals(parcel.user, currentUser) ) {
                    ImData imData = ImData.getInstance(context, parcel.user, Settings.get(context));
                    imData.migrationWrite(parcel);
                    break;
                }
            }
        }
        // The method returns false on every path, whether or not a parcel was written.
        return false;
    }
}
