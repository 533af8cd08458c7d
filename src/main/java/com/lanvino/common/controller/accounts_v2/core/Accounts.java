/*
 * Keeps one shared registry of accounts that sits over AccountsStorage and links stored account
 * data to per-account SIP registration, push messages, settings changes and a points balance.
 * Public calls and incoming events go through the storage first, and the resulting
 * AccountsChangeInfo decides which registration-manager hooks run and whether change observers are
 * told. mAccountObserver gets callbacks from each account's registration and mSettingsObserver
 * gets settings changes. Push messages are handled on an io scheduler, and point lookups run in an
 * AsyncTask. initRegistration must run before accounts register, and destroy undoes its
 * subscriptions and shuts registration down.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.filters.AccountsFilter;
import com.lanvino.common.controller.accounts_v2.core.filters.IAccountsFilter;
import com.lanvino.common.controller.accounts_v2.core.mwi.IMwi;
import com.lanvino.common.controller.accounts_v2.core.mwi.Mwi;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.rendator.sdk.android.SipPhoneAndroid;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Accounts implements IAccounts {
	/**
	 * Lock used only by get() to build the singleton, so threads racing on the first call create a
	 * single instance.
	 */
	private static final Object InitializerLock = new Object();
	private static Accounts Instance;

	/**
	 * The first caller's context builds the instance; contexts passed on later calls are ignored.
	 */
	public static IAccounts get(@NonNull Context context) {
		if (Instance == null) {
			synchronized (InitializerLock) {
				if (Instance == null) {
					Instance = new Accounts(context);
				}
			}
		}
		return Instance;
	}

	private static final String TAG = "Accounts";

	/**
	 * Context from the first get(), held weakly; it is read back for every Settings lookup and for
	 * error messages.
	 */
	private WeakReference<Context> mContextRef;

	private AccountsStorage mStorage;
	private AccountsStateObservers mStateObservers;
	private AccountsChangeObservers mChangeObservers;
	private Mwi mMwi;
	private WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
	private WeakReference<ILicenseChecker> mLicenseCheckerRef;
	/**
	 * Kept so that accounts added after initRegistration, whether by settings, createAccount or a
	 * re-read, start registration in the current foreground or background mode.
	 */
	private boolean mIsAppInBackground;

	private Disposable mPushMessageDisposable;

	/**
	 * Mwi is attached as a change observer here and detached in destroy(), so it follows every
	 * account change this class publishes.
	 */
	private Accounts(@NonNull Context context) {
		mContextRef = new WeakReference<>(context);
		mStorage = new AccountsStorage(Settings.get(context), context, () -> true);
		mStateObservers = new AccountsStateObservers();
		mChangeObservers = new AccountsChangeObservers();
		mMwi = new Mwi(context, mStorage);
		mChangeObservers.attachObserver(mMwi);
		Settings.get(context).attachWeakObserver(mSettingsObserver, mStorage.getAccountSettings());
	}

	/**
	 * Wires the SIP phone and license checker into storage and accounts, then starts each existing
	 * account's registration and subscribes to push messages.
	 */
	@SuppressLint("RxSubscribeOnError") // not using the onError callback of subsribe()
	public void initRegistration(@NonNull SipPhoneAndroid sipPhone, @NonNull ILicenseChecker licenseChecker, boolean isAppInBackground) {
		mSipPhoneAndroidRef = new WeakReference<>(sipPhone);
		mLicenseCheckerRef = new WeakReference<>(licenseChecker);
		mStorage.setLicenseChecker(licenseChecker);
		mIsAppInBackground = isAppInBackground;

		// When unlicensed, storage is re-read first and any difference is published before
		// registration starts.
		if (!mLicenseCheckerRef.get().isLicensed()) {
			AccountsChangeInfo change = mStorage.readAccounts();
			if (change.hasChanges()) {
				mChangeObservers.onAccountsChanged(change);
			}
		}

		// Each account gets initRegistration before onCreate, the same order used for accounts
		// added later.
		for (Account account : getAccounts()) {
			account.initRegistration(sipPhone, mAccountObserver, mIsAppInBackground);
			account.getRegistrationManager().onCreate();
		}

		// observeOn(io) makes processPushMessage run on a background thread instead of the thread
		// that emits.
		mPushMessageDisposable = PushMessageDispatcher.INSTANCE.getObservable()
				.observeOn(Schedulers.io())
				.subscribe(data -> processPushMessage(data));
	}

	/**
	 * Tears down in order: stops push handling, unhooks Mwi and the settings observer, then calls
	 * onShutdown on every account that has a registration manager.
	 */
	public void destroy() {
		if (mPushMessageDisposable != null && !mPushMessageDisposable.isDisposed()) {
			mPushMessageDisposable.dispose();
		}
		mChangeObservers.detachObserver(mMwi);
		mMwi.destroy();

		Settings.get(mContextRef.get()).detachObserver(mSettingsObserver);
		for (Account account : mStorage.getAccounts()) {
			if (account.getRegistrationManager() != null) {
				account.getRegistrationManager().onShutdown();
			}
		}
	}

	/**
	 * Sets the flag before forwarding so accounts created afterwards also start in background
	 * mode.
	 */
	public void onAppInBackground() {
		mIsAppInBackground = true;
		for (Account account : mStorage.getAccounts()) {
			if (account.getRegistrationManager() != null) {
				account.getRegistrationManager().onAppInBackground();
			}
		}
	}

	public void onAppInForeground() {
		mIsAppInBackground = false;
		for (Account account : mStorage.getAccounts()) {
			if (account.getRegistrationManager() != null) {
				account.getRegistrationManager().onAppInForeground();
			}
		}
	}

	/**
	 * Sends a push bundle to the SIP account whose PushAccountUUID equals the bundle's
	 * "accountUUID". Only the first match in list order gets it; for example, two SIP accounts
	 * that share one UUID mean only the earlier one is told.
	 */
	private void processPushMessage(Bundle data) {
		Log.d(TAG, "processPushMessage - contents: " + data.toString());

		String accountUUID = data.getString("accountUUID");
		// Both a missing key and an empty string stop here with a warning.
		if (TextUtils.isEmpty(accountUUID)) {
			Log.w(TAG, "processPushMessage - account UUID not present in push message data");
			return;
		}

		// only SIP accounts are matched against the push UUID
		List<Account> sipAccounts = getAccounts(AccountsFilter.SIP);
		for (Account account : sipAccounts) {
			String uuid = account.getStr(EAccountSetting.PushAccountUUID);
			if (accountUUID.equals(uuid)) {
				account.getRegistrationManager().onPushMessage(data);
				return;
			}
		}
		Log.w(TAG, "processPushMessage - account not found for UUID: " + accountUUID);
	}

	/**
	 * Callback handed to every account in initRegistration; it persists the account and turns
	 * registration events into state or change notifications.
	 */
	private IAccountObserver mAccountObserver = new IAccountObserver() {
		@Override
		public void onUpdateRequested(Account account, Set<EAccountSetting> changes) {
			// The account is written even when changes is null or empty; observers are only told
			// when at least one setting changed.
			mStorage.writeAccount(account);
			if (changes != null && !changes.isEmpty()) {
				AccountsChangeInfo change = new AccountsChangeInfo();
				change.updatedAccounts.put(account, changes);
				mChangeObservers.onAccountsChanged(change);
			}
		}

		@Override
		public void onStateChanged(Account account, ERegistrationState state) {
			mStateObservers.onStateChanged(account, state);
		}

		@Override
		public void onChannelStateChanged(Account account, ERegistrationChannel channel, String channelId, IRegistrationChannelState state) {
		    // Channel state is persisted before state observers are told.
		    mStorage.writeAccount(account);
			mStateObservers.onChannelStateChanged(account, channel, channelId, state);
			// The points balance is handled only when the feature setting is on, the channel is
			// SIP and the template type is Branded or Provisioned. A Registered state starts a
			// fetch; any other state sets Points to "" and publishes that update.
			if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureAccountPoints)
					&& state.getChannel() == ERegistrationChannel.Sip
					&& (account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded
					|| account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned)) {
				if (state.getState() == ERegistrationState.Registered) {
					updateAccountPoints(account);
				} else {
					AccountData.Transaction transaction = account.getData().getTransaction();
					transaction.set(EAccountSetting.Points, "");
					AccountsChangeInfo change = mStorage.updateAccount(account, transaction, IAccountError.EAccountErrorSource.ActionUpdate);
					mChangeObservers.onAccountsChanged(change);
				}
			}
		}
	};

	/**
	 * Settings listener attached in the constructor for the account settings; this field holds the
	 * listener for the whole life of the instance.
	 */
	private ISettingsObserver mSettingsObserver = new ISettingsObserver() {
		@Override
		public void onBeforeOwnerChange(String newOwnerId) {
		}

		@Override
		public void onSettingsChanged(Set<ESetting> changes) {
			// Accounts are re-read only when the changed set touches account settings. Added
			// accounts start registration, removed ones get onDelete and updated ones get onUpdate
			// with their own changed settings, all before observers are told.
			if (mStorage.isAccountSettingChanged(changes)) {
				AccountsChangeInfo change = mStorage.readAccounts();
				if (change.hasChanges()) {
					if (change.hasAddedAccounts()) {
						for (Account account : change.getAddedAccounts()) {
							// Before initRegistration no SIP phone is set, so added accounts are
							// skipped here; initRegistration later covers them because it loops
							// over all accounts.
							if (mSipPhoneAndroidRef != null) {
								account.initRegistration(mSipPhoneAndroidRef.get(), mAccountObserver, mIsAppInBackground);
								account.getRegistrationManager().onCreate();
							}
						}

					}
					if (change.hasRemovedAccounts()) {
						for (Account account : change.getRemovedAccounts()) {
							if (account.getRegistrationManager() != null) {
								account.getRegistrationManager().onDelete();
							}
						}
					}
					if (change.hasUpdatedAccounts()) {
						for (Account account : change.getUpdatedAccounts()) {
							if (account.getRegistrationManager() != null) {
								account.getRegistrationManager().onUpdate(change.getChangedSettings(account));
							}
						}
					}
					mChangeObservers.onAccountsChanged(change);
				}
			}

			// Every account's registration manager gets the full settings change set, even when no
			// account setting changed.
			for (Account account : mStorage.getAccounts()) {
				if (account.getRegistrationManager() != null) {
					account.getRegistrationManager().onSettingsChanged(changes);
				}
			}
		}

		@Override
		public void onOwnerChanged() {
		}
	};

	@Override
	@Nullable
	public Account getAccount(int accountId) {
		return mStorage.getAccount(accountId);
	}

	@Override
	@Nullable
	public Account getAccount(String identifier) {
		return mStorage.getAccount(identifier);
	}

	@Override
	@Deprecated
	@Nullable
	public Account getAccountByNickname(String nickname) {
		return mStorage.getAccountByNickname(nickname);
	}

	@Override
	@Nullable
	public Account getPrimaryAccount() {
		return mStorage.getPrimaryAccount();
	}

	@Override
	public boolean isPrimaryAccount(@NonNull Account account) {
		// Compared by id, not by reference; with no primary account the result is false.
		return mStorage.getPrimaryAccount() != null && account.getId() == mStorage.getPrimaryAccount().getId();
	}

	@Override
	public void setPrimaryAccount(@NonNull Account account) {
		// When the disable-change feature setting is on, the call only logs an error and nothing
		// changes.
		if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureDisableChangeDefaultAccount)) {
			Log.e(TAG, "setPrimaryAccount() - changing of primary account is disabled.");
			return;
		}

		Account previousPrimary = mStorage.getPrimaryAccount();

		mStorage.setPrimaryAccount(account);

		// A reference comparison: setting the account that is already primary notifies no one.
		if (mStorage.getPrimaryAccount() != previousPrimary) {
			AccountsChangeInfo change = new AccountsChangeInfo();
			change.primaryAccountChanged = true;
			mChangeObservers.onAccountsChanged(change);
		}
	}

	@Override
	@NonNull
	public List<Account> getAccounts() {
		return mStorage.getAccounts();
	}

	@Override
	@NonNull
	public List<Account> getAccounts(@NonNull IAccountsFilter filter) {
		return mStorage.getAccounts(filter);
	}

	/**
	 * The result is built from the first added account and the storage error before the error is
	 * checked. On success the new account starts registration only once a SIP phone is set, then
	 * observers are told.
	 */
	@Override
	@NonNull
	public CreateAccountResult createAccount(@NonNull AccountTemplate template) {
		AccountsChangeInfo change = mStorage.createAccount(template);
		CreateAccountResult result = new CreateAccountResult(change.addedAccounts.get(0), change.error);
		if (!change.hasError()) {
			Account account = change.addedAccounts.get(0);
			if (mSipPhoneAndroidRef != null) {
				account.initRegistration(mSipPhoneAndroidRef.get(), mAccountObserver, mIsAppInBackground);
				account.getRegistrationManager().onCreate();
			}
			mChangeObservers.onAccountsChanged(change);
		}
		return result;
	}

	/**
	 * On error it only logs. On a real update it calls onUpdate with just this account's changed
	 * settings and notifies observers; an unchanged transaction only logs.
	 */
	@Override
	public void updateAccount(@NonNull Account account, @NonNull AccountData.Transaction newData) {
		AccountsChangeInfo change = mStorage.updateAccount(account, newData, IAccountError.EAccountErrorSource.ActionUpdate);
		if (change.hasError()) {
			Log.e(TAG, "updateAccount - error: " + change.error.getMessage(mContextRef.get(), account.getData()));
		} else if (change.hasUpdatedAccounts()) {
			Set<EAccountSetting> updatedSettings = change.getChangedSettings(account);
			if (account.getRegistrationManager() != null) {
				account.getRegistrationManager().onUpdate(updatedSettings);
			}
			mChangeObservers.onAccountsChanged(change);
		} else {
			Log.d(TAG, "updateAccount - no changes");
		}
	}

	@Override
	public void deleteAccount(@NonNull Account account) {
		// On a storage error the account keeps its data, and the error is set on it and published
		// as a state change. On success onDelete runs before change observers are told.
		AccountsChangeInfo change = mStorage.deleteAccount(account);
		if (change.hasError()) {
			Log.e(TAG, "deleteAccount - error: " + change.error.getMessage(mContextRef.get(), account.getData()));
			account.setError(change.error);
			mStateObservers.onStateChanged(account, account.getState());
		} else if (change.hasRemovedAccounts()) {
			if (account.getRegistrationManager() != null) {
				account.getRegistrationManager().onDelete();
			}
			mChangeObservers.onAccountsChanged(change);
		}
	}

	/**
	 * Writes Enabled=true with source ActionEnable. A storage error is set on the account and
	 * published as state. An existing internal error is published as state without calling
	 * onEnable. Registration is only told when the stored flag reads true afterwards. No change
	 * observers are notified here.
	 */
	@Override
	public void enableAccount(@NonNull Account account) {
		AccountData.Transaction newData = account.getData().getTransaction();
		newData.set(EAccountSetting.Enabled, true);

		AccountsChangeInfo change = mStorage.updateAccount(account, newData, IAccountError.EAccountErrorSource.ActionEnable);
		if (change.hasError()) {
			Log.e(TAG, "enableAccount - error: " + change.error.getMessage(mContextRef.get(), account.getData()));
			account.setError(change.error);
			mStateObservers.onStateChanged(account, account.getState());
		} else if (account.hasErrorInternal()) {
			mStateObservers.onStateChanged(account, account.getState());
		} else if (account.getBool(EAccountSetting.Enabled) && account.getRegistrationManager() != null) {
			account.getRegistrationManager().onEnable();
		}
	}

	/**
	 * Mirrors enableAccount with Enabled=false and ActionDisable, except that a storage error is
	 * only logged and is not set on the account.
	 */
	@Override
	public void disableAccount(@NonNull Account account) {
		AccountData.Transaction newData = account.getData().getTransaction();
		newData.set(EAccountSetting.Enabled, false);

		AccountsChangeInfo change = mStorage.updateAccount(account, newData, IAccountError.EAccountErrorSource.ActionDisable);
		if (change.hasError()) {
			Log.e(TAG, "disableAccount - error: " + change.error.getMessage(mContextRef.get(), account.getData()));
		} else if (account.hasErrorInternal()) {
			mStateObservers.onStateChanged(account, account.getState());
		} else if (!account.getBool(EAccountSetting.Enabled) && account.getRegistrationManager() != null) {
			account.getRegistrationManager().onDisable();
		}
	}

	/**
	 * Each account is handled on its own, so an error on one does not stop the rest.
	 */
	@Override
	public void enableAllAccounts() {
		for (Account account : getAccounts()) {
			enableAccount(account);
		}
	}

	@Override
	public void disableAllAccounts() {
		for (Account account : getAccounts()) {
			disableAccount(account);
		}
	}

	@Override
	public void attachStateObserver(@NonNull IAccountsStateObserver observer) {
		mStateObservers.attachObserver(observer);
	}

	@Override
	public void detachStateObserver(@NonNull IAccountsStateObserver observer) {
		mStateObservers.detachObserver(observer);
	}

	@Override
	public void attachChangeObserver(@NonNull IAccountsChangeObserver observer) {
		mChangeObservers.attachObserver(observer);
	}

	@Override
	public void detachChangeObserver(@NonNull IAccountsChangeObserver observer) {
		mChangeObservers.detachObserver(observer);
	}

	@Override
	public IMwi getMwi() {
		return mMwi;
	}

	/**
	 * Same feature and template gate as the channel-state path but with no channel check. The HTTP
	 * request runs off the main thread in an AsyncTask.
	 */
	@Override
	public void updateAccountPoints(Account account) {
		if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureAccountPoints)
				&& (account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded
				|| account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned)) {
			(new UpdateAccountPointsAsyncTask()).execute(account);
		}
	}

	/**
	 * Non-static inner task: onPostExecute writes through the enclosing instance's storage and
	 * change observers. The account is kept in a field because onPostExecute only receives the
	 * points string.
	 */
	@SuppressLint("StaticFieldLeak")
	private class UpdateAccountPointsAsyncTask extends AsyncTask<Account, Void, String> {
		private Account mAccount;

		@Override
		protected String doInBackground(Account... accounts) {
			mAccount = accounts[0];
			// Only the first account passed to execute is used.
			return getPhytterPoints(mAccount.getStr(EAccountSetting.UserName), mAccount.getStr(EAccountSetting.Password));
		}

		@Override
		protected void onPostExecute(String points) {
			// Runs on the main thread; an empty result still gets written, so a failed lookup
			// clears Points.
			AccountData.Transaction transaction = mAccount.getData().getTransaction();
			transaction.set(EAccountSetting.Points, points);
			AccountsChangeInfo change = mStorage.updateAccount(mAccount, transaction, IAccountError.EAccountErrorSource.ActionUpdate);
			mChangeObservers.onAccountsChanged(change);
		}
	}

	/**
	 * POSTs form-encoded credentials to the PhytterBalanceUrl setting and returns the parsed
	 * balance as a string. Any exception or non-200 status gives "". The connection is
	 * disconnected on every path.
	 */
	public String getPhytterPoints(String username, String password) {
		String phytterServer = Settings.get(mContextRef.get()).getStr(ESetting.PhytterBalanceUrl);
		Log.d(TAG, "getPhytterPoints() called, Phytter server URL = " + phytterServer);

		CpcHttpConnection connection = null;
		try {
			URL url = new URL(phytterServer);
			String query = null;
			// With an empty username no body is sent and the POST carries no query.
			if (!TextUtils.isEmpty(username)) {
				Map<String, String> params = new HashMap<>(2);
				params.put("username", username);
				params.put("password", password);
				query = HttpBasicUtility.getQuery(params);
			}

			connection = Factories.getHttpClientFactory().newHttpConnection(url);
			connection.setRequestMethod("POST");
			// Connect and read each give up after 10 seconds, and the exception is caught below.
			connection.setConnectTimeout(10000 /* milliseconds */);
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setDoInput(true);

			// Send post request
			if (query != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				HttpBasicUtility.writeToOutputStream(connection.getOutputStream(), query);
			}
			connection.connect();

			int responseCode = connection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				return readPhytterPoints(connection.getInputStream());
			} else {
				Log.e(TAG, "getPhytterPoints() - Unable to connect to server, status code = " + responseCode);
			}
		} catch (Exception e) {
			Log.e(TAG, "getPhytterPoints() - Error performing HTTP POST request", e);

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return "";
	}

	/**
	 * Only the first line is used and it must be a whole integer. For example "0042" is returned
	 * as "42", while " 42", "4.2" or an empty body (readLine gives null) throw
	 * NumberFormatException and give "".
	 */
	private String readPhytterPoints(InputStream stream) {
		String points = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));

			int balance = Integer.parseInt(in.readLine());
			points = Integer.toString(balance);

		} catch (IOException e) {
			Log.e(TAG, "readPhytterPoints - Error reading phytter points balance form server", e);
		} catch (NumberFormatException e) {
			Log.e(TAG, "readPhytterPoints - Error parsing phytter points to integer", e);
		}

		if (points == null) {
			points = "";
		}

		Log.d(TAG, "readPhytterPoints() result = " + points);

		return points;
	}
}
