package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.location.Location;
import android.os.FileObserver;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.DummyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ServerConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.SplitFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConference;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CallManager implements
        IObservable<ICallManagerObserver>, IRegistrationManagerObserver,
        SipAudioHandler, SipVideoHandler, ISettingsObserver {

    /**
     * These are static, so every CallManager instance in the process shares them.
     */
    private static boolean gFeatureNativeCallInterruption = true;
    private static boolean gFeatureSendMusicOnHold = true;
    private static boolean gFeatureMusicOnHold = true;

    private static final String LOG_TAG = "CallManager";

    static final int INVALID_CALL_ID = -1;

    public static final int TX_PKG = 0;
    public static final int TX_LOSS = 1;
    public static final int TX_REORDER = 2;
    public static final int TX_JITTER = 3;
    public static final int RX_PKG = 4;
    public static final int RX_LOSS = 5;
    public static final int RX_REORDER = 6;
    public static final int RX_JITTER = 7;

    /**
     * These are standard SIP response status codes.
     */
    public static final int STATUS_CODE_TRYING = 100;
    public static final int STATUS_CODE_RINGING = 180;
    public static final int STATUS_CODE_OK = 200;
    public static final int STATUS_CODE_MOVED_TEMPORARILY = 302;
    public static final int STATUS_CODE_BAD_REQUEST = 400;
    public static final int STATUS_CODE_NOT_FOUND = 404;
    public static final int STATUS_CODE_REQUEST_TIMEOUT = 408;
    public static final int STATUS_CODE_UNSUPPORTED_MEDIA = 415;
    public static final int STATUS_CODE_BUSY_HERE = 486;
    public static final int STATUS_CODE_REQUEST_TERMINATED = 487;
    public static final int STATUS_CODE_NOT_ACCEPTABLE_HERE = 488;
    public static final int STATUS_CODE_BUSY_EVERYWHERE = 600;

    /**
     * This is the RTP dynamic payload type range, inclusive on both ends.
     */
    private static final int dynamicPlTypeStart = 96;
    private static final int dynamicPlTypeEnd = 127;

    /**
     * Changes to any of these settings affect codec configuration for accounts.
     */
    public static final EnumSet<ESetting> mCodecSettings = EnumSet.of(ESetting.G711uCell,
            ESetting.G711aCell, ESetting.GSMCell, ESetting.ILBCCell, ESetting.G729Cell,
            ESetting.G722Cell, ESetting.SILKNBCell, ESetting.SILKWBCell, ESetting.SILKHDCell, ESetting.AMRWBCell,
            ESetting.OPUSFBCell, ESetting.SPEEXNBCell, ESetting.SPEEXWBCell, ESetting.G711uWifi, ESetting.G711aWifi,
            ESetting.GSMWifi, ESetting.ILBCWifi, ESetting.G729Wifi, ESetting.G722Wifi, ESetting.SILKNBWifi,
            ESetting.SILKWBWifi, ESetting.SILKHDWifi, ESetting.AMRWBWifi, ESetting.OPUSFBWifi, ESetting.SPEEXNBWifi,
            ESetting.SPEEXWBWifi, ESetting.CodecPrioritiesCell, ESetting.CodecPrioritiesWifi, ESetting.H264,
            ESetting.VP8, ESetting.UseHardwareEncoding, ESetting.UseHardwareDecoding, ESetting.VideoCodecPriorities,
            ESetting.CodecPayloadType, ESetting.TelephonyCodecPayloadType);

    private RegistrationManager registrationManager;

    private IController mController;
    private Location mLocation;

    private FeatureConsumer featureConsumer;

    /**
     * This runs on the Timer thread. It does not terminate anything itself: it posts
     * MSG_FEATURE_TERMINATE_MESSAGE so termination happens on the ManagerHandler's thread. The
     * completed flag is set even when no feature was in progress.
     */
    private class FeatureMonitorTimerTask extends TimerTask {
        private boolean completed;

        @Override
        public void run() {
            Log.d(LOG_TAG, " FeatureMonitorTask triggered");
            if (featureInProgress != null) {
                if (featureInProgress.responseReceived()) {
                    Log.d(LOG_TAG, "FeatureMonitorTask, response received, monitoring stopped");
                } else {
                    Log.d(LOG_TAG, "FeatureMonitorTask, no response received, terminating the feature " + featureInProgress);
                    Message msgTerminateNow = managerHandler.obtainMessage(MSG_FEATURE_TERMINATE_MESSAGE, 0, 0);
                    managerHandler.sendMessage(msgTerminateNow);
                }
            }
            Log.d(LOG_TAG, " FeatureMonitorTask exiting");
            completed = true;
        }

        boolean isTaskCompleted() {
            return completed;
        }
    }

    private SipConversation loopbackConversation;
    private SipAccount loopback_account;
    private CallData mLastCallData;
    private WeakReference<Context> mContextRef;
    private boolean mInConference;
    private boolean mConferenceSettingUp;
    private int mMaxMicrophoneLevel;
    private int mMaxSpeakerLevel;
    private int mCurMicrophoneLevel;
    private int mCurSpeakerLevel;
    private boolean mLoopbackAccountSdkLicenseChecked;

    public enum LicenseState {
        ELicenseChecking,
        ELicenseValid,
        ELicenseInvalid,
        ELicenseError
    }

    private LicenseState mLoopbackAccountSdkLicenseState = LicenseState.ELicenseChecking;
    private SipAccountHandler loopbackAccHandler = new SipAccountHandler.SipAccountHandlerAdapter() {
        @Override
        public void onSipAccountStatusChangedEvent(SipAccount account,
                                                   Account.AccountEvents.AccountStatusChangedEvent evt) {
            // The licence check is re-run on every status change of the loopback account, not only
            // the first.
            validateSdkLicenseForLoopbackAccount();
        }

        @Override
        public void onLicensingError(SipAccount account, Account.AccountEvents.LicensingErrorEvent evt) {

        }
    };

    private SipConversationHandler loopbackConversationHandler = new SipConversationHandler.SipConversationHandlerAdapter() {

        @Override
        public void onNewConversationEvent(SipConversation conv,
                                           Conversation.ConversationEvents.NewConversationEvent evt) {
            // Only conversations of this type are configured and accepted; others are left
            // untouched.
            if ((evt.getConversationType() == 1200)) {
                // configure loopback media for audio only
                Conversation.MediaInfo loopbackInfo = new Conversation.MediaInfo();
                loopbackInfo.setMediaDirection(1);
                loopbackInfo.setMediaType(1);
                conv.setMediaEnabled(1, true);
                conv.setMediaEnabled(2, false);

                conv.configureMedia(loopbackInfo);

                // accept the configured loopback conversation
                conv.accept();
            }
        }

        @Override
        public void onConversationEndedEvent(SipConversation conv,
                                             Conversation.ConversationEvents.ConversationEndedEvent evt) {
            Log.i(LOG_TAG, "Loopback: onConversationEndedEvent handle = " + conv.handle());
        }

        @Override
        public void onAudioDeviceLevelChange(SipConversation conv,
                                             Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent evt) {
            Log.i(LOG_TAG, "Loopback: onAudioDeviceLevelChange handle = " + conv.handle());
            mCurMicrophoneLevel = evt.getInputDeviceLevel();
            mCurSpeakerLevel = evt.getOutputDeviceLevel();

            // These keep the peak levels seen so far; nothing here resets them.
            if ((mCurMicrophoneLevel) > mMaxMicrophoneLevel) {
                mMaxMicrophoneLevel = mCurMicrophoneLevel;
            }

            if (mCurSpeakerLevel > mMaxSpeakerLevel) {
                mMaxSpeakerLevel = mCurSpeakerLevel;
            }
        }
    };

    /**
     * This starts one below AUDIOGAIN_MIN_LEVEL, so -1 with the current limits, outside the valid
     * 0..10 range. The constant may be declared below because compile-time constants are inlined.
     */
    private int mCurGainLevel = AUDIOGAIN_MIN_LEVEL - 1;
    public static final int AUDIOGAIN_MAX_LEVEL = 10;
    public static final int AUDIOGAIN_MIN_LEVEL = 0;

    ArrayList<CallData> mCalls = new ArrayList<>();
    private CallRecordings mCallRecordings = new CallRecordings();
    private FileObserver mRecordFileObserver;
    private final ManagerHandler managerHandler;
    private TelephonyFeature featureInProgress;
    private boolean stopped;
    private Timer featureMonitorTimer;
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    private int ringbackHandle;
    private int ringbackCallId;
    private boolean mBTMuteClicked;
    private Conversation.ConversationStatistics currentConversationStats;

    /**
     * The capacity is bounded at five pending features; see addToQueue for what happens when it is
     * full.
     */
    private BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<>(5);

    private enum RingbackStatus {
        NONE, STARTED, STOPPED
    }

    private static final int MSG_DISPLAY_MESSAGE = 101;
    private static final int MSG_FEATURE_EXECUTE_MESSAGE = 102;
    private static final int MSG_FEATURE_TERMINATE_MESSAGE = 103;
    private static final int MSG_START_RING_BACK = 104;
    private static final int MSG_STOP_RING_BACK = 105;

    private static final int FEATURE_TIMEOUT = 20;
    private static final int FEATURE_TIMEOUT_SHORT = 10;

    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();
    private final SipPhoneAndroid mSipPhoneAndroid;

    private SipConference mConference;
    private ISettingsCtrlActions settings;
    private SipAudio sipAudio;
    private SipVideo sipVideo;
    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();
    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
    private String mLastAudioStatus = "";
    private RingbackStatus ringbackStatus = RingbackStatus.NONE;
    /**
     * At most two concurrent calls unless setMaxCalls() changes it.
     */
    private int maxCalls = 2;
    private Map<ECodecType, Integer> sdkCodecMap = new HashMap<>(10);
    /**
     * Codec settings plus call forwarding and logging levels; start() subscribes to exactly this
     * set.
     */
    private final Set<ESetting> mObservedSettings = SetUtils.union(CallManager.mCodecSettings,
            EnumSet.of(ESetting.ForwardCalls, ESetting.VerboseLogging, ESetting.MaxLogging));
    private List<SipConversation> mConversations = new ArrayList<>();
    private SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<>();
    private SipStackManager sipStackManager;
    private final NetworkModule mNetworkModule;

    /**
     * The manager is created stopped; start() must be called before use. A ringback handle of -1
     * and INVALID_CALL_ID both mean no ringback is active.
     */
    CallManager(@NonNull final Context context, final SipPhoneAndroid sipPhone,
                RegistrationManager regMgr, SipStackManager sipStackMgr) {
        sipStackManager = sipStackMgr;
        registrationManager = regMgr;
        mController = sipStackManager.getController();
        mContextRef = new WeakReference<>(context);
        mSipPhoneAndroid = sipPhone;
        setMusicOnHoldResource(context);
        ringbackHandle = -1;
        ringbackCallId = INVALID_CALL_ID;
        stopped = true;
        managerHandler = new ManagerHandler(this);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }


    @NonNull
    private SipPhoneAndroid getSdk() {
        return mSipPhoneAndroid;
    }

    /**
     * This requires start() to have run, since sipAudio and sipVideo are only assigned there.
     * After this, getContext() returns null.
     */
    public void destroy() {
        SdkLog.logArgs();


        sipAudio.removeHandler(this);
        sipVideo.removeHandler(this);

        callListeners.clear();
        _stopCallRecordingAll();

        mContextRef.clear();
    }

    /**
     * This is held weakly, so callers must handle null after destroy() or once the context is
     * collected.
     */
    @Nullable
    private Context getContext() {
        return mContextRef.get();
    }

    public void setLatestLocation(Location location) {
        mLocation = location;
    }

    public Location getLatestLocation() {
        return mLocation;

    }



    public String getLocationHeader() {
        return settings.getStr(ESetting.GpsSipHeaderName);
    }

    public boolean isGPSHeaderEnabled() {
        return ((IPhoneCtrlEvents) (sipStackManager.getController().getPhoneCtrl().getEvents())).isAddGpsHeaderEnabled();
    }


    /**
     * settings must be assigned before attachObserver and before anything reads it. stopped turns
     * false only after the handlers and the consumer thread are in place.
     */
    public void start() {
        settings = sipStackManager.getSettingsCtrl();
        registrationManager.attachWeakObserver(this);

        sipAudio = SipAudioAndroid.get(getSdk());
        sipVideo = SipVideoAndroid.get(getSdk());

        sipAudio.addHandler(this);
        sipVideo.addHandler(this);

        featureConsumer = new FeatureConsumer();
        featureConsumer.start();

        settings.attachObserver(this, mObservedSettings);

        stopped = false;
    }

    /**
     * Order matters here. Stop the monitor first so it cannot post a terminate message
     * mid-shutdown. Detach observers so no new work arrives. Then end the feature consumer and
     * drop any queued features and pending handler messages.
     */
    public void stop() {

        if (featureMonitorTimerTask != null) {
            featureMonitorTimerTask.cancel();
        }

        if (featureMonitorTimer != null) {
            featureMonitorTimer.cancel();
            featureMonitorTimer.purge();
        }

        registrationManager.detachObserver(this);
        settings.detachObserver(this);

        // The call count is read before hangupAllCalls() empties the list. The 250 ms pause then
        // happens only when there were calls to hang up.
        int numOfCalls = mCalls.size();
        hangupAllCalls();
        if (numOfCalls > 0) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "wait hangupAllCalls(): " + e.getMessage());
            }
        }
        destroy();
        featureConsumer.end();
        try {
            // Join so the consumer thread has finished before the queue is cleared and the field
            // is nulled.
            featureConsumer.join();
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, e.toString());
        }
        featureConsumer = null;
        featureQueue.clear();
        managerHandler.removeCallbacksAndMessages(null);

        stopped = true;

        Log.i(LOG_TAG, "Stopped");
    }

    public boolean isStopped() {
        return stopped;
    }


    public void setMaxCalls(int maxCalls) {
        this.maxCalls = maxCalls;
    }


    /**
     * The lock must be held while signalling, because Condition.signal requires it. Clearing
     * featureInProgress and cancelling the monitor before the signal means the next feature never
     * sees a stale monitor or in-progress value.
     */
    final void signalFeatureComplete() {
        Log.d(LOG_TAG, "Feature " + featureInProgress + " completed");
        lock.lock();
        try {
            if (featureMonitorTimerTask != null) {
                featureMonitorTimerTask.cancel();
                featureMonitorTimerTask = null;
            }
            if (featureMonitorTimer != null) {
                featureMonitorTimer.cancel();
                featureMonitorTimer = null;
            }
            featureInProgress = null;
            featureRunning.signal();
        } finally {
            lock.unlock();
        }
    }

    private FeatureMonitorTimerTask createFeatureMonitorTask() {
        return new FeatureMonitorTimerTask();
    }

    /**
     * A feature is rejected if a feature of exactly the same class is already running and either
     * the running one is a conference, split or server conference feature, or both target the same
     * call id. A DummyFeature is never rejected by this first check. Classes are compared by name,
     * so a subclass does not count as the same type.
     */
    private boolean addToQueue(TelephonyFeature feature) {
        if (featureInProgress != null &&
                ((featureInProgress instanceof ConferenceFeature || featureInProgress instanceof SplitFeature || featureInProgress instanceof ServerConferenceFeature)
                        || featureInProgress.getCallId() == feature.getCallId())
                && (!(feature instanceof DummyFeature))) {
            if (featureInProgress.getClass().getName().equals(feature.getClass().getName())) {
                Log.e(LOG_TAG, "Feature type " + feature + " is currently being executed");
                return false;
            }
        }
        // Queued features get the same rule: same class plus either a conference-type feature or a
        // matching call id means a duplicate. Different feature types for one call may queue
        // together.
        for (TelephonyFeature queuedFeature : featureQueue) {
            if (queuedFeature.getClass().getName().equals(feature.getClass().getName())
                    && (queuedFeature instanceof ConferenceFeature || queuedFeature instanceof SplitFeature || queuedFeature instanceof ServerConferenceFeature
                    || queuedFeature.getCallId() == feature.getCallId())) {
                Log.e(LOG_TAG, "Feature type " + feature + " is already in the queue");
                return false;
            }
        }
        // offer() does not block. It returns false once the queue already holds its five features.
        return featureQueue.offer(feature);
    }

    private void fireDisplayMessage(String message) {
        observers.notifyObservers(o -> o.displayMessage(message));
    }

    /**
     * This registers at most one SipCallListener per SipAccount. Codecs are configured only on
     * that first registration, using the Wi-Fi state at that moment.
     */
    public void addCallListener(com.lanvino.common.controller.accounts.Account briaAccount, SipAccount sipAccount) {

        SipCallListener mCallListener = callListeners.get(sipAccount);
        if (mCallListener == null) {
            mCallListener = new SipCallListener();
            SipConversationApi.get(sipAccount).addHandler(mCallListener);
            mCallListener.addDefaultConversationListener(new DefaultCallConversationHandler(briaAccount));
            mCallListener.addGlobalConversationListener(new GlobalCallConversationHandler());
            callListeners.put(sipAccount, mCallListener);

            configureCodecs(AndroidUtils.isWifiConnected(getContext()), briaAccount, false);
        }
    }

    /**
     * Same as the overload above, but the Bria account is looked up by index through the accounts
     * controller.
     */
    public void addCallListener(int index, SipAccount sipAccount) {

        com.lanvino.common.controller.accounts.Account briaAccount = ((IAccountsCtrlActions) mController.getAccountsCtrl().getEvents()).getAccount(index);

        SipCallListener mCallListener = callListeners.get(sipAccount);
        if (mCallListener == null) {
            mCallListener = new SipCallListener();
            SipConversationApi.get(sipAccount).addHandler(mCallListener);
            mCallListener.addDefaultConversationListener(new DefaultCallConversationHandler(briaAccount));
            mCallListener.addGlobalConversationListener(new GlobalCallConversationHandler());
            callListeners.put(sipAccount, mCallListener);

            configureCodecs(AndroidUtils.isWifiConnected(getContext()), briaAccount, false);
        }
    }

    private Map<SipAccount, SipCallListener> callListeners = new HashMap<>();

}
