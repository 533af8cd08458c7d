/*
 * Owns the SDK phone and the sound, registration, call, video and MWI managers built on it, and
 * drives their start, stop and re-initialization. The constructor builds the managers, sets up the
 * media stack from settings and starts everything. stop shuts the managers down, and reInitialize
 * restarts registration around a refresh of media, audio and logging settings. It also tracks
 * whether SDK backgrounding support is currently disabled, so enable and disable calls are not
 * repeated. The managers receive this object and read the settings, accounts and controller back
 * through its getters.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.util.Log;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.WebRtcAudioUtils;
import com.rendator.sdk.pb.Media;

import java.lang.ref.WeakReference;

public class SipStackManager
{
    // members ---------------------------------------------------------------------------------------------------------
    @NonNull private SipPhoneAndroid         mSipPhoneAndroid;
    private                 RegistrationManager mRegistrationManager;
    private                 MwiManager          mMwiManager;
    private                 SoundManager        mSoundManager;
    private                 CallManager         mCallManager;
    private                 VideoManager        mVideoManager;
    private                 ISettingsCtrlActions mSettingsCtrl;
    private                 IAccountsCtrlActions mAccountsCtrl;
    private boolean         mReinitInProgress;
    private boolean         mBackgroundingDisabled;
    private IController     mController;
    // constants -------------------------------------------------------------------------------------------------------
    private static final String TAG = "SipStackManager";
    /**
     * Holds the application context weakly. It is handed only to CallManager; the other managers
     * get the context that was passed to the constructor.
     */
    private WeakReference<Context> mContextRef;

    // construction ----------------------------------------------------------------------------------------------------
    public SipStackManager(@NonNull Context context, @NonNull IController controller,
                           @NonNull SipPhoneAndroid sipPhone)
    {
        Log.d(TAG, "SipStackManager constructor [start]");
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.STACK_MANAGER, ComponentLifecycle.STATE_CREATING);
        Context appContext = context.getApplicationContext();
        mContextRef = new WeakReference<Context>( appContext );
        mSipPhoneAndroid = sipPhone;
        mBackgroundingDisabled = false;
        mController = controller;
        mSettingsCtrl = controller.getSettingsCtrl().getEvents();
        mAccountsCtrl = controller.getAccountsCtrl().getEvents();
        Log.d(TAG, "Initializing the Sip Stack");

        Log.d(TAG, "Initializing the Managers");
        if (mSoundManager == null)
        {
            mSoundManager = new SoundManager(this, mSipPhoneAndroid, context);
        }
        if (mRegistrationManager == null)
        {
            // RegistrationManager is built before CallManager and MwiManager, because both take it
            // as a constructor argument.
            mRegistrationManager = new RegistrationManager(this, context, mSipPhoneAndroid);
        }
        if (mCallManager == null)
        {
            mCallManager = new CallManager(mContextRef.get(), mSipPhoneAndroid, mRegistrationManager, this);
        }
        if (mVideoManager == null)
        {
            mVideoManager = new VideoManager(mSipPhoneAndroid);
        }
        if (mMwiManager == null)
        {
            mMwiManager = new MwiManager(mRegistrationManager);
        }
        Log.d(TAG, "Initialized the Sip Stack");
        // Media stack setup runs after every manager exists and before any of them is started.
        initMediaStack();
        start();
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.STACK_MANAGER, ComponentLifecycle.STATE_CREATED);
        Log.d(TAG, "SipStackManager constructor [end]");
    }

    // public ----------------------------------------------------------------------------------------------------------
    @NonNull
    public SipPhoneAndroid getSipPhone() { return mSipPhoneAndroid; }

    public void start()
    {
        Log.d(TAG, "Starting the Managers");
        mRegistrationManager.start();
        mMwiManager.start();
        mVideoManager.start();
        mCallManager.start();
        mSoundManager.start();
        Log.d(TAG, "Started");
    }

    private void initMediaStack() {
        Log.d(TAG, "Initializing the Media Stack");
        // The media stack is initialized here only when it has no settings yet, using the stream
        // type from the PlaybackStream setting. An already-initialized stack keeps its settings,
        // unlike in reInitialize, which always updates them.
        if (MediaManager.get(getSipPhone()).getSettings() == null) {
            Media.MediaStackSettings stackSettings = new Media.MediaStackSettings();
            stackSettings.setStreamType(mSettingsCtrl.getInt(ESetting.PlaybackStream));
            MediaManager.get(getSipPhone()).initializeMediaStack(stackSettings);
        }
        boolean useAudioTrack;
        // AudioTrack is used when forced or when the low latency feature is unavailable
        if (mSettingsCtrl.getBool(ESetting.ForceAudioTrackApi) == true
                || !BriaGraph.INSTANCE.getAndroidSoundInfo().isLowLatencyFeatureAvailable()) {
            useAudioTrack = true;
        } else {
            useAudioTrack = false;
        }

        // On a blacklisted device, setLowLatencyPlayoutEnabled is not called at all.
        if (!WebRtcAudioUtils.deviceIsBlacklistedForOpenSLESUsage()) {
            SipAudioAndroid.get(getSipPhone()).setLowLatencyPlayoutEnabled(!useAudioTrack);
            Log.d(TAG, "Audio api used is " + (useAudioTrack ? "Audio Track" : "OpenSL ES"));
        } else {
            Log.d(TAG, "Device is blacklisted for OpenSL usage, defaulting to AudioTrack");
        }
        SipAudioAndroid.get(getSipPhone()).setG729AnnexBMode(false);
        // The telephone-event RTP payload type comes from the TelephonyCodecPayloadType setting
        // and is applied again in reInitialize.
        SipAudioAndroid.get(getSipPhone()).setTelephoneEventPayloadType(mSettingsCtrl.getInt(ESetting.TelephonyCodecPayloadType));
        Log.d(TAG, "Telephony Event type set to" + mSettingsCtrl.getInt(ESetting.TelephonyCodecPayloadType));
        Log.d(TAG, "Initialized");
    }

    public ISettingsCtrlActions getSettingsCtrl()  { return mSettingsCtrl; }

    public IAccountsCtrlActions getAccountsCtrl()  { return mAccountsCtrl; }

    public IController getController()             { return mController; }

    public void stop()
    {
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.STACK_MANAGER, ComponentLifecycle.STATE_DESTROYING);
        Log.d(TAG, "Stopping the managers");
        // Managers stop in a different order than they start: MWI, video, call and sound first,
        // then registration last, after which the analytics event is closed.
        mMwiManager.stop();
        mVideoManager.stop();
        mCallManager.stop();
        mSoundManager.stop();
        mRegistrationManager.stop();
        BIAnalytics.get().closeBIEvent();

        try
        {
            // A fixed 200 ms pause follows the shutdown. An interruption only logs a warning, and
            // stop still finishes and publishes the destroyed state.
            Thread.sleep(200L) ;
        }
        catch ( InterruptedException e )
        {
            Log.w (TAG, "Exception", e) ;
        }
        Log.d(TAG, "Stopped");
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.STACK_MANAGER, ComponentLifecycle.STATE_DESTROYED);
    }

    public void reInitialize()
    {
        Log.d(TAG, "Re-initializing...");
        // isReInitInProgress reports true until registration has been restarted at the end of this
        // method.
        mReinitInProgress = true;
        // Only registration is stopped and restarted; the call, sound, video and MWI managers keep
        // running through the refresh.
        mRegistrationManager.stop();

        boolean useAudioTrack;
        // AudioTrack is used when forced or when the low latency feature is unavailable
        if (mSettingsCtrl.getBool(ESetting.ForceAudioTrackApi) == true
                || !BriaGraph.INSTANCE.getAndroidSoundInfo().isLowLatencyFeatureAvailable()) {
            useAudioTrack = true;
        } else {
            useAudioTrack = false;
        }

        Media.MediaStackSettings newSettings = new Media.MediaStackSettings();

        int stream = mSettingsCtrl.getInt(ESetting.PlaybackStream);
        newSettings.setStreamType(stream);
        Log.d(TAG, "Updating the Media Stack settings");
        // Unlike initMediaStack, this always pushes the settings, so a changed PlaybackStream
        // value takes effect here.
        MediaManager.get(getSipPhone()).updateMediaSettings(newSettings);

        if (!WebRtcAudioUtils.deviceIsBlacklistedForOpenSLESUsage()) {
            SipAudioAndroid.get(getSipPhone()).setLowLatencyPlayoutEnabled(!useAudioTrack);
        }
        Log.d(TAG, "Audio api used is " + (useAudioTrack ? "Audio Track" : "OpenSL ES"));

        SipAudioAndroid.get(getSipPhone()).setG729AnnexBMode(false);
        SipAudioAndroid.get(getSipPhone()).setTelephoneEventPayloadType(mSettingsCtrl.getInt(ESetting.TelephonyCodecPayloadType));
        Log.d(TAG, "Telephony Event type is being set to " + mSettingsCtrl.getInt(ESetting.TelephonyCodecPayloadType));

        // Logging levels are also read again from settings, so changed MaxLogging or
        // VerboseLogging values reach both the SDK and the log filter.
        SipPhoneAndroidManager.updateLoggingLevels(mSipPhoneAndroid);

        mRegistrationManager.start();
        mReinitInProgress = false;
        Log.d(TAG, "Re-initialized");
    }

    /**
     * Disabling happens only once, and only while the phone is available; a repeat call just logs
     * and returns true again.
     */
    public boolean disableBackgroundingSupport()
    {
        if (getSipPhone() != null && mBackgroundingDisabled == false) {
            Log.d(TAG, "Disabling backgrounding support");
            getSipPhone().disableBackgroundingSupport(getSipPhone().handle());
            mBackgroundingDisabled = true;
        } else {
            if (getSipPhone() == null) {
                Log.e(TAG, "Unable to retrieve sdk phone, backgrounding support not disabled");
            } else {
                Log.d(TAG, "Backgrounding support already disabled");
            }
        }
        return mBackgroundingDisabled;
    }

    public boolean enableBackgroundingSupport()
    {
        // Enabling only undoes an earlier disable made through this class. Backgrounding that was
        // turned on when the phone was created counts as already enabled, so a first call only
        // logs.
        if (getSipPhone() != null && mBackgroundingDisabled == true) {
            Log.d(TAG, "Enabling backgrounding support");
            getSipPhone().enableBackgroundingSupport(getSipPhone().handle());
            mBackgroundingDisabled = false;
        } else {
            if (getSipPhone() == null) {
                Log.e(TAG, "Unable to retrieve sdk phone, backgrounding support not enabled");
            } else {
                Log.d(TAG, "Backgrounding support already enabled");
            }
        }
        // The return value is the disabled flag, so a successful enable returns false.
        return mBackgroundingDisabled;
    }

    public SoundManager getSoundManager() { return mSoundManager; }

    public CallManager getCallManager() { return mCallManager; }

    public RegistrationManager getRegistrationManager() { return mRegistrationManager; }

    public VideoManager getVideoManager() { return mVideoManager; }

    public MwiManager getMwiManager() { return mMwiManager; }

    /**
     * True only while reInitialize is between stopping and restarting registration.
     */
    public boolean isReInitInProgress() { return mReinitInProgress; }
}
