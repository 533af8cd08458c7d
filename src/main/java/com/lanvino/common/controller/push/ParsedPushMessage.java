/*
 * Turns an incoming push payload into a ParsedPushMessage with a nested PushMessageData, and can
 * write it back out as a Bundle or Parcel. The payload is either an Android Bundle or a Firebase
 * RemoteMessage whose string map is first copied into a Bundle. A payload carrying one of the
 * plain-text keys is parsed from an English sentence into an event and caller. Any other payload
 * is read field by field, from a nested "data" bundle when present, otherwise from the top level.
 * getType then maps the event string to one of the TYPE_ constants, and both Parcelable classes
 * rely on their constructors reading fields in the order writeToParcel writes them.
 */
package com.lanvino.common.controller.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Map;

public final class ParsedPushMessage implements Parcelable {

    /**
     * Restricts getType results to the TYPE_ values below when code is checked; the annotation is
     * kept only in source.
     */
    @IntDef({TYPE_UNKNOWN, TYPE_LEGACY_INVITE, TYPE_PUBLIC_PUSH_INVITE, TYPE_NOTIFY,
            TYPE_MESSAGE, TYPE_MISSED, TYPE_SERVICE_ERROR, TYPE_KEEP_ALIVE, TYPE_PUBLIC_PUSH_TEST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushMessageType {
    }

    /**
     * Returned by getType for any unrecognised event string, including the "Unknown" event the
     * English parser sets when no phrase matches.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_LEGACY_INVITE = 0;
    public static final int TYPE_PUBLIC_PUSH_INVITE = 1;
    public static final int TYPE_NOTIFY = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_MISSED = 4;
    public static final int TYPE_SERVICE_ERROR = 5;
    public static final int TYPE_KEEP_ALIVE = 6;
    public static final int TYPE_PUBLIC_PUSH_TEST = 7;

    public static final Creator<ParsedPushMessage> CREATOR = new Creator<ParsedPushMessage>() {
        @Override
        public ParsedPushMessage createFromParcel(@NonNull Parcel source) {
            return new ParsedPushMessage(source);
        }

        @Override
        public ParsedPushMessage[] newArray(int size) {
            return new ParsedPushMessage[size];
        }
    };

    /**
     * Null on a new instance; toBundle substitutes an empty PushMessageData, and getCaller and
     * getCallee return "Unknown" in that case.
     */
    public PushMessageData data;
    public String event = "";
    public String accountUUID = "";
    /**
     * Empty on a new instance, but parseFromBundle fills in "high" when the key is absent, so a
     * parsed message counts as high priority unless the payload says otherwise.
     */
    public String priority = "";

    @JsonProperty(value = "registration_ids")
    public String[] registrationIds;

    @JsonProperty(value = "time_to_live")
    public int timeToLive;

    public String tunnelURL = "";
    public String cpcData = "";

    public ParsedPushMessage() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * misaligns every following field.
     */
    public ParsedPushMessage(@NonNull Parcel in) {
        data = in.readParcelable(PushMessageData.class.getClassLoader());
        event = in.readString();
        accountUUID = in.readString();
        priority = in.readString();
        registrationIds = in.createStringArray();
        timeToLive = in.readInt();
        tunnelURL = in.readString();
        cpcData = in.readString();
    }

    @NonNull
    public static ParsedPushMessage create() {
        return new ParsedPushMessage();
    }

    /**
     * Never returns null: a null bundle gives an empty message whose data is null, while any
     * non-null bundle leaves data set by one of the two branches below.
     */
    @NonNull
    public static ParsedPushMessage parseFromBundle(@Nullable Bundle data) {
        if (data == null) {
            return ParsedPushMessage.create();
        }

        ParsedPushMessage result = new ParsedPushMessage();
        result.event = data.getString("event", "");
        result.accountUUID = data.getString("accountUUID", "");
        result.priority = data.getString("priority", "high");

        result.registrationIds = data.getStringArray("registration_ids");

        result.tunnelURL = data.getString("tunnelURL", "");
        result.cpcData = data.getString("cpc", "");

        // The TTL may arrive as a string (as from parseFromRemoteMessage) or as an int (as from
        // toBundle). For an int 60, getString returns the default "", parseInt throws, ttlInt
        // stays 0, and getInt then yields 60; a string "0" or non-numeric text also falls through
        // to getInt.
        String ttl = data.getString("time_to_live", "");

        int ttlInt = 0;
        try {
            ttlInt = Integer.parseInt(ttl);
        } catch (NumberFormatException ignored) {
        }
        if (ttlInt == 0) {
            ttlInt = data.getInt("time_to_live", 0);
        }
        result.timeToLive = ttlInt;

        // Checked in this order and the first present key wins, so a bundle holding both "Incoming
        // call" and "Call" uses the former; any match sends the bundle to the English-text parser
        // instead of the field-by-field path.
        String[] messageKeys = {"Incoming call", "Call", "Missed call", "Missed Call", "Notify", "Message", "IM"};
        String key = "";

        for (String k : messageKeys) {
            if (data.containsKey(k)) {
                key = k;
                break;
            }
        }

        if (!TextUtils.isEmpty(key)) {
            /*
            * This is a plain English message, so the event type, callerId and content
            * are taken from the text itself.
            */
            String textMessage = String.valueOf(data.getString(key, "Unknown"));
            parseEnglishPushMessage(textMessage, result);
        } else {
            /*
            * This bundle contains an event which we know how to interpret.
            * The actual data may be wrapped in a 'data' bundle, or be flattened
            * into the top-level bundle.
            */
            Bundle dataBundle = data.getBundle("data");
            // Reassigning the local variable makes every read below use the nested bundle; event,
            // accountUUID and the other top-level fields were already taken from the outer one.
            if (dataBundle != null) {
                data = dataBundle;
            }

            PushMessageData messageData = PushMessageData.create();

            // Counts stay strings here; getNewMessages and getOldMessages convert them later.
            messageData.newMessageCount = data.getString("newMessageCount", "0");
            messageData.oldMessageCount = data.getString("oldMessageCount", "0");
            // Each key pair tries the first name and falls back to the second only when the first
            // is missing or empty, so both naming schemes are accepted, including the "contents"
            // key that toBundle writes.
            String messageId = data.getString("messageId", "");
            if (TextUtils.isEmpty(messageId)) {
                messageId = data.getString("id", "");
            }
            messageData.sessionId = messageId;
            String threadId = data.getString("threadId", "");
            if (!TextUtils.isEmpty(threadId)) {
                messageData.threadId = threadId;
            }
            String caller = data.getString("caller", "");
            if (TextUtils.isEmpty(caller)) {
                caller = data.getString("fromUser", "");
            }
            messageData.caller = caller;
            String callee = data.getString("callee", "");
            if (TextUtils.isEmpty(callee)) {
                callee = data.getString("toUser", "");
            }
            messageData.callee = callee;
            // Unlike the other fields, contentType defaults to "text/plain" rather than empty when
            // absent.
            messageData.contentType = data.getString("contentType", "text/plain");
            String contents = data.getString("messageContent", "");
            if (TextUtils.isEmpty(contents)) {
                contents = data.getString("contents", "");
            }
            messageData.contents = contents;
            messageData.sendTime = data.getString("sendTime", "");
            messageData.errorCode = data.getString("errorCode", "");
            messageData.errorText = data.getString("errorText", "");
            messageData.servingClusterUrl = data.getString("servingClusterURL", "");
            messageData.messageType = data.getString("messagetype", "");
            messageData.testPushId = data.getString("testPushID", "");

            result.data = messageData;
        }

        return result;
    }

    @NonNull
    public static ParsedPushMessage parseFromRemoteMessage(@Nullable RemoteMessage message) {

        // A null message or a null data map yields an empty message rather than an exception.
        if (message == null || message.getData() == null) {
            return ParsedPushMessage.create();
        }

        Map<String, String> remoteMessageData = message.getData();
        // Every value is stored as a String, so a numeric field such as time_to_live is handled by
        // the string branch of parseFromBundle.
        Bundle bundle = new Bundle(remoteMessageData.size());

        String value;
        for (Map.Entry<String, String> v : remoteMessageData.entrySet()) {

            value = v.getValue();
            bundle.putString(v.getKey(), value);

        }

        return ParsedPushMessage.parseFromBundle(bundle);
    }

    /**
     * Fills event and data.caller, plus contents for messages, from a sentence such as "IM from
     * Bob hi", by stripping the matched phrase and splitting the rest into caller and contents.
     */
    private static void parseEnglishPushMessage(@NonNull String textMessage, @NonNull ParsedPushMessage data) {
        String searchTerm;
        String eventType = "Unknown";

        // Each row holds two phrase variants and the event name to assign. The loop does not stop
        // at a match and recomputes from the original text each time, so a later row overrides an
        // earlier one: "Missed Call from Bob" first matches "Call from" as gcmInvite, then the
        // last row rewrites searchTerm to "Bob " and the event to gcmMissed.
        String[][] searchTerms = {{"Incoming call from", "Call from", "gcmInvite"},
                {"Incoming message from", "IM from", "gcmMessage"},
                {"Incoming notify from", "Notify from", "gcmNotify"},
                {"Missed call from", "Missed Call from", "gcmMissed"}
        };

        searchTerm = textMessage;

        for (String[] terms : searchTerms) {
            if (textMessage.contains(terms[0]) || textMessage.contains(terms[1])) {
                searchTerm = textMessage
                        .replace(terms[0], "")
                        .replace(terms[1], "").trim();
                // The trailing space means the space search always finds a separator, even when
                // the rest is one word: "Bob " gives empty contents and caller "Bob".
                searchTerm += " ";
                eventType = terms[2];
            }
        }

        // Determine whether there is parentheses surrounding the caller_id
        char characterForSubString;
        if (searchTerm.contains("(") && searchTerm.contains(")")) {
            // 41 is ')' and 32 is a space in ASCII; contents begin just after the first one found.
            // For "Incoming message from Bob (100) hello" the rest is "Bob (100) hello ", ')' is
            // at index 8, contents become "hello" and the caller "Bob (100)".
            characterForSubString = 41;
        } else {
            characterForSubString = 32;
        }

        String messageContents;
        // When no phrase matched, searchTerm is still the original text, so contents stay empty
        // and the whole trimmed text becomes the caller with event "Unknown".
        if (!searchTerm.equals(textMessage)) {
            // Example: "Bob hi " gives contents "hi".
            messageContents = searchTerm.substring(searchTerm.indexOf(characterForSubString) + 1).trim();
        } else {
            messageContents = "";
        }
        String callerId = searchTerm.replace(messageContents, "").trim();

        // parseFromBundle calls this before assigning data, so creating a new PushMessageData is
        // the usual case here.
        data.data = (data.data == null) ? PushMessageData.create() : data.data;
        data.event = eventType;
        data.data.caller = callerId;
        // Only message events keep the contents; calls, notifies and missed calls record just the
        // caller.
        if (eventType.equals("gcmMessage")) {
            data.data.contents = messageContents;
            data.data.contentType = "text/plain";
        }
    }

    /**
     * Writes keys that parseFromBundle can read back: with unwrapData the data keys sit beside the
     * top-level ones, otherwise they go under "data", and the parser handles both layouts.
     * time_to_live is written as an int, which the parser's getInt fallback picks up.
     */
    @NonNull
    public Bundle toBundle(boolean unwrapData) {
        Bundle result = new Bundle();
        result.putString("event", event);
        result.putString("accountUUID", accountUUID);
        result.putString("priority", priority);
        result.putStringArray("registration_ids", registrationIds);
        result.putInt("time_to_live", timeToLive);
        result.putString("tunnelURL", tunnelURL);
        result.putString("cpc", cpcData);

        // A missing data object is written as defaults (mostly empty strings), so the bundle
        // always carries the full key set.
        PushMessageData actualData = (data == null) ? PushMessageData.create() : data;
        Bundle dataBundle = new Bundle();
        dataBundle.putString("newMessageCount", actualData.newMessageCount);
        dataBundle.putString("oldMessageCount", actualData.oldMessageCount);
        // Written as "sessionId" and also as "messageId", the key parseFromBundle reads.
        dataBundle.putString("sessionId", actualData.sessionId);
        dataBundle.putString("messageId", actualData.sessionId);
        dataBundle.putString("threadId", actualData.threadId);
        dataBundle.putString("caller", actualData.caller);
        dataBundle.putString("callee", actualData.callee);
        dataBundle.putString("contentType", actualData.contentType);
        dataBundle.putString("contents", actualData.contents);
        dataBundle.putString("sendTime", actualData.sendTime);
        dataBundle.putString("errorCode", actualData.errorCode);
        dataBundle.putString("errorText", actualData.errorText);
        dataBundle.putString("servingClusterURL", actualData.servingClusterUrl);
        // Written as "messageType" and also as "messagetype", the key parseFromBundle reads.
        dataBundle.putString("messageType", actualData.messageType);
        dataBundle.putString("messagetype", actualData.messageType);
        dataBundle.putString("testPushID", actualData.testPushId);

        if (unwrapData) {
            result.putAll(dataBundle);
        } else {
            result.putBundle("data", dataBundle);
        }

        return result;
    }

    /**
     * Returns "Unknown" when there is no data or the caller is null or empty, so the result is
     * never null.
     */
    @NonNull
    public String getCaller() {
        if (data != null
                && !TextUtils.isEmpty(data.caller)) {
            return String.valueOf(data.caller);
        }

        return "Unknown";
    }

    @NonNull
    public String getCallee() {
        if (data != null
                && !TextUtils.isEmpty(data.callee)) {
            return data.callee;
        }

        return "Unknown";
    }

    /**
     * Case-insensitive, so "High" or "HIGH" count; a null or empty priority does not.
     */
    public boolean isHighPriority() {
        return "high".equalsIgnoreCase(priority);
    }

    /**
     * String.valueOf turns a null event into "null", which falls to TYPE_UNKNOWN instead of
     * throwing in the switch.
     */
    @PushMessageType
    public int getType() {
        switch (String.valueOf(event)) {
            case "gcmInvite":
                return TYPE_LEGACY_INVITE;
            case "tunnelInvite":
                return TYPE_PUBLIC_PUSH_INVITE;
            case "gcmNotify":
            case "tunnelNotify":
                return TYPE_NOTIFY;
            case "gcmMessage":
            case "tunnelMessage":
            case "xmppIm":
                return TYPE_MESSAGE;
            case "gcmMissed":
            case "tunnelMissed":
                return TYPE_MISSED;
            case "serviceError":
                return TYPE_SERVICE_ERROR;
            case "pushKeepAlive":
                return TYPE_KEEP_ALIVE;
            case "tunnelTest":
                return TYPE_PUBLIC_PUSH_TEST;
            default:
                return TYPE_UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return "ParsedPushMessage{" +
                "data=" + data +
                ", event='" + event + '\'' +
                ", accountUUID='" + accountUUID + '\'' +
                ", priority='" + priority + '\'' +
                ", registrationIds=" + Arrays.toString(registrationIds) +
                ", timeToLive=" + timeToLive +
                ", tunnelURL='" + tunnelURL + '\'' +
                ", cpcData='" + cpcData + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor; data goes first through writeParcelable,
     * which also records a null data object.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeString(event);
        dest.writeString(accountUUID);
        dest.writeString(priority);
        dest.writeStringArray(registrationIds);
        dest.writeInt(timeToLive);
        dest.writeString(tunnelURL);
        dest.writeString(cpcData);
    }

    /**
     * Holds the per-event payload fields, all strings defaulting to empty, so a new instance has
     * no null fields unless a Parcel or caller supplies them.
     */
    public static final class PushMessageData implements Parcelable {
        public static final Creator<PushMessageData> CREATOR = new Creator<PushMessageData>() {
            @Override
            public PushMessageData createFromParcel(@NonNull Parcel source) {
                return new PushMessageData(source);
            }

            @Override
            public PushMessageData[] newArray(int size) {
                return new PushMessageData[size];
            }
        };

        public String newMessageCount = "";
        public String oldMessageCount = "";
        /**
         * Jackson maps this field to the JSON name "id", the same name parseFromBundle uses as its
         * fallback for messageId.
         */
        @JsonProperty(value = "id")
        public String sessionId = "";
        public String threadId = "";
        public String caller = "";
        public String callee = "";
        public String contentType = "";
        public String contents = "";
        public String sendTime = "";
        public String errorCode = "";
        public String errorText = "";
        public String servingClusterUrl = "";
        public String messageType = "";
        public String testPushId = "";

        public PushMessageData() {

        }

        /**
         * Reads in the same order writeToParcel below writes.
         */
        public PushMessageData(@NonNull Parcel in) {
            newMessageCount = in.readString();
            oldMessageCount = in.readString();
            sessionId = in.readString();
            threadId = in.readString();
            caller = in.readString();
            callee = in.readString();
            contentType = in.readString();
            contents = in.readString();
            sendTime = in.readString();
            errorCode = in.readString();
            errorText = in.readString();
            servingClusterUrl = in.readString();
            messageType = in.readString();
            testPushId = in.readString();
        }

        @NonNull
        public static PushMessageData create() {
            return new PushMessageData();
        }

        /**
         * Returns 0 for empty, null, non-numeric or out-of-range counts, since parseInt throws
         * NumberFormatException for each; for example, "" gives 0 and "7" gives 7.
         */
        public int getNewMessages() {
            try {
                return Integer.parseInt(newMessageCount);
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }

        public int getOldMessages() {
            try {
                return Integer.parseInt(oldMessageCount);
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "PushMessageData{" +
                    "newMessageCount='" + newMessageCount + '\'' +
                    ", oldMessageCount='" + oldMessageCount + '\'' +
                    ", sessionId='" + sessionId + '\'' +
                    ", threadId='" + threadId + '\'' +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", contents='" + contents + '\'' +
                    ", sendTime='" + sendTime + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", errorText='" + errorText + '\'' +
                    ", servingClusterUrl='" + servingClusterUrl + '\'' +
                    ", messageType='" + messageType + '\'' +
                    ", testPushID='" + testPushId + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(newMessageCount);
            dest.writeString(oldMessageCount);
            dest.writeString(sessionId);
            dest.writeString(threadId);
            dest.writeString(caller);
            dest.writeString(callee);
            dest.writeString(contentType);
            dest.writeString(contents);
            dest.writeString(sendTime);
            dest.writeString(errorCode);
            dest.writeString(errorText);
            dest.writeString(servingClusterUrl);
            dest.writeString(messageType);
            dest.writeString(testPushId);
        }
    }
}
