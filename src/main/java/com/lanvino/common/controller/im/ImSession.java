/*
 * Keeps one conversation in memory. Account, remote address and session type are fixed at
 * construction, while the rest of the metadata, the participants and the message list change
 * through setters. Participants sit in two insertion-ordered maps, current and removed, and
 * getParticipantsForDBSave flattens both into one string. Messages enter through addImToSession
 * and updateImInSession, which recompute the last message and its date, or through
 * setAllSessionMessages, which does not. recreateTimestamps inserts day separator entries, which
 * updateLastMsgInfo skips.
 */
package com.lanvino.common.controller.im;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation of the old IM database (ImDatabaseHelper): the remote party or chat room, its
 * participants and the messages loaded for it.
 */
public class ImSession {

    /**
     * Stored by ordinal in the Type column.
     */
    public enum ESessionType {
        eIM,
        eSMS
    }

    private final Account mAccount;
    private final String mRemoteAddress;
    private final ESessionType mSessionType;

    private long mId;
    private String mRemoteName;
    private int mContactId;
    private Date mLastMessageDate;
    private String mExternalId;
    private boolean mDeleted;
    private String mMUCRoom;
    private int mNumberOfUnreadMessages;
    private InstantMessage mLastMessage;

    private final List<InstantMessage> mMessages = new ArrayList<>();
    /** Current group chat participants, name to URI (the URI may be null). */
    private final Map<String, String> mParticipants = new LinkedHashMap<>();
    /** Participants that have left the group chat, name to URI. */
    private final Map<String, String> mRemovedParticipants = new LinkedHashMap<>();

    /**
     * Only account, remote address and type are fixed here; the id is 0, dates are null and the
     * lists are empty until set.
     */
    public ImSession(Context context, Account account, String remoteAddress, ESessionType sessionType) {
        mAccount = account;
        mRemoteAddress = remoteAddress;
        mSessionType = sessionType;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * The account's nickname, as the AccountId column holds it.
     */
    public String getAccountId() {
        // Null when the session has no account.
        return mAccount != null ? mAccount.getStr(EAccountSetting.Nickname) : null;
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    public ESessionType getSessionType() {
        return mSessionType;
    }

    /**
     * Only sessions with an account and a remote party have a row; others live in memory.
     */
    public boolean shouldSaveInDb() {
        return mAccount != null && !TextUtils.isEmpty(mRemoteAddress);
    }

    public String getRemoteName() {
        return mRemoteName;
    }

    public void setRemoteName(String remoteName) {
        mRemoteName = remoteName;
    }

    public int getContactId() {
        return mContactId;
    }

    public void setContactId(int contactId) {
        mContactId = contactId;
    }

    public Date getLastMessageDate() {
        return mLastMessageDate;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        mLastMessageDate = lastMessageDate;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public boolean isSessionDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public String getMUCRoom() {
        return mMUCRoom;
    }

    public void setMUCRoom(String mucRoom) {
        mMUCRoom = mucRoom;
    }

    public boolean isGroupChat() {
        // An empty or null room name both mean a one-to-one session.
        return !TextUtils.isEmpty(mMUCRoom);
    }

    ////////////////////////////// participants

    /**
     * Adds a participant to the group chat, or moves one to the left participants. The last two
     * flags tell whether the change is to be announced and whether it comes from stored data;
     * a session keeps no listeners, so only the lists change.
     */
    public void addRemoveParticipant(@Nullable Context context, String name, String uri, boolean add,
                                     boolean announce, boolean fromStorage) {
        // Empty or null names are ignored, so neither map ever gets an empty key.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Each branch takes the name out of one map before putting it into the other, so a name is
        // never current and removed at once. Re-adding a current name only updates its URI and
        // keeps its place in the LinkedHashMap order.
        if (add) {
            mRemovedParticipants.remove(name);
            mParticipants.put(name, uri);
        } else {
            mParticipants.remove(name);
            mRemovedParticipants.put(name, uri);
        }
    }

    /**
     * Participants in the stored form "new1,new2,,gone1,gone2", each entry "name|uri" when the URI
     * is known.
     */
    public String getParticipantsForDBSave() {
        // Example: current {u1 to null, u2 to sip:u2@host} and removed {u3 to x} give
        // "u1,u2|sip:u2@host,,u3|x". With no removed participants the ",," and the second part are
        // left out. With no current ones the string starts with ",,".
        StringBuilder sb = new StringBuilder();
        appendParticipants(sb, mParticipants);
        if (!mRemovedParticipants.isEmpty()) {
            sb.append(",,");
            appendParticipants(sb, mRemovedParticipants);
        }
        return sb.toString();
    }

    /**
     * Entries are comma-joined in map order; a null or empty URI writes the bare name.
     */
    private static void appendParticipants(StringBuilder sb, Map<String, String> participants) {
        boolean first = true;
        for (Map.Entry<String, String> entry : participants.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(entry.getKey());
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append('|').append(entry.getValue());
            }
        }
    }

    /**
     * Names of the current participants, or the "no participants" text when there are none.
     */
    public String getParticipantNames(@Nullable Context context) {
        if (mParticipants.isEmpty()) {
            // A null context falls back to a fixed English text instead of the string resource.
            return context != null ? context.getString(R.string.tNoParticipants) : "No participants";
        }
        // Names come in the order they were first added.
        return TextUtils.join(", ", mParticipants.keySet());
    }

    ////////////////////////////// messages

    public void setNumberOfUnreadMessages(int numberOfUnreadMessages) {
        mNumberOfUnreadMessages = numberOfUnreadMessages;
    }

    /**
     * Zeroes the counter and marks every loaded message read, day separators included.
     */
    public void resetUnreadMessages() {
        mNumberOfUnreadMessages = 0;
        for (InstantMessage message : mMessages) {
            message.setRead(true);
        }
    }

    public void addImToSession(InstantMessage message) {
        // A null message is ignored. The message is appended at the end without sorting or a day
        // separator, then the last-message fields are recomputed over the whole list.
        if (message != null) {
            mMessages.add(message);
            updateLastMsgInfo();
        }
    }

    /**
     * Replaces the message with the same id, or adds it when the session does not have it.
     */
    public void updateImInSession(InstantMessage message) {
        if (message == null) {
            return;
        }
        // Matching is by id alone. The first entry with an equal id is replaced in place, so its
        // position in the list is kept.
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getId() == message.getId()) {
                mMessages.set(i, message);
                updateLastMsgInfo();
                return;
            }
        }
        addImToSession(message);
    }

    public void setAllSessionMessages(ArrayList<InstantMessage> messages) {
        // Replaces the list wholesale without touching the last message, its date or the
        // separators. updateLastMsgInfo and recreateTimestamps must run afterwards for those to
        // match the new list.
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
    }

    public void removeAllInstantMessages() {
        mMessages.clear();
    }

    public void setLastMessage(InstantMessage lastMessage) {
        mLastMessage = lastMessage;
    }

    /**
     * Takes the last message and its date from the loaded messages; with none loaded, the last
     * message is cleared and the date kept.
     */
    public void updateLastMsgInfo() {
        // Separators are skipped and the latest creation date wins. A message replaces the current
        // pick unless it is strictly older, so on equal dates the one later in the list wins.
        // Example: A at 10:00, B at 10:05 and C at 10:05 pick C. Creation dates are never null,
        // because the InstantMessage constructor defaults them.
        InstantMessage last = null;
        for (InstantMessage message : mMessages) {
            if (message.getMessageType() != InstantMessage.EInstantMessageType.TimeStamp
                    && (last == null || !message.getDateCreated().before(last.getDateCreated()))) {
                last = message;
            }
        }
        mLastMessage = last;
        if (last != null) {
            mLastMessageDate = last.getDateCreated();
        }
    }

    /**
     * Rebuilds the day separators: one TimeStamp entry before the first message of each day.
     */
    public void recreateTimestamps() {
        // Old separators are dropped first, so running this twice does not double them.
        Iterator<InstantMessage> it = mMessages.iterator();
        while (it.hasNext()) {
            if (it.next().getMessageType() == InstantMessage.EInstantMessageType.TimeStamp) {
                it.remove();
            }
        }
        List<InstantMessage> withStamps = new ArrayList<>();
        Calendar lastDay = null;
        // The list is not sorted. A separator is added whenever a message's day differs from the
        // previous message's, so the sequence day 1, day 2, day 1 gets three separators.
        for (InstantMessage message : mMessages) {
            Calendar day = Calendar.getInstance();
            day.setTime(message.getDateCreated());
            if (lastDay == null || lastDay.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                    || lastDay.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
                // Separators have null text and are created and modified at local midnight of that
                // message's day, with id 0.
                Date midnight = new Date(ImpsUtils.getLocalMidnightTime(message.getDateCreated().getTime()));
                withStamps.add(new InstantMessage(this, InstantMessage.EInstantMessageType.TimeStamp, null, midnight, midnight));
                lastDay = day;
            }
            withStamps.add(message);
        }
        // The old list is replaced only after the rebuilt one is complete.
        mMessages.clear();
        mMessages.addAll(withStamps);
    }
}
