package com.lanvino.common.controller.im.refactoring.xmppgroup;

import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.ParticipantsSet;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppMultiUserChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of Xmpp Group Chats, caching the XmppGroupChatInfo.
 */
public class XmppGroupChatCache {
    private final static String TAG = "XmppGroupChatCache";

    /**
     * Keyed by room id; updateRoomId re-keys an entry so the key stays equal to the info's own
     * room id.
     */
    private HashMap<String, XmppGroupChatInfo> mXmppGroupChatInfos = new HashMap<String, XmppGroupChatInfo>();
    /**
     * Room ids marked as conference rooms; never cleared here, so the mark also applies to chats
     * added again for the same room later.
     */
    private Set<String> mConferenceRooms = new HashSet<String>();
    private List<CollabChatInfo> mWaitingCollabChats = new ArrayList<CollabChatInfo>();

    /**
     * Adds to tha xmpp information cache.
     * @param roomId The unique room id
     * @param account The account that the room is associated with
     * @param participants A set of participants that the room contains.
     * @param chat The existing instance of {@link XmppMultiUserChat}
     * @return the created {@link XmppGroupChatInfo}
     */
    public XmppGroupChatInfo addXmppGroupChat(String roomId, XmppAccount account, ParticipantsSet participants, XmppMultiUserChat chat) {
        Log.d(TAG, "addXmppGroupChat: "
                + " roomID: " + roomId
                + " participants: " + participants.getSerializedParticipantKeys()
                + " chat: " + (chat != null));

        XmppGroupChatInfo chatInfo = new XmppGroupChatInfo(roomId, chat, participants, account);
        // The collab flag is fixed when the info is created, so addAsConferenceRoom must run
        // before this for the room to be flagged.
        chatInfo.setCollab(mConferenceRooms.contains(roomId));
        // Adding an existing room id replaces the old info, dropping its conversation id and
        // unsent state.
        mXmppGroupChatInfos.put(roomId, chatInfo);
        return chatInfo;
    }

    /**
     * Indicates if the supplied chat is currently tracked in the cache.
     * @param chat The {@link XmppMultiUserChat} in question.
     * @return true if the chat information is cached, false otherwise.
     */
    public boolean isContaining(XmppMultiUserChat chat) {
        // Linear scan matching by equals; null infos or null chats are skipped, so a null chat
        // argument never matches.
        for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
            if (entry.getValue() != null &&
                    entry.getValue().getMultiUserChat() != null &&
                    entry.getValue().getMultiUserChat().equals(chat)) {
                return true;
            }
        }
        return false;
    }

    public XmppMultiUserChat XmppMultiUserChat(XmppAccount account, String roomID) {
        // Throws NullPointerException when the room id is not cached; the account argument is not
        // used.
        return mXmppGroupChatInfos.get(roomID).getMultiUserChat();
    }

    /**
     * Changes the room id for the supplied {@link XmppMultiUserChat}
     * @param chat The {@link XmppMultiUserChat} to use to find the {@link XmppGroupChatInfo} that needs to be updated.
     * @param newRoomId The new room id to use.
     */
    public void updateRoomId(XmppMultiUserChat chat, String newRoomId) {
        // The chat must be cached: getXmppChatInfo returns null otherwise, and the next line would
        // throw.
        XmppGroupChatInfo xmppGroupChatInfo = getXmppChatInfo(chat);
        String oldRoomId = xmppGroupChatInfo.getRoomId();
        // Remove under the old key before changing the room id, or the old entry would stay in the
        // map.
        mXmppGroupChatInfos.remove(oldRoomId);
        xmppGroupChatInfo.setRoomId(newRoomId);
        mXmppGroupChatInfos.put(newRoomId, xmppGroupChatInfo);
    }

    /**
     * Update the conversation ID for a supplied chat.
     * @param roomId The Room ID used to find the XMPP information.
     * @param conversationId The conversation ID.
     */
    public void updateConversationId(String roomId, long conversationId) {
        XmppGroupChatInfo xmppGroupChatInfo = mXmppGroupChatInfos.get(roomId);
        if (xmppGroupChatInfo == null) {
            return;
        }

        xmppGroupChatInfo.setConversationId(conversationId);
    }

    /**
     * Removes the supplied {@link XmppMultiUserChat} from the cache.
     * @param chat The {@link XmppMultiUserChat} to be removed.
     * @return true if removed, false otherwise.
     */
    public boolean remove(XmppMultiUserChat chat) {
        // Checked first because the loop below calls equals on the chat and would throw for null;
        // a null chat never passes isContaining.
        if (isContaining(chat)) {
            for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
                if (chat.equals(entry.getValue().getMultiUserChat())) {
                    // Returning right after removal avoids a ConcurrentModificationException from
                    // continuing the iteration; only the first match is removed.
                    mXmppGroupChatInfos.remove(entry.getKey());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the cache.
     */
    public void clear() {
        mXmppGroupChatInfos.clear();
    }

    /**
     * Get the conversation id associated with a supplied {@link XmppMultiUserChat}
     * @param chat The {@link XmppMultiUserChat} to use to find the conversation id
     * @return the conversation if found, otherwise -1 is returned.
     */
    public long getConversationId(XmppMultiUserChat chat) {
        if (isContaining(chat)) {
            for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
                if (chat.equals(entry.getValue().getMultiUserChat())) {
                    return entry.getValue().getConversationId();
                }
            }
        }
        // -1 is also the value a new info holds before setConversationId, so an unassigned id and
        // a missing chat look the same.
        return ImConversationData.INVALID_CONVERSATION_ID;
    }

    /**
     * For the supplied conversation id, a {@link XmppMultiUserChat} is found and returned.
     * @param conversationId The conversation id used to locate the correct {@link XmppMultiUserChat}
     * @return the {@link XmppMultiUserChat} if one can be found for the supplied conversation id. null otherwise.
     */
    public XmppMultiUserChat getMultiUserChat(long conversationId) {
        // Returns the first info with a matching id; passing -1 can match any info whose
        // conversation id is not set yet.
        for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
            if (entry.getValue().getConversationId() == conversationId) {
                return entry.getValue().getMultiUserChat();
            }
        }
        return null;
    }

    /**
     * Returns a {@link XmppGroupChatInfo} instance that contains all the supplied information
     * @param chat The {@link XmppMultiUserChat} used to locate the {@link XmppGroupChatInfo} instance.
     * @return an instance of {@link XmppGroupChatInfo} if the {@link XmppMultiUserChat} is cached. otherwise null is returned.
     */
    public XmppGroupChatInfo getXmppChatInfo(XmppMultiUserChat chat) {
        if (isContaining(chat)) {
            for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
                if (chat.equals(entry.getValue().getMultiUserChat())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns an XmppGroupChatInfo for the given room id. The room ID can
     * match either the full room id or the room id with its domain removed.
     */
    public XmppGroupChatInfo getXmppGroupChatInfoByRoom(String room) {
        // Three matches are tried per entry in order: exact, cached id without domain, and
        // argument without domain. Map iteration order is unspecified, so if several entries
        // match, any one may be returned.
        for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
            String key = entry.getValue().getRoomId();
            if (key.equals(room)) {
                return entry.getValue();
            } else if (ImpsUtils.removeDomainFromAddress(key).equals(room)) {
                return entry.getValue();
            } else if (key.equals(ImpsUtils.removeDomainFromAddress(room))) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * For the supplied conversation id, a {@link XmppGroupChatInfo} is found and returned.
     * @param conversationId The conversation id used to locate the correct {@link XmppGroupChatInfo}
     * @return the {@link XmppGroupChatInfo} if one can be found for the supplied conversation id. null otherwise.
     */
    public XmppGroupChatInfo getXmppChatInfoByConversationId(long conversationId) {
        for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
            if (entry.getValue().getConversationId() == conversationId) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Prints the cache contents to the log.
     */
    public void print() {
        Log.d(TAG, "XmppGroupChat Cache: ");
        for (Map.Entry<String, XmppGroupChatInfo> entry : mXmppGroupChatInfos.entrySet()) {
            Log.d(TAG, "Key: " + entry.getKey());
            Log.d(TAG, entry.getValue().toString());
            Log.d(TAG, "------");
        }
    }

    /**
     * clear all chats for a given account
     * @param account the account for which associated chats should be cleared.
     */
    public void clear(XmppAccount account) {
        ArrayList<String> roomIDs = new ArrayList<String>();
        for (Map.Entry<String,XmppGroupChatInfo> entry: mXmppGroupChatInfos.entrySet()){
            // Assumes every cached info has a non-null account.
            if (entry.getValue().getXmppAccount().equals(account)){
                roomIDs.add(entry.getKey());
            }
        }
        // Keys are collected first and removed afterwards, because removing while iterating the
        // entry set would throw ConcurrentModificationException.
        for (String roomID : roomIDs) {
            mXmppGroupChatInfos.remove(roomID);
        }
    }

    /**
     * Marks the supplied room as a conference room; group chats added later for this
     * room are flagged as collaboration chats.
     * @param roomId The Room Id associated with the conference room that needs to be cached.
     */
    void addAsConferenceRoom(String roomId) {
        Log.d(TAG, "addAsConferenceRoom: " + roomId);
        mConferenceRooms.add(roomId);
    }

    public List<CollabChatInfo> getWaitingCollabInfos() {
        // Returns the live list; callers that change it change the cache.
        return mWaitingCollabChats;
    }

    public void addToWaitingList(CollabChatInfo collabChatInfo) {
        mWaitingCollabChats.add(collabChatInfo);
    }

}
