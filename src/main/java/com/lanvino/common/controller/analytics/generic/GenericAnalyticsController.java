/*
 * Collects usage and call-quality analytics into a local database and periodically posts a report
 * built from that data to a configured server. Observers attached in the constructor turn account,
 * provisioning, call and instant-message events into counters or call rows, mostly through the
 * synchronized private collectAnalyticsData. That method drops events unless both analytics
 * settings are on and a provisioning username exists. A one-minute RxJava timer drives onTock,
 * which seeds misc values on its first tick and, once the user is logged in and the reporting
 * period has passed since the stored start time, purges rows for removed accounts and calls
 * sendReport. sendReport serializes reports with a shared lock on an AsyncTask, renders the
 * template, posts it through postToServer with retries, and clears the stored data on success.
 * initialize must run before getInstance returns anything, and destroyInstance detaches the
 * observers and stops the timer.
 */
package com.lanvino.common.controller.analytics.generic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents;
import com.lanvino.common.controller.analytics.AnalyticsData;
import com.lanvino.common.controller.analytics.generic.db.AnalyticsDO;
import com.lanvino.common.controller.analytics.generic.db.AnalyticsDatabaseHelper;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.phone.CallQuality;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.StringUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.rendator.sdk.pb.Conversation;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import static com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_AccountRegistation_Failed;
import static com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_Application_Crash;
import static com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_Provisioning_Error;
import static com.lanvino.common.controller.analytics.AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_Provisioning_LoggedIn;

public class GenericAnalyticsController {
	private static final String TAG = "GenericAnalyticsController";

	/**
	 * Single instance set by initialize; it stays null until then, so getInstance returns null
	 * before initialization.
	 */
	private static GenericAnalyticsController mInstance = null;

	/**
	 * Held weakly, so this controller's own reference does not keep the context alive;
	 * mContextRef.get() can return null, and that value is passed on to template parsing and the
	 * HTTP helpers.
	 */
	private WeakReference<Context> mContextRef;
	private final ISettingsCtrlActions mSettingsCtrl;
	private final IAccountsCtrlActions mAccountsCtrl;
	private final IProvisioningCtrlActions mProvisioningCtrlActions;
	/**
	 * Subscription to the one-minute timer started in the constructor; disposing it in destroyCtrl
	 * stops onTock.
	 */
	private final Disposable mIntervalDisposable;
	private final IController mController;
	private final AnalyticsDatabaseHelper mDbHelper;
	private final AnalyticsTemplateManager mTemplateManager;
	private final NetworkModule mNetworkModule;
	/**
	 * Floor for the reporting period: 6 * 60 * 60 = 21600 seconds. onTock raises any smaller
	 * AnalyticsReportingFrequency to this value.
	 */
	private static final int MIN_REPORTING_FREQ_IN_SEC = 6 * 60 * 60;

	/**
	 * Misc-data key holding the epoch second when the current reporting window started. It is set
	 * at launch when empty, replaced when it cannot be parsed, and reset after each successful
	 * send.
	 */
	private final String DB_MISC_START_TIME = "startTime";
	/**
	 * Shared by every sendReport background task, so only one task renders and posts a report at a
	 * time.
	 */
	private final ReentrantLock mSendReportLock = new ReentrantLock();

	// Observers
	private IAccountsCtrlObserver mAccountsCtrlObserver = new IAccountsCtrlObserver() {
		@Override
		public void onAccountVMNumberChanged(VoiceMail voiceMail) {
		}

		@Override
		public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
			// Counts a failed registration only when the account reports a positive error code and
			// has ended up RegistrationFailed or Deregistered. The nickname is the key the
			// database uses for accounts.
			if(account.getRegistrationErrorCode() > 0 && (account.getAccountStatus() == EAccountStatus.RegistrationFailed || account.getAccountStatus() == EAccountStatus.Deregistered)) {
				AnalyticsData analyticsData = new AnalyticsData(EAnalyticsEvent_AccountRegistation_Failed);
				analyticsData.setParam("accountId", account.getStr(EAccountSetting.Nickname));
				collectAnalyticsData(analyticsData, getUsername());
				Bundle extras = new Bundle();
				extras.putString("SubEvent", EAnalyticsEvent_AccountRegistation_Failed.toString());
				extras.putString("accountId", account.getStr(EAccountSetting.Nickname));
			}
		}

		@Override
		public void onPrimaryAccountChanged(Account newPrimary) {
		}

		@Override
		public void onServiceConnectionStatusChanged(boolean isConnected) {
		}

		@Override
		public void onAccountsChanged(AccountsChangeInfo changeInfo) {
			// Keeps the per-user account rows in step with the account list; nothing is written
			// without a username because every row is keyed by it.
			String username = getUsername();
			if(TextUtils.isEmpty(username)) {
				Log.e(TAG, "username is empty");
				return;
			}

			for (Account account: changeInfo.getRemovedAccounts()) {
				mDbHelper.deleteUserAccount(account.getStr(EAccountSetting.Nickname), username);
			}

			// Added and changed accounts both use insert-if-missing, so repeated notifications for
			// the same nickname do not create duplicate rows.
			for (Account account: changeInfo.getAddedAccounts()) {
				mDbHelper.insertUserAccountIfNotExist(account.getStr(EAccountSetting.Nickname), username);
			}

			for (Account account: changeInfo.getChangedAccounts()) {
				mDbHelper.insertUserAccountIfNotExist(account.getStr(EAccountSetting.Nickname), username);
			}
		}
	};

	// ProvisioningCtrl Observer
	private IProvisioningCtrlObserver mProvisioningCtrlObserver = new IProvisioningCtrlObserver()
	{
		// Reads the current login state on each provisioning change, so each change observed while
		// the state is LoggedIn counts one more successful attempt.
		public void onProvisioningStateChanged()
		{
			if(mController.getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedIn) {
				collectAnalyticsData(EAnalyticsEvent_Provisioning_LoggedIn);
			}
		}

		@Override
		public void onProvisioningError(ProvisioningError error) {
			// Goes through the public overload, which bumps failedProvisionAttempts directly
			// without the enablement and username checks the private overload applies.
			collectAnalyticsData(EAnalyticsEvent_Provisioning_Error);
			Bundle extras = new Bundle();
			extras.putString("SubEvent", EAnalyticsEvent_Provisioning_Error.toString());
		}
	};

	private IPhoneCtrlObserver mPhoneListener = new PhoneObserverAdapter() {
		// The phone controller supplies the call-end data; the private overload expects a CallData
		// under callData, and optionally videoData and conversationStatistics.
		public void onCallEndedForAnalytics(AnalyticsData analyticsData) {
			GenericAnalyticsController.this.collectAnalyticsData(analyticsData, getUsername());
		};

		@Override
		public void onCallWithDialDataOfferVideoDetermined(boolean offerVideo) {
			EAnalyticsEvents evt = offerVideo ? EAnalyticsEvents.EAnalyticsEvent_VideoCall : EAnalyticsEvents.EAnalyticsEvent_VoiceCall;
			collectAnalyticsData(evt);
		}

	};

	private ImDataObserverAdapter mImListener = new ImDataObserverAdapter() {
		@Override
		public void onMessageAdded(Long messageId, InstantMessageData aData) {
			super.onMessageAdded(messageId, aData);
			// The message carries only its conversation id, so the account comes from the
			// conversation. getConversationById's result is used without a null check, so the
			// conversation must exist.
			long converstationId = aData.getConversationId();
			AnalyticsData analyticsData;
			String fromAcct;
			fromAcct = mController.getImCtrl().getEvents().getImData().getConversationById(converstationId).getAccountId();

			analyticsData = new AnalyticsData(EAnalyticsEvents.EAnalyticsEvent_NewIM);
			// The lower-case accountid key and the direction string are what the NewIM branch of
			// collectAnalyticsData reads back.
			analyticsData.setParam("accountid", fromAcct);
			analyticsData.setParam("direction", aData.isIncoming() ? "incoming" : "outgoing");
			collectAnalyticsData(analyticsData, getUsername());
		}

	};

	/*************************************************************************************************************
	 **************************************CONSTRUCTOR AND INITIALIZE*********************************************
	 *************************************************************************************************************/
	private GenericAnalyticsController(@NonNull Context aContext, IController aController) {
		// Caches the settings, accounts and provisioning action interfaces. The database helper is
		// built from the application context rather than the passed one, and the template manager
		// shares that helper.
		Log.d(TAG, "ctor [start]");
		mContextRef = new WeakReference<>(aContext);
		mController = aController;
		mSettingsCtrl = aController.getSettingsCtrl().getEvents();
		mAccountsCtrl = aController.getAccountsCtrl().getEvents();
		mProvisioningCtrlActions = aController.getProvisioningCtrl().getEvents();
		mDbHelper = AnalyticsDatabaseHelper.getInstance(aContext.getApplicationContext());
		mTemplateManager = AnalyticsTemplateManager.getInstance(mContextRef.get(), mController, mDbHelper);
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();

		//attach observers
		mController.getAccountsCtrl().getObservable().attachWeakObserver(mAccountsCtrlObserver);
		// These registrations are undone, for the same four observers, by destroyCtrl.
		mController.getProvisioningCtrl().getObservable().attachWeakObserver(mProvisioningCtrlObserver);
		mController.getImCtrl().getEvents().getImData();
		ImData.attachObserver(mImListener);
		mController.getPhoneCtrl().getObservable().attachWeakObserver(mPhoneListener);

		// Tick 0 arrives one minute after construction, then one tick follows each minute on the
		// io scheduler, so onTock runs off the caller's thread. An error reaching this subscriber
		// goes to CrashInDebug and ends the timer stream.
		mIntervalDisposable = Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.io())
				.subscribe(t -> onTock(t), e -> CrashInDebug.with(TAG, e));


		Log.d(TAG, "ctor [end]");
	}

	/**
	 * Runs once a minute and sends only when every gate passes: analytics enabled, logged in, a
	 * non-empty username, a parseable start time and an elapsed reporting period.
	 */
	private void onTock(long tick) {
		Log.d(TAG, "onTock " + tick);
		// Seeding happens before the gates, so the launch time and default counters are written
		// even when analytics is off or the user is logged out.
		if (tick == 0L)
			initializeMiscData();

		if(!isCallAnalyticsEnabled()) {
			Log.d(TAG, "Analytics not enabled. FeatureAnalytics: " + mSettingsCtrl.getBool(ESetting.FeatureAnalytics) +
					" EnableAnalytics: " + mSettingsCtrl.getBool(ESetting.EnableAnalytics));
			return;
		}
		else {
			if (mProvisioningCtrlActions.getLoginState() != EProvisioningState.LoggedIn) {
				Log.d(TAG, "User not logged in. State: " + mProvisioningCtrlActions.getLoginState());
				return;
			}
			else {
				String username = getUsername();
				if(TextUtils.isEmpty(username)) {
					Log.e(TAG, "username is empty");
					return;
				}

				String lastSyncAtAsStr = mDbHelper.getMiscDataValue(DB_MISC_START_TIME);
				Optional<Long> lastSyncAtOpt = StringUtils.tryParseLong(lastSyncAtAsStr);
				if (!lastSyncAtOpt.getHasValue()) {
					Log.d(TAG, "Invalid data in " + DB_MISC_START_TIME + ": " + lastSyncAtAsStr);
					// An unparsable start time is replaced with now, which starts a fresh window;
					// no report is sent on this tick.
					mDbHelper.setMiscDataValue(DB_MISC_START_TIME, getSecondsFromEpochAsString(new Date()));
				} else {
					int reportingPeriodInSeconds = mSettingsCtrl.getInt(ESetting.AnalyticsReportingFrequency);
					if (reportingPeriodInSeconds < MIN_REPORTING_FREQ_IN_SEC) {
						Log.d(TAG, "AnalyticsReportingFrequency set to: " + reportingPeriodInSeconds + " which is less than the minimum of: " + MIN_REPORTING_FREQ_IN_SEC + ". Correcting.");
						reportingPeriodInSeconds = MIN_REPORTING_FREQ_IN_SEC;
					}
					long nowInSeconds = new Date().getTime() / 1000;
					long lastSyncAtInSeconds = lastSyncAtOpt.getValue();
					// Example: start 1000, now 20000, period 21600 gives 19000 < 21600, so the
					// method returns and checks again next minute. At now 22600 the difference of
					// 21600 is no longer smaller, so it sends.
					if ((nowInSeconds - lastSyncAtOpt.getValue()) < reportingPeriodInSeconds) {
						Log.d(TAG, "Still not time for sync.  nowInSeconds: " + nowInSeconds + " lastSyncAtInSeconds: " + lastSyncAtInSeconds + " reportingPeriodInSeconds: " + reportingPeriodInSeconds);
						return;
					} else {
						Log.d(TAG, "All prerequisites met, now sending.");
						// Drops rows for accounts the accounts controller no longer knows before
						// sendReport renders the template.
						purgeDeletedAccounts(username);
						// A null record means nothing new is inserted; the report covers only what
						// is already stored.
						sendReport(null, username);
						return;
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh controller on every call and replaces any earlier instance without destroying
	 * it; the constructor attaches observers and starts the timer.
	 */
	public static void initialize(Context aContext, IController aController) {
		mInstance = new GenericAnalyticsController(aContext, aController);
	}

	public static GenericAnalyticsController getInstance() {
		return mInstance;
	}

	public static void destroyInstance() {
		if (mInstance != null) {
			mInstance.destroyCtrl();
		}
	}

	/**
	 * Detaches the observers, destroys the shared AnalyticsDatabaseHelper instance, then disposes
	 * the timer subscription.
	 */
	private void destroyCtrl() {
		// Remove observers
		mController.getAccountsCtrl().getObservable().detachObserver(mAccountsCtrlObserver);
		mController.getProvisioningCtrl().getObservable().detachObserver(mProvisioningCtrlObserver);
		mController.getImCtrl().getEvents().getImData();
		ImData.detachObserver(mImListener);
		mController.getPhoneCtrl().getObservable().detachObserver(mPhoneListener);

		AnalyticsDatabaseHelper.destroyInstance();

		if (mIntervalDisposable != null)
			mIntervalDisposable.dispose();
	}

	/*************************************************************************************************************************
	 ********************************************** PUBLIC METHODS************************************************************
	 *************************************************************************************************************************/
	public static String getSecondsFromEpochAsString(Date aDate) {
		// A null date means now. Seconds are truncated, so 12345 ms after the epoch becomes "12".
		if (aDate == null)
			aDate = new Date();

		return GenericAnalyticsController.getSecondsFromEpochAsString(aDate.getTime());
	}

	private static String getSecondsFromEpochAsString(long aMillisecondsFromEpoch) {
		return String.valueOf(aMillisecondsFromEpoch / 1000);
	}

	/**
	 * Public entry for events with no parameters. A null event is ignored. Crash and
	 * provisioning-error events bump their misc counters here directly, skipping the enablement
	 * and username checks. Every other event is wrapped and passed to the private overload with
	 * the current provisioning username.
	 */
	public void collectAnalyticsData(EAnalyticsEvents aAnalyticsEvent)
	{
		if(aAnalyticsEvent == null) {
			return;
		}
		if(aAnalyticsEvent == EAnalyticsEvent_Application_Crash) {
			mDbHelper.incMiscDataValue("numCrashes");
		} else if (aAnalyticsEvent == EAnalyticsEvent_Provisioning_Error) {
			mDbHelper.incMiscDataValue("failedProvisionAttempts");
		} else {
			collectAnalyticsData(new AnalyticsData(aAnalyticsEvent), getUsername());
		}

	}

	/**
	 * Synchronized so observer callbacks from different threads update counters and call rows one
	 * at a time. Nothing is recorded unless both FeatureAnalytics and EnableAnalytics are true,
	 * the data has an event and the username is non-empty; the switch then picks how each event is
	 * stored.
	 */
	private synchronized void collectAnalyticsData(AnalyticsData aAnalyticsData, String aUsername) {
		if(!isCallAnalyticsEnabled())
		{
			return;
		}

		if(aAnalyticsData == null || aAnalyticsData.getAnalyticsEvent() == null) {
			Log.e(TAG, "collectAnalyticsData error, analytics data or event is null");
			return;
		}

		if(TextUtils.isEmpty(aUsername)) {
			Log.e(TAG, "no provisioning username");
			return;
		}
		EAnalyticsEvents evt = aAnalyticsData.getAnalyticsEvent();

		Log.d(TAG, "collectAnalyticsData Analytics event: " + evt.name());
		String fromAcct;
		switch (evt) {
			case EAnalyticsEvent_CallEnd:
				// A call-end record needs a CallData under callData; a missing key or any other
				// type drops the event.
				if(!aAnalyticsData.containsParam("callData")
						|| !(aAnalyticsData.getParam("callData") instanceof CallData)) {
					Log.e(TAG, "collectAnalyticsData error invalid callData set for analytics event: " + evt.name());
					return;
				}

				CallData callData = (CallData) aAnalyticsData.getParam("callData");
				fromAcct = callData.getAccountNickname();
				long callStartTime = callData.getCallStartTimestamp();
				long callAnswerTime = callData.getCallAnswerTimestamp();
				long callDisconnTime = callData.getCallDisconnectTimestamp();
				// Counts whole seconds from answer to disconnect, and 0 for calls never answered.
				// Example: answered at 10000 ms and disconnected at 70000 ms gives (70000 - 10000)
				// / 1000 = 60.
				long callDuration = callAnswerTime > 0 ? (callDisconnTime - callAnswerTime)/1000 : 0;

				AnalyticsDO eventData = new AnalyticsDO();
				eventData.setValue("userName", aUsername);
				eventData.setValue("accountId", fromAcct);
				eventData.setValue("callStart", getSecondsFromEpochAsString(callStartTime));
				eventData.setValue("callDuration", String.valueOf(callDuration));
				eventData.setValue("incoming", callData.getDirection() == CallData.DIRECTION_INCOMING);
				// A call counts as successful when its status is STATUS_CODE_OK, or when no status
				// was set (0) but the call lasted at least one whole second.
				eventData.setValue("callSuccessful", callData.getStatusCode() == CallManager.STATUS_CODE_OK || (callData.getStatusCode() == 0 && callDuration > 0));
				// Status codes of 300 and above are stored as the failure reason; anything lower
				// stores an empty string.
				eventData.setValue("failedDialedCallReason", callData.getStatusCode() >= 300 ? callData.getStatusCode() : "");
				int numDigitsDialed = 0;
				String remoteUser = callData.getRemoteUser();
				// Only outgoing calls count digits, and every digit in the remote user string
				// counts wherever it sits, so "12-34" gives 4. For outgoing calls remoteUser must
				// be non-null.
				if(callData.getDirection() != CallData.DIRECTION_OUTGOING) { // not an outgoing call
					numDigitsDialed = 0;
				} else { // outgoing call
					int strLen = remoteUser.length();
					for(int i = 0; i < strLen; i++) {
						if(Character.isDigit(remoteUser.charAt(i))) {
							numDigitsDialed++;
						}
					}
				}
				String audioCodec = callData.getAnalyticsData().getAudioCodec();
				String videoCodec = callData.getAnalyticsData().getVideoCodec();
				eventData.setValue("numDigitsDialed", numDigitsDialed);

				eventData.setValue("callTransfer", callData.getTransferStatus() != 0);
				eventData.setValue("localConference", callData.getAnalyticsData().wasInConference());
				// The participant count is fixed at 3 after a local conference and 0 otherwise;
				// videoConference is always reported as false.
				eventData.setValue("maxConferenceParticipants", callData.getAnalyticsData().wasInConference() ? "3" : "0");
				eventData.setValue("videoConference", "false");
				// The single audio codec fills both directions, as videoCodec does for both video
				// directions below.
				eventData.setValue("audioInCodec", audioCodec);
				eventData.setValue("audioOutCodec", audioCodec);
				String mediaEncryption = callData.getIsAudioEncrypted() ? "SRTP" : "None";
				eventData.setValue("mediaEncryption", mediaEncryption);
				eventData.setValue("recordedCall", callData.isCallRecorded());

				// Only Bluetooth output adds a bluetoothDevice value; other outputs leave the key
				// unset.
				switch(mController.getPhoneCtrl().getEvents().getPhoneAudioOutput()) {

					case eBluetooth: {
						eventData.setValue("bluetoothDevice", "headset");
						break;
					}

					default:
						break;

				}

				// Video Data
				VideoData videoData = (VideoData) aAnalyticsData.getParam("videoData");
				Conversation.ConversationStatistics analyticsCallData = (Conversation.ConversationStatistics)aAnalyticsData.getParam("conversationStatistics");
				if(analyticsCallData != null)
				{
					// If video data is available and the call stats show we have a least one video channel, report the video data
					if ((videoData != null) && (analyticsCallData.getVideoChannelsCount() > 0))
					{
						VideoData.ECameraFacing cameraFacing = videoData.getCameraFacing();
						// Any facing other than Front, including null, is reported as rear camera.
						String cameraFacingStr = ( cameraFacing == VideoData.ECameraFacing.Front ) ? "front camera" : "rear camera";
						eventData.setValue("videoOutDevice", cameraFacingStr);
						eventData.setValue("videoOutCodec", videoCodec);
						eventData.setValue("videoInCodec", videoCodec);

						// Encode stats.
						Conversation.ConversationStatistics.VideoStatistics videoStats = analyticsCallData.getVideoChannels(0);
						int videoOutWidth = videoStats.getEncoder().getWidth();
						int videoOutHeight = videoStats.getEncoder().getHeight();
						// Only a width strictly greater than the height is landscape, so a square
						// 480x480 frame counts as portrait.
						String videoOutLayout = ( videoOutWidth > videoOutHeight ) ? "landscape" : "portrait";
						eventData.setValue("videoOutWidth", videoOutWidth);
						eventData.setValue("videoOutHeight", videoOutHeight);
						eventData.setValue("videoOutLayout", videoOutLayout);

						// Decode stats.
						int videoInWidth = videoStats.getDecoder().getWidth();
						int videoInHeight = videoStats.getDecoder().getHeight();
						String videoInLayout = (videoInWidth > videoInHeight) ? "landscape" : "portrait";
						eventData.setValue("videoInWidth", videoInWidth);
						eventData.setValue("videoInHeight", videoInHeight);
						eventData.setValue("videoInLayout", videoInLayout);
					}
					// Set only when statistics exist; it compares the SDK quality value with the
					// one that CallQuality.Poor maps to.
					eventData.setValue("poorNetworkQualityIndicated", (analyticsCallData.getNano().callQuality == CallQuality.Poor.getSdkValue()));
				}
				eventData.setValue("oneWayAudio", callData.getAnalyticsData().isOneWayAudio());
				INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
				// WIFI maps to "WIFI". Mobile maps to "4G" only for e4G and to "3G" for every
				// other cell type. Any other connection type maps to "NONE".
				switch(networkType) {
					case WIFI:
						Log.i(TAG, "collectAnalyticsData cell network type: wifi ");
						eventData.setValue("dataNetworkType", "WIFI");
						break;
					case MOBILE:
						INetworkObserver.EMobileType mobileType = mNetworkModule.getCellModeType();
						Log.i(TAG, "collectAnalyticsData cell network type: " + mobileType);
						eventData.setValue("dataNetworkType", "3G");
						switch (mobileType)
						{
							case eEvDoA:
							case eEvDo0:
							case e3G:
							case e3_5G:
							case e3_75G:
								eventData.setValue("dataNetworkType", "3G");
								break;
							case e4G:
								eventData.setValue("dataNetworkType", "4G");
								break;
							default:
								eventData.setValue("dataNetworkType", "3G");
								break;
						}
						break;
					default:
						Log.e(TAG, "collectAnalyticsData cell unknown network type");
						eventData.setValue("dataNetworkType", "NONE");

				}
				eventData.setValue("networkIpChange", callData.getAnalyticsData().isNetworkAddressChanged());

				// Quality Data
				String vq = callData.getAnalyticsData().getVQmonReport();
				// The report is stored only when it has non-whitespace content; calling trim
				// requires getVQmonReport to return a non-null string.
				if (!TextUtils.isEmpty(vq.trim()))
				{
					eventData.setValue("vqmReport", vq);
				}


				// Returns without storing or sending when all three checks find nothing: no
				// audioCodec value, a duration of "0" and an empty failure reason.
				if(TextUtils.isEmpty(eventData.getValue("audioCodec")) && TextUtils.equals(eventData.getValue("callDuration"), "0") && TextUtils.isEmpty(eventData.getValue("failedDialedCallReason"))) {
					Log.d(TAG, "collectAnalyticsData - no audioCodec data, callDuration is 0 and no failedDialedCallReason, skip save/send report");
					return;
				}
				// With AnalyticsSendAfterCallEnabled, the row goes to sendReport, which inserts it
				// under the report lock and sends at once. Otherwise the row waits in the database
				// for the next periodic report.
				if(mSettingsCtrl.getBool(ESetting.AnalyticsSendAfterCallEnabled)) {
					sendReport(eventData, aUsername);
				} else {
					mDbHelper.insertCall(eventData);
				}
				break;

			case EAnalyticsEvent_NewIM:
				try {
					// Maps the IM to an account nickname. The first choice is the account whose
					// user name equals the part of the provisioning username before the first "@".
					// Failing that, it is the account matching the part of the conversation's
					// account id before "@". With no match, the raw account id is counted. A
					// string without "@" makes substring throw, which the catch logs, and the IM
					// is not counted.
					String direction = (String) aAnalyticsData.getParam("direction");
					String fromAcctId = (String) aAnalyticsData.getParam("accountid");
					boolean accountFound = false;
					List<Account> accounts = mAccountsCtrl.getAccounts();
					Iterator<Account> accountIterator = accounts.iterator();

					while(accountIterator.hasNext()) {
						Account account = accountIterator.next();
						if (account.getStr(EAccountSetting.UserName).contentEquals(aUsername.substring(0, aUsername.indexOf("@")))) {
							fromAcctId = account.getStr(EAccountSetting.Nickname);
							accountFound = true;
							break;
						}
					}

					if (!accountFound) {
						Iterator<Account> fallbackIterator = accounts.iterator();

						while(fallbackIterator.hasNext()) {
							Account fallbackAccount = fallbackIterator.next();
							if (fallbackAccount.getStr(EAccountSetting.UserName).contentEquals(fromAcctId.substring(0, fromAcctId.indexOf("@")))) {
								fromAcctId = fallbackAccount.getStr(EAccountSetting.Nickname);
								break;
							}
						}
					}

					// Any direction other than exactly "incoming" is counted as outgoing.
					if (direction.equals("incoming")) {
						mDbHelper.incAccountIncomingIMs(fromAcctId, aUsername);
					} else {
						mDbHelper.incAccountOutgoingIMs(fromAcctId, aUsername);
					}
				} catch (Exception e) {
					Log.e(TAG, "collectAnalyticsData error: ", e);
				}
				break;

			case EAnalyticsEvent_AccountRegistation_Failed:
				// A registration failure needs a String accountId; it increments that account's
				// failed-registration count for this user.
				if(!aAnalyticsData.containsParam("accountId")
						|| !(aAnalyticsData.getParam("accountId") instanceof String)) {
					Log.e(TAG, "collectAnalyticsData error invalid accountId set for analytics event: " + evt.name());
					return;
				}

				String accountId = (String) aAnalyticsData.getParam("accountId");
				mDbHelper.incAccountFailedRegs(accountId, aUsername);
				break;

			case EAnalyticsEvent_Provisioning_LoggedIn:
				mDbHelper.incMiscDataValue("successfulProvisionAttempts");
				// Besides the local counter, the provisioning result goes to BIAnalytics as state
				// 0 here, and as state 2 in the error case below.
				BIAnalytics.get().reportProvisioningState(0);
				break;

			case EAnalyticsEvent_Provisioning_Error:
				mDbHelper.incMiscDataValue("failedProvisionAttempts");
				BIAnalytics.get().reportProvisioningState(2);
				break;

			case EAnalyticsEvent_Application_Crash:
				mDbHelper.incMiscDataValue("numCrashes");
				break;

			default:
				break;
		}
	}

	/****************************************************************************************************************/

	private void initializeMiscData() {
		// Writes this launch time every run. It fills installationDate, the window start and the
		// three counters only when they are empty, so existing values survive restarts.
		Log.d(TAG, "initializing misc data");
		String now = getSecondsFromEpochAsString(new Date());

		mDbHelper.setMiscDataValue("clientLaunchTime", now);

		// On first time only, record the user's installation date
		if(TextUtils.isEmpty(mDbHelper.getMiscDataValue("installationDate"))) {
			mDbHelper.setMiscDataValue("installationDate", now);
		}

		if(TextUtils.isEmpty(mDbHelper.getMiscDataValue(DB_MISC_START_TIME))) {
			mDbHelper.setMiscDataValue(DB_MISC_START_TIME, now);
		}

		if(TextUtils.isEmpty(mDbHelper.getMiscDataValue("successfulProvisionAttempts"))) {
			mDbHelper.setMiscDataValue("successfulProvisionAttempts", "0");
		}

		if(TextUtils.isEmpty(mDbHelper.getMiscDataValue("failedProvisionAttempts"))) {
			mDbHelper.setMiscDataValue("failedProvisionAttempts", "0");
		}

		if(TextUtils.isEmpty(mDbHelper.getMiscDataValue("numCrashes"))) {
			mDbHelper.setMiscDataValue("numCrashes", "0");
		}

	}

	private void purgeDeletedAccounts(String aUsername) {
		// Checks each stored nickname for this user against the live accounts controller;
		// nicknames it no longer returns get their rows deleted.
		List<String> accounts = mDbHelper.getAllAccountNicknamesForUser(aUsername);
		for(String accountNickname : accounts) {
			Account foundAccount = null;
			foundAccount = mAccountsCtrl.getAccount(accountNickname);
			if(foundAccount == null) {
				mDbHelper.deleteUserAccount(accountNickname, aUsername);
			}
		}
	}

	/**
	 * Runs the send on an AsyncTask, so database work, template rendering and the HTTP post happen
	 * off the caller's thread. A non-null aAnalyticsData is a call row to insert before rendering.
	 * An empty username returns at once without starting the task.
	 */
	private void sendReport(final AnalyticsDO aAnalyticsData, final String aUsername) {
		if(TextUtils.isEmpty(aUsername)) {
			Log.e(TAG, "username is empty");
			return;
		}

		new AsyncTask<AnalyticsDO, Void, Boolean>() {
			protected Boolean doInBackground(AnalyticsDO... aAnalyticParams) {
				Boolean result = false;
				try
				{
					// Acquire the lock to synchronize background analytics threads and ensure serial execution
					Log.d(TAG, "sendReport - acquiring sendReport lock");
					boolean acquired = false;
					// A free lock is taken at once; otherwise the task waits up to 30 seconds, and
					// a timeout or an interruption abandons this report without posting.
					acquired = mSendReportLock.tryLock();

					if ( acquired == false )
					{
						// Wait up to 30 seconds to acquire the lock and time out afterwards
						acquired = mSendReportLock.tryLock(30, TimeUnit.SECONDS);
					}

					if ( acquired == false )
					{
						Log.d(TAG, "sendReport - sendReport lock failed, abort report sending");
						return false;
					}
					Log.d(TAG, "sendReport - sendReport lock acquired");

					if (aAnalyticParams != null && aAnalyticParams.length > 0 && aAnalyticParams[0] != null)
					{
						// Inserting under the lock ensures this row is part of the report rendered
						// next.
						mDbHelper.insertCall(aAnalyticParams[0]);
					}

					Log.d(TAG, "sendReport - parse template");
					String analyticsReport = "";
					// The template is filled from the data stored for this user; an empty result
					// means nothing is posted.
					analyticsReport = mTemplateManager.parseTemplate(mContextRef.get(), 100, aUsername);
					if(TextUtils.isEmpty(analyticsReport)) {
						Log.e(TAG, "sendReport error - unexpected case: analytics report is null/empty");
						return false;
					}

					// Posts up to four times: attempt runs from 1 to 4, and the loop repeats only
					// after 401, 403 or 503. Example: three 503 replies followed by a 200 make
					// four posts, and the fourth one resets the data.
					int attempt = 1;
					boolean needToReSendFlag = false;

					do
					{
						// Only log the attempt number if a retry
						Log.d(TAG, "sendReport - send report to server" + ((attempt > 1) ? ", attempt No " + attempt : "" ) );
						needToReSendFlag = false;
						int responseCode = postToServer(analyticsReport);

						switch (responseCode)
						{
							// Success clears the user's stored counters and calls and restarts the
							// reporting window.
							case HttpURLConnection.HTTP_OK:
								Log.d(TAG, "sendReport - success, reset all analytics data");
								resetAnalyticsData(aUsername);
								result = true;
								break;
							// These replies delete only the stored calls. The counters and window
							// start stay, so onTock sends again on its next tick because the
							// period has still elapsed.
							case HttpURLConnection.HTTP_BAD_REQUEST:
							case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
							case HttpURLConnection.HTTP_INTERNAL_ERROR:
								Log.w(TAG, "sendReport error - code: " + responseCode + " flushing all call data");
								mDbHelper.deleteAllUserCalls(aUsername);
								break;
							case HttpURLConnection.HTTP_UNAUTHORIZED:
							case HttpURLConnection.HTTP_FORBIDDEN:
							case HttpURLConnection.HTTP_UNAVAILABLE:
								Log.w(TAG, "sendReport error - code: " + responseCode +
										((attempt < 3) ? " trying again" : ""));
								needToReSendFlag = true;
								break;
							// Any other code, including the -1 from postToServer when posting
							// failed, keeps all data and ends the loop; the next tick retries.
							default:
								Log.w(TAG, "sendReport error - code: " + responseCode + " unexpected case, unknown error code");
						}
						attempt++;

					}	while (needToReSendFlag && (attempt <= 4));
				}
				catch (InterruptedException e)
				{
					Log.d(TAG, "sendReport - InterruptedException", e);
					return false;
				}
				finally
				{
					// Unlocks only if this thread holds the lock, so the early return after a
					// failed tryLock does not call unlock.
					if (mSendReportLock.isHeldByCurrentThread())
					{
						Log.d(TAG, "sendReport - releasing sendReport lock");
						mSendReportLock.unlock();
						Log.d(TAG, "sendReport - sendReport lock released");
					}
				}
				return result;
			}

			protected void onPostExecute(Boolean aIsResultOK) {
				super.onPostExecute(aIsResultOK);
			}
		}.execute(aAnalyticsData);
	}

	/**
	 * Returns the HTTP status of the post, or -1 when the report is empty or an exception is
	 * thrown before a status is read. The URL, credentials and user agent are read from settings
	 * on every call.
	 */
	private int postToServer(String aAnalyticsReport) {
		if(TextUtils.isEmpty(aAnalyticsReport)) {
			Log.e(TAG, "postToServer error - unexpected case, analytics report is null/empty");
			return -1;
		}
		CpcHttpConnection connection = null;
		int responseCode = -1;
		try
		{
			String urlStr = mSettingsCtrl.getStr(ESetting.VQmonFeedbackPostUrl);
			String username = mSettingsCtrl.getStr(ESetting.VQmonFeedbackUsername);
			String password = mSettingsCtrl.getStr(ESetting.VQmonFeedbackPassword);

			String ua = LocalString.getBrandedString(mContextRef.get(), mSettingsCtrl.getStr(ESetting.HttpUserAgent));

			String authorization = "";
			// The query carries the app name, the provisioning username, an 8-character random hex
			// token in upper case and a hashed device id.
			Map<String, String> queryParams = new HashMap<>(4);
			queryParams.put("app", Utils.Build.getApplicationName(mContextRef.get()));
			queryParams.put("user", mSettingsCtrl.getStr(ESetting.ProvisioningUsername));
			queryParams.put("token", Utils.Text.makeRandomHex(8).toUpperCase(Locale.getDefault()));
			queryParams.put("device", Utils.System.getHashedDeviceId(mContextRef.get()));


			String query = HttpBasicUtility.getQuery(queryParams);
			URL url = new URL(urlStr + "?" + query);

			boolean needNewAuthorization = true;
			String responseMsg;
			String authorizationRequest;
			// Each pass opens a new connection and writes the full body. On the first pass
			// getAuthorizationRequest builds a value from that connection and the configured
			// credentials. If that value is non-empty, the loop posts again with it as the
			// authorization header; otherwise the first connection's response is read. The body is
			// therefore posted at most twice.
			while (true) {
				Log.d(TAG, "postToServer - authorization: " + (needNewAuthorization ? "start" : "complete"));
				if(connection != null) {
					connection.disconnect();
				}
				connection = Factories.getHttpClientFactory().newHttpConnection(url);

				connection.setRequestMethod("POST");
				connection.setConnectTimeout(5000);

				connection.setRequestProperty("User-Agent", ua);
				connection.setRequestProperty("Accept", "text/plain");
				connection.setRequestProperty("Cache-Control", "no-cache");
				connection.setRequestProperty("Content-Type", "application/xml");
				connection.setRequestProperty("Expect", "100-continue");
				connection.setRequestProperty("Content-Length", String.valueOf(aAnalyticsReport.getBytes(Charset.defaultCharset()).length));

				if (!TextUtils.isEmpty(authorization)) {
					connection.setRequestProperty("authorization", authorization);
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);

				HttpBasicUtility.writeToOutputStream(new BufferedOutputStream(connection.getOutputStream()), aAnalyticsReport);

				connection.connect();

				if(needNewAuthorization) {
					needNewAuthorization = false;

					authorizationRequest = HttpBasicUtility.getAuthorizationRequest(connection, username, password);
					if(TextUtils.isEmpty(authorizationRequest)) {
						authorization = authorizationRequest;
						Log.e(TAG, "postToServer - authorization: authorizationRequest is null or empty! Seems something went wrong on server side...");

					} else {
						authorization = authorizationRequest;
						continue;
					}
				}

				responseCode = -1;
				responseMsg = "";
				responseCode = connection.getResponseCode();
				// The body is read only for the log line; the caller gets just the status code.
				responseMsg = HttpBasicUtility.readFromInputStream(connection.getInputStream());
				responseMsg = "postToServer - response code is " + responseCode + "; " + responseMsg;
				Log.d(TAG, responseMsg);
				break;
			}
			return responseCode;
		}
		catch (Exception e) {
			Log.e(TAG, "postToServer error: " + e.getMessage(), e);
		}
		finally
		{
			// The last connection opened is disconnected whether the post returned a status or
			// threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return responseCode;
	}

	/**
	 * Clears what a successful report covered: this user's per-account data and calls, the three
	 * misc counters, and the window start, which becomes now. clientLaunchTime and
	 * installationDate are kept.
	 */
	private void resetAnalyticsData(String aUsername) {
		mDbHelper.resetUserAccData(aUsername);
		mDbHelper.deleteAllUserCalls(aUsername);
		mDbHelper.setMiscDataValue("successfulProvisionAttempts", "0");
		mDbHelper.setMiscDataValue("failedProvisionAttempts", "0");
		mDbHelper.setMiscDataValue("numCrashes", "0");
		mDbHelper.setMiscDataValue(DB_MISC_START_TIME, getSecondsFromEpochAsString(new Date()));
	}

	/**
	 * Static form for callers that hold their own settings reader; both flags must be true.
	 */
	public static boolean isCallAnalyticsEnabled(ISettingsReader<ESetting> aSettingsReader) {
		return aSettingsReader.getBool(ESetting.FeatureAnalytics) &&
				aSettingsReader.getBool(ESetting.EnableAnalytics);
	}

	public boolean isCallAnalyticsEnabled() {
		return mSettingsCtrl.getBool(ESetting.FeatureAnalytics) &&
				mSettingsCtrl.getBool(ESetting.EnableAnalytics);
	}

	/**
	 * The provisioning username keys every stored row, and an empty value makes collection and
	 * sending return early.
	 */
	private String getUsername() {
		return mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
	}
}
