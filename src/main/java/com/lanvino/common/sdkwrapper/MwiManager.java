/*
 * Connects the SDK's message-waiting (voicemail) subscriptions to application observers. One
 * subscription per SDK account handle is kept in a map: subscribe creates and starts one, and
 * unsubscribe ends it and drops it. The SDK's ended and terminated events also drop the entry, but
 * only when the event's handle matches the stored one. Incoming status events become VoiceMail
 * objects that go to every attached observer. Events reach the shared handler only after
 * addHandler has been called for that account's API; start and stop have empty bodies.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.observers.IMwiObserver;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipMwiApi;
import com.rendator.sdk.SipMwiSubscription;
import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Mwi;

import java.util.HashMap;

import static com.rendator.sdk.pb.nano.Event.SubscriptionState_Terminated;

public class MwiManager implements IObservable<IMwiObserver> {

	private static final String LOG_TAG = "MwiManager";

	/**
	 * Observers attached here receive each VoiceMail built in onIncomingMWIStatusEvent.
	 */
	private SyncObservableDelegate<IMwiObserver> observers = new SyncObservableDelegate<IMwiObserver>();

	private RegistrationManager registrationManager;
	/**
	 * Keyed by SDK account handle. A later subscribe for the same handle overwrites the stored
	 * entry, so only the newest subscription is tracked.
	 */
	private HashMap<Integer, SipMwiSubscription> subscriptions = new HashMap<Integer, SipMwiSubscription>();
	
	/**
	 * A single handler instance is shared by every account's API, so addHandler and removeHandler
	 * must pass this same object for removal to match.
	 */
	private SipMessageWaitingIndicationHandler mwiHandler = new SipMessageWaitingIndicationHandler() {

		
		@Override
		public void onNewMWISubscriptionEvent(SipMwiSubscription subscription, Mwi.MwiEvents.NewMWISubscriptionEvent event) {		
			SdkLog.logArgs(event);
		}

		@Override
		public void onMWISubscriptionEndedEvent(SipMwiSubscription subscription, Mwi.MwiEvents.MWISubscriptionEndedEvent event) {
			SdkLog.logArgs(event);
			Log.i(LOG_TAG, "Subscription has ended");

			SipMwiApi api = subscription.getApi();
			SipMwiSubscription registeredSubscription = subscriptions.get(api.getAccount().handle());
			// Comparing handles keeps a stale subscription that ends from removing a newer one
			// stored under the same account.
			if (registeredSubscription != null && subscription.handle() == registeredSubscription.handle()) {
				
				Log.i(LOG_TAG, "Subscription has ended for existing subscription");
				subscriptions.remove(api.getAccount().handle());
				
			} else {
				Log.i(LOG_TAG, "Subscription has ended for non-existing subscription");
			}
			
		}

		@Override
		public void onMWISubscriptionStateChangedEvent(SipMwiSubscription subscription, Mwi.MwiEvents.MWISubscriptionStateChangedEvent event) {
			SdkLog.logArgs(event);
			
			// Only the Terminated state removes the entry; any other state change is only logged.
			if (event.getSubscriptionState() == SubscriptionState_Terminated) {
				Log.i(LOG_TAG, "Subscription has been terminated");
				
				SipMwiApi api = subscription.getApi();
				SipMwiSubscription registeredSubscription = subscriptions.get(api.getAccount().handle());
				if (registeredSubscription != null && subscription.handle() == registeredSubscription.handle()) {
					
					Log.i(LOG_TAG, "Subscription has been terminated for existing subscription");
					subscriptions.remove(api.getAccount().handle());
					
				} else {
					Log.i(LOG_TAG, "Subscription has been terminated for non-existing subscription");
				}
			}
			
		}

		@Override
		public void onIncomingMWIStatusEvent(SipMwiSubscription subscription, Mwi.MwiEvents.IncomingMWIStatusEvent event) {
			
			SipMwiApi api = subscription.getApi();
			// Status for an SDK account that registrationManager does not map to an Account is
			// dropped, and no observer is told.
			Account acc = registrationManager.getAccount(api.getAccount());
			if (acc == null) { return; }
			
			final VoiceMail voiceMail = new VoiceMail();
			voiceMail.setAccountID(acc.getId());
			voiceMail.setAccountNickname(acc.getStr(EAccountSetting.Nickname));
			
			Log.d(LOG_TAG, "Received incoming mwi status event for " + acc.getStr(EAccountSetting.Nickname));
			// With no items only a yes/no flag is known. Counts of -1 mark the value as
			// non-numeric, and the message is "Yes" or "No" from getHasMessages.
			if (event.getItemsCount() == 0) {
				// No items -- display "Yes" or "No"
				voiceMail.setIsNumericValue(false);
				voiceMail.setMwiWaitingMsg(event.getHasMessages() ? "Yes" : "No");
				voiceMail.setNewMessageCount(-1);
				voiceMail.setSavedMessageCount(-1);
				Log.d(LOG_TAG, "Mwi : " + voiceMail.getMwiWaitingMsg());

			} else {
				for (Mwi.MessageWaitingItem item : event.getItemsList()) {
					// Only the first item of type 0 is used. If no item has type 0, the VoiceMail
					// keeps what its constructor set and is still fired.
					if (item.getType() == 0) {
						// display numeric values for new/old
						voiceMail.setIsNumericValue(true);
						voiceMail.setMwiWaitingMsg("");
						voiceMail.setNewMessageCount(item.getNewMessageCount());
						voiceMail.setSavedMessageCount(item.getOldMessageCount());
						Log.d(LOG_TAG, "Mwi : " + item.getNewMessageCount() + "/" + item.getOldMessageCount());
						break;
					}
				}
			}
			
			fireOnMwiChange(voiceMail);
		}
	};

	public MwiManager(RegistrationManager registrationManager) {
		this.registrationManager = registrationManager;
	}
	
	public void start() {
	
	}

	public void stop() {
	
	}

	/**
	 * Creates and starts the subscription before storing it under the account handle.
	 */
	public void subscribe(SipAccount account) {
		
		SipMwiSubscription subscription = SipMwiApi.get(account).createSubscription();
		subscription.start();
		
		subscriptions.put(account.handle(), subscription);
	}

	/**
	 * Does nothing when no subscription is stored for the account.
	 */
	public void unsubscribe(SipAccount account) {
		
		SipMwiSubscription subscription = subscriptions.get(account.handle());
		if (subscription != null) {
			subscription.end();
			subscriptions.remove(account.handle());
		}
	}

	public void addHandler(SipAccount account) {
		SipMwiApi.get(account).addHandler(mwiHandler);
	}
	
	public void removeHandler(SipAccount account) {
		SipMwiApi.get(account).removeHandler(mwiHandler);
	}
	
	/**
	 * voiceMail is final because the anonymous action captures it and runs it once per observer.
	 */
	private void fireOnMwiChange(final VoiceMail voiceMail) {
		notifyObserver(new INotificationAction<IMwiObserver>() {
			@Override
			public void execute(IMwiObserver observer) {
				observer.onMwiChange(voiceMail);
			}
		});
	}
	
	@Override
	public void attachWeakObserver(IMwiObserver observer) {
		SdkLog.logArgs(observer);
		observers.attachWeakObserver(observer);
	}
	
	@Override
	public void detachObserver(IMwiObserver observer) {
		observers.detachObserver(observer);
	}
	
	private void notifyObserver(INotificationAction<IMwiObserver> notification) {
		observers.notifyObservers(notification);
	}

}
