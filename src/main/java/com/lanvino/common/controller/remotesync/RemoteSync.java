/*
 * Keeps local instant messages and conversations in step with a remote sync server through the SIP
 * SDK's remote sync session. Local changes come in through the IImRemoteStorage methods
 * (syncNewMessage(s), updateMessage, updateImConversation and the fetch calls). When the state is
 * Connected they go straight to the session; otherwise they are parked in RemoteSyncQueue, which
 * is flushed once the connection reports Connected. Server events come back through the
 * SipRemoteSyncHandler callbacks, which turn sync items into InstantMessageData and create any
 * missing conversation. A message whose conversation is new is held in
 * mMessagesWithoutConversation until the RxJava subscription in setImData sees that conversation
 * added. Account events drive handleConnection, and nothing can connect before
 * onStackManagerInitialized supplies the SDK API.
 */
package com.lanvino.common.controller.remotesync;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.accounts.smsapi.IAccountsSmsApiObserver;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.IImRemoteStorage;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.IImDataObserver;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData.ImConversationDataBuilder;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData.InstantMessageDataBuilder;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipRemoteSync;
import com.rendator.sdk.SipRemoteSyncApi;
import com.rendator.sdk.handler.SipRemoteSyncHandler;
import com.rendator.sdk.pb.Remotesync.RemoteSyncConversationThreadItem;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.ConnectionStateEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.MessageCountEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.NotificationUpdateEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.OnErrorEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.SetAccountsEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.TimestampDeltaEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent;
import com.rendator.sdk.pb.Remotesync.RemoteSyncItem;
import com.rendator.sdk.pb.Remotesync.RemoteSyncItemUpdate;
import com.rendator.sdk.pb.Remotesync.RemoteSyncSettings;
import com.rendator.sdk.pb.WebSocketSettings;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import static com.lanvino.common.controller.remotesync.RemoteSyncUtil.checkFeature;
import static com.lanvino.common.controller.settings.EAccountSetting.AccountName;
import static com.lanvino.common.controller.settings.EAccountSetting.Domain;
import static com.lanvino.common.controller.settings.EAccountSetting.Nickname;
import static com.lanvino.common.controller.settings.EAccountSetting.RemoteSyncEnabled;
import static com.lanvino.common.controller.settings.EAccountSetting.UsePushNotifications;
import static com.lanvino.common.controller.settings.EAccountSetting.UserName;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTING;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_FAILED;

public class RemoteSync implements SipRemoteSyncHandler, IAccountsCtrlObserver, IRemoteSync, IImRemoteStorage, IAccountsSmsApiObserver {
	private static final String TAG = "RemoteSync";
	/**
	 * Lazily created singleton; getInstance builds it on first use.
	 */
	private static RemoteSync mInstance;
	/**
	 * Static, so observers can attach before the singleton exists; every instance notifies the
	 * same set.
	 */
	private static SyncObservableDelegate<IRemoteSyncObserver> observers = new SyncObservableDelegate<IRemoteSyncObserver>();
	/**
	 * Guards only the creation of mInstance in getInstance.
	 */
	private static final Object mInitializerLock = new Object();

	/**
	 * Server clock offset from onTimestampDelta. It is added to local times when sending and
	 * subtracted from received times: local 1000 with a difference of 50 is sent as 1050, and a
	 * received 1050 becomes 1000 again.
	 */
	private long mClockDiff;

	/**
	 * Null until onStackManagerInitialized runs; handleConnection and the app
	 * foreground/background handlers do nothing while it is null.
	 */
	private SipRemoteSyncApi mRemoteSyncApi;
	/**
	 * Current session, replaced by each openConnection; every request method returns early while
	 * it is null.
	 */
	private SipRemoteSync mRemoteSync;
	/**
	 * Messages whose conversation was only just created, keyed by buddy remote key. Each key holds
	 * one message, so a later one overwrites an earlier one. flushMessages drains them, and
	 * updateImConversation reads them to decide the read flag.
	 */
	private HashMap<String, InstantMessageData> mMessagesWithoutConversation = new HashMap<String, InstantMessageData>();
	/**
	 * Local ids of messages whose update was asked for before the server assigned an id;
	 * onSyncItemsComplete resends the update once the id arrives.
	 */
	private Set<Long> mQueueOfMessagesToUpdate = new HashSet<Long>();
	private final RemoteSyncUtil mRemoteSyncUtil;
	private IAccountsCtrlActions mAccountsCtrl;
	/**
	 * The current owner's IM data; mOwnerObserver swaps it when the owner changes.
	 */
	private IImData mImData = Controllers.get().im.getImData();
	/**
	 * Serialises session creation in openConnection with handler removal in disconnect.
	 */
	private final Object mLockOnRemoveHandler = new Object();
	/**
	 * Mirrors the last connection event. isConnected decides between sending and queueing, and
	 * shouldConnect decides between opening a session and only resending the account list.
	 */
	private ERemoteSyncState mRemoteSyncState = ERemoteSyncState.None;
	private Handler mHandler;

	private IController mController;
	/**
	 * Holds calls made while not connected; flushPendingItems replays them when the state becomes
	 * Connected.
	 */
	private final RemoteSyncQueue mRemoteSyncQueue;
	/**
	 * Subscription to newly added conversations; setImData disposes the old one before subscribing
	 * again.
	 */
	private Disposable mOnListConversationsAddedDisposable;
	/**
	 * On an owner change, picks up the new IM data and registers this class as its remote storage
	 * again.
	 */
	private final IImDataObserver mOwnerObserver = new ImDataObserverAdapter() {
		@Override
		public void onOwnerIsChanged() {
			mImData = Controllers.get().im.getImData();
			setImData();
		}
	};

	/**
	 * Double-checked creation. The stack manager argument is used only by the call that builds the
	 * instance, and later calls ignore it.
	 */
	public static RemoteSync getInstance(SipStackManager sipStackManager) {
		if(mInstance == null) {
			synchronized (mInitializerLock) {
				if(mInstance == null)
					mInstance = new RemoteSync(Controllers.get().base, sipStackManager);
			}
		}
		return mInstance;
	}

	protected IImData getImData()
	{
		return mImData;
	}

	/**
	 * Static, so UI code can listen without holding the instance.
	 */
	public static void attachObserver(IRemoteSyncObserver observer) {
		observers.attachWeakObserver(observer);
	}

	public static void detachObserver(IRemoteSyncObserver observer) {
		observers.detachObserver(observer);
	}

	/**
	 * Runs the action on each observer through the shared static delegate.
	 */
	private void notifyObserver(INotificationAction<IRemoteSyncObserver> action) {
		observers.notifyObservers(action);
	}

	/**
	 * The SDK API comes from the stack's phone object, so the connection attempt has to wait until
	 * here; handleConnection then opens or updates the session for accounts already present.
	 */
	public void onStackManagerInitialized(@NonNull SipStackManager sipStackManager) {
		mRemoteSyncApi = SipRemoteSyncApi.get(sipStackManager.getSipPhone());
		handleConnection();
	}


	/**
	 * The feature check only logs and setup continues. The accounts controller must be stored
	 * before setImData runs, because updateSyncableAccounts reads it.
	 */
	private RemoteSync(IController controller, SipStackManager sipStackManager) {
		super();
		mController = controller;
		mRemoteSyncUtil = new RemoteSyncUtil();
		// Logging only; everything after this line still runs when the feature is off.
		if (!checkFeature()) {
			Log.d(TAG, "feature disabled");
		}
		mAccountsCtrl = mController.getAccountsCtrl().getEvents();
		mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
		mAccountsCtrl.getAccountsSmsApi().attachWeakObserver(this);

		mRemoteSyncUtil.initialize();
		mHandler = new Handler(Looper.getMainLooper());
		mRemoteSyncQueue = new RemoteSyncQueue(this);
		// Registered before setImData so that an owner change from this point on re-runs the same
		// setup.
		ImData.attachObserver(mOwnerObserver);
		setImData();
	}

	/**
	 * Installs this as the remote storage of the current owner's IM data and subscribes to its newly
	 * added conversations; called again when the owner changes, as the IM data is then another's.
	 */
	private void setImData() {
		mImData.setRemoteStorage(this);
		updateSyncableAccounts();
		Log.d(TAG, "setImData");

		// Only the current owner's added-conversation stream may feed fetches, so the previous
		// subscription is dropped first.
		if (mOnListConversationsAddedDisposable != null)
		{
			mOnListConversationsAddedDisposable.dispose();
		}
		// Shared between the map step on an io thread and the subscriber that runs after debounce
		// on the computation scheduler, so every access is synchronized on it.
		final ArrayList<ImConversationData> imConversationsTempList = new ArrayList<>();
		mOnListConversationsAddedDisposable = mImData.getObservableOnListConversationsAdded()
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(list -> {
					// Collects only conversations whose account is currently registered. The map
					// returns the same accumulated list each time, so debounce emits that one
					// list.
					for (ImConversationData data : list)
					{
						Log.d(TAG, "conversation id: " + data.getId());
						Account account = Controllers.get().accounts.getAccountForUserAtDomain(data.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(data.getType()));
						if (account != null && account.isRegistered())
						{
							synchronized (imConversationsTempList) {
								imConversationsTempList.add(data);
							}
						}
					}
					return imConversationsTempList;
				})
				.debounce(500, TimeUnit.MILLISECONDS, Schedulers.computation())
				.subscribe	(list -> {
							// Runs once 500 ms pass with no new batch. It fetches the gathered
							// conversations from the server, attaches their parked messages, and
							// clears the list under the lock so that later batches start fresh.
							Log.d(TAG, "list size: " + list.size());
							Log.d(TAG, "imConversationsTempList size: " + imConversationsTempList.size());
							synchronized (imConversationsTempList) {
								fetchConversations(imConversationsTempList);
								flushMessages(imConversationsTempList);
								imConversationsTempList.clear();
							}
						}, e -> Log.e(TAG, "Throwable " + e.getMessage()));

	}

	/**
	 * Tears down in this order: disconnect the session, detach from the account sources, drop the
	 * conversation subscription, detach the owner observer, then clear the main-thread handler.
	 */
	void destroyInstance() {
		Log.d(TAG, "shutDown()");
		disconnect();
		mController.getAccountsCtrl().getObservable().detachObserver(this);
		mAccountsCtrl.getAccountsSmsApi().detachObserver(this);
		if (mOnListConversationsAddedDisposable != null)
		{
			mOnListConversationsAddedDisposable.dispose();
		}

		ImData.detachObserver(mOwnerObserver);
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Pending util runnables are removed even when the feature is off. The handler is removed
	 * under the lock so it cannot race a new session being created in openConnection. The state
	 * becomes Disconnected, which makes shouldConnect true again.
	 */
	private void disconnect() {
		mRemoteSyncUtil.removeAllRunnables();
		if (!checkFeature()) {
			Log.d(TAG, "feature disabled");
			return;
		}
		synchronized (mLockOnRemoveHandler) {
			if (mRemoteSyncApi != null)
				mRemoteSyncApi.removeHandler(this);
		}
		if (mRemoteSync != null)
			mRemoteSync.Disconnect();

		mRemoteSyncState = ERemoteSyncState.Disconnected;
	}

	@Override
	public void onSetAccounts(SipRemoteSync remoteSync, SetAccountsEvent event) {
		Log.d(TAG, "onSetAccounts - reqID:" + event.getRequestID());
		fireOnRegisterSmsApiAccount();
		fireOnSyncableAccountsChanged();
	}

	@Override
	public void onNotificationUpdate(SipRemoteSync remoteSync, NotificationUpdateEvent event) {
		Log.d(TAG, "onNotificationUpdate noOfItems: " + event.getItemsCount());
		for (RemoteSyncItem remoteSyncItem : event.getItemsList()) {
			Log.d(TAG, "notificationUpdate remoteSyncItem: unique id: " + remoteSyncItem.getUniqueID() + ", time: " + remoteSyncItem.getClientTimestamp() +
				" isRead: " + remoteSyncItem.getItemRead() + ", revision: " + event.getRevision());
			// Only item types 0 and 2 are handled, the types convertImToSyncableMessage writes for
			// XMPP and SMS.
			if (remoteSyncItem.getItemType() == 0 || remoteSyncItem.getItemType() == 2) {
				// The local external id is the message-id half of the unique id; see parseUid.
				String externalId = parseUid(remoteSyncItem.getUniqueID()).first;
				InstantMessageData existingIm = mImData.getMessageByExternalId(externalId);

				if (existingIm != null) {
					Log.d("LOG_TAG", "existingIm revision: " + existingIm.getSyncRev() + ", time: " + existingIm.getTime() + ", mod time: " + (existingIm.getModTime()));
					// syncMe is cleared so that storing the server's change does not send it back.
					existingIm.setSyncMe(false);
					// This changes the in-memory object whatever the revision; the change is
					// written below only when the revision is newer.
					updateExistingMessage(existingIm, remoteSyncItem);

					Log.d(TAG, "diff revision, notif - existing: " + (event.getRevision() - existingIm.getSyncRev()));
					// An equal or older revision is not stored. For example, with a local revision
					// of 7, revisions 7 and 6 are ignored and 8 is saved.
					if(event.getRevision() > existingIm.getSyncRev()) {
						existingIm.setSyncRev(event.getRevision());
						Log.d(TAG, "existingIm - read:" + remoteSyncItem.getItemRead() + ", deleted:" + remoteSyncItem.getItemDeleted() + ", state:" + remoteSyncItem.getState());

						// A message without a local row id cannot be updated or removed.
						if(existingIm.getId() == null) {
							continue;
						}

						if (remoteSyncItem.getItemDeleted()) {
							mImData.removeMessage(existingIm);
						} else {
							mImData.updateMessage(existingIm);
						}
					}
				} else {
					InstantMessageData newIm = convertSyncableMessageToIm(remoteSyncItem);
					if (newIm != null)
					{
						newIm.setSyncRev(event.getRevision());
						newIm.setSyncMe(false);
						Log.d(TAG, "newIM - read:" + remoteSyncItem.getItemRead() + ", deleted:" + remoteSyncItem.getItemDeleted() + ", state:" + remoteSyncItem.getState());

						// A message parked because its conversation was just created is skipped
						// here; flushMessages adds it later.
						if(newIm.getConversationId() == null || newIm.getConversationId() == ImConversationData.INVALID_CONVERSATION_ID) {
							continue;
						}
						mImData.addMessage(newIm);
					}
				}
			}
		}
		// Fires once per event, even when no item applied.
		fireOnFetchCompleted();
	}

	/**
	 * Direction is worked out the same way as in convertSyncableMessageToIm: the item is incoming
	 * when its To matches the account address taken from the item's account string, either as is
	 * or after removeDomainFromAddress. An incoming item's status follows its read flag.
	 */
	private void updateExistingMessage(InstantMessageData existingIm, RemoteSyncItem remoteSyncItem) {
		existingIm.setDeleted(remoteSyncItem.getItemDeleted());
		existingIm.setMessage(remoteSyncItem.getContent());
		existingIm.setModTime(remoteSyncItem.getClientTimestamp());
		existingIm.setServerId(remoteSyncItem.getServerID());
		String correctAddr = "";
		int type = remoteSyncItem.getItemType();
		correctAddr = parseAccountSyncString(remoteSyncItem.getAccount(), type);
		int status = ImStatusData.OUTGOING_SENT;

		if (remoteSyncItem.getTo().equals(correctAddr) || remoteSyncItem.getTo().equals(ImpsUtils.removeDomainFromAddress(correctAddr))) {
			status = remoteSyncItem.getItemRead() ? ImStatusData.INCOMING_READ : ImStatusData.INCOMING_UNREAD;
		} else {
			status = ImStatusData.OUTGOING_SENT;
		}
		existingIm.setStatus(status);
	}

	@Override
	public void onSyncItemsComplete(SipRemoteSync remoteSync, SyncItemsCompleteEvent event) {
		Log.d(TAG, "onSyncItemsComplete, reqID: " + event.getRequestID());
		for (RemoteSyncItemUpdate item : event.getItemsList()) {
			if(item.getItemDeleted()) {
				continue;
			}
			InstantMessageData message = mImData.getMessageByExternalId(item.getClientID());

			if (message != null) {
				message.setServerId(item.getServerID());
				message.setSyncRev(event.getRevision());
				Log.d("LOG_TAG", "onSyncItem: revision: " + event.getRevision());
				// The server id must be set first: updateMessage sends updateItem only when
				// getServerId is positive, and otherwise queues the id again.
				if (mQueueOfMessagesToUpdate.contains(message.getId())) {
					mQueueOfMessagesToUpdate.remove(message.getId());
					updateMessage(message);
				}
				// Stored with syncMe cleared, so the confirmation does not cause another sync.
				message.setSyncMe(false);
				mImData.updateMessage(message);
			}
		}
	}

	@Override
	public void onUpdateItemComplete(SipRemoteSync remoteSync, UpdateItemCompleteEvent event) {
		Log.d(TAG, "onUpdateItemComplete, reqID: " + event.getRequestID());
		RemoteSyncItemUpdate delta = event.getDelta();
		String clientID = delta.getClientID();
		InstantMessageData message = mImData.getMessageByExternalId(clientID);

		if (message == null) {
			return;
		}
		message.setSyncMe(false);
		if (delta.getItemDeleted()) {
			mImData.removeMessage(message);
		} else {
			message.setServerId(delta.getServerID());
			message.setSyncRev(event.getRevision());
			Log.d("LOG_TAG", "rs onUpdateItemComplete revision: " + event.getRevision() + ", read: " + message.isRead() + ", delta read: " + delta.getItemRead() + ", preexists" + delta.getPreexists());
			if(delta.getPreexists() && message.isIncoming())
				message.setStatus(delta.getItemRead() ? 11 : 10);
			mImData.updateMessage(message);
		}
	}

	@Override
	public void onFetchRangeComplete(SipRemoteSync remoteSync, FetchRangeCompleteEvent event) {
		Log.d(TAG, "onFetchRangeComplete noOfItems: " + event.getItemsCount() + ", reqID: " + event.getRequestID());
		InstantMessageData newIm = null;
		// A list rather than a set, so each contains check scans the ids seen so far.
		ArrayList<String> seenUIDSet = new ArrayList<String>();
		ArrayList<InstantMessageData> newMessages = new ArrayList<InstantMessageData>();
		for (RemoteSyncItem item : event.getItemsList()) {
			newIm = convertSyncableMessageToIm(item);

			// Only the first item seen for an external id is stored, subsequent duplicates are ignored.
			boolean disregardNewIM = false;

			if (null != newIm)
			{
				InstantMessageData existingIm = mImData.getMessageByExternalId(newIm.getExternalId());

				if(seenUIDSet.contains(newIm.getExternalId()))
					disregardNewIM = true;
				else
					seenUIDSet.add(newIm.getExternalId());

				if ((existingIm == null) && newIm.getConversationId() > 0 && false == disregardNewIM) {
					newIm.setSyncMe(false);
					newMessages.add(newIm);
				}
			}
		}
		// newIm is the last item converted, or null when the last conversion failed. Its
		// conversation's remote key clears the timer that fetchRangeRevision set under that key,
		// which fetchRangeRevision checks before starting another fetch.
		if (newIm != null) {
			ImConversationData conversation = mImData.getConversationById(newIm.getConversationId());
			if (conversation != null) {
				mRemoteSyncUtil.removeTimer(conversation.getRemoteKey());
			}
		}
		if (newMessages.isEmpty() == false) {
			mImData.addMessages(newMessages);
		}
		fireOnFetchRangeCompleted();
	}

	@Override
	public void onFetchConversationComplete(SipRemoteSync remoteSync, FetchConversationsCompleteEvent event) {
		Log.d(TAG, "onFetchConversationComplete, reqID: " + event.getRequestID());
		mRemoteSyncUtil.setIsAlreadyStarted(false);
		ArrayList<InstantMessageData> ims = new ArrayList<InstantMessageData>();
		ArrayList<InstantMessageData> imsToMarkRead = new ArrayList<InstantMessageData>();
		ArrayList<Integer> unreadmessages = new ArrayList<Integer>();
		int numberOfUnreadMessages = 0;
		InstantMessageData newIm;
		for (RemoteSyncConversationThreadItem remoteSyncItem : event.getItemsList()) {
			newIm = null;
			if (null != remoteSyncItem.getLatestMessage()) {
				newIm = convertSyncableMessageToIm(remoteSyncItem.getLatestMessage());
				if (newIm != null) {
					InstantMessageData existingIm = mImData.getMessageByExternalId(newIm.getExternalId());
					// An invalid id means the conversation was only just created and the message
					// is parked; flushMessages handles it later.
					if(newIm.getConversationId() == null || newIm.getConversationId() == ImConversationData.INVALID_CONVERSATION_ID) {
						continue;
					}
					ImConversationData imConversationData = mImData.getConversationById(newIm.getConversationId());
					if(imConversationData == null || imConversationData.isGroupChat()) {
						continue;
					}
					unreadmessages.add(remoteSyncItem.getUnreadMessages());
					numberOfUnreadMessages += remoteSyncItem.getUnreadMessages();
					// When the latest message is deleted, it is not stored; only the unread range
					// is fetched, and only if the thread still has messages.
					if(newIm.getDeleted()) {
						if (remoteSyncItem.getTotalMessages() > 0) {
							fetchRangeRevision(imConversationData.getId(), 0, remoteSyncItem.getUnreadMessages());
						}
						continue;
					}
					// The unread count is used as the range size from offset 0. For example, 3
					// unread asks for the newest 3.
					if(remoteSyncItem.getUnreadMessages() > 0)
						fetchRangeRevision(imConversationData.getId(), 0, remoteSyncItem.getUnreadMessages());
					if (existingIm == null) {
						newIm.setSyncMe(false);
						ims.add(newIm);
					} else if ((false == existingIm.isRead()) && (true == newIm.isRead())) {
						newIm.setSyncMe(false);
						imsToMarkRead.add(newIm);
					}
					// When the server reports no unread messages but local ones exist, the whole
					// conversation is marked read.
					if(mImData.getUnreadMessagesForConversation(imConversationData.getId()).size() > 0 && remoteSyncItem.getUnreadMessages() == 0) {
						mImData.markMessagesRead(imConversationData);
					}
				}
			} else {
				Log.w(TAG,"onFetchConversationComplete - fetched conversation has no latest msg info.");
			}
		}

		if (ims.size() > 0) {
			mImData.addMessages(ims);
		}
		if (imsToMarkRead.size() > 0) {
			mImData.markMessagesRead(imsToMarkRead);
		}

		Log.d(TAG, "onFetchConversationComplete - numberOfUnreadMessages: " + numberOfUnreadMessages);
		// Observers hear only when some unread message was reported across all threads.
		if(numberOfUnreadMessages > 0){
			fireOnFetchCompleted();
		}
	}

	@Override
	public void onConversationUpdated(SipRemoteSync remoteSync, ConversationUpdatedEvent event) {
		Log.d(TAG, "onConversationUpdated, reqID: " + event.getRequestID() +  ", conversationID: " + event.getConversationID() +
			", items read: " + event.getSetItemsRead() + ", items deleted: " + event.getSetItemsDeleted());
		// A positive request id answers a request from this client, and that change is already
		// local.
		if (event.getRequestID() > 0) {
			Log.d(TAG,"onConversationUpdated, this client, ignore event");
			return;
		}
		String convId = event.getConversationID();
		if (convId.contains(":")) {
			//Conversation id has the form xmpp:<account>:<participant>, the parts are used to create the buddy key
			String[] idTokens = convId.split(":");
			if(idTokens.length < 3) {
				return;
			}
			String accountAddress = idTokens[1];
			String participant = idTokens[2];

			String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountAddress, participant);

			ImConversationData imConversationData = mImData.getConversationByRemoteKeyAndType(buddyKey, ImConversationData.IM_XMPP);

			//If we don't have the conversation locally, discard the event
			if (null == imConversationData) {
				return;
			}

			final boolean areItemsRead = event.getSetItemsRead();
			final boolean areItemsDeleted = event.getSetItemsDeleted();

			Log.d(TAG, "onConversationUpdated - areItemsRead: " + areItemsRead + ", areItemsDeleted: " + areItemsDeleted + ", conversation remote key: " + imConversationData.getRemoteKey());

			imConversationData.setSyncMe(false);  // Do not sync this conversation, because it originates from remote sync
			// For read-and-not-deleted, the server's unread counter is zeroed before marking
			// locally, so updateImConversation will not report the conversation as unread.
			if(areItemsRead && !areItemsDeleted) {
				mImData.setRemoteSyncUnreadMessagesCount(imConversationData.getId(), 0);
				mImData.markMessagesRead(imConversationData);
			}
			// The deleted flag is set on the object before it is either removed or updated.
			imConversationData.setDeleted(areItemsDeleted);
			if(areItemsDeleted) {
				mImData.removeConversation(imConversationData);
			} else {
				mImData.updateConversation(imConversationData);
			}
			fireOnFetchCompleted();
		}
	}

	@Override
	public void onMessageCount(SipRemoteSync remoteSync, MessageCountEvent event) {
		Log.d(TAG, "onMessageCount, reqID: " + event.getRequestID());

	}

	@Override
	public void onError(SipRemoteSync remoteSync, OnErrorEvent event) {
		Log.d(TAG, "onError - reqID: " + event.getRequestID() +
				", errorCode: " + event.getErrorCode() + ", errorMsg: " + event.getErrorMessage());

		if (!checkFeature()) {
			return;
		}
		if (!getActiveSyncableXmppAccounts().isEmpty())
		{
			fireOnSyncError(event.getErrorCode(), event.getErrorMessage());
		}
	}

	@Override
	public void onConnectionState(SipRemoteSync remoteSync, ConnectionStateEvent event) {
		Log.d(TAG, "onConnectionState: new state:" + getConnectionStateAsString(event.getCurrentState())
				+ " prev state:" + getConnectionStateAsString(event.getPreviousState()));
		if (event.getCurrentState() == CONNECTIONSTATE_CONNECTED) {
			mRemoteSyncState = ERemoteSyncState.Connected;
			List<Account> accs = mAccountsCtrl.getAccounts(new IAccountsFilter() {
				@Override
				public boolean pass(Account acc) {
					return acc.getType() == EAccountType.SmsApi;
				}
			});

			accs.addAll(getActiveSyncableXmppAccounts());

			setAccounts(accs);
			fireOnConnected();

			// Queued fetch offsets are replayed by flushPendingItems, so a fetch from offset 0
			// here would only duplicate them.
			if (mRemoteSyncQueue.getListOfFetchConversationsOffset().size() == 0) {
				fetchConversations(0);
			}

			mRemoteSyncQueue.flushPendingItems();

		} else if (event.getCurrentState() == CONNECTIONSTATE_CONNECTING) {
			mRemoteSyncState = ERemoteSyncState.Connecting;
		} else if (event.getCurrentState() == CONNECTIONSTATE_DISCONNECTED) {
			mRemoteSyncState = ERemoteSyncState.Disconnected;
			fireOnDisconnected();
		} else if (event.getCurrentState() == CONNECTIONSTATE_FAILED) {
			// Failed, unlike Disconnected, makes shouldConnect false, so handleConnection will
			// only call setAccounts, which queues, until a later state change.
			mRemoteSyncState = ERemoteSyncState.Failed;
			fireOnDisconnected();
		}
	}

	@Override
	public void onTimestampDelta(SipRemoteSync remoteSync,
			TimestampDeltaEvent event) {
		Log.d(TAG, "previous difference: " + mClockDiff);
		mClockDiff = event.getTimestampDelta();
		Log.d(TAG, "new difference: " + mClockDiff);
	}

	@Override
	public void fetchConversations(int offset) {
		if (!isConnected()) {
			this.mRemoteSyncQueue.addPendingFetchConversations(offset);
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		Log.d(TAG, "fetching conversations, offset: " + offset);
		if(mRemoteSyncUtil.isAlreadyStarted()) {
			return;
		}

		List<Account> accs = mAccountsCtrl.getAccounts(new IAccountsFilter() {
			@Override
			public boolean pass(Account acc) {
				return acc.getType() == EAccountType.SmsApi;
			}
		});

		accs.addAll(getActiveSyncableXmppAccounts());

		if (checkFeature() && !accs.isEmpty()) {

			// Started before the request goes out; onFetchConversationComplete clears the started
			// flag.
			mRemoteSyncUtil.setTimer();

			int limit = 50;
			long requestId = mRemoteSync.fetchConversations(0, 0, limit, offset);
			Log.d(TAG, "fetchConversations with offset, reqId: " + requestId);
		}
	}

	@Override
	public void fetchConversations(@NonNull ArrayList<ImConversationData> list) {
		if (!isConnected()) {
			this.mRemoteSyncQueue.addPendingFetchConversations(list);
			return;
		}
		if (this.mRemoteSync == null) {
			return;
		}
		if (mRemoteSyncUtil.isAlreadyStarted() == true || list.size() == 0) {
			return;
		}

		Log.d(TAG, "fetching list of conversations");
		List<Account> accs = mAccountsCtrl.getAccounts(new IAccountsFilter() {
			@Override
			public boolean pass(Account acc) {
				return acc.getType() == EAccountType.SmsApi;
			}
		});

		accs.addAll(getActiveSyncableXmppAccounts());

		if (checkFeature() && !accs.isEmpty()) {
			mRemoteSyncUtil.setTimer();
			ArrayList conversations = new ArrayList<String>();
			String convId;
			for (ImConversationData conv : list) {
				convId = createConversationID(conv);
				conversations.add(convId);
			}
			long requestId = mRemoteSync.fetchConversations(conversations);
			Log.d(TAG, "fetchConversations for list, reqId: " + requestId);
		}
	}

	@Override
	public void fetchRangeRevision(long conversationId, int offset, int count) {
		if (!isConnected()) {
			this.mRemoteSyncQueue.addPendingFetchRangeRevision(conversationId, offset, count);
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		ImConversationData conversation = mImData.getConversationById(conversationId);
		if (conversation == null) {
			Log.e(TAG, "Cannot find conversation for given id: " + conversationId);
			return;
		}
		if (conversation.isGroupChat()) {
			return;
		}

		if (mRemoteSyncUtil.contains(conversation.getRemoteKey())) {
			return;
		}

		if (mRemoteSyncUtil.remoteSyncEnabled(conversation)) {
			String area = createAccountSyncString(conversation.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));
			String areaId = createConversationID(conversation);

		    // Revisions of 0 ask for the range from the start rather than from a known revision.
		    long accountRevision = 0;
			long conversationRevision = 0;
			List<Integer> threadTypes = new ArrayList<Integer>();
			// The thread type matches the item type written for messages: 2 for SMS conversations,
			// 0 otherwise.
			if(conversation.isSMSType()){
				threadTypes.add(2);
			}
			else{
				threadTypes.add(0);
			}

		    // The timer is keyed by remote key so that the contains check above blocks a second
		    // fetch; onFetchRangeComplete removes it.
		    mRemoteSyncUtil.setTimer(conversation.getRemoteKey());
		    long requestId = mRemoteSync.fetchRangeRevision(accountRevision, conversationRevision, threadTypes, areaId, area, true, count, offset, false);
		    Log.d(TAG, "fetchRangeRevision, reqId: " + requestId);
		}
	}

	@Override
	public void getMessageCount(Account account) {
		if (!isConnected()) {
			this.mRemoteSyncQueue.addPendingGetMessagesCount(account);
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		List<Integer> smsType = new ArrayList<Integer>();
		if(account.getType() == EAccountType.SmsApi){
			smsType.add(2);
		}
		else{
			smsType.add(0);
		}

		long requestId = mRemoteSync.getMessageCount(createAccountSyncString(account), smsType);
		Log.d(TAG, "getMessageCount, reqId: " + requestId);
	}

    /**
     * Needs a non-empty list, since the first account supplies the log name and all the settings.
     * Any existing session is disconnected and a new one is created under the lock.
     */
    private void openConnection(@NonNull List<Account> accs) {
		Log.d(TAG, "openConnection acc: " + accs.get(0).getStr(AccountName));
        synchronized (mLockOnRemoveHandler) {
            if (mRemoteSync != null) {
                Log.e(TAG, "there is already one instance of remote sync session");
                disconnect();
            }

            mRemoteSync = mRemoteSyncApi.Create(this);
        }

        // This loop only logs accounts whose sync server differs from an earlier one; it does not
        // remove them, and the settings still come from the first account.
        String oldRemoteSyncServer = null;
        for (Account acc : accs) {
            String newRemoteSyncServer = acc.getStr(EAccountSetting.RemoteSyncServer);
            if (false == TextUtils.isEmpty(oldRemoteSyncServer) && false == TextUtils.equals(oldRemoteSyncServer, newRemoteSyncServer)) {
                Log.e(TAG, "Not supported to have multiple sync servers: " + oldRemoteSyncServer + newRemoteSyncServer);
                continue;
            }

            oldRemoteSyncServer = newRemoteSyncServer;
        }

        RemoteSyncSettings settings = configureSettings(accs.get(0));

        mRemoteSync.ConfigureSettings(settings);

 		// Set before Connect so that handleConnection calls arriving meanwhile see shouldConnect
 		// as false and do not open a second session.
 		mRemoteSyncState = ERemoteSyncState.Connecting;
        long requestId = mRemoteSync.Connect();
        Log.d(TAG, "Connect, reqId: " + requestId);
    }

    /**
     * Gives the IM data the set of accounts with sync enabled, registered or not. Each key is the
     * type's string form, "|", then user@domain, with the port removed by removePortFromDomain.
     */
    private void updateSyncableAccounts(){
		Set<String> accs = new HashSet<String>();
		for(Account account : mAccountsCtrl.getAccounts())
			if(account.getBool(RemoteSyncEnabled)){
				String domain = ImpsUtils.removePortFromDomain(account.getStr(Domain));
				accs.add(account.getType().toString() + "|" + account.getStr(UserName) + "@" + domain);
			}
		mImData.updateSyncableAccounts(accs);
	}

    /**
     * In the push-without-provisioning case, the chat password is used and user@domain is appended
     * straight to the server uri, with the domain as stored. Otherwise the dedicated sync password
     * is used. JSON payload logging is turned off.
     */
    private RemoteSyncSettings configureSettings(Account acc) {
		String uri = null;
		String remoteSyncPassword = null;

		uri = acc.getStr(EAccountSetting.RemoteSyncServer);

		//If we have push enabled but no staged provisioning we'll use chat credentials on RS and append JID to the uri
		if (RemoteSyncUtil.xmppPushEnabledWithNoProvisioning(acc))
		{
			remoteSyncPassword = acc.getStr(EAccountSetting.Password);
			uri = uri + acc.getStr(EAccountSetting.UserName) + "@" + acc.getStr(EAccountSetting.Domain);
		}
		else
			remoteSyncPassword = acc.getStr(EAccountSetting.RemoteSyncPassword);


        RemoteSyncSettings remoteSyncSettings = new RemoteSyncSettings();
        WebSocketSettings wsSettings = new WebSocketSettings();
        wsSettings.setWebSocketURL(uri);
        wsSettings.setLogJSONPayload(false);
        remoteSyncSettings.setWebSocketSettings(wsSettings);
        remoteSyncSettings.setPassword(remoteSyncPassword);
		remoteSyncSettings.addAccount(createAccountSyncString(acc));
        return remoteSyncSettings;
    }

	/**
	 * Queued while not logged in. With a session, an empty list disconnects it; otherwise every
	 * account is sent as its sync string.
	 */
	protected void setAccounts(List<Account> accs) {
		if(isLoggedIn() == false) {
			this.mRemoteSyncQueue.addPendingSetAccounts(accs);
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}
		Log.d(TAG, "setAccounts - sync acc size: " + accs.size() + ", loggedIn: " + mRemoteSyncState.name());
		if (accs.isEmpty()) {
			disconnect();
			return;
		}
		List<String> accIds = new ArrayList<String>(accs.size());
		for (Account acc : accs) {
			accIds.add(createAccountSyncString(acc));
		}

		long requestId = mRemoteSync.setAccounts(accIds);
		Log.d(TAG, "setAccounts, reqId: " + requestId);
	}

	public boolean checkSyncAccounts() {
		return checkSyncAccounts(false);
	}

	/**
	 * True when any SMS account, in any state, or an active syncable XMPP account exists;
	 * observers are told only when none exist and notify is set.
	 */
	public boolean checkSyncAccounts(boolean notify) {
		List<Account> accounts = mAccountsCtrl.getAccounts(new IAccountsFilter() {
			@Override
			public boolean pass(Account acc) {
				return acc.getType() == EAccountType.SmsApi;
			}
		});

		accounts.addAll(getActiveSyncableXmppAccounts());

		boolean noAccounts = accounts == null || accounts.isEmpty();

		if (notify && noAccounts) {
			fireOnSyncAccountsDisabled();
		}
		return !noAccounts;
	}

	@Override
    public void onAccountsChanged(AccountsChangeInfo info) {
		handleConnection();
		updateSyncableAccounts();
	}

	@Override
	public void onAccountStatusChanged(Account acc, boolean isPushTunnel) {
		if (acc.getType() != EAccountType.Xmpp || !checkFeature()) {
			return;
		}

		checkSyncAccounts(true);

		Log.d(TAG, "onAccountStatusChanged " + acc.getStr(Nickname) + ", " + acc.getAccountStatus().name() +
				", sync:" + acc.getBool(RemoteSyncEnabled) + ", connOpened: " + mRemoteSyncState.name());
		handleConnection();
	}

	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected) {}

	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {}

	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {}

	/**
	 * Gathers the active syncable XMPP accounts plus the enabled SMS accounts and loops over each
	 * one. For example, with two XMPP accounts, the first pass opens a session and sets the state
	 * to Connecting; the second pass sees shouldConnect as false and calls setAccounts, which
	 * queues the list until Connected.
	 */
	private void handleConnection() {
		Log.d(TAG,"handleConnection");

		Log.d(TAG, "handleConnection: mRemoteSyncApi: " + mRemoteSyncApi);
		if (checkFeature() && mRemoteSyncApi != null) {
			List<Account> accs = getActiveSyncableXmppAccounts();
			List<Account> smsAccs = mAccountsCtrl.getAccounts(new IAccountsFilter() {
				@Override
				public boolean pass(Account acc) {
					return (acc.getType() == EAccountType.SmsApi) && acc.isEnabled();
				}
			});

			accs.addAll(smsAccs);

			if (accs.size() > 0) {
				for(Account acc : accs) {
					// SMS accounts are handled with the SMS list only: a registered account just
					// resends it, and an unregistered one opens a session with it or resends it.
					if (acc.getType() == EAccountType.SmsApi) {
						android.util.Log.d(TAG, "handleConnection: SmsApi");
						if(acc.isRegistered()) {
							Log.d(TAG, "account is registered");
							setAccounts(smsAccs);
						}
						else {
							Log.d(TAG, "account is not registered, trying to register");
							if (shouldConnect()) {
								Log.d(TAG, "open connection");
								openConnection(smsAccs);
							}
							else {
								Log.d(TAG, "mIsRemoteSyncConnectionCreated, set accounts");
								setAccounts(smsAccs);
							}
						}

					} else {
						if (shouldConnect()) {
							openConnection(accs);
						}
						else
							setAccounts(accs);
					}
				}
			} else{
				// An empty list reaches setAccounts, which disconnects an open session or queues
				// the empty list.
				setAccounts(accs);
			}
		} else {
			Log.d(TAG, "cannot handle connection, mRemoteSyncApi: " + mRemoteSyncApi);
		}
	}

	/**
	 * In the background, only accounts without push notifications keep a sync session: SMS
	 * accounts in any state and syncable XMPP accounts. An empty result goes to setAccounts, which
	 * disconnects a connected session.
	 */
	public void handleAppInBackground() {
		if (mRemoteSyncApi == null) {
			return;
		}
		List<Account> xmppAccs = mAccountsCtrl.getAccounts(new IAccountsFilter() {
			@Override
			public boolean pass(Account acc) {
				return acc.getType() == EAccountType.SmsApi;
			}
		});

		xmppAccs.addAll(getActiveSyncableXmppAccounts());

		List<Account> accs = new ArrayList<Account>();
		if (xmppAccs == null || xmppAccs.isEmpty()) {
			return;
		}

		for (Account acc : xmppAccs) {
			if (!acc.getBool(UsePushNotifications)) {
				accs.add(acc);
			}
		}

		if (!accs.isEmpty()) {
			if (shouldConnect()) {
				Log.d(TAG, "handleAppInBackground open connection for non push accounts");
				openConnection(accs);
			} else {
				Log.d(TAG, "handleAppInBackground setAccounts for non push accounts");
				setAccounts(accs);
			}
		} else {
			Log.d(TAG, "handleAppInBackground setAccounts called with empty list");
			setAccounts(accs);
		}
	}

	/**
	 * Back in the foreground, the full account set is restored through handleConnection.
	 */
	public void handleAppInForeground() {
		if (mRemoteSyncApi == null) {
			return;
		}
		handleConnection();
	}

	@Override
	public void onAccountConnection() {
		handleConnection();
	}

	private void fireOnRegisterSmsApiAccount() {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onRegisterSmsApiAccount();
			}
		});
	}

	/**
	 * None and Disconnected allow a new session; Connecting, Connected and Failed do not.
	 */
	enum ERemoteSyncState {
		None, Connecting, Connected, Disconnected, Failed
	}

	private String parseAccountSyncString(String acc, int type) {
		String accId = "";
		if (!TextUtils.isEmpty(acc) && acc.contains(":")) {
			if(type == 2)
				accId = acc.substring(acc.indexOf(":") + 1);
			else
				accId = acc.substring(acc.lastIndexOf(":") + 1);
		}
		return accId;
	}

	//Creates a account sync string in the format xmpp:user@chat.example where user is username and chat.example is domain sans port
	private String createAccountSyncString(Account acc) {
		if(acc.getType() == EAccountType.SmsApi){
			return "tel:" + acc.getStr(UserName);
		}
		String domain = acc.getStr(Domain);
		return "xmpp:" + acc.getStr(UserName) + "@"
				//Domain without port
				+ (domain.contains(":") ? domain.substring(0, domain.lastIndexOf(":")) : domain);
	}

	/**
	 * Looks up the account by user@domain and type, then builds its sync string.
	 */
	private String createAccountSyncString(String accountId, EAccountType type) {
		Account account = Controllers.get().accounts.getAccountForUserAtDomain(accountId, type);
		return createAccountSyncString(account);
	}

	/**
	 * Builds the server item for a local message. Its conversation and that conversation's account
	 * must exist, because both are dereferenced without checks.
	 */
	private RemoteSyncItem convertImToSyncableMessage(InstantMessageData msg) {
		String read = null;
		RemoteSyncItem newItem = new RemoteSyncItem();

		ImConversationData conversation = mImData.getConversationById(msg.getConversationId());
		Account acc = Controllers.get().accounts.getAccountForUserAtDomain(conversation.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));

		String domain = acc.getStr(Domain);

		//Build uniqueID in format:
		//<message id>:<xmpp message thread>
		String uniqueID = "";
		String userName = acc.getStr(UserName);

		String account = createAccountSyncString(acc);

		if (domain.contains(":")) {
			domain = domain.substring(0, domain.lastIndexOf(":"));
		}

		// SMS items use the external id alone; XMPP items add the thread id, so parseUid can split
		// them again.
		if (acc.getType() == EAccountType.SmsApi)
		{
			// messageID
			uniqueID = msg.getExternalId();
		}
		else
		{
			// messageID:thread
			uniqueID = createUniqueID(msg.getExternalId(), msg.getXmppThreadId());
		}
		newItem.setUniqueID(uniqueID);
		newItem.setConversationID(createConversationID(conversation));
		newItem.setAccount(account);


		String from = conversation.getAccountId();
		String to = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.getParticipants());

		// For SMS, both addresses lose everything from the first @, leaving bare numbers.
		if (acc.getType() == EAccountType.SmsApi)
		{
			if (from.contains("@"))
			{
				from = from.substring(0, from.indexOf("@"));
			}

			if (to != null && to.contains("@"))
			{
				to = to.substring(0, to.indexOf("@"));
			}
		}

		// Incoming messages swap the two addresses so that From is the other party and To is this
		// account; read serves only as the temporary for the swap. Messages that are neither
		// incoming nor outgoing are sent with empty addresses, which convertSyncableMessageToIm
		// resolves from the conversation id.
		if (msg.isIncoming()) {
			// swap to and from for incoming messages
			read = to;
			to = from;
			from = read;
			read = null;
			newItem.setState(1);
		} else if (msg.isOutgoing()) {
			newItem.setState(0);
		} else {
			to = "";
			from = "";
		}
		newItem.setTo(to);
		newItem.setFrom(from);

		newItem.setContent(msg.getMessage());
		newItem.setContentType("text/utf8");
		newItem.setClientID(msg.getExternalId());
		long timestamp = msg.getTime();

		// Sent in server time: local time plus the offset from onTimestampDelta.
		newItem.setClientTimestamp(timestamp + mClockDiff);
		Log.d(TAG, "timestamp, client: " + timestamp + ", clockDiff: " + mClockDiff + ", sum: " + (timestamp + mClockDiff));
		// The calendar is used only to log a readable time.
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(timestamp);
		Log.d(TAG, "timestamp, client: " + DateFormat.format("dd-MM-yyyy hh:mm:ss", calendar).toString() + ", clockDiff: " + mClockDiff);

		newItem.setItemDeleted(msg.getDeleted());
		newItem.setItemRead(msg.isRead());
		if (acc.getType() == EAccountType.SmsApi)
			newItem.setItemType(2);
		else
			newItem.setItemType(0);

		// A zero server id means the server has not confirmed the message yet, so no id is sent.
		if (msg.getServerId() != 0) {
			newItem.setServerID(msg.getServerId());
		}
		if (msg.isOutgoing()) {
			newItem.setSource(1);
		} else {
			newItem.setSource(0);
		}
		return newItem;
	}

	/**
	 * Splits a unique id into message id and thread id. "m1:t1" gives ("m1","t1"); "a:b:c:d"
	 * splits in half into ("a:b","c:d"); "a:b:c" splits at the last colon into ("a:b","c"); "m1"
	 * gives ("m1",""); null gives ("","").
	 */
	private Pair<String, String> parseUid(String uniqueId) {
		StringBuilder messageID = new StringBuilder();
		StringBuilder threadID = new StringBuilder();

		//Our uniqueID format is:
		//<message id>:<xmpp message thread>
		if (uniqueId == null)
		{
			Log.e(TAG, "parseUid error, uid is null");
			return new Pair<String, String>(messageID.toString(), threadID.toString());
		}
		if (uniqueId.contains(":")) {
			//Split the string dynamically on the ':' separators
			String[] idTokens = uniqueId.split(":");

			//An even number of at least four tokens is split in half into message id and thread id
			if (idTokens.length >= 4 && idTokens.length % 2 == 0)
			{
				for (int i = 0; i < idTokens.length / 2; i++) {
					messageID.append(idTokens[i]).append(":");
				}
				messageID = new StringBuilder(messageID.substring(0, messageID.length() - 1));
				for (int i = idTokens.length / 2; i < idTokens.length; i++) {
					threadID.append(idTokens[i]).append(":");
				}
				threadID = new StringBuilder(threadID.substring(0, threadID.length() - 1));
			}
			else
			{
				int indexOfColumn = uniqueId.lastIndexOf(":");
				messageID = new StringBuilder(uniqueId.substring(0, indexOfColumn));
				threadID = new StringBuilder(uniqueId.substring(indexOfColumn + 1));
			}

			if (idTokens.length > 2)
				Log.d(TAG, "parseUid - uid = " + uniqueId + " has more than 2 ':' chars. Parse results mId = " + messageID + " tId = " + threadID);
		} else {
			messageID = new StringBuilder(uniqueId);
		}
		return new Pair<String, String>(messageID.toString(), threadID.toString());
	}

	/**
	 * An empty or null message id gives "". A null thread keeps the colon, for example "m1:".
	 */
	private String createUniqueID(String messageID, String threadID) {
		if (TextUtils.isEmpty(messageID)) {
			return "";
		}
		return messageID + ":" + (threadID == null ? "" : threadID);
	}

	private String createConversationID(ImConversationData conversation) {
		//uri - conversation id
		String accString = createAccountSyncString(conversation.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));
		String sanitizedParticipants;
		String participants = null;
		if(!conversation.isGroupChat())
			participants = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.getParticipants());
		else
			participants = conversation.getRemoteKey();

		//If this is an SMS conversation we'll strip the domain part out of the participant
		if(conversation.isSMSApiType() && null != participants)
			sanitizedParticipants = participants.contains("@") ? participants.substring(0, participants.lastIndexOf("@")) : participants;
		else
			sanitizedParticipants = participants;

		return accString + ":" + (sanitizedParticipants);
	}

	/**
	 * Converts a server item into a local message. It returns null when the account string has no
	 * address. When no conversation exists yet, it creates one and parks the message, so callers
	 * must skip an invalid conversation id.
	 */
	private InstantMessageData convertSyncableMessageToIm(RemoteSyncItem syncMessage) {
		String to = syncMessage.getTo();
		String from = syncMessage.getFrom();

		String remoteAddr;
		String localAddr;
		String externalId;
		Pair<String, String> uidPair = parseUid(syncMessage.getUniqueID());

		externalId = uidPair.first;
		String xmppThreadId = uidPair.second;

		String correctAddr = parseAccountSyncString(syncMessage.getAccount(), syncMessage.getItemType());

		if (TextUtils.isEmpty(correctAddr)) {
			return null;
		}

		int status = ImStatusData.OUTGOING_SENT;

		// Incoming when To is this account's address, with or without its domain; then From is the
		// other party and the read flag picks the status. Every other case is treated as outgoing
		// and sent.
		if (to.equals(correctAddr) || to.equals(ImpsUtils.removeDomainFromAddress(correctAddr)))
		{
			remoteAddr = from;
			localAddr = to;
			status = syncMessage.getItemRead() ? ImStatusData.INCOMING_READ : ImStatusData.INCOMING_UNREAD;
		}
		else
		{
			remoteAddr = to;
			localAddr = from;
			status = ImStatusData.OUTGOING_SENT;
		}

		//Update ourself if possible with any data from RS
		if(!TextUtils.isEmpty(localAddr))
			correctAddr = localAddr;

		//last minute check if our participants empty
		if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to))
		{
			Pair<String, String> idPair = parseRemoteSyncConversationId(syncMessage.getConversationID());

			if (syncMessage.getState() == 0) //outgoing
			{
				status = ImStatusData.OUTGOING_SENT;
				remoteAddr = idPair.second;
			}
			else //incoming or draft
			{
				status = ImStatusData.INCOMING_READ;
				remoteAddr = idPair.second;
			}
		}

		InstantMessageDataBuilder instantMessageDataBuilder = new InstantMessageDataBuilder()
				.setMessage(syncMessage.getContent())
				.setStatus(status)
				.setTime(syncMessage.getClientTimestamp() - mClockDiff)
				.setModTime(syncMessage.getClientTimestamp() - mClockDiff)
				.setDeleted(syncMessage.getItemDeleted())
				.setExternalId(externalId)
				.setRemoteAddress(remoteAddr)
				.setServerId(syncMessage.getServerID())
				.setXmppThreadId(xmppThreadId);

		InstantMessageData newIm = instantMessageDataBuilder.createInstantMessageData();

		int conversationType;
		EAccountType type;
		// Item type 2 is treated as SMS and maps to conversation type SMS_API; every other type is
		// treated as XMPP and maps to IM_XMPP. The gateway domain is appended so the buddy key
		// matches the one used for SMS conversations.
		if (syncMessage.getItemType() == 2){
			conversationType = ImConversationData.SMS_API;
			type = EAccountType.SmsApi;
			correctAddr = correctAddr + "@sms-gateway.example";
			remoteAddr = remoteAddr + "@sms-gateway.example";
		}
		else{
			conversationType = ImConversationData.IM_XMPP;
			type = EAccountType.Xmpp;
		}

		String remoteKey = BuddyKeyUtils.getNewBuddyKey(type, correctAddr, remoteAddr);

		ImConversationData conversation = mImData.getConversationByRemoteKeyAndType(remoteKey, conversationType);

		//If we already have conversation, put its id into it
		if (conversation != null) {
			newIm.setConversationId(conversation.getId());
		} else {
			//If we do not have the conversation, save the im data in mMessagesWithoutConversation Map
			//to store it later on insert of conversation to the database
			newIm.setConversationId(ImConversationData.INVALID_CONVERSATION_ID);

			// Only one message is parked per remote key; a second unknown message for the same new
			// conversation replaces the first.
			mMessagesWithoutConversation.put(remoteKey, newIm);

			Buddy buddy = Controllers.get().buddy.getBuddyByNewKey(remoteKey);

			// The new conversation uses the full buddy key as participants, has no contact, takes
			// the message's time as its mod time, and uses the buddy's display name when one is
			// known.
			ImConversationDataBuilder imConversationDataBuilder = new ImConversationDataBuilder()
					.setAccountId(correctAddr)
					.setRemoteKey(remoteKey)
					.setContactId(-1)
					.setDeleted(false)
					.setModTime(newIm.getModTime())
					.setType(conversationType)
					.setDisplayName(buddy != null ? buddy.getDisplayName() : "")
					.setParticipants(remoteKey);

			ImConversationData newConversation = imConversationDataBuilder.createImConversationData();

			mImData.addConversation(newConversation);
		}
		return newIm;
	}

	private Pair<String, String> parseRemoteSyncConversationId(String rsConversationId) {
		String[] idTokens = rsConversationId.split(":");
		if (idTokens.length >= 3)
		{
			return new Pair<String, String>(idTokens[1], idTokens[2]);
		}
		return new Pair<String, String>("", "");
	}

	/**
	 * Sync conversation ids for the non-group IM conversations of each active syncable XMPP
	 * account. An account matches when its user@domain, with the domain as stored, equals the
	 * conversation's account id.
	 */
	private ArrayList<String> getCurrConvIds() {
		ArrayList<String> conversationIds = new ArrayList<String>();
		List<Account> xmppAccs = getActiveSyncableXmppAccounts();
		if (xmppAccs.isEmpty()) {
			return conversationIds;
		}
		List<ImConversationData> allConversations = mImData.getAllConversations();
		for (Account acc : xmppAccs) {
			String username = acc.getStr(UserName) + "@" + acc.getStr(Domain);
			for (ImConversationData c : allConversations) {
				if (c.isImType() && !c.isGroupChat() && username.equals(c.getAccountId())) {
					String convId = createConversationID(c);
					conversationIds.add(convId);
				}
			}
		}
		return conversationIds;
	}

    @Override
    public void syncNewMessage(@Nullable InstantMessageData message) {
		if (message == null) {
			return;
		}
		if (isConnected() == false) {
			this.mRemoteSyncQueue.addPendingSyncItem(message);
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		ImConversationData conversation = mImData.getConversationById(message.getConversationId());
		Log.d(TAG, "syncNewMessage for conversation: " + message.getConversationId());
		if (conversation == null) {
			Log.e(TAG, "Cannot find conversation for given id: " + message.getConversationId());
			return;
		}
		if (conversation.isGroupChat()) {
			return;
		}

		if (mRemoteSyncUtil.remoteSyncEnabled(conversation)) {
			Log.d(TAG, "syncNewMessage id: " + message.getExternalId() + " read: " + message.isRead());
			RemoteSyncItem newItem = convertImToSyncableMessage(message);
			long requestId = mRemoteSync.syncItem(newItem);
			Log.d(TAG, "syncItem, reqId: " + requestId);
		}
    }

	@Override
	public void syncNewMessages(@NotNull List<InstantMessageData> messages) {
		if (isConnected() == false) {
			this.mRemoteSyncQueue.addPendingSyncItems(messages);
			return;
		}

		if (this.mRemoteSync == null || messages.isEmpty()) {
			return;
		}

		List<RemoteSyncItem> list = new ArrayList<RemoteSyncItem>();

		for(InstantMessageData message : messages) {
			ImConversationData conversation = mImData.getConversationById(message.getConversationId());
			Log.d(TAG, "syncNewMessage for conversation: " + message.getConversationId());
			if (conversation == null) {
				Log.e(TAG, "Cannot find conversation for given id: " + message.getConversationId());
				continue;
			}
			if (conversation.isGroupChat()) {
				continue;
			}

			if (mRemoteSyncUtil.remoteSyncEnabled(conversation)) {
				Log.d(TAG, "syncNewMessage id: " + message.getExternalId() + " read: " + message.isRead());
				list.add(convertImToSyncableMessage(message));
			}
		}
		if (!list.isEmpty()) {
			long requestId = mRemoteSync.syncItems(list);
			Log.d(TAG, "syncItems, reqId: " + requestId);
		}
	}

    @Override
    public void updateMessage(@Nullable InstantMessageData message) {
		if (message == null) {
			return;
		}
		if (isConnected() == false) {
			this.mRemoteSyncQueue.addPendingUpdateItem(message.getId());
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		ImConversationData conversation = mImData.getConversationById(message.getConversationId());
		if (conversation == null) {
			Log.e(TAG, "Cannot find conversation for given id: " + message.getConversationId());
			return;
		}
		if (conversation.isGroupChat()) {
			return;
		}

		if (mRemoteSyncUtil.remoteSyncEnabled(conversation)) {
			Log.d(TAG, "updateMessage id:" + message.getExternalId() + " read: " + message.isRead() + " del: " + message.getDeleted());
			int msgType;
			if (message.isIncoming()) {
				msgType = 1;
			} else if (message.isOutgoing()) {
				msgType = 0;
			} else {
				msgType = 0;
			}
			// The server can only update an item it has confirmed. Without a server id, the local
			// id waits in mQueueOfMessagesToUpdate until onSyncItemsComplete supplies one.
			if (message.getServerId() > 0) {
				long requestId = mRemoteSync.updateItem(message.getServerId(), message.getExternalId(), message.isRead(), message.getDeleted(), msgType);
				Log.d(TAG, "updateItem, reqId: " + requestId);
			} else {
				mQueueOfMessagesToUpdate.add(message.getId());
			}
		}
    }

    @Override
    public void updateImConversation(@Nullable ImConversationData conversation) {
		if (conversation == null) {
			return;
		}
		if (isConnected() == false) {
			Log.d(TAG, "not connected, " + this.mRemoteSyncState.name() + ", add pending action");
			this.mRemoteSyncQueue.addPendingUpdateConversation(conversation.getId());
			return;
		}

		if (this.mRemoteSync == null) {
			return;
		}

		if (conversation.isGroupChat()) {
			return;
		}

		if (mRemoteSyncUtil.remoteSyncEnabled(conversation)) {
			Account acc = Controllers.get().accounts.getAccountForUserAtDomain(conversation.getAccountId(), ImpsUtils.getAccountTypeFromConversationType(conversation.getType()));
			String accountString = createAccountSyncString(acc);
			String conversationID = createConversationID(conversation);
			InstantMessageData lastMessage = mImData.getLastMessageForConversation(conversation.getId());
			if (lastMessage != null) {
				lastMessage.getTime();
			}
			// Read means no local unread messages and a server unread count that is either unset
			// or zero. A parked message overrides this both ways: local 0 with server 3 gives
			// false, but a parked read message makes it true.
			boolean isRead = false;
			if (conversation.getId() != null) {
				int unreadMessages = mImData.getNumberOfUnreadMessagesForConversation(conversation.getId());
				Integer remoteSyncUnreadMessages = mImData.getRemoteSyncUnreadMessagesCount(conversation.getId()); // null while not set
				InstantMessageData parkedMessage = mMessagesWithoutConversation.get(conversation.getRemoteKey());
				isRead = (unreadMessages == 0 && (remoteSyncUnreadMessages == null || remoteSyncUnreadMessages == 0));
				if (parkedMessage != null && parkedMessage.isRead())
				{
					isRead = true;
				}
				if (parkedMessage != null && !parkedMessage.isRead())
				{
					isRead = false;
				}
			}
			Log.d(TAG, "updateImConversation key:" + conversation.getRemoteKey() + ", isDeleted: " + conversation.isDeleted() +", areItemsRead: " + isRead);

	    	long requestId = mRemoteSync.updateConversation(accountString, conversationID, 0L, isRead, conversation.isDeleted());
	    	Log.d(TAG, "updateConversation, reqId: " + requestId);
		}

    }

	/**
	 * Each conversation takes back the message parked under its remote key, now with the real
	 * conversation id and syncMe cleared, and all of them are added in one call.
	 */
	private void flushMessages(ArrayList<ImConversationData> list) {
		if (list.isEmpty()) {
			return;
		}

		Log.d(TAG, "flushing messages");

		ArrayList<InstantMessageData> pendingMessages = new ArrayList<InstantMessageData>();
		for (ImConversationData conversation : list) {
			InstantMessageData message = mMessagesWithoutConversation.remove(conversation.getRemoteKey());
			if (message != null) {
				message.setConversationId(conversation.getId());
				message.setSyncMe(false);
				pendingMessages.add(message);
			}
		}
		mImData.addMessages(pendingMessages);
	}

	@Override
	public boolean isLoggedIn() {
		return isConnected();
	}

	private void fireOnConnected() {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onConnected();
			}
		});
	}


    private void fireOnSyncAccountsDisabled() {
        notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
            @Override
            public void execute(IRemoteSyncObserver observer) {
                observer.onSyncAccountsDisabled();
            }
        });
    }

	private void fireOnDisconnected() {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onDisconnected();
			}
		});
	}

	private void fireOnSyncError(String errorCode, String errorMsg) {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onSyncError(errorCode, errorMsg);
			}
		});
	}

	/**
	 * Reported to observers as onRemoteSyncCompleted.
	 */
	private void fireOnFetchCompleted() {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onRemoteSyncCompleted();
			}
		});
	}

	/**
	 * Fires after each onFetchRangeComplete, even when nothing was added.
	 */
	private void fireOnFetchRangeCompleted() {
		notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
			@Override
			public void execute(IRemoteSyncObserver observer) {
				observer.onFetchRangeCompleted();
			}
		});
	}

    private void fireOnSyncableAccountsChanged() {
        notifyObserver(new INotificationAction<IRemoteSyncObserver>() {
            @Override
            public void execute(IRemoteSyncObserver observer) {
                observer.onSyncableAccountsChanged();
            }
        });
    }

	private boolean isConnected() {
		return mRemoteSyncState == ERemoteSyncState.Connected;
	}

	/**
	 * Only None and Disconnected allow a new session; Connecting, Connected and Failed lead
	 * callers to setAccounts instead.
	 */
	private boolean shouldConnect() {
		return mRemoteSyncState == ERemoteSyncState.None || mRemoteSyncState == ERemoteSyncState.Disconnected;
	}

	/**
	 * XMPP accounts that are registered and have either remote sync or push notifications enabled;
	 * many methods add the SMS accounts to this list.
	 */
	public List<Account> getActiveSyncableXmppAccounts(){
		return mAccountsCtrl.getAccounts(new IAccountsFilter() {
			@Override
			public boolean pass(@NonNull Account acc) {
				return acc.getType() == EAccountType.Xmpp &&
						acc.getAccountStatus().isRegistered() &&
						(acc.getBool(EAccountSetting.RemoteSyncEnabled) || acc.getBool(EAccountSetting.UsePushNotifications));
			}
		});
	}

	/**
	 * Any value other than the four known states is logged as "Unknown".
	 */
	private String getConnectionStateAsString(int state){
		switch (state) {
			case CONNECTIONSTATE_CONNECTED:
				return "Connected";
			case CONNECTIONSTATE_CONNECTING:
				return "Connecting";
			case CONNECTIONSTATE_DISCONNECTED:
				return "Disconnected";
			case CONNECTIONSTATE_FAILED:
				return "Failed";
			default:
				return "Unknown";
		}
	}
}
