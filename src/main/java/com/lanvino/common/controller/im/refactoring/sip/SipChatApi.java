/*
 * Bridges the SIP SDK's instant-message callbacks and the app's IM store: it turns incoming text
 * into stored messages, sends outgoing text, and keeps each message's status in step with the
 * engine's answers. Incoming messages pass through account lookup, address cleanup, a choice
 * between IM and SMS conversation, conversation creation and a duplicate check before they are
 * stored. Outgoing messages are recorded in mOutgoingMessages under their external id, and the
 * success and failure callbacks use that id to update the stored message. An answer that arrives
 * before its message is stored is parked in mEarlyAnswers and replayed by the ImData observer. The
 * observer is attached in the constructor and detached in destroy.
 */
package com.lanvino.common.controller.im.refactoring.sip;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.ChatApi;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.util.ImHelper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.SdkStringCutter;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipInstantMessage;
import com.rendator.sdk.SipInstantMessageApi;
import com.rendator.sdk.handler.SipInstantMessageHandler;
import com.rendator.sdk.pb.Im;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SipChatApi implements SipInstantMessageHandler {
    private static final String TAG = "SipChatApi";
    private final ISettingsCtrlActions mSettingsCtrl;
    private ChatApi mChatApi;
    /**
     * Maps each SDK message sent by sendMessage to its external id; the entry is removed only once
     * a success or failure answer has been applied to the stored message.
     */
    private Map<SipInstantMessage, String> mOutgoingMessages = new java.util.HashMap<SipInstantMessage, String>();

    private HashMap<String, String> mSipCache = new HashMap<String, String>();
    /**
     * Last composing state per conversation id, written by onIsComposingMessageEvent and read by
     * isTyping.
     */
    private HashMap<Long, Boolean> mIsTyping = new HashMap<>();
    /**
     * Answers of the engine that came before their message was stored, by its external id; each is
     * handled again once the message is stored.
     */
    private final HashMap<String, Runnable> mEarlyAnswers = new HashMap<>();

    /**
     * Receives every message stored through ImData, single or bulk, so that a parked engine answer
     * for it can be replayed.
     */
    private final ImDataObserverAdapter mImObserverAdapter = new ImDataObserverAdapter() {
        @Override
        public void onMessageAdded(Long messageId, InstantMessageData message) {
            handleEarlyAnswer(message);
        }

        @Override
        public void onBulkMessagesAdded(HashMap<Long, InstantMessageData> messages) {
            for (InstantMessageData message : messages.values()) {
                handleEarlyAnswer(message);
            }
        }
    };

    /**
     * Attaches the observer to ImData for the lifetime of this object; destroy must be called to
     * detach it.
     */
    public SipChatApi(ChatApi chatApi) {
        mSettingsCtrl = Controllers.get().settings;
        mChatApi = chatApi;
        ImData.attachObserver(mImObserverAdapter);
    }

    /**
     * Handles again the answer of the engine that came before this message was stored. Synchronized
     * with the answers, so none is kept after its message has been stored.
     */
    private synchronized void handleEarlyAnswer(InstantMessageData message) {
        // The entry is removed before the answer runs, so each parked answer runs at most once; if
        // the message still cannot be found, the handler parks a fresh answer.
        Runnable answer = mEarlyAnswers.remove(message.getExternalId());
        if (answer != null) {
            answer.run();
        }
    }

    @Nullable
    private SipStackManager getStackManager() {
        return mChatApi.getStackManager();
    }

    private boolean isImPresenceEnabled(Account account) {
        // IM needs both the global setting and the account's own flag; isSmsEnabled applies the
        // same rule to SMS.
        return mSettingsCtrl.getBool(ESetting.ImPresence) && account.getBool(EAccountSetting.IsIMPresence);
    }

    private static final int SIP_COMPOSING_ACTIVE = 2;

    private boolean isSmsEnabled(Account account) {
        return mSettingsCtrl.getBool(ESetting.Sms) && account.getBool(EAccountSetting.IsSMS);
    }

    @Override
    public void onIncomingInstantMessageEvent(SipInstantMessage message, Im.ImEvents.IncomingInstantMessageEvent evt) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }
        Log.i(TAG, "onIncomingInstantMessageEvent " + evt.getMessageType());
        Account account = stackManager.getRegistrationManager().getAccount(message.getApi().getAccount());

        if (account == null) {
            Log.e(TAG, "onIncomingInstantMessageEvent error, account is null!");
            return;
        }

        // conversation type: 2 = IM, 3 = SMS
        int type = 2;
        // Stays false unless the MIME type is text/plain or text/html and IM or SMS is enabled; in
        // every other case the message is neither accepted nor stored.
        boolean addMessage = false;
        String remoteAddress = ImpsUtils.unSipAddress(evt.getFrom().getAddress());

        String displayName = evt.getFrom().getDisplayName();
        // Normalizes the sender so the buddy key matches stored conversations: with the Genband
        // feature the IP is replaced by the account's domain, otherwise extra text and the port
        // are stripped.
        if (mSettingsCtrl.getBool(ESetting.FeatureGenband)) {
            remoteAddress = FriendUtils.replaceIpWithDomain(remoteAddress, account);
        } else {
            remoteAddress = ImpsUtils.removePortFromDomain(ImpsUtils.removeExtraStrFromAddress(remoteAddress));
        }

        // Stored as the message's external id; the duplicate check and later lookups can use it.
        String externalId = ImpsUtils.getSipMsgUniqueId(message);

        if (evt.getMimeType().equals("text/plain") || evt.getMimeType().equals("text/html")) {
            boolean imPresenceEnabled = isImPresenceEnabled(account);
            boolean smsEnabled = isSmsEnabled(account);

            if (smsEnabled || imPresenceEnabled) {
                addMessage = true;

                // With only SMS enabled the conversation is SMS, and with only IM enabled it is
                // IM. With both enabled, the engine's message type decides: "SMS" or "MMS" gives
                // 3, and "IM" or anything else gives 2.
                if (smsEnabled && !imPresenceEnabled) {
                    type = 3;
                } else if (!smsEnabled && imPresenceEnabled) {
                    type = 2;
                } else {
                    String imType = evt.getMessageType();
                    if (TextUtils.equals(imType, "SMS") || TextUtils.equals(imType, "MMS")) {
                        type = 3;
                    } else if (TextUtils.equals(imType, "IM")) {
                        type = 2;
                    } else {
                        String accountId = ImpsUtils.getUserAtDomainForAccount(account);
                        String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, accountId, remoteAddress);
                        Controllers.get().buddy.getBuddyByNewKey(newBuddyKey);

                        type = 2;
                    }
                }
            }
        }

        if (addMessage) {
            // The message is accepted before the duplicate check, so a duplicate is still accepted
            // but not stored again.
            message.acceptIncoming();
            putConversation(message.getApi().getAccount(), remoteAddress, displayName, type);

            String accountId = ImpsUtils.getUserAtDomainForAccount(account);
            String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, accountId, remoteAddress);

            // Read after putConversation, so the conversation normally exists here; if it is still
            // null, the message is added under the buddy key below.
            ImConversationData conv = getImData().getConversationByRemoteKeyAndType(newBuddyKey, type);

            String text = ImHelper.INSTANCE
                    .processIncomingMessage(evt.getContent(), evt.getMimeType());
            Date now = new Date();
            InstantMessageData messageData = new InstantMessageData.InstantMessageDataBuilder()
                    .setConversationId(conv != null ? conv.getId() : ImConversationData.INVALID_CONVERSATION_ID)
                    .setRemoteAddress(remoteAddress)
                    .setStatus(ImStatusData.INCOMING_UNREAD)
                    .setMessage(text)
                    .setExternalId(externalId)
                    .setTime(now.getTime())
                    .setModTime(now.getTime()).createInstantMessageData();

            // skip a message that duplicates the last added one
            InstantMessageData lastAddedMessage = getImData().getLastAddedMessage();
            if (ImHelper.INSTANCE.isDuplicate(messageData, lastAddedMessage)) {
                Log.d(TAG, "Skipping duplicate message");
                return;
            }

            // With no conversation id, the store resolves the conversation from newBuddyKey.
            if (messageData.getConversationId() == ImConversationData.INVALID_CONVERSATION_ID) {
                getImData().addMessage(messageData, newBuddyKey);
            } else {
                getImData().addMessage(messageData);
            }
        }

    }

    @Override
    public void onIsComposingMessageFailureEvent(SipInstantMessage sipInstantMessage, Im.ImEvents.IsComposingMessageFailureEvent evt) {

    }

    @Override
    public void onIsComposingMessageSuccessEvent(SipInstantMessage sipInstantMessage, Im.ImEvents.IsComposingMessageSuccessEvent evt) {

    }

    @Override
    public synchronized void onOutgoingInstantMessageSuccessEvent(SipInstantMessage sipInstantMessage, Im.ImEvents.OutgoingInstantMessageSuccessEvent evt) {
        Log.i(TAG, "onOutgoingInstantMessageSuccessEvent" + evt.getSignalingResponseText());

        // Only answers for messages sent through sendMessage are handled; any other answer is only
        // logged.
        if (mOutgoingMessages.containsKey(sipInstantMessage)) {
            String externalId = mOutgoingMessages.get(sipInstantMessage);
            InstantMessageData messageData = getImData().getMessageByExternalId(externalId);

            // A null here means the answer came before the message was stored, so it is parked
            // under the external id and the map entry is kept for the replay.
            if (messageData != null) {
                messageData.setStatus(ImStatusData.OUTGOING_SENT);
                getImData().updateMessage(messageData);
            } else {
                // the message is not stored yet: the answer waits for it (handleEarlyAnswer)
                mEarlyAnswers.put(externalId, () -> onOutgoingInstantMessageSuccessEvent(sipInstantMessage, evt));
                return;
            }
            // Removed only after the status is stored; removing it earlier would make a replayed
            // answer fall into the logging branch.
            mOutgoingMessages.remove(sipInstantMessage);
        } else {
            Log.e(TAG, "outgoing message is not in outgoing messages! ");
        }
    }

    @Override
    public synchronized void onOutgoingInstantMessageFailureEvent(SipInstantMessage sipInstantMessage, Im.ImEvents.OutgoingInstantMessageFailureEvent evt) {
        Log.i(TAG, "onOutgoingInstantMessageFailureEvent code: " + evt.getSignalingStatusCode() + " text: " + evt.getSignalingResponseText());

        if (mOutgoingMessages.containsKey(sipInstantMessage)) {
            String externalId = mOutgoingMessages.get(sipInstantMessage);
            InstantMessageData messageData = getImData().getMessageByExternalId(externalId);
            if (messageData != null) {
                // Listeners are told about the failure, with code, text and conversation id,
                // before the stored status and error code are updated.
                mChatApi.fireOnMessageDeliveryFailed(evt.getSignalingStatusCode(), evt.getSignalingResponseText(), messageData.getConversationId());
                messageData.setStatus(ImStatusData.OUTGOING_SENDING_FAILED);
                messageData.setError(evt.getSignalingStatusCode());
                getImData().updateMessage(messageData);
            } else {
                mEarlyAnswers.put(externalId, () -> onOutgoingInstantMessageFailureEvent(sipInstantMessage, evt));
                return;
            }
            mOutgoingMessages.remove(sipInstantMessage);
        } else {
            Log.e(TAG, "outgoing message is not in outgoing messages! " + evt.getSignalingResponseText());
        }
    }

    @Override
    public void onIsComposingMessageEvent(SipInstantMessage sipInstantMessage, Im.ImEvents.IsComposingMessageEvent evt) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }
        Account account = stackManager.getRegistrationManager().getAccount(sipInstantMessage.getApi().getAccount());
        // Like the incoming message handler, this drops the event if its SDK account has no registered Account.
        if (account == null) {
            Log.e(TAG, "onIsComposingMessageEvent error, account is null!");
            return;
        }
        String accountId = ImpsUtils.getUserAtDomainForAccount(account);

        if (isImPresenceEnabled(account)) {
            String remoteAddress = ImpsUtils.cleanupUri(evt.getFrom().getAddress());
            String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, accountId, remoteAddress);
            // Composing state is tracked only for IM (IM_SIP) conversations that already exist; it
            // never creates one.
            ImConversationData conv = getImData().getConversationByRemoteKeyAndType(newBuddyKey, ImConversationData.IM_SIP);
            if (conv != null) {
                // Typing is true only when the engine's state equals SIP_COMPOSING_ACTIVE; any
                // other state stores false, and the same value goes to the store's onComposing.
                mIsTyping.put(conv.getId(), evt.getIsComposingMessageState() == SIP_COMPOSING_ACTIVE);
                getImData().onComposing(conv.getId(), evt.getIsComposingMessageState() == SIP_COMPOSING_ACTIVE);
            }
        }

    }

    private void putConversation(SipAccount sipAccount, String remoteAddress, String displayName, int type) {
        if (displayName == null) {
            displayName = "";
        }

        // Builds the account id as username@domain from the SDK account's settings, which must
        // match the form used by the other buddy-key callers.
        String accountId = sipAccount.getSettings().getUsername() + "@" + sipAccount.getSettings().getDomain();
        String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, accountId, remoteAddress);

        ImConversationData conv = getImData().getConversationByRemoteKeyAndType(newBuddyKey, type);

        // A known buddy's display name takes precedence over the name supplied by the caller.
        Buddy buddy = Controllers.get().buddy.getBuddyByNewKey(newBuddyKey);

        // Only creates a conversation; an existing one is left unchanged, and its display name is
        // not updated.
        if (conv == null) {
            ImConversationData conversationData = new ImConversationData.ImConversationDataBuilder()
                    .setAccountId(accountId)
                    .setDisplayName(buddy != null ? buddy.getDisplayName() : displayName)
                    .setModTime(new Date().getTime())
                    .setType(type)
                    .setParticipants(newBuddyKey)
                    .setRemoteKey(newBuddyKey).createImConversationData();

            getImData().addConversation(conversationData);
        }
    }

    public void sendMessage(Participant buddy, @Nullable Account account, SipAccount sipAccount, String text, int type) {
        ImConversationData conv = getImData().getConversationByRemoteKeyAndType(buddy.getKey(), type);

        // conv is not re-read after putConversation, so in that case every piece below takes the
        // INVALID_CONVERSATION_ID path and is added by buddy key.
        if (conv == null && sipAccount != null) {
            // we don't have a conversation matching this subscriber yet
            putConversation(sipAccount, BuddyKeyUtils.getImAdressFromNewBuddyKey(buddy.getKey()), "", type);
        }

        if (sipAccount == null) {
            Log.e(TAG, "Unexpected case - SipAccount is null");
            return;
        }

        SipInstantMessageApi msgApi = SipInstantMessageApi.get(sipAccount);
        if (msgApi == null) {
            Log.e(TAG, "Unexpected case - Instant message API is null");
            return;
        }

        String[] textArray = {text};
        // Splitting applies only to SMS conversations whose account has SplitSMS set; each piece
        // of at most 160 becomes a separate SDK message with its own external id.
        if (type == ImConversationData.SMS && account != null && account.getBool(EAccountSetting.SplitSMS)) {
            List<String> strings = SdkStringCutter.INSTANCE.splitWithMaxSize(text, 160);
            textArray = strings.toArray(new String[0]);
        }

        for (String msg : textArray) {
            String messageType = type == ImConversationData.SMS ? "SMS" : "IM";
            // The SDK message is created and sent before its local record exists, so its answer
            // can come before storage and is then handled by mEarlyAnswers.
            SipInstantMessage message = msgApi.sendMessage(ImpsUtils.toSipAddress(BuddyKeyUtils.getImAdressFromNewBuddyKey(buddy.getKey())), msg, 1, messageType);

            final String im_adress = BuddyKeyUtils.getImAdressFromNewBuddyKey(buddy.getKey());
            String remoteAddress = im_adress.contains("@") ? im_adress : im_adress + "@" + sipAccount.getSettings().getDomain();
            String externalId = ImpsUtils.getSipMsgUniqueId(message);


            Date now = new Date();
            InstantMessageData messageData = new InstantMessageData.InstantMessageDataBuilder()
                    .setMessage(msg)
                    .setConversationId(conv != null ? conv.getId() : ImConversationData.INVALID_CONVERSATION_ID)
                    .setStatus(ImStatusData.OUTGOING_PENDING)
                    .setTime(now.getTime())
                    .setModTime(now.getTime())
                    .setRemoteAddress(remoteAddress)
                    .setExternalId(externalId)
                    .createInstantMessageData();

            // Registered before the message is stored, so an answer that comes in between finds
            // the id and waits for the message instead of being logged and dropped.
            mOutgoingMessages.put(message, externalId);

            if (messageData.getConversationId() == ImConversationData.INVALID_CONVERSATION_ID) {
                // we didn't have a conversation for this message before, so get an ID for it
                getImData().addMessage(messageData, buddy.getKey());
            } else {
                // we've had a conversation before, add this message to it
                getImData().addMessage(messageData);
            }
        }
    }

    public void startNewConversation(String remoteAddress, SipAccount sipAccount, int type) {
        putConversation(sipAccount, remoteAddress, "", type);
    }

    public void setComposingMessage(long conversationId, boolean isComposing) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }

        ImConversationData conversationById = getImData().getConversationById(conversationId);
        // The conversation's account id has the form user@domain and is split back into its parts
        // to find the registered SDK account.
        String userName = ImpsUtils.removeDomainFromAddress(conversationById.getAccountId());
        String domain = ImpsUtils.getDomainFromAddress(conversationById.getAccountId());
        SipAccount sipAccount = stackManager.getRegistrationManager().getSipAccount(userName, domain);

        if (sipAccount != null) {
            final SipInstantMessageApi api = SipInstantMessageApi.get(sipAccount);
            String adress = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversationById.getParticipants());

            if (adress != null) {
                // Passes 15 in both trailing arguments while composing and 0 when not; nothing is
                // sent if the SDK account or the participant address cannot be resolved.
                api.sendComposingMessage(ImpsUtils.toSipAddress(adress), 1, isComposing ? 15 : 0,
                        isComposing ? 15 : 0);
            }
        }
    }

    public void destroy() {
        ImData.detachObserver(mImObserverAdapter);
        // After detaching, stored messages no longer replay parked answers.
        mSipCache.clear();
    }

    public boolean isTyping(long id) {
        // Conversations for which no composing event was received report false.
        if (mIsTyping.containsKey(id)) {
            return mIsTyping.get(id);
        } else {
            return false;
        }
    }

    private IImData getImData() {
        // Resolved on each call rather than cached, so every use goes through the store currently
        // held by the IM controller.
        return Controllers.get().im.getImData();
    }
}
