/*
 * Supplies the pieces of the migration handshake: random session ids and keys, the installed
 * version code of a package, and the Parcelable payloads sent back to the caller. MigrateExport
 * puts a DiscoverResponse into the discover reply and a list of GetSettingsResponse_new into the
 * settings reply. Each Parcelable reads its fields back in exactly the order it writes them.
 */
package com.lanvino.common.controller.migrate;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lanvino.common.util.CrashInDebug;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.UUID;

public class MigrateUtil {

    static String generateSessionKey(String sessionId) {
        // The key must not be derivable from the session id, which travels in the request
        SecureRandom random = new SecureRandom();
        // 130 random bits printed in base 32, 5 bits per digit, give at most 26 digits; values
        // with leading zero bits print shorter, since there is no padding.
        return new BigInteger(130, random).toString(32);
    }

    static String generateSessionId() {
        // A UUID string has 36 characters; removing its 4 hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @SuppressLint("NewApi")
    public static int getVersionNumber(@NonNull PackageManager packageManager, @NonNull String packageName){
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CrashInDebug.with("MigrateActions", "No app with this package found!");
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Since API 28 the long code holds versionCodeMajor in its upper 32 bits; the int cast
            // keeps only the lower 32, which is versionCode. For example, major 1 with code 5
            // gives 0x100000005, which becomes 5.
            return (int)packageInfo.getLongVersionCode();
        } else {
            return packageInfo.versionCode;
        }
    }

    /**
     * Reply to a discover request, carrying the session key the caller must send with every later
     * request.
     */
    public static class DiscoverResponse implements Parcelable {
        public String sessionKey;
        public String appRevision;
        public int settingsVersion;
        /**
         * MigrateExport never sets this field, so it goes out as 0.
         */
        public int accountsVersion;

        public DiscoverResponse() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sessionKey);
            dest.writeString(appRevision);
            dest.writeInt(settingsVersion);
            dest.writeInt(accountsVersion);
        }

        /**
         * Must read the fields in the same order writeToParcel writes them, or every later field
         * is misread.
         */
        protected DiscoverResponse(Parcel in) {
            this.sessionKey = in.readString();
            this.appRevision = in.readString();
            this.settingsVersion = in.readInt();
            this.accountsVersion = in.readInt();
        }

        /**
         * Android requires a static CREATOR on each Parcelable, both to rebuild single objects and
         * to allocate typed arrays when unparceling.
         */
        public static final Creator<DiscoverResponse> CREATOR = new Creator<DiscoverResponse>() {
            @Override
            public DiscoverResponse createFromParcel(Parcel source) {
                return new DiscoverResponse(source);
            }

            @Override
            public DiscoverResponse[] newArray(int size) {
                return new DiscoverResponse[size];
            }
        };
    }

    /**
     * Settings entry whose value is an array; a null array is written as length -1 and
     * createStringArray reads it back as null.
     */
    public static class GetSettingsResponse implements Parcelable {
        public String setting;
        public String type;
        public String[] value;

        public GetSettingsResponse() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(setting);
            dest.writeString(type);
            dest.writeStringArray(value);
        }

        protected GetSettingsResponse(Parcel in) {
            this.setting = in.readString();
            this.type = in.readString();
            this.value = in.createStringArray();
        }

        public static final Creator<GetSettingsResponse> CREATOR = new Creator<GetSettingsResponse>() {
            @Override
            public GetSettingsResponse createFromParcel(Parcel source) {
                return new GetSettingsResponse(source);
            }

            @Override
            public GetSettingsResponse[] newArray(int size) {
                return new GetSettingsResponse[size];
            }
        };
    }

    /**
     * Settings entry with a single serialized value; type and value are null when the requested
     * setting name is unknown.
     */
    public static class GetSettingsResponse_new implements Parcelable {
        public String setting;
        public String type;
        public String value;

        public GetSettingsResponse_new() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(setting);
            dest.writeString(type);
            dest.writeString(value);
        }

        protected GetSettingsResponse_new(Parcel in) {
            this.setting = in.readString();
            this.type = in.readString();
            this.value = in.readString();
        }

        public static final Creator<GetSettingsResponse_new> CREATOR = new Creator<GetSettingsResponse_new>() {
            @Override
            public GetSettingsResponse_new createFromParcel(Parcel source) {
                return new GetSettingsResponse_new(source);
            }

            @Override
            public GetSettingsResponse_new[] newArray(int size) {
                return new GetSettingsResponse_new[size];
            }
        };
    }

}
