/*
 * Controls VoIP calls for the app. It mirrors the SIP stack's calls into mCalls through
 * onCallListChanged, and onCallStateChange dispatches each state change to the incoming, connected
 * and disconnected handlers. Outgoing calls pass through callWithDialData: it picks a registered
 * account, turns the dialed string into lOutUri with rearrangeCallingString and applyDialPlan,
 * holds the active call and then dials. If the stack or microphone permission is not ready, the
 * dial is parked in mDialData and replayed later. Native phone status from OnTAPICallStatusChanged
 * drives forced hold and resume of VoIP calls. Ringtones, DTMF, audio routing, recording, call
 * logs, analytics and VQmon reports hang off these transitions, and observers hear of them only
 * through the fire* helpers.
 */
package com.lanvino.common.controller.phone;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.common.controller.analytics.AnalyticsData;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.commlog.ICommLog;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData.ECallType;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.CallWithOtherThanBria;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.tapi.TAPICallSession;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uireusable.dialogs.DoNotDisturbPermissionDialog;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.CrashTestUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.pb.Conversation;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import static android.media.AudioManager.STREAM_ALARM;
import static android.media.AudioManager.STREAM_DTMF;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_NOTIFICATION;
import static android.media.AudioManager.STREAM_RING;
import static android.media.AudioManager.STREAM_SYSTEM;
import static android.media.AudioManager.STREAM_VOICE_CALL;
import static com.lanvino.common.controller.settings.EAccountSetting.AlwaysOfferVideo;
import static com.lanvino.common.controller.settings.EAccountSetting.Domain;
import static com.lanvino.common.controller.settings.EAccountSetting.Hardwired;
import static com.lanvino.common.controller.settings.EAccountSetting.Nickname;
import static com.lanvino.common.util.BriaError.EErrorType.EERROR_GENERIC;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver, ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver
{  
	/**
	 * Extra and action names for the call status broadcasts; broadcastCallStartedIntent and
	 * broadcastCallEndedIntent write the same values as literals.
	 */
	private static final String CUSTOM_INTENT_CALLID = "CALLID";
	private static final String CUSTOM_INTENT_CALL_END = "cp.voip.callstatus.intent.action.CALL_END";
	private static final String CUSTOM_INTENT_CALL_START = "cp.voip.callstatus.intent.action.CALL_START";
	private static final String CUSTOM_INTENT_CLID = "CLID";
	private static final String CUSTOM_INTENT_DIRECTION = "DIRECTION";
	/**
	 * Equals the 200 ms duration that playToneRelativeVolume passes to ToneGenerator.startTone for
	 * each locally played DTMF tone.
	 */
	private static final int DTMF_TONE_PLAY_LENGTH = 200;
	private static final String LOG_TAG = "PhoneController";
	/**
	 * Same scale as the literal 50 in getRelativeToneVolume, which maps a stream's volume onto
	 * 0..50 before it is used as a ToneGenerator volume.
	 */
	private static final int MAX_PLAY_DTMF_VOLUME = 50;
	/**
	 * Same threshold, in whole seconds, as the literal 3 in seemsNoAudioReceived: a call must have
	 * been answered for about three seconds before missing audio counts.
	 */
	private static final long MIN_DURATION = 3L;
	/**
	 * Durations in milliseconds of the tone played when the network comes back (250) or is lost
	 * (300); the network callbacks pass the same values as literals.
	 */
	private static final int NETWORK_CONNECTED_INDICATOR_TONE_LENGTH = 250;
	private static final int NETWORK_LOST_INDICATOR_TONE_LENGTH = 300;

	/**
	 * The same 0, 1, 2 pattern is picked as callEndReason in collectAnalyticsData: cancelled calls
	 * give 2, outgoing calls 0 and other incoming calls 1.
	 */
	private final int REASON_CODE_HUP = 0;
	private final int REASON_CODE_BYE = 1;
	private final int REASON_CODE_CANCEL = 2;

	/**
	 * Returns the number last recorded for the call log. rearrangeCallingString sets it on every
	 * dial, and writeCallLog puts back the value saved in mPrevNumberForCallLog when a call is not
	 * to be logged.
	 */
	public String getNumberForCallLog() {
		return mNumberForCallLog;
	}

	public void setNumberForCallLog(String mNumberForCallLog) {
		this.mNumberForCallLog = mNumberForCallLog;
	}

	/**
	 * Starts empty; the provisioning observer resets it to empty on logout, and getLastCalled
	 * empties it when there is no earlier outgoing call.
	 */
	protected String mNumberForCallLog = "";
	/**
	 * Only changes to these two settings reach onSettingsChanged, which starts auto-recording and
	 * refreshes mShowUriDomain.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ShowUriDomain, ESetting.AutoRecordOnOff);
	/**
	 * Shared formatter; getFormattedNumber synchronizes on this instance around every use.
	 */
	private final PhoneNumberUtils mPhoneNumberUtilsInstance = PhoneNumberUtils.getInstance(Settings.get(getContext()));

	protected IController mController; // Used to access other ctrls
	protected ISettingsCtrlActions mSettings;
	protected IAccountsCtrlActions mAccounts;
	/**
	 * Read once in onStartCtrl, so settings changes after startup do not alter which numbers
	 * callWithDialData treats as emergency numbers.
	 */
	protected List<String> mEmergencyNumberList;
	/**
	 * Latest failure description. Dial, transfer and hold paths overwrite it before returning
	 * false or giving up, and callers read it through getLastError.
	 */
	protected BriaError mBriaError;
    private IContactsCtrlEvents mContactsCtrl;
	/**
	 * When true, callWithDialData allows a VoIP dial even while a native call is in progress.
	 */
	protected boolean mPushToCell;
	/**
	 * Stored by dialNative(String, boolean) and reused by dialNative() when it redials the saved
	 * number.
	 */
	private boolean mTemporaryPushToCell;

	/**
	 * Static so directCallToNativeDialer can read it without an instance. It is set when
	 * CALL_PHONE permission is not yet granted, so the number can be dialed after the grant, and
	 * dialNative clears it once the native dial is sent.
	 */
	protected static String mCleanNumberToBeCalledWithNativeDialer; // if intended number contains any of pause characters this value should be passed to the dialer

	/**
	 * Read from settings in onStartCtrl. It bounds outgoing dials (a new dial is refused at
	 * MAX_CALLS calls), sizes audioFixIgnoreCallIds and is passed to CallManager.setMaxCalls.
	 */
	private int MAX_CALLS;
	/**
	 * Set while a tone job from playToneRelativeVolume runs; a second job that starts meanwhile
	 * returns at once instead of overlapping.
	 */
	private volatile boolean playing;
	/**
	 * Holds contact-lookup and call-log subscriptions so onDestroyCtrl can dispose of all of them
	 * with one clear().
	 */
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	protected NetworkModule mNetworkModule;
	/**
	 * Written from TAPI callbacks and read by the delayed force-hold runnable and the dial paths;
	 * volatile so each read sees the latest write.
	 */
	private volatile boolean mNativeCallInProgress; 
	private volatile boolean mNativeCallRinging;
	/**
	 * Last relative volume (0..50) computed in playToneRelativeVolume; -1 until the first tone.
	 */
	private static int mCurVol = -1;
	private ToneGenerator mToneGeneratorDtmf;
	private final Object mToneGeneratorDtmfLock = new Object();
	/**
	 * Created lazily at full volume on the voice-call stream and reused for every later
	 * call-waiting or network indicator tone.
	 */
	private ToneGenerator mToneGeneratorCallWaiting;
	/**
	 * Ringtone player created by playRingtone and released by stopRingtone; null when no ringtone
	 * is playing.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * SoundManager handle of the DTMF tone played during an active call; -1 means no such tone is
	 * running.
	 */
	private int mToneGeneratorHandle = -1;
	/**
	 * SoundManager handle stopped by stopRingtone; -1 means nothing to stop.
	 */
	private int mBluetoothRingtoneHandle = -1;
	private boolean mConferenceSpeakerphoneState; 
	/**
	 * Last headset state pushed through setWiredHeadsetConnected; isWiredHeadsetOn and
	 * restorePreviousAudioChoice rely on it.
	 */
	private boolean mWiredHeadset;
	private boolean mBluetoothConnected;
	/**
	 * Current phone state; set to eIdle in onStartCtrl and changed only through assignments
	 * followed by fireOnPhoneStateChanged or through resetPhoneState.
	 */
	private EPhoneState mPhoneState;
	private Vibrator mVibrator;
	/**
	 * True from the moment vibrate starts its thread until that thread ends; vibrate refuses to
	 * start a second one while it is set.
	 */
	private boolean mIsVibrating;
	private Thread mVibratorThread;
	/**
	 * A key's index is its tone code: "0".."9" map to 0..9, "*" to 10, "#" to 11 and "A".."D" to
	 * 12..15. playDtmfLocally plays only 0..11, so A-D are sent to the stack but get no local
	 * tone.
	 */
	private static String[] ARRAY_DTMF = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9", "*", "#","A", "B", "C", "D"};

	/**
	 * Wrapped list shared by stack callbacks, UI calls and worker threads. Single calls are locked
	 * by the wrapper, but a loop has to hold synchronized (mCalls) to iterate without
	 * interference, as several methods here do.
	 */
	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
	/**
	 * Set by copyLastCallData to the first disconnected call in the list; getLastCall returns it.
	 */
	private CallData mCDLastCall;
	/**
	 * Created in onStartCtrl only for the Mc40n0 model. handleIncomingCall acquires it to wake the
	 * screen, and idle or onDestroyCtrl releases it.
	 */
	private PowerManager.WakeLock incomingCallWakeLock = null;
	// Monitor native calls
	private ITAPICallSession mTapiCallSession;

	/** Handles scheduled tasks to force hold the call if necessary */
	private Handler mNativeForceHoldHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created in onStartCtrl, initialized in onReadyCtrl and destroyed in onDestroyCtrl.
	 */
	private ICallsApi mCallsApi;

	/**
	 * Last native status handled by OnTAPICallStatusChanged; each transition is judged against it
	 * and it is updated on every path that returns.
	 */
	private ITAPICallSession.ECallStatus prevCallStatus = ITAPICallSession.ECallStatus.EStatusIdle;

	/**
	 * Out URI of the last successful dial; callWithDialData redials it when asked to call an empty
	 * contact.
	 */
	protected String mLastGoodDialledUri = "";

	/**
	 * The call-log number from before the latest rearrangeCallingString, restored when
	 * writeCallLog skips a call.
	 */
	protected String mPrevNumberForCallLog = "";

	// These are calculated within rearrangeCallingString
	protected String lNormalizedNumber = "";
	/**
	 * Outputs of rearrangeCallingString, which resets both to empty first. callWithDialData reads
	 * them right after, and its dial listener reads lOutUri when it runs, so each new dial
	 * replaces them.
	 */
	protected String lOutUri = "";

	/**
	 * True between onReadyCtrl and onDestroyCtrl; hangupAll sends nothing to the stack while it is
	 * false.
	 */
	private boolean mReady;

	/**
	 * Set while a swap's hold/resume chain runs; swap refuses to start another, and the listeners
	 * clear it on success, failure or termination.
	 */
	private boolean mSwapCall;
	private String mSavedDialerNumber;


	/**
	 * Both prefixes are four characters long, which the anonymous-call insertion in
	 * callWithDialData relies on when it splits lOutUri at index 4.
	 */
	protected static final String SIP_COLON_PREFIX = "sip:";
	protected static final String TEL_COLON_PREFIX = "tel:";

	/**
	 * Chosen output, re-applied on resume, on answer and after native calls; starts at the handset
	 * earpiece.
	 */
	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

	// Handle pauses in outgoing number for dialer with pins
	private List<DialingPauseBean> dialingPauseBeans;
	/**
	 * Thread that unmutes the microphone 220 ms after a DTMF tone; playDtmfLocally interrupts it
	 * when a new digit arrives.
	 */
	private Thread mStartTimerForDtmfThread;
	/**
	 * Worker that sends the post-dial DTMF groups; terminatePausesThread interrupts it when calls
	 * end or the controller is destroyed.
	 */
	private Thread mDtmfPausesThread;
	/**
	 * Everything from the first comma of the last dialed string, appended to the call-log number
	 * so the log keeps the pauses and digits.
	 */
	protected String pausesString = "";

	/**
	 * Connection type seen in the previous onNetworkConnected, used to notice a switch between
	 * Wi-Fi and mobile data during calls.
	 */
	private INetworkObserver.ENetworkType mLastGoodConnType = INetworkObserver.ENetworkType.NONE;
	/**
	 * Makes poor-quality notices edge-triggered: observers hear true once when quality turns bad
	 * and false once when it recovers.
	 */
	private boolean mLowNetworkQualityFired;

	/**
	 * Read once in onStartCtrl from the AudioFixFeature setting; when false, processNoAudio only
	 * records one-way audio for analytics.
	 */
	private boolean audioFixFeature; // feature status
	// Determines whether audio fix should be applied for call
	private int[] audioFixIgnoreCallIds; // please ignore this (failed) calls
	/**
	 * At most one adapter per account and network type; processNoAudio adds them, and
	 * removeAudioFixCtrlForAccount drops them.
	 */
	private List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<IPhoneAudioAutoFixAdapter>(); // adapters for audio GUI notifications
	/**
	 * Adapter waiting for the user's answer to the no-audio prompt; tryToFixAudio and
	 * revertFixAudio consume it and set it back to null.
	 */
	private IPhoneAudioAutoFixAdapter noAudioController;
	/**
	 * Output remembered by setDefaultAudioOutput when a call ends; restorePreviousAudioChoice
	 * reuses it only when it was the wired headset.
	 */
	private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;

	/**
	 * Statistics for one call id at a time. handleCallConnected replaces it when another call
	 * connects, and idle clears it after the final report.
	 */
	private ActiveCallStats mCurrentCallStats;

	// Outgoing call
	private DialData mDialData;
	/**
	 * Call id the UI last asked for; swap uses it to decide which call comes off hold and then
	 * stores the call it resumed.
	 */
	private int mRequestedCallId;
	private boolean mVideoEnabled;
	/**
	 * Read once in onStartCtrl; getFormattedNumber formats numbers only when this or its
	 * specificMode argument is true.
	 */
	private boolean mFeaturePhoneNumberFormatting;

	/**
	 * Refreshed on each settings change; when false, getFormattedNumber drops everything from '@'
	 * on.
	 */
	private boolean mShowUriDomain;
	/**
	 * Set when a call that was on hold ends during a native call. idle then leaves the audio
	 * output alone, and the native-idle branch of OnTAPICallStatusChanged restores it and clears
	 * the flag.
	 */
	private boolean mRestoreDevice;

	/**
	 * The transfer and park flags are cleared by fireOnPhoneStateChanged whenever the state
	 * becomes eIdle.
	 */
	private boolean mIsAboutToTransfer;
	/**
	 * Created only when FeatureAddGpsSipHeader is on at start; callWithDialData asks it for a
	 * location when isAddGpsHeaderEnabled is true.
	 */
	private LocationTracker mLocationTracker;

	/**
	 * Microphone mute state saved before a native call forces VoIP calls on hold, and re-applied
	 * when they come back.
	 */
	private boolean mInternalMicState;

	/**
	 * Set by the UI before a park. handleCallConnected, the early-state branch of
	 * onCallStateChange and handleParkCallTermination act on it and clear it.
	 */
	private boolean mIsAboutToCallPark;
	private boolean mIsAboutToAddCall;

	/**
	 * Set through setDnDStateChanged; handleCallDisconnected shows the DnD permission dialog once
	 * the last call is gone.
	 */
	private boolean mDnDStateChanged = false;
	/**
	 * Session ids of push calls to answer without ringing, or to reject as busy, when their INVITE
	 * shows up in handleIncomingCall.
	 */
	List<String> pushCallsToAnswer = new ArrayList<String>();
	List<String> pushCallsToHangup = new ArrayList<String>();

    /**
     * Attached by dtmfTransfer for an attended transfer. At the first call-ended event it hangs up
     * everything if exactly one call is left, then detaches itself, so it reacts only once per
     * attach.
     */
    private final PhoneObserverAdapter mDtmfTransferCallEndedObserver = new PhoneObserverAdapter() {
        @Override
        public void onCallEnded(int remainingCallCount)
        {
            super.onCallEnded(remainingCallCount);
            Log.d(LOG_TAG, "DtmfTransfer : first call ended by server, number of calls = " + remainingCallCount);
            if(remainingCallCount == 1) {
                Log.d(LOG_TAG, "DtmfTransfer : hangup second call");
                hangupAll();
            }
            Log.d(LOG_TAG, "DtmfTransfer : detach observer for call ended event");
            detachObserver(this);
        }
    };

	/**
	 * Forwards each quality sample from ActiveCallStats; fireNetworkLowQuality passes on only the
	 * changes between good and bad.
	 */
	private ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {
		@Override
		public void networkIssue(boolean issue) {
			fireNetworkLowQuality(issue);
		}
	};
	/**
	 * Call handles with statistics auto-refresh turned on; a handle that is absent reads as false.
	 */
	private SparseBooleanArray mAutoRefreshCallStatisticsMap = new SparseBooleanArray();

	/**
	 * Registered only when FeatureProvisioning is on. On logout it empties the call-log number so
	 * the next user does not inherit it.
	 */
	private IProvisioningCtrlObserver mProvisioningCtrlObserver = new IProvisioningCtrlObserver() {
		@Override
		public void onProvisioningStateChanged() {
			IProvisioningCtrlActions provisioningCtrlActions = getController().getProvisioningCtrl().getEvents();
			if (provisioningCtrlActions.getLoginState() == EProvisioningState.LoggedOut) {
				PhoneController.this.setNumberForCallLog("");
			}
		}

		@Override
		public void onProvisioningError(ProvisioningError pe) {

		}

	};


	public PhoneController(@NonNull Context context) {
        super(context);
    }

    /**
     * Lifecycle start: everything below needs mSettings, so the settings controller is fetched
     * before any other value is read.
     */
    @Override
	public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
		Log.d(LOG_TAG, "Starting up...");
		mController = rootController;
		mSettings = rootController.getSettingsCtrl().getEvents();
		rootController.getSettingsCtrl().getEvents().attachObserver(this, mObservedSettings);

		mEmergencyNumberList = mSettings.getList(ESetting.EmergencyNumbers, String.class);	
		
		mAccounts = rootController.getAccountsCtrl().getEvents();
        mContactsCtrl = rootController.getContactsCtrl().getEvents();
        mPhoneState = EPhoneState.eIdle;
		MAX_CALLS = mSettings.getInt(ESetting.MaxCallsAllowed);
		Log.d(LOG_TAG, "Max allowed calls = " + MAX_CALLS);

        // The array has MAX_CALLS + 1 slots but only the first MAX_CALLS are set to -1 (free);
        // every loop over it also stops at MAX_CALLS. With MAX_CALLS = 2 the array has length 3
        // and indices 0 and 1 are used.
        audioFixIgnoreCallIds = new int[MAX_CALLS + 1];
        for (int i = 0; i < MAX_CALLS; i ++)
        {
          audioFixIgnoreCallIds[i] = -1;
        }
        audioFixFeature = mSettings.getBool(ESetting.AudioFixFeature);
        noAudioController = null;

        mShowUriDomain = mSettings.getBool(ESetting.ShowUriDomain);
        mFeaturePhoneNumberFormatting =
                mSettings.getBool(ESetting.FeaturePhoneNumberFormatting);

		// Weak registrations here are undone by the matching detachObserver calls in
		// onDestroyCtrl.
		mController.getVideoCtrl().getObservable().attachWeakObserver(this);

		// The same setting guards the detach in onDestroyCtrl, so both only balance if the setting
		// does not change in between.
		if (mSettings.getBool(ESetting.FeatureProvisioning)) {
			mController.getProvisioningCtrl().getObservable().attachWeakObserver(mProvisioningCtrlObserver);
		}

		// Bright screen lock with ACQUIRE_CAUSES_WAKEUP, so acquiring it for an incoming call
		// turns the screen on; created once and reused.
		if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
			final PowerManager powerMan = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			if (incomingCallWakeLock == null) {
				incomingCallWakeLock = powerMan.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
						getClass().getName()
				);
			}
		}

		if (mSettings.getBool(ESetting.FeatureAddGpsSipHeader)) {
			mLocationTracker = new LocationTracker(getContext(), this);
		}

        // The network module delivers onNetworkConnected/onNetworkDisconnected and tells every
        // other method the current connection type.
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);

        mCallsApi = new CallsApiImpl(getContext());
    }

	/**
	 * Second lifecycle step: the video license is read once here, and incomingVoipCallAccepted
	 * reads it again at answer time.
	 */
	@Override
	public void onReadyCtrl()
	{
        super.onReadyCtrl();

        ILicenseCtrlActions licenseCtrlActions = mController.getLicenseCtrl().getEvents();
        mVideoEnabled = licenseCtrlActions.checkFeature(EFeature.Video);

        mReady = true;

        mCallsApi.initialize();
	}

    /**
     * Called once the SIP stack exists; any dial attempted before this point sits in mDialData.
     */
    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);

        CallManager callMgr = stackManager.getCallManager();
        // Two registrations; onDestroyCtrl undoes both with detachObserver calls cast to
        // ICallManagerObserver and ICallStateObserver.
        callMgr.attachObserver(this);
        callMgr.attachWeakObserver(this);

        callMgr.setMaxCalls(MAX_CALLS);

        // The native session is created only here, so mTapiCallSession is null before the stack
        // starts and after onDestroyCtrl.
        mTapiCallSession = new TAPICallSession(getContext(), mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted));
        mTapiCallSession.getObservable().attachWeakObserver(this);

        // The starting flags come from the current native status, so a native call already in
        // progress when the stack starts blocks VoIP dials and incoming calls.
        mNativeCallInProgress = mTapiCallSession.GetCallStatus() != ITAPICallSession.ECallStatus.EStatusIdle;
        mNativeCallRinging =  mTapiCallSession.GetCallStatus() == ITAPICallSession.ECallStatus.EStatusRinging;
        prevCallStatus = mTapiCallSession.GetCallStatus();

        // Replays a dial that callWithDialData deferred because the stack was null, then drops it
        // so it is dialed only once.
        if (mDialData != null) {
            call(mDialData.contact, mDialData.nickname, mDialData.contactDisplayName, mDialData.offerVideo,
                    mDialData.forGrab, mDialData.intercomCallType, mDialData.callType, mDialData.isPrefixCall, mDialData.callingMode, mDialData.isVccs);
            mDialData = null;
        }
    }

	/**
	 * Shutdown: calls still in the list are logged with a disconnect time of now, so their
	 * duration runs up to shutdown.
	 */
	@Override
	public void onDestroyCtrl()
	{
        super.onDestroyCtrl();
        Log.d(LOG_TAG, "Shutting down...");

        mReady = false;

        for (CallData call : mCalls) {
            call.setCallDisconnectTimestamp(new Date().getTime());
            CommLog commLog = generateCallLog(call);
            if (commLog != null) {
                getCallLogController().createNewLog(commLog);
            }
        }
        if (mCurrentCallStats != null) {
            mCurrentCallStats.finish();
            mCurrentCallStats = null;
        }

        // Stops post-dial DTMF still pending so no digits go to a stack being torn down.
        terminatePausesThread();

        // Removes any delayed force-hold runnable posted by handleCallConnected.
        mNativeForceHoldHandler.removeCallbacksAndMessages(null);

        SipStackManager sipStackManager = getStackManager();
		// The native session and call manager exist only once a stack was set up, so their
		// teardown is skipped without one.
		if (sipStackManager != null) {
            mTapiCallSession.unsubscribe();
            mTapiCallSession.getObservable().detachObserver(this);
            mTapiCallSession = null;

            CallManager callMgr = sipStackManager.getCallManager();
            callMgr.detachObserver((ICallManagerObserver)this);
            callMgr.detachObserver((ICallStateObserver) this);
            callMgr.destroy();
        }

    	mController.getVideoCtrl().getObservable().detachObserver(this);

		mController.getSettingsCtrl().getEvents().detachObserver(this);

		mNetworkModule.detachObserver(this);

		if (mSettings.getBool(ESetting.FeatureProvisioning)) {
			mController.getProvisioningCtrl().getObservable().detachObserver(mProvisioningCtrlObserver);
		}


		if (mCallsApi != null) {
			mCallsApi.destroy();
		}

		// Lets go of the incoming-call wake lock for the Mc40n0 model so the screen is not held on
		// after shutdown.
		if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
			if (incomingCallWakeLock != null && incomingCallWakeLock.isHeld()) {
				incomingCallWakeLock.release();
			}

			incomingCallWakeLock = null;
		}

		// Disposes of all pending contact lookups and call-log writes.
		mCompositeDisposable.clear();
	}

	/**
	 * Restores the speakerphone state saved when the app went to the background.
	 */
	@Override
	public void onAppInForeground() {
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().restoreSpkPhState();
		}
	}

	@Override
	public void onAppInBackground() {
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().saveSpkPhState();
		}
	}

	/**
	 * @return true when any other call is in CALLING, CONNECTING, INCOMING or EARLY state.
	 * In any other state it returns false.
	 */
    private boolean isAnyOtherCallInProgress(int id) {
        // Incoming intercom calls never count as busy. Otherwise any call except id that is still
        // calling, connecting, incoming or early makes the result true, and an exception while
        // scanning gives false.
        SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return false;
		}

		final CallData call = stackManager.getCallManager().getCall(id);
		boolean isIntercomCall = call != null && call.getCallType() == CallData.ECallType.INTERCOM_1TO1;
		if (isIntercomCall && call.getDirection() == CallData.DIRECTION_INCOMING) {
			return false;
		}
        synchronized (mCalls) {
            try {
				for (CallData callData : mCalls) {
					final ICallStateObserver.ECallStates callState = callData.getCallState();
					final int iCallId = callData.getCallId();

					if (id == iCallId) {
						continue;
					}
					if (callState == ICallStateObserver.ECallStates.STATE_CALLING
							|| callState == ICallStateObserver.ECallStates.STATE_CONNECTING
							|| callState == ICallStateObserver.ECallStates.STATE_INCOMING
							|| callState == ICallStateObserver.ECallStates.STATE_EARLY) {
						Log.d(LOG_TAG, "CallId " + iCallId + " in progress state");
						return true;
					}
		    	} 
		    } catch (Exception e){
		    	Log.e(LOG_TAG, "CallData error "+e);
		    	return false;
		    }
        }
		return false;    
	}

	/**
	 * Acts only when exactly one call is left. With park mode 2 and active audio it hangs up that
	 * call, clears the park flag and asks for a success toast through a coordinated event.
	 */
	private void handleParkCallTermination(CallData call) {
		Log.d(LOG_TAG, "handleParkCallTermination");

		int parkMode = mSettings.getInt(ESetting.CallParkMode);
		// A null argument means "use the active call"; handleCallDisconnected always passes null.
		CallData activeCall = (call != null) ? call : getActiveCall();

		if (mCalls.size() == 1) {
			// park mode 2: the server parks the call, so the local leg is hung up
			if (isAboutToCallPark() && parkMode == 2 && activeCall != null &&
					activeCall.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				Log.d(LOG_TAG, "Hanging up the parked call");
				hangup(activeCall.getCallId());
				setAboutToCallPark(false);
				String message = getContext().getString(R.string.tCallParkSuccessful);
				Bundle parkActionSuccessBundle = new Bundle(1);
				parkActionSuccessBundle.putString("SHOW_TOAST_KEY", message);
				sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, parkActionSuccessBundle);
			}
		}
	}

	/**
	 * Stores the SIP status of a transfer on the call. Any status above 200 asks observers to
	 * force the call UI to show.
	 */
	@Override
	public void onTransferStatus(int aCallId, int aStatus) {
		Log.d(LOG_TAG, "onTransferStatus call-id - " + aCallId + " statusCode = " + aStatus);
		CallData callData = getCall(aCallId);

		if (callData != null) {
			callData.setTransferStatus(aStatus);
		} else {
			Log.e(LOG_TAG, "unexpected: callData == null");
		}

		if (aStatus > 200) {
			fireOnForceCallUi();
		}
	}

	@Override
	public void displayMessage(String message) {
		Bundle bundle = new Bundle(1);
		bundle.putString("SHOW_TOAST_KEY", message);
		sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
	}

    /**
     * Main state-change entry from the stack. The fresh CallData is read from CallManager rather
     * than mCalls, and its current and previous states pick the handler.
     */
    @Override
    public void onCallStateChange(int callId) {
        SipStackManager sm = getStackManager();
        if (sm == null) {
            return;
        }
        CallData call = sm.getCallManager().getCall(callId);

        if (call == null) {
            Log.e( "PhoneController", "onCallStateChange: Could not find call data for call-id = " + callId);
            return;
        }
        ECallStates newState = call.getCallState();
        ECallStates prevState = call.getPrevCallState();

        Log.d( "PhoneController", "onCallStateChange: call-id = " + call.getCallId() + " newState = " + newState + " oldState = " + prevState);

        int statusCode = call.getStatusCode();
        // A 302 ends handling here. If the call has a session id and its state really changed, the
        // tunnel account serving that session is logged out first.
        if (statusCode == CallManager.STATUS_CODE_MOVED_TEMPORARILY) {
            Log.d("PhoneController", "Call has been forwarded, status code 302");

            if (!TextUtils.isEmpty(call.getSessionId()) && newState != prevState) {
                Account account = getAccount(call.getAccountNickname(), false);
                int accountId = account.getSdkHandleForSessionId(call.getSessionId());

                SipAccount tunnelAcc = sm.getRegistrationManager().getStrettoTunnelSipAccount(accountId);
                if (tunnelAcc != null) {
                    sm.getRegistrationManager().logoutStrettoTunnelAccount(tunnelAcc);
                }
            }
            return;
        }

        // Runs before the handlers so they and the contact lookup see a remote URI that may
        // already be stripped of its foreign domain.
        handleRemoteDomain(call);

        if (newState == ECallStates.STATE_INCOMING) {
            handleIncomingCall(call);
        } else if (newState == ECallStates.STATE_CONFIRMED) {

            handleCallConnected(call, prevState != newState);

        } else if (newState == ECallStates.STATE_DISCONNECTED) {

            handleCallDisconnected(call, call.getCallRejected());

        } else if (newState == ECallStates.STATE_ON_HOLD) {
            // if there is more than one call and an outgoing one, use STATE_CALLING
            if (mCalls.size() > 1 && getOutgoingCall() != null) {
                newState = ECallStates.STATE_CALLING;
            } else {
                mPhoneState = EPhoneState.eInCall; // Set back to "in a call" state
                fireOnPhoneStateChanged(mPhoneState);
            }

        } else if (newState == ECallStates.STATE_EARLY) {

            // Copies this early call's info text to every listed call whose remote user occurs in
            // this call's remote URI.
            if (!TextUtils.isEmpty(call.getCallInfo())) {
                synchronized (mCalls) {
                    for (CallData cData : mCalls) {
                        if (call.getRemoteUri().contains(cData.getRemoteUser())) {
                            cData.setCallInfo(call.getCallInfo());
                        }
                    }
                }
            }

            if(call.isCallForwarded()){
                updateCallDataAsync(call.getRemoteUri(), call);
            }

            fireOnPhoneStateChanged(mPhoneState);

            //Determine if an early call is pending for call park
            int callParkMode = mSettings.getInt(ESetting.CallParkMode);
            // With park mode 2 and active early media, the early call is hung up after 2000 ms by
            // a Timer thread, and the park flag is cleared at once.
            if (isAboutToCallPark() && callParkMode == 2 &&
                    call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {

                Log.d("PhoneController", "Starting a timer for hanging up the parked call");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("PhoneController", "Hanging up the parked call");
                        hangup(callId);// hang up the early call
                    }
                }, 2000);
                setAboutToCallPark(false);
            }

        }

        // Reached for real CALLING states and for holds rewritten above. A repeated CALLING only
        // refreshes the call data instead of firing a new phone state.
        if (newState == ECallStates.STATE_CALLING) {

            mPhoneState = EPhoneState.eRinging;
            if (prevState != newState) {
                fireOnPhoneStateChanged(mPhoneState);
            } else {
                fireOnCallDataUpdated(call); //update call status
            }
            updateCallDataAsync(call.getRemoteUri(), call, call.getRemoteDisplayName());
        }

        //update call hold/resume status for active call recording
        if(!mCalls.isEmpty()){
            // Keeps recording in step with hold. In a conference the partner is whichever of the
            // first two calls is not this one: with ids [5, 7] and call 7, the partner is 5.
            // Recording pauses only when both are held.
            if(callRecordingEnabled() && sm.getCallManager().isPartOfActiveCallRecording(callId)){
                if (newState == ECallStates.STATE_CONFIRMED || newState == ECallStates.STATE_ON_HOLD) {
                    //check if the call is on hold
                    boolean isOnHold = false;
                    if(call.getOnHold() || call.getRemoteHold()){
                        isOnHold = true;
                    }
                    //check if conference call
                    if(isConferenceCall()) {
                        CallData otherCall = mCalls.get((mCalls.get(0).getCallId()==call.getCallId())?1:0);
                        boolean isPartyOnHold = false;
                        if(otherCall.getOnHold() || otherCall.getRemoteHold()){
                            isPartyOnHold = true;
                        }
                        int callids[] = new int[2];
                        callids[0] = callId; callids[1] = otherCall.getCallId();
                        if(sm.getCallManager().isCallRecordingActive(callids)){
                            if( isOnHold && isPartyOnHold) {
                                sm.getCallManager().pauseCallRecording(callids, true);
                            } else {
                                sm.getCallManager().resumeCallRecording(callids, true);
                            }
                            fireOnCallRecordingStateChanged(2);
                        }
                    } else {
                        int callIds[] = {callId};
                        if(sm.getCallManager().isCallRecordingActive(callIds)){
                            if(isOnHold) {
                                sm.getCallManager().pauseCallRecording(callIds, true);
                            } else {
                                sm.getCallManager().resumeCallRecording(callIds, true);
                            }
                            fireOnCallRecordingStateChanged(2);
                        }
                    }
                }
            }
        }

        // Reports every state change to BI analytics, including ones whose handler returned
        // nothing.
        String accId = call.getAccountNickname();
        BIAnalytics.get().reportCallInfo(callId, accId, newState);
    }

    /**
     * For an incoming numeric caller whose domain is a bare IP (with or without port), with
     * StripForeignDomain on: if no SIP account's domain starts with that host, the domain is
     * cleared and the URI cut back to the part before '@'.
     */
    private void handleRemoteDomain(CallData call) {

        if (call.getDirection() == CallData.DIRECTION_INCOMING &&
                Validator.isNumeric(call.getRemoteUser()) &&
                (Validator.isValidIpAddress(call.getRemoteDomain())
                        || Validator.isValidIPAddressPortCombination(call.getRemoteDomain()))) {
            Account account = getAccount(call.getAccountNickname(), false);
            if (account != null && account.getBool(EAccountSetting.StripForeignDomain)) {
                final String remoteDomain = call.getRemoteDomain();
                List<Account> accounts = mAccounts.getAccounts(elem -> {
                    if (elem.getType() == EAccountType.Sip) {
                        // Drops the port before comparing: "host:5060" is compared as "host".
                        String dom = remoteDomain.contains(":") ? remoteDomain.substring(0, remoteDomain.lastIndexOf(":")) : remoteDomain;
                        return elem.getStr(EAccountSetting.Domain).startsWith(dom);
                    }
                    return false;
                });
                if (accounts.isEmpty()) {
                    String username = call.getRemoteUri();
                    if (username.contains("@")) {
                        username = username.substring(0, username.indexOf("@"));
                    }
                    call.setRemoteDomain("");
                    call.setRemoteUri(username, false);
                }
            }
        }

    }

    /**
     * Sent once per call; the flag also lets broadcastCallEndedIntent send an end only for calls
     * that had a start.
     */
    private void broadcastCallStartedIntent(CallData call) {

        if (!call.isCallStartedEventSent()) {

            call.setCallStartedEventSent(true);

            Intent intent = new Intent();
            intent.setAction("cp.voip.callstatus.intent.action.CALL_START");
            intent.putExtra("CALLID", call.getCallId());
            intent.putExtra("CLID", call.getRemoteUri());
            intent.putExtra("DIRECTION", call.getDirection());
            getContext().sendBroadcast(intent);

            Log.d("PhoneController", "Call started intent fired");
        }

    }

    /**
     * The end broadcast carries only the call id, and clearing the flag keeps a second disconnect
     * from sending it twice.
     */
    private void broadcastCallEndedIntent(CallData call) {

        if (call.isCallStartedEventSent()) {

            call.setCallStartedEventSent(false);

            Intent intent = new Intent();
            intent.setAction("cp.voip.callstatus.intent.action.CALL_END");
            intent.putExtra("CALLID", call.getCallId());

            Log.d("PhoneController", "Call ended intent fired");

            getContext().sendBroadcast(intent);
        }

    }

    /**
     * Function to determine whether a call being incoming shall be disconnected
     *
     * @param call receives an object containing information about the call returned by the SDK on a per call basis.
     * @return true if call was rejected
     */
    @Override
    public boolean handleIncomingCallRejection(Account account, boolean isDnd, boolean isBusy, CallData call) {

        // Returns true when the call was rejected as busy here. On mobile data, an account that
        // forbids VoIP over cell or a global AllowVoipCalls of false makes the call busy.
        SipStackManager sm = getStackManager();
        if (sm == null) {
            return false;
        }

        if (mNetworkModule.getConnectionType() == ENetworkType.MOBILE &&
                (account != null && !account.getAllowVoipCallAcc(getContext()) ||
                        !mSettings.getBool(ESetting.AllowVoipCalls))) {
            Log.d( "PhoneController", "Incoming call : Voip calls not allowed on cell data");
            isBusy = true;
        }

        // Neither busy nor DnD: the caller goes on to ring the call.
        if (!isBusy && !isDnd) {
            return false;
        }
        Log.d( "PhoneController", "Incoming call : Rejected with 486");
        call.setCallRejected(true);
        sm.getCallManager().hangupCallBusy(call.getCallId());
        return true;

    }

    /**
     * Handles a new incoming call in order: redirect if forwarding is on, gather the busy and DnD
     * reasons, reject if needed, then start statistics, ringing, the wake lock, UI events and
     * audio routing.
     */
    private void handleIncomingCall(CallData call) {

        SipStackManager sm = getStackManager();
        if (sm == null) {
            return;
        }

        if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled()) {
            if (!mSettings.getBool(ESetting.BroadWorksEnterpriseCallLog)) {
                call.setEnterpriseCall(mController.getBWServiceMgtCtrl().getEvents().isEnterpriseCallTimePeriod());
            }

        }

        //Determine if the call forwarding is active
        final boolean forwardCallsActive = mSettings.getBool(ESetting.ForwardCalls);
        boolean isForwardUriInvalid = false;
        if (forwardCallsActive) {
            final String forwardTo = mSettings.getStr(ESetting.ForwardToNumber);
            if (!TextUtils.isEmpty(forwardTo)) { //Call forward is on

                String constrTarget = applyDialPlan(forwardTo, mAccounts.getPrimaryAccount());

                constrTarget = constrTarget.trim();
                String callerInfo = "";
                if (!TextUtils.isEmpty(call.getRemoteDomain())) {
                    callerInfo = call.getRemoteDomain().trim();
                }

                StringBuilder sb = new StringBuilder(64);

                if (constrTarget.contains("@")) {
                    if ((constrTarget.length() == 1) || (constrTarget.endsWith("@"))) {
                        isForwardUriInvalid = true;
                    } else {
                        sb.append(constrTarget);

                        if (!constrTarget.contains("sip")) {
                            sb.insert(0, "sip:");
                        }
                    }
                } else {
                    sb.append("sip:");
                    sb.append(constrTarget);
                    sb.append('@');
                    if (callerInfo.endsWith(">")) {
                        sb.append(callerInfo, 0, callerInfo.length() - 1);
                    } else {
                        sb.append(callerInfo);
                    }
                }

                // A valid target redirects the call and ends handling; an invalid one is only
                // logged, and the call rings normally.
                if (!isForwardUriInvalid) {
                    call.setForwardTo(sb.toString());
                    call.setCallRedirected(true);
                    sm.getCallManager().callDisposition(call.getCallId(), ECallDispositionMode.callForward.ordinal(), sb.toString());
                    return;
                } else {
                    Log.e("PhoneController", "Unable to setup Call-Forwarding, invalid call forward uri"); // keep coding on incoming call
                }
            }
        }

        boolean isBusy = false;

        // Busy checks add up: too many calls, another call mid-setup, a native call, call waiting
        // off with more than one call, or a push call marked for hangup.
        if (mCalls.size() > MAX_CALLS) {
            Log.d( "PhoneController", "Incoming Call : Too many calls - Busy");
            isBusy = true;
        }

        if (isAnyOtherCallInProgress(call.getCallId())) {
            Log.d( "PhoneController", "Incoming Call : Another call in progress, decline incoming call");
            isBusy = true;
        }

        if (mNativeCallInProgress) {
            Log.d( "PhoneController", "Incoming Call : Native call in progress, decline incoming call");
            isBusy = true;
        }

        boolean dnd = false;

        if (mController.getLicenseCtrl().getEvents().checkFeature(EFeature.IMPS)
                && mSettings.getBool(ESetting.ImPresence)) {

            OwnPresence presence;
            // Push calls are judged by the presence stored in settings instead of the live
            // presence, and only DoNotDisturb counts as DnD.
            if (sm.getCallManager().getPushCallAccountId(call.getCallId()) != -1) {
                EPresenceStatus status = mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureGenband) ?
                        EPresenceStatus.Connected : EPresenceStatus.Available;
                presence = mController.getPresenceCtrl().getEvents().getPresenceFromSettings(status);

            } else {
                presence = mController.getPresenceCtrl().getEvents().getPresence();
            }

            if (presence != null
                    && presence.getStatus() == EPresenceStatus.DoNotDisturb) {

                Log.d( "PhoneController", "Incoming Call : Presence status is set to DND");
                dnd = true;
            }
        }
        if (!mSettings.getBool(ESetting.FeatureCallWaiting) && mCalls.size() > 1) {
            Log.d( "PhoneController", "Incoming Call : Call waiting is off, more than one call, rejecting");
            isBusy = true;
        }

        // Each marked push session id is consumed once and rejected as busy.
        if (!pushCallsToHangup.isEmpty() && pushCallsToHangup.contains(call.getSessionId())) {
            Log.d( "PhoneController", "Incoming Call : Reject push call");
            pushCallsToHangup.remove(call.getSessionId());
            isBusy = true;
        }

        // Starts before the reject decision, so rejected calls also get their contact name;
        // handleCallDataUpdated then skips notifying for rejected calls.
        updateCallDataAsync(call.getRemoteUri(), call, call.getRemoteDisplayName());

        if (handleIncomingCallRejection(
                getAccount(call.getAccountNickname(), true),
                dnd,
                isBusy,
                call))
            return;

        //-------------------------------------------------------------------------------------------------
        // Ringing with CallStats //-------------------------------------------------------------------------------------------------
        if (mCurrentCallStats == null) {
            mCurrentCallStats = new ActiveCallStats(getStackManager(), call.getCallId(), mCallStatisticsCallback);
        }

        // A NULL previous state marks the first INCOMING event; it is rewritten to INCOMING so
        // that a repeated event sends no second ringing response.
        if (call.getPrevCallState() == ECallStates.STATE_NULL) {

            call.setPrevCallState(ECallStates.STATE_INCOMING);

            // Send ringing event if not already a repeat event
            sm.getCallManager().sendRinging(call.getCallId());
        }

        Log.d("PhoneController", "mCalls size = " + mCalls.size());

        // Keeps the speaker route for the new call when speakerphone is already on.
        if (isSpeakerphoneOn()) {
            setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
        }

        if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
            if (incomingCallWakeLock != null) {
                if (!incomingCallWakeLock.isHeld()) {
                    Log.d("PhoneController", "Acquiring incoming wakelock");
                    incomingCallWakeLock.acquire();
                } else {
                    Log.d("PhoneController", "Incoming wakelock already held");
                }
            } else {
                Log.d("PhoneController", "Incoming wakelock N/A");
            }
        }

        fireOnKeyguardDisable();

        resetPhoneState(EPhoneState.eIncomingVoipCall);

        // A pre-accepted push call is answered at once, with no ringtone or incoming-call UI, and
        // its session id is removed.
        if (!pushCallsToAnswer.isEmpty() && pushCallsToAnswer.contains(call.getSessionId())) {
            pushCallsToAnswer.remove(call.getSessionId());
            // answer the push call right away, without ringing or incoming call UI
            incomingVoipCallAccepted(call.getCallId());
            return;
        }

        //We might have missed it coming in, announce it to the observers
        if (call.getCallType() != CallData.ECallType.INTERCOM_1TO1) {
            playRingtone(call.getRemoteUser());
        }
        fireOnPowerManagerActivate();
        fireOnIncomingCallUiNeeded();

        restorePreviousAudioChoice();
    }

    /**
     * Returns true only when the headset is plugged and the last choice was the wired headset.
     * Otherwise it forgets that choice by setting eDefault, so the memory lasts just until the
     * next call that does not reuse it.
     */
    private boolean restorePreviousAudioChoice() {
        if (getWiredHeadsetIsPlugged() && mPreviousAudioChoice == EPhoneAudioOutput.eWiredHeadset) {
            Log.d("PhoneController", "restorePreviousAudioChoice: switch to wired headset since it used in previously choice ");
            setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
            return true;
        } else {
            mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
            return false;
        }
    }

    /**
     * Handles a disconnect: end broadcast, timestamps, statistics, logging and removal of rejected
     * calls, park and tunnel cleanup, ringtone state, last-call bookkeeping, idle and release of
     * audio focus.
     */
    private void handleCallDisconnected(final CallData data, final boolean rejected) {
		SipStackManager stack = getStackManager();
		if(stack == null) {
			return;
		}

       	broadcastCallEndedIntent(data);

		// Only the first disconnect time is kept, so call-log duration does not grow if the event
		// repeats.
		if(data.getCallDisconnectTimestamp()==0)
			data.setCallDisconnectTimestamp( System.currentTimeMillis() );
	
		if (mCurrentCallStats != null && mCurrentCallStats.getID() == data.getCallId()) {
            mCurrentCallStats.finish();
        }
	
		if( restoreDeviceOnCallDisconnect() ) {
			// A call held during a native call ended, so the audio output is to be restored when
			// the native call finishes.
			if (mNativeCallInProgress && data.getPrevCallState() == ECallStates.STATE_ON_HOLD) {
				mRestoreDevice = true;
			}
            // if there's no more calls - keyguard can be relaunched
            if (mCalls.size() == 1) {
                fireOnKeyguardEnable();
            }
		}
		
		if ( rejected ) {
			synchronized (mCalls) {
				CallData rejectedCall = null;
				for (final CallData c : mCalls) {
					if (data.getCallId() == c.getCallId()) {
						rejectedCall = c;
						// Rejected calls are logged unless FeatureGenband is on and the status is
						// a request timeout.
						if (!mSettings.getBool(ESetting.FeatureGenband) || data.getStatusCode() != CallManager.STATUS_CODE_REQUEST_TIMEOUT)
                        {
                            writeCallLog(rejectedCall);
                        }
                        if(mCurrentCallStats != null && data.getCallId() == mCurrentCallStats.getID()) {
                            Log.d("PhoneController", "collectAnalyticsData for rejected call");
                            Account account = mAccounts.getAccount(data.getAccountNickname());
                            if (account != null) {
                            	EEncryptAudio encryptAudio = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
                                data.setIsAudioEncrypted(encryptAudio == EEncryptAudio.Always);
                            }
                            collectAnalyticsData(data);
                        	sendVqMonReport(data);
                            mCurrentCallStats = null;
                        }
						break;
					}
				}
				// Removal happens after the loop so the list is not changed while it is being
				// iterated.
				if (rejectedCall != null) {
					removeCall(rejectedCall.getCallId());
					Log.d("PhoneController", "Removed rejected call, mCalls size ="+mCalls.size());
				}
			}
		}

		handleParkCallTermination(null);

		handleStrettoCallEnded(data);

		// handle remaining early/incoming ring
		String ringCaller = null;
		// Any unanswered incoming call still ringing keeps the ringtone going (the last one in
		// list order wins); otherwise the ringtone stops.
		for (final CallData c : mCalls) {
			switch (c.getCallState()) {
			case STATE_EARLY:
			case STATE_INCOMING:
				if (CallData.DIRECTION_INCOMING == c.getDirection() && !c.getAnswered()) {
					ringCaller = c.getRemoteUser();
				}
				break;
            default:
                break;
			}
		}
		if (ringCaller != null) {
			playRingtone(ringCaller);
		} else {
			stopRingtone();
		}

		// Normal ends go through eCallEnded and idle. Rejected calls were already logged and
		// removed above, and this block is skipped for them.
		if(!rejected) {
			mPhoneState = EPhoneState.eCallEnded;
			setAutoRefreshCallStatistics(data.getCallId(), false);
			copyLastCallData();

			CallData lastCall = getLastCall();
			if (lastCall != null) {
				/* 486 - busy on an incoming call that was not cancelled */
				if (lastCall.getStatusCode() == CallManager.STATUS_CODE_BUSY_HERE && lastCall.getDirection() == CallData.DIRECTION_INCOMING && !lastCall.getCallCancelled()) {
		       		writeCallLog(lastCall);
		       		removeCall(lastCall.getCallId()); // Note: removeCall() modifies mCalls list
		       		if(mCalls.size() > 2) {
		       			resetPhoneState(EPhoneState.eInCall);
		       		}
				} 
				/**
				 * play call failed ring in the stack
				 */
				else if ( !lastCall.isHangupRequested() && lastCall.getDirection() == CallData.DIRECTION_OUTGOING &&
						data.getPrevCallState() != ICallStateObserver.ECallStates.STATE_CONFIRMED
						)
				{
					// An outgoing call that failed before being confirmed, with no local hangup
					// request, plays the failed-call tone.
					stack.getCallManager().startCallFailedRing();
				}
			}

			fireOnPhoneStateChanged( mPhoneState );
			idle(data.getCallId());
		}

		/**
		 * Release sound focus
		 */
		if (mCalls.isEmpty()) {
			stack.getSoundManager().releaseAudioFocus();
			
			/**Dnd dialog**/
			if(mDnDStateChanged) {
				showDnDDialog();
			}
		}
	}

	/**
	 * The second argument is true when the state has just changed to CONFIRMED. Repeated confirm
	 * events skip the call-data update and the speaker toggle.
	 */
	private void handleCallConnected(final CallData data, final boolean nativeConnectedCall) {
		//CallPark specific
		if(isAboutToCallPark() && mSettings.getInt(ESetting.CallParkMode) == 1 && mCalls.size()>1)
		{
			// With park mode 1 and two calls, the held call is replaced by the other one. For
			// example, held call 3 and active call 4 give transferReplace(3, 4).
			Log.d("PhoneController","CallPark: call added. Initiate attended transfer");
			// the call on hold replaces the other one
			transferReplace(mCalls.get(0).getOnHold() ? mCalls.get(0).getCallId() : mCalls.get(1).getCallId(),
							mCalls.get(0).getOnHold() ? mCalls.get(1).getCallId() : mCalls.get(0).getCallId()
						);
		}
		else
			setAboutToCallPark(false);
		
       	broadcastCallStartedIntent(data);
       	
       	/**
       	 * Refresh call data of forwarded calls from the remote uri
       	 */
       	if(data.isCallForwarded()) {
       		updateCallDataAsync(data.getRemoteUri(), data);
       	}

		// The answer time is set only once, so post-dial DTMF pauses run only on the first confirm
		// and not on a later resume.
		if (data.getCallAnswerTimestamp() == 0) {
			data.setCallAnswerTimestamp( System.currentTimeMillis() );
			executePauses(data.getCallId());
		}

		// Unless holds wait for a connected native call, a newly connected call is held after 2000
		// ms if the native phone is ringing or in a call. The flags are checked again when the
		// runnable runs because they may have changed.
		if (!mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted)) {
			if(mNativeCallRinging || mNativeCallInProgress) { 
				mNativeForceHoldHandler.postDelayed(() -> { 
					// Double check status, since it may have changed during time delay
					if(mNativeCallRinging || mNativeCallInProgress) {
						if (!data.getOnHold()) {
                            Log.d("PhoneController", "Force holding newly established call due to native call in progress");
                            if (hold(data.getCallId())) {
                                data.setForcedHoldByNativeCall(true);
                            }
						}
                    }
                }, 2000L);
            }
		}
		
		/**Call statistics**/
		if (mCurrentCallStats != null && mCurrentCallStats.getID() != data.getCallId()) {
			mCurrentCallStats.finish();
			mCurrentCallStats = null;
		}
		if (mCurrentCallStats == null) {
			mCurrentCallStats = new ActiveCallStats(getStackManager(), data.getCallId(), mCallStatisticsCallback);
		}
		
		// Auto-recording starts at most once per call; the started flag is set before the request.
		if(canAutoRecordCall(data)) {
			data.setAutoRecordStarted(true);
			turnOnCallRecording(4);
		}
		
		mPhoneState = EPhoneState.eInCall;
		
		// A pending outgoing call keeps the phone in eRinging even though this call just
		// connected.
		CallData outgoingCall = getOutgoingCall();
		if(outgoingCall != null) {
			Log.d("PhoneController","At least one pending outbound call with callid "+outgoingCall.getCallId());
			mPhoneState = EPhoneState.eRinging;
            if(!nativeConnectedCall) {
                fireOnCallDataUpdated(data);
            }
		}
		
		fireOnPhoneStateChanged( mPhoneState );
		fireCallConnectedEvent(mCalls.size());
		
		Device.EModel model = Utils.getDevice(getContext()).getModel();
		// On models in ModelsNeedSpeakerToggle, the output is switched to the other route and back
		// after connecting; the log says this makes audio start flowing.
		if( Device.EModel.ModelsNeedSpeakerToggle==model  && nativeConnectedCall) {
			Log.d("PhoneController", "Perform Speakerphone toggle to start sending audio");
			AudioManager lAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			boolean lSpeakerOn = lAudioManager.isSpeakerphoneOn();
			if( !lSpeakerOn ) {
				EPhoneAudioOutput phoneAudioOutput = getPhoneAudioOutput(); 
				setPhoneAudioOutput( EPhoneAudioOutput.eSpeakerPhone );
				setPhoneAudioOutput( phoneAudioOutput );
			} else {
				setPhoneAudioOutput( EPhoneAudioOutput.eHandsetEarpiece );
				setPhoneAudioOutput( EPhoneAudioOutput.eSpeakerPhone );
			}	
		}
	}
	
	@Override
	public boolean canAutoRecordCall(final CallData data) {
		// True only when call recording is licensed, enabled and set to auto, this call has not
		// auto-started yet, and the Broadworks controller reports itself off.
		return mSettings.getBool(ESetting.FeatureCallRecording)
				&& mSettings.getBool(ESetting.CallRecordingEnabled)
				&& mSettings.getBool(ESetting.AutoRecordOnOff)
				&& !data.isAutoRecordStarted()
				&& !mController.getBroadworksCtrl().getEvents().isBroadworksEnabled();
	}
	/**
	 * Posts a VQmon report on an AsyncTask. The first pass only obtains an authorization value
	 * from HttpBasicUtility.getAuthorizationRequest, and the second resends with it and reads the
	 * response code. Observers get the outcome on the main thread.
	 */
	private void asyncPostToServer(final String report) {
		new AsyncTask<String, Void, Pair<Boolean, Exception>>() {
			@Override
			@SuppressLint("MissingPermission")
			protected Pair<Boolean, Exception> doInBackground(String... params) {
				CpcHttpConnection connection = null;
				try {
					final String vqFeedbackPostUrl = mSettings.getStr(ESetting.VQmonFeedbackPostUrl);
					final String userName = mSettings.getStr(ESetting.VQmonFeedbackUsername);
					final String password = mSettings.getStr(ESetting.VQmonFeedbackPassword);
					final String userAgent =
							LocalString.getBrandedString(getContext(), mSettings.getStr(ESetting.HttpUserAgent));
					// The query carries the provisioning user name and a hashed device id.
					final HashMap<String, String> queryParams = new HashMap<>(2);
					queryParams.put("user", mSettings.getStr(ESetting.ProvisioningUsername));
					queryParams.put("device", Utils.System.getHashedDeviceId(getContext()));
					final String tokenString = HttpBasicUtility.getQuery(queryParams);
                    final String finalEndpointUrl = vqFeedbackPostUrl + "?" + tokenString;
                    final URL endpointUrl = new URL(finalEndpointUrl);
					// the first request only obtains the authorization, the second one is sent with it
					boolean forceAuthorization = false;
					String authorization = "";
					boolean hasResponseCode = false;
					int responseCode = -1;
					// The loop runs exactly twice, a new connection each time, because
					// forceAuthorization turns true after the first pass.
					while (!hasResponseCode) {
						if (connection != null) {
							connection.disconnect();
						}

						connection = Factories.getHttpClientFactory().newHttpConnection(endpointUrl);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("User-Agent", userAgent);
						connection.setRequestProperty("Accept", "text/plain");
						connection.setRequestProperty("Cache-Control", "no-cache");
						connection.setRequestProperty("Content-Type", "application/xml");
						connection.setRequestProperty("Expect", "100-continue");
						// Content-Length is the byte count in the default charset, the same
						// charset the body is measured in.
						connection.setRequestProperty("Content-Length", String.valueOf(report.getBytes(Charset.defaultCharset()).length));

						if (!TextUtils.isEmpty(authorization)) {
							connection.setRequestProperty("authorization", authorization);
						}
						if (params != null && params.length > 0) {
							Log.d("PhoneController", "VQMon: Adding report to POST request");
							connection.setDoOutput(true);
							HttpBasicUtility.writeToOutputStream(connection.getOutputStream(), params[0]);
						}
						connection.connect();
						if (forceAuthorization) {
							responseCode = connection.getResponseCode();
							Log.d("PhoneController", "VQMon: POST response code is " + responseCode);
							logMalfunction(connection, responseCode);
							hasResponseCode = true;
						} else {
							authorization = HttpBasicUtility.getAuthorizationRequest(connection,
									userName, password);
							forceAuthorization = true;
						}
					}
					return new Pair<>(true, null);
				} catch (MalformedURLException e) {
					Log.e("PhoneController", "Error posting VQmon: ", e);
					return new Pair<>(false, e);
				} catch (IOException e) {
					Log.e("PhoneController", "Error posting VQmon: ", e);
					return new Pair<>(false, e);
				} catch (Exception e) {
					Log.e("PhoneController", "Error posting VQmon: ", e);
					return new Pair<>(false, e);
				} finally {
					// Disconnects the last connection on every path, including exceptions.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			// Logs a non-200 response, reading the whole error body in one token through the "\A"
			// delimiter.
			private void logMalfunction(CpcHttpConnection connection, int responseCode)
					throws IOException {
				if (responseCode != HttpURLConnection.HTTP_OK) {
					BufferedInputStream errorStream = new BufferedInputStream(connection.getErrorStream());
					Scanner scanner = new Scanner(errorStream).useDelimiter("\\A");
					String body = scanner.hasNext() ? scanner.next() : "";
					final String logMessage = String.format(Locale.getDefault(), "VQMon sending malfunctioned with status %d and message \"%s\".\n" +
							"Error stream output:\n%s", responseCode, connection.getResponseMessage(), body);
					Log.w("PhoneController", logMessage);
				}
			}

            @Override
            protected void onPostExecute(Pair<Boolean, Exception> result) {
                super.onPostExecute(result);
                fireOnVQmonServerPostFinished(result.first, result.second);
            }

        }.execute(report);

    }

    @Override
    public boolean call(String number, String accountNickname, String contactDisplayName, ECallType callType)
	{
		// Each public call variant builds a DialData and goes through callWithDialData; a -1
		// calling mode and Generic types are the defaults.
		return callWithDialData(new DialData(number, accountNickname, contactDisplayName, false, false, callType, ECallType.Generic,false, -1));
	}

    @Override
    public boolean call(String number, String accountNickname, String contactDisplayName, ECallType callType, boolean isVccs)
    {
        return callWithDialData(new DialData(number, accountNickname, contactDisplayName, false, false, callType, ECallType.Generic, false, -1, isVccs));
    }

    @Override
    public boolean call7Params(String number, String accountNickname, String contactDisplayName, boolean offerVideo,  boolean forGrab, boolean isPrefixCall, int callingMode)
    {
        return callWithDialData(new DialData(number, accountNickname, contactDisplayName, offerVideo,forGrab, ECallType.Generic,ECallType.Generic, isPrefixCall, callingMode));
    }

	@Override
	public boolean callVideo(String number, String accountNickname, boolean isVccs) {
		return callWithDialData(new DialData(number, accountNickname, null, true, false, ECallType.Generic, ECallType.Generic, false, -1, isVccs));
	}
    
    @Override
    public boolean callVideo(String number, String accountNickname, String contactDisplayName)
	{
		return call(number, accountNickname, contactDisplayName, true, false, ECallType.Generic, false);
	}
    
    @Override
	public boolean prefixCall(String number, String accountNickname, String contactDisplayName)
	{
    	return call(number, accountNickname, contactDisplayName, false, false, ECallType.Generic, true);
	}

	/**
	 * Splits off post-dial DTMF. For "5551234,,12#,3" it returns "5551234", sets pausesString to
	 * ",,12#,3" and queues (2 s, "12#") and (1 s, "3"). String.split drops trailing empty parts,
	 * so "123,," queues nothing.
	 */
	protected String arrangePauses(final String dialString) {
		//each comma after the number stands for a one second pause before the following DTMF digits
		int indexOfComma = dialString.indexOf(",");
		if(indexOfComma < 0)
			pausesString = "";
		else
			pausesString = dialString.substring(indexOfComma);
		
		dialingPauseBeans = new ArrayList<DialingPauseBean>();
		String[] pauseArray = dialString.split(",");
		int pauseTime = 1;
		for(int i=1;i<pauseArray.length;i++){
			// Each empty part between commas adds one second to the next group's wait.
			if (TextUtils.isEmpty(pauseArray[i])) {
				++pauseTime;
			} else {
				DialingPauseBean dpb = new DialingPauseBean();
				dpb.setTime(pauseTime);
				dpb.setDtmfDigits(pauseArray[i]);
				dialingPauseBeans.add(dpb);
				pauseTime = 1;
			}
		}

		return pauseArray.length == 0 ? "" : pauseArray[0];
	}

	/**
	 * Method to execute pauses with delayed DTMF tones.
	 */
	private void executePauses(final int callId){
		// Nothing to do without queued groups; callWithDialData fills them through
		// rearrangeCallingString before the call connects.
		if (dialingPauseBeans == null || dialingPauseBeans.isEmpty()) {
			return;
		}
		
		// Only one pause worker runs at a time; a previous one is interrupted first.
		terminatePausesThread();
		// The pauses belong to the number just dialed, so they are taken once and not replayed into
		// a later call, such as an incoming one that is answered.
		final List<DialingPauseBean> pauses = dialingPauseBeans;
		dialingPauseBeans = null;
		
		// Each group sleeps its pause in seconds and then sends its digits; an interrupt ends the
		// whole sequence.
		mDtmfPausesThread = new Thread(() -> {
            for (DialingPauseBean item : pauses) {
                try {
                    Thread.sleep(item.getTime() * 1000L);
                    sendDtmf(callId, item.getDtmfDigits());
                } catch (InterruptedException e) {
                    Log.w("PhoneController", e.toString());
                    break;
                }
            }
        },
				"PausesBeanThread");
		mDtmfPausesThread.start();
	}

    private void terminatePausesThread() {
		if (mDtmfPausesThread != null && mDtmfPausesThread.isAlive()) {
			mDtmfPausesThread.interrupt();
			mDtmfPausesThread = null;
		}
	}

	/**
	 *
	 * @param context The context
	 * @param number If not null - a number the any native call will be dialed with.
	 *               If null the {@code PhoneController.mCleanNumberToBeCalledWithNativeDialer} number will be used
	 * @param withoutDialingChooser if true will dial without showing dialer chooser dialog,
	 *               otherwise a call intent is started
	 */
	public static void directCallToNativeDialer(Context context, String number, boolean withoutDialingChooser) {
        // A null number falls back to the stored static number. Letters a-z are dropped from the
        // tel: URI, so "5551234x12" dials "555123412", while the chooser-free path gets the
        // lowercased string with letters kept.
        String destination;
        if (number != null) {
            destination = number;
        } else {
            destination = mCleanNumberToBeCalledWithNativeDialer;
        }

        destination = destination.toLowerCase(Locale.ROOT);
        String dial = "";

        for( int i=0;i<destination.length();i++) {
            if (!(destination.charAt(i) >= 'a' && destination.charAt(i) <= 'z'))
                dial += destination.charAt(i);
        }

        if( withoutDialingChooser ) {
            CallWithOtherThanBria.dialWithoutChooser(context, destination);
        } else {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + dial));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
	}

	protected boolean call(String number, String accountNickname, String contactDisplayName, boolean offerVideo, boolean forGrab, ECallType intercomCallType, boolean isPrefixCall) {
		return call(number, accountNickname, contactDisplayName, offerVideo, forGrab, intercomCallType, ECallType.Generic, isPrefixCall, -1, false);
	}

	@Override
	public boolean call(String number, String accountNickname, String contactDisplayName, boolean offerVideo, boolean forGrab, ECallType intercomCallType, ECallType callType, boolean isPrefixCall, int callingMode, boolean isVccs) {
		return callWithDialData(new DialData(number, accountNickname, contactDisplayName, offerVideo,
				forGrab, callType, intercomCallType, isPrefixCall, callingMode, isVccs));
	}

    /**
     * Dials a DialData. It returns false and sets mBriaError on failure, and true when dialing
     * started or the request was handed off (deferred, native or emergency handling). Failures on
     * the stack or permission paths leave the request in mDialData for replay.
     */
    protected boolean callWithDialData(DialData aDialData) {
        SipStackManager sdk = getStackManager();
        // No stack yet: onStackManagerInitialized replays mDialData.
        if (sdk == null) {
            String msg = getContext() == null ? "" : getContext().getString(R.string.msgNoSipStackAvailable);
            mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
            mDialData = aDialData;
            return false;
        }

        if (isAddGpsHeaderEnabled()) {
            mLocationTracker.requestLocation();
        }

        Log.d("PhoneController", "call " + aDialData.contact + " using " + aDialData.nickname + (TextUtils.isEmpty(aDialData.contactDisplayName) ? "" : " " + aDialData.contactDisplayName));
        Log.d("PhoneController", "offerVideo " + aDialData.offerVideo + " forGrab=" + aDialData.forGrab + " callingMode=" + aDialData.callingMode);

        // An empty contact redials the last good URI; with none, the dial fails.
        if (TextUtils.isEmpty(aDialData.contact)) {
            if (mLastGoodDialledUri.isEmpty()) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgNoAddressAvailable);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                return false;
            } else {
                aDialData.contact = mLastGoodDialledUri;
            }
        }

        // A contact handled by CrashTestUtils counts as dialed.
        if (CrashTestUtils.onCall(aDialData.contact, getContext())) {
            return true;
        }

        // Without RECORD_AUDIO the user is asked, the dial is parked, and
        // microphonePermissionResult replays it once the permission is granted.
        if (!PermissionHandler.checkPermission(getContext(), "android.permission.RECORD_AUDIO")) {
            PermissionHandler.notify("android.permission.RECORD_AUDIO", 120, getContext() == null ? "" : getContext().getString(R.string.tPermissionMicrophone));
            mDialData = aDialData;
            return true;
        }

        //if number is one of the emergency numbers, bypass Bria and use native dialer with no confirmation
        //as long as
        //(1) we have EmergencyNumbersFiltering==true
        //(2) we have telephony capabilities
        //(3) FeatureE911Enhancement is off
        if (Validator.isEmergencyNumber(mEmergencyNumberList, aDialData.contact)) {
            Log.d("PhoneController", aDialData.contact + " is emergency number. " + Utils.System.hasTelephony(getContext()));
            if (mSettings.getBool(ESetting.EmergencyNumbersFiltering)) {
                if (Utils.System.hasTelephony(getContext()) && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("PhoneController", "Broadcasting intent ACTION_CALL number is " + aDialData.contact);
                    if (!PermissionHandler.checkPermission(getContext(), "android.permission.CALL_PHONE")) {
                        // Without CALL_PHONE, the number is kept for the native dialer after the
                        // grant; in both cases the VoIP dial is skipped and true is returned.
                        mCleanNumberToBeCalledWithNativeDialer = aDialData.contact;
                        PermissionHandler.notify("android.permission.CALL_PHONE", 107, getContext() == null ? "" : getContext().getString(R.string.tCallPhonePermMissingExpl));
                    } else {
                        directCallToNative(aDialData.contact, true);
                    }
                    return true;
                } else
                    Log.d("PhoneController", "Processing Emergency call over VoIP");
            }
        }

        Account lPAcc = mAccounts.getPrimaryAccount();
        Account lBWAcc = mAccounts.getAccount(mSettings.getStr(ESetting.BroadWorksAccountId));
        // BroadWorks Enterprise Dialing
        if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled() && lPAcc != null && lBWAcc != null &&
            lPAcc.getStr(EAccountSetting.Nickname).equals(lBWAcc.getStr(EAccountSetting.Nickname))
            && mSettings.getBool(ESetting.BroadWorksEnterpriseCall)) {
            try {
                // Enterprise calls need a domain: "1234" becomes "1234@" plus the primary
                // account's domain.
                String displayName = aDialData.contact;
                //if the address has no domain, append the primary account's domain
                if (!displayName.contains("@")) {
                    displayName += "@" + lPAcc.getStr(EAccountSetting.Domain);
                }

                mController.getBWServiceMgtCtrl().getEvents().callEnterpriseNumber(displayName);
            } catch (BroadWorksException e) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.tBroadWorksServerIsBroken);
                String msg2 = getContext() == null ? "" : getContext().getString(R.string.tBroadWorksEnterpriseCallCannotBeCompleted);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg + "\n" + msg2);
                return false;
            }
        } else {
            Log.d("PhoneController", "mCalls size " + mCalls.size());
            // Outgoing dials stop at MAX_CALLS existing calls (>=), while incoming calls are made
            // busy only above MAX_CALLS.
            if (mCalls.size() >= MAX_CALLS) {
                Log.d("PhoneController", "Too many calls");
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgTooManyCalls);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                return false;
            }
            // Do not proceed with the call if a native call is in progress and the push to cell feature is turned off
            if (mNativeCallInProgress && !mPushToCell) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgNativeCallInProgress);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                Log.w("PhoneController", "Can not proceed with the call! Native call is in progress.");
                return false;
            }

            // check active call
            int callId2Hold = -1;
            // One pass over the calls: an unheld confirmed call is chosen to hold, a pending
            // outgoing call fails the dial, and ringing incoming calls are rejected as busy.
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    if (call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
                        if (!call.getOnHold()) {
                            callId2Hold = call.getCallId();
                            Log.d("PhoneController", "Call-id " + callId2Hold + " is currently active, need to hold before making a new call");
                        }
                    } else if (call.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING || (call.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && call.getDirection() == CallData.DIRECTION_OUTGOING)) {
                        //if we have an outgoing call/call attempt going on, deny the request
                        Log.d("PhoneController", "Ignoring outbound attempt while one is pending");
                        String msg = getContext() == null ? "" : getContext().getString(R.string.tOutgoingCallInProgress);
                        mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                        return false;
                    } else if (call.getDirection() == CallData.DIRECTION_INCOMING && (call.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING || call.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY)) {
                        Log.d("PhoneController", "Rejecting incoming call, since we are placing an outbound call");
                        sdk.getCallManager().hangupCallBusy(call.getCallId());
                    }
                }
            }

            // choose account
            Account lAccTmp = null;
            // Account choice: the named account if registered, else the registered primary, else
            // the first active SIP account, which also becomes primary.
            if (!TextUtils.isEmpty(aDialData.nickname)) {
                for (Account acct : mAccounts.getAccounts()) {
                    Log.d("PhoneController", "Account " + acct.getStr(Nickname) + ", " + (acct.getAccountStatus().isRegistered() ? "registered" : "not registered"));
                    if (aDialData.nickname.equals(acct.getStr(Nickname)) && acct.getAccountStatus().isRegistered()) {
                        lAccTmp = acct;
                        break;
                    }
                }
            }

            if (lAccTmp == null) {
                if (lPAcc != null && lPAcc.getAccountStatus().isRegistered()) {
                    lAccTmp = lPAcc;
                } else {
                    List<Account> activeAccounts = mAccounts.getActiveAccounts(EAccountType.Sip);
                    if (!activeAccounts.isEmpty()) {
                        lAccTmp = activeAccounts.get(0);
                        mAccounts.setPrimaryAccount(lAccTmp);
                        Log.i("PhoneController", lAccTmp.getStr(Nickname) + " is now the Primary Account");
                    }
                }
            }
            // With FeatureX, a registered hardwired SIP account whose domain ends the contact
            // string takes over the call.
            if (lAccTmp != null && mSettings.getBool(ESetting.FeatureX)) {
                List<Account> hardWired = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip && account.getBool(Hardwired) && account.isRegistered());

                if (!hardWired.isEmpty()) {
                    Account acc = hardWired.get(0);
                    if (acc.getId() != lAccTmp.getId() && aDialData.contact.endsWith(acc.getStr(Domain))) {
                        lAccTmp = acc;
                    }
                }
            }

            // Deregistered accounts are handled further down; any other unregistered or absent
            // account tries the native dialer fallback first and then fails.
            if (lAccTmp == null ||
                (!lAccTmp.getAccountStatus().isRegistered() && lAccTmp.getAccountStatus() != EAccountStatus.Deregistered)) {
                Log.e("PhoneController", "Primary account not found/not registered!");

                // check if we should dial natively
                if (mSettings.getBool(ESetting.FeatureNativeDialerFallback)
                    && Utils.System.hasTelephony(getContext())) {

                    Log.d("PhoneController", "FeatureNativeDialerFallback is true");

                    String lFilteredContact = Validator.prepareNumberForNativeDialer(aDialData.contact);

                    Log.d("PhoneController", "Number for native dialler prepared, original [" + aDialData.contact + "] converted to [" + lFilteredContact + "]");

                    if (!TextUtils.isEmpty(lFilteredContact)) {
                        fireFallbackCallToNativeEvent(lFilteredContact);
                        return true;
                    }
                    Log.d("PhoneController", "Unable to dial [" + aDialData.contact + "] natively");
                }

                if (getContext() != null) {
                    if (mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureWifiOnlyRegistration) && mNetworkModule.getConnectionType() != ENetworkType.WIFI) {
                        mBriaError = new BriaError(EERROR_GENERIC, -100, getContext().getString(R.string.tNotConnectedToWiFi));
                    } else {
                        mBriaError = new BriaError(EERROR_GENERIC, -100, getContext().getString(R.string.tNoActiveAccount));
                    }
                } else  {
                    mBriaError = new BriaError(EERROR_GENERIC, -100, "");
                }
                return false;
            }

            if (lAccTmp.getAccountStatus() == EAccountStatus.Deregistered) {
                mBriaError = new BriaError(EERROR_GENERIC, -100, getContext() == null ? "" : getContext().getString(R.string.tCannotPlaceCallMessage));
                return false;
            }

            //verify if we're on data and if all voip restriction apply over the dialing account
            if (mNetworkModule.getConnectionType() == ENetworkType.MOBILE && (!lAccTmp.getAllowVoipCallAcc(getContext()) || !mSettings.getBool(ESetting.AllowVoipCalls))) {
                //fallback on primary account here, if different and registered
                boolean voipDisable = true;
                if (lPAcc != null && !lAccTmp.getStr(EAccountSetting.Nickname).equals(lPAcc.getStr(EAccountSetting.Nickname)) && lPAcc.getAccountStatus().isRegistered()) {
                    Log.i("PhoneController", "Primary account registered and not the same as the account specified for calling");
                    if (lPAcc.getAllowVoipCallAcc(getContext()) && mSettings.getBool(ESetting.AllowVoipCalls)) {
                        voipDisable = false;
                    }
                    lAccTmp = lPAcc;
                }

                if (voipDisable) {
                    //no fallback chance
                    String msg = getContext() == null ? "" : getContext().getString(R.string.msgVoipCallsNotAllowed);
                    mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                    Log.w("PhoneController", "Can not proceed with the call! No VoIP calls over cell data network are allowed.");
                    return false;
                }
            }

            final Account lPAccFinal = lAccTmp;
            // Fills lNormalizedNumber, lOutUri and the call-log number from the contact.
            rearrangeCallingString(aDialData.contact, lPAccFinal, aDialData.isPrefixCall);

            // Video is offered only if the account has video enabled and either the caller asked
            // for it or the account always offers it.
            final boolean doOfferVideo = mAccounts.isVideoEnabled(lPAccFinal) &&
                (aDialData.offerVideo || lPAccFinal.getBool(AlwaysOfferVideo));
            notifyObserver(obs -> obs.onCallWithDialDataOfferVideoDetermined(doOfferVideo));

            // Volume control
            boolean setVolumeForZTE = false;
            SparseIntArray streamVolumesPrevZTE = new SparseIntArray(7);
            AudioManager lAudioManager = sdk.getSoundManager().getAudioManager();

            //  ZTE: stream volumes are muted while dialing and restored once the call has started
            if (Utils.getDevice(getContext()).getManufacturer() == Device.EManufacturer.ZTE && getContext() != null) {
                setVolumeForZTE = true;

                //remember volumes
                streamVolumesPrevZTE.put(STREAM_ALARM, lAudioManager.getStreamVolume(STREAM_ALARM));
                streamVolumesPrevZTE.put(STREAM_DTMF, lAudioManager.getStreamVolume(STREAM_DTMF));
                streamVolumesPrevZTE.put(STREAM_MUSIC, lAudioManager.getStreamVolume(STREAM_MUSIC));
                streamVolumesPrevZTE.put(STREAM_NOTIFICATION, lAudioManager.getStreamVolume(STREAM_NOTIFICATION));
                streamVolumesPrevZTE.put(STREAM_RING, lAudioManager.getStreamVolume(STREAM_RING));
                streamVolumesPrevZTE.put(STREAM_SYSTEM, lAudioManager.getStreamVolume(STREAM_SYSTEM));
                streamVolumesPrevZTE.put(STREAM_VOICE_CALL, lAudioManager.getStreamVolume(STREAM_VOICE_CALL));

                //set volume
                if (AndroidUtils.canAlertInDndMode(getContext())) {
                    try {
                        lAudioManager.setStreamVolume(STREAM_ALARM, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_DTMF, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_MUSIC, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_NOTIFICATION, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_RING, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_SYSTEM, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_VOICE_CALL, 0, 0);
                    } catch (SecurityException e) {
                        Log.e("PhoneController", e.getMessage());
                    }
                }
            }

            // Audio focus is requested before the route is set, so the route applies to a stream
            // the app owns.
            sdk.getSoundManager().requestAudioFocus();

            //update audio path
            if (!restorePreviousAudioChoice()) {
                sdk.getSoundManager().setAudioOutput(mPhoneAudioOutput);
            }

            //post dial data
            final String lOutUriWithoutClid = lOutUri;
            final String nickName = lPAccFinal.getStr(Nickname);
            final String tempContact = aDialData.contact;

            //init call data for collab handling
            SimpleVccsConference monitoredConference = mController.getCollaborationCtrl().getEvents().isCollabAvailable() ?
                mController.getCollaborationCtrl().getEvents().getMonitoredConference() : null;
            String collabUrl = monitoredConference == null ? null : monitoredConference.getOriginalURL();
            boolean isHost = monitoredConference != null && monitoredConference.isHost();

            // Anonymous call support
            if (isAnonymous()) {
                // Both schemes are four characters, so the insertion goes right after the scheme:
                // "sip:1234@d" becomes "sip:*671234@d".
                lOutUri = lOutUri.substring(0, 4) + "*67" + lOutUri.substring(4, lOutUri.length());
            }

            final String contactDisplayName = aDialData.contactDisplayName;
            final CallData.ECallType callType = aDialData.callType;
            final CallData.ECallType intercomCallType = aDialData.intercomCallType;
            final boolean isVccs = aDialData.isVccs;

            final int heldCallId = callId2Hold;
            final boolean setVolumeForZTEFinal = setVolumeForZTE;
            final SparseIntArray streamVolumesPrevZTEFinal = streamVolumesPrevZTE;
            final AudioManager lAudioManagerFinal = lAudioManager;

            // Runs right away when nothing needs holding, or after the hold of heldCallId
            // completes; it does the actual dial.
            CallFeatureListener callListener = new CallFeatureListener() {
                @Override
                public void featureCompleted(CallFeatureEvent featureEvent) {
                    // explicitly set media instead of using settings
                    CallManager.DialData callData = CallManager.DialData.builder()
                        .setOutUri(lOutUri)
                        .setNickname(nickName)
                        .setDoOfferVideo(doOfferVideo)
                        .setCallType(callType)
                        .setIntercomCallType(intercomCallType)
                        .setCollabUrl(collabUrl)
                        .setHostedCollab(isHost)
                        .setIsVccs(isVccs)
                        .build();
                    int callIdLocal = sdk.getCallManager().dial(callData);

                    // A negative id means the stack refused the dial. An error is set and a
                    // terminated call-log entry with call id -1 is written so the attempt still
                    // shows up.
                    if (callIdLocal < 0) {
                        Log.d("PhoneController", "Call Failed " + lOutUri);
                        if (mCalls.isEmpty()) {
                            resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
                        }
                        // if number doesn't need to be filtered, LogController need clean string as param
                        // So lNormalizedNumber is not filled and it is replaced by lOutUri
                        final String lNumberFiltered = TextUtils.isEmpty(lNormalizedNumber) ? lOutUriWithoutClid : lNormalizedNumber;
                        String msg = String.format(getContext() == null ? "" : getContext().getString(R.string.tPhoneTabCallFailedUsingAcc), lNumberFiltered, nickName);
                        String msg2 = String.format(getContext() == null ? "" : getContext().getString(R.string.tTryPlaybackStream),
                            getContext() == null ? "" : getContext().getString(R.string.tPlaybackStream),
                            getContext() == null ? "" : getContext().getString(R.string.tAdvancedSettings),
                            getContext() == null ? "" : getContext().getString(R.string.tDeviceHardware));
                        mBriaError = new BriaError(EERROR_GENERIC, -100, msg + "\n\n" + msg2);

                        // Call failed, call log should be created
                        CallData call = new CallData(-1, lOutUriWithoutClid, -1);
                        call.setCallType(intercomCallType);
                        call.setAccountNickname(lPAccFinal.getStr(Nickname));
                        call.setCallState(ICallStateObserver.ECallStates.STATE_CALLING);
                        call.setPrevCallState(call.getCallState());
                        call.setDirection(CallData.DIRECTION_OUTGOING);
                        if (!TextUtils.isEmpty(contactDisplayName)) {
                            call.setContactDisplayName(contactDisplayName);
                        }

                        if (getNumberForCallLog() != null) {
                            call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                        }

                        if (mController.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2)) {
                            logCallToCallLog(call);
                        } else {
                            Log.d("PhoneController", "Call Log v2 disabled, old API is using");
                            CommLog lLog = new CommLog();
                            lLog.setCallDuration(0L);
                            lLog.setStatus(0);
                            lLog.setTime(new Date());
                            lLog.setCallStatus(ICommLog.ECallStatus.CALL_STATUS_TERMINATED);
                            lLog.setDirection(ICommLog.DIRECTION_OUTGOING);
                            lLog.setCallFilterType(LocalCallLogController.ECallLogFilterType.ALL);
                            lLog.setDisplayName(call.getRemoteDisplayName());
                            lLog.setAccountNickname(call.getAccountNickname());
                            lLog.setOrigCallId(call.getCallId());
                            lLog.setRecordingFile("");
                            getCallLogController().createNewLog(lLog);
                        }
                    } else { // call was going
                        //restore Volumes for ZTE devices if called DND
                        if (setVolumeForZTEFinal && AndroidUtils.canAlertInDndMode(getContext())) {
                            try {
                                lAudioManagerFinal.setStreamVolume(STREAM_ALARM, streamVolumesPrevZTEFinal.get(STREAM_ALARM), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_DTMF, streamVolumesPrevZTEFinal.get(STREAM_DTMF), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_MUSIC, streamVolumesPrevZTEFinal.get(STREAM_MUSIC), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_NOTIFICATION, streamVolumesPrevZTEFinal.get(STREAM_NOTIFICATION), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_RING, streamVolumesPrevZTEFinal.get(STREAM_RING), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_SYSTEM, streamVolumesPrevZTEFinal.get(STREAM_SYSTEM), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_VOICE_CALL, streamVolumesPrevZTEFinal.get(STREAM_VOICE_CALL), 0);
                            } catch (SecurityException e) {
                                Log.e("PhoneController", e.getMessage());
                            }
                        }

                        // success :-)
                        CallData call = sdk.getCallManager().getCall(callIdLocal);

                        // Non-null when the dialed domain differs from the account's; the call-log
                        // user then keeps that domain.
                        String lExt = compareExtension(lOutUriWithoutClid, lPAccFinal.getStr(Domain));

                        // Mark the held call as held on behalf of the new call
                        if (heldCallId != -1) {
                            CallData call2Hold = sdk.getCallManager().getCall(heldCallId);
                            if (call2Hold != null) {
                                call2Hold.setForcedHoldByVOIPCall(true);
                                call2Hold.setForcedHoldByVOIPCallId(callIdLocal);
                            }
                        }

                        if (lExt != null) {
                            call.setRemoteUserNoDialPlanApplied(call.getRemoteUser() + "@" + lExt);
                            //brand specific: numeric remote users are shown without the domain
                            if (Utils.Brands.isBrand(getContext(), "Phytter") && Validator.isNumeric(call.getRemoteUser())) {
                                call.setRemoteUserNoDialPlanApplied(call.getRemoteUser());
                            }
                        }

                        // Stores the URI with any anonymous prefix, so a redial keeps it.
                        mLastGoodDialledUri = lOutUri;

                        if (getNumberForCallLog() != null) {
                            if (!genbandQSfeature(call.getRemoteUser())) {
                                call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                            }
                        }

                        fireCallStartedEvent(mCalls.size());
                        updateCallDataAsync(tempContact, call, contactDisplayName);
                        Log.d("PhoneController", "mCalls size = " + mCalls.size());

                        sdk.getSoundManager().requestAudioFocus();

                        fireOnPowerManagerActivate();
                        ///> set state to ringing
                        mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
                        fireOnPhoneStateChanged(mPhoneState);
                    }
                }

                @Override
                public void callTerminated(CallFeatureEvent featureEvent) {
                }
            };

            // Dialing waits for the hold to complete; if the hold cannot even start, the dial
            // fails.
            if (heldCallId == -1) {
                callListener.featureCompleted(null);
            } else {
                // hold the call-in-session before making a new call
                if (!sdk.getCallManager().hold(heldCallId, callListener)) {
                    String msg = getContext() == null ? "" : getContext().getString(R.string.tErrorOnCall);
                    mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                    return false;
                }
            }
        }// end if
        return true;
    }

    @Override
    public void rearrangeCallingString(String numberToDial, Account account, boolean applyCustomPrefixToCallingNumber) {
        // Both outputs are reset first, so a branch that does not set lNormalizedNumber leaves it
        // empty.
        lNormalizedNumber = "";
        lOutUri = "";

        String customPrefix;
        if (applyCustomPrefixToCallingNumber) {
            customPrefix = mSettings.getStr(ESetting.CustomPrefixCallingNumber);
        } else {
            customPrefix = "";
        }

        // Deal with pauses: they should be treated as any other "normal" separator,
        // and not contribute to the destination of the call or the call log number.
        String tempNumberToDial = arrangePauses(numberToDial);

        // Append customPrefix at the end of the "sip:" prefix
        StringBuilder sb = new StringBuilder(64);
        // Only an '@' after the first character counts as a URI; a string starting with '@' goes
        // down the plain-number branch.
        int index = tempNumberToDial.indexOf("@");
        if (index > 0) {
            Log.d("PhoneController", "Contact without pauses : " + tempNumberToDial);
            // A "sip:" URI keeps its address and domain, with the custom prefix inserted after the
            // scheme. For "sip:alice@host" with prefix P the result is "sip:Palice@host".
            if (tempNumberToDial.startsWith("sip:")) {
                String sipUri = tempNumberToDial.substring("sip:".length(), tempNumberToDial.length());
                String address = "";
                String domain = "";
                StringTokenizer st1 = new StringTokenizer(sipUri, "@");
                try {
                    address = st1.nextToken();
                    domain = st1.nextToken();
                } catch (Exception e) {
                    Log.e("PhoneController", "Error parsing dialed number \"" + tempNumberToDial + "\" " + e);
                }

                String sanitizedAddress = "";
                if (!TextUtils.isEmpty(address)) {
                    sanitizedAddress = Validator.getSanitizedPhoneNumber(address);
                }

                sb.append(tempNumberToDial.substring(0, "sip:".length()));
                sb.append(customPrefix);
                if (TextUtils.isEmpty(sanitizedAddress)) {
                    sb.append(tempNumberToDial.substring("sip:".length(), tempNumberToDial.length()));
                } else {
                    sb.append(address).append('@').append(domain);
                }
            } else {
                // A bare "user@host" gets "sip:", the prefix and the dial-planned user. Letters
                // keep the whole original string. With TelUri the scheme becomes "tel:". For
                // example "1234@host" gives "sip:" + prefix + plan("1234") + "@host".
                sb.append("sip:");
                sb.append(customPrefix);

                String address = "";
                String domain = "";
                StringTokenizer st1 = new StringTokenizer(tempNumberToDial, "@");
                try {
                    address = st1.nextToken();
                    domain = st1.nextToken();
                } catch (Exception e) {
                    Log.e("PhoneController", "Error parsing dialed number \"" + tempNumberToDial + "\" " + e);
                }

                String sanitizedAddress = "";
                if (!TextUtils.isEmpty(address)) {
                    sanitizedAddress = Validator.getSanitizedPhoneNumber(address);
                }
                if (TextUtils.isEmpty(sanitizedAddress)) {
                    sanitizedAddress = address;
                }

                if (Validator.containsCharacters(sanitizedAddress)) {
                    sb.append(tempNumberToDial); // unnormalized numberToDial
                } else {
                    lNormalizedNumber = applyDialPlan(sanitizedAddress, account);

                    sb.append(lNormalizedNumber).append('@')
                            .append(domain);

                    if (account.getBool(EAccountSetting.TelUri)) {
                        sb.replace(0, "sip:".length(), "tel:");
                    }
                }
            }

            // The previous call-log number is saved so writeCallLog can put it back if this call
            // is not logged.
            mPrevNumberForCallLog = getNumberForCallLog();
            setNumberForCallLog(tempNumberToDial);
            lOutUri = sb.toString();
        } else { // contact has phone number
            // Strings containing letters are dialed as they are, with no dial plan.
            if (Validator.containsCharacters(tempNumberToDial)) {
                lNormalizedNumber = tempNumberToDial;
                if (!genbandQSfeature(lNormalizedNumber)) {
                    mPrevNumberForCallLog = getNumberForCallLog();
                    setNumberForCallLog(lNormalizedNumber + pausesString);
                }

            } else {
                String rearrangedNumber = Validator.getSanitizedPhoneNumber(tempNumberToDial);

                // If sanitizing finds no number, the digits and the characters "-_+*#.,@()pw /$:"
                // are kept in order; "call 555-1234" becomes " 555-1234" with its leading space.
                if (TextUtils.isEmpty(rearrangedNumber)) {

                    // If we get here, the sanitize thinks it's not a phone number.
                    // Ok. Let's combine all the phone number looking stuff.
                    for (int i = 0; i < tempNumberToDial.length(); i++) {

                        Character item = tempNumberToDial.charAt(i);
                        if (Character.isDigit(item.charValue()) || "-_+*#.,@()pw /$:".indexOf(item.charValue()) > -1) {
                            rearrangedNumber += tempNumberToDial.charAt(i);
                        }
                    }
                }

                mPrevNumberForCallLog = getNumberForCallLog();
                setNumberForCallLog(rearrangedNumber + pausesString);
                lNormalizedNumber = applyDialPlan(rearrangedNumber, account);
            }

            // A plain number always goes to the account's domain: "sip:" or "tel:" + prefix +
            // number + "@" + domain.
            String domain = account.getStr(EAccountSetting.Domain);

            Log.d("PhoneController", "Using domain " + domain);

            if (account.getBool(EAccountSetting.TelUri)) {
                sb.append("tel:");
            } else {
                sb.append("sip:");
            }
            sb.append(customPrefix).append(lNormalizedNumber).append('@').append(domain);
            lOutUri = sb.toString();
        }
    }

    @Override
    public boolean isAboutToTransfer() {
        return mIsAboutToTransfer;
    }

    @Override
    public void setAboutToTransfer(boolean aboutToTransfer) {
        mIsAboutToTransfer = aboutToTransfer;
    }

    @Override
    public boolean isAboutToCallPark() {
        return mIsAboutToCallPark;
    }

    @Override
    public void setAboutToCallPark(boolean aboutToCallPark) {
        mIsAboutToCallPark = aboutToCallPark;
    }

    @Override
    public boolean isAboutToAddCall(){
        return mIsAboutToAddCall;
    }

    @Override
    public void setAboutToAddCall(boolean aboutToAddCall){
        mIsAboutToAddCall = aboutToAddCall;
    }

    /**
     * Returns whether the stack accepted the hold request; the listener only logs completion or
     * termination.
     */
    @Override
    public boolean hold(int callId) {
        SipStackManager stack = getStackManager();

        if (stack == null) {
            return false;
        }

        Log.d("PhoneController","hold(" + callId + ")");

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.d("PhoneController", "Hold feature completed");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
                Log.d("PhoneController", "Call being held terminated");
            }
        };
        // Hold call
        return stack.getCallManager().hold(callId, listener);
    }

    @Override
    public String getLastCalled() {
        // With call log v2 the last outgoing entry is read with blockingGet, which blocks the
        // calling thread until the database answers.
        if (Controllers.get().settings.getBool(ESetting.CallLogV2)) {
            CallLogEntity lastEntity = mController.getLocalCommLogCtrl().getEvents()
                    .getApi().getLast(CallType.OUTGOING).blockingGet();
            if (lastEntity != null) {
                return CallLogExtensionsKt.getNumberForContacts(lastEntity);
            } else {
                setNumberForCallLog("");
                return getNumberForCallLog();
            }
        } else {
            Log.d("PhoneController", "Call Log v2 disabled, old API is using");
            String lLastCalledNumber = "";

            // check for last called broadworks log item
            ICommLogCtrlEvents lBwCommLog = mController.getBroadWorksCommLogCtrl().getEvents();
            // Old call log: a Broadworks last-dialed number wins when there is one; otherwise the
            // local last dialed entry is used, with its remote host added when it has no '@'.
            if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled()
                    && lBwCommLog.getListSize() > 0) {
                if (lBwCommLog.getLastDialedItem() != null) {
                    lLastCalledNumber = lBwCommLog.getLastDialedItem().getNumber();
                }
            }
            if (!TextUtils.isEmpty(lLastCalledNumber)) {
                return lLastCalledNumber;
            } else {
                // check for last called client call log item
                CallLogDataObject lastOutgoing = mController.getLocalCommLogCtrl().getEvents()
                        .getLastDialedItem();

                if (lastOutgoing != null) {
                    if (!lastOutgoing.isAnonymous()) {
                        lLastCalledNumber = lastOutgoing.getNumber();
                        if (lLastCalledNumber.contains("@")) {
                            return lLastCalledNumber;
                        } else {
                            return lLastCalledNumber + "@" + lastOutgoing.getRemoteHost();
                        }
                    }
                }
                // Nothing to redial (or only an anonymous entry): the call-log number is emptied,
                // and that empty string is returned.
                setNumberForCallLog("");
                return getNumberForCallLog();
            }
        }
    }

    @Override
    public String callVoiceMail(String accountNickname) {
        // Returns null on success or when no error was recorded. A null voicemail number means no
        // account matched the nickname; an empty one means the account has none configured.
        String remoteParty = getVoiceMailNumber(accountNickname);
        if (!TextUtils.isEmpty(remoteParty)) {
            if (call(remoteParty, accountNickname, "", CallData.ECallType.Generic) || (getLastError() == null)) {
                return null;
            } else {
                return getLastError().getDescription();
            }
        } else {
            if (remoteParty == null) {
                return (getContext() == null) ? "" : getContext().getString(R.string.tNoActiveAccount);
            } else {
                return String.format((getContext() == null) ? "" : getContext().getString(R.string.tEnterThe),
                        (getContext() == null) ? "" : getContext().getString(R.string.tVMNumber));
            }
        }
    }

    @Override
    public BriaError getLastError() {
        return mBriaError;
    }

    /**
     * Final cleanup for one call id: quality signal, VQmon report, no-audio check, logging,
     * analytics and removal, then the phone state and audio are set for what remains.
     */
    @Override
    public void idle(int callId) {
        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        Log.d("PhoneController","Idle(" + callId + ")");

        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
            processCallQualityAction();
        }

        boolean foundCallId = false;
        // A negative id skips the per-call work but still runs the state handling below.
        if (callId >= 0) {
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    if (callId == call.getCallId()) {
                        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
                            sendVqMonReport(call);
                            processNoAudio(call);
                        }
                        // Frees this call's slot in the ignore list, so the slot can be reused.
                        for (int i = 0; i < MAX_CALLS; ++i) {
                            if (audioFixIgnoreCallIds[i] == callId) {
                                audioFixIgnoreCallIds[i] = -1;
                                break;
                            }
                        }

                        // Duplicate calls are removed without a second call-log entry.
                        if (!call.getDuplicate()) {
                            writeCallLog(call);
                        }
                        foundCallId = true;
                        terminatePausesThread();

                        // The count excludes this call, which is still in the list at this point.
                        fireCallEndedEvent(mCalls.size() - 1);

                        Account account = mAccounts.getAccount(call.getAccountNickname());
                        if (account != null) {
                            call.setIsAudioEncrypted(account.getEnum(EAccountSetting.EncryptAudio,
                                    EEncryptAudio.class) == EEncryptAudio.Always);
                        }
                        collectAnalyticsData(call);
                        String callStats = stack.getCallManager().getCallStatistics(callId);

                        if (!TextUtils.isEmpty(callStats.trim())) {
                            Log.i("PhoneController", "Call statistics for callId " + callId + ":" + "\n" + callStats);
                        } else {
                            Log.i("PhoneController", "Call statistics for callId is null/empty");
                        }
                    }
                }
            }
        }
        // Removal happens outside the loop so the list is not changed while being iterated.
        if (foundCallId) {
            removeCall(callId);
        }

        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
            Log.d("PhoneController","Active call disconnected");
            mCurrentCallStats = null;
        }

        if (!mCalls.isEmpty()) {
            // There are more calls.
            // If there's another incoming call ringing,
            // make sure state is reset to eIncomingVoipCall
            // and leave it to the GUI controller
            // to decide what to do (either the GUI is "stuck"
            // in the eIncomingVoipCall, or the hangup has been
            // issued locally as a result of user intervention
            // on the GUI.

            // if there's another outgoing call, leave the call
            // ringing for the GUI controller to decide what to do.
            boolean hasIncomingCall = false;
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    // Any call still ringing or calling sets the state back to eIncomingVoipCall
                    // or eRinging, and the GUI decides what to do next.
                    if ((ICallStateObserver.ECallStates.STATE_INCOMING == call.getCallState())
                            || (ICallStateObserver.ECallStates.STATE_EARLY == call.getCallState())
                            || (ICallStateObserver.ECallStates.STATE_CALLING == call.getCallState())) {
                        hasIncomingCall = true;
                        // direction 1 is an incoming call
                        if (call.getDirection() == CallData.DIRECTION_INCOMING) {
                            // There was an incoming call ringing
                            // Revert back to eIncomingVoipCall for decision
                            // on what to do on the GUI side
                            Log.d("PhoneController","There was an incoming call before this call was hung up");
                            resetPhoneState(EPhoneState.eIncomingVoipCall);
                        } else {
                            // Get back to the ringing state for decision
                            // on whether the GUI is stuck in this state
                            Log.d("PhoneController","There was an outgoing call before this call was hung up");
                            resetPhoneState(EPhoneState.eRinging);
                        }
                    }
                    // A held call is resumed only when no native call is in progress, it was held
                    // for the call that just ended, and it is the current statistics call or none
                    // is active.
                    if (call.getOnHold() && !isNativeCallInProgress()) {
                        Log.d("PhoneController","Resume call because active call was hung up");
                        if (call.getForcedHoldByVOIPCall() && (call.getForcedHoldByVOIPCallId() == callId)) {
                            // The active call being hung up has forced another call to go on hold.
                            // If there is no other active call (mCurrentCallStats is null), or this call
                            // is the active one, resume that held call.
                            if ((mCurrentCallStats == null) || (mCurrentCallStats.getID() == call.getCallId())) {
                                Log.d("PhoneController","Resume call upon active call hang up because it was held by active call");
                                call.setForcedHoldByVOIPCall(false);
                                call.setForcedHoldByVOIPCallId(-1);
                                resume(call.getCallId());
                            }
                        }
                    }
                }
            }
            if (!hasIncomingCall) {
                resetPhoneState(EPhoneState.eInCall);
            }
        } else {
            // With no calls left, the speaker state and default output are reset unless a native
            // call still needs the device restored.
            if (!mRestoreDevice) {
                stack.getSoundManager().clearSpkPhState();
                setDefaultAudioOutput();
            }

            resetPhoneState(EPhoneState.eIdle); // No more calls

            // Unmutes so the next call does not start muted.
            setMicrophoneMute(false); // Ensure reseted
            fireOnPowerManagerDeactivate(); // No more calls

            if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
                if (incomingCallWakeLock != null) {
                    if (incomingCallWakeLock.isHeld()) {
                        Log.d("PhoneController","Releasing incoming wakelock");
                        incomingCallWakeLock.release();
                    } else {
                        Log.d("PhoneController","Incoming wakelock already released");
                    }
                } else {
                    Log.d("PhoneController","Incoming wakelock N/A");
                }
            }

        }
    }

    /**
     * Logs out the tunnel account of an ended call's session, unless another call on the same
     * nickname is still using the same tunnel account handle.
     */
    private void handleStrettoCallEnded(CallData call) {

        if (call == null || call.getSessionId() == null) {
            return;
        }

        Log.d("PhoneController","handleStrettoCallEnded for stretto call");

        SipStackManager stack = getStackManager();
        if (stack == null) {
            Log.e("PhoneController", "Unable to retrieve SipStackManager");
            return;
        }

        SipAccount strettoAccount = stack.getRegistrationManager().getStrettoTunnelSipAccount(call.getSessionId());

        if (strettoAccount != null) {
            CallData anotherCall = null;

            // Only the first other call with the same nickname is compared.
            for (CallData otherCall : mCalls) {
                if (otherCall.getAccountNickname().equals(call.getAccountNickname())
                        && (otherCall.getCallId() != call.getCallId())) {
                    anotherCall = otherCall;
                    break;
                }
            }

            if (anotherCall == null) {

                Log.d("PhoneController","No more active calls for this account " + call.getAccountNickname());
                stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);

            } else {

                Log.d("PhoneController","There is another call active on this account " + call.getAccountNickname());

                SipAccount sipAccount = stack.getCallManager().getConversation(anotherCall.getCallId()).getApi()
                        .getAccount();
                if (sipAccount != null) {
                    if (sipAccount.handle() == strettoAccount.handle()) {

                        Log.d("PhoneController",
                                "Another stretto call on the same stretto account, not logging out the account yet");
                    } else {
                        stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);
                    }
                } else {
                    stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);
                }
            }
        }
    }

    /**
     * Works on a copy. The first call already in DISCONNECTED state becomes the last call; if none
     * is found, the last call stays null.
     */
    private void copyLastCallData() {
        ArrayList<CallData> myCalls = getCallListCopy();

        mCDLastCall = null;
        for (CallData call : myCalls) {
            if (call.getCallState() == ECallStates.STATE_DISCONNECTED) {
                mCDLastCall = call;
                return;
            }
        }
        Log.e("PhoneController", "Unable to find call");
    }

    @Override
    public CallData getLastCall() {
        return mCDLastCall;
    }

    @NonNull
    @Override
    public ArrayList<CallData> getCallListCopy() {
        // ArrayList.addAll reads the source through toArray, which the synchronized wrapper locks,
        // so the copy is taken in one consistent step.
        ArrayList<CallData> result = new ArrayList<>();

        result.addAll(mCalls);

        return result;
    }

    @Override
    public int getCallCount() {
        return mCalls.size();
    }

    @Override
    public ArrayList<CallData> getCallsForAccount(String nickname) {
        ArrayList<CallData> result = new ArrayList<>();

        for (CallData call : mCalls) {
            String callAccount = call.getAccountNickname();
            if (!TextUtils.isEmpty(callAccount) && callAccount.equals(nickname)) {
                result.add(call);
            }
        }

        return result;
    }

    /**
     * Looks only in mCalls, not in the stack, and returns null (with a warning) for unknown ids.
     */
    @Override
    public CallData getCall(int callId) {
        for (CallData call : mCalls) {
            if (call.getCallId() == callId) {
                return call;
            }
        }
        Log.w("PhoneController", "getCall - Could not find call for callId: " + callId);
        return null;
    }

    /**
     * Always notifies observers, even when the state does not change.
     */
    @Override
    public void resetPhoneState(EPhoneState newState) {
        mPhoneState = newState;
        fireOnPhoneStateChanged(mPhoneState);
    }

    /**
     * Local conference: refused during a native call. Each call's active recording is paused, then
     * the stack joins the media of all calls.
     */
    @Override
    public void conference() {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        Log.d("PhoneController","Conference");
        if (isNativeCallInProgress()) {
            Log.d("PhoneController","Conference : Failure(native call in progress)");
            return;
        }

        // Pause any active recordings
        for (CallData call : mCalls) {
            int[] callIdArray = new int[] { call.getCallId() };
            if (stack.getCallManager().isCallRecordingActive(callIdArray)) {
                stack.getCallManager().pauseCallRecording(callIdArray, false);
            }
        }

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.i("PhoneController", "Conference : Success");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
            }
        };
        stack.getCallManager().connectCallMedia(listener);
    }

    /**
     * Server conference of two calls; it does nothing while one is being set up, and a failure to
     * start is shown as a toast.
     */
    @Override
    public void serverConference(int lCallId1, int lCallId2) {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        if (stack.getCallManager().getConferenceSettingUp()) {
            Log.d("PhoneController", "Conference currently being set up. Do not start again");
            return;
        }

        Log.d("PhoneController","server conference(" + lCallId1 + ", " + lCallId2 + ")");

        // Pause any active recordings
        int callIdArray[] = { lCallId1 };
        if (stack.getCallManager().isCallRecordingActive(callIdArray)) {
            stack.getCallManager().pauseCallRecording(callIdArray, false);
        }
        int callIdArray2[] = { lCallId2 };
        if (stack.getCallManager().isCallRecordingActive(callIdArray2)) {
            stack.getCallManager().pauseCallRecording(callIdArray2, false);
        }

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.i("PhoneController", "Server Conference done");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
            }
        };
        if (!stack.getCallManager().connectServerConference(lCallId1, lCallId2, listener)) {
            String msg = (getContext() == null) ? "" : getContext().getString(R.string.tConferenceNotPossible);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests hangup and marks the call so handleCallDisconnected does not play the failed-call
     * tone for it.
     */
    @Override
    public boolean hangup(int callId) {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return false;
        }

        Log.d("PhoneController", "hangup() " + callId);

        if (mCurrentCallStats != null && mCurrentCallStats.getID() == callId) {
            mCurrentCallStats.finish();
        }
        stack.getCallManager().hangupCall(callId);

        // Mark the call as having a hangup requested
        for (CallData call : mCalls) {
            if (call.getCallId() == callId) {
                call.setHangupRequested(true);
            }
        }
        // With auto-resume on and two calls, the held one is resumed: index 0 if it is on hold,
        // otherwise index 1. The hung-up call is still listed at this point.
        if (mSettings.getBool(ESetting.FeatureAutoRsmHldCallAfter2ndEnd) && mCalls.size() == 2) {
            if (mCalls.get(0).getOnHold()) {
                resume(mCalls.get(0).getCallId());
            } else {
                resume(mCalls.get(1).getCallId());
            }
        }
        return true;
    }
	
	/**
	 * Re-applies the stored output to SoundManager, for example after a native call took the audio
	 * route.
	 */
	private void restoreInternalPhoneOutputState() {
		setPhoneAudioOutput(mPhoneAudioOutput);
	}
	
	/**
	 * Call ids to record. In a conference both ids are used, in ascending order, unless both calls
	 * are held: 9 and 4 give [4, 9]. Otherwise it is the unheld active call while in eInCall. Null
	 * means nothing is recordable.
	 */
	private int[] _getCallIdsForCallRecordingAction() {
		int[] callIds = null;
		if (isConferenceCall()) {
			CallData con1 = mCalls.get(0);
			CallData con2 = mCalls.get(1);
			boolean con1OnHold = con1.getOnHold() || con1.getRemoteHold();
			boolean con2OnHold = con2.getOnHold() || con2.getRemoteHold();
			if (!con1OnHold || !con2OnHold) {
				// record entire conference, lower call id first
				callIds = new int[] {
						con1.getCallId() < con2.getCallId() ? con1.getCallId() : con2.getCallId(),
						con1.getCallId() < con2.getCallId() ? con2.getCallId() : con1.getCallId() };
			}
		} else {
			CallData activeCall = getActiveCall();
			if ((getPhoneState() == EPhoneState.eInCall) && (activeCall != null)
					&& (!activeCall.getOnHold() && !activeCall.getRemoteHold())) {
				callIds = new int[1];
				callIds[0] = activeCall.getCallId();	
			}
		}
		return callIds;
	}
	@Override
	public void turnOnCallRecording() {
		turnOnCallRecording(-1);
	}
	
	@Override
	public void turnOnCallRecording(int reason) {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return;
		}
		
		// Reasons 3 and 4 only notify observers; the recording itself is driven elsewhere
		// (auto-record uses 4).
		if (reason == 3 || reason == 4) {
			// Only pass the given reason on to the observers.
			fireOnCallRecordingStateChanged(reason);
			return;

		} else {
			// If the above cases didn't happen, just turn on recording:
			int[] callIds = _getCallIdsForCallRecordingAction();
			if (callIds != null) {
				// Starting is skipped when recording is already running and not paused; a paused
				// recording is resumed.
				if (stackManager.getCallManager().isCallRecordingActive(callIds)
						&& !stackManager.getCallManager().isCallRecordingPaused(callIds)) {
					Log.e("PhoneController", "callRec: Unexpected case - recording is already on");
					return;
				} else {
					stackManager.getCallManager().startOrResumeCallRecording(callIds, false);
					
					// update calls
					for (int callId : callIds) {
						// Marks the calls as recorded for analytics.
						for (CallData call : mCalls) {
							if (call.getCallId() == callId) {
								call.setCallRecorded(true);
							}
						}
					}
					fireOnCallRecordingStateChanged(2);
				}
			} else {
				Log.e("PhoneController", "callRec: turnOnCallRecording(): Unexpected case - invalid callIds");
			}
		}
	}

	@Override
	public void turnOffCallRecording() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return;
		}
		int[] callIds = _getCallIdsForCallRecordingAction();
		if (callIds != null) {
			// Turning off pauses the recording rather than stopping it, and is skipped when it is
			// already paused.
			if (stackManager.getCallManager().isCallRecordingActive(callIds)
					&& stackManager.getCallManager().isCallRecordingPaused(callIds)) {
				Log.e("PhoneController", "callRec: turnOffCallRecording() - callRec is already paused, callIds=" + CallManager.getCallRecLogStr(callIds));
			} else {
				stackManager.getCallManager().pauseCallRecording(callIds, false);
				fireOnCallRecordingStateChanged(2);
			}
		} else {
			Log.e("PhoneController", "callRec: turnOffCallRecording(): Unexpected case - invalid callIds");
		}
	}
	
	@Override
	public boolean hangup(int callId, boolean ignoreAudioFix) {
		// The id goes in the first free slot so processNoAudio skips this call. When all MAX_CALLS
		// slots are taken, it is not recorded.
		if (ignoreAudioFix) {
			for (int i = 0; i < MAX_CALLS; i++) {
				if (audioFixIgnoreCallIds[i] == -1) {
					audioFixIgnoreCallIds[i] = callId;
					break;
				}
			}
		}
		return hangup(callId);
	}
	
	@Override
	public boolean hangupAll() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return false;
		
		Log.d("PhoneController", "hangupAll()");
		// Reports true even before onReadyCtrl, when no hangup is sent.
		if (mReady) {
			stackManager.getCallManager().hangupAllCalls();
		}
		return true;
	}

	@Override
	public boolean resume(final int callId)
	{
		Log.d("PhoneController", "Resume : " + callId);
		// Resume fails with no calls, or during a native call. In that case onCallStateChange is
		// run again so observers get the call's current state.
		if (mCalls.isEmpty()) { 
			Log.e("PhoneController", "Resume : " + "Failure" + "(" + "call list is empty" + ")");
			return false;
		}

		if(mNativeCallInProgress){
			Log.w("PhoneController", "Resume : " + "Failure" + "(" + "cannot proceed, native call is in progress" + ")");
			onCallStateChange(callId);
			return false;
		}

		final SipStackManager manager = getStackManager();
		CallFeatureListener resumeListener = new CallFeatureListener() {
			
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				if(event != null && event.getStatusCode() == CallManager.STATUS_CODE_OK)
				{
					Log.i("PhoneController", "Resume : " + "Success" + "(" + "call-id " + callId + " resumed" + ")");
					// After a successful resume the stored output is re-applied, since the route
					// may have changed while holding.
					if (manager != null) {
						manager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
					}
				} 
				else
				{
					Log.d("PhoneController", "Resume : " + "Failure" + "(" + "unable to resume call-id "+ callId + ")");
				}
			}
			
			@Override
			public void callTerminated(CallFeatureEvent event) {
				Log.d("PhoneController", "Resume : " + "Failure" + "(" + "Call Terminated" + ")");
			}
		};
		boolean result = false;
		if (manager != null) {
			result = manager.getCallManager().resume(callId, resumeListener);
			if(!result)
			{
				// If the stack refuses, the call's state is published again so the UI does not
				// stay in a half-resumed state.
				onCallStateChange(callId);
			}
		}
		return result;
	}


	@Override
	public void transfer(final int callId, String uri, String accountNickname, boolean isAttendedTransfer) {
		Log.d("PhoneController", "Transfer : Initiating transfer to " + uri);
		if (TextUtils.isEmpty(uri)) {
			Log.e("PhoneController", "Transfer : Failure" + "(" + "target uri is empty" + ")");
			String errorMsg = getContext().getString(R.string.msgTransferError);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		Account account = getAccount(accountNickname, true);
		if (account == null) {
			Log.e("PhoneController", "Transfer : Failure" + "(" + "unable to retrieve account info for nickname" + ")" + accountNickname);
			String errorMsg = getContext().getString(R.string.tNoActiveAccount);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		// With DTMF transfer configured, the target is keyed as digits into the call instead.
		if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer)) {
			dtmfTransfer(callId, uri, false);
			return;
		}
		
		StringBuilder builder = new StringBuilder(64);
		// A URI only gains "sip:". A number is cleaned and dial-planned unless it starts with a
		// letter, then sent to the account domain with ";user=phone" for TelUri accounts: "1234"
		// gives "sip:<plan(1234)>@domain;user=phone".
		if (uri.contains("@")) /* URI format */ {
			if (uri.startsWith("sip:")) {
				builder.append(uri);
			}
			else {
				builder.append("sip:").append(uri);
			}
		}
		else /* number, use apply dial plan */ {
			String sipUri = uri;
	    	// The isEmpty check above guarantees a first character.
	    	if(! Character.isLetter(uri.charAt(0))) {
	    		sipUri = Validator.cleanSipUri(uri);
	    		sipUri = applyDialPlan(sipUri, account);
	    	}
			String domain = account.getStr(EAccountSetting.Domain);
			Boolean telUri = account.getBool(EAccountSetting.TelUri);

			builder.append("sip:").append(sipUri).append('@').append(domain);
			if (telUri) {
				builder.append(";user=phone");
			}
		}
		final String transferUri = builder.toString();
		final SipStackManager manager = getStackManager();
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				CallFeatureListener transferListener = new CallFeatureListener() {
					@Override
					public void featureCompleted(CallFeatureEvent event) {
						Log.i("PhoneController", "Transfer : " + "TransferFeature completed");
						CallData call = getCall(callId);
						if(call != null)
							call.setBlindTransferInited(false);
						if(event != null)
						{
							// On a failed transfer, a call held by this transfer (forced hold with
							// its own id) is resumed, and its transfer status goes back to 0.
							if(event.getStatusCode()!= CallManager.STATUS_CODE_OK) {
								Log.i("PhoneController", "Transfer : " + "Failure" + "(" + "Blind transfer failed for call-id " + callId + ")");
								
								// resume the call that was held for the failed blind transfer
								if(call != null) {
									if(call.getForcedHoldByVOIPCall() && call.getForcedHoldByVOIPCallId() == callId) {
										Log.i("PhoneController", "Transfer : " + "Failure" + "(" + "Blind transfer failed, resume the held call " + callId + ")");
										call.setForcedHoldByVOIPCall(false);
										call.setForcedHoldByVOIPCallId(-1);

										resume(callId);
									}
								}
								if(call != null)
									call.setTransferStatus(0);
							} else {
								Log.i("PhoneController", "Transfer : " + "Success" + "(" + "Blind transfer completed for call-id " + callId + ")");
							}	
						}
					}

					@Override
					public void callTerminated(CallFeatureEvent event) {}	
				};
				
				CallData call = getCall(callId);
				// A null event means no hold was done here, so the call is not marked as held by
				// the transfer.
				if(call != null && event != null) // event is null when the call was not put on hold here
				{
					call.setForcedHoldByVOIPCall(true);
					call.setForcedHoldByVOIPCallId(callId);
				}

				if (manager != null) {
					boolean transferStarted = manager.getCallManager().transferCall(callId, transferUri, transferListener);
					if (!transferStarted) {
						String errorMessage = getContext().getString(R.string.tPhoneTabTransferNotPossible);
						mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMessage);
						Log.e("PhoneController", "Transfer : Failure" + "(" + "unable to transfer to " 
								+ transferUri + ")");
					}
				}
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {
				Log.d("PhoneController", "Transfer : Failure(" + transferUri + " call was hung up)");
			}

		};
		CallData call = getCall(callId);
		if(call != null) call.setBlindTransferInited(true);
		// An unheld call is held first; an already held call goes straight to the transfer.
		if(call != null && !call.getOnHold())
		{
			if (manager != null) {
				manager.getCallManager().hold(callId, lis);
			}
		}
		else
		{
			lis.featureCompleted(null);
		}
	}
	
	/**
	 * Sends the transfer as DTMF. The DtmfTransferSequence setting is a format string filled with
	 * the cleaned target, and the third argument adds an observer that ends the remaining call
	 * afterwards.
	 */
	private void dtmfTransfer(final int callId, String uri, final boolean terminateSourceCallAfterTransfer) {
		Log.d("PhoneController", "DtmfTransfer : callId = " + callId + ", sipUri = " + uri + ", attendedTransfer = " + terminateSourceCallAfterTransfer);
		
		// DTMF Transfer is suitable only for SIP DTMF type, log a warning if the primary account's DTMF type is not SIP info
		Account primaryAccount = mController.getAccountsCtrl().getEvents().getPrimaryAccount();
		if (primaryAccount != null) {
			EDtmfType accountDtmfType = primaryAccount.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
			if (accountDtmfType != EDtmfType.SIP) {
				Log.w("PhoneController", "DtmfTransfer : DTMF type is [" + accountDtmfType + "] but it should be SIP INFO, so transfer can be failed");
			}
		}

		// Clean and prepare the phone number for the native dialer.
		String transferTarget = Validator.prepareNumberForNativeDialer(uri);
		
		if (TextUtils.isEmpty(transferTarget)) {
			Log.e("PhoneController", "DtmfTransfer : Failure" + "(" + "target uri is empty" + ")");
			String errorMsg = getContext().getString(R.string.msgTransferError);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		// The configured DTMF transfer sequence is formatted with the target number.
		final String dtmfTransferFormattedNumber = String.format(mSettings.getStr(ESetting.DtmfTransferSequence), transferTarget);
		Log.d("PhoneController", "DtmfTransfer : dtmfTransferFormattedNumber = " + dtmfTransferFormattedNumber);
		
		Runnable dtmfRunnable = () -> {
			StringTokenizer st = new StringTokenizer(dtmfTransferFormattedNumber, ",", true);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (",".equals(token)) {
					Log.d("PhoneController", "DtmfTransfer : PAUSE 250ms");
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						Log.e("PhoneController", e.toString());
					}
				} else {
					sendDtmf(callId, token);
				}
			}
		};
		
		// For attended transfer, we need to detect when the transferee call will end.
		if (terminateSourceCallAfterTransfer) {
			// Detaching before attaching keeps the observer registered only once, even across
			// repeated transfers.
			Log.d("PhoneController", "DtmfTransfer : attach observer for call ended event");
			detachObserver(mDtmfTransferCallEndedObserver);
			attachWeakObserver(mDtmfTransferCallEndedObserver);
		}
		
		// The digits and pauses run on a fresh thread, so the 250 ms sleeps do not block the
		// caller.
		Thread thread = new Thread(dtmfRunnable, "DtmfTransferThread");
		thread.start();
	}
	
	@Override
	public void transferReplace(final int heldCallId, int activeCallId) {
		if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer)) {
			// Assumes heldCallId is still a known call; if it is not, getCall may return null and
			// getRemoteUri will fail.
			CallData callData = getCall(heldCallId);
			String sipUri = callData.getRemoteUri();
			dtmfTransfer(activeCallId, sipUri, true);
			return;
		}
		
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return;
		
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				Log.i("PhoneController", "Call-id " + heldCallId + ", " + activeCallId + ", attended transfer completed");
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {}
		};
		// In Attended Transfer by Replaces
		// Alice calls Bob and Bob keeps Alice on hold.
		// Bob calls Carol. 
		// transferReplace(alice/heldCallId,carol/activeCallId).
		// Bob is connected with Carol.
		stackManager.getCallManager().transferWithReplaces(heldCallId, activeCallId, lis);
	}
	
	@Override
	public void splitConference() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return;
		
		Log.d("PhoneController", "SplitConference");
		// Snapshot of all call ids; an active recording over them is split and paused before the
		// conference is split.
		int[] callIds = new int[mCalls.size()];
		for (int i = 0; i < mCalls.size(); i++) {
			callIds[i] = mCalls.get(i).getCallId();
		}
		// stop/pause call recording if required:
		if (stackManager.getCallManager().isCallRecordingActive(callIds)) {
			stackManager.getCallManager().splitAndPauseConferenceCallRecording(callIds);
		}
		
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				Log.i("PhoneController", "SplitConference : Success");
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {}
		};
		stackManager.getCallManager().splitConference(lis);
	}

	@Override
	public void sendDtmf(int callId, String dtmfKey) {
		// Multi-character strings map to -1 and get no local tone, but they are still sent to the
		// stack.
		int keyToPlay = findDtmfToIntCode(dtmfKey);
		playDtmfLocally(keyToPlay, true /*applyLocalToneLength*/);
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getCallManager().sendDtmf(callId, dtmfKey);
		}
	}
	
	/**
	 * Case-insensitive lookup, so "a" gives 12 like "A"; unknown keys give -1.
	 */
	private int findDtmfToIntCode(String dtmf) {
		for (int i = 0; i < ARRAY_DTMF.length; i++) { 
			if (ARRAY_DTMF[i].equalsIgnoreCase(dtmf)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public EPhoneState getPhoneState() {
		return mPhoneState;
	}
	
	@Override
	public void playDtmf(int dtmfCode) {
		playDtmfLocally(dtmfCode, false);
	}

	@Override
	public boolean isConferenceCall() {
		// A conference needs 2 to MAX_CALLS calls, the eInCall state, and every call flagged as in
		// conference.
		if (mCalls.size() <= MAX_CALLS && mCalls.size() >= 2 && mPhoneState == EPhoneState.eInCall) {
			for (CallData call : mCalls) {
				if (!call.getInConference()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void setSavedDialerNumber(String number) {
		mSavedDialerNumber = number;
	}

	@Override
	public String getSavedDialerNumber() {
		return mSavedDialerNumber;
	}
	
	@Override
	public void setMicrophoneMute(boolean mute) {
		Log.d("PhoneController", "setMicrophoneMute(" + mute + ")");
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().setMicrophoneMute(mute);
		}
	}
	
	/**
	 * Variant that passes the automatic-unmute preference through; playDtmfLocally uses it with
	 * false around tones.
	 */
	public void setMicrophoneMute(boolean mute, boolean automaticallyUnmutePreference) {
		Log.d("PhoneController", "setMicrophoneMute(" + mute + ")");
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().setMicrophoneMute(mute, automaticallyUnmutePreference);
		}
	}
	
	private void saveInternalMicrophoneState(boolean mute) {
		Log.d("PhoneController", "saveInternalMicrophoneState(" + mute + ")");
		mInternalMicState = mute;
	}
	
	private void restoreInternalMicrophoneState() {
		Log.d("PhoneController", "restoreInternalMicrophoneState(" + mInternalMicState + ")");
		setMicrophoneMute(mInternalMicState);
	}
	
	@Override
	public void setConferenceSpeakerState(boolean speaker) {
		Log.d("PhoneController", "setConferenceSpeakerState(" + speaker + ")");
		mConferenceSpeakerphoneState = speaker;
	}
	
	@Override
	public boolean getInConferenceSpeakerState() {
		Log.d("PhoneController", "getInConferenceSpeakerState(" + mConferenceSpeakerphoneState + ")");
		return mConferenceSpeakerphoneState;
	}


	@Override
	public boolean isMicrophoneMuted() {
		SipStackManager stackManager = getStackManager();
		// Reports muted when there is no stack.
		return stackManager == null || stackManager.getSoundManager().isMicrophoneMuted();
	}

	@Override
	public boolean isBTMicrophoneMuted() {
		SipStackManager stackManager = getStackManager();
		// Also true when there is no stack.
		return stackManager == null || stackManager.getSoundManager().isBTMicMuted();
	}
	
	@Override
	public boolean isTurnOffRecordingPossible(int[] callIds) {
		SipStackManager stackManager = getStackManager();
		return stackManager != null && stackManager.getCallManager().isTurnOffRecordingPossible(callIds);
	}

	@Override
	public boolean isTurnOnRecordingPossible() {
		int[] callIds = _getCallIdsForCallRecordingAction();
		SipStackManager stackManager = getStackManager();
		return callIds != null && stackManager != null && stackManager.getCallManager().isTurnOnRecordingPossible(callIds);
	}

	@Override
	public boolean isTurnOffRecordingPossible() {
		int[] callIds = _getCallIdsForCallRecordingAction();
		SipStackManager stackManager = getStackManager();
		return callIds != null && stackManager != null && stackManager.getCallManager().isTurnOffRecordingPossible(callIds);
	}

	@Override
	public int getCurrentMicrophoneLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getCurrentMicrophoneLevelDb();
	}

	@Override
	public int getCurrentSpeakerLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getCurrentSpeakerLevelDb();
	}
	
	@Override
	public int getMaxMicrophoneLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getMaxMicrophoneLevelDb();
	}

	@Override
	public int getMaxSpeakerLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getMaxSpeakerLevelDb();
	}
	
	/**
	 * Case-insensitive nickname match; null means no account matched, which callVoiceMail reports
	 * as no active account.
	 */
	@Override
	public String getVoiceMailNumber(String accountNickname) {
		for (Account account : mAccounts.getAccounts()) {
			if (accountNickname.equalsIgnoreCase(account.getStr(EAccountSetting.Nickname))) {
				return account.getStr(EAccountSetting.VMNumber);
			}
		}
		return null;
	}

	@Override
	public boolean isNativeCallInProgress() {
		return mNativeCallInProgress;
	}

	/**
	 * Swaps two calls: the active one is held, cancelled or skipped, and the held one is resumed
	 * in the completion listener. It refuses unless exactly two calls exist and no swap is already
	 * running.
	 */
	@Override
	public void swap() {
		Log.d( "PhoneController", "Swap" );

		if (mCalls.size() != 2 || mSwapCall) {
			Log.e("PhoneController","Swap : Failure(call size "+mCalls.size()+" swap in progress = "+mSwapCall+")");
			return;
		} else {
			try {
				// Find out which is the held call and which is the active call.
				// When no confirmed call was found before it, an incoming call in
				// STATE_INCOMING/STATE_EARLY or an outgoing call in STATE_CALLING/STATE_EARLY
				// is taken as the active call.

				CallData activeCall = null;
				CallData onHoldCall = null;
				boolean isAnyCallInIncomingState = false;
				boolean isAnyCallInCallingState = false;
				// A confirmed call is active. Without one, the first ringing incoming call or
				// pending outgoing call stands in as active and marks the case. An ON_HOLD call is
				// the held one.
				synchronized(mCalls){
					Iterator<CallData> iter = mCalls.iterator();
					while(iter.hasNext()) {
						CallData call = iter.next();
						if(call.getCallState() == ECallStates.STATE_ON_HOLD) {
							onHoldCall = call;
						} else if (call.getCallState() == ECallStates.STATE_CONFIRMED) {
							activeCall = call;
						} else if ((call.getCallState() == ECallStates.STATE_INCOMING || call.getCallState() == ECallStates.STATE_EARLY )&& call.getDirection() == CallData.DIRECTION_INCOMING && activeCall == null) {
							// this is a new incoming call being processed by SIP, so that when
							// we ask this call to accept, we wouldn't put it on hold
							activeCall = call;
							isAnyCallInIncomingState = true;
						} else if ((call.getCallState() == ECallStates.STATE_CALLING || call.getCallState() == ECallStates.STATE_EARLY) && call.getDirection() == CallData.DIRECTION_OUTGOING && activeCall == null) {
							activeCall = call;
							isAnyCallInCallingState = true;
						}
					}
				}

				if (activeCall == null && onHoldCall == null) {
					Log.e("PhoneController","Swap : Failure(calls have to be in confirmed state to swap)");
					return;
				}

				// If one is null, we assume that other is held call
				if (activeCall == null) {
					if ( mCalls.get(0).getCallId() == onHoldCall.getCallId() ) {
						activeCall = mCalls.get(1);
					} else {
						activeCall = mCalls.get(0);
					}
				} else {
					if ( mCalls.get(0).getCallId() == activeCall.getCallId() ) {
						onHoldCall = mCalls.get(1);
					} else {
						onHoldCall = mCalls.get(0);
					}
				}

				// Exchange the roles if the active call was forced on hold by a VoIP call
				// or if the requested call is the held one
				if (activeCall.getForcedHoldByVOIPCall() == true || (getRequestedCallId() != -1 && getRequestedCallId() != activeCall.getCallId() && getRequestedCallId() == onHoldCall.getCallId())) {
					CallData tempCall = activeCall;
					activeCall = onHoldCall;
					onHoldCall = tempCall;
				}

				final int currentActiveCallId = onHoldCall.getCallId();
				final int activeCallId = activeCall.getCallId();
				final CallData callToBeSwapped = onHoldCall;
				SipStackManager stackManager = getStackManager();

				CallFeatureListener swapListener;
				CallFeatureListener listener = swapListener = new CallFeatureListener() {
						public void featureCompleted(CallFeatureEvent event) {
							// A 400 from the hold aborts the swap; any other result, including a
							// null event from the shortcut paths, goes on to the resume step.
							if (event != null && event.getStatusCode() == CallManager.STATUS_CODE_BAD_REQUEST) {
								mSwapCall = false;
								Log.e("PhoneController","Swap : Failure(cannot swap calls, hold failed)");
							} else {
								CallFeatureListener resListener = new CallFeatureListener() {
										public void featureCompleted(CallFeatureEvent event) {
											mSwapCall = false;
											Log.d("PhoneController","Swap : Success");
											// Track the call that was swapped in as the requested call
											if (getRequestedCallId() != currentActiveCallId) {
												setRequestedCallId(currentActiveCallId);
											}
										}

										public void callTerminated(CallFeatureEvent event) {
											mSwapCall = false;
											Log.d("PhoneController","Swap : Failure(call being resumed during swap terminated)");
										}
									};

								// The held call is resumed only if it was held on behalf of the
								// current active call. Otherwise it was held by the user, so it
								// only gets a state refresh.
								if (callToBeSwapped.getForcedHoldByVOIPCall() && callToBeSwapped.getForcedHoldByVOIPCallId()==activeCallId) {
									Log.i("PhoneController", "Active call held, resuming held call");
									callToBeSwapped.setForcedHoldByVOIPCall(false);
									callToBeSwapped.setForcedHoldByVOIPCallId(-1);

									if(stackManager!=null) {
										boolean doResume = stackManager.getCallManager().resume(callToBeSwapped.getCallId(), resListener);
										if (!doResume) {
											Log.e("PhoneController", "Unable to execute resume");
											resListener.featureCompleted(null);
										}
									}
								} else {
									Log.d("PhoneController", "Call to be resumed was actively held by the user");
									resListener.featureCompleted(null);
									onCallStateChange(callToBeSwapped.getCallId());
								}
						   }
						}

						public void callTerminated(CallFeatureEvent event) {
							Log.d("PhoneController", "Swap : Failure(call being held during swap terminated, cannot proceed with swap)");
							mSwapCall = false;
						}
					};

				// Only a real hold of a confirmed, unheld call marks it as held for the other
				// call, so a later swap or hangup can resume it.
				boolean forcedHoldByVOIP = !isAnyCallInIncomingState && !isAnyCallInCallingState && !activeCall.getOnHold();
				// An incoming call is not held, and an outgoing call is cancelled rather than
				// held; both go straight to the resume step.
				if (isAnyCallInIncomingState) {
					Log.d("PhoneController", "Swap : Skipping call hold on the incoming call");
					mSwapCall = true;
					swapListener.featureCompleted(null);
				} else if (isAnyCallInCallingState) {
					activeCall.setCallCancelled(true);
					updateCallDataAsync(activeCall.getRemoteUri(), activeCall, activeCall.getRemoteDisplayName());
					Log.d("PhoneController", "Swap : Cancelling the outgoing call");
					if(stackManager!=null) {
						stackManager.getCallManager().hangupCall(activeCall.getCallId());
					}
					mSwapCall = true;
					swapListener.featureCompleted(null);
				} else if (activeCall.getOnHold()) {
					Log.d("PhoneController", "Swap : Current call already on hold");
					mSwapCall = true;
					swapListener.featureCompleted(null);
				} else if(stackManager==null || stackManager.getCallManager().hold(activeCall.getCallId(), listener)) {
					activeCall.setForcedHoldByVOIPCall(forcedHoldByVOIP);
					activeCall.setForcedHoldByVOIPCallId( forcedHoldByVOIP? onHoldCall.getCallId() : -1);
					mSwapCall = true;
				}
			} catch(Exception e) {
				Log.e("PhoneController", "CallData error " + e);
				mSwapCall = false;
			}
		}
	}

	@Override
	public boolean isSwapInProgress()
	{
		return mSwapCall;
	}

	@Override
	public void microphonePermissionResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
	{
		SipStackManager stackManager = getStackManager();
		if( stackManager != null )
			stackManager.getSipPhone().onRequestPermissionsResult( requestCode, permissions, grantResults );

		// A granted permission replays the parked dial; the parked request is dropped either way.
		boolean granted = grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED;
		if( granted && mDialData != null )
		{
			call( mDialData.contact, mDialData.nickname, mDialData.contactDisplayName,
				mDialData.offerVideo, mDialData.forGrab, mDialData.intercomCallType, mDialData.callType,
				mDialData.isPrefixCall, mDialData.callingMode, mDialData.isVccs );
		}

		mDialData = null;
	}

	@Override
	public void incomingVoipCallAccepted(int callId)
	{
		// Answers an incoming call: stops ringing, works out the video offer and mute from the
		// account and call type, routes audio, then answers and takes audio focus.
		SipStackManager stackManager = getStackManager();
		if( stackManager == null ) { return; }

		Log.d( "PhoneController", "incomingVoipCallAccepted() " + callId );

		stopRingtone();

		// The video license and setting are read again here, so changes since startup apply.
		mVideoEnabled = mController.getLicenseCtrl().getEvents().checkFeature( EFeature.Video )
			&& mSettings.getBool( ESetting.VideoEnabled );

		// Offer video based on the account's video settings
		boolean offerVideo = false,
			alwaysOffer = false,
			mute = false;
		CallData call = null;
		synchronized( mCalls )
		{
			for( CallData c : mCalls )
			{
				if( c.getCallId() == callId )
				{
					call = c;
					break;
				}
			}
		}

		if( call != null )
		{
			Account callAccount = mAccounts.getAccount( call.getAccountNickname() );
			if( mVideoEnabled && callAccount != null )
			{
				offerVideo = callAccount.getBool( EAccountSetting.VideoEnabled );
				alwaysOffer = callAccount.getBool( EAccountSetting.AlwaysOfferVideo );
			}

			// Mute intercom calls and calls without microphone permission
			if( call.getCallType() == CallData.ECallType.INTERCOM_1TO1 || call.getCallType() == CallData.ECallType.INTERCOM_1TOMANY ||
				!PermissionHandler.checkPermission( getContext(), Manifest.permission.RECORD_AUDIO ) )
			{
				Log.d( "PhoneController", "Mute it" );
				mute = true;
			}
		}

		// Check for failures
		if( call == null || call.getCallState() == ECallStates.STATE_DISCONNECTED )
		{
			Log.d( "PhoneController", call == null ? "Unable to find call" : "Call being accepted has been disconnected" );
			return;
		}

		stackManager.getSoundManager().setAudioOutput( mPhoneAudioOutput );
		stackManager.getCallManager().answerCall( callId, offerVideo, alwaysOffer, mute );

		stackManager.getSoundManager().requestAudioFocus();

		fireOnPowerManagerActivate();
	}

	@Override
	public void incomingVoipCallAccepted( final int callId, int heldId )
	{
		Log.d( "PhoneController", "incomingVoipCallAccepted() with hold" );

		final SipStackManager stackManager = getStackManager();
		if( stackManager == null ) { return; }

		CallFeatureListener listener = new CallFeatureListener()
		{
			public void callTerminated( CallFeatureEvent event )
			{
			}
			public void featureCompleted( CallFeatureEvent event )
			{
				PhoneController.this.incomingVoipCallAccepted( callId );
			}
		};

		// Allow caller to signal no call needs hold
		if( heldId == -1 )
		{
			listener.featureCompleted( null );
		}
		else
		{
			if( stackManager.getCallManager().hold( heldId, listener ) )
			{
				CallData heldCall = getCall( heldId );
				// Marks the held call so idle can resume it when the answered call ends.
				heldCall.setForcedHoldByVOIPCall( true );
				heldCall.setForcedHoldByVOIPCallId( callId );
			}
			else
			{
				Log.e( "PhoneController", "Unable to hold call "+heldId);
				String errorSummary = getContext() == null?"" : getContext().getString( R.string.tErrorOnCall );
				mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorSummary);
			}
		}
	}

	@Override
	public void incomingVoipCallDeclined( int callId )
	{
		Log.d( "PhoneController", "incomingVoipCallDeclined()" );

		SipStackManager stackManager = getStackManager();
		if( stackManager == null ) { return; }

		stopRingtone();

		// The cancelled flag makes generateCallLog record this 486 as cancelled rather than
		// missed.
		CallData call = getCall( callId );
		if( call != null )
			call.setCallCancelled( true );

		stackManager.getCallManager().hangupCallBusy( callId );
	}

	@Override
	public boolean isWiredHeadsetOn()
	{
		SipStackManager stackManager = getStackManager();
		SoundManager soundManager = stackManager == null? null : stackManager.getSoundManager();
		boolean wiredIsOn = soundManager != null ? soundManager.isWiredHeadsetOn() : false;

		// Either branch returns mWiredHeadset (the values are equal in the else case), so the
		// SoundManager reading only affects the log.
		if(wiredIsOn != mWiredHeadset)
		{
			Log.d("PhoneController", "isWiredHeadsetOn() is different than mWiredHeadset");
			return mWiredHeadset;
		}
		else
			return wiredIsOn;
	}

	@Override
	public void setWiredHeadsetConnected( boolean isWiredHeadsetConnected )
	{
		mWiredHeadset = isWiredHeadsetConnected;
		Log.e("PhoneController", "mWiredHeadset2: " + mWiredHeadset);

		fireOnWiredHeadsetStateChanged( isWiredHeadsetConnected );
	}

	@Override
	public boolean getWiredHeadsetIsPlugged()
	{
		return mWiredHeadset;
	}

	@Override
	public EPhoneAudioOutput getPhoneAudioOutput() {
		return mPhoneAudioOutput;
	}

	@Override
	public void setPhoneAudioOutput(EPhoneAudioOutput phoneAudioOutput) {
		mPhoneAudioOutput = phoneAudioOutput;
		SipStackManager stackManager = getStackManager();
		if( stackManager != null )
			stackManager.getSoundManager().setAudioOutput( mPhoneAudioOutput );
	}

	/**
	 * Updates only the stored value; the route is not applied until something calls
	 * setPhoneAudioOutput or resumes a call.
	 */
	@Override
	public void setPhoneAudioOutputVariable(EPhoneAudioOutput eAudioOut) {
		mPhoneAudioOutput = eAudioOut;
	}

	private void setDefaultAudioOutput()
	{
		// Remembers the output used in the call that just ended, for restorePreviousAudioChoice on
		// the next call.
		if( getPhoneState() == EPhoneState.eCallEnded )
		{
			mPreviousAudioChoice = getPhoneAudioOutput();
		}

		// Default route priority: Bluetooth, then wired headset, then earpiece.
		if( isBluetoothConnected() )
		{
			setPhoneAudioOutput( EPhoneAudioOutput.eBluetooth );
		}
		else if( isWiredHeadsetOn() )
		{
			setPhoneAudioOutput( EPhoneAudioOutput.eWiredHeadset );
		}
		else
		{
			setPhoneAudioOutput( EPhoneAudioOutput.eHandsetEarpiece );
		}
	}

	@Override
	public void setBluetoothConnected(boolean bluetoothConnected)
	{
		mBluetoothConnected = bluetoothConnected;
		fireOnBluetoothStateChanged( bluetoothConnected );
	}

	@Override
	public boolean isBluetoothConnected() {
		return mBluetoothConnected;
	}

	@Override
	public void dialNative()
	{
		// Redials the stored number; an empty one does nothing.
		if( !TextUtils.isEmpty( mCleanNumberToBeCalledWithNativeDialer ))
		{
			dialNative( mCleanNumberToBeCalledWithNativeDialer, mTemporaryPushToCell );
		}
	}


	@Override
	public void dialNative( String cleanNumberToBeCalledWithNativeDialer, boolean temporaryPushToCell )
	{
		mCleanNumberToBeCalledWithNativeDialer = cleanNumberToBeCalledWithNativeDialer;
		mTemporaryPushToCell = temporaryPushToCell;

		// Ensure permission was granted
    	if( Utils.System.hasTelephony( getContext() )
    		&& !PermissionHandler.checkPermission( getContext(), Manifest.permission.CALL_PHONE ) )
    	{
    		PermissionHandler.notify( Manifest.permission.CALL_PHONE, 106,
    			getContext().getString( R.string.tCallPhonePermMissingExpl ) );
    		return;
    	}

		mTapiCallSession.DialCall( mCleanNumberToBeCalledWithNativeDialer );
		mCleanNumberToBeCalledWithNativeDialer = "";
	}

	@Override
	public String getCallStatisticsText(int callId) {
		SipStackManager stackManager = getStackManager();
		return stackManager != null ? stackManager.getCallManager().getCallStatistics(callId) : "SipStackManager not initialized";
	}

	@Override
	public boolean isNetworkConnectivityFailure()
	{
		SipStackManager stackManager = getStackManager();
		RegistrationManager regManager = stackManager == null ? null : stackManager.getRegistrationManager();
		// A negative connectivity result from the registration manager counts as failure; no stack
		// or no manager counts as no failure.
		return stackManager != null && regManager != null && regManager.checkNetworkConnectivity() < 0;
	}

	@Override
	public boolean isDataConnectionAvailable()
	{
		return mNetworkModule.getConnectionType() != ENetworkType.NONE;
	}

	// ITAPISessionObserver Methods-----------------------------------------

	

	@Override
	public void OnTAPICallStatusChanged(ITAPICallSession tapiSession) {
		// Native phone status changes. Flags and tones are updated first, prevCallStatus filters
		// out transitions that need no VoIP action, and only a change in "native call in progress"
		// holds or resumes VoIP calls.
		SipStackManager stackManager = getStackManager();
		if (null == stackManager) {
			return;
		}
		ITAPICallSession.ECallStatus newTapiStatus = tapiSession.GetCallStatus();

		Log.d("PhoneController", "NativePhone state changed - new = " + newTapiStatus.toString() + " previous =" + prevCallStatus + ", wired headset = " + getWiredHeadsetIsPlugged() + " VoIP calls = "
				+ mCalls.size());
		CallData incomingCallData = null;
		boolean isOnlyIncomingCallOnHold = true;

		synchronized (mCalls) {
			try {
				// Finds the first incoming VoIP call still setting up. When there is one,
				// isOnlyIncomingCallOnHold turns false and no call-waiting tone plays for the
				// native ring.
				for (final CallData d : mCalls) {
					ECallStates state = d.getCallState();
					if ((state == ECallStates.STATE_CALLING || state == ECallStates.STATE_CONNECTING || state == ECallStates.STATE_INCOMING || state == ECallStates.STATE_EARLY)
							&& d.getDirection() == CallData.DIRECTION_INCOMING) { // incoming probably plus buddy call
						incomingCallData = d;
						isOnlyIncomingCallOnHold = false;
						break;
					}
				} // iterate calls
			} catch (Exception e) {
				Log.e("PhoneController", "CallData error " + e);
			}
		}

		stopCallWaitingTone();

		boolean previousNativeCallInProgress = mNativeCallInProgress;

		if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook) {
			mNativeCallRinging = false;
		} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
			// Invoked for every new incoming call because TAPI does
			// not differentiate between a new incoming call and a call waiting
			mNativeCallRinging = true;

			// While VoIP calls exist, the native ringtone is muted (by a headset-specific method
			// when a headset is plugged) and a call-waiting tone plays instead, unless a VoIP call
			// is itself ringing.
			if (!mCalls.isEmpty()) {
				// Check if the headset was plugged before play ringtone so we can decide which method to call
				if (!getWiredHeadsetIsPlugged() && !stackManager.getSoundManager().isWiredHeadsetOn()) {
					// Mute the phone ringtone only, as we are playing the tone through out ring channel.
					stackManager.getSoundManager().muteNativeRingtone();
				} else {
					stackManager.getSoundManager().muteNativeRingtoneForWiredHeadset();
				}

				if (isOnlyIncomingCallOnHold) // play call waiting tone
				{
					playCallWaitingTone();
				}
			}

			// if VoIP call is in ringing-state we have to stop the app's
			// ring- and ringback tone as the native phone is now also ringing
			if (incomingCallData != null)
			{
				Log.d("PhoneController", "Stopping ringtone and call waiting tone for incoming VoIP call");
				stopRingtone();
			}
		} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
			mNativeCallRinging = false;
			mNativeCallInProgress = false;
			// terminate incoming native call, restore incoming VoIP call
			if (incomingCallData != null) {

				fireOnIncomingCallUiNeeded();
				// Restart phone ringtone and call-waiting tone.
				Log.d("PhoneController", "Starting ringtone for incoming VoIP call");
				playRingtone(incomingCallData.getRemoteUser());
			}
		}

		// From idle, ringing or idle again only updates prevCallStatus. Ringing alone never
		// changes mNativeCallInProgress here, but the ringing flag is enough for
		// handleCallConnected's delayed hold.
		if (prevCallStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
			if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging || newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
				prevCallStatus = newTapiStatus;
				return;
			}
		} else {
			// After ringing: ringing again re-unmutes, and going idle unmutes and resets the route
			// for a headset; both return. Going off-hook falls through so VoIP calls can be held.
			if (prevCallStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
				if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
					// Incoming native call is still ringing,
					// have to restore the ringtone volume.
					stackManager.getSoundManager().unmuteNativeRingtone();
					prevCallStatus = newTapiStatus;
					return;
				} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
					// Unmute the ringtone
					stackManager.getSoundManager().unmuteNativeRingtone();
					// terminate or decline incoming native call
					prevCallStatus = newTapiStatus;
					if (getWiredHeadsetIsPlugged() || stackManager.getSoundManager().isWiredHeadsetOn()) {
						Log.d("PhoneController", "NativePhone state: (terminate native call) restore audio after native call and wired headset on");
						// incoming native call ended and wired headset is plugged, restore the default output
						setDefaultAudioOutput();
					}
					return;
				} else {
					// pick up incoming native call
					// Unmute the phone ringtone
					if (getWiredHeadsetIsPlugged() || stackManager.getSoundManager().isWiredHeadsetOn()) {
						Log.d("PhoneController", "NativePhone state: (normal case)  restore after native call and wired headset on");
						stackManager.getSoundManager().unmuteNativeRingtone();
						// incoming native call answered, restore the default output
						setDefaultAudioOutput();
					}
				}
			} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging || newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook) {
				prevCallStatus = newTapiStatus;
				return;
			}
		}
		prevCallStatus = newTapiStatus;

		// Whether ringing counts as in progress depends on FeatureHldCallOnlyWhenNativeCncted:
		// with it on, only off-hook does.
		if (mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted)) {
			mNativeCallInProgress = newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook;
		} else {
			mNativeCallInProgress = newTapiStatus != ITAPICallSession.ECallStatus.EStatusIdle;
		}

		// No change in the in-progress flag means calls are already held or resumed as needed.
		if (previousNativeCallInProgress == mNativeCallInProgress) {
			return;
		}

		if (mNativeCallInProgress) {
			// Make sure to cancel outgoing VoIP calls
			Log.d("PhoneController", "NativePhone state changed - native call in progress");
			for (CallData d : mCalls) {
				if (ECallStates.STATE_INCOMING == d.getCallState() || ECallStates.STATE_EARLY == d.getCallState() || ECallStates.STATE_CALLING == d.getCallState()) {

					// Ringing incoming VoIP calls are declined as busy unless allowed during
					// native calls; outgoing ones are cancelled, and the phone is reset to idle.
					if (d.getDirection() == CallData.DIRECTION_INCOMING) // Incoming
					{
						// Leave the incoming call alone if configured to allow it
						if (mSettings.getBool(ESetting.AllowIncomingCallDuringNativeCall)) {
							continue;
						}
						d.setCallRejected(true);
						stackManager.getCallManager().hangupCallBusy(d.getCallId());
						Log.d("PhoneController", "Incoming native call answered, declining incoming VoIP call");
					} else { // Outgoing
						d.setCallCancelled(true);
						stackManager.getCallManager().hangupCall(d.getCallId());
						Log.d("PhoneController", "Incoming native call answered, cancelling outgoing VoIP call");
					}

					stopRingtone();
					// Make sure we're in idle so other calls (inc. incoming) can make it thru from now on.
					resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
				}
			}

		} else {
			// Restore the ringtone volume if a call has been ended.
			stackManager.getSoundManager().unmuteNativeRingtone();
			stopCallWaitingTone();
			// Restores the route deferred by a call that ended while held, but applies it only
			// when no VoIP calls remain.
			if (mRestoreDevice) {
				Log.d("PhoneController", "Restoring Audio after the native call");
				if (mCalls.isEmpty()) {
					setPhoneAudioOutput(mPhoneAudioOutput);
				}
				mRestoreDevice = false;
			}
		}

		// A subclass hook; returning true skips the VoIP hold and resume below.
		if (handleTapiStatusChange(newTapiStatus)) {
			return;
		}

		if (!mCalls.isEmpty()) {
			if (mNativeCallInProgress) {
				// Put the active-call on hold
				for (CallData callData : mCalls) {
					// Confirmed unheld calls are held and flagged as held by the native call. The
					// mute state is saved so it can be restored when the native call ends.
					if (!callData.getOnHold() && callData.getCallState() == ECallStates.STATE_CONFIRMED) {
						Log.d("PhoneController", "Incoming native call answered, holding active VoIP call");

						if (stackManager.getSoundManager() != null) {
							saveInternalMicrophoneState(isMicrophoneMuted()); // keep the mic mute status to restore later
						}
						hold(callData.getCallId());
						callData.setForcedHoldByNativeCall(true);
					} else if (callData.getOnHold()) {
						Log.d("PhoneController", "Call already in held state");

						if (stackManager.getSoundManager() != null) {
							saveInternalMicrophoneState(isMicrophoneMuted()); // keep the mic mute status to restore later
						}
					} else {
						Log.e("PhoneController", "Incoming native call answered, cannot hold VoIP call, not in confirmed state");
					}
				}
			} else {
				Log.d("PhoneController", "Native call ended, update VoIP calls, if any");
				// Make sure voip calls perform transition to proper state
				for (CallData callData : mCalls) {
					// Only calls held by the native call are resumed. Other held calls just get
					// the saved mute state and output back.
					if (callData.getForcedHoldByNativeCall()) {
						callData.setForcedHoldByNativeCall(false);

						if (stackManager.getSoundManager() != null) {
							restoreInternalMicrophoneState(); // restore previous saved status
							restoreInternalPhoneOutputState();
						}
						resume(callData.getCallId());
					} // forcedHold
					else {
						if (callData.getOnHold() && stackManager.getSoundManager() != null) {
							restoreInternalMicrophoneState(); // restore previous saved status
							restoreInternalPhoneOutputState();
						}

					} // else ==> Not forced hold
				} // for loop
			} // else
		} // empty list
	}

	@Override
	public void OnNativeIncomingCall(ITAPICallSession tapiSession) {
		Log.d("PhoneController", "OnNativeIncomingCall(" + tapiSession.GetRemotePartyAddress() + ")");
	}

	@Override
	public void OnExternallyDialedNumber(String dialedNumber) {
		Log.d("PhoneController", "OnExternallyDialedNumber(" + dialedNumber + ")");
	}

	@Override
	public void OnPhoneReady() {
		Log.d("PhoneController", "OnPhoneReady()");
		// Re-applies the speakerphone route after the native phone reports ready.
		if (getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
			Log.i("PhoneController", "Restore speaker phone as audio output state after call");
			restoreInternalPhoneOutputState();
		}
	}

	@Override
	public void OnNativeCallTerminated(ITAPICallSession tapiSession) {
		Log.d("PhoneController", "OnNativeCallTerminated(" + tapiSession.GetRemotePartyAddress() + ")");
		fireOnNativeCallTerminated();
	}

	@Override
	public CommLog generateCallLog(CallData data) {
		if (null == data) {
			Log.e("PhoneController", "No CallLog data");
			return null;
		}

		boolean isCallLogV2 = mController.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2);
		if (isCallLogV2) {
			logCallToCallLog(data);
			return null;
		} else {
			Log.d("PhoneController", "Call Log v2 disabled, old API is using");
		}

		// Do not log the call if logging is suppressed for it
		if (data.isSuppressLog()) {
			Log.d("PhoneController", "Call Log suppressed");
			return null;
		}

		final CommLog newCommLog = new CommLog();
		// Whole seconds between answer and disconnect: answered at 1000 ms and disconnected at
		// 62500 ms gives 61. An unanswered call gives 0.
		long callDuration = (data.getCallAnswerTimestamp() > 0 && data.getCallDisconnectTimestamp() > data.getCallAnswerTimestamp()) ? (data.getCallDisconnectTimestamp() - data.getCallAnswerTimestamp()) / 1000 : 0;

		newCommLog.setCallDuration(callDuration);
		int callDirection = data.getDirection();
		newCommLog.setEnterpriseCall(data.isEnterpriseCall());

		// Check to see if the call was missed or cancelled.
		int statusCode = data.getStatusCode();
		ICommLog.ECallStatus callStatus = ICommLog.ECallStatus.CALL_STATUS_ANSWERED;
		// Status rules: unanswered, unredirected incoming calls are missed. A 486 on an incoming
		// call cancelled locally is cancelled. A 487 with no talk time is missed if incoming and
		// cancelled if outgoing. A 302 with no talk time is missed.
		if ((callDuration == 0) && (callDirection == CallData.DIRECTION_INCOMING) && (!data.getCallRedirected())) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
		}
		switch (statusCode) {
		case CallManager.STATUS_CODE_BUSY_HERE: // the call was "BUSY" whether we were incoming or outgoing
			if ((callDirection == CallData.DIRECTION_INCOMING) && data.getCallCancelled()) // BUSY has been set when cancel was hit
			{
				callStatus = ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
			}
			break;
		case CallManager.STATUS_CODE_REQUEST_TERMINATED: // 487 can result from a "CANCEL" sent by the caller (incoming)
					// or a "CANCEL" sent to the callee (outgoing)
			if (callDuration <= 0) {
				callStatus = (callDirection == CallData.DIRECTION_INCOMING) ? ICommLog.ECallStatus.CALL_STATUS_MISSED : ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
			}
			break;
		case CallManager.STATUS_CODE_MOVED_TEMPORARILY: // 302 Moved temporarily so if duration is 0 and is a missed call
					// redirected to voicemail, usually, we consider it as missed
			if (callDuration <= 0) {
				callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
			}
			break;
		default:
			Log.d("PhoneController", "writeCallLog():statusCode = " + statusCode);
			break;
		}

		// For some odd reason, timeout errors have the answer time set follow by a disconnect time
		// to give the false impression that the call as answered and then disconnected. To remedy
		// this, I'll check for that specific error and set the callStatus to missed
		if ((callDuration <= 0) && (callDirection == CallData.DIRECTION_INCOMING) && (callStatus != ICommLog.ECallStatus.CALL_STATUS_CANCELLED) && !data.getCallRedirected()) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
		}
		// Calls marked to suppress missed calls are logged as cancelled.
		if (ICommLog.ECallStatus.CALL_STATUS_MISSED == callStatus && data.isSuppressMissedCall()) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
		}
		newCommLog.setCallStatus(callStatus);
		newCommLog.setDirection(callDirection);

		// For incoming calls, the caller's domain is kept only when it differs from the primary
		// account's domain (with a trailing '>' removed), except for the brand checked below.
		// Outgoing calls log the number before the dial plan.
		if (callDirection == CallData.DIRECTION_INCOMING) {
			if (mSettings.getBool(ESetting.FeatureGenband) && mSettings.getBool(ESetting.ShowUriDomain)) {
				newCommLog.setRemoteExtension(data.getRemoteUserWithDomain());
			} else if (data.getRemoteUri().contains("@")) {
				StringTokenizer st = new StringTokenizer(data.getRemoteUri(), "@");
				st.nextToken();
				String domain = st.nextToken();
				// strip a trailing '>' from the domain
				if (domain.endsWith(">")) {
					domain = domain.substring(0, domain.length() - 1);
				}
				Account primaryAccount = mAccounts.getPrimaryAccount();
				if (null != primaryAccount && primaryAccount.getStr(EAccountSetting.Domain).compareTo(domain) != 0) {
					if (!Utils.Brands.isBrand(getContext(), "Phytter")) {
						newCommLog.setRemoteExtension(data.getRemoteUser() + "@" + domain);
					} else {
						newCommLog.setRemoteExtension(data.getRemoteUser());
					}
				} else {
					newCommLog.setRemoteExtension(data.getRemoteUser());
				}
			} else {
				newCommLog.setRemoteExtension(data.getRemoteUser());
			}
		} else {
			if (mSettings.getBool(ESetting.FeatureGenband) && mSettings.getBool(ESetting.ShowUriDomain)) {
				newCommLog.setRemoteExtension(data.getRemoteUserWithDomain());
			} else {
				newCommLog.setRemoteExtension(data.getRemoteUserNoDialPlanApplied());
			}
		}

		final Contact c;
		final String remoteAddress = data.getRemoteUserNoDialPlanApplied();
		final String remoteAddressWithDomain = !TextUtils.isEmpty(data.getRemoteDomain()) ? ImpsUtils.getAddressWithDomain(remoteAddress, ImpsUtils.removePortFromDomain(data.getRemoteDomain())) : remoteAddress;
		// Looks up the contact synchronously with blockingGet. The display name only narrows the
		// search for outgoing calls, because incoming names come from the caller.
		c = Controllers.get().contacts.getContactsApi().getContact().byNumber(remoteAddressWithDomain).andDisplayName(data.getDirection() == CallData.DIRECTION_INCOMING ? "" : data.getRemoteDisplayName()).asMaybe().blockingGet();
		newCommLog.setDisplayName(c != null ? c.getDisplayName() : data.getRemoteDisplayName());
		newCommLog.setContactId(c != null ? c.getId() : "");

		newCommLog.setStatus(0);

		newCommLog.setTime(new Date(data.getCallStartTimestamp()));
		newCommLog.setAccountNickname(data.getAccountNickname());
		newCommLog.setOrigCallId(data.getCallId());
		newCommLog.setRecordingFile(""); // default empty string

		newCommLog.setRemoteName(data.getRemoteSipDisplayName());

		if (!TextUtils.isEmpty(data.getForwardTo())) {
			newCommLog.setForwardTo(data.getForwardTo());
		} else {
			newCommLog.setForwardTo("");
		}

		Account account = mAccounts.getAccount(data.getAccountNickname());
		if (null != account) {
			newCommLog.setAccountDomain(account.getStr(EAccountSetting.Domain));
			newCommLog.setAccountUsername(account.getStr(EAccountSetting.UserName));
		} else {
			Log.e("PhoneController", "cannot find account with the nickname: " + data.getAccountNickname());
			newCommLog.setAccountDomain("");
			newCommLog.setAccountUsername("");
		}

		// Only incoming missed calls get the MISSED filter; everything else is ALL.
		newCommLog.setCallFilterType(getMappedCallLogFilterType(newCommLog));

		newCommLog.setRemoteDomain(data.getRemoteDomain());

		newCommLog.setCollabUrl(data.getCollabUrl());
		newCommLog.setHostedCollab(data.isHostedCollab());

		return newCommLog;
	}

	protected void writeCallLog(CallData data) {
		Log.d("PhoneController", "writeCallLog() - " + data.getToWriteLog() + " " + mPrevNumberForCallLog + " " + getNumberForCallLog());
		// call history should be logged once
		if (!data.getToWriteLog()) {
			setNumberForCallLog(mPrevNumberForCallLog);
			return;
		}
		final CommLog newCommLog = generateCallLog(data);
		if (null != newCommLog) {
			getCallLogController().createNewLog(newCommLog);
			// Missed calls notify observers once the entry is created.
			if (newCommLog.getCallStatus() == ICommLog.ECallStatus.CALL_STATUS_MISSED) {
				fireOnMissedCall();
			}
		}
	}

	private ICommLogCtrlEvents getCallLogController() {
		// Uses the local log unless Broadworks is enabled and its enterprise call log is on.
		return isLocalCallLog() ? mController.getLocalCommLogCtrl().getEvents() : mController.getBroadWorksCommLogCtrl().getEvents();
	}

	private boolean isLocalCallLog() {
		boolean isBWEnabled = mController.getBroadworksCtrl().getEvents().isBroadworksEnabled();
		boolean isEnterpriseLogEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.BroadWorksEnterpriseCallLog);
		return !isBWEnabled || !isEnterpriseLogEnabled;
	}

	private LocalCallLogController.ECallLogFilterType getMappedCallLogFilterType(ICommLog iCommLog) {
		// set the type to all by default, in case we have missed option
		LocalCallLogController.ECallLogFilterType callLogFilterType = LocalCallLogController.ECallLogFilterType.ALL;
		// only incoming missed calls get the missed filter type
		if (iCommLog.getDirection() == ICommLog.DIRECTION_INCOMING) {
			switch (iCommLog.getCallStatus()) {
			case CALL_STATUS_MISSED:
				callLogFilterType = LocalCallLogController.ECallLogFilterType.MISSED;
				break;
			default:
				break;
			}
		}

		return callLogFilterType;
	}

	protected String applyDialPlan(String dialedNum, Account account)
	{
		// Applies the first matching rule of the account's dial plan. For rule "9x." with remove
		// "9" on "95551234", the regex "^(9[0-9\#\*\+]*)\z" matches, replacement "$1" keeps the
		// number, and removing "9" gives "5551234". A null account leaves the number unchanged.
		if (account == null)
			return dialedNum;

		List<NumberPrefix> lstDialPlans = GetDialPlansList(account);
		for (NumberPrefix p : lstDialPlans)
		{
			String strRule = p.getStrMatchNumber();
			Log.d("PhoneController",   "dialledNum " + dialedNum + " rule " + strRule);
			StringBuilder replacement = new StringBuilder();
			String regex = ruleToRegEx(strRule, replacement);
			Log.d("PhoneController",   "regex " + regex);
			// TextUtils.isEmpty is true for null too, so both empty rules and malformed ones
			// (null) are skipped.
			if (TextUtils.isEmpty(regex))
				continue;
			boolean matched = false;
			try
			{
				matched = Pattern.compile(regex).matcher(dialedNum).matches();
			}
			catch(Throwable e)
			{
				// prevent a broken branded rule from crashing dialing
				Log.e("PhoneController",   "Regular expression error " + e);
			}

			if (matched)
			{
				Log.d("PhoneController", "regex " + regex + " matched " + dialedNum);
				// each inline <remove:add> block's add takes the place of what it removes
				dialedNum = Pattern.compile(regex).matcher(dialedNum).replaceFirst(replacement.toString());
				
				String strRemove = p.getStrRemovePrefix();
				if (!TextUtils.isEmpty(strRemove))
				{
					// A remove pattern with 'x' is matched as a rule against the same number of
					// leading characters: remove "1xx" on "1415..." tests "141" and strips 3
					// characters when it matches.
					if (strRemove.contains("x"))
					{
						if (dialedNum.length() >= strRemove.length())
						{
							String numPrefix = dialedNum.substring(0, strRemove.length());
							String prefixRegex = ruleToRegEx(strRemove, new StringBuilder());
							Log.d("PhoneController",   "Remove regex " + prefixRegex);
							boolean matchesPrefix = prefixRegex != null && Pattern.compile(prefixRegex).matcher(numPrefix).matches();
							if (matchesPrefix)
								dialedNum = dialedNum.substring(strRemove.length());
						}
					}
					else if (dialedNum.startsWith(strRemove))
					{
						dialedNum = dialedNum.substring(strRemove.length());
					}
				}
				String strAdd = p.getStrAddPrefix();
				if (!TextUtils.isEmpty(strAdd))
				{
					dialedNum = strAdd + dialedNum;
				}
				Log.d("PhoneController",   "Applied dial plan " + dialedNum);
				// Only the first matching rule applies.
				break;
			}
			
		}
		return dialedNum;
	}
	
	/**
	 * Plain holder for one dial-plan rule: its match pattern, the prefix to remove and the prefix
	 * to add, copied from the account's DialPlan entries.
	 */
	private class NumberPrefix
	{
		private String mStrMatchNumber;
		private String mStrRemovePrefix;
		private String mStrAddPrefix;

		String getStrMatchNumber() {
			return mStrMatchNumber;
		}
		
		void setStrMatchNumber(String strMatchNumber) {
			this.mStrMatchNumber = strMatchNumber;
		}
		
		String getStrRemovePrefix() {
			return mStrRemovePrefix;
		}
		
		void setStrRemovePrefix(String strRemovePrefix) {
			this.mStrRemovePrefix = strRemovePrefix;
		}
		
		String getStrAddPrefix() {
			return mStrAddPrefix;
		}
		
		void setStrAddPrefix(String strAddPrefix) {
			this.mStrAddPrefix = strAddPrefix;
		}
	}
	
	private List<NumberPrefix> GetDialPlansList(Account account)
	{
		// Keeps the configured order, which decides which rule applies first; no dial plans gives
		// an empty list.
		List<NumberPrefix> listDialPlans = new ArrayList<>();
		List<DialPlan> dialPlans = account.getList(EAccountSetting.DialPlans, DialPlan.class);
		if (dialPlans == null)
		{
			dialPlans = new LinkedList<>();
		}
		for (DialPlan xmlDialPlan : dialPlans)
		{
			NumberPrefix  dialPlan = new NumberPrefix();
			dialPlan.setStrMatchNumber(xmlDialPlan.match);
			dialPlan.setStrRemovePrefix(xmlDialPlan.remove);
			dialPlan.setStrAddPrefix(xmlDialPlan.add);
			listDialPlans.add(dialPlan);
		}
		return listDialPlans;
	}
	
	
	private String compareExtension(String do_number, String extension)
	{
		// Returns the dialed domain when it differs from the given one. "sip:1234@other" against
		// "home" gives "other"; no '@', no domain part or an equal domain gives null.
		if (!do_number.contains("@"))
		{
			return null;
		}
		StringTokenizer t = new StringTokenizer(do_number, "@");
		t.nextToken();
		String extension_cmp = null;
		if (t.hasMoreTokens())
		{
			extension_cmp = t.nextToken();
		}

		if (extension_cmp != null && extension_cmp.compareTo(extension) != 0)
		{
			return extension_cmp;
		}

		return null;
	}

	/**
	 * Turns a dial plan rule into an anchored regex. Digits and "*#+" are literal, "x" is one dial
	 * character, "." repeats the previous element, "[...]" is copied with "*#+" escaped. Example:
	 * "9x." gives "^(9[0-9\#\*\+]*)\z". Returns "" for an empty rule and null for a malformed one.
	 * The replacement for the whole match goes into replacement: "<9:1>x." gives "$1" + "1" + "$2".
	 */
	private String ruleToRegEx(String rule, StringBuilder replacement)
	{
		if (TextUtils.isEmpty(rule))
			return "";

		// Group 1 opens here; '<' closes it and each '>' opens the next. Tracing "<9:1>x." gives
		// the regex "^()9([0-9\#\*\+]*)\z" and the replacement "$1" + "1" + "$2", so "95551234"
		// becomes "15551234".
		String regex = "^(";
		replacement.append("$1");
		int group = 1;
		int i = 0;
		// 1 - correct rule
		// 0 - rule is broken
		int validRule = 1;
		boolean closed = true;
		while (i < rule.length())
		{
			char ch = rule.charAt(i);
			String chS = Character.toString(ch);
			if (ch == '[')
			{
				boolean bracketClosed = false;
				// Copies the bracket, starting at '[' itself, up to and including ']', escaping
				// '*', '#' and '+' inside.
				for (; i < rule.length(); i++)
				{
					ch = rule.charAt(i);
					chS = Character.toString(ch);
					if ("*#+".contains(chS))
						regex += "\\";
					regex = regex + chS;
					if (ch == ']')
					{
						bracketClosed = true;
						break;
					}
				}
				if (!bracketClosed)
				{
					// broken rule - missing closing square bracket
					validRule = 0;
					break;
				}
			}

			else if ("0123456789".contains(chS))
				regex = regex + chS;

			else if ("*#+".contains(chS))
				regex = regex + "\\" + chS;

			else if (chS.equals("x"))
				regex = regex + "[0-9\\#\\*\\+]";

			else if (chS.equals("."))
				regex = regex + "*";

			else if (chS.equals("<"))
			{
				// '<' is only valid when no add is pending; it closes the current group so the
				// removed part sits outside any group.
				if (closed)
				{
					closed = false;
					regex += ")";
				}
				else
				{
					// broken rule ( '<' was not closed with '>' )
					validRule = 0;
					break;
				}
			}
			else if (chS.equals(":"))
			{
				// Characters between ':' and '>' are the add: they go into the replacement, not the
				// regex; after '>' a new group is opened, and its reference follows the add.
				if (!closed)
				{
					// Digits, '*', '#' and '+' after ':' go to the replacement. '>' ends the add,
					// and anything else makes the rule malformed.
					for (i = i + 1; i < rule.length(); i++)
					{
						ch = rule.charAt(i);
						chS = Character.toString(ch);
						if (ch == '>')
						{
							closed = true;
							break;
						}
						else if ("0123456789".contains(chS) || "*#+".contains(chS))
						{
							closed = false;
							replacement.append(chS);
						}
						else
						{
							closed = false;
							break;
						}
					}
					if (!closed)
					{
						// broken rule (':' was not followed by digits,
						// '*', '#' or '+' and closed with '>')
						validRule = 0;
						break;
					}
					else
					{
						regex += "(";
						replacement.append('$').append(++group);
						closed = true;
					}
				}
				else
				{
					// broken rule (':' was used before '<')
					validRule = 0;
					break;
				}
			}
			// Also steps past the ']' or '>' where the inner loops stopped.
			i++;
		}

		// Closes the last open group and anchors at the end of the input.
		regex += ")\\z";

        if (validRule == 0)
            return null;

        return regex;
	}

	private void processCallQualityAction()
	{
		// Publishes whether the ending call's statistics proved good quality; idle calls this only
		// for the call the statistics belong to.
		GoodCallQualityProvenObservable.CallQuality signal = null;
		if ( mCurrentCallStats.isGoodQualityProven() )
		{
			signal = GoodCallQualityProvenObservable.CallQuality.Proven;
		}
		else
		{
			signal = GoodCallQualityProvenObservable.CallQuality.NotProven;
		}

		Log.d("PhoneController", "The last call whose ID is: " + mCurrentCallStats.getID() + " had " + signal + " quality");

		GoodCallQualityProvenObservable.publishValue(signal);
	}

	/*
	 * The first step to check whether no audio is received
	 * 
	 * The call is considered to have carried audio if:
	 *  - it was answered for at least 2.5s (rounded to 3s), and
	 *  - audio processing has started
	 */
	private boolean seemsNoAudioReceived(CallData call)
	{
		Log.i("PhoneController", "seemsNoAudioReceived");
		// Rounded seconds answered: 2500 ms gives (2500 + 500) / 1000 = 3 and counts, 2499 ms
		// gives 2 and does not. Only then does audio processing that never started mean no audio.
		long answeredMilisec = call.getCallDisconnectTimestamp() - call.getCallAnswerTimestamp();
		if (call.getCallAnswerTimestamp() > 0 && (answeredMilisec + 500) / 1000 >= 3)
		{
			Log.i("PhoneController", "mActiveCall.mRxProcessingStarted = " + mCurrentCallStats.isAudioProcessingStarted());
			return !mCurrentCallStats.isAudioProcessingStarted();
		}
		return false;
	}

	/**
	 * At the end of a call, decides whether one-way audio happened and, if so, whether to prompt
	 * the user with an adapter for this account and network.
	 */
	private void processNoAudio(CallData call)
	{
		Log.i("PhoneController",  "processNoAudio");
		boolean ignoreHeld = false;

		for (int idx = 0; idx < MAX_CALLS; idx++)
		{
			if (audioFixIgnoreCallIds[idx] == call.getCallId())
			{
				ignoreHeld = true;
				break;
			}
		}

		// Calls never answered, or hung up with ignoreAudioFix, are skipped.
		if (call.getCallAnswerTimestamp() == 0 || ignoreHeld)
		{
			return;
		}

		final ENetworkType networkType = mNetworkModule.getConnectionType();
		final Account account = mAccounts.getAccount(call.getAccountNickname());

		if (!seemsNoAudioReceived(call))
		{
			// A call with audio drops any pending adapter for this account and network, so the
			// next problem starts from scratch.
			if (audioFixFeature)
			{
				removeAudioFixCtrlForAccount(account, networkType);
			}
			return;
		}

		// meaning no audio received and audio fix mechanism to be started
		call.getAnalyticsData().setOneWayAudio(true);

		if (!audioFixFeature)
		{
			return;
		}

		// An audio fix is needed
		if (call.getPrevCallState() != ECallStates.STATE_CONFIRMED)
		{
			return;
		}

		// then try fix it automatically if all following conditions met:
		// - no held at local
		// - no held at remote
		// - a valid connection type 
		if (call.getOnHold() || call.getRemoteHold())
		{
			return;
		}

		if (networkType == ENetworkType.NONE)
		{
			return;
		}

		// - first iteration for each network type - check if UI about the fix was already presented and user replied. If it was, do not make any changes and block all future calls
		boolean noCheckPresented = !account.getBool((networkType == ENetworkType.WIFI ? EAccountSetting.AudioFixUIPresentedWifi : EAccountSetting.AudioFixUIPresentedCell));
		if (noCheckPresented)
		{
			// Check if same account was fixed for particular network type previously
			// If yes, check if current call from same account as previous, if not we can fix again (two different accounts can encounter one way audio)
			IPhoneAudioAutoFixAdapter existingAutoFixerForNetworkType = null;
			ENetworkType eNetworkType = (networkType == ENetworkType.WIFI) ? ENetworkType.WIFI : ENetworkType.MOBILE;
			for (IPhoneAudioAutoFixAdapter autoFixer : mAudioAutoFixAdapters)
			{
				if (account.getId() == autoFixer.getAccount().getId() && eNetworkType == autoFixer.getNetworkType())
				{
					existingAutoFixerForNetworkType = autoFixer;
					break;
				}
			}

			// If the adapter found is the one already waiting for an answer (same nickname), no
			// second prompt is raised.
			if (existingAutoFixerForNetworkType != null && existingAutoFixerForNetworkType.getNetworkType() == eNetworkType)
			{
				if (noAudioController != null)
				{
					String fixerAccountName = existingAutoFixerForNetworkType.getAccount().getStr(EAccountSetting.Nickname);
					String noAudioControllerAccountName = noAudioController.getAccount().getStr(EAccountSetting.Nickname);
					if (TextUtils.equals(fixerAccountName, noAudioControllerAccountName))
					{
						Log.i("PhoneController", "No audio fix for account - " + noAudioController.getAccount().getStr(EAccountSetting.Nickname) + ", already in progress");
						return;
					}
				}
			}
			else
			{
				existingAutoFixerForNetworkType = createPhoneAudioFixAdapter(account, eNetworkType);
				mAudioAutoFixAdapters.add(existingAutoFixerForNetworkType);
			}
			noAudioController = existingAutoFixerForNetworkType;

			Log.i("PhoneController", "No audio fix for account - " + noAudioController.getAccount().getStr(EAccountSetting.Nickname) + " initiated");
			fireOnNoAudioFix(call, eNetworkType);
		}
		else
		{
			String networkTypeName = networkType == ENetworkType.WIFI ? "Wifi" : "Cell";
			Log.i("PhoneController", "Audio fix UI for " + networkTypeName + " already presented");
		}
	}

	private void removeAudioFixCtrlForAccount(Account account, ENetworkType networkType)
	{
		Iterator<IPhoneAudioAutoFixAdapter> it = mAudioAutoFixAdapters.iterator();
		while (it.hasNext())
		{
			IPhoneAudioAutoFixAdapter autoFixer = it.next();
			if (account.getId() == autoFixer.getAccount().getId() && networkType == autoFixer.getNetworkType())
			{
				it.remove();
				break;
			}
		}
	}

	private IPhoneAudioAutoFixAdapter createPhoneAudioFixAdapter(Account account, ENetworkType networkType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager != null)
		{
			return new PhoneAudioAutoFixAdapter(stackManager, account, networkType, mAccounts, mSettings);
		}
		else
		{
			return new IPhoneAudioAutoFixAdapter() {

				@Override
				public boolean tryFixAudio()
				{
					return false;
				}

				@Override
				public void revertToOriginal()
				{
				}

				@Override
				public Account getAccount()
				{
					return null;
				}

				@Override
				public ENetworkType getNetworkType()
				{
					return null;
				}
			};
		}
	}

	/**
	 * Starts the call-waiting tone on the voice-call stream at full volume, reusing one generator;
	 * failures are only logged.
	 */
	private void playCallWaitingTone()
	{

		try
		{
			if (mToneGeneratorCallWaiting == null)
			{
				mToneGeneratorCallWaiting = new ToneGenerator(
						android.media.AudioManager.STREAM_VOICE_CALL,
						100);
			}
			mToneGeneratorCallWaiting.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
			Log.d("PhoneController", "playCallWaitingTone: started");
		}
		catch( Exception e )
		{
			Log.e("PhoneController", "playCallWaitingTone: Unable to start tone generator " + e.toString());
		}
	}

	private void stopCallWaitingTone()
	{

		Log.d("PhoneController", "notification stopCallWaitingTone");
		try
		{
			if (mToneGeneratorCallWaiting != null)
			{
				Log.d("PhoneController", "notification stopCallWaitingTone " + " mToneGeneratorCallWaiting.stopTone()");
				mToneGeneratorCallWaiting.stopTone();
			}
		}
		catch( Exception e )
		{
			Log.e("PhoneController", " notification stopCallWaitingTone: Unable to stop tone generator " + e.toString());
		}
	}

	/**
	 * The second startTone argument is a duration in milliseconds, so the 250 and 300 passed by
	 * the network callbacks are tone lengths.
	 */
	private void playCallWaitingTone(Integer toneId, boolean inCallToneType)
	{

		try
		{
			if (mToneGeneratorCallWaiting == null)
			{
				mToneGeneratorCallWaiting = new ToneGenerator(
						android.media.AudioManager.STREAM_VOICE_CALL,
						100);
			}
			if (inCallToneType)
			{
				mToneGeneratorCallWaiting.startTone(92, toneId);
			}
			else
			{
				mToneGeneratorCallWaiting.startTone(44, toneId);
			}
			Log.d("PhoneController", "playCallWaitingTone: started");
		}
		catch (Exception e)
		{
			Log.e("PhoneController", "playCallWaitingTone: Unable to start tone generator " + e.toString());
		}
	}

	@Override
	public void doNotFixAudio(final ENetworkType networkType, final String accountNickname)
	{
		Account account = mAccounts.getAccount(accountNickname);
		if (account != null)
		{
			if (networkType == ENetworkType.WIFI)
			{
				account.set(EAccountSetting.AudioFixUIPresentedWifi, true);
			}
			else if (networkType != ENetworkType.NONE)
			{
				account.set(EAccountSetting.AudioFixUIPresentedCell, true);
			}
		}
		else
		{
			Log.e("PhoneController", "Unable to retrieve account info for " + accountNickname);
		}
		revertFixAudio();
	}

	@Override
	public boolean tryToFixAudio(final ENetworkType networkType)
	{
		Log.d("PhoneController", "tryToFixAudio called");
		boolean result = false;
		if (noAudioController != null)
		{
			if (!noAudioController.tryFixAudio())
			{
				Log.d("PhoneController", "Tried all combinations");
				removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			}
			else
			{
				result = true;
			}
			noAudioController = null;
		}

		return result;
	}

	@Override
	public void revertFixAudio()
	{
		if (noAudioController != null)
		{
			noAudioController.revertToOriginal();
			removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			noAudioController = null;
		}
	}

	@Override
	public void removeAudioFixForAccount(Account account)
	{
		// Any non-Wi-Fi connection is treated as MOBILE, matching how processNoAudio stores
		// adapters.
		ENetworkType currentNet = mNetworkModule.getConnectionType();
		if (currentNet == ENetworkType.NONE)
		{
			Log.e("PhoneController", "No network available currently, ignoring request to remove audio fix changes for account " + account.getStr(EAccountSetting.Nickname));
			return;
		}

		ENetworkType networkType = (currentNet == ENetworkType.WIFI) ? ENetworkType.WIFI : ENetworkType.MOBILE;
		removeAudioFixCtrlForAccount(account, networkType);
	}

	@Override
	public boolean isIncomingCallInProgress()
	{
		// Also true in eInCall, so it covers any call that is ringing or connected.
		return (EPhoneState.eInCall == mPhoneState) || (EPhoneState.eIncomingVoipCall == mPhoneState) || (EPhoneState.eRinging == mPhoneState);
	}

	private int getRelativeToneVolume(final int streamType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return 0;
		AudioManager audioManager = stackManager.getSoundManager().getAudioManager();
		// Scales to 0..50: a stream at 7 of a maximum of 15 gives 7 * 50 / 15 = 23 in integer
		// arithmetic.
		return audioManager.getStreamVolume(streamType) * 50 / audioManager.getStreamMaxVolume(streamType);
	}

	/**
	 * Plays a DTMF tone off the calling thread. A request that arrives while another is still
	 * playing is dropped because of the playing flag.
	 */
	private synchronized void playToneRelativeVolume(final int toneType)
	{
		final SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		boolean scheduled = offloadLightWork(() -> {
			if (playing)
				return;
			playing = true;
			try{
				// Stops the previous tone first; the 100 ms sleep after releasing the generator
				// comes before a new one is created.
				if (mToneGeneratorHandle != -1)
				{
					stackManager.getSoundManager().stopSound(mToneGeneratorHandle);
					mToneGeneratorHandle = -1;
				}
				if (mToneGeneratorDtmf != null)
				{
					mToneGeneratorDtmf.stopTone();
					mToneGeneratorDtmf.release();
					mToneGeneratorDtmf = null;
					Thread.sleep(100);
				}
				mCurVol = getRelativeToneVolume(android.media.AudioManager.STREAM_MUSIC);

				EPhoneAudioOutput phoneAudioOutput = getPhoneAudioOutput();
				// During an active call the tone goes through SoundManager to the current route,
				// and no ToneGenerator is created, so the startTone block below is skipped.
				if( hasActiveCall() )
				{
					mToneGeneratorHandle = stackManager.getSoundManager().playSound(phoneAudioOutput, "tone:" + Integer.toString(toneType), false);
				}
				else if( phoneAudioOutput == EPhoneAudioOutput.eWiredHeadset
					&& Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungS8Plus)
				{
					// Samsung S8+ with a wired headset: play the tone on the voice call stream
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol);
				}
   				else if( phoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece
					&& (Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungS9Plus || Utils.getDevice(getContext()).getModel() == Device.EModel.GooglePixel2))
				{
					/* Samsung S9+ and Google Pixel 2 on the earpiece: play the tone on the voice call
					 stream at double the relative voice call volume */
					mCurVol = getRelativeToneVolume(android.media.AudioManager.STREAM_VOICE_CALL);
					// On these models the voice-call relative volume is doubled; 50 becomes 100,
					// the top of the ToneGenerator volume range.
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol * 2);
				}
				else
				{
					//use new ToneGenerator every time, on the ring stream
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_RING, mCurVol);
				}
			}
			catch (Exception e)
			{
				Log.e("PhoneController", "playToneRelativeVolume: Unable to release tone generator " + e.toString());
			}

			try{
				if (mToneGeneratorDtmf != null)
				{
					mToneGeneratorDtmf.startTone(toneType, 200);
				}
			}
			catch (Exception e)
			{
				Log.e("PhoneController", "playToneRelativeVolume: Unable to start tone generator " + e.toString());
			}

			playing = false;
		});
		Log.d("PhoneController", "playToneRelativeVolume: offloaded = " + scheduled);
	}

	private boolean isRingtoneEnabledbyDnDWorkAround(String number)
	{
		int filterMode = 0;
		// Reads the global "zen_mode" value. Total silence and alarms-only return false, priority
		// mode rings only for starred contacts, and any other value, an unknown caller or an
		// exception rings.
		try {
			filterMode = android.provider.Settings.Global.getInt(getContext().getContentResolver(), "zen_mode");
			Log.d("PhoneController", "Dnd mode is = " + filterMode);
			// 2 - no interruptions, 3 - alarms only
			if (filterMode == 2 || filterMode == 3 ) {
				Log.i("PhoneController", "DnD : ON - Total Silence");
				return false;
			} else if (filterMode == 1) {
				// priority only: check if number belongs to a contact and that contact is starred
				Contact incomingContact = Controllers.get().contacts.getContactsApi().getContact().byNumber(number).asMaybe().blockingGet();
				if (incomingContact != null) {
					if (mContactsCtrl.getFavoritesApi().getFavorite(incomingContact.getIntId()) == null) {
						Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact found but not starred  = " + number + " - silence");
						return false;
					} else {
						Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact starred  = " + number + "- play ringtone");
						return true;
					}
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * This step allows to request DoNotDisturb permission as system permission only with Android >= 6.0
	 */
	private boolean isRingtoneEnabledByDnD(String remoteId) {
		// Decides whether DnD lets this caller's ringtone play. On Android M and later it reads
		// the interruption filter and the priority-caller policy; earlier versions use the
		// settings-based check.
		NotificationManager notificationManager =
				(NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			//check if DnD is active
			if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {

				//user chose not to be asked for the DnD permission
				if (Controllers.get().settings.getBool(ESetting.DoNotDisturbDialogShow)) {
					Log.d("PhoneController", "Do not show Disturb dialog permission request because user forbided");
					return true;
				}

				//send request for Do Not Disturb permissions, user MUST choose to allow other reminders be sent in DnD mode
				if (!notificationManager.isNotificationPolicyAccessGranted()) {
					Log.d("PhoneController", "NotificationPolicyAccess not Granted  send request to user to grant permission");
					sendCoordinatedEvent(CoordinatedEventType.DND_PRIORITY_PERMISSION_REQUIRED, null);
					return isRingtoneEnabledbyDnDWorkAround(remoteId);
				}

				int mode = notificationManager.getNotificationPolicy().priorityCallSenders;
				Contact contact = Controllers.get().contacts.getContactsApi().getContact().byNumber(remoteId).asMaybe().blockingGet();
				// Mode 1: Allow calls from contacts only
				if (mode == NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS) {
					if (contact == null) {
						Log.d("PhoneController", "PRIORITY_SENDERS_CONTACTS  contact not found = " + remoteId + " not found");
						return false;
					} else {
						Log.d("PhoneController", "PRIORITY_SENDERS_CONTACTS  contact found = " + remoteId + " - play ringtone");
					}
				} else if (mode == NotificationManager.Policy.PRIORITY_SENDERS_STARRED) { // Mode 2: Allow calls from starred contacts only
					if (contact == null) {
						Log.d("PhoneController", "PRIORITY_SENDERS_STARRED: contact not found but = " + remoteId + " - silence");
						return false;
					} else {
						if(mContactsCtrl.getFavoritesApi().getFavorite(contact.getIntId()) == null) {
							Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact found but not starred  = " + remoteId + " - silence");
							return false;
						} else {
							Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact starred  = " + remoteId + "  - play ringtone");
						}
					}
				}
			}
			// Total silence blocks the ringtone regardless of the checks above.
			if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_NONE) {
				Log.d("PhoneController", "Do not Disturb is total silence");
				return false;
			}
			return true;
		}
			return isRingtoneEnabledbyDnDWorkAround(remoteId);
	}

	private void playRingtone(String remoteId)
	{
		// count the calls that are not disconnected
		int callsCount;
		// Disconnected calls still listed are not counted, so a call being cleaned up does not
		// turn a single call into call waiting.
		synchronized (mCalls) {
			callsCount = 0;
			for (CallData mCall : mCalls) {
				if (ICallStateObserver.ECallStates.STATE_DISCONNECTED != mCall.getCallState()) {
					callsCount++;
				}
			}
		}
		Log.i("PhoneController", "playRingtone: calls count = " + callsCount);

		// While the state is eIncomingVoipCall, as handleIncomingCall sets it just before calling
		// here, only the call-waiting tone is started or stopped.
		if (mPhoneState == EPhoneState.eIncomingVoipCall) {
			if (callsCount > 1) {
				playCallWaitingTone();
			} else {
				stopCallWaitingTone();
			}
			return;
		}

		// just call waiting tone if more than 1 calls
		if (callsCount > 1)
		{
			playCallWaitingTone();
		}
		else // Normal incoming call
		{
			// A single incoming call resets any earlier ringtone, passes the DnD check, vibrates,
			// and then plays the contact's ringtone or the default unless ringing is turned off.
			stopRingtone();

			// DnD check
			if(!isRingtoneEnabledByDnD(remoteId)) {
				Log.d("PhoneController", "playRingtone: isRingtoneEnabledByDnD is 'false', return");
				return;
			}

			vibrate();

			// check setting
			if (!mSettings.getBool(ESetting.PlayRingtone))
			{
				Log.d("PhoneController", "playRingtone: PlayRingtone setting is 'false', return");
				return;
			}

			// get caller ringtone
			String ringtoneUri = mContactsCtrl.getContactsApi().getContact()
					.byNumber(remoteId).asMaybe()
					.map(Contact::getRingToneUri)
					.blockingGet("");

			// No custom tone, use default one
			if (TextUtils.isEmpty(ringtoneUri)) {
				ringtoneUri = mSettings.getStr(ESetting.Ringtone);
				Log.d("PhoneController", "playRingtone: using default ringtone, no ringtone found for user = " + remoteId);
			}

			if (Utils.System.isChromebook(getContext())) {
				ringtoneUri = "android.resource://" + getContext().getPackageName() + "/raw/chromebook_ringtone";
			}

			Log.i("PhoneController", "playRingtone: ringtone uri = " + ringtoneUri);

            // A new player each time; it starts in the prepared callback once async preparation
            // finishes, and stopRingtone releases it.
            mMediaPlayer = new MediaPlayer();
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mMediaPlayer.setOnPreparedListener(player -> {
				Log.d("PhoneController", "playRingtone: ringtone prepared");
				if (!player.isPlaying()) {
					player.start();
					Log.d("PhoneController", "playRingtone: start playing");
				}
			});

			try {
				mMediaPlayer.setDataSource(getContext(), Uri.parse(ringtoneUri));
                mMediaPlayer.prepareAsync();
				Log.d("PhoneController", "playRingtone: ringtone async preparing started");
            } catch (Exception e) {
				Log.e("PhoneController", "playRingtone: ringtone preparing exception", e);
			}
		}
	}

	/**
	 * Vibrate the device if applicable.
	 */
	private void vibrate() {
		// Vibrates only when enabled, for the first call, when not already vibrating and not in
		// silent ringer mode. On Mc40n0 the system "vibrate when ringing" flag must also be on.
		SipStackManager stackMgr = getStackManager();
		boolean vibrateEnabled = mSettings.getBool(ESetting.Vibrate)
				&& mCalls.size() < 2
				&& !mIsVibrating
				&& stackMgr != null
				&& stackMgr.getSoundManager().getAudioManager().getRingerMode() != AudioManager.RINGER_MODE_SILENT;

		// MC40N0: If 'Vibrate when ringing' is disabled, do not vibrate.
		if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
			vibrateEnabled &= (android.provider.Settings.System.getInt(getContext().getContentResolver(), "vibrate_when_ringing", 0) == 1);
		}

		Log.d("PhoneController", "vibrate: vibrateEnabled: " + vibrateEnabled);

		if(vibrateEnabled)
		{
			mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

			if(mVibrator != null)
			{
				mVibratorThread = new Thread("VibrateThread")
				{
					@Override
                    @SuppressLint("MissingPermission")
					public void run()
					{
						// Cycle of 500 ms wait, 500 ms vibration and 500 ms wait until
						// stopRingtone interrupts it. Cleanup then cancels the vibrator and clears
						// mIsVibrating.
						synchronized(this)
						{
							try
							{
								while ( ! isInterrupted())
								{
									wait(500L);
									if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.VIBRATE))
									{
										mVibrator.vibrate(500L);
									}
									wait(500L);
								}
							}
							catch (InterruptedException ie)
							{
								Log.d("PhoneController", "vibrate() thread interrupted, stop vibrating");
							}
							catch(Exception e)
							{
								Log.e("PhoneController", "vibrate() called, error: unable to vibrate!");
							}

							if (null != mVibrator)
							{
								if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.VIBRATE))
								{
									mVibrator.cancel();
								}
								mVibrator = null;
							}

							mIsVibrating = false;
						}
					}
				};

				// Set before start so an immediate second call to vibrate sees it.
				mIsVibrating = true;
				mVibratorThread.start();
			}
			else
			{
				Log.e("PhoneController", "vibrate() called, error: Unable to obtain vibrator!");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvino.common.controller.phone.IPhoneCtrlEvents#isVibrating()
	 */
	@Override
	public boolean isVibrating()
    {
		return mIsVibrating;
	}

	/**
	 * Synchronized with playToneRelativeVolume. In eIncomingVoipCall only the call-waiting tone
	 * stops; otherwise player, vibration, the SoundManager ringtone and call-waiting tone all
	 * stop.
	 */
	protected synchronized void stopRingtone()
    {
        Log.d("PhoneController", "stopRingtone()");

        if (mPhoneState == EPhoneState.eIncomingVoipCall)
        {
            Log.d("PhoneController", "notification stopRingtone: mPhoneState == EPhoneState.eIncomingVoipCall");
            stopCallWaitingTone();
            return;
        }
    	if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			Log.d("PhoneController", "stopRingtone: MediaPlayer released");
		}

    	if(mVibratorThread != null)
    	{
    		mVibratorThread.interrupt();
    		mVibratorThread = null;
    	}

    	if (mBluetoothRingtoneHandle != -1)
    	{
    		SipStackManager sipStack = getStackManager();

    		if (sipStack != null)
    		{
    			sipStack.getSoundManager().stopSound(mBluetoothRingtoneHandle);
    		}

    		mBluetoothRingtoneHandle = -1;
    	}

		stopCallWaitingTone();
    }

	protected void fireOnPhoneStateChanged(final EPhoneState phoneState)
	{
		// Going idle also clears pending transfer and park intents.
		if(phoneState == EPhoneState.eIdle)
		{
            mIsAboutToTransfer = false;
			mIsAboutToCallPark = false;
		}

		Log.i("PhoneController", "fireOnPhoneStateChanged - New phone state: " + phoneState.name());
		notifyObserver(observer -> observer.onPhoneStateChanged(phoneState));
	}

	protected void fireOnCallRecordingStateChanged(final int eType)
	{
		Log.i("PhoneController", "fireOnCallRecordingStateChanged, type: "+eType);
		notifyObserver(observer -> observer.onCallRecordingStateChanged(eType));
	}	

    private void fireNetworkLowQuality(boolean bad)
    {
        // Fires only on changes: the samples bad, bad, good give one true and then one false.
        if (!mLowNetworkQualityFired && bad)
        {
            reallyFireNetworkLowQuality(true);
            mLowNetworkQualityFired = true;
        }
        else if (mLowNetworkQualityFired && !bad)
        {
            reallyFireNetworkLowQuality(false);
            mLowNetworkQualityFired = false;
        }
    }

    private void reallyFireNetworkLowQuality(final boolean bad)
    {
        notifyObserver(observer -> observer.onPoorNetworkQuality(bad));
    }

    private void fireOnMissedCall()
	{
		notifyObserver(observer -> observer.OnMissedCall());
	}

	private void fireOnNoAudioFix(CallData cd, ENetworkType type)
	{
		Log.i("PhoneController", "fireOnoAudioFix");
		notifyObserver(observer -> observer.onNoAudioFix(cd, type));
	}

	private void fireOnPowerManagerActivate()
	{
		notifyObserver(observer -> observer.OnPowerManagerActivate());
	}
	
	private void fireOnPowerManagerDeactivate()
	{
		notifyObserver(observer -> observer.OnPowerManagerDeactivate());
	}
	
	private void fireOnKeyguardEnable()
	{
		notifyObserver(observer -> observer.OnKeyguardEnable());
	}
	
	private void fireOnKeyguardDisable()
	{
		notifyObserver(observer -> observer.OnKeyguardDisable());
	}
	
	
	private void fireOnIncomingCallUiNeeded()
	{
		notifyObserver(observer -> observer.onIncomingCallUiNeeded());
	}
	
	private void fireOnWiredHeadsetStateChanged(final boolean active)
	{
		notifyObserver(observer -> observer.OnWiredHeadsetStateChanged(active));
	}
	
	private void fireOnBluetoothStateChanged(final boolean active)
	{
		notifyObserver(observer -> observer.OnBluetoothStateChanged(active));
	}
	
	protected void fireOnCallDataUpdated(final CallData cd)
	{
		notifyObserver(observer -> observer.OnCallDataUpdated(cd));
	}

	private void fireOnNativeCallTerminated() {
		notifyObserver(observer -> observer.OnNativeCallTerminated());
	}
	
	private void fireOnVQmonServerPostFinished(final boolean success, final Exception exception)
	{
		notifyObserver(observer -> observer.OnVQmonServerPostFinished(success, exception));
	}
	
	private void fireMicrophoneMuteChanged()
	{
		notifyObserver(observer -> observer.onMicrophoneMuteChanged());    	
	}

	private void fireOnForceCallUi()
	{
		notifyObserver(observer -> observer.onForceCallUi());
	}
	
	@Override
	public void onVideoStateChanged(final VideoData.EVideoState state, final VideoData videoData)
	{
		// Outside conferences, starting video sets the video flag and moves the earpiece route to
		// the speaker when the video prefers it; stopping video on the active, unheld call moves
		// the speaker back to the earpiece.
		final SipStackManager stack = getStackManager();

		if(stack == null)
		{
			return;
		}

		if(!isConferenceCall())
		{
    		stack.getSoundManager().setIsVideoCall(false);
    		
    		// Looked up before the state checks; used only when video stops.
    		CallData cd = getCall(videoData.getCallId());
    		
			if(state == VideoData.EVideoState.Started)
			{
	        	stack.getSoundManager().setIsVideoCall(true);
	        	
	        	if(mPhoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece && videoData.isVideoSpeakerphoneOn()) // call starts
	        	{
		        	Log.d("PhoneController", "onVideoStateChanged: EPhoneAudioOutput.eSpeakerPhone");
		        	setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
	        	}
			}
			
			if(state == VideoData.EVideoState.Stopped)
			{
	        	if(getActiveCall() != null && getActiveCall().getCallId() == videoData.getCallId() && !cd.getRemoteHold()) 
	        	{         		
					if(videoData.isVideoSpeakerphoneOn() && mPhoneAudioOutput == EPhoneAudioOutput.eSpeakerPhone)
					{
						setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece);
					}
	        	}
			}
		}
	}

    private void fireCallStartedEvent(final int numberOfCalls) {
		notifyObserver(observer -> observer.onCallStarted(numberOfCalls));
    }

    private void fireCallEndedEvent(final int remainingCallCount) {
		notifyObserver(observer -> observer.onCallEnded(remainingCallCount));
    }

    private void fireCallConnectedEvent(final int numberOfCalls) {
		notifyObserver(observer -> observer.onCallConnected(numberOfCalls));

        // Uses the stack's current playback stream so the volume keys control the call's stream.
        onAudioStreamChanged(getStackManager().getSoundManager().getPlaybackStream());
    }

	private void fireFallbackCallToNativeEvent(String remoteId)
	{
		notifyObserver(observer -> observer.onFallbackCallToNative(remoteId));
	}

	@Override
	public void handleNewLocation(Location location) {
		Log.d("PhoneController", "Recieved new location from GoogleApi: " +
				Double.toString(location.getLatitude()) + ", " + 
				Double.toString(location.getLongitude()) + ";");
			
		// The first location fix goes to CallManager for the SIP header, then updates stop.
		SipStackManager stackMgr = getStackManager();
		stackMgr.getCallManager().setLatestLocation(location);

		//location was sent - no further location updates
		mLocationTracker.stopLocationUpdate();
	}

	
    /* (non-Javadoc)
     * @see com.lanvino.common.observers.ILogObserver#OnLogChange(int, int)
     */
    @Override
    public void OnLogChange(int callId, int type)
    {
        // Marks calls matching both id and direction so generateCallLog skips them.
        try
        {
            synchronized (mCalls)
            {
            	for (CallData callData : mCalls)
            	{
            		//if the same callId  and direction - suppress call log for this call
            		if(callData.getCallId() == callId && type == callData.getDirection())
            		{
            			Log.d("PhoneController", "Suppress call log for call id = " + callId);
            			callData.setSuppressLog(true);
            		}
            	}
            }
        }
        catch (Exception e)
        {
        	Log.e("PhoneController", "CallData error " + e );
        }
    }

    private String sendVqMonReport(CallData callData)
    {
        // Returns the report text, or null/empty when there is none. It needs provisioning plus
        // VQmon or call analytics, but posts to the server only when VQmon is on and analytics is
        // off.
        final SipStackManager stackMgr = getStackManager();

        if (stackMgr == null) {
            return "";
        }

        String reportString = null;

		boolean hasProv = mSettings.getBool(ESetting.FeatureProvisioning);
		boolean hasVQMon = mSettings.getBool(ESetting.FeatureVQmon);
		boolean analyticsOn = GenericAnalyticsController.isCallAnalyticsEnabled(mSettings);

		if (hasProv && (hasVQMon || analyticsOn))
		{
			reportString = stackMgr.getCallManager().getVQmonFinalReport(callData);

			if (reportString == null)
			{
				Log.e("PhoneController", "sendVqMonReport: null report for callId " + callData.getCallId());
			}
			else if (reportString.trim().isEmpty())
			{
				Log.e("PhoneController", "sendVqMonReport: empty report for callId " + callData.getCallId());
			}
			else if(hasVQMon && !analyticsOn)
			{
				Log.d("PhoneController", "sendVqMonReport: " + reportString);
				Log.printlnSimplified(getContext(), 4, "PhoneController", reportString);
				asyncPostToServer(reportString);
			}
		}
		else
		{
			Log.d("PhoneController", "VQmon not sending. Reason:");
			Log.d("PhoneController", "\tProvisioning: " + hasProv);
			Log.d("PhoneController", "\tVQmon: " + hasVQMon);
			Log.d("PhoneController", "\tAnalytics: " + analyticsOn);
		}

        return reportString;
    }

	@Override
	@Nullable
	public CallData getActiveCall() {
		// No single active call in a conference. A lone call that is not disconnected counts as
		// active even when held; otherwise the first call held neither locally nor remotely, nor
		// about to be held, is returned.
		if (isConferenceCall()) {
			return null;
		}
		if (mCalls.size() == 1 && mCalls.get(0).getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
			return mCalls.get(0);
		}
		for (CallData c : mCalls) {
			if (!c.getOnHold()
					&& !c.isAboutToBeHeld()
					&& !c.getRemoteHold()
					&& c.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
				return c;
			}
		}
		return null;
	}

	@Override
	@Nullable
	public CallData getOutgoingCall() {
		// A CALLING call of any direction counts, while an EARLY call counts only if outgoing (&&
		// binds tighter than ||).
		if (isConferenceCall()) {
			return null;
		}
		if (mCalls.size() == 1) {
			CallData c = mCalls.get(0);
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == CallData.DIRECTION_OUTGOING) {
				return c;
			}
		}
		for (CallData c : mCalls) {
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == CallData.DIRECTION_OUTGOING) {
				return c;
			}
		}
		return null;
	}

	@Override
	@Nullable
	public CallData getIncomingCall() {
		// An INCOMING call of any direction counts, while an EARLY call counts only if incoming.
		if (isConferenceCall()) {
			return null;
		}
		if (mCalls.size() == 1) {
			CallData c = mCalls.get(0);
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == CallData.DIRECTION_INCOMING) {
				return c;
			}
		}
		for (CallData c : mCalls) {
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == CallData.DIRECTION_INCOMING) {
				return c;
			}
		}
		return null;
	}

	@Override
	public boolean hasActiveCall() {
		return getActiveCall() != null;
	}

	@NonNull
	@Override
	public List<CallData> getHeldCalls() {
		if (mCalls == null) {
			return new ArrayList<CallData>();
		}

		// Held calls are those held at either end or about to be held, excluding the active call.
		List<CallData> result = new ArrayList<>();
		CallData active = getActiveCall();

		for (CallData callData : mCalls) {
			if (callData != null && (callData.getRemoteHold() || callData.getOnHold() || callData.isAboutToBeHeld())
					&& (active == null || callData.getCallId() != active.getCallId())) {
				result.add(callData);
			}
		}

		if (result.isEmpty()) {
			return new ArrayList<CallData>();
		}

		return result;
	}

	@NonNull
	@Override
	public List<CallData> getCallsInConference() {
		if (mCalls == null) {
			return new ArrayList<CallData>();
		}

		List<CallData> result = new ArrayList<>();

		for (CallData callData : mCalls) {
			if (callData != null && callData.getInConference()) {
				result.add(callData);
			}
		}

		if (result.isEmpty()) {
			return new ArrayList<CallData>();
		}

		return result;
	}

	@Override
	public void setRequestedCallId(int callId) {
		mRequestedCallId = callId;
	}

	@Override
	public int getRequestedCallId() {
		return mRequestedCallId;
	}

    private void collectAnalyticsData(final CallData data) {
        // Runs only with call analytics enabled. It hands observers an AnalyticsData with call,
        // video and conversation statistics, fills a Bundle of call facts, and reports the end
        // reason to BI analytics.
        if (GenericAnalyticsController.isCallAnalyticsEnabled(mSettings)) {
            SipStackManager sipStok = getStackManager();
            if (sipStok == null) {
                return;
            }

            AnalyticsData analyticsData = new AnalyticsData(
                    AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_CallEnd);
            VideoData videoData = mController.getVideoCtrl().getEvents()
                    .getVideoData(data.getCallId());
            Conversation.ConversationStatistics convStat = sipStok
                    .getCallManager().getConversationStatistics();

            analyticsData.setParam("callData", data);
            analyticsData.setParam("videoData", videoData);
            analyticsData.setParam("conversationStatistics", convStat);

            notifyObserver(iPhoneCtrlObserver -> iPhoneCtrlObserver
                    .onCallEndedForAnalytics(analyticsData));

            Bundle b = new Bundle();
            Account account = mAccounts.getAccount(data.getAccountNickname());
            if (account != null) {
                String accountIdentifier = account
                        .getStr(EAccountSetting.UserName);
                b.putString("userName", accountIdentifier);
            }
            b.putString("accountId", data.getAccountNickname());
            String callStartTime = String.valueOf(data
                    .getCallStartTimestamp() / 1000);
            b.putString("callStart", callStartTime);
            // Whole seconds answered: answer at 10000 ms and disconnect at 70500 ms gives 60;
            // unanswered gives 0.
            long callDurationInSec = data.getCallAnswerTimestamp() > 0 ? (data
                    .getCallDisconnectTimestamp() - data
                    .getCallAnswerTimestamp()) / 1000 : 0;
            b.putString("callDuration", String.valueOf(callDurationInSec));
            boolean isIncoming = (data.getDirection() == CallData.DIRECTION_INCOMING);
            b.putString("incoming", (isIncoming) ? "true" : "false");
            // A call succeeded with status 200, or with status 0 and some talk time; statuses from
            // 300 up are recorded as the failure reason.
            boolean callSuccessful = data.getStatusCode() == CallManager.STATUS_CODE_OK ? true
                    : (data.getStatusCode() == 0 && callDurationInSec > 0);
            b.putString("callSuccessful", (callSuccessful) ? "true" : "false");
            b.putString("failedDialedCallReason", (data.getStatusCode() >= 300) ? String.valueOf(data.getStatusCode()) : "");
            int numberOfDigitsDialed = 0;
            String remoteUser = data.getRemoteUser();
            // only outgoing calls count dialed digits
            if (data.getDirection() == CallData.DIRECTION_OUTGOING) {
                int length = remoteUser.length();
                for (int i = 0; i < length; i++) {
                    if (Character.isDigit(remoteUser.charAt(i)))
                        numberOfDigitsDialed++;
                }
            }
            b.putString("numDigitsDialed", String.valueOf(numberOfDigitsDialed));
            String codec = data.getAnalyticsData().getAudioCodec();
            b.putString("audioInCodec", codec);
            b.putString("audioOutCodec", codec);
            b.putString("callTransfer",
                    (data.getTransferStatus() != 0) ? "true" : "false");
            b.putString("localConference", (data.getAnalyticsData()
                    .wasInConference()) ? "True" : "False");
            b.putString("maxConferenceParticipants", (data.getAnalyticsData()
                    .wasInConference()) ? "3" : "0");
            b.putString("videoConference", "false");
            b.putString("mediaEncryption",
                    data.getIsAudioEncrypted() ? "SRTP" : "None");
            b.putString("recordedCall", data.isCallRecorded() ? "true"
                    : "false");

            if (getPhoneAudioOutput() == EPhoneAudioOutput.eBluetooth)
                b.putString("bluetoothDevice", "headset");

            String videoCodec = data.getAnalyticsData().getVideoCodec();
            convStat = (Conversation.ConversationStatistics) analyticsData
                    .getParam("conversationStatistics");
            if (convStat != null) {
                if (videoData != null && convStat.getVideoChannelsCount() > 0) {
                    Conversation.ConversationStatistics.VideoStatistics videoStatistics = convStat
                            .getVideoChannels(0);
                    b.putString("videoOutCodec", videoCodec);
                    b.putString("videoInCodec", videoCodec);
                    b.putString(
                            "videoOutDevice",
                            (videoData.getCameraFacing() == VideoData.ECameraFacing.Front) ? "front camera"
                                    : "rear camera");
                    int outW = videoStatistics.getEncoder().getWidth();
                    int outH = videoStatistics.getEncoder().getHeight();
                    b.putString("videoOutWidth", String.valueOf(outW));
                    b.putString("videoOutHeight", String.valueOf(outH));
                    b.putString("videoOutLayout", outW > outH ? "landscape"
                            : "portrait");
                    int inW = videoStatistics.getDecoder().getWidth();
                    int inH = videoStatistics.getDecoder().getHeight();
                    b.putString("videoInWidth", String.valueOf(inW));
                    b.putString("videoInHeight", String.valueOf(inH));
                    b.putString("videoInLayout",
                            inW > inH ? "landscape" : "portrait");

                }
                b.putString(
                        "poorNetworkQualityIndicated",
                        (convStat.getNano().callQuality == CallQuality.Poor
                                .getSdkValue()) ? "true" : "false");
            }

            b.putString("oneWayAudio", data.getAnalyticsData().isOneWayAudio() ? "true" : "false");

            INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
            // Wi-Fi gives "WIFI"; mobile defaults to "3G" and becomes "4G" for e4G; anything else
            // gives "NONE".
            switch (networkType) {
                case WIFI:
                    b.putString("dataNetworkType", "WIFI");
                    break;
                case MOBILE:
                    INetworkObserver.EMobileType mobileType = mNetworkModule.getCellModeType();
                    b.putString("dataNetworkType", "3G");// default value
                    switch (mobileType) {
                        case e3G:
                        case e3_5G:
                        case e3_75G:
                        case eEvDo0:
                        case eEvDoA:
                            b.putString("dataNetworkType", "3G");
                            break;
                        case e4G:
                            b.putString("dataNetworkType", "4G");
                            break;
                    }
                    break;
                default:
                    b.putString("dataNetworkType", "NONE");
            }


            b.putString("networkIpChange",
                    data.getAnalyticsData().isNetworkAddressChanged() ? "true" : "false");

            // 2 for cancelled calls, 0 for other outgoing calls, 1 for other incoming calls.
            int callEndReason = 1;
            if (data.getCallCancelled()) {
                callEndReason = 2;
            } else if (data.getDirection() != CallData.DIRECTION_INCOMING) {
                callEndReason = 0;
            }

            BIAnalytics.get().reportCallEnd(data.getCallId(),
                    callEndReason);

        }
    }

    protected void updateCallDataAsync(final String phoneNumber, final CallData callData) {
        updateCallDataAsync(phoneNumber, callData, null);
    }

    /**
     * Finds the contact on an io thread, copies its display name, loads its photo, then notifies
     * on the main thread. A caller who is not a contact completes the Maybe without success, so
     * nothing is notified.
     */
    private void updateCallDataAsync(final String phoneNumber, final CallData callData, final String displayName) {
        Log.d("PhoneController", "updateCallDataAsync called");

        Disposable disposable = Controllers
                .get()
                .contacts
                .getContactsApi()
                .getContact()
                .byNumber(phoneNumber)
                .andDisplayName(callData.getDirection() == CallData.DIRECTION_INCOMING ? "" : displayName)
                .asMaybe()
                .subscribeOn(Schedulers.io())
                .flatMap(contact -> {
                    callData.setContactDisplayName(contact.getDisplayName());

                    return contact.getPhotoAsMaybe(getContext());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    handleCallDataUpdated(callData);
                }, error -> {
                    Log.e("PhoneController", "An error has occurred while fetching the contact", error);
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * The result goes to the listed call with the same remote URI, the first match only. Rejected
     * calls are updated but not announced.
     */
    private void handleCallDataUpdated(final CallData callData) {
        CallData currentCall = null;
        for (CallData call : mCalls) {
            if (call.getRemoteUri().equals(callData.getRemoteUri())) {
                currentCall = call;
                currentCall.setContactMethod(callData.getContactMethod());
                currentCall.setContactDisplayName(callData.getContactDisplayName());
                break;
            }
        }
        if (currentCall != null && !currentCall.getCallRejected()) {
            fireOnCallDataUpdated(currentCall);
        }
    }

    @Override
    public void onCallListChanged(int callId,
                                  ICallManagerObserver.ECallListChangeType listChange) {
        // An added call replaces an existing entry with the same id or is appended; any other
        // change ends the call through idle.
        if (listChange == ICallManagerObserver.ECallListChangeType.Add) {
            int existingIndex = -1;
            SipStackManager stackManager = getStackManager();
            if (stackManager == null) {
                return;
            }
            CallData callData = stackManager.getCallManager().getCall(callId);
            synchronized (mCalls) {
                for (int i = 0; i < mCalls.size(); i++) {
                    if (mCalls.get(i).getCallId() == callId) {
                        existingIndex = i;
                        break;
                    }
                }
                if (existingIndex >= 0) {
                    mCalls.set(existingIndex, callData);
                } else {
                    mCalls.add(callData);
                }
            }
        } else {
            idle(callId);
        }
    }

    private void removeCall(int callId) {
        // Detaches the controller while CallManager.removeCall runs, so it receives no callbacks
        // during the removal, and then reattaches it weakly.
        SipStackManager sipStok = getStackManager();
        if (sipStok == null) {
            return;
        }
        synchronized (mCalls) {
            for (int i = 0; i < mCalls.size(); i++) {
                if (mCalls.get(i).getCallId() == callId) {
                    sipStok.getCallManager()
                            .detachObserver((ICallManagerObserver) this);
                    sipStok.getCallManager().removeCall(callId);
                    sipStok.getCallManager().attachWeakObserver(this);
                    mCalls.remove(i);
                    break;
                }

            }
        }
        Log.d("PhoneController", "Removed call, mCalls size =" + mCalls.size());
    }

    @Override
    public String getFormattedNumber(String number, boolean specificMode) {
        // Without ShowUriDomain, "1234@host" becomes "1234"; formatting applies when the feature
        // is on or specificMode is true. A null number returns null.
        if (number != null) {
            synchronized (mPhoneNumberUtilsInstance) {
                if (!mShowUriDomain && number.contains("@")) {
                    number = PhoneNumberUtils.getPartBeforeAtSign(number);
                }
                if (mFeaturePhoneNumberFormatting || specificMode) {
                    return mPhoneNumberUtilsInstance.getFormattedNumber(number);
                }
            }
            return number;
        }
        return null;
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        // Turning auto-record on starts recording for confirmed calls that have not started yet.
        if (changedSettings.contains(ESetting.AutoRecordOnOff)) {
            for (CallData call : mCalls) {
                if (canAutoRecordCall(call) && call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
                    call.setAutoRecordStarted(true);
                    turnOnCallRecording(4);
                }
            }
        }
        mShowUriDomain = mSettings.getBool(ESetting.ShowUriDomain);
    }

    @Override
    public void onIncomingDtmf(int callId, int dtmf) {
        Log.i("PhoneController", "OnIncomingDtmf: " + dtmf);
        playDtmfLocally(dtmf, true);
    }

    @Override
    public void onRecordFileDeleted() {
        notifyObserver(iPhoneCtrlObserver -> iPhoneCtrlObserver
                .onRecordFileDeleted());
    }

    /**
     * Plays a DTMF code locally. With withMuteMic, the microphone is muted during the tone and
     * unmuted 220 ms later, unless it was already muted. Codes outside 0..11 are ignored.
     */
    private void playDtmfLocally(final int dtmf, final boolean withMuteMic) {
        Log.d("PhoneController", "playDtmfLocally with mic mute = " + withMuteMic + " dtmf = " + dtmf);
        if (dtmf == -1) {
            return;
        }

        // this is a valid DTMF digit visible to user
        if (dtmf >= 0 && dtmf <= 11) {
            boolean mute = isMicrophoneMuted();
            // Muted with a finished timer: the tone plays with no mute handling at all.
            if (mute && mStartTimerForDtmfThread != null
                    && !mStartTimerForDtmfThread.isAlive()) {
                // microphone muted, playing any DTMF does not break the mic
                // mute state
                playToneRelativeVolume(dtmf);
                return;
            } else if (mStartTimerForDtmfThread != null
                    && mStartTimerForDtmfThread.isAlive()) {
                Log.d("PhoneController", "mStartTimerForDtmfThread clear previous one");
                try {
                    mStartTimerForDtmfThread.interrupt();
                    mStartTimerForDtmfThread.join(3);
                    Log.d("PhoneController", "timer thread joined");
                } catch (InterruptedException error) {
                    Log.e("PhoneController", error.toString());
                }
                mStartTimerForDtmfThread = null;
            }

            if (!mute && withMuteMic) {
                setMicrophoneMute(true, false);
            }

            playToneRelativeVolume(dtmf);

            if (withMuteMic) {

                // The 220 ms wait outlasts the 200 ms tone. An interrupt ends the wait early, but
                // the finally block still unmutes when the microphone was unmuted before.
                Runnable PlayDtmfWithMicMute = () -> {
                    Log.d("PhoneController", "PlayDtmfWithMicMute started");
                    try {
                        Thread.sleep(220);
                    } catch (Exception e) {
                        Log.d("PhoneController", "PlayDtmfWithMicMute interrupted");
                    } finally {
                        if (!mute) {
                            Log.d("PhoneController", "PlayDtmfWithMicMute after 220 ms un-mute microphone");
                            setMicrophoneMute(false, false);
                        }
                    }
                };

                mStartTimerForDtmfThread = new Thread(PlayDtmfWithMicMute,
                        "DtmfThread");
                mStartTimerForDtmfThread.start();
            }
        } else {
            Log.d("PhoneController", "Invalid DTMF digit");
        }
    }

    @Override
    public boolean isNativeCallRinging() {
        return mNativeCallRinging;
    }

    @Override
    public void callBack(String targetNumber) {
        // Replaces each placeholder in the callback URL with its setting (and the target number),
        // sends a GET on a new thread and logs the response. The password is masked in the log.
        Runnable CallBackThread = () -> {
            String callBackUrl = mSettings
                    .getStr(ESetting.CallBackUrl);
            String callbackserviceid = mSettings
                    .getStr(ESetting.CallBackServiceId);
            String callbacklocalnumber = mSettings
                    .getStr(ESetting.CallBackLocalNumber);
            String callbackuserid = mSettings
                    .getStr(ESetting.CallBackUserId);
            String callbackpassword = mSettings
                    .getStr(ESetting.CallBackPassword);

            if (callBackUrl.contains("%callbackserviceid%")) {
                callBackUrl = callBackUrl.replace("%callbackserviceid%",
                        callbackserviceid);
            }
            if (callBackUrl.contains("%callbacklocalnumber%")) {
                callBackUrl = callBackUrl.replace("%callbacklocalnumber%",
                        callbacklocalnumber);
            }
            if (callBackUrl.contains("%callbackuserid%")) {
                callBackUrl = callBackUrl.replace("%callbackuserid%", callbackuserid);
            }
            if (callBackUrl.contains("%callbackpassword%")) {
                callBackUrl = callBackUrl.replace("%callbackpassword%",
                        callbackpassword);
            }
            if (callBackUrl.contains("%callbackremotenumber%")) {
                callBackUrl = callBackUrl.replace("%callbackremotenumber%",
                        targetNumber);
            }

            // keep the password out of the log
            String loggedUrl = callbackpassword == null || callbackpassword.isEmpty() ? callBackUrl
                    : callBackUrl.replace(callbackpassword, "****");
            Log.d("PhoneController", "callBackUrl: " + loggedUrl);
            CpcHttpConnection urlConnection = null;
            try {
                URL url = new URL(callBackUrl);
                urlConnection = Factories.getHttpClientFactory().newHttpConnection(url);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                InputStream is = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 1024);
                String line;
                String result = "";
                line = bufferedReader.readLine();
                while (line != null) {
                    result += line;
                    line = bufferedReader.readLine();
                }

                Log.d("PhoneController", "response: " + result);
            } catch (IOException e) {
                Log.e("PhoneController", e.toString());
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        };
        new Thread(CallBackThread, "CallBackThread").start();
    }

    @Override
    public void onAudioStreamChanged(int audioStreamType) {
        // A context that is an Activity gets the stream directly; otherwise the focused activity,
        // if any, does.
        Log.v("PhoneController", "Setting volume control for stream " + audioStreamType);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(audioStreamType);
        } else {
            AbstractActivity focusedActivity = AbstractActivity.getFocusedActivity();
            if (focusedActivity != null) {
                focusedActivity.setVolumeControlStream(audioStreamType);
            }
        }
    }

    @Override
    public void microphoneMuteChanged() {
        fireMicrophoneMuteChanged();
    }

    @Override
    public boolean toggleSpeakerphone() {

        // Returns the new speaker state. Leaving the speaker prefers Bluetooth, then the wired
        // headset, then the earpiece.
        if (EPhoneAudioOutput.eSpeakerPhone == mPhoneAudioOutput) {
            EPhoneAudioOutput audioOutput = EPhoneAudioOutput.eHandsetEarpiece;
            if (isBluetoothConnected()) {
                audioOutput = EPhoneAudioOutput.eBluetooth;
            } else if (isWiredHeadsetOn()) {
                audioOutput = EPhoneAudioOutput.eWiredHeadset;
            }
            setPhoneAudioOutput(audioOutput);
            return false;
        } else {
            setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
            return true;
        }
    }

    @Override
    public boolean isSpeakerphoneOn() {
        SipStackManager sipStok = getStackManager();
        SoundManager soundManager = sipStok == null ? null
                : sipStok.getSoundManager();
        return soundManager != null && soundManager.isSpeakerphoneOn();
    }

    @Override
    public boolean hasEarpiece() {
        SipStackManager sipStok = getStackManager();
        SoundManager soundManager = sipStok == null ? null
                : sipStok.getSoundManager();
        return (soundManager == null || soundManager.hasEarpiece());
    }

    @Override
    public void muteRingtone() {
        stopRingtone();
    }

    @Override
    public void muteNotificationsRingtone() {
        SipStackManager sipStok = getStackManager();
        if (sipStok != null) {
            sipStok.getSoundManager().muteNotificationRing();
        }
    }

    @Override
    public void unmuteNotificationsRingtone() {
        SipStackManager sipStok = getStackManager();
        if (sipStok != null) {
            sipStok.getSoundManager().unmuteNotificationRing();
        }
    }

    @Override
    public void onNetworkConnected(ENetworkType connType, EMobileType mobileType) {
        // Marks an address change on every call when the connection moves between Wi-Fi and
        // mobile. Either way a 250 ms reconnect tone plays during calls when the indicator is on.
        if (!mCalls.isEmpty() && connType == ENetworkType.MOBILE && mLastGoodConnType == ENetworkType.WIFI ||
                connType == ENetworkType.WIFI && mLastGoodConnType == ENetworkType.MOBILE) {
            for (CallData call : mCalls) {
                call.getAnalyticsData().setNetworkAddressChanged(true);
            }
        }

        mLastGoodConnType = connType;

        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
            playCallWaitingTone(250, true);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // A 300 ms tone on losing the network, only during calls and with the indicator on.
        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
            playCallWaitingTone(300, false);
        }
    }

    @Override
    public boolean isAutoRefreshCallStatistics(int handle) {
        // Handles never set read as false.
        return mAutoRefreshCallStatisticsMap.get(handle);
    }

    @Override
    public void setAutoRefreshCallStatistics(int handle, boolean refresh) {
        // -1 is ignored; false removes the handle instead of storing false.
        if (handle == -1) {
            return;
        }
        if (refresh) {
            mAutoRefreshCallStatisticsMap.put(handle, true);
        } else {
            mAutoRefreshCallStatisticsMap.delete(handle);
        }
    }

    protected void directCallToNative(String number, boolean disconnectCurrentCall) {
        Log.d("PhoneController", "Broadcasting intent ACTION_CALL number " + number);
        directCallToNativeDialer(getContext(), number, disconnectCurrentCall);
    }

    @Override
    public ICallsApi getCallsApi() {
        return mCallsApi;
    }

    protected Account getAccount(final String accountNickname, boolean returnFirstIfEmpty) {
        // An empty nickname gives the primary account only when returnFirstIfEmpty is true;
        // otherwise null.
        if (mAccounts == null) {
            return null;
        }
        Account acc = null;
        if (!TextUtils.isEmpty(accountNickname)) {
            acc = mAccounts.getAccount(accountNickname);
        } else {
            Log.e("PhoneController", "Invalid parameter value: account nickname is null or empty.");
            if (returnFirstIfEmpty) {
                acc = mAccounts.getPrimaryAccount();
            }
        }
        return acc;
    }

    @Override
    public boolean pullCall(String account) {
        final IAccountsCtrlActions accounts = Controllers.get().accounts;
        final Account accountObj = accounts.getAccount(account);
        if (accountObj == null)
            return false;
        String number = accountObj.getHandOffNumber();
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Dials the account's hand-off number as a PullCall. True means a dial was attempted,
        // whatever call() returned.
        call(number, account, "", CallData.ECallType.PullCall);
        return true;
    }

    @Override
    public void setDnDStateChanged(boolean dndStateChanged) {
        mDnDStateChanged = dndStateChanged;
    }

    @Override
    public void answerPushCall(String callId) {
        // handleIncomingCall answers a call with this session id without ringing when it arrives.
        pushCallsToAnswer.add(callId);
    }

    @Override
    public void hangupPushCall(String callId) {
        Log.d("PhoneController", "hangupPushCall " + callId);
        // A hangup request also drops any earlier answer request for the session.
        pushCallsToAnswer.remove(callId);
        pushCallsToHangup.add(callId);
    }

    @Override
    public void connectLocationTracker() {
        mLocationTracker.connect();
    }

    @Override
    public void disconnectLocationTracker() {
        if (mLocationTracker != null) {
            mLocationTracker.disconnect();
        }
    }

    private void showDnDDialog() {
        // Shown only if the user has not opted out and an activity has focus; the flag clears only
        // when the dialog is shown.
        boolean dndDialogShow = Controllers.get().settings.getBool(ESetting.DoNotDisturbDialogShow);
        if (!dndDialogShow) {
            AbstractActivity activity = AbstractActivity.getFocusedActivity();
            if (activity != null) {
                DoNotDisturbPermissionDialog dialog = new DoNotDisturbPermissionDialog(activity);
                dialog.show();
                setDnDStateChanged(false);
            }
        }
    }

    @Override
    public boolean isPrefixCallingEnabled() {
        return mSettings.getBool(ESetting.FeatureCustomPrefixCalling)
                && mSettings.getBool(ESetting.CustomPrefixCallingEnabled);
    }

    @Override
    public boolean isCallParkEnabled() {
        return mSettings.getBool(ESetting.FeatureCallPark)
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkExtension))
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkLocation));
    }

    @Override
    public boolean isPullCallEnabled() {
        return mSettings.getBool(ESetting.FeaturePullCall);
    }

    @Override
    public boolean callRecordingEnabled() {
        return mSettings.getBool(ESetting.FeatureCallRecording)
                && mSettings.getBool(ESetting.CallRecordingEnabled)
                && !mController.getBroadworksCtrl().getEvents().isBroadworksEnabled();
    }

    @Override
    public boolean isCallbackEnabled() {
        return mSettings.getBool(ESetting.FeatureCallBack)
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallBackUrl));
    }

    @Override
    public boolean isAddGpsHeaderEnabled() {
        boolean featureEnabled = mSettings.getBool(ESetting.FeatureAddGpsSipHeader);
        return featureEnabled && PermissionHandler.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void logCallToCallLog(@NonNull CallData call) {
        Log.d("PhoneController", "logCallToCallLog");
        // Builds a v2 call-log entity and stores it asynchronously; the subscription is disposed
        // of in onDestroyCtrl.
        CallLogHelper callLogHelper = new CallLogHelper(getContext(), Controllers.get());
        CallLogEntity entity = callLogHelper.generateCallLogEntity(call);
        if (entity != null) {
            ICommLogCtrlEvents commLogEvents = mController.getLocalCommLogCtrl().getEvents();
            Disposable subscribe = commLogEvents.getApi().put(entity).subscribe(ids -> Log.d("PhoneController", "New call log successfully added, id = " + ids + ", number = " + CallLogExtensionsKt.getNumberWithDomain(entity))
                    , throwable -> Log.d("PhoneController", "CallLogApi error", throwable));
            mCompositeDisposable.add(subscribe);
        }
    }

    @Override
    public String meetMeConference(String accountNickname) {
        // Default implementations for features this class does not provide; they return fixed
        // refusals.
        return "can not place call!";
    }

    @Override
    public boolean isVoIPOutgoingCallAvailable() {
        return false;
    }

    @Override
    public boolean isIncomingVoIPAvailable(String accountNickname) {
        return false;
    }

    @Override
    public boolean pushToCell(String accountName) {
        return false;
    }

    @Override
    public String pushToVoIP(String accountName) {
        return null;
    }

    @Override
    public boolean isPushedToCell() {
        return false;
    }

    @Override
    public void dispositionPushToMobile(int callId) {
    }

    @Override
    public void dispositionSendToVoicemail(int callId) {
    }

    @Override
    public boolean disposeIncomingCall(int callId, ECallDispositionMode mode, boolean getCallDataFromCallId) {
        return false;
    }

    @Override
    public boolean isCallModeAvailable() {
        return false;
    }

    @Override
    public String callGrabber(String accountName, boolean useDataConnection) {
        return null;
    }

    @Override
    public boolean isCallGrabberEnabled(String uri) {
        return false;
    }

    @Override
    public IPhoneCtrlEvents getEvents() {
        return this;
    }

    @Override
    public boolean grabCall(String grabCallSipUri, String accountName) {
        return false;
    }

    @Override
    public int getGenbandSpecificCallCode() {
        return -1;
    }

    @Override
    public boolean genbandQSfeature(String uri) {
        return false;
    }

    @Override
    public void onPhoneStateChanged(EPhoneMonitoring state) {
    }


    @Override
    public void onMediaStatusUpdated(int callId, EMediaType mediaTypes) {
    }

    /**
     * Subclass hooks with defaults. handleTapiStatusChange returning true ends native-status
     * handling before VoIP hold/resume, isAnonymous inserts the prefix in callWithDialData, and
     * restoreDeviceOnCallDisconnect enables restore on disconnect.
     */
    protected boolean handleCallRedirection() {
        return true;
    }

    protected boolean handleTapiStatusChange(ITAPICallSession.ECallStatus status) {
        return false;
    }

    protected boolean isAnonymous() {
        return false;
    }

    protected boolean restoreDeviceOnCallDisconnect() {
        return true;
    }

    @Override
    public void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics) {
    }

    @Override
    public void onCaptureDevicesListUpdated() {
    }

    @Override
    public void onOwnerChanged() {
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

    @Override
    public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {
    }

    /**
     * Casts to an unchecked type parameter so any Throwable, checked or not, can be thrown without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
