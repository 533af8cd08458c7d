/*
 * Holds the state of one XMPP multi-user chat room: its room id, conversation id, participant set
 * with per-participant states, the chat handle, the account, and flags for active, typing and
 * collaboration. The constructor marks every supplied participant INVITED and starts with the
 * invalid conversation id. setParticipantActive later promotes participants to ACTIVE, and
 * updateParticipants copies banned, kicked and removed states from the chat's current state.
 * XmppGroupChatCache finds instances by room id, chat or conversation id, and re-keys them through
 * setRoomId.
 */
package com.lanvino.common.controller.im.refactoring.xmppgroup;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppMultiUserChat;
import com.rendator.sdk.pb.Xmppmultiuserchat;

import java.util.LinkedList;

/**
 * A container class for XMPP Group Chats.
 */
public class XmppGroupChatInfo {

    /**
     * Also the key of this info in XmppGroupChatCache's map, so a change must go through the
     * cache's updateRoomId, which removes the old key before storing the new one.
     */
    private String mRoomId;
    /**
     * Stays INVALID_CONVERSATION_ID until setConversationId is called; the cache's conversation-id
     * lookups compare against this value.
     */
    private long mConversationId;
    ParticipantsSet mParticipants = new ParticipantsSet();

    public ParticipantsSet waitingInvitation;

    // messages not yet sent
    private LinkedList<InstantMessageData> unsentMessages = new LinkedList<>();
    private boolean isTyping;
    private boolean mCollab; // if true, this group was set up to host a collaboration

    /**
     * May be null. Then getMultiUserChat returns null, updateParticipants does nothing, and
     * toString prints "null".
     */
    private XmppMultiUserChat mChat;
    XmppAccount mXmppAccount;

    // whether this group chat is active
    private boolean mActive;

    public XmppGroupChatInfo(String roomId, XmppMultiUserChat chat, ParticipantsSet participants, XmppAccount account) {
        mChat = chat;
        // The set is stored by reference, so the INVITED states set below change the caller's
        // Participant objects too.
        mParticipants = participants;
        // set all invited participants as in invited state
        for (Participant p : mParticipants) {
            p.setState(Participant.State.INVITED);
        }
        mXmppAccount = account;
        mRoomId = roomId;
        mConversationId = ImConversationData.INVALID_CONVERSATION_ID;
    }

    XmppMultiUserChat getMultiUserChat() {
        return mChat;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    /**
     * The argument is a participant key; an unknown key is added as a new participant before being
     * marked ACTIVE.
     */
    void setParticipantActive(String p) {
        Participant participant = mParticipants.getParticipantByKey(p);
        if (participant == null) {
            //the participant should already be in the list, however
            //we check in case somebody invites somebody who wasn't in our list
            participant = new Participant(p);
            mParticipants.add(participant);
        }
        // The participant then counts as active in isParticipantActive and toString.
        participant.setState(Participant.State.ACTIVE);
    }

    String getParticipantsString() {
        return mParticipants.getSerializedParticipantKeys();
    }

    /**
     * fetch a displayable name for this chat
     *
     * @return the name
     */
    public String getDisplayName(Context ctx) {
        return mParticipants.getShortParticipantList(ctx);
    }

    String getRoomId() {
        return mRoomId;
    }

    void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    /**
     * Matches by key and returns the state check of the first match; a participant not in the set
     * counts as inactive.
     */
    boolean isParticipantActive(Participant participant) {
        for (Participant p : mParticipants) {
            if (p.getKey().equals(participant.getKey())) {
                return (p.getState() == Participant.State.ACTIVE);
            }
        }
        return false;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    /**
     * Removes at most one participant with a matching key, and stops iterating right after
     * modifying the set; TextUtils.equals lets a null name match a null key.
     */
    public void removeParticipant(String buddyName) {
        for (Participant participant : mParticipants) {
            if (TextUtils.equals(buddyName, participant.getKey())) {
                mParticipants.remove(participant);
                break;
            }
        }
    }

    // call this when the list of participants might have changed
    void updateParticipants() {
        if (getMultiUserChat() == null) {
            return;
        }
        // The own account's user@domain address is the base that scopes each participant's buddy
        // key below.
        XmppAccount account = getMultiUserChat().getApi().getAccount();
        String accountAddress = ImpsUtils.getAddressWithDomain(account.getSettings().getUsername(),
                account.getSettings().getDomain());

        // make sure the state of each participants in our list agrees with the MUC:
        for (Xmppmultiuserchat.XmppParticipantState p : getMultiUserChat().getState().getParticipantsList()) {
            // Each participant JID reported by the chat becomes an account-scoped buddy key;
            // unknown keys are added, so the set can only grow here.
            String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountAddress, p.getJid());
            Participant participant = mParticipants.getParticipantByKey(newBuddyKey);
            if (participant == null) {
                participant = new Participant(newBuddyKey);
                mParticipants.add(participant);
            }
            // The checks run in order, so the last flag set wins: a participant both banned and
            // removed ends up REMOVED. A participant with none of these flags keeps its current
            // state.
            if (p.getIsBanned()) {
                participant.setState(Participant.State.BANNED);
            }
            if (p.getIsKicked()) {
                participant.setState(Participant.State.KICKED);
            }
            if (p.getIsRemoved()) {
                participant.setState(Participant.State.REMOVED);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("\n  RoomId: " + mRoomId);

        // Only ACTIVE and INVITED participants are listed; those banned, kicked or removed do not
        // appear.
        out.append("\n  ActiveParticpants:");
        for (Participant p : mParticipants) {
            if (p.getState() == Participant.State.ACTIVE) {
                out.append("\n    ");
                out.append(p);
            }
        }
        out.append("\n  InvitedParticipants:");
        for (Participant p : mParticipants) {
            if (p.getState() == Participant.State.INVITED) {
                out.append("\n    ");
                out.append(p);
            }
        }
        // Throws if the account is null, so this works only on infos with an account.
        out.append("\n  Account: ").append(mXmppAccount.getSettings().getUsername()).append("@").append(mXmppAccount.getSettings().getDomain());
        out.append("\n  isActive: ").append(isActive());
        out.append("\n  ConversationId: ").append(mConversationId);
        // Prints the chat's hash code, which is enough to tell whether two infos share the same
        // chat instance.
        out.append("\n  XmppChat: ").append(mChat == null ? "null" : String.valueOf(mChat.hashCode()));
        return out.toString();
    }

    public void setChat(XmppMultiUserChat chat) {
        mChat = chat;
    }

    public XmppAccount getXmppAccount() {
        return mXmppAccount;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }

    public boolean isCollab() {
        return mCollab;
    }

    public void setCollab(boolean collab) {
        mCollab = collab;
    }

    /**
     * Returns one of two fixed codes chosen by the collaboration flag, which the cache sets from
     * its conference-room set when the info is added.
     */
    public int getType() {
        return isCollab() ? 14 : 11;
    }

    public void activate() {
        setActive(true);
    }

}
