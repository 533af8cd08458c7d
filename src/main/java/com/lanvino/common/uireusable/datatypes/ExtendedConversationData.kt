/*
 * Wraps one conversation that may come from one of three sources: a stored ImConversationData, a
 * ChatRoom, or an unsaved participant set with a temporary type. setConversation and setChatRoom
 * each clear the other source before storing theirs. The getters then read from whichever source
 * is present, though the order differs: getRemoteKey and type check chatRoom first, while id
 * checks imConversationData first. createConversation builds the participant set, asks Controllers
 * for a stored conversation with matching keys and type, and keeps the requested type if none is
 * found. Account lookups return null or an empty string while Controllers is destroyed or the id
 * is -1.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import android.text.TextUtils

import com.lanvino.common.R
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet

class ExtendedConversationData(val context: Context) {

    internal var chatRoom: ChatRoom? = null
    var imConversationData: ImConversationData? = null
        internal set
    var participantSet = ParticipantsSet()
    var roomId: String? = null

    /**
     * An empty value makes conversationTitle fall back to the participants string.
     */
    internal var mConversationTitle = ""
    /**
     * Returned by type only when neither chatRoom nor imConversationData is set; setConversation
     * resets it to 0.
     */
    private var mTemporaryConversationType = 0

    private val TAG = "ExtendedConversationData"

    /**
     * The serialized participant keys give an unsaved conversation a key, and createConversation
     * uses the same keys to find a stored match.
     */
    fun getRemoteKey(): String = when {
        chatRoom != null -> chatRoom!!.chatKey
        imConversationData != null -> imConversationData!!.remoteKey
        else -> participantSet.serializedParticipantKeys
    }

    /**
     * A chat room always yields false; otherwise, for example, two participants with no stored
     * conversation yield true.
     */
    val isGroupChat: Boolean
        get() = if (chatRoom == null) {
            imConversationData != null && imConversationData!!.isGroupChat || participantSet.size > 1
        } else false

    /**
     * -1 marks "not created"; isCreated, account and accountId all test for it.
     */
    val id: Long
        get() = when {
            imConversationData != null -> imConversationData!!.getId()
            chatRoom != null -> chatRoom!!.id
            else -> -1L
        }

    /**
     * Without a stored conversation this checks only the temporary type, even when a chat room is
     * set.
     */
    val isImType: Boolean
        get() = if (imConversationData != null) imConversationData!!.isImType else mTemporaryConversationType == ImConversationData.IM_XMPP || mTemporaryConversationType == ImConversationData.IM_SIP || mTemporaryConversationType == ImConversationData.GROUPCHAT_SIP || mTemporaryConversationType == ImConversationData.GROUPCHAT_XMPP

    /**
     * Unlike isImType, a chat room with no stored conversation always gives false here.
     */
    val isSmsType: Boolean
        get() = if (imConversationData != null) imConversationData!!.isSMSType else chatRoom == null && (mTemporaryConversationType == ImConversationData.SMS || mTemporaryConversationType == ImConversationData.GROUPCHAT_SMS || mTemporaryConversationType == ImConversationData.SMS_API)

    val isCreated: Boolean
        get() = id != -1L

    /**
     * The setter writes only the temporary type, so it is visible only while neither source is
     * set.
     */
    var type: Int
        get() = when {
            chatRoom != null -> chatRoom!!.type.toInt()
            imConversationData != null -> imConversationData!!.getType()
            else -> mTemporaryConversationType
        }
        set(type) {
            mTemporaryConversationType = type
        }

    val firstParticipant: Buddy?
        get() = if (!participantSet.isEmpty()) participantSet.firstParticipant else null

    /**
     * Chat-room accounts are looked up as Xmpp, and stored conversations derive their account type
     * from the conversation type.
     */
    val account: Account?
        get() = if (Controllers.isDestroyed() || !isCreated) {
            null
        } else when {
            chatRoom != null ->
                Controllers.get().accounts.getAccountForUserAtDomain(
                    chatRoom!!.accountId,
                    EAccountType.Xmpp
                )
            imConversationData != null ->
                Controllers.get().accounts.getAccountForUserAtDomain(
                    imConversationData!!.accountId,
                    ImpsUtils.getAccountTypeFromConversationType(imConversationData!!.type)
                )
            else -> null
        }

    val accountId: String
        get() = if (Controllers.isDestroyed() || !isCreated) {
            ""
        } else when {
            chatRoom != null -> chatRoom!!.accountId
            imConversationData != null -> imConversationData!!.accountId
            else -> ""
        }

    /**
     * imConversationData must be set before this is read.
     */
    val isActive: Boolean
        get() = Controllers.get().im.chatApi.isActive(imConversationData!!.getId()!!)

    /**
     * isCreated is also true for a chat room, where imConversationData is null and this getter
     * returns -1.
     */
    val modTime: Long
        get() = if (isCreated && imConversationData != null) imConversationData!!.getModTime() else -1

    fun isSipType() = type == ImConversationData.IM_SIP || type == ImConversationData.GROUPCHAT_SIP

    /**
     * Requires isCreated, so an unsaved conversation with an XMPP temporary type gives false,
     * unlike isImType.
     */
    fun isXMPPType() = isCreated && (type == ImConversationData.IM_XMPP || type == ImConversationData.GROUPCHAT_XMPP || type == ImConversationData.GROUPCHAT_COLLAB)

    val conversationTitle: String
        get() = if (!TextUtils.isEmpty(mConversationTitle)) mConversationTitle else participantSet.participantsString

    /**
     * The participant set is rebuilt only for a non-null conversation, so passing null keeps the
     * current participants.
     */
    fun setConversation(conversation: ImConversationData?) {
        chatRoom = null
        mConversationTitle = ""
        mTemporaryConversationType = 0
        imConversationData = conversation
        if (conversation != null) {
            val participants = imConversationData!!.participants
            participantSet = ParticipantsSet(participants)
        }
    }

    fun setChatRoom(chatRoom: ChatRoom) {
        imConversationData = null
        // A left room shows the localized prefix, a space, then the room name; participantSet is
        // not touched.
        mConversationTitle = if (chatRoom.state == ChatRoomState.LEFT) context.getString(R.string.tLeftChatRoom) + " " + chatRoom.name else chatRoom.name
        this.chatRoom = chatRoom
    }

    fun getChatRoom(): ChatRoom? = chatRoom

    /**
     * True when the room's type, or a temporary type, equals CHAT_ROOM_TYPE.
     */
    val isChatRoom: Boolean
        get() = type == CHAT_ROOM_TYPE

    val isCollab: Boolean
        get() = type == ImConversationData.GROUPCHAT_COLLAB

    /**
     * Builds the participant set first because its serialized keys are used to look up an existing
     * conversation; if none matches, the type is kept as the temporary type.
     */
    fun createConversation(buddyKeyList: Iterable<String>, type: Int) {
        mTemporaryConversationType = type
        participantSet = ParticipantsSet()
        for (buddyKey in buddyKeyList) {
            participantSet.add(Participant(buddyKey))
        }
        // If nothing matches, setConversation(null) keeps the participant set just built.
        setConversation(Controllers.get().im.imData.getConversationByRemoteKeyAndType(participantSet.serializedParticipantKeys, mTemporaryConversationType))
        // setConversation reset the temporary type to 0, so it is restored here; it matters only
        // when the lookup found nothing.
        mTemporaryConversationType = type
    }

    fun createConversation(buddyKey: String, type: Int) = createConversation(mutableListOf(buddyKey), type)

    fun isParticipantActive(participant: Participant): Boolean {
        // A participant counts as active only if the chat API reports it active and it is not
        // offline.
        return Controllers.get().im.chatApi.isParticipantActive(imConversationData, participant) && !participant.isOffline
    }

    fun setConversationText(conversationTitle: String) {
        mConversationTitle = conversationTitle
    }

    val isPrivateChatRoom: Boolean
        get() = isChatRoom && (chatRoom?.creationTime ?: 0L) > 0 && if (chatRoom != null) !chatRoom!!.publicRoom else false

    val isLeft: Boolean
        get() = isChatRoom && chatRoom?.state == ChatRoomState.LEFT

    fun getAllChatRoomMembers(): Set<String> {
        if (chatRoom == null) {
            CrashInDebug.with(TAG, "chat room is null")
            return emptySet()
        }

        // This is a set union, so a key that is both a member and an owner appears once.
        return chatRoom!!.members.setOfBuddyKeys + chatRoom!!.owners.setOfBuddyKeys
    }

    companion object {

        /**
         * The type value that isChatRoom compares against.
         */
        const val CHAT_ROOM_TYPE = -10
    }

}
