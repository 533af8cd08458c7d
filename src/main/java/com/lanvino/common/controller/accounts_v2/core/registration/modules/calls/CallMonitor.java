/*
 * Tracks the active calls of one account by listening to SIP conversation events, and tells an
 * observer when the last tracked call ends. onChannelStateChanged attaches the conversation
 * handler to the SDK account when a Sip or StrettoTunnel channel reaches Registered, and detaches
 * it when that channel is Unregistering. The call set therefore changes only while the handler is
 * attached. The observer and account data are held through weak references, so the monitor keeps
 * neither of them alive.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.modules.calls;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Conversation;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class CallMonitor {

    private static final String TAG = "CallMonitor";

    /**
     * Handles of conversations that started and have not yet ended. Because it is a set, a
     * repeated new-conversation event for one handle is counted once.
     */
    private Set<Integer>           mCalls;
    private WeakReference<ICallMonitorObserver> mObserverRef;
    private WeakReference<AccountData>          mAccountDataRef;
    
    private SipConversationHandler.SipConversationHandlerAdapter mHandler = new SipConversationHandler.SipConversationHandlerAdapter(){

        @Override
        public void onNewConversationEvent(SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent event) {
            mCalls.add(conversation.handle());
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            // Removing an unknown handle changes nothing, yet the observer is still told if the
            // set is empty. E.g. with {5, 7}, ending 5 leaves {7} and sends no notice, while
            // ending 7 empties the set and calls onAllCallsEnded.
            mCalls.remove(conversation.handle());

            if (mCalls.isEmpty() && mObserverRef.get() != null) {
                mObserverRef.get().onAllCallsEnded();
            }
        }
    };
    
    public CallMonitor(@NonNull AccountData accountData, @NonNull ICallMonitorObserver observer) {
        mCalls = new HashSet<Integer>();
        mAccountDataRef = new WeakReference<AccountData>(accountData);
        mObserverRef = new WeakReference<ICallMonitorObserver>(observer);
    }

    /**
     * True while at least one tracked conversation has not ended.
     */
    public boolean haveCall(){
        return !mCalls.isEmpty();
    }

    public void onChannelStateChanged(AbstractRegistrationChannel channel) {

        // Once the account data has been garbage collected, no handler is attached or removed.
        if (mAccountDataRef.get() == null) {
            return;
        }

        if (channel.getChannel() == ERegistrationChannel.Sip ||
                channel.getChannel() == ERegistrationChannel.StrettoTunnel) {
            
            // The SDK account is read from the channel's data map; a channel without one is
            // ignored.
            SipAccount account = (SipAccount) channel.getData().get(ERegistrationChannelData.SdkAccount);
            if(account == null){
                return;
            }
            
            // Other generic states, such as Registering or RegistrationFailed, leave the handler
            // as it is.
            ERegistrationState state = channel.getState().getState();
            if(state == ERegistrationState.Registered){
                SipConversationApi.get(account).addHandler(mHandler);
            }
            else if(state == ERegistrationState.Unregistering){
                SipConversationApi.get(account).removeHandler(mHandler);
            }                
        }
    }

}
