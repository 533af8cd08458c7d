package com.lanvino.common.controller.phone;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.common.controller.analytics.AnalyticsData;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.rendator.sdk.pb.Conversation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PhoneController extends
        RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>
        implements IPhoneCtrlEvents, ICallStateObserver,
        ITAPISessionObserver, ILogObserver, ICallManagerObserver,
        ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback,
        INetworkObserver {

    private boolean mShowUriDomain;
    protected NetworkModule     mNetworkModule;
    protected ISettingsCtrlActions mSettings;
    protected IAccountsCtrlActions mAccounts;
    protected IController mController;

    private final PhoneNumberUtils mPhoneNumberUtilsInstance = PhoneNumberUtils.getInstance(Settings.get(getContext()));

    protected final List<CallData> mCalls = Collections
            .synchronizedList(new ArrayList<>());

    private final CompositeDisposable mCompositeDisposable;

    private boolean mFeaturePhoneNumberFormatting;

    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

    private Thread mStartTimerForDtmfThread;

    private volatile boolean mNativeCallRinging;

    private void collectAnalyticsData(final CallData data) {
        if (GenericAnalyticsController.isCallAnalyticsEnabled(mSettings)) {
            SipStackManager sipStok = getStackManager();
            if (sipStok == null) {
                return;
            }

            AnalyticsData analyticsData = new AnalyticsData(
                    AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_CallEnd);
            VideoData videoData = ((IVideoCtrlEvents) mController.getVideoCtrl().getEvents())
                    .getVideoData(data.getCallId());
            Conversation.ConversationStatistics convStat = sipStok
                    .getCallManager().getConversationStatistics();

            analyticsData.setParam("callData", data);
            analyticsData.setParam("videoData", videoData);
            analyticsData.setParam("conversationStatistics", convStat);

            notifyObserver(iPhoneCtrlObserver -> iPhoneCtrlObserver
                    .onCallEndedForAnalytics(analyticsData));

            Bundle b = new Bundle();
            Account account = mAccounts.getAccount(data.getAccountNickname());
            if (account != null) {
                String accountIdentifier = account
                        .getStr(EAccountSetting.UserName);
                b.putString("userName", accountIdentifier);
            }
            b.putString("accountId", data.getAccountNickname());
            String callStartTime = String.valueOf(data
                    .getCallStartTimestamp() / 1000);
            b.putString("callStart", callStartTime);
            // Duration counts from answer, not start; an unanswered call (answer timestamp 0)
            // reports 0. Example: answered at 10 000 ms, ended at 73 500 ms gives 63 s.
            long callDurationInSec = data.getCallAnswerTimestamp() > 0 ? (data
                    .getCallDisconnectTimestamp() - data
                    .getCallAnswerTimestamp()) / 1000 : 0;
            b.putString("callDuration", String.valueOf(callDurationInSec));
            boolean isIncoming = (data.getDirection() == 1);
            b.putString("incoming", (isIncoming) ? "true" : "false");
            // 200 counts as success; status 0 counts only if the call lasted at least a whole
            // second.
            boolean callSuccessful = data.getStatusCode() == 200 ? true
                    : (data.getStatusCode() == 0 && callDurationInSec > 0);
            b.putString("callSuccessful", (callSuccessful) ? "true" : "false");
            // Only status codes of 300 and above are reported as a failure reason; otherwise the
            // value is empty.
            b.putString("failedDialedCallReason", (data.getStatusCode() >= 300) ? String.valueOf(data.getStatusCode()) : "");
            int numberOfDigitsDialed = 0;
            String remoteUser = data.getRemoteUser();
            // only outgoing calls count dialed digits
            if (data.getDirection() == 0) {
                int length = remoteUser.length();
                for (int i = 0; i < length; i++) {
                    if (Character.isDigit(remoteUser.charAt(i)))
                        numberOfDigitsDialed++;
                }
            }
            b.putString("numDigitsDialed", String.valueOf(numberOfDigitsDialed));
            String codec = data.getAnalyticsData().getAudioCodec();
            b.putString("audioInCodec", codec);
            b.putString("audioOutCodec", codec);
            b.putString("callTransfer",
                    (data.getTransferStatus() != 0) ? "true" : "false");
            b.putString("localConference", (data.getAnalyticsData()
                    .wasInConference()) ? "True" : "False");
            b.putString("maxConferenceParticipants", (data.getAnalyticsData()
                    .wasInConference()) ? "3" : "0");
            b.putString("videoConference", "false");
            b.putString("mediaEncryption",
                    data.getIsAudioEncrypted() ? "SRTP" : "None");
            b.putString("recordedCall", data.isCallRecorded() ? "true"
                    : "false");

            if (getPhoneAudioOutput() == EPhoneAudioOutput.eBluetooth)
                b.putString("bluetoothDevice", "headset");

            String videoCodec = data.getAnalyticsData().getVideoCodec();
            // Reads back the same statistics object stored in the params above.
            convStat = (Conversation.ConversationStatistics) analyticsData
                    .getParam("conversationStatistics");
            if (convStat != null) {
                // Video fields are sent only when there is video data and at least one video
                // channel; only channel 0 is reported.
                if (videoData != null && convStat.getVideoChannelsCount() > 0) {
                    Conversation.ConversationStatistics.VideoStatistics videoStatistics = convStat
                            .getVideoChannels(0);
                    b.putString("videoOutCodec", videoCodec);
                    b.putString("videoInCodec", videoCodec);
                    b.putString(
                            "videoOutDevice",
                            (videoData.getCameraFacing() == VideoData.ECameraFacing.Front) ? "front camera"
                                    : "rear camera");
                    int outW = videoStatistics.getEncoder().getWidth();
                    int outH = videoStatistics.getEncoder().getHeight();
                    b.putString("videoOutWidth", String.valueOf(outW));
                    b.putString("videoOutHeight", String.valueOf(outH));
                    // Equal width and height are reported as portrait.
                    b.putString("videoOutLayout", outW > outH ? "landscape"
                            : "portrait");
                    int inW = videoStatistics.getDecoder().getWidth();
                    int inH = videoStatistics.getDecoder().getHeight();
                    b.putString("videoInWidth", String.valueOf(inW));
                    b.putString("videoInHeight", String.valueOf(inH));
                    b.putString("videoInLayout",
                            inW > inH ? "landscape" : "portrait");

                }
                b.putString(
                        "poorNetworkQualityIndicated",
                        (convStat.getNano().callQuality == CallQuality.Poor
                                .getSdkValue()) ? "true" : "false");
            }

            b.putString("oneWayAudio", data.getAnalyticsData().isOneWayAudio() ? "true" : "false");

            INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
            switch (networkType) {
                case WIFI:
                    b.putString("dataNetworkType", "WIFI");
                    break;
                case MOBILE:
                    INetworkObserver.EMobileType mobileType = mNetworkModule.getCellModeType();
                    // Mobile types not listed below keep the 3G default.
                    b.putString("dataNetworkType", "3G");// default value
                    switch (mobileType) {
                        case e3G:
                        case e3_5G:
                        case e3_75G:
                        case eEvDo0:
                        case eEvDoA:
                            b.putString("dataNetworkType", "3G");
                            break;
                        case e4G:
                            b.putString("dataNetworkType", "4G");
                            break;
                    }
                    break;
                default:
                    b.putString("dataNetworkType", "NONE");
            }


            b.putString("networkIpChange",
                    data.getAnalyticsData().isNetworkAddressChanged() ? "true" : "false");

            // End reason: 2 for a cancelled call, 0 for outgoing, 1 for incoming.
            int callEndReason = 1;
            if (data.getCallCancelled()) {
                callEndReason = 2;
            } else if (data.getDirection() != 1) {
                callEndReason = 0;
            }

            BIAnalytics.get().reportCallEnd(data.getCallId(),
                    callEndReason);

        }
    }

    protected void updateCallDataAsync(final String phoneNumber, final CallData callData) {
        updateCallDataAsync(phoneNumber, callData, null);
    }

    private void updateCallDataAsync(final String phoneNumber, final CallData callData, final String displayName) {
        Log.d("PhoneController", "updateCallDataAsync called");

        Disposable disposable = Controllers
                .get()
                .contacts
                .getContactsApi()
                .getContact()
                .byNumber(phoneNumber)
                .andDisplayName(callData.getDirection() == 1 ? "" : displayName)
                .asMaybe()
                .subscribeOn(Schedulers.io())
                .flatMap(contact -> {
                    callData.setContactDisplayName(contact.getDisplayName());

                    return contact.getPhotoAsMaybe(getContext());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // Runs on the main thread after the photo lookup; an empty photo result still
                    // fires the update, because the name was already set in flatMap.
                    handleCallDataUpdated(callData);
                }, error -> {
                    Log.e("PhoneController", "An error has occurred while fetching the contact", error);
                });

        // Kept in the composite so the pending lookup can be disposed together with the
        // controller's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    private void handleCallDataUpdated(final CallData callData) {
        CallData currentCall = null;
        // Matching is by remote URI, not call id, so the first call to the same URI receives the
        // contact name and method.
        for (CallData call : mCalls) {
            if (call.getRemoteUri().equals(callData.getRemoteUri())) {
                currentCall = call;
                currentCall.setContactMethod(callData.getContactMethod());
                currentCall.setContactDisplayName(callData.getContactDisplayName());
                break;
            }
        }
        // Rejected calls are updated in place but no update is fired for them.
        if (currentCall != null && !currentCall.getCallRejected()) {
            fireOnCallDataUpdated(currentCall);
        }
    }

    @Override
    public void onCallListChanged(int givenCall,
                                  ICallManagerObserver.ECallListChangeType listChange) {
        if (listChange == ICallManagerObserver.ECallListChangeType.Add) {
            int existingIndex = -1;
            SipStackManager sipStok = getStackManager();
            if (sipStok == null) {
                return;
            }
            CallData callData = sipStok.getCallManager().getCall(givenCall);
            // Check and insert under one lock so two Add events for the same call id cannot both
            // append; a repeated Add replaces the stored CallData instead of duplicating it.
            synchronized (mCalls) {
                for (int i = 0; i < mCalls.size(); i++) {
                    if (mCalls.get(i).getCallId() == givenCall) {
                        existingIndex = i;
                        break;
                    }
                }
                if (existingIndex >= 0) {
                    mCalls.set(existingIndex, callData);
                } else {
                    mCalls.add(callData);
                }
            }
        } else {
            // Every change type other than Add is treated as the call ending.
            idle(givenCall);
        }
    }

    private void removeCall(int callId) {
        SipStackManager sipStok = getStackManager();
        if (sipStok == null) {
            return;
        }
        synchronized (mCalls) {
            for (int i = 0; i < mCalls.size(); i++) {
                if (mCalls.get(i).getCallId() == callId) {
                    // The observer is detached around removeCall so the removal does not call back
                    // into onCallListChanged and reach idle for the same call while mCalls is
                    // locked; it is then attached again as a weak observer.
                    sipStok.getCallManager()
                            .detachObserver((ICallManagerObserver) this);
                    sipStok.getCallManager().removeCall(callId);
                    sipStok.getCallManager().attachWeakObserver(this);
                    mCalls.remove(i);
                    break;
                }

            }
        }
        Log.d("PhoneController", "Removed call, mCalls size =" + mCalls.size());
    }

    @Override
    public String getFormattedNumber(String number, boolean specificMode) {
        if (number != null) {
            // Locked because the shared formatter instance may be used from several threads.
            synchronized (mPhoneNumberUtilsInstance) {
                // Unless the domain is shown, "alice@host" becomes "alice" before formatting.
                if (!mShowUriDomain && number.contains("@")) {
                    number = PhoneNumberUtils.getPartBeforeAtSign(number);
                }
                // specificMode formats even when the formatting feature is off; otherwise the
                // number comes back unformatted.
                if (mFeaturePhoneNumberFormatting || specificMode) {
                    return mPhoneNumberUtilsInstance.getFormattedNumber(number);
                }
            }
            return number;
        }
        return null;
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        if (changedSettings.contains(ESetting.AutoRecordOnOff)) {
            for (CallData call : mCalls) {
                // Only calls already confirmed start auto recording when the setting changes;
                // calls still connecting are not affected here.
                if (canAutoRecordCall(call) && call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
                    call.setAutoRecordStarted(true);
                    turnOnCallRecording(4);
                }
            }
        }
        // Re-read on every settings change, whatever changed.
        mShowUriDomain = mSettings.getBool(ESetting.ShowUriDomain);
    }

    @Override
    public void onIncomingDtmf(int callId, int dtmf) {
        Log.i("PhoneController", "OnIncomingDtmf: " + dtmf);
        playDtmfLocally(dtmf, true);
    }

    @Override
    public void onRecordFileDeleted() {
        notifyObserver(iPhoneCtrlObserver -> iPhoneCtrlObserver
                .onRecordFileDeleted());
    }

    private void playDtmfLocally(final int dtmf, final boolean withMuteMic) {
        Log.d("PhoneController", "playDtmfLocally with mic mute = " + withMuteMic + " dtmf = " + dtmf);
        // -1 is ignored silently; values outside 0..11 are only logged as invalid.
        if (dtmf == -1) {
            return;
        }

        // this is a valid DTMF digit visible to user
        if (dtmf >= 0 && dtmf <= 11) {
            boolean mute = isMicrophoneMuted();
            // A muted mic with a finished timer means the user muted it; play the tone and leave
            // the mute state alone.
            if (mute && mStartTimerForDtmfThread != null
                    && !mStartTimerForDtmfThread.isAlive()) {
                // microphone muted, playing any DTMF does not break the mic
                // mute state
                playToneRelativeVolume(dtmf);
                return;
            } else if (mStartTimerForDtmfThread != null
                    && mStartTimerForDtmfThread.isAlive()) {
                Log.d("PhoneController", "mStartTimerForDtmfThread clear previous one");
                try {
                    mStartTimerForDtmfThread.interrupt();
                    // join(3) waits at most 3 ms; the interrupted timer still runs its finally
                    // block, so a previous un-mute can fire after this call has muted the mic
                    // again.
                    mStartTimerForDtmfThread.join(3);
                    Log.d("PhoneController", "timer thread joined");
                } catch (InterruptedException error) {
                    Log.e("PhoneController", error.toString());
                }
                mStartTimerForDtmfThread = null;
            }

            // The mic is muted during the tone only when asked, so the tone is not sent back into
            // the call.
            if (!mute && withMuteMic) {
                setMicrophoneMute(true, false);
            }

            playToneRelativeVolume(dtmf);

            if (withMuteMic) {

                // After 220 ms the timer restores the mic only if this press muted it; an
                // interrupt skips the wait but the finally block still un-mutes.
                Runnable PlayDtmfWithMicMute = () -> {
                    Log.d("PhoneController", "PlayDtmfWithMicMute started");
                    try {
                        Thread.sleep(220);
                    } catch (Exception e) {
                        Log.d("PhoneController", "PlayDtmfWithMicMute interrupted");
                    } finally {
                        if (!mute) {
                            Log.d("PhoneController", "PlayDtmfWithMicMute after 220 ms un-mute microphone");
                            setMicrophoneMute(false, false);
                        }
                    }
                };

                mStartTimerForDtmfThread = new Thread(PlayDtmfWithMicMute,
                        "DtmfThread");
                mStartTimerForDtmfThread.start();
            }
        } else {
            Log.d("PhoneController", "Invalid DTMF digit");
        }
    }

    @Override
    public boolean isNativeCallRinging() {
        return mNativeCallRinging;
    }

    @Override
    public void callBack(String targetNumber) {
        // Runs on its own thread because the HTTP request blocks.
        Runnable CallBackThread = () -> {
            String callBackUrl = mSettings
                    .getStr(ESetting.CallBackUrl);
            String callbackserviceid = mSettings
                    .getStr(ESetting.CallBackServiceId);
            String callbacklocalnumber = mSettings
                    .getStr(ESetting.CallBackLocalNumber);
            String callbackuserid = mSettings
                    .getStr(ESetting.CallBackUserId);
            String callbackpassword = mSettings
                    .getStr(ESetting.CallBackPassword);

            // Each placeholder is replaced with its setting value; placeholders not present leave
            // the URL unchanged.
            if (callBackUrl.contains("%callbackserviceid%")) {
                callBackUrl = callBackUrl.replace("%callbackserviceid%",
                        callbackserviceid);
            }
            if (callBackUrl.contains("%callbacklocalnumber%")) {
                callBackUrl = callBackUrl.replace("%callbacklocalnumber%",
                        callbacklocalnumber);
            }
            if (callBackUrl.contains("%callbackuserid%")) {
                callBackUrl = callBackUrl.replace("%callbackuserid%", callbackuserid);
            }
            if (callBackUrl.contains("%callbackpassword%")) {
                callBackUrl = callBackUrl.replace("%callbackpassword%",
                        callbackpassword);
            }
            if (callBackUrl.contains("%callbackremotenumber%")) {
                callBackUrl = callBackUrl.replace("%callbackremotenumber%",
                        targetNumber);
            }

            // keep the password out of the log
            String loggedUrl = callbackpassword == null || callbackpassword.isEmpty() ? callBackUrl
                    : callBackUrl.replace(callbackpassword, "****");
            Log.d("PhoneController", "callBackUrl: " + loggedUrl);
            CpcHttpConnection urlConnection = null;
            try {
                URL url = new URL(callBackUrl);
                urlConnection = Factories.getHttpClientFactory().newHttpConnection(url);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                InputStream is = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 1024);
                String line;
                String result = "";
                // Lines are joined without separators and the text is only logged.
                line = bufferedReader.readLine();
                while (line != null) {
                    result += line;
                    line = bufferedReader.readLine();
                }

                Log.d("PhoneController", "response: " + result);
            } catch (IOException e) {
                Log.e("PhoneController", e.toString());
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        };
        new Thread(CallBackThread, "CallBackThread").start();
    }

    @Override
    public void onAudioStreamChanged(int streamId) {
        Log.v("PhoneController", "Setting volume control for stream " + streamId);
        Context context = getContext();
        // A plain context cannot set the volume stream, so the focused activity is used; with none
        // focused the call does nothing.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(streamId);
        } else {
            AbstractActivity focusedActivity = AbstractActivity.getFocusedActivity();
            if (focusedActivity != null) {
                focusedActivity.setVolumeControlStream(streamId);
            }
        }
    }

    @Override
    public void microphoneMuteChanged() {
        fireMicrophoneMuteChanged();
    }

    @Override
    public boolean toggleSpeakerphone() {

        // Leaving speaker picks Bluetooth first, then a wired headset, then the earpiece. Returns
        // the new speaker state.
        if (EPhoneAudioOutput.eSpeakerPhone == mPhoneAudioOutput) {
            EPhoneAudioOutput audioOutput = EPhoneAudioOutput.eHandsetEarpiece;
            if (isBluetoothConnected()) {
                audioOutput = EPhoneAudioOutput.eBluetooth;
            } else if (isWiredHeadsetOn()) {
                audioOutput = EPhoneAudioOutput.eWiredHeadset;
            }
            setPhoneAudioOutput(audioOutput);
            return false;
        } else {
            setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
            return true;
        }
    }

    @Override
    public boolean isSpeakerphoneOn() {
        SipStackManager sipStok = getStackManager();
        SoundManager soundManager = sipStok == null ? null
                : sipStok.getSoundManager();
        // With no stack or sound manager, speakerphone reads as off.
        return soundManager != null && soundManager.isSpeakerphoneOn();
    }

    @Override
    public boolean hasEarpiece() {
        SipStackManager sipStok = getStackManager();
        SoundManager soundManager = sipStok == null ? null
                : sipStok.getSoundManager();
        // With no sound manager, an earpiece is assumed to exist.
        return (soundManager == null || soundManager.hasEarpiece());
    }

    @Override
    public void muteRingtone() {
        stopRingtone();
    }

    @Override
    public void muteNotificationsRingtone() {
        SipStackManager sipStok = getStackManager();
        if (sipStok != null) {
            sipStok.getSoundManager().muteNotificationRing();
        }
    }

    @Override
    public void unmuteNotificationsRingtone() {
        SipStackManager sipStok = getStackManager();
        if (sipStok != null) {
            sipStok.getSoundManager().unmuteNotificationRing();
        }
    }
}
