/*
 * Static entry points hand migration reads and writes to the CallLogDBHelper singleton, which is
 * fetched from the given context on each call. CallLogParcel is the flat record that moves between
 * the two: the read returns a list of them, and the write takes such a list, so the read's output
 * can be passed straight to the write. Each record can also travel through an Android Parcel. For
 * that to work, writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order.
 */
package com.lanvino.common.controller.commlog.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class CallLogDbMigrationHelper {

	public static ArrayList<CallLogParcel> migrateCallLogRead (Context iContext)
	{
		return CallLogDBHelper.getInstance(iContext).migrationReadLogs();
	}

	/**
	 * logItems must not be null. The context is used twice: once to look up the helper and once as
	 * an argument to the write itself.
	 */
	public static void migrateCallLogWrite(Context iContext, @NonNull ArrayList<CallLogParcel> logItems)
	{
		CallLogDBHelper.getInstance(iContext).migrationWriteLogs(logItems, iContext);
	}

	public static class CallLogParcel implements Parcelable {
		public String contactId;
		public String name;
		public String number;
		public String numberType;
		public int duration;
		/**
		 * dtime is the only long field, so it goes through writeLong and readLong while the other
		 * numbers use the int calls.
		 */
		public long dtime;
		public int action;
		public int transfer;
		public int callStatus;
		public int newLog;
		public String account;
		public String recordingFile;
		public String forwardedTo;
		public String accDomain;
		public String accUsername;
		public String remoteAccHost;
		public String user;
		public String remoteName;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.contactId);
			dest.writeString(this.name);
			dest.writeString(this.number);
			dest.writeString(this.numberType);
			dest.writeInt(this.duration);
			dest.writeLong(this.dtime);
			dest.writeInt(this.action);
			dest.writeInt(this.transfer);
			dest.writeInt(this.callStatus);
			dest.writeInt(this.newLog);
			dest.writeString(this.account);
			dest.writeString(this.recordingFile);
			dest.writeString(this.forwardedTo);
			dest.writeString(this.accDomain);
			dest.writeString(this.accUsername);
			dest.writeString(this.remoteAccHost);
			dest.writeString(this.user);
			dest.writeString(this.remoteName);
		}

		/**
		 * A public no-arg constructor lets migration code fill the public fields directly. Every
		 * field starts as null or 0.
		 */
		public CallLogParcel() {
		}

		protected CallLogParcel(Parcel in) {
			this.contactId = in.readString();
			this.name = in.readString();
			this.number = in.readString();
			this.numberType = in.readString();
			this.duration = in.readInt();
			this.dtime = in.readLong();
			this.action = in.readInt();
			this.transfer = in.readInt();
			this.callStatus = in.readInt();
			this.newLog = in.readInt();
			this.account = in.readString();
			this.recordingFile = in.readString();
			this.forwardedTo = in.readString();
			this.accDomain = in.readString();
			this.accUsername = in.readString();
			this.remoteAccHost = in.readString();
			this.user = in.readString();
			this.remoteName = in.readString();
		}

		/**
		 * Android looks up this static CREATOR field to rebuild instances from a Parcel. It
		 * delegates to the protected constructor.
		 */
		public static final Parcelable.Creator<CallLogParcel> CREATOR = new Parcelable.Creator<CallLogParcel>() {
			@Override
			public CallLogParcel createFromParcel(Parcel source) {
				return new CallLogParcel(source);
			}

			@Override
			public CallLogParcel[] newArray(int size) {
				return new CallLogParcel[size];
			}
		};
	}
}
