/*
 * Polls a server for service announcements on a repeating main-thread Handler timer and publishes
 * the result to observers. scheduleCheck gates on the feature flags, the network type and the
 * phone-state permission, then posts an SsmRunnable that calls performCheck and reposts itself
 * every mSsmCheckInterval seconds. performCheck runs queryServer and parsing on an AsyncTask, and
 * resolveCurrentMessageId then picks the highest-ID message on the main thread, builds its link
 * and sets the available and read flags. Settings, network and foreground/background callbacks
 * restart, queue or cancel the timer, and onStartCtrl must run first because it creates the
 * handler and fetches the other controllers.
 */
package com.lanvino.common.controller.ssm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Utils.Build;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedInputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.lanvino.common.controller.settings.ESetting.Allow3gCall;
import static com.lanvino.common.controller.ssm.SsmConstants.ENCODING;
import static com.lanvino.common.controller.ssm.SsmConstants.NEW_SSM_MESSAGE;
import static com.lanvino.common.controller.ssm.SsmConstants.PLATFORM_ID;
import static com.lanvino.common.controller.ssm.SsmConstants.QUERY;
import static com.lanvino.common.network.INetworkObserver.ENetworkType.MOBILE;
import static com.lanvino.common.network.INetworkObserver.ENetworkType.NONE;

public class SsmController extends RCtrlBase<ISsmControllerObserver, ISsmController>
		implements ISsmController,
		ISettingsObserver,
		INetworkObserver {

	private static final String SSM_DEBUG = "SsmController-DEBUG";
	private static final String TAG = "SsmController";
	/**
	 * Sent as sip_hash when there is no SIP account or the hash cannot be computed.
	 */
	private static final String DEFAULT_HASH = "4c539a5743455f5dac62ae0b983ca174";

	/**
	 * In seconds, as scheduling multiplies it by 1000; a zero setting keeps the current value.
	 */
	private int mSsmCheckInterval = (int) TimeUnit.MINUTES.toSeconds(1);
	/**
	 * Newest message ID seen; it starts as the persisted last-read ID and is written back to
	 * LastSsmMessageId only when the announcement is marked read.
	 */
	private int mCurrentAnnouncementId;
	private boolean mEnabled;
	private boolean mAnnouncementAvailable;
	private boolean mAnnouncementRead = true;
	/**
	 * Set by queryServer on any failure, then read and cleared by the same task's background step,
	 * so it carries the outcome of a single request.
	 */
	private boolean mHttpRequestError;
	private String mSsmQueryServerUrl;
	private String mCurrentAnnouncementLink;
	private Handler mHandler;
	private SsmRunnable mSsmRunnable;
	private AsyncTask<Void, Void, List<SsmMessage>> mCheckerAsyncTask;
	private NetworkModule mNetworkModule;
	/**
	 * Set when scheduleCheck gave up because of the network or the permission; onNetworkConnected
	 * uses it to retry.
	 */
	private boolean mQueued;
	private ISettingsCtrlActions mSettingsCtrl;
	private IAccountsCtrlActions mAccountsCtrl;

	/**
	 * Makes the first scheduling post the check at once instead of waiting out the interval.
	 */
	private boolean mFirstRun = true;
	/**
	 * Floored Utils.getTimer() value at the last check, compared in the same unit as
	 * mSsmCheckInterval.
	 */
	protected int mLastCheckTime;

	private static final int THIRTY_SECONDS = 30 * 1000;

	/**
	 * Only these settings trigger onSettingsChanged.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			ESetting.SsmEnabled, ESetting.SsmQueryServerUrl,
			ESetting.SsmCheckInterval, ESetting.SsmBaseServerUrl);

	public SsmController(@NonNull Context ctx) {
		super(ctx);
	}

	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);
		// The handler is created here, so scheduleCheck, onSettingsChanged and onDestroyCtrl need
		// onStartCtrl to have run; cancelAllOperations tolerates a null handler.
		mHandler = new Handler(Looper.getMainLooper());
		mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
		mSettingsCtrl.attachObserver(this, mObservedSettings);
		mEnabled = mSettingsCtrl.getBool(ESetting.SsmEnabled);
		mSsmQueryServerUrl = mSettingsCtrl.getStr(ESetting.SsmQueryServerUrl);
		int checkInterval = mSettingsCtrl
				.getInt(ESetting.SsmCheckInterval);
		mSsmCheckInterval = checkInterval == 0
				? mSsmCheckInterval
				: checkInterval;

		ISettingsCtrlActions settCtrl = rootController.getSettingsCtrl().getEvents();
		// Seeds the current ID with the last one the user read, so a new server ID is compared
		// against it.
		mCurrentAnnouncementId = settCtrl.getInt(ESetting.LastSsmMessageId);

		if (ClientConfig.get().isDebugMode()) {
			Log.d(SSM_DEBUG, String.valueOf(mEnabled));
			Log.d(SSM_DEBUG, String.valueOf(mSsmQueryServerUrl));
			Log.d(SSM_DEBUG, String.valueOf(mSsmCheckInterval));
		}

		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
		mNetworkModule.attachWeakObserver(this);
		mAccountsCtrl = rootController.getAccountsCtrl().getEvents();
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();

		// Only tablet builds schedule automatically: here when in the foreground, and later from
		// onAppInBackground; other builds depend on an outside scheduleCheck call.
		if (Build.isTabletBuild(getContext()) && !isAppInBackground()) {
			scheduleCheck();
		}
	}

	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		Log.d(TAG, "Destroying controller. Removing runnables from handler.");
		mHandler.removeCallbacks(mSsmRunnable);
		mNetworkModule.detachObserver(this);
	}

	@Override
	public void scheduleCheck() {
		// Does nothing unless the feature flag, SsmEnabled and the market license all hold, and in
		// that case nothing is queued for a retry.
		if (areSimplifiedServiceMessagesEnabled()) {
			Log.d(TAG, "SSM is enabled. Running SSM check.");

			if (ClientConfig.get().isDebugMode()) {
				Log.d(SSM_DEBUG, "Current check interval is " + mSsmCheckInterval);
			}

			boolean isNetworkUnavailable = mNetworkModule.getConnectionType() == NONE;
			boolean isOnMobileNetwork = mNetworkModule.getConnectionType() == MOBILE;

			boolean is3gCallAllowed = mSettingsCtrl.getBool(Allow3gCall);
			boolean isMobileCallBlockNeeded = isOnMobileNetwork && !is3gCallAllowed;

			boolean isPhonePermissionGranted = PermissionHandler
					.checkPermission(getContext(), Manifest.permission.READ_PHONE_STATE);

			// Not only a connectivity test: mobile data without Allow3gCall, or a missing
			// READ_PHONE_STATE permission, also blocks the check and queues it for
			// onNetworkConnected.
			boolean
					isNetworkAvailable =
					!(isNetworkUnavailable || isMobileCallBlockNeeded || !isPhonePermissionGranted);

			if (!isNetworkAvailable) {
				mQueued = true;
				return;
			}

			// Drops any pending runnable so at most one timer loop is posted at a time.
			mHandler.removeCallbacks(mSsmRunnable);

			if (mFirstRun) {
				// The interval is copied into the runnable, so a later interval change applies
				// only when a new runnable is built.
				mSsmRunnable = new SsmRunnable(this, mHandler, mSsmCheckInterval);
				mHandler.post(mSsmRunnable);

				mFirstRun = false;
				mLastCheckTime = (int) Math.floor(Utils.getTimer());
			} else {
				int timeDelta = (int) Math.floor(Utils.getTimer()) - mLastCheckTime;

				if (ClientConfig.get().isDebugMode()) {
					String
							message =
							String.format(Locale.getDefault(),
									"SSM check interval: %d, elapsed time since last check: %d",
									mSsmCheckInterval, timeDelta);
					Log.d(SSM_DEBUG, message);
				}

				// The pending runnable was removed above, so a fresh one can replace the old
				// reference.
				mSsmRunnable = new SsmRunnable(this, mHandler, mSsmCheckInterval);

				// Example: with an interval of 60 and 45 elapsed, the runnable is posted after (60
				// - 45) * 1000 = 15000 ms; at 60 or more elapsed it is posted at once.
				if (timeDelta >= mSsmCheckInterval) {
					mHandler.post(mSsmRunnable);
				} else {

					mHandler.postDelayed(mSsmRunnable, (mSsmCheckInterval - timeDelta) * 1000L);
				}
			}
		}
	}

	@Override
	public void cancelAllOperations() {
		// The handler is null until onStartCtrl, so this may be called earlier.
		if (mHandler != null) {
			mHandler.removeCallbacks(mSsmRunnable);
		}

		if (mCheckerAsyncTask != null) {
			// A task cancelled before it finishes calls onCancelled instead of onPostExecute, so
			// the previous announcement state stays in place.
			mCheckerAsyncTask.cancel(true);
		}
	}

	@Override
	public boolean isAnnouncementAvailable() {
		return mAnnouncementAvailable;
	}

	@Override
	public boolean isAnnouncementRead() {
		// When no announcement is available it counts as read, whatever mAnnouncementRead holds.
		return !isAnnouncementAvailable() || mAnnouncementRead;
	}

	@Override
	public void setAnnouncementRead(boolean isRead) {
		mAnnouncementRead = isRead;

		// Only marking read persists the ID; marking unread leaves the stored last-read ID, so the
		// next query still sends the older ID.
		if (isRead) {
			Log.d(TAG,
					"Current SSM message has been read. Setting last read ID to " +
							mCurrentAnnouncementId + ".");
			mSettingsCtrl.set(ESetting.LastSsmMessageId, mCurrentAnnouncementId);
		}

		// Observers are notified for both read and unread changes.
		fireSsmMessageRead();
	}

	@Override
	public String getCurrentAnnouncementLink() {
		return mCurrentAnnouncementLink;
	}

	@SuppressLint("StaticFieldLeak")
	private void performCheck() {
		// Stored so cancelAllOperations can cancel it; each call replaces the reference with a new
		// task.
		mCheckerAsyncTask = new AsyncTask<Void, Void, List<SsmMessage>>() {
			@Override
			protected List<SsmMessage> doInBackground(Void... args) {
				Thread.currentThread().setName("SSM Checker Task");

				String responseLine = queryServer();

				List<SsmMessage> result = null;

				// On error the response text is only logged and null is returned, and the flag is
				// reset so the next request starts clear.
				if (!mHttpRequestError) {
					if (ClientConfig.get().isDebugMode()) {
						Log.d(SSM_DEBUG, "Raw server response: " + responseLine);
					}

					Log.d(TAG, "Parsing JSON data received from server.");
					result = SsmUtils.parseJson(responseLine);
				} else {
					Log.d(TAG, "Error stream received:\n" + responseLine);
					mHttpRequestError = false;
				}

				return result;
			}

			@Override
			protected void onPostExecute(List<SsmMessage> result) {
				super.onPostExecute(result);

				// A failed request is treated like an empty reply, which hides the announcement
				// and marks it read.
				if (result == null) {
					result = new ArrayList<>();
				}

				if (ClientConfig.get().isDebugMode()) {
					Log.d(SSM_DEBUG, "SSM server response: " + result);
				}

				resolveCurrentMessageId(result);
			}
		}.execute();
	}

	private String queryServer() {
		Log.d(TAG, "Querying SSM server for messages.");

		CpcHttpConnection conn = null;
		BufferedInputStream is = null;

		try {
			// Uses the persisted last-read ID, which differs from mCurrentAnnouncementId while a
			// newer message is unread.
			String latestMessageId = String.valueOf(mSettingsCtrl.getInt(ESetting.LastSsmMessageId));
			Log.d(TAG, "Current message ID is " + latestMessageId);
			// Each value is URL-encoded in UTF-8 before filling the QUERY template, in the order
			// platform, last-read ID, locale, build revision, device UUID, SIP hash.
			String
					query =
					String.format(QUERY,
							URLEncoder.encode(PLATFORM_ID, ENCODING),
							URLEncoder.encode(latestMessageId, ENCODING),
							URLEncoder.encode(getCurrentLocale(), ENCODING),
							URLEncoder.encode(Build.getRevision(getContext()), ENCODING),
							URLEncoder.encode(getUuid(), ENCODING),
							URLEncoder.encode(getSipHash(), ENCODING));

			if (mSsmQueryServerUrl != null && mSsmQueryServerUrl.isEmpty()) {
				//should never happen
				Log.e(TAG, "SsmQueryServerUrl is empty while SSM feature is enabled, this should never happen");
				mHttpRequestError = true;
				return "Exception while communicating with the server. SsmQueryServerUrl is empty";
			}

			// The query, which starts with ?, is appended directly to the configured URL.
			String urlString = mSsmQueryServerUrl + query;
			URL url = new URL(urlString);

			if (ClientConfig.get().isDebugMode()) {
				Log.d(SSM_DEBUG, "Sending request with URL string: " +
						urlString +
						", URL object is: " +
						url);
			}

			conn = Factories.getHttpClientFactory().newHttpConnection(url);

			// 30000 ms for both connecting and reading.
			conn.setConnectTimeout(THIRTY_SECONDS);
			conn.setReadTimeout(THIRTY_SECONDS);

			int status = conn.getResponseCode();

			// Any status other than 200 sets the error flag and reads the error body instead of
			// the content.
			if (status == HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Received status OK from server");
				is = new BufferedInputStream(conn.getInputStream());
			} else {
				String msg = "Status received is not OK. Received " + status;
				Log.d(TAG, msg);
				mHttpRequestError = true;
				is = new BufferedInputStream(conn.getErrorStream());
			}

			// Success and error bodies both come back as strings; the caller tells them apart
			// through mHttpRequestError.
			return SsmUtils.convertStreamToString(is);
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred while fetching response from SSM server.", e);
			mHttpRequestError = true;
			return "Exception while communicating with the server. Look for exception above this line in the log.";
		} finally {
			// Runs on every path, including the early return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Runs from onPostExecute after every check, whether it succeeded or not, and always ends by
	 * firing an update.
	 */
	private void resolveCurrentMessageId(@NonNull List<SsmMessage> parsedMessages) {
		Log.d(TAG, "Updating current message status.");

		if (!parsedMessages.isEmpty()) {
			SsmMessage
					message =
					SsmUtils.findMessageWithHighestId(parsedMessages);

			// The persisted last-read ID changes only when a message is marked read, so an unread
			// message is marked unread again on every check until the user reads it.
			if (mSettingsCtrl.getInt(ESetting.LastSsmMessageId) != message.getMessageId()) {
				Log.d(TAG,
						"Current SSM message ID differs from the last one. Setting new SSM message ID internally.");
				mCurrentAnnouncementId = message.getMessageId();
				setAnnouncementRead(false);
			} else {
				Log.d(TAG, "Current SSM message ID is the same as the latest one from the server.");
			}

			try {
				String baseSsmUrl = mSettingsCtrl.getStr(ESetting.SsmBaseServerUrl);
				String relativePath = message.getContentUrl();

				// The trailing slash keeps the base URL's last path segment as a directory during
				// resolution.
				if (!baseSsmUrl.endsWith("/")) {
					baseSsmUrl += "/";
				}

				Log.d(SSM_DEBUG, "resolveCurrentMessageId - baseSsmUrl=" + baseSsmUrl);
				Log.d(SSM_DEBUG, "resolveCurrentMessageId - relativePath=" + relativePath);

				URL baseUrl = new URL(baseSsmUrl);
				//prefix the path with a dot so new URL(URL, String) resolves it relative to the base URL
				relativePath = "." + relativePath;
				// Example: base path /ssm becomes /ssm/, and content path /msg/1.html becomes
				// ./msg/1.html, which resolves to /ssm/msg/1.html on the base host; without the
				// dot it would resolve to /msg/1.html at the host root.
				mCurrentAnnouncementLink = new URL(baseUrl, relativePath).toString();

				// Set whenever a link can be built, even if the message was already read.
				mAnnouncementAvailable = true;

				Log.d(SSM_DEBUG, "Current message announcement link is " + mCurrentAnnouncementLink);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Parsing of URL failed. No SSM link available", e);
				mAnnouncementAvailable = false;
				mCurrentAnnouncementLink = "";
			}
		} else {
			Log.d(TAG, "No messages retrieved from the server. Hiding announcements.");

			mAnnouncementAvailable = false;
			mCurrentAnnouncementLink = "";
			// Marking read here writes mCurrentAnnouncementId back as the last-read ID.
			setAnnouncementRead(true);
		}

		fireSsmUpdate();
	}

	private void fireSsmUpdate() {
		Log.d(TAG, "Firing a new SSM update event.");
		notifyObserver(
				observer -> observer.onSsmUpdate(new SsmUpdate(NEW_SSM_MESSAGE)));
	}

	private void fireSsmMessageRead() {
		Log.d(TAG, "Firing an SSM message read event.");
		// Sends the same NEW_SSM_MESSAGE event code as fireSsmUpdate.
		notifyObserver(
				observer -> observer.onSsmUpdate(new SsmUpdate(NEW_SSM_MESSAGE)));
	}

	@Override
	public void onSettingsChanged(Set<ESetting> aChanges) {

		Log.d(TAG, "SSM settings have been changed");
		boolean newEnabled = mSettingsCtrl
				.getBool(ESetting.SsmEnabled);
		String newQueryServerUrl = mSettingsCtrl
				.getStr(ESetting.SsmQueryServerUrl);
		int newSsmCheckInterval = mSettingsCtrl
				.getInt(ESetting.SsmCheckInterval);
		String newBaseServerUrl = mSettingsCtrl
				.getStr(ESetting.SsmBaseServerUrl);

		Log.d(SSM_DEBUG, "ssmEnabled=" + String.valueOf(newEnabled));
		Log.d(SSM_DEBUG, "baseServerUrl= " + newBaseServerUrl);
		Log.d(SSM_DEBUG, "queryServerUrl= " + newQueryServerUrl);
		Log.d(SSM_DEBUG, "SsmCheckInterval=" + String.valueOf(newSsmCheckInterval));

		// SsmBaseServerUrl is not compared because it is read fresh on each check. A zero interval
		// setting never equals the current value, so with a current value of 60 it causes a
		// restart while the interval stays 60.
		if (newEnabled == mEnabled
				&& newQueryServerUrl.equals(mSsmQueryServerUrl)
				&& newSsmCheckInterval == mSsmCheckInterval) {
			Log.d(TAG, "No changes in new settings. Not doing anything.");
		} else {
			Log.d(TAG, "Settings differ from old ones. Applying changes and restarting the timer.");

			mEnabled = newEnabled;
			mSsmQueryServerUrl = newQueryServerUrl;
			mSsmCheckInterval =
					newSsmCheckInterval == 0
							? mSsmCheckInterval
							: newSsmCheckInterval;

			// Stops the timer even when scheduleCheck returns early because the feature is now
			// disabled or the network is unusable.
			mHandler.removeCallbacks(mSsmRunnable);
			scheduleCheck();
		}
	}

	private String getCurrentLocale() {
		try {
			return AndroidUtils.getCurrentLocale(getContext()).toString();
		} catch (Exception e) {
			Log.e(TAG,
					"An error has occurred while retrieving the current localed. Defaulting to en_US.");
			return "en_US";
		}
	}

	/**
	 * Uses the first SIP-type account in list order and MD5-hashes sip_<username>@<domain>_hash;
	 * any exception, including a missing MD5 algorithm, yields DEFAULT_HASH.
	 */
	private String getSipHash() {
		try {
			String username;
			String domain;
			String sipHash;
			Account sipAccount = null;

			List<Account> accounts = mAccountsCtrl.getAccounts();

			for (Account account : accounts) {
				EAccountType type = account.getType();

				if (type == EAccountType.Sip) {
					sipAccount = account;
					break;
				}
			}

			if (sipAccount == null) {
				Log.d(TAG, "No accounts are available. Using default SIP hash.");
				return DEFAULT_HASH;
			} else {
				username = sipAccount.getStr(EAccountSetting.UserName);
				domain = sipAccount.getStr(EAccountSetting.Domain);
				sipHash = md5Hash("sip_" + username + "@" + domain + "_hash");
				return sipHash;
			}
		} catch (Exception e) {
			Log.w(TAG, "An error has occurred while retrieving the SIP hash. Using default.", e);
			return DEFAULT_HASH;
		}
	}

	private String getUuid() {
		return Utils.System.getHashedDeviceId(getContext());
	}

	/**
	 * Returns 32 lowercase hex digits: each byte is masked to 0..255 and padded, so 0x0A becomes
	 * 0a, not a. getBytes uses the platform default charset.
	 */
	private String md5Hash(String message) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(message.getBytes());
		StringBuilder hexString = new StringBuilder();

		for (byte aMessageDigest : digest) {
			String h = Integer.toHexString(0xFF & aMessageDigest);

			while (h.length() < 2) {
				h = "0" + h;
			}

			hexString.append(h);
		}

		return hexString.toString();
	}

	private void resetElapsedTime() {
		mLastCheckTime = (int) Math.floor(Utils.getTimer());
	}

	/**
	 * On tablet builds, checks run while the app is in the background and are cancelled when it
	 * returns to the foreground.
	 */
	@Override
	public void onAppInBackground() {
		super.onAppInBackground();
		if (Build.isTabletBuild(getContext())) {
			scheduleCheck();
		}
	}

	@Override
	public void onAppInForeground() {
		super.onAppInForeground();
		if (Build.isTabletBuild(getContext())) {
			cancelAllOperations();
		}
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {

	}

	@Override
	public void onOwnerChanged() {

	}

	/**
	 * Only mobile data without Allow3gCall is rejected here; scheduleCheck repeats the full test,
	 * including the permission, and queues again if it still fails.
	 */
	@Override
	public void onNetworkConnected(ENetworkType aType, EMobileType aMobile) {
		boolean is3gCallAllowed = mSettingsCtrl.getBool(Allow3gCall);

		boolean isNetworkAvailable = !(aType == MOBILE && !is3gCallAllowed);

		if (mQueued && isNetworkAvailable) {
			// Forcing a first run posts the check at once instead of waiting out the interval.
			mFirstRun = true;
			mQueued = false;
			scheduleCheck();
		}
	}

	@Override
	public void onNetworkDisconnected() {

	}

	@Override
	public void onPhoneStateChanged(EPhoneMonitoring how) {

	}

	@Override
	public boolean areSimplifiedServiceMessagesEnabled() {
		// Reads SsmEnabled directly rather than mEnabled, so it follows the setting even before
		// onSettingsChanged updates the field.
		return mSettingsCtrl.getBool(
				ESetting.FeatureSimplifiedServiceMessages)
				&& mSettingsCtrl.getBool(ESetting.SsmEnabled)
				&& LicenseUtil.getAppBaseLicenseType(getContext()) == EBaseLicenseType.eAndroidMarket;
	}

	@Override
	public ISsmController getEvents() {
		return this;
	}

	/**
	 * Self-reposting timer task that holds the controller and handler weakly, so a queued post
	 * does not keep them reachable; it stops reposting once either has been cleared.
	 */
	private static class SsmRunnable implements Runnable {

		private WeakReference<SsmController> mSsmControllerWeakReference;
		private WeakReference<Handler> mRunnableHandler;
		private int mInterval;

		SsmRunnable(SsmController ssmController,
		            Handler handler,
		            int interval) {
			mSsmControllerWeakReference = new WeakReference<>(ssmController);
			mRunnableHandler = new WeakReference<>(handler);
			mInterval = interval;
		}

		@Override
		public void run() {

			if (mSsmControllerWeakReference.get() != null
					&& mRunnableHandler.get() != null) {
				mSsmControllerWeakReference.get().performCheck();
				// Resetting here makes the next scheduleCheck measure elapsed time from this run.
				mSsmControllerWeakReference.get().resetElapsedTime();
				// Keeps the loop going until removeCallbacks takes it off the handler.
				mRunnableHandler.get().postDelayed(this, mInterval * 1000L);
			}
		}
	}
}
