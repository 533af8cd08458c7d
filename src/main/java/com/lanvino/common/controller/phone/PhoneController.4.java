package com.lanvino.common.controller.phone;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions;
import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.commlog.ICommLog;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.CrashTestUtils;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.device.Device;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static android.media.AudioManager.STREAM_ALARM;
import static android.media.AudioManager.STREAM_DTMF;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_NOTIFICATION;
import static android.media.AudioManager.STREAM_RING;
import static android.media.AudioManager.STREAM_SYSTEM;
import static android.media.AudioManager.STREAM_VOICE_CALL;
import static com.lanvino.common.controller.settings.EAccountSetting.AlwaysOfferVideo;
import static com.lanvino.common.controller.settings.EAccountSetting.Domain;
import static com.lanvino.common.controller.settings.EAccountSetting.Hardwired;
import static com.lanvino.common.controller.settings.EAccountSetting.Nickname;
import static com.lanvino.common.util.BriaError.EErrorType.EERROR_GENERIC;

/**
 * Controller to manage phone service calls (into & out)
 */
public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>
    implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver, ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver {
    protected static String mCleanNumberToBeCalledWithNativeDialer;
    protected IAccountsCtrlActions mAccounts;
    protected BriaError mBriaError;
    protected IController mController;
    protected List<String> mEmergencyNumberList;
    private LocationTracker mLocationTracker;
    private volatile boolean mNativeCallInProgress;
    protected NetworkModule mNetworkModule;
    protected boolean mPushToCell;
    protected ISettingsCtrlActions mSettings;
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<>());
    protected String mLastGoodDialledUri = "";
    protected String lNormalizedNumber = "";
    protected String lOutUri = "";
    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    private int MAX_CALLS;
    private DialData mDialData;
    private IPhoneCtrlEvents.EPhoneState mPhoneState;

    /**
     * Places an outgoing call from aDialData. Returns false only when mBriaError has been set.
     * Returns true when the call was handed on, deferred or diverted to the native dialer, which
     * does not mean a SIP call was placed. On some deferrals mDialData keeps the request so it can
     * be retried later.
     */
    protected boolean callWithDialData(DialData aDialData) {
        SipStackManager sdk = getStackManager();
        if (sdk == null) {
            String msg = getContext() == null ? "" : getContext().getString(R.string.msgNoSipStackAvailable);
            mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
            // Keeps the request so it can be replayed once a SIP stack is available.
            mDialData = aDialData;
            return false;
        }

        // Location is requested before any early return, so a GPS header can still be attached
        // when the call is actually placed.
        if (isAddGpsHeaderEnabled()) {
            mLocationTracker.requestLocation();
        }

        Log.d("PhoneController", "call " + aDialData.contact + " using " + aDialData.nickname + (TextUtils.isEmpty(aDialData.contactDisplayName) ? "" : " " + aDialData.contactDisplayName));
        Log.d("PhoneController", "offerVideo " + aDialData.offerVideo + " forGrab=" + aDialData.forGrab + " callingMode=" + aDialData.callingMode);

        // An empty contact redials the last URI that was dialled successfully. With no previous
        // success the call fails.
        if (TextUtils.isEmpty(aDialData.contact)) {
            if (mLastGoodDialledUri.isEmpty()) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgNoAddressAvailable);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                return false;
            } else {
                // This writes into the caller's DialData, so the caller sees the substituted
                // contact afterwards.
                aDialData.contact = mLastGoodDialledUri;
            }
        }

        // A matching crash-test contact ends the attempt here and reports success without
        // dialling.
        if (CrashTestUtils.onCall(aDialData.contact, getContext())) {
            return true;
        }

        // Without microphone permission, the request is parked in mDialData and true is returned.
        // The user is asked first and nothing is dialled yet.
        if (!PermissionHandler.checkPermission(getContext(), "android.permission.RECORD_AUDIO")) {
            PermissionHandler.notify("android.permission.RECORD_AUDIO", 120, getContext() == null ? "" : getContext().getString(R.string.tPermissionMicrophone));
            mDialData = aDialData;
            return true;
        }

        //if number is one of the emergency numbers, bypass Bria and use native dialer with no confirmation
        //as long as
        //(1) we have EmergencyNumbersFiltering==true
        //(2) we have telephony capabilities
        //(3) FeatureE911Enhancement is off
        if (Validator.isEmergencyNumber(mEmergencyNumberList, aDialData.contact)) {
            Log.d("PhoneController", aDialData.contact + " is emergency number. " + Utils.System.hasTelephony(getContext()));
            // Emergency numbers leave VoIP only when filtering is on, the device has telephony and
            // the E911 enhancement is off. In every other case they fall through and are dialled
            // like any other number.
            if (mSettings.getBool(ESetting.EmergencyNumbersFiltering)) {
                if (Utils.System.hasTelephony(getContext()) && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("PhoneController", "Broadcasting intent ACTION_CALL number is " + aDialData.contact);
                    if (!PermissionHandler.checkPermission(getContext(), "android.permission.CALL_PHONE")) {
                        // Kept in a static field so the number survives until the CALL_PHONE
                        // permission result arrives. True is still returned because the call has
                        // been diverted, not refused.
                        mCleanNumberToBeCalledWithNativeDialer = aDialData.contact;
                        PermissionHandler.notify("android.permission.CALL_PHONE", 107, getContext() == null ? "" : getContext().getString(R.string.tCallPhonePermMissingExpl));
                    } else {
                        directCallToNative(aDialData.contact, true);
                    }
                    return true;
                } else
                    Log.d("PhoneController", "Processing Emergency call over VoIP");
            }
        }

        // The BroadWorks path needs the primary account to be the BroadWorks account, compared by
        // nickname, and needs enterprise calling enabled. When it is taken, this method holds no
        // SIP call limit, account choice or hold logic.
        Account lPAcc = mAccounts.getPrimaryAccount();
        Account lBWAcc = mAccounts.getAccount(mSettings.getStr(ESetting.BroadWorksAccountId));
        // BroadWorks Enterprise Dialing
        if (((IBroadworksCtrlActions)mController.getBroadworksCtrl().getEvents()).isBroadworksEnabled() && lPAcc != null && lBWAcc != null &&
            lPAcc.getStr(EAccountSetting.Nickname).equals(lBWAcc.getStr(EAccountSetting.Nickname))
            && mSettings.getBool(ESetting.BroadWorksEnterpriseCall)) {
            try {
                String displayName = aDialData.contact;
                //if the address has no domain, append the primary account's domain
                if (!displayName.contains("@")) {
                    // For example, "1234" becomes "1234@" followed by the primary account's
                    // domain. Addresses that already contain "@" are passed on unchanged.
                    displayName += "@" + lPAcc.getStr(EAccountSetting.Domain);
                }

                ((IBWServiceMgtCtrlActions) mController.getBWServiceMgtCtrl().getEvents()).callEnterpriseNumber(displayName);
            } catch (BroadWorksException e) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.tBroadWorksServerIsBroken);
                String msg2 = getContext() == null ? "" : getContext().getString(R.string.tBroadWorksEnterpriseCallCannotBeCompleted);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg + "\n" + msg2);
                return false;
            }
        } else {
            Log.d("PhoneController", "mCalls size " + mCalls.size());
            // The limit counts every tracked call, held and ringing ones included. If MAX_CALLS is
            // left at its default of 0, every call is refused here.
            if (mCalls.size() >= MAX_CALLS) {
                Log.d("PhoneController", "Too many calls");
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgTooManyCalls);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                return false;
            }
            // Do not proceed with the call if a native call is in progress and the push to cell feature is turned off
            if (mNativeCallInProgress && !mPushToCell) {
                String msg = getContext() == null ? "" : getContext().getString(R.string.msgNativeCallInProgress);
                mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                Log.w("PhoneController", "Can not proceed with the call! Native call is in progress.");
                return false;
            }

            // check active call
            int callId2Hold = -1;
            // The list is locked for the whole scan because it is a synchronizedList. Iterating it
            // without holding its lock could throw a ConcurrentModificationException.
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    // Only one active call is remembered. If several confirmed calls are not on
                    // hold, the last one found is the one that will be held.
                    if (call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
                        if (!call.getOnHold()) {
                            callId2Hold = call.getCallId();
                            Log.d("PhoneController", "Call-id " + callId2Hold + " is currently active, need to hold before making a new call");
                        }
                    } else if (call.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING || (call.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY && call.getDirection() == 0)) {
                        //if we have an outgoing call/call attempt going on, deny the request
                        Log.d("PhoneController", "Ignoring outbound attempt while one is pending");
                        String msg = getContext() == null ? "" : getContext().getString(R.string.tOutgoingCallInProgress);
                        mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                        return false;
                    } else if (call.getDirection() == 1 && (call.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING || call.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY)) {
                        Log.d("PhoneController", "Rejecting incoming call, since we are placing an outbound call");
                        sdk.getCallManager().hangupCallBusy(call.getCallId());
                    }
                }
            }

            // choose account
            Account lAccTmp = null;
            // An explicitly named account is used only if it is registered. Otherwise selection
            // falls back to the primary account, then to the first active SIP account.
            if (!TextUtils.isEmpty(aDialData.nickname)) {
                for (Account acct : mAccounts.getAccounts()) {
                    Log.d("PhoneController", "Account " + acct.getStr(Nickname) + ", " + (acct.getAccountStatus().isRegistered() ? "registered" : "not registered"));
                    if (aDialData.nickname.equals(acct.getStr(Nickname)) && acct.getAccountStatus().isRegistered()) {
                        lAccTmp = acct;
                        break;
                    }
                }
            }

            if (lAccTmp == null) {
                if (lPAcc != null && lPAcc.getAccountStatus().isRegistered()) {
                    lAccTmp = lPAcc;
                } else {
                    List<Account> activeAccounts = mAccounts.getActiveAccounts(EAccountType.Sip);
                    if (!activeAccounts.isEmpty()) {
                        lAccTmp = activeAccounts.get(0);
                        // The fallback account becomes the primary account, which is a lasting
                        // side effect of placing a call.
                        mAccounts.setPrimaryAccount(lAccTmp);
                        Log.i("PhoneController", lAccTmp.getStr(Nickname) + " is now the Primary Account");
                    }
                }
            }
            if (lAccTmp != null && mSettings.getBool(ESetting.FeatureX)) {
                List<Account> hardWired = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip && account.getBool(Hardwired) && account.isRegistered());

                if (!hardWired.isEmpty()) {
                    Account acc = hardWired.get(0);
                    if (acc.getId() != lAccTmp.getId() && aDialData.contact.endsWith(acc.getStr(Domain))) {
                        lAccTmp = acc;
                    }
                }
            }

            if (lAccTmp == null ||
                (!lAccTmp.getAccountStatus().isRegistered() && lAccTmp.getAccountStatus() != EAccountStatus.Deregistered)) {
                Log.e("PhoneController", "Primary account not found/not registered!");

                // check if we should dial natively
                if (mSettings.getBool(ESetting.FeatureNativeDialerFallback)
                    && Utils.System.hasTelephony(getContext())) {

                    Log.d("PhoneController", "FeatureNativeDialerFallback is true");

                    String lFilteredContact = Validator.prepareNumberForNativeDialer(aDialData.contact);

                    Log.d("PhoneController", "Number for native dialler prepared, original [" + aDialData.contact + "] converted to [" + lFilteredContact + "]");

                    // Native fallback applies only when the prepared number is non-empty.
                    // Otherwise it drops through to the generic error.
                    if (!TextUtils.isEmpty(lFilteredContact)) {
                        fireFallbackCallToNativeEvent(lFilteredContact);
                        return true;
                    }
                    Log.d("PhoneController", "Unable to dial [" + aDialData.contact + "] natively");
                }

                if (getContext() != null) {
                    // On Wi-Fi-only registration, being off Wi-Fi is the likely reason no account
                    // is active, so the message says that instead.
                    if (((ISettingsCtrlActions) mController.getSettingsCtrl().getEvents()).getBool(ESetting.FeatureWifiOnlyRegistration) && mNetworkModule.getConnectionType() != ENetworkType.WIFI) {
                        mBriaError = new BriaError(EERROR_GENERIC, -100, getContext().getString(R.string.tNotConnectedToWiFi));
                    } else {
                        mBriaError = new BriaError(EERROR_GENERIC, -100, getContext().getString(R.string.tNoActiveAccount));
                    }
                } else  {
                    mBriaError = new BriaError(EERROR_GENERIC, -100, "");
                }
                return false;
            }

            if (lAccTmp.getAccountStatus() == EAccountStatus.Deregistered) {
                mBriaError = new BriaError(EERROR_GENERIC, -100, getContext() == null ? "" : getContext().getString(R.string.tCannotPlaceCallMessage));
                return false;
            }

            //verify if we're on data and if all voip restriction apply over the dialing account
            if (mNetworkModule.getConnectionType() == ENetworkType.MOBILE && (!lAccTmp.getAllowVoipCallAcc(getContext()) || !mSettings.getBool(ESetting.AllowVoipCalls))) {
                //fallback on primary account here, if different and registered
                boolean voipDisable = true;
                if (lPAcc != null && !lAccTmp.getStr(EAccountSetting.Nickname).equals(lPAcc.getStr(EAccountSetting.Nickname)) && lPAcc.getAccountStatus().isRegistered()) {
                    Log.i("PhoneController", "Primary account registered and not the same as the account specified for calling");
                    if (lPAcc.getAllowVoipCallAcc(getContext()) && mSettings.getBool(ESetting.AllowVoipCalls)) {
                        voipDisable = false;
                    }
                    // The primary account is switched to even when it is also blocked. In that
                    // case voipDisable stays true and the call still fails.
                    lAccTmp = lPAcc;
                }

                if (voipDisable) {
                    //no fallback chance
                    String msg = getContext() == null ? "" : getContext().getString(R.string.msgVoipCallsNotAllowed);
                    mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                    Log.w("PhoneController", "Can not proceed with the call! No VoIP calls over cell data network are allowed.");
                    return false;
                }
            }

            final Account lPAccFinal = lAccTmp;
            // This is expected to fill the lOutUri and lNormalizedNumber fields that the dial step
            // reads.
            rearrangeCallingString(aDialData.contact, lPAccFinal, aDialData.isPrefixCall);

            // Video is offered only if the account can do video and either the caller asked for it
            // or the account always offers it.
            final boolean doOfferVideo = mAccounts.isVideoEnabled(lPAccFinal) &&
                (aDialData.offerVideo || lPAccFinal.getBool(AlwaysOfferVideo));
            notifyObserver(obs -> obs.onCallWithDialDataOfferVideoDetermined(doOfferVideo));

            // Volume control
            boolean setVolumeForZTE = false;
            // Seven slots hold the seven streams saved below.
            SparseIntArray streamVolumesPrevZTE = new SparseIntArray(7);
            AudioManager lAudioManager = sdk.getSoundManager().getAudioManager();

            //  ZTE: stream volumes are muted while dialing and restored once the call has started
            if (Utils.getDevice(getContext()).getManufacturer() == Device.EManufacturer.ZTE && getContext() != null) {
                setVolumeForZTE = true;

                //remember volumes
                streamVolumesPrevZTE.put(STREAM_ALARM, lAudioManager.getStreamVolume(STREAM_ALARM));
                streamVolumesPrevZTE.put(STREAM_DTMF, lAudioManager.getStreamVolume(STREAM_DTMF));
                streamVolumesPrevZTE.put(STREAM_MUSIC, lAudioManager.getStreamVolume(STREAM_MUSIC));
                streamVolumesPrevZTE.put(STREAM_NOTIFICATION, lAudioManager.getStreamVolume(STREAM_NOTIFICATION));
                streamVolumesPrevZTE.put(STREAM_RING, lAudioManager.getStreamVolume(STREAM_RING));
                streamVolumesPrevZTE.put(STREAM_SYSTEM, lAudioManager.getStreamVolume(STREAM_SYSTEM));
                streamVolumesPrevZTE.put(STREAM_VOICE_CALL, lAudioManager.getStreamVolume(STREAM_VOICE_CALL));

                //set volume
                if (AndroidUtils.canAlertInDndMode(getContext())) {
                    // Changing volumes can throw SecurityException under Do Not Disturb. The
                    // exception is logged and the mute is skipped.
                    try {
                        lAudioManager.setStreamVolume(STREAM_ALARM, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_DTMF, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_MUSIC, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_NOTIFICATION, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_RING, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_SYSTEM, 0, 0);
                        lAudioManager.setStreamVolume(STREAM_VOICE_CALL, 0, 0);
                    } catch (SecurityException e) {
                        Log.e("PhoneController", e.getMessage());
                    }
                }
            }

            sdk.getSoundManager().requestAudioFocus();

            //update audio path
            if (!restorePreviousAudioChoice()) {
                sdk.getSoundManager().setAudioOutput(mPhoneAudioOutput);
            }

            //post dial data
            final String lOutUriWithoutClid = lOutUri;
            final String nickName = lPAccFinal.getStr(Nickname);
            final String tempContact = aDialData.contact;

            //init call data for collab handling
            SimpleVccsConference monitoredConference = (((ICollaborationActions) mController.getCollaborationCtrl().getEvents())).isCollabAvailable() ?
                (((ICollaborationActions) mController.getCollaborationCtrl().getEvents())).getMonitoredConference() : null;
            String collabUrl = monitoredConference == null ? null : monitoredConference.getOriginalURL();
            boolean isHost = monitoredConference != null && monitoredConference.isHost();

            // Anonymous call support
            if (isAnonymous()) {
                // "*67" is inserted after the first four characters. With a "sip:" prefix, for
                // example, "sip:100@d" becomes "sip:*67100@d". This assumes lOutUri has at least
                // four characters.
                lOutUri = lOutUri.substring(0, 4) + "*67" + lOutUri.substring(4, lOutUri.length());
            }

            final String contactDisplayName = aDialData.contactDisplayName;
            final CallData.ECallType callType = aDialData.callType;
            final CallData.ECallType intercomCallType = aDialData.intercomCallType;
            final boolean isVccs = aDialData.isVccs;

            final int heldCallId = callId2Hold;
            final boolean setVolumeForZTEFinal = setVolumeForZTE;
            final SparseIntArray streamVolumesPrevZTEFinal = streamVolumesPrevZTE;
            final AudioManager lAudioManagerFinal = lAudioManager;

            // The listener runs either at once or after the active call has been held. It reads
            // lOutUri, mNormalizedNumber-style fields and mCalls at that later time, so a dial in
            // between can change them.
            CallFeatureListener callListener = new CallFeatureListener() {
                @Override
                public void featureCompleted(CallFeatureEvent featureEvent) {
                    // explicitly set media instead of using settings
                    CallManager.DialData callData = CallManager.DialData.builder()
                        .setOutUri(lOutUri)
                        .setNickname(nickName)
                        .setDoOfferVideo(doOfferVideo)
                        .setCallType(callType)
                        .setIntercomCallType(intercomCallType)
                        .setCollabUrl(collabUrl)
                        .setHostedCollab(isHost)
                        .setIsVccs(isVccs)
                        .build();
                    int callIdLocal = sdk.getCallManager().dial(callData);

                    // A negative id means the dial failed. The phone state goes back to idle only
                    // if no other call remains.
                    if (callIdLocal < 0) {
                        Log.d("PhoneController", "Call Failed " + lOutUri);
                        if (mCalls.isEmpty()) {
                            resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
                        }
                        // if number doesn't need to be filtered, LogController need clean string as param
                        // So lNormalizedNumber is not filled and it is replaced by lOutUri
                        final String lNumberFiltered = TextUtils.isEmpty(lNormalizedNumber) ? lOutUriWithoutClid : lNormalizedNumber;
                        String msg = String.format(getContext() == null ? "" : getContext().getString(R.string.tPhoneTabCallFailedUsingAcc), lNumberFiltered, nickName);
                        String msg2 = String.format(getContext() == null ? "" : getContext().getString(R.string.tTryPlaybackStream),
                            getContext() == null ? "" : getContext().getString(R.string.tPlaybackStream),
                            getContext() == null ? "" : getContext().getString(R.string.tAdvancedSettings),
                            getContext() == null ? "" : getContext().getString(R.string.tDeviceHardware));
                        mBriaError = new BriaError(EERROR_GENERIC, -100, msg + "\n\n" + msg2);

                        // Call failed, call log should be created
                        CallData call = new CallData(-1, lOutUriWithoutClid, -1);
                        call.setCallType(intercomCallType);
                        call.setAccountNickname(lPAccFinal.getStr(Nickname));
                        call.setCallState(ICallStateObserver.ECallStates.STATE_CALLING);
                        call.setPrevCallState(call.getCallState());
                        call.setDirection(0);
                        if (!TextUtils.isEmpty(contactDisplayName)) {
                            call.setContactDisplayName(contactDisplayName);
                        }

                        if (getNumberForCallLog() != null) {
                            call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                        }

                        if (((ISettingsCtrlActions) mController.getSettingsCtrl().getEvents()).getBool(ESetting.CallLogV2)) {
                            logCallToCallLog(call);
                        } else {
                            Log.d("PhoneController", "Call Log v2 disabled, old API is using");
                            CommLog lLog = new CommLog();
                            lLog.setCallDuration(0L);
                            lLog.setStatus(0);
                            lLog.setTime(new Date());
                            lLog.setCallStatus(ICommLog.ECallStatus.CALL_STATUS_TERMINATED);
                            lLog.setDirection(0);
                            lLog.setCallFilterType(LocalCallLogController.ECallLogFilterType.ALL);
                            lLog.setDisplayName(call.getRemoteDisplayName());
                            lLog.setAccountNickname(call.getAccountNickname());
                            lLog.setOrigCallId(call.getCallId());
                            lLog.setRecordingFile("");
                            getCallLogController().createNewLog(lLog);
                        }
                    } else { // call was going
                        //restore Volumes for ZTE devices if called DND
                        if (setVolumeForZTEFinal && AndroidUtils.canAlertInDndMode(getContext())) {
                            try {
                                lAudioManagerFinal.setStreamVolume(STREAM_ALARM, streamVolumesPrevZTEFinal.get(STREAM_ALARM), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_DTMF, streamVolumesPrevZTEFinal.get(STREAM_DTMF), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_MUSIC, streamVolumesPrevZTEFinal.get(STREAM_MUSIC), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_NOTIFICATION, streamVolumesPrevZTEFinal.get(STREAM_NOTIFICATION), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_RING, streamVolumesPrevZTEFinal.get(STREAM_RING), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_SYSTEM, streamVolumesPrevZTEFinal.get(STREAM_SYSTEM), 0);
                                lAudioManagerFinal.setStreamVolume(STREAM_VOICE_CALL, streamVolumesPrevZTEFinal.get(STREAM_VOICE_CALL), 0);
                            } catch (SecurityException e) {
                                Log.e("PhoneController", e.getMessage());
                            }
                        }

                        // success :-)
                        CallData call = sdk.getCallManager().getCall(callIdLocal);

                        String lExt = compareExtension(lOutUriWithoutClid, lPAccFinal.getStr(Domain));

                        // Mark the held call as held on behalf of the new call
                        if (heldCallId != -1) {
                            CallData call2Hold = sdk.getCallManager().getCall(heldCallId);
                            if (call2Hold != null) {
                                call2Hold.setForcedHoldByVOIPCall(true);
                                call2Hold.setForcedHoldByVOIPCallId(callIdLocal);
                            }
                        }

                        if (lExt != null) {
                            call.setRemoteUserNoDialPlanApplied(call.getRemoteUser() + "@" + lExt);
                            //brand specific: numeric remote users are shown without the domain
                            if (Utils.Brands.isBrand(getContext(), "Phytter") && Validator.isNumeric(call.getRemoteUser())) {
                                call.setRemoteUserNoDialPlanApplied(call.getRemoteUser());
                            }
                        }

                        // Stores the URI that was actually dialled, including any "*67". A later
                        // empty-contact redial reuses it.
                        mLastGoodDialledUri = lOutUri;

                        if (getNumberForCallLog() != null) {
                            if (!genbandQSfeature(call.getRemoteUser())) {
                                call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                            }
                        }

                        // Uses the size of mCalls at this moment. Whether the new call has already
                        // been added depends on the call manager.
                        fireCallStartedEvent(mCalls.size());
                        updateCallDataAsync(tempContact, call, contactDisplayName);
                        Log.d("PhoneController", "mCalls size = " + mCalls.size());

                        sdk.getSoundManager().requestAudioFocus();

                        fireOnPowerManagerActivate();
                        ///> set state to ringing
                        mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
                        fireOnPhoneStateChanged(mPhoneState);
                    }
                }

                @Override
                public void callTerminated(CallFeatureEvent featureEvent) {
                }
            };

            // With no active call, dialling happens at once on this thread. Otherwise dialling
            // waits until the hold completes.
            if (heldCallId == -1) {
                callListener.featureCompleted(null);
            } else {
                // hold the call-in-session before making a new call
                if (!sdk.getCallManager().hold(heldCallId, callListener)) {
                    String msg = getContext() == null ? "" : getContext().getString(R.string.tErrorOnCall);
                    mBriaError = new BriaError(EERROR_GENERIC, -100, msg);
                    return false;
                }
            }
        }// end if
        // This is also reached when BroadWorks enterprise dialling succeeds, and when the dial was
        // only deferred behind a hold.
        return true;
    }
}
