/*
 * Routes chat operations to protocol handlers for one-to-one XMPP, SIP and SMS, XMPP group chat,
 * persistent chat rooms, SMS-API and file transfer, and is kept as a single instance per process.
 * For each send or conversation start it finds the owning Account, gets the matching SDK account
 * from the SipStackManager, and picks a handler by conversation or participant type. As an
 * accounts observer it attaches handlers to the SDK chat, multi-user chat, file transfer and SIP
 * IM APIs when an account registers, and removes them when the account drops or is removed.
 * setStackManager has to be called before any send or start, because those paths return early or
 * fail while the stack is null. Handler events are passed on to IChatApiObserver listeners kept in
 * a static registry.
 */
package com.lanvino.common.controller.im.refactoring;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.SendMessageResult;
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi;
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApiImpl;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.filetransfer.FileTransferApi;
import com.lanvino.common.controller.im.refactoring.push.PushChatApi;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.sip.SipChatApi;
import com.lanvino.common.controller.im.refactoring.smsapi.SmsApi;
import com.lanvino.common.controller.im.refactoring.xmpp.XmppChatApi;
import com.lanvino.common.controller.im.refactoring.xmppgroup.XmppGroupChatApi;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipInstantMessageApi;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppApiChat;
import com.rendator.sdk.XmppApiFileTransfer;
import com.rendator.sdk.XmppApiMultiUserChat;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;

/**
 * Every handler it creates receives this instance as its callback target, so protocol events such
 * as composing changes come back through this class before reaching im data or observers.
 */
public class ChatApi implements IChatEventsListener, IAccountsCtrlObserver, IChatApi {


    public static final String PARTICIPANT_ADDED = "ADDED";

    /**
     * Refresh period for the composing state; the idle interval reuses the same value, so the two
     * stay equal unless one is changed on its own.
     */
    public static final int COMPOSING_REFRESH_INTERVAL = 15;
    public static final int COMPOSING_IDLE_INTERVAL = COMPOSING_REFRESH_INTERVAL;

    /**
     * Marks a conversation that does not exist. canSendMessages and sendImages reject it, and
     * initCollabChat emits it when there is no stack or no usable account.
     */
    public static final long INVALID_CONVERSATION_ID = -1;

    public static final String LOCAL_MESSAGE_SEPARATOR = "|";
    public static final String PARTICIPANT_JOINED_EVENT_ID = "JOINED";
    public static final String PARTICIPANT_LEFT_EVENT_ID = "LEFT";
    public static final String PARTICIPANT_LOCAL_INVITED_EVENT_ID = "LOCAL_INVITED";
    public static final String PARTICIPANT_LOCAL_JOINED_EVENT_ID = "LOCAL_JOINED";

    /**
     * Created lazily by getInstance and reset to null by destroy, so the next getInstance call
     * builds a fresh object.
     */
    private static ChatApi mInstance;
    /**
     * Static and not cleared by destroy, so observers attached before a destroy stay attached and
     * also receive events from the next instance.
     */
    private static SyncObservableDelegate<IChatApiObserver> mObservers = new SyncObservableDelegate<>();
    /**
     * Guards only the first construction in getInstance.
     */
    private static final Object mLock = new Object();

    /**
     * Null until setStackManager is called and set back to null by destroy. While it is null, the
     * send, init and file methods return early.
     */
    private SipStackManager mStackManager;
    private final PushChatApi mPushChatApi = new PushChatApi(PushMessageDispatcher.INSTANCE.getObservable());
    /**
     * The one-to-one handlers are built in field initializers, which run before the constructor
     * body, so they exist before the group and chat room handlers that the constructor creates.
     */
    private XmppChatApi mXmppChatApi = new XmppChatApi(this);
    private final SipChatApi mSipChatApi = new SipChatApi(this);
    private XmppGroupChatApi mXmppGroupChatApi;
    private final FileTransferApi mFileTransferApi;
    private ChatRoomApi mChatRoomApi;
    private SmsApi mSmsApi;
    private final Settings settings;

    @Nullable
    public SipStackManager getStackManager() {
        return mStackManager;
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both passed the first check from each building one. The
     * arguments are used only on the first call; later calls ignore them and return the existing
     * instance.
     */
    public static ChatApi getInstance(Context context, Settings settings, ScheduledExecutorService composingLoopThread) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new ChatApi(context, settings, composingLoopThread);
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing when no instance exists; otherwise destroy detaches the instance from account
     * events, tears down handlers and clears the singleton.
     */
    public static void destroyInstance() {
        Log.d("ActivityResolver", "destroyInstance");
        if (mInstance != null) {
            mInstance.destroy();
        }
    }

    /**
     * mChatRoomApi takes its repository from getImData(), so the im controller must already be
     * available. settings is assigned after the handlers are built, and registering as an accounts
     * observer comes last, so status callbacks can only reach this object once every handler field
     * is set.
     */
    private ChatApi(Context context, Settings settings, ScheduledExecutorService composingLoopThread) {
        mXmppGroupChatApi = new XmppGroupChatApi(this, composingLoopThread);
        mFileTransferApi = new FileTransferApi(this, context);
        mChatRoomApi = new ChatRoomApiImpl(this, getImData().getChatRoomRepo(), context,
                Controllers.get().accounts, composingLoopThread, BriaGraph.INSTANCE.getChatRoomMemberCache());
        updateActiveXmppAccounts();
        mSmsApi = new SmsApi();
        this.settings = settings;
        Observables.get().accounts.attachWeakObserver(this);
    }


    /**
     * Sends a message to the first participant of the set (or to the group for group types)
     * using the account the participant belongs to.
     */
    @Override
    public void sendMessage(ParticipantsSet buddyList, String message, int conversationType, String remoteKey) {
        // check if stack exists
        SipStackManager sip = getStackManager();
        // Without a stack no SDK account can be resolved, so the message is dropped and only a log
        // entry is written.
        if (sip == null) {
            Log.e("ActivityResolver", "sendMessage: SipStackManager Is Null");
            return;
        }

        // Only the first participant decides the account, but group types still pass the whole set
        // on to the group handler.
        if (buddyList.iterator().hasNext()) {
            Participant buddy = buddyList.iterator().next();
            // The account type comes from the buddy key, so the same user@domain can map to
            // different accounts for XMPP and SIP buddies.
            Account account = Controllers.get().accounts.getAccountForUserAtDomain(buddy.getAccount(), BuddyKeyUtils.getAccountTypeFromBuddyKey(buddy.getKey()));
            // An unknown or unregistered account drops the message without telling the caller,
            // since this overload returns nothing.
            if (account != null && account.isRegistered()) {

                // IM_XMPP goes over XMPP and IM_SIP or SMS over SIP, while GROUPCHAT_XMPP or
                // GROUPCHAT_COLLAB go to XMPP group chat.
                // An SmsApi account takes priority over every type except IM_XMPP.
                if (conversationType == ImConversationData.IM_XMPP) {
                    XmppAccount xmppAccount = sip.getRegistrationManager().getXmppAccount(account);
                    // With no SDK XMPP account for the registered account, nothing is sent.
                    if (xmppAccount != null) {
                        mXmppChatApi.sendMessage(buddy, xmppAccount, message);
                    }
                } else if (account.getType() == EAccountType.SmsApi) {
                    mSmsApi.sendMessage(buddy, account, message);

                } else if (conversationType == ImConversationData.IM_SIP || conversationType == ImConversationData.SMS) { // SIP
                    // The SIP account is resolved from the Account object first; the active SIP
                    // account is only tried when that lookup gives null.
                    SipAccount sipAccount = sip.getRegistrationManager().getSdkSipAccount(account);
                    if (sipAccount == null) {
                        // fall back to the active sip account when there is no direct sip account
                        sipAccount = sip.getRegistrationManager().getActiveSipAccount();
                    }

                    if (sipAccount != null) {
                        mSipChatApi.sendMessage(buddy, account, sipAccount, message, conversationType);
                    }
                } else if (conversationType == ImConversationData.GROUPCHAT_XMPP || conversationType == ImConversationData.GROUPCHAT_COLLAB) {
                    // The remote key, not the first participant, identifies the group the message
                    // goes to.
                    mXmppGroupChatApi.sendMessage(buddyList, remoteKey, message);
                }
            }
        } else {
            Log.e("ActivityResolver", "Send message Empty buddy list, buddy key is not provided.");
        }

    }

    /**
     * Sends message to the conversation
     */
    @Override
    public SendMessageResult sendMessage(final ImConversationData conversation, String message) {
        // Validation runs first. It also returns a failure when the stack is null, which is why
        // stack below is used without its own null check.
        SendMessageResult sendMessageResult = canSendMessages(conversation);
        if (!sendMessageResult.isAbleToSent())
            return sendMessageResult;

        // check if stack exists
        SipStackManager stack = getStackManager();

        // The account type is derived from the conversation type, so SMS_API conversations resolve
        // to the SMS-API account used further down.
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(
                conversation.getAccountId(),
                ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));

        if (conversation.getType() == ImConversationData.IM_XMPP) {
            // get xmpp account for the registered xmpp account
            XmppAccount xmppAccount = stack.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount != null) {
                // send message via xmpp account
                Set<String> buddyKey = BuddyKeyUtils.getBuddyKeysFromString(
                        conversation.getParticipants());
                // One-to-one conversations store their participants as a string; only the first
                // parsed buddy key is used as the recipient.
                String key = buddyKey.iterator().next();
                if (!TextUtils.isEmpty(key)) {
                    mXmppChatApi.sendMessage(new Participant(key), xmppAccount, message);
                }
            } else {
                // Here a new failure result is returned in place of the validation result, because
                // the account is registered but has no SDK XMPP counterpart.
                return new SendMessageResult(1);
            }
        } else if (conversation.getType() == ImConversationData.IM_SIP
                || conversation.getType() == ImConversationData.SMS) {
            // Unlike the participant-based overload, the SIP account is looked up by username and
            // domain parsed from the conversation's account id, and there is no fallback to the
            // active SIP account.
            String username = conversation.getAccountId();
            String domain = ImpsUtils.getDomainFromAddress(username);
            username = ImpsUtils.getUsernameFromAddress(username);
            SipAccount sipAccount = stack.getRegistrationManager().getSipAccount(username, domain);

            Set<String> buddyKey = BuddyKeyUtils.getBuddyKeysFromString(
                    conversation.getParticipants());
            String key = buddyKey.iterator().next();
            // If the key is empty or no SIP account matches, nothing is sent, yet the success
            // result from validation is still returned below.
            if (!TextUtils.isEmpty(key) && sipAccount != null) {
                // send message via sip
                mSipChatApi.sendMessage(
                        new Participant(key), account, sipAccount, message, conversation.getType());
            }
        } else if (conversation.isGroupXMPPChat()) {
            // Group im
            mXmppGroupChatApi.sendMessage(conversation, message);
        } else if (conversation.getType() == ImConversationData.SMS_API) {
            Set<String> buddyKey = BuddyKeyUtils.getBuddyKeysFromString(
                    conversation.getParticipants());
            // The SMS-API branch uses the first key without the empty check that the IM branches
            // apply.
            String key = buddyKey.iterator().next();
            mSmsApi.sendMessage(new Participant(key), account, message);
        }

        // The result reports that sending was allowed when the call was made; it does not report
        // delivery, which comes back later through fireOnMessageDeliveryFailed.
        return sendMessageResult;
    }

    @Override
    public SendMessageResult sendMessage(final ChatRoom chatRoom, String message) {
        // Chat rooms are always tied to an XMPP account, so the account lookup below uses
        // EAccountType.Xmpp rather than deriving the type.
        SendMessageResult sendMessageResult = canSendMessages(chatRoom);
        if (!sendMessageResult.isAbleToSent())
            return sendMessageResult;

        // check if stack exists
        SipStackManager stack = getStackManager();

        Account account = Controllers.get().accounts.getAccountForUserAtDomain(
                chatRoom.getAccountId(),
                EAccountType.Xmpp);

        // get xmpp account for the registered xmpp account
        XmppAccount xmppAccount = stack.getRegistrationManager().getXmppAccount(account);

        // Sending goes through the chat room handler, not the XMPP group handler, whatever
        // chatRoomsEnabled returns.
        if (xmppAccount != null) {
            mChatRoomApi.sendMessage(chatRoom, message);
        } else {
            return new SendMessageResult(1);
        }

        return sendMessageResult;
    }


    /**
     * Validate if conversation is able to send in current conditions
     */
    public SendMessageResult canSendMessages(final ImConversationData conversation) {
        if (conversation == null || Controllers.isDestroyed() ||
                conversation.getId() == ChatApi.INVALID_CONVERSATION_ID)
            return new SendMessageResult(1);

        // check if such conversation type is supported
        if (conversation.isImType() && !settings.getBool(ESetting.ImPresence)) {
            return new SendMessageResult(4);
        } else if (conversation.isSMSType() && !settings.getBool(ESetting.Sms)) {
            return new SendMessageResult(4);
        }

        // check if stack exists
        SipStackManager stack = getStackManager();
        if (stack == null) {
            return new SendMessageResult(1);
        }

        // get account for this conversation
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(
                conversation.getAccountId(),
                ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));

        // check account settings
        if (account == null || !account.isEnabled()) {
            return new SendMessageResult(1);
        }

        // check account registration
        if (!account.isRegistered()) {
            // An unregistered account gives a different code for IM conversations than for SMS or
            // other types.
            if (conversation.isImType()) {
                return new SendMessageResult(2);
            } else {
                return new SendMessageResult(3);
            }
        }

        // check conversation type
        if (conversation.isImType() && account.getType() != EAccountType.Xmpp &&
                !account.getBool(EAccountSetting.IsIMPresence) ||
                conversation.isSMSType() && !account.getBool(EAccountSetting.IsSMS)) {
            return new SendMessageResult(3);
        }

        return new SendMessageResult(0);
    }

    /**
     * Same order as the conversation variant, but it compares the room id with a literal -1,
     * checks only the ImPresence setting, always looks up an XMPP account, and has no per-account
     * capability check.
     */
    public SendMessageResult canSendMessages(final ChatRoom chatRoom) {
        if (chatRoom == null || Controllers.isDestroyed() ||
                chatRoom.getId() == -1)
            return new SendMessageResult(1);

        // check if such conversation type is supported
        if (!settings.getBool(ESetting.ImPresence)) {
            return new SendMessageResult(4);
        }

        // check if stack exists
        SipStackManager stack = getStackManager();
        if (stack == null) {
            return new SendMessageResult(1);
        }

        // get account for this conversation
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(
                chatRoom.getAccountId(),
                EAccountType.Xmpp);

        // check account settings
        if (account == null || !account.isEnabled()) {
            return new SendMessageResult(1);
        }

        // check account registration
        if (!account.isRegistered()) {
            return new SendMessageResult(2);
        }

        return new SendMessageResult(0);
    }

    /**
     * Sends message to the existent conversation using conversation id
     */
    @Override
    public SendMessageResult sendMessage(long conversationId, String message) {
        IImData imData = getImData();

        SendMessageResult sendMessageResult = null;

        // When the conversation exists, the conversation overload runs all validation again; this
        // method only handles the lookup.
        ImConversationData conversation = imData.getConversationById(conversationId);
        if (conversation != null) { // conversation exists
            // check if able to send messages
            sendMessageResult = sendMessage(conversation, message);
        } else {
            // A missing conversation is reported right away, before any stack or account lookup.
            sendMessageResult = new SendMessageResult(2);
        }

        return sendMessageResult;
    }

    /**
     * Initialize IM conversation for the buddyKey
     */
    @Override
    public boolean initImConversation(ParticipantsSet participantSet) {
        // Returns true once a handler has been asked to start a conversation; false means no
        // stack, an empty set, no matching account, or no SDK account of the required kind.
        boolean result = false;
        // check if stack exists
        SipStackManager sip = getStackManager();
        if (sip == null || participantSet.isEmpty())
            return result;

        // As in sendMessage, the first participant decides the account for both one-to-one and
        // group starts.
        Participant buddy = participantSet.iterator().next();
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(buddy.getAccount(),
                BuddyKeyUtils.getAccountTypeFromBuddyKey(buddy.getKey()));
        if (account == null) {
            return result;
        }

        // One participant starts a one-to-one chat chosen by participant type. More than one
        // always starts an XMPP group chat, whatever the participants' types.
        if (participantSet.size() == 1) {
            // check if it's xmpp conversation
            if (buddy.getType() == Participant.EParticipantType.XMPP) {
                // get xmpp account for the provided accound key
                XmppAccount xmppAccount = sip.getRegistrationManager().getXmppAccount(account);
                if (xmppAccount != null) {
                    // init local and remote objects
                    mXmppChatApi.startNewConversation(buddy.getRemoteAddress(), xmppAccount);
                    result = true;
                }
            } else if (buddy.getType() == Participant.EParticipantType.SIP) {
                // init sip conversation
                SipAccount sipAccount = sip.getRegistrationManager().getSdkSipAccount(account);
                if (sipAccount != null) {
                    mSipChatApi.startNewConversation(buddy.getRemoteAddress(), sipAccount,
                            ImConversationData.IM_SIP);
                    result = true;
                }
            } else if (buddy.getType() == Participant.EParticipantType.SMSAPI) {
                // SMS-API conversations start without any check on the stack account, and they are
                // created with type SMS_API.
                mSmsApi.startNewConversation(buddy.getRemoteAddress(), account,
                        ImConversationData.SMS_API);
                result = true;
            }
        } else if (participantSet.size() > 1) {
            // The group chat is started on the SDK XMPP account of the first participant's
            // account.
            XmppAccount xmppAccount = sip.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount != null) {
                // init group im for xmpp account
                mXmppGroupChatApi.startNewConversation(participantSet, xmppAccount);
                result = true;
            }
        }

        return result;
    }

    @Override
    public XmppAccount getXmppAccount(Account account) {
        // check if stack exists
        SipStackManager sip = getStackManager();
        // Returns null when there is no stack yet or no account is given, so callers do not need
        // to check either one first.
        if (sip == null || account == null) {
            return null;
        }

        return sip.getRegistrationManager().getXmppAccount(account);
    }

    /**
     * Init conversation for SMS api/SIP or automatically detect it.
     */
    @Override
    public void initSMSConversation(ParticipantsSet buddyList) {
        // Callers must pass a non-empty set, because the first participant is read without a size
        // check.
        SipStackManager sip = getStackManager();
        if (sip == null)
            return;

        Participant buddy = buddyList.iterator().next();
        String accountId = buddy.getAccount();

        // search account for the given key
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(accountId,
                BuddyKeyUtils.getAccountTypeFromBuddyKey(buddy.getKey()));
        // When the buddy's own account is missing or unregistered, the primary account is used in
        // its place.
        if (account == null || !account.isRegistered()) {
            // get primary account as probably buddy does not belong to any account
            account = Controllers.get().accounts.getPrimaryAccount();
        }

        if (account != null && account.isRegistered()) {
            // SMS-API accounts start an SMS_API conversation; any other account type starts an SMS
            // conversation over SIP.
            if (account.getType() == EAccountType.SmsApi) {
                mSmsApi.startNewConversation(buddy.getRemoteAddress(), account,
                        ImConversationData.SMS_API);
            } else {
                // get account using address
                String remoteAddress = ImpsUtils.getUserAtDomainForAccount(account);
                String username = ImpsUtils.getUsernameFromAddress(remoteAddress);
                String domain = ImpsUtils.getDomainFromAddress(remoteAddress);
                SipAccount sipAccount = sip.getRegistrationManager().getSipAccount(username, domain);
                if (sipAccount != null) {
                    // init sip conversation
                    mSipChatApi.startNewConversation(buddy.getRemoteAddress(), sipAccount,
                            ImConversationData.SMS);
                }
            }
        }
    }

    /**
     * Sends protocol command indicating that user is typing.
     */
    @Override
    public void setComposingMessage(long conversationId, boolean isComposing) {
        // The conversation type is read from stored im data, so an unknown id sends no composing
        // state at all.
        ImConversationData convData = getImData().getConversationById(conversationId);
        if (convData != null) {
            // Only IM_XMPP and IM_SIP conversations send composing state. Other types are ignored.
            if (convData.getType() == ImConversationData.IM_XMPP) {
                mXmppChatApi.setComposingMessage(conversationId, isComposing);
            } else if (convData.getType() == ImConversationData.IM_SIP) {
                mSipChatApi.setComposingMessage(conversationId, isComposing);
            }
        }
    }

    /**
     * Looked up on every call from the controllers registry instead of being cached in a field.
     */
    private IImData getImData() {
        return Controllers.get().im.getImData();
    }

    @Override
    public void attachObserver(IChatApiObserver observer) {
        // Observers go into the static registry, so they are shared by every instance this class
        // creates.
        mObservers.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(IChatApiObserver observer) {
        mObservers.detachObserver(observer);
    }

    private SipChatApi getSipChatApiHandler() {
        return mSipChatApi;
    }

    /**
     * Both fire methods pass their arguments into a lambda that the registry runs for each
     * attached observer.
     */
    private void notifyObserver(INotificationAction<IChatApiObserver> action) {
        mObservers.notifyObservers(action);
    }

    public void fireOnRoomStatusChange(String roomId, boolean joined) {
        notifyObserver(observer -> observer.onRoomStatusChange(roomId, joined));
    }

    public void fireOnMessageDeliveryFailed(int conversationType, String result, long messageId) {
        notifyObserver(o -> o.onMessageDeliveryFailed(conversationType, result, messageId));
    }

    /**
     * Composing state changed
     */
    @Override
    public void onComposing(long conversationId, boolean typing) {
        // Composing changes reported by the handlers are stored in im data, not forwarded to
        // IChatApiObserver.
        getImData().onComposing(conversationId, typing);
    }

    @Override
    public void destroy() {
        // Detaching from account events first keeps status callbacks away from handlers that are
        // being torn down. Clearing mInstance afterwards lets getInstance build a new object.
        Observables.get().accounts.detachObserver(this);

        mXmppChatApi.destroy();
        mSipChatApi.destroy();
        mXmppGroupChatApi.destroy();

        mStackManager = null;
        mInstance = null;
    }

    /**
     * Notifies when something was changed in the account state.
     * For example status, active status.
     */
    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        // Registered statuses attach handlers and the four listed statuses detach them; any other
        // status leaves handlers as they are.
        if (account.getAccountStatus().isRegistered()) {
            accountConnected(account);
        } else if (account.getAccountStatus() == EAccountStatus.Unregistered ||
                account.getAccountStatus() == EAccountStatus.Disabled ||
                account.getAccountStatus() == EAccountStatus.Deregistered ||
                account.getAccountStatus() == EAccountStatus.RegistrationFailed) {
            accountDisconnected(account);
        }

        if (account.getAccountStatus().isRegistered()) {
        }
    }

    /**
     * Account is fully registered - initiate all required objects for the account
     */
    private void accountConnected(Account account) {
        // An account that registers before setStackManager gets no handlers here, because this
        // returns early; attaching waits for a later status change.
        SipStackManager sipStack = getStackManager();
        if (account == null || sipStack == null) {
            return;
        }
        String nickname = account.getStr(EAccountSetting.Nickname);

        if (!account.isEnabled()) {
            Log.e("ActivityResolver", "Unexpected case - account is disabled");
            return;
        }

        // The shared SIP handler is attached to each SIP account's IM API, and the accepted MIME
        // types are registered, including the composing indication type so typing state can
        // arrive.
        if (account.getType() == EAccountType.Sip) {
            // get sdk account from sip stack
            SipAccount sdkAccount = sipStack.getRegistrationManager().getSdkSipAccount(account);
            if (sdkAccount != null && SipInstantMessageApi.get(sdkAccount) != null) {
                // get instant message api for the sdk account and add handler
                SipInstantMessageApi sipInstantMessageApi = SipInstantMessageApi.get(sdkAccount);
                sipInstantMessageApi.addHandler(getSipChatApiHandler());
                // register accepted MIME types
                sipInstantMessageApi.acceptMimeType(1);
                sipInstantMessageApi.acceptMimeType(2);
                sipInstantMessageApi.acceptMimeType("application/im-iscomposing+xml");
            }
        } else if (account.getType() == EAccountType.Xmpp) {

            // add chat handler for the xmpp api
            XmppAccount xmppAccount = sipStack.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount != null) {

                // The chat room handler is told about the connection before any handler is
                // attached to the SDK APIs.
                mChatRoomApi.accountConnected(xmppAccount);

                // delegate incoming messages to the chat handlers
                XmppApiChat xmppChatApi = XmppApiChat.get(xmppAccount);
                XmppApiMultiUserChat xmppMucApi = XmppApiMultiUserChat.get(xmppAccount);
                // The contains checks stop repeated registration events from attaching the same
                // handler twice.
                if (!xmppChatApi.getHandlers().contains(mXmppChatApi)) {
                    xmppChatApi.addHandler(mXmppChatApi);
                }
                // Only one of the chat room handler and the XMPP group handler owns multi-user
                // chat, picked by chatRoomsEnabled at connect time. accountDisconnected reads the
                // flag again and removes whichever handler it names then, so both methods depend
                // on the flag having the same value.
                if (chatRoomsEnabled()) {
                    if (!xmppMucApi.getHandlers().contains(mChatRoomApi.getChatHandler())) {
                        xmppMucApi.addHandler(mChatRoomApi.getChatHandler());
                    }
                } else {
                    if (!xmppMucApi.getHandlers().contains(mXmppGroupChatApi)) {
                        xmppMucApi.addHandler(mXmppGroupChatApi);
                    }
                }
            }

            // File transfer handlers are added only when the feature setting is on and the account
            // does not use push notifications.
            if (isFtEnabledAccount(account)) {
                // register file transfer handler
                XmppApiFileTransfer xmppFtApi = XmppApiFileTransfer.get(xmppAccount);
                if (xmppFtApi != null) {
                    if (!xmppFtApi.getHandlers().contains(mFileTransferApi)) {
                        xmppFtApi.addHandler(mFileTransferApi);
                    }
                }
            }
        }
    }

    /**
     * Account is disconnected, remove all listeners
     */
    private void accountDisconnected(Account account) {
        // check if stack exists
        SipStackManager sip = getStackManager();
        // Without a stack the SDK accounts cannot be found, so no handler can be removed.
        if (account == null || sip == null) {
            return;
        }

        if (account.getType() == EAccountType.Sip) {
            SipAccount sipAccount = sip.getRegistrationManager().getSdkSipAccount(account);
            if (sipAccount != null && SipInstantMessageApi.get(sipAccount) != null) {
                SipInstantMessageApi.get(sipAccount).removeHandler(getSipChatApiHandler());
            }
        } else if (account.getType() == EAccountType.Xmpp) {
            XmppAccount xmppAccount = sip.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount != null) {

                // Every XMPP-facing handler clears its per-account cache before the SDK handlers
                // are detached.
                mChatRoomApi.accountDisconnected(xmppAccount);
                mXmppGroupChatApi.clearCacheForAccount(xmppAccount);
                mXmppChatApi.clearCacheForAccount(xmppAccount);
                mFileTransferApi.clearCacheForAccount(xmppAccount);
                mChatRoomApi.clearCacheForAccount(xmppAccount);

                XmppApiChat.get(xmppAccount).removeHandler(mXmppChatApi);

                if (chatRoomsEnabled()) {
                    XmppApiMultiUserChat.get(xmppAccount).removeHandler(getChatRoomApi().getChatHandler());
                } else {
                    XmppApiMultiUserChat.get(xmppAccount).removeHandler(mXmppGroupChatApi);
                }

                if (isFtEnabledAccount(account)) {
                    XmppApiFileTransfer xmppFtApi = XmppApiFileTransfer.get(xmppAccount);
                    // The contains check limits removal to a handler that accountConnected
                    // actually added.
                    if (xmppFtApi != null && xmppFtApi.getHandlers().contains(mFileTransferApi)) {
                        xmppFtApi.removeHandler(mFileTransferApi);
                    }
                }
            }
        }
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {

    }

    /**
     * Removed accounts have their handlers detached. Added accounts are not connected here and get
     * their handlers on their next registered status.
     */
    @Override
    public void onAccountsChanged(AccountsChangeInfo event) {
        // remove account listeners
        for (Account account : event.getRemovedAccounts()) {
            accountDisconnected(account);
        }

        updateActiveXmppAccounts();
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    /**
     * Builds the user@domain address of each XMPP account from the accounts controller.
     */
    private void updateActiveXmppAccounts() {
        // get xmpp accounts
        List<Account> activeAccounts = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP);
        // collect account addresses
        List<String> accountsList = new ArrayList<>();
        for (Account account : activeAccounts) {
            String accountAddress = ImpsUtils.getUserAtDomainForAccount(account);
            accountsList.add(accountAddress);
        }
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {
        // On service reconnect, collects the SDK accounts of XMPP accounts that use push
        // notifications and lets the one-to-one XMPP handler check its chat handles against that
        // list.
        if (isConnected) {
            if (mXmppChatApi != null) {
                SipStackManager sipStack = getStackManager();
                if (sipStack == null) {
                    return;
                }

                List<XmppAccount> accountsList = new ArrayList<>();
                List<Account> activeAccounts = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP);
                for (Account account : activeAccounts) {
                    if (account.getBool(EAccountSetting.UsePushNotifications)) {
                        XmppAccount xmppAccount = sipStack.getRegistrationManager().getXmppAccount(account);
                        if (xmppAccount != null) {
                            accountsList.add(xmppAccount);
                        }
                    }
                }

                mXmppChatApi.validateChatHandles(accountsList);
            }
        }
    }

    @Override
    public boolean isGroupChatCapable(String buddyKey) {
        // Chat room capability comes from the chat room handler when persistent rooms are on,
        // otherwise from the XMPP group handler.
        if (chatRoomsEnabled()) {
            return mChatRoomApi.isGroupChatCapable(buddyKey);
        } else {
            return mXmppGroupChatApi.isGroupChatCapable(buddyKey);
        }
    }

    @Override
    public boolean isServiceAvailable(String userAtDomain) {
        if (chatRoomsEnabled()) {
            return mChatRoomApi.isServiceAvailable(userAtDomain);
        } else {
            // Without persistent chat rooms the service counts as always available.
            return true;
        }
    }

    @Override
    public boolean isActive(long conversationId) {
        // Only XMPP group chats can be inactive. Every other case, including an unknown
        // conversation id, reports active.
        ImConversationData data = getImData().getConversationById(conversationId);
        if (data != null) {
            if (data.isGroupChat()) {
                if (data.isGroupXMPPChat()) {
                    return mXmppGroupChatApi.isGroupChatActive(conversationId);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void addParticipants(ImConversationData conversationData, ParticipantsSet participantsSet) {
        // Participants are added only to XMPP group chats; other conversation types ignore the
        // call.
        if (conversationData.isGroupXMPPChat()) {
            mXmppGroupChatApi.addParticipants(conversationData.getId(), participantsSet);
        }
    }

    @Override
    public boolean isParticipantActive(ImConversationData data, Participant participant) {
        // A missing conversation makes every participant inactive, while non-group-XMPP
        // conversations make every participant active.
        if (data == null) {
            return false;
        }

        if (data.isGroupXMPPChat()) {
            return mXmppGroupChatApi.isParticipantActive(data.getId(), participant);
        } else {
            return true;
        }
    }

    /**
     * True only when file transfer is enabled and the account does not use push notifications; for
     * example feature on with push on gives false.
     */
    private boolean isFtEnabledAccount(Account account) {
        return settings.getBool(ESetting.FeatureFileTransfer) &&
                !account.getBool(EAccountSetting.UsePushNotifications);
    }

    /**
     * Each call replaces the stored manager; destroy is the only place that sets it back to null.
     */
    public synchronized void setStackManager(@NonNull SipStackManager manager) {
        mStackManager = manager;
    }

    @Override
    public boolean isTyping(ImConversationData currentConversationData) {
        if (currentConversationData == null) {
            return false;
        }

        if (currentConversationData.isGroupXMPPChat()) {
            return mXmppGroupChatApi.isTyping(currentConversationData.getId());
        } else if (currentConversationData.getType() == ImConversationData.IM_SIP ||
                currentConversationData.isSMSType()) {
            // SMS conversations ask the SIP handler, matching sendMessage, where SMS goes over
            // SIP.
            return mSipChatApi.isTyping(currentConversationData.getId());
        } else if (currentConversationData.getType() == ImConversationData.IM_XMPP) {
            return mXmppChatApi.isTyping(currentConversationData.getId());
        }
        return false;
    }

    @Override
    public Single<Long> initCollabChat(String roomId, String username, String password, Account account) {
        // check if stack exists
        SipStackManager stack = getStackManager();
        if (stack == null) {
            // Missing prerequisites are reported as a Single that emits INVALID_CONVERSATION_ID
            // rather than as an error.
            return Single.fromCallable(() -> ChatApi.INVALID_CONVERSATION_ID);
        }

        if (account == null) {
            // With no account given, the first active XMPP account is used, and the Single falls
            // back to INVALID_CONVERSATION_ID when there is none.
            List<Account> accounts = Controllers.get().accounts.getAccounts(AccountsFilter.ACTIVE_XMPP);
            if (!accounts.isEmpty()) {
                account = accounts.get(0);
            }
        }

        if (account != null) {
            XmppAccount xmppAccount = stack.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount != null) {
                if (chatRoomsEnabled()) {
                    return mChatRoomApi.initCollabChat(roomId, username, password, xmppAccount);
                } else {
                    return mXmppGroupChatApi.initCollabChat(roomId, username, password, xmppAccount);
                }
            } else {
                Log.w("ActivityResolver", "initCollabChat: xmppAccount = null, there is no registred xmpp account");
                // Having an account with no SDK XMPP account is the one case reported as an error
                // Single, not as the invalid id.
                return Single.error(() -> new Exception("initCollabChat: xmppAccount = null, there is no registred xmpp account"));
            }
        } else {
            return Single.fromCallable(() -> ChatApi.INVALID_CONVERSATION_ID);
        }
    }

    @Override
    public void leaveGroupChat(String roomId) {
        // Leaving a room always goes through the XMPP group handler, whatever chatRoomsEnabled
        // returns.
        mXmppGroupChatApi.leaveGroupChat(roomId);
    }

    @Override
    public Boolean sendImages(@NotNull String[] filePathArray, long conversationId) {
        SipStackManager stack = getStackManager();
        if (stack == null) {
            Log.e("ActivityResolver", "sendMessage: SipStackManager Is Null");
            return Boolean.FALSE;
        }

        // The sentinel id is rejected before the im data lookup.
        if (conversationId == ChatApi.INVALID_CONVERSATION_ID) {
            return Boolean.FALSE;
        }

        ImConversationData conversation = getImData().getConversationById(conversationId);
        if (conversation == null)
            return Boolean.FALSE;

        // All the image paths go into a single transfer handled by the file transfer handler.
        return mFileTransferApi.sendImagesAsSingleTransfer(filePathArray, conversation);
    }

    @Override
    public void acceptMessage(@org.jetbrains.annotations.Nullable InstantMessageData message) {
        // Null messages are ignored here rather than passed on.
        if (message != null) {
            mFileTransferApi.acceptMessage(message);
        }
    }

    @Override
    public void rejectMessage(@org.jetbrains.annotations.Nullable InstantMessageData message) {
        if (message != null) {
            mFileTransferApi.rejectMessage(message);
        }
    }

    @Override
    public boolean sendFiles(@NotNull String[] filePathArray, long conversationId) {
        // check if stack exists
        SipStackManager stack = getStackManager();
        if (stack == null) {
            Log.e("ActivityResolver", "sendMessage: SipStackManager Is Null");
            return false;
        }

        // Unlike sendImages, there is no separate check for the sentinel id; it fails through the
        // conversation lookup instead.
        ImConversationData conversation = getImData().getConversationById(conversationId);
        if (conversation == null)
            return false;

        // get account for this conversation
        Account account = Controllers.get().accounts.getAccountForUserAtDomain(
                conversation.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));

        // check account registration
        if (account != null && account.isRegistered()) {
            // get xmpp account
            XmppAccount xmppAccount = stack.getRegistrationManager().getXmppAccount(account);
            if (xmppAccount == null) {
                return false;
            }

            return mFileTransferApi.sendFilesAsSingleTransfer(filePathArray, conversation, false);
        }

        return false;
    }

    @Override
    public void incomingFileIsNotImage(@org.jetbrains.annotations.Nullable InstantMessageData message) {
        // Unlike accept and reject, these forward a possibly null message to the file transfer
        // handler unchecked.
        mFileTransferApi.incomingFileIsNotImage(message);
    }

    @Override
    public void incomingFileIsImage(@org.jetbrains.annotations.Nullable InstantMessageData message) {
        mFileTransferApi.incomingFileIsImage(message);
    }

    @Override
    public void retryTransfer(InstantMessageData message) {
        mFileTransferApi.retryTransfer(message);
    }

    @Override
    public ChatRoomApi getChatRoomApi() {
        return mChatRoomApi;
    }

    @Override
    public void updateRoomList(Boolean resync) {
        // The resync flag is passed straight to the chat room handler.
        mChatRoomApi.updateRoomList(resync);
    }

    @Override
    public Boolean chatRoomsEnabled() {
        // Both the feature flag and the user setting must be on. For example, feature on and user
        // setting off gives false, so the XMPP group handler is used for multi-user chat.
        return settings.getBool(ESetting.FeaturePersistentChatRooms) &&
                settings.getBool(ESetting.PersistentChatRoomsEnabled);
    }

    @Override
    public void sendImages(@NotNull String[] filePathArray, @NotNull String remoteAddress) {
    }


}
