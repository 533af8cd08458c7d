/*
 * Drives a single chat screen. It decides from a launch Bundle whether to show an existing
 * conversation, a chat room, a collaboration chat or a new conversation built from participants,
 * hands that conversation's id to two message data providers, and turns controller callbacks into
 * Events that the view reacts to. The shared state is conversationData: the prepare methods fill
 * it on a worker thread, and the IM data observer later replaces or clears it as the backing
 * conversation is created, updated or removed. Observers are attached in onCreate and detached in
 * onDestroy, except the chat API observer, which follows onSubscribe and onUnsubscribe. User
 * actions check conversation type and account state first, then report through toasts or
 * navigation events.
 */
package com.lanvino.voip.ui.main.im

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.support.annotation.MainThread
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.Observables
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsChangeInfo
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.accounts.VoiceMail
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.DraftInstantMessages
import com.lanvino.common.controller.im.refactoring.IChatApi
import com.lanvino.common.controller.im.refactoring.IChatApiObserver
import com.lanvino.common.controller.im.refactoring.IImData
import com.lanvino.common.controller.im.refactoring.ImData
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter
import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.refactoring.adapter.ImListAdapterMentionsHelper
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomStateEvent
import com.lanvino.common.controller.im.refactoring.dataprovider.FilterableInstantMessageDataProvider
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDataProvider
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.isTransferValidForForwarding
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.remotesync.RemoteSyncUtil
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.INetworkObserver
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.RoundedBackgroundSpan
import com.lanvino.common.uireusable.datatypes.ExtendedConversationData
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.EmoticonUtils
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.Utils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.util.im.SdkStringCutter
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfXmppBuddyPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.EnumSet

/**
 * Observes presence, accounts, network and settings, and is the callback target of both data
 * providers. Every outcome reaches the view only through firePresenterEvent with one of the Events
 * values.
 */
open class ConvPresenter : AbstractPresenter(), IPresenceCtrlObserver, IAccountsCtrlObserver, INetworkObserver, ISettingsObserver, IDataProviderEvents {
    private val TAG = "ConvPresenter"

    /**
     * Event types the view listens for. The payload depends on the firing site: USER_TYPING and
     * MCU_ROOM_STATE_CHANGED carry a Boolean, PUBLISH_ACTIVE_CONVERSATION and FORWARD_MESSAGES a
     * Bundle, and SHOW_TOAST either a String or a string resource id.
     */
    enum class Events : IPresenterEventTypeEnum {
        GO_UP,
        PUBLISH_ACTIVE_CONVERSATION,
        DESELECT_ALL_CONVERSATIONS,
        USER_TYPING,
        CONVERSATION_UPDATED,
        SET_INPUT_TEXT,
        TITLE_UPDATED,
        GO_TO_CONTACT_EDIT_SCREEN,
        GO_TO_ADD_XMPP_BUDDY_SCREEN,
        SHOW_XMPP_NUMBER_CHOOSER,
        ON_IM_ERROR,
        SHOW_TOAST,
        FORWARD_MESSAGES,
        START_CONVERSATION,
        MCU_ROOM_STATE_CHANGED,
        ACCOUNTS_CHANGED,
        UPDATE_ACTION_BAR,
        MESSAGES_FETCHED,
        CANCELED_LOADING,
        ADD_MESSAGE_WORD,
        CLEAR_SELECTION,
        UPDATE_PARTICIPANTS_BAR,
        SEND_TO_CLIPBOARD,
        INVALIDATE_MENU;

        /**
         * Each constant returns itself, so every enum value is its own event type.
         */
        override fun getType(): IPresenterEventTypeEnum = this
    }

    /**
     * Read from the shared graph on every access instead of being cached in a field.
     */
    val buddyCtrl: IBuddyCtrlEvents
        get() = BriaGraph.buddyCtrl

    val imListAdapterMentionsHelper: ImListAdapterMentionsHelper
        get() = BriaGraph.imListAdapterMentionsHelper

    private val drafts: DraftInstantMessages
        get() = BriaGraph.draftInstantMessages

    /**
     * chatApi and imData are resolved through mControllers each time they are read, so they always
     * follow the im controller that is current at that moment.
     */
    private val chatApi: IChatApi
        get() = mControllers.im.chatApi

    private val imData: IImData
        get() = mControllers.im.imData

    /**
     * Set only by findContactByNumberAsync, which runs for SMS conversations. A null value means
     * no local contact matched. That enables canSaveContact and makes getParticipantBundle return
     * null for non-IM types.
     */
    var contact: Contact? = null
    /**
     * This provider and filterableDataProvider receive the same conversation id in
     * initConversation and onConversationAdded. This one backs selection, copying, deletion and
     * forwarding.
     */
    val dataProvider = InstantMessageDataProvider(context, this, BriaGraph.imCtrl.imExecutorService)
    val filterableDataProvider = FilterableInstantMessageDataProvider(context, this, BriaGraph.imCtrl.imExecutorService)
    /**
     * Called by a data provider after a load. It republishes so the conversation list can select
     * or deselect this conversation depending on whether messages exist.
     */
    override fun onListLoaded(count: Int) {
        publishActiveConversation()
    }

    /**
     * No action while loading; publishActiveConversation itself checks the loading flag.
     */
    override fun onListLoading() {

    }

    /**
     * The presenter's central mutable state. setConversation and setChatRoom replace it from
     * worker threads and observer callbacks, and cleanAndGoUp resets it with a null conversation.
     */
    internal val conversationData = ExtendedConversationData(context)
    val mNetworkModule = BriaGraph.networkModule
    /**
     * Only these two settings reach onSettingsChanged, which closes the screen when IM/presence or
     * SMS is switched off for a matching conversation.
     */
    private val observedSettings = EnumSet.of(ESetting.ImPresence, ESetting.Sms)
    /**
     * Holds files handed in before the conversation exists. onConversationAdded sends them once
     * the matching conversation appears, then empties the array.
     */
    private var filesToSend = emptyArray<String>()
    /**
     * Evaluated once when the presenter is constructed, so a data-leakage policy applied later in
     * the presenter's life does not change it.
     */
    val mdmAllowsCopying = !Utils.Build.isGoodDynamicsBuild(context) && !MdmUtils.isDataLeakagePolicyEnforced()
    /**
     * Emits whether the copy action should be visible. startWith(0) gives subscribers a value at
     * once. Each selection change then re-reads the selected text on the io scheduler, giving true
     * only for non-blank text when copying is allowed. replay(1).autoConnect(0) connects
     * immediately and gives late subscribers the latest value.
     */
    val copySelectedVisibleObservable: Observable<Boolean> = dataProvider.getSelectedMessageCountObservable()
            .startWith(0)
            .observeOn(Schedulers.io())
            .map { count: Int -> !dataProvider.getSelectedMessagesAsString().text.isBlank() && mdmAllowsCopying }
            .replay(1).autoConnect(0)

    /**
     * Collects the subscriptions made in onCreate, prepareChatRoomById and
     * findContactByNumberAsync; onDestroy clears them all.
     */
    private var disposables = CompositeDisposable()


    /**
     * Both room subscriptions compare against conversationData.chatRoom at the moment each event
     * arrives. They therefore start matching only after initConversation has set a room, and they
     * follow any later room change without resubscribing.
     */
    @SuppressLint("WrongConstant")
    @MainThread
    override fun onCreate() {
        super.onCreate()
        Observables.get().presence.attachWeakObserver(this)
        Observables.get().accounts.attachWeakObserver(this)
        Controllers.get().settings.attachObserver(this, observedSettings)
        if (mNetworkModule != null) {
            mNetworkModule.attachWeakObserver(this)
        }

        ImData.attachObserver(mImDataObserverAdapter)

        // For each batch of updated rooms, only the room whose chatKey equals the current room's
        // key is applied and announced. When no room is set, the comparison is against null.
        disposables.add(imData.chatRoomRepo
                .onRoomUpdatedObservable
                .subscribe({ room ->
                    room
                            .filter({ it.chatKey == conversationData.chatRoom?.chatKey })
                            .forEach {
                                Log.d(TAG, "updated  $it");
                                conversationData.setChatRoom(it)
                                firePresenterEvent(Events.CONVERSATION_UPDATED)
                            }
                }, { e: Throwable -> e.printStackTrace() })
        )



        // Join state of the current room is forwarded as the Boolean payload of
        // MCU_ROOM_STATE_CHANGED, the same event onRoomStatusChange uses for group chats.
        disposables.add(chatApi.chatRoomApi.onChatRoomStateObservable
                .filter({ it.key == conversationData.chatRoom?.chatKey })
                .subscribe({ chatRoomStateEvent: ChatRoomStateEvent ->
                    Log.d(TAG, "room ${chatRoomStateEvent.key} state changed ${chatRoomStateEvent.state.name}")
                    firePresenterEvent(Events.MCU_ROOM_STATE_CHANGED, chatRoomStateEvent.isJoined())
                }, { e: Throwable -> e.printStackTrace() }))
    }

    @MainThread
    override fun onSubscribe() {
        super.onSubscribe()
        // The chat API observer is attached only while the view is subscribed. Composing, room
        // status and delivery failure callbacks are therefore not relayed while the view is
        // detached.
        chatApi.attachObserver(mChatApiObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        chatApi.detachObserver(mChatApiObserver)
     }


    @MainThread
    override fun onDestroy() {
        // Reverses the attachments made in onCreate. It also clears both providers' subscriptions
        // and this presenter's own, which ends the contact lookup and the extra room-state
        // subscription from prepareChatRoomById.
        super.onDestroy()
        Observables.get().presence.detachObserver(this)
        Observables.get().accounts.detachObserver(this)
        Controllers.get().settings.detachObserver(this)
        if (mNetworkModule != null) {
            mNetworkModule.detachObserver(this)
        }

        ImData.detachObserver(mImDataObserverAdapter)
        dataProvider.clean()
        dataProvider.disposables.clear()
        filterableDataProvider.disposables.clear()
        disposables.clear()
    }

    val title: String
        get() = if (!conversationData.isGroupChat && !isCollab()) conversationData.conversationTitle else getString(R.string.tGroupChat)


    val isPresenceIconVisible: Boolean
        get() = !conversationData.isChatRoom && !conversationData.isCollab


    /**
     * The order of checks decides the icon. A chat room always gets the available group icon. A
     * group chat follows chatApi.isActive. SMS gets the SMS icon. Only then is the first
     * participant's presence icon used, and with no participant the unknown-presence icon is
     * shown.
     */
    open val presenceIcon: Drawable
        get() {
            if (conversationData.isChatRoom) {
                return resources.getDrawable(R.drawable.icon_group_available)
            }
            if (conversationData.isGroupChat) {
                return if (chatApi.isActive(conversationData.id)) {
                    resources.getDrawable(R.drawable.icon_group_available)
                } else {
                    resources.getDrawable(R.drawable.icon_group_disabled)
                }
            }
            if (conversationData.isSmsType) {
                return resources.getDrawable(R.drawable.im_sms_icon)
            }
            return if (!conversationData.participantSet.isEmpty() && null != conversationData.firstParticipant) {
                conversationData.firstParticipant!!.getPresenceIcon(context)
            } else {
                resources.getDrawable(R.drawable.ic_presence_unknown)
            }
        }

    /**
     * Chat rooms show their topic, or an empty string when the room or topic is null. Other types
     * show the first participant's presence note, or an empty string when there is no known
     * participant.
     */
    open val subtitleText: String
        get() {
            if (conversationData.isChatRoom) {
                val chatRoom = conversationData.chatRoom
                return chatRoom?.topic ?: ""
            }
            return if (conversationData.firstParticipant != null) {
                conversationData.firstParticipant!!.getPresence().getPresenceNote(context)
            } else {
                ""
            }
        }

    /**
     * Sends the message to the current conversation, chat room or new conversation.
     *
     * @return false if the message is blank
     */
    fun sendMessage(message: String): Boolean {
        // Trims every character at or below a space from both ends. For example, "  hi\n" becomes
        // "hi", and input made only of whitespace becomes empty, so the method returns false.
        val text = message.trim { it <= ' ' }
        var messageText: String = text
        if (!TextUtils.isEmpty(text) ) {
                if (Controllers.get().settings.getBool(ESetting.FeatureInsertUnicodeEmoticons)) {
            messageText = EmoticonUtils.injectEmoticons(message)
        }
            // Kotlin binds && tighter than ||, so the second branch is isChatRoom || (isCollab()
            // && chatRoomsEnabled()). A conversation not yet created is sent by participant set,
            // type and remote key. Chat rooms, and collaboration chats when rooms are enabled, go
            // to the room. Everything else goes to the existing conversation record.
            if (!conversationData.isCreated) {
                chatApi.sendMessage(conversationData.participantSet, messageText, conversationType, remoteKey)
            } else if (isChatRoom || isCollab() && chatApi.chatRoomsEnabled()) {
                chatApi.sendMessage(conversationData.chatRoom, messageText)
            } else {
                chatApi.sendMessage(conversationData.imConversationData, messageText)
            }
            return true
        }
        return false
    }

    val isSMS: Boolean
        get() =  conversationData.isSmsType

    val isImType: Boolean
        get() =  conversationData.isImType



    /**
     * An integer type constant from ImConversationData, such as IM_XMPP, IM_SIP, SMS, SMS_API,
     * GROUPCHAT_XMPP or GROUPCHAT_COLLAB.
     */
    val conversationType: Int
        get() = conversationData.type

    fun getPhoneList(): ArrayList<String> {
        // Returns a fresh ArrayList of the participants' buddy keys, so callers can change it
        // without touching the participant set.
        return ArrayList(conversationData.participantSet.setOfBuddyKeys)
    }

    val remoteKey: String
        get() = conversationData.getRemoteKey()

    /**
     * An empty provider that has finished loading means there is nothing to select, so the list is
     * told to deselect everything. Otherwise the bundle carries id, action and filter type only
     * once the conversation exists; before that an empty bundle is published. onListLoaded calls
     * this again after each load.
     */
    private fun publishActiveConversation() {
        val empty = dataProvider.isEmpty()
        if (empty && !dataProvider.loading.get()) {
            val data = Bundle()
            data.putString("ACTION", "DESELECT_ALL_CONVERSATIONS")
            firePresenterEvent(Events.DESELECT_ALL_CONVERSATIONS, data)
        } else {
            val activeConversationData = Bundle()
            if (conversationData.isCreated) {
                activeConversationData.putLong("CONVERSATION_ID", conversationData.id)
                activeConversationData.putString("ACTION", "SELECT_ACTIVE_CONVERSATION")
                // The filter is chosen in a fixed order: SMS first, then chat room, then IM for
                // every other type. For example, a created SMS conversation publishes
                // FilterType.SMS.
                activeConversationData.putSerializable("SESSION_TYPE", if (conversationData.isSmsType) ConversationListDataProvider.FilterType.SMS else if (conversationData.isChatRoom) ConversationListDataProvider.FilterType.CHAT_ROOM else ConversationListDataProvider.FilterType.IM)
            }
            firePresenterEvent(Events.PUBLISH_ACTIVE_CONVERSATION, activeConversationData)
        }
    }

    private fun findContactByNumberAsync(number: String) {
        val contactApi = mControllers.contacts.contactsApi
        // The lookup runs on the io scheduler and its result is applied on the main thread, so
        // contact and the conversation text change only on the main thread.
        contactApi.contact.byNumber(number)
                .withAllData()
                .asSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ optionalContact ->
                    contact = if (optionalContact.hasValue) optionalContact.value else null
                    val displayName = contact?.getDisplayName()
                    // The title is updated only when the contact has a display name.
                    // INVALIDATE_MENU fires in every success case so the save and add menu items
                    // reflect the new contact state.
                    displayName?.let {
                        conversationData.setConversationText(it)
                        firePresenterEvent(Events.TITLE_UPDATED, displayName, 100)
                    }
                    firePresenterEvent(Events.INVALIDATE_MENU)
                }, { error: Throwable ->
                    CrashInDebug.with(TAG, error)
                }).addTo(disposables)
    }

    @SuppressLint("CheckResult")
    fun initConversation(aData: Bundle) {
        ThreadExecutors.scheduleLightWork(Runnable {
            var isSuccess: Boolean
            if (isValidBundle(aData)) {
                isSuccess = when {
                    aData.containsKey("CHAT_JID") -> prepareCollabChat(aData)
                    aData.containsKey("CONVERSATION_ID") -> prepareConversationById(aData)
                    aData.containsKey("CHAT_ROOM") -> prepareChatRoomById(aData)
                    aData.containsKey("BUDDY_IDS") || aData.containsKey("RAW_SMS_NUMBERS") ||
                            aData.containsKey("SMS_NUMBERS") -> prepareConversationByParticipants(aData)
                    else -> false
                }
                if (!isSuccess) {
                    cleanAndGoUp()
                }
            } else {
                Log.e(TAG, "invalid Bundle: $aData")
                isSuccess = false
            }

            if (isSuccess) {
                if (conversationData.isSmsType) {
                    // For SMS, the first participant's buddy key is turned back into the plain
                    // address, which is then used to search the local contacts for a display name.
                    val numberForContact = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversationData.participantSet.firstParticipantKey)
                    if (!TextUtils.isEmpty(numberForContact)) {
                        findContactByNumberAsync(numberForContact)
                    }
                }
                // The initial typing state is read once here; later changes arrive through
                // onComposing and onComposingEvent.
                firePresenterEvent(Events.USER_TYPING, chatApi.isTyping(conversationData.imConversationData))

                Log.d(TAG, "Init Conversation")

                publishActiveConversation()
                // Both providers get the same id, account and chat-room flag. isChatRoomProvider
                // makes a collaboration chat use the room-backed loading when chat rooms are
                // enabled.
                dataProvider.setImConversationData(
                        conversationData.id,
                        isHardwiredSession,
                        isChatRoomProvider,
                        conversationData.accountId,
                        conversationData)

                filterableDataProvider.setImConversationData(
                        conversationData.id,
                        isHardwiredSession,
                        isChatRoomProvider,
                        conversationData.accountId,
                        conversationData)
                firePresenterEvent(Events.CONVERSATION_UPDATED)
                // Joins the stored draft and any text passed under KEY_TEXT_FOR_TEXT_EDIT with one
                // space, skipping null or blank parts. For example, draft "hello" plus passed text
                // "world" gives "hello world", and a draft "hi" with no passed text gives "hi".
                val messageText = arrayOf(drafts.retrieve(conversationData), aData.getString(KEY_TEXT_FOR_TEXT_EDIT, "")).filter { !it.isNullOrBlank() }.joinToString(" ")
                firePresenterEvent(Events.SET_INPUT_TEXT, messageText)

                // Text passed under INPUT_TEXT, as in FORWARD_MESSAGES bundles, is sent
                // immediately. Blank text is dropped inside sendMessage, which returns false.
                if (aData.containsKey("INPUT_TEXT")) {
                    val message = aData.getString("INPUT_TEXT")
                    Log.d(TAG, "Trying to send message")
                    sendMessage(message)
                }
                // Files go at once to an existing conversation id. Otherwise they wait in
                // filesToSend until onConversationAdded adopts the new conversation. An empty
                // array on a created conversation sends nothing.
                if (aData.containsKey("FILES_TO_SEND")) {
                    if (conversationData.isCreated) {
                        val selectFilesToSend = aData.getStringArray("FILES_TO_SEND")
                        if (selectFilesToSend.isNotEmpty()) {
                            chatApi.sendFiles(selectFilesToSend, conversationData.id)
                        }
                    } else {
                        // The conversation is not created yet, so store the files until it is and send them then
                        filesToSend = aData.getStringArray("FILES_TO_SEND")
                    }
                }
            }
        })

    }


    private val isChatRoomProvider: Boolean
        get() = isChatRoom || isRoomFeatureEnabled && isCollab()

    /**
     * Returns false when the repository has no room for the id, which makes initConversation close
     * the screen. Otherwise it adds a second room-state subscription that fires
     * CONVERSATION_UPDATED when the event key equals the current remote key. The onCreate
     * subscription fires MCU_ROOM_STATE_CHANGED for the same events.
     */
    private fun prepareChatRoomById(aData: Bundle): Boolean {
        val roomId = aData.getLong("CHAT_ROOM")
        val room = imData.chatRoomRepo.getChatRoom(roomId)
        if (room != null) {
            conversationData.setChatRoom(room)
            disposables.add(chatApi.chatRoomApi.onChatRoomStateObservable.subscribe({ chatRoomStateEvent: ChatRoomStateEvent ->
                if (chatRoomStateEvent.key == conversationData.getRemoteKey()) {
                    firePresenterEvent(Events.CONVERSATION_UPDATED)
                }
            }, { e: Throwable -> e.printStackTrace() }))
            return true
        }

        return false
    }


    private fun isValidBundle(aData: Bundle?): Boolean {
        // Accepts exactly the keys the dispatch in initConversation understands. A null bundle, or
        // one with none of these keys, is rejected before any preparation runs.
        return (aData != null && (aData.containsKey("BUDDY_IDS")
                || aData.containsKey("CONVERSATION_ID")
                || aData.containsKey("CHAT_ROOM")
                || aData.containsKey("SMS_NUMBERS")
                || aData.containsKey("CHAT_JID")
                || aData.containsKey("RAW_SMS_NUMBERS")))
    }

    /**
     * IM data callbacks arrive for every conversation, so each handler first compares the incoming
     * data with the current conversationData before acting.
     */
    private val mImDataObserverAdapter = object : ImDataObserverAdapter() {
        override fun onConversationAdded(conversation: ImConversationData) {
            // A new conversation is adopted if any one of three tests holds. First, it is a
            // collaboration conversation whose remote key is the room id stored by
            // prepareCollabChat. Second, this screen is a group chat whose serialized participant
            // keys equal its remote key. Third, the serialized keys equal its participants field.
            // This is how a conversation started from participants gets its id.
            if (conversation.type == ImConversationData.GROUPCHAT_COLLAB && TextUtils.equals(conversationData.roomId, conversation.remoteKey)
                    || isGroupChat && conversationData.participantSet.getSerializedParticipantKeys() == conversation.remoteKey
                    || conversationData.participantSet.getSerializedParticipantKeys() == conversation.participants) {
                Log.d(TAG, "Conversation matched")
                conversationData.setConversation(conversation)
                dataProvider.setImConversationData(
                        conversation.id!!,
                        isHardwiredSession,
                        conversationData.isChatRoom,
                        conversationData.accountId,
                        conversationData)
                filterableDataProvider.setImConversationData(
                        conversation.id!!,
                        isHardwiredSession,
                        conversationData.isChatRoom,
                        conversationData.accountId,
                        conversationData)
                // Sends a copy of the pending files, then empties the array so a later matching
                // addition does not send them again.
                if (filesToSend.isNotEmpty()) {
                    sendFiles(filesToSend.clone())
                    filesToSend = emptyArray()
                }
                firePresenterEvent(Events.CONVERSATION_UPDATED)
                publishActiveConversation()
            }
        }

        override fun onConversationRemoved(conversation: ImConversationData) {
            super.onConversationRemoved(conversation)
            val conversationId = conversationData.id
            // Only removal of this conversation closes the screen. A removed conversation with a
            // null id never matches.
            if (conversation.id != null && conversationId == conversation.id) {
                cleanAndGoUp()
            }
        }

        override fun onComposingEvent(conversationId: Long?, isComposing: Boolean) {
            // Composing events are ignored until the conversation exists, because there is no id
            // to compare before then.
            if (conversationData.isCreated && conversationData.id == conversationId) {
                firePresenterEvent(Events.USER_TYPING, isComposing)
            }
        }

        // An owner change always closes the screen, whatever conversation is shown.
        override fun onOwnerIsChanged() {
           cleanAndGoUp()
        }

        override fun onMessagesFetched() {
            firePresenterEvent(Events.MESSAGES_FETCHED)
        }

        override fun onConversationUpdated(conversationId: Long?) {
            // When the lookup returns null the conversation is gone, so the screen closes.
            // Otherwise the new data is always applied. CONVERSATION_UPDATED is skipped only when
            // participants and remote key are unchanged and modTime differs.
            if (conversationId != null && conversationData.id == conversationId) {
                val conversation = imData.getConversationById(conversationId)
                if (conversation == null) {
                    cleanAndGoUp()
                } else {
                    val isDataEquatable =
                            conversation.participants == conversationData.participantSet.serializedParticipantKeys
                                    && conversationData.getRemoteKey() == conversation.remoteKey
                                    && conversationData.modTime != conversation.modTime
                    conversationData.setConversation(conversation)
                    if (!isDataEquatable) {
                        firePresenterEvent(Events.CONVERSATION_UPDATED)
                    }
                }
                // Republished after every update to this conversation, including the case where
                // the screen has just been closed.
                publishActiveConversation()
            }
        }
    }

    val isGroupChat: Boolean
        get() = conversationData.isGroupChat

    val isTyping: Boolean
        get() =  chatApi.isTyping(conversationData.imConversationData)

    private val mChatApiObserver = object : IChatApiObserver {
        override fun onComposing(conversationId: Long, isComposing: Boolean) {
            // Same filter as onComposingEvent: only a created conversation with a matching id
            // reports typing.
            if (  conversationData.isCreated && conversationId == conversationData.id) {
                firePresenterEvent(Events.USER_TYPING, isComposing)
            }
        }

        override fun onRoomStatusChange(remoteKey: String?, isActive: Boolean) {
            // Room status is relayed only for created group chats whose remote key equals the
            // event's key; its payload tells the view whether the room is active.
            if (  conversationData.isCreated && conversationData.isGroupChat && conversationData.getRemoteKey() == remoteKey) {
                Log.d(TAG, "onRoomStatusChange: IS_ACTIVE $isActive")


                firePresenterEvent(Events.MCU_ROOM_STATE_CHANGED, isActive)
            }
        }

        override fun onMessageDeliveryFailed(errorCode: Int, errorMessage: String, conversationId: Long) {
            if (conversationData.id == conversationId) {
                // The toast combines the failure string with the code and text. For example, code
                // 408 and message "timeout" give "<failed string>: 408 - timeout".
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessageDeliveryFailed) + ": " + errorCode + " - " + errorMessage)
            }
        }
    }

    /**
     * Needs at least one active XMPP account, otherwise it returns false and the screen closes;
     * the first account in the list is used. blockingGet waits for the collaboration chat to
     * start, which is acceptable because initConversation runs off the main thread. roomId is set
     * before the id check, so onConversationAdded can still match a collaboration conversation
     * that arrives later.
     */
    private fun prepareCollabChat(aData: Bundle): Boolean {
        val chatJID = aData.getString("CHAT_JID")
        val chatUsername = aData.getString("CHAT_USERNAME")
        val chatPassword = aData.getString("CHAT_PASSWORD")
        val accounts = mControllers.accounts.getAccounts(AccountsFilter.ACTIVE_XMPP)
        if (accounts.isNotEmpty()) {
            val convId = chatApi.initCollabChat(chatJID, chatUsername, chatPassword, accounts[0]).blockingGet()
            conversationData.roomId = chatJID
            if (convId != -1L) {
                // With chat rooms enabled, the returned id is looked up as a room and applied only
                // if found. Otherwise it is looked up as a conversation.
                if(chatApi.chatRoomsEnabled() ){
                    val chatRoomRepo = imData.chatRoomRepo
                    val  chatRoom=  chatRoomRepo.getChatRoom(convId)

                    if(chatRoom != null){
                        conversationData.setChatRoom(chatRoom)
                    }
                } else {
                    val conversation =   imData.getConversationById(convId)
                    conversationData.setConversation(conversation)
                }

            } else if (!ClientConfig.get().isDebugMode) {
                Log.e(TAG, "initializeConversation: Conversation already started!")
            }
            return true
        }
        return false
    }

    private fun prepareConversationById(aData: Bundle): Boolean {
        // Returns false when no conversation has the id, which makes initConversation close the
        // screen.
        val convId = aData.getLong("CONVERSATION_ID")
        val imConversationData = imData.getConversationById(convId)
        if (imConversationData != null) {
                conversationData.setConversation(imConversationData)
                return true
        }
        return false
    }

    /**
     * Returns 0 when no blocking reason is found, including when the conversation is not created
     * yet, because sendMessage can then send by participants. Otherwise it returns a string
     * resource id. Checks run in this order: missing or disabled account, unregistered IM,
     * unregistered SMS, IM presence off on a non-XMPP account, SMS off, room service not ready,
     * then room left or offline.
     */
    fun canSendMessages(): Int {
        var aResult = 0
        if (!conversationData.isCreated) {
            return aResult
        }
        val account = conversationData.account
        if (account != null && account.isEnabled) {
            if (!account.isRegistered && conversationData.isImType) {
                aResult = R.string.tNoBuddiesToastAccountsIM
            } else if (!account.isRegistered && conversationData.isSmsType) {
                aResult = sMSIMPresenceErrorMsg
            } else if (conversationData.isImType && account.type !== EAccountType.Xmpp && !account.getBool(EAccountSetting.IsIMPresence)) {
                aResult = R.string.tIMAndPresenceDisabledForThisAccount
            } else if (conversationData.isSmsType && !account.getBool(EAccountSetting.IsSMS)) {
                aResult = R.string.tSmsDisabledForThisAccount
            } else if (conversationData.isChatRoom && !chatApi.isServiceAvailable(ImpsUtils.getUserAtDomainForAccount(account))) {
                aResult = R.string.tChatRoomServiceNotReady
            } else if (conversationData.isChatRoom && conversationData.isLeft || conversationData.isChatRoom && conversationData.chatRoom?.isOffline() != false) {
                aResult = R.string.tUserLeftChatRoom
            }
        } else {
            aResult = R.string.tNoAccountActive
        }
        return aResult
    }

    private fun prepareConversationByParticipants(aData: Bundle): Boolean {
        // The type defaults to IM_XMPP when the bundle carries none. IM_XMPP, GROUPCHAT_XMPP and
        // IM_SIP conversations are built from the BUDDY_IDS list.
        val type = aData.getInt("CONVERSATION_TYPE", ImConversationData.IM_XMPP)
        if (type == ImConversationData.IM_XMPP || type == ImConversationData.GROUPCHAT_XMPP || type == ImConversationData.IM_SIP) {
            val result = aData.getStringArrayList("BUDDY_IDS")
            conversationData.createConversation(result, type)
            // An empty participant set skips initialisation and still succeeds. Only a failed
            // initImConversation returns false and closes the screen.
            if (!conversationData.participantSet.isEmpty() && !chatApi.initImConversation(conversationData.participantSet)) {
                Log.e(TAG, "Unable to init conversation")
                return false
            }

        } else if (type == ImConversationData.SMS) {
            // For SMS, the account is looked up from the KEY_ACCOUNT value. RAW_SMS_NUMBERS is
            // preferred over SMS_NUMBERS, and only the first entry is used. Raw phone numbers are
            // sanitised for the account first.
            val accountId = aData.getString("KEY_ACCOUNT")
            val account = mControllers.accounts.getAccount(accountId)
            var number: String? = ""
            if (aData.containsKey("RAW_SMS_NUMBERS")) {
                val phoneNumberList = aData.getParcelableArrayList<PhoneNumber>("RAW_SMS_NUMBERS")
                if (phoneNumberList == null || phoneNumberList.isNullOrEmpty()) {
                    CrashInDebug.with(TAG, "phoneNumberList is " + phoneNumberList)
                    return false
                } else {
                    number = ImpsUtils.getSanitizedSMSNumber(phoneNumberList[0], account)
                }
            } else if (aData.containsKey("SMS_NUMBERS")) {
                val smsNumbers = aData.getStringArrayList("SMS_NUMBERS")
                if (smsNumbers == null || smsNumbers.isNullOrEmpty()) {
                    CrashInDebug.with(TAG, "smsNumbers is " + smsNumbers)
                    return false
                } else {
                    number = smsNumbers[0]
                }
            }

            // Covers a null number, an empty sanitised number, and a bundle that had neither
            // number key.
            if (TextUtils.isEmpty(number)) {
                return false
            }

            if (!number!!.contains("@")) {
                // A bare number gets the account's domain appended, so "5551234" becomes
                // "5551234@<domain>". A value that already contains @ is kept as it is.
                number = String.format("%s@%s", number, account.getSettingValue(EAccountSetting.Domain))
            }
            val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, ImpsUtils.getUserAtDomainForAccount(account), number)
            conversationData.createConversation(buddyKey, type)
            chatApi.initSMSConversation(conversationData.participantSet)
        } else if (type == ImConversationData.SMS_API) {
            // SMS_API follows the SMS path with three differences: an empty RAW_SMS_NUMBERS list
            // is not reported but falls through to the empty-number check, no domain is appended,
            // and the buddy key is built with the SmsApi account type.
            val accountId = aData.getString("KEY_ACCOUNT")
            val account = mControllers.accounts.getAccount(accountId)
            var number: String? = ""
            if (aData.containsKey("RAW_SMS_NUMBERS")) {
                val phoneNumberList = aData.getParcelableArrayList<PhoneNumber>("RAW_SMS_NUMBERS")
                if (phoneNumberList != null && !phoneNumberList.isNullOrEmpty()) {
                    number = ImpsUtils.getSanitizedSMSNumber(phoneNumberList[0], account)
                }
            } else if (aData.containsKey("SMS_NUMBERS")) {
                val smsNumbers = aData.getStringArrayList("SMS_NUMBERS")
                if (smsNumbers == null || smsNumbers.isNullOrEmpty()) {
                    CrashInDebug.with(TAG, "smsNumbers is " + smsNumbers)
                    return false
                } else {
                    number = smsNumbers[0]
                }
            }
            if (TextUtils.isEmpty(number)) {
                return false
            }
            val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, ImpsUtils.getUserAtDomainForAccount(account), number!!)
            conversationData.createConversation(buddyKey, type)

            chatApi.initSMSConversation(conversationData.participantSet)
        }
        return true
    }

    // The hardwired setting is read but not applied, so this is always false
    val isHardwiredSession: Boolean
        get() {
            if (mControllers.settings.getBool(ESetting.FeatureX)) {
                val account = conversationData.account
                if (account != null) {
                    val setting = account.accountSettings[EAccountSetting.Hardwired]
                }
            }
            return false
        }

    var lastUnsentMessage: String
        get() = drafts.retrieve(conversationData)
        set(lastUnsentMessage) {
            drafts.store(conversationData, lastUnsentMessage)
        }

    fun getSMSCounterValue(aCount: Int): String {
        // Formats the count against a fixed 160 without capping it. For example, 42 gives "42 /
        // 160" and 200 gives "200 / 160".
        return "$aCount / 160"
    }

    fun sendTypingNotification(typing: Boolean) {
        // Nothing is sent before the conversation exists, because the notification needs a
        // conversation id.
        if (conversationData.isCreated) {
            chatApi.setComposingMessage(conversationData.id, typing)
        }
    }

    fun isSameId(aData: Bundle): Boolean {

        // False when the bundle has no CONVERSATION_ID, so bundles that name a chat room or
        // participants never count as the same conversation.
        return aData.containsKey("CONVERSATION_ID") && aData.getLong("CONVERSATION_ID") == conversationData.id
    }

    fun showCounterVisibility(): Boolean {
        // The counter shows only for a created SMS conversation while the composition-length limit
        // setting is on.
        return conversationData.isCreated && conversationData.isSmsType && mControllers.settings.getBool(ESetting.FeatureLimitSMSCompositionLength)
    }

    fun canAddMoreParticipants(): Boolean {
        val account = conversationData.account
        val type = conversationData.type
        // Requires a created conversation, a registered account, a type other than IM_SIP, and
        // chat rooms disabled. Then either a one-to-one XMPP chat whose buddy supports group chat
        // qualifies, or an active XMPP group chat with fewer than 10 participants. For example, a
        // group of 9 can grow and a group of 10 cannot.
        return (conversationData.isCreated && account != null && account!!.isRegistered
                && type != ImConversationData.IM_SIP
                && (type == ImConversationData.IM_XMPP && chatApi.isGroupChatCapable(conversationData.participantSet.firstParticipantKey) && !isRoomFeatureEnabled
                || type == ImConversationData.GROUPCHAT_XMPP && conversationData.participantSet.size < 10 && !isRoomFeatureEnabled && chatApi.isActive(conversationData.id)))
    }

    /**
     * Needs a created conversation and at least one active SIP account. Group chats, collaboration
     * chats and rooms can never call. Every non-XMPP type can. An XMPP buddy qualifies only with a
     * vCard that has a softphone entry or a non-empty phone list.
     */
    open fun canCall(): Boolean {
        val accounts = mControllers.accounts
        val activeAccounts = accounts.getActiveAccounts(EAccountType.Sip)

        if (!conversationData.isCreated || activeAccounts == null || activeAccounts.isEmpty()) {
            return false
        }

        if (conversationData.isGroupChat || conversationData.isCollab || conversationData.isChatRoom) {
            return false
        }

        if (!conversationData.isXMPPType()) {
            return true
        }

        val buddy = conversationData.firstParticipant as XmppBuddy?
        if (buddy == null || buddy!!.vCard == null) {
            return false
        }
        val vCard = buddy!!.vCard

        return (!TextUtils.isEmpty(vCard.getSoftphone()) || vCard.getPhoneList() != null && !vCard.getPhoneList().isEmpty())
    }

    fun collabEnabled(): Boolean {
        val ctrl = mControllers.collaboration
        // Reports whether collaboration is available, independent of the current conversation.
        return ctrl.isCollabAvailable
    }

    /**
     * Needs a created conversation and an enabled, registered account. It also needs IM over XMPP
     * or with IM presence on, SMS with SMS enabled on the account, or a chat room. Collaboration
     * chats never qualify.
     */
    fun cannedEnabled(): Boolean {
        if (!conversationData.isCreated) {
            return false
        }

        val account = conversationData.account
        if (account != null) {
            val imType = conversationData.isImType && (account!!.type == EAccountType.Xmpp || account.getBool(EAccountSetting.IsIMPresence))
            val isChatRoom = conversationData.isChatRoom
            val smsType = conversationData.isSmsType && account.getBool(EAccountSetting.IsSMS)
            return account.isEnabled && account.isRegistered  && (imType || smsType || isChatRoom)&& !conversationData.isCollab
        }

        return false
    }

    /**
     * True for every created conversation that is not a chat room. For chat rooms it depends on
     * chatRoomApi reporting the room active, and it is false for a conversation not yet created.
     */
    private val isChatRomActive: Boolean
        get() {
            if (this.conversationData.isCreated) {
                if (conversationData.isChatRoom) {
                    if (!chatApi.chatRoomApi.isChatRoomActive(conversationData.getRemoteKey())) {
                        return false
                    }
                }
                return true
            }
            return false
        }

    val isDeleteMenuItemVisible: Boolean
        get() = !conversationData.isChatRoom || (isChatRomActive && conversationData.chatRoom?.isUserOwner() == true)

    /**
     * Leaving is offered to non-owners of an active room, and also for any room marked offline,
     * whoever owns it.
     */
    val isLeaveRoomMenuItemVisible: Boolean
        get() {
            if (isChatRomActive && conversationData.chatRoom?.isUserOwner() == false) {
                return true
            }
            if (isChatRoom && conversationData.chatRoom?.isOffline() == true) {
                return true
            }
            return false
        }

    /**
     * Offered only for one-to-one, non-SMS, non-room conversations whose first participant is not
     * a known buddy (firstParticipant is null). The account must be registered and either have IM
     * presence on or be XMPP.
     */
    fun canSaveBuddy(): Boolean {
        if (!conversationData.isGroupChat && !conversationData.isChatRoom && !conversationData.isCollab && conversationData.firstParticipant == null && !conversationData.isSmsType) {
            val account = conversationData!!.account
            return (account != null && account.isRegistered
                    && (account != null && account.getBool(EAccountSetting.IsIMPresence) || account!!.type === EAccountType.Xmpp))
        }

        return false
    }

    fun handleSaveBuddy() {
        val presence = mControllers.presence.presence
        // When the user's own presence is offline, only XMPP accounts are blocked from adding a
        // buddy; other account types continue.
        if (presence != null && presence!!.isStatusOffline) {
            val account = conversationData!!.account
            if (account?.type === EAccountType.Xmpp) {
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tBuddyAddUnabledWhenOffline))
                return
            }
        }
        // With no participants there is nothing to save, so a failure toast is shown instead of
        // opening a screen.
        if (conversationData!!.participantSet!!.isEmpty()) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tAddXMPPBuddyFailure))
            return
        }
        val extras = Bundle()
        val participant = conversationData!!.participantSet!!.list[0]

        val account = conversationData!!.account
        if (account != null) {
            extras.putString("ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname))
        }

        // A SIP participant opens the contact editor in add mode as a buddy with the softphone
        // phone type. An XMPP participant opens the add-XMPP-buddy screen. Any other participant
        // type does nothing.
        if (participant!!.type === Participant.EParticipantType.SIP) {
            extras.putSerializable("SCREEN_ACTION", "ACTION_ADD")
            extras.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES)
            extras.putString("CONTACT_PHONE_NUMBER", participant.remoteAddress)
            extras.putInt("PHONE_TYPE", PhoneNumber.SOFTPHONE_CODE)

            val conversation = conversationData!!.imConversationData
            extras.putString("KEY_DISPLAY_NAME", conversation?.displayName)
            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, extras)
        } else if (participant!!.type === Participant.EParticipantType.XMPP) {
            extras.putString("KEY_PHONE_NUMBER", participant.remoteAddress)
            if (account != null) {
                extras.putString("KEY_ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname))
            }
            firePresenterEvent(Events.GO_TO_ADD_XMPP_BUDDY_SCREEN, extras)
        }
    }

    fun canSaveContact(): Boolean {
        // Only for SMS, and only while the contact lookup has found no match or has not run yet.
        return conversationData!!.isSmsType && contact == null
    }

    /**
     * Requires a SIP first participant, and true only when either canSaveBuddy or canSaveContact
     * would allow saving.
     */
    fun canAddToExisting(): Boolean {
        val isParticipantEmpty = conversationData!!.participantSet!!.list.isEmpty()
        if (!isParticipantEmpty) {
            val participant = conversationData!!.participantSet!!.list[0]
            val sipParticipant = participant != null && participant!!.type === Participant.EParticipantType.SIP
            return sipParticipant && (canSaveBuddy() || canSaveContact())
        }

        return false
    }

    /**
     * Opens the contact editor in add mode with the participant's number. The phone type comes
     * from getPhoneTypeForContacts. Nothing happens for non-SMS conversations.
     */
    fun handleSaveContact() {
        val participant = conversationData!!.participantSet.list[0]
        if (participant != null && conversationData!!.isSmsType) {
            val extras = Bundle(4)
            extras.putSerializable("SCREEN_ACTION", "ACTION_ADD")
            extras.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS)
            extras.putString("CONTACT_PHONE_NUMBER", participant.numberForContact)
            val phone = participant.numberForContact
            val phoneType = getPhoneTypeForContacts(phone)
            extras.putInt("PHONE_TYPE", phoneType)
            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, extras)
        }
    }

    /**
     * Edits the given existing contact as a SIP buddy. The account is found from the participant's
     * account user@domain, and its nickname is added only when that account exists.
     */
    fun handleAddToExisting(contactId: String) {
        val participant = conversationData!!.participantSet!!.list[0]
        if (participant != null && participant!!.type === Participant.EParticipantType.SIP) {
            val extras = Bundle(7)
            val account = Controllers.get().accounts.getAccountForUserAtDomain(participant!!.getAccount(), EAccountType.Sip)
            if (account != null) {
                extras.putString("ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname))
            }

            extras.putSerializable("SCREEN_ACTION", "ACTION_EDIT")
            extras.putString("CONTACT_ID", contactId)
            extras.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES)
            extras.putString("CONTACT_PHONE_NUMBER", participant!!.getRemoteAddress())
            extras.putInt("PHONE_TYPE", PhoneNumber.SOFTPHONE_CODE)
            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, extras)
        }
    }

    private fun getPhoneTypeForContacts(phone: String?): Int {
        // A non-numeric value gets the softphone type when the softphone-type setting is on,
        // otherwise the value is saved as a mobile number. For example, "user@host" is saved as
        // softphone, and a plain digit string as mobile.
        return if (mControllers.settings.getBool(ESetting.HaveSoftphoneType)
                && !Validator.isNumeric(phone)) PhoneNumber.SOFTPHONE_CODE else ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
    }

    /**
     * Returns null for group chats. IM types return the known buddy's bundle. Other types return a
     * contact bundle only after the lookup has found a contact. Every remaining case returns null.
     */
    fun getParticipantBundle(): Bundle? {
        if (conversationData!!.isGroupChat) {
            return null
        }
        if (conversationData!!.isImType) {
            val buddy = conversationData!!.firstParticipant
            if (buddy != null) {
                return buddy?.toBundle()
            }
        } else if (contact != null) {
            return getContactBundle(contact)
        }
        return null
    }

    /**
     * Always describes the contact as a SIP buddy and carries only its id, not its numbers.
     */
    private fun getContactBundle(contact: Contact?): Bundle {
        val extras = Bundle()
        extras.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES)
        extras.putString("CONTACT_SUB_TYPE", "SIP")
        extras.putString("CONTACT_ID", contact?.id)
        return extras
    }

    fun getParticipantList(): ArrayList<String> {
        return ArrayList(conversationData!!.participantSet.setOfBuddyKeys)
    }

    val allChatRoomMembers: Set<String>
        get() = conversationData.getAllChatRoomMembers()

    /**
     * When provisioning is enabled, only a logged-in user may call, and canCall must also pass.
     * SIP and SMS conversations dial the first participant's address. One-to-one XMPP goes through
     * the buddy's numbers. Other types do nothing.
     */
    fun call() {
        if (mControllers.settings.getBool(ESetting.FeatureProvisioning)) {
            val loginState = mControllers.provisioning.loginState
            if (loginState !== EProvisioningState.LoggedIn) {
                Log.w(TAG, "call - Trying to call when logged out")
                return
            }
        }

        if (!canCall()) {
            Log.w(TAG, "call - Trying to call with no registered accounts")
            return
        }

        if (conversationData.isSipType() || conversationData.isSmsType) {
            callSipNumber()
        } else if (conversationData.type == ImConversationData.IM_XMPP) {
            callXmppBuddy()
        }
    }

    /**
     * The remote address comes from the first participant's buddy key. SMS_API conversations
     * always use the primary account, and other types fall back to it when the conversation has no
     * account. Without a nickname no call is placed. When the phone controller refuses the call,
     * its last error, if any, is sent as ON_IM_ERROR.
     */
    open fun callSipNumber() {
        val firstParticipantKey = conversationData.participantSet.firstParticipantKey
        if (TextUtils.isEmpty(firstParticipantKey)) {
            return
        }

        val remote = BuddyKeyUtils.getImAdressFromNewBuddyKey(firstParticipantKey)
        val displayName = conversationData.conversationTitle
        var account = conversationData.account
        if (conversationType == ImConversationData.SMS_API) {
            account = Controllers.get().accounts.primaryAccount
        }
        var nickname: String? = null
        if (account == null) {
            account = Controllers.get().accounts.primaryAccount
        }
        if (account != null) {
            nickname = account!!.getStr(EAccountSetting.Nickname)
        }
        if (TextUtils.isEmpty(nickname)) {
            return
        }

        BIAnalytics.get().reportUIClick("dial-from-IM")
        if (!mControllers.phone.call(remote, nickname, displayName, CallData.ECallType.Generic)) {
            val error = mControllers.phone.lastError
            if (error != null) {
                firePresenterEvent(Events.ON_IM_ERROR, error)
            }
        }
    }

    /**
     * Exactly one number is dialled directly. More than one asks the view to show a number chooser
     * for the buddy. None is only logged.
     */
    private fun callXmppBuddy() {
        val buddy = conversationData.firstParticipant
        if (buddy == null) {
            CrashInDebug.with(TAG, "Buddy not found.")
            return
        }

        if (buddy !is XmppBuddy) {
            CrashInDebug.with(TAG, "Not an XMPP buddy.")
            return
        }

        val numbersList = ChooseNumberOfXmppBuddyPresenter.getNumbers(buddy)
        if (numbersList.isEmpty()) {
            Log.e(TAG, "callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
        } else if (numbersList.size == 1) {
            callXmppNumber(numbersList[0])
        } else if (numbersList.size > 1) {
            firePresenterEvent(Events.SHOW_XMPP_NUMBER_CHOOSER, buddy)
        }
    }

    fun callXmppNumber(remote: String?) {
        // Always uses the primary account's nickname. The result of the call is not checked,
        // unlike callSipNumber.
        val nickname = mControllers.accounts.primaryAccount?.getStr(EAccountSetting.Nickname)
        val remoteName = conversationData.firstParticipant?.displayName ?: ""
        mControllers.phone.call(remote, nickname, remoteName, CallData.ECallType.Generic)
    }

    /**
     * Leaves the conversation with <b>cleanAndGoUp()</b> when IM/Presence or SMS is disabled in settings.
     */
    internal fun validateConversation() {
        // Unlike onSettingsChanged, this also closes chat rooms when IM/presence is off, and it
        // reads the current settings rather than reacting to a change.
        if ((conversationData.isImType || conversationData.isChatRoom) && !mControllers.settings.getBool(ESetting.ImPresence)) {
            cleanAndGoUp()
        } else if (conversationData.isSmsType && !mControllers.settings.getBool(ESetting.Sms)) {
            cleanAndGoUp()
        }
    }


    fun deleteSelectedMessages() {
        // File transfers in the selection are rejected through chatApi first, then every selected
        // message is deleted. The success toast is shown in every case.
        dataProvider.getSelectedFileTransferMessages().forEach { message ->
                chatApi.rejectMessage(message)
        }

        dataProvider.deleteSelectedMessages()
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesDeleteSuccess))
    }

    /***
     *
     * Deletes the current conversation and chat room and leaves the screen
     */
    fun handleDeleteConversation() {
        // Runs on a worker thread and does nothing for a conversation that has not been created.
        // Typing is stopped and the draft emptied before the conversation record and any room are
        // removed. The screen is then closed.
        offloadLightWork(Runnable {
            if (conversationData!!.isCreated) {
                sendTypingNotification(false)
                lastUnsentMessage = ""

                val imConversationData = conversationData.imConversationData
                if (imConversationData != null) {
                    imData.removeConversation(imConversationData)
                }
                val chatRoom = conversationData.chatRoom
                if (chatRoom != null) {
                    chatApi.chatRoomApi.deleteRoom(chatRoom)
                }
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted))
                cleanAndGoUp()
            }
        })

    }

    fun forwardSelectedMessagesTo(buddyList: ArrayList<String>) {

        offloadLightWork(Runnable {
            // Warn about file transfers that can't be forwarded
            dataProvider.getSelectedFileTransferMessages().filter { !it.isTransferValidForForwarding() }.let { it ->
                if (it.isNotEmpty()) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tMessagesNotForwared, 0)
                }
            }

            // If any buddy key's account part equals NO_ACCOUNT_ID, the whole list is rejected and
            // nothing is forwarded.
            if (!isBuddyListValid(buddyList)) {
                firePresenterEvent(Events.SHOW_TOAST, R.string.tUnableToCreateSessionForBuddies, 0)
            } else {
                // Only transfers that can be forwarded contribute file paths. FILES_TO_SEND is
                // added only when at least one remains, matching how initConversation queues or
                // sends them.
                val files = dataProvider.getSelectedFileTransferMessages()
                        .filter { it.isTransferValidForForwarding() }
                        .map{  it.filePath}



                val messageText = dataProvider.getSelectedMessagesAsString().text
                val extras = Bundle()
                extras.putStringArrayList("BUDDY_IDS", buddyList)
                if (files.isNotEmpty()) {
                    extras.putStringArray("FILES_TO_SEND", files.toTypedArray())
                }

                val maxCharacterCount = messageMaxLength
                // Text longer than messageMaxLength, 1000 characters, is cut by SdkStringCutter
                // and a toast warns the user. For example, 1200 characters are truncated to 1000.
                val messageTextWithLimit = if (messageText.length > maxCharacterCount) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tMaxMeassage, 0)
                    SdkStringCutter.truncate(messageText, maxCharacterCount)
                } else {
                    messageText
                }

                // More than one buddy makes a GROUPCHAT_XMPP conversation. A single buddy's type
                // is taken from its participant type: SIP gives IM_SIP, SMSAPI gives SMS_API,
                // anything else IM_XMPP. An empty list also gives IM_XMPP.
                val conversationType = if (!buddyList.isEmpty()) {
                    if (buddyList.size > 1) {
                        ImConversationData.GROUPCHAT_XMPP
                    } else {
                        val first = Participant(buddyList[0])
                        if (first.type === Participant.EParticipantType.SIP) {
                            ImConversationData.IM_SIP
                        } else if (first.type === Participant.EParticipantType.SMSAPI) {
                            ImConversationData.SMS_API
                        } else {
                            ImConversationData.IM_XMPP
                        }
                    }
                } else {
                    ImConversationData.IM_XMPP
                }

                // Blank text is left out, so a forward made only of files starts the conversation
                // without sending a message.
                if (!messageTextWithLimit.isBlank()) {
                    extras.putString("INPUT_TEXT", messageTextWithLimit)
                }
                extras.putInt("CONVERSATION_TYPE", conversationType)
                firePresenterEvent(Events.FORWARD_MESSAGES, extras)

            }
        })
    }

    private fun isBuddyListValid(buddyList: ArrayList<String>) =
            buddyList.find {
                BuddyKeyUtils.getAccountFromNewBuddyKey(it) == "NO_ACCOUNT_ID"
            } == null

    /**
     * Exactly one active, SMS-enabled SIP account is required; zero or several accounts clear the
     * selection and show a no-account toast. The account goes into KEY_ACCOUNT by nickname, which
     * prepareConversationByParticipants passes back to getAccount.
     */
    fun forwardSMSTo(numbers: ArrayList<PhoneNumber>) {
        offloadLightWork(Runnable {
            var smsAccount: Account? = null
            val accounts = mControllers.accounts.getActiveAccountsWithEnabledSMS(EAccountType.Sip);
            if (accounts.size == 1) {
                smsAccount = accounts[0]
            }

            if (smsAccount == null) {
                firePresenterEvent(Events.CLEAR_SELECTION)
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tNoActiveSmsAccount))
            } else {
                val text = dataProvider.getSelectedMessagesAsString().text
                val extras = Bundle()
                if (smsAccount.getType() === EAccountType.SmsApi) {
                    extras.putInt("CONVERSATION_TYPE", ImConversationData.SMS_API)
                } else {
                    extras.putInt("CONVERSATION_TYPE", ImConversationData.SMS)
                }
                extras.putString("KEY_ACCOUNT", smsAccount.getStr(EAccountSetting.Nickname))
                extras.putParcelableArrayList("RAW_SMS_NUMBERS", numbers)
                extras.putString("INPUT_TEXT", text)
                firePresenterEvent(Events.FORWARD_MESSAGES, extras)
            }
        })

    }

    fun addParticipants(aList: ArrayList<String>) {
        if (!canAddMoreParticipants()) {
            firePresenterEvent(Events.SHOW_TOAST, R.string.tAddParticipantFailed, 0)
            return
        }

        // Works on a copy, so the current participant set is not changed when a new group chat is
        // started instead.
        val participantList = ParticipantsSet(conversationData.participantSet)
        for (newParticipantKey in aList) {
            participantList.add(Participant(newParticipantKey))
        }

        // A one-to-one chat becomes a new GROUPCHAT_XMPP conversation with the merged buddy keys
        // through START_CONVERSATION. An existing group chat gets the merged set added in place.
        if (!conversationData.isGroupChat) {
            val data = Bundle()
            data.putInt("CONVERSATION_TYPE", ImConversationData.GROUPCHAT_XMPP)
            data.putStringArrayList("BUDDY_IDS", ArrayList(participantList.setOfBuddyKeys))
            firePresenterEvent(Events.START_CONVERSATION, data)
        } else {
            chatApi.addParticipants(conversationData.imConversationData, participantList)
        }
    }

    fun remoteSyncEnabled(): Boolean {
        // Remote sync applies only to created one-to-one XMPP conversations whose account has it
        // enabled.
        return conversationData.isCreated && conversationData.type == ImConversationData.IM_XMPP && RemoteSyncUtil.remoteSyncEnabled(conversationData.account)
    }


    /**
     * The conversation and provider are cleared before GO_UP, so callbacks that arrive while the
     * screen closes find no created conversation to act on.
     */
    private fun cleanAndGoUp() {
        conversationData.setConversation(null)
        dataProvider.clean()
        Log.getCallerStackStr(20)
        firePresenterEvent(Events.GO_UP)
    }

    override fun onSettingsChanged(aSettingsSet: Set<ESetting>?) {
        // Once a change to ImPresence is seen for an IM conversation, the SMS branch is not
        // evaluated for the same change set. Chat rooms are not covered here.
        if (conversationData.isCreated && aSettingsSet != null) {
            if (aSettingsSet.contains(ESetting.ImPresence) && conversationData.isImType) {
                if (!mControllers.settings.getBool(ESetting.ImPresence)) {
                    cleanAndGoUp()
                }
            } else if (aSettingsSet.contains(ESetting.Sms) && conversationData.isSmsType && !mControllers.settings.getBool(ESetting.Sms)) {
                cleanAndGoUp()
            }
        }
    }

    override fun onAccountStatusChanged(account: Account?, isPushTunnel: Boolean) {
        // Both account callbacks map to the same ACCOUNTS_CHANGED event, so the view re-checks its
        // account-dependent state either way.
        firePresenterEvent(Events.ACCOUNTS_CHANGED)
    }

    override fun onRemoteEndPresenceChanged(accId: String?, remoteAddr: String?, presenceStatus: EPresenceStatus?, presenceMsg: String?) {
        if (conversationData.isCreated) {
            // Only presence changes for one of this conversation's participants matter. Group
            // chats refresh the participants bar and others refresh the action bar.
            if (conversationData.participantSet.containsRemoteAddress(remoteAddr)) {
                firePresenterEvent(if (isGroupChat) Events.UPDATE_PARTICIPANTS_BAR else Events.UPDATE_ACTION_BAR)
            }
        }
    }

    override fun onAccountsChanged(changeInfo: AccountsChangeInfo?) {
        firePresenterEvent(Events.ACCOUNTS_CHANGED)
    }

    /**
     * Connection changes only refresh the menu, because menu items such as calling depend on
     * connectivity through account state.
     */
    override fun onNetworkConnected(networkType: INetworkObserver.ENetworkType?, mobileType: INetworkObserver.EMobileType?) {
        firePresenterEvent(Events.INVALIDATE_MENU)
    }

    override fun onNetworkDisconnected() {
        firePresenterEvent(Events.INVALIDATE_MENU)
    }

    override fun onActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(context, requestCode, resultCode, data)
        // Only a successful result for the voice-input request code is used, and only the first
        // recognition result is passed on as ADD_MESSAGE_WORD.
        if (requestCode == GlobalConstants.INTENT_CODE_VOICE_INPUT_IM && resultCode == Activity.RESULT_OK) {
            val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (null != results && results.size > 0) {
                Log.d(TAG, "Voice Input got this: " + results[0])
                firePresenterEvent(Events.ADD_MESSAGE_WORD, results[0])
            }
        }
    }

    /**
     * True only when some installed activity handles the speech recognition intent and the voice
     * input setting is on.
     */
    val isVoiceInputEnabled: Boolean
        get() {
            val context = context
            val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            // check to see if the recognizer is present
            val list = context.packageManager.queryIntentActivities(speechIntent, 0)
            return list.size > 0 && mControllers.settings.getBool(ESetting.FeatureVoiceInput)
        }

    fun hasParticipants(): Boolean {
        // Always refers to the live participant set, so it changes when the conversation is
        // replaced.
        return !conversationData!!.participantSet!!.isEmpty()
    }

    /**
     * Builds the "To" label followed by each participant name, padded with a space on both sides
     * and drawn on a rounded background. The active color is used only when both the participant
     * and the whole conversation are active; otherwise the inactive color is used.
     */
    val participantsText: CharSequence
        get() {
            val result = SpannableStringBuilder(context.getString(R.string.tTo))

            for (participant in conversationData!!.participantSet!!.list) {
                var name = participant!!.name
                name = String.format(" %s ", name)
                val spannableString = SpannableString(name)
                val backgroundId = if (conversationData.isParticipantActive(participant) && conversationData!!.isActive)
                    R.color.participant_background_active_color
                else
                    R.color.participant_background_inactive_color
                spannableString.setSpan(
                        RoundedBackgroundSpan(context, backgroundId, R.color.black),
                        0,
                        spannableString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.append("  ")
                result.append(spannableString)
            }
            return result
        }

    val participantNames: String
        get() = conversationData!!.participantSet!!.getShortParticipantList(context)

    fun isCollab(): Boolean {
        // Collaboration chats are identified only by the GROUPCHAT_COLLAB type; title, sendMessage
        // and isChatRoomProvider depend on this check.
        return conversationData.type == ImConversationData.GROUPCHAT_COLLAB
    }

    fun shouldParseHyperlinks(): Boolean {
        return mControllers.settings.getBool(ESetting.ImHyperlinkPreview)
    }

    fun sendImages(selectedImages: Array<String>?) {
        // A null array does nothing. Sending runs as heavy work, and a false result from chatApi
        // shows the unable-to-send toast.
        if (selectedImages != null) {
            offloadHeavyWork(Runnable {
                if (chatApi.sendImages(selectedImages, conversationData.id) == false) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tSendFileUnable, 0)
                }
            })
        }

    }

    val isFileTransferEnabled: Boolean
        get() = conversationData.isXMPPType() && !conversationData.isGroupChat && !conversationData.isCollab && mControllers.settings.getBool(ESetting.FeatureFileTransfer)

    fun startHostWithParticipantInvite() {
        // A chat room hosts from its room object and does nothing without one. Every other
        // conversation hosts from its conversation record.
        if (isChatRoom) {
            val chatRoom = conversationData.chatRoom
            if (chatRoom != null) {
                mControllers.collaboration.startHostFromChatRoom(chatRoom)
            }
        } else {
            mControllers.collaboration.startHostFromChat(conversationData.imConversationData)
        }
    }

    val isConferenceLive: Boolean
        get() = mControllers.collaboration.isConferenceLive

    val isConferenceHosted: Boolean
        get() = ParticipantManager.isCurrentUserModerator()

    fun inviteParticipantToJoinConf() {
        // Follows the same room-or-conversation split as startHostWithParticipantInvite.
        if (isChatRoom) {
            val chatRoom = conversationData.chatRoom
            if (chatRoom != null) {
                mControllers.collaboration.fetchConferenceInviteFromChatRoom(chatRoom)
            }
        } else {
            mControllers.collaboration.fetchConferenceInviteFromChat(conversationData.imConversationData)
        }
    }

    fun sendFiles(selectedFiles: Array<String>?) {

        // Unlike sendImages, the failure toast passes the resolved string rather than a resource
        // id.
        if (selectedFiles != null) {
            offloadHeavyWork(Runnable {

                if (!chatApi.sendFiles(selectedFiles, conversationData.id)) {
                    firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSendFileUnable))
                }
            })
        }
    }


    val isChatRoom: Boolean
        get() = conversationData.isChatRoom

    val isPrivateChatRoom: Boolean
        get() = conversationData.isPrivateChatRoom


    fun prepareSelectedMessagesForCopying() {
        // The selected text is built on a worker thread and handed to the view through
        // SEND_TO_CLIPBOARD; the view writes it to the clipboard.
        offloadLightWork(Runnable {
            val message = dataProvider.getSelectedMessagesAsString()
            firePresenterEvent(Events.SEND_TO_CLIPBOARD, message)
        })
    }

    fun acceptIncomingFileClicked(messageData: MessageListItemData) {
        // Accepts the incoming file when write-storage permission is granted, or after the user
        // grants it with the given explanation. The transfer is rejected when permission is
        // refused.
        mLazy.permissionHelper.executeDependingOnPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, { dataProvider.accept(messageData) }, { dataProvider.reject(messageData) }, 132,
                getString(R.string.tFileWritePermissionRequestExplanation))
    }

    val sMSIMPresenceErrorMsg: Int
        get() {
            // The Wi-Fi message is chosen only when the registration is Wi-Fi only and there is no
            // Wi-Fi connectivity; every other case gets the general SMS and IM disabled message.
            if (isWifiOnlyRegistration && noWiFiConnectivity()) {
                return R.string.tNotConnectedToWiFi
            }
            return R.string.tSMSandIMDisabled
        }

    val isRoomFeatureEnabled
        get() = chatApi.chatRoomsEnabled()

    val selfInfo: Buddy?
        get() = Controllers.get().buddy.getSelfInfo(conversationData.account)

    fun isActiveRoom(): Boolean {
        // False when there is no room object, otherwise whatever chatRoomApi reports for the room
        // key.
        val chatRoom = conversationData.chatRoom
        return if (chatRoom != null) chatApi.chatRoomApi.isChatRoomActive(chatRoom.chatKey) else false
    }

    fun getBuddyByDisplayName(displayName: String): XmppBuddy? {
        return buddyCtrl.getXmppBuddyByDisplayName(displayName)
    }

    val isRemotelyLeft: Boolean
        get() {
            val chatRoom = conversationData.chatRoom
            return chatRoom != null && chatRoom.isOffline()
        }

    val messageMaxLength: Int
        get() = 1000

    override fun onServiceConnectionStatusChanged(isConnected: Boolean) {}

    override fun onPrimaryAccountChanged(acc: Account?) {}

    override fun onAccountVMNumberChanged(acc: VoiceMail?) {

    }

    override fun onSubscriptionRequest() {}

    override fun onPresenceUpdate(newPresence: OwnPresence, previousPresence: OwnPresence?) {}

    override fun onOwnerChanged() {

        TODO("not implemented")
    }

    override fun onBeforeOwnerChange(newOwner: String?) {}

    override fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int) {

    }

    override fun onPhoneStateChanged(status: INetworkObserver.EPhoneMonitoring?) {

    }

    /**
     * KEY_TEXT_FOR_TEXT_EDIT is read by initConversation. The other keys have private setters, so
     * only this companion object can change them.
     */
    companion object {
        const val KEY_TEXT_FOR_TEXT_EDIT = "KEY_TEXT_FOR_TEXT_EDIT"
        var KEY_CHAT_ACTION = "ACTION"
            private set
        var KEY_CHAT_MESSAGE = "MESSAGE"
            private set
        var ACTION_FORWARD = "FORWARD"
            private set
    }

}
