/*
 * Executes remote debug call commands: placing audio or video calls to a target, answering or
 * ending calls, toggling call recording, and returning call statistics or a voice quality report.
 * execute dispatches on mCommandToExecute[1] and passes mCommandToExecute[2] as the target for
 * audio and video. Call state comes from the phone controller's events, reached through
 * mController. Statistics and quality reports come from the CallManager of the weakly held
 * SipStackManager. Replies go back through the remote debug controller, and user-visible problems
 * are also posted as status messages.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugConstants;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CallCommand extends RemoteDebugCommand {

    private static final String AUDIO_COMMAND = "audio";
    private static final String VIDEO_COMMAND = "video";
    private static final String ANSWER_COMMAND = "answer";
    private static final String TERMINATE_COMMAND = "terminate";
    private static final String RECORD_COMMAND = "record";
    private static final String STATS_COMMAND = "stats";
    private static final String VQMON_COMMAND = "vqmon";

    /**
     * Held weakly so this command does not keep the SIP stack manager reachable by itself.
     */
    private WeakReference<SipStackManager> mSipStackManagerWeakReference;

    public CallCommand(SipStackManager sipStackManager, IController controller, Context context, IRemoteDebugCtrlActions remoteDebugCtrlActions) {
        super(controller, context, remoteDebugCtrlActions);
        mSipStackManagerWeakReference = new WeakReference<>(sipStackManager);
    }

    @Override
    protected void providePattern() {
        // Audio and video need exactly one non-whitespace target after them, e.g. "call audio
        // 1234"; the other five subcommands take no argument.
        mPattern = "call\\s+(" + AUDIO_COMMAND + "\\s+\\S+|" + VIDEO_COMMAND + "\\s+\\S+|" +
                ANSWER_COMMAND + "|" + TERMINATE_COMMAND  + "|" + RECORD_COMMAND + "|" + STATS_COMMAND + "|" + VQMON_COMMAND +  ")";
    }

    @Override
    public void execute() throws RemoteDebugException {
        switch (mCommandToExecute[1]){
            case AUDIO_COMMAND:
                handleAudioCall(mContextRef.get(), mCommandToExecute[2]);
                break;

            case VIDEO_COMMAND:
                handleVideoCall(mContextRef.get(), mCommandToExecute[2]);
                break;

            case ANSWER_COMMAND:
                handleCallAnswering();
                break;

            case TERMINATE_COMMAND:
                handleCallTermination(mContextRef.get());
                break;

            case RECORD_COMMAND:
                handleCallRecording();
                break;

            case STATS_COMMAND:
                handleStats(mContextRef.get());
                break;

            case VQMON_COMMAND:
                handleVoiceQualityMonReport(mContextRef.get());
                break;

            default:
                Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[1]);
        }
    }

    private void handleAudioCall(@NonNull Context context, String phoneNumber) {
        handleCall(context, phoneNumber, false);
    }

    private void handleVideoCall(@NonNull Context context, String phoneNumber) {
        handleCall(context, phoneNumber, true);
    }

    /**
     * Throws nothing: send failures here are only logged, and replies go out through
     * sendResponseNewThread. A call that starts successfully sends no reply from this method.
     */
    private void handleCall(@NonNull Context context, String phoneNumber, boolean videoCall) {
        // The target is rejected only when it is neither a valid user name nor a valid phone
        // number; passing either check is enough to dial.
        if (!Validator.isValidUserName(phoneNumber) && !Validator.isValidPhoneNumber(phoneNumber)) {
            try {
                // For a rejected target the reply still reports a dialing start and finish, e.g.
                // for video the lines read Call status Dialing, Video call started, Call Finished.
                // A PHONE warning with the localized incorrect-number text is then posted.
                String dialStatus = String.format("Call status Dialing%s%s started%sCall Finished%s",
                        RemoteDebugConstants.NEW_LINE,
                        videoCall ? "Video call" : "Call",
                        RemoteDebugConstants.NEW_LINE,
                        RemoteDebugConstants.NEW_LINE);
                mRemoteDebugController.sendResponseNewThread(dialStatus);
            } catch (RemoteDebugException e) {
                Log.d(LOG_TAG, "Send response error: ", e);
            }

            // fromHtml followed by toString strips the markup from the localized string, so the
            // status carries plain text.
            String message = Html.fromHtml(context.getString(R.string.tDialNumberIncorrect1)).toString();
            RemoteDebugStatusMessage statusMessage = new RemoteDebugStatusMessage(context, message, RemoteDebugStatusMessage.ECategory.PHONE, RemoteDebugStatusMessage.EType.WARNING);
            mRemoteDebugController.statusChanged(statusMessage, EHdaConnectionStatus.UNDEFINED);
            return;
        }

        boolean isCallSucceed;
        IPhoneCtrlEvents phoneCtrlActions = mController.getPhoneCtrl().getEvents();

        if (videoCall) {
            isCallSucceed = phoneCtrlActions.callVideo(phoneNumber, "", false);
        } else {
            isCallSucceed = phoneCtrlActions.call(phoneNumber, "", "", CallData.ECallType.Generic);
        }

        // On failure the phone controller's last error description, when present, comes before the
        // generic failure line.
        if (!isCallSucceed) {
            StringBuilder outMessageBuilder = new StringBuilder();
            if (phoneCtrlActions.getLastError() != null) {
                outMessageBuilder.append(phoneCtrlActions.getLastError().getDescription())
                        .append(RemoteDebugConstants.NEW_LINE);
            }
            outMessageBuilder.append("Call failed to start").append(RemoteDebugConstants.NEW_LINE);

            try {
                mRemoteDebugController.sendResponseNewThread(outMessageBuilder.toString());
            } catch (RemoteDebugException e) {
                Log.d(LOG_TAG, "Send response error: ", e);
            }
        }

    }

    /**
     * Answers only when exactly one call exists and it is incoming, or early with incoming
     * direction. Zero calls, several calls, a null entry or any other state all get the reply No
     * incoming call.
     */
    private void handleCallAnswering() throws RemoteDebugException {
        IPhoneCtrlEvents phoneCtrlActions = mController.getPhoneCtrl().getEvents();

        ArrayList<CallData> callDataList = phoneCtrlActions.getCallListCopy();
        if (!callDataList.isEmpty()) {
            if (callDataList.size() == 1) {
                CallData callData = callDataList.get(0);
                if (callData != null) {
                    // An early call counts only when it is incoming, so an outgoing call still
                    // ringing on the remote side is not answered.
                    boolean isEarlyCall = (callData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY) &&
                            (callData.getDirection() == CallData.DIRECTION_INCOMING);
                    if ((callData.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING) || isEarlyCall) {
                        // Acceptance failures are logged, but the reply still says Call answered.
                        try {
                            phoneCtrlActions.incomingVoipCallAccepted(callData.getCallId());
                        } catch (Throwable th) {
                            Log.e(LOG_TAG, "Unable to handle user action: " + th.getMessage());
                        }
                        mRemoteDebugController.sendResponse("Call answered" + RemoteDebugConstants.NEW_LINE);
                    } else {
                        Log.e(LOG_TAG, "The call is null, or it's not in STATE_INCOMING/STATE_EARLY.");
                        mRemoteDebugController.sendResponse("No incoming call" + RemoteDebugConstants.NEW_LINE);
                    }
                } else {
                    Log.e(LOG_TAG, "The call is null, or it's not in STATE_INCOMING/STATE_EARLY.");
                    mRemoteDebugController.sendResponse("No incoming call" + RemoteDebugConstants.NEW_LINE);
                }
            } else {
                Log.w(LOG_TAG, "Other types of calls are not supported.");
                mRemoteDebugController.sendResponse("No incoming call" + RemoteDebugConstants.NEW_LINE);
            }
        } else {
            mRemoteDebugController.sendResponse("No incoming call" + RemoteDebugConstants.NEW_LINE);
        }
    }

    /**
     * An incoming call that is in progress and retrievable takes priority and is declined;
     * otherwise the active call is hung up. isCallFinished becomes false when no call is found,
     * when hangup returns false or when declining throws, and a PHONE error status is then posted.
     * Call terminated is sent whenever the call count is positive, whatever the outcome.
     */
    private void handleCallTermination(@NonNull Context context) throws RemoteDebugException {
        IPhoneCtrlEvents phoneCtrlActions = mController.getPhoneCtrl().getEvents();

        if (phoneCtrlActions.getCallCount() > 0) {
            boolean isCallFinished = true;
            boolean hasIncomingCall = phoneCtrlActions.isIncomingCallInProgress() && phoneCtrlActions.getIncomingCall() != null;
            CallData call = !hasIncomingCall ?
                    phoneCtrlActions.getActiveCall() :
                    phoneCtrlActions.getIncomingCall();

            if (call != null) {
                if (!hasIncomingCall) {
                    isCallFinished = phoneCtrlActions.hangup(call.getCallId());
                } else try {
                    phoneCtrlActions.incomingVoipCallDeclined(call.getCallId());
                    // Marks the declined call as cancelled on its own CallData object.
                    call.setCallCancelled(true);
                } catch (Throwable th) {
                    Log.e(LOG_TAG, "Incoming call decline error - ", th);
                    isCallFinished = false;
                }
            } else {
                isCallFinished = false;
            }

            if(!isCallFinished) {
                String closeCallErrMsg = context.getString(R.string.tPhoneTabCallError);
                RemoteDebugStatusMessage statusMessage = new RemoteDebugStatusMessage(context, closeCallErrMsg, RemoteDebugStatusMessage.ECategory.PHONE, RemoteDebugStatusMessage.EType.ERROR);
                mRemoteDebugController.statusChanged(statusMessage, EHdaConnectionStatus.UNDEFINED);
            }

            mRemoteDebugController.sendResponse("Call terminated" + RemoteDebugConstants.NEW_LINE);
        } else {
            mRemoteDebugController.sendResponse("No active calls" + RemoteDebugConstants.NEW_LINE);
        }
    }

    /**
     * Requires FeatureCallRecording to be on, then toggles: recording is turned on if possible,
     * otherwise turned off if possible. When neither is possible an error is sent. A successful
     * toggle sends no reply from here.
     */
    private void handleCallRecording() throws RemoteDebugException {
        ISettingsCtrlActions settingsCtrlActions = mController.getSettingsCtrl().getEvents();
        if (settingsCtrlActions.getBool(ESetting.FeatureCallRecording)) {
            IPhoneCtrlEvents phoneCtrlActions = mController.getPhoneCtrl().getEvents();
            if (phoneCtrlActions.isTurnOnRecordingPossible()) {
                phoneCtrlActions.turnOnCallRecording(3);
            } else if (phoneCtrlActions.isTurnOffRecordingPossible()) {
                phoneCtrlActions.turnOffCallRecording();
            } else {
                Log.d(LOG_TAG, "Turning on/off call recording is not possible. Call(s) are on local or remote hold.");
                final String errorMessage = "The call is already being recorded, or there are no active calls" + RemoteDebugConstants.NEW_LINE;
                mRemoteDebugController.sendError(errorMessage);
            }
        } else {
            Log.d(LOG_TAG, "Recording is not supported in current build");
            mRemoteDebugController.sendResponse("Recording is not supported in current build" + RemoteDebugConstants.NEW_LINE);
        }
    }

    private void handleStats(@NonNull Context context) throws RemoteDebugException {
        String callStatsString = getCallStatsString(context);
        mRemoteDebugController.sendResponse(callStatsString);
    }

    private void handleVoiceQualityMonReport(@NonNull Context context) throws RemoteDebugException {
        String voiceQualityMonitorReport = getVoiceQualityMonitorReport(context);
        mRemoteDebugController.sendResponse(voiceQualityMonitorReport);
    }

    private String getVoiceQualityMonitorReport(@NonNull Context context) {
        final StringBuilder outMessageBuilder = new StringBuilder();
        // The heading is always written; an empty report from CallManager is replaced by the
        // localized report error text.
        CallManager callManager = mSipStackManagerWeakReference.get().getCallManager();
        outMessageBuilder.append(RemoteDebugConstants.NEW_LINE).
                append("Voice quality monitor report").
                append(RemoteDebugConstants.NEW_LINE).
                append(RemoteDebugConstants.NEW_LINE);

        String report = callManager.getVoiceQualityMonitorReport();

        if(report.isEmpty()){
            outMessageBuilder.append(context.getString(R.string.tHdaVoiceQualityReportError));
        } else {
            outMessageBuilder.append(report);
        }

        return outMessageBuilder.toString();

    }

    /**
     * With calls in progress it returns per-call statistics. With none it requests general
     * statistics, prefixes a Call statistics heading, and falls back to the localized stats error
     * when the result is null or empty.
     */
    private String getCallStatsString(@NonNull Context context) {
        CallManager callManager = mSipStackManagerWeakReference.get().getCallManager();
        IPhoneCtrlEvents phoneCtrlActions = mController.getPhoneCtrl().getEvents();
        ArrayList<CallData> callDataList = phoneCtrlActions.getCallListCopy();

        if (!callDataList.isEmpty()) {
            return extractCallStatsFromCurrentCalls(callManager, callDataList);
        } else {
            final String allCallsStatistics;
            // -1 requests statistics not bound to a particular call
            String callStatistics = callManager.getCallStatistics(-1);
            if (!TextUtils.isEmpty(callStatistics)){
                allCallsStatistics = "\nCall statistics\n\n" + callStatistics;
            } else {
                // A null here makes the isEmpty check below choose the localized error string.
                allCallsStatistics = null;
            }

            return TextUtils.isEmpty(allCallsStatistics) ?
                    context.getString(R.string.tHdaCallStatsError) :
                    allCallsStatistics;
        }
    }

    /**
     * Numbers the calls from 1 in iteration order and puts a blank line before each entry. E.g.
     * two calls where the second is null produce Call 1 statistics: followed by its stats, then
     * Call 2 is null. No stats to retrieve.
     */
    private String extractCallStatsFromCurrentCalls(final CallManager callManager, final Iterable<CallData> callDataList) {
        final StringBuilder outMessageBuilder = new StringBuilder();
        int callNumber = 0;

        for (final Iterator<CallData> callIterator = callDataList.iterator(); callIterator.hasNext(); ) {
            final CallData callData = callIterator.next();
            // Incremented before the null check, so null entries still use up their number.
            callNumber = callNumber + 1;
            if (callData == null) {
                outMessageBuilder.append(String.format(Locale.getDefault(),"%sCall %d is null. No stats to retrieve", (RemoteDebugConstants.NEW_LINE + RemoteDebugConstants.NEW_LINE), callNumber));
            } else {
                outMessageBuilder.append(String.format(Locale.getDefault(), "%sCall %d statistics:%s", (RemoteDebugConstants.NEW_LINE + RemoteDebugConstants.NEW_LINE), callNumber, RemoteDebugConstants.NEW_LINE));
                String callStatistics = callManager.getCallStatistics(callData.getCallId());
                outMessageBuilder.append(callStatistics);
            }
        }

        return outMessageBuilder.toString();
    }
}
