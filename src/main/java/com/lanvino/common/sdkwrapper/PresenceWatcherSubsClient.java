/*
 * Tracks which users watch this account's presence through a SIP watcher-info subscription.
 * Pending watchers become buddy requests in the presence controller, and those requests are
 * withdrawn when watchers leave or stop being pending. The single instance is created by
 * getInstance(stackManager, ctrl), which also registers it for account status callbacks.
 * onAccountStatusChanged starts a subscription when a qualifying SIP account registers and stops
 * it when that account unregisters. Incoming full lists are diffed against mActiveWatcherMap, and
 * partial lists are applied as per-watcher events. acceptSubscription answers through the last
 * started subscription, so it depends on startPresenceWatcherSubscription having run.
 */
package com.lanvino.common.sdkwrapper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipWatcherInfo;
import com.rendator.sdk.SipWatcherInfoApi;
import com.rendator.sdk.handler.SipWatcherInfoSubscriptionHandler;
import com.rendator.sdk.pb.nano.Watcherinfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PresenceWatcherSubsClient implements SipWatcherInfoSubscriptionHandler, IAccountsCtrlObserver {
	
	private static final String LOG_TAG = "PresenceWatcherSubsClient";
	/**
	 * Set only by the first call to getInstance with arguments.
	 */
	private static PresenceWatcherSubsClient mInstance;
	
	/**
	 * Compared against Watcher.status in the full-list diff, isBuddyPendingAuthorization and the
	 * changed-request check.
	 */
	public final static String WATCHER_INFO_STATE_PENDING = "pending";
	public final static String WATCHER_INFO_STATE_ACTIVE = "active";
	public final static String WATCHER_INFO_STATE_TERMINATED = "terminated";
	
	/**
	 * Compared against Watcher.event when a partial list is applied.
	 */
	public final static String WATCHER_INFO_EVENT_SUBSCRIBE = "subscribe";
	public final static String WATCHER_INFO_EVENT_APPROVED = "approved";
	public final static String WATCHER_INFO_EVENT_DEACTIVATED = "deactivated";
	public final static String WATCHER_INFO_EVENT_PROBATION = "probation";
	public final static String WATCHER_INFO_EVENT_REJECTED = "rejected";
	public final static String WATCHER_INFO_EVENT_TIMEOUT = "timeout";
	public final static String WATCHER_INFO_EVENT_GIVEUP = "giveup";
	
	/**
	 * Hold the API and watcher-info of the most recently started subscription. Each start
	 * overwrites them, and stop and accept read them.
	 */
	private SipWatcherInfoApi sipWatcherInfoApi = null;
	private SipWatcherInfo mSipWatcherInfo = null;
	/**
	 * Held weakly; once the stack manager is collected, getStackManager returns null and a start
	 * returns false.
	 */
	private WeakReference<SipStackManager> mStackManagerRef = null;
	private IPresenceCtrlEvents mPresenceCtrl;

	Watcherinfo.WatcherList mActiveWatcherList = null;
	/**
	 * Keyed by watcherURI, holding the last known watcher for each URI. A full list and each start
	 * replace the whole map, while partial lists change it in place.
	 */
	Map<String, Watcherinfo.Watcher> mActiveWatcherMap = new ConcurrentHashMap<String, Watcherinfo.Watcher>();

	private PresenceWatcherSubsClient(SipStackManager stackManager,
			IController ctrl) {
		mStackManagerRef = new WeakReference<SipStackManager>(stackManager);
		mPresenceCtrl = ctrl.getPresenceCtrl().getEvents();
		// Registering here is what makes onAccountStatusChanged drive start and stop.
		ctrl.getAccountsCtrl().getObservable().attachWeakObserver(this);
	}
	
	/**
	 * The arguments are used only when no instance exists yet; later calls return the first
	 * instance unchanged.
	 */
	public static PresenceWatcherSubsClient getInstance(
			SipStackManager stackManager,
			IController ctrl
			) {
		if (mInstance == null) {
			mInstance = new PresenceWatcherSubsClient(stackManager,ctrl);
		}
		return mInstance;
	}
	

	@Nullable
	private SipStackManager getStackManager() {
		return (mStackManagerRef == null) ? null : mStackManagerRef.get();
	}
	
	/**
	 * Returns null until the two-argument form has run.
	 */
	public static PresenceWatcherSubsClient getInstance() {
		return mInstance;
	}

	
	/**
	 * Returns false only when the stack manager is gone or the SDK gives no watcher-info API. It
	 * returns true without doing anything when the account is not a registered SIP account.
	 */
	public boolean startPresenceWatcherSubscription(Account account) {
		
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) { return false; }
		
		Log.d(LOG_TAG, "startPresenceWatcherSubscription");
		
		if (account.getAccountStatus() == EAccountStatus.Registered && account.getType() == EAccountType.Sip) {
			
			SipAccount sipAccount = stackManager.getRegistrationManager().getSdkSipAccount(account);
			sipWatcherInfoApi = SipWatcherInfoApi.get(sipAccount);
			
			
			if (sipWatcherInfoApi == null)
				return false;
			
			// The handler is added before the subscription starts, so notifications for it are
			// delivered to this client.
			sipWatcherInfoApi.addHandler(this);
			
			// Create subscription
			int subscriptionId = sipWatcherInfoApi.createSubscription();
			mSipWatcherInfo = sipWatcherInfoApi.getWatcherInfo(subscriptionId);
			
			// Set Subscription Settings
			Watcherinfo.WatcherInfoEventSubscriptionSettings settings = new Watcherinfo.WatcherInfoEventSubscriptionSettings();
			settings.eow = true;
			// Subscription expiry in seconds
			settings.expiresSeconds = 3600;
			mSipWatcherInfo.applySubscriptionSettings(settings);
			
			String sipUri = FriendUtils.addPrefixSipToUri(account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain));
			Log.d(LOG_TAG, "startPresenceWatcherSubscription, Subscribing PWA for account " + account.getStr(EAccountSetting.Nickname)
																			+ " user : " + sipUri);
			
			// Add the account's own URI as participant
			mSipWatcherInfo.addParticipant(sipUri);
			// Start Watcher List Subscription
			mSipWatcherInfo.start();
			// The map should be clear
			mActiveWatcherList = new Watcherinfo.WatcherList();
			// A fresh map means no watcher from an earlier subscription counts as known, so every
			// pending watcher in the first full list is reported as new.
			mActiveWatcherMap = new ConcurrentHashMap<String, Watcherinfo.Watcher>();
		}
		
		return true;
		
	}
	
	/**
	 * Always returns true and does nothing if no subscription was started. It ends whichever
	 * subscription was started last, whatever account called it.
	 */
	public boolean stopPresenceWatcherSubscription() {
		
		Log.d(LOG_TAG, "stopPresenceWatcherSubscription");
		
		if (mSipWatcherInfo == null || sipWatcherInfoApi == null)
			return true;
		Log.d(LOG_TAG, "Unsubscribe PWA");
		mSipWatcherInfo.end();
		sipWatcherInfoApi.removeHandler(this);
		
		return true;
		
	}
	
	
	/**
	 * Only logs; the subscription fields and the watcher map are kept.
	 */
	@Override
	public void onSubscriptionEnded(SipWatcherInfo info, Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent event) {
		Log.d(LOG_TAG, "onSubscriptionEnded");
		
	}

	@Override
	public void onSubscriptionStateChanged(SipWatcherInfo info, Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent event) {
		Log.d(LOG_TAG, "onSubscriptionStateChanged");
		
	}

	
	@Override
	public void onNewSubscription(SipWatcherInfo info, Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent event) {
		Log.d(LOG_TAG, "onNewSubscription");
	}

	/**
	 * Reads the first watcher list and finds its account by resource domain. It turns the list
	 * into three batches (new, removed and changed watchers) and then pushes them to the presence
	 * controller in that order.
	 */
	@Override
	public void onIncomingWatcherInfo(SipWatcherInfo info, Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent event) {
		Log.d(LOG_TAG, "onIncomingWatcherInfo");
		
		List<Watcherinfo.Watcher> newBuddyRequests = new ArrayList<Watcherinfo.Watcher>();
		List<Watcherinfo.Watcher> removedBuddyRequests = new ArrayList<Watcherinfo.Watcher>();
		List<Watcherinfo.Watcher> changedBuddyRequests = new ArrayList<Watcherinfo.Watcher>();
		Map<String, Watcherinfo.Watcher> tempWatcherBuddyList = new ConcurrentHashMap<String, Watcherinfo.Watcher>();
		HashSet<String> watcherSet = new HashSet<String>();
		Watcherinfo.WatcherList watcherList = null;
		String state = "";
		Account account = null;
		
		// A missing or empty watcherLists array, or any null on the way, is caught. account then
		// stays null and the method returns below.
		try {
			watcherList = event.watcherInfoEventState.watcherInformation.watcherLists[0];
			state = event.watcherInfoEventState.watcherInformation.state;
			if(watcherList != null && watcherList.resource != null)
				account = getAccountFromUri(watcherList.resource);
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "WatcherList not found!");
		}
		
		// Also reached when the resource's domain matches no configured account.
		if (account == null) {
			Log.d(LOG_TAG, "Unexpected case account not found");
			return;
		}

		// The temporary map is keyed by URI, so a URI listed twice keeps its last watcher.
		if (watcherList.watchers.length != 0) {
			for (Watcherinfo.Watcher w : watcherList.watchers) {
				tempWatcherBuddyList.put(w.watcherURI, w);
			}
		}

		// Full list
		if (state.equals("full")) {
			
			// A full list is a snapshot diffed against the stored map. For example, stored
			// {a:pending, b:pending} and incoming {b:active, c:pending} make c new, a removed and
			// b changed; the incoming map then replaces the stored one.
			Log.d(LOG_TAG,"Full Watcher List Arrived!");
			
			// The union of both key sets lets a single pass see watchers that were added, dropped
			// or kept.
			for (String key : tempWatcherBuddyList.keySet()) {
				watcherSet.add(key);
			}
			for (String key : mActiveWatcherMap.keySet()) {
				watcherSet.add(key);
			}
			for (String key : watcherSet) {
				if (tempWatcherBuddyList.containsKey(key)
						&& !mActiveWatcherMap.containsKey(key)) {
					Watcherinfo.Watcher buddy = tempWatcherBuddyList.get(key);
					// A new watcher that is not pending is stored through the map swap but not
					// offered as a request.
					if (buddy.status.equals(WATCHER_INFO_STATE_PENDING)) {
						newBuddyRequests.add(buddy);
					}
					Log.d(LOG_TAG, "New Buddy Request: " + key);
				} else if (!tempWatcherBuddyList.containsKey(key)
						&& mActiveWatcherMap.containsKey(key)) {
					removedBuddyRequests.add(mActiveWatcherMap.get(key));
					Log.d(LOG_TAG, "Removed Buddy Request: " + key);
				} else if (tempWatcherBuddyList.containsKey(key)
						&& mActiveWatcherMap.containsKey(key)) {
					Watcherinfo.Watcher newBuddy = tempWatcherBuddyList.get(key);
					Watcherinfo.Watcher oldBuddy = mActiveWatcherMap.get(key);
					if (!newBuddy.status
							.equals(oldBuddy.status)) {
						// The new entry is queued, so the later pending check tests the current
						// status, not the previous one.
						changedBuddyRequests.add(newBuddy);
					}
				}
			}
			// update loaded watcher
			mActiveWatcherMap = tempWatcherBuddyList;
			
			
		}
		// Partial List
		else if (state.equals("partial")) {
			
			// A partial list changes the stored map in place. A subscribe event adds an unknown
			// watcher and offers it when pending. Each of the six listed closing events removes a
			// known watcher and withdraws its request, and any other event is ignored.
			Log.d(LOG_TAG,"Partial Watcher List Arrived!");
			
			for (Watcherinfo.Watcher watcher : tempWatcherBuddyList.values()) {
				Log.d(LOG_TAG,"Watcher: " + watcher.watcherURI + " Event: " + watcher.event);
				switch (watcher.event) {
				
				case WATCHER_INFO_EVENT_SUBSCRIBE:
					if(!mActiveWatcherMap.containsKey(watcher.watcherURI)) {
						mActiveWatcherMap.put(watcher.watcherURI, watcher);
						if(watcher.status.equals(WATCHER_INFO_STATE_PENDING)) 
							newBuddyRequests.add(watcher);
					}
					break;
				
				case WATCHER_INFO_EVENT_APPROVED:
				case WATCHER_INFO_EVENT_DEACTIVATED:
				case WATCHER_INFO_EVENT_GIVEUP:
				case WATCHER_INFO_EVENT_PROBATION:
				case WATCHER_INFO_EVENT_REJECTED:
				case WATCHER_INFO_EVENT_TIMEOUT:
					if(mActiveWatcherMap.containsKey(watcher.watcherURI)) {
						removedBuddyRequests.add(mActiveWatcherMap.get(watcher.watcherURI));
						mActiveWatcherMap.remove(watcher.watcherURI);
					}
					break;

				default:
					break;
				}
			}
		}
		
		
		// Process new buddy requests
		int newBuddyRequestSize = newBuddyRequests.size();
		// The countdown makes only the last added request pass true. Three new requests that are
		// all unknown to the controller give false, false, true.
		if (newBuddyRequestSize > 0) {

			// Send every request
			for (Watcherinfo.Watcher watcher : newBuddyRequests) {
				// URIs the controller already holds are skipped, so a repeated full list does not
				// duplicate requests.
				if (!buddyRequestExists(watcher.watcherURI)) {
					String sipAddress = watcher.watcherURI;
					
					String displayName = watcher.displayName;
					// When the watcher has no display name, the user part taken from its address
					// is shown instead.
					if (TextUtils.isEmpty(displayName)) {
						displayName = FriendUtils.getUserNameFromFullAddress(sipAddress);
						Log.i(LOG_TAG,"onIncomingWatcher display name:" +displayName);
					}
					BuddyRequest buddyRequest = new BuddyRequest(sipAddress, displayName,
							account.getStr(EAccountSetting.Nickname), IBuddyRequest.EBuddyRequestType.Genband, true);
					newBuddyRequestSize--;
					if( newBuddyRequestSize > 0)
						mPresenceCtrl.addNewBuddyRequest(buddyRequest, false);
					else
						mPresenceCtrl.addNewBuddyRequest(buddyRequest, true);
				}
			}
		}
		
		// Process remove buddy requests
		if (removedBuddyRequests.size() > 0) {
			// Remove every request
			for (Watcherinfo.Watcher watcher : removedBuddyRequests) {
				// Only requests the controller still lists are withdrawn; others are skipped.
				if (buddyRequestExists(watcher.watcherURI)) {
					BuddyRequest buddyRequest = getBuddyRequestByUri(watcher.watcherURI); 
					if (buddyRequest != null) {
						mPresenceCtrl.removeRequestFromList(buddyRequest);
					}
				}
			}
		}
		
		
		// Process changed buddy requests
		if (changedBuddyRequests.size() > 0) {
			// Remove every request that is no longer pending
			for (Watcherinfo.Watcher watcher : changedBuddyRequests) {
				if (buddyRequestExists(watcher.watcherURI) 
						&& !watcher.status.equals(WATCHER_INFO_STATE_PENDING)) {
					BuddyRequest buddyRequest = getBuddyRequestByUri(watcher.watcherURI); 
					if (buddyRequest != null) {
						mPresenceCtrl.removeRequestFromList(buddyRequest);
					} 
				}
			}
		}
	}
	
	/**
	 * Returns true only when the URI is stored with pending status; an unknown URI gives false.
	 */
	public boolean isBuddyPendingAuthorization(String buddyUri) {
		
		Watcherinfo.Watcher watch = null;
		
		if (mActiveWatcherMap.containsKey(buddyUri)) {
			watch = mActiveWatcherMap.get(buddyUri);

		}
		
		if (watch != null 
				&& watch.status.equals(WATCHER_INFO_STATE_PENDING)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Mutates the stored watcher in place to active and approved. It then sends a one-watcher
	 * list, with the account as resource, through mSipWatcherInfo.accept. An unknown URI does
	 * nothing.
	 */
	public void acceptSubscription(String account, String buddyUri) {
		Watcherinfo.Watcher watch = null;
		if (mActiveWatcherMap.containsKey(buddyUri)) {
			watch = mActiveWatcherMap.get(buddyUri);
		}
		if (watch != null) {
			watch.status = WATCHER_INFO_STATE_ACTIVE;
			Watcherinfo.WatcherInfoEventState eventState = new Watcherinfo.WatcherInfoEventState();
			eventState.eventPackage = "presence.winfo";
			eventState.expiresTimeMs = 3600;
			eventState.mimeType = "application";
			eventState.mimeSubType = "watcherinfo+xml";

			Watcherinfo.WatcherList watcherName = new Watcherinfo.WatcherList();
			watcherName.watchers = new Watcherinfo.Watcher[1];
			watch.event = WATCHER_INFO_EVENT_APPROVED;
			watcherName.watchers[0] = watch;
			watcherName.resource = FriendUtils.addPrefixSipToUri(account);
			watcherName.package_ = "presence";

			eventState.watcherInformation = new Watcherinfo.WatcherInformation();
			eventState.watcherInformation.state = "active";
			eventState.watcherInformation.eow = true;
			Watcherinfo.WatcherList[] watcherLists = new Watcherinfo.WatcherList[1];
			eventState.watcherInformation.watcherLists = watcherLists;
			eventState.watcherInformation.watcherLists[0] = watcherName;

			mSipWatcherInfo.accept(eventState);
		}
	}
	
	/**
	 * An unknown URI leaves everything unchanged.
	 */
	public void rejectSubscription(String buddyUri) {
		Watcherinfo.Watcher watch = null;
		if (mActiveWatcherMap.containsKey(buddyUri)) {
			watch = mActiveWatcherMap.get(buddyUri);
		} 
		if (watch != null) {

			watch.status = WATCHER_INFO_STATE_ACTIVE;

			Watcherinfo.WatcherInfoEventState eventState = new Watcherinfo.WatcherInfoEventState();

			Watcherinfo.WatcherList watcherName = new Watcherinfo.WatcherList();
			watcherName.watchers = new Watcherinfo.Watcher[1];
			watcherName.watchers[0] = watch;

			eventState.watcherInformation = new Watcherinfo.WatcherInformation();
			eventState.watcherInformation.watcherLists = new Watcherinfo.WatcherList[1];
			eventState.watcherInformation.watcherLists[0] = watcherName;
		}
	}


	/**
	 * Scans the controller's request list on each call and matches URIs with exact, case-sensitive
	 * String.equals.
	 */
	private boolean buddyRequestExists(String buddyUri) {
		List<BuddyRequest> contactRequests = mPresenceCtrl
				.getBuddyRequestsList(IBuddyRequest.EBuddyRequestType.Genband);
		
		for (BuddyRequest buddyRequest : contactRequests) {
			if (buddyRequest.getUri().equals(buddyUri)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Same scan as buddyRequestExists, but it returns the first match, or null.
	 */
	private BuddyRequest getBuddyRequestByUri(String buddyUri) {
		List<BuddyRequest> contactRequests = mPresenceCtrl
				.getBuddyRequestsList(IBuddyRequest.EBuddyRequestType.Genband);
		
		for (BuddyRequest buddyRequest : contactRequests) {
			if (buddyRequest.getUri().equals(buddyUri)) {
				return buddyRequest;
			}
		}
		return null;
	}
	
	
	/**
	 * Matches on domain only, so the first account whose Domain setting equals the parsed domain
	 * wins. An address without a domain gives null.
	 */
	private Account getAccountFromUri(String uri) {
		IImCtrlEvents.SplittedAddress splitAddr = new IImCtrlEvents.SplittedAddress(uri);
		if(splitAddr.hasDomain()) {
			String searchedDomain = splitAddr.Domain;
			for (Account account : Controllers.get().accounts.getAccounts()) {
				if(TextUtils.equals(account.getStr(EAccountSetting.Domain), searchedDomain))
					return account;
			}
		} 
		return null;
	}

	/**
	 * Only logs the outcome of a watcher-info notify.
	 */
	@Override
	public void onNotifyWatcherInfoSuccess(SipWatcherInfo info,
			Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent event) {
		Log.d(LOG_TAG, "onNotifyWatcherInfoSuccess");
		
	}

	@Override
	public void onNotifyWatcherInfoFailure(SipWatcherInfo info,
			Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent event) {
		Log.d(LOG_TAG, "onNotifyWatcherInfoFailure");
	}

	/**
	 * Errors are only logged; the subscription state is left as it is.
	 */
	@Override
	public void onError(SipWatcherInfo info, Watcherinfo.WatcherInfoEvents.ErrorEvent event) {
		Log.d(LOG_TAG, "onError");
	}


	@Override
	public void onAccountsChanged(AccountsChangeInfo info) {}

	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {}

	/**
	 * Acts only for non-push-tunnel SIP accounts that have both presence-watcher and address-book
	 * settings enabled and a non-empty nickname. Registered starts a subscription, Unregistered
	 * stops the last started one, and any other status is ignored.
	 */
	@Override
	public void onAccountStatusChanged(Account account,
			boolean isPushTunnel) {
		
		if (!isPushTunnel && 
				account.getType() == EAccountType.Sip &&
				account.getBool(EAccountSetting.GenbandAccEnablePresenceWatcher) && 
				account.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook) &&
				!TextUtils.isEmpty(account.getStr(EAccountSetting.Nickname))) {
				if (account.getAccountStatus() == EAccountStatus.Registered) {
					startPresenceWatcherSubscription(account);
				} else if(account.getAccountStatus() == EAccountStatus.Unregistered) {
					stopPresenceWatcherSubscription();
				}
		}
	}

	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {}


	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected) {}

}
