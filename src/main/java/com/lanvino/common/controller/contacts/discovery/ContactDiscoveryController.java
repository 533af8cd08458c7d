/*
 * Keeps a map from phone contact ids to the numbers a discovery server reported for them, saves it
 * to a private text file, and runs background loading and sync tasks that fill it. When accounts
 * change, the first account with discovery enabled is chosen, its settings are copied into global
 * settings, and stored data is wiped when discovery turns off or the dial plans change. Throttled
 * local contact changes and account changes start a reload. Sync tasks report back through
 * mergeLists and onSyncCompleted, which keeps starting syncs while pages or pending changes
 * remain. A timer repeats the sync at the configured interval, and the synchronized accessors give
 * background tasks one consistent view of the shared state.
 */
package com.lanvino.common.controller.contacts.discovery;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.accounts.DialPlanHelper.DialPlan;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.discovery.ContactDiscoverySyncThread.Number;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ContactDiscoveryController extends RCtrlBase<IContactDiscoveryCtrlObserver, IContactDiscoveryCtrlActions>
		implements IContactDiscoveryCtrlActions, IContactDiscoveryCtrlObserver,
		IAccountsCtrlObserver {
	
	private final String LOG_TAG = "ContactDiscoveryController";
	
	protected static final int PORT = 8090;
	
	/**
	 * Stored in the app's private files directory as groups of three lines: contact id, number,
	 * and aor value.
	 */
	private static final String FILENAME = "DiscoveryContacts.dsc";
	
	private IController mController;
	
	private ISettingsCtrlActions mSettings;
	private IAccountsCtrlActions mAccounts;
	private Disposable mContactsObserverDisposable;
	
	/**
	 * Maps a phone contact id to the Number discovered for it. getDiscovered creates it on first
	 * use, and a hard reset in onAccountsChanged replaces it.
	 */
	private SparseArray<Number> mDiscovered;
	private Object mLock;
	/**
	 * Pending contact changes waiting to be synced. mergeLists removes the entries the server
	 * confirmed, and onSyncNeeded does nothing while this is null or empty.
	 */
	private Set<ContactPair> mDelta;
	
	private ContactDiscoveryLoadingThread mLoadingThread;
	private ContactDiscoverySyncThread mSyncThread;
	/**
	 * Set when a reload is requested while one is still running: that task is cancelled and
	 * onOperationCanceled or onSyncCompleted starts the reload again.
	 */
	private boolean mIsLoadingScheduled = false;
	/**
	 * While true, runTask(SYNCHRONIZE) starts nothing. It begins true, so no sync runs until
	 * onSyncNeeded, onSyncCompleted or the timer clears it.
	 */
	private boolean mIsSyncScheduled = true;
	
	private Account mDiscoveryAccount;
	
	/**
	 * Maps a number string to the ids of the contacts holding it. mergeLists uses it to turn
	 * server results back into contacts, and refuses to merge while it is null.
	 */
	private Map<String, HashSet<Integer>> mContactsCache;
	//Paging data
	private int mCurrentPage = -1;
	/**
	 * A value of -1, together with mCurrentPage at -1, means no paged sync is in progress.
	 * onSyncCompleted resets both once nothing is left.
	 */
	private int mRemainingContacts = -1;
	private Timer mRefresher;
	private TimerTask mScheduledRefresh;
	
	public ContactDiscoveryController(@NonNull Context context)	{
		super(context);
	}
	
	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);
		
		mController = rootController;
		// Cached here because checkForDiscovery and startTimer return early while these are still
		// null.
		mSettings = mController.getSettingsCtrl().getEvents();
		mAccounts = mController.getAccountsCtrl().getEvents();
		
		// The disposable is kept so onDestroyCtrl can end the subscription.
		mContactsObserverDisposable = mController.getContactsCtrl().getEvents().getContactsApi().getObservable()
				.subscribeOn(Schedulers.io())
				//Android often sends bursts of contact modifications,
				//so only the last change of each second is handled on an IO thread
				.throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(uri -> ContactDiscoveryController.this.onContactListChanged(),
						e -> Log.e(LOG_TAG, "Error", e));
		
		// onAccountsChanged is what picks the discovery account and turns the feature on or off.
		mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
	}
	
	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
		// If the setting is off at startup, initialize runs later, from onAccountsChanged, when
		// discovery turns on.
		if(isDiscoveryEnabled()) {
			this.initialize();
		}
	}
	
	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		dispose(mContactsObserverDisposable);
		mController.getContactDiscoveryCtrl().getObservable().detachObserver(this);
		if(mLoadingThread != null) {
			mLoadingThread.cancel(true);
		}
		if(mSyncThread != null) {
			mSyncThread.cancel(true);
		}
	}
	
	@Override
	public boolean isDiscoveryEnabled() {
		return mSettings.getBool(ESetting.FeatureContactDiscovery);
	}
	
	/**
	 * Restoring the file first lets lookups answer before the first sync finishes. Restored
	 * entries are put into the existing map, so they overwrite any entries with the same ids.
	 */
	public synchronized void initialize() {
		if(isDiscoveryEnabled()) {
			startTimer();
		}
		
		if(readDiscoveredFromFile()) {
			Log.i(LOG_TAG, "Restored data from file");
		}
		
		runTask(ECommand.RELOAD_CONTACTS);
	}
	
	/**
	 * Replaces any earlier timer and task with a new one-shot daemon Timer. The task calls
	 * startTimer again when it runs, so refreshes repeat: with an interval of 60000 ms, each one
	 * fires 61000 ms after the previous scheduling.
	 */
	private void startTimer() {
		if(mSettings != null) {
			long refreshInterval = mSettings.getLong(ESetting.ContactDiscoveryRefreshInterval);
			if(mRefresher != null) {
				mRefresher.cancel();
				mRefresher.purge();
			}
			if(mScheduledRefresh != null) {
				mScheduledRefresh.cancel();
			}
			mScheduledRefresh = new TimerTask() {
				@Override
				public void run() {
					Log.i(LOG_TAG, "Auto-refresh initiated");
					if(getCurrentPage() == -1) { // Means there isn't any discovery in progress
						// Clears the gate so runTask starts a sync, or cancels a sync that is
						// still active.
						mIsSyncScheduled = false;
						runTask(ECommand.SYNCHRONIZE);
					} else {
						Log.d(LOG_TAG, "Auto-refresh is disabled because the server is in batch mode");
					}
					startTimer();
				}
			};
			mRefresher = new Timer(true);
			mRefresher.schedule(mScheduledRefresh, refreshInterval + DateUtils.SECOND_IN_MILLIS); //add 1 second padding
		}
	}
	
	/**
	 * Kind of a pending contact change; toString gives the constant name unchanged.
	 */
	protected enum EDeltaType {
		DELETE,
		EDIT,
		ADD;
		
		@Override
		public String toString() {
			return name();
		}
	}
	
	public enum ECommand {
		RELOAD_CONTACTS,
		SYNCHRONIZE
	}
	
	/**
	 * Does nothing while discovery is disabled. If a task of the requested kind is still active,
	 * it is cancelled and its flag set instead of a second task starting; otherwise a new task
	 * starts unless the flag is already set.
	 */
	protected synchronized void runTask(ECommand aCommand) {
		if(!isDiscoveryEnabled()) {
			return;
		}
		switch(aCommand) {
			case RELOAD_CONTACTS:
				// Active means not cancelled and not FINISHED. A finished task falls through to
				// starting a new one.
				if((mLoadingThread != null) && !mLoadingThread.isCancelled()
						&& mLoadingThread.getStatus() != AsyncTask.Status.FINISHED) {
					mIsLoadingScheduled = true;
					mLoadingThread.cancel(true);
					mLoadingThread = null;
					return;
				}
				// A flag that is still set means a restart is already pending through the cancel
				// callbacks.
				if(!mIsLoadingScheduled) {
					mLoadingThread = new ContactDiscoveryLoadingThread(this, getContext());
					mLoadingThread.execute((Void) null);
				}
				break;
			case SYNCHRONIZE:
				if((mSyncThread != null) && !mSyncThread.isCancelled()
						&& mSyncThread.getStatus() != AsyncTask.Status.FINISHED) {
					mIsSyncScheduled = true;
					mSyncThread.cancel(true);
					mSyncThread = null;
					return;
				}
				// Callers clear mIsSyncScheduled first when they want a sync to start.
				if(!mIsSyncScheduled) {
					mSyncThread = new ContactDiscoverySyncThread(getContext(), this, mSettings);
					mSyncThread.execute((Void) null);
				}
				break;
		}
	}
	
	protected synchronized Object getLock() {
		if(mLock == null) {
			mLock = new Object();
		}
		return mLock;
	}
	
	protected synchronized void setContactsCache(Map<String, HashSet<Integer>> aContactsCache) {
		mContactsCache = aContactsCache;
	}
	
	protected synchronized Map<String, HashSet<Integer>> getContactsCache() {
		return mContactsCache;
	}
	
	protected synchronized void setDelta(Set<ContactPair> aDelta) {
		mDelta = aDelta;
	}
	
	protected synchronized Set<ContactPair> getDelta() {
		return mDelta;
	}
	
	protected synchronized SparseArray<Number> getDiscovered() {
		if(mDiscovered == null) {
			mDiscovered = new SparseArray<>();
		}
		return mDiscovered;
	}
	
	protected synchronized void setDiscovered(SparseArray<Number> aDiscovered) {
		mDiscovered = aDiscovered;
	}
	
	protected synchronized void setAccount(Account aAccount) {
		mDiscoveryAccount = aAccount;
	}
	
	protected synchronized Account getAccount() {
		return mDiscoveryAccount;
	}
	
	/**
	 * Writes FeatureContactDiscovery as true only when some account has CdEnabled; with no
	 * accounts, or none enabled, the account becomes null and the setting false.
	 */
	protected synchronized void checkForDiscovery() {
		if((mAccounts == null) || (mSettings == null)) {
			return;
		}
		
		Account discoveryAccount = null;
		if(!mAccounts.getAccounts().isEmpty()) {
			for(Account account : mAccounts.getAccounts()) {
				if(account.getBool(EAccountSetting.CdEnabled)) {
					// Just use the first account which has the discovery feature enabled.
					discoveryAccount = account;
					break;
				}
			}
		}
		mDiscoveryAccount = discoveryAccount;
		boolean enable = (mDiscoveryAccount == null ? false : mDiscoveryAccount.getBool(EAccountSetting.CdEnabled));
		mSettings.set(ESetting.FeatureContactDiscovery, enable);
	}
	
	protected synchronized int getCurrentPage() {
		return mCurrentPage;
	}
	
	protected synchronized void setCurrentPage(int aPage) {
		mCurrentPage = aPage;
	}
	
	protected synchronized int getRemainingContacts() {
		return mRemainingContacts;
	}
	
	protected synchronized void setRemainingContacts(int aCount) {
		mRemainingContacts = aCount;
	}
	
	/**
	 * Null returns null, and blank input or a missing discovery account returns the input
	 * unchanged. For example, "  " comes back as "  ". Otherwise the discovery account's dial plan
	 * rules are applied.
	 */
	protected synchronized String applyDialPlan(String aNumber) {
		if(aNumber == null) {
			return null;
		}
		if(aNumber.trim().isEmpty()) {
			return aNumber;
		}
		if(mDiscoveryAccount == null) {
			return aNumber;
		}
		return DialPlanHelper.applyDialPlan(aNumber, mDiscoveryAccount);
	}
	
	/**
	 * Returns false and changes nothing if any set is null, the revision is negative or the
	 * contacts cache is not loaded. Deletions run before additions, so a number in both sets ends
	 * up present. Example: if "123" maps to contacts 4 and 9, deleting it removes both entries and
	 * adding it puts both back with the new Number.
	 */
	protected synchronized boolean mergeLists(final Set<Number> aAdded,
			final Set<Number> aDeleted, final Set<ContactPair> aSynced,
			final long aContactDiscoveryLocalRevision) {
		
		if(aAdded == null || aDeleted == null || aSynced == null
				|| aContactDiscoveryLocalRevision < 0 || mContactsCache == null) {
			return false;
		}
		
		mSettings.set(ESetting.ContactDiscoveryLocalRevision, aContactDiscoveryLocalRevision);
		//Remove all deleted...
		for(final Number number : aDeleted) {
			Set<Integer> contactsId = mContactsCache.get(number.num);
			if(contactsId != null) {
				for(int id : contactsId) {
					getDiscovered().remove(id);
				}
			}
		}
		//Add all remaining
		for(final Number number : aAdded) {
			Set<Integer> contactsId = mContactsCache.get(number.num);
			if(contactsId != null) {
				for(int id : contactsId) {
					getDiscovered().put(id, number);
				}
			}
		}
		// Updates are just removal of current data and addition of new data
		// Remove the synced entries from the delta
		if(mDelta != null) {
			// Relies on ContactPair equality to match the synced pairs.
			mDelta.removeAll(aSynced);
		}
		
		// The merge result depends on the file write, so a failed write returns false even though
		// the map has already changed.
		return writeDiscoveredToFile();
	}
	
	/**
	 * Reads lines until end of file or the first blank line, then takes them three at a time. Any
	 * error returns false, and entries put before the error stay in the map.
	 */
	private synchronized boolean readDiscoveredFromFile() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(Factories.getIOFactory().newFile(getContext().getFilesDir(), FILENAME)));
			//Read to memory first, then parse the lines in groups of three
			String line = reader.readLine();
			List<String> buffer = new ArrayList<>();
			while(line != null && !line.trim().isEmpty()) {
				buffer.add(line.trim());
				line = reader.readLine();
			}
			reader.close();
			
			for(int i = 0; i < buffer.size();) {
				int id = Integer.parseInt(buffer.get(i++));
				String number = buffer.get(i++);
				String aor = buffer.get(i++);
				getDiscovered().put(id, new Number(number, aor));
			}
			return true;
		} catch(FileNotFoundException e) {
			Log.w(LOG_TAG, "File not found");
			return false;
		} catch(Exception e) {
			Log.w(LOG_TAG, "Something went wrong - ", e);
			return false;
		}
	}
	
	private synchronized void deleteFile() {
		try {
			getContext().deleteFile(FILENAME);
		} catch(Exception e) {
			Log.d(LOG_TAG, "Could not delete the storage file.", e);
		}
	}
	
	/**
	 * Rewrites the whole map after deleting the old file. trim drops the final newline, so an
	 * empty map writes an empty file. getBytes uses the platform default charset.
	 */
	private synchronized boolean writeDiscoveredToFile() {
		try {
			deleteFile();
			// Fast parsing from mDiscovered <Integer, Number> to a string block
			String blockToWrite = null;
			StringBuilder contacts = new StringBuilder();
			for(int i = 0; i < getDiscovered().size(); ++i) {
				int key = getDiscovered().keyAt(i);
				Number value = getDiscovered().get(key);
				contacts.append(key).append("\n");
				contacts.append(value.num).append("\n");
				contacts.append(value.aor).append("\n");
			}
			blockToWrite = contacts.toString().trim();
			//Actual writing
			OutputStream outputStream = Factories.getIOFactory().openOutputStream(getContext(),
					FILENAME, Context.MODE_PRIVATE);
			outputStream.write(blockToWrite.getBytes());
			outputStream.close();
			return true;
		} catch(Exception e) {
			Log.w(LOG_TAG, "Error while writing to file - ", e);
			return false;
		}
	}
	
	/**
	 * This method will determine if the current contact number is registered for contact discovery.
	 * If the contact is registered as a discovery contact, you can call getDiscoveryNumber(int).
	 *
	 * @param aPhoneContactId the unique contact ID
	 * @return true, if a discovered number is stored for this contact.
	 */
	@Override
	public boolean isDiscoveryContact(int aPhoneContactId) {
		// Lookup goes through getDiscovered, which creates the map if needed, so an unknown id
		// simply gives false.
		return getDiscoveryNumber(aPhoneContactId) != null;
	}
	
	
	/**
	 * This method should be called only after isDiscoveryContact method returns true for the same contact id.
	 *
	 * @param phoneContactId the unique contact ID
	 * @return the discovered number for this contact, or null if there is none
	 */
	@Override
	public Number getDiscoveryNumber(int phoneContactId) {
		return getDiscovered().get(phoneContactId);
	}
	
	/**
	 * A sync restart goes through onSyncNeeded, so it does nothing when no changes are pending. A
	 * reload restarts only when no sync is pending, because onSyncCompleted handles the reload in
	 * that case.
	 */
	protected void onOperationCanceled(AsyncTask<Void, Void, Boolean> aTask) {
		if(aTask instanceof ContactDiscoverySyncThread) {
			if(mIsSyncScheduled) {
				onSyncNeeded();
			}
		} else if(aTask instanceof ContactDiscoveryLoadingThread) {
			if(mIsLoadingScheduled && !mIsSyncScheduled) {
				mIsLoadingScheduled = false;
				runTask(ECommand.RELOAD_CONTACTS);
			}
		}
	}
	
	@Override
	public synchronized void onSyncNeeded() {
		if(mDelta == null || mDelta.size() <= 0) {
			return;
		}
		mIsSyncScheduled = false;
		runTask(ECommand.SYNCHRONIZE);
	}
	
	/**
	 * Checks run in order: a pending reload first, then a pending sync when no paging is active,
	 * then another sync while contacts or changes remain. Example: 50 remaining starts the next
	 * page, while 0 remaining and an empty delta reset paging to -1.
	 */
	@Override
	public synchronized void onSyncCompleted() {
		// Called from the sync task's onPostExecute, while its status is still RUNNING; the
		// finished task is dropped so runTask starts the next sync instead of cancelling it.
		mSyncThread = null;
		int deltaSize = mDelta == null ? 0 : mDelta.size();
		int discoveredSize = mDiscovered == null ? 0 : mDiscovered.size();
		
		if(mIsLoadingScheduled && !mIsSyncScheduled) {
			mIsLoadingScheduled = false;
			mIsSyncScheduled = false;
			runTask(ECommand.RELOAD_CONTACTS);
			return;
		}
		
		if(mIsSyncScheduled && getRemainingContacts() == -1) {
			onSyncNeeded();
			return;
		}
		
		if(getRemainingContacts() > 0 || deltaSize > 0) {
			mIsSyncScheduled = false;
			runTask(ECommand.SYNCHRONIZE);
		} else {
			setCurrentPage(-1);
			setRemainingContacts(-1);
			Log.i(LOG_TAG, "Sync finished! Current delta: " + deltaSize + ", discovered: " + discoveredSize);
		}
	}
	
	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {
	}
	
	/**
	 * Snapshots the enabled state and dial plans around checkForDiscovery so turning the feature
	 * on and changing dial plans can be detected.
	 */
	@Override
	public void onAccountsChanged(AccountsChangeInfo aAccountsChangedInfo) {
		boolean wasEnabled = isDiscoveryEnabled();
		List<DialPlan> prev = DialPlanHelper.getAllDialPlans(mDiscoveryAccount);
		
		checkForDiscovery();
		boolean isEnabled = isDiscoveryEnabled();
		
		List<DialPlan> now = DialPlanHelper.getAllDialPlans(mDiscoveryAccount);
		// Mutual containment compares contents only, ignoring order and duplicates.
		boolean plansAreSame = prev.containsAll(now) && now.containsAll(prev);
		
		if(isEnabled) {
			// Copies the account's discovery settings into global settings, where the timer and
			// sync tasks read them.
			int pageSize = mDiscoveryAccount.getInt(EAccountSetting.CdPageSize);
			long refresh = mDiscoveryAccount.getLong(EAccountSetting.CdRefreshTime);
			String url = mDiscoveryAccount.getStr(EAccountSetting.CdServiceUrl);
			mSettings.set(ESetting.FeatureContactDiscovery, true);
			mSettings.set(ESetting.ContactDiscoveryMaxEntries, pageSize);
			mSettings.set(ESetting.ContactDiscoveryRefreshInterval, refresh);
			mSettings.set(ESetting.ContactDiscoveryUrl, url);
			
			// initialize runs only when the feature goes from off to on.
			if(!wasEnabled) {
				initialize(); //turning on
			}
		}
		//Contact discovery account was turned off or the account which contains
		//contact discovery settings was deleted
		if(!isEnabled ||
				// The stored data is cleared when the dial plan has changed
				!plansAreSame) {
			//Hard reset
			setContactsCache(null);
			// Resetting revision, cache, delta, map and file makes the next sync start from
			// nothing, so numbers formatted under the old dial plan do not survive.
			setCurrentPage(-1);
			setDelta(null);
			setDiscovered(new SparseArray<ContactDiscoverySyncThread.Number>());
			setRemainingContacts(-1);
			mSettings.set(ESetting.ContactDiscoveryLocalRevision, 0);
			deleteFile();
		}
		
		// Reloads in every case so the contacts cache matches the current account and dial plan.
		onContactListChanged();
	}
	
	@Override
	public void onAccountStatusChanged(Account aAccount, boolean isPushTunnel) {
	}
	
	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {
	}
	
	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected) {
	}
	
	/**
	 * Clearing the flag makes runTask start a reload now, or cancel an active one so it restarts.
	 * Contact changes reach this on an IO thread.
	 */
	private void onContactListChanged() {
		Log.i(LOG_TAG, "onContactListChanged(). Scheduled loading? [" + mIsLoadingScheduled + "]");
		mIsLoadingScheduled = false;
		runTask(ECommand.RELOAD_CONTACTS);
	}
	
	protected void fireOnSyncNeeded() {

		// Delivers onSyncNeeded to each registered observer of this controller.
		notifyObserver(new INotificationAction<IContactDiscoveryCtrlObserver>() {
			@Override
			public void execute(IContactDiscoveryCtrlObserver aObserver) {
				aObserver.onSyncNeeded();
			}
		});
	}
	
	protected void fireOnSyncCompleted() {

		notifyObserver(new INotificationAction<IContactDiscoveryCtrlObserver>() {
			@Override
			public void execute(IContactDiscoveryCtrlObserver aObserver) {
				aObserver.onSyncCompleted();
			}

		});
	}
	
	/**
	 * The controller serves its own action interface.
	 */
	@Override
	public IContactDiscoveryCtrlActions getEvents() {
		return this;
	}
}
