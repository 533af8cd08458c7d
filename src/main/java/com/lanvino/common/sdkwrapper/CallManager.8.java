package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.CpLicensing;
import com.rendator.sdk.CpLicensingApi;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Licensing;
import com.rendator.sdk.pb.Video;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tracks active calls and their SDK conversations, matched by call ID and conversation handle. It
 * also runs the loopback audio test, relays SDK codec lists and notifies weakly held observers of
 * call list, media and statistics changes.
 */
public class CallManager implements IObservable<ICallManagerObserver>, 
	IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {

    public enum LicenseState {
        ELicenseChecking,
        ELicenseValid,
        ELicenseInvalid,
        ELicenseError;
    }

	
	private SipAccount loopback_account;
	private SipConversation loopbackConversation;
	private SipAudio sipAudio;

    private TelephonyFeature featureInProgress;

    // SDK related
    private Map<SipAccount, SipCallListener> callListeners = new HashMap<SipAccount, SipCallListener>();
    private WeakReference<Context> mContextRef;

    private Map<ECodecType, Integer> sdkCodecMap = new HashMap<ECodecType, Integer>(10);
    
    private boolean mConferenceSettingUp;

    /*
     * SDK License state
     */
    private boolean mLoopbackAccountSdkLicenseChecked;
    /**
     * ELicenseChecking until a validation handler reports a result.
     */
    private LicenseState mLoopbackAccountSdkLicenseState = LicenseState.ELicenseChecking; // licenses not checked
    
    private IController mController;
    
    // audio settings
    private int mCurGainLevel = -1;

    ArrayList<CallData> mCalls = new ArrayList<CallData>();
    private List<SipConversation> mConversations = new ArrayList<SipConversation>();
    private SipStackManager sipStackManager;
    private RegistrationManager registrationManager;
    private ISettingsCtrlActions settings;
    private SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<ICallManagerObserver>();
    private CallData mLastCallData;

    
    /**
     * Runs at most once per successful pass. The outcome is reported asynchronously through the
     * handler, which sets the state to valid, invalid or error.
     */
    private void validateSdkLicenseForLoopbackAccount() {
        if (mLoopbackAccountSdkLicenseChecked) {
            return;
        }
        Log.d("CallManager", "validateSdkLicense");
        CpLicensingApi licApi = CpLicensingApi.get(getSdk());
        CpLicensing licensing = licApi.CreateLicensing();
        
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

        for ( com.lanvino.common.controller.accounts.Account account : sipStackManager.getAccountsCtrl().getAccounts() ) {
            if ( account == null ) {
                Log.d("CallManager", "validateSdkLicenseForLoopbackAccount: There are no active account");
                mLoopbackAccountSdkLicenseState = LicenseState.ELicenseInvalid;
                // Returns without setting mLoopbackAccountSdkLicenseChecked, so the next call runs
                // the whole validation again, including creating another licensing object and
                // adding another handler.
                return;
            }
            
            Licensing.LicensingApi.AccountInfo accInfo = new Licensing.LicensingApi.AccountInfo();
            accInfo.setDefaultAccount(sipStackManager.getAccountsCtrl().isPrimaryAccount(account));
            accInfo.setEnabled(account.isEnabled());
            // A fixed locale keeps the upper-cased type independent of the device's default
            // locale.
            accInfo.setType(account.getType().toString().toUpperCase(Locale.CANADA));
            
            accInfo.setUser("sip:"
                    + account.getStr(EAccountSetting.UserName)
                    + "@"
                    + account.getStr(EAccountSetting.Domain));
            
            licSettings.addAccounts(accInfo);
        }

        Context context = mContextRef.get();
        File licDocDir = Factories.getIOFactory().newFile(context.getFilesDir(), "LtsCache");
        if (!licDocDir.exists()) {
            // A failed mkdirs is only logged. The path is still passed to the license settings.
            if (!licDocDir.mkdirs()) {
                Log.e("CallManager", "Unable to create directory: " + licDocDir.getAbsolutePath());
            }
        }
        licSettings.setLicenseDocumentLocation(licDocDir.getAbsolutePath());
        
        licSettings.setBrand(settings.getStr(ESetting.BaseLicenseBrand));
        String pru = settings.getStr(ESetting.ProvisioningUsername);
        // Sends an empty string instead of null when no provisioning user name is set.
        licSettings.setUser(TextUtils.isEmpty(pru)?"":pru);
        licSettings.setOsVersion("Android " + Utils.getDevice(getContext()).getFirmwareVersion() + " (API Level " + Build.VERSION.SDK_INT + ")");

        licensing.ApplySettings(licSettings);
        licensing.ValidateLicenses();

        // The flag is set as soon as validation is requested, not when a result arrives, so later
        // calls return early while the handlers above may still be pending.
        // mLoopbackAccountSdkLicenseState stays ELicenseChecking until one of them runs.
        mLoopbackAccountSdkLicenseChecked = true;
    }

    public void stopAudioTest(ICallManager.AudioCaptureDevice audioCaptureDevice) {
        SdkLog.logArgs(audioCaptureDevice);
        if (loopbackConversation == null) {
            return;
        }
        loopbackConversation.stopMonitoringAudioDeviceLevels();
        loopbackConversation.end();
        // Clearing the field makes a second stop a no-op and lets startAudioTest create a fresh
        // conversation.
        loopbackConversation = null;
        loopback_account.disable();
        
        // disable only forced hw echo cancellation
        if (settings.getBool(ESetting.ForceSoftwareAEC)) {
            SipAudioAndroid.get(getSdk()).setHardwareEchoCancellationEnabled(false);
        }
    }

    /**
     * Disables every codec, then enables only the first one whose wifi setting maps to G711u. The
     * loopback test therefore runs on PCMU alone. If none maps, every codec stays disabled.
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
                    // Codecs that TypeMapping cannot map give null and are skipped here, but the
                    // first loop still passes them to getCodecPriority.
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
    
    public void startAudioTest(ICallManager.AudioCaptureDevice audioCaptureDevice) {
        Log.d("CallManager", "startAudioTest, audio capture device : " + audioCaptureDevice.toString());
        // Only one loopback conversation exists at a time, so a running test is ended before a new
        // one starts.
        if (loopbackConversation != null) {
            stopAudioTest(audioCaptureDevice);
        }

        setCodecToTest();
        
        // enable only software forced hw echo cancellation tests
        if (settings.getBool(ESetting.ForceSoftwareAEC)) {
            SipAudioAndroid.get(getSdk()).setHardwareEchoCancellationEnabled(true);
        }

        // The loopback account is created once and reused. stopAudioTest only disables it.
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

        // Blocks the calling thread for one second between enabling the loopback account and
        // creating the conversation on it. If interrupted, it logs and carries on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("CallManager", e.getMessage());
        }

        loopbackConversation = SipConversationApi.get(loopback_account).newConversation();
        // Android N and later target port 5061, earlier versions 5060. The account's SIP port
        // range of 5060 to 5061 covers both targets.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            loopbackConversation.addParticipant("sip:loopback@127.0.0.1:5061");
        } else {
            loopbackConversation.addParticipant("sip:loopback@127.0.0.1:5060");
        }
        // Following the numbering used in setEncryptionMode, media type 1 is audio and 2 is video,
        // so the loopback test carries audio only.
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
        // -1 means the level has not been read yet. The first call fetches it from the sound
        // manager and later calls return the cached value.
        if(mCurGainLevel == -1){
        	mCurGainLevel = sipStackManager.getSoundManager().getMicGainLevel();
        }
		return mCurGainLevel;
	}
	
	public void setTxLevel(int nPercentCaptureValue){
		sipStackManager.getSoundManager().setMicGainLevel(nPercentCaptureValue);
		// Keeps the cache used by getCurrentTxLevel in step with the value just applied.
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
				ECodecType mCodec = TypeMapping.mapCodecType(codecInfo);
				// Audio and video codecs share this map keyed by codec type. A later entry with
				// the same type overwrites the earlier payload type, and unmapped codecs all land
				// under the null key.
				sdkCodecMap.put(mCodec, codecInfo.getPayloadType());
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
				ECodecType mCodec = TypeMapping.mapCodecType(codecInfo);
				sdkCodecMap.put(mCodec, codecInfo.getPayloadType());
			}
		}
	}
	
	/**
	 * Audio and video are configured separately with the same account encryption setting.
	 * Best-effort encryption is turned on only for EEncryptAudio.BestEffort.
	 */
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

	/**
	 * Returns an empty string when no answered call has ended yet, whereas getVQmonFinalReport
	 * returns null for a null call.
	 */
	public String getVoiceQualityMonitorReport() {
		String report = "";

		if (mLastCallData != null) {
			report = mLastCallData.getAnalyticsData().getVQmonReport();
		}
		return report;
	}
	
	public void startConfVideoStream(int nCallId, SipConversation mainConversation, SipConversation conferenceConversation) {
		
		 VideoData data = ((IVideoCtrlEvents)mController.getVideoCtrl().getEvents()).getVideoData(nCallId);
		 data.setState(VideoData.EVideoState.Inited);
		 data.setSendLocalVideo(true);  
		
		 SipConversation sipConv = getConversation(nCallId);
        // Acts only when video is not already active. Unlike startVideoStream, codecs are not
        // reconfigured. The VideoData above is updated even when no conversation is found.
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
        // Acts only while video is active. byDirection chooses setMediaEnabledByDirection over
        // disabling video entirely.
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

    /**
     * Returns a copy, so callers can iterate while calls are added or removed.
     */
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
        // Lookups by call ID in getConversation and removeCall match on conversation handle. A
        // mismatch is only logged, and such a call's conversation cannot be found by its ID.
        if (call.getCallId() != conv.handle()) {
        	Log.w("CallManager", "addCall - call ID is not equal to conversation HANDLE!");
        }
        fireOnCallListChanged(call.getCallId(), ICallManagerObserver.ECallListChangeType.Add);
        
      //analytics : report call is starting
        if(call.getDirection() != 0){
            BIAnalytics.get().reportCallStart(true,call.getCallId());
        }
        else{
            BIAnalytics.get().reportCallStart(false,call.getCallId());
        }
        
    }

    public void removeCall(int nCallId) {
        // Observers are notified before removal, so during the callback getCall still returns the
        // call.
        fireOnCallListChanged(nCallId, ICallManagerObserver.ECallListChangeType.Remove);

        // Removes only the first match in each list. An unknown ID removes nothing but observers
        // are still notified.
        for (int i = 0; i < mCalls.size(); i++) {
            if (mCalls.get(i).getCallId() == nCallId) {
                // Only answered calls (answer timestamp above zero) are kept as mLastCallData, for
                // getVoiceQualityMonitorReport. Unanswered calls leave the previous one in place.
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
        // The account must already have a listener in callListeners, otherwise this throws
        // NullPointerException.
        callListeners.get(account).addConversationListener(hndlr, filter);
    }
    
    public void removeConversationListener(SipAccount account, SipConversationHandler hndlr) {
        callListeners.get(account).removeConversationListener(hndlr);
    }
}
