/*
 * Bridges the XMPP SDK chat engine and the app's IM store. Outgoing text is sent through a cached
 * XmppChat and stored as a pending message whose external id is PENDING-<send handle>. The
 * engine's later callbacks rebuild that id, find the stored message and move its status along.
 * XmppChatCache holds each chat with its conversation id, which is filled from store lookups and
 * from the ImData observer as conversations are added. Engine answers that arrive before their
 * message is stored wait in mEarlyAnswers and are replayed by the observer when a message with the
 * matching external id is added or updated.
 */
package com.lanvino.common.controller.im.refactoring.xmpp;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.ChatApi;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.Participant;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppApiChat;
import com.rendator.sdk.XmppChat;
import com.rendator.sdk.handler.XmppChatHandler;
import com.rendator.sdk.pb.Xmppchat;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class XmppChatApi implements XmppChatHandler
{
    private static final String TAG = "XmppChatApi";

    private final ChatApi mChatApi;
    private XmppChatCache mXmppChatCache;
    /**
     * Maps the int handle returned by XmppChat.sendMessage to the message id the engine reported
     * in onSendMessageSuccess. The delivered, delivery-error and displayed callbacks reach the
     * stored message through it, and an entry is dropped once its message is displayed.
     */
    private SparseArray<String> mTemporaryOutgoingIds = new SparseArray<>();
    /**
     * Answers of the engine that came before the message they look for was stored, by the external
     * id they look it up with; each is handled again once a message with that id is stored.
     */
    private final HashMap<String, Runnable> mEarlyAnswers = new HashMap<>();
    /**
     * Its callback is wired in the constructor to applyIsComposing with false, so whatever it
     * reports clears the typing state.
     */
    private SyntheticComposingObservable mSyntheticComposingObservable;

    private ImDataObserverAdapter mImObserverAdapter = new ImDataObserverAdapter()
    {
        @Override
        public void onConversationRemoved(ImConversationData imConversationData)
        {
            super.onConversationRemoved(imConversationData);
            // removeByConversationId also ends the cached XmppChat, so deleting a conversation
            // stops its engine chat.
            mXmppChatCache.removeByConversationId(imConversationData.getId());
        }


        @Override
        public void onConversationAdded(ImConversationData conversationData)
        {
            // Only IM_XMPP conversations are attached to chat entries; participants are used as the
            // cache key, so they must match the XmppChatCache key format.
            if(conversationData.getType() == ImConversationData.IM_XMPP)
            {
                mXmppChatCache.updateConversationId(conversationData.getParticipants(), conversationData.getId());
            }
        }

        @Override
        public void onBulkMessagesAdded(HashMap<Long, InstantMessageData> messages)
        {
            Log.d(TAG, "onBulkMessagesAdded");
            for (InstantMessageData message : messages.values())
            {
                // Each stored message may release one waiting engine answer, looked up by the
                // message's external id.
                handleEarlyAnswer(message);
            }
        }

        @Override
        public void onMessageAdded(Long messageId, InstantMessageData message)
        {
            handleEarlyAnswer(message);
        }

        @Override
        public void onMessageUpdated(InstantMessageData message)
        {
            // the send success stores the message under the id that the later answers look for
            handleEarlyAnswer(message);
        }

    };

    public XmppChatApi(ChatApi api)
    {
        mChatApi = api;
        mXmppChatCache = new XmppChatCache();

        // The observer stays attached until destroy, so destroy must be called to stop receiving
        // store events.
        ImData.attachObserver(mImObserverAdapter);
        mSyntheticComposingObservable = new SyntheticComposingObservable(pInfo -> applyIsComposing(pInfo, false));
    }

    public void destroy()
    {
        mXmppChatCache.clear();
        ImData.detachObserver(mImObserverAdapter);
        mSyntheticComposingObservable.destroy();
    }

    public void setComposingMessage(long aConversationId, boolean isComposing)
    {
        // A linear scan by conversation id. When no cached chat has this id yet, for example
        // before onConversationAdded supplied it, nothing is sent.
        XmppChat xmppChat = mXmppChatCache.getXmppChat(aConversationId);

        if(xmppChat != null) {
            xmppChat.setComposingMessage(
                    isComposing ? 15 : 0,
                    isComposing ? 15 : 0);
        }
    }

    public boolean sendMessage(Participant aRecipient, XmppAccount aAccount, String aMessage)
    {
        // A missing address, account or text returns false and sends nothing.
        if (aRecipient.getRemoteAddress() == null || aAccount == null || aMessage == null)
        {
            Log.d(TAG, "sendMessage: unable to send message");
            return false;
        }
        // The first send to a recipient on this account creates, starts and caches a new engine
        // chat, and through putConversation may store a new conversation.
        if(!mXmppChatCache.isContaining(aAccount, aRecipient.getRemoteAddress()))
        {
            startNewConversation(aRecipient.getRemoteAddress(), aAccount);
        }

        XmppChat chat = mXmppChatCache.getXmppChat(aAccount, aRecipient.getRemoteAddress());
        if(chat == null)
        {
            return false;
        }
        long conversationId = mXmppChatCache.getConversationId(chat);

        if(conversationId == XmppChatInfo.INVALID_CONVERSATION_ID) {
            // No cached conversation ID, look it up in the database
            ImConversationData data = getImData().getConversationByRemoteKeyAndType(aRecipient.getKey(), 1);

            if(data != null) {
                conversationId= data.getId();
            }
            // Caches the looked-up id, or -1 again when none is stored. This only lands when
            // aRecipient.getKey() equals the cache key, and setting it also clears the entry's
            // db-saving flag.
            mXmppChatCache.updateConversationId(aRecipient.getKey(), conversationId);
        }

        // The returned handle is the only link between this send and the engine's later answers.
        // It goes into the external id, so handle 7 gives PENDING-7.
        int messageHandle = chat.sendMessage(aMessage);

        Log.d(TAG, "sendMessage: id " + messageHandle);

        long timestamp = new Date().getTime();

        InstantMessageData data = new InstantMessageData.InstantMessageDataBuilder()
                .setMessage(aMessage)
                .setConversationId(conversationId)
                .setStatus(ImStatusData.OUTGOING_PENDING)
                .setTime(timestamp)
                .setModTime(timestamp)
                .setRemoteAddress(aRecipient.getRemoteAddress())
                .setExternalId(getTemporaryId(messageHandle))
                .createInstantMessageData();

        // With no known conversation id, the recipient key is passed along with the message.
        // Otherwise the message carries the id set in the builder.
        if( conversationId == XmppChatInfo.INVALID_CONVERSATION_ID )
        {
            getImData().addMessage(data, aRecipient.getKey());
        }
        else
        {
            getImData().addMessage(data);
        }

        return true;
    }

    public void startNewConversation(String aRecipients, XmppAccount aAccount)
    {
        // Always creates a fresh chat. addXmppChat keeps any existing entry for the same account
        // and recipient, so a chat made here for an already cached recipient is started but not
        // cached.
        XmppChat chat = XmppApiChat.get(aAccount).newChat();
        chat.addParticipant(aRecipients);
        chat.start();

        mXmppChatCache.addXmppChat(aAccount, aRecipients, chat);
        putConversation(chat, aRecipients);
    }

    /**
     * sendMessage and the send success and failure callbacks all build the external id here, so
     * both sides produce the same string from a handle.
     */
    private String getTemporaryId(int i)
    {
        return String.format("PENDING-%s", i);
    }

    public boolean isTyping(long aConversationId)
    {
        XmppChatInfo info = mXmppChatCache.getInfo(aConversationId);

        return info!=null && info.isTyping();
    }

    public void endConversation(String buddy, XmppAccount account)
    {
        XmppChat xmppChat = mXmppChatCache.getXmppChat(account, buddy);
        xmppChat.end();
        mXmppChatCache.remove(xmppChat);
    }

    /**
     * Asks the engine to check every cached chat of the given accounts. Invalid ones are dropped
     * later, in onValidateChatHandleResult.
     */
    public void validateChatHandles(List<XmppAccount> xmppAccounts)
    {
        for(XmppAccount xmppAccount : xmppAccounts)
        {
            List<XmppChat> xmppChats = mXmppChatCache.getChats(xmppAccount);
            for(XmppChat xmppChat : xmppChats)
            {
                Log.d(TAG, "validateChatHandle for " + xmppChat.handle());
                xmppChat.ValidateChatHandle();
            }
        }
    }

    @Override
    public void onNewChat(XmppChat xmppChat, Xmppchat.XmppChatEvents.NewChatEvent newChatEvent)
    {
        //Control if we already have it cached.
        if(!mXmppChatCache.isContaining(xmppChat))
        {
            xmppChat.accept();
            // Chats opened by the remote side are accepted and cached once, keyed by the remote
            // party. A chat that is already cached is not accepted again.
            mXmppChatCache.addXmppChat(xmppChat.getApi().getAccount(), newChatEvent.getRemote(), xmppChat); // cache
        }
    }

    @Override
    public void onChatEnded(XmppChat xmppChat, Xmppchat.XmppChatEvents.ChatEndedEvent chatEndedEvent)
    {
        mXmppChatCache.remove(xmppChat);
        Log.d(TAG, "ChatEnded " + chatEndedEvent.getXmppChatHandle());
    }

    @Override
    public void onNewMessage(XmppChat xmppChat, Xmppchat.XmppChatEvents.NewMessageEvent newMessageEvent)
    {
        // Time
        long timestamp = (newMessageEvent.getTimestamp() * 1000L) + (newMessageEvent.getMillisecond());
        // The timestamp above joins the engine's seconds and millisecond part into milliseconds,
        // for example 12 s and 250 ms give 12250.
        Log.d(TAG, "OnNewMessage:" + newMessageEvent.getMessageId() + " time: " + timestamp);

        // Cache key of the remote party
        String remoterAddress = mXmppChatCache.getKey(xmppChat.getApi().getAccount(), newMessageEvent.getFrom());

        // Control if we already have it cached.
        if(!mXmppChatCache.isContaining(xmppChat)) {
            // A message can arrive on a chat that onNewChat never cached, so it is accepted and
            // cached here, keyed by the sender.
            xmppChat.accept();
            mXmppChatCache.addXmppChat(xmppChat.getApi().getAccount(), newMessageEvent.getFrom(), xmppChat);
        }

        // The conversation is resolved in three steps. The cached id comes first, then a stored
        // conversation found by remote key, then a stored conversation found by id to confirm a
        // cached id still exists.
        long conversationId = mXmppChatCache.getConversationId(xmppChat);
        ImConversationData data = null;

        if(conversationId == XmppChatInfo.INVALID_CONVERSATION_ID)
        {
            // No cached conversation ID, look it up in the database
            data = getImData().getConversationByRemoteKeyAndType(remoterAddress, ImConversationData.IM_XMPP);

            // A stored conversation whose id is -1 counts as none, and the cache is left
            // unchanged.
            if (data != null && data.getId() != XmppChatInfo.INVALID_CONVERSATION_ID)
            {
                mXmppChatCache.updateConversationId(remoterAddress, data.getId());
                conversationId = data.getId();
            }
        }

        if (data == null && conversationId != XmppChatInfo.INVALID_CONVERSATION_ID)
        {
            // conversationId was taken from cache - check for the associated value in DB
            data = getImData().getConversationById(conversationId);
        }

        //Get messageId. If it is empty, generate fake one.
        String internalMessageId = newMessageEvent.getMessageId();

        // An empty engine id is replaced by "Fake: <now in ms>", so every stored incoming message
        // has a non-empty external id.
        if(TextUtils.isEmpty(internalMessageId)) {
            internalMessageId =  String.valueOf("Fake: " + System.currentTimeMillis());
        }

        InstantMessageData instantMessage = new InstantMessageData.InstantMessageDataBuilder()
                .setConversationId(conversationId)
                .setRemoteAddress(newMessageEvent.getFrom())
                .setStatus(ImStatusData.INCOMING_UNREAD)
                .setMessage(newMessageEvent.getMessageContent())
                .setExternalId(internalMessageId)
                .setTime(timestamp)
                .setModTime(timestamp)
                .setXmppThreadId(newMessageEvent.getThreadId())
                .createInstantMessageData();

        // A cached id with no stored conversation is removed from the message. The message then
        // goes in by remote key, the same way as a message with no conversation.
        if (data == null && conversationId != XmppChatInfo.INVALID_CONVERSATION_ID)
        {
            instantMessage.setConversationId(XmppChatInfo.INVALID_CONVERSATION_ID);
            // Cached conversation ID has no conversation in DB
            CrashInDebug.with(TAG,"Cache is invalid: " + conversationId);
        }

        if( data == null )
        {
            getImData().addMessage(instantMessage, remoterAddress);
        }
        else {
            getImData().addMessage(instantMessage);
        }

        // Makes sure a stored conversation exists for this sender, or refreshes the cached
        // conversation id from it.
        putConversation(xmppChat, newMessageEvent.getFrom());
    }

    @Override
    public void onIsComposingMessage(XmppChat xmppChat, Xmppchat.XmppChatEvents.IsComposingMessageEvent isComposingMessageEvent)
    {
        // Composing events for chats not in the cache are ignored.
        XmppChatInfo xmppChatInfo = mXmppChatCache.getXmppChatInfo(xmppChat);
        if(xmppChatInfo!=null)
        {
            boolean isTyping = false;

            // Only state 2 counts as typing. Any other state clears it.
            if(isComposingMessageEvent.getState()== 2)
            {
                isTyping = true;
            }
            // Every real state is passed to the synthetic observable before it is applied here.
            // The observable's own reports always apply false.
            mSyntheticComposingObservable.notifyOfComposingState(xmppChatInfo, isTyping);
            applyIsComposing(xmppChatInfo, isTyping);
        }
    }

    private void applyIsComposing(XmppChatInfo info, boolean isTyping) {

        info.setTyping(isTyping);

        // The typing flag in the chat info is set even when no store is returned.
        if(getImData()!=null) {
            getImData().onComposing(info.getConversationId(), isTyping);
        }
    }

    @Override
    public synchronized void onSendMessageSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.SendMessageSuccessEvent sendMessageSuccessEvent)
    {
        Log.d(TAG, "onSendMessageSuccess: id" + sendMessageSuccessEvent.getMessageId() + " Handle id: " + sendMessageSuccessEvent.getMessage());
        // The event's int message field is the send handle, so this rebuilds the same
        // PENDING-<handle> id that sendMessage stored.
        String temporaryId = getTemporaryId(sendMessageSuccessEvent.getMessage());
        InstantMessageData data = getImData().getMessageByExternalId(temporaryId);
        // The mapping is recorded even when the message is not stored yet, so delivery answers can
        // find it. A replay of this answer puts the same pair again.
        mTemporaryOutgoingIds.put(sendMessageSuccessEvent.getMessage(), sendMessageSuccessEvent.getMessageId());

        if (data != null)
        {
            data.setStatus(ImStatusData.OUTGOING_SENT);
            // From here on the stored external id is the engine's id, which is what
            // mTemporaryOutgoingIds returns to the delivery callbacks. When the store reports this
            // update, handleEarlyAnswer looks for answers waiting under the new id.
            data.setExternalId(sendMessageSuccessEvent.getMessageId());
            getImData().updateMessage(data);
        }
        else
        {
            // the message is not stored yet: the answer waits for it (handleEarlyAnswer)
            mEarlyAnswers.put(temporaryId, () -> onSendMessageSuccess(xmppChat, sendMessageSuccessEvent));
        }
    }

    @Override
    public synchronized void onSendMessageFailure(XmppChat xmppChat, Xmppchat.XmppChatEvents.SendMessageFailureEvent sendMessageFailureEvent)
    {
        Log.d(TAG, "onSendMessageFailure: " + sendMessageFailureEvent.getMessage());
        String temporaryId = getTemporaryId(sendMessageFailureEvent.getMessage());
        InstantMessageData data = getImData().getMessageByExternalId(temporaryId);

        if (data != null)
        {
            // The external id stays PENDING-<handle> on failure; only the status changes.
            data.setStatus(ImStatusData.OUTGOING_SENDING_FAILED);
            getImData().updateMessage(data);
        }
        else
        {
            mEarlyAnswers.put(temporaryId, () -> onSendMessageFailure(xmppChat, sendMessageFailureEvent));
        }
    }

    @Override
    public synchronized void onMessageDelivered(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDeliveredEvent messageDeliveredEvent)
    {
        Log.d(TAG, "onMessageDelivered: status" + messageDeliveredEvent.getMessageDeliveryStatus() + " Hendle id: " + messageDeliveredEvent.getMessage());
        // The handle is mapped to the engine id recorded on send success. Without that mapping the
        // answer is dropped rather than left waiting.
        String temporaryId = mTemporaryOutgoingIds.get(messageDeliveredEvent.getMessage());
        if(temporaryId==null)
            return;

        InstantMessageData data = getImData().getMessageByExternalId(temporaryId);
        if (data != null)
        {
            data.setStatus(ImStatusData.OUTGOING_DELIVERED);
            getImData().updateMessage(data);
        }
        else
        {
            // The answer waits under the engine id, which matches once the success update has
            // written that id into the stored message.
            mEarlyAnswers.put(temporaryId, () -> onMessageDelivered(xmppChat, messageDeliveredEvent));
        }
    }

    @Override
    public synchronized void onMessageDeliveryError(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent messageDeliveryErrorEvent)
    {
        Log.d(TAG, "onMessageDeliveryError: " + messageDeliveryErrorEvent.getMessageDeliveryStatus());
        String temporaryId = mTemporaryOutgoingIds.get(messageDeliveryErrorEvent.getMessage());
        if(temporaryId==null)
            return;

        InstantMessageData data = getImData().getMessageByExternalId(temporaryId);
        if (data != null)
        {
            data.setStatus(ImStatusData.OUTGOING_NOT_DELIVERED);
            getImData().updateMessage(data);
        }
        else
        {
            mEarlyAnswers.put(temporaryId, () -> onMessageDeliveryError(xmppChat, messageDeliveryErrorEvent));
        }
    }

    @Override
    public void onMessageDisplayed(XmppChat xmppChat, Xmppchat.XmppChatEvents.MessageDisplayedEvent messageDisplayedEvent)
    {
        Log.d(TAG, "onMessageDisplayed: ");
        // Unlike the other status answers, this one does not wait when its message is not found.
        // The handle mapping is removed either way, so later delivery answers for the same handle
        // are dropped.
        String temporaryId = mTemporaryOutgoingIds.get(messageDisplayedEvent.getMessage());
        if(temporaryId==null)
            return;

        InstantMessageData data = getImData().getMessageByExternalId(temporaryId);
        if (data != null)
        {
            data.setStatus(ImStatusData.OUTGOING_SEEN);
            getImData().updateMessage(data);
        }
        mTemporaryOutgoingIds.remove(messageDisplayedEvent.getMessage());
    }

    @Override
    public void onNotifyMessageDeliveredSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent notifyMessageDeliveredSuccessEvent)
    {
        Log.d(TAG, "onNotifyMessageDeliveredSuccess: ");
    }

    @Override
    public void onNotifyMessageDisplayedSuccess(XmppChat xmppChat, Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent notifyMessageDisplayedSuccessEvent)
    {
        Log.d(TAG, "onNotifyMessageDisplayedSuccess: ");
    }

    @Override
    public void onValidateChatHandleResult(XmppChat xmppChat, Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent validateChatHandleResultEvent)
    {
        Log.d(TAG, "onValidateChatHandleResult for " + xmppChat.handle() + ", valid = " + validateChatHandleResultEvent.chatHandleValid());
        // An invalid handle only removes the chat from the cache; the stored conversation and
        // messages remain.
        if(!validateChatHandleResultEvent.chatHandleValid()) {
            mXmppChatCache.remove(xmppChat);
        }
    }

    @Override
    public void onError(XmppChat xmppChat, Xmppchat.XmppChatEvents.ErrorEvent errorEvent)
    {
        Log.d(TAG, "onError: " + errorEvent.getErrorText());
    }

    /**
     * Handles again the answer of the engine that came before this message was stored. Synchronized
     * with the answers, so none is kept after its message has been stored.
     */
    private synchronized void handleEarlyAnswer(InstantMessageData message)
    {
        // The answer is removed before it runs. If its message is still missing, the replayed
        // callback stores itself again instead of looping here. Java monitors are reentrant, so
        // the synchronized callback can run inside this method on the same thread.
        Runnable answer = mEarlyAnswers.remove(message.getExternalId());
        if (answer != null)
        {
            answer.run();
        }
    }

    private void putConversation(XmppChat chat, String buddy)
    {
        XmppAccount account = chat.getApi().getAccount();
        // The conversation is looked up and created under the key from BuddyKeyUtils, and the
        // cache entry is updated under that same key.
        String accountName = account.getSettings().getUsername() + "@" + account.getSettings().getDomain();
        String remoteaddress = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountName, buddy);
        ImConversationData data = getImData().getConversationByRemoteKeyAndType(remoteaddress, ImConversationData.IM_XMPP);
        Buddy buddyItem = Controllers.get().buddy.getBuddyByNewKey(remoteaddress);
        XmppChatInfo info = mXmppChatCache.getXmppChatInfo(chat);

        // A conversation is added only when none is stored and the chat's info has not already
        // started a save. A chat without an info entry has no such flag, so each call for it may
        // add again.
        if((data==null)
                &&!(info!=null && info.isDbSavingInitiated()))
        {
            ImConversationData conversationData = new ImConversationData.ImConversationDataBuilder()
                    .setAccountId(accountName)
                    .setDisplayName(buddyItem!=null? buddyItem.getDisplayName():"")
                    .setModTime(new Date().getTime())
                    .setType(ImConversationData.IM_XMPP)
                    .setParticipants(remoteaddress)
                    .setRemoteKey(remoteaddress)
                    .createImConversationData();
            getImData().addConversation(conversationData);

            if(info!=null) {
                info.dbSavinginitiated();
            }
        }
        else {
            // When a conversation is stored, the cache entry takes its id. Otherwise the entry
            // gets INVALID_CONVERSATION_ID.
            mXmppChatCache.updateConversationId(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountName, buddy),
                    data!=null? data.getId():XmppChatInfo.INVALID_CONVERSATION_ID);
        }
    }

    public void clearCacheForAccount(XmppAccount account)
    {
        mXmppChatCache.clear(account);
    }

    private IImData getImData()
    {
        // Fetched from Controllers on every call rather than held in a field.
        return Controllers.get().im.getImData();
    }
}
