package com.lanvino.common.controller.phone;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.tapi.TAPICallSession;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver, ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver
{  
	private static final String CUSTOM_INTENT_CALLID = "CALLID";
	private static final String CUSTOM_INTENT_CALL_END = "cp.voip.callstatus.intent.action.CALL_END";
	private static final String CUSTOM_INTENT_CALL_START = "cp.voip.callstatus.intent.action.CALL_START";
	private static final String CUSTOM_INTENT_CLID = "CLID";
	private static final String CUSTOM_INTENT_DIRECTION = "DIRECTION";
	private static final int DTMF_TONE_PLAY_LENGTH = 200;
	private static final String LOG_TAG = "PhoneController";
	private static final int MAX_PLAY_DTMF_VOLUME = 50;
	private static final long MIN_DURATION = 3L;
	private static final int NETWORK_CONNECTED_INDICATOR_TONE_LENGTH = 250;
	private static final int NETWORK_LOST_INDICATOR_TONE_LENGTH = 300;

	private final int REASON_CODE_HUP = 0;
	private final int REASON_CODE_BYE = 1;
	private final int REASON_CODE_CANCEL = 2;

	public String getNumberForCallLog() {
		return mNumberForCallLog;
	}

	public void setNumberForCallLog(String mNumberForCallLog) {
		this.mNumberForCallLog = mNumberForCallLog;
	}

	protected String mNumberForCallLog = "";
	private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ShowUriDomain, ESetting.AutoRecordOnOff);
	private final PhoneNumberUtils mPhoneNumberUtilsInstance = PhoneNumberUtils.getInstance(Settings.get(getContext()));

	protected IController mController;
	protected ISettingsCtrlActions mSettings;
	protected IAccountsCtrlActions mAccounts;
	protected List<String> mEmergencyNumberList;
	protected BriaError mBriaError;
    private IContactsCtrlEvents mContactsCtrl;
	protected boolean mPushToCell;
	private boolean mTemporaryPushToCell;

	protected static String mCleanNumberToBeCalledWithNativeDialer; // if intended number contains any of pause characters this value should be passed to the dialer

	private int MAX_CALLS;
	private volatile boolean playing;
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	protected NetworkModule mNetworkModule;
	private volatile boolean mNativeCallInProgress; 
	private volatile boolean mNativeCallRinging;
	private static int mCurVol = -1;
	private ToneGenerator mToneGeneratorDtmf;
	private final Object mToneGeneratorDtmfLock = new Object();
	private ToneGenerator mToneGeneratorCallWaiting;
	private MediaPlayer mMediaPlayer;
	private int mToneGeneratorHandle = -1;
	private int mBluetoothRingtoneHandle = -1;
	private boolean mConferenceSpeakerphoneState; 
	private boolean mWiredHeadset;
	private boolean mBluetoothConnected;
	private EPhoneState mPhoneState;
	private Vibrator mVibrator;
	private boolean mIsVibrating;
	private Thread mVibratorThread;
	private static String[] ARRAY_DTMF = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9", "*", "#","A", "B", "C", "D"};

	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
	private CallData mCDLastCall;
	private PowerManager.WakeLock incomingCallWakeLock = null;
	// Monitor native calls
	private ITAPICallSession mTapiCallSession;

	private Handler mNativeForceHoldHandler = new Handler(Looper.getMainLooper());
	private ICallsApi mCallsApi;

	private ITAPICallSession.ECallStatus prevCallStatus = ITAPICallSession.ECallStatus.EStatusIdle;

	protected String mLastGoodDialledUri = "";

	protected String mPrevNumberForCallLog = "";

	protected String lNormalizedNumber = "";
	protected String lOutUri = "";

	private boolean mReady;

	private boolean mSwapCall;
	private String mSavedDialerNumber;


	protected static final String SIP_COLON_PREFIX = "sip:";
	protected static final String TEL_COLON_PREFIX = "tel:";

	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

	// Handle pauses in outgoing number for dialer with pins
	private List<DialingPauseBean> dialingPauseBeans;
	private Thread mStartTimerForDtmfThread;
	private Thread mDtmfPausesThread;
	protected String pausesString = "";

	private INetworkObserver.ENetworkType mLastGoodConnType = INetworkObserver.ENetworkType.NONE;
	private boolean mLowNetworkQualityFired;

	private boolean audioFixFeature; // feature status
	private int[] audioFixIgnoreCallIds; // please ignore this (failed) calls
	private List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<IPhoneAudioAutoFixAdapter>(); // adapters for audio GUI notifications
	private IPhoneAudioAutoFixAdapter noAudioController;
	private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;

	private ActiveCallStats mCurrentCallStats;

	// Outgoing call
	private DialData mDialData;
	private int mRequestedCallId;
	private boolean mVideoEnabled;
	private boolean mFeaturePhoneNumberFormatting;

	private boolean mShowUriDomain;
	private boolean mRestoreDevice;

	private boolean mIsAboutToTransfer;
	private LocationTracker mLocationTracker;

	private boolean mInternalMicState;

	private boolean mIsAboutToCallPark;
	private boolean mIsAboutToAddCall;

	private boolean mDnDStateChanged = false;
	List<String> pushCallsToAnswer = new ArrayList<String>();
	List<String> pushCallsToHangup = new ArrayList<String>();

    private final PhoneObserverAdapter mDtmfTransferCallEndedObserver = new PhoneObserverAdapter() {
        @Override
        public void onCallEnded(int numberOfCalls)
        {
            super.onCallEnded(numberOfCalls);
            Log.d(LOG_TAG, "DtmfTransfer : first call ended by server, number of calls = " + numberOfCalls);
            // After the first call in a DTMF transfer ends, one remaining call means only the
            // second leg is left, so everything is hung up. With any other count no call is hung
            // up.
            if(numberOfCalls == 1) {
                Log.d(LOG_TAG, "DtmfTransfer : hangup second call");
                hangupAll();
            }
            Log.d(LOG_TAG, "DtmfTransfer : detach observer for call ended event");
            // This is a one-shot observer: it detaches itself on the first call-ended event
            // whatever the count.
            detachObserver(this);
        }
    };

	private ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {
		@Override
		public void networkIssue(boolean issue) {
			fireNetworkLowQuality(issue);
		}
	};
	private SparseBooleanArray mAutoRefreshCallStatisticsMap = new SparseBooleanArray();

	private IProvisioningCtrlObserver mProvisioningCtrlObserver = new IProvisioningCtrlObserver() {
		@Override
		public void onProvisioningStateChanged() {
			IProvisioningCtrlActions provisioningCtrlActions = (IProvisioningCtrlActions) getController().getProvisioningCtrl().getEvents();
			// On logout the remembered call-log number is reset to an empty string, so nothing
			// from the old login carries over to the next one.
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

    @Override
	public void onStartCtrl(IController aController) {
        super.onStartCtrl(aController);
		Log.d(LOG_TAG, "Starting up...");
		mController = aController;
		mSettings = (ISettingsCtrlActions) aController.getSettingsCtrl().getEvents();
		((ISettingsCtrlActions) aController.getSettingsCtrl().getEvents()).attachObserver(this, mObservedSettings);

		// Read once at start, so later changes to EmergencyNumbers are not reflected here. Only
		// ShowUriDomain and AutoRecordOnOff are observed.
		mEmergencyNumberList = mSettings.getList(ESetting.EmergencyNumbers, String.class);	
		
		mAccounts = (IAccountsCtrlActions) aController.getAccountsCtrl().getEvents();
        mContactsCtrl = (IContactsCtrlEvents) aController.getContactsCtrl().getEvents();
        mPhoneState = EPhoneState.eIdle;
		MAX_CALLS = mSettings.getInt(ESetting.MaxCallsAllowed);
		Log.d(LOG_TAG, "Max allowed calls = " + MAX_CALLS);

        // Sized one past MAX_CALLS, but only indices 0 to MAX_CALLS-1 are set to -1 here; the last
        // slot keeps Java's default 0. A zero or negative MaxCallsAllowed gives a one-slot or
        // failing allocation.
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

		// Video and provisioning observers are attached weakly, so this controller does not keep
		// them reachable. They are still detached explicitly in onDestroyCtrl.
		mController.getVideoCtrl().getObservable().attachWeakObserver(this);

		if (mSettings.getBool(ESetting.FeatureProvisioning)) {
			mController.getProvisioningCtrl().getObservable().attachWeakObserver(mProvisioningCtrlObserver);
		}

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

        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);

        mCallsApi = new CallsApiImpl(getContext());
    }

	@Override
	public void onReadyCtrl()
	{
        super.onReadyCtrl();

        ILicenseCtrlActions licenseCtrlActions = (ILicenseCtrlActions) mController.getLicenseCtrl().getEvents();
        mVideoEnabled = licenseCtrlActions.checkFeature(EFeature.Video);

        // The controller is marked ready before the calls API is initialized, so anything
        // mCallsApi.initialize triggers already sees mReady as true.
        mReady = true;

        mCallsApi.initialize();
	}

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager sipStackManager) {
        super.onStackManagerInitialized(sipStackManager);

        CallManager callMgr = sipStackManager.getCallManager();
        callMgr.attachObserver(this);
        // The same controller is attached twice: once through attachObserver and once weakly.
        // onDestroyCtrl detaches it once per observer interface, casting to pick each overload.
        callMgr.attachWeakObserver(this);

        // MAX_CALLS must already be read from settings here, so this relies on onStartCtrl having
        // run before the stack manager is initialized.
        callMgr.setMaxCalls(MAX_CALLS);

        mTapiCallSession = new TAPICallSession(getContext(), mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted));
        mTapiCallSession.getObservable().attachWeakObserver(this);

        // Seeds the native-call flags and prevCallStatus from the current telephony state, so a
        // native call already active at startup is seen before any status change event arrives.
        mNativeCallInProgress = mTapiCallSession.GetCallStatus() != ITAPICallSession.ECallStatus.EStatusIdle;
        mNativeCallRinging =  mTapiCallSession.GetCallStatus() == ITAPICallSession.ECallStatus.EStatusRinging;
        prevCallStatus = mTapiCallSession.GetCallStatus();

        // A dial request stored in mDialData before the stack existed is replayed here once, then
        // cleared so a later re-initialization does not dial it again.
        if (mDialData != null) {
            call(mDialData.contact, mDialData.nickname, mDialData.contactDisplayName, mDialData.offerVideo,
                    mDialData.forGrab, mDialData.intercomCallType, mDialData.callType, mDialData.isPrefixCall, mDialData.callingMode, mDialData.isVccs);
            mDialData = null;
        }
    }

	@Override
	public void onDestroyCtrl()
	{
        super.onDestroyCtrl();
        Log.d(LOG_TAG, "Shutting down...");

        // mReady is cleared first, so work running while shutdown proceeds can see the controller
        // as no longer ready.
        mReady = false;

        // Calls still listed at shutdown get a disconnect time of now and a log entry, so they are
        // not lost from the history. Each log is written only when generateCallLog returns
        // non-null.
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

        terminatePausesThread();

        mNativeForceHoldHandler.removeCallbacksAndMessages(null);

        // The TAPI session and call manager exist only after onStackManagerInitialized, so they
        // are torn down only when a stack manager is present. mTapiCallSession is assumed non-null
        // whenever the stack manager is.
        SipStackManager sipStackManager = getStackManager();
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

		((ISettingsCtrlActions)mController.getSettingsCtrl().getEvents()).detachObserver(this);

		mNetworkModule.detachObserver(this);

		// Detaches only under the same setting that guarded the attach in onStartCtrl. If the
		// setting changed in between, the two calls no longer pair up.
		if (mSettings.getBool(ESetting.FeatureProvisioning)) {
			mController.getProvisioningCtrl().getObservable().detachObserver(mProvisioningCtrlObserver);
		}


		if (mCallsApi != null) {
			mCallsApi.destroy();
		}

		// The wake lock is created only on this device model, so only this model releases it. A
		// held lock is released before the reference is dropped.
		if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
			if (incomingCallWakeLock != null && incomingCallWakeLock.isHeld()) {
				incomingCallWakeLock.release();
			}

			incomingCallWakeLock = null;
		}

		// Clears the subscriptions but leaves the container usable, unlike dispose.
		mCompositeDisposable.clear();
	}

	@Override
	public void onAppInForeground() {
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			// Restores the speakerphone state that onAppInBackground saved. Both do nothing while
			// no stack manager exists.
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
        SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return false;
		}

		final CallData call = stackManager.getCallManager().getCall(id);
		boolean isIntercomCall = call != null && call.getCallType() == CallData.ECallType.INTERCOM_1TO1;
		// An intercom 1-to-1 call with direction 1 never counts as blocked by other calls, so the
		// scan over mCalls is skipped for it.
		if (isIntercomCall && call.getDirection() == 1) {
			return false;
		}
        // mCalls is a synchronized list, and iterating one still needs a manual lock on the list
        // itself, otherwise a concurrent add or remove can throw ConcurrentModificationException.
        synchronized (mCalls) {
            try {
				for (CallData callData : mCalls) {
					final ICallStateObserver.ECallStates callState = callData.getCallState();
					final int iCallId = callData.getCallId();

					// The call being asked about is excluded, so only other calls can make the
					// result true.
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

	private void handleParkCallTermination(CallData call) {
		Log.d(LOG_TAG, "handleParkCallTermination");

		int parkMode = mSettings.getInt(ESetting.CallParkMode);
		// Falls back to the active call when no call is passed in, so a null argument is allowed.
		CallData activeCall = (call != null) ? call : getActiveCall();

		// Park handling applies only when exactly one call exists. With more calls nothing is hung
		// up and the park flag stays set.
		if (mCalls.size() == 1) {
			// park mode 2: the server parks the call, so the local leg is hung up
			if (isAboutToCallPark() && parkMode == 2 && activeCall != null &&
					activeCall.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				Log.d(LOG_TAG, "Hanging up the parked call");
				hangup(activeCall.getCallId());
				// The flag is cleared only after a successful park hangup, so the toast is sent at
				// most once per park attempt.
				setAboutToCallPark(false);
				String message = getContext().getString(R.string.tCallParkSuccessful);
				Bundle parkActionSuccessBundle = new Bundle(1);
				parkActionSuccessBundle.putString("SHOW_TOAST_KEY", message);
				sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, parkActionSuccessBundle);
			}
		}
	}

	@Override
	public void onTransferStatus(int aCallId, int aStatus) {
		Log.d(LOG_TAG, "onTransferStatus call-id - " + aCallId + " statusCode = " + aStatus);
		CallData callData = getCall(aCallId);

		if (callData != null) {
			callData.setTransferStatus(aStatus);
		} else {
			Log.e(LOG_TAG, "unexpected: callData == null");
		}

		// Any status code above 200 forces the call UI to the front; a status of exactly 200 does
		// not. This happens even when the call id is unknown.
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
}
