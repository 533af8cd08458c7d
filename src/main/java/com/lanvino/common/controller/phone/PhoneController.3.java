package com.lanvino.common.controller.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallData.ECallType;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.CallWithOtherThanBria;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver,
    ILogObserver,ICallManagerObserver,ISettingsObserver,
    IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver
{
	protected IAccountsCtrlActions		     mAccounts;
	protected ISettingsCtrlActions		     mSettings;
	protected IController		             mController;
	private IPhoneCtrlEvents.EPhoneState mPhoneState;
	protected final List<CallData> mCalls = Collections.synchronizedList( new ArrayList<CallData>() );
	
	private boolean	 mRestoreDevice;
	protected static String mCleanNumberToBeCalledWithNativeDialer;

    /** Handles scheduled tasks to force hold the call if necessary */
    private Handler mNativeForceHoldHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mNativeCallInProgress;
    private volatile boolean mNativeCallRinging;
    
    protected String pausesString = "";
	private List<DialingPauseBean> dialingPauseBeans;
	private Thread mDtmfPausesThread;
	
	private ActiveCallStats mCurrentCallStats;
	private ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback;
	
	private boolean mDnDStateChanged;

    /**
     * Ordering matters here. The disconnect timestamp and stats are finalized before logging and
     * analytics read them. Rejected calls are removed before the ringing scan, so the scan sees
     * only the remaining calls.
     */
    private void handleCallDisconnected(final CallData data, final boolean rejected) {
		SipStackManager stack = getStackManager();
		if(stack == null) {
			return;
		}

       	broadcastCallEndedIntent(data);

		// A timestamp of 0 means not yet set; an earlier value is kept so the end time reflects
		// the first report.
		if(data.getCallDisconnectTimestamp()==0)
			data.setCallDisconnectTimestamp( System.currentTimeMillis() );
	
		if (mCurrentCallStats != null && mCurrentCallStats.getID() == data.getCallId()) {
            mCurrentCallStats.finish();
        }
	
		if( restoreDeviceOnCallDisconnect() ) {
			if (mNativeCallInProgress && data.getPrevCallState() == ECallStates.STATE_ON_HOLD) {
				mRestoreDevice = true;
			}
            // if there's no more calls - keyguard can be relaunched
            if (mCalls.size() == 1) {
                fireOnKeyguardEnable();
            }
		}
		
		if ( rejected ) {
			// The whole search-and-remove holds the list lock, since synchronizedList does not
			// make iteration safe on its own.
			synchronized (mCalls) {
				CallData rc = null;
				for (final CallData c : mCalls) {
					if (data.getCallId() == c.getCallId()) {
						rc = c;
						// With FeatureGenband, a rejected call ending in 408 (request timeout) is
						// not written to the call log; every other rejected call is.
						if (!mSettings.getBool(ESetting.FeatureGenband) || data.getStatusCode() != 408)
                        {
                            writeCallLog(rc);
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
				if (rc != null) {
					removeCall(rc.getCallId());
					Log.d("PhoneController", "Removed rejected call, mCalls size ="+mCalls.size());
				}
			}
		}

		handleParkCallTermination(null);

		handleStrettoCallEnded(data);

		// handle remaining early/incoming ring
		String ringCaller = null;
		// Only an unanswered incoming call (direction 1) in early or incoming state keeps the
		// ringtone going. If several match, the last one in the list provides the caller.
		// Otherwise the ringtone is stopped.
		for (final CallData c : mCalls) {
			switch (c.getCallState()) {
			case STATE_EARLY:
			case STATE_INCOMING:
				if (1 == c.getDirection() && !c.getAnswered()) {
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

		if(!rejected) {
			mPhoneState = EPhoneState.eCallEnded;
			setAutoRefreshCallStatistics(data.getCallId(), false);
			copyLastCallData();

			CallData lastCall = getLastCall();
			if (lastCall != null) {
				/* 486 - busy on an incoming call that was not cancelled */
				if (lastCall.getStatusCode() == 486 && lastCall.getDirection() == 1 && !lastCall.getCallCancelled()) {
		       		writeCallLog(lastCall);
		       		removeCall(lastCall.getCallId()); // Note: removeCall() modifies mCalls list
		       		// This size is read after removeCall, so it counts the calls that are left.
		       		if(mCalls.size() > 2) {
		       			resetPhoneState(EPhoneState.eInCall);
		       		}
				} 
				/**
				 * play call failed ring in the stack
				 */
				else if ( !lastCall.isHangupRequested() && lastCall.getDirection() == 0 &&
						data.getPrevCallState() != ICallStateObserver.ECallStates.STATE_CONFIRMED
						)
				{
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

	private void handleCallConnected(final CallData data, final boolean nativeConnectedCall) {
		//CallPark specific
		if(isAboutToCallPark() && mSettings.getInt(ESetting.CallParkMode) == 1 && mCalls.size()>1)
		{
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

		// A zero answer timestamp marks the first connect. Re-connect events, such as after a
		// hold, keep the original time and do not resend the dial-string pauses.
		if (data.getCallAnswerTimestamp() == 0) {
			data.setCallAnswerTimestamp( System.currentTimeMillis() );
			executePauses(data.getCallId());
		}

		if (!mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted)) {
			if(mNativeCallRinging || mNativeCallInProgress) { 
				// Waits 2 seconds before force-holding and re-checks the native call state. The
				// call is flagged as force-held only if hold() succeeded, so only those calls are
				// later treated as held by the native call.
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
		
		if(canAutoRecordCall(data)) {
			data.setAutoRecordStarted(true);
			turnOnCallRecording(4);
		}
		
		mPhoneState = EPhoneState.eInCall;
		
		// Any still-pending outgoing call overrides the state to ringing, even though this call is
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
		// On these models a native-connected call needs its audio route toggled away and back
		// before audio starts flowing; the final setting matches the route that was active before.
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
		return mSettings.getBool(ESetting.FeatureCallRecording)
				&& mSettings.getBool(ESetting.CallRecordingEnabled)
				&& mSettings.getBool(ESetting.AutoRecordOnOff)
				&& !data.isAutoRecordStarted()
				&& !((IBroadworksCtrlActions)mController.getBroadworksCtrl().getEvents()).isBroadworksEnabled();
	}
	/**
	 * Runs off the main thread. The result, true with no exception or false with the exception, is
	 * reported to observers on the main thread.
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
					while (!hasResponseCode) {
						// Each pass opens a fresh connection; the previous one is closed here, and
						// the last one is closed in finally.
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
						// Content-Length uses the byte length in the default charset, which must
						// match the encoding the write helper uses, or the body will be truncated
						// or padded.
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
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			private void logMalfunction(CpcHttpConnection connection, int responseCode)
					throws IOException {
				if (responseCode != HttpURLConnection.HTTP_OK) {
					BufferedInputStream errorStream = new BufferedInputStream(connection.getErrorStream());
					// The "\A" delimiter makes the scanner return the whole error body as a single
					// token; an empty stream gives "".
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
    public boolean call(String number, String displayName, String account, ECallType callType)
	{
		return callWithDialData(new DialData(number, displayName, account, false, false, callType, ECallType.Generic,false, -1));
	}

    @Override
    public boolean call(String number, String displayName, String account, ECallType callType, boolean isEnablePrefixes)
    {
        return callWithDialData(new DialData(number, displayName, account, false, false, callType, ECallType.Generic, false, -1, isEnablePrefixes));
    }

    @Override
    public boolean call7Params(String number, String displayName, String account, boolean withVideo,  boolean isDirectCall, boolean isPrefixCall, int callType)
    {
        return callWithDialData(new DialData(number, displayName, account, withVideo,isDirectCall, ECallType.Generic,ECallType.Generic, isPrefixCall, callType));
    }

	@Override
	public boolean callVideo(String number, String displayName, boolean isEnablePrefixes) {
		return callWithDialData(new DialData(number, displayName, null, true, false, ECallType.Generic, ECallType.Generic, false, -1, isEnablePrefixes));
	}
    
    @Override
    public boolean callVideo(String number, String displayName, String account)
	{
		return call(number, displayName, account, true, false, ECallType.Generic, false);
	}
    
    @Override
	public boolean prefixCall(String number, String displayName, String account)
	{
    	return call(number, displayName, account, false, false, ECallType.Generic, true);
	}

	/**
	 * Splits a dial string into the number and timed DTMF bursts. Each comma is one second of
	 * pause, and consecutive commas add up. For example, "5551234,,12#,3" returns "5551234" with
	 * beans (2s, "12#") and (1s, "3"), and sets pausesString to ",,12#,3". Digits after the last
	 * comma are kept; trailing commas with nothing after them are dropped by split.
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
		// Index 0 is the number itself, so pause parsing starts at 1. An empty piece means another
		// comma followed directly, so the pending pause grows by one second instead of emitting a
		// bean.
		for(int i=1;i<pauseArray.length;i++){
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

		// split never returns an empty array for a non-empty string, but a string made only of
		// commas yields length 0, so the guard returns "" rather than throwing.
		return pauseArray.length == 0 ? "" : pauseArray[0];
	}

	/**
	 * Method to execute pauses with delayed DTMF tones.
	 */
	private void executePauses(final int callId){
		if (dialingPauseBeans == null || dialingPauseBeans.isEmpty()) {
			return;
		}
		
		// Only one pause sequence may run at a time; a previous one still sleeping is interrupted
		// so its digits are not sent to the new call.
		terminatePausesThread();
		
		mDtmfPausesThread = new Thread(() -> {
            for (DialingPauseBean item : dialingPauseBeans) {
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
		// The field is cleared only when the thread is alive; a finished thread is left referenced
		// and simply replaced by the next start.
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
        String destination;
        if (number != null) {
            destination = number;
        } else {
            // With a null number this relies on the static field having been set; if it is also
            // null, toLowerCase throws.
            destination = mCleanNumberToBeCalledWithNativeDialer;
        }

        // Letters are removed from the tel: URI. Lowercasing first lets one a–z test catch
        // upper-case letters as well. Digits, '+', '*', '#' and commas pass through. The chooser
        // path receives the lowercased destination with its letters still in it.
        destination = destination.toLowerCase(Locale.getDefault());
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
            // NEW_TASK is required because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
	}

	protected boolean call(String number, String displayName, String account, boolean withVideo, boolean isDirectCall, ECallType callType, boolean isPrefixCall) {
		return call(number, displayName, account, withVideo, isDirectCall, callType, ECallType.Generic, isPrefixCall, -1, false);
	}

	@Override
	public boolean call(String number, String displayName, String account, boolean withVideo, boolean isDirectCall, ECallType callType, ECallType interceptCallType, boolean isPrefixCall, int originalDestinationNumber, boolean isEnablePrefixes) {
		return callWithDialData(new DialData(number, displayName, account, withVideo,
				isDirectCall, interceptCallType, callType, isPrefixCall, originalDestinationNumber, isEnablePrefixes));
	}
}
