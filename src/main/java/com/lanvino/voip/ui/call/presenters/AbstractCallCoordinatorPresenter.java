/*
 * Abstract presenter for the incoming and active call screens, layered on AbstractCallPresenter.
 * onSubscribe registers this object as the coordinated-event listener and attaches a weak
 * collaboration observer, and onUnsubscribe removes both, so the two calls must stay paired.
 * Coordinated events and collaboration failures are turned into presenter events for the view.
 * Camera permission outcomes, whether real or synthesized after a cancelled explanation dialog, go
 * to the video controller, and then the local-video views are refreshed. When a call ends, a toast
 * built from the SIP status, remote party, duration and account is fired before the base class
 * handles the end.
 */
package com.lanvino.voip.ui.call.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventListener;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.lanvino.voip.R;

/**
 * Handles business and UI-logic for incoming Video & Active Call screens
 */
public abstract class AbstractCallCoordinatorPresenter extends AbstractCallPresenter implements CoordinatedEventListener {
    /**
     * Events fired only by this class, kept apart from AbstractCallPresenter.Events such as
     * NOTIFICATION, which this class also fires.
     */
    public enum Events implements IPresenterEventTypeEnum {
        PIN_REQUIRED_DIALOG, COLLAB_SUBSCRIBE_FAILED, COLLAB_CALL_ERROR;

        public IPresenterEventTypeEnum getType() {
            return null;
        }
    }

    private static final String TAG = "AbstractCallCoordinatorPresenter";

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        // Undone in onUnsubscribe; without that, coordinated events would keep reaching a
        // presenter that is no longer subscribed.
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide().setCoordinatedEventListener(this);
        // The observer is attached weakly, so the mCollabObserver field is what keeps it reachable
        // while this presenter exists.
        mObservables.collaboration.attachWeakObserver(mCollabObserver);
        // There may be no call at all, in which case the photo is left as it is.
        CallInfo call = getMostImportantCall();
        if (call != null) {
            updatePhoto(call);
        }
    }

    @Override
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide().removeCoordinatedEventListener(this);
        mObservables.collaboration.detachObserver(mCollabObserver);
    }

    @Override
    public void onCoordinatedEvent(CoordinatedEventType type, @Nullable Bundle data) {
        // Only COLLAB_PIN_REQUIRED and SHOW_TOAST_EVENT are acted on; every other type is logged
        // and ignored.
        Log.d(TAG, "Received event " + type + ". Data: " + data);
        switch (type) {
            case COLLAB_PIN_REQUIRED:
                firePresenterEvent(Events.PIN_REQUIRED_DIALOG);
                break;
            case SHOW_TOAST_EVENT:
                if (data != null) {
                    // A bundle without the key gives an empty message, while a null bundle gives
                    // no event at all.
                    String msg = data.getString("SHOW_TOAST_KEY", "");
                    firePresenterEvent(AbstractCallPresenter.Events.NOTIFICATION, msg);
                }
                break;
        }
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty result arrays when the permission request was interrupted, so the
        // video controller is not told anything in that case.
        if (grantResults.length == 0) {
            return;
        } else if (requestCode == PermissionRequestCode.CP_PERMISSION_CAMERA) {
            mControllers.video.cameraPermissionResult(requestCode, permissions, grantResults);
            // The four local-video views are recomputed first, then fireAllViewPropertiesUpdated
            // lets the view redraw them all in one pass.
            updateViewProperties(R.id.call_screen_send_video_toggle);
            updateViewProperties(R.id.video_screen_local_container);
            updateViewProperties(R.id.video_screen_tap_to_send_video);
            updateViewProperties(R.id.local_video_surface);
            fireAllViewPropertiesUpdated();
        }
    }

    /**
     * A cancelled explanation dialog is reported to the video controller as a denied CAMERA
     * result, so it follows the same path as a user refusal.
     */
    @Override
    public void explanationDialogCancelled(int requestCode) {
        super.explanationDialogCancelled(requestCode);
        if (requestCode == PermissionRequestCode.CP_PERMISSION_CAMERA) {
            String[] permissions = {Manifest.permission.CAMERA};
            int[] grantResults = {PackageManager.PERMISSION_DENIED};
            mControllers.video.cameraPermissionResult(requestCode, permissions, grantResults);
            updateViewProperties(R.id.call_screen_send_video_toggle);
            updateViewProperties(R.id.video_screen_local_container);
            updateViewProperties(R.id.video_screen_tap_to_send_video);
            updateViewProperties(R.id.local_video_surface);
            fireAllViewPropertiesUpdated();

        }
    }

    /**
     * Returns true only when the call from getActiveCall is still in INCOMING state; otherwise
     * nothing is silenced and false is returned.
     */
    public boolean silenceRingtone() {
        CallInfo activeCall = getActiveCall();
        if (activeCall != null && activeCall.getState() == CallInfo.ECallState.INCOMING) {
            getCallsApi().silenceRingtone();
            return true;
        }
        return false;
    }

    public boolean shouldUseIncomingWakeLock() {
        Device device = Utils.getDevice(getContext());
        return device.getModel() == Device.EModel.Mc40n0;
    }

    public boolean shouldUnlockScreen() {
        return getIncomingCall() != null;
    }

    public void setCallHeadsVisible(boolean visible) {
        if (visible) {
            mControllers.callHead.showCallHeads();
        } else {
            mControllers.callHead.hideCallHeads();
        }
    }

    /**
     * While an incoming call is ringing its avatar wins; otherwise the avatar of the active call
     * is used.
     */
    @NonNull
    public Drawable getLatestCallAvatar(@NonNull Activity activity) {
        if (getIncomingCall() != null) {
            return getIncomingCallAvatar(activity);
        } else {
            return getActiveCallAvatar(activity);
        }
    }

    @NonNull
    public Drawable getIncomingCallAvatar(@NonNull Activity activity) {
        return super.getCallAvatar(activity, getIncomingCall());
    }

    @NonNull
    public Drawable getActiveCallAvatar(@NonNull Activity activity) {
        return super.getCallAvatar(activity, getActiveCall());
    }

    @Override
    public void onCallEnded(@NonNull CallInfo callInfo, boolean lastCall) {
        // The end-of-call toast is worked out before the base class processes the ended call.
        handleCallEnd(callInfo);
        super.onCallEnded(callInfo, lastCall);
    }

    /**
     * Picks a headline (notification) and detail text (sbText). noNotification drops the generic
     * SIP message unless branded SIP errors are on, logNotification skips the toast entirely, and
     * added records that a connectivity line already replaced the SIP message.
     */
    private void handleCallEnd(CallInfo callInfo) {
        int scCode = callInfo.getStatusCode();
        String scText = callInfo.getStatusText();
        String notification = getString(R.string.tPhoneTabCallEnded);
        String sbText = "";
        boolean noNotification = false;
        boolean logNotification = false;
        boolean added = false;
        // A transfer: headline becomes transfer-complete, and the generic SIP message is omitted
        // unless branded errors are enabled.
        if (scCode == BriaSipError.EStandardSipStatus.SC_GONE.getErrCode()) {// TRANSFERED
            notification = getString(R.string.tPhoneTabTransferComplete);
            noNotification = true;
            logNotification = false;
        } else if (scCode == BriaSipError.EStandardSipStatus.SC_BUSY_HERE.getErrCode() && callInfo.getDirection() == CallData.DIRECTION_INCOMING) {
            if (callInfo.isCanceled()) {
                noNotification = true;
                logNotification = callInfo.isSuppressedLog();
                notification = getString(R.string.tPhoneTabCallCancelled);
            } else {
                logNotification = false;
            }
        } else if (scCode == BriaSipError.EStandardSipStatus.SC_REQUEST_TERMINATED.getErrCode()) {
            if (callInfo.getDirection() == CallData.DIRECTION_INCOMING) {
                logNotification = callInfo.isSuppressedLog();
                notification = getString(R.string.tPhoneTabMissedCall);
            } else {
                notification = getString(R.string.tPhoneTabCallCancelled);
                Boolean genbandEnabled = mControllers.settings.getBool(ESetting.FeatureGenband);
                notification = genbandEnabled ? getString(R.string.tPhoneTabCallEnded) : getString(R.string.tPhoneTabCallCancelled);
                logNotification = false;
            }
            noNotification = true;
        } else if (scCode == BriaSipError.EStandardSipStatus.SC_BUSY_EVERYWHERE.getErrCode()) {
            // An incoming busy-everywhere call that went to voicemail reads as the incoming
            // headline plus the disposition text; an outgoing one is reported as failed.
            if (callInfo.getDirection() == CallData.DIRECTION_INCOMING) {
                noNotification = true;
                notification = (callInfo.isDispositionVM()) ?
                        getString(R.string.tPhoneTabIncoming) + " " + getString(R.string.tPhoneTabCallDisposition) :
                        getString(R.string.tPhoneTabCallEnded);
            } else if (callInfo.getDirection() == CallData.DIRECTION_OUTGOING) {
                notification = getString(R.string.tPhoneTabCallFailed);
            }
        } else if (scCode == BriaSipError.EStandardSipStatus.SC_DECLINE.getErrCode()) {
            // Decline: an incoming call prefixes the failed headline with the incoming label.
            String status = "";
            if (callInfo.getDirection() == CallData.DIRECTION_INCOMING) {
                noNotification = true;
                status = getString(R.string.tPhoneTabIncoming) + " ";
            }
            notification = status + getString(R.string.tPhoneTabCallFailed);
        } else if (scCode != BriaSipError.EStandardSipStatus.SC_OK.getErrCode()) {
            // Any other non-OK code. An incoming call that was redirected with moved-temporarily
            // returns early, so there is no toast at all.
            boolean movedTemp = callInfo.getDirection() == CallData.DIRECTION_INCOMING && callInfo.isRedirected();
            if (scCode != BriaSipError.EStandardSipStatus.SC_MOVED_TEMPORARILY.getErrCode() || !movedTemp) { //a redirected incoming call shows nothing
                // A status code of 0 keeps the call-ended headline.
                if (scCode != 0) {
                    notification = getString(R.string.tPhoneTabCallFailed);
                }
                // With no status text and a lost network, the detail starts with a connectivity
                // line. Example: code 0 gives "0 - <connection lost>\n", and the toast is later
                // skipped because the headline is still call-ended.
                if (scText == null || scText.equals("")) {
                    if (mControllers.phone.isNetworkConnectivityFailure()) {
                        added = true;
                        sbText = scCode + " - " + getString(R.string.sbDataConnectionLost) + "\n";
                    }
                }
            } else {
                return;
            }
        }

        boolean brandedSipErrors = mControllers.settings.getBool(ESetting.FeatureBrandedSipErrors);
        // The SIP error text is added only when no connectivity line was added, the code is not
        // OK, and either notifications are allowed or branded errors are on.
        if (!added && scCode != BriaSipError.EStandardSipStatus.SC_OK.getErrCode() && (!noNotification || brandedSipErrors)) {
            BriaSipError err = new BriaSipError(scCode, scText);
            String msg = err.getUserMsg(getContext(), brandedSipErrors);
            // With the vendor feature setting on, a message that still begins with the tSipErr_
            // key prefix is left out.
            if(!(msg.startsWith("tSipErr_") && mControllers.settings.getBool(ESetting.FeatureGenband))) {
                sbText += msg + "\n";
            }
        }
        String remoteDisplayName = "";
        // The display name goes on its own line; the number follows two spaces after it, or starts
        // a new line when there is no name.
        if (!callInfo.getRemoteDisplayName().isEmpty()) {
            remoteDisplayName = callInfo.getRemoteDisplayName();
            sbText += "\n" + remoteDisplayName;
        }
        if (!callInfo.getRemoteUser().isEmpty()) {
            String phoneNumber = callInfo.getRemoteUser();

            // Brand checks decide how the number is shown: it is reformatted only if numeric,
            // shown raw, or phone-formatted unless it is the call-grabber number.
            if (Utils.Brands.isBrand(getContext(), "Metaswitch")) {
                if (Validator.isNumeric(phoneNumber)) {
                    phoneNumber = Validator.getMetaswitchFormattedNumber(phoneNumber);
                    sbText += (remoteDisplayName.isEmpty() ? "\n" : "  ") + phoneNumber;
                } else {
                    sbText += (remoteDisplayName.isEmpty() ? "\n" : "  ") + phoneNumber;
                }
            } else if (Utils.Brands.isBrand(getContext(), "Phytter")) {
                sbText += (remoteDisplayName.isEmpty() ? "\n" : "  ") + phoneNumber;
            } else if (!isCallGrabber(phoneNumber)) { //don't show the call grabber number
                phoneNumber = mControllers.phone.getFormattedNumber(phoneNumber, true);
                sbText += (remoteDisplayName.isEmpty() ? "\n" : "  ") + phoneNumber;
            }
        }
        String callDuration = callInfo.getCallTimeStr();

        //show the duration only for codes between progress and redirects
        if (scCode > BriaSipError.EStandardSipStatus.SC_PROGRESS.getErrCode()
                && scCode < BriaSipError.EStandardSipStatus.SC_MULTIPLE_CHOICES.getErrCode()) {
            sbText += getString(R.string.tPhoneTabDuration) + " " + callDuration;
        }

        // The account name is added only if the call's account still exists.
        Account account = mControllers.accounts.getAccount(callInfo.getAccountId());
        if (account != null) {
            sbText += "\n" + getString(R.string.tAccount) + ": " + account.getStr(EAccountSetting.AccountName);
        }

        if (!logNotification) { //show notification toast
            // With the vendor feature setting on, grab-call is read from the call's account, and
            // is false if that account is missing or not Registered; otherwise the global
            // GrabCallEnabled setting applies.
            boolean grabCallEnabled = mControllers.settings.getBool(ESetting.FeatureGenband) ?
                    (account != null && account.getAccountStatus() == EAccountStatus.Registered) ?
                            account.getBool(EAccountSetting.GenbandAccGrabCallEnabled) : false :
                    mControllers.settings.getBool(ESetting.GrabCallEnabled);

            final boolean grabCallFailedToastMessageOverride = mControllers.settings.getBool(ESetting.GrabCallFailedToastMessageOverride);
            boolean isGrabCall = false;
            // Only error codes at or above SC_BAD_REQUEST can count as a failed grab. The trimmed
            // display name or the formatted remote user is compared, ignoring case, against the
            // configured grab-call URI.
            if (grabCallEnabled && grabCallFailedToastMessageOverride && scCode >= BriaSipError.EStandardSipStatus.SC_BAD_REQUEST.getErrCode()) {
                String grabCallSipUri = mControllers.settings.getBool(ESetting.FeatureGenband) && account != null ?
                        account.getStr(EAccountSetting.GenbandAccGrabCallSipUri) :
                        mControllers.settings.getStr(ESetting.GrabCallSipUri);
                if ((!remoteDisplayName.isEmpty() && remoteDisplayName.trim().equalsIgnoreCase(grabCallSipUri)) ||
                        (!callInfo.getRemoteUser().isEmpty() && mControllers.phone.getFormattedNumber(callInfo.getRemoteUser(), true).equalsIgnoreCase(grabCallSipUri))) {
                    isGrabCall = true;
                }
            }

            // A failed grab shows its own message. Otherwise plain ended or cancelled headlines
            // produce no toast, and a status text equal to the grabber-failed string is shown as
            // is when the vendor feature setting is on.
            if (isGrabCall) {
                String toastMessage = getString(R.string.tPhoneTabSwitchCallFailed);
                firePresenterEvent(AbstractCallPresenter.Events.NOTIFICATION, toastMessage);
            } else if (!notification.equals(getString(R.string.tPhoneTabCallEnded)) && !notification.equals(getString(R.string.tPhoneTabCallCancelled))) {
                if (mControllers.settings.getBool(ESetting.FeatureGenband) && getString(R.string.tCallGrabberFailed).equalsIgnoreCase(scText)) {
                    String toastMessage = scText;
                    firePresenterEvent(AbstractCallPresenter.Events.NOTIFICATION, toastMessage);
                } else {
                    String toastMessage = notification + "\n" + sbText;
                    firePresenterEvent(AbstractCallPresenter.Events.NOTIFICATION, toastMessage);
                }
            }
        }
    }

    /**
     * True only when the vendor feature setting is on, the primary account is Registered with the
     * call grabber enabled, and both strings are non-empty and exactly equal, with case counting.
     */
    private boolean isCallGrabber(String phoneNumber) {
        if (mControllers.settings.getBool(ESetting.FeatureGenband)) {
            Account account = mControllers.accounts.getPrimaryAccount();
            if (account != null && (account.getAccountStatus() == EAccountStatus.Registered)) {

                if (account.getBool(EAccountSetting.GenbandAccEnableCallGrabber)) {
                    String grabCallUri = account.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(grabCallUri)) {
                        return grabCallUri.equals(phoneNumber);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks the collaboration status as IN_CALL and recomputes the overlay properties so the
     * overlay reflects that state.
     */
    public void removeCollabOverlay() {
        mCollabCallStatus = CollabCallStatus.IN_CALL;
        updateCollabStatusOverlayProperties();
    }

    public boolean hasIncomingCall() {
        return (getIncomingCall() != null);
    }

    public boolean hasCalls() {
        return (getCallsApi().getCalls().size() > 0);
    }

    /**
     * Forwards collaboration failures to the view as presenter events, with the error text as the
     * payload.
     */
    private ICollaborationObserver mCollabObserver = new CollabObserverAdapter() {
        @Override
        public void OnCollabSubscribeFail(@NonNull String errorMessage) {
            firePresenterEvent(Events.COLLAB_SUBSCRIBE_FAILED, errorMessage);
        }

        @Override
        public void onCollabCallError(@NonNull BriaError error) {
            firePresenterEvent(Events.COLLAB_CALL_ERROR, error.getDescription());
        }
    };
}
