package com.lanvino.common.controller.phone;

import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.SipAccount;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>
        implements
        IPhoneCtrlEvents,
        ICallStateObserver,
        ITAPISessionObserver,
        ILogObserver,
        ICallManagerObserver,
        ISettingsObserver,
        IVideoCtrlObserver,
        LocationTracker.LocationCallback,
        INetworkObserver {

    final protected List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
    protected IController mController;
    protected NetworkModule mNetworkModule;
    private EPhoneState mPhoneState;
    private PowerManager.WakeLock incomingCallWakeLock;
    private int MAX_CALLS;
    private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;

    protected IAccountsCtrlActions mAccounts;
    protected ISettingsCtrlActions mSettings;
    private ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback;

    private ActiveCallStats mCurrentCallStats;
    private volatile boolean mNativeCallInProgress;

    List<String> pushCallsToAnswer;
    List<String> pushCallsToHangup;

    @Override
    public void onCallStateChange(int callId) {
        SipStackManager sm = getStackManager();
        if (sm == null) {
            return;
        }
        CallData call = sm.getCallManager().getCall(callId);

        if (call == null) {
            Log.e( "PhoneController", "onCallStateChange: Could not find call data for call-id = " + callId);
            return;
        }
        ECallStates newState = call.getCallState();
        ECallStates prevState = call.getPrevCallState();

        Log.d( "PhoneController", "onCallStateChange: call-id = " + call.getCallId() + " newState = " + newState + " oldState = " + prevState);

        int statusCode = call.getStatusCode();
        // SIP 302 is a redirect. The call is not handled further; the tunnel account tied to its
        // session is logged out once, on a real state change.
        if (statusCode == 302) {
            Log.d("PhoneController", "Call has been forwarded, status code 302");

            // Requiring a state change keeps repeated callbacks in the same state from logging the
            // tunnel out again.
            if (!TextUtils.isEmpty(call.getSessionId()) && newState != prevState) {
                Account account = getAccount(call.getAccountNickname(), false);
                int accountId = account.getSdkHandleForSessionId(call.getSessionId());

                SipAccount tunnelAcc = sm.getRegistrationManager().getStrettoTunnelSipAccount(accountId);
                if (tunnelAcc != null) {
                    sm.getRegistrationManager().logoutStrettoTunnelAccount(tunnelAcc);
                }
            }
            return;
        }

        handleRemoteDomain(call);

        if (newState == ECallStates.STATE_INCOMING) {
            handleIncomingCall(call);
        } else if (newState == ECallStates.STATE_CONFIRMED) {

            handleCallConnected(call, prevState != newState);

        } else if (newState == ECallStates.STATE_DISCONNECTED) {

            handleCallDisconnected(call, call.getCallRejected());

        } else if (newState == ECallStates.STATE_ON_HOLD) {
            // if there is more than one call and an outgoing one, use STATE_CALLING
            if (mCalls.size() > 1 && getOutgoingCall() != null) {
                newState = ECallStates.STATE_CALLING;
            } else {
                mPhoneState = EPhoneState.eInCall; // Set back to "in a call" state
                fireOnPhoneStateChanged(mPhoneState);
            }

        } else if (newState == ECallStates.STATE_EARLY) {

            if (!TextUtils.isEmpty(call.getCallInfo())) {
                synchronized (mCalls) {
                    for (CallData cData : mCalls) {
                        // Every tracked call whose remote user appears in this call's remote URI
                        // gets the same call info. The list is locked so this loop does not race
                        // with other changes to mCalls.
                        if (call.getRemoteUri().contains(cData.getRemoteUser())) {
                            cData.setCallInfo(call.getCallInfo());
                        }
                    }
                }
            }

            if(call.isCallForwarded()){
                updateCallDataAsync(call.getRemoteUri(), call);
            }

            fireOnPhoneStateChanged(mPhoneState);

            //Determine if an early call is pending for call park
            int callParkMode = mSettings.getInt(ESetting.CallParkMode);
            // Only for call park mode 2, when a park is pending and early audio is active. The
            // early call is hung up after 2000 ms, and the flag is cleared at once so later early
            // events do not start another timer.
            if (isAboutToCallPark() && callParkMode == 2 &&
                    call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {

                Log.d("PhoneController", "Starting a timer for hanging up the parked call");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("PhoneController", "Hanging up the parked call");
                        hangup(callId);// hang up the early call
                    }
                }, 2000);
                setAboutToCallPark(false);
            }

        }

        if (newState == ECallStates.STATE_CALLING) {

            mPhoneState = EPhoneState.eRinging;
            // A first entry into calling fires a phone state change; a repeat only refreshes this
            // call's displayed data.
            if (prevState != newState) {
                fireOnPhoneStateChanged(mPhoneState);
            } else {
                fireOnCallDataUpdated(call); //update call status
            }
            updateCallDataAsync(call.getRemoteUri(), call, call.getRemoteDisplayName());
        }

        //update call hold/resume status for active call recording
        if(!mCalls.isEmpty()){
            if(callRecordingEnabled() && sm.getCallManager().isPartOfActiveCallRecording(callId)){
                if (newState == ECallStates.STATE_CONFIRMED || newState == ECallStates.STATE_ON_HOLD) {
                    //check if the call is on hold
                    boolean isOnHold = false;
                    if(call.getOnHold() || call.getRemoteHold()){
                        isOnHold = true;
                    }
                    //check if conference call
                    if(isConferenceCall()) {
                        // Only reached for a conference, where the other leg is assumed to be the
                        // other of the first two entries in mCalls: if entry 0 is this call, entry
                        // 1 is used, otherwise entry 0.
                        CallData otherCall = mCalls.get((mCalls.get(0).getCallId()==call.getCallId())?1:0);
                        boolean isPartyOnHold = false;
                        if(otherCall.getOnHold() || otherCall.getRemoteHold()){
                            isPartyOnHold = true;
                        }
                        int callids[] = new int[2];
                        callids[0] = callId; callids[1] = otherCall.getCallId();
                        if(sm.getCallManager().isCallRecordingActive(callids)){
                            // Recording of a conference pauses only when both legs are held
                            // locally or remotely; if either leg is still live, recording resumes.
                            if( isOnHold && isPartyOnHold) {
                                sm.getCallManager().pauseCallRecording(callids, true);
                            } else {
                                sm.getCallManager().resumeCallRecording(callids, true);
                            }
                            // The value 2 is passed to observers whenever pause or resume was
                            // applied.
                            fireOnCallRecordingStateChanged(2);
                        }
                    } else {
                        int callIds[] = {callId};
                        if(sm.getCallManager().isCallRecordingActive(callIds)){
                            if(isOnHold) {
                                sm.getCallManager().pauseCallRecording(callIds, true);
                            } else {
                                sm.getCallManager().resumeCallRecording(callIds, true);
                            }
                            fireOnCallRecordingStateChanged(2);
                        }
                    }
                }
            }
        }

        // Analytics is reported for every state except the 302 redirect and the early returns
        // above.
        String accId = call.getAccountNickname();
        BIAnalytics.get().reportCallInfo(callId, accId, newState);
    }

    private void handleRemoteDomain(CallData call) {

        // Applies only when the direction value is 1, the remote user is all digits and the remote
        // domain is a bare IP address or an IP with a port.
        if (call.getDirection() == 1 &&
                Validator.isNumeric(call.getRemoteUser()) &&
                (Validator.isValidIpAddress(call.getRemoteDomain())
                        || Validator.isValidIPAddressPortCombination(call.getRemoteDomain()))) {
            Account account = getAccount(call.getAccountNickname(), false);
            if (account != null && account.getBool(EAccountSetting.StripForeignDomain)) {
                final String remoteDomain = call.getRemoteDomain();
                List<Account> accounts = mAccounts.getAccounts(elem -> {
                    if (elem.getType() == EAccountType.Sip) {
                        String dom = remoteDomain.contains(":") ? remoteDomain.substring(0, remoteDomain.lastIndexOf(":")) : remoteDomain;
                        return elem.getStr(EAccountSetting.Domain).startsWith(dom);
                    }
                    return false;
                });
                if (accounts.isEmpty()) {
                    String username = call.getRemoteUri();
                    if (username.contains("@")) {
                        username = username.substring(0, username.indexOf("@"));
                    }
                    call.setRemoteDomain("");
                    call.setRemoteUri(username, false);
                }
            }
        }

    }

    private void broadcastCallStartedIntent(CallData call) {

        // The started flag makes the start broadcast fire at most once per call, and the end
        // broadcast fire only after a start, then clear the flag so it can fire again.
        if (!call.isCallStartedEventSent()) {

            call.setCallStartedEventSent(true);

            Intent intent = new Intent();
            intent.setAction("cp.voip.callstatus.intent.action.CALL_START");
            intent.putExtra("CALLID", call.getCallId());
            intent.putExtra("CLID", call.getRemoteUri());
            intent.putExtra("DIRECTION", call.getDirection());
            getContext().sendBroadcast(intent);

            Log.d("PhoneController", "Call started intent fired");
        }

    }

    private void broadcastCallEndedIntent(CallData call) {

        if (call.isCallStartedEventSent()) {

            call.setCallStartedEventSent(false);

            Intent intent = new Intent();
            intent.setAction("cp.voip.callstatus.intent.action.CALL_END");
            intent.putExtra("CALLID", call.getCallId());

            Log.d("PhoneController", "Call ended intent fired");

            getContext().sendBroadcast(intent);
        }

    }

    /**
     * Function to determine whether a call being incoming shall be disconnected
     *
     * @param call receives an object containing information about the call returned by the SDK on a per call basis.
     * @return true if call was rejected
     */
    @Override
    public boolean handleIncomingCallRejection(Account account, boolean isDnd, boolean isBusy, CallData call) {

        SipStackManager sm = getStackManager();
        if (sm == null) {
            return false;
        }

        // On mobile data, if VoIP is disallowed for the account or globally, the call is treated
        // as busy. Because of operator precedence, the global setting is checked even when the
        // account is null.
        if (mNetworkModule.getConnectionType() == ENetworkType.MOBILE &&
                (account != null && !account.getAllowVoipCallAcc(getContext()) ||
                        !mSettings.getBool(ESetting.AllowVoipCalls))) {
            Log.d( "PhoneController", "Incoming call : Voip calls not allowed on cell data");
            isBusy = true;
        }

        // Rejection uses the busy hangup, which the log reports as 486. The rejected flag is set
        // first so the disconnect handler sees it.
        if (!isBusy && !isDnd) {
            return false;
        }
        Log.d( "PhoneController", "Incoming call : Rejected with 486");
        call.setCallRejected(true);
        sm.getCallManager().hangupCallBusy(call.getCallId());
        return true;

    }

    private void handleIncomingCall(CallData call) {

        SipStackManager sm = getStackManager();
        if (sm == null) {
            return;
        }

        if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled()) {
            if (!mSettings.getBool(ESetting.BroadWorksEnterpriseCallLog)) {
                call.setEnterpriseCall(mController.getBWServiceMgtCtrl().getEvents().isEnterpriseCallTimePeriod());
            }

        }

        //Determine if the call forwarding is active
        final boolean forwardCallsActive = mSettings.getBool(ESetting.ForwardCalls);
        boolean isForwardUriInvalid = false;
        // When forwarding is on with a target, the call is handed to the call disposition and none
        // of the busy, DND or ringing logic below runs.
        if (forwardCallsActive) {
            final String forwardTo = mSettings.getStr(ESetting.ForwardToNumber);
            if (!TextUtils.isEmpty(forwardTo)) { //Call forward is on

                String constrTarget = applyDialPlan(forwardTo, mAccounts.getPrimaryAccount());

                constrTarget = constrTarget.trim();
                String callerInfo = "";
                if (!TextUtils.isEmpty(call.getRemoteDomain())) {
                    callerInfo = call.getRemoteDomain().trim();
                }

                StringBuilder sb = new StringBuilder(64);

                // A target with "@" is used as a full URI, with "sip:" prepended unless it already
                // contains "sip". A target that is just "@" or ends with "@" is invalid, and the
                // call continues as a normal incoming call.
                if (constrTarget.contains("@")) {
                    if ((constrTarget.length() == 1) || (constrTarget.endsWith("@"))) {
                        isForwardUriInvalid = true;
                    } else {
                        sb.append(constrTarget);

                        if (!constrTarget.contains("sip")) {
                            sb.insert(0, "sip:");
                        }
                    }
                } else {
                    sb.append("sip:");
                    sb.append(constrTarget);
                    sb.append('@');
                    if (callerInfo.endsWith(">")) {
                        sb.append(callerInfo, 0, callerInfo.length() - 1);
                    } else {
                        sb.append(callerInfo);
                    }
                }

                if (!isForwardUriInvalid) {
                    call.setForwardTo(sb.toString());
                    sm.getCallManager().callDisposition(call.getCallId(), ECallDispositionMode.callForward.ordinal(), sb.toString());
                    return;
                } else {
                    Log.e("PhoneController", "Unable to setup Call-Forwarding, invalid call forward uri"); // keep coding on incoming call
                }
            }
        }

        boolean isBusy = false;

        // Any of these checks can mark the call busy. They are all evaluated, then passed to one
        // rejection call together with the DND result.
        if (mCalls.size() > MAX_CALLS) {
            Log.d( "PhoneController", "Incoming Call : Too many calls - Busy");
            isBusy = true;
        }

        if (isAnyOtherCallInProgress(call.getCallId())) {
            Log.d( "PhoneController", "Incoming Call : Another call in progress, decline incoming call");
            isBusy = true;
        }

        if (mNativeCallInProgress) {
            Log.d( "PhoneController", "Incoming Call : Native call in progress, decline incoming call");
            isBusy = true;
        }

        boolean dnd = false;

        if (mController.getLicenseCtrl().getEvents().checkFeature(EFeature.IMPS)
                && mSettings.getBool(ESetting.ImPresence)) {

            OwnPresence presence;
            // Push calls have an account id other than -1. For them, presence is read from
            // settings with a base status, Connected or Available depending on the feature flag,
            // rather than the live presence.
            if (sm.getCallManager().getPushCallAccountId(call.getCallId()) != -1) {
                EPresenceStatus status = mController.getSettingsCtrl().getEvents().getBool(ESetting.FeatureGenband) ?
                        EPresenceStatus.Connected : EPresenceStatus.Available;
                presence = mController.getPresenceCtrl().getEvents().getPresenceFromSettings(status);

            } else {
                presence = mController.getPresenceCtrl().getEvents().getPresence();
            }

            if (presence != null
                    && presence.getStatus() == EPresenceStatus.DoNotDisturb) {

                Log.d( "PhoneController", "Incoming Call : Presence status is set to DND");
                dnd = true;
            }
        }
        if (!mSettings.getBool(ESetting.FeatureCallWaiting) && mCalls.size() > 1) {
            Log.d( "PhoneController", "Incoming Call : Call waiting is off, more than one call, rejecting");
            isBusy = true;
        }

        // A session queued for hangup is removed from the list once it is matched, so only this
        // one arrival is rejected.
        if (!pushCallsToHangup.isEmpty() && pushCallsToHangup.contains(call.getSessionId())) {
            Log.d( "PhoneController", "Incoming Call : Reject push call");
            pushCallsToHangup.remove(call.getSessionId());
            isBusy = true;
        }

        // The caller lookup is started before the rejection check, so rejected calls also get
        // their data resolved.
        updateCallDataAsync(call.getRemoteUri(), call, call.getRemoteDisplayName());

        if (handleIncomingCallRejection(
                getAccount(call.getAccountNickname(), true),
                dnd,
                isBusy,
                call))
            return;

        //-------------------------------------------------------------------------------------------------
        // Ringing with CallStats //-------------------------------------------------------------------------------------------------
        if (mCurrentCallStats == null) {
            mCurrentCallStats = new ActiveCallStats(getStackManager(), call.getCallId(), mCallStatisticsCallback);
        }

        // The ringing response is sent only on the first incoming event. Setting the previous
        // state first keeps a repeated event from sending it again.
        if (call.getPrevCallState() == ECallStates.STATE_NULL) {

            call.setPrevCallState(ECallStates.STATE_INCOMING);

            // Send ringing event if not already a repeat event
            sm.getCallManager().sendRinging(call.getCallId());
        }

        Log.d("PhoneController", "mCalls size = " + mCalls.size());

        if (isSpeakerphoneOn()) {
            setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
        }

        // The wake lock is taken only on this device model, and only if it exists and is not
        // already held.
        if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
            if (incomingCallWakeLock != null) {
                if (!incomingCallWakeLock.isHeld()) {
                    Log.d("PhoneController", "Acquiring incoming wakelock");
                    incomingCallWakeLock.acquire();
                } else {
                    Log.d("PhoneController", "Incoming wakelock already held");
                }
            } else {
                Log.d("PhoneController", "Incoming wakelock N/A");
            }
        }

        fireOnKeyguardDisable();

        resetPhoneState(EPhoneState.eIncomingVoipCall);

        // A session queued for auto answer is removed from the queue and accepted at once. That
        // skips the ringtone, the incoming call UI and the restore of the previous audio choice.
        if (!pushCallsToAnswer.isEmpty() && pushCallsToAnswer.contains(call.getSessionId())) {
            pushCallsToAnswer.remove(call.getSessionId());
            // answer the push call right away, without ringing or incoming call UI
            incomingVoipCallAccepted(call.getCallId());
            return;
        }

        //We might have missed it coming in, announce it to the observers
        if (call.getCallType() != CallData.ECallType.INTERCOM_1TO1) {
            playRingtone(call.getRemoteUser());
        }
        fireOnPowerManagerActivate();
        fireOnIncomingCallUiNeeded();

        restorePreviousAudioChoice();
    }

    /**
     * Switches back to the wired headset only if it is plugged in and was the last choice.
     * Otherwise the remembered choice is reset to the default, so a later plug-in does not switch
     * output.
     */
    private boolean restorePreviousAudioChoice() {
        if (getWiredHeadsetIsPlugged() && mPreviousAudioChoice == EPhoneAudioOutput.eWiredHeadset) {
            Log.d("PhoneController", "restorePreviousAudioChoice: switch to wired headset since it used in previously choice ");
            setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
            return true;
        } else {
            mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
            return false;
        }
    }
    }
