/*
 * Connects the app to the SIP SDK's audio object. It picks the capture device, applies echo
 * cancellation, noise suppression, VAD, AGC, gain and DSCP to the SDK, and drives Android audio
 * focus, stream volume, ringtone muting and microphone mute. start() takes the controller and
 * settings from the stack manager, registers an SDK audio handler and asks for codec and device
 * lists. Those answers arrive in AudioHandlerAdapter, whose device-list handling chooses
 * mAudioDevice and runs setAudioCaptureDevice to push every per-device setting. Settings changes
 * re-run the same steps through onSettingsChanged. Most methods dereference mAudio, mController or
 * mSettingsCtrl, so they need start() first; stop() drops the SDK side and destroy() detaches the
 * observer.
 */
package com.lanvino.common.sdkwrapper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.MediaButtonReceiver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAudioHandler.SipAudioHandlerAdapter;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Audio.AudioCodecInfo;
import com.rendator.sdk.pb.Audio.AudioDeviceInfo;
import com.rendator.sdk.pb.Audio.AudioEvents;
import com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceVolumeEvent;
import com.rendator.sdk.pb.Audio.GainSettings;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import static com.lanvino.common.controller.settings.ESetting.*;
import static com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_Bluetooth;
import static com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_Headset;
import static com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_SpeakerPhone;
import static com.rendator.sdk.pb.nano.Audio.GainSettings.GainMode_Fixed;
import static com.rendator.sdk.pb.nano.Audio.GainSettings.GainMode_None;

/**
 * One instance serves as the audio-focus listener given to requestAudioFocus and as the settings
 * observer registered in start() for mObservedSettings.
 */
public class SoundManager implements AudioManager.OnAudioFocusChangeListener, ISettingsObserver {


	/**
	 * Receives the SDK codec list. getCodecs calls it at once when the list is cached; otherwise
	 * it waits in onCodecsReady until the codec-list event arrives.
	 */
	public interface AudioCodecCallback{
		void onCodecsLoaded(List<AudioCodecInfo> codecs);
	}

	/**
	 * Weak references, so this manager does not keep the stack manager or context alive. start(),
	 * getInCallStream and the volume and ringtone methods call get() on them, so callers keep
	 * those objects reachable while using it.
	 */
	private WeakReference<SipStackManager> mStackManagerRef;
	private WeakReference<Context> mContextRef;

	public static final int  STREAM_BLUETOOTH_SCO = 6;

	private static final String LOG_TAG = "SoundManager";

	/**
	 * Null before start() and after stop(). setMicrophoneMute, setQosMediaAudioValue, setGainMode
	 * and setMicGainLevel check it and skip the SDK call while it is null.
	 */
	private SipAudioAndroid mAudio; // updates at runtime, so must be not cached anywhere
	private final SipPhoneAndroid mSipPhoneAndroid;

	// Audio-related
	private final AudioManager mAudioManager;
	private final ComponentName mMediaButtonReceiver;
	/**
	 * Callbacks waiting for the first codec list. They are removed after being called, and stop()
	 * drops any still waiting.
	 */
	private final List<AudioCodecCallback> onCodecsReady = new ArrayList<>();

	/**
	 * Mirrors the SDK mic mute. It is written by setMicrophoneMute and by SDK volume events, and
	 * is reset to false by stop().
	 */
	private boolean mMicMuted;
	/**
	 * Set only from outside through setBTMicrophoneMute. While a Bluetooth device is active, it
	 * blocks unmuting in setMicrophoneMute.
	 */
	private boolean mBTMicMuted;
	/**
	 * True only while the chosen device has the speakerphone role; mapAudioStates recomputes it.
	 * It selects the speaker or headset variants of AEC and NS modes, and it steers the speaker
	 * fallback in the device-list handler.
	 */
	private boolean mSpeakerOn;
	/**
	 * When true, a device-list update with no other pick falls back to the speakerphone device.
	 */
	private boolean mIsVideoCall;
	private SipAudioHandlerAdapter mAudioHandler;

	/**
	 * Holds the last list from the SDK. mAudioDevice is the device handed to setCaptureDevice, and
	 * mPreviousActiveAudioDevice is the one active before the latest list.
	 * mPreviousAudioDevicesList holds the ids of the prior list and is null until the first
	 * update, which makes every Bluetooth or wired device count as new.
	 */
	private List<AudioDeviceInfo> mAudioDevices;
	private List<AudioCodecInfo> codecs;
	private AudioDeviceInfo mAudioDevice;
	private AudioDeviceInfo mPreviousActiveAudioDevice;
	private List<Integer> mPreviousAudioDevicesList;
	private IController mController;
	private ISettingsCtrlActions mSettingsCtrl;
	/**
	 * Built in start() with empty receive, transmit and speaker configs. setGainMode and
	 * setMicGainLevel replace parts of it and send the whole object to the SDK.
	 */
	private Audio.GainSettings mGainSettings;
	/**
	 * Main-looper handler that carries mute notices to the controller; stop() removes any pending
	 * posts.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Speakerphone flag saved by saveSpkPhState and reapplied by restoreSpkPhState; false after
	 * construction or clearSpkPhState.
	 */
	private boolean mSpeakerphoneBackgroundState;

	/**
	 * -1 means no ring volume is saved. Both muting paths save the current STREAM_RING volume
	 * here, and unmuteNativeRingtone restores it only when it is not -1.
	 */
	private int mNativeRingVolume = -1;
	/**
	 * Null until hasEarpiece first runs; afterwards it caches that answer, including FALSE after a
	 * failure.
	 */
	private Boolean mHasEarpiece;
     /**
      * Set by muteNotificationRing; unmuteNotificationRing acts only while it is true.
      */
     private boolean isNotificationRingMuted;

     /**
      * Settings for which start() registers this observer. onSettingsChanged maps them to gain,
      * DSCP or per-device updates. Settings read elsewhere but absent here, such as
      * ForceSoftwareAEC, Vad or AutoGainControl, take effect at the next setAudioCaptureDevice
      * call.
      */
     private final Set<ESetting> mObservedSettings = EnumSet.of(
			MicrophoneGain,
			SpeakerGain,
			NoiseReduction,
			AECMode,
			AECModeHeadset,
			AECModeSpeaker,
			EchoCancellation,
			Qos,
			QosAudioDscpValue,
			QosRtpDscpValue
	);

	/**
	 * Only fetches system services and builds the media-button component. SDK audio, controller
	 * and settings stay unset until start(), which calls get() on the stack-manager reference.
	 */
	public SoundManager(@Nullable SipStackManager stackManager, SipPhoneAndroid phoneAndroid, @NonNull Context context){
		mSipPhoneAndroid = phoneAndroid;
		mStackManagerRef = new WeakReference<>(stackManager);
		mContextRef = new WeakReference<>(context);
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mMediaButtonReceiver = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());

		mMicMuted = false;
		mSpeakerOn = false;
		mSpeakerphoneBackgroundState = false;
		mAudio  = null;

		// Static field, so the last SoundManager built replaces any earlier one there.
		MediaButtonReceiver.mSoundManager = this;
	}

	@NonNull
	private SipPhoneAndroid getSdk() {
		return mSipPhoneAndroid;
	}

	public void start(){
		// Both come from the stack manager. Every later call that touches the controller or
		// settings depends on this step.
		mController = mStackManagerRef.get().getController();
		mSettingsCtrl = mStackManagerRef.get().getSettingsCtrl();

		mAudio = SipAudioAndroid.get(getSdk());

		// The handler is added before both queries so the codec-list and device-list events that
		// answer them reach AudioHandlerAdapter.
		mAudioHandler = new AudioHandlerAdapter();
		mAudio.addHandler(mAudioHandler);
		mAudio.queryCodecList();

		mAudio.queryDeviceList();

		setQosMediaAudioValue();

		mSettingsCtrl.attachObserver(this, mObservedSettings);

		// mGainSettings is created only here. If a device event is handled before this point,
		// setGainMode finds it null, logs and returns; the setGainMode call below then applies the
		// gains.
		mGainSettings = new GainSettings();
		mGainSettings.setRxConfig(new GainSettings.GainConfig());
		mGainSettings.setTxConfig(new GainSettings.GainConfig());
		mGainSettings.setSpkConfig(new GainSettings.SpeakerGainConfig());
		setGainMode();
	}

	public void destroy(){
		// Only detaches the settings observer; the SDK handler is removed by stop().
		mSettingsCtrl.detachObserver(this);
	}

	/**
	 * Clears the cached device and codec lists and the mute and speaker flags, and drops pending
	 * main-thread posts. mAudioDevice, mPreviousAudioDevicesList and mGainSettings are kept.
	 */
	public void stop(){
		mAudio.removeHandler(mAudioHandler);
		mAudio = null;

		mAudioDevices = null;
		codecs = null;
		onCodecsReady.clear();
		mMicMuted = false;
		mSpeakerOn = false;

		mHandler.removeCallbacksAndMessages(null);
	}

	// SDK audio roles: 1 earpiece/wired headset, 2 speakerphone, 3 ringtone, 4 Bluetooth
	private int convertAudioOutputToRole(EPhoneAudioOutput audioOutput){
		// Any other output, such as eDefault, maps to role 0.
		switch(audioOutput){
		case eHandsetEarpiece :
		case eWiredHeadset:
			return 1;
		case eSpeakerPhone: return 2;
		case eBluetooth: return 4;
		case eRingtone: return 3;
		default: return 0;
		}
	}

	/**
	 * Returns the SDK play id that stopSound takes; for example, eRingtone plays on role 3.
	 */
	public int playSound(EPhoneAudioOutput audioOutput, String sound, boolean loop){	
		Log.d(LOG_TAG, "playSound output: " + audioOutput);
		return mAudio.playSound(convertAudioOutputToRole(audioOutput), sound, loop);
	}

	public void stopSound(int playId){	
		Log.d(LOG_TAG, "stopSound");
		mAudio.stopPlaySound(playId);
	}

	private boolean isWiredHeadset(AudioDeviceInfo audioDevice) {
		// The headset role also covers the earpiece, so a wired headset is told apart only by a
		// friendly name starting with "Wired". mapAudioStates uses the same test.
		return audioDevice.getRole() == AudioDeviceRole_Headset && audioDevice.getFriendlyName().startsWith("Wired");
	}

	private boolean isActiveDeviceRemoved(){
		// True when a device was active before, no new Bluetooth or wired device arrived, and the
		// previous active id is absent from the new list. For example, active id 7 with new ids
		// [1, 2] and nothing new gives true.
		if (mPreviousActiveAudioDevice == null || isNewDeviceAdded()) return false;
		for (AudioDeviceInfo device: mAudioDevices) {
			if (mPreviousActiveAudioDevice.getId() == device.getId()) return false;
		}
		return true;
	}

	private boolean isInactiveDeviceRemoved(){
		// True when no new Bluetooth or wired device arrived and the previously active device is
		// still listed. In that case the device-list handler keeps that device.
		if (isNewDeviceAdded() || mPreviousActiveAudioDevice == null) return false;
		for (AudioDeviceInfo device: mAudioDevices) {
			if (mPreviousActiveAudioDevice.getId() == device.getId()) return true;
		}
		return false;
	}

	private boolean isNewDeviceAdded() {
		// Only Bluetooth and wired-headset devices count; a new speaker or earpiece id does not.
		// It returns true before any list has been seen.
		if (mPreviousAudioDevicesList == null) return true;
		for (AudioDeviceInfo device: mAudioDevices) {
			if (!mPreviousAudioDevicesList.contains(device.getId()) && (device.getRole() == AudioDeviceRole_Bluetooth || isWiredHeadset(device))) {
				return true;
			}
		}
		return false;
	}

	public AudioManager getAudioManager(){
		return mAudioManager;
	}

	/**
	 * Order matters: noise suppression reads mSpeakerOn, which mapAudioStates sets, so the states
	 * are mapped first and NS uses the speaker state of the new device.
	 */
	private void setAudioCaptureDevice(AudioDeviceInfo audioDevice) {
		// Every device change and every echo or noise setting change ends here. The set* calls
		// below read mAudioDevice rather than the argument, so callers set mAudioDevice first. A
		// null argument is logged and leaves the SDK settings as they were.
		if (audioDevice == null) {
			Log.e(LOG_TAG, "Missing Audio device");
			return;
		}
		BriaGraph.INSTANCE.getAndroidSoundInfo().dumpHWAudioEffectsSupportedByDeviceToLog();
		mapAudioStates(audioDevice);
		setNoiseSuppressionMode();
		setEchoCancellationMode();
		setVad();
		setAutomaticGainControlMode();
		// setGainMode checks the controller's phone audio output for speakerphone, and
		// mapAudioStates above has just passed the new output to the controller.
		setGainMode();
		Log.i(LOG_TAG, "output device: " + audioDevice.getFriendlyName() + ", role: " + audioDevice.getRole());
		Log.i(LOG_TAG, "Audio capture device used is " + mAudioDevice + " role = " + mAudioDevice.getRole());
	}

	private void mapAudioStates(final AudioDeviceInfo audioDevice) {
		// Maps the SDK role to the app's output: Headset with a "Wired…" name gives eWiredHeadset,
		// Headset without it gives eHandsetEarpiece, and an unknown role stays eDefault.
		// mSpeakerOn is reset first, so only the speakerphone role leaves it true.
		EPhoneAudioOutput audioOutput = EPhoneAudioOutput.eDefault;
		mSpeakerOn = false;
		switch (audioDevice.getRole()) {
			case AudioDeviceRole_Headset:
				audioOutput = EPhoneAudioOutput.eHandsetEarpiece;
				if (audioDevice.getFriendlyName().startsWith("Wired")) {
					audioOutput = EPhoneAudioOutput.eWiredHeadset;
				}
				break;
			case AudioDeviceRole_SpeakerPhone:
				audioOutput = EPhoneAudioOutput.eSpeakerPhone;
				mSpeakerOn = true;
				break;
			case AudioDeviceRole_Bluetooth:
				audioOutput = EPhoneAudioOutput.eBluetooth;
				break;
			default:
		}
		final IPhoneCtrlEvents handler = mController.getPhoneCtrl().getEvents();
		handler.setPhoneAudioOutputVariable(audioOutput);
	}

	/**
	 * Select EchoCancellation Mode.
	 */
	private void setEchoCancellationMode() {
		// With echo cancellation on, hardware AEC is used unless ForceSoftwareAEC is set. The
		// software path turns hardware AEC off and uses AECModeSpeaker or AECModeHeadset according
		// to mSpeakerOn.
		if(mSettingsCtrl.getBool(EchoCancellation)) {
			if (!mSettingsCtrl.getBool(ForceSoftwareAEC)) {
				mAudio.setHardwareEchoCancellationEnabled(true);
			} else {
				mAudio.setHardwareEchoCancellationEnabled(false);
				mAudio.setEchoCancellationMode(mAudioDevice.getRole(), mSpeakerOn ? mSettingsCtrl.getInt(AECModeSpeaker) : mSettingsCtrl.getInt(AECModeHeadset));
				Log.i(LOG_TAG, "SW Echo Cancellation enabled for: " + mAudioDevice + " role = " + mAudioDevice.getRole());
			}
		} else {
			// With echo cancellation off, software mode 0 is set for the role, and the hardware
			// AEC flag is not touched.
			mAudio.setEchoCancellationMode(mAudioDevice.getRole(), 0);
		}
	}

	/**
	 * Select Noise Suppression Mode.
	 */
	private void setNoiseSuppressionMode() {
		if(mSettingsCtrl.getBool(ESetting.NoiseReduction)) {
			// Hardware NS needs both ForceSoftwareNS off and an available suppressor. Otherwise
			// the software mode comes from NSModeSpeaker or NSModeHeadset through toNSMode. When
			// NoiseReduction is off, no NS call is made.
			if (!mSettingsCtrl.getBool(ForceSoftwareNS) && BriaGraph.INSTANCE.getAndroidSoundInfo().isNoiseSuppressorAvailable()) {
				mAudio.setHardwareNoiseSuppressionEnabled(true);
				Log.i(LOG_TAG, "HW Noise suppression: is enabled ");
			} else {
				int  nsMode = mSpeakerOn ? toNSMode(mSettingsCtrl.getInt(NSModeSpeaker)) : toNSMode(mSettingsCtrl.getInt(NSModeHeadset));
				mAudio.setNoiseSuppressionMode(mAudioDevice.getRole(), nsMode);
				Log.i(LOG_TAG, "SW Noise suppression enabled for : " + mAudioDevice + " role = " + mAudioDevice.getRole() + " Mode is " + nsMode);
			}
		}
	}

	private  void setAutomaticGainControlMode() {
		// Passes AutoGainControl straight to the hardware AGC flag; no software mode is set.
		boolean autoGainEnable = mSettingsCtrl.getBool(ESetting.AutoGainControl);
		if(autoGainEnable) {
			mAudio.setHardwareAutomaticGainControlEnabled(true);
		} else {
			mAudio.setHardwareAutomaticGainControlEnabled(false);
		}
	}

	private void setVad() {
		// Mode 1 when VAD is enabled and 0 when it is not, applied to the current device's role.
		boolean vadEnable = mSettingsCtrl.getBool(ESetting.Vad);
		if(vadEnable) {
			mAudio.setVadMode(mAudioDevice.getRole(), 1);
		} else {
			mAudio.setVadMode(mAudioDevice.getRole(), 0);
		}
	}


	private void setAudioDeviceParameters() {
		// Re-applies per-device settings to the current device on echo or noise setting changes.
		// Before any device is chosen, the null is logged and nothing is sent.
		setAudioCaptureDevice(mAudioDevice);
	}

	public boolean isWiredHeadsetOn() {
		return mAudioManager.isWiredHeadsetOn();
	}

	public int getPlaybackStream() {
		// Stream type taken from the SDK media settings; getInCallStream uses it for focus and
		// volume.
		return MediaManager.get(getSdk()).getSettings().getNano().streamType;
	}

	public void getCodecs(AudioCodecCallback callback) {
		// When the list is cached, the callback runs on the caller's thread. Otherwise it runs
		// later from onAudioCodecListUpdatedEvent, and a callback pending at stop() is dropped
		// uncalled.
		if(codecs != null) {
			callback.onCodecsLoaded(codecs);
		} else {
			onCodecsReady.add(callback);
		}
	}

	public boolean isSpeakerphoneOn() {
		return mAudioManager.isSpeakerphoneOn();
	}

	/**
	 * Checks if device has earpiece, by using AudioManager hidden API
	 */
	public boolean hasEarpiece() {
		if(mHasEarpiece != null) return mHasEarpiece;

		// Reflection on the hidden getDevicesForStream and DEVICE_OUT_EARPIECE tests the earpiece
		// bit of the voice-call stream's device mask. Any failure, including the API being absent,
		// caches FALSE, so the check is not retried.
		try {
			Method getDevicesForStream = AudioManager.class.getMethod("getDevicesForStream", int.class);
			int DEVICE_OUT_EARPIECE = AudioManager.class.getField("DEVICE_OUT_EARPIECE").getInt(null);

			int flags = (Integer) getDevicesForStream.invoke(mAudioManager, AudioManager.STREAM_VOICE_CALL);
			if ((flags & DEVICE_OUT_EARPIECE) == DEVICE_OUT_EARPIECE) {
				mHasEarpiece = Boolean.TRUE;
			} else {
				mHasEarpiece = Boolean.FALSE;
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "Error while checking earpiece! ", t);
			mHasEarpiece = Boolean.FALSE;
		}

		return mHasEarpiece;
	}

	/**
	 * notifyControllerAsync false applies the mute without posting microphoneMuteChanged. Before
	 * start(), nothing changes, not even mMicMuted.
	 */
	public void setMicrophoneMute(boolean muted, boolean notifyControllerAsync) {
		if (mAudio != null) {
			// The one skipped case is unmuting while the current device is Bluetooth and
			// mBTMicMuted is set. For example, role Bluetooth, mBTMicMuted true and muted false
			// leave everything unchanged. Muting always passes, as does any call before a device
			// is chosen.
			if (mAudioDevice == null || mAudioDevice.getRole() != AudioDeviceRole_Bluetooth || !mBTMicMuted || muted) {
				mAudio.setMicMute(muted);
				mMicMuted = muted;
				if (notifyControllerAsync) {
					notifyMuteOnMainThread();
				}
			}
		}
	}

	public void setMicrophoneMute(boolean muted) {
		setMicrophoneMute(muted, true);
	}

	public boolean isMicrophoneMuted() {
		return mMicMuted;
	}

	public void setBTMicrophoneMute(boolean muted) {
		// Records the flag and notifies only; the SDK mic mute is not changed here.
		mBTMicMuted = muted;
		notifyMuteOnMainThread();
	}

	public boolean isBTMicMuted() {
		return mBTMicMuted;
	}

	private void notifyMuteOnMainThread() {
		// Posting to the main looper means the controller hears of mute changes there, whatever
		// thread the SDK event came on. The null checks skip the notice when the controller or its
		// phone part is missing.
		mHandler.post(() -> {
			if(mController != null && mController.getPhoneCtrl() != null && mController.getPhoneCtrl().getEvents() != null) {
				final IPhoneCtrlEvents phoneEvents = mController.getPhoneCtrl().getEvents();
				phoneEvents.microphoneMuteChanged();
			}
		});
	}

	// utility function to simply restore the previous Audio speakerphone tracked state
	public void restoreSpkPhState() {
		// if a native call is in progress then we do nothing here
		if (!mController.getPhoneCtrl().getEvents().isNativeCallInProgress()) {
			mAudioManager.setSpeakerphoneOn(mSpeakerphoneBackgroundState);
		}
	}

	// utility function to simply save the Audio speakerphone state
	public void saveSpkPhState() {
		// Save the  Audio speakerphone state
		mSpeakerphoneBackgroundState = mAudioManager.isSpeakerphoneOn();
	}

	// utility function to simply clear the speakerphone state
	public void clearSpkPhState() {
		mSpeakerphoneBackgroundState = false;
	}

	private int getInCallStream() {
		// Uses the stack manager's sound manager for the SDK playback stream, and falls back to
		// STREAM_VOICE_CALL when there is none.
		SoundManager soundManager = mStackManagerRef.get().getSoundManager();
		return (soundManager != null) ? soundManager.getPlaybackStream() : AudioManager.STREAM_VOICE_CALL;
	}

	/**
	 * Raises the in-call stream volume; from Android N on only with notification policy access.
	 */
	public void increaseVolume() {
		NotificationManager notificationManager = (NotificationManager) mContextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android N, volume changes that could switch Do Not Disturb need notification policy
		// access, so without it the call is skipped rather than attempted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				mAudioManager.adjustStreamVolume(getInCallStream(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
		} else {
			mAudioManager.adjustStreamVolume(getInCallStream(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	/**
	 * Lowers the in-call stream volume; from Android N on only with notification policy access.
	 */
	public void decreaseVolume() {
		NotificationManager mNM = (NotificationManager) mContextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (mNM.isNotificationPolicyAccessGranted()) {
				mAudioManager.adjustStreamVolume(getInCallStream(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
		} else {
			mAudioManager.adjustStreamVolume(getInCallStream(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	/**
	 * Mutes or unmutes the in-call stream; from Android M on only with notification policy access.
	 *
	 * @param mute true to mute, false to unmute
	 */
	public void setStreamMute(boolean mute) {
		NotificationManager mNM = (NotificationManager) mContextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// ADJUST_MUTE and ADJUST_UNMUTE exist from M on; older releases use setStreamMute. Unlike
		// the volume methods, no UI flag is passed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mNM.isNotificationPolicyAccessGranted()) {
				mAudioManager.adjustStreamVolume(getInCallStream(), mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
			}
		} else {
			mAudioManager.setStreamMute(getInCallStream(), mute);
		}
	}

	/**
	 * Mutes the notification stream STREAM_NOTIFICATION.
	 */
	public void muteNotificationRing() {
		NotificationManager mNM = (NotificationManager) mContextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Shows the system volume UI while muting; the flag below is set on both paths.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
		} else {
			mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
		}
		isNotificationRingMuted = true;
	}

	/**
	 * Unmutes the notification stream STREAM_NOTIFICATION if it was muted here.
	 */
	public void unmuteNotificationRing() {
		// Only reverses a mute made by muteNotificationRing.
		if (isNotificationRingMuted) {
			NotificationManager mNM = (NotificationManager) mContextRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
			} else {
				mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
			}
		}
	}

	/**
	 * Mutes the native ringtone while a wired headset is plugged in.
	 */
	public void muteNativeRingtoneForWiredHeadset() {
		// The log shows the previously saved volume; setStreamVolumeForWiredHeadset then saves a
		// fresh one if a headset is present.
		Log.d(LOG_TAG, "muteNativeRingtoneForWiredHeadset vol = " + mNativeRingVolume);
		setStreamVolumeForWiredHeadset();
	}

	/**
	 * Remembers the native ring volume and sets it to 0 when alerting in DND mode is allowed.
	 */
	public void muteNativeRingtone() {
		AudioManager audioManager = (AudioManager) mContextRef.get() .getSystemService(Context.AUDIO_SERVICE);
		// The volume is saved before the DND check, so it is recorded even when muting is skipped.
		// A failure to set 0 is logged as non-fatal.
		mNativeRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		Log.d(LOG_TAG, "muteNativeRingtone vol = " + mNativeRingVolume);
		if (AndroidUtils.canAlertInDndMode(mContextRef.get())) {
			try {
				Log.d(LOG_TAG, "setting ringer mode to silent");
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
			} catch (Throwable thr) {
				Log.fail(LOG_TAG, "NON_FATAL", thr);
			}
		}
		Log.d(LOG_TAG, "finishing with muteNativeRingtone");
	}

	/**
	 * To unmute native ringtone
	 */
	public void unmuteNativeRingtone() {
		Log.d(LOG_TAG, "unmuteNativeRingtone vol = " + mNativeRingVolume);
		AudioManager audioManager = (AudioManager) mContextRef.get() .getSystemService(Context.AUDIO_SERVICE);
		if (AndroidUtils.canAlertInDndMode(mContextRef.get())) {
			// Restores only a saved value. Resetting to -1 afterwards makes a second call a no-op,
			// but when DND alerting is not allowed the saved value stays.
			if (mNativeRingVolume != -1) {
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_RING, mNativeRingVolume, 0);
				} catch (Throwable thr) {
					Log.fail(LOG_TAG, "NON_FATAL", thr);
				}
			}
			mNativeRingVolume = -1;
		}
	}

	/**
	 * Set native (incoming) ringtone volume to 0 when a wired headset is plugged in,
	 * remembering the previous volume
	 */
	private void setStreamVolumeForWiredHeadset() {
		// Either the controller's plugged flag or AudioManager's report counts. With no wired
		// headset, nothing is saved or changed.
		if( mController.getPhoneCtrl().getEvents().getWiredHeadsetIsPlugged() ||
				isWiredHeadsetOn() ) {
			AudioManager audioManager = (AudioManager) mContextRef.get() .getSystemService(Context.AUDIO_SERVICE);
			mNativeRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			if (AndroidUtils.canAlertInDndMode(mContextRef.get())) {
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
				} catch (Throwable thr) {
					Log.fail(LOG_TAG, "NON_FATAL", thr);
				}
			}
			Log.d(LOG_TAG, "muteNativeRingtoneForWiredHeadset ringtone volume = " + mNativeRingVolume);
		}
	}

	/**
	 * Sets current calls audio output for media stream.
	 * @param option audio option.
	 */
	@SuppressWarnings("incomplete-switch")
	public void setAudioOutput(EPhoneAudioOutput option) {
		Log.i(LOG_TAG, "setAudioOutput - " + option.name() + " AudioManager mode = " + mAudioManager.getMode());
		// Does nothing before the first device list. Roles match convertAudioOutputToRole, except
		// that eRingtone and eDefault fall to role 1. The first listed device with the role wins,
		// and none found means no change; for example, eSpeakerPhone gives role 2 and the first
		// speakerphone device.
		if(mAudioDevices == null) return;
		int newRole = 1;
		switch(option) {
			case eHandsetEarpiece:
			case eWiredHeadset:
				newRole = 1;
				break;
			case eSpeakerPhone:
				newRole = 2;
				break;
			case eBluetooth:
				newRole = 4;
				break;
			case eRingtone:
		}

		for (AudioDeviceInfo audioDevice: mAudioDevices) {
			if (audioDevice.getRole() == newRole) {
				mAudioDevice = audioDevice;
				mAudio.setCaptureDevice(mAudioDevice);
				setAudioCaptureDevice(audioDevice);
				break;
			}
		}
	}

	/**
	 * Requests audio focus.
	 */
	@SuppressLint("InlinedApi")
	public void requestAudioFocus() {
		Log.v(LOG_TAG, "requestAudioFocus - " + getInCallStream());
		// Exclusive transient focus on the in-call stream. A refusal is only logged, and
		// registration and the controller notice still follow.
		int result = mAudioManager.requestAudioFocus(
				this,
				getInCallStream(),
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
		if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) Log.w(LOG_TAG, "Was not granted mAudio focus");

		// Registration errors are printed and ignored so the stream notice below still runs.
		try{
			mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		mController.getPhoneCtrl().getEvents().onAudioStreamChanged(getInCallStream());
	}

	/**
	 * Releases audio focus.
	 */
	public void releaseAudioFocus() {
		Log.d(LOG_TAG, "Releasing Audio Focus");
		try{
			mAudioManager.abandonAudioFocus(this);
			mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		// USE_DEFAULT_STREAM_TYPE tells the controller that the in-call stream is no longer held.
		mController.getPhoneCtrl().getEvents().onAudioStreamChanged(AudioManager.USE_DEFAULT_STREAM_TYPE);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d(LOG_TAG, "onAudioFocusChange " + focusChange);
		// With no calls, any focus change releases focus. During a call, a full or transient loss
		// re-requests focus at once, while gains and duckable losses are ignored.
		if(mController.getPhoneCtrl().getEvents().getCallCount() < 1) {
			releaseAudioFocus();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
			requestAudioFocus();
		}
	}

	public void setIsVideoCall(boolean isVideoCall) {
		mIsVideoCall = isVideoCall;
	}

	/**
	 * Receives the SDK audio events registered in start(). It fills the device and codec lists and
	 * mirrors the SDK mic mute.
	 */
	private class AudioHandlerAdapter extends SipAudioHandlerAdapter {

		@Override
		public void onAudioDeviceListUpdatedEvent(SipAudio source, Audio.AudioEvents.AudioDeviceListUpdatedEvent event) {
			Log.i(LOG_TAG, "onAudioDeviceListUpdatedEvent");
			mAudioDevices = event.getDeviceInfoList();
			if (!mAudioDevices.isEmpty()) {
				// The outgoing device is kept for the removal checks, and mAudioDevice is cleared
				// so the branches below can leave it null for the fallback.
				mPreviousActiveAudioDevice = mAudioDevice;
				mAudioDevice = null;
				AudioDeviceInfo wiredAudioDevice = null;
				AudioDeviceInfo btAudioDevice = null;
				AudioDeviceInfo speakerAudioDevice = null;

				// If several devices share a kind, the last listed one is kept.
				for (AudioDeviceInfo audioDevice: mAudioDevices) {
					if (isWiredHeadset(audioDevice)) {
						wiredAudioDevice = audioDevice;
					} else if (audioDevice.getRole() == AudioDeviceRole_Bluetooth) {
						btAudioDevice = audioDevice;
					} else if (audioDevice.getRole() == AudioDeviceRole_SpeakerPhone) {
						speakerAudioDevice = audioDevice;
					}
				}
				// Priority: first keep the previous device if it is still listed and nothing new
				// arrived; then a Bluetooth device that is new or replaces a removed active one;
				// then a new wired headset, or the wired device when the active one was removed.
				// For example, prior ids [1, 2] with 1 active and new ids [1, 2, 5] with 5
				// Bluetooth select 5.
				if (isInactiveDeviceRemoved()) {
					for (AudioDeviceInfo audioDevice: mAudioDevices) {
						if (mPreviousActiveAudioDevice.getId() == audioDevice.getId()) {
							mAudioDevice =  audioDevice;
							break;
						}
					}
				} else if (btAudioDevice != null &&
						((mPreviousAudioDevicesList == null || !mPreviousAudioDevicesList.contains(btAudioDevice.getId()))
					|| isActiveDeviceRemoved())) {
					mAudioDevice = btAudioDevice;
				} else if ((wiredAudioDevice != null &&
						(mPreviousAudioDevicesList == null || !mPreviousAudioDevicesList.contains(wiredAudioDevice.getId())))
			 			|| isActiveDeviceRemoved()) {
					mAudioDevice = wiredAudioDevice;
				}

				if (mAudioDevice == null) {
					// mSpeakerOn still reflects the previous device here, because mapAudioStates
					// has not yet run. So a speakerphone user, or any video call, stays on the
					// speaker, with the first listed device used when no speaker exists.
					if (mSpeakerOn || mIsVideoCall) {
						mAudioDevice = speakerAudioDevice == null ? mAudioDevices.get(0) : speakerAudioDevice;
					} else {
						mAudioDevice =  mAudioDevices.get(0);
					}
				}
				// The SDK capture device is set before the per-device settings, which read
				// mAudioDevice. The wired and Bluetooth presence flags then go to the controller.
				source.setCaptureDevice(mAudioDevice);
				setAudioCaptureDevice(mAudioDevice);
				mController.getPhoneCtrl().getEvents().setWiredHeadsetConnected(wiredAudioDevice != null);
				mController.getPhoneCtrl().getEvents().setBluetoothConnected(btAudioDevice != null);
			} else {
				Log.e(LOG_TAG, "Unable to retrieve mAudio device");
			}
			// Runs even for an empty list, so the next event compares against this one and an
			// empty list makes every later device new.
			mPreviousAudioDevicesList = new ArrayList<>();
			for (AudioDeviceInfo device: mAudioDevices) {
				mPreviousAudioDevicesList.add(device.getId());
			}
		}

		@Override
		public void onAudioCodecListUpdatedEvent(SipAudio source, AudioEvents.AudioCodecListUpdatedEvent event) {
			// Each event replaces the cached list; waiting callbacks are called once and then
			// removed.
			codecs = event.getCodecInfoList();
			for (AudioCodecCallback callback: onCodecsReady) {
				callback.onCodecsLoaded(codecs); 
			}
			onCodecsReady.clear();
		}

		@Override
		public void onAudioDeviceVolumeEvent(SipAudio audio, AudioDeviceVolumeEvent event) {
			Log.i(LOG_TAG, "Old mute state is: " + mMicMuted + ", new state will be: " + event.getMicMuted());
			// The SDK's report overrides the local flag, so mMicMuted also follows mutes made
			// outside setMicrophoneMute.
			mMicMuted = event.getMicMuted();
			notifyMuteOnMainThread();
		}
	}


	private void setQosMediaAudioValue() {
		if(mAudio != null) {
			// With QoS on, a positive audio DSCP wins, otherwise the RTP DSCP is used; with QoS
			// off, 0 is sent. For example, audio 0 and RTP 46 give 46.
			int dscpValue = mSettingsCtrl.getBool(Qos) ?
					(mSettingsCtrl.getInt(QosAudioDscpValue) > 0 ? mSettingsCtrl.getInt(QosAudioDscpValue) : mSettingsCtrl.getInt(QosRtpDscpValue)) :
					0;
			mAudio.SetAudioDscp(dscpValue);
		}
	}

	private void setGainMode() {
		android.util.Log.i(LOG_TAG, "setGainMode: ");
		if (mGainSettings == null) {
			android.util.Log.e(LOG_TAG, "mGainSettings is null - should not happen, something seriously wrong!!!");
			return;
		}
		if (mSettingsCtrl.getBool(AudioGainSet)) {
			// With AudioGainSet on, the transmit level is 10 on speakerphone, otherwise
			// AudioGainMain. The target is level*3-30 dB and compression equals the level; for
			// example, level 10 gives 0 dB and 10, and level 4 gives -18 dB and 4.
			int nanoCompressionGain;
			if (mController.getPhoneCtrl().getEvents().getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
				nanoCompressionGain = 10;
			} else {
				nanoCompressionGain = mSettingsCtrl.getInt(AudioGainMain);
			}
			mGainSettings.setTxConfig(new GainSettings.GainConfig()
					.setMode(GainMode_Fixed)
					.setTargetLeveldB(nanoCompressionGain * 3 - 30)
					.setCompressionGaindB(nanoCompressionGain));

		} else {
			// Otherwise the linear microphone gain is bucketed: 0.4 gives -15 dB with compression
			// 1, and 1.8 gives 0 dB with 5. Speakerphone forces gain 1, which means 0 dB and
			// compression 1.
			float micGain = mSettingsCtrl.getFloat(ESetting.MicrophoneGain);
			int nanoTargetLeveldB = linear2dB(micGain);
			if (mController.getPhoneCtrl().getEvents().getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
				micGain = 1;
				nanoTargetLeveldB = 0;
			}
			int nanoCompressionGain = linear2Compression(micGain);
			mGainSettings.setTxConfig(new GainSettings.GainConfig()
					.setMode(GainMode_Fixed)
					.setTargetLeveldB(nanoTargetLeveldB)
					.setCompressionGaindB(nanoCompressionGain));
		}

		// For example, speaker gain 2.5 gives Fixed, 0 dB and 10, while 0.8 gives None, -3 dB and
		// 1.
		float speakerGain = mSettingsCtrl.getFloat(ESetting.SpeakerGain);
		int nanoTargetLeveldB = linear2dB(speakerGain);
		int nanoCompressionGain = linear2Compression(speakerGain);
		// The receive path is compressed (fixed gain mode) only when speaker gain exceeds 1.
		// Otherwise gain mode None is used with the same computed values.
		if(speakerGain > 1) {
			mGainSettings.setRxConfig(new GainSettings.GainConfig()
					.setMode(GainMode_Fixed)
					.setTargetLeveldB(nanoTargetLeveldB)
					.setCompressionGaindB(nanoCompressionGain));
		} else {
			mGainSettings.setRxConfig(new GainSettings.GainConfig()
					.setMode(GainMode_None)
					.setTargetLeveldB(nanoTargetLeveldB)
					.setCompressionGaindB(nanoCompressionGain));
		}

		// Before start() the values stay in mGainSettings. The speaker config is not changed here,
		// so one disabled by setMicGainLevel stays disabled.
		if (mAudio != null)	 {
			Log.i(LOG_TAG, "setGainMode() - mGainSettings= " + mGainSettings.getNano().toString());
			mAudio.setGainSettings(mGainSettings);
		}
	}


	void setSpeakerGainLevel(int level) {
		Log.d(LOG_TAG, "setSpeakerGainLevel, level : " + level);
		// Only the receive config in mGainSettings changes, and it reaches the SDK with the next
		// setGainMode or setMicGainLevel. Level 5 gives -15 dB and compression 5. Needs
		// mGainSettings from start().
		mGainSettings.setRxConfig(new GainSettings.GainConfig()
				.setMode(GainMode_Fixed)
				.setTargetLeveldB(level * 3 - 30)
				.setCompressionGaindB(level));
	}

	void setMicGainLevel(int level) {
		Log.d(LOG_TAG, "setMicGainLevel, level : " + level);
		if (mGainSettings == null) {
			android.util.Log.e(LOG_TAG, "mGainSettings is null - should not happen, something seriously wrong!!!");
			return;
		}
		// Level 7, for example, gives a target of -9 dB and compression 7.
		mGainSettings.setTxConfig(new GainSettings.GainConfig()
				.setMode(GainMode_Fixed)
				.setTargetLeveldB(level * 3 - 30)
				.setCompressionGaindB(level));
		// Setting the mic level also resets receive gain to mode None and disables speaker gain.
		mGainSettings.setRxConfig(new GainSettings.GainConfig()
				.setMode(GainMode_None));
		mGainSettings.setSpkConfig(new GainSettings.SpeakerGainConfig()
				.setEnabled(false));

		if (mAudio != null) {
			Log.i(LOG_TAG, "setMicGainLevel() - mGainSettings= " + mGainSettings.getNano().toString());
			mAudio.setGainSettings(mGainSettings);
		}
	}

	int getMicGainLevel() {
		IPhoneCtrlEvents handler = mController.getPhoneCtrl().getEvents();
		// Earpiece and speakerphone share AudioGainMain, and Bluetooth has its own setting. Wired
		// headset and eDefault use AudioGainHeadphone, and any other output, such as eRingtone,
		// uses AudioGainMain.
		switch(handler.getPhoneAudioOutput()) {
			case eHandsetEarpiece:
			case eSpeakerPhone:
				return mSettingsCtrl.getInt(AudioGainMain);
			case eBluetooth:
				return mSettingsCtrl.getInt(AudioGainBluetooth);
			case eWiredHeadset:
			case eDefault:
				return mSettingsCtrl.getInt(AudioGainHeadphone);
			default:
				return mSettingsCtrl.getInt(AudioGainMain);
		}
	}

	@Override
	public void onSettingsChanged(Set<ESetting> settings) {
		// Each group is checked separately, so one batch can trigger several updates. Echo or
		// noise changes re-run the whole per-device chain, which calls setGainMode again.
		if (settings.contains(MicrophoneGain) ||
				settings.contains(SpeakerGain)) {
			setGainMode();
		}
		if (settings.contains(Qos) || settings.contains(QosAudioDscpValue) || settings.contains(QosRtpDscpValue)) {
			setQosMediaAudioValue();
		}
		if (echoSettingsChanged(settings) || nrSettingsChanged(settings) ) {
			setAudioDeviceParameters();
		}
	}

	private boolean echoSettingsChanged(Set<ESetting> settings) {
		return settings.contains(AECMode) ||  settings.contains(AECModeHeadset) ||
				settings.contains(AECModeSpeaker) ||  settings.contains(EchoCancellation);
	}

	private boolean nrSettingsChanged(Set<ESetting> settings) {
		return settings.contains(NoiseReduction);
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {}

	@Override
	public void onOwnerChanged() {}

	private int linear2Compression(float gain) {
		// Three buckets: below 1.5 gives 1, 1.5 up to but not including 2 gives 5, and 2 or more
		// gives 10.
		if(gain < 1.5) {
			return 1;
		}
		if(gain < 2) {
			return 5;
		}
		return 10;
	}

	private int linear2dB(float gain) {
		// Buckets: up to 0.25 gives -31, up to 0.5 gives -15, below 1.5 gives -3, and anything
		// higher gives 0; for example, 1.0 gives -3.
		if(gain <= 0.25) {
			return -31;//max attenuation
		}
		if( gain <= 0.5) {
			return -15;
		}
		if(gain > 0.5 && gain < 1.5) {
			return -3;
		}
		return 0;
	}

	private int toNSMode(int mode) {
		// Passes 0 to 4 through unchanged and turns any other value, such as 7 or -1, into 0.
		switch (mode) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			default:
				return 0;
		}
	}

}
