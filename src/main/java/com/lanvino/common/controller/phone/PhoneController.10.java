package com.lanvino.common.controller.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phone-side controller: tracks the call list, drives ringtone, call-waiting tone and vibration
 * for incoming calls, and relays call, audio and network events to IPhoneCtrlObserver listeners.
 */
public class PhoneController
extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>
implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver, ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback,INetworkObserver {

    private Vibrator mVibrator;
	private Thread mVibratorThread;
	private boolean mIsVibrating;
	private int mRequestedCallId;
	private MediaPlayer mMediaPlayer;
	
	private LocationTracker mLocationTracker;

    private EPhoneState mPhoneState;
    private boolean mIsAboutToTransfer;
	private boolean mIsAboutToCallPark;
    private boolean mLowNetworkQualityFired;

	private IContactsCtrlEvents mContactsCtrl;
	private int mBluetoothRingtoneHandle = -1;
	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

    /**
     * Synchronized list; iteration must still hold the list's own lock, as playRingtone and
     * OnLogChange do, or a concurrent add or remove can throw ConcurrentModificationException.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<>());
    protected ISettingsCtrlActions mSettings;
	/**
	 * This step allows to request DoNotDisturb permission as system permission only with Android >= 6.0
	 */
	private boolean isRingtoneEnabledByDnD(String remoteId) {
		// Decides whether an incoming call from remoteId may ring under Do Not Disturb. Below
		// Android 6.0 the decision goes to isRingtoneEnabledbyDnDWorkAround.
		NotificationManager notificationManager =
				(NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			//check if DnD is active
			if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {

				//user chose not to be asked for the DnD permission
				if (Controllers.get().settings.getBool(ESetting.DoNotDisturbDialogShow)) {
					Log.d("PhoneController", "Do not show Disturb dialog permission request because user forbided");
					// With the DoNotDisturbDialogShow setting on, this returns true before any
					// sender filtering, so every caller rings in priority mode.
					return true;
				}

				//send request for Do Not Disturb permissions, user MUST choose to allow other reminders be sent in DnD mode
				if (!notificationManager.isNotificationPolicyAccessGranted()) {
					Log.d("PhoneController", "NotificationPolicyAccess not Granted  send request to user to grant permission");
					// Without policy access the sender policy cannot be read, so the UI is asked
					// to request it and the workaround decides for this call.
					sendCoordinatedEvent(CoordinatedEventType.DND_PRIORITY_PERMISSION_REQUIRED, null);
					return isRingtoneEnabledbyDnDWorkAround(remoteId);
				}

				int mode = notificationManager.getNotificationPolicy().priorityCallSenders;
				// Blocking lookup on the calling thread; a null contact means the number is
				// unknown, which silences the call under both sender modes below.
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
			// Total silence wins over everything above, including a contact that passed the
			// priority filter.
			if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_NONE) {
				Log.d("PhoneController", "Do not Disturb is total silence");
				return false;
			}
			return true;
		}
			return isRingtoneEnabledbyDnDWorkAround(remoteId);
	}

	/**
	 * Starts incoming-call alerting. More than one live call means call waiting, so only the
	 * waiting tone plays and the full ringtone and vibration are skipped.
	 */
	private void playRingtone(String remoteId)
	{
		// count the calls that are not disconnected
		int callsCount;
		// Disconnected calls can still sit in mCalls, so they are left out of the count. Example:
		// one disconnected plus one incoming call gives a count of 1, a normal ring.
		synchronized (mCalls) {
			callsCount = 0;
			for (CallData mCall : mCalls) {
				if (ICallStateObserver.ECallStates.STATE_DISCONNECTED != mCall.getCallState()) {
					callsCount++;
				}
			}
		}
		Log.i("PhoneController", "playRingtone: calls count = " + callsCount);

		// In this state only the waiting tone is switched; the ringtone, DnD check and vibration
		// below never run.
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
			// Releases any earlier player and vibrator thread so a second ring never overlaps the
			// first.
			stopRingtone();

			// DnD check
			if(!isRingtoneEnabledByDnD(remoteId)) {
				Log.d("PhoneController", "playRingtone: isRingtoneEnabledByDnD is 'false', return");
				return;
			}

			// Vibration runs before the PlayRingtone check, so a device with ringtone off still
			// vibrates when the Vibrate setting allows it.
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

			// On a Chromebook the bundled raw resource replaces any chosen ringtone.
			if (Utils.System.isChromebook(getContext())) {
				ringtoneUri = "android.resource://" + getContext().getPackageName() + "/raw/chromebook_ringtone";
			}

			Log.i("PhoneController", "playRingtone: ringtone uri = " + ringtoneUri);

            // prepareAsync returns at once; playback starts in the prepared listener. A bad URI
            // only logs, so the call stays silent with no retry.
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
		// Vibrates only if the setting is on, fewer than two calls exist, no vibrator thread is
		// running, and the ringer is not silent. A null stack manager disables vibration.
		SipStackManager stackMgr = getStackManager();
		boolean vibrateEnabled = mSettings.getBool(ESetting.Vibrate)
				&& mCalls.size() < 2
				&& !mIsVibrating
				&& stackMgr != null
				&& stackMgr.getSoundManager().getAudioManager().getRingerMode() != AudioManager.RINGER_MODE_SILENT;

		// MC40N0: If 'Vibrate when ringing' is disabled, do not vibrate.
		if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
			// Reads the system "vibrate_when_ringing" value; a missing value counts as 0, which
			// turns vibration off.
			vibrateEnabled &= (android.provider.Settings.System.getInt(getContext().getContentResolver(), "vibrate_when_ringing", 0) == 1);
		}

		Log.d("PhoneController", "vibrate: vibrateEnabled: " + vibrateEnabled);

		if(vibrateEnabled)
		{
			mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

			if(mVibrator != null)
			{
				// Loop of 500 ms wait, 500 ms vibrate, 500 ms wait until stopRingtone interrupts
				// the thread. wait() on the locked thread object is what lets interrupt end it
				// early.
				mVibratorThread = new Thread("VibrateThread")
				{
					@Override
                    @SuppressLint("MissingPermission")
					public void run()
					{
						synchronized(this)
						{
							try
							{
								while ( ! isInterrupted())
								{
									wait(500L);
									// The permission is checked each pass; without it the loop
									// keeps running but stays still.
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

							// Cleared only when the thread ends, so a new vibrate() call is
							// refused until the previous thread has finished.
							mIsVibrating = false;
						}
					}
				};

				// Set before start so a second vibrate() racing this one sees it and returns.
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
	 * Synchronized so the player and vibrator fields are not torn down twice from different
	 * threads.
	 */
	protected synchronized void stopRingtone()
    {
        Log.d("PhoneController", "stopRingtone()");

        // In this state only the waiting tone is stopped; the media player, vibrator and Bluetooth
        // ring sound stay as they are.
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

    	// -1 marks no Bluetooth ring sound playing. It is reset even when there is no stack to
    	// stop the sound on.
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
		// Idle ends any pending transfer or call-park intent, so it cannot carry into the next
		// call.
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

    /**
     * Edge-triggered: observers hear only changes between good and bad, not each repeated report.
     */
    private void fireNetworkLowQuality(boolean bad)
    {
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
	public void onVideoStateChanged(final VideoData.EVideoState state, final VideoData vdata)
	{
		final SipStackManager stack = getStackManager();

		if(stack == null)
		{
			return;
		}

		// Conference calls keep their current audio routing on video changes.
		if(!isConferenceCall())
		{
    		stack.getSoundManager().setIsVideoCall(false);
    		
    		CallData cd = getCall(vdata.getCallId());
    		
			if(state == VideoData.EVideoState.Started)
			{
	        	stack.getSoundManager().setIsVideoCall(true);
	        	
	        	// Switches to speaker only when the video starts on the earpiece, so a user's
	        	// headset or Bluetooth choice is kept.
	        	if(mPhoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece && vdata.isVideoSpeakerphoneOn()) // call starts
	        	{
		        	Log.d("PhoneController", "onVideoStateChanged: EPhoneAudioOutput.eSpeakerPhone");
		        	setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
	        	}
			}
			
			if(state == VideoData.EVideoState.Stopped)
			{
	        	// Returns to the earpiece only for the active, not remotely held call whose video
	        	// stopped, and only if speaker was in use.
	        	if(getActiveCall() != null && getActiveCall().getCallId() == vdata.getCallId() && !cd.getRemoteHold()) 
	        	{         		
					if(vdata.isVideoSpeakerphoneOn() && mPhoneAudioOutput == EPhoneAudioOutput.eSpeakerPhone)
					{
						setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece);
					}
	        	}
			}
		}
	}

    private void fireCallStartedEvent(final int callId) {
		notifyObserver(observer -> observer.onCallStarted(callId));
    }

    private void fireCallEndedEvent(final int callId) {
		notifyObserver(observer -> observer.onCallEnded(callId));
    }

    private void fireCallConnectedEvent(final int callId) {
		notifyObserver(observer -> observer.onCallConnected(callId));

        // After connect, observers get the current playback stream; this needs a non-null stack
        // manager.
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

    /**
     * Fetches the final VQmon report when provisioning plus VQmon or analytics is on; it is posted
     * only when VQmon is on and analytics off. Returns "" without a stack manager, and null when
     * the features are off or the report is missing.
     */
    private String sendVqMonReport(CallData callData)
    {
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
		// A conference has no single active call.
		if (isConferenceCall()) {
			return null;
		}
		// A lone live call counts as active even when held.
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
		if (isConferenceCall()) {
			return null;
		}
		if (mCalls.size() == 1) {
			CallData c = mCalls.get(0);
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == 0) {
				return c;
			}
		}
		for (CallData c : mCalls) {
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == 0) {
				return c;
			}
		}
		return null;
	}

	@Override
	@Nullable
	public CallData getIncomingCall() {
		if (isConferenceCall()) {
			return null;
		}
		if (mCalls.size() == 1) {
			CallData c = mCalls.get(0);
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == 1) {
				return c;
			}
		}
		for (CallData c : mCalls) {
			if (c.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING
					|| c.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && c.getDirection() == 1) {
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

		List<CallData> result = new ArrayList<>();
		CallData active = getActiveCall();

		for (CallData callData : mCalls) {
			// Calls held locally, remotely or about to be held, other than the one getActiveCall
			// returns.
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
}
