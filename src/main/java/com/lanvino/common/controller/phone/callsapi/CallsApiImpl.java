/*
 * Mirrors the phone controller's call list as CallInfo objects keyed by call id, and tells
 * registered ICallsApiListener objects when calls appear, change, become active or end. Phone and
 * video observer callbacks feed update(), which rebuilds the map under mMutex, picks the active
 * call and then fires events outside the lock. User actions such as answer, hangup, hold,
 * transfer, audio routing and video first change the local CallInfo state and notify listeners,
 * then forward the request to the controllers, often by posting it to one background
 * HandlerThread. initialize() must run before any other call, since the controllers are only
 * fetched there, and destroy() releases the observers and the thread.
 */
package com.lanvino.common.controller.phone.callsapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.phone.utils.AudioOutputHelper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserverAdapter;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.internal.SparseArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallsApiImpl implements ICallsApi {

    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG = "CallsApiImpl";

    /**
     * While true, hold() and resume() fire onCallUpdated with the new local hold flag at once,
     * before the controller confirms the change.
     */
    private static final boolean UI_BOOSTER = true;

    /**
     * Held weakly, so this object does not keep the Context alive; it is read only to list audio
     * devices and to check for telephony.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Lock that guards mCalls and mActiveCall; Java monitors are reentrant, so code holding it may
     * still call getActiveCall() or getCalls().
     */
    final Object mMutex = new Object();
    /**
     * Calls known to this API, keyed by call id; analyzeChanges rebuilds it from the controller's
     * list on every processed update.
     */
    SparseArray<CallInfo> mCalls;
    /**
     * Call chosen as active by analyzeChanges, hangup or swap; null when no call qualifies.
     */
    private CallInfo mActiveCall;
    /**
     * Copy-on-write list, so a listener may add or remove listeners while an event is being fired
     * without breaking the loop.
     */
    private List<ICallsApiListener> mListeners;

    private Observables mObservables;
    /**
     * Null until initialize() and again after destroy(); several getters check for null to tell
     * whether the API was destroyed.
     */
    Controllers mControllers;

    private HandlerThread mBackThread;
    /**
     * Handler on mBackThread; all actions passed to offload() run one at a time, in the order they
     * were posted.
     */
    private Handler mBackHandler;

    /**
     * Number of upcoming update() calls to drop; set by a conference hold or resume and
     * decremented by update().
     */
    private int mSkipUpdatesCounter;

    // ================================================================================
    // General
    // ================================================================================

    @SuppressLint("RxSubscribeOnError")
    public CallsApiImpl(@NonNull  Context context) {
        // The context is not held strongly; see mContextRef.
        mContextRef = new WeakReference<>(context);
        mCalls = new SparseArray<>();
        mListeners = new CopyOnWriteArrayList<>();

        // The background thread starts at construction, so offload() works even before
        // initialize() runs.
        mBackThread = new HandlerThread("CallsApiImpl_BackThread");
        mBackThread.start();
        mBackHandler = new Handler(mBackThread.getLooper());

        mSkipUpdatesCounter = 0;
    }

    @Override
    public void initialize() {
        // The controllers are fetched here rather than in the constructor, so methods that use
        // mControllers need initialize() to have run first.
        mControllers = Controllers.get();
        mObservables = Observables.get();

        mObservables.phone.attachWeakObserver(mPhoneListener);
        mObservables.video.attachWeakObserver(mVideoListener);

        // The first update builds the call map from calls that already exist, firing onNewCall for
        // each to listeners registered so far.
        update();
    }

    @Override
    public void destroy() {
        // mObservables is null when initialize() never ran or destroy() already ran, so detaching
        // is skipped then.
        if (mObservables != null) {
            mObservables.video.detachObserver(mVideoListener);
            mObservables.phone.detachObserver(mPhoneListener);
        }
        // The active call and the call map are dropped without firing onCallEnded, so listeners
        // get no end events for calls still open at destroy time.
        setActiveCall(null);
        mCalls.clear();
        mListeners.clear();

        // Pending offloaded actions are discarded before the thread stops, so none of them runs
        // against the nulled controllers.
        mBackHandler.removeCallbacksAndMessages(null);
        mBackHandler = null;

        mBackThread.quit();
        mBackThread = null;


        mObservables = null;
        mControllers = null;
    }

    // ================================================================================
    // Call updates handling
    // ================================================================================

    final void update() {

        //A conference hold/resume sends one request per call; the intermediate updates
        //they cause are skipped so that only the last one is processed
        if(mSkipUpdatesCounter>0) {
            mSkipUpdatesCounter--;
            return;
        }

        // Filled by analyzeChanges and read back here, so the listener callbacks run after the
        // lock is released.
        List<CallInfo> newCalls = new ArrayList<>();
        List<CallInfo> endedCalls = new ArrayList<>();
        List<CallInfo> staleCalls = new ArrayList<>();

        // True when a different CallInfo (or null) became the active call during this rebuild.
        boolean activeCallChanged = analyzeChanges(newCalls, endedCalls, staleCalls);

        // Event order is new calls, then updated calls, then the active-call change, then ended
        // calls. For new calls, onlyCall is true only when exactly one call remains after the
        // rebuild.
        for (CallInfo callInfo : newCalls) {
            // Because mCalls is already rebuilt, mCalls.size() is the final count; e.g. two new
            // calls arriving together both get onlyCall false.
            fireOnNewCall(callInfo, mCalls.size() == 1);
        }

        for (CallInfo callInfo : staleCalls) {
            fireOnCallUpdated(callInfo);
        }

        CallInfo activeCall = getActiveCall();
        if (activeCallChanged && activeCall != null) {
            fireOnActiveCallChanged(activeCall);
        }

        for (CallInfo callInfo : endedCalls) {
            // lastCall is true only when no calls remain; two calls ending in the same update both
            // get lastCall true.
            fireOnCallEnded(callInfo, mCalls.size() == 0);
        }
    }

    private boolean analyzeChanges(
            @NonNull List<CallInfo> newCalls,
            @NonNull List<CallInfo> endedCalls,
            @NonNull  List<CallInfo> staleCalls) {

        synchronized (mMutex) {
            // After the controllers are destroyed an empty list is used, so every known call falls
            // into previousCalls and is reported as ended.
            List<CallData> updatedCallsList = Controllers.isDestroyed()?new ArrayList<>() : mControllers.phone.getCallListCopy();
            // Snapshot of the old map; entries still left in it after the loop are calls the
            // controller no longer lists.
            SparseArray<CallInfo> previousCalls = new SparseArray<>(mCalls.size());
            SparseArrayUtils.addAll(mCalls, previousCalls);
            // The map is rebuilt from scratch, so its order and content follow the controller's
            // current list.
            mCalls.clear();

            for (CallData updateData : updatedCallsList) {
                VideoData videoData = mControllers.video.getVideoData(updateData.getCallId());
                CallInfo previousCall = previousCalls.get(updateData.getCallId());
                if (previousCall == null) {
                    // A call seen for the first time already disconnected is dropped without any
                    // event.
                    if (updateData.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
                        // A call first seen here becomes a new CallInfo and gets an onNewCall
                        // event, not an update.
                        CallInfo newCallInfo = new CallInfo(updateData.getCallId(), updateData, videoData);
                        newCalls.add(newCallInfo);
                        mCalls.put(newCallInfo.getCallId(), newCallInfo);
                    }
                    continue;
                }
                // Removing the matched entry means only calls missing from the controller's list
                // stay in previousCalls.
                previousCalls.remove(previousCall.getCallId());

                // A known call is updated in place, so listeners keep the same CallInfo instance
                // for the whole life of the call.
                boolean isStale = previousCall.update(updateData) || previousCall.update(videoData);

                // A known call that reached ENDED is left out of the new map and reported as
                // ended, not as updated.
                if (previousCall.getState() == CallInfo.ECallState.ENDED) {
                    endedCalls.add(previousCall);
                } else {
                    if (isStale) {
                        staleCalls.add(previousCall);
                    }
                    mCalls.put(previousCall.getCallId(), previousCall);
                }
            }

            // First pass: the first call, in key order, that is ACTIVE and not on local hold.
            CallInfo newActiveCall = null;
            for (int i = 0; i < mCalls.size(); i++) {
                int callId = mCalls.keyAt(i);
                CallInfo call = mCalls.get(callId);
                if ((call.getState() == CallInfo.ECallState.ACTIVE && !call.isLocalHold())) {
                    newActiveCall = call;
                    break;
                }
            }
            if (newActiveCall == null) {
                // Second pass: keep the current active call if it is still ACTIVE, even when it is
                // on local hold, so the selection does not jump between held calls.
                if (getActiveCall() != null && getActiveCall().getState() == CallInfo.ECallState.ACTIVE) {
                    newActiveCall = getActiveCall();
                } else {
                    // Third pass: any ACTIVE call, held or not; if none is found the active call
                    // becomes null.
                    for (int i = 0; i < mCalls.size(); i++) {
                        int callId = mCalls.keyAt(i);
                        CallInfo call = mCalls.get(callId);
                        if (call.getState() == CallInfo.ECallState.ACTIVE) {
                            newActiveCall = call;
                            break;
                        }
                    }
                }
            }
            // Compared by reference; a null to null result counts as no change, and update() fires
            // nothing when the new value is null.
            boolean activeChanged = getActiveCall() != newActiveCall;
            if (activeChanged) {
                setActiveCall(newActiveCall);
            }

            // Calls the controller stopped listing are marked ENDED here and added after the ones
            // that ended by their own state.
            for (int i = 0; i < previousCalls.size(); i++) {
                CallInfo removed = previousCalls.get(previousCalls.keyAt(i));
                removed.setState(CallInfo.ECallState.ENDED);
                endedCalls.add(removed);
            }

            return activeChanged;
        }
    }

    /**
     * Posts the action to the background thread; callers use it for controller requests that need
     * not block the caller.
     */
    final void offload(@NonNull Runnable action) {
        mBackHandler.post(action);
    }

    private void setActiveCall(@Nullable CallInfo call) {
        synchronized (mMutex) {
            mActiveCall = call;
        }
    }

    // ================================================================================
    // Calls
    // ================================================================================

    @Override
    @Nullable
    public CallInfo getMostImportantCall() {
        // Priority order: an incoming call, then an outgoing call, then the active call; each
        // lookup takes the lock separately.
        if (getIncomingCall() != null) return getIncomingCall();
        if (getOutgoingCall() != null) return getOutgoingCall();
        return getActiveCall();
    }

    @Override
    @Nullable
    public CallInfo getActiveCall() {
        synchronized (mMutex) {
            return mActiveCall;
        }
    }

    @Override
    @NonNull
    public SparseArray<CallInfo> getConferenceCalls() {
        // The result is a new array filled under the lock, so callers can read it after the lock
        // is released; it is never null.
        synchronized(mMutex){
            SparseArray<CallInfo> calls = new SparseArray<>();
            for (int i = 0; i < mCalls.size(); i++) {
                CallInfo call = mCalls.get(mCalls.keyAt(i));
                if (call != null && call.isConference()) {
                    calls.put(call.getCallId(), call);
                }
            }
            return calls.size() != 0 ? calls : new SparseArray<>();
        }
    }

    @Override
    @Nullable
    public CallInfo getIncomingCall() {
        synchronized(mMutex){
            for (int i = 0; i < mCalls.size(); i++) {
                // Returns the first INCOMING call by key order; when several exist, the one with
                // the lowest call id wins.
                CallInfo call = mCalls.valueAt(i);
                if (call.getState() == CallInfo.ECallState.INCOMING) {
                    return call;
                }
            }
            return null;
        }
    }

    @Override
    @Nullable
    public CallInfo getOutgoingCall() {
        //Lock: reads
        synchronized(mMutex){
            for (int i = 0; i < mCalls.size(); i++) {
                // Returns the first OUTGOING call in key order, or null when none is dialling.
                CallInfo call = mCalls.valueAt(i);
                if (call.getState() == CallInfo.ECallState.OUTGOING) {
                    return call;
                }
            }
            return null;
        }
    }

    @Override
    @NonNull
    public List<CallInfo> getCalls() {
        synchronized(mMutex){
            // Returns a list built from the map while the lock is held.
            return SparseArrayUtils.toList(mCalls);
        }
    }

    /**
     * @return true when ALL the existing calls share the same account.
     */
    @Override
    public boolean isUsingOneAccount() {
        synchronized(mMutex){
            // getCalls() takes the same lock again, which is allowed because the monitor is
            // reentrant.
            List<CallInfo> calls = getCalls();
            // With zero or one call there is nothing to compare, so the answer is true.
            if (calls.size() <= 1) {
                return true;
            }
            CallInfo anyCall = calls.get(0);
            for (int i = 1; i < calls.size(); i++) {
                // Every call is compared with the first one on both its account id and its push
                // call SIP account id; one difference gives false.
                if (calls.get(i).getAccountId() != anyCall.getAccountId()
                        || calls.get(i).getPushCallSipAccountId() != anyCall.getPushCallSipAccountId()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Phone-controller observer, attached weakly in initialize(); it turns controller events into
     * a map rebuild or into listener events.
     */
    private PhoneObserverAdapter mPhoneListener = new PhoneObserverAdapter() {

        @Override
        public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState newState) {
            // Any phone state change triggers a full rebuild through update().
            update();
        }

        @Override
        public void OnCallDataUpdated(CallData callData) {
            CallInfo updated;
            boolean isStale;
            synchronized (mMutex) {
                // Only a call already in the map is updated; data for an unknown id is ignored
                // until the next update() adds it.
                updated = mCalls.get(callData.getCallId());
                isStale = updated != null ? updated.update(callData) : false;
            }

            // The event is fired after leaving the lock so that listeners never run while holding
            // mMutex.
            if (isStale) {
                fireOnCallUpdated(updated);
            }
        }

        @Override
        public void onMicrophoneMuteChanged() {
            // The current mute flag is read from the controller, so the event carries the state as
            // it is now.
            int value = mControllers.phone.isMicrophoneMuted() ? MediaInfoChanges.STATE_MUTED : MediaInfoChanges.STATE_UNMUTED;
            MediaInfoChanges changes = new MediaInfoChanges(MediaInfoChanges.TYPE_INPUT, value);
            fireOnMediaInfoChanged(changes);
        }

        @Override
        public void OnBluetoothStateChanged(boolean connectedState) {
            fireOnOutputChanged();
        }

        @Override
        public void OnWiredHeadsetStateChanged(boolean plugged) {
            fireOnOutputChanged();
        }

        @Override
        public void onCallRecordingStateChanged(int state) {
            // The listener callbacks for recording changes are posted to the background thread
            // rather than run on the thread that reported them.
            if (state == 2) {
                offload(() -> fireOnCallRecordingStatusChanged());
            } else if (state == 4
                    || state == 3) {
                offload(() -> fireOnCallRecordingStartRequested());
            }
        }
    };

    @Override
    public void answer() {
        // The incoming call is chosen on the calling thread; the accept request runs later on the
        // background thread.
        final CallInfo incomingCall = getIncomingCall();
        if (incomingCall != null) {

            offload(() -> {
                // With other calls present, the id of an active call that is not on local hold is
                // passed along with the incoming one; otherwise only the incoming call id is sent.
                if (mCalls.size() > 1) {
                    final CallInfo activeCall = getActiveCall();
                    if (activeCall != null && !activeCall.isLocalHold()) {
                        mControllers.phone.incomingVoipCallAccepted(incomingCall.getCallId(), activeCall.getCallId());
                    } else {
                        mControllers.phone.incomingVoipCallAccepted(incomingCall.getCallId());
                    }
                } else {
                    mControllers.phone.incomingVoipCallAccepted(incomingCall.getCallId());
                }
            });
        }
    }

    private void hangup(@Nullable CallInfo call) {
        // Taken before any call is removed, so the local removal below cannot change whether this
        // hangup is treated as a conference.
        final boolean isAsConf = isConference();
        if (call != null) {
            // Captured before the state is set to ENDED, so the offloaded step can still tell an
            // incoming call from the others.
            CallInfo.ECallState endedCallState = call.getState();
            if (!isAsConf) {
                boolean leaveRoom;
                synchronized (mMutex) {
                    leaveRoom = mCalls.size() == 1;
                    // findKey searches by value, so the call is found even if the caller's object
                    // was not looked up by id; -1 means it is no longer in the map.
                    int keyId = SparseArrayUtils.findKey(mCalls, call);
                    if (keyId == -1) {
                        Log.w(TAG, "Hangup called for missing call: " + call.toString());
                        return;
                    }
                    call.setState(CallInfo.ECallState.ENDED);
                    mCalls.remove(keyId);
                    // If the removed call was the active one, another remaining call (index 0)
                    // becomes active and is announced while the lock is held.
                    if (!leaveRoom && getActiveCall() == call) {
                        mActiveCall = mCalls.valueAt(0);
                        fireOnActiveCallChanged(mActiveCall);
                    }
                }
                // The ended event is sent right away, before the controller is asked to hang up;
                // lastCall is true when this was the only call.
                fireOnCallEnded(call, leaveRoom);
            }

            // For a conference nothing is removed locally; the calls only leave the map when later
            // updates report them ended.
            offload(() -> {
                if (isAsConf) {
                    // Conference leg ids are collected under the lock, then the controller is
                    // called outside it for each leg.
                    List<Integer> confIds = new ArrayList<>();
                    synchronized (mMutex) {
                        for (int i = 0; i < mCalls.size(); i++) {
                            CallInfo item = mCalls.valueAt(i);
                            if (item.isConference()) {
                                confIds.add(item.getCallId());
                            }
                        }
                    }
                    for (int confId : confIds) {
                        mControllers.phone.hangup(confId);
                    }
                } else if (endedCallState != CallInfo.ECallState.INCOMING) {
                    mControllers.phone.hangup(call.getCallId());
                } else if (endedCallState == CallInfo.ECallState.INCOMING) {
                    mControllers.phone.incomingVoipCallDeclined(call.getCallId());
                }
            });
        }
    }

    @Override
    public void hangup(int callId) {
        // An unknown id gives null, which the private hangup ignores.
        hangup(mCalls.get(callId));
    }

    @Override
    public void hold() {
        // Hold acts only on the active call; with no active call nothing happens.
        CallInfo lockedItem = getActiveCall();
        if (lockedItem != null) {

            // A conference is held leg by leg: every conference call is flagged locally held and
            // then sent its own hold request.
            if (lockedItem.isConference()) {
                ArrayList<CallInfo> items = new ArrayList<>();
                for (int i = 0; i < mCalls.size(); i++) {
                    CallInfo call = mCalls.get(mCalls.keyAt(i));
                    if (call.isConference()) {
                        call.setLocalHold(true);
                        items.add(call);
                        if (UI_BOOSTER) fireOnCallUpdated(call);
                    }
                }

                // Each leg's request leads to an update; e.g. with three legs the counter is 2, so
                // update() drops the first two and rebuilds only on the third.
                mSkipUpdatesCounter = items.size() - 1;

                // Conference hold requests are sent on the calling thread, not offloaded.
                for (CallInfo item : items)
                    mControllers.phone.hold(item.getCallId());

            } else {
                // A single call is flagged held at once so the UI reacts before the controller
                // answers on the background thread.
                lockedItem.setLocalHold(true);
                if (UI_BOOSTER) fireOnCallUpdated(lockedItem);
                offload(() -> mControllers.phone.hold(lockedItem.getCallId()));
            }
        }
    }

    @Override
    public void resume() {
        CallInfo lockedItem = getActiveCall();
        if (lockedItem != null) {

            // Resume mirrors hold: every conference leg is cleared from local hold, gets an update
            // event, then its own resume request.
            if (lockedItem.isConference()) {
                ArrayList<CallInfo> items = new ArrayList<>();
                for (int i = 0; i < mCalls.size(); i++) {
                    CallInfo call = mCalls.get(mCalls.keyAt(i));
                    if (call.isConference()) {
                        call.setLocalHold(false);
                        if (UI_BOOSTER) fireOnCallUpdated(call);
                        items.add(call);
                    }
                }

                // Same skip rule as hold; e.g. two legs set the counter to 1, so one intermediate
                // update() is dropped.
                mSkipUpdatesCounter = items.size() - 1;

                for (CallInfo item : items)
                    mControllers.phone.resume(item.getCallId());

            } else {
                // A single call is cleared from local hold locally before the resume request is
                // posted.
                lockedItem.setLocalHold(false);
                if (UI_BOOSTER) fireOnCallUpdated(lockedItem);
                offload(() -> mControllers.phone.resume(lockedItem.getCallId()));
            }

        }
    }

    @Override
    public void call(@NonNull String number) {
        // Places a generic call with no nickname, letting the controller choose the account.
        mControllers.phone.call(number, null, null, CallData.ECallType.Generic);
    }

    @Override
    public void call(@NonNull String number, int accountId) {
        // An unknown account id gives an empty nickname instead of failing.
        Account account = mControllers.accounts.getAccount(accountId);
        String nickName = account == null ? "" : account.getStr(EAccountSetting.Nickname);
        mControllers.phone.call(number, nickName, null, CallData.ECallType.Generic);
    }

    @Override
    public void transferTo(@NonNull String uri) {
        // Only the active call can be transferred; without one the request is logged and dropped.
        final CallInfo activeCall = getActiveCall();
        if (activeCall == null) {
            Log.e(TAG, "Cannot transfer with no active calls");
            return;
        }

        synchronized (mMutex) {
            // leaveRoom is true when the transferred call is the only one, and is passed as the
            // lastCall flag.
            boolean leaveRoom = getCalls().size() == 1;
            int keyId = SparseArrayUtils.findKey(mCalls, activeCall);
            if (keyId == -1) return;
            CallInfo call = mCalls.get(keyId);
            // Listeners are told at once that the call ended, before the transfer request is
            // posted.
            fireOnCallEnded(activeCall, leaveRoom);

            //@see analyzeChanges
            mCalls.put(keyId, activeCall);
        }

        // The transfer runs on the background thread with the active call's id and the target URI.
        offload(() -> mControllers.phone.transfer(activeCall.getCallId(), uri, null, false));
    }

    @Override
    public void attendedTransfer() {
        // The whole selection and local removal run under the lock, so no update() rebuild can
        // interleave.
        synchronized (mMutex) {
            List<CallInfo> calls = getCalls();
            // An attended transfer needs exactly two calls: one on local hold and one live.
            if (calls.size() != 2) {
                Log.e(TAG, "Cannot do attended transfer, you need 2 calls");
                return;
            }

            // If the first call is on local hold it is the held one, else the second is; the
            // active call is always the other index, so the two never coincide.
            final CallInfo callHeld = calls.get(calls.get(0).isLocalHold() ? 0 : 1);
            final CallInfo activeCall = calls.get(getCalls().get(0).isLocalHold() ? 1 : 0);

            // Conference legs cannot take part; the request is logged and both calls stay as they
            // are.
            if (callHeld.isConference() || activeCall.isConference()) {
                Log.e(TAG, "Cannot do attended transfer, calls in conference");
                return;
            }

            // Events go out in this order: active-call change, then the held call ends with
            // lastCall false, then the active call ends with lastCall true.
            SparseArrayUtils.removeItem(mCalls, callHeld);
            fireOnActiveCallChanged(activeCall);
            callHeld.setState(CallInfo.ECallState.ENDED);
            fireOnCallEnded(callHeld, false);

            SparseArrayUtils.removeItem(mCalls, activeCall);
            activeCall.setState(CallInfo.ECallState.ENDED);
            fireOnCallEnded(activeCall, true);

            // The controller joins the two parties using the held call id and the active call id.
            offload(() -> mControllers.phone.transferReplace(callHeld.getCallId(), activeCall.getCallId()));
        }
    }

    @Override
    public void merge() {
        // Every current call is flagged as conference and announced before the controller is asked
        // to merge, so the UI shows the conference at once.
        for (int i = 0; i < mCalls.size(); i++) {
            CallInfo call = mCalls.valueAt(i);
            call.setConference(true);
            fireOnCallUpdated(call);
        }
        mControllers.phone.conference();
    }

    @Override
    public void split() {
        // Nothing changes locally; the split shows up through the following controller updates.
        mControllers.phone.splitConference();
    }

    @Override
    public void swap() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            // The current active call is marked held and announced first.
            activeCall.setLocalHold(true);
            fireOnCallUpdated(activeCall);
        }
        CallInfo mostImportantCall = null;
        // The new active call is the first other call in index order; with only one call no new
        // active call is set.
        for (int i = 0; i < mCalls.size(); i++) {
            CallInfo info = mCalls.valueAt(i);
            if (info != activeCall) {
                mostImportantCall = info;
                break;
            }
        }
        if (mostImportantCall != null) {
            setActiveCall(mostImportantCall);
            fireOnActiveCallChanged(mostImportantCall);
        }
        // The controller is asked to swap only after local state and listeners are already
        // updated.
        mControllers.phone.swap();
    }

    @Override
    public boolean isConference() {
        // Two calls form a conference when at least one is flagged conference. With more calls
        // (a conference of three legs or more), every one must be flagged, as the phone
        // controller's isConferenceCall counts them, so a call waiting beside a conference is not
        // taken for a leg.
        return (mCalls.size() == 2 && (mCalls.valueAt(0).isConference() || mCalls.valueAt(1).isConference()))
                || (mCalls.size() > 2 && getConferenceCalls().size() == mCalls.size());
    }

    @Override
    public void sendDtmf(@NonNull @Size(1) String singleChar) {
        // DTMF goes to the active call; with none, an outgoing call is used only once its audio
        // media is active.
        CallInfo callInfo = getActiveCall();
        if (callInfo == null) {
            callInfo = getOutgoingCall();
            if (callInfo == null || callInfo.getAudioMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE) {
                callInfo = null;
            }
        }

        if (callInfo != null) {
            final int callId = callInfo.getCallId();
            // The call id is copied first so the background task does not depend on the CallInfo;
            // any Throwable from the controller is logged instead of ending the thread.
            offload(() -> {
                try {
                    mControllers.phone.sendDtmf(callId, singleChar);
                } catch (Throwable ex) {
                    Log.e(TAG, "Failed to send DTMF: " + singleChar, ex);
                }
            });
        }
    }

    // ================================================================================
    // Audio
    // ================================================================================

    // Mic states: 1 = normal, 2 = muted
    @Override
    public void setMicMuteState(int muteState) {
        // Any value other than STATE_MUTED unmutes.
        offload(() -> mControllers.phone.setMicrophoneMute(muteState == MediaInfoChanges.STATE_MUTED));
    }

    @Override
    public int getMicMuteState() {
        // After destroy() the mute state is reported as unmuted instead of failing.
        if (mControllers == null) {
            Log.w(TAG, "getAvailableOutputDevices() - CallsApi is already destroyed");
            return MediaInfoChanges.STATE_UNMUTED;
        }
        return (mControllers.phone.isMicrophoneMuted() ? MediaInfoChanges.STATE_MUTED : MediaInfoChanges.STATE_UNMUTED);
    }

    @Override
    public boolean isBTMicMuted() {
        // After destroy() the Bluetooth microphone is reported as not muted.
        if (mControllers != null) {
            return mControllers.phone.isBTMicrophoneMuted();
        } else {
            return false;
        }
    }

    // Output devices: 3 = bluetooth, 4 = speaker, 5 = internal earpiece, 6 = wired headset
    @Override
    @NonNull
    public int[] getAvailableOutputDevices() {
        // After destroy() an empty array is returned.
        if (mControllers == null) {
            Log.w(TAG, "getAvailableOutputDevices() - CallsApi is already destroyed");
            return new int[0];
        }
        Set<AudioOutputHelper.AudioOutputInfo> availableDevices = AudioOutputHelper.getAvailableDevices(mContextRef.get(), mControllers.phone);
        // The array has one slot per device in the set, filled in the set's iteration order.
        int[] result = new int[availableDevices.size()];
        int i = 0;
        for (AudioOutputHelper.AudioOutputInfo audioOutputInfo : availableDevices) {
            switch (audioOutputInfo.device) {
                case eHandsetEarpiece:
                    result[i] = MediaInfoChanges.STATE_EARPIECE;
                    break;
                case eWiredHeadset:
                    result[i] = MediaInfoChanges.STATE_HEADSET;
                    break;
                case eBluetooth:
                    result[i] = MediaInfoChanges.STATE_BLUETOOTH;
                    break;
                case eSpeakerPhone:
                    result[i] = MediaInfoChanges.STATE_SPEAKER;
                    break;
                // A device type with no direct mapping becomes the earpiece on devices with
                // telephony and the speaker otherwise.
                default:
                    int defaultDevice;
                    if (Utils.System.hasTelephony(mContextRef.get())) {
                        defaultDevice = MediaInfoChanges.STATE_EARPIECE;
                    } else {
                        defaultDevice = MediaInfoChanges.STATE_SPEAKER;
                    }
                    result[i] = defaultDevice;
                    break;
            }
            i++;
        }
        return result;
    }

    @Override
    public int getOutputDevice() {
        // After destroy() an empty set is used, so the result falls back to the default output
        // below.
        Set<AudioOutputHelper.AudioOutputInfo> availableDevices = mControllers == null ? new HashSet<>() : AudioOutputHelper.getAvailableDevices(mContextRef.get(), mControllers.phone);
        EPhoneAudioOutput activeDeviceType = AudioOutputHelper.getActiveDevice(availableDevices);
        // When no device is reported active, eDefault is used, which reaches the default branch of
        // the switch.
        if (activeDeviceType == null) {
            Log.e(TAG, "No active audio output devices, setting to default");
            activeDeviceType = EPhoneAudioOutput.eDefault;
        }
        switch (activeDeviceType) {
            case eHandsetEarpiece:
                return MediaInfoChanges.STATE_EARPIECE;
            case eWiredHeadset:
                return MediaInfoChanges.STATE_HEADSET;
            case eBluetooth:
                return MediaInfoChanges.STATE_BLUETOOTH;
            case eSpeakerPhone:
                return MediaInfoChanges.STATE_SPEAKER;
            default:
                int defaultDevice;
                // Default output: earpiece when the device has telephony, speaker otherwise.
                if (Utils.System.hasTelephony(mContextRef.get())) {
                    defaultDevice = MediaInfoChanges.STATE_EARPIECE;
                } else {
                    defaultDevice = MediaInfoChanges.STATE_SPEAKER;
                }
                return defaultDevice;
        }
    }

    @Override
    public boolean canStartRecording() {
        // The recording methods call the controller directly and are not offloaded.
        return mControllers.phone.isTurnOnRecordingPossible();
    }

    @Override
    public boolean canStopRecording() {
        return mControllers.phone.isTurnOffRecordingPossible();
    }

    @Override
    public void startRecording() {
        mControllers.phone.turnOnCallRecording();
    }

    @Override
    public void stopRecording() {
        mControllers.phone.turnOffCallRecording();
    }

    @Override
    public void silenceRingtone() {
        // Ringtone muting runs on the background thread.
        offload(() -> mControllers.phone.muteRingtone());
    }

    @Override
    public void toggleSpeaker() {
        // For a video call with the speaker on, the video speaker flag is cleared before toggling,
        // since the toggle will turn the speaker off.
        if (getActiveCall() != null && getActiveCall().isVideo()) {
            final VideoData videoData = mControllers.video.getVideoData(getActiveCall().getCallId());
            if (videoData != null) {
                if (mControllers.phone.isSpeakerphoneOn()) {
                    videoData.setVideoSpeakerphoneOn(false);
                }
            }
        }
        // The toggle and the following output event run in order on the background thread, so the
        // event reports the new device.
        offload(() -> {
            mControllers.phone.toggleSpeakerphone();
            fireOnOutputChanged();
        });
    }

    @Override
    public void setOutputDevice(int outputDevice) {
        // A programmatic change, so the video speaker flag is left alone.
        setOutputDevice(outputDevice, false);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void setOutputDevice(int outputDevice, boolean userTriggered) {
        // The output switch and the output event run on the background thread, in that order.
        offload(() -> {
            switch (outputDevice) {
                //noinspection SwitchIntDef
                case MediaInfoChanges.STATE_EARPIECE:
                    mControllers.phone.setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece);
                    break;
                case MediaInfoChanges.STATE_BLUETOOTH:
                    mControllers.phone.setPhoneAudioOutput(EPhoneAudioOutput.eBluetooth);
                    break;
                case MediaInfoChanges.STATE_HEADSET:
                    mControllers.phone.setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
                    break;
                case MediaInfoChanges.STATE_SPEAKER:
                // Unknown values and STATE_SPEAKER both select the speaker.
                default:
                    mControllers.phone.setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
                    break;
            }
            fireOnOutputChanged();
        });

        // Only a user-triggered choice of a non-speaker output on a video call clears the video
        // speaker flag; this runs on the caller's thread and may happen before the posted switch.
        if (userTriggered && getActiveCall() != null && getActiveCall().isVideo()) {
            final VideoData videoData = mControllers.video.getVideoData(getActiveCall().getCallId());
            if (videoData != null && outputDevice != MediaInfoChanges.STATE_SPEAKER) {
                videoData.setVideoSpeakerphoneOn(false);
            }
        }
    }

    // ================================================================================
    // Video
    // ================================================================================

    @Override
    public boolean isVideoEnabled() {
        CallInfo activeCall = getActiveCall();
        // Video is available only when there is an active call and its account has video enabled.
        return activeCall != null && mControllers.accounts.isVideoEnabled(mControllers.accounts.getAccount(activeCall.getAccountId()));
    }

    /**
     * Video-controller observer, attached weakly in initialize(); it updates calls from video data
     * and forwards device events.
     */
    private IVideoCtrlObserver mVideoListener = new IVideoCtrlObserverAdapter() {
        @Override
        public void onVideoStateChanged(VideoData.EVideoState state, VideoData videoData) {
            CallInfo call;
            boolean isStale;
            synchronized (mMutex) {
                // Video data is matched to a known call by id; data for an unknown call is
                // ignored.
                call = mCalls.get(videoData.getCallId());
                isStale = call != null ? call.update(videoData) : false;
            }
            if (isStale) {
                fireOnCallUpdated(call);
            }
        }

        @Override
        public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {
            fireOnDeviceOrientationChanged(orientation);
        }

        @Override
        public void onCaptureDevicesListUpdated() {
            fireOnCaptureDevicesListUpdated();
        }
    };


    @Override
    public SurfaceView getRemoteVideoSurface() {
        // After destroy() no surface is returned and a warning is logged.
        if (mControllers == null) {
            Log.w(TAG, "getRemoteVideoSurface() - CallsApi is already destroyed");
            return null;
        }
        return mControllers.video.getRemoteVideoSurface();
    }

    @Override
    public SurfaceView getLocalVideoSurface() {
        // Returns the camera capture surface, or null after destroy().
        if (mControllers == null) {
            Log.w(TAG, "getLocalVideoSurface() - CallsApi is already destroyed");
            return null;
        }
        return mControllers.video.getCapturingSurface();
    }

    @Override
    public VideoData.EOrientation getDeviceOrientation() {
        return mControllers.video.getDeviceOrientation();
    }

    @Override
    public boolean canStartVideo() {
        // Video can start only on an active call that is not held by either side, is not in a
        // conference, has video enabled and is not already a video call.
        synchronized (mMutex) {
            CallInfo activeCall = getActiveCall();
            if (activeCall == null) {
                return false;
            }
            boolean onHold = activeCall.isLocalHold() || activeCall.isRemoteHold() || activeCall.isConference();
            return isVideoEnabled() && !onHold && !activeCall.isVideo();
        }
    }

    @Override
    public boolean canStopVideo() {
        // Same conditions as canStartVideo, except the active call must already be a video call.
        synchronized (mMutex) {
            CallInfo activeCall = getActiveCall();
            if (activeCall == null) {
                return false;
            }
            boolean onHold = activeCall.isLocalHold() || activeCall.isRemoteHold() || activeCall.isConference();
            return isVideoEnabled() && !onHold && activeCall.isVideo();
        }
    }

    @Override
    public void startVideo() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            // Video is added to the active call only; with no active call nothing happens.
            mControllers.video.addVideo(activeCall.getCallId());
        }
    }

    @Override
    public void stopVideo() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            mControllers.video.removeVideo(activeCall.getCallId());
        }
    }

    @Override
    public void startCapture() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            // The sending flag is set and announced right after the capture request, without
            // waiting for a controller event.
            mControllers.video.startCapturing(activeCall.getCallId());
            activeCall.setSendingVideo(true);
            fireOnCallUpdated(activeCall);
        }
    }

    @Override
    public void stopCapture() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            // The sending flag is cleared and announced right after the stop request.
            mControllers.video.stopCapturing(activeCall.getCallId());
            activeCall.setSendingVideo(false);
            fireOnCallUpdated(activeCall);
        }
    }

    @Override
    public void swapCamera() {
        final CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            // Switches the capture device for the active call; nothing happens without one.
            mControllers.video.swapCapturingDevice(activeCall.getCallId());
        }
    }

    // ================================================================================
    // Listeners
    // ================================================================================

    @Override
    public void addListener(@NonNull ICallsApiListener listener) {
        // A listener that is already registered is not added again, so it gets each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(@NonNull ICallsApiListener listener) {
        // Removing a listener that is not registered has no effect.
        mListeners.remove(listener);
    }

    private void fireOnActiveCallChanged(@NonNull CallInfo activeCall) {
        for (ICallsApiListener listener : mListeners) {
            listener.onActiveCallChanged(activeCall);
        }
        // The video-rejected flag is cleared only after every listener has seen it, so a rejection
        // is reported in one event only.
        activeCall.setVideoRejected(false);
    }

    final void fireOnCallUpdated(@NonNull CallInfo call) {

        for (ICallsApiListener listener : mListeners) {
            listener.onCallUpdated(call);
        }
        // As with the other events, the video-rejected flag is reset after all listeners ran.
        call.setVideoRejected(false);
    }

    private void fireOnNewCall(@NonNull CallInfo call, boolean onlyCall) {
        for (ICallsApiListener listener : mListeners) {
            listener.onNewCall(call, onlyCall);
        }
        // The new call's video-rejected flag is reset after the listeners are told.
        call.setVideoRejected(false);
    }

    /**
     * Unlike the other call events, this one leaves the video-rejected flag unchanged.
     */
    private void fireOnCallEnded(@NonNull CallInfo call, boolean lastCall) {
        for (ICallsApiListener listener : mListeners) {
            listener.onCallEnded(call, lastCall);
        }
    }

    final void fireOnOutputChanged() {
        // The output device is read at the time of firing, so the event carries the current
        // routing.
        fireOnMediaInfoChanged(new MediaInfoChanges(MediaInfoChanges.TYPE_OUTPUT, getOutputDevice()));
    }

    final void fireOnMediaInfoChanged(@NonNull MediaInfoChanges changes) {
        // Media events go out on whatever thread fires them, which may be the background thread.
        for (ICallsApiListener listener : mListeners) {
            listener.onMediaInfoChanged(changes);
        }
    }

    private void fireOnDeviceOrientationChanged(@NonNull VideoData.EOrientation newOrientation) {
        for (ICallsApiListener listener : mListeners) {
            listener.onDeviceOrientationChanged(newOrientation);
        }
    }

    private void fireOnCaptureDevicesListUpdated() {
        for (ICallsApiListener listener : mListeners) {
            listener.onCaptureDevicesListUpdated();
        }
    }

    final void fireOnCallRecordingStatusChanged() {
        // Run on the background thread when posted from the recording-state callback.
        for (ICallsApiListener listener : mListeners) {
            listener.onCallRecordingStatusChanged();
        }
    }

    final void fireOnCallRecordingStartRequested() {
        // Also posted to the background thread by the recording-state callback.
        for (ICallsApiListener listener : mListeners) {
            listener.onCallRecordingStartRequested();
        }
    }
}
