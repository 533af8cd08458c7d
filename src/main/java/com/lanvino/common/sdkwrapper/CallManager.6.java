package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.support.annotation.StringRes;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.CpRecording;
import com.rendator.sdk.CpRecordingApi;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Tracks call recordings, each covering one or two call ids, and handles answering calls and
 * audio-level queries for the SIP stack.
 */
public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {

    private RegistrationManager registrationManager;

    private CallRecordings mCallRecordings = new CallRecordings();

    private WeakReference<Context> mContextRef;

    private static boolean gFeatureNativeCallInterruption = true;

    private static boolean gFeatureSendMusicOnHold = true;

    private SipStackManager sipStackManager;

    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();

    private IController mController;

    public void advisePlayerOnHoldStop(SipConversation conversation) {
        Log.i("CallManager", "advisePlayerOnHoldStop ");
        // Playback is left running only when both features are off.
        if (!(gFeatureNativeCallInterruption || gFeatureSendMusicOnHold)) return;

        Log.i("CallManager", "advisePlayerOnHoldStop: --> stop playing file");
        conversation.stopPlaySound();
    }

    // --------------------------------------------------------------------------------------------
    // Call Recording Management
    // --------------------------------------------------------------------------------------------

    /**
     * @return true if call storage initialization is OK (call may start recording), otherwise
     *         false (call should not start recording)
     */
    private boolean initializeCallRecordingStorage() {
        // The recording folder is created only when storage is available. A false result from
        // either step blocks recording.
        if (RecordingUtils.isStorageAvailable()) {
            return (RecordingUtils.createBriaFolder(getContext()));
        } else {
            Log.e("CallManager", "External storage is not available, call recording is disabled");
            return false;
        }
    }

    private void playRecordingStartedTone(int callId) {
        SipConversation conversation = getConversation(callId);
        if (conversation == null) {
            Log.d("CallManager", "playRecordingStartedTone : unable to find conversation for call ID = "+callId);
            return;
        }
        // The tone sequence is passed to playSound unchanged.
        String kTone = "seq:tone=1400,0,500;";
        Log.d("CallManager", "playRecordingStartedTone");
        conversation.playSound(kTone, false);
    }

    /**
     * Check that call is currently participate the call recording.
     */
    public boolean isPartOfActiveCallRecording(int callId) {
        return mCallRecordings.isPartOfActiveCallRecording(callId);
    }

    /**
     * Return true if call recording is active for specified call(s).
     * @param callIds specifies for which call recording is searched. Can be one or two callIds.
     */
    public boolean isCallRecordingActive(int[] callIds) {
        return mCallRecordings.isCallRecordingActive(callIds);
    }

    /**
     * Return true if callRecording related to specified call(s) is paused
     */
    public boolean isCallRecordingPaused(int[] callIds) {
        return mCallRecordings.isCallRecordingPaused(callIds);
    }

    /**
     * If callRecording is stopped or paused, then it creates new callRecording or resumes existing
     * callRecording for specified call(s).
     * @param callIds - array which may contain one or two callIds. Second callId is -1 if single
     * call recording should be started (or existing call recording for single call resumed),
     * otherwise double call recording should be resumed or started for two calls specified
     * @param aResumedAutomatically - is used only if existing callRecording is resumed. If true, then
     * this resuming of callRecording is marked as "auto resumed".
     */
    public void startOrResumeCallRecording(int[] callIds, boolean aResumedAutomatically) {
        boolean bNewCallRecordingCreated = false;
        String newCallRecordingFileName = "";
        // callIds must hold at least one element. -1 is the "no call" marker, and it is only valid
        // in the second slot.
        if (callIds[0] == -1) {
            Log.e("CallManager", "callRec: startOrResumeCallRecording() #1 unexpected case: aCallIds[0] is invalid");
            return;
        }

        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        // New callRecording should be started with two audio streams, or resumed back with two streams
        if (callIds.length > 1 && callIds[1] != -1) {
            if (callRecDescr == null) {
                // Double callRecording should be started (or resumed back), but there is no
                // double callRecording. In this case check whether there is a single
                // callRecording for the first call.
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                int[]oneTwo = new int[]{callIds[0]};
                CallRecordingDescr callRecDescrOneTwo = mCallRecordings.getCallRecDescr(oneTwo);
                if (callRecDescrOneTwo != null) {
                    // Single callRecording already exists (either ACTIVE or PAUSED), so just
                    // add second audio stream for newly answered call:
                    CpRecording cpRec = recApi.getRecording(callRecDescrOneTwo.getCallRecordingHandle());
                    // This adds the second call to the existing single recording in place. No new
                    // recording is created, so no file observer is started. The code below then
                    // passes this descriptor to _resumeCallRecording, which restarts it only if it
                    // was paused.
                    cpRec.recorderAddConversation(callIds[1]);
                    callRecDescrOneTwo.setCallId2(callIds[1]);
                    callRecDescr = callRecDescrOneTwo;  // double callRecording started
                    Log.d("CallManager", "callRec: startOrResumeCallRecording(): new audio stream added to existing call recording, aCallId="+callIds[1]+" new callRecDescr="+callRecDescrOneTwo.dumpCallIds());
                    playRecordingStartedTone(callIds[1]);
                }
                else {        // Calls (specified by callIds) not participate in recording yet
                    // Storage is checked before any SDK recording exists. On failure the user is
                    // shown an error and nothing is created or recorded.
                    if (initializeCallRecordingStorage() == false) {
                        Log.d("CallManager", "callRec: #1 call recording storage could not be initialized, command for start call recording ignored");
                        RecordingUtils.showErrorOfStartingRecord(mContextRef.get());
                        return;
                    }
                    newCallRecordingFileName = RecordingUtils.getTempFileAbsolutePath(getContext(), callIds[0]);
                    CpRecording cpRec = recApi.newRecording(newCallRecordingFileName);
                    cpRec.recorderAddConversation(callIds[0]);
                    cpRec.recorderAddConversation(callIds[1]);
                    cpRec.recorderStart();
                    // The recording is keyed by the two-id array, so later lookups must pass the
                    // same pair.
                    mCallRecordings.put(callIds, cpRec.handle());
                    bNewCallRecordingCreated = true;
                    Log.d("CallManager", "callRec: startOrResumeCallRecording(): new double (InConference) call recording created and started, callIds=" + getCallRecLogStr(callIds));
                    playRecordingStartedTone(callIds[0]);
                    playRecordingStartedTone(callIds[1]);
                }
            }
        }
        else {
            // If callId 2 is invalid:
            if (callRecDescr == null) {
                if (initializeCallRecordingStorage() == false) {
                    Log.d("CallManager", "callRec: #2 call recording storage could not be initialized, command for start call recording ignored");
                    RecordingUtils.showErrorOfStartingRecord(mContextRef.get());
                    return;
                }
                newCallRecordingFileName = RecordingUtils.getTempFileAbsolutePath(getContext(), callIds[0]);
                CpRecording cpRec = CpRecordingApi.get(getSdk()).newRecording(newCallRecordingFileName);
                cpRec.recorderAddConversation(callIds[0]);
                cpRec.recorderStart();
                int[] oneTwo = new int[]{callIds[0]};
                // It is keyed by a one-element array even when callIds carried -1 as the second
                // id, so lookups with {callId} find it.
                mCallRecordings.put(oneTwo, cpRec.handle());
                bNewCallRecordingCreated = true;
                Log.d("CallManager", "callRec: startOrResumeCallRecording(): new single call recording created and started, callIds=" + getCallRecLogStr(callIds));
                playRecordingStartedTone(callIds[0]);
            }
        }
        // Only a newly created recording gets a deletion observer; on other paths the file name is
        // still the empty initial value.
        if (bNewCallRecordingCreated) {
            startObserveRecordFileDeletion(newCallRecordingFileName, callIds);
        } else {
            // callRecDescr is non-null here. Every path that leaves it null either creates a new
            // recording or returns early.
            _resumeCallRecording(callRecDescr, aResumedAutomatically);
        }
    }

    private void _resumeCallRecording(CallRecordingDescr callRecDescr, boolean aResumedAutomatically) {
        if (!callRecDescr.isCallRecordingPaused()) {
            Log.e("CallManager", "callRec: _resumeCallRecording2(): Unexpected case - recording is already resumed; callIds=" + callRecDescr.dumpCallIds());
            return;
        }
        boolean bAutoResumeIsPossible = callRecDescr.isAutomaticResumePossible();
        // A resume request must match how the recording was paused. An automatic resume only works
        // after an automatic pause, and a user resume only after a user pause. On a mismatch the
        // method returns without resuming, and it logs an error only when an auto-paused recording
        // gets a manual resume.
        if (bAutoResumeIsPossible != aResumedAutomatically) {
            if (bAutoResumeIsPossible) {
                Log.e("CallManager", "callRec: unexpected case: call recording is automatically paused, and resumed not-automatically: bAutoResumeIsPossible=" + bAutoResumeIsPossible + " abResumedAutomatically=" + aResumedAutomatically);
            }
            return;
        }
        CpRecording cpRec = CpRecordingApi.get(getSdk()).getRecording(callRecDescr.getCallRecordingHandle());
        cpRec.recorderStart();
        // A resume always clears the auto-resume flag along with the paused state.
        callRecDescr.setCallRecordingPaused(false, false);
        Log.d("CallManager", "callRec: _resumeCallRecording(): callRecording resumed, callIds=" + callRecDescr.dumpCallIds() + " resumedAutomatically=" + aResumedAutomatically);
        playRecordingStartedTone(callRecDescr.getCallId1());
        // For a single recording the second id is -1. playRecordingStartedTone logs and returns
        // when no conversation is found for an id.
        playRecordingStartedTone(callRecDescr.getCallId2());
    }

    /**
     * Resumes callRecording for specified call(s).
     */
    public void resumeCallRecording(int[] callIds, boolean aResumedAutomatically) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: called resumeCallRecording() when recording is not active: callIds=" + getCallRecLogStr(callIds));
            return;
        }
        _resumeCallRecording(callRecDescr, aResumedAutomatically);
    }

    /**
     * Return true if callRec is not active, or it is paused.
     */
    public boolean isTurnOnRecordingPossible(int[] callIds) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        return (callRecDescr == null || callRecDescr.isCallRecordingPaused());
    }

    /**
     * Return true if callRecording is currently active and not paused.
     */
    public boolean isTurnOffRecordingPossible(int[] callIds) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        return (callRecDescr != null && !callRecDescr.isCallRecordingPaused());
    }

    /**
     * Pause active callRecording. If callRecording already paused, then pause states are updated.
     * If "aResumedAutomatically" is true, then the paused callRecording may later be resumed
     * automatically.
     */
    public void pauseCallRecording(int[] callIds, boolean aResumedAutomatically) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: called pauseCallRecording() when recording is not active: aCallIds=" + getCallRecLogStr(callIds));
            return;
        }
        if (callRecDescr.isCallRecordingPaused()) {
            // A user pause on an auto-paused recording turns it into a manual pause, so a later
            // automatic resume is refused. The reverse never happens: an automatic pause request
            // never makes a manually paused recording auto-resumable.
            if (aResumedAutomatically == false && callRecDescr.isAutomaticResumePossible()) {
                // User pause is performed for automatically paused callRecording where autoResume was possible before.
                // Let's change internal flag so that after user pause, automatic activation is not possible:
                callRecDescr.setCallRecordingPaused(true, false);
                Log.d("CallManager", "callRec: existing callRecording is already paused, only its 'autoResume' flag is changed to 'false'; callIds=" + callRecDescr.dumpCallIds());
            } else {
                Log.d("CallManager", "callRec: called pauseCallRecording() for call(s) whose callRecording is already paused. This call is ignored. callIds=" + callRecDescr.dumpCallIds());
            }
        } else {
            CpRecordingApi recApi = CpRecordingApi.get(getSdk());
            CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
            cpRec.recorderPause();
            // The pause is recorded together with whether an automatic resume is later allowed.
            callRecDescr.setCallRecordingPaused(true, aResumedAutomatically);
            Log.d("CallManager", "callRec: pauseCallRecording(): callRecording paused; callIds=" + getCallRecLogStr(callIds) + " autoResume=" + aResumedAutomatically);
        }
    }

    /**
     * Forcible close any active callRecording related to specified abstrCallId. If callRecording
     * participate two calls, then stopping it for the first call destroys the whole recording,
     * while stopping it for the second call simply removes this call from callRecording, and
     * callRecording is paused without "auto resume" possibility.
     * @return true if callRecording stopped for specified call. Note: if during stop operation only
     * one of two calls are removed from recording, then callRec is paused, and is not stopped.
     * If specified call is not participate in the recording, then return false.
     */
    public boolean stopCallRecording(int abstrCallId) {
        // The observer is dropped before any recording is touched, so file events no longer reach
        // handleRecordFileDeleted. There is a single observer field, and it is cleared whichever
        // call is being stopped.
        stopObserveRecordFileDeletion();

        CallRecordingDescr twoStreamsCallRecordingDesc = mCallRecordings.getCallRecDescrWithTwoAudioStreams(abstrCallId);
        boolean bRecordingStopped = false;

        if (twoStreamsCallRecordingDesc != null) {
            // callRecording for double audio stream is active.
            if (twoStreamsCallRecordingDesc.getCallId1() == abstrCallId) {
                // Completely destroy callRecording handle for the first call
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                CpRecording cpRec = recApi.getRecording(twoStreamsCallRecordingDesc.getCallRecordingHandle());
                cpRec.recorderDestroy();

                mCallRecordings.remove(twoStreamsCallRecordingDesc);

                Log.d("CallManager", "callRec: stopCallRecording(): aCallId=" + abstrCallId + "; double callRecording destroyed; callIds=" + twoStreamsCallRecordingDesc.dumpCallIds());
                bRecordingStopped = true;
            } else {
                // Remove the audio stream of the second call from callRecording, and pause recording
                CpRecordingApi recApi = CpRecordingApi.get(getSdk());
                CpRecording cpRec = recApi.getRecording(twoStreamsCallRecordingDesc.getCallRecordingHandle());
                cpRec.recorderRemoveConversation(abstrCallId);
                twoStreamsCallRecordingDesc.setCallId2(-1);
                cpRec.recorderPause();
                twoStreamsCallRecordingDesc.setCallRecordingPaused(true, false);
                Log.d("CallManager", "callRec: stopCallRecording(): aCallId=" + abstrCallId + "; audio stream for specified call is removed from double call recording, and recording is paused so auto resume is NOT possible");
            }
        }
        // A single recording for the same id is checked too, so one call can end both kinds of
        // recording.
        int[] aOneCallRecordingCallIds = new int[]{abstrCallId};
        CallRecordingDescr singleCallRecordingDesc = mCallRecordings.getCallRecDescr(aOneCallRecordingCallIds);
        if (singleCallRecordingDesc != null) {
            // callRecording for single audio stream is active - we disable it
            CpRecordingApi recApi = CpRecordingApi.get(getSdk());
            CpRecording cpRec = recApi.getRecording(singleCallRecordingDesc.getCallRecordingHandle());
            cpRec.recorderDestroy();
            mCallRecordings.remove(singleCallRecordingDesc);
            Log.d("CallManager", "callRec: stopCallRecording(): single callRecording destroyed; aCallId=" + abstrCallId);
            bRecordingStopped = true;
        }
        // This returns false only when the id is in no recording. Detaching the second call also
        // yields false through bRecordingStopped.
        if (twoStreamsCallRecordingDesc == null && singleCallRecordingDesc == null) {
            Log.e("CallManager", "callRec: called stopCallRecording() for callId whose call recording is not active: callId=" + abstrCallId);
            return false;
        }
        return bRecordingStopped;
    }

    /**
     * Specified call recording is paused, and one call is removed from recording. This means that
     * during pause, callRecording can be not resumed automatically.
     */
    public void splitAndPauseConferenceCallRecording(int[] callIds) {
        CallRecordingDescr callRecDescr = mCallRecordings.getCallRecDescr(callIds);
        if (callRecDescr == null) {
            Log.e("CallManager", "callRec: splitConferenceCallRecording(): call recording is not active for specified aCallIds=" + getCallRecLogStr(callIds));
            return;
        }
        CpRecordingApi recApi = CpRecordingApi.get(getSdk());
        CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
        // callIds must name a double recording. The first call stays recorded, and the pause
        // cannot be auto-resumed.
        cpRec.recorderRemoveConversation(callRecDescr.getCallId2());
        callRecDescr.setCallId2(-1);
        cpRec.recorderPause();
        callRecDescr.setCallRecordingPaused(true, false);
    }

    private void _stopCallRecordingAll() {
        Log.d("CallManager", "callRec: stopCallRecordingAll() called: callRecordings cnt=" + mCallRecordings.size());
        CpRecordingApi recApi = CpRecordingApi.get(getSdk());
        // The index loop relies on nothing being removed inside it. The list is cleared in one
        // step afterwards. The file observer is left running here.
        for (int i = 0; i < mCallRecordings.size(); i++) {
            CallRecordingDescr callRecDescr = mCallRecordings.getAtIndex(i);
            CpRecording cpRec = recApi.getRecording(callRecDescr.getCallRecordingHandle());
            cpRec.recorderDestroy();
        }
        mCallRecordings.removeAllCallRecDescr();
    }

    private FileObserver mRecordFileObserver;

    private void startObserveRecordFileDeletion(String filePath, int[] callIds) {
        Log.d("CallManager", "startObserveRecordFileDeletion: filePath " + filePath);
        File file = new File(filePath);
        // If the SDK has not created the file yet, the recording runs without any deletion
        // observer.
        if (!file.exists()) {
            Log.w("CallManager", "startObserveRecordFileDeletion: file do not exists, do nothing");
            return;
        }

        // The Handler binds to the calling thread's Looper. onEvent runs on the FileObserver's own
        // thread, so the stop is posted back to the thread that started the recording.
        Handler handler = new Handler();
        mRecordFileObserver = new FileObserver(filePath, FileObserver.ALL_EVENTS) {
            @Override
            public void onEvent(int event, String path) {
                // This masks off flag bits outside ALL_EVENTS so the switch and the DELETE check
                // compare plain event codes.
                final int e = event & FileObserver.ALL_EVENTS;
                switch (e) {
                    case FileObserver.ACCESS: Log.v("CallManager", "ACCESS: " + path); break;
                    case FileObserver.MODIFY: Log.v("CallManager", "MODIFY: " + path); break;
                    case FileObserver.ATTRIB: Log.v("CallManager", "ATTRIB: " + path); break;
                    case FileObserver.CLOSE_WRITE: Log.v("CallManager", "CLOSE_WRITE: " + path); break;
                    case FileObserver.CLOSE_NOWRITE: Log.v("CallManager", "CLOSE_NOWRITE: " + path); break;
                    case FileObserver.OPEN: Log.v("CallManager", "OPEN: " + path); break;
                    case FileObserver.MOVED_FROM: Log.v("CallManager", "MOVED_FROM: " + path); break;
                    case FileObserver.MOVED_TO: Log.v("CallManager", "MOVED_TO: " + path); break;
                    case FileObserver.CREATE: Log.v("CallManager", "CREATE: " + path); break;
                    case FileObserver.DELETE: Log.v("CallManager", "DELETE: " + path); break;
                    case FileObserver.DELETE_SELF: Log.v("CallManager", "DELETE_SELF: " + path); break;
                    case FileObserver.MOVE_SELF: Log.v("CallManager", "MOVE_SELF: " + path); break;
                    default:
                        Log.v("CallManager", "other reason: " + e + " for " + path);
                }
                // Only DELETE stops the recording; every other event is just logged.
                if (e == FileObserver.DELETE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRecordFileDeleted(callIds);
                        }
                    });
                }
            }
        };
        mRecordFileObserver.startWatching();
    }

    private void stopObserveRecordFileDeletion() {
        Log.d("CallManager", "stopObserveRecordFileDeletion");
        if (mRecordFileObserver != null) {
            mRecordFileObserver.stopWatching();
            mRecordFileObserver = null;
        }
    }

    final void handleRecordFileDeleted(int[] callIds) {
        Log.d("CallManager", "handleRecordFileDeleted: stop recording");
        // These are the ids captured when the recording was created. Each one is stopped
        // separately before observers are told.
        for(int callId: callIds) {
            stopCallRecording(callId);
        }
        fireRecordFileDeleted();
    }

    void fireRecordFileDeleted() {
        observers.notifyObservers(new SyncObservableDelegate.Notify<ICallStateObserver>() {
            @Override
            public void notify(ICallStateObserver observer) {
                observer.onRecordFileDeleted();
            }
        });
    }

    private int mCurMicrophoneLevel, mCurSpeakerLevel, mMaxMicrophoneLevel, mMaxSpeakerLevel;

    public int getCurrentMicrophoneLevelDb() {
        return mCurMicrophoneLevel;
    }

    public int getCurrentSpeakerLevelDb() {
        return mCurSpeakerLevel;
    }

    public int getMaxMicrophoneLevelDb() {
        return mMaxMicrophoneLevel;
    }

    public int getMaxSpeakerLevelDb() {
        return mMaxSpeakerLevel;
    }

    public void answerCall(final int aCallId, final boolean bVideoOn, final boolean aUpdateVideoOnly, final boolean muteMicrophone) {
        SdkLog.logArgs(aCallId, bVideoOn, aUpdateVideoOnly);


        // The call data is marked answered before the conversation lookup, so it stays marked even
        // if the method then returns early.
        IPhoneCtrlEvents eStack = (IPhoneCtrlEvents) mController.getPhoneCtrl().getEvents();
        if (eStack != null) {
            CallData callData = eStack.getCall(aCallId);
            if (callData != null) callData.setAnswered();
        }

        final SipConversation conversation = getConversation(aCallId);
        if (conversation == null) {
            Log.w("CallManager", "conversation not found for callId "+aCallId);
            return;
        }
        final CallData call = getCall(conversation);

        // With no account for the conversation the call is never accepted.
        com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
        if (account == null) {
            Log.w("CallManager", "answerCall - account is disabled already");
            return;
        }

        boolean isWifiMode = AndroidUtils.isWifiConnected(getContext());
        // Codecs are chosen for the current network (WiFi or not) before the media is configured
        // and the call accepted.
        configureCodecs(isWifiMode, account, false);

        boolean remoteHasVideo = false;
        boolean isEncryptionInLine = false;
        if (call != null && call.getRemoteMediaInfo() != null && !call.getRemoteMediaInfo().isEmpty()) {
            for (Conversation.MediaInfo info : call.getRemoteMediaInfo()) {
                if (info.getMediaType() == 2 && info.getMediaDirection() == 1) {
                    remoteHasVideo = true;
                }
                // This is overwritten on every iteration, so only the last remote media entry
                // decides. For example, with entries of mode 2 then mode 1 the result is false.
                isEncryptionInLine = info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1;
            }
        }

        EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        boolean isEncryptionEnabled = encryptionMode == EEncryptAudio.Always || encryptionMode == EEncryptAudio.Optionally || encryptionMode == EEncryptAudio.BestEffort;

        // configure media encryption for calls with encryption on
        if (isEncryptionEnabled && (isEncryptionInLine || call.getRemoteMediaInfo() == null || call.getRemoteMediaInfo().isEmpty())) {
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            Conversation.MediaEncryptionOptions mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
            mediaEncryptionOptions.setMediaEncryptionMode(2);
            mediaEncryptionOptions.setSecureMediaRequired(encryptionMode == EEncryptAudio.Always);
            mediaInfo.setMediaEncryptionOptions(mediaEncryptionOptions);
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);
            conversation.setBestEffortMediaEncryption(encryptionMode == EEncryptAudio.BestEffort);
            conversation.configureMedia(mediaInfo);
        } else {
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            Conversation.MediaEncryptionOptions mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
            mediaEncryptionOptions.setMediaEncryptionMode(1);
            mediaEncryptionOptions.setSecureMediaRequired(false);
            mediaInfo.setMediaEncryptionOptions(mediaEncryptionOptions);
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);
            conversation.setBestEffortMediaEncryption(false);
            conversation.configureMedia(mediaInfo);
        }

        // enable or disable video when remote offers it or only video is updated
        if (remoteHasVideo || aUpdateVideoOnly) {
            conversation.setMediaEnabled(2, bVideoOn);
        }

        if (muteMicrophone) {
            // hack to mute microphone before accepting conversation/enabling audio session as it can start playing immediately
            // in case of auto answer
            sipStackManager.getSoundManager().setMicrophoneMute(true);
        }

        conversation.accept();

        Log.d("CallManager", "Current state = " + call.getCallState().name());
        // The pre-connecting state is kept only once. A repeated answer while already connecting
        // does not overwrite the saved previous state.
        if (call.getCallState() != ICallStateObserver.ECallStates.STATE_CONNECTING) {
            call.setPrevCallState(call.getCallState());
        }

        call.setCallState(ICallStateObserver.ECallStates.STATE_CONNECTING);
    }

    private String getGoodNumber(long bw) {
        // Values are truncated, not rounded. For example, 999 gives "999", 1500 gives "1.5K", 1050
        // gives "1.0K" and 1234567 gives "1.23M".
        if (bw < 1000) return String.format("%d", bw);
        else if (bw < 1000000) return String.format("%d.%dK", bw / 1000, bw % 1000 / 100);
        else return String.format("%d.%02dM", bw / 1000000, bw % 1000000 / 10000);
    }

    private String getString(@StringRes int stringId) {
        // This returns an empty string once the context has been collected.
        return mContextRef.get() == null ? "" : mContextRef.get().getString(stringId);
    }

}
