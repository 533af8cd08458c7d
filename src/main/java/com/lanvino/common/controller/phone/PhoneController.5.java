package com.lanvino.common.controller.phone;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.SipAccount;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents,
        ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver, ISettingsObserver,
        IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver {
    private CallData mCDLastCall;
    protected String mPrevNumberForCallLog = "";
    // These are calculated within rearrangeCallingString
    protected String lNormalizedNumber = "";
    protected String lOutUri = "";
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
    protected IAccountsCtrlActions mAccounts;
    protected ISettingsCtrlActions mSettings;
    protected IController mController; // Used to access other ctrls
    protected BriaError mBriaError;
    private EPhoneState mPhoneState;
    private boolean mRestoreDevice;
    private ActiveCallStats mCurrentCallStats;
    private boolean mIsAboutToAddCall;
    private boolean mIsAboutToTransfer;
    private boolean mIsAboutToCallPark;
    private PowerManager.WakeLock incomingCallWakeLock;
    private int[] audioFixIgnoreCallIds;
    private int MAX_CALLS;

    protected String pausesString = "";

    @Override
    public void rearrangeCallingString(String numberToDial, Account account, boolean applyCustomPrefixToCallingNumber) {
        lNormalizedNumber = "";
        lOutUri = "";

        String customPrefix;
        if (applyCustomPrefixToCallingNumber) {
            customPrefix = mSettings.getStr(ESetting.CustomPrefixCallingNumber);
        } else {
            customPrefix = "";
        }

        // Deal with pauses: they should be treated as any other "normal" separator,
        // and not contribute to the destination of the call or the call log number.
        String tempNumberToDial = arrangePauses(numberToDial);

        // Append customPrefix at the end of the "sip:" prefix
        StringBuilder sb = new StringBuilder(64);
        // Only an '@' after the first character counts as a URI; a leading '@' or no '@' at all
        // takes the phone-number branch below.
        int index = tempNumberToDial.indexOf("@");
        if (index > 0) {
            Log.d("PhoneController", "Contact without pauses : " + tempNumberToDial);
            if (tempNumberToDial.startsWith("sip:")) {
                String sipUri = tempNumberToDial.substring("sip:".length(), tempNumberToDial.length());
                String address = "";
                String domain = "";
                // StringTokenizer skips empty tokens, so "sip:@host" yields one token and the
                // second nextToken throws; the catch keeps whatever was parsed, so address or
                // domain may stay empty.
                StringTokenizer st1 = new StringTokenizer(sipUri, "@");
                try {
                    address = st1.nextToken();
                    domain = st1.nextToken();
                } catch (Exception e) {
                    Log.e("PhoneController", "Error parsing dialed number \"" + tempNumberToDial + "\" " + e);
                }

                String sanitizedAddress = "";
                if (!TextUtils.isEmpty(address)) {
                    sanitizedAddress = Validator.getSanitizedPhoneNumber(address);
                }

                // Copies the scheme from the input rather than the literal, so the result keeps
                // the caller's "sip:" prefix ahead of the custom prefix.
                sb.append(tempNumberToDial.substring(0, "sip:".length()));
                sb.append(customPrefix);
                // When the user part doesn't sanitize to a phone number, the text after "sip:" is
                // copied unchanged; otherwise it is rebuilt from the first two '@' tokens,
                // dropping anything after a second '@'.
                if (TextUtils.isEmpty(sanitizedAddress)) {
                    sb.append(tempNumberToDial.substring("sip:".length(), tempNumberToDial.length()));
                } else {
                    sb.append(address).append('@').append(domain);
                }
            } else {
                sb.append("sip:");
                sb.append(customPrefix);

                String address = "";
                String domain = "";
                StringTokenizer st1 = new StringTokenizer(tempNumberToDial, "@");
                try {
                    address = st1.nextToken();
                    domain = st1.nextToken();
                } catch (Exception e) {
                    Log.e("PhoneController", "Error parsing dialed number \"" + tempNumberToDial + "\" " + e);
                }

                String sanitizedAddress = "";
                if (!TextUtils.isEmpty(address)) {
                    sanitizedAddress = Validator.getSanitizedPhoneNumber(address);
                }
                // Falls back to the raw user part, so an address that won't sanitize still gets
                // checked for letters below.
                if (TextUtils.isEmpty(sanitizedAddress)) {
                    sanitizedAddress = address;
                }

                // An address with letters is a SIP user name, not a number: the whole dialed
                // string goes out as typed and no dial plan or tel: scheme is applied, leaving
                // lNormalizedNumber empty.
                if (Validator.containsCharacters(sanitizedAddress)) {
                    sb.append(tempNumberToDial); // unnormalized numberToDial
                } else {
                    lNormalizedNumber = applyDialPlan(sanitizedAddress, account);

                    sb.append(lNormalizedNumber).append('@')
                            .append(domain);

                    // The "sip:" written at the start of the builder is swapped for "tel:" only on
                    // the dial-plan path, so a lettered address always stays a sip: URI.
                    if (account.getBool(EAccountSetting.TelUri)) {
                        sb.replace(0, "sip:".length(), "tel:");
                    }
                }
            }

            // The previous call log number is saved before it is overwritten, so it can still be
            // read after this call.
            mPrevNumberForCallLog = getNumberForCallLog();
            setNumberForCallLog(tempNumberToDial);
            lOutUri = sb.toString();
        } else { // contact has phone number
            // A number with letters is treated as a user name: it is used as-is for both the URI
            // and the normalized number, and no dial plan is applied.
            if (Validator.containsCharacters(tempNumberToDial)) {
                lNormalizedNumber = tempNumberToDial;
                // When genbandQSfeature accepts the string, the call log number is left untouched.
                if (!genbandQSfeature(lNormalizedNumber)) {
                    mPrevNumberForCallLog = getNumberForCallLog();
                    setNumberForCallLog(lNormalizedNumber + pausesString);
                }

            } else {
                String rearrangedNumber = Validator.getSanitizedPhoneNumber(tempNumberToDial);

                // An empty sanitize result means the input didn't look like a phone number, so the
                // loop keeps only digits and the dial-string punctuation listed here. For example,
                // "ab 12-34" becomes " 12-34".
                if (TextUtils.isEmpty(rearrangedNumber)) {

                    // If we get here, the sanitize thinks it's not a phone number.
                    // Ok. Let's combine all the phone number looking stuff.
                    for (int i = 0; i < tempNumberToDial.length(); i++) {

                        Character item = tempNumberToDial.charAt(i);
                        if (Character.isDigit(item.charValue()) || "-_+*#.,@()pw /$:".indexOf(item.charValue()) > -1) {
                            rearrangedNumber += tempNumberToDial.charAt(i);
                        }
                    }
                }

                mPrevNumberForCallLog = getNumberForCallLog();
                // pausesString, filled by arrangePauses, is appended only to the logged number; it
                // never reaches the dial plan or the outgoing URI.
                setNumberForCallLog(rearrangedNumber + pausesString);
                lNormalizedNumber = applyDialPlan(rearrangedNumber, account);
            }

            String domain = account.getStr(EAccountSetting.Domain);

            Log.d("PhoneController", "Using domain " + domain);

            if (account.getBool(EAccountSetting.TelUri)) {
                sb.append("tel:");
            } else {
                sb.append("sip:");
            }
            sb.append(customPrefix).append(lNormalizedNumber).append('@').append(domain);
            lOutUri = sb.toString();
        }
    }

    @Override
    public boolean isAboutToTransfer() {
        return mIsAboutToTransfer;
    }

    @Override
    public void setAboutToTransfer(boolean t) {
        mIsAboutToTransfer = t;
    }

    @Override
    public boolean isAboutToCallPark() {
        return mIsAboutToCallPark;
    }

    @Override
    public void setAboutToCallPark(boolean t) {
        mIsAboutToCallPark = t;
    }

    @Override
    public boolean isAboutToAddCall(){
        return mIsAboutToAddCall;
    }

    @Override
    public void setAboutToAddCall(boolean b){
        mIsAboutToAddCall = b;
    }

    @Override
    public boolean hold(int callId) {
        SipStackManager stack = getStackManager();

        if (stack == null) {
            return false;
        }

        Log.d("PhoneController","hold(" + callId + ")");

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.d("PhoneController", "Hold feature completed");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
                Log.d("PhoneController", "Call being held terminated");
            }
        };
        // Hold call
        boolean result = stack.getCallManager().hold(callId, listener);
        return result;
    }

    @Override
    public String getLastCalled() {
        if (Controllers.get().settings.getBool(ESetting.CallLogV2)) {
            // blockingGet waits on the calling thread until the call log query finishes.
            CallLogEntity lastEntity = (CallLogEntity) ((ICommLogCtrlEvents) mController.getLocalCommLogCtrl().getEvents())
                    .getApi().getLast(CallType.OUTGOING).blockingGet();
            if (lastEntity != null) {
                return CallLogExtensionsKt.getNumberForContacts(lastEntity);
            } else {
                // Nothing has been dialed yet: the call log number is cleared and that empty value
                // is returned.
                setNumberForCallLog("");
                return getNumberForCallLog();
            }
        } else {
            Log.d("PhoneController", "Call Log v2 disabled, old API is using");
            String lLastCalledNumber = "";

            // check for last called broadworks log item
            ICommLogCtrlEvents lBwCommLog = (ICommLogCtrlEvents) mController.getBroadWorksCommLogCtrl().getEvents();
            // BroadWorks history takes precedence when it is enabled and not empty; the local log
            // is checked only if it yields no number.
            if (((IBroadworksCtrlActions) mController.getBroadworksCtrl().getEvents()).isBroadworksEnabled()
                    && lBwCommLog.getListSize() > 0) {
                if (lBwCommLog.getLastDialedItem() != null) {
                    lLastCalledNumber = lBwCommLog.getLastDialedItem().getNumber();
                }
            }
            if (!TextUtils.isEmpty(lLastCalledNumber)) {
                return lLastCalledNumber;
            } else {
                // check for last called client call log item
                CallLogDataObject lastOutgoing = ((ICommLogCtrlEvents) mController.getLocalCommLogCtrl().getEvents())
                        .getLastDialedItem();

                if (lastOutgoing != null) {
                    // Anonymous entries are skipped and fall through to the empty result.
                    if (!lastOutgoing.isAnonymous()) {
                        lLastCalledNumber = lastOutgoing.getNumber();
                        if (lLastCalledNumber.contains("@")) {
                            return lLastCalledNumber;
                        } else {
                            // A bare number is given the remote host, so redial targets the same
                            // server.
                            return lLastCalledNumber + "@" + lastOutgoing.getRemoteHost();
                        }
                    }
                }
                setNumberForCallLog("");
                return getNumberForCallLog();
            }
        }
    }

    @Override
    public String callVoiceMail(String accountNickname) {
        String remoteParty = getVoiceMailNumber(accountNickname);
        if (!TextUtils.isEmpty(remoteParty)) {
            // A failed call with no recorded error still counts as success; null means there is
            // nothing to show.
            if (call(remoteParty, accountNickname, "", CallData.ECallType.Generic) || (getLastError() == null)) {
                return null;
            } else {
                return getLastError().getDescription();
            }
        } else {
            // A null voicemail number means there is no active account; an empty one means the
            // number is not configured and the user is asked to enter it.
            if (remoteParty == null) {
                return (getContext() == null) ? "" : getContext().getString(R.string.tNoActiveAccount);
            } else {
                return String.format((getContext() == null) ? "" : getContext().getString(R.string.tEnterThe),
                        (getContext() == null) ? "" : getContext().getString(R.string.tVMNumber));
            }
        }
    }

    @Override
    public BriaError getLastError() {
        return mBriaError;
    }

    @Override
    public void idle(int callId) {
        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        Log.d("PhoneController","Idle(" + callId + ")");

        // Call quality handling runs only for the call whose stats are being tracked.
        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
            processCallQualityAction();
        }

        boolean foundCallId = false;
        // Negative call ids skip the lookup, so nothing is logged or removed for them.
        if (callId >= 0) {
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    if (callId == call.getCallId()) {
                        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
                            sendVqMonReport(call);
                            processNoAudio(call);
                        }
                        // The slot is cleared to -1 so it can be reused by another call id.
                        for (int i = 0; i < MAX_CALLS; ++i) {
                            if (audioFixIgnoreCallIds[i] == callId) {
                                audioFixIgnoreCallIds[i] = -1;
                                break;
                            }
                        }

                        // Duplicate calls are not written to the log a second time.
                        if (!call.getDuplicate()) {
                            writeCallLog(call);
                        }
                        foundCallId = true;
                        terminatePausesThread();

                        // The count passed here excludes the call that is ending, which is still
                        // in the list until removeCall below.
                        fireCallEndedEvent(mCalls.size() - 1);

                        Account account = mAccounts.getAccount(call.getAccountNickname());
                        if (account != null) {
                            call.setIsAudioEncrypted(account.getEnum(EAccountSetting.EncryptAudio,
                                    EEncryptAudio.class) == EEncryptAudio.Always);
                        }
                        collectAnalyticsData(call);
                        String callStats = stack.getCallManager().getCallStatistics(callId);

                        // callStats must not be null, because trim() is called on it.
                        if (!TextUtils.isEmpty(callStats.trim())) {
                            Log.i("PhoneController", "Call statistics for callId " + callId + ":" + "\n" + callStats);
                        } else {
                            Log.i("PhoneController", "Call statistics for callId is null/empty");
                        }
                    }
                }
            }
        }
        // Removal happens after the loop, because changing mCalls while iterating it would fail.
        if (foundCallId) {
            removeCall(callId);
        }

        if ((mCurrentCallStats != null) && (callId == mCurrentCallStats.getID())) {
            Log.d("PhoneController","Active call disconnected");
            mCurrentCallStats = null;
        }

        // Other calls remain, so the phone state is recomputed from them instead of going idle.
        if (!mCalls.isEmpty()) {
            // There are more calls.
            // If there's another incoming call ringing,
            // make sure state is reset to eIncomingVoipCall
            // and leave it to the GUI controller
            // to decide what to do (either the GUI is "stuck"
            // in the eIncomingVoipCall, or the hangup has been
            // issued locally as a result of user intervention
            // on the GUI.

            // if there's another outgoing call, leave the call
            // ringing for the GUI controller to decide what to do.
            boolean hasIncomingCall = false;
            synchronized (mCalls) {
                for (CallData call : mCalls) {
                    // Any call still ringing or setting up takes priority, so the state is not
                    // left as eInCall.
                    if ((ICallStateObserver.ECallStates.STATE_INCOMING == call.getCallState())
                            || (ICallStateObserver.ECallStates.STATE_EARLY == call.getCallState())
                            || (ICallStateObserver.ECallStates.STATE_CALLING == call.getCallState())) {
                        hasIncomingCall = true;
                        // direction 1 is an incoming call
                        if (call.getDirection() == 1) {
                            // There was an incoming call ringing
                            // Revert back to eIncomingVoipCall for decision
                            // on what to do on the GUI side
                            Log.d("PhoneController","There was an incoming call before this call was hung up");
                            resetPhoneState(EPhoneState.eIncomingVoipCall);
                        } else {
                            // Get back to the ringing state for decision
                            // on whether the GUI is stuck in this state
                            Log.d("PhoneController","There was an outgoing call before this call was hung up");
                            resetPhoneState(EPhoneState.eRinging);
                        }
                    }
                    if (call.getOnHold() && !isNativeCallInProgress()) {
                        Log.d("PhoneController","Resume call because active call was hung up");
                        // Only a call held because of this very call is resumed. Resuming inside
                        // the loop still holds the mCalls lock.
                        if (call.getForcedHoldByVOIPCall() && (call.getForcedHoldByVOIPCallId() == callId)) {
                            // The active call being hung up has forced another call to go on hold.
                            // If there is no other active call (mCurrentCallStats is null), or this call
                            // is the active one, resume that held call.
                            if ((mCurrentCallStats == null) || (mCurrentCallStats.getID() == call.getCallId())) {
                                Log.d("PhoneController","Resume call upon active call hang up because it was held by active call");
                                call.setForcedHoldByVOIPCall(false);
                                call.setForcedHoldByVOIPCallId(-1);
                                resume(call.getCallId());
                            }
                        }
                    }
                }
            }
            // If no call is ringing, the remaining calls are connected or held, so the state
            // becomes eInCall.
            if (!hasIncomingCall) {
                resetPhoneState(EPhoneState.eInCall);
            }
        } else {
            // The speakerphone state and audio route are reset only when the device isn't being
            // restored.
            if (!mRestoreDevice) {
                stack.getSoundManager().clearSpkPhState();
                setDefaultAudioOutput();
            }

            resetPhoneState(EPhoneState.eIdle); // No more calls

            // Mute is cleared so that the next call does not start muted.
            setMicrophoneMute(false); // Ensure reseted
            fireOnPowerManagerDeactivate(); // No more calls

            // The incoming call wakelock is released only on this device model.
            if (Utils.getDevice(getContext()).getModel() == Device.EModel.Mc40n0) {
                if (incomingCallWakeLock != null) {
                    if (incomingCallWakeLock.isHeld()) {
                        Log.d("PhoneController","Releasing incoming wakelock");
                        incomingCallWakeLock.release();
                    } else {
                        Log.d("PhoneController","Incoming wakelock already released");
                    }
                } else {
                    Log.d("PhoneController","Incoming wakelock N/A");
                }
            }

        }
    }

    private void handleStrettoCallEnded(CallData call) {

        // Calls without a session id aren't Stretto calls, so there is no tunnel account to close.
        if (call == null || call.getSessionId() == null) {
            return;
        }

        Log.d("PhoneController","handleStrettoCallEnded for stretto call");

        SipStackManager stack = getStackManager();
        if (stack == null) {
            Log.e("PhoneController", "Unable to retrieve SipStackManager");
            return;
        }

        SipAccount strettoAccount = stack.getRegistrationManager().getStrettoTunnelSipAccount(call.getSessionId());

        if (strettoAccount != null) {
            CallData anotherCall = null;

            // This scans mCalls without holding its lock.
            for (CallData otherCall : mCalls) {
                if (otherCall.getAccountNickname().equals(call.getAccountNickname())
                        && (otherCall.getCallId() != call.getCallId())) {
                    anotherCall = otherCall;
                    break;
                }
            }

            // The tunnel account is logged out only when no other call on the same account still
            // uses the same tunnel account handle.
            if (anotherCall == null) {

                Log.d("PhoneController","No more active calls for this account " + call.getAccountNickname());
                stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);

            } else {

                Log.d("PhoneController","There is another call active on this account " + call.getAccountNickname());

                // getConversation is assumed to return a conversation for a call id that is still
                // in mCalls.
                SipAccount sipAccount = stack.getCallManager().getConversation(anotherCall.getCallId()).getApi()
                        .getAccount();
                if (sipAccount != null) {
                    if (sipAccount.handle() == strettoAccount.handle()) {

                        Log.d("PhoneController",
                                "Another stretto call on the same stretto account, not logging out the account yet");
                    } else {
                        stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);
                    }
                } else {
                    stack.getRegistrationManager().logoutStrettoTunnelAccount(strettoAccount);
                }
            }
        }
    }

    /**
     * Keeps the first disconnected call; if none is found, mCDLastCall stays null.
     */
    private void copyLastCallData() {
        ArrayList<CallData> myCalls = getCallListCopy();

        mCDLastCall = null;
        for (CallData call : myCalls) {
            if (call.getCallState() == ECallStates.STATE_DISCONNECTED) {
                mCDLastCall = call;
                return;
            }
        }
        Log.e("PhoneController", "Unable to find call");
    }

    @Override
    public CallData getLastCall() {
        return mCDLastCall;
    }

    @NonNull
    @Override
    public ArrayList<CallData> getCallListCopy() {
        // The copy is a snapshot: later changes to mCalls don't affect it, but the CallData
        // objects are shared.
        ArrayList<CallData> result = new ArrayList<>();

        result.addAll(mCalls);

        return result;
    }

    @Override
    public int getCallCount() {
        return mCalls.size();
    }

    @Override
    public ArrayList<CallData> getCallsForAccount(String nickname) {
        ArrayList<CallData> result = new ArrayList<>();

        for (CallData call : mCalls) {
            String callAccount = call.getAccountNickname();
            // Calls with no account nickname never match, even when nickname is empty.
            if (!TextUtils.isEmpty(callAccount) && callAccount.equals(nickname)) {
                result.add(call);
            }
        }

        return result;
    }

    @Override
    public CallData getCall(int callId) {
        for (CallData call : mCalls) {
            if (call.getCallId() == callId) {
                return call;
            }
        }
        // Returns null when the id is not found, so callers must check the result.
        Log.w("PhoneController", "getCall - Could not find call for callId: " + callId);
        return null;
    }

    @Override
    public void resetPhoneState(EPhoneState newState) {
        // Observers are notified even when the new state equals the current one.
        mPhoneState = newState;
        fireOnPhoneStateChanged(mPhoneState);
    }

    @Override
    public void conference() {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        Log.d("PhoneController","Conference");
        if (isNativeCallInProgress()) {
            Log.d("PhoneController","Conference : Failure(native call in progress)");
            return;
        }

        // Pause any active recordings
        for (CallData call : mCalls) {
            int[] callIdArray = new int[] { call.getCallId() };
            if (stack.getCallManager().isCallRecordingActive(callIdArray)) {
                stack.getCallManager().pauseCallRecording(callIdArray, false);
            }
        }

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.i("PhoneController", "Conference : Success");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
            }
        };
        stack.getCallManager().connectCallMedia(listener);
    }

    @Override
    public void serverConference(int lCallId1, int lCallId2) {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return;
        }

        // Returns early while a conference is being set up, so a second request can't start
        // another one.
        if (stack.getCallManager().getConferenceSettingUp()) {
            Log.d("PhoneController", "Conference currently being set up. Do not start again");
            return;
        }

        Log.d("PhoneController","server conference(" + lCallId1 + ", " + lCallId2 + ")");

        // Pause any active recordings
        int callIdArray[] = { lCallId1 };
        if (stack.getCallManager().isCallRecordingActive(callIdArray)) {
            stack.getCallManager().pauseCallRecording(callIdArray, false);
        }
        int callIdArray2[] = { lCallId2 };
        if (stack.getCallManager().isCallRecordingActive(callIdArray2)) {
            stack.getCallManager().pauseCallRecording(callIdArray2, false);
        }

        CallFeatureListener listener = new CallFeatureListener() {
            @Override
            public void featureCompleted(CallFeatureEvent event) {
                Log.i("PhoneController", "Server Conference done");
            }

            @Override
            public void callTerminated(CallFeatureEvent event) {
            }
        };
        // If the stack rejects the request, a toast is shown; there is no text when the context is
        // missing.
        if (!stack.getCallManager().connectServerConference(lCallId1, lCallId2, listener)) {
            String msg = (getContext() == null) ? "" : getContext().getString(R.string.tConferenceNotPossible);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hangup(int callId) {

        SipStackManager stack = getStackManager();
        if (stack == null) {
            return false;
        }

        Log.d("PhoneController", "hangup() " + callId);

        if (mCurrentCallStats != null && mCurrentCallStats.getID() == callId) {
            mCurrentCallStats.finish();
        }
        // The hangup is only requested here; the call stays in mCalls until idle() removes it.
        stack.getCallManager().hangupCall(callId);

        // Mark the call as having a hangup requested
        for (CallData call : mCalls) {
            if (call.getCallId() == callId) {
                call.setHangupRequested(true);
            }
        }
        // With two calls, the one not on hold is taken as the one being ended, and the other is
        // resumed. Because the call is still in the list, this checks size 2, not 1.
        if (mSettings.getBool(ESetting.FeatureAutoRsmHldCallAfter2ndEnd) && mCalls.size() == 2) {
            if (mCalls.get(0).getOnHold()) {
                resume(mCalls.get(0).getCallId());
            } else {
                resume(mCalls.get(1).getCallId());
            }
        }
        return true;
    }

}
