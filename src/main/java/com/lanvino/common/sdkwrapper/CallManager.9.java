package com.lanvino.common.sdkwrapper;
import android.os.Message;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceLevelChangeEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceVolumeEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent.BTButtonPressType;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent.BTLogicalButton;
import com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundCompleteEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundFailureEvent;
import com.rendator.sdk.pb.Audio.AudioEvents.SystemAudioServiceErrorEvent;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video.VideoEvents.VideoDeviceListUpdatedEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver
{
	SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();

	private enum RingbackStatus
	{
		NONE, STARTED, STOPPED
	}

	private RingbackStatus ringbackStatus = RingbackStatus.NONE;

	private Map<ECodecType, Integer> sdkCodecMap = new HashMap<ECodecType, Integer>( 10 );

	private boolean mBTMuteClicked;
	private int mCurMicrophoneLevel;
	private int mMaxMicrophoneLevel;
	private int mCurSpeakerLevel;
	private int mMaxSpeakerLevel;

	private ISettingsCtrlActions settings;

	/**
	 * Reacts to progress, success and failure of an outgoing call. It posts handler messages and
	 * notifies call-state and media observers.
	 */
	private class OutgoingCallFeatureListenerImpl implements TelephonyFeatureListener
	{
		private final SyncObservableDelegate<ICallStateObserver> observers;

		OutgoingCallFeatureListenerImpl( SyncObservableDelegate<ICallStateObserver> listeners )
		{
			observers = listeners;
			// Creating a listener resets the shared ringback state, so each outgoing call starts
			// with no ringback recorded.
			ringbackStatus = RingbackStatus.NONE;
		}

		@Override
		public void executionSuccess( TelephonyFeatureEvent e )
		{
			Log.i( "CallManager", "Outgoing call success" );

			// The feature is signalled complete before any notification, on both success and
			// failure.
			signalFeatureComplete();
			if( e.getCall() != null )
			{
				Message mes;
				mes = managerHandler.obtainMessage( 105, e.getCall().getCallId(), 0 );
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
			mes = managerHandler.obtainMessage( 105, e.getCall().getCallId(), 0 );
			managerHandler.sendMessage( mes );
			observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
			} );

			// The call is removed only after the handler message is queued and observers are
			// notified with its id.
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
			// only adds message 105 and skips the checks below.
			if( e.getStatusCode() == 200 )
			{
				mes = managerHandler.obtainMessage( 105, e.getCall().getCallId(), 0 );
				managerHandler.sendMessage( mes );
				return;
			}

			if( e.getStatusCode() == 180 )
			{
				// A 180 posts message 104 only while call audio is not ACTIVE. If media is already
				// flowing, nothing more is posted.
				if( e.getCall().getAudioMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE )
				{
					mes = managerHandler.obtainMessage( 104, e.getCall().getCallId(), 0 );
					managerHandler.sendMessage( mes );
				}
				return;
			}

			// A 100 notifies observers a second time, on top of the notification made above for
			// every status.
			if( e.getStatusCode() == 100 )
			{
				observers.notifyObservers( observer -> {
				observer.onCallStateChange( e.getCall().getCallId() );
				} );
			}
		}
	}

	/**
	 * On cancel success, video is marked inactive, observers are told and the call is removed.
	 */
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

			// Video is marked INACTIVE before the media update fires, so observers see it as
			// inactive.
			e.getCall().setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
			fireOnMediaStatusUpdated( e.getCall().getCallId(), ICallManagerObserver.EMediaType.Video );
			observers.notifyObservers( observer -> {
			observer.onCallStateChange( e.getCall().getCallId() );
			} );

			removeCall( e.getCall().getCallId() );
		}

		/**
		 * On cancel failure observers are notified but the call is kept, unlike the success path.
		 */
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

	ArrayList<CallData> mCalls = new ArrayList<CallData>();

	public static String getCallRecLogStr( int[] params )
	{
		// params must hold at least one element, or indexing params[0] throws. {3} gives "[3]" and
		// {3, 7} gives "[3, 7]". Elements after the second are ignored.
		String strSecondParam = params.length == 2 ? ", " + params[1] : "";
		return "[" + params[0] + strSecondParam + "]";
	}

	private SipStackManager sipStackManager;
	private RegistrationManager registrationManager;
	private IController mController;
	private final ManagerHandler managerHandler;

	/**
	 * Resolves the SDK account to the app account and applies that account's EncryptAudio setting.
	 */
	public void applyEncryptionMode( SipAccount acc, Conversation.MediaInfo mi )
	{
		applyEncryptionMode( registrationManager.getAccount( acc ), mi );
	}


	public void applyEncryptionMode( com.lanvino.common.controller.accounts.Account acc, Conversation.MediaInfo mi )
	{
		Conversation.MediaEncryptionOptions options = new Conversation.MediaEncryptionOptions();

		EEncryptAudio eEncrypt = (EEncryptAudio)acc.getEnum( EAccountSetting.EncryptAudio, EEncryptAudio.class );
		// Optionally and BestEffort produce the same options. Only Always requires secure media.
		// Any other value falls to mode 1 without required security.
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

		// The maxima only ever rise here, so they hold the peak level reported since they were
		// last set.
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
		IPhoneCtrlEvents ctrlEvents = (IPhoneCtrlEvents)mController.getPhoneCtrl().getEvents();

		// Headset events are dropped entirely while a native call is ringing or in progress.
		if( ctrlEvents != null &&
				( ctrlEvents.isNativeCallInProgress() ||  ctrlEvents.isNativeCallRinging() ) )
			return;

		if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTButtonEvent )
		{
			Log.d( "CallManager", "BT button pressed = " + btHeadsetStatusEvent.getPressedBTButton().mLogicalButton + " with press type = " + btHeadsetStatusEvent.getPressedBTButton().mPressType );
			// Button handling needs the phone controller, so it stops here when none is available.
			if( ctrlEvents == null ) return;
			if( btHeadsetStatusEvent.getPressedBTButton().mLogicalButton == BTLogicalButton.Talk )
			{
				Log.d( "CallManager", "Got mute event from bt" );
				// Any Talk press arms this flag. The next BTAudioEvent consumes it and then clears
				// it.
				mBTMuteClicked = true;
				if( btHeadsetStatusEvent.getPressedBTButton().mPressType == BTButtonPressType.Medium )
				{
					final CallData activeCall = ctrlEvents.getActiveCall();
					if( activeCall != null )
					{
						if( !activeCall.getOnHold() )
						{
							Runnable r = () -> ctrlEvents.hold( activeCall.getCallId() );
							// Actions are posted to managerHandler with no delay, so they run from
							// its queue rather than inside this SDK callback.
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
						// While ringing, a double press declines. Any other press accepts, unless
						// more than one call exists. In that case the active call is held on
						// accept, or the incoming call is declined if there is no unheld active
						// call.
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
				// These phone-state checks are separate ifs, not else-if, so each reads the state
				// again.
				if( ctrlEvents.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall )
				{
					final CallData incomingCall = ctrlEvents.getIncomingCall();
					final CallData activeCall = ctrlEvents.getActiveCall();
					// During a call, a waiting incoming call is declined on double press and
					// accepted on any other press. With no waiting call, the press hangs up.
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
								// Each conference member gets its own posted hangup. The element
								// is copied to a final local so the lambda can capture it.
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
							// Redial requires a non-empty last-called record, but the number
							// dialled comes from lastCall.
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
				// Putting the headset on while ringing accepts the call returned as active. During
				// a call it switches the output device instead.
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
					Runnable r = () -> ctrlEvents.getCallsApi().setOutputDevice( 3 );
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
					Runnable r = () -> ctrlEvents.getCallsApi().setOutputDevice( 6 );
					managerHandler.postDelayed( r, 0 );
				}
			}
		}
		else if( btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTAudioEvent )
		{
			// A headset microphone volume of 0 is treated as muted.
			boolean bluetoothMicrophoneMuted = ( btHeadsetStatusEvent.getMicrophoneVolume() == 0 );
			sipStackManager.getSoundManager().setBTMicrophoneMute( bluetoothMicrophoneMuted );
			Log.d( "CallManager", "BTEventType = " + btHeadsetStatusEvent.getBTEventType() + "bluetooth microphone mute status =  " + bluetoothMicrophoneMuted );

			// if the mute button is pressed on bt headset, mute the local microphone
			if( mBTMuteClicked && ( sipStackManager.getSoundManager().isMicrophoneMuted() != bluetoothMicrophoneMuted ) )
			{
				sipStackManager.getSoundManager().setMicrophoneMute( bluetoothMicrophoneMuted );
			}
			// Cleared on every audio event, so a Talk press affects at most one audio event.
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
			// Turning call forwarding off also forces MaxLogging off, which counts as a logging
			// change.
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
		// Logging levels are pushed at most once per call, even when both the forwarding rule and
		// a logging setting triggered it.
		if( verboseOrMaxLoggingChanged ) SipPhoneAndroidManager.updateLoggingLevels( sipStackManager.getSipPhone() );

		boolean codecChanged = false;
		// Codecs are reconfigured once, however many codec settings changed together.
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
			// Video codecs are configured only when the license allows video and the user setting
			// enables it.
			boolean videoEnabled = checkFeature( EFeature.Video ) && settings.getBool( ESetting.VideoEnabled );
			configureCodecs( AndroidUtils.isWifiConnected(getContext()), videoEnabled, false );
		}
	}

	public String getSdkCodecInfo()
	{
		// Produces "NAME=value" pairs joined by ", ", for example "A=1, B=2". Order follows
		// HashMap iteration and is not fixed. An empty map gives an empty string.
		StringBuilder sb = new StringBuilder( 25 );
		Iterator<?> iter = sdkCodecMap.entrySet().iterator();
		@SuppressWarnings( "unchecked" )
		Map.Entry<ECodecType, Integer> item;
		while( iter.hasNext() )
		{
			item = (Map.Entry<ECodecType, Integer>)iter.next();
			sb.append( item.getKey().name() );
			sb.append( '=' );
			sb.append( item.getValue() );
			// The separator is added only when another entry follows, so there is no trailing ",
			// ".
			if( iter.hasNext() ) sb.append( ", " );
		}
		return sb.toString();
	}

	private boolean checkFeature( EFeature feature )
	{
		// License checks go through the license controller's events object, cast to its actions
		// interface.
		ILicenseCtrlActions licenseCtrlActions = (ILicenseCtrlActions)sipStackManager.getController().getLicenseCtrl().getEvents();
		return licenseCtrlActions.checkFeature( feature );
	}

	public void startCallFailedRing()
	{
	}

	@Override
	public void onBeforeOwnerChange( String arg0 )
	{
	}


	@Override
	public void onOwnerChanged()
	{
	}

	@Override
	public void onConnectionStatusChanged( boolean arg0, int arg1 )
	{
	}
}
