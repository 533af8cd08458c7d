/*
 * Runs SIP calls: SDK conversation events become CallData entries in mCalls, paired by call id
 * with SipConversation objects in mConversations, and each change goes to call-state and
 * call-manager observers. Signalling actions run as TelephonyFeature objects, one at a time:
 * addToQueue stores them, the FeatureConsumer thread moves the next into featureInProgress, and
 * ManagerHandler executes it on the main looper under a monitor timer. The feature's listener must
 * call signalFeatureComplete to release the next one. onIncomingCall rejects, accepts or reports
 * new calls, and codecs, ring-back, hold sounds, recording, statistics, a loopback test and
 * headset buttons are handled here too. start must precede use; stop undoes it.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.os.UserManagerCompat;
import android.text.TextUtils;
import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.CancelFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.DummyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.HoldFeature;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingIntercomCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ResumeFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ServerConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.SplitFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TransferFeature;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Stopwatch;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.internal.SetUtils;
import com.lanvino.common.util.sip.SipUri;
import com.rendator.sdk.CpLicensing;
import com.rendator.sdk.CpLicensingApi;
import com.rendator.sdk.CpRecording;
import com.rendator.sdk.CpRecordingApi;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConference;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceLevelChangeEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceVolumeEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent.BTButtonPressType;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent.BTLogicalButton;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundCompleteEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundFailureEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.SystemAudioServiceErrorEvent;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Licensing;
import com.rendator.sdk.pb.Video.VideoEvents.VideoDeviceListUpdatedEvent;
import com.rendator.sdk.pb.Video;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import static com.rendator.sdk.pb.nano.Account.AccountStatus_Refreshing;

/**
 * Besides its own API, it receives account status from RegistrationManager, SDK audio and video
 * events, and settings changes; all three registrations are made in start and removed again in
 * stop and destroy.
 */
public class CallManager implements
        IObservable<ICallManagerObserver>, IRegistrationManagerObserver,
        SipAudioHandler, SipVideoHandler, ISettingsObserver {

    /**
     * Feature switches read by the music-on-hold setup and by the hold sound players; each starts
     * true and nothing in this class assigns them.
     */
    private static boolean gFeatureNativeCallInterruption = true;
    private static boolean gFeatureSendMusicOnHold = true;
    private static boolean gFeatureMusicOnHold = true;

    private static final String LOG_TAG = "CallManager";

    /**
     * Stands for no call: ringbackCallId holds it while no ring-back plays, and recording id
     * arrays put it in the second slot when only one call is recorded.
     */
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
     * SIP response codes used when rejecting or redirecting, stored on CallData as status codes,
     * and compared with feature progress codes; a busy reject sends 486 and a codec mismatch 488.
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
     * Inclusive payload type range that allowPayloadTypeOverride accepts for a configured type; a
     * configured 95 or 128, for example, is never applied and the SDK's own type stays.
     */
    private static final int dynamicPlTypeStart = 96;
    private static final int dynamicPlTypeEnd = 127;

    /**
     * Settings whose change makes onSettingsChanged rebuild the codec setup; together with the
     * forwarding and logging settings they form mObservedSettings, the set this manager is
     * notified about.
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

    /**
     * Maps between SDK SipAccount objects and controller accounts and answers tunnel-account
     * questions; this manager observes it for account status from start until stop.
     */
    private RegistrationManager registrationManager;

    /**
     * Controller used for phone, accounts, presence, video, settings and license lookups; taken
     * from the stack manager once in the constructor.
     */
    private IController mController;
    private Location mLocation;

    /**
     * Worker thread that hands queued features to the main thread; created in start and set to
     * null at the end of stop, so each stop expects a start before it.
     */
    private FeatureConsumer featureConsumer;

    /**
     * Watchdog for featureInProgress, scheduled once per feature on a java.util.Timer thread: 20 s
     * after the handler executes a feature, or 10 s when hangupCall re-arms it for a pending
     * cancel. Instead of terminating from the timer thread it posts MSG_FEATURE_TERMINATE_MESSAGE,
     * so terminate runs on the main looper just as execute does.
     */
    private class FeatureMonitorTimerTask extends TimerTask {
        /**
         * Set when run finishes, whatever branch it took; hangupCall reads it through
         * isTaskCompleted to decide whether a fresh monitor is needed.
         */
        private boolean completed;

        @Override
        public void run() {
            Log.d(LOG_TAG, " FeatureMonitorTask triggered");
            // featureInProgress is null when signalFeatureComplete ran first, and then nothing is
            // posted.
            if (featureInProgress != null) {
                // A feature that has had a response is left running even if it has not completed
                // yet.
                if (featureInProgress.responseReceived()) {
                    Log.d(LOG_TAG, "FeatureMonitorTask, response received, monitoring stopped");
                } else {
                    Log.d(LOG_TAG, "FeatureMonitorTask, no response received, terminating the feature " + featureInProgress);
                    // Posting to the handler moves the terminate call from the timer thread to the
                    // main looper.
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

    /**
     * The running loopback test conversation; non-null only between startAudioTest and
     * stopAudioTest.
     */
    private SipConversation loopbackConversation;
    /**
     * SDK account for the loopback test, created on the first startAudioTest and reused
     * afterwards; each test enables it and stopAudioTest disables it.
     */
    private SipAccount loopback_account;
    /**
     * The last removed call that had been answered; getCallStatistics falls back to it when the
     * conversation is gone, and getVoiceQualityMonitorReport reads its report.
     */
    private CallData mLastCallData;
    /**
     * Weak so the manager does not keep the context alive; destroy clears it, after which
     * getContext returns null and the text helpers substitute empty strings.
     */
    private WeakReference<Context> mContextRef;
    /**
     * True while a server conference exists or is being set up: set when a ServerConferenceFeature
     * is queued, and cleared on its failure, on hanging up the conference handle, or on
     * transferring it.
     */
    private boolean mInConference;
    private boolean mConferenceSettingUp; // Used to ensure two calls cannot start the same conference
    /**
     * Microphone and speaker levels from the latest level event and the highest of each so far;
     * both the loopback handler and onAudioDeviceLevelChangeEvent write them, and the getters
     * return them unchanged.
     */
    private int mMaxMicrophoneLevel;
    private int mMaxSpeakerLevel;
    private int mCurMicrophoneLevel;
    private int mCurSpeakerLevel;
    /*
     * SDK License state
     */
    private boolean mLoopbackAccountSdkLicenseChecked;

    /**
     * Outcome of license validation for the loopback account, read through
     * getLoopbackAccountSdkLicenseState; ELicenseChecking until one of the licensing callbacks
     * stores another value.
     */
    public enum LicenseState {
        ELicenseChecking,
        ELicenseValid,
        ELicenseInvalid,
        ELicenseError
    }

    private LicenseState mLoopbackAccountSdkLicenseState = LicenseState.ELicenseChecking; // licenses not checked
    /**
     * Each status change of the loopback account asks for license validation;
     * mLoopbackAccountSdkLicenseChecked is set once the request is sent and by each result, so
     * only the first change does any work.
     */
    private SipAccountHandler loopbackAccHandler = new SipAccountHandler.SipAccountHandlerAdapter() {
        @Override
        public void onSipAccountStatusChangedEvent(SipAccount account,
                                                   Account.AccountEvents.AccountStatusChangedEvent evt) {
            validateSdkLicenseForLoopbackAccount();
        }

        // Licensing errors on the loopback account leave the license state unchanged.
        @Override
        public void onLicensingError(SipAccount account, Account.AccountEvents.LicensingErrorEvent evt) {

        }
    };

    /**
     * Handles the loopback account's own conversations: it answers incoming conversations of type
     * 1200 with audio only and records device levels while the test runs.
     */
    private SipConversationHandler loopbackConversationHandler = new SipConversationHandler.SipConversationHandlerAdapter() {

        @Override
        public void onNewConversationEvent(SipConversation conv,
                                           Conversation.ConversationEvents.NewConversationEvent evt) {
            if ((evt.getConversationType() == 1200)) {
                // configure loopback media for audio only
                Conversation.MediaInfo loopbackInfo = new Conversation.MediaInfo();
                // Media type 1 is audio, as updateMediaStatus notes; audio is enabled and type 2,
                // video, disabled before configureMedia, so the answered leg carries audio only.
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
            // Ending needs no cleanup here; stopAudioTest already drops the reference and disables
            // the account.
            Log.i(LOG_TAG, "Loopback: onConversationEndedEvent handle = " + conv.handle());
        }

        @Override
        public void onAudioDeviceLevelChange(SipConversation conv,
                                             Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent evt) {
            Log.i(LOG_TAG, "Loopback: onAudioDeviceLevelChange handle = " + conv.handle());
            // Current levels are replaced on each event while the maxima only grow; readings of 3,
            // 7 and then 5 leave current 5 and maximum 7.
            mCurMicrophoneLevel = evt.getInputDeviceLevel();
            mCurSpeakerLevel = evt.getOutputDeviceLevel();

            if ((mCurMicrophoneLevel) > mMaxMicrophoneLevel) {
                mMaxMicrophoneLevel = mCurMicrophoneLevel;
            }

            if (mCurSpeakerLevel > mMaxSpeakerLevel) {
                mMaxSpeakerLevel = mCurSpeakerLevel;
            }
        }
    };

    /**
     * AUDIOGAIN_MIN_LEVEL - 1 is -1, meaning not read yet; getCurrentTxLevel fetches the real gain
     * from the sound manager on first use and setTxLevel overwrites it. The constants below are
     * compile-time constants, so using them before their declaration compiles.
     */
    private int mCurGainLevel = AUDIOGAIN_MIN_LEVEL - 1;
    public static final int AUDIOGAIN_MAX_LEVEL = 10;
    public static final int AUDIOGAIN_MIN_LEVEL = 0;

    /**
     * Calls in the order they were added; package-private so same-package code can read it, while
     * getCalls hands out a copy. Each entry's call id equals the handle of its conversation in
     * mConversations.
     */
    ArrayList<CallData> mCalls = new ArrayList<>();
    /**
     * Active and paused recordings keyed by one or two call ids; every SDK recording handle used
     * by the recording methods is looked up here.
     */
    private CallRecordings mCallRecordings = new CallRecordings();
    /**
     * Watches the file of the most recently created recording; stopCallRecording stops and clears
     * it.
     */
    private FileObserver mRecordFileObserver;
    /**
     * Bound to the main looper, so feature execution, terminate, ring-back and display messages
     * all run on the main thread whichever thread posts them.
     */
    private final ManagerHandler managerHandler;
    // The feature that is currently being executed, if any.
    private TelephonyFeature featureInProgress;
    /**
     * True from construction until start and again after stop finishes; read through isStopped.
     */
    private boolean stopped;
    // Monitors the feature in progress so that it cannot stay pending forever.
    private Timer featureMonitorTimer;
    /**
     * Task on featureMonitorTimer; timer and task are replaced together whenever a feature starts
     * executing or hangupCall re-arms monitoring, and signalFeatureComplete cancels and clears
     * both.
     */
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    /**
     * SDK sound handle of the ring-back, -1 when none; paired with ringbackCallId so that only the
     * call that started ring-back can stop it.
     */
    private int ringbackHandle;
    private int ringbackCallId;
    /**
     * Set by a Talk button press on the headset and cleared by the next Bluetooth audio event,
     * which uses it to decide whether the local microphone follows the headset mute.
     */
    private boolean mBTMuteClicked;
    /**
     * Statistics from the previous update event, used to fill in video data missing from the next
     * one; any ended conversation resets it to null.
     */
    private Conversation.ConversationStatistics currentConversationStats;

    /**
     * At most five waiting features; offer fails once five are queued, so addToQueue returns false
     * and the caller's action is refused rather than blocked.
     */
    private BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<>(5);

    /**
     * Ring-back lifecycle: NONE at first and again whenever an outgoing call listener is created,
     * STARTED by startRingback, STOPPED by a matching stopRingback.
     */
    private enum RingbackStatus {
        NONE, STARTED, STOPPED
    }

    /**
     * Message codes for ManagerHandler; the ring-back ones carry a call id in arg1 and the display
     * one a bundle under the "message" key.
     */
    private static final int MSG_DISPLAY_MESSAGE = 101;
    private static final int MSG_FEATURE_EXECUTE_MESSAGE = 102;
    private static final int MSG_FEATURE_TERMINATE_MESSAGE = 103;
    private static final int MSG_START_RING_BACK = 104;
    private static final int MSG_STOP_RING_BACK = 105;

    private static final int FEATURE_TIMEOUT = 20;
    private static final int FEATURE_TIMEOUT_SHORT = 10;

    /**
     * Guards the hand-off of featureInProgress between the consumer thread, which waits on
     * featureRunning, and signalFeatureComplete, which signals it.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();
    /**
     * SDK phone from which getSdk provides audio, video, licensing, recording and media objects.
     */
    private final SipPhoneAndroid mSipPhoneAndroid;

    /**
     * Conference of the last server conference setup; later setups join it while mInConference is
     * true, and its handle is compared with call ids when hanging up or transferring.
     */
    private SipConference mConference;
    /**
     * Settings actions, fetched in start; most methods read them, so they need start to have run
     * first.
     */
    private ISettingsCtrlActions settings;
    /**
     * SDK audio and video objects from start; codec configuration writes into them and destroy
     * removes this manager as their handler.
     */
    private SipAudio sipAudio;
    private SipVideo sipVideo;
    // Observers notified on call events.
    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();
    /**
     * Shared statistics that getCallStatistics formats; each update event from any conversation
     * replaces them. Both start empty, so the statistics text stays empty until the first update.
     */
    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
    /**
     * Audio path line cached while a conversation exists, so a report shown after the call ended
     * can repeat it.
     */
    private String mLastAudioStatus = "";
    private RingbackStatus ringbackStatus = RingbackStatus.NONE;
    /**
     * Calls allowed at once; an incoming audio call is rejected with 486 when the list holds more
     * than this after the new call was added, unless forwarding is configured. Changed through
     * setMaxCalls.
     */
    private int maxCalls = 2;
    /**
     * Codec type to payload type as last reported by the SDK audio and video codec list events;
     * read by getSdkCodecInfo. A codec that does not map is stored under a null key.
     */
    private Map<ECodecType, Integer> sdkCodecMap = new HashMap<>(10);
    /**
     * Everything onSettingsChanged is told about: the codec settings plus ForwardCalls,
     * VerboseLogging and MaxLogging.
     */
    private final Set<ESetting> mObservedSettings = SetUtils.union(CallManager.mCodecSettings,
            EnumSet.of(ESetting.ForwardCalls, ESetting.VerboseLogging, ESetting.MaxLogging));
    /**
     * Conversations matching mCalls by handle; getConversation searches it, and addCall and
     * removeCall keep the two lists in step.
     */
    private List<SipConversation> mConversations = new ArrayList<>();
    /**
     * Weakly held listeners for call-list, media-status and statistics changes, reached through
     * notifyObserver.
     */
    private SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<>();
    /**
     * Supplies the controller, settings, accounts, sound and video managers; the constructor reads
     * the controller from it at once.
     */
    private SipStackManager sipStackManager;
    private final NetworkModule mNetworkModule;

    /**
     * Only stores collaborators and copies the hold sound files; nothing is registered with the
     * SDK until start.
     */
    CallManager(@NonNull final Context context, final SipPhoneAndroid sipPhone,
                RegistrationManager regMgr, SipStackManager sipStackMgr) {
        sipStackManager = sipStackMgr;
        registrationManager = regMgr;
        mController = sipStackManager.getController();
        mContextRef = new WeakReference<>(context);
        mSipPhoneAndroid = sipPhone;
        // Asset reads and file writes for music on hold happen here, on the constructing thread.
        setMusicOnHoldResource(context);
        ringbackHandle = -1;
        ringbackCallId = INVALID_CALL_ID;
        stopped = true;
        // The handler is bound to the main looper regardless of which thread constructs the
        // manager.
        managerHandler = new ManagerHandler(this);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }


    @NonNull
    private SipPhoneAndroid getSdk() {
        return mSipPhoneAndroid;
    }

    /**
     * Releases what start acquired plus all recordings; it uses sipAudio and sipVideo, so start
     * must have run. stop calls it after hanging up.
     */
    public void destroy() {
        SdkLog.logArgs();


        sipAudio.removeHandler(this);
        sipVideo.removeHandler(this);

        // Only the listener map is cleared; clearCallListener is the path that also detaches a
        // listener from its conversation API.
        callListeners.clear();
        _stopCallRecordingAll();

        // From here getContext returns null, and methods that build text from resources fall back
        // to empty strings.
        mContextRef.clear();
    }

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



    /**
     * The header name comes from settings, while isGPSHeaderEnabled asks the phone controller
     * whether the header is added at all.
     */
    public String getLocationHeader() {
        return settings.getStr(ESetting.GpsSipHeaderName);
    }

    public boolean isGPSHeaderEnabled() {
        return sipStackManager.getController().getPhoneCtrl().getEvents().isAddGpsHeaderEnabled();
    }


    /**
     * Order matters: settings must be fetched before the settings observer is attached and before
     * any codec work, and the audio and video objects must exist before handlers are added to
     * them.
     */
    public void start() {
        settings = sipStackManager.getSettingsCtrl();
        registrationManager.attachWeakObserver(this);

        sipAudio = SipAudioAndroid.get(getSdk());
        sipVideo = SipVideoAndroid.get(getSdk());

        sipAudio.addHandler(this);
        sipVideo.addHandler(this);

        // From here queued features are taken and run, one at a time.
        featureConsumer = new FeatureConsumer();
        featureConsumer.start();

        settings.attachObserver(this, mObservedSettings);

        stopped = false;
    }

    /**
     * Shutdown in reverse of start: cancel monitoring, detach observers, hang up calls, release
     * SDK handlers and recordings, then end and join the consumer and drop pending work.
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

        // The count is taken before hanging up because hangupAllCalls only asks each conversation
        // to end and leaves mCalls unchanged; the 250 ms sleep on the calling thread happens only
        // when there were calls.
        int numOfCalls = mCalls.size();
        hangupAllCalls();
        if (numOfCalls > 0) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "wait hangupAllCalls(): " + e.getMessage());
            }
        }
        // destroy removes the SDK handlers and recordings before the consumer thread is ended.
        destroy();
        // end wakes the consumer whether it waits on the condition or on the queue, and join
        // blocks the calling thread until it has exited.
        featureConsumer.end();
        try {
            featureConsumer.join();
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, e.toString());
        }
        featureConsumer = null;
        // Features still waiting are dropped and pending handler messages removed, so an execute
        // message posted just before the consumer stopped cannot run after stop.
        featureQueue.clear();
        managerHandler.removeCallbacksAndMessages(null);

        stopped = true;

        Log.i(LOG_TAG, "Stopped");
    }

    public boolean isStopped() {
        return stopped;
    }


    /**
     * Read by onIncomingCall for each new audio call; calls already present are not affected.
     */
    public void setMaxCalls(int maxCalls) {
        this.maxCalls = maxCalls;
    }


    /**
     * Every feature listener must call this on success and on failure; until it does,
     * featureInProgress stays set and the consumer never takes another feature. It cancels the
     * monitor, clears featureInProgress and wakes the consumer, all under the lock.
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
            // Clearing before signalling lets the consumer see null once it reacquires the lock.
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
     * Refuses duplicates instead of queueing them. A feature of the same class as the running one
     * is refused when they share a call id or the running one is a conference, split or server
     * conference; a queued feature of the same class blocks it under the same rule. With a hold
     * for call 5 running, another hold for 5 is refused while a resume for 5 or a hold for 6 is
     * queued. A full queue also gives false.
     */
    private boolean addToQueue(TelephonyFeature feature) {
        // A DummyFeature is never refused by this first check, so end can always try to queue one.
        if (featureInProgress != null &&
                ((featureInProgress instanceof ConferenceFeature || featureInProgress instanceof SplitFeature || featureInProgress instanceof ServerConferenceFeature)
                        || featureInProgress.getCallId() == feature.getCallId())
                && (!(feature instanceof DummyFeature))) {
            if (featureInProgress.getClass().getName().equals(feature.getClass().getName())) {
                Log.e(LOG_TAG, "Feature type " + feature + " is currently being executed");
                return false;
            }
        }
        // The queue is iterated without the lock; LinkedBlockingQueue iterators are weakly
        // consistent, so a concurrent take does not break the loop.
        for (TelephonyFeature queuedFeature : featureQueue) {
            if (queuedFeature.getClass().getName().equals(feature.getClass().getName())
                    && (queuedFeature instanceof ConferenceFeature || queuedFeature instanceof SplitFeature || queuedFeature instanceof ServerConferenceFeature
                    || queuedFeature.getCallId() == feature.getCallId())) {
                Log.e(LOG_TAG, "Feature type " + feature + " is already in the queue");
                return false;
            }
        }
        return featureQueue.offer(feature);
    }

    /**
     * Passes text to call-state observers; ManagerHandler calls it on the main thread for
     * MSG_DISPLAY_MESSAGE, with null when the bundle carried no text.
     */
    private void fireDisplayMessage(String message) {
        observers.notifyObservers(o -> o.displayMessage(message));
    }

    /**
     * Tells observers the state of the call changed; a null call (a split that has handled every
     * call) stands for all calls.
     */
    private void notifyCallStateChanged(final CallData call) {
        // The list is built before notifying so every observer sees the same calls; a null call
        // becomes a copy of all current calls.
        final List<CallData> calls = call != null ? Collections.singletonList(call) : getCalls();
        observers.notifyObservers(observer -> {
            for (CallData c : calls) {
                observer.onCallStateChange(c.getCallId());
            }
        });
    }

    /**
     * One SipCallListener per SipAccount: the first call for an account creates it, attaches it to
     * the account's conversation API and configures codecs; later calls for the same account do
     * nothing.
     */
    public void addCallListener(com.lanvino.common.controller.accounts.Account briaAccount, SipAccount sipAccount) {

        SipCallListener callListener = callListeners.get(sipAccount);
        if (callListener == null) {
            callListener = new SipCallListener();
            // The default handler carries the controller account so incoming calls know its
            // nickname and encryption setting; the global handler drives ring-back and codec text.
            SipConversationApi.get(sipAccount).addHandler(callListener);
            callListener.addDefaultConversationListener(new DefaultCallConversationHandler(briaAccount));
            callListener.addGlobalConversationListener(new GlobalCallConversationHandler());
            callListeners.put(sipAccount, callListener);

            // Codecs are configured for the current network only when an account's listener is
            // first created.
            configureCodecs(AndroidUtils.isWifiConnected(getContext()), briaAccount, false);
        }
    }

    /**
     * Same as the other overload, with the controller account looked up by index instead of passed
     * in.
     */
    public void addCallListener(int index, SipAccount sipAccount) {

        com.lanvino.common.controller.accounts.Account briaAccount = mController.getAccountsCtrl().getEvents().getAccount(index);

        SipCallListener callListener = callListeners.get(sipAccount);
        if (callListener == null) {
            callListener = new SipCallListener();
            SipConversationApi.get(sipAccount).addHandler(callListener);
            callListener.addDefaultConversationListener(new DefaultCallConversationHandler(briaAccount));
            callListener.addGlobalConversationListener(new GlobalCallConversationHandler());
            callListeners.put(sipAccount, callListener);

            configureCodecs(AndroidUtils.isWifiConnected(getContext()), briaAccount, false);
        }
    }

    // SDK related
    private Map<SipAccount, SipCallListener> callListeners = new HashMap<>();


	/**
	 * Registration adds call handling for the account and may hang up its calls; losing
	 * registration removes call handling unless a call on a non-tunnel account still needs it, and
	 * calls on a tunnel account are ended instead.
	 */
	@Override
	public void onAccountStatusChanged(com.lanvino.common.controller.accounts.Account accountCtrl, SipAccount account, EAccountStatus status, int sdkAccountStatus, int statusCode, String statusCodeStr) {
		if (status == EAccountStatus.Registered || status == EAccountStatus.RegisteredOutboundOnly) {
			// Refresh cycles are skipped both when leaving and when entering the refreshing
			// status, so a re-registration neither re-adds the listener nor re-runs the mobile
			// data check.
			if (accountCtrl.getLastSdkAccountStatus() != AccountStatus_Refreshing && sdkAccountStatus != AccountStatus_Refreshing
					&& account != null) {
				addCallListener(accountCtrl, account);

				// When VoIP is not allowed on mobile data and the connection is mobile, every call
				// on this account is ended by nickname.
				boolean allowVoipCall = accountCtrl.getAllowVoipCallAcc(getContext());
				INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();

				if (!allowVoipCall && networkType == INetworkObserver.ENetworkType.MOBILE) {
					// Hang up calls on accounts which don't allow VoIP calls while on mobile data.
					Log.d("CallManager", "Hanging up calls on account " + accountCtrl.getStr(EAccountSetting.Nickname) + " since voip calls are disabled on mobile data");

					hangupCall(accountCtrl.getStr(EAccountSetting.Nickname));
				}
			}

		} else if (status == EAccountStatus.Unregistered ||
				status == EAccountStatus.RegistrationFailed) {
			// Only the first call whose nickname matches this account is examined; the loop breaks
			// after it either way.
			List<CallData> calls = getCalls();
			boolean clearListener = true;
			if (!calls.isEmpty()) {
				for (CallData call : calls) {
					if (call.getAccountNickname().equals(accountCtrl.getStr(EAccountSetting.Nickname))) {

						// A non-tunnel account keeps its listener so the existing call still
						// receives its events.
						if (!sipStackManager.getRegistrationManager().isStrettoTunnelEnabledForSipAccount(account)) {
							clearListener = false;
							break;
						}

						Log
						          .d("CallManager", "Stretto tunnel account disconnected, disconnecting the call");
						// A tunnel call is torn down only when its conversation is on this same
						// SDK account and not yet disconnected: outgoing calls end, incoming ones
						// are rejected with 503, then the call is marked disconnected and
						// observers are told.
						SipConversation conversation = getConversation(call.getCallId());
						if (conversation != null) {
							if (conversation.getApi().getAccount().handle() == account.handle()
							        && call.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
								if (call.getDirection() == CallData.DIRECTION_OUTGOING) {
									conversation.end();
								} else {
									conversation.reject(503);
								}

								call.setPrevCallState(call.getCallState());
								call
								        .setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
								observers.notifyObservers(observer -> observer.onCallStateChange(call
								        .getCallId()));
							}
						}
						break;
					}
				}
			}

			// The listener goes when no matching call kept it, which includes the case where a
			// tunnel call was just ended.
			if (clearListener && account != null) {
				clearCallListener(account);
			}
		}

	}


	/**Clearing the call listener and removing it from api's handler list*/
	private void clearCallListener(SipAccount account) {
		// If the feature in progress belongs to a call on this SDK account, it is cancelled
		// (outgoing calls) and terminated before the listener is removed.
		Log.i("CallManager", "Clear Call Listener");
		SipCallListener listener = callListeners.get(account);
		if (listener != null) {
			if (featureInProgress != null) {
				Log.d("CallManager", "Currently executing feature " + featureInProgress.toString());
				CallData call = getCall(featureInProgress.getCallId());
				com.lanvino.common.controller.accounts.Account accountCtrl = registrationManager.getAccount(account);
				// If the account is removed from accounts map, call should be checked for null
				if (call != null) {
					// The account match is by SDK handle; a call whose conversation is on another
					// account leaves the feature running.
					if (getConversation(call.getCallId()).getApi().getAccount().handle() == account
					          .handle()) {
						Log.d("CallManager",
					          "Terminating active feature for the SIP account being cleared");

						// When the registration manager no longer knows the account, the feature
						// is terminated without the nickname check.
						if (accountCtrl == null || call.getAccountNickname().equals(accountCtrl.getStr(EAccountSetting.Nickname))) {

							// Exceptions from cancel or terminate are printed and swallowed, so
							// the listener is still removed below.
							try {
								Log.d("CallManager", "Terminating feature " + featureInProgress.toString());
								if (featureInProgress instanceof OutgoingCallFeature) {
									((OutgoingCallFeature) featureInProgress).cancel();
								}
								featureInProgress.terminate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.d("CallManager", "Active feature corresponds to a different sip account");
					}
				}
			}
			// Detaching from the SDK API comes first, then the map entry, then both inner
			// handlers.
			SipConversationApi.get(account).removeHandler(listener);
			callListeners.remove(account);
			listener.removeDefaultConversationListener();
			listener.removeGlobalConversationListener();

		}
	}

	public void removeRemoteRenderingSurface() {
		mController.getVideoCtrl().getEvents().destroyRemoteVideoSurface();
	}

	/**
	 * Ends each conversation directly rather than through the feature queue, so it works while a
	 * feature is in progress; calls leave mCalls only when their ended events arrive. Always
	 * returns true.
	 */
	public boolean hangupAllCalls() {
		for (CallData call : mCalls) {
			SipConversation conversation = getConversation(call.getCallId());
			if (conversation != null) {
				conversation.end();
			}
		}

		return true;
	}

	/**
	 * Observers are held weakly, so a caller must keep its own reference for notifications to keep
	 * coming.
	 */
	public void attachObserver(ICallStateObserver observer) {
		SdkLog.logArgs(observer);
		observers.attachWeakObserver(observer);
	}

	public void detachObserver(ICallStateObserver observer) {
		observers.detachObserver(observer);
	}

	/**
	 * -1 when the call id has no conversation.
	 */
	public int getPushCallAccountId(int callId) {
		return getPushCallAccountId(getConversation(callId));
	}

	/***
	 * Check if the SIP account of call is a push account. If so, return its handle. Otherwise -1 is
	 * returned
	 */

	public int getPushCallAccountId(SipConversation conversation) {
		// An account counts as push when the registration manager has a tunnel account for its
		// handle; a null conversation or account gives -1.
		if (conversation != null) {
			SipAccount account = conversation.getApi().getAccount();
			if (account != null) {
				if (registrationManager
				        .getStrettoTunnelSipAccount(account.handle()) != null) {
					return account.handle();
				}
			}
		}

		return -1;
	}

	/**
	 * Counts conversations on the same SDK account by handle; two or more give true.
	 */
	public boolean sdkAccountHasMultipleCalls(SipAccount account) {
		int callCount = 0;
		for (SipConversation con : mConversations) {
			if (con.getApi().getAccount().handle() == account.handle()) {
				++callCount;
			}
		}

		Log.d("CallManager", "sdkAccountHasMultipleCalls : callCount = " + callCount);
		return (callCount > 1);
	}

	/**
	 * Modes are compared by enum ordinal. Send-to-voicemail rejects with 600, forward and
	 * push-to-cell redirect to redirectTo with a fixed reason header, and any other mode does
	 * nothing but still returns true. Only a missing conversation gives false.
	 */
	public boolean callDisposition(int callId, int dispositionMode, String redirectTo) {
		SipConversation conversation = getConversation(callId);

		if (conversation == null) // No conversation instance means failed to respond the call
		{
			return false;
		}

		if (dispositionMode == ECallDispositionMode.sendVM.ordinal()) {
			conversation.reject(STATUS_CODE_BUSY_EVERYWHERE);
		}

		else if ((dispositionMode == ECallDispositionMode.callForward.ordinal())
		        || (dispositionMode == ECallDispositionMode.pushCell.ordinal())) {
			String callerInfo = "Redirection;cause=5;text=\"Forward immediate\""; // As metaheader of SIP
			// call forward

			conversation.redirect(redirectTo, callerInfo);
		}

		return true;
	}

	/**
	 * Rejects without a code, leaving the SDK to choose it.
	 */
	public void hangupCallBusy(int callId) {
		SipConversation conversation = getConversation(callId);
		if (conversation != null) {
			conversation.reject();
		}
	}

	public void hangupCallByCode(int callId, int respCode) {
		SipConversation conversation = getConversation(callId);
		if (conversation != null) {
			conversation.reject(respCode);
		}
	}

	/**
	 * Ends, outside the feature queue, every call whose account nickname matches;
	 * onAccountStatusChanged uses it when VoIP on mobile data is not allowed.
	 */
	public void hangupCall(String accountNickname) {
		for (CallData call : mCalls) {
			if (call.getAccountNickname().equals(accountNickname)) {
				SipConversation conversation = getConversation(call.getCallId());
				if (conversation != null) {
					conversation.end();
				}
			}
		}
	}

	/**
	 * One ring-back for the whole manager; while it is STARTED further calls do nothing, even for
	 * another call id.
	 */
	public void startRingback(int callId) {
		Log.d("CallManager", "startRingback");
		if (ringbackStatus != RingbackStatus.STARTED) {
			// The tone id starts at the US value in the comment below; the UK choice switches it
			// to 37 and EU to 38, and any other choice keeps 36.
			ERingbackToneType ringbackToneFile = (ERingbackToneType) settings.getEnum(ESetting.RingbackTone, ERingbackToneType.class);
			int toneFile = 36; // US ring-back tone
			switch (ringbackToneFile) {
				case UK:
					toneFile = 37;
					break;
				case EU:
					toneFile = 38;
					break;
				default:
					break;
			}
			// The handle from the sound manager is kept for stopRingback; output goes to the
			// device the phone controller reports.
			ringbackHandle = sipStackManager.getSoundManager().playSound(Controllers.get().phone.getPhoneAudioOutput(), "tone:" + Integer.toString(toneFile), true);
			ringbackCallId = callId;
			Log.d("CallManager", "startRingback: Ring-back handle - " + ringbackHandle +
			        " for call-Id = " + ringbackCallId);
			ringbackStatus = RingbackStatus.STARTED;
		}
	}

	/**
	 * Stops ring-back only for the call that started it. With ring-back started for call 7,
	 * stopRingback(8) only logs and leaves it playing, while stopRingback(7) stops the sound and
	 * marks it STOPPED.
	 */
	public void stopRingback(int callId) {
		Log.d("CallManager", "stopRingback");
		if (ringbackStatus == RingbackStatus.STARTED && ringbackCallId == callId) {
			if (ringbackHandle != -1) {
				Log.d("CallManager", "stopRingback: Stop sound handle - " + ringbackHandle);
				sipStackManager.getSoundManager().stopSound(ringbackHandle);
				ringbackStatus = RingbackStatus.STOPPED;
				ringbackHandle = -1;
				ringbackCallId = INVALID_CALL_ID;
			} else {
				// STARTED but with handle -1: there is no sound to stop, so only the call id and
				// status are reset.
				Log.d("CallManager", "stopRingback: Invalid handle, current handle = " + ringbackHandle +
				        " call-id = " + ringbackCallId);
				Log.d("CallManager", "stopRingback: Clearing the ring-back call-id");
				ringbackCallId = INVALID_CALL_ID;
				ringbackStatus = RingbackStatus.STOPPED;
			}
		} else if (ringbackCallId != callId && ringbackCallId != INVALID_CALL_ID) {
			// Another call owns the ring-back; nothing changes.
			Log.d("CallManager", "stopRingback: Incorrect call-id");
		} else {
			// Nothing is playing, as when connected and ended events both post a stop for the same
			// call.
			Log.d("CallManager", "stopRingback: Incorrect ring-back status");
		}
	}

	/**
	 * Local conference of the current calls, queued like any feature; it needs at least two calls
	 * and a feature that can execute, otherwise false comes back without queueing.
	 */
	public boolean connectCallMedia(final CallFeatureListener l) {
		Log.i("CallManager", "Initiating Conference");

		ConferenceFeature conferenceFeature = new ConferenceFeature(this);
		if (!conferenceFeature.canExecute() || mCalls.size() < 2) {
			return false;
		}

		conferenceFeature.addListener(new TelephonyFeatureListener() {

			@Override
			public void executionSuccess(final TelephonyFeatureEvent e) {
				Log.i("CallManager", "Conference successful");

				// The queue is released first, then every call in a snapshot of mCalls is
				// reported, the caller's listener gets null, and video media status is pushed per
				// call. The failure path does exactly the same.
				signalFeatureComplete();
				final ArrayList<CallData> callsCopy = new ArrayList<CallData>();
				callsCopy.addAll(mCalls);
				observers.notifyObservers(observer -> {
					for (CallData call : callsCopy) {
						observer.onCallStateChange(call.getCallId());
					}
				});

				l.featureCompleted(null);

				for (CallData call : callsCopy) {
					fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
				}
			}

			@Override
			public void executionFailure(final TelephonyFeatureEvent e) {

				signalFeatureComplete();
				final ArrayList<CallData> callsCopy = new ArrayList<CallData>();
				callsCopy.addAll(mCalls);
				observers.notifyObservers(observer -> {
					for (CallData call : callsCopy) {
						observer.onCallStateChange(call.getCallId());
					}
				});

				l.featureCompleted(null);

				for (CallData call : callsCopy) {
					fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
				}
			}

			@Override
			public void executionProgress(final TelephonyFeatureEvent e) {
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));
			}
		});

		return addToQueue(conferenceFeature);

	}

	/**
	 * -1 means no forced conference id.
	 */
	public boolean connectServerConference(int callId1, int callId2, final CallFeatureListener l) {
		return connectServerConference(callId1, callId2, l, -1);
	}

	/**
	 * Server-side conference of two calls, or adding calls to the conference already set up.
	 * mConferenceSettingUp is raised for the setup and mInConference marks that a conference
	 * exists.
	 */
	public boolean connectServerConference(final int callId, final int callId2,
	        final CallFeatureListener l,final int forceConfId) {
		Log.i("CallManager", "Conferencing calls " + callId + " " + callId2);

		mConferenceSettingUp = true;

		// Either conversation may be null for an unknown id; canExecute decides what happens then.
		final SipConversation sipConversation1 = getConversation(callId);
		final SipConversation sipConversation2 = getConversation(callId2);

		ServerConferenceFeature serverConferenceFeature;

		// mInConference - There is a ServerConferenceFeature in progress.
		if (mInConference) {
			Log.d("CallManager", "ServerConferenceFeature in progress, add call to existing conference");
			// Joining reuses mConference, so the new calls end up in the same server conference.
			serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, mConference, sipConversation1, sipConversation2);
		} else {
			if (forceConfId == -1) {
				// A new conference at the configured URI; with forceConfId the feature is built
				// with that id instead.
				serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, settings.getStr(ESetting.ServerConfURI), sipConversation1,
						sipConversation2);
			} else {
				serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, settings.getStr(ESetting.ServerConfURI), forceConfId, sipConversation1,
						sipConversation2);
			}
		}
		// mConference is taken from the feature before canExecute, so it changes even when the
		// feature is then refused.
		mConference = serverConferenceFeature.getConference();

		if (!serverConferenceFeature.canExecute()) {
			mConferenceSettingUp = false;
			return false;
		}

		// Raised before queueing, so a second setup requested meanwhile joins this conference
		// instead of creating another.
		mInConference = true;

		serverConferenceFeature.addListener(new TelephonyFeatureListener() {
			@Override
			public void executionSuccess(final TelephonyFeatureEvent e) {
				Log.i("CallManager", "Calls " + callId + ", " + callId2 + " conferenced successfully");

				signalFeatureComplete();
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));

				l.featureCompleted(null);

				// Success keeps mInConference true; only failure clears it.
				mConferenceSettingUp = false;
			}

			@Override
			public void executionFailure(final TelephonyFeatureEvent e) {

				signalFeatureComplete();
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));

				l.featureCompleted(null);

				mConferenceSettingUp = false;
				mInConference = false;
			}

			@Override
			public void executionProgress(final TelephonyFeatureEvent e) {
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));
			}
		});

		return addToQueue(serverConferenceFeature);

	}

	/**
	 * First call whose audio is ACTIVE, in list order; held calls are skipped and null comes back
	 * when none is active.
	 */
	public CallData getActiveCall() {
		for (CallData call : mCalls) {
			if (call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Returns the branch value of the first Via header that has one, without the fixed branch
	 * prefix; for 'Via: SIP/2.0/UDP host;branch=z9hG4bKabc;rport' the result is 'abc'. An empty
	 * string means no such header.
	 */
	private String getTopViaBranchParameter(String inSipMsg) {

		// get topmost VIA branch parameter
		String subBranch = "branch=z9hG4bK"; // branch parameter of VIA
		String viaBranchPrsid = "";
		String viaHeaderTitle = "Via:";
		int branchLen = subBranch.length();
		String line = ""; // each line of the SIP message

		Scanner scanner = new Scanner(inSipMsg);

		while (scanner.hasNextLine()) {
			line = scanner.nextLine();
			// Only lines beginning exactly with 'Via:' count; a Via line without the prefix is
			// skipped and the search goes on.
			int index1 = line.startsWith(viaHeaderTitle) ? 0 : -1;

			if (index1 != -1) // VIA header
			{
				int index2 = line.indexOf(subBranch);

				if (index2 != -1) // branch parameter found
				{
					int start = index2 + branchLen;
					// The value ends at the next ';' after it or at the end of the line.
					int end = line.indexOf(";", start) == -1 ? line.length() : line.indexOf(";",
					        start);
					viaBranchPrsid = line.substring(start, end); // parse the branch parameter value

					Log.d("CallManager", "Session Id = " + viaBranchPrsid); // session id
					break; // end the search after the top most via header is read
				}
			}
		}

		return viaBranchPrsid; // return the top most branch parameter
	}

	/**
	 * Returns the trimmed value of the first line containing 'Call-ID:', or an empty string for
	 * null input or no such line; for 'Call-ID: abc@host' the result is 'abc@host'.
	 */
	private String getSipCallId(String inSipMsg) {

		String line = ""; // each line of the SIP message
		String callIdPairling = "Call-ID:"; // CallId pairling
		String callId = ""; // found by pair parsing

		if (inSipMsg != null) {
			Scanner scanner = new Scanner(inSipMsg);

			while (true) {
				if (scanner.hasNextLine()) {
					line = scanner.nextLine();

					int index = line.indexOf(callIdPairling);

					if (index != -1) // Call-ID header found
					{
						// The value is cut at position 8, the length of 'Call-ID:', counted from
						// the start of the line rather than from where the text was found, so the
						// header has to begin the line.
						callId = line.substring(8, line.length());
						callId = callId.trim();

						Log.d("CallManager", "Call Id = " + callId); // call id
						break; // end the search after the call id is found
					}
				} else {
					break; // end the search when there are no more lines
				}
			}
		}

		return callId;
	}
	
	
	/**
	 * Decides the fate of a new incoming conversation, in order: ignore a repeated event, reject a
	 * bad user name, reject a duplicate Via branch, reject when call waiting is off, reject on
	 * codec or encryption conflict, reject while another call is being set up, answer the loopback
	 * test, then add the call and reject it if limits or the VoIP-on-mobile rule apply. Survivors
	 * are auto-answered, accepted as a replacement, or reported to observers.
	 */
	private void onIncomingCall(final com.lanvino.common.controller.accounts.Account account, final SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent newConversationEvent) {
		// Any throwable is rethrown unchanged through rethrow$, so checked exceptions from the SDK
		// reach the caller without wrapping.
		try {
			// The call id is the conversation handle, so existing CallData means this event was
			// already handled.
			CallData existingCall = getCall(conversation.handle());
			if (existingCall != null) {
				Log.d("CallManager", "onIncomingCall event is fired more than once for callId: " + existingCall.getCallId());
				return;
			}
			SipAccount liveAccount = conversation.getApi().getAccount();
			// Session id from the Via branch; empty when the message has none.
			String sessionid = getTopViaBranchParameter(newConversationEvent.getSipMessage());
			boolean isStrettoTunnelCall = false;
				// tunnel type 1 is the public stretto tunnel used for push calls
				if (liveAccount.getSettings().getTunnelConfig() != null && liveAccount.getSettings().getTunnelConfig().getTunnelType() == 1 ){
					// Every rejection below logs out the tunnel account when this flag is set.
					isStrettoTunnelCall = true;
					Log.d("CallManager", "Public push call, sessionid = " + sessionid + ", sessionid associated with tunnel = " + liveAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID() );
				}
				//Validate remote address. If it is invalid then reject call with 400 Bad Request
				SipUri.ParsedSipContactInfos parsedSipContact = SipUri.parseSipContact(newConversationEvent.getRemoteAddress());
				// An empty user name passes; only a non-empty name that fails validation is
				// rejected with 400.
				if (!TextUtils.isEmpty(parsedSipContact.userName.trim())
						&& !Validator.isValidUserName(parsedSipContact.userName)) {
					Log.d("CallManager", "Invalid remote username, rejecting with a 400");
					conversation.reject(STATUS_CODE_BAD_REQUEST);
					if (isStrettoTunnelCall) {
						// logging-out this account, as this call was the only thing that triggered the account login
						Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
						registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
					}
					return;
				}
					
				boolean secureMediaAvailable = false;
				boolean requireSecureMedia = false;
				
				// A running loopback audio test is ended before the real call is handled.
				stopAudioTest(ICallManager.AudioCaptureDevice.MIC);

					// Check for duplicate requests on the channel for stretto tunnel. This could happen if tunnel refresh has duplicate connections.
					Log.d("CallManager", "Session id for the incoming call = " + sessionid);
					// A duplicate is an existing incoming call with the same non-empty session id
					// and a different handle; since empty ids on existing calls are skipped, calls
					// without a Via branch never match each other.
					if (sessionid != null) {
						for (CallData callDataIter : mCalls) {
							if (!TextUtils.isEmpty(callDataIter.getSessionId()) && (callDataIter.getSessionId().equals(sessionid))
									&& (callDataIter.getDirection() == CallData.DIRECTION_INCOMING)
									&& (callDataIter.getCallId() != conversation.handle())) {
								// duplicate call
								Log.d("CallManager", "Duplicate call on the stretto tunnel, rejecting with a 486");
								conversation.reject(STATUS_CODE_BUSY_HERE);
								return;
							}
						}
					}

					EEncryptAudio encryptAudioSetting = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
					// best effort encryption is applied to a replacement call at the end
					final boolean bestEffortIsSet = encryptAudioSetting == EEncryptAudio.BestEffort;
					// look at the audio (type 1) streams offered with direction 1
					for(Conversation.MediaInfo mediaInfo : newConversationEvent.getRemoteMediaInfoList()){
						// Any one offered stream with SRTP sets secureMediaAvailable, and any one
						// that requires it sets requireSecureMedia.
						if (mediaInfo.getMediaType() == 1 && mediaInfo.getMediaDirection() == 1) {
							// encryption mode 2 is SRTP
							if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() == 2) {
								secureMediaAvailable = true;
							}
							if(mediaInfo.getMediaEncryptionOptions().getSecureMediaRequired()){
								requireSecureMedia = true;
							}
						}
					}

					// conversation type 1200 is a plain audio call
					if (!settings.getBool(ESetting.FeatureCallWaiting) && mCalls.size() >= 1 && newConversationEvent.getConversationType() == 1200){
						// With call waiting off, a new plain audio call is refused while any call
						// exists; other conversation types pass this check.
						Log.d("CallManager", "We are already in a call, and the CallWaiting feature is disabled. Rejecting call.");
						conversation.reject(STATUS_CODE_BUSY_HERE);
						if (isStrettoTunnelCall) {
							// logging-out this account, as this call was the only thing that triggered the account login
							Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
							registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
						}
						return;
					}

					// Check for codec mismatch
					boolean rejectDuePoorMedia = false;
					boolean rejectDueCodecMismatch = false;
					// Either mismatch flag marks the call for rejection and skips the encryption
					// checks.
					if (newConversationEvent.getIsCodecsMismatched()
							|| newConversationEvent.getisAudioCodecsMismatched()) {
						Log.d("CallManager", "Rejecting call because of codec mismatch");
						rejectDueCodecMismatch = true;
						rejectDuePoorMedia = true;
					}
					if(!rejectDuePoorMedia){
						// Always needs SRTP in the offer, though an empty media list is let
						// through; Never refuses a caller that requires SRTP; other settings
						// accept either.
						if (encryptAudioSetting == EEncryptAudio.Always) {
							// reject if SRTP is not offered in a non-empty media list
							if (!secureMediaAvailable && !newConversationEvent.getRemoteMediaInfoList().isEmpty()) {
								rejectDuePoorMedia = true;
							}
						} else if (encryptAudioSetting == EEncryptAudio.Never) {
							// reject if the caller requires SRTP
							if (requireSecureMedia) {
								rejectDuePoorMedia = true;
							}
						}
					}
					// Codec mismatch answers 488, encryption conflicts 415; nothing is added to
					// mCalls in this branch.
					if (rejectDuePoorMedia) {
						if(rejectDueCodecMismatch){
							conversation.reject(STATUS_CODE_NOT_ACCEPTABLE_HERE);
						}
						else{
							conversation.reject(STATUS_CODE_UNSUPPORTED_MEDIA);
						}
						if (isStrettoTunnelCall) {
							// logging-out this account, as this call was the only thing that triggered the account login
							Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
							registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
						}
					} else {  // if not reject due poor media, then continue with processing the incoming call
						// start creating call data for the incoming call
						CallData callData = new CallData(conversation.handle(),
								newConversationEvent.getRemoteAddress(),
								newConversationEvent.getRemoteDisplayName(),
								getPushCallAccountId(conversation));

						// Tunnel calls take the tunnel's session id rather than the Via branch, so
						// duplicates arriving later on another channel compare against the same
						// value.
						if (isStrettoTunnelCall) {
							callData.setSessionId(liveAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
						} else {
							callData.setSessionId(sessionid);
						}

						// Marked one-to-one intercom only when the intercom feature, one-to-one
						// intercom and the event's auto-answer flag are all set.
						if(settings.getBool(ESetting.FeatureIntercom) &&
								settings.getBool(ESetting.OneToOneIntercomEnabled) &&
								newConversationEvent.getAutoAnswer()){
							callData.setCallType(CallData.ECallType.INTERCOM_1TO1);
						}

						// A fresh incoming call starts in STATE_INCOMING with STATE_NULL as
						// previous state.
						callData.setCallState(ICallStateObserver.ECallStates.STATE_INCOMING);
						callData.setPrevCallState(ICallStateObserver.ECallStates.STATE_NULL);
						callData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
						// direction 1 is incoming
						callData.setDirection(CallData.DIRECTION_INCOMING);

						callData.setCallInfo(newConversationEvent.getAlertInfoHeader());

						callData.setSecureMediaAvailable(secureMediaAvailable);
						// The remote media list is kept so answerCall can decide on video and
						// encryption later.
						callData.setRemoteMediaInfo(newConversationEvent.getRemoteMediaInfoList());
						callData.setRemoteDisplayName(newConversationEvent.getRemoteDisplayName());
						// The parsed SIP Call-ID backs the duplicate check below alongside the
						// session id.
						callData.setSipCallId(getSipCallId(newConversationEvent.getSipMessage()));

						//For now, if an intercom call is received, end any in progress call so the intercom
						//call can be processed.
						if(callData.getCallType() == CallData.ECallType.INTERCOM_1TO1){
							// An intercom call ends every outgoing call still being set up; each
							// hangupCall only queues a CancelFeature, so those calls are still
							// listed while this method continues.
							for(CallData data : mCalls){
								// If there's an outgoing call, or outgoing intercom call in progress, then hangup call
								if (data.getDirection() == CallData.DIRECTION_OUTGOING){
									ICallStateObserver.ECallStates prevState = data.getCallState();
									if((prevState == ICallStateObserver.ECallStates.STATE_CALLING ||
										prevState == ICallStateObserver.ECallStates.STATE_CONNECTING ||
										prevState == ICallStateObserver.ECallStates.STATE_INCOMING ||
										prevState == ICallStateObserver.ECallStates.STATE_EARLY))
										hangupCall(data.getCallId());
								}
							}
						}
						else {
							// reject the new call if another call is still being established, unless a call is being replaced
							CallData callBeingReplaced = null;
							// While any call is flagged as being replaced, the establishing-call
							// rejection below is skipped entirely.
							for (CallData callDataIterLocal : mCalls) {
								if (callDataIterLocal.isCallBeingReplaced()) {
									callBeingReplaced = callDataIterLocal;
									break;
								}
							}
							for (CallData callDataIterLocal : mCalls) {
								if (callBeingReplaced != null) {
									break;
								}
								ICallStateObserver.ECallStates prevState = callDataIterLocal.getCallState();
								// A plain audio call arriving while another call is calling,
								// connecting, incoming or early is rejected with 486. It is still
								// added to mCalls, flagged rejected, unless it repeats a listed
								// call's session id or SIP Call-ID, so a call delivered on both
								// push and SIP appears only once.
								if (newConversationEvent.getConversationType() == 1200 &&
										(prevState == ICallStateObserver.ECallStates.STATE_CALLING ||
												prevState == ICallStateObserver.ECallStates.STATE_CONNECTING ||
												prevState == ICallStateObserver.ECallStates.STATE_INCOMING ||
												prevState == ICallStateObserver.ECallStates.STATE_EARLY)) {
									// reject incoming call
									Log.d("CallManager", "Reject call because another call is establishing");
									callData.setCallRejected(true);
									// do not add this call to the call-list if it is duplicate push
									if (!TextUtils.isEmpty(callDataIterLocal.getSessionId()) && callDataIterLocal.getSessionId().equals(callData.getSessionId())
											|| (!TextUtils.isEmpty(callDataIterLocal.getSipCallId()) && callDataIterLocal.getSipCallId().equals(callData.getSipCallId()))) {
										Log.d("CallManager", "Call with the same session/call id received, probably on push and sip channel");
									} else {
										addCall(callData, conversation);
									}
									conversation.reject(STATUS_CODE_BUSY_HERE);
									if (isStrettoTunnelCall) {
										// logging-out this account, as this call was the only thing that triggered the account login
										Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
										registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
									}
									return;
								}
							}
						}

						// The loopback test's own call is accepted with media direction 3 and
						// never added to mCalls; it only gets here after the rejection checks
						// above.
						if(newConversationEvent.getRemoteAddress().equalsIgnoreCase("sip:loopback@127.0.0.1")){
							Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
							mediaInfo.setMediaDirection(3);
							mediaInfo.setMediaType(1);
							conversation.configureMedia(mediaInfo);
							conversation.accept();
							return;
						}

						// add new call
						addCall(callData, conversation);
						// The call is in mCalls from here, so the limit check below counts it.
						boolean useVoip = account.getAllowVoipCallAcc(getContext());
						INetworkObserver.ENetworkType netType = mNetworkModule.getConnectionType();

						if(newConversationEvent.getConversationType() == 1200){
							// there's a max limit on how many calls we can have in progress
							if (mCalls.size() > maxCalls) {
								// with call forwarding enabled, the call is not rejected here
								if (settings.getBool(ESetting.ForwardCalls) && !TextUtils.isEmpty(settings.getStr(ESetting.ForwardToNumber))) {
									//do nothing, allowing us to proceed to 200OK
								} else {
									// With maxCalls 2 and two calls listed, a third audio call
									// makes the size 3 and is rejected with 486 while staying
									// listed and flagged rejected, unless forwarding is on with a
									// target number.
									Log.d("CallManager", "Max calls reached, rejecting call");
									callData.setCallRejected(true);
									conversation.reject(STATUS_CODE_BUSY_HERE);
									if (isStrettoTunnelCall) {
										// logging-out this account, as this call was the only thing that triggered the account login
										Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
										registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
									}
									return;
								}
							} else if (!useVoip && netType == INetworkObserver.ENetworkType.MOBILE) {
								// Reject VoIP call
								Log.d("CallManager", "VoIP call received on mobile data when 'Disable VoIP Calls' is enabled in account settings, rejecting call");
								// Accounts that disallow VoIP on mobile data reject audio calls
								// while the connection is mobile.
								callData.setCallRejected(true);
								conversation.reject(STATUS_CODE_BUSY_HERE);
								if (isStrettoTunnelCall) {
									// logging-out this account, as this call was the only thing that triggered the account login
									Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
									registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
								}
								return;
							}
						}

						final IPhoneCtrlEvents phoneEvents = mController.getPhoneCtrl().getEvents();
						if (shouldAutoAnswerCall(account, newConversationEvent)) {
							Log.d("CallManager", "Answering automatically");
							// Posted with no delay, so the answer runs on the main looper after
							// this event handler has returned.
							managerHandler.postDelayed(() -> phoneEvents.incomingVoipCallAccepted(callData.getCallId()), 0);
						}

						// If this is a CONSULT REPLACE call (type 1230), then:
						// 1. Set the call being replaced to true
						// 2. Send a 200 OK and move on
						if (newConversationEvent.getConversationType() == 1230) {
							// The replaced call is flagged, and the new call takes its direction
							// and goes straight to STATE_CONFIRMED before being accepted with the
							// account's encryption; observers are not notified in this branch.
							CallData callDataToReplace = getCall(newConversationEvent.getConversationToReplace());
							callDataToReplace.setCallBeingReplaced(true);
							callData.setCallState(ICallStateObserver.ECallStates.STATE_CONFIRMED);
							callData.setDirection(callDataToReplace.getDirection());
							Log.i("CallManager", "Call " + newConversationEvent.getConversationToReplace() + " with "
									+ callDataToReplace.getRemoteUri() + " is being replaced by call "
									+ conversation.handle() + " with " + newConversationEvent.getRemoteAddress());
							Log.i("CallManager", "Answering replacement call " + conversation.handle() + " with 200/OK");

							Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
							mediaInfo.setMediaDirection(1);
							mediaInfo.setMediaType(1);
							applyEncryptionMode(account, mediaInfo);
							// Equivalent to passing bestEffortIsSet.
							conversation.setBestEffortMediaEncryption(!bestEffortIsSet ? false : true);
							conversation.configureMedia(mediaInfo);
							conversation.accept();
						} else {
							// Ordinary incoming calls are announced here for the user to answer or
							// decline.
							observers.notifyObservers(observer -> observer.onCallStateChange(callData.getCallId()));
						}
					}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	

	public void sendRinging(int callId) {
		SipConversation sipConversation = getConversation(callId);
		if (sipConversation != null) {
			sipConversation.sendRingingResponse();
		}
	}


	/**
	 * Auto-answer needs the global feature, or the account honouring the event's auto-answer flag,
	 * and is refused under Do Not Disturb, with more than one call, with forwarding on, for a
	 * replacement call, or during a native call. It runs after the new call was added, so any
	 * existing call already makes the count 2 and blocks auto-answer.
	 */
	private boolean shouldAutoAnswerCall(final com.lanvino.common.controller.accounts.Account account, Conversation.ConversationEvents.NewConversationEvent newConversationEvent) {
		final IPhoneCtrlEvents phoneEvents = mController.getPhoneCtrl().getEvents();
		OwnPresence presence = mController.getPresenceCtrl().getEvents().getPresence();

		boolean autoAnswer_feature = settings.getBool(ESetting.FeatureAutoAnswer);
		boolean autoAnswer_acc = (newConversationEvent.getAutoAnswer() && account != null && account.getBool(EAccountSetting.HandleAutoAnswer));
		boolean autoAnswer = autoAnswer_feature || autoAnswer_acc;

		boolean notDisturb = presence != null && (presence.getStatus() == EPresenceStatus.DoNotDisturb);
		boolean isOnMultiCallScreen = mCalls.size() > 1;
		boolean callForward = settings.getBool(ESetting.ForwardCalls);
		boolean isCallReplace = (newConversationEvent.getConversationType() == 1230);
		boolean nativeCallInProgress = phoneEvents.isNativeCallInProgress();

		boolean answerCall = autoAnswer && !notDisturb && !isOnMultiCallScreen && !callForward && !isCallReplace && !nativeCallInProgress;

		return answerCall;
	}

	/**
	 * Builds an outgoing or intercom call feature and queues it; returns the new call id, or -1
	 * when a feature is running, the account is unknown to the SDK, the feature cannot execute, or
	 * the queue refuses it.
	 */
	public int dial(@NonNull DialData data) {
		Log.d("CallManager", "dial " + data.outUri + " using acc : " + data.nickname + " video : " + data.doOfferVideo);
		// Dialling is refused outright while any feature runs, even though the queue could hold
		// it.
		if (featureInProgress != null) {
			Log.e("CallManager", "There is a feature in progress " + featureInProgress);
			return -1;
		}

		SipAccount account = null;

		com.lanvino.common.controller.accounts.Account ctrlAcc = sipStackManager.getAccountsCtrl().getAccount(data.nickname);
		if (ctrlAcc!=null) {
			account = registrationManager.getSipAccount(ctrlAcc);
		}
		if (account != null) {

			boolean wifi = AndroidUtils.isWifiConnected(getContext());
			com.lanvino.common.controller.accounts.Account sdkAccount = registrationManager.getAccount(account);
			// Codecs are set for the current network before the feature is built; isVccs also
			// turns on OPUS audio and H.264 video.
			configureCodecs(wifi, sdkAccount, data.isVccs); 

			EEncryptAudio encryptAudio = (EEncryptAudio) registrationManager.getAccount(account).getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

			// An intercom type set by the caller is kept; otherwise isIntercomNumber decides from
			// the number itself.
			if(data.intercomCallType != CallData.ECallType.INTERCOM_1TO1 && data.intercomCallType != CallData.ECallType.INTERCOM_1TOMANY) {
				data.intercomCallType = OutgoingIntercomCallFeature.isIntercomNumber(settings, data.outUri);
			}

			OutgoingCallFeature call;
			if(data.intercomCallType == CallData.ECallType.INTERCOM_1TO1 || data.intercomCallType == CallData.ECallType.INTERCOM_1TOMANY){
				call = new OutgoingIntercomCallFeature(this, data.nickname, data.outUri, encryptAudio, false, data.intercomCallType);
			}else {
				call = new OutgoingCallFeature(this, data.nickname, data.outUri, encryptAudio, data.doOfferVideo);
			}

			if (call.canExecute()) {
				Log.i("CallManager", "Outgoing call feature is " + call);

				// Creating this listener also resets ring-back status to NONE, so the new call may
				// start ring-back.
				call.addListener(new OutgoingCallFeatureListenerImpl(observers));
				call.setSipAccount(account, data);
				// The id exists before execution, so the caller can track the call before the
				// feature runs; it is returned only when queueing succeeds.
				int handle = call.getNewCallId();


				try {
					if (addToQueue(call))
						return handle;
				} catch (Exception e) {
					Log.e("CallManager", "Unable to dial, " + e.toString());
				}

			} else
				Log.e("CallManager", "Cannot make a call, feature in progress = " + featureInProgress);

		}

		return -1;
	}

    /**
     * Queues a hold for one call; false when the call is unknown, the feature cannot execute or
     * the queue refuses it.
     */
    public boolean hold(final int callId, final CallFeatureListener listener) {
        
        Log.i("CallManager", "Holding call " + callId);
        SipConversation conv = getConversation(callId);
        if(conv == null) return false;

        // Music on hold is switched on or off from settings before the hold is even queued.
        advisePlayerOnHoldPrepStart();

        final HoldFeature feature = new HoldFeature(this, conv);
        if (!feature.canExecute()) {
            Log.e("CallManager", "Cannot execute hold on call-id " + callId);
            return false;
        }
        feature.addListener(new TelephonyFeatureListener() {

            final int holdCallId = callId;

            @Override
            public void executionSuccess(TelephonyFeatureEvent event) {
                signalFeatureComplete();
                // The caller hears of success only when the event's call is the one asked for;
                // media status and observers are updated for the event's call in any case.
                if (event.getCall().getCallId() == holdCallId) {
                    Log.i("CallManager", "Call-id " + holdCallId + " held successfully");
                    CallFeatureEvent evt = new CallFeatureEvent(this);
                    evt.setStatusCode(STATUS_CODE_OK);
                    listener.featureCompleted(evt);
                }
                fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
                observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));

            }

            @Override
            public void executionProgress(TelephonyFeatureEvent event) {

            }

            @Override
            public void executionFailure(TelephonyFeatureEvent event) {
                // A failed hold releases the queue and reports 400 to the caller.
                signalFeatureComplete();
                CallFeatureEvent evt = new CallFeatureEvent(this);
                evt.setStatusCode(STATUS_CODE_BAD_REQUEST);
                listener.featureCompleted(evt);
            }
        });
        return addToQueue(feature);
    }

    /**
     * Queues a resume; refused for unknown calls and while a blind transfer of the call is under
     * way.
     */
    public boolean resume(final int callId, final CallFeatureListener listener) {
        Log.i("CallManager", "Resuming call " + callId);
        SipConversation conversation = getConversation(callId);
        if(conversation == null) return false;

        CallData callData = getCall(callId);
        if (callData.isBlindTransferInited()) {
            Log.e("CallManager", "Resume : Failure(Transfer in progress)");
            return false;
        }

        // we restore the state of the audio on hold object before we resume
        // only do this if it is a local hold
        if (!callData.getRemoteHold()) {
            // Only a locally held call restores the music-on-hold state first; a remote hold
            // leaves it alone.
            restoreStateOfPlayerOnHold();
        } 

        final ResumeFeature feature = new ResumeFeature(this, conversation);
        if (!feature.canExecute()) {
            Log.e("CallManager", "Resume : Failure(Cannot resume the call)"); 
            return false;
        }
        feature.addListener(new TelephonyFeatureListener() {

            @Override
            public void executionSuccess(TelephonyFeatureEvent event) {
                Log.i("CallManager", "Resume : Success(callid " + callId + ")");
                signalFeatureComplete();
                CallFeatureEvent evt = new CallFeatureEvent(this);
                evt.setStatusCode(STATUS_CODE_OK);
                listener.featureCompleted(evt);
                if (event.getCall() != null) {
                    observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
                }
                
                fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Video);
            }
            
            @Override
            public void executionProgress(TelephonyFeatureEvent event) {
            }
            
            @Override
            public void executionFailure(TelephonyFeatureEvent event) {
                signalFeatureComplete();
                Log.d("CallManager", "Resume : Failure");
                
                // On status 599, hold the call first and run the resume again once the hold completes
                if (event != null && event.getStatusCode() == 599) {
                    CallData callData = event.getCall();
                    if (callData != null) {
                        Log.d("CallManager", "Resume : Failure(callid " + callId + ")");
                        // The fallback holds the event's call; whether that hold completes or its
                        // call ends, the same ResumeFeature is executed again directly, outside
                        // the queue.
                        CallFeatureListener holdListener = new CallFeatureListener() {
                            @Override
                            public void featureCompleted(CallFeatureEvent event) {
                                Log.d("CallManager", "Hold feature completed, resume call now");
                                try {
                                    feature.execute();
                                } catch (Exception ex) {
                                    Log.e("CallManager", ex.toString());
                                }
                            }
                            
                            @Override
                            public void callTerminated(CallFeatureEvent event) {
                                Log.d("CallManager", "Call being held terminated, resume call now");
                                try {
                                    feature.execute();
                                } catch (Exception ex) {
                                    Log.e("CallManager", ex.toString());
                                }
                            }
                        };

                        CallManager.this.hold(callData.getCallId(), holdListener);
                    }
                } else {
                    // anything else is an actual failure
                    Log.d("CallManager", "Resume failed, fire failure");
                    CallFeatureEvent evt = new CallFeatureEvent(this);
                    // Any other failure reports 400 to the caller.
                    evt.setStatusCode(STATUS_CODE_BAD_REQUEST);
                    listener.featureCompleted(evt);
                }
            }
        });
        return addToQueue(feature);
    }

    /**
     * Priority from settings, 100 when the map or the codec entry is missing. Audio uses the cell
     * or Wi-Fi map by network; video uses VideoCodecPriorities for both. A codec listed with 3 in
     * CodecPrioritiesCell gets 3 on an audio cell lookup.
     */
    private int getCodecPriority(ECodecType codec, boolean isCell, boolean isAudio) {
        int priority = 100;
        ESetting setting = isCell
                ? (isAudio ? ESetting.CodecPrioritiesCell : ESetting.VideoCodecPriorities)
                : (isAudio ? ESetting.CodecPrioritiesWifi : ESetting.VideoCodecPriorities);
        Map<ECodecType, Integer> prMap = settings.getMap(setting, ECodecType.class, Integer.class);
        if (prMap != null) {
            Integer configuredPriority = prMap.get(codec);
            if (configuredPriority != null) {
                priority = configuredPriority;
            }
        }
        return priority;
    }

    private void configureCodecs(boolean isNetworkTypeWifi, com.lanvino.common.controller.accounts.Account account, boolean isVccsCall) {
        // Video counts as enabled only when licensed and switched on both globally and for this
        // account.
        boolean isVideoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && account.getBool(EAccountSetting.VideoEnabled);
        configureCodecs(isNetworkTypeWifi, isVideoEnabled, isVccsCall);
    }

    /**
     * Whether the configured payload type of the codec is dynamic (96-127) and not used by another codec.
     */
    private static boolean allowPayloadTypeOverride(ECodecType codec, Map<ECodecType, Integer> payloadTypes, Map<ECodecType, Integer> usedTypes) {
        // With OPUSFB configured to 111 while the SDK lists SILKWB at 111, the override is
        // refused; configured to a free 112 it is allowed; configured to 95 it is refused as out
        // of range. A codec's own current type never counts as a conflict.
        Integer payloadType = payloadTypes.get(codec);
        if (payloadType == null || payloadType < dynamicPlTypeStart || payloadType > dynamicPlTypeEnd) {
            return false;
        } else {
            for (Map.Entry<ECodecType, Integer> e : usedTypes.entrySet()) {
                if (codec != e.getKey() && e.getValue() == (int)payloadType) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Pushes codec settings into the SDK. Each block runs when its manager hands over the codec
     * list, and first collects the SDK's current payload types so an override never collides with
     * another codec's present type.
     */
    private void configureCodecs(final boolean isNetworkTypeWifi, final boolean isVideoEnabled, final boolean isVccsCall) {
        // Configured payload types per codec, read once and shared by the audio and video passes.
        final Map<ECodecType, Integer> payloadTypes = settings.getMap(ESetting.CodecPayloadType, ECodecType.class, Integer.class);
        sipStackManager.getSoundManager().getCodecs(codecs -> {
            Map<ECodecType, Integer> usedPayloadTypes = new EnumMap<>(ECodecType.class);
            for (Audio.AudioCodecInfo info : codecs) {
                ECodecType codec = TypeMapping.mapCodecType(info);
                if (codec != null) {
                    usedPayloadTypes.put(codec, info.getPayloadType());
                }
            }

            boolean atLeastOneEnabled = false;
            boolean isOpusEnabledAsVoiceCodec = false; // whether OPUS is enabled as a voice codec
            for (Audio.AudioCodecInfo codecInfo : codecs) {
                boolean isCodecEnabled = false;
                ECodecType codec = TypeMapping.mapCodecType(codecInfo);

                // OPUSFB/SILKHD/SILKWB stay disabled unless the CPU is very fast
                boolean excludeCodec = !Utils.System.isVeryFastCPU() && (codec == ECodecType.OPUSFB || codec == ECodecType.SILKHD || codec == ECodecType.SILKWB);

                // The SDK's own payload type is the default, replaced only when the override check
                // passes.
                int payloadType = codecInfo.getPayloadType();
                if (codec != null) {
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    // Enabled means not excluded for CPU speed and switched on in the setting for
                    // the current network.
                    isCodecEnabled = excludeCodec == false && settings.getBool(codecSetting);
                    atLeastOneEnabled = atLeastOneEnabled || isCodecEnabled;
                    if (allowPayloadTypeOverride(codec, payloadTypes, usedPayloadTypes)) {
                        payloadType = payloadTypes.get(codec);
                    }
                }
                if (isCodecEnabled && codec == ECodecType.OPUSFB) {
                    isOpusEnabledAsVoiceCodec = true;
                }
                // Every listed codec is written, enabled or not; one that does not map to a codec
                // type is disabled and keeps the SDK payload type.
                sipAudio.setCodecEnabled(codecInfo.getId(), isCodecEnabled);
                sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                sipAudio.setCodecPayloadType(codecInfo.getId(), payloadType);
            }

            // When every codec ended up disabled, G711u is enabled so a call can still negotiate
            // audio.
            if (!atLeastOneEnabled) {
                for (Audio.AudioCodecInfo codecInfo : codecs) {
                    ECodecType codec = TypeMapping.mapCodecType(codecInfo);
                    if (codec == null) {
                        continue;
                    }
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    // G711u is found through the codec type of its network setting.
                    if (ECodecType.getCodecType(codecSetting) == ECodecType.G711u) {
                        Log.d("CallManager", "Adding PCMU as the default codec, since no other codec is selected");
                        sipAudio.setCodecEnabled(codecInfo.getId(), true);
                        sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                        break;
                    }
                }
            }

            // vccs calls add OPUSFB when the settings did not already enable it.
            if (isVccsCall && !isOpusEnabledAsVoiceCodec) {
                for (Audio.AudioCodecInfo codecInfo : codecs) {
                    ECodecType codec = TypeMapping.mapCodecType(codecInfo);
                    if (codec == null) {
                        continue;
                    }
                    if (codec == ECodecType.OPUSFB) {
                        Log.d("CallManager", "Adding OPUS as additional codec for vccs call");
                        sipAudio.setCodecEnabled(codecInfo.getId(), true);
                        sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                        break;
                    }
                }
            }
            
        });
        
        // Video pass: the same override rule, plus resolution and hardware acceleration flags for
        // each codec.
        sipStackManager.getVideoManager().getCodecs(codecs -> {
            Map<ECodecType, Integer> usedPayloadTypes = new EnumMap<>(ECodecType.class);
            for (Video.VideoCodecInfo info : codecs) {
                ECodecType codec = TypeMapping.mapCodecType(info);
                if (codec != null) {
                    usedPayloadTypes.put(codec, info.getPayloadType());
                }
            }

            EVideoQualityLevel videoQuality = (EVideoQualityLevel) settings
                    .getEnum(isNetworkTypeWifi ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile, EVideoQualityLevel.class);
            // A missing quality setting falls back to Maximum.
            if (videoQuality == null) {
                videoQuality = EVideoQualityLevel.Maximum;
            }

            for (Video.VideoCodecInfo codecInfo : codecs) {
                boolean isCodecEnabled = false;
                ECodecType codec = TypeMapping.mapCodecType(codecInfo);

                int payloadType = codecInfo.getPayloadType();
                if (codec != null) {
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    // Video has no CPU-speed exclusion.
                    isCodecEnabled = settings.getBool(codecSetting);
                    if (allowPayloadTypeOverride(codec, payloadTypes, usedPayloadTypes)) {
                        payloadType = payloadTypes.get(codec);
                    }
                }
                /*
                 * During vccs calls H.264 is enabled even if it is not selected in the settings.
                 * VP8 is disabled on the Samsung Galaxy Tab 4.
                 */
                if (codec == ECodecType.VP8 && Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungGalaxyTab4_80) {
                    isCodecEnabled = false;        
                }
                // A codec is enabled when its setting is on, or it is H.264 on a vccs call, and in
                // both cases only with video enabled; with video disabled every video codec is
                // turned off.
                sipVideo.setCodecEnabled(codecInfo.getId(), (isCodecEnabled || isVccsCall && codec == ECodecType.H264) && isVideoEnabled);
                sipVideo.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, false));
                sipVideo.setCodecPayloadType(codecInfo.getId(), payloadType);
                sipVideo.setPreferredResolution(codecInfo.getId(), videoQuality.getIntValue());
                sipVideo.SetCodecDecodingHardwareAccelerationEnabled(codecInfo.getId(), settings.getBool(ESetting.UseHardwareDecoding));
                sipVideo.SetCodecEncodingHardwareAccelerationEnabled(codecInfo.getId(), settings.getBool(ESetting.UseHardwareEncoding));
            }
        });
    }

    /**
     * Reconfigures codecs for the conversation's account and the current network, without the vccs
     * extras.
     */
    public void configureCodecs(SipConversation conversation) {
        com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
        boolean isWifi = AndroidUtils.isWifiConnected(getContext());
        configureCodecs(isWifi, account, false);
    }

    /**
     * Decides whether to allow video on a media change. When video is licensed and on, the call is
     * known and not in a conference, and the account resolves, it also reapplies the account's
     * encryption to the conversation's audio and video before reading the account's video setting.
     */
    public boolean isVideoEnabled(SipConversation conversation) {
        if (conversation != null) {
            CallData callData = getCall(conversation);
            if (callData != null) {
                boolean isVideoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled);
                com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
                if (isVideoEnabled && !callData.getInConference() && account != null) {
                    setEncryptionMode(conversation);
                    isVideoEnabled = account.getBool(EAccountSetting.VideoEnabled);
                    return isVideoEnabled;
                }
            }
        }
        return false;
    }
    
    /**
     * Maps a media state to audio or video status: 1 gives ACTIVE and, for audio, clears remote
     * hold; 0, 2, 3 and 4 give INACTIVE; any other value changes nothing. Callers pass the media
     * direction as the state.
     */
    private void updateMediaStatus(CallData data, int mediaType, int mediaState) {
        // media type 1 = audio, 2 = video
        switch (mediaState) {
        case 0:
        case 2:
        case 3:
        case 4:
            if (mediaType == 1) {
                data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            } else if (mediaType == 2) {
                data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            break;

        case 1:
            if (mediaType == 1) {
                data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
                data.setRemoteHold(false);
            } else if (mediaType == 2) {
                data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the codec text shown for a call, such as 'H264 + G711u', from the first usable video
     * stream and the first audio stream, and records each codec on the call's analytics data.
     */
    public void updateCodecInfo(CallData data, List<Conversation.MediaInfo> mediaInfo) {
        
        StringBuilder sb = new StringBuilder();
        boolean isVideoProcessed = false;
        boolean isAudioProcessed = false;
        boolean isCodecDataUnknown = false;
        
        for (Conversation.MediaInfo mi : mediaInfo) {
            // we filter out the codecs info for media streams we do not want
            // to put in our string...
            if (mi.getMediaDirection() != 1
                    && ((data.getInConference() && mi.getMediaType() == 2)
                            || !data.getRemoteHold() && !data.getOnHold())) {
                // A stream whose direction is not 1 is skipped when it is video in a conference or
                // when neither side holds the call; during a hold such streams are still
                // described.
                continue;
            
            } else if (!isVideoProcessed 
                    && mi.getMediaType() == 2 
                    && !data.getInConference()) {
            
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(mi.getVideoCodec().getPlname());
                // Analytics store name/framerate for video and name/frequency for audio.
                data.getAnalyticsData().setVideoCodec(
                        mi.getVideoCodec().getPlname() + "/" + mi.getVideoCodec().getMaxFramerate());
                isVideoProcessed = true;
            } else if (!isAudioProcessed && mi.getMediaType() == 1) {
                
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(getAudioCodecName(mi.getAudioCodec()));
                data.getAnalyticsData().setAudioCodec(
                        mi.getAudioCodec().getPlname() + "/" + mi.getAudioCodec().getPlfreq());
                
                // An audio codec without a name stops the loop and keeps the call's previous codec
                // text.
                if (mi.getAudioCodec() == null || mi.getAudioCodec().getPlname().isEmpty()) {
                    isCodecDataUnknown = true;
                    break;
                }
                isAudioProcessed = true;
            }
        }
        
        // only update the call data codec info if the audio codec is known
        if (!isCodecDataUnknown) {
            data.setMediaCodec(sb.toString());
        }

    }

    /**
     * Display name for an audio codec from its name and clock rate. PCMU at 8000 gives G711u, SILK
     * at 24000 SILK-SWB, and unlisted pairs join name and rate, so SILK at 12000 gives SILK12000.
     * Null or unnamed codecs give 'No codec'.
     */
    private String getAudioCodecName(Conversation.AudioCodec audioCodec) {
        String name = "No codec";
        if (audioCodec != null && !audioCodec.getPlname().isEmpty()) {
            String codecName = audioCodec.getPlname();
            int codecFreq = audioCodec.getPlfreq();
            
            if (codecName.equals("PCMU") && codecFreq == 8000) {
                name = "G711u";
            } else if (codecName.equals("PCMA") && codecFreq == 8000) {
                name = "G711a";
            } else if (codecName.equals("SILK")) {
                if (codecFreq == 8000) {
                    name = "SILK-NB";
                } else if (codecFreq == 16000) {
                    name = "SILK-WB";
                } else if (codecFreq == 24000) {
                    name = "SILK-SWB";
                } else {
                    name = codecName + codecFreq;
                }
            } else if (codecName.equals("G722") && codecFreq == 16000) {
                name = "G722";
            } else if (codecName.equals("iLBC") && codecFreq == 8000) {
                name = "iLBC";
            } else if (codecName.equals("G729") && codecFreq == 8000) {
                name = "G729";
            } else if (codecName.equals("GSM") && codecFreq == 8000) {
                name = "GSM";
            } else if (codecName.equals("AMR-WB") && codecFreq == 16000) {
                name = "AMR-WB";
            } else if (codecName.equalsIgnoreCase("opus") && codecFreq == 48000) {
                name = "Opus";
            } else if (codecName.equals("ILBC") && codecFreq == 8000) {
                name = "iLBC";
            } else if (codecName.equalsIgnoreCase("speex")) {
                if (codecFreq == 8000) {
                    name = "Speex-NB";
                } else if (codecFreq == 16000) {
                    name = "Speex-WB";
                } else {
                    name = codecName + codecFreq;
                }
            } else {
                name = codecName + codecFreq;
            }

        }
        
        return name;
    }

    /**
     * The running feature decides how to hang up. If it involves this call it is cancelled in
     * place and true returned; a running local conference is cancelled whatever the call id.
     * Otherwise a CancelFeature is queued, and the result says whether it was queued.
     */
    public boolean hangupCall(final int callId) {
        Log.d("CallManager", "hangupCall call-id " + callId);
        final boolean returnValue;

        if (featureInProgress != null) {
            Log.d("CallManager", "Currently executing feature " + featureInProgress + " with call-id = " + featureInProgress.getCallId());
            // An outgoing call still being set up is cancelled through its own feature rather than
            // queued behind it.
            if (featureInProgress instanceof OutgoingCallFeature) {
                OutgoingCallFeature outgoingFeature = (OutgoingCallFeature)featureInProgress;
                if (outgoingFeature.getCallId() == callId) {
                    // Found the outgoing call
                    if (outgoingFeature.isCancelInProgress()) {
                        // Cancelling has already been initiated, do nothing
                        return true;
                    } else {
                        try {
                            if (featureMonitorTimerTask != null && featureMonitorTimerTask.isTaskCompleted()) {
                                // The monitor task has already completed - start a new one so the
                                // pending cancel is still monitored
                                featureMonitorTimerTask.cancel();
                                if (featureMonitorTimer != null) {
                                    featureMonitorTimer.cancel();
                                    featureMonitorTimer.purge();
                                }
                                featureMonitorTimer = new Timer();
                                featureMonitorTimerTask = createFeatureMonitorTask();
                                featureMonitorTimer.schedule(featureMonitorTimerTask, 10000L);
                                Log.d("CallManager", "Restarting the monitor task");
                            }
                            // cancel follows any re-arm, so the new 10 s monitor covers it; an
                            // exception makes the method return false.
                            outgoingFeature.cancel();
                        } catch(Exception pe) {
                            Log.e("CallManager", pe.toString());
                            return false;
                        }

                        return true;
                    }
                }
            } else if (featureInProgress instanceof TransferFeature) {
                TransferFeature transferFeature = (TransferFeature)featureInProgress;
                //Make sure we cancel the correct transfer feature
                if (transferFeature.getCallId() == callId) {
                    try {
                        transferFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof IncomingTransferRequestFeature) {
                IncomingTransferRequestFeature incomingFeature = (IncomingTransferRequestFeature)featureInProgress;
                //Make sure we cancel the correct transfer feature
                if (incomingFeature.getCallId() == callId ||  incomingFeature.getCallBeingReplacedId() == callId) {
                    try {
                        incomingFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof ServerConferenceFeature) {
                ServerConferenceFeature serverConferenceFeature = (ServerConferenceFeature)featureInProgress;
                if (serverConferenceFeature.getCallId() == callId) {
                    try {
                        serverConferenceFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof ConferenceFeature) {
                // will teardown all conference calls
                ConferenceFeature liveFeature = (ConferenceFeature)featureInProgress;
                try {
                    liveFeature.cancel();
                    return true;
                } catch(Exception pe) {
                    Log.e("CallManager", pe.toString());
                    return false;
                }
            }
        }

        // Hanging up the conference's own handle ends conference state, so the next server
        // conference starts afresh.
        if (mConference != null && callId == mConference.handle())
            mInConference = false;

        SipConversation conv = getConversation(callId);
        if (conv != null) {
            // The call is not involved in the feature in progress, run the cancel feature
            CancelFeature cancelFeature = new CancelFeature(this, conv);

            if (cancelFeature.canExecute()) {
                // The cancel listener removes the call from the list once the cancel succeeds.
                cancelFeature.addListener(new CancelFeatureListenerImpl(observers));
                returnValue = addToQueue(cancelFeature);
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Blind transfer of one call to a URI, queued as a feature; true when queued.
     */
    public boolean transferCall(int callId, String uri, final CallFeatureListener listener) {

        Log.d("CallManager", "Transfer call-id " + callId + " to uri " + uri);
        SipConversation convToTransfer = getConversation(callId);
        if(convToTransfer == null) {
            Log.d("CallManager", "Unable to find call to transfer");
            return false;
        }

        TransferFeature ts = new TransferFeature(this, convToTransfer, uri);
        boolean ret = false;
        if(ts.canExecute()) {
            ts.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transferred Successfully");
                    signalFeatureComplete();
                    observers.notifyObservers(observer -> {
                        // Observers get the final transfer status and then the call state.
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(e.getCall().getCallId());
                    });
                    CallFeatureEvent cfe = new CallFeatureEvent(this);
                    cfe.setStatusCode(STATUS_CODE_OK);
                    listener.featureCompleted(cfe);

                    // Handle case when you transfer final 2 calls in a conference
                    if (mConference != null && e.getCall().getCallId() == mConference.handle())
                        mInConference = false;

                    // Two localized lines, done and success; each is empty when the context is
                    // gone. The text reaches observers on the main thread through
                    // MSG_DISPLAY_MESSAGE.
                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallSuccess));
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    // The text travels under the "message" key of a MSG_DISPLAY_MESSAGE message, which
                    // managerHandler handles.
                    Message message = managerHandler.obtainMessage(MSG_DISPLAY_MESSAGE, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer failed");
                    signalFeatureComplete();

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    // The failure text appends the status code to the call-failed line.
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallFailed)) + " " + e.getStatusCode();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(MSG_DISPLAY_MESSAGE, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);

                    observers.notifyObservers(observer -> {
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(e.getCall().getCallId());
                    });

                    // Handle failure of transfer of final two calls of conference
                    if (mConference != null && e.getCall().getCallId() == mConference.handle())
                        mInConference = false;

                    CallFeatureEvent cfe = new CallFeatureEvent(this);
                    cfe.setStatusCode(STATUS_CODE_BAD_REQUEST);
                    listener.featureCompleted(cfe);
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer in progress " + e.getStatusCode());
                    observers.notifyObservers(observer -> observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode()));
                }
            });
            ret = addToQueue(ts);
        }

        return ret;
    }

    /**
     * Attended transfer of aCallId1 to the party of aCallId2, queued as a feature; returns nothing
     * and only logs when either call is unknown.
     */
    public void transferWithReplaces(int aCallId1, int aCallId2, final CallFeatureListener listener) {

        Log.d("CallManager", "Transfer callid " + aCallId1 + " to callid " + aCallId2);
        final SipConversation convToTransfer = getConversation(aCallId1);
        final SipConversation transferTarget = getConversation(aCallId2);
        if(convToTransfer == null || transferTarget == null) {
            Log.d("CallManager", "Unable to find two calls to transfer");
            return;
        }

        TransferFeature ts = new TransferFeature(this, convToTransfer, transferTarget);
        if(ts.canExecute()) {
            ts.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transferred Successfully");
                    signalFeatureComplete();
                    observers.notifyObservers(observer -> {
                        // Both calls are reported, since both change state.
                        observer.onCallStateChange(aCallId2);
                        observer.onCallStateChange(aCallId1);
                    });
                    listener.featureCompleted(null);

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallSuccess));
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(MSG_DISPLAY_MESSAGE, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer failed");
                    signalFeatureComplete();

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferNotPossible)) + " " + e.getStatusCode();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(MSG_DISPLAY_MESSAGE, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);

                    // The caller's listener hears of failure before observers do.
                    listener.featureCompleted(null);
                    observers.notifyObservers(observer -> {
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(aCallId1);
                        observer.onCallStateChange(aCallId2);
                    });
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer in progress " + e.getStatusCode());
                    observers.notifyObservers(observer -> observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode()));
                }
            });
            addToQueue(ts);
        }
    }

    /**
     * Splits a local conference; needs at least two calls. The event's call is reported, or every
     * call when the feature reports none.
     */
    public void splitConference(final CallFeatureListener listener) {
        if (mCalls.size() < 2) {
            Log.d("CallManager", "Need two calls to split");
            return;
        }

        SplitFeature sf = new SplitFeature(this);
        if (sf.canExecute()) {
            sf.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "SplitFeature - Split Successful, indexes: " + e.getEndSipCallIndex() + ", " + e.getStartSipCallIndex());

                    signalFeatureComplete();
                    notifyCallStateChanged(e.getCall());
                    listener.featureCompleted(null);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Split conference failed");

                    signalFeatureComplete();
                    notifyCallStateChanged(e.getCall());
                    listener.featureCompleted(null);
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "SplitFeature - ExecutionProgress");
                }
            });
            addToQueue(sf);
        }
    }

    /**
     * Sends a DTMF string digit by digit: '0' to '9' become 0 to 9, '*' 10 and '#' 11, other
     * characters are skipped. '12#' sends 1, 2 and 11; 'A' sends nothing.
     */
    public void sendDtmf(final int callId, final String string) {
        Log.d("CallManager", "sendDtmf for callid " + callId + " DTMF string = "+string);
        SipConversation conv = getConversation(callId);
        if(conv != null) {
            for(char c : string.toCharArray()) {
                int dtmf = 0;
                if(c >= '0' && c <= '9') {
                    dtmf = (c - '0');
                } else if (c == '*') {
                    dtmf = 10;
                } else if (c == '#') {
                    dtmf = 11;
                } else {
                    // Unsupported DTMF characters are skipped
                    continue;
                }
                Log.d("CallManager", "sendDtmf digit = "+dtmf);
                conv.startDtmfTone(dtmf, false);
            }
        }
    }

    // This is where we copy MoHFile from assets to our File fs.
    private void setMusicOnHoldResource(Context context) {
        // With the feature off no file is copied.
        if (!gFeatureMusicOnHold) {
            Log.i("CallManager", "MusicOnHoldResource feature disabled");
            return;
        }

        Stopwatch stopwatch = new Stopwatch("setMusicOnHoldResource");

        // The hold music is always copied under the same name.
        CopyMoHFile(context, "hold.wav", "hold.wav");

        // The interruption announcement follows the device language: with French as default,
        // interrupt_fr.wav is tried, and when absent interrupt_en.wav is copied to interrupt.wav
        // instead.
        final String language = Locale.getDefault().getLanguage();
        final String interruptFilenameLang = "interrupt_" + language + ".wav";
        if (!CopyMoHFile(context, interruptFilenameLang, "interrupt.wav")) {
            // Failed to find language specific interruption message - copy default
            final String interruptFilenameEn= "interrupt_en.wav";
            if (CopyMoHFile( context, interruptFilenameEn, "interrupt.wav")) {
                Log.i("CallManager", "MusicOnHoldResource absent language = " + language + ", " + "en" + " will be used as default");
            }
        }

        stopwatch.stop();
    }

    /**
     * Copies one asset into the app files directory under mohFilePathName; true only when the
     * whole copy succeeded, false on any IOException such as a missing asset.
     */
    boolean CopyMoHFile(Context context, String mohFileAssetName, String mohFilePathName) {
        Log.i("CallManager", "setMusicOnHoldResource " + mohFileAssetName);
        boolean res = false;

        AssetManager assetManager = context.getResources().getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(mohFileAssetName);
            // Device Protected Storage mode with a provided Unlocked flag
            boolean isUnlocked = UserManagerCompat.isUserUnlocked(context);
            // On Android N and later, while the user is still locked, only device-protected
            // storage can be written, so the file goes there; otherwise the normal files directory
            // is used.
            String filesDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isUnlocked) ? context.createDeviceProtectedStorageContext().getFilesDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
            File outFile = Factories.getIOFactory().newFile(filesDir + File.separator + mohFilePathName);
            out = Factories.getIOFactory().newFileOutputStream(outFile);
            copyFile(in, out);

            in.close();  in = null;
            out.flush();
            out.close(); out = null;

            res = true;
        } catch (IOException e) {
            Log.e("CallManager", "Failed to copy asset file: " + e);
        }

        return res;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes the streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private boolean isNativeInterruption(){

        return mController.getPhoneCtrl().getEvents().isNativeCallInProgress();
    }

    /*
     * Enables Music On Hold unless both music on hold and the native call interruption sound are off
     */
    public void advisePlayerOnHoldPrepStart() {

        // Decides before a hold whether the SDK plays music on hold: it is turned off only when
        // PlayMusicOnHold is off and NativeCallInterruption is Silence; any other combination
        // turns it on. hasSilence is true when the setting is not Silence.
        boolean musicOnHold = mController.getSettingsCtrl().getEvents().getBool(ESetting.PlayMusicOnHold);
        boolean hasSilence = mController.getSettingsCtrl().getEvents().
                getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class) != ENativeCallInterruption.Silence;

        if (!musicOnHold && !hasSilence) {
            //Stop playing MoH
            MediaManager.get(getSdk()).setMoHEnabled(false);
        } else {
            //Play settings MoH
            MediaManager.get(getSdk()).setMoHEnabled(true);
        }
    }

    /*
     * When native call is about to terminate, action item is to restore this option to the state we should be
     */
    private void restoreStateOfPlayerOnHold() {

        // With PlayMusicOnHold on this turns the SDK's music on hold off; with it off nothing
        // changes.
        boolean musicOnHold = mController.getSettingsCtrl().getEvents().getBool(ESetting.PlayMusicOnHold);

        if (musicOnHold) {
            //Restore our state according to the settings
            MediaManager.get(getSdk()).setMoHEnabled(false);
        }
    }

    /*
     * When call has been put on hold, we should start playing MoH
     */
    public void advisePlayerOnHoldStart(SipConversation conv) {
        // Chooses what the held party hears. During a native call the NativeCallInterruption
        // setting picks silence, beeps or an announcement; otherwise music plays unless it is off
        // or a blind transfer started, in which case silence plays.
        Log.i("CallManager", "advisePlayerOnHoldStart ");
        // Returns only when both the native interruption and send-music switches are off.
        if (!gFeatureNativeCallInterruption && !gFeatureSendMusicOnHold)
            return;

        boolean duringNativeCall = isNativeInterruption();
        ENativeCallInterruption nativeCallOption = (ENativeCallInterruption) settings
                .getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class);
        boolean musicOnHold = settings.getBool(ESetting.PlayMusicOnHold);

        if (gFeatureNativeCallInterruption && duringNativeCall) {
            switch (nativeCallOption) {
                case Silence:
                    // sip hold - native call interruption - silence. Native interruption on, send silence.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play silence");
                    conv.playSound("silence:", false);
                    break;

                case Tones:
                    // sip hold - native call interruption - beeps. Native interruption on, send beeps.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play Tones");
                    // The sequence string is silence=1000, then a tone entry and silence=200
                    // twice; it is played with the second playSound argument true, unlike the
                    // silence cases.
                    final String playBeeps = (new StringBuilder("seq:"))
                            .append("silence=").append(1000).append(';')
                            .append("tone=").append(850).append(',').append(850).append(',').append(200).append(';')
                            .append("silence=").append(200).append(';')
                            .append("tone=").append(850).append(',').append(850).append(',').append(200).append(';')
                            .append("silence=").append(200).append(';')
                            .toString();
                    conv.playSound(playBeeps, true);
                    break;

                case Announcement:
                    // sip hold - native call interruption - announcement. Native interruption on, send announcement.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play Announcement");
                    // The announcement entry names a file from getMoHFilePath with true and length
                    // 4200; the sequence plays it twice, between silences of 1000, 5000 and 30000.
                    final String oneTimeSequence = "anno=" + Utils.getMoHFilePath(mContextRef.get(), true)+ ",length=4200;";
                    final String singlePlaySequence = (new StringBuilder("seq:"))
                            .append("silence=").append(1000).append(';')
                            .append(oneTimeSequence)
                            .append("silence=").append(5000).append(';')
                            .append(oneTimeSequence)
                            .append("silence=").append(30000).append(';')
                            .toString();
                    conv.playSound(singlePlaySequence, true);
                    break;

                default:
                    Log.w("CallManager", "advisePlayerOnHoldStart: --> native interruption, invalid NativeCallInterruption setting");
            }
        }
        else {
            // The held call must be listed; its blind-transfer flag decides between music and
            // silence.
            CallData heldCall = getCall(conv);

            if (musicOnHold && !heldCall.isBlindTransferInited())
            {
                // sip hold - moh. Native interruption off, moh on, send MoH
                Log.i("CallManager", "advisePlayerOnHoldStart: --> moh on, play file on hold");
                conv.playSound("file:" + Utils.getMoHFilePath(mContextRef.get(), false), true);
            }
            else {
                if (!heldCall.isBlindTransferInited())
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> moh off, play silence");
                else
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> started blind transfer, play silence");
                // sip hold - moh. Native interruption off, moh off, send silence.
                conv.playSound("silence:", false);
            }
        }
    }

    /**
     * Stops whatever the hold player started, unless both switches are off.
     */
    public void advisePlayerOnHoldStop(SipConversation conversation) {
        Log.i("CallManager", "advisePlayerOnHoldStop ");
        if (!(gFeatureNativeCallInterruption || gFeatureSendMusicOnHold)) return;

        Log.i("CallManager", "advisePlayerOnHoldStop: --> stop playing file");
        conversation.stopPlaySound();
    }

    // --------------------------------------------------------------------------------------------
    // Call Recording Management
    // --------------------------------------------------------------------------------------------

    /**
     * @return true if call storage initialization is OK (call may start recording), otherwise
     *         false (call should not start recording)
     */
    private boolean initializeCallRecordingStorage() {
        // Recording needs external storage and the app folder; false from either keeps recording
        // from starting.
        if (RecordingUtils.isStorageAvailable()) {
            return (RecordingUtils.createBriaFolder(getContext()));
        } else {
            Log.e("CallManager", "External storage is not available, call recording is disabled");
            return false;
        }
    }

    /**
     * Plays a short tone into a call when recording starts or resumes; an unknown id, such as -1
     * from an empty second slot, only logs.
     */
    private void playRecordingStartedTone(int callId) {
        SipConversation conversation = getConversation(callId);
        if (conversation == null) {
            Log.d("CallManager", "playRecordingStartedTone : unable to find conversation for call ID = "+callId);
            return;
        }
        String kTone = "seq:tone=1400,0,500;";
        Log.d("CallManager", "playRecordingStartedTone");
        conversation.playSound(kTone, false);
    }

    /**
     * Check that call is currently participate the call recording.
     */
    public boolean isPartOfActiveCallRecording(int callId) {
        return mCallRecordings.isPartOfActiveCallRecording(callId);
    }

    /**
     * Return true if call recording is active for specified call(s).
     * @param callIds specifies for which call recording is searched. Can be one or two callIds.
     */
    public boolean isCallRecordingActive(int[] callIds) {
        return mCallRecordings.isCallRecordingActive(callIds);
    }

    /**
     * Return true if callRecording related to specified call(s) is paused
     */
    public boolean isCallRecordingPaused(int[] callIds) {
        return mCallRecordings.isCallRecordingPaused(callIds);
    }

    /**
     * If callRecording is stopped or paused, then it creates new callRecording or resumes existing
     * callRecording for specified call(s).
     * @param callIds - array which may contain one or two callIds. Second callId is -1 if single
     * call recording should be started (or existing call recording for single call resumed),
     * otherwise double call recording should be resumed or started for two calls specified
     * @param aResumedAutomatically - is used only if existing callRecording is resumed. If true, then
     * this resuming of callRecording is marked as "auto resumed".
     */
    public void startOrResumeCallRecording(int[] callIds, boolean aResumedAutomatically) {
        // The file name is set only when a new recording is created; it is needed afterwards to
        // watch that file.
        boolean bNewCallRecordingCreated = false;
        String newCallRecordingFileName = "";
        if (callIds[0] == INVALID_CALL_ID) {
            Log.e("CallManager", "callRec: startOrResumeCallRecording() #1 unexpected case: aCallIds[0] is invalid");
            return;
        }

        // Descriptor for the exact id set; null when no recording covers these calls.
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        // New callRecording should be started with two audio streams, or resumed back with two streams
        if (callIds.length > 1 && callIds[1] != INVALID_CALL_ID) {
            if (callRecDescr == null) {
                // Double callRecording should be started (or resumed back), but there is no
                // double callRecording. In this case check whether there is a single
                // callRecording for the first call.
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                // No two-call recording yet, so a single recording of the first call is looked for
                // and extended.
                int[]oneTwo = new int[]{callIds[0]};
                CallRecordingDescr callRecDescrOneTwo = mCallRecordings.getCallRecDescr(oneTwo);
                if (callRecDescrOneTwo != null) {
                    // Single callRecording already exists (either ACTIVE or PAUSED), so just
                    // add second audio stream for newly answered call:
                    CpRecording cpRec = recApi.getRecording(callRecDescrOneTwo.getCallRecordingHandle());
                    // The second call joins the existing recording, paused or not, and the
                    // descriptor records it; the resume step below then resumes it only if it was
                    // paused.
                    cpRec.recorderAddConversation(callIds[1]);
                    callRecDescrOneTwo.setCallId2(callIds[1]);
                    callRecDescr = callRecDescrOneTwo;  // double callRecording started
                    Log.d("CallManager", "callRec: startOrResumeCallRecording(): new audio stream added to existing call recording, aCallId="+callIds[1]+" new callRecDescr="+callRecDescrOneTwo.dumpCallIds());
                    playRecordingStartedTone(callIds[1]);
                }
                else {        // Calls (specified by callIds) not participate in recording yet
                    // Storage failure shows an error and starts nothing.
                    if (initializeCallRecordingStorage() == false) {
                        Log.d("CallManager", "callRec: #1 call recording storage could not be initialized, command for start call recording ignored");
                        RecordingUtils.showErrorOfStartingRecord(mContextRef.get());
                        return;
                    }
                    // A temporary file named from the first call id holds the recording.
                    newCallRecordingFileName = RecordingUtils.getTempFileAbsolutePath(getContext(), callIds[0]);
                    CpRecording cpRec = recApi.newRecording(newCallRecordingFileName);
                    cpRec.recorderAddConversation(callIds[0]);
                    cpRec.recorderAddConversation(callIds[1]);
                    cpRec.recorderStart();
                    // Registered under both ids so later lookups by the pair find it.
                    mCallRecordings.put(callIds, cpRec.handle());
                    bNewCallRecordingCreated = true;
                    Log.d("CallManager", "callRec: startOrResumeCallRecording(): new double (InConference) call recording created and started, callIds=" + getCallRecLogStr(callIds));
                    playRecordingStartedTone(callIds[0]);
                    playRecordingStartedTone(callIds[1]);
                }
            }
        }
        else {
            // If callId 2 is invalid:
            if (callRecDescr == null) {
                if (initializeCallRecordingStorage() == false) {
                    Log.d("CallManager", "callRec: #2 call recording storage could not be initialized, command for start call recording ignored");
                    RecordingUtils.showErrorOfStartingRecord(mContextRef.get());
                    return;
                }
                newCallRecordingFileName = RecordingUtils.getTempFileAbsolutePath(getContext(), callIds[0]);
                CpRecording cpRec = CpRecordingApi.get(getSdk()).newRecording(newCallRecordingFileName);
                cpRec.recorderAddConversation(callIds[0]);
                cpRec.recorderStart();
                // A single recording is stored under a one-element id array.
                int[] oneTwo = new int[]{callIds[0]};
                mCallRecordings.put(oneTwo, cpRec.handle());
                bNewCallRecordingCreated = true;
                Log.d("CallManager", "callRec: startOrResumeCallRecording(): new single call recording created and started, callIds=" + getCallRecLogStr(callIds));
                playRecordingStartedTone(callIds[0]);
            }
        }
        // New recordings get a deletion watch; an existing one goes to the resume step, which does
        // nothing unless it is paused.
        if (bNewCallRecordingCreated) {
            startObserveRecordFileDeletion(newCallRecordingFileName, callIds);
        } else {
            _resumeCallRecording(callRecDescr, aResumedAutomatically);
        }
    }

    /**
     * Resumes only a paused recording whose auto-resume flag matches how it is being resumed.
     * Paused automatically and resumed by the user logs an error and stays paused; paused by the
     * user and resumed automatically stays paused silently. On resume a tone plays into each call,
     * and an empty second slot only logs.
     */
    private void _resumeCallRecording(CallRecordingDescr callRecDescr, boolean aResumedAutomatically) {
        if (!callRecDescr.isCallRecordingPaused()) {
            Log.e("CallManager", "callRec: _resumeCallRecording2(): Unexpected case - recording is already resumed; callIds=" + callRecDescr.dumpCallIds());
            return;
        }
        boolean bAutoResumeIsPossible = callRecDescr.isAutomaticResumePossible();
        if (bAutoResumeIsPossible != aResumedAutomatically) {
            if (bAutoResumeIsPossible) {
                Log.e("CallManager", "callRec: unexpected case: call recording is automatically paused, and resumed not-automatically: bAutoResumeIsPossible=" + bAutoResumeIsPossible + " abResumedAutomatically=" + aResumedAutomatically);
            }
            return;
        }
        CpRecording cpRec = CpRecordingApi.get(getSdk()).getRecording(callRecDescr.getCallRecordingHandle());
        cpRec.recorderStart();
        callRecDescr.setCallRecordingPaused(false, false);
        Log.d("CallManager", "callRec: _resumeCallRecording(): callRecording resumed, callIds=" + callRecDescr.dumpCallIds() + " resumedAutomatically=" + aResumedAutomatically);
        playRecordingStartedTone(callRecDescr.getCallId1());
        playRecordingStartedTone(callRecDescr.getCallId2());
    }

    /**
     * Resumes callRecording for specified call(s).
     */
    public void resumeCallRecording(int[] callIds, boolean aResumedAutomatically) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: called resumeCallRecording() when recording is not active: callIds=" + getCallRecLogStr(callIds));
            return;
        }
        _resumeCallRecording(callRecDescr, aResumedAutomatically);
    }

    /**
     * Return true if callRec is not active, or it is paused.
     */
    public boolean isTurnOnRecordingPossible(int[] callIds) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        return (callRecDescr == null || callRecDescr.isCallRecordingPaused());
    }

    /**
     * Return true if callRecording is currently active and not paused.
     */
    public boolean isTurnOffRecordingPossible(int[] callIds) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        return (callRecDescr != null && !callRecDescr.isCallRecordingPaused());
    }

    /**
     * Pause active callRecording. If callRecording already paused, then pause states are updated.
     * If "aResumedAutomatically" is true, then the paused callRecording may later be resumed
     * automatically.
     */
    public void pauseCallRecording(int[] callIds, boolean aResumedAutomatically) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: called pauseCallRecording() when recording is not active: aCallIds=" + getCallRecLogStr(callIds));
            return;
        }
        if (callRecDescr.isCallRecordingPaused()) {
            // An automatic pause that the user now pauses again loses its auto-resume flag, so
            // only the user can resume it.
            if (aResumedAutomatically == false && callRecDescr.isAutomaticResumePossible()) {
                // User pause is performed for automatically paused callRecording where autoResume was possible before.
                // Let's change internal flag so that after user pause, automatic activation is not possible:
                callRecDescr.setCallRecordingPaused(true, false);
                Log.d("CallManager", "callRec: existing callRecording is already paused, only its 'autoResume' flag is changed to 'false'; callIds=" + callRecDescr.dumpCallIds());
            } else {
                Log.d("CallManager", "callRec: called pauseCallRecording() for call(s) whose callRecording is already paused. This call is ignored. callIds=" + callRecDescr.dumpCallIds());
            }
        } else {
            CpRecordingApi recApi = CpRecordingApi.get(getSdk());
            CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
            // Pausing an active recording stores whether it may later resume automatically.
            cpRec.recorderPause();
            callRecDescr.setCallRecordingPaused(true, aResumedAutomatically);
            Log.d("CallManager", "callRec: pauseCallRecording(): callRecording paused; callIds=" + getCallRecLogStr(callIds) + " autoResume=" + aResumedAutomatically);
        }
    }

    /**
     * Forcible close any active callRecording related to specified abstrCallId. If callRecording
     * participate two calls, then stopping it for the first call destroys the whole recording,
     * while stopping it for the second call simply removes this call from callRecording, and
     * callRecording is paused without "auto resume" possibility.
     * @return true if callRecording stopped for specified call. Note: if during stop operation only
     * one of two calls are removed from recording, then callRec is paused, and is not stopped.
     * If specified call is not participate in the recording, then return false.
     */
    public boolean stopCallRecording(int abstrCallId) {
        // The deletion watch stops first, so removing the file after this does not stop recording
        // again.
        stopObserveRecordFileDeletion();

        // With a recording of [4, 9], stopping 4 destroys it and returns true; stopping 9 drops 9,
        // pauses the rest as [4, -1] without auto-resume, and returns false unless a separate
        // single recording of 9 exists.
        CallRecordingDescr twoStreamsCallRecordingDesc = mCallRecordings.getCallRecDescrWithTwoAudioStreams(abstrCallId);
        boolean bRecordingStopped = false;

        if (twoStreamsCallRecordingDesc != null) {
            // callRecording for double audio stream is active.
            if (twoStreamsCallRecordingDesc.getCallId1() == abstrCallId) {
                // Completely destroy callRecording handle for the first call
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                CpRecording cpRec = recApi.getRecording(twoStreamsCallRecordingDesc.getCallRecordingHandle());
                cpRec.recorderDestroy();

                mCallRecordings.remove(twoStreamsCallRecordingDesc);

                Log.d("CallManager", "callRec: stopCallRecording(): aCallId=" + abstrCallId + "; double callRecording destroyed; callIds=" + twoStreamsCallRecordingDesc.dumpCallIds());
                bRecordingStopped = true;
            } else {
                // Remove the audio stream of the second call from callRecording, and pause recording
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                CpRecording cpRec = recApi.getRecording(twoStreamsCallRecordingDesc.getCallRecordingHandle());
                cpRec.recorderRemoveConversation(abstrCallId);
                twoStreamsCallRecordingDesc.setCallId2(-1);
                cpRec.recorderPause();
                twoStreamsCallRecordingDesc.setCallRecordingPaused(true, false);
                Log.d("CallManager", "callRec: stopCallRecording(): aCallId=" + abstrCallId + "; audio stream for specified call is removed from double call recording, and recording is paused so auto resume is NOT possible");
            }
        }
        // A single recording of this call is destroyed as well, whether or not a two-call
        // recording was found.
        int[] aOneCallRecordingCallIds = new int[]{abstrCallId};
        CallRecordingDescr singleCallRecordingDesc = mCallRecordings.getCallRecDescr(aOneCallRecordingCallIds);
        if (singleCallRecordingDesc != null) {
            // callRecording for single audio stream is active - we disable it
            CpRecordingApi recApi = CpRecordingApi.get(getSdk());
            CpRecording cpRec = recApi.getRecording(singleCallRecordingDesc.getCallRecordingHandle());
            cpRec.recorderDestroy();
            mCallRecordings.remove(singleCallRecordingDesc);
            Log.d("CallManager", "callRec: stopCallRecording(): single callRecording destroyed; aCallId=" + abstrCallId);
            bRecordingStopped = true;
        }
        // Only when no recording involved the call is an error logged.
        if (twoStreamsCallRecordingDesc == null && singleCallRecordingDesc == null) {
            Log.e("CallManager", "callRec: called stopCallRecording() for callId whose call recording is not active: callId=" + abstrCallId);
            return false;
        }
        return bRecordingStopped;
    }

    /**
     * Specified call recording is paused, and one call is removed from recording. This means that
     * during pause, callRecording can be not resumed automatically.
     */
    public void splitAndPauseConferenceCallRecording(int[] callIds) {
        // Drops the second call from a two-call recording and pauses it without auto-resume; the
        // descriptor keeps the first call.
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: splitConferenceCallRecording(): call recording is not active for specified aCallIds=" + getCallRecLogStr(callIds));
            return;
        }
        CpRecordingApi recApi = CpRecordingApi.get(getSdk());
        CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
        cpRec.recorderRemoveConversation(callRecDescr.getCallId2());
        callRecDescr.setCallId2(-1);
        cpRec.recorderPause();
        callRecDescr.setCallRecordingPaused(true, false);
    }

    /**
     * Destroys every recording by handle, then clears the descriptors in one step.
     */
    private void _stopCallRecordingAll() {
        Log.d("CallManager", "callRec: stopCallRecordingAll() called: callRecordings cnt=" + mCallRecordings.size());
        CpRecordingApi recApi = CpRecordingApi.get(getSdk());
        for (int i = 0; i < mCallRecordings.size(); i++) {
            CallRecordingDescr callRecDescr = mCallRecordings.getAtIndex(i);
            CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
            cpRec.recorderDestroy();
        }
        mCallRecordings.removeAllCallRecDescr();
    }

    /**
     * Watches the new recording file and, on a DELETE event, stops recording for its calls on the
     * thread that called this method. A path that does not exist is not watched.
     */
    private void startObserveRecordFileDeletion(String filePath, int[] callIds) {
        Log.d("CallManager", "startObserveRecordFileDeletion: filePath " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            Log.w("CallManager", "startObserveRecordFileDeletion: file do not exists, do nothing");
            return;
        }

        // new Handler() binds to the calling thread's looper, so this has to run on a looper
        // thread; the observer's own thread only posts to it.
        Handler handler = new Handler();
        mRecordFileObserver = new FileObserver(filePath, FileObserver.ALL_EVENTS) {
            @Override
            public void onEvent(int event, String path) {
                // Masking keeps only the bits in ALL_EVENTS; the switch just logs them.
                final int e = event & FileObserver.ALL_EVENTS;
                switch (e) {
                    case FileObserver.ACCESS: Log.v("CallManager", "ACCESS: " + path); break;
                    case FileObserver.MODIFY: Log.v("CallManager", "MODIFY: " + path); break;
                    case FileObserver.ATTRIB: Log.v("CallManager", "ATTRIB: " + path); break;
                    case FileObserver.CLOSE_WRITE: Log.v("CallManager", "CLOSE_WRITE: " + path); break;
                    case FileObserver.CLOSE_NOWRITE: Log.v("CallManager", "CLOSE_NOWRITE: " + path); break;
                    case FileObserver.OPEN: Log.v("CallManager", "OPEN: " + path); break;
                    case FileObserver.MOVED_FROM: Log.v("CallManager", "MOVED_FROM: " + path); break;
                    case FileObserver.MOVED_TO: Log.v("CallManager", "MOVED_TO: " + path); break;
                    case FileObserver.CREATE: Log.v("CallManager", "CREATE: " + path); break;
                    case FileObserver.DELETE: Log.v("CallManager", "DELETE: " + path); break;
                    case FileObserver.DELETE_SELF: Log.v("CallManager", "DELETE_SELF: " + path); break;
                    case FileObserver.MOVE_SELF: Log.v("CallManager", "MOVE_SELF: " + path); break;
                    default:
                        Log.v("CallManager", "other reason: " + e + " for " + path);
                }
                // Only DELETE triggers cleanup; other events, DELETE_SELF included, are only
                // logged.
                if (e == FileObserver.DELETE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRecordFileDeleted(callIds);
                        }
                    });
                }
            }
        };
        mRecordFileObserver.startWatching();
    }

    private void stopObserveRecordFileDeletion() {
        Log.d("CallManager", "stopObserveRecordFileDeletion");
        if (mRecordFileObserver != null) {
            mRecordFileObserver.stopWatching();
            mRecordFileObserver = null;
        }
    }

    /**
     * Stops recording for each id, an empty -1 slot included, which only logs, then tells
     * observers the file is gone.
     */
    final void handleRecordFileDeleted(int[] callIds) {
        Log.d("CallManager", "handleRecordFileDeleted: stop recording");
        for(int callId: callIds) {
            stopCallRecording(callId);
        }
        fireRecordFileDeleted();
    }

    void fireRecordFileDeleted() {
        observers.notifyObservers(observer -> observer.onRecordFileDeleted());
    }

    public int getCurrentMicrophoneLevelDb() {
        return mCurMicrophoneLevel;
    }

    public int getCurrentSpeakerLevelDb() {
        return mCurSpeakerLevel;
    }

    /**
     * Highest levels seen since the manager was created; no method here resets them.
     */
    public int getMaxMicrophoneLevelDb() {
        return mMaxMicrophoneLevel;
    }

    public int getMaxSpeakerLevelDb() {
        return mMaxSpeakerLevel;
    }

    /**
     * Answers an incoming call: configures codecs for the network, sets audio media with or
     * without SRTP, optionally enables video, may mute first, accepts, and moves the call to
     * STATE_CONNECTING.
     */
    public void answerCall(final int aCallId, final boolean bVideoOn, final boolean aUpdateVideoOnly, final boolean muteMicrophone) {
        SdkLog.logArgs(aCallId, bVideoOn, aUpdateVideoOnly);


        // The phone controller's record of the call is marked answered even if the conversation
        // turns out to be missing below.
        IPhoneCtrlEvents eStack = mController.getPhoneCtrl().getEvents();
        if (eStack != null) {
            CallData callData = eStack.getCall(aCallId);
            if (callData != null) callData.setAnswered();
        }

        final SipConversation conversation = getConversation(aCallId);
        if (conversation == null) {
            Log.w("CallManager", "conversation not found for callId "+aCallId);
            return;
        }
        final CallData call = getCall(conversation);

        // An account that no longer resolves means the call is not answered.
        com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
        if (account == null) {
            Log.w("CallManager", "answerCall - account is disabled already");
            return;
        }

        boolean isWifiMode = AndroidUtils.isWifiConnected(getContext());
        configureCodecs(isWifiMode, account, false);

        boolean remoteHasVideo = false;
        boolean isEncryptionInLine = false;
        // Video counts as offered when any remote stream is type 2 with direction 1;
        // isEncryptionInLine ends up with the value for the last stream only.
        if (call != null && call.getRemoteMediaInfo() != null && !call.getRemoteMediaInfo().isEmpty()) {
            for (Conversation.MediaInfo info : call.getRemoteMediaInfo()) {
                if (info.getMediaType() == 2 && info.getMediaDirection() == 1) {
                    remoteHasVideo = true;
                }
                isEncryptionInLine = info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1;
            }
        }

        EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        // Always, Optionally and BestEffort all count as encryption enabled.
        boolean isEncryptionEnabled = encryptionMode == EEncryptAudio.Always || encryptionMode == EEncryptAudio.Optionally || encryptionMode == EEncryptAudio.BestEffort;

        // configure media encryption for calls with encryption on
        if (isEncryptionEnabled && (isEncryptionInLine || call.getRemoteMediaInfo() == null || call.getRemoteMediaInfo().isEmpty())) {
            // SRTP (mode 2) is set when encryption is enabled and the offer was encrypted or
            // empty; secure media is required only for Always.
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            Conversation.MediaEncryptionOptions mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
            mediaEncryptionOptions.setMediaEncryptionMode(2);
            mediaEncryptionOptions.setSecureMediaRequired(encryptionMode == EEncryptAudio.Always);
            mediaInfo.setMediaEncryptionOptions(mediaEncryptionOptions);
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);
            conversation.setBestEffortMediaEncryption(encryptionMode == EEncryptAudio.BestEffort);
            conversation.configureMedia(mediaInfo);
        } else {
            // Otherwise audio goes unencrypted (mode 1) with best effort off.
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            Conversation.MediaEncryptionOptions mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
            mediaEncryptionOptions.setMediaEncryptionMode(1);
            mediaEncryptionOptions.setSecureMediaRequired(false);
            mediaInfo.setMediaEncryptionOptions(mediaEncryptionOptions);
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);
            conversation.setBestEffortMediaEncryption(false);
            conversation.configureMedia(mediaInfo);
        }

        // enable or disable video when remote offers it or only video is updated
        if (remoteHasVideo || aUpdateVideoOnly) {
            // Video is switched only when the remote offered it or the caller only updates video.
            conversation.setMediaEnabled(2, bVideoOn);
        }

        if (muteMicrophone) {
            // hack to mute microphone before accepting conversation/enabling audio session as it can start playing immediately
            // in case of auto answer
            sipStackManager.getSoundManager().setMicrophoneMute(true);
        }

        // The state becomes CONNECTING; the previous state is kept when it already was CONNECTING,
        // so a repeated answer does not erase it.
        conversation.accept();

        Log.d("CallManager", "Current state = " + call.getCallState().name());
        if (call.getCallState() != ICallStateObserver.ECallStates.STATE_CONNECTING) {
            call.setPrevCallState(call.getCallState());
        }

        call.setCallState(ICallStateObserver.ECallStates.STATE_CONNECTING);
    }

    /**
     * Shortens a count: below 1000 as is, below a million as thousands with one decimal, otherwise
     * millions with two. 999 gives '999', 1534 '1.5K', 2345678 '2.34M'; decimals are cut, not
     * rounded.
     */
    private String getGoodNumber(long bw) {
        if (bw < 1000) return String.format("%d", bw);
        else if (bw < 1000000) return String.format("%d.%dK", bw / 1000, bw % 1000 / 100);
        else return String.format("%d.%02dM", bw / 1000000, bw % 1000000 / 10000);
    }

    /**
     * Empty string when the context has been released.
     */
    private String getString(@StringRes int stringId) {
        return mContextRef.get() == null ? "" : mContextRef.get().getString(stringId);
    }

    /**
     * Formats a multi-line report for a live call or, when the conversation is gone, for the last
     * answered call. It reads the shared statistics from the latest update, returns an empty
     * string when there are no channels or the call was never answered, and asks the SDK for fresh
     * numbers at the end.
     */
    public String getCallStatistics(int callId) {
        SipConversation conversation = getConversation(callId);
        final CallData callData = (conversation != null) ? getCall(conversation) : mLastCallData;
        boolean statsAvailable = (conversationStatistics.getAudioChannelsCount() >= 1 || conversationStatistics.getVideoChannelsCount() >= 1);

        if (callData != null && statsAvailable && callData.getCallAnswerTimestamp() != 0) {
            StringBuilder builder = new StringBuilder(400);

            // A duration in GMT lets the hour, minute and second fields read as elapsed time:
            // 3725000 ms prints as 01h:02m:05s.
            Calendar timeInCall = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));

            if (conversation != null) {
                timeInCall.setTimeInMillis(System.currentTimeMillis() - callData.getCallAnswerTimestamp());
            } else {
                timeInCall.setTimeInMillis(mLastCallData.getCallDisconnectTimestamp() - mLastCallData.getCallAnswerTimestamp());
            }

            // Audio status
            if (conversation != null) {
                builder.append(getString(R.string.tCSAudio));
                builder.append("\t");
                // Audio path line: the playback API, then hardware or software echo cancellation
                // and noise suppression when each is on; the software label is used when the
                // hardware effect is missing or forced off.
                builder.append(settings.getBool(ESetting.ForceAudioTrackApi) ? "AudioTrack " : "OpenSLES ");
                builder.append(settings.getBool(ESetting.EchoCancellation) ? (BriaGraph.INSTANCE.getAndroidSoundInfo().isAcousticEchoCancelerAvailable()
                        && !settings.getBool(ESetting.ForceSoftwareAEC) ? "+ HW AEC" : "+ SW AEC") : "");
                builder.append(settings.getBool(ESetting.NoiseReduction) ? (BriaGraph.INSTANCE.getAndroidSoundInfo().isNoiseSuppressorAvailable()
                        && !settings.getBool(ESetting.ForceSoftwareNS) ? " + HW NS" : " + SW NS") : "");
                // Cached so a report after the call ends can show it.
                mLastAudioStatus = builder.toString();
            } else {
                builder.append(mLastAudioStatus);
            }

            // Stats
            boolean vqmonEnabled = settings.getBool(ESetting.FeatureVQmon);
            long durationInSec = timeInCall.getTimeInMillis() / 1000;
            if (conversationStatistics.getAudioChannelsCount() > 0) {
                // Audio data
                Conversation.ConversationStatistics.AudioStatistics lAudioChannel = conversationStatistics.getAudioChannels(0);
                Conversation.ConversationStatistics.RemoteAudioStatistics rAudioChannel = (conversationStatistics.getRemoteAudioChannelsCount() > 0) ? conversationStatistics.getRemoteAudioChannels(0) : null;

                // JB data
                Conversation.JitterBufferStatistics.AudioJitterBufferStatistics jbAudioChannel = (jitterBufferStatistics.getAudioChannelsCount() > 0) ? jitterBufferStatistics.getAudioChannels(0) : null;

                // Byte totals add 40 per packet to the byte counter: 160000 bytes in 1000 packets
                // count as 200000.
                int bytesRecv = (int) lAudioChannel.getStreamDataCounters().getBytesReceived() + (lAudioChannel.getStreamDataCounters().getPacketsReceived() * 40);
                int bytesSent = (int) lAudioChannel.getStreamDataCounters().getBytesSent() + (lAudioChannel.getStreamDataCounters().getPacketsSent() * 40);
                long bitRateRecv = 0;
                long bitRateSend = 0;

                // Bit rate is 8 x bytes / seconds, 0 for a call under a second; 200000 bytes over
                // 20 s gives 80000, shown as '80.0K'.
                if (durationInSec > 0) {
                    bitRateRecv = (8 * bytesRecv) / durationInSec;
                }

                if (durationInSec > 0) {
                    bitRateSend = (8 * bytesSent) / durationInSec;
                }

                Conversation.ConversationStatistics.XRVoipMetrics lAudioXMetrics = lAudioChannel.getXRvoipMetrics();
                Conversation.ConversationStatistics.XRVoipMetrics rAudioXMetrics = rAudioChannel != null ? rAudioChannel.getXRvoipMetrics() : null;

                String strLmosLQ = "(na)", strLmosCQ = "(na)";
                // MOS values are stored as tenths; 127 and 0 show as '(na)', and 42 prints 4.20.
                if (lAudioXMetrics != null && lAudioXMetrics.getMOSLQ() != 127 && lAudioXMetrics.getMOSLQ() != 0) {
                    strLmosLQ = String.format("%.2f", (double) lAudioXMetrics.getMOSLQ() / 10);
                }
                if (lAudioXMetrics != null && lAudioXMetrics.getMOSCQ() != 127 && lAudioXMetrics.getMOSCQ() != 0) {
                    strLmosCQ = String.format("%.2f", (double) lAudioXMetrics.getMOSCQ() / 10);
                }

                String strRmosLQ = "(na)", strRmosCQ = "(na)";
                if (rAudioXMetrics != null && rAudioXMetrics.getMOSLQ() != 127 && rAudioXMetrics.getMOSLQ() != 0) {
                    strRmosLQ = String.format("%.2f", (double) rAudioXMetrics.getMOSLQ() / 10);
                }
                if (rAudioXMetrics != null && rAudioXMetrics.getMOSCQ() != 127 && rAudioXMetrics.getMOSCQ() != 0) {
                    strRmosCQ = String.format("%.2f", (double) rAudioXMetrics.getMOSCQ() / 10);
                }
                // R factor uses the same not-available values and prints as an integer.
                String strRfactor = "(na)";
                if (lAudioXMetrics != null && lAudioXMetrics.getRfactor() != 127 && lAudioXMetrics.getRfactor() != 0) {
                    strRfactor = String.format("%d", lAudioXMetrics.getRfactor());
                }
                builder.append("\n");
                builder.append(String.format(getString(R.string.tCSRemotePeer) + "\tsip:%s\n",
                        callData.getRemoteUserWithDomain()));
                builder.append(String.format(getString(R.string.tCSCallTime) + "\t%1$tHh:%1$tMm:%1$tSs\n",
                        timeInCall));
                builder.append(getString(R.string.tCSAudio).toUpperCase());
                builder.append("\n");
                builder.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s @%dkHz\n",
                        getAudioCodecName(lAudioChannel.getEncoder()),
                        lAudioChannel.getEncoder().getPlfreq() / 1000));
                builder.append((rAudioChannel != null) ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n",
                        rAudioChannel.getEndpoint().getIpAddress(),
                        rAudioChannel.getEndpoint().getPort()) : "");
                builder.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n",
                        callData.getIsAudioEncrypted() ? getString(R.string.tCSYes) : getString(R.string.tCSNo)));
                builder.append("  ");
                builder.append(getString(R.string.tCSDataReceived));
                builder.append("\n");
                builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n",
                        getGoodNumber(lAudioChannel.getStreamDataCounters().getPacketsReceived())));
                builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesRecv)));
                builder.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitRateRecv)));
                // Loss percent is lost x 100 / (received + lost); 10 lost with 990 received shows
                // 1.0%.
                builder.append(String.format("    " + getString(R.string.tCSLost) + "\t%d( %3.1f%%)\n",
                        lAudioChannel.getStreamStatistics().getCumulativeLost(),
                        (lAudioChannel.getStreamStatistics().getCumulativeLost() > 0) ?
                                ((lAudioChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsReceived() +
                                                (float) lAudioChannel.getStreamStatistics().getCumulativeLost()))
                                : 0.0));
                // Discards use the same denominator as loss.
                builder.append(String.format("    " + getString(R.string.tCSDiscarded) + "\t%d (%3.1f%%)\n",
                        lAudioChannel.getDiscardedPackets(),
                        (lAudioChannel.getDiscardedPackets() > 0) ?
                                ((lAudioChannel.getDiscardedPackets() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsReceived() +
                                                (float) lAudioChannel.getStreamStatistics().getCumulativeLost()))
                                : 0.0

                ));
                // Jitter in ms is jitter samples / decoder clock rate x 1000, left out for a zero
                // clock rate; 160 samples at 8000 Hz give 20.0 ms.
                builder.append((lAudioChannel.getDecoder().getPlfreq() != 0) ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                        ((float) lAudioChannel.getStreamStatistics().getJitterSamples() /
                                (float) lAudioChannel.getDecoder().getPlfreq()) * 1000) : "");
                builder.append("  ");
                builder.append(getString(R.string.tCSDataSent));
                builder.append("\n");
                builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(lAudioChannel.getStreamDataCounters().getPacketsSent())));
                builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesSent)));
                builder.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitRateSend)));
                // Remote loss is measured against packets sent locally, with no lost packets added
                // to the denominator.
                builder.append(rAudioChannel != null ? String.format("    " + getString(R.string.tCSLost) + "\t%d( %3.1f%%)\n",
                        rAudioChannel.getStreamStatistics().getCumulativeLost(),
                        (lAudioChannel.getStreamDataCounters().getPacketsSent() > 0) ?
                                ((rAudioChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsSent()))
                                : 0.0) : "");
                // Remote jitter is converted with the local encoder's clock rate.
                builder.append((lAudioChannel.getEncoder().getPlfreq() != 0 && rAudioChannel != null) ?
                        String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                                ((float) rAudioChannel.getStreamStatistics().getJitterSamples() /
                                        (float) lAudioChannel.getEncoder().getPlfreq()) * 1000.0) : "");


                // Extended quality lines appear only with their feature setting on.
                if (vqmonEnabled) {
                    builder.append("  ");
                    builder.append(getString(R.string.tCSExtendedStats));
                    builder.append("\n");
                    builder.append(String.format("    MOS LQ L\t%s R:%s\n", strLmosLQ, strRfactor));
                    builder.append(String.format("    MOS CQ L\t%s R:%s\n", strLmosCQ, strRfactor));
                    builder.append(String.format("    MOS LQ R\t%s\n", strRmosLQ));
                    builder.append(String.format("    MOS CQ R\t%s\n", strRmosCQ));
                    builder.append(jbAudioChannel != null ? String.format("    JB Length\t%dms\n", jbAudioChannel.getCurrentBufferSizeMs()) : "");
                }

                builder.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", lAudioChannel.getStreamStatistics().getRttMs()));
            }

            // Clear video stats if video is inactive
            if (getCall(callId) != null && conversation != null) {
                // For a live call whose video is neither ACTIVE nor ACTIVE_HOLD, video channels
                // are cleared from the shared statistics, so the video section disappears.
                ICallStateObserver.EMediaStatus videoStatus = getCall(callId).getVideoMediaStatus();
                if (getCall(callId).getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED
                        && (videoStatus != ICallStateObserver.EMediaStatus.ACTIVE && videoStatus != ICallStateObserver.EMediaStatus.ACTIVE_HOLD)) {
                    conversationStatistics.clearVideoChannels();
                }
            }

            if (conversationStatistics.getVideoChannelsCount() > 0) {

                // Video data
                Conversation.ConversationStatistics.VideoStatistics lVideoChannel = conversationStatistics.getVideoChannels(0);
                Conversation.ConversationStatistics.RemoteVideoStatistics rVideoChannel = (conversationStatistics.getRemoteVideoChannelsCount() > 0) ? conversationStatistics.getRemoteVideoChannels(0) : null;

                int bytesRecv = (int) lVideoChannel.getStreamDataCounters().getBytesReceived() + (lVideoChannel.getStreamDataCounters().getPacketsReceived() * 40);
                int bytesSent = (int) lVideoChannel.getStreamDataCounters().getBytesSent() + (lVideoChannel.getStreamDataCounters().getPacketsSent() * 40);

                builder.append(" \n");
                builder.append(getString(R.string.tCSVideo));
                builder.append("\n");
                // The decoder's codec name is shown, or the encoder's when the decoder has none.
                builder.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s\n",
                        TextUtils.isEmpty(lVideoChannel.getDecoder().getPlname()) ?
                                lVideoChannel.getEncoder().getPlname() : lVideoChannel.getDecoder().getPlname()
                ));
                builder.append((rVideoChannel != null) ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n",
                        rVideoChannel.getEndpoint().getIpAddress(),
                        rVideoChannel.getEndpoint().getPort()) : "");
                builder.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n",
                        callData.getIsVideoEncrypted() ? "YES" : "NO"));

                // Video Recv
                if (lVideoChannel.getDecoder().getWidth() > 0 && lVideoChannel.getDecoder().getHeight() > 0) {
                    // The receive section appears only when decoding has a frame size.
                    builder.append(String.format("  " + getString(R.string.tCSDecoder) + "\t%s\n",
                            lVideoChannel.getDecoder().getHadwareAccelerated() ? "hardware" : "software"));
                    builder.append("  ");
                    builder.append(getString(R.string.tCSDataReceived));
                    builder.append("\n");
                    builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(lVideoChannel.getStreamDataCounters().getPacketsReceived())));
                    builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesRecv)));

                    builder.append(String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n", lVideoChannel.getStreamStatistics().getCumulativeLost(),
                            (lVideoChannel.getStreamStatistics().getCumulativeLost() > 0) ?
                                    ((lVideoChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                            ((float) lVideoChannel.getStreamDataCounters().getPacketsReceived() +
                                                    (float) lVideoChannel.getStreamStatistics().getCumulativeLost()))
                                    : 0.0));

                    // Video jitter divides the jitter sample count by 90.0 instead of a codec
                    // clock rate.
                    builder.append((lVideoChannel.getDecoder().getMaxFramerate() != 0) ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                            ((float) lVideoChannel.getStreamStatistics().getJitterSamples() /
                                    (90.0))) : "");
                    builder.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n",
                            lVideoChannel.getDecoder().getWidth(), lVideoChannel.getDecoder().getHeight()));
                    builder.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n",
                            (float) lVideoChannel.getDecoder().getMaxFramerate()));
                }

                // Video Send
                if (lVideoChannel.getEncoder().getWidth() > 0 && lVideoChannel.getEncoder().getHeight() > 0) {
                    // The send section appears only when encoding has a frame size.
                    builder.append(String.format("  " + getString(R.string.tCSEncoder) + "\t%s\n",
                            lVideoChannel.getEncoder().getHadwareAccelerated() ? "hardware" : "software"));
                    builder.append("  ");
                    builder.append(getString(R.string.tCSDataSent));
                    builder.append("\n");

                    builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n",
                            getGoodNumber(lVideoChannel.getStreamDataCounters().getPacketsSent())));

                    builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n",
                            getGoodNumber(bytesSent)));

                    builder.append(rVideoChannel != null ? String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n",
                            rVideoChannel.getStreamStatistics().getCumulativeLost(),
                            (lVideoChannel.getStreamDataCounters().getPacketsSent() > 0) ?
                                    ((rVideoChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                            ((float) lVideoChannel.getStreamDataCounters().getPacketsSent()))
                                    : 0.0) : "");
                    builder.append((lVideoChannel.getDecoder().getMaxFramerate() != 0 && rVideoChannel != null) ?
                            String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                                    ((float) rVideoChannel.getStreamStatistics().getJitterSamples() /
                                            (90.0))) : "");
                    builder.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n",
                            lVideoChannel.getEncoder().getWidth(), lVideoChannel.getEncoder().getHeight()));
                    builder.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n",
                            (float) lVideoChannel.getEncoder().getMaxFramerate()));
                }
                builder.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", lVideoChannel.getStreamStatistics().getRttMs()));
            }

            // The refresh request comes after the text is built, so a later call shows newer
            // numbers.
            if (conversation != null) {
                conversation.refreshConversationStatistics(true, true, true);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Provide the full set of audio and video stats collected for the current conversation
     *
     * @return the conversation statistics
     */
    public Conversation.ConversationStatistics getConversationStatistics() {
        // The same object the last update stored; it is replaced, not updated, on each statistics
        // event.
        return conversationStatistics;
    }

    /**
     * Request a refresh of the statistics for a given conversation
     *
     * @return true if a refresh was requested, else false
     */
    public boolean updateCallStatistics(int conversationId) {
        // Refresh is requested only for a connected conversation (state 1040); otherwise false.
        SipConversation conversation = getConversation(conversationId);

        boolean success = false;
        if (null != conversation &&
                conversation.getState().getConversationState() == 1040) {
            conversation.refreshConversationStatistics(true, true, true);
            success = true;
        }
        return success;
    }

    public LicenseState getLoopbackAccountSdkLicenseState() {
        return mLoopbackAccountSdkLicenseState;
    }

    
    /**
     * Sends one license validation request covering every controller account, with licensing
     * settings built from app settings and device facts; the result arrives through the handler
     * callbacks. Returns at once after the first check.
     */
    private void validateSdkLicenseForLoopbackAccount() {
        if (mLoopbackAccountSdkLicenseChecked) {
            return;
        }
        Log.d("CallManager", "validateSdkLicense");
        CpLicensingApi licApi = CpLicensingApi.get(getSdk());
        CpLicensing licensing = licApi.CreateLicensing();
        
        // Each callback stores its outcome in the license state and marks the check done.
        licApi.addHandler(
            new CpLicensingHandler() {
                
                @Override
                public void onValidateLicensesSuccess(CpLicensing licensingObj,
                        Licensing.LicensingEvents.ValidateLicensesSuccessEvent evt) {
                    Log.d("CallManager", "validateSdkLicenseForLoopbackAccount successful!");
                    mLoopbackAccountSdkLicenseState = LicenseState.ELicenseValid;
                    mLoopbackAccountSdkLicenseChecked = true;
                }
                
                @Override
                public void onValidateLicensesFailure(CpLicensing licensingObj,
                        Licensing.LicensingEvents.ValidateLicensesFailureEvent evt) {
                    Log.d("CallManager", "validateSdkLicenseForLoopbackAccount failure!");
                    mLoopbackAccountSdkLicenseState = LicenseState.ELicenseInvalid;
                    mLoopbackAccountSdkLicenseChecked = true;
                }
                
                @Override
                public void onError(CpLicensing licensingObj, Licensing.LicensingEvents.ErrorEvent evt) {
                    Log.d("CallManager", "validateSdkLicenseForLoopbackAccount error! - " + evt.getErrorText());
                    mLoopbackAccountSdkLicenseState = LicenseState.ELicenseError;
                    mLoopbackAccountSdkLicenseChecked = true;
                }
            }
        );

        Licensing.LicensingApi.LicensingClientSettings licSettings = new Licensing.LicensingApi.LicensingClientSettings();
        licSettings.setClientVersion(Utils.Build.getFullVersion(getContext()));
        licSettings.setLicenseUrl(settings.getStr(ESetting.CpLicenseServerUrl));
        licSettings.addLicenseKeys(settings.getStr(ESetting.LtsProductionKey));

        // A null entry stops the request: the state becomes invalid, nothing is sent, and the
        // checked flag stays false, so a later status change tries again.
        for ( com.lanvino.common.controller.accounts.Account account : sipStackManager.getAccountsCtrl().getAccounts() ) {
            if ( account == null ) {
                Log.d("CallManager", "validateSdkLicenseForLoopbackAccount: There are no active account");
                mLoopbackAccountSdkLicenseState = LicenseState.ELicenseInvalid;
                return;
            }
            
            Licensing.LicensingApi.AccountInfo accInfo = new Licensing.LicensingApi.AccountInfo();
            accInfo.setDefaultAccount(sipStackManager.getAccountsCtrl().isPrimaryAccount(account));
            accInfo.setEnabled(account.isEnabled());
            // Upper-casing uses a fixed locale so the account type text does not vary with the
            // device language.
            accInfo.setType(account.getType().toString().toUpperCase(Locale.CANADA));
            
            // User given as sip:username@domain from the account settings.
            accInfo.setUser("sip:"
                    + account.getStr(EAccountSetting.UserName)
                    + "@"
                    + account.getStr(EAccountSetting.Domain));
            
            licSettings.addAccounts(accInfo);
        }

        Context context = mContextRef.get();
        // License documents are cached in LtsCache under the app files directory; a failure to
        // create it is only logged and the path is still passed on.
        File licDocDir = Factories.getIOFactory().newFile(context.getFilesDir(), "LtsCache");
        if (!licDocDir.exists()) {
            if (!licDocDir.mkdirs()) {
                Log.e("CallManager", "Unable to create directory: " + licDocDir.getAbsolutePath());
            }
        }
        licSettings.setLicenseDocumentLocation(licDocDir.getAbsolutePath());
        
        licSettings.setBrand(settings.getStr(ESetting.BaseLicenseBrand));
        String pru = settings.getStr(ESetting.ProvisioningUsername);
        // A null or empty provisioning user name is sent as an empty string.
        licSettings.setUser(TextUtils.isEmpty(pru)?"":pru);
        licSettings.setOsVersion("Android " + Utils.getDevice(getContext()).getFirmwareVersion() + " (API Level " + Build.VERSION.SDK_INT + ")");

        licensing.ApplySettings(licSettings);
        licensing.ValidateLicenses();

        // Marked checked as soon as the request is sent, so further account status changes do not
        // send another.
        mLoopbackAccountSdkLicenseChecked = true;
    }

    /**
     * Ends the loopback test if one runs: stops level monitoring, ends the conversation and
     * disables the loopback account. The capture device argument is only logged.
     */
    public void stopAudioTest(ICallManager.AudioCaptureDevice audioCaptureDevice) {
        SdkLog.logArgs(audioCaptureDevice);
        if (loopbackConversation == null) {
            return;
        }
        loopbackConversation.stopMonitoringAudioDeviceLevels();
        loopbackConversation.end();
        loopbackConversation = null;
        loopback_account.disable();
        
        // disable only forced hw echo cancellation
        if (settings.getBool(ESetting.ForceSoftwareAEC)) {
            SipAudioAndroid.get(getSdk()).setHardwareEchoCancellationEnabled(false);
        }
    }

    /**
     * Test codec setup: every audio codec is disabled with its Wi-Fi priority and SDK payload
     * type, then the first codec that maps to G711u is enabled, so the test uses G711u alone.
     */
    private void setCodecToTest()
    {
        sipStackManager.getSoundManager().getCodecs(codecs -> {
                for (Audio.AudioCodecInfo codec : codecs) {
                    ECodecType ctype = TypeMapping.mapCodecType(codec);
                    int codecPayload = codec.getPayloadType();

                    sipAudio.setCodecEnabled(codec.getId(), false);
                    sipAudio.setCodecPriority(codec.getId(), getCodecPriority(ctype, false, true));
                    sipAudio.setCodecPayloadType(codec.getId(), codecPayload);
                }
                
                // Fail safe
                for (Audio.AudioCodecInfo codec : codecs) {
                    ECodecType ctype = TypeMapping.mapCodecType(codec);
                    if (ctype != null) {
                        if (ECodecType.getCodecType(ctype.getWifiSetting()) == ECodecType.G711u) {
                            Log.d("CallManager", "Adding PCMU as the default codec, since no other codec is selected");

                            sipAudio.setCodecEnabled(codec.getId(), true);
                            sipAudio.setCodecPriority(codec.getId(), getCodecPriority(ctype, false, true));
                            break;
                        }
                    }
                }
        });
    }
    
    /**
     * Starts a loopback audio call: ends any running test, switches to the test codecs, creates or
     * enables the loopback account, waits a second, then starts an audio-only conversation with
     * level monitoring. The calling thread is blocked for that second.
     */
    public void startAudioTest(ICallManager.AudioCaptureDevice audioCaptureDevice) {
        Log.d("CallManager", "startAudioTest, audio capture device : " + audioCaptureDevice.toString());
        if (loopbackConversation != null) {
            stopAudioTest(audioCaptureDevice);
        }

        setCodecToTest();
        
        // enable only software forced hw echo cancellation tests
        if (settings.getBool(ESetting.ForceSoftwareAEC)) {
            SipAudioAndroid.get(getSdk()).setHardwareEchoCancellationEnabled(true);
        }

        if (loopback_account == null) {
            Account.AccountSettings settings = new Account.AccountSettings();

            settings.setUsername("loopback");
            settings.setDomain("127.0.0.1");
            settings.setUseRegistrar(false);
            settings.setMinSipPort(5060);
            settings.setMaxSipPort(5061);
            settings.setIpVersion(0);
            settings.setUseOutbound(false);
            settings.setSipTransportType(2);
            settings.setUdpKeepAliveTime(0);

            loopback_account = SipAccountApi.get(getSdk()).newAccount(settings);
            loopback_account.addHandler(loopbackAccHandler);

            SipConversationApi convApi = SipConversationApi.get(loopback_account); 
            convApi.setDefaultSettings(new Conversation.ConversationSettings());
            convApi.addHandler(loopbackConversationHandler);
        }
        loopback_account.enable();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("CallManager", e.getMessage());
        }

        loopbackConversation = SipConversationApi.get(loopback_account).newConversation();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            loopbackConversation.addParticipant("sip:loopback@127.0.0.1:5061");
        } else {
            loopbackConversation.addParticipant("sip:loopback@127.0.0.1:5060");
        }
        loopbackConversation.setMediaEnabled(1, true);
        loopbackConversation.setMediaEnabled(2, false);

        Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
        mediaInfo.setMediaDirection(1);
        mediaInfo.setMediaType(1);

        loopbackConversation.configureMedia(mediaInfo);
        loopbackConversation.startMonitoringAudioDeviceLevels();
        loopbackConversation.start();
    }

    public int getCurrentTxLevel(){
        if(mCurGainLevel == -1){
        	mCurGainLevel = sipStackManager.getSoundManager().getMicGainLevel();
        }
		return mCurGainLevel;
	}
	
	public void setTxLevel(int nPercentCaptureValue){
		sipStackManager.getSoundManager().setMicGainLevel(nPercentCaptureValue);
		mCurGainLevel = nPercentCaptureValue;
	}
	
	public void setRxLevel(int nPercentLevel){
		SdkLog.logArgs(nPercentLevel);
		sipStackManager.getSoundManager().setSpeakerGainLevel(nPercentLevel);
	}
	
	@Override
	public void onAudioDeviceListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceListUpdatedEvent evt) {
		List pDeviceInfoList = evt.getDeviceInfoList();
		if (pDeviceInfoList.isEmpty()) {
			Log.i("CallManager","No audio devices available");
		} else {
			if (pDeviceInfoList.size() > 1) {
				Log.i("CallManager", "Audio device info: " + pDeviceInfoList);
			}
		}
	}

	@Override
	public void onAudioCodecListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioCodecListUpdatedEvent evt) {
		List<Audio.AudioCodecInfo> pCodecInfoList = evt.getCodecInfoList();
		if (pCodecInfoList.isEmpty()) {
			Log.i("CallManager","No audio codec available");
		} else {
			for (Audio.AudioCodecInfo codecInfo : pCodecInfoList) {
				Log.i("CallManager","Codec : " + codecInfo.getCodecName() + " : " + codecInfo.getPayloadType() + " enabled : " + codecInfo.getEnabled());
				ECodecType codecType = TypeMapping.mapCodecType(codecInfo);
				sdkCodecMap.put(codecType, codecInfo.getPayloadType());
			}
		}
	}

	@Override
	public void onVideoCodecListUpdatedEvent(SipVideo sender, Video.VideoEvents.VideoCodecListUpdatedEvent evt) {
		List<Video.VideoCodecInfo> pCodecInfoList = evt.getCodecInfoList();
		if (pCodecInfoList.isEmpty()) {
			Log.i("CallManager","No video codec available");
		} else {
			for (Video.VideoCodecInfo codecInfo : pCodecInfoList) {
				Log.i("CallManager","Codec : " + codecInfo.getCodecName() + " : " + codecInfo.getPayloadType() + " enabled : " + codecInfo.getEnabled());
				ECodecType codecType = TypeMapping.mapCodecType(codecInfo);
				sdkCodecMap.put(codecType, codecInfo.getPayloadType());
			}
		}
	}
	
	private void setEncryptionMode(SipConversation conversation) {
		com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
		EEncryptAudio security = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
		
		// setting audio encryption
		Conversation.MediaInfo mediaAudio = new Conversation.MediaInfo();
		mediaAudio.setMediaDirection(1);
		mediaAudio.setMediaType(1);
		applyEncryptionMode(account, mediaAudio);		
		conversation.setBestEffortMediaEncryption(security == EEncryptAudio.BestEffort);
		
		conversation.configureMedia(mediaAudio);
		
		// setting video encryption
		Conversation.MediaInfo mediaVideo = new Conversation.MediaInfo();
		mediaVideo.setMediaDirection(1);
		mediaVideo.setMediaType(2);
		applyEncryptionMode(account, mediaVideo);
		
		conversation.configureMedia(mediaVideo);
		
	}
	
	public String getVQmonFinalReport(CallData currCallData) {
		String report = null;

		if (currCallData != null) {
			report = currCallData.getAnalyticsData().getVQmonReport();
			Log.d("CallManager", "VQmon: " + report);
		}
		return report;
	}

	public String getVoiceQualityMonitorReport() {
		String report = "";

		if (mLastCallData != null) {
			report = mLastCallData.getAnalyticsData().getVQmonReport();
		}
		return report;
	}
	
	public void startConfVideoStream(int nCallId, SipConversation mainConversation, SipConversation conferenceConversation) {
		
		 VideoData data = mController.getVideoCtrl().getEvents().getVideoData(nCallId);
		 data.setState(VideoData.EVideoState.Inited);
		 data.setSendLocalVideo(true);  
		
		 SipConversation sipConv = getConversation(nCallId);
        if (sipConv != null && getCall(nCallId).getVideoMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE) {
        	setEncryptionMode(sipConv);
        	sipConv.setMediaEnabled(2, true);
        	sipConv.sendMediaChangeRequest();
        }
	}
	
	public void startVideoStream(int nCallId) {
		
        SipConversation sipConv = getConversation(nCallId);
        if (sipConv != null && getCall(nCallId).getVideoMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE) {
        	configureCodecs(sipConv);
        	setEncryptionMode(sipConv);
        	sipConv.setMediaEnabled(2, true);        	
        	sipConv.sendMediaChangeRequest();
        }
	}

	public void stopVideoStream(int nCallId, boolean byDirection) {
        SipConversation sipConv = getConversation(nCallId);
        if (sipConv != null && getCall(nCallId).getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
        	if (byDirection) {
        		sipConv.setMediaEnabledByDirection(2, false);
        	} else {
        		sipConv.setMediaEnabled(2, false);
        	}
        	sipConv.sendMediaChangeRequest();
        }
	}

	private TelephonyFeature getFeatureInProgress() {
	    return featureInProgress;
	}

    public boolean getConferenceSettingUp() {
    	return mConferenceSettingUp;
    }

    public CallData getCall(int nCallID) {
        for (CallData call : mCalls) {
            if (call.getCallId() == nCallID) {
                return call;
            }
        }
        return null;
    }

    public List<CallData> getCalls() {
        return new ArrayList<CallData>(mCalls);
    }

    @Nullable 
    public SipConversation getConversation(int nCallID) {
        for (SipConversation convXfer : mConversations) {
            if (convXfer.handle() == nCallID) {
                return convXfer;
            }
        }
        Log.w("CallManager", "getConversation - Could not find conversation for callId: " + nCallID);
        return null;
    }
    
    private CallData getCall(SipConversation conv) {
    	for (CallData call : mCalls) {
    		if (call.getCallId() == conv.handle()) {
    			return call;
    		}
    	}
        Log.w("CallManager", "getCall - Could not find call for conversation with handle: " + (conv == null ? "NULL" : conv.handle()));
    	return null;
    }

    public void addCall(CallData call, SipConversation conv) {
        mCalls.add(call);
        mConversations.add(conv);
        if (call.getCallId() != conv.handle()) {
        	Log.w("CallManager", "addCall - call ID is not equal to conversation HANDLE!");
        }
        fireOnCallListChanged(call.getCallId(), ICallManagerObserver.ECallListChangeType.Add);
        
      //analytics : report call is starting
        if(call.getDirection() != CallData.DIRECTION_OUTGOING){
            BIAnalytics.get().reportCallStart(true,call.getCallId());
        }
        else{
            BIAnalytics.get().reportCallStart(false,call.getCallId());
        }
        
    }

    public void removeCall(int nCallId) {
        fireOnCallListChanged(nCallId, ICallManagerObserver.ECallListChangeType.Remove);

        for (int i = 0; i < mCalls.size(); i++) {
            if (mCalls.get(i).getCallId() == nCallId) {
                if(mCalls.get(i).getCallAnswerTimestamp() > 0){
                	//save call usage stats
                	mLastCallData = mCalls.get(i);
                }
                mCalls.remove(i);
                break;
            }
        }

        for (int i = 0; i < mConversations.size(); i++) {
            if (mConversations.get(i).handle() == nCallId) {
                mConversations.remove(i);
                break;
            }
        }
    }

    private void fireOnCallListChanged(final int callId, final ICallManagerObserver.ECallListChangeType type) {
        notifyObserver(aObserver -> aObserver.onCallListChanged(callId, type));
    }

    final void fireOnMediaStatusUpdated(final int callId, final ICallManagerObserver.EMediaType type) {
        notifyObserver(aObserver -> aObserver.onMediaStatusUpdated(callId, type));
    }

    private void fireOnCallStatisticsUpdated(final int callId, final Conversation.ConversationStatistics cs) {
        notifyObserver(aObserver -> aObserver.onCallStatisticsUpdated(callId, cs));
    }

    // OBSERVERS
    @Override
    public void attachWeakObserver( ICallManagerObserver aObserver ) {
        callManagerObservers.attachWeakObserver(aObserver);
    }

    @Override
    public void detachObserver( ICallManagerObserver aObserver ) {
        callManagerObservers.detachObserver(aObserver);
    }

    private void notifyObserver (INotificationAction<ICallManagerObserver> action) {
        callManagerObservers.notifyObservers(action);
    }
    
    public void addConversationListener(SipAccount account, SipConversationHandler hndlr, SipCallEventFilter filter) {
        callListeners.get(account).addConversationListener(hndlr, filter);
    }
    
    public void removeConversationListener(SipAccount account, SipConversationHandler hndlr) {
        callListeners.get(account).removeConversationListener(hndlr);
    }

	private class OutgoingCallFeatureListenerImpl implements TelephonyFeatureListener
	{
		private final SyncObservableDelegate<ICallStateObserver> observers;

		OutgoingCallFeatureListenerImpl( SyncObservableDelegate<ICallStateObserver> listeners )
		{
			observers = listeners;
			ringbackStatus = RingbackStatus.NONE;
		}

		@Override
		public void executionSuccess( TelephonyFeatureEvent e )
		{
			Log.i( "CallManager", "Outgoing call success" );

			signalFeatureComplete();
			if( e.getCall() != null )
			{
				Message mes;
				mes = managerHandler.obtainMessage( MSG_STOP_RING_BACK, e.getCall().getCallId(), 0 );
				managerHandler.sendMessage( mes );
				
				observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
				} );

				fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio );
				fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Video );
			}
		}

		public void executionFailure( TelephonyFeatureEvent e )
		{
			Log.i( "CallManager", "Outgoing call failure" );

			signalFeatureComplete();


			Message mes;
			mes = managerHandler.obtainMessage( MSG_STOP_RING_BACK, e.getCall().getCallId(), 0 );
			managerHandler.sendMessage( mes );
			observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
			} );

			removeCall( e.getCall().getCallId() );
		}

		@Override
		public void executionProgress( TelephonyFeatureEvent e )
		{
			Message mes;

			Log.i( "CallManager", "OutListener executionProgress" );

			observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
			} );

			fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio );
			fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Video );

			// Observers and media status were already notified above for every status code. A 200
			// only adds MSG_STOP_RING_BACK and skips the checks below.
			if( e.getStatusCode() == STATUS_CODE_OK )
			{
				mes = managerHandler.obtainMessage( MSG_STOP_RING_BACK, e.getCall().getCallId(), 0 );
				managerHandler.sendMessage( mes );
				return;
			}

			if( e.getStatusCode() == STATUS_CODE_RINGING )
			{
				// A 180 posts MSG_START_RING_BACK only while call audio is not ACTIVE. If media is already
				// flowing, nothing more is posted.
				if( e.getCall().getAudioMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE )
				{
					mes = managerHandler.obtainMessage( MSG_START_RING_BACK, e.getCall().getCallId(), 0 );
					managerHandler.sendMessage( mes );
				}
				return;
			}

			if( e.getStatusCode() == STATUS_CODE_TRYING )
			{
				observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
				} );
			}
		}
	}

	private class CancelFeatureListenerImpl implements TelephonyFeatureListener
	{
		private SyncObservableDelegate<ICallStateObserver> observers;

		CancelFeatureListenerImpl( SyncObservableDelegate<ICallStateObserver> listeners )
		{
			observers = listeners;
		}

		@Override
		public void executionSuccess( TelephonyFeatureEvent e )
		{
			Log.i( "CallManager", "CancelFeature success" );

			signalFeatureComplete();

			e.getCall().setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
			fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Video );
			observers.notifyObservers( observer -> {
			observer.onCallStateChange( e.getCall().getCallId() );
			} );

			removeCall( e.getCall().getCallId() );
		}

		public void executionFailure( TelephonyFeatureEvent e )
		{
			Log.i( "CallManager", "CancelFeature failure" );

			signalFeatureComplete();
			observers.notifyObservers( observer -> {
			observer.onCallStateChange( e.getCall().getCallId() );
			} );
		}

		@Override
		public void executionProgress( TelephonyFeatureEvent e )
		{
		}
	}

	public static String getCallRecLogStr( int[] params )
	{
		String strSecondParam = params.length == 2 ? ", " + params[1] : "";
		return "[" + params[0] + strSecondParam + "]";
	}

	public void applyEncryptionMode( SipAccount acc, Conversation.MediaInfo mi )
	{
		applyEncryptionMode( registrationManager.getAccount( acc ), mi );
	}


	public void applyEncryptionMode( com.lanvino.common.controller.accounts.Account acc, Conversation.MediaInfo mi )
	{
		Conversation.MediaEncryptionOptions options = new Conversation.MediaEncryptionOptions();

		EEncryptAudio eEncrypt = (EEncryptAudio)acc.getEnum( EAccountSetting.EncryptAudio, EEncryptAudio.class );
		switch( eEncrypt )
		{
		case Always:
		{
			options.setMediaEncryptionMode( 2 );
			options.setSecureMediaRequired( true );
		}
		break;
		case Optionally:
		{
			options.setMediaEncryptionMode( 2 );
			options.setSecureMediaRequired( false );
		}
		break;
		case BestEffort:
		{
			options.setMediaEncryptionMode( 2 );
			options.setSecureMediaRequired( false );
		}
		break;
		default:
		{
			options.setMediaEncryptionMode( 1 );
			options.setSecureMediaRequired( false );
		}
		}

		mi.setMediaEncryptionOptions( options );

	}

	@Override
	public void onVideoDeviceListUpdatedEvent( SipVideo video, VideoDeviceListUpdatedEvent event )
	{
	}

	@Override
	public void onAudioDeviceLevelChangeEvent( SipAudio sipAudio, AudioDeviceLevelChangeEvent audioDeviceLevelChangeEvent )
	{
		mCurMicrophoneLevel = audioDeviceLevelChangeEvent.getInputDeviceLevel();
		mCurSpeakerLevel = audioDeviceLevelChangeEvent.getOutputDeviceLevel();

		if( mCurMicrophoneLevel > mMaxMicrophoneLevel ) mMaxMicrophoneLevel = mCurMicrophoneLevel;
		if( mCurSpeakerLevel > mMaxSpeakerLevel ) mMaxSpeakerLevel = mCurSpeakerLevel;
	}

	@Override
	public void onAudioDeviceVolumeEvent( SipAudio sipAudio, AudioDeviceVolumeEvent audioDeviceVolumeEvent )
	{
	}

	@Override
	public void onBTHeadsetStatusChangedEvent( SipAudio sipAudio, BTHeadsetStatusEvent btHeadsetStatusEvent )
	{
		Log.d( "CallManager", "onBTHeadsetStatusChangedEvent" );
		IPhoneCtrlEvents ctrlEvents = mController.getPhoneCtrl().getEvents();

		if( ctrlEvents != null &&
				( ctrlEvents.isNativeCallInProgress() ||  ctrlEvents.isNativeCallRinging() ) )
			return;

		if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTButtonEvent )
		{
			Log.d( "CallManager", "BT button pressed = " + btHeadsetStatusEvent.getPressedBTButton().mLogicalButton + " with press type = " + btHeadsetStatusEvent.getPressedBTButton().mPressType );
			if( ctrlEvents == null ) return;
			if( btHeadsetStatusEvent.getPressedBTButton().mLogicalButton == BTLogicalButton.Talk )
			{
				Log.d( "CallManager", "Got mute event from bt" );
				mBTMuteClicked = true;
				if( btHeadsetStatusEvent.getPressedBTButton().mPressType == BTButtonPressType.Medium )
				{
					final CallData activeCall = ctrlEvents.getActiveCall();
					if( activeCall != null )
					{
						if( !activeCall.getOnHold() )
						{
							Runnable r = () -> ctrlEvents.hold( activeCall.getCallId() );
							managerHandler.postDelayed( r, 0 );
						}
						else
						{
							Runnable r = () -> ctrlEvents.resume( activeCall.getCallId() );
							managerHandler.postDelayed( r, 0 );
						}
					}
				}
			}
			if( btHeadsetStatusEvent.getPressedBTButton().mLogicalButton == BTLogicalButton.Hook )
			{
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging || ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall )
				{
					final CallData incomingCall = ctrlEvents.getIncomingCall();
					if( incomingCall != null )
					{
						if( btHeadsetStatusEvent.getPressedBTButton().mPressType == BTButtonPressType.Double )
						{
							Runnable r = () -> ctrlEvents.incomingVoipCallDeclined( incomingCall.getCallId() );
							managerHandler.postDelayed( r, 0 );
						}
						else
						{
							if( mCalls.size() > 1 )
							{
								final CallData activeCall = ctrlEvents.getActiveCall();
								if( activeCall != null && !activeCall.getOnHold() )
								{
									Runnable r = () -> ctrlEvents.incomingVoipCallAccepted( incomingCall.getCallId(), activeCall.getCallId() ); //Accept the call and hold the existing
									managerHandler.postDelayed( r, 0 );
								}
								else
								{
									Runnable r = () -> ctrlEvents.incomingVoipCallDeclined( incomingCall.getCallId() ); //decline the incoming call
									managerHandler.postDelayed( r, 0 );
								}
							}
							else
							{
								Runnable r = () -> ctrlEvents.incomingVoipCallAccepted( incomingCall.getCallId() );
								managerHandler.postDelayed( r, 0 );
							}
						}
					}
				}
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall )
				{
					final CallData incomingCall = ctrlEvents.getIncomingCall();
					final CallData activeCall = ctrlEvents.getActiveCall();
					if( incomingCall != null )
					{
						if( btHeadsetStatusEvent.getPressedBTButton().mPressType == BTButtonPressType.Double )
						{
							Runnable r = () -> ctrlEvents.incomingVoipCallDeclined( incomingCall.getCallId() );//decline the call waiting
							managerHandler.postDelayed( r, 0 );
						}
						else
						{
							Runnable r = () -> ctrlEvents.incomingVoipCallAccepted( incomingCall.getCallId() );//accept the call waiting
							managerHandler.postDelayed( r, 0 );
						}
					}
					else
					{
						if( ctrlEvents.isConferenceCall() )
						{
							//hang up all call in the conferences
							for( int i = 0; i < mCalls.size(); i++ )
							{
								final CallData singleCall = mCalls.get( i );
								if( singleCall.getInConference() )
								{
									Runnable r = () -> ctrlEvents.hangup( singleCall.getCallId() );
									managerHandler.postDelayed( r, 0 );
								}
							}
						}
						else
						{
							//hang up the active call
							Runnable r = () -> ctrlEvents.hangup( activeCall.getCallId() );
							managerHandler.postDelayed( r, 0 );
						}
					}
				}
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIdle )
				{
					// double press to redial the last call
					if( btHeadsetStatusEvent.getPressedBTButton().mPressType == BTButtonPressType.Double )
					{
						final CallData lastCall = ctrlEvents.getLastCall();
						if( lastCall != null )
						{
							if( !ctrlEvents.getLastCalled().isEmpty() )
							{
								Runnable r = () -> ctrlEvents.call( lastCall.getRemoteUri(), lastCall.getAccountNickname(), lastCall.getContactDisplayName(), CallData.ECallType.Generic );
								managerHandler.postDelayed( r, 0 );
							}
						}
					}
				}
			}
		}
		else if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTBatteryEvent )
		{
			Log.d( "CallManager", "BT battery level= " + btHeadsetStatusEvent.getBatteryLevel().mLevel + " number of levels = " + btHeadsetStatusEvent.getBatteryLevel().mNumberOfLevel );
		}
		else if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTUserAgentEvent )
		{
			Log.d( "CallManager", "BT user agent= " + btHeadsetStatusEvent.getUserAgent() );
		}
		else if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTWearingEvent )
		{
			if( btHeadsetStatusEvent.getWearingState() == BTHeadsetStatusEvent.BTWearingState.BTWearingOn )
			{
				final CallData activeCall = ctrlEvents.getActiveCall();
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging || ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall )
				{
					if( activeCall != null )
					{
						Runnable r = () -> ctrlEvents.incomingVoipCallAccepted( activeCall.getCallId() );
						managerHandler.postDelayed( r, 0 );
					}
				}
				else if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall )
				{
					Runnable r = () -> ctrlEvents.getCallsApi().setOutputDevice( MediaInfoChanges.STATE_BLUETOOTH );
					managerHandler.postDelayed( r, 0 );
				}
			}
			else if( btHeadsetStatusEvent.getWearingState() == BTHeadsetStatusEvent.BTWearingState.BTWearingOff )
			{
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging || ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall )
				{
					final CallData activeCall = ctrlEvents.getActiveCall();
					if( activeCall != null )
					{
						Runnable r = () -> ctrlEvents.hangup( activeCall.getCallId() );
						managerHandler.postDelayed( r, 0 );
					}
				}
				else if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall )
				{
					Runnable r = () -> ctrlEvents.getCallsApi().setOutputDevice( MediaInfoChanges.STATE_HEADSET );
					managerHandler.postDelayed( r, 0 );
				}
			}
		}
		else if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTAudioEvent )
		{
			boolean bluetoothMicrophoneMuted = ( btHeadsetStatusEvent.getMicrophoneVolume() == 0 );
			sipStackManager.getSoundManager().setBTMicrophoneMute( bluetoothMicrophoneMuted );
			Log.d( "CallManager", "BTEventType = " + btHeadsetStatusEvent.getBTEventType() + "bluetooth microphone mute status =  " + bluetoothMicrophoneMuted );

			// if the mute button is pressed on bt headset, mute the local microphone
			if( mBTMuteClicked && ( sipStackManager.getSoundManager().isMicrophoneMuted() != bluetoothMicrophoneMuted ) )
			{
				sipStackManager.getSoundManager().setMicrophoneMute( bluetoothMicrophoneMuted );
			}
			mBTMuteClicked = false;
		}
		else
		{
			Log.d( "CallManager", "BT unknown event type" );
		}
	}

	@Override
	public void onPlaySoundCompleteEvent( SipAudio sipAudio, PlaySoundCompleteEvent playSoundCompleteEvent )
	{
	}

	@Override
	public void onPlaySoundFailureEvent( SipAudio sipAudio, PlaySoundFailureEvent playSoundFailureEvent )
	{
	}

	@Override
	public void onSystemAudioServiceErrorEvent( SipAudio sipAudio, SystemAudioServiceErrorEvent systemAudioServiceErrorEvent )
	{
	}

	@Override
	public void onSettingsChanged( Set<ESetting> changedSettings )
	{
		boolean verboseOrMaxLoggingChanged = false;
		// Disable max logging if call forward is disabled
		if( changedSettings.contains( ESetting.ForwardCalls ) )
		{
			if( !settings.getBool( ESetting.ForwardCalls ) && settings.getBool( ESetting.MaxLogging ) )
			{
				Log.d( "CallManager", "Call Forward disabled, updating logging levels" );
				settings.set( ESetting.MaxLogging, false );
				verboseOrMaxLoggingChanged = true;
			}
		}
		if( changedSettings.contains( ESetting.VerboseLogging ) || changedSettings.contains( ESetting.MaxLogging ) )
		{
			verboseOrMaxLoggingChanged = true;
			Log.d( "CallManager", "Verbose/Max Logging levels changed" );
		}
		if( verboseOrMaxLoggingChanged ) SipPhoneAndroidManager.updateLoggingLevels( sipStackManager.getSipPhone() );

		boolean codecChanged = false;
		for( ESetting setting : changedSettings )
		{
			if( mCodecSettings.contains( setting ) )
			{
				codecChanged = true;
				break;
			}
		}
		if( codecChanged )
		{
			boolean videoEnabled = checkFeature( EFeature.Video ) && settings.getBool( ESetting.VideoEnabled );
			configureCodecs( AndroidUtils.isWifiConnected(getContext()), videoEnabled, false );
		}
	}

	public String getSdkCodecInfo()
	{
		StringBuilder sb = new StringBuilder( 25 );
		Iterator<?> iter = sdkCodecMap.entrySet().iterator();
		@SuppressWarnings( "unchecked" )
		Map.Entry<ECodecType, Integer> item;
		while( iter.hasNext() )
		{
			item = (Map.Entry<ECodecType, Integer>)iter.next();
			sb.append( item.getKey() != null ? item.getKey().name() : "null" );
			sb.append( '=' );
			sb.append( item.getValue() );
			if( iter.hasNext() ) sb.append( ", " );
		}
		return sb.toString();
	}

	private boolean checkFeature( EFeature feature )
	{
		ILicenseCtrlActions licenseCtrlActions = sipStackManager.getController().getLicenseCtrl().getEvents();
		return licenseCtrlActions.checkFeature( feature );
	}

	public void startCallFailedRing()
	{
	}

	@Override
	public void onBeforeOwnerChange( String newOwnerId )
	{
	}


	@Override
	public void onOwnerChanged()
	{
	}

	@Override
	public void onConnectionStatusChanged( boolean isConnected, int networkType )
	{
	}
    
    /*
     * Conversation Event Handlers
     */
    
    private class GlobalCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {
        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationMediaChangedEvent");
            
            CallData callData = getCall(conversation);
            if(callData == null) {
                Log.e("CallManager", "GlobalCallConversationHandler::onConversationMediaChangedEvent: absent call data at this conversation");
                return;
            }
            
            updateCodecInfo(callData, event.getLocalMediaInfoList());
        }
        
        @Override
        public void onConversationStateChangedEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationStateChangedEvent event) {
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationStateChangedEvent");
            // 1040: connected, 1020: ringing
            if(event.getConversationState() == 1040) {
                // MSG_STOP_RING_BACK carries the conversation handle as its first argument; the ended
                // event posts the same message.
                Message msg = managerHandler.obtainMessage(MSG_STOP_RING_BACK, callApi.handle(), 0);
                managerHandler.sendMessage(msg);
            } else if(event.getConversationState() == 1020) {
                CallData callData = getCall(callApi);
                if(callData == null) {
                    callData = new CallData(callApi.handle(),
                            event.getRemoteAddress(),
                            event.getRemoteDisplayName(),
                            getPushCallAccountId(callApi));
                    
                    callData.setCallState(ICallStateObserver.ECallStates.STATE_EARLY);
                }
                // MSG_START_RING_BACK carries the call id as its first argument. It is posted only while
                // audio is not ACTIVE, so a ringing event after media is up posts nothing.
                if(callData.getAudioMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE) {
                    Message msg = managerHandler.obtainMessage(MSG_START_RING_BACK, callData.getCallId(), 0);
                    managerHandler.sendMessage(msg);
                }
            }
        }
        
        @Override
        public void onConversationEndedEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationEndedEvent event) {
            
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationEndedEvent");
            currentConversationStats = null;
            
            // hand the ended conversation over to the manager handler
            Message msg = managerHandler.obtainMessage(MSG_STOP_RING_BACK, callApi.handle(), 0);
            managerHandler.sendMessage(msg);
                    
        }
        
        
        @Override
        public void onConversationStateChangeRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationStateChangeRequestEvent event)
        {
        }
        
        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event) {
        }
        
        @Override
        public void onTransferRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.TransferRequestEvent event) {
        }
        
        @Override
        public void onRedirectRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.RedirectRequestEvent event) {
        }
        
    }
    
    class IncomingTransferRequestFeatureListenerImpl implements TelephonyFeatureListener {
        final SyncObservableDelegate<ICallStateObserver> observers;
        private boolean holdCall;
        CallData call;
        
        public void holdCallAfterConnected() {
            this.holdCall = true;
        }
        
        IncomingTransferRequestFeatureListenerImpl(SyncObservableDelegate<ICallStateObserver> observers, CallData callData, boolean holdCall) {
            this.observers = observers;
            this.holdCall = holdCall;
            this.call = callData;
            
        }
        
        @Override
        public void executionSuccess(TelephonyFeatureEvent event) {
            Log.i("CallManager", "IncomingTransferRequest success");
            signalFeatureComplete();
            // delete replaced call
            if(event.getCall() != null) {
                // The replaced call's id is posted with MSG_STOP_RING_BACK and is also the call that gets held
                // below.
                Message msg = managerHandler.obtainMessage(MSG_STOP_RING_BACK, event.getCall().getCallId(), 0);
                managerHandler.sendMessage(msg);
                // With holdCall set, observers hear about both calls only after the hold finishes.
                if(holdCall) {
                    Log.i("CallManager",
                            "IncomingTransferRequest success, original call was held, putting the replaced call on hold");
                    CallFeatureListener holdReplacedCallListener = new CallFeatureListener() {
                        @Override
                        public void featureCompleted(CallFeatureEvent callfeatureevent) {
                            Log.d("CallManager", "Hold feature completed");
                            observers.notifyObservers(icallstateobserver -> {
                                icallstateobserver.onCallStateChange(call.getCallId());
                                icallstateobserver.onCallStateChange(event.getCall().getCallId());
                            });
                            // Media status is pushed for audio and video once the hold completes, not when
                            // the held call terminates.
                            fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
                            fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
                        }

                        @Override
                        public void callTerminated(CallFeatureEvent callfeatureevent) {
                            Log.d("CallManager", "Call being held terminated");
                            observers.notifyObservers(icallstateobserver -> {
                                icallstateobserver.onCallStateChange(call.getCallId());
                                icallstateobserver.onCallStateChange(event.getCall().getCallId());
                            });
                        }
                    };
                    hold(event.getCall().getCallId(), holdReplacedCallListener);
                    
                } else {
                    observers.notifyObservers(o -> {
                        o.onCallStateChange(event.getCall().getCallId());
                        o.onCallStateChange(call.getCallId());
                    });
                    
                    fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
                    fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
                }
            }
        }
        
        @Override
        public void executionFailure(TelephonyFeatureEvent error) {
            Log.i("CallManager", "Transfer replaced call failure");
            signalFeatureComplete();
            Message msg = managerHandler.obtainMessage(MSG_STOP_RING_BACK, error.getCall().getCallId(), 0);
            managerHandler.sendMessage(msg);
            observers.notifyObservers(o -> {
                o.onCallStateChange(call.getCallId());
                o.onCallStateChange(error.getCall().getCallId());
            });
        }
        
        @Override
        public void executionProgress(TelephonyFeatureEvent error) {
            observers.notifyObservers(o -> o.onCallStateChange(error.getCall().getCallId()));
        }
    }
    
    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {
        private com.lanvino.common.controller.accounts.Account account;
        
        DefaultCallConversationHandler(com.lanvino.common.controller.accounts.Account account) {
            this.account = account;
        }
        
        @Override
        public void onNewConversationEvent(SipConversation callApi,
                Conversation.ConversationEvents.NewConversationEvent data) {
            
            Log.d("CallManager", "DefaultCallConversationHandler::onNewConversationEvent, conversationType : " + data.getConversationType());
            CallData callData = getCall(callApi);
            
            
            if(data.getConversationType() == 1200
                    || data.getConversationType() == 1230) {
                onIncomingCall(account, callApi, data);
                
            } else {
                if(callData != null) {
                    // attach the account's nickname to the call
                    callData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
                    // tunnelling public push calls
                    if(data.getConversationType() == 1210) {
                        SipAccount callAccount = callApi.getApi().getAccount();
                        if(callAccount.getSettings().getTunnelConfig() != null
                                && callAccount.getSettings().getTunnelConfig().getTunnelType() == 1) {
                            String sessionid = callAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                            Log.d("CallManager", "Public push call, sessionid = " + sessionid);
                            callData.setSessionId(sessionid);
                        }
                    }
                    // store the SIP message of the event as the SIP call id
                    String callId = data.getSipMessage();
                    if(!TextUtils.isEmpty(callId) ) {
                        callData.setSipCallId(callId);
                    }
                }
            }
        }
        
        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationMediaChangeRequestEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationMediaChangeRequestEvent");
            final CallData callData = getCall(callApi);
            if(callData == null) {
                Log.e("CallManager", "onConversationMediaChangeRequestEvent: no call data available for conversation handle : " +callApi.handle());
                return;
            }
            
            // media type 2: video, 1: audio
            callApi.setMediaEnabled(2, isVideoEnabled(callApi));
            callApi.accept();
            
            boolean videoUpdated = false;
            boolean audioUpdated = false;
            
            for(Conversation.MediaInfo mediaInfo : data.getRemoteMediaInfoList()) {
                if(!videoUpdated && mediaInfo.getMediaType() == 2) {
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    videoUpdated = true;
                } else if(!audioUpdated && mediaInfo.getMediaType() == 1) {
                    
                    ICallStateObserver.ECallStates prevCallState = callData.getCallState();
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    if(mediaInfo.getMediaDirection() == 2 ||
                            mediaInfo.getMediaDirection() == 4) {
                        callData.setRemoteHold(true);
                    } else if(mediaInfo.getMediaDirection() == 3 ||
                            mediaInfo.getMediaDirection() == 1) {
                        
                        callData.setRemoteHold(false);
                    }
                    callData.setPrevCallState(prevCallState);
                    audioUpdated = true;
                }
            }
            
            // no video in the request: drop active video
            if(!videoUpdated
                    && callData.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            // no audio in the request: drop active audio
            if(!audioUpdated
                    && callData.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(o -> o.onCallStateChange(callData.getCallId()));
        }
        
        @Override
        public void onConversationMediaChangedEvent(final SipConversation callApi, final Conversation.ConversationEvents.ConversationMediaChangedEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationMediaChangedEvent");
            final CallData callData = getCall(callApi);
            if(callData == null) {
                Log.e("CallManager", "onConversationMediaChangedEvent: no call data available for conversation handle : " +callApi.handle());
                return;
            }
            
            updateCodecInfo(callData, data.getLocalMediaInfoList());
            
            boolean videoUpdated = false;
            boolean audioUpdated = false;
            boolean videoEncrypted = false;
            boolean audioEncrypted = false;
            for(Conversation.MediaInfo mediaInfo : data.getLocalMediaInfoList()) {
                if(!videoUpdated && mediaInfo.getMediaType() == 2) {
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    videoUpdated = true;
                    // encryption mode 1 means not encrypted
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        videoEncrypted = true;
                    }
                } else if(!audioUpdated && mediaInfo.getMediaType() == 1) {
                    
                    
                    ICallStateObserver.EMediaStatus audioStatus = callData.getAudioMediaStatus();
                    ICallStateObserver.ECallStates prevCallState = callData.getCallState();
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    
                    if((audioStatus == ICallStateObserver.EMediaStatus.ACTIVE|| audioStatus == ICallStateObserver.EMediaStatus.ACTIVE_HOLD) && data.getLocalHold()) {
                        callData.setCallState(ICallStateObserver.ECallStates.STATE_ON_HOLD);
                        callData.setOnHold(true);
                    }
                    
                    if(mediaInfo.getMediaDirection() == 4 ||
                            mediaInfo.getMediaDirection() == 2) {
                        callData.setCallState(ICallStateObserver.ECallStates.STATE_ON_HOLD);
                        callData.setOnHold(true);
                    } else if(mediaInfo.getMediaDirection() == 1 ||
                            mediaInfo.getMediaDirection() == 3) {
                        
                        callData.setOnHold(false);
                        
                    }
                    callData.setPrevCallState(prevCallState);
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i("CallManager", "onConversationMediaChangedEvent local ENCRYPTED ");
                        audioEncrypted = true;
                    }
                    audioUpdated = true;
                }
            }
            // media counts as encrypted only if the remote side is encrypted too
            
            for(Conversation.MediaInfo mediaInfo : data.getRemoteMediaInfoList()) {
                if(mediaInfo.getMediaType() == 2){
                    if(mediaInfo.getMediaDirection() == 1){
                        if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                            Log.i("CallManager", "remote video ENCRYPTED - comfirmed ");
                        }else{
                            Log.i("CallManager", "remote video NONE ENCRYPTED ");
                            videoEncrypted = false;
                        }
                    }
                }else if(mediaInfo.getMediaType() == 1){
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i("CallManager", "remote audio ENCRYPTED - comfirmed");
                    }else{
                        Log.i("CallManager", "remote audio NONE ENCRYPTED");
                        audioEncrypted = false;
                    }
                }
            }

            
            // no local video: drop active video
            if(!videoUpdated
                    && callData.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            // no local audio: drop active audio
            if(!audioUpdated
                    && callData.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            if(audioUpdated) {
                callData.setIsAudioEncrypted(audioEncrypted);
            }
            if(videoUpdated) {
                callData.setIsVideoEncrypted(videoEncrypted);
            }

            callData.setRemoteHold(data.getRemoteHold());
            
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(o -> o.onCallStateChange(callData.getCallId()));
        }
        
        @Override
        public void onConversationStateChangedEvent(final SipConversation callApi,
                final Conversation.ConversationEvents.ConversationStateChangedEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationStateChangedEvent");
            
            observers.notifyObservers(o -> {
                CallData callData = CallManager.this.getCall(callApi);
                if(callData == null) {
                    Log.e("CallManager", "onConversationStateChangedEvent: no call data available for conversation handle : " +callApi.handle());
                    return;
                }
                
                if(data.getConversationState() == 1040) {
                    callData.setStatusCode(STATUS_CODE_OK);
                    callApi.refreshConversationStatistics(true,true,true);
                } else if(data.getConversationState() == 1020) {
                    callData.setStatusCode(STATUS_CODE_RINGING);
                }
                
                ICallStateObserver.ECallStates mappedCallState = TypeMapping.mapCallState(data.getConversationState());
                if(callData.getCallState() != mappedCallState) {
                    callData.setPrevCallState(callData.getCallState());
                }
                
                callData.setCallState(mappedCallState);
                
                o.onCallStateChange(callData.getCallId());
            });
        }
        
        @Override
        public void onConversationStateChangeRequestEvent(SipConversation callApi, Conversation.ConversationEvents.ConversationStateChangeRequestEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationStateChangeRequestEvent");
            SdkLog.logArgs(data);
            CallData callData = getCall(callApi);
            boolean videoSetting = checkFeature(EFeature.Video) &&
                    settings.getBool(ESetting.VideoEnabled);
            boolean videoDisabled = !videoSetting;
            if(videoDisabled || callData == null || callData.getInConference()) {
                //refuse if local setting == off
                //refuse if call in Conference
                callApi.setMediaEnabled(2, false);
            } else {
                com.lanvino.common.controller.accounts.Account callData_account = registrationManager.getAccount(callApi.getApi().getAccount());
                callApi.setMediaEnabled(2,
                        callData_account.getBool(EAccountSetting.VideoEnabled));
            }
            // accept
            callApi.accept();
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationEndedEvent");

            CallData callData = getCall(conversation);
            if (callData != null) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            }
            currentConversationStats = null;
            observers.notifyObservers(observer -> {

                CallData endedCallData = getOuter().getCall(conversation);

                if (endedCallData != null) {
                    // map the SDK end reason to a SIP status code when no response code was given
                    if (event.getSipResponseCode() != 0) {
                        endedCallData.setStatusCode(event.getSipResponseCode());
                    } else if (event.getEndReason() == 1120) {
                        if (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING ||
                                endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY) {
                            endedCallData.setStatusCode(STATUS_CODE_REQUEST_TERMINATED);
                        } else {
                            endedCallData.setStatusCode(STATUS_CODE_OK);
                        }
                    } else if (event.getEndReason() == 1110) {
                        if (endedCallData.getDirection() == CallData.DIRECTION_INCOMING &&
                                (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY))
                            endedCallData.setStatusCode(STATUS_CODE_BUSY_HERE);
                        else if (endedCallData.getDirection() == CallData.DIRECTION_OUTGOING && //outgoing
                                (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_CONNECTING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY))
                            endedCallData.setStatusCode(STATUS_CODE_REQUEST_TERMINATED);
                        else
                            endedCallData.setStatusCode(STATUS_CODE_OK);
                    } else if (event.getEndReason() == 1150) {
                        endedCallData.setStatusCode(STATUS_CODE_MOVED_TEMPORARILY);
                    }

                    if (event.getEndReason() == 1160) {
                        endedCallData.setSuppressLog(true);
                    }

                    if (endedCallData.isCallBeingReplaced()) {
                        endedCallData.setInConference(false);
                        endedCallData.setCallBeingReplaced(false);
                    }

                    if (endedCallData.getInConference()) {
                        for (CallData call : getOuter().mCalls) {
                            call.setInConference(false);
                        }
                    }
                    endedCallData.setStatusText(event.getSignallingEndReason());
                    endedCallData.setPrevCallState(endedCallData.getCallState());
                    endedCallData.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);

                    if (event.getCallQualityReport() != null) {
                        Log.i("CallManager", "DefaultCallConversationHandler::onConversationEndedEvent has quality report");
                        endedCallData.getAnalyticsData().setVQmonReport(event.getCallQualityReport());
                    }

                    observer.onCallStateChange(endedCallData.getCallId());
                }

                getOuter().removeCall(conversation.handle());
            });
        }

        @Override
        public void onTransferRequestEvent(SipConversation conversation, Conversation.ConversationEvents.TransferRequestEvent event) {
            CallData callData = getCall(conversation);
            if (callData == null) {
                Log.e("CallManager", "onTransferRequestEvent: no call data available for conversation handle : " + conversation.handle());
                return;
            }
            SipConversation conversation1 = SipConversationApi.get(conversation.getApi().getAccount()).getConversation(event.getTransferTargetConversation());

            EEncryptAudio encryptIntent = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
            CallData newPrepareCallData = new CallData(event.getTransferTargetConversation(), event.getTransferTargetAddress(), event.getTransferTargetDisplayName(), CallManager.this.getPushCallAccountId(event.getTransferTargetConversation()));
            newPrepareCallData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
            if (event.getTransferTargetDisplayName() != null) {
                newPrepareCallData.setContactDisplayName(event.getTransferTargetDisplayName());
            }
            boolean doBlindTransfer = getCalls().size() == 1;
            CallManager.this.addCall(newPrepareCallData, conversation1);
            Log.i("CallManager", "onTransferRequestEvent: Call " + callData.getCallId() + " being replaced by call " + newPrepareCallData.getCallId());

            IncomingTransferRequestFeature transfer = new IncomingTransferRequestFeature(CallManager.this, callData.getCallId(), conversation1, encryptIntent, newPrepareCallData);
            transfer.setBlindTransfer(doBlindTransfer);

            if (!transfer.canExecute()) {
                Log.e("CallManager", "Cannot transfer, feature in progress = " + CallManager.this.getFeatureInProgress());
                return;
            }

            transfer.addListener(new IncomingTransferRequestFeatureListenerImpl(observers, callData, callData.getOnHold()));

            try {
                CallManager.this.addToQueue(transfer);
            } catch (Exception e) {
                Log.e("CallManager", "Unable to transfer, " + e.toString());
            }
        }

        @Override
        public void onTransferProgressEvent(SipConversation conversation, Conversation.ConversationEvents.TransferProgressEvent event) {

            CallManager.this.getCall(conversation.handle());
            int callId = conversation.handle();
            observers.notifyObservers((ICallStateObserver observer) -> {
                observer.onTransferStatus(callId, event.getSipResponseCode());
            });

            // 1320 hangs up the transferring conversation. 1340 and 1330 show a failure text on
            // the main thread through MSG_DISPLAY_MESSAGE.
            if (event.getProgressEventType() == 1320) {
                CallManager.this.hangupCall(conversation.handle());
            }
            else if(event.getProgressEventType() == 1340
                    || event.getProgressEventType() == 1330
                    )
            {
                String message = CallManager.this.getContext() == null ? "" : CallManager.this.getContext().getString(R.string.tPhoneTabTransferComplete);
                message = message + "\n";
                message = message + (CallManager.this.getContext() == null ? "" : CallManager.this.getContext().getString(R.string.tPhoneTabCallFailed));
                message = message + " " + event.getSipResponseCode();

                Bundle bundle = new Bundle();
                bundle.putString("message", message);

                Message msg = CallManager.this.managerHandler.obtainMessage(MSG_DISPLAY_MESSAGE, 0, 0);
                msg.setData(bundle);
                CallManager.this.managerHandler.sendMessage(msg);
            }

        }

        @Override
        public void onConversationStatisticsUpdatedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event) {
            if (currentConversationStats != null)
                if (currentConversationStats.getVideoChannelsCount() > 0) {
                    if (event.getConversationStatistics().getVideoChannelsCount() == 0) {
                        for (Conversation.ConversationStatistics.VideoStatistics vchannels : currentConversationStats.getVideoChannelsList()) {
                            event.getConversationStatistics().addVideoChannels(vchannels);
                        }
                    } else {
                        Conversation.ConversationStatistics.VideoStatistics vc =
                                event.getConversationStatistics().getVideoChannels(0);
                        if ((vc.getDecoder().getWidth() == 0) || ((vc.getDecoder().getHeight() == 0))) {
                            vc.getDecoder().setWidth(currentConversationStats.getVideoChannels(0).getDecoder().getWidth());
                            vc.getDecoder().setHeight(currentConversationStats.getVideoChannels(0).getDecoder().getHeight());
                        }
                    }
                }
            currentConversationStats = event.getConversationStatistics();
            conversationStatistics = currentConversationStats;
            jitterBufferStatistics = event.getJitterBufferStatistics();

            fireOnCallStatisticsUpdated(conversation.handle(), event.getConversationStatistics());
        }

        private CallManager getOuter() {
            return CallManager.this;
        }
    }


    /**
     * Single worker thread. It only pulls a feature into featureInProgress and posts MSG_FEATURE_EXECUTE_MESSAGE.
     * The feature itself runs on the main thread.
     */
    private class FeatureConsumer extends Thread {

        private boolean stop = false;

        FeatureConsumer() {
            super("FeatureConsumer");
        }

        public void end() {
            Log.i("CallManager", "end");
            stop = true;
            try {
                lock.lock();
                if (featureInProgress == null) {
                    featureRunning.signal();
                }
            } finally {
                lock.unlock();
            }
            if (featureQueue.isEmpty()) {
                TelephonyFeature feature = new DummyFeature(CallManager.this);
                feature.addListener(new TelephonyFeatureListener() {
                    @Override
                    public void executionSuccess(TelephonyFeatureEvent event) {
                        signalFeatureComplete();
                    }

                    @Override
                    public void executionFailure(TelephonyFeatureEvent event) {
                    }

                    @Override
                    public void executionProgress(TelephonyFeatureEvent event) {
                    }

                });
                addToQueue(feature);
            }
            this.interrupt();
        }

        @Override
        public void run() {
            Log.i("CallManager", "FeatureConsumer thread started");
            while (!stop) {
                boolean acquiredLock = false;
                try {

                    lock.lock();
                    acquiredLock = true;

                    if (featureInProgress != null)
                        featureRunning.await();

                    lock.unlock();
                    acquiredLock = false;

                    if (stop) {
                        break;
                    }

                    // pull the next feature
                    featureInProgress = featureQueue.take();

                    // now execute the feature
                    Message message = managerHandler.obtainMessage(MSG_FEATURE_EXECUTE_MESSAGE, 0, 0);
                    managerHandler.sendMessage(message);

                } catch (InterruptedException e) {
                    Log.e("CallManager", e.toString());
                } finally {
                    if (acquiredLock)
                        lock.unlock();
                }
            }
            Log.i("CallManager", "FeatureConsumer thread stopped");
        }
    }

    private static class ManagerHandler extends Handler {

        private final WeakReference<CallManager> manager;


        ManagerHandler(CallManager manager) {
            super(Looper.getMainLooper());

            this.manager = new WeakReference<CallManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {

            final CallManager callManager = manager.get();

            // MSG_DISPLAY_MESSAGE shows the "message" bundle entry; the two feature messages run
            // and terminate featureInProgress; the two ring-back messages start and stop ringback
            // with arg1.
            switch (msg.what) {
                case MSG_STOP_RING_BACK: // stop ringback
                    callManager.stopRingback(msg.arg1);
                    break;

                case MSG_START_RING_BACK: // start ringback
                    callManager.startRingback(msg.arg1);
                    break;


                case MSG_DISPLAY_MESSAGE: // display message

                    Bundle bundle = msg.getData();
                    String message = null;
                    if (bundle != null) {
                        message = bundle.getString("message");
                    }

                    callManager.fireDisplayMessage(message);
                    break;

                case MSG_FEATURE_EXECUTE_MESSAGE: // execute the queued feature
                    try {
                        if (callManager.featureInProgress.canExecute()) {
                            Log.d("CallManager", "Executing feature " + callManager.featureInProgress + " from the queue");

                            callManager.featureInProgress.execute();

                            // set timer for the feature monitor task.
                            if (callManager.featureMonitorTimerTask != null)
                                callManager.featureMonitorTimerTask.cancel();
                            if (callManager.featureMonitorTimer != null) {
                                callManager.featureMonitorTimer.cancel();
                                callManager.featureMonitorTimer.purge();
                            }

                            callManager.featureMonitorTimer = new Timer();
                            callManager.featureMonitorTimerTask = callManager.createFeatureMonitorTask();
                            callManager.featureMonitorTimer.schedule(callManager.featureMonitorTimerTask, 20000L);

                        } else {
                            Log.d("CallManager", "Cannot execute feature " + callManager.featureInProgress + " from the queue");
                            callManager.signalFeatureComplete();
                        }
                    } catch (IllegalStateException e) {
                        Log.d("CallManager", "Timer cancelled");
                    } catch (Exception e) {
                        Log.e("CallManager", "handleMessage Feature execute exception - " + e.toString());
                        callManager.signalFeatureComplete();
                    }
                    break;

                case MSG_FEATURE_TERMINATE_MESSAGE: // terminate the feature in progress
                    try {
                        if (callManager.featureInProgress != null)
                            callManager.featureInProgress.terminate();
                    } catch (Exception e) {
                        Log.e("CallManager", "handleMessage MSG_FEATURE_TERMINATE_MESSAGE - " + e.toString());
                        e.printStackTrace();
                    }
                    break;

                default:
                    Log.e("CallManager", "Unknown message type");
                    break;
            }
        }
    }

    public static final class DialData {
        public String outUri;
        public String nickname;
        public String collabUrl;
        public boolean isHostedCollab;
        public boolean doOfferVideo;
        public CallData.ECallType callType;
        public CallData.ECallType intercomCallType;
        public boolean isVccs;

        private DialData(String outUri, String nickname, String collabUrl, boolean isHostedCollab, boolean doOfferVideo, CallData.ECallType callType, CallData.ECallType intercomCallType, boolean isVccs) {
            this.outUri = outUri;
            this.nickname = nickname;
            this.collabUrl = collabUrl;
            this.isHostedCollab = isHostedCollab;
            this.doOfferVideo = doOfferVideo;
            this.callType = callType;
            this.intercomCallType = intercomCallType;
            this.isVccs = isVccs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String mOutUri;
            private String mNickname = "";
            private String mCollabUrl;
            private boolean mIsHostedCollab;
            private boolean mDoOfferVideo;
            private CallData.ECallType mCallType = CallData.ECallType.Generic;
            private CallData.ECallType mIntercomCallType = null;
            private boolean isVccs;

            public Builder setOutUri(String outUri) {
                mOutUri = outUri;
                return this;
            }

            public Builder setNickname(String nickname) {
                mNickname = nickname;
                return this;
            }

            public Builder setCollabUrl(String collabUrl) {
                mCollabUrl = collabUrl;
                return this;
            }

            public Builder setHostedCollab(boolean isHostedCollab) {
                mIsHostedCollab = isHostedCollab;
                return this;
            }

            public Builder setDoOfferVideo(boolean doOfferVideo) {
                mDoOfferVideo = doOfferVideo;
                return this;
            }

            public Builder setCallType(CallData.ECallType callType) {
                mCallType = callType;
                return this;
            }

            public Builder setIntercomCallType(CallData.ECallType intercomCallType) {
                mIntercomCallType = intercomCallType;
                return this;
            }

            public Builder setIsVccs(boolean vccs) {
                isVccs = vccs;
                return this;
            }

            public DialData build() {
                return new DialData(mOutUri, mNickname, mCollabUrl, mIsHostedCollab, mDoOfferVideo, mCallType, mIntercomCallType, isVccs);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
