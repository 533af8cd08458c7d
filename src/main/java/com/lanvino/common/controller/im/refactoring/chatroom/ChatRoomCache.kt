/*
 * Keeps an in-memory registry of multi-user chats, where each entry can be found either by its
 * chat's handle() or by its string chat key. Lookups, updates and removals act on the first
 * matching entry in list order. A separate key set records collab chats, and a waiting list holds
 * collab info for later use. Most methods are @Synchronized on the instance. Per-chat join state
 * and the ready flag are set here and read back through the query methods.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.xmppgroup.CollabChatInfo
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppMultiUserChat

class ChatRoomCache {
    /**
     * Collab keys are kept apart from items, so isCollab still answers true after an item is
     * removed or for a key with no item.
     */
    private val collabChats: MutableSet<String> = mutableSetOf()
    private val collabWaitingList: MutableList<CollabChatInfo> = mutableListOf()
    /**
     * Public and mutable. Duplicate keys are possible because the keyed add removes only by
     * handle, and every lookup returns the first match.
     */
    val items:MutableList<ChatRoomCacheItem> = mutableListOf()


    @Synchronized
    fun getChatKeyByChat(xmppChat: XmppMultiUserChat): String? {
        // Matches on handle() rather than object identity, so two wrapper objects for the same
        // chat resolve to one entry.
        return items.find { it.xmppChat.handle() == xmppChat.handle()  }?.chatKey
    }

    @Synchronized
    fun getChatRoomCacheItem(xmppChat: XmppMultiUserChat): ChatRoomCacheItem? {
        return items.find { xmppChat.handle() == it.xmppChat.handle() }
    }

    @Synchronized
    fun getChatRoomCacheItem(chatRoomKey:String): ChatRoomCacheItem? {
        return items.find { chatRoomKey == it.chatKey }
    }

    @Synchronized
    fun getXmppChat(chatRoomKey:String): XmppMultiUserChat? {
        return items.find { chatRoomKey == it.chatKey }?.xmppChat
    }

    @Synchronized
    fun add(xmppChat: XmppMultiUserChat, notSavedChatRoom: ChatRoom) {
        // Not yet saved room: placeholder chat key
        items.add(ChatRoomCacheItem(xmppChat,"INVALID",notSavedChatRoom))
    }

    @Synchronized
    fun add(xmppChat: XmppMultiUserChat,jid:String, bookmarked: Boolean = false, isCollab:Boolean = false, state:ChatRoomCacheState = ChatRoomCacheState.NOT_IN_CHAT_ROOM) {
        // Replace any existing entry for the same chat
        remove(xmppChat)
        // When isCollab is set, the key is recorded as collab and the new item is marked collab.
        items.add(ChatRoomCacheItem(xmppChat,jid,bookmarked = bookmarked, state = state))
        // This must run after the add, because addAsCollabChat flags the item it finds by key.
        if (isCollab) addAsCollabChat(jid)
    }

    @Synchronized
    fun remove(xmppChat: XmppMultiUserChat) {
        //remove the same Xmpp reference
        val chatRoomCacheItem = items.find { xmppChat.handle() == it.xmppChat.handle()  }
        chatRoomCacheItem?.let {
            items.remove(chatRoomCacheItem)
        }
    }

    @Synchronized
    fun remove(chatRoomKey: String) {
        //remove the item with the same chat key
        val chatRoomCacheItem = items.find { chatRoomKey == it.chatKey }
        chatRoomCacheItem?.let {
            items.remove(chatRoomCacheItem)
        }
    }
    @Synchronized
    fun deleteChatRoom(chatKey: String) {
        // find returns at most one item, so this removes a single entry, as remove(key) does.
        val itemsToRemove : MutableList<ChatRoomCacheItem> = mutableListOf()
        items.find { chatKey == it.chatKey }?.let {
            itemsToRemove.add(it)
        }
        items.removeAll(itemsToRemove)
    }

    @Synchronized
    fun setReady(chatKey:String) {
        items.find { chatKey == it.chatKey }?.let {
            it.ready = true
        }
    }

    @Synchronized
    fun isReady(chat:XmppMultiUserChat):Boolean{
        items.find { chat.handle() == it.xmppChat.handle() }?.let{
            return it.ready
        }
        // An unknown chat counts as not ready.
        return false
    }
    @Synchronized
    fun clearCacheForAccount(account: XmppAccount){
        Log.d("ChatRoomApi","clearCacheForAccount old size: ${items.size}")
        // Removes every entry whose chat's account has the same user-at-domain string. The collab
        // set and waiting list are left untouched.
        val itemsToRemove = items.filter {
            //grab acct from the xmppchat, is it same acct being torn down?
            if (it.xmppChat.api.account.getUserAtDomain().equals(account.getUserAtDomain())) {
                true
            } else {
                false
            }
        }
        Log.d("ChatRoomApi","clearCacheForAccount to remove: ${itemsToRemove.joinToString()}")
        items.removeAll(itemsToRemove)
        Log.d("ChatRoomApi", "clearCacheForAccount new size: ${items.size}")
    }
    @Synchronized
    fun addAsCollabChat(roomId: String) {
        collabChats.add(roomId)
        // If no item exists yet, only the key set changes. A later add without isCollab leaves the
        // item's flag false while isCollab(key) stays true.
        getChatRoomCacheItem(roomId)?.isCollab = true
    }

    /**
     * Not synchronized. The getter below returns the live list, so callers see and make changes
     * directly.
     */
    fun addToCollabWaitingList(collabChatInfo: CollabChatInfo) {
        collabWaitingList.add(collabChatInfo)
    }
    fun getWaitingCollabList():MutableList<CollabChatInfo> {
        return collabWaitingList
    }


    @Synchronized
    fun isCollab(chatKey: String): Boolean {
        return collabChats.contains(chatKey)
    }
    @Synchronized
    fun joined(chatKey: String): Boolean {
        items.find { chatKey == it.chatKey }?.let {
            // JOINED_NOT_SYNCABLE is not counted as joined here.
            if (it.state == ChatRoomCacheState.JOINED_SYNCED || it.state == ChatRoomCacheState.JOINED_WAITING_FOR_SYNC)
                return true
        }
        return false
    }

    @Synchronized
    fun isPlanningToJoin(chatKey: String): Boolean {
        items.find { chatKey == it.chatKey }?.let {
            if (it.state == ChatRoomCacheState.WAITING_TO_JOIN)
                return true
        }
        return false
    }

    
    @Synchronized
    fun setState(stateEvent:ChatRoomStateEvent) {
        items.find { stateEvent.key == it.chatKey }?.let {
            // Logs the old state before the assignment. Unknown keys are ignored silently.
            Log.d("ChatRoomApi","set State ${it.state} to: ${it.chatKey}")
            it.state = stateEvent.state
        }
    }
    @Synchronized
    fun setState(chat:XmppMultiUserChat, state:ChatRoomCacheState) {
        getChatRoomCacheItem(chat)?.let {
            it.state = state
        }
    }

    @Synchronized
    fun hasWaitingToJoinChats():Boolean{
        return items.any{ it.state == ChatRoomCacheState.WAITING_TO_JOIN}
    }
    @Synchronized
    fun getState(chatKey:String): ChatRoomCacheState? {
        items.find { chatKey == it.chatKey }?.let {
            return it.state
        }
        return null
    }

    fun isLeft(chatKey: String): Boolean {
        // An unknown key gives a null state, which is in neither left state, so the result is
        // false.
        if (listOf(ChatRoomCacheState.REMOTELY_LEFT, ChatRoomCacheState.LOCALLY_LEFT).contains(getState(chatKey)))
            return true
        return false
    }

    companion object {
        const val MEMBERS_LIST_TYPE = 0
        const val OWNERS_LIST_TYPE  = 4
    }

}
