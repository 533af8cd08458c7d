package com.lanvino.common.controller.phone;
import android.Manifest;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uireusable.dialogs.DoNotDisturbPermissionDialog;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.rendator.sdk.pb.Conversation;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver,
        ILogObserver, ICallManagerObserver, ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver {

    protected IController mController;
    protected ISettingsCtrlActions mSettings;
    protected IAccountsCtrlActions mAccounts;
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<>());
    List<String> pushCallsToAnswer;
    List<String> pushCallsToHangup;
    private ENetworkType mLastGoodConnType = ENetworkType.NONE;
    private boolean mDnDStateChanged;
    private ICallsApi mCallsApi;
    private LocationTracker mLocationTracker;
    private SparseBooleanArray mAutoRefreshCallStatisticsMap;
    private final CompositeDisposable mCompositeDisposable;

    private class NumberPrefix
    {
        private String mStrMatchNumber;
        private String mStrRemovePrefix;
        private String mStrAddPrefix;
        String getStrMatchNumber() {
            return mStrMatchNumber;
        }

        void setStrMatchNumber(String strMatchNumber) {
            this.mStrMatchNumber = strMatchNumber;
        }

        String getStrRemovePrefix() {
            return mStrRemovePrefix;
        }

        void setStrRemovePrefix(String strRemovePrefix) {
            this.mStrRemovePrefix = strRemovePrefix;
        }

        String getStrAddPrefix() {
            return mStrAddPrefix;
        }

        void setStrAddPrefix(String strAddPrefix) {
            this.mStrAddPrefix = strAddPrefix;
        }
    }

    @Override
    public void onNetworkConnected(ENetworkType connType, EMobileType mobileType) {
        // Java gives && precedence over ||, so the non-empty check only guards the
        // mobile-after-wifi case; a switch from mobile to wifi marks calls even when mCalls is
        // empty, which does nothing because the loop has no items.
        if (!mCalls.isEmpty() && connType == ENetworkType.MOBILE && mLastGoodConnType == ENetworkType.WIFI ||
                connType == ENetworkType.WIFI && mLastGoodConnType == ENetworkType.MOBILE) {
            // mCalls is a synchronized list, and iterating it is not atomic, so a concurrent add
            // or remove from another thread can fail this loop.
            for (CallData call : mCalls) {
                call.getAnalyticsData().setNetworkAddressChanged(true);
            }
        }

        // This is updated on every connect and never reset on disconnect, so the next connect is
        // compared against the last network that actually connected, not against NONE.
        mLastGoodConnType = connType;

        // The tone only plays while at least one call exists and the indicator setting is on; a
        // reconnect uses 250 with true, a loss uses 300 with false, so the two events sound
        // different.
        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
            playCallWaitingTone(250, true);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
            playCallWaitingTone(300, false);
        }
    }

    @Override
    public boolean isAutoRefreshCallStatistics(int handle) {
        // SparseBooleanArray returns false for a handle that was never stored, so unknown handles
        // read as not refreshing.
        return mAutoRefreshCallStatisticsMap.get(handle);
    }

    @Override
    public void setAutoRefreshCallStatistics(int handle, boolean refresh) {
        // A handle of -1 is ignored and never stored in the map.
        if (handle == -1) {
            return;
        }
        // Only true values are stored; turning refresh off removes the entry, which keeps the map
        // holding just the handles that refresh.
        if (refresh) {
            mAutoRefreshCallStatisticsMap.put(handle, true);
        } else {
            mAutoRefreshCallStatisticsMap.delete(handle);
        }
    }

    protected void directCallToNative(String number, boolean disconnectCurrentCall) {
        Log.d("PhoneController", "Broadcasting intent ACTION_CALL number " + number);
        directCallToNativeDialer(getContext(), number, disconnectCurrentCall);
    }

    @Override
    public ICallsApi getCallsApi() {
        return mCallsApi;
    }

    /**
     * Returns null when the accounts controller is missing. A null or empty nickname logs an error
     * and gives the primary account only when returnFirstIfEmpty is true, otherwise null.
     */
    protected Account getAccount(final String accountNickname, boolean returnFirstIfEmpty) {
        if (mAccounts == null) {
            return null;
        }
        Account acc = null;
        if (!TextUtils.isEmpty(accountNickname)) {
            acc = mAccounts.getAccount(accountNickname);
        } else {
            Log.e("PhoneController", "Invalid parameter value: account nickname is null or empty.");
            if (returnFirstIfEmpty) {
                acc = mAccounts.getPrimaryAccount();
            }
        }
        return acc;
    }

    /**
     * Dials the account's hand-off number as a PullCall. Returns false, and places no call, when
     * the account is unknown or has no hand-off number.
     */
    @Override
    public boolean pullCall(String account) {
        // This reads the accounts controller from Controllers.get() instead of the mAccounts
        // field, so it works even when mAccounts has not been set.
        final IAccountsCtrlActions accounts = Controllers.get().accounts;
        final Account accountObj = accounts.getAccount(account);
        if (accountObj == null)
            return false;
        String number = accountObj.getHandOffNumber();
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        call(number, account, "", CallData.ECallType.PullCall);
        return true;
    }

    @Override
    public void setDnDStateChanged(boolean b) {
        mDnDStateChanged = b;
    }

    @Override
    public void answerPushCall(String callId) {
        pushCallsToAnswer.add(callId);
    }

    /**
     * Removing the id from the answer list first means a call that was asked to be answered and
     * then hung up is only in the hangup list.
     */
    @Override
    public void hangupPushCall(String callId) {
        Log.d("PhoneController", "hangupPushCall " + callId);
        pushCallsToAnswer.remove(callId);
        pushCallsToHangup.add(callId);
    }

    @Override
    public void connectLocationTracker() {
        // There is no null check here, unlike disconnectLocationTracker, so mLocationTracker must
        // be set before this is called.
        mLocationTracker.connect();
    }

    @Override
    public void disconnectLocationTracker() {
        if (mLocationTracker != null) {
            mLocationTracker.disconnect();
        }
    }

    /**
     * The dialog is shown only while the DoNotDisturbDialogShow setting is false and an activity
     * has focus; the changed flag is cleared only when the dialog is actually shown, so with no
     * focused activity a later attempt can show it.
     */
    private void showDnDDialog() {
        boolean dndDialogShow = Controllers.get().settings.getBool(ESetting.DoNotDisturbDialogShow);
        if (!dndDialogShow) {
            AbstractActivity activity = AbstractActivity.getFocusedActivity();
            if (activity != null) {
                DoNotDisturbPermissionDialog dialog = new DoNotDisturbPermissionDialog(activity);
                dialog.show();
                setDnDStateChanged(false);
            }
        }
    }

    @Override
    public boolean isPrefixCallingEnabled() {
        return mSettings.getBool(ESetting.FeatureCustomPrefixCalling)
                && mSettings.getBool(ESetting.CustomPrefixCallingEnabled);
    }

    /**
     * Call park needs the feature flag and both a non-empty extension and a non-empty location; a
     * blank value for either turns it off.
     */
    @Override
    public boolean isCallParkEnabled() {
        return mSettings.getBool(ESetting.FeatureCallPark)
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkExtension))
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkLocation));
    }

    @Override
    public boolean isPullCallEnabled() {
        return mSettings.getBool(ESetting.FeaturePullCall);
    }

    /**
     * Recording is reported off whenever Broadworks is enabled, even when both recording settings
     * are on.
     */
    @Override
    public boolean callRecordingEnabled() {
        return mSettings.getBool(ESetting.FeatureCallRecording)
                && mSettings.getBool(ESetting.CallRecordingEnabled)
                && !((IBroadworksCtrlActions) mController.getBroadworksCtrl().getEvents()).isBroadworksEnabled();
    }

    @Override
    public boolean isCallbackEnabled() {
        return mSettings.getBool(ESetting.FeatureCallBack)
                && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallBackUrl));
    }

    @Override
    public boolean isAddGpsHeaderEnabled() {
        boolean featureEnabled = mSettings.getBool(ESetting.FeatureAddGpsSipHeader);
        // Both the feature setting and the fine location permission are required; losing the
        // permission at runtime turns the GPS header off without changing the setting.
        return featureEnabled && PermissionHandler.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The call log write runs asynchronously; its subscription is kept in mCompositeDisposable so
     * it can be disposed with the controller. A null entity from the helper means nothing is
     * written.
     */
    private void logCallToCallLog(@NonNull CallData call) {
        Log.d("PhoneController", "logCallToCallLog");
        CallLogHelper callLogHelper = new CallLogHelper(getContext(), Controllers.get());
        CallLogEntity entity = callLogHelper.generateCallLogEntity(call);
        if (entity != null) {
            ICommLogCtrlEvents commLogEvents = (ICommLogCtrlEvents) mController.getLocalCommLogCtrl().getEvents();
            // Both success and failure are only logged, so a failed write does not reach the
            // caller.
            Disposable subscribe = commLogEvents.getApi().put(entity).subscribe(ids -> Log.d("PhoneController", "New call log successfully added, id = " + ids + ", number = " + CallLogExtensionsKt.getNumberWithDomain(entity))
                    , throwable -> Log.d("PhoneController", "CallLogApi error", throwable));
            mCompositeDisposable.add(subscribe);
        }
    }

    /**
     * The methods below are defaults that report the feature as unavailable or do nothing.
     */
    @Override
    public String meetMeConference(String phoneNumber) {
        return "can not place call!";
    }

    @Override
    public boolean isVoIPOutgoingCallAvailable() {
        return false;
    }

    @Override
    public boolean isIncomingVoIPAvailable(String pPhoneNumber) {
        return false;
    }

    @Override
    public boolean pushToCell(String callbackNumber) {
        return false;
    }

    @Override
    public String pushToVoIP(String callbackNumber) {
        return null;
    }

    @Override
    public boolean isPushedToCell() {
        return false;
    }

    @Override
    public void dispositionPushToMobile(int visit) {
    }

    @Override
    public void dispositionSendToVoicemail(int visit) {
    }

    @Override
    public boolean disposeIncomingCall(int visit, ECallDispositionMode mode, boolean collectStats) {
        return false;
    }

    @Override
    public boolean isCallModeAvailable() {
        return false;
    }

    @Override
    public String callGrabber(String callId, boolean callgrabber) {
        return null;
    }

    @Override
    public boolean isCallGrabberEnabled(String callId) {
        return false;
    }

    @Override
    public IPhoneCtrlEvents getEvents() {
        return this;
    }

    @Override
    public boolean grabCall(String group, String accountId) {
        return false;
    }

    @Override
    public int getGenbandSpecificCallCode() {
        return -1;
    }

    @Override
    public boolean genbandQSfeature(String feature) {
        return false;
    }

    @Override
    public void onPhoneStateChanged(EPhoneMonitoring state) {
    }


    @Override
    public void onMediaStatusUpdated(int callId, EMediaType mediaTypes) {
    }

    /**
     * Subclasses can override these hooks; the base class handles redirection and restores the
     * device on disconnect, but does not handle TAPI status changes or anonymity.
     */
    protected boolean handleCallRedirection() {
        return true;
    }

    protected boolean handleTapiStatusChange(ITAPICallSession.ECallStatus status) {
        return false;
    }

    protected boolean isAnonymous() {
        return false;
    }

    protected boolean restoreDeviceOnCallDisconnect() {
        return true;
    }

    @Override
    public void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics) {
    }

    @Override
    public void onCaptureDevicesListUpdated() {
    }

    @Override
    public void onOwnerChanged() {
    }

    @Override
    public void onBeforeOwnerChange(String connId) {
    }

    @Override
    public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {
    }

    /**
     * The cast to T is unchecked, so the compiler accepts any Throwable here, checked ones
     * included, without a throws declaration. The RuntimeException return type only lets callers
     * write throw rethrow$(e); the method itself always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
