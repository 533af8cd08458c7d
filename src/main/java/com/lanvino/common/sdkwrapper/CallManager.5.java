package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.os.UserManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.CancelFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ServerConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.SplitFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TransferFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Stopwatch;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.SipConference;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

// Implementation of the calling functionality, dispatching to per-feature implementations.
public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver,
        SipAudioHandler, SipVideoHandler, ISettingsObserver {

    // The feature that is currently being executed, if any.
    private TelephonyFeature featureInProgress;
    // Monitors the feature in progress so that it cannot stay pending forever.
    private Timer featureMonitorTimer;
    /**
     * Replaced together with featureMonitorTimer in hangupCall when a cancel needs fresh
     * monitoring.
     */
    private FeatureMonitorTimerTask featureMonitorTimerTask;

    /**
     * These flags are static, so they are shared by every instance, and all three start as true.
     */
    private static boolean gFeatureNativeCallInterruption = true;
    private static boolean gFeatureSendMusicOnHold = true;
    private static boolean gFeatureMusicOnHold = true;

    private SipConference mConference;
    private boolean mInConference;
    private ISettingsCtrlActions settings;

    // Observers notified on call events.
    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
    ArrayList<CallData> mCalls = new ArrayList<CallData>();

    private IController mController;
    private WeakReference<Context> mContextRef;

    final private ManagerHandler managerHandler;

    /**
     * Returns true when a cancel was started for callId or was already under way.
     */
    public boolean hangupCall(final int callId) {
        Log.d("CallManager", "hangupCall call-id " + callId);
        final boolean returnValue;

        // A call owned by the feature in progress is cancelled through that feature and the method
        // returns there. Only when no branch matches does it fall through to a separate
        // CancelFeature below.
        if (featureInProgress != null) {
            Log.d("CallManager", "Currently executing feature " + featureInProgress + " with call-id = " + featureInProgress.getCallId());
            if (featureInProgress instanceof OutgoingCallFeature) {
                OutgoingCallFeature outgoingFeature = (OutgoingCallFeature)featureInProgress;
                if (outgoingFeature.getCallId() == callId) {
                    // Found the outgoing call
                    if (outgoingFeature.isCancelInProgress()) {
                        // Cancelling has already been initiated, do nothing
                        return true;
                    } else {
                        try {
                            // A completed monitor task no longer watches anything, so the cancel
                            // about to be issued would go unwatched. A fresh Timer is created
                            // because a cancelled Timer cannot schedule again. The new task fires
                            // after 10000 ms, that is 10 seconds.
                            if (featureMonitorTimerTask != null && featureMonitorTimerTask.isTaskCompleted()) {
                                // The monitor task has already completed - start a new one so the
                                // pending cancel is still monitored
                                featureMonitorTimerTask.cancel();
                                if (featureMonitorTimer != null) {
                                    featureMonitorTimer.cancel();
                                    featureMonitorTimer.purge();
                                }
                                featureMonitorTimer = new Timer();
                                featureMonitorTimerTask = createFeatureMonitorTask();
                                featureMonitorTimer.schedule(featureMonitorTimerTask, 10000L);
                                Log.d("CallManager", "Restarting the monitor task");
                            }
                            // The cancel runs after any monitor restart, so the new task is
                            // already scheduled when cancelling begins.
                            outgoingFeature.cancel();
                        } catch(Exception pe) {
                            Log.e("CallManager", pe.toString());
                            return false;
                        }

                        return true;
                    }
                }
            } else if (featureInProgress instanceof TransferFeature) {
                TransferFeature transferFeature = (TransferFeature)featureInProgress;
                //Make sure we cancel the correct transfer feature
                if (transferFeature.getCallId() == callId) {
                    try {
                        transferFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof IncomingTransferRequestFeature) {
                // An incoming transfer matches either its own call or the call it replaces, so
                // hanging up either one cancels it.
                IncomingTransferRequestFeature incomingFeature = (IncomingTransferRequestFeature)featureInProgress;
                //Make sure we cancel the correct transfer feature
                if (incomingFeature.getCallId() == callId ||  incomingFeature.getCallBeingReplacedId() == callId) {
                    try {
                        incomingFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof ServerConferenceFeature) {
                ServerConferenceFeature serverConferenceFeature = (ServerConferenceFeature)featureInProgress;
                if (serverConferenceFeature.getCallId() == callId) {
                    try {
                        serverConferenceFeature.cancel();
                        return true;
                    } catch(Exception pe) {
                        Log.e("CallManager", pe.toString());
                        return false;
                    }
                }
            } else if (featureInProgress instanceof ConferenceFeature) {
                // will teardown all conference calls
                ConferenceFeature liveFeature = (ConferenceFeature)featureInProgress;
                // Unlike the other branches there is no call-id check, so any hangup while a
                // conference feature runs cancels it.
                try {
                    liveFeature.cancel();
                    return true;
                } catch(Exception pe) {
                    Log.e("CallManager", pe.toString());
                    return false;
                }
            }
        }

        // Hanging up the conference's own handle ends conference mode before the cancel is queued.
        if (mConference != null && callId == mConference.handle())
            mInConference = false;

        SipConversation conv = getConversation(callId);
        if (conv != null) {
            // The call is not involved in the feature in progress, run the cancel feature
            CancelFeature cancelFeature = new CancelFeature(this, conv);

            // The result is false when no conversation exists for callId or CancelFeature cannot
            // execute; otherwise it is the result of queuing.
            if (cancelFeature.canExecute()) {
                cancelFeature.addListener(new CancelFeatureListenerImpl(observers));
                returnValue = addToQueue(cancelFeature);
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Returns true only when the transfer was queued. It returns false when callId has no
     * conversation or the feature cannot execute. Completion is reported later through listener
     * and observers.
     */
    public boolean transferCall(int callId, String uri, final CallFeatureListener listener) {

        Log.d("CallManager", "Transfer call-id " + callId + " to uri " + uri);
        SipConversation convToTransfer = getConversation(callId);
        if(convToTransfer == null) {
            Log.d("CallManager", "Unable to find call to transfer");
            return false;
        }

        TransferFeature ts = new TransferFeature(this, convToTransfer, uri);
        boolean ret = false;
        if(ts.canExecute()) {
            ts.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transferred Successfully");
                    signalFeatureComplete();
                    observers.notifyObservers(observer -> {
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(e.getCall().getCallId());
                    });
                    CallFeatureEvent cfe = new CallFeatureEvent(this);
                    // The listener always gets 200 on success and 400 on failure, whatever status
                    // the event carried. The actual code reaches only observers and the failure
                    // text.
                    cfe.setStatusCode(200);
                    listener.featureCompleted(cfe);

                    // Handle case when you transfer final 2 calls in a conference
                    if (mConference != null && e.getCall().getCallId() == mConference.handle())
                        mInConference = false;

                    // With no Context each string resource becomes "", so the message still
                    // carries the newline.
                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallSuccess));
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    // The text travels under the "message" key of a message with what 101, which
                    // managerHandler handles.
                    Message message = managerHandler.obtainMessage(101, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer failed");
                    signalFeatureComplete();

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    // With no Context this leaves only the newline, a space and the status code.
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallFailed)) + " " + e.getStatusCode();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(101, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);

                    observers.notifyObservers(observer -> {
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(e.getCall().getCallId());
                    });

                    // Handle failure of transfer of final two calls of conference
                    if (mConference != null && e.getCall().getCallId() == mConference.handle())
                        mInConference = false;

                    CallFeatureEvent cfe = new CallFeatureEvent(this);
                    cfe.setStatusCode(400);
                    listener.featureCompleted(cfe);
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer in progress " + e.getStatusCode());
                    observers.notifyObservers(observer -> observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode()));
                }
            });
            ret = addToQueue(ts);
        }

        return ret;
    }

    /**
     * Transfers call aCallId1 with call aCallId2 as the target. Nothing is returned, so a missing
     * call or a feature that cannot execute shows up only in the log.
     */
    public void transferWithReplaces(int aCallId1, int aCallId2, final CallFeatureListener listener) {

        Log.d("CallManager", "Transfer callid " + aCallId1 + " to callid " + aCallId2);
        final SipConversation convToTransfer = getConversation(aCallId1);
        final SipConversation transferTarget = getConversation(aCallId2);
        if(convToTransfer == null || transferTarget == null) {
            Log.d("CallManager", "Unable to find two calls to transfer");
            return;
        }

        TransferFeature ts = new TransferFeature(this, convToTransfer, transferTarget);
        if(ts.canExecute()) {
            ts.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transferred Successfully");
                    signalFeatureComplete();
                    observers.notifyObservers(observer -> {
                        observer.onCallStateChange(aCallId2);
                        observer.onCallStateChange(aCallId1);
                    });
                    // This listener receives null instead of an event, on success and on failure
                    // alike.
                    listener.featureCompleted(null);

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabCallSuccess));
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(101, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer failed");
                    signalFeatureComplete();

                    String statusString = ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferComplete)) + "\n";
                    statusString += ((getContext() == null) ? "" : getContext().getString(R.string.tPhoneTabTransferNotPossible)) + " " + e.getStatusCode();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("message", statusString);
                    Message message = managerHandler.obtainMessage(101, 0, 0);
                    message.setData(messageBundle);
                    managerHandler.sendMessage(message);

                    listener.featureCompleted(null);
                    observers.notifyObservers(observer -> {
                        observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode());
                        observer.onCallStateChange(aCallId1);
                        observer.onCallStateChange(aCallId2);
                    });
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Transfer in progress " + e.getStatusCode());
                    observers.notifyObservers(observer -> observer.onTransferStatus(e.getCall().getCallId(), e.getStatusCode()));
                }
            });
            addToQueue(ts);
        }
    }

    public void splitConference(final CallFeatureListener listener) {
        // A split needs at least two entries in mCalls. With fewer, it returns without calling the
        // listener.
        if (mCalls.size() < 2) {
            Log.d("CallManager", "Need two calls to split");
            return;
        }

        SplitFeature sf = new SplitFeature(this);
        if (sf.canExecute()) {
            sf.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "SplitFeature - Split Successful, indexes: " + e.getEndSipCallIndex() + ", " + e.getStartSipCallIndex());

                    signalFeatureComplete();
                    notifyCallStateChanged(e.getCall());
                    listener.featureCompleted(null);
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "Split conference failed");

                    signalFeatureComplete();
                    notifyCallStateChanged(e.getCall());
                    listener.featureCompleted(null);
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent e) {
                    Log.i("CallManager", "SplitFeature - ExecutionProgress");
                }
            });
            addToQueue(sf);
        }
    }

    public void sendDtmf(final int callId, final String string) {
        Log.d("CallManager", "sendDtmf for callid " + callId + " DTMF string = "+string);
        SipConversation conv = getConversation(callId);
        if(conv != null) {
            // Digits map to their own value, '*' to 10 and '#' to 11, so "12*#" sends 1, 2, 10, 11
            // in order. The string must be non-null. An unknown callId sends nothing.
            for(char c : string.toCharArray()) {
                int dtmf = 0;
                if(c >= '0' && c <= '9') {
                    dtmf = (c - '0');
                } else if (c == '*') {
                    dtmf = 10;
                } else if (c == '#') {
                    dtmf = 11;
                } else {
                    // Unsupported DTMF characters are skipped
                    continue;
                }
                Log.d("CallManager", "sendDtmf digit = "+dtmf);
                conv.startDtmfTone(dtmf, false);
            }
        }
    }

    // This is where we copy MoHFile from assets to our File fs.
    private void setMusicOnHoldResource(Context context) {
        if (!gFeatureMusicOnHold) {
            Log.i("CallManager", "MusicOnHoldResource feature disabled");
            return;
        }

        Stopwatch stopwatch = new Stopwatch("setMusicOnHoldResource");

        // The result is not checked; a failed copy of hold.wav does not stop the interruption file
        // from being copied.
        CopyMoHFile(context, "hold.wav", "hold.wav");

        final String language = Locale.getDefault().getLanguage();
        final String interruptFilenameLang = "interrupt_" + language + ".wav";
        // With language "de", interrupt_de.wav is tried first, then interrupt_en.wav. Either one
        // is written as interrupt.wav, so playback always uses that one name.
        if (!CopyMoHFile(context, interruptFilenameLang, "interrupt.wav")) {
            // Failed to find language specific interruption message - copy default
            final String interruptFilenameEn= "interrupt_en.wav";
            if (CopyMoHFile( context, interruptFilenameEn, "interrupt.wav")) {
                Log.i("CallManager", "MusicOnHoldResource absent language = " + language + ", " + "en" + " will be used as default");
            }
        }

        stopwatch.stop();
    }

    boolean CopyMoHFile(Context context, String mohFileAssetName, String mohFilePathName) {
        Log.i("CallManager", "setMusicOnHoldResource " + mohFileAssetName);
        // Stays false unless every step, including flush and close, succeeds. A missing asset
        // makes open throw, and setMusicOnHoldResource relies on that false result to fall back to
        // English.
        boolean res = false;

        AssetManager assetManager = context.getResources().getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(mohFileAssetName);
            // Device Protected Storage mode with a provided Unlocked flag
            boolean isUnlocked = UserManagerCompat.isUserUnlocked(context);
            // On Android N and later, a user who has not unlocked since boot has no access to
            // credential-encrypted storage, so the file goes to device-protected storage instead.
            String filesDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isUnlocked) ? context.createDeviceProtectedStorageContext().getFilesDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
            File outFile = Factories.getIOFactory().newFile(filesDir + File.separator + mohFilePathName);
            out = Factories.getIOFactory().newFileOutputStream(outFile);
            copyFile(in, out);

            in.close();  in = null;
            out.flush();
            // Each stream is set to null once closed, so nothing later treats it as open.
            out.close(); out = null;

            res = true;
        } catch (IOException e) {
            Log.e("CallManager", "Failed to copy asset file: " + e);
        }

        return res;
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only the count actually read is
        // written, so a short final read adds no stray bytes.
        byte[] buffer = new byte[1024];
        int read;
        // An empty asset writes an empty file and still counts as success.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private boolean isNativeInterruption(){

        return ((IPhoneCtrlEvents)mController.getPhoneCtrl().getEvents()).isNativeCallInProgress();
    }

    /*
     * Enables Music On Hold unless both music on hold and the native call interruption sound are off
     */
    public void advisePlayerOnHoldPrepStart() {

        boolean musicOnHold = ((ISettingsCtrlActions)mController.getSettingsCtrl().getEvents()).getBool(ESetting.PlayMusicOnHold);
        boolean hasSilence = ((ISettingsCtrlActions)mController.getSettingsCtrl().getEvents()).
                getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class) != ENativeCallInterruption.Silence;

        // Music on hold is disabled only when PlayMusicOnHold is off and NativeCallInterruption is
        // Silence. Every other combination enables it.
        if (!musicOnHold && !hasSilence) {
            //Stop playing MoH
            MediaManager.get(getSdk()).setMoHEnabled(false);
        } else {
            //Play settings MoH
            MediaManager.get(getSdk()).setMoHEnabled(true);
        }
    }

    /*
     * When native call is about to terminate, action item is to restore this option to the state we should be
     */
    private void restoreStateOfPlayerOnHold() {

        boolean musicOnHold = ((ISettingsCtrlActions)mController.getSettingsCtrl().getEvents()).getBool(ESetting.PlayMusicOnHold);

        if (musicOnHold) {
            //Restore our state according to the settings
            MediaManager.get(getSdk()).setMoHEnabled(false);
        }
    }

    /*
     * When call has been put on hold, we should start playing MoH
     */
    public void advisePlayerOnHoldStart(SipConversation conv) {
        Log.i("CallManager", "advisePlayerOnHoldStart ");
        // Returns early only when both feature flags are off. With either one on, the method still
        // reaches the branches below.
        if (!gFeatureNativeCallInterruption && !gFeatureSendMusicOnHold)
            return;

        boolean duringNativeCall = isNativeInterruption();
        ENativeCallInterruption nativeCallOption = (ENativeCallInterruption) settings
                .getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class);
        boolean musicOnHold = settings.getBool(ESetting.PlayMusicOnHold);

        // Interruption sounds need both the feature flag and a native call in progress. Otherwise
        // the music on hold or silence branch applies, whatever NativeCallInterruption is set to.
        if (gFeatureNativeCallInterruption && duringNativeCall) {
            switch (nativeCallOption) {
                case Silence:
                    // sip hold - native call interruption - silence. Native interruption on, send silence.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play silence");
                    conv.playSound("silence:", false);
                    break;

                case Tones:
                    // sip hold - native call interruption - beeps. Native interruption on, send beeps.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play Tones");
                    // A leading silence, then two tone segments, each followed by a short silence.
                    // This sequence is passed with true, unlike the plain silence case.
                    final String playBeeps = (new StringBuilder("seq:"))
                            .append("silence=").append(1000).append(';')
                            .append("tone=").append(850).append(',').append(850).append(',').append(200).append(';')
                            .append("silence=").append(200).append(';')
                            .append("tone=").append(850).append(',').append(850).append(',').append(200).append(';')
                            .append("silence=").append(200).append(';')
                            .toString();
                    conv.playSound(playBeeps, true);
                    break;

                case Announcement:
                    // sip hold - native call interruption - announcement. Native interruption on, send announcement.
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> native interruption, play Announcement");
                    final String oneTimeSequence = "anno=" + Utils.getMoHFilePath(mContextRef.get(), true)+ ",length=4200;";
                    // The announcement plays twice with a silence between, followed by a long
                    // trailing silence.
                    final String singlePlaySequence = (new StringBuilder("seq:"))
                            .append("silence=").append(1000).append(';')
                            .append(oneTimeSequence)
                            .append("silence=").append(5000).append(';')
                            .append(oneTimeSequence)
                            .append("silence=").append(30000).append(';')
                            .toString();
                    conv.playSound(singlePlaySequence, true);
                    break;

                default:
                    Log.w("CallManager", "advisePlayerOnHoldStart: --> native interruption, invalid NativeCallInterruption setting");
            }
        }
        else {
            CallData hc = getCall(conv);

            // A blind transfer in progress always gets silence, even when PlayMusicOnHold is on.
            if (musicOnHold && !hc.isBlindTransferInited())
            {
                // sip hold - moh. Native interruption off, moh on, send MoH
                Log.i("CallManager", "advisePlayerOnHoldStart: --> moh on, play file on hold");
                conv.playSound("file:" + Utils.getMoHFilePath(mContextRef.get(), false), true);
            }
            else {
                if (!hc.isBlindTransferInited())
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> moh off, play silence");
                else
                    Log.i("CallManager", "advisePlayerOnHoldStart: --> started blind transfer, play silence");
                // sip hold - moh. Native interruption off, moh off, send silence.
                conv.playSound("silence:", false);
            }
        }
    }

}
