/*
 * Turns the conversation part of an event batch into callbacks on the conversation module of the
 * owning account. Its only state maps a conversation handle to an account handle. An entry is
 * written when a call is announced and cleared after the call's end event has been delivered, so a
 * call's events reach handlers only after its announcing event. Within one message, each handler
 * receives every present sub-event in the fixed order below, with the end event always last.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes call events to the conversation handlers of the account the call belongs to. Only the
 * new conversation event names the account, so the account of each call is remembered from it
 * until the call has ended; events of calls never announced are dropped.
 */
class SipConversationDispatcher implements HandlerDispatcher.ModuleDispatcher {

    /**
     * Maps a conversation handle to an account handle, with no synchronization; every read and
     * write happens inside dispatch. An entry stays until an end event for the same conversation
     * handle is dispatched.
     */
    private final Map<Integer, Integer> conversationAccounts = new HashMap<Integer, Integer>();

    @Override
    public void dispatch(Message.Events events) {
        if (events.conversation == null) {
            return;
        }
        Conversation.ConversationEvents evt = events.conversation;
        // The mapping is stored before the lookup below so that the announcing event itself finds
        // its account. A repeated announcement for the same handle overwrites the earlier account.
        if (evt.newConversation != null) {
            conversationAccounts.put(evt.conversationHandle, evt.newConversation.accountHandle);
        }
        // Example: a new-conversation event with conversation handle 7 and account handle 3 stores
        // 7 to 3. A later state-change event for handle 7 then resolves account 3 here, while one
        // for handle 8, never announced, yields null.
        Integer accountHandle = conversationAccounts.get(evt.conversationHandle);
        SipAccount account = accountHandle == null ? null : SipAccountApi.get(SipPhone.find(evt.phoneHandle)).getAccount(accountHandle);
        // Drops events of calls that were never announced and of calls whose account the phone no
        // longer returns.
        if (account == null) {
            return;
        }
        SipConversationApi api = SipConversationApi.get(account);
        // Looked up once for the whole message and passed to every callback below.
        SipConversation conversation = api.getConversation(evt.conversationHandle);

        for (SipConversationHandler handler : api.getHandlers()) {
            if (evt.newConversation != null) {
                handler.onNewConversationEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.NewConversationEvent(evt.newConversation));
            }
            if (evt.conversationStateChangeRequest != null) {
                handler.onConversationStateChangeRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangeRequestEvent(evt.conversationStateChangeRequest));
            }
            if (evt.conversationStateChanged != null) {
                handler.onConversationStateChangedEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent(evt.conversationStateChanged));
            }
            if (evt.conversationMediaChangeRequest != null) {
                handler.onConversationMediaChangeRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent(evt.conversationMediaChangeRequest));
            }
            if (evt.conversationMediaChanged != null) {
                handler.onConversationMediaChangedEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent(evt.conversationMediaChanged));
            }
            if (evt.conversationStatisticsUpdated != null) {
                handler.onConversationStatisticsUpdatedEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent(evt.conversationStatisticsUpdated));
            }
            if (evt.conversationAdornment != null) {
                handler.onConversationAdornmentEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAdornmentEvent(evt.conversationAdornment));
            }
            if (evt.hangupRequest != null) {
                handler.onHangupRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent(evt.hangupRequest));
            }
            if (evt.redirectRequest != null) {
                handler.onRedirectRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.RedirectRequestEvent(evt.redirectRequest));
            }
            if (evt.targetChangeRequest != null) {
                handler.onTargetChangeRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.TargetChangeRequestEvent(evt.targetChangeRequest));
            }
            if (evt.transferRequest != null) {
                handler.onTransferRequestEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.TransferRequestEvent(evt.transferRequest));
            }
            if (evt.transferProgress != null) {
                handler.onTransferProgressEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent(evt.transferProgress));
            }
            if (evt.broadsoftHold != null) {
                handler.onBroadsoftHoldEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.BroadsoftHoldEvent(evt.broadsoftHold));
            }
            if (evt.broadsoftTalk != null) {
                handler.onBroadsoftTalkEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.BroadsoftTalkEvent(evt.broadsoftTalk));
            }
            if (evt.audioDeviceLevelChange != null) {
                handler.onAudioDeviceLevelChange(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent(evt.audioDeviceLevelChange));
            }
            // Checked last among the sub-events, so handlers have already seen every other part of
            // the same message.
            if (evt.conversationEnded != null) {
                handler.onConversationEndedEvent(conversation, new com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent(evt.conversationEnded));
            }
        }

        // The entry is removed only after all handlers have run, so it is still present during the
        // end callbacks. Any later event for this handle is dropped at the account check.
        if (evt.conversationEnded != null) {
            conversationAccounts.remove(evt.conversationHandle);
        }
    }
}
