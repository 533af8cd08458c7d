package com.lanvino.common.controller.phone;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements
																					IPhoneCtrlEvents,
																					ICallStateObserver,
																					ITAPISessionObserver,
																					ILogObserver,
																					ICallManagerObserver,
																					ISettingsObserver,
																					IVideoCtrlObserver,
																					LocationTracker.LocationCallback,
																					INetworkObserver {

	protected final List<CallData> mCalls = Collections.synchronizedList( new ArrayList<CallData>() );
	protected IAccountsCtrlActions mAccounts;
	protected IController mController;
	protected NetworkModule mNetworkModule;
	protected ISettingsCtrlActions mSettings;
	protected BriaError mBriaError;
	protected static String mCleanNumberToBeCalledWithNativeDialer;

	private boolean mTemporaryPushToCell;
	private ITAPICallSession mTapiCallSession;
	private boolean mWiredHeadset;
	private boolean mBluetoothConnected;
	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
	private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
	private boolean mSwapCall;
	private boolean mVideoEnabled;
	private DialData mDialData;

	@Override
	public void swap() {
		Log.d( "PhoneController", "Swap" );

		// Swapping needs exactly two calls. mSwapCall blocks a second swap until the listeners of
		// the first one clear it.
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
				// Iterating a synchronizedList needs a manual lock on the list. Without it, a
				// concurrent add or remove could throw ConcurrentModificationException.
				synchronized(mCalls){
					Iterator<CallData> iter = mCalls.iterator();
					while(iter.hasNext()) {
						CallData call = iter.next();
						if(call.getCallState() == ECallStates.STATE_ON_HOLD) {
							onHoldCall = call;
						} else if (call.getCallState() == ECallStates.STATE_CONFIRMED) {
							activeCall = call;
						} else if ((call.getCallState() == ECallStates.STATE_INCOMING || call.getCallState() == ECallStates.STATE_EARLY )&& call.getDirection() == 1 && activeCall == null) {
							// this is a new incoming call being processed by SIP, so that when
							// we ask this call to accept, we wouldn't put it on hold
							activeCall = call;
							isAnyCallInIncomingState = true;
						} else if ((call.getCallState() == ECallStates.STATE_CALLING || call.getCallState() == ECallStates.STATE_EARLY) && call.getDirection() == 0 && activeCall == null) {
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

				// Despite its name, this holds the id of the call that is about to be resumed;
				// once the resume completes, it becomes the requested call.
				final int currentActiveCallId = onHoldCall.getCallId();
				final int activeCallId = activeCall.getCallId();
				final CallData callToBeSwapped = onHoldCall;
				SipStackManager stackManager = getStackManager();

				CallFeatureListener swapListener;
				CallFeatureListener listener = swapListener = new CallFeatureListener() {
						public void featureCompleted(CallFeatureEvent event) {
							// Status 400 means the hold failed. The swap is abandoned and nothing
							// is resumed.
							if (event != null && event.getStatusCode() == 400) {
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

								// Only a call held automatically because of this active call is
								// resumed through the stack. A call the user held is left on hold,
								// and observers are only told its state changed.
								if (callToBeSwapped.getForcedHoldByVOIPCall() && callToBeSwapped.getForcedHoldByVOIPCallId()==activeCallId) {
									Log.i("PhoneController", "Active call held, resuming held call");
									callToBeSwapped.setForcedHoldByVOIPCall(false);
									callToBeSwapped.setForcedHoldByVOIPCallId(-1);

									if(stackManager!=null) {
										boolean doResume = stackManager.getCallManager().resume(callToBeSwapped.getCallId(), resListener);
										// When resume cannot start, completion is simulated with a
										// null event. Otherwise mSwapCall would stay true and
										// block every later swap.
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

				// A hold counts as forced by VoIP only when the active call is a real, not yet
				// held, established call. This flag is what lets a later swap resume the other
				// call automatically.
				boolean forcedHoldByVOIP = !isAnyCallInIncomingState && !isAnyCallInCallingState && !activeCall.getOnHold();
				// In each of the first three branches no hold request is sent. The hold step is
				// treated as done by calling the listener directly with a null event.
				if (isAnyCallInIncomingState) {
					Log.d("PhoneController", "Swap : Skipping call hold on the incoming call");
					mSwapCall = true;
					swapListener.featureCompleted(null);
				} else if (isAnyCallInCallingState) {
					// The call is marked cancelled before the hangup, so the hangup is treated as
					// a cancelled call and not as a normal end.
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

		// This assumes grantResults has at least one entry. An empty array throws
		// ArrayIndexOutOfBoundsException.
		boolean granted = grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED;
		// A pending dial saved while waiting for the microphone permission is placed only if the
		// permission was granted. It is cleared in every case so it cannot be replayed.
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
		SipStackManager stackManager = getStackManager();
		if( stackManager == null ) { return; }

		Log.d( "PhoneController", "incomingVoipCallAccepted() " + callId );

		stopRingtone();

		// Video is offered only when both the license feature and the global setting allow it. The
		// account settings are checked after that.
		mVideoEnabled = ( (ILicenseCtrlActions)mController.getLicenseCtrl().getEvents() ).checkFeature( EFeature.Video )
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

		// Output is set before answering, so that audio starts on the chosen route.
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

		// The call is answered only after the hold completes. If the held call terminates instead,
		// callTerminated does nothing and the new call stays unanswered.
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
				// The held call is linked to the call that forced the hold. A later swap can then
				// resume it automatically.
				CallData heldCall = getCall( heldId );
				heldCall.setForcedHoldByVOIPCall( true );
				heldCall.setForcedHoldByVOIPCallId( callId );
			}
			else
			{
				Log.e( "PhoneController", "Unable to hold call "+heldId);
				// With no context, an empty summary is used so that the error object can still be
				// built.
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

		// When the sound manager and the cached flag disagree, the flag set by
		// setWiredHeadsetConnected takes priority.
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

	@Override
	public void setPhoneAudioOutputVariable(EPhoneAudioOutput eAudioOut) {
		mPhoneAudioOutput = eAudioOut;
	}

	private void setDefaultAudioOutput()
	{
		// The last used output is saved only when the phone state is eCallEnded. The default is
		// then chosen with priority Bluetooth, then wired headset, then earpiece.
		if( getPhoneState() == EPhoneState.eCallEnded )
		{
			mPreviousAudioChoice = getPhoneAudioOutput();
		}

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
		// The number is static and is cleared after dialing. A retry after the permission prompt
		// only dials if a number is still pending.
		if( !TextUtils.isEmpty( mCleanNumberToBeCalledWithNativeDialer ))
		{
			dialNative( mCleanNumberToBeCalledWithNativeDialer, mTemporaryPushToCell );
		}
	}


	@Override
	public void dialNative( String cleanNumberToBeCalledWithNativeDialer, boolean temporaryPushToCell )
	{
		// The values are stored before the permission check so that dialNative() can retry with
		// them after the CALL_PHONE permission is granted.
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
		// A negative value from checkNetworkConnectivity means failure. A missing stack or
		// registration manager is reported as no failure.
		return stackManager != null && regManager != null && regManager.checkNetworkConnectivity() < 0;
	}

	@Override
	public boolean isDataConnectionAvailable()
	{
		return mNetworkModule.getConnectionType() != ENetworkType.NONE;
	}
}
