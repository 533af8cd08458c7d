/*
 * Exports and imports IM data between apps as Parcelable trees. Each user gets one ImDbParcel,
 * which holds ImSessionParcel conversations (each with its ImParcel messages) and ImMetadataParcel
 * name/value pairs. migrateImRead collects one parcel per direct SQLite user, and migrateImWrite
 * picks a single parcel according to the importing app and writes it through ImDatabaseHelper.
 * Each ImDbParcel carries a "DB_VERSION:n" string. Unparceling it stores the version in a static
 * field that the nested ImParcel constructors read, so how every message is read depends on its
 * enclosing parcel being read first.
 */
package com.lanvino.common.controller.im.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbGeneralMigrationHelper;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.util.ArrayList;

/**
 * The purpose of this class is to export IM DB to ArrayList of ImDbParcel.
 */
public class ImDbDirectSQLiteMigrationHelper {

    /**
     * Prefix of the version string found at the start of a versioned ImDbParcel.
     */
    private static final String DB_VER_PREF = "DB_VERSION:";

    private static final String LOG_TAG = "ImDbDirectSQLiteMigrationHelper";

    /**
     * Version of the ImDbParcel most recently unparceled. Every ImParcel read after it uses this
     * value until the next ImDbParcel is read.
     */
    private static int sImportedDbVersion;

    /**
     * Reads the IM databases of all direct SQLite users into parcels.
     *
     * @return one ImDbParcel per user
     */
    public static ArrayList<ImDbParcel> migrateImRead(@NonNull final Context context) {
        ArrayList<ImDbParcel> DbsToImport = new ArrayList<>();

        ArrayList<String> listOfUsers = ImDbGeneralMigrationHelper.getListOfDirectSQLiteUsers(context);
        for (String key : listOfUsers) {
            ImDbParcel dba = null;

            final String user;
            // The literal key "%s" stands for the database without an owner name, and that
            // database is opened with a null user.
            if (TextUtils.equals(key, "%s")) {
                user = null;
            } else {
                user = key;
            }

            dba = ImDatabaseHelper.getInstance(context, Controllers.get().base, user).migrationReadImSessions();
            // The owner is stored on the parcel so that migrateImWrite can choose which parcel to
            // import.
            dba.user = user;
            DbsToImport.add(dba);
        }
        return DbsToImport;
    }


    /**
     * Writes at most one parcel and returns false in every case. For Bria and BriaTablet it takes
     * the first ownerless parcel and assigns it the current settings owner. For the Stretto apps
     * it takes the parcel whose user equals that owner. For any other app nothing is written.
     */
    public static boolean migrateImWrite(@NonNull final Context context,
            @NonNull final ArrayList<ImDbParcel> dbToimport,
            @NonNull final IMigrateCtrlActions.EMigrateApp importApp) {
        Log.d(LOG_TAG, "migrateImWrite - importApp:" + importApp.getPackageName());

        String currentConfigOwner = Settings.get(context).getOwner();
        if (importApp == IMigrateCtrlActions.EMigrateApp.Bria || importApp == IMigrateCtrlActions.EMigrateApp.BriaTablet) {
            // import only the first DB without an owner name
            for (ImDbParcel dba : dbToimport) {
                // Ownerless means "%s" or empty. migrateImRead stores null for "%s", which
                // TextUtils.isEmpty also accepts. The assignment below changes the caller's
                // parcel.
                if (TextUtils.equals(dba.user, "%s") || TextUtils.isEmpty(dba.user)) {
                    dba.user = currentConfigOwner;
                    ImDatabaseHelper.getInstance(context, Controllers.get().base, dba.user).migrationWriteImDb(context, dba);
                    break;
                }
            }
        } else if (importApp == IMigrateCtrlActions.EMigrateApp.BriaStretto || importApp == IMigrateCtrlActions.EMigrateApp.BriaStrettoTablet) {
            // import only partner own data
            for (ImDbParcel dba : dbToimport) {
                // TextUtils.equals treats two nulls as equal, so a null owner matches a parcel
                // with a null user.
                if (TextUtils.equals(dba.user, currentConfigOwner)) {
                    ImDatabaseHelper.getInstance(context, Controllers.get().base, dba.user)
                            .migrationWriteImDb(context, dba);
                    break;
                }
            }
        }
        return false;
    }


    /**
     * Convert String "DB_VERSION:4" to integer
     *
     * @return - the parsed version, or 4 if the string has no DB version prefix
     */
    public static int getDbVersionString(final String saveString) {
        if (saveString != null && saveString.startsWith(DB_VER_PREF)) {
            // For example, "DB_VERSION:5" gives 5. A non-numeric suffix makes parseInt throw
            // NumberFormatException.
            int dbVersion = Integer.parseInt(saveString.substring(DB_VER_PREF.length()));
            return dbVersion;
        }
        return 4; // no version prefix means version 4
    }

    /**
     * Convert integer version DB to String "DB_VERSION:4"
     *
     * @return - String representation (can be used when saving to parcel)
     */
    public static String getDbVersionString(final int version) {
        // For example, 5 gives "DB_VERSION:5", which the parsing overload turns back into 5.
        return DB_VER_PREF + version;
    }

    /**
     * Wire order is version string, user, session list, then metadata list, and the parcel
     * constructor reads them in that same order.
     */
    public static class ImDbParcel implements Parcelable {
        ArrayList<ImSessionParcel> sessionParcels = new ArrayList<ImSessionParcel>();
        ArrayList<ImMetadataParcel> metaParcels = new ArrayList<ImMetadataParcel>();
        String dbVersion; // migration parcel format version
        String user;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dbVersion);
            dest.writeString(user);

            dest.writeTypedList(sessionParcels);
            dest.writeTypedList(metaParcels);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImDbParcel> CREATOR = new Creator<ImDbParcel>() {
            @Override
            public ImDbParcel createFromParcel(Parcel in) {
                return new ImDbParcel(in);
            }

            @Override
            public ImDbParcel[] newArray(int size) {
                return new ImDbParcel[size];
            }
        };

        public ImDbParcel() { }

        protected ImDbParcel(Parcel in) {
            // Position saved so that a parcel written without a version string can be reread from
            // its start.
            int dataPos = in.dataPosition();
            dbVersion = in.readString();
            // For example, an older parcel beginning with the user "user1" yields "user1" here.
            // That string lacks the prefix, so the position is rewound and "user1" is read again
            // as the user.
            if (TextUtils.isEmpty(dbVersion) || !dbVersion.startsWith(DB_VER_PREF)) {
                in.setDataPosition(dataPos);
                dbVersion = getDbVersionString(4); // parcels without a version prefix are version 4
            }
            // Set before the session lists are read, because every nested ImParcel constructor
            // reads it.
            sImportedDbVersion = getDbVersionString(dbVersion);
            user = in.readString();

            // Must follow the write order exactly. Parcel carries no field names, so any mismatch
            // shifts every later read.
            in.readTypedList(sessionParcels, ImDbDirectSQLiteMigrationHelper.ImSessionParcel.CREATOR);
            in.readTypedList(metaParcels, ImDbDirectSQLiteMigrationHelper.ImMetadataParcel.CREATOR);
        }

    }

    /**
     * Equivalent of IM session table
     */
    public static class ImSessionParcel implements Parcelable {
        String extId;
        int type;
        String imAddress;
        String accountId;
        long modTime;
        String displayName;
        int contactId;
        String gcParticipants;
        /**
         * Messages of this conversation, written after the scalar fields.
         */
        ArrayList<ImParcel> messages = new ArrayList<ImParcel>();
        boolean deleted;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(extId);
            dest.writeInt(type);
            dest.writeString(imAddress);
            dest.writeString(accountId);
            dest.writeLong(modTime);
            dest.writeString(displayName);
            dest.writeInt(contactId);
            dest.writeString(gcParticipants);
            // Booleans are written as one byte, 1 or 0, and the reader treats any non-zero byte as
            // true.
            dest.writeByte((byte) (deleted ? 0x1 : 0x0));

            dest.writeTypedList(messages);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImSessionParcel> CREATOR = new Creator<ImSessionParcel>() {
            @Override
            public ImSessionParcel createFromParcel(Parcel in) {
                return new ImSessionParcel(in);
            }

            @Override
            public ImSessionParcel[] newArray(int size) {
                return new ImSessionParcel[size];
            }
        };

        public ImSessionParcel() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them, with the message list last.
         */
        protected ImSessionParcel(Parcel in) {
            extId = in.readString();
            type = in.readInt();
            imAddress = in.readString();
            accountId = in.readString();
            modTime = in.readLong();
            displayName = in.readString();
            contactId = in.readInt();
            gcParticipants = in.readString();
            deleted = in.readByte() != 0x0;
            in.readTypedList(messages, ImDbDirectSQLiteMigrationHelper.ImParcel.CREATOR);
        }
    }

    /**
     * One message, with its fields written in a fixed order that ends with remoteAddr.
     */
    public static class ImParcel implements Parcelable {
        long time;
        long modTime;
        String message;
        String extId;
        String serverId;
        String xmppServerId;
        String xmppThreadId;
        String syncRev;
        boolean read;
        boolean pending;
        boolean delivery;
        int type;
        int error;
        boolean deleted;

        String remoteAddr; // only read from parcels of version 5 and above

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(time);
            dest.writeLong(modTime);
            dest.writeString(message);
            dest.writeString(extId);
            dest.writeString(serverId);
            dest.writeString(xmppServerId);
            dest.writeString(xmppThreadId);
            dest.writeString(syncRev);
            dest.writeByte((byte) (read ? 0x1 : 0x0));
            dest.writeByte((byte) (pending ? 0x1 : 0x0));
            dest.writeByte((byte) (delivery ? 0x1 : 0x0));
            dest.writeByte((byte) (deleted ? 0x1 : 0x0));
            dest.writeInt(type);
            dest.writeInt(error);
            // Always written, but whether it is read back depends on sImportedDbVersion.
            dest.writeString(remoteAddr);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImParcel> CREATOR = new Creator<ImParcel>() {
            @Override
            public ImParcel createFromParcel(Parcel in) {
                return new ImParcel(in);
            }

            @Override
            public ImParcel[] newArray(int size) {
                return new ImParcel[size];
            }
        };

        public ImParcel() {
        }

        protected ImParcel(Parcel in) {
            time = in.readLong();
            modTime = in.readLong();
            message = in.readString();
            extId = in.readString();
            serverId = in.readString();
            xmppServerId = in.readString();
            xmppThreadId = in.readString();
            syncRev = in.readString();
            read = in.readByte() != 0x0;
            pending = in.readByte() != 0x0;
            delivery = in.readByte() != 0x0;
            deleted = in.readByte() != 0x0;
            type = in.readInt();
            error = in.readInt();
            // A version 4 parcel has no remoteAddr after error, so reading one would consume the
            // next item's bytes. Below version 5 the field stays null.
            if (ImDbDirectSQLiteMigrationHelper.sImportedDbVersion >= 5) {
                remoteAddr = in.readString();
            }
        }

    }


    /**
     * A name/value pair, written and read as two strings in that order.
     */
    public static class ImMetadataParcel implements Parcelable {
        String name;
        String value;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImMetadataParcel> CREATOR = new Creator<ImMetadataParcel>() {
            @Override
            public ImMetadataParcel createFromParcel(Parcel in) {
                return new ImMetadataParcel(in);
            }

            @Override
            public ImMetadataParcel[] newArray(int size) {
                return new ImMetadataParcel[size];
            }
        };

        public ImMetadataParcel() { }

        protected ImMetadataParcel(Parcel in) {
            name = in.readString();
            value = in.readString();
        }
    }
}
