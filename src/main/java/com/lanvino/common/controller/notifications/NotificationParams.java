/*
 * Carries the settings for one notification (texts, icon, colour, sound, priority, pending intent
 * and a type) as a Parcelable, so it can cross components inside a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds objects through that
 * constructor. The nested enum parcels itself by ordinal. CallNotification is a plain holder for
 * call details and is not parcelable.
 */
package com.lanvino.common.controller.notifications;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvino.common.R;

public class NotificationParams implements Parcelable {
    public String intentAction = null;
    public String channelId;//Custom notification channel id. Could be null.
    public int iconResId = R.drawable.ic_stat_notify_notregistered;
    public String tickerText = null;
    public String contentTitle = null;
    public String contentText = null;
    public String secondaryText = null;
    public long now = 0;
    public ENotificationType type = null;
    public int count = 0;
    public Object data;
    public int flags = 0;
    public int priority = 0;
    public PendingIntent intent = null;
    public int notificationID;
    public int primaryColour = 0;
    public Bitmap avatar;
    public boolean soundVibration;
    public long imConversationId;
    public Uri sound = null;
    public int defaults = 0;


    public NotificationParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only shifts every later read. channelId, data, notificationID, avatar and
     * imConversationId are not in the parcel, so a copy rebuilt from it has them at their Java
     * defaults (null or 0).
     */
    public NotificationParams(Parcel in) {
        intentAction = in.readString();
        iconResId = in.readInt();
        tickerText = in.readString();
        contentTitle = in.readString();
        contentText = in.readString();
        secondaryText = in.readString();
        now = in.readLong();
        // readParcelable gives back null when null was written, so an unset type, intent or sound
        // round-trips as null.
        type = in.readParcelable(ENotificationType.class.getClassLoader());
        count = in.readInt();
        flags = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        soundVibration = in.readByte() != 0;
        priority = in.readInt();
        intent = in.readParcelable(PendingIntent.class.getClassLoader());
        primaryColour = in.readInt();
        sound = in.readParcelable(Uri.class.getClassLoader());
        defaults = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intentAction);
        dest.writeInt(iconResId);
        dest.writeString(tickerText);
        dest.writeString(contentTitle);
        dest.writeString(contentText);
        dest.writeString(secondaryText);
        dest.writeLong(now);
        dest.writeParcelable(type, flags);
        dest.writeInt(count);
        // this.flags is the field. The bare flags in this method is the parcel-writing parameter,
        // which is passed on to the nested writeParcelable calls.
        dest.writeInt(this.flags);
        dest.writeByte((byte) (soundVibration ? 1 : 0));
        dest.writeInt(priority);
        dest.writeParcelable(intent, flags);
        dest.writeInt(primaryColour);
        dest.writeParcelable(sound, flags);
        dest.writeInt(defaults);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationParams> CREATOR = new Creator<NotificationParams>() {
        @Override
        public NotificationParams createFromParcel(Parcel in) {
            return new NotificationParams(in);
        }

        @Override
        public NotificationParams[] newArray(int size) {
            return new NotificationParams[size];
        }
    };

    @SuppressLint("ParcelCreator")
    public enum ENotificationType implements Parcelable {
        Ongoing, Call, IncomingCall, IncomingCallSilent, IncomingCallWithoutHeadsUp, IncomingCallSilentWithoutHeadsUp,
        MissedCall, VoiceMail, UnreadIM, UnreadSMS, RemoteDebug, XmppSubscRequest, RemoteSync,
        CallReminder, DevPushAccStatus, FileTransfer, FileTransferMultiple, ChatRoom, Mention;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, so the constant order is the wire format. For example,
            // MissedCall travels as 6, and inserting or reordering constants changes what an
            // existing parcel decodes to.
            dest.writeInt(ordinal());
        }

        public static final Creator CREATOR = new Creator() {
            @Override
            public ENotificationType createFromParcel(Parcel in) {
                // Indexes values() with the stored ordinal, so a number outside 0..18 throws
                // ArrayIndexOutOfBoundsException.
                return ENotificationType.values()[in.readInt()];
            }

            @Override
            public ENotificationType[] newArray(int size) {
                return new ENotificationType[size];
            }
        };
    }

    /**
     * Holds the remote party plus call and account ids for a call notification. Unlike the outer
     * class, it is not Parcelable.
     */
    public static class CallNotification {
        public String remoteUri;
        public String remoteDisplayName;
        public int callId;
        public int accountId;

        public CallNotification(String remoteUri, String remoteDisplayName, int callId, int accountId) {
            this.remoteUri = remoteUri;
            this.remoteDisplayName = remoteDisplayName;
            this.callId = callId;
            this.accountId = accountId;
        }
    }
}
