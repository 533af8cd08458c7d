/*
 * Keeps an account's voicemail counts in its settings current from two sources: MWI status events
 * from a SIP MWI subscription, and push message bundles. onChannelStateChanged drives the SDK side
 * as the SIP channel changes state. It attaches the event handler on Created, starts a
 * subscription on Registered if the MwiSubscription setting is on, ends it on Unregistering and
 * detaches the handler on Deleted. Each update replaces mMwiData, and updateMwiAccountSettings
 * writes it to the account data and notifies the observer only when a stored value differs.
 * mSubscription is shared between the subscribe path and the SDK callbacks.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.modules.mwi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.IRegistrationManagerObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.sdkwrapper.SdkLog;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipMwiApi;
import com.rendator.sdk.SipMwiSubscription;
import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Mwi;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

public class MwiHandler {

    private static final String TAG = MwiHandler.class.getSimpleName();

    /**
     * Null before the first subscribe, after unsubscribe, and after the SDK reports that this
     * subscription ended or was terminated.
     */
    private SipMwiSubscription                        mSubscription;
    /**
     * Latest update from either source; it is replaced, not merged, on each event.
     */
    private MwiData                                   mMwiData;
    private WeakReference<AccountData>                mAccountDataRef;
    /**
     * May be null, in which case updates are still written to the account data and only the notice
     * is skipped.
     */
    private IRegistrationManagerObserver              mRegistrationManagerObserver;
    private SipMessageWaitingIndicationHandler        mMwiHandler = new SipMessageWaitingIndicationHandler() {

        @Override
        public void onMWISubscriptionStateChangedEvent(SipMwiSubscription subscription,
                Mwi.MwiEvents.MWISubscriptionStateChangedEvent event) {

            SdkLog.logArgs(event);
            
            // 1430: subscription state "terminated"
            if(event.getSubscriptionState() == 1430) {
                Log.i(TAG, "onMWISubscriptionStateChangedEvent - subscription has been terminated");

                // the mwi subscription for the registration has been terminated
                // nullify the subscription reference so we don't try to unsubscribe
                if(mSubscription != null && subscription.handle() == mSubscription.handle()) {
                    Log.i(TAG, "onMWISubscriptionStateChangedEvent - subscription has been terminated for existing subscription");
                    mSubscription = null;
                } else {
                    Log.i(TAG, "onMWISubscriptionStateChangedEvent - subscription has been terminated for non-existing subscription");
                }
            }
        }

        @Override
        public void onNewMWISubscriptionEvent(SipMwiSubscription subscription, Mwi.MwiEvents.NewMWISubscriptionEvent event) {        
            SdkLog.logArgs(event);
        }
        
        @Override
        public void onMWISubscriptionEndedEvent(SipMwiSubscription subscription,
                Mwi.MwiEvents.MWISubscriptionEndedEvent event) {
            SdkLog.logArgs(event);
            Log.i(TAG, "onMWISubscriptionEndedEvent - subscription has ended");

            // the mwi subscription for the registration has ended
            // nullify the subscription reference so we don't try to unsubscribe
            if(mSubscription != null && subscription.handle() == mSubscription.handle()){
                Log.i(TAG, "onMWISubscriptionEndedEvent - subscription has ended for existing subscription");
                mSubscription = null;
            } else {
                Log.i(TAG, "onMWISubscriptionEndedEvent - subscription has ended for non-existing subscription");
            }
        }

        @Override
        public void onIncomingMWIStatusEvent(SipMwiSubscription subscription, Mwi.MwiEvents.IncomingMWIStatusEvent event) {
            Log.d(TAG, "onIncomingMWIStatusEvent - received incoming mwi status event for " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));
            mMwiData = new MwiData();
            
            mMwiData.timestamp = System.currentTimeMillis();

            // With items present, only the first item of type 0 is used, and its new and old
            // counts are stored. If no item has type 0, the fresh MwiData keeps its defaults:
            // counts 0, isNumericValue false and a null message.
            if (event.getItemsCount() != 0) {
                for (Mwi.MessageWaitingItem mwiItem : event.getItemsList()) {
                    // type 0: voice messages
                    if (mwiItem.getType() == 0) {
                        mMwiData.isNumericValue = true;
                        mMwiData.mwiWaitingMsg = "";
                        mMwiData.newMessageCount = mwiItem.getNewMessageCount();
                        mMwiData.savedMessageCount = mwiItem.getOldMessageCount();
                        
                        Log.d(TAG, "onIncomingMWIStatusEvent - mwi: " + mwiItem.getNewMessageCount() + "/" + mwiItem.getOldMessageCount());
                        break;
                    }
                }
            } else {
                // Without items only a yes/no flag is available, so the counts are stored as -1
                // and the flag as the text "Yes" or "No".
                mMwiData.isNumericValue = false;
                mMwiData.mwiWaitingMsg = event.getHasMessages() ? "Yes" : "No";
                mMwiData.newMessageCount = -1;
                mMwiData.savedMessageCount = -1;
                Log.d(TAG, "onIncomingMWIStatusEvent - mwi: " + mMwiData.getMwiWaitingMsg());
            }
            
            updateMwiAccountSettings();
        }
    };

    public MwiHandler(@NonNull AccountData accountData, IRegistrationManagerObserver registrationManagerObserver) {

        mAccountDataRef = new WeakReference<AccountData>(accountData);
        mRegistrationManagerObserver = registrationManagerObserver;
    }
    
    public void onChannelStateChanged(AbstractRegistrationChannel channel) {

        // MWI is supported by SIP only
        if(mAccountDataRef.get() == null || TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.VMNumber))) {
            // An account without a voicemail number ignores every channel change, so no handler or
            // subscription is ever set up for it.
            return;
        }

        if (channel.getChannel() == ERegistrationChannel.Sip) {

            SipAccount account = (SipAccount) channel.getData().get(ERegistrationChannelData.SdkAccount);
            if(account == null) {
                return;
            }

            // Created and Deleted bound the handler's lifetime, and Registered and Unregistering
            // bound the subscription's. Other SIP states do nothing.
            ESipRegistrationState state = (ESipRegistrationState) channel.getState();
            if(state == ESipRegistrationState.Created) {
                addHandler(account);
            } else if(state == ESipRegistrationState.Registered) {
                // The setting is read on each Registered state; turning it off later does not end
                // a running subscription before Unregistering.
                if(mAccountDataRef.get().getBool(EAccountSetting.MwiSubscription)) {
                    subscribe(account);
                }
            } else if(state == ESipRegistrationState.Unregistering) {
                unsubscribe();
            } else if(state == ESipRegistrationState.Deleted) {
                removeHandler(account);
            }
        }
    }
    
    public void onPushMessage(Bundle params) {
        Log.d(TAG, "onPushMessage - received incoming mwi status event for " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));
        int oldMessageCount = 0;
        int newMessageCount = 0;

        try {
            // A missing or non-numeric value logs the error and leaves the count at 0, e.g. "abc"
            // gives 0. Integer.parseInt(null) also throws NumberFormatException.
            oldMessageCount = Integer.parseInt(params.getString("oldMessageCount"));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }

        try {
            newMessageCount = Integer.parseInt(params.getString("newMessageCount"));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }

        String servingClusterUrl = params.getString("servingClusterURL");
        String currentServingUrl = mAccountDataRef.get().getStr(EAccountSetting.ServingClusterUrl);


        // The push is dropped only when both URLs are non-empty and differ. E.g. stored "a" with
        // pushed "b" returns early, while a pushed empty URL with stored "a" goes on.
        if (!TextUtils.isEmpty(servingClusterUrl) &&
                !TextUtils.isEmpty(currentServingUrl) &&
                !servingClusterUrl.equals(currentServingUrl)) {
            Log.d(TAG, "onPushMessage - push mwi from non-serving server url, " +
                    "current serving serverurl = " + currentServingUrl + ", msg from " + servingClusterUrl);
            return;
        }

        mMwiData = new MwiData();

        mMwiData.timestamp = System.currentTimeMillis();
        // A push always carries numeric counts, so the waiting message is the empty string.
        mMwiData.isNumericValue = true;
        mMwiData.mwiWaitingMsg = "";
        mMwiData.savedMessageCount = oldMessageCount;
        mMwiData.newMessageCount = newMessageCount;

        Log.d(TAG, "onPushMessage - mwi : " + newMessageCount + "/" + oldMessageCount );

        updateMwiAccountSettings();
    }

    /**
     * Compares the latest snapshot with the stored NewVMCount, SavedVMCount and MwiWaitingMsg, and
     * writes all three together if any of them differs.
     */
    private void updateMwiAccountSettings() {

        AccountData data = mAccountDataRef.get();

        if (data != null) {

            boolean updateRequired = false;
            int currentNewVoicemailsInSettings = data.getInt(EAccountSetting.NewVMCount);
            int currentSavedVoicemailsInSettings = data.getInt(EAccountSetting.SavedVMCount);
            String currentMwiWaitingMsgInSettings = data.getStr(EAccountSetting.MwiWaitingMsg);

            int newValue = mMwiData.getNewMessageCount();
            int savedValue = mMwiData.getSavedMessageCount();
            String waitingMsg = mMwiData.getMwiWaitingMsg();

            // The message counts as changed only when both texts are non-null and differ ignoring
            // case. E.g. stored "yes" against new "Yes" is unchanged, and a null on either side
            // never counts as a change.
            boolean changedMwiWaitingMsg =
                            currentMwiWaitingMsgInSettings != null &&
                            waitingMsg != null &&
                            !(currentMwiWaitingMsgInSettings.equalsIgnoreCase(mMwiData.getMwiWaitingMsg()));

            if (currentNewVoicemailsInSettings != newValue ||
                currentSavedVoicemailsInSettings != savedValue ||
                changedMwiWaitingMsg) {
                updateRequired = true;
            }

            if (updateRequired) {
                // All three settings are written even when only one differs, so the stored values
                // come from a single snapshot.
                data.set(EAccountSetting.NewVMCount, mMwiData.getNewMessageCount());
                data.set(EAccountSetting.SavedVMCount, mMwiData.getSavedMessageCount());
                data.set(EAccountSetting.MwiWaitingMsg, mMwiData.getMwiWaitingMsg());

                if (mRegistrationManagerObserver != null) {
                    // The observer receives the set of the three settings just written.
                    mRegistrationManagerObserver.onUpdateRequested(EnumSet.of(EAccountSetting.NewVMCount,
                            EAccountSetting.SavedVMCount, EAccountSetting.MwiWaitingMsg));
                }
            }
        }
    }

    private void subscribe(SipAccount account) {
        
        // Each call creates a new subscription and stores it in mSubscription.
        mSubscription = SipMwiApi.get(account).createSubscription();
        mSubscription.start();
    }

    private void unsubscribe() {
        
        if(mSubscription != null) {
            // The reference is cleared right after end(), so a later Unregistering finds null and
            // does not end the subscription again.
            mSubscription.end();
            mSubscription = null;
        }
    }
    
    private void addHandler(SipAccount account) {
        
        // Until this handler is attached, subscription and status events from the SDK do not reach
        // this object.
        SipMwiApi.get(account).addHandler(mMwiHandler);
    }

    private void removeHandler(SipAccount account) {
        
        SipMwiApi.get(account).removeHandler(mMwiHandler);
    }
}
