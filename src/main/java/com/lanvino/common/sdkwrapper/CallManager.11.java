package com.lanvino.common.sdkwrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.DummyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {

    /**
     * At most five features can wait here. The consumer's take() blocks while the queue is empty.
     */
    private BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<TelephonyFeature>(5);
    private TelephonyFeature featureInProgress;
    private Timer featureMonitorTimer;
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();

    private final ManagerHandler managerHandler;

    /**
     * Enum for ringback state.
     */
    private enum RingbackStatus {
        NONE,
        STARTED,
        STOPPED;
    }


    /**
     * Single worker thread. It only pulls a feature into featureInProgress and posts message 102.
     * The feature itself runs on the main thread.
     */
    private class FeatureConsumer extends Thread {

        private boolean stop = false;

        FeatureConsumer() {
            super("FeatureConsumer");
        }

        public void end() {
            Log.i("CallManager", "end");
            stop = true;
            try {
                lock.lock();
                if (featureInProgress == null) {
                    featureRunning.signal();
                }
            } finally {
                lock.unlock();
            }
            // A consumer blocked in take() on an empty queue needs an element to wake on. This
            // DummyFeature gives it one, and its success path calls signalFeatureComplete.
            if (featureQueue.isEmpty()) {
                TelephonyFeature feature = new DummyFeature(CallManager.this);
                feature.addListener(new TelephonyFeatureListener() {
                    @Override
                    public void executionSuccess(TelephonyFeatureEvent event) {
                        signalFeatureComplete();
                    }

                    @Override
                    public void executionFailure(TelephonyFeatureEvent event) {
                    }

                    @Override
                    public void executionProgress(TelephonyFeatureEvent event) {
                    }

                });
                addToQueue(feature);
            }
            // The interrupt also breaks a blocked await() or take(). run() then sees stop and
            // leaves.
            this.interrupt();
        }

        @Override
        public void run() {
            Log.i("CallManager", "FeatureConsumer thread started");
            while (!stop) {
                boolean acquiredLock = false;
                try {

                    lock.lock();
                    acquiredLock = true;

                    // Features run one at a time. While one is in progress the consumer waits on
                    // featureRunning before it pulls the next one. The lock is released before
                    // take(), so a thread blocked on an empty queue never holds it. After waking,
                    // stop is checked before pulling, so end() can finish the loop between
                    // features.
                    if (featureInProgress != null)
                        featureRunning.await();

                    lock.unlock();
                    acquiredLock = false;

                    if (stop) {
                        break;
                    }

                    // pull the next feature
                    featureInProgress = featureQueue.take();

                    // now execute the feature
                    Message message = managerHandler.obtainMessage(102, 0, 0);
                    managerHandler.sendMessage(message);

                } catch (InterruptedException e) {
                    // An interrupt is only logged. The loop goes round again and ends only once
                    // stop is set.
                    Log.e("CallManager", e.toString());
                } finally {
                    // await() takes the lock back before it throws InterruptedException. An
                    // interrupt during the wait therefore still leaves the lock held, and it is
                    // released here. The flag stops a second unlock after the normal release.
                    if (acquiredLock)
                        lock.unlock();
                }
            }
            Log.i("CallManager", "FeatureConsumer thread stopped");
        }
    }

    private static class ManagerHandler extends Handler {

        private final WeakReference<CallManager> manager;


        ManagerHandler(CallManager manager) {
            // Bound to the main looper, so execute, terminate, ringback and display messages all
            // run on the main thread, whichever thread posted them. The manager is held weakly, so
            // pending messages do not keep it alive.
            super(Looper.getMainLooper());

            this.manager = new WeakReference<CallManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {

            final CallManager callManager = manager.get();

            // Codes: 101 shows the "message" bundle entry, 102 runs featureInProgress and 103
            // terminates it. 104 and 105 start and stop ringback with arg1.
            switch (msg.what) {
                case 105: // stop ringback
                    callManager.stopRingback(msg.arg1);
                    break;

                case 104: // start ringback
                    callManager.startRingback(msg.arg1);
                    break;


                case 101: // display message

                    Bundle bundle = msg.getData();
                    String message = null;
                    if (bundle != null) {
                        message = bundle.getString("message");
                    }

                    callManager.fireDisplayMessage(message);
                    break;

                case 102: // execute the queued feature
                    try {
                        // A feature that cannot run, or that throws, is signalled complete at
                        // once. This keeps the consumer from waiting on it.
                        if (callManager.featureInProgress.canExecute()) {
                            Log.d("CallManager", "Executing feature " + callManager.featureInProgress + " from the queue");

                            callManager.featureInProgress.execute();

                            // set timer for the feature monitor task.
                            if (callManager.featureMonitorTimerTask != null)
                                callManager.featureMonitorTimerTask.cancel();
                            // Only one monitor is ever live. The previous task and timer are
                            // cancelled and purged before a fresh 20000 ms (20 s) watchdog is
                            // scheduled for this feature.
                            if (callManager.featureMonitorTimer != null) {
                                callManager.featureMonitorTimer.cancel();
                                callManager.featureMonitorTimer.purge();
                            }

                            callManager.featureMonitorTimer = new Timer();
                            callManager.featureMonitorTimerTask = callManager.createFeatureMonitorTask();
                            callManager.featureMonitorTimer.schedule(callManager.featureMonitorTimerTask, 20000L);

                        } else {
                            Log.d("CallManager", "Cannot execute feature " + callManager.featureInProgress + " from the queue");
                            callManager.signalFeatureComplete();
                        }
                    } catch (IllegalStateException e) {
                        // Timer.schedule throws IllegalStateException for a cancelled timer or
                        // task. Here that is only logged and, unlike other failures, does not
                        // signal completion.
                        Log.d("CallManager", "Timer cancelled");
                    } catch (Exception e) {
                        Log.e("CallManager", "handleMessage Feature execute exception - " + e.toString());
                        callManager.signalFeatureComplete();
                    }
                    break;

                case 103: // terminate the feature in progress
                    try {
                        if (callManager.featureInProgress != null)
                            callManager.featureInProgress.terminate();
                    } catch (Exception e) {
                        Log.e("CallManager", "handleMessage MSG_FEATURE_TERMINATE_MESSAGE - " + e.toString());
                        e.printStackTrace();
                    }
                    break;

                default:
                    Log.e("CallManager", "Unknown message type");
                    break;
            }
        }
    }

    /**
     * Watchdog for featureInProgress, scheduled once per executed feature.
     */
    private class FeatureMonitorTimerTask extends TimerTask {
        private boolean completed;

        boolean isTaskCompleted() {
            return completed;
        }

        @Override
        public void run() {

            Log.d("CallManager", " FeatureMonitorTask triggered");

            // Runs on the timer thread 20 s after execute(). Termination is posted as message 103
            // instead of being done here, so terminate() runs on the main thread like execute().
            if (featureInProgress != null) {
                if (featureInProgress.responseReceived()) {
                    Log.d("CallManager", "FeatureMonitorTask, response received, monitoring stopped");
                } else {
                    Log.d("CallManager", "FeatureMonitorTask, no response received, terminating the feature " + featureInProgress);
                    Message message = managerHandler.obtainMessage(103, 0, 0);
                    managerHandler.sendMessage(message);
                }
            }
            Log.d("CallManager", " FeatureMonitorTask exiting");
            // Set whether or not the feature was terminated.
            completed = true;
        }
    }

    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();
    private Conversation.ConversationStatistics currentConversationStats;

    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();

    /**
     * Built only through builder(). Unset fields default to an empty nickname, the Generic call
     * type and a null intercom type, and null or false elsewhere.
     */
    public static final class DialData {
        public String outUri;
        public String nickname;
        public String collabUrl;
        public boolean isHostedCollab;
        public boolean doOfferVideo;
        public CallData.ECallType callType;
        public CallData.ECallType intercomCallType;
        public boolean isVccs;

        private DialData(String outUri, String nickname, String collabUrl, boolean isHostedCollab, boolean doOfferVideo, CallData.ECallType callType, CallData.ECallType intercomCallType, boolean isVccs) {
            this.outUri = outUri;
            this.nickname = nickname;
            this.collabUrl = collabUrl;
            this.isHostedCollab = isHostedCollab;
            this.doOfferVideo = doOfferVideo;
            this.callType = callType;
            this.intercomCallType = intercomCallType;
            this.isVccs = isVccs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String mOutUri;
            private String mNickname = "";
            private String mCollabUrl;
            private boolean mIsHostedCollab;
            private boolean mDoOfferVideo;
            private CallData.ECallType mCallType = CallData.ECallType.Generic;
            private CallData.ECallType mIntercomCallType = null;
            private boolean isVccs;

            public Builder setOutUri(String outUri) {
                mOutUri = outUri;
                return this;
            }

            public Builder setNickname(String nickname) {
                mNickname = nickname;
                return this;
            }

            public Builder setCollabUrl(String collabUrl) {
                mCollabUrl = collabUrl;
                return this;
            }

            public Builder setHostedCollab(boolean isHostedCollab) {
                mIsHostedCollab = isHostedCollab;
                return this;
            }

            public Builder setDoOfferVideo(boolean doOfferVideo) {
                mDoOfferVideo = doOfferVideo;
                return this;
            }

            public Builder setCallType(CallData.ECallType callType) {
                mCallType = callType;
                return this;
            }

            public Builder setIntercomCallType(CallData.ECallType intercomCallType) {
                mIntercomCallType = intercomCallType;
                return this;
            }

            public Builder setIsVccs(boolean vccs) {
                isVccs = vccs;
                return this;
            }

            public DialData build() {
                return new DialData(mOutUri, mNickname, mCollabUrl, mIsHostedCollab, mDoOfferVideo, mCallType, mIntercomCallType, isVccs);
            }
        }
    }

    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        private com.lanvino.common.controller.accounts.Account account;

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationEndedEvent");

            CallData callData = getCall(conversation);
            if (callData != null) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            }
            currentConversationStats = null;
            // Everything in this callback, removeCall included, runs once for each registered
            // observer.
            observers.notifyObservers(observer -> {

                CallData endedCallData = getOuter().getCall(conversation);

                if (endedCallData != null) {
                    // map the SDK end reason to a SIP status code when no response code was given
                    if (event.getSipResponseCode() != 0) {
                        endedCallData.setStatusCode(event.getSipResponseCode());
                    } else if (event.getEndReason() == 1120) {
                        if (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING ||
                                endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY) {
                            endedCallData.setStatusCode(487);
                        } else {
                            endedCallData.setStatusCode(200);
                        }
                    } else if (event.getEndReason() == 1110) {
                        // Under 1110: direction 1 in incoming or early gets 486. Direction 0 in
                        // calling, connecting or early gets 487. Any other case gets 200.
                        if (endedCallData.getDirection() == 1 &&
                                (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY))
                            endedCallData.setStatusCode(486);
                        else if (endedCallData.getDirection() == 0 && //outgoing
                                (endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_CALLING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_CONNECTING ||
                                        endedCallData.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY))
                            endedCallData.setStatusCode(487);
                        else
                            endedCallData.setStatusCode(200);
                    } else if (event.getEndReason() == 1150) {
                        // 1150 maps to 302. Any other end reason leaves the status code as it was.
                        endedCallData.setStatusCode(302);
                    }

                    // Independent of the mapping above. 1160 only marks the call to suppress its
                    // log.
                    if (event.getEndReason() == 1160) {
                        endedCallData.setSuppressLog(true);
                    }

                    // Must come before the conference check. A replaced call drops its own
                    // conference flag here, so its ending does not clear the flag on every other
                    // call.
                    if (endedCallData.isCallBeingReplaced()) {
                        endedCallData.setInConference(false);
                        endedCallData.setCallBeingReplaced(false);
                    }

                    if (endedCallData.getInConference()) {
                        for (CallData call : getOuter().mCalls) {
                            call.setInConference(false);
                        }
                    }
                    endedCallData.setStatusText(event.getSignallingEndReason());
                    // The previous state is saved before the state becomes DISCONNECTED, so it
                    // still holds the state the call ended from.
                    endedCallData.setPrevCallState(endedCallData.getCallState());
                    endedCallData.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);

                    if (event.getCallQualityReport() != null) {
                        Log.i("CallManager", "DefaultCallConversationHandler::onConversationEndedEvent has quality report");
                        endedCallData.getAnalyticsData().setVQmonReport(event.getCallQualityReport());
                    }

                    observer.onCallStateChange(endedCallData.getCallId());
                }

                getOuter().removeCall(conversation.handle());
            });
        }

        @Override
        public void onTransferRequestEvent(SipConversation conversation, Conversation.ConversationEvents.TransferRequestEvent event) {
            CallData callData = getCall(conversation);
            if (callData == null) {
                Log.e("CallManager", "onTransferRequestEvent: no call data available for conversation handle : " + conversation.handle());
                return;
            }
            SipConversation conversation1 = SipConversationApi.get(conversation.getApi().getAccount()).getConversation(event.getTransferTargetConversation());

            EEncryptAudio encryptIntent = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
            CallData mNewPrepareCallData = new CallData(event.getTransferTargetConversation(), event.getTransferTargetAddress(), event.getTransferTargetDisplayName(), CallManager.this.getPushCallAccountId(event.getTransferTargetConversation()));
            mNewPrepareCallData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
            if (event.getTransferTargetDisplayName() != null) {
                mNewPrepareCallData.setContactDisplayName(event.getTransferTargetDisplayName());
            }
            // Counted before the target call is added. A single tracked call therefore means a
            // blind transfer, while with the target added the list would hold two.
            boolean doBlindTransfer = getCalls().size() == 1;
            CallManager.this.addCall(mNewPrepareCallData, conversation1);
            Log.i("CallManager", "onTransferRequestEvent: Call " + callData.getCallId() + " being replaced by call " + mNewPrepareCallData.getCallId());

            IncomingTransferRequestFeature transfer = new IncomingTransferRequestFeature(CallManager.this, callData.getCallId(), conversation1, encryptIntent, mNewPrepareCallData);
            transfer.setBlindTransfer(doBlindTransfer);

            if (!transfer.canExecute()) {
                Log.e("CallManager", "Cannot transfer, feature in progress = " + CallManager.this.getFeatureInProgress());
                return;
            }

            // The listener receives the hold state as it was when the request arrived.
            transfer.addListener(new IncomingTransferRequestFeatureListenerImpl(observers, callData, callData.getOnHold()));

            try {
                CallManager.this.addToQueue(transfer);
            } catch (Exception e) {
                Log.e("CallManager", "Unable to transfer, " + e.toString());
            }
        }

        @Override
        public void onTransferProgressEvent(SipConversation conversation, Conversation.ConversationEvents.TransferProgressEvent event) {

            CallManager.this.getCall(conversation.handle());
            int callId = conversation.handle();
            observers.notifyObservers((ICallStateObserver observer) -> {
                observer.onTransferStatus(callId, event.getSipResponseCode());
            });

            // 1320 hangs up the transferring conversation. 1340 and 1330 show a failure text on
            // the main thread through message 101.
            if (event.getProgressEventType() == 1320) {
                CallManager.this.hangupCall(conversation.handle());
            }
            else if(event.getProgressEventType() == 1340
                    || event.getProgressEventType() == 1330
                    )
            {
                // The text is the two strings split by a newline, followed by a space and the SIP
                // code. For a 486 this gives "<complete>\n<failed> 486". With no context both
                // strings are empty, leaving "\n 486".
                String message = CallManager.this.getContext() == null ? "" : CallManager.this.getContext().getString(R.string.tPhoneTabTransferComplete);
                message = message + "\n";
                message = message + (CallManager.this.getContext() == null ? "" : CallManager.this.getContext().getString(R.string.tPhoneTabCallFailed));
                message = message + " " + event.getSipResponseCode();

                Bundle bundle = new Bundle();
                bundle.putString("message", message);

                Message msg = CallManager.this.managerHandler.obtainMessage(101, 0, 0);
                msg.setData(bundle);
                CallManager.this.managerHandler.sendMessage(msg);
            }

        }

        @Override
        public void onConversationStatisticsUpdatedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event) {
            // Keeps video details from vanishing between reports. If the new report has no video
            // channels but the previous one had, the old channels are copied in. If the first
            // decoder reports a zero width or height, both dimensions come from the previous
            // report; a previous 640x480 and a new 0x480 give 640x480.
            if (currentConversationStats != null)
                if (currentConversationStats.getVideoChannelsCount() > 0) {
                    if (event.getConversationStatistics().getVideoChannelsCount() == 0) {
                        for (Conversation.ConversationStatistics.VideoStatistics vchannels : currentConversationStats.getVideoChannelsList()) {
                            event.getConversationStatistics().addVideoChannels(vchannels);
                        }
                    } else {
                        Conversation.ConversationStatistics.VideoStatistics vc =
                                event.getConversationStatistics().getVideoChannels(0);
                        if ((vc.getDecoder().getWidth() == 0) || ((vc.getDecoder().getHeight() == 0))) {
                            vc.getDecoder().setWidth(currentConversationStats.getVideoChannels(0).getDecoder().getWidth());
                            vc.getDecoder().setHeight(currentConversationStats.getVideoChannels(0).getDecoder().getHeight());
                        }
                    }
                }
            // The merged report becomes the baseline for the next event. It is cleared when a
            // conversation ends.
            currentConversationStats = event.getConversationStatistics();
            conversationStatistics = currentConversationStats;
            jitterBufferStatistics = event.getJitterBufferStatistics();

            fireOnCallStatisticsUpdated(conversation.handle(), event.getConversationStatistics());
        }

        private CallManager getOuter() {
            return CallManager.this;
        }
    }

    /**
     * Calls known to the manager. onTransferRequestEvent adds the transfer target, and
     * onConversationEndedEvent removes the ended call.
     */
    ArrayList<CallData> mCalls = new ArrayList<CallData>();

}
