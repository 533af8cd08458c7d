/*
 * Presenter behind the main screen that turns events from the phone, push, accounts, license,
 * settings, power, provisioning, collaboration and coordinated-event sources into `Events` fired
 * to whichever view is subscribed. Long-lived observers are attached in onCreate and detached in
 * onDestroy. Per-view listeners are attached in onSubscribe and removed in onUnsubscribe.
 * `mPendingTask` holds one deferred action that the view runs through executePendingTask once the
 * user answers a dialog. Sign-out, shutdown and emergency dialling all use it. Intent-started
 * calls wait in `mPendingEmergencyCall` or `mPendingCallFromWeb` until an account registers, and
 * onAccountStatusChanged retries or abandons them.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StringRes;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventListener;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.ILicenseCtrlObserver;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.phone.CallIntentParseResult;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.power.IPowerCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.EPushNagState;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.helpers.badges.BadgeUpdateListenerAdapter;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.ISendLogObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.SendLog;
import com.lanvino.common.util.Stopwatch;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.VerificationUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.shared.SplashActivity;

import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.hockeyapp.android.UpdateManager;

/**
 * Implements the settings, badge, remote-debug exit, push and account observer interfaces itself;
 * the other observers are anonymous fields near the end of the class.
 */
public abstract class AbstractMainCoordinatorPresenter extends AbstractPresenter implements
        ISettingsObserver,
        BadgeUpdateListenerAdapter.BadgeChangeListener,
        IRemoteDebugCtrlActions.HdaAppExitCommandListener,
        IPushCtrlObserver,
        IAccountsCtrlObserver
{

    /**
     * The tag text is also written out literally in most log calls below, so changing it here does
     * not change those messages.
     */
    private static final String TAG = "PhoneCoordinatorPresenter";
    /**
     * Delay added to the current wall-clock time when the restart alarm for SplashActivity is set
     * in shutDown.
     */
    private static final int RESTART_TIME = 3500;  //msec

    /**
     * Created in onCreate and destroyed in onDestroy. It calls back onBadgeInfoChanged whenever a
     * tab badge may need redrawing.
     */
    private BadgeUpdateListenerAdapter mBadgeListener;
    /**
     * Cached result of checkIsChatAllowed. onSettingsChanged compares it with a fresh value so
     * that CHAT_VISIBILITY_CHANGED fires only when visibility really flips.
     */
    private boolean mIsChatAllowed;
    /**
     * Set true when shutDown fires CLOSE_ACTIVITY to a subscribed view, and reset in onSubscribe.
     * onUnsubscribe kills the application only while it is true.
     */
    private boolean mIsShutDownScheduled;
    /**
     * Non-null only while a silent log upload started by silentSendLog is running. The send-log
     * observer clears it, and onDestroy cancels it if it is still set.
     */
    private SendLog mSendLog;
    private NetworkModule mNetworkModule;

    /**
     * Subscription to the app-rating trigger. It is disposed in onDestroy.
     */
    @Nullable
    private Disposable mAppRatingDisposable;

    /**
     * At most one mark-all-read request is kept. clearMissedCalls disposes the previous one before
     * starting another, and onDestroy disposes the last one.
     */
    @Nullable
    private Disposable mClearMissedCallsDisposable;

    /**
     * Only changes to these four settings are delivered to onSettingsChanged. A new check there
     * for another setting also needs that setting added here.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(
            ESetting.UseNewWindowManager,
            ESetting.FeatureImps,
            ESetting.ImPresence,
            ESetting.Sms
    );
    
    /**
     * Each observer attached here has a matching detach in onDestroy. The power observer is
     * detached under the same LogoutWhenCharging check.
     */
    @MainThread
    public void onCreate() {
        super.onCreate();
        this.mObservables.phone.attachWeakObserver(this.mPhoneListener);
        this.mObservables.push.attachWeakObserver(this);
        this.mObservables.accounts.attachWeakObserver(this);
        this.mObservables.license.attachWeakObserver(this.mLicenseObserver);
        this.mControllers.settings.attachObserver(this, this.mObservedSettings);
        if (this.mControllers.settings.getBool(ESetting.LogoutWhenCharging)) {
            // The power observer is needed only when logout-on-charging is on; it forwards plug
            // changes as POWER_STATE_CHANGED.
            this.mObservables.power.attachWeakObserver(this.mPowerObserver);
        }

        this.mBadgeListener = new BadgeUpdateListenerAdapter(this, this.mObservables, this.mControllers);
        // Seeds the cache, so the first settings change has a baseline to compare against.
        this.mIsChatAllowed = this.checkIsChatAllowed();

        if (this.mControllers.phone.isAddGpsHeaderEnabled()) {
            this.mControllers.phone.connectLocationTracker();
        }

        // Registers this presenter to receive remote exit commands, which arrive in
        // onHdaAppExitCommand. onDestroy clears the listener again.
        if (this.mControllers.settings.getBool(ESetting.FeatureRemoteDebug)) {
            RemoteDebugController.getInstance().setHdaAppExitCommandListener(this);
        }

        Context context = this.getContext();
        // True for the generic build or for either of the two named beta brands. Only these builds
        // may upload logs silently.
        boolean isDebugVersion = Utils.Brands.isGeneric(context) || Utils.Brands.isBrand(context, "Bria-Beta") || Utils.Brands.isBrand(context, "BriaStretto-Beta");
        // The upload runs only when the auto-send flag is set. A successful upload switches the
        // flag off, so it does not repeat on the next start.
        if (isDebugVersion && Utils.checkAutoSendLog(context)) {
            this.silentSendLog(this.getContext().getApplicationContext());
        }

        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();

        // Each emission asks the view for the good-review prompt. Errors go to CrashInDebug
        // instead of ending the stream silently.
        mAppRatingDisposable = BriaGraph.INSTANCE.getGoodReviewDriver().getShowAppRatingDialogObservable().subscribe(
                u -> firePresenterEvent(Events.SHOW_GOOD_REVIEW_PROMPT),
                error -> CrashInDebug.with(TAG, error)
            );

    }

    /**
     * A null set is logged and ignored. A window-manager change takes priority over the chat
     * settings in the same batch.
     */
    @Override
    public void onSettingsChanged(Set<ESetting> changed) {
        if (changed == null) {
            Log.e(TAG, "Changed settings are null");
            return;
        }

        if (changed.contains(ESetting.UseNewWindowManager)) {
            // The restart flag is the inverse of the new value. Turning the setting on exits
            // without restart; turning it off restarts through the alarm in shutDown.
            boolean useNewTaskManager = !this.mControllers.settings.getBool(ESetting.UseNewWindowManager);
            this.shutDown(useNewTaskManager);
        } else if ((changed.contains(ESetting.FeatureImps) || changed.contains(ESetting.ImPresence) || changed.contains(ESetting.Sms)) && this.mIsChatAllowed != this.checkIsChatAllowed()) {
            Log.i(TAG, "Changed chat visibility");
            this.mIsChatAllowed = !this.mIsChatAllowed;
            this.firePresenterEvent(Events.CHAT_VISIBILITY_CHANGED);
        }

    }

    public void onBadgeInfoChanged(int badgeId) {
        // The badge id is boxed so it can travel as the event payload.
        this.firePresenterEvent(Events.BADGE_INFO_CHANGED, (Integer) badgeId);
    }

    /**
     * Builds the badge for one tab; null means no badge. The numeric cases go through
     * createTextBadge, so 0 hides the badge and values above 9 show "9+".
     */
    @Nullable
    public BadgeInfo getTabBadgeInfo(@NonNull EScreenSet screen) {
        switch(screen) {
            case DIALER:
                return this.createTextBadge(this.mControllers.accounts.getCountOfNewMessagesForAllActiveAccounts());
            case CONTACTS:
                return this.createTextBadge(this.mControllers.presence.getNewRequestsCount());
            case HISTORY:
                return this.createTextBadge(this.getCountOfUnreadMissedCalls());
            case CHAT:
                OwnPresence ownPresence = this.mControllers.presence.getPresence();
                // Do-not-disturb replaces any unread count with the status text.
                if (ownPresence != null && ownPresence.getStatus() == EPresenceStatus.DoNotDisturb) {
                    return new BadgeInfo(this.getString(R.string.pr_status_dnd));
                } else {
                    // Without a chat API the badge is hidden, because createTextBadge(0) returns
                    // null.
                    if (this.mControllers.im.getChatApi() == null) {
                        return this.createTextBadge(0);
                    }

                    // Unread messages plus chats with unread messages. For example, 3 messages and
                    // 2 chats give 5, shown as "5". A total of 0 or less becomes
                    // createTextBadge(0), so no special negative markers are reached from this
                    // tab.
                    int unreadCount = this.mControllers.im.getImData().getNumberOfUnreadMessages() + this.mControllers.im.getImData().getChatRoomRepo().getNumberOfChatsWithUnreadMessages();
                    return unreadCount > 0 ? this.createTextBadge(unreadCount) : this.createTextBadge(0);
                }
            case SETTINGS:
                // Call forwarding to a non-empty number wins over the unread-announcement marker
                // "!". Only one text is ever chosen.
                String forwardBadgeText = null;
                if (this.mControllers.settings.getBool(ESetting.ForwardCalls) && !this.mControllers.settings.getStr(ESetting.ForwardToNumber).isEmpty()) {
                    forwardBadgeText = this.getString(R.string.tForwardCallsShort);
                } else if (Controllers.get().ssm.areSimplifiedServiceMessagesEnabled() && !Controllers.get().ssm.isAnnouncementRead()) {
                    forwardBadgeText = "!";
                }

                boolean isRemoteSyncEnabled = this.mControllers.settings.getBool(ESetting.FeatureRemoteSync);
                boolean isRemoteSyncLoggedIn = Controllers.get().remoteSync.getRemoteSync().isLoggedIn();
                boolean hasSyncAccounts = Controllers.get().remoteSync.getRemoteSync().checkSyncAccounts(false);
                // The sync indicator shows only when remote sync is enabled, the user is not
                // logged in to it, and sync accounts exist.
                boolean isRemoteSyncAvailable = isRemoteSyncEnabled && !isRemoteSyncLoggedIn && hasSyncAccounts;
                Drawable remoteSyncIndicator = isRemoteSyncAvailable ? this.getResources().getDrawable(R.drawable.ic_tab_im_sync_indicator) : null;
                // Null when there is neither text nor indicator, so the settings tab then shows no
                // badge at all.
                return forwardBadgeText == null && remoteSyncIndicator == null ? null : new BadgeInfo(forwardBadgeText, remoteSyncIndicator);
            default:
                return null;
        }
    }

    /**
     * The local call log is used unless both the enterprise call log setting and the BroadWorks
     * integration are on.
     */
    private boolean isLocalCallLog() {
        return !this.mControllers.broadworks.isBroadworksEnabled() || !this.mControllers.settings.getBool(ESetting.BroadWorksEnterpriseCallLog);
    }

    private ICommLogCtrlEvents getCallLogController() {
        return this.isLocalCallLog() ? this.mControllers.callLog : this.mControllers.broadworksCallLog;
    }

    /**
     * Maps a count to badge text. Values above 9 give "9+" (12 gives "9+"), 0 gives null, -1 gives
     * the short voicemail text, -100 gives a single space, and any other value gives its digits (4
     * gives "4").
     */
    @Nullable
    private BadgeInfo createTextBadge(int number) {
        if (number > 9) {
            return new BadgeInfo("9+");
        } else {
            return number == 0 ? null : (number == -1 ? new BadgeInfo(this.getString(R.string.tVoicemailShort)) : (number == -100 ? new BadgeInfo(" ") : new BadgeInfo(String.valueOf(number))));
        }
    }

    private boolean checkIsChatAllowed() {
        boolean isImFeatureAllowed = this.mControllers.settings.getBool(ESetting.FeatureImps);
        boolean isImPresence = this.mControllers.settings.getBool(ESetting.ImPresence);
        boolean isSms = this.mControllers.settings.getBool(ESetting.Sms);
        // Chat needs the IM feature plus at least one of presence or SMS. For example, IM on with
        // SMS on and presence off gives true.
        return isImFeatureAllowed && (isImPresence || isSms);
    }

    public boolean isChatAllowed() {
        // Recomputes from settings each time instead of reading the cached field.
        return this.checkIsChatAllowed();
    }

    /**
     * Starts from the GUI visibility of the provisioning logout element. When login options are
     * on, provisioning overrides it: shown if provisioning is on, hidden if off.
     * ShowLogOutOnSettingsAndSystemMenu then forces true.
     */
    public boolean isLogOutAllowed() {
        boolean visibility = ClientConfig.get().getGuiVisibility(EGuiElement.ProvisionLogout) != EGuiVisibility.Hidden;
        if (this.mControllers.settings.getBool(ESetting.FeatureProvisioning) && this.mControllers.settings.getBool(ESetting.FeatureProvisioningLoginOptions)) {
            visibility = true;
        } else if (!this.mControllers.settings.getBool(ESetting.FeatureProvisioning) && this.mControllers.settings.getBool(ESetting.FeatureProvisioningLoginOptions)) {
            visibility = false;
        }

        return this.mControllers.settings.getBool(ESetting.ShowLogOutOnSettingsAndSystemMenu) || visibility;
    }

    public boolean isClearDataAllowed() {
        // Clearing data is allowed in debug mode, or when runtime branding is on and the
        // provisioning login state is LoggedIn.
        boolean isClearDataAllowedInSelfProvision = this.mControllers.settings.getBool(ESetting.FeatureRuntimeBranding) && this.mControllers.provisioning.getLoginState() == EProvisioningState.LoggedIn;
        boolean isDebugMode = ClientConfig.get().isDebugMode();
        return isClearDataAllowedInSelfProvision || isDebugMode;
    }

    /**
     * Returns null when the license check fails. In that case the license dialog's callback shuts
     * down without restart. The billing, call-grab and push checks are only logged. Their results
     * do not change the returned screen.
     */
    @Nullable
    public IScreenEnum verifyComponents(@NonNull AppCompatActivity activity, @NonNull @Size(4L) IScreenEnum[] ignoredScreenEnums) {
        if (!VerificationUtils.checkLicense(activity, R.string.tMainActivityLicenceExpired, R.string.tMainActivityTrialExpired, () -> {
            this.shutDown(false);
        })) {
            Log.e("PhoneCoordinatorPresenter", "onCreate: License invalid");
            return null;
        } else {
            boolean allowBillingTest = VerificationUtils.checkBilling(activity);
            this.debug("Billing allowed: " + allowBillingTest);
            boolean allowCallGrabDialTest = VerificationUtils.checkCallGrab(activity, R.string.tGrabNativeCallPrompt);
            this.debug("Call grab possible: " + allowCallGrabDialTest);
            if (this.mControllers.settings.getBool(ESetting.FeaturePush)) {
                boolean allowGCM = this.mControllers.push.checkPlayServices(activity);
                this.debug("GCM allowed: " + allowGCM);
            }

            // The screen to open next is chosen by the crash check, given the ignored screens
            // passed in.
            IScreenEnum nextScreen = VerificationUtils.checkCrashes(activity, ignoredScreenEnums);
            this.debug("Next screen: " + nextScreen.name() + ", not using it yet..");
            return nextScreen;
        }
    }

    public void detachComponents() {
        // The update manager was registered only for trial builds with update checks enabled, so
        // it is unregistered under the same test.
        boolean isTrial = Utils.Build.isHockeyAppEnabled(this.getContext()) && LicenseUtil.getAppBaseLicenseType(this.getContext()) == EBaseLicenseType.eTrial;
        if (isTrial) {
            UpdateManager.unregister();
        }

        // Skips the service-message cancel once controllers are destroyed, to avoid touching a
        // torn-down controller.
        if (!Controllers.isDestroyed()) {
            this.mControllers.ssm.cancelAllOperations();
        }

    }

    /**
     * Runs the stored task and then clears it only if the task did not store a new one. A shutDown
     * retry that finds a call still active stores a fresh task while running. That task must
     * survive until the next confirmation.
     */
    public void executePendingTask() {
        Log.d("PhoneCoordinatorPresenter", "executePendingTask:");
        if (this.mPendingTask != null) {
            Runnable runCommand = this.mPendingTask;
            runCommand.run();
            if (runCommand == this.mPendingTask) {
                Log.d("PhoneCoordinatorPresenter", "Same Task, clearing it");
                this.mPendingTask = null;
            } else {
                Log.d("PhoneCoordinatorPresenter", "Different Task, leaving it");
            }

            Log.d("PhoneCoordinatorPresenter", "Task was executed successfully");
        } else {
            Log.d("PhoneCoordinatorPresenter", "No pending task");
        }

    }

    public void resetPendingTask() {
        Log.d("PhoneCoordinatorPresenter", "resetPendingTask");
        // Drops the deferred action, for example when the user cancels the dialog that would have
        // run it.
        this.mPendingTask = null;
    }

    /**
     * With an active call or a started conference, sign-out is deferred. The view shows the
     * call-drop dialog, and confirming it runs this method again, so the conditions are checked
     * once more.
     */
    public void signOut() {
        if (!this.hasActiveCalls() && !this.hasStartedConference()) {
            this.mControllers.provisioning.logOut();
        } else {
            this.mPendingTask = this::signOut;
            this.firePresenterEvent(Events.CALL_DROP_DIALOG_REQUIRED);
        }
    }

    /**
     * Entry point for user-triggered shutdown: interactive, and the first attempt.
     */
    public void shutDown(boolean restart) {
        this.shutDown(restart, true, true);
    }

    /**
     * Interactive mode asks the user through dialogs before going on. Non-interactive mode drops
     * calls itself and retries. firstTime limits the hangup to the first pass, so retries do not
     * issue it again.
     */
    private void shutDown(boolean restart, boolean interactive, boolean firstTime) {
        Log.d("PhoneCoordinatorPresenter", "shutDown: restart = " + restart + ", interactive = " + interactive + ", firstTime = " + firstTime);
        // Retry with the same restart and interactive flags, marked as no longer the first
        // attempt.
        Runnable restartTask = () -> {
            this.shutDown(restart, interactive, false);
        };
        if (interactive) {
            // An active call blocks shutdown. The retry waits in mPendingTask until the user
            // confirms the call-drop dialog.
            if (this.hasActiveCalls()) {
                this.mPendingTask = restartTask;
                this.firePresenterEvent(Events.CALL_DROP_DIALOG_REQUIRED);
                return;
            }

            // The push dialog is offered only on a plain exit, never on restart. This path returns
            // before the restart and close steps below.
            if (!restart && this.isPushDialogRequired()) {
                this.mPendingTask = () -> {
                    this.mControllers.push.prepareAppShutdown();
                };
                // With DisablePushOnExit set, push shutdown runs at once, except for one brand,
                // which asks for confirmation first.
                if (this.mControllers.settings.getBool(ESetting.DisablePushOnExit)) {
                    Log.d("PhoneCoordinatorPresenter", "Exit without displaying push dialog");
                    if (!Utils.Brands.isLuckyMobileBrand(this.getContext())) {
                        this.executePendingTask();
                    } else {
                        this.firePresenterEvent(Events.PUSH_DIALOG_DISABLE_CONFIRM);
                    }
                } else {
                    this.firePresenterEvent(Events.PUSH_DIALOG_REQUIRED);
                }

                return;
            }
        } else {
            if (this.hasActiveCalls()) {
                // With a subscribed view, a progress dialog is shown and the retry is stored for
                // it. Without one, the method polls itself every 1000 ms until the calls are gone.
                if (this.mObserver != null) {
                    this.mPendingTask = restartTask;
                    this.firePresenterEvent(Events.PROGRESS_DIALOG_REQUIRED);
                } else {
                    Log.d("PhoneCoordinatorPresenter", "Coordinator screen was unsubscribed from its presenter, reruns itself again every second until call(s) will be dropped.");
                    this.post(restartTask, 1000);
                }

                if (firstTime) {
                    this.dropCalls();
                }

                return;
            }

            // Non-interactive exit shows the registering dialog and starts push shutdown directly,
            // without waiting for a user choice.
            if (!restart && this.isPushDialogRequired()) {
                this.firePresenterEvent(Events.PUSH_REGISTERING_DIALOG_REQUIRED);
                this.mControllers.push.prepareAppShutdown();
                return;
            }
        }

        if (restart) {
            AlarmManager am = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
            Intent splashIntent = new Intent(this.getContext(), SplashActivity.class);
            // The request code is derived from a fixed class name, so every restart uses the same
            // PendingIntent identity.
            int id = MainActivity.class.getSimpleName().hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(this.getContext(), id, splashIntent, 268435456);
            // If the alarm service is unavailable, no restart is scheduled, but the close still
            // happens below.
            if (am != null) {
                Log.d("PhoneCoordinatorPresenter", "Start SplashActivity from restart");
                // AlarmManager.RTC is measured on the wall clock.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_TIME, pendingIntent);
            }
        }

        // With a view, closing is delegated to it, and onUnsubscribe kills the process 150 ms
        // later because the flag is set. Without a view, the kill is posted directly after 100 ms.
        if (this.mObserver != null) {
            this.setShutDownScheduled(true);
            this.firePresenterEvent(Events.CLOSE_ACTIVITY);
        } else {
            this.post(this::killApplication, 100);
        }

    }

    private boolean isPushDialogRequired() {
        // All four must hold: push feature on, a network connection present, a push server URL
        // set, and at least one enabled push SIP account.
        return this.mControllers.settings.getBool(ESetting.FeaturePush) && mNetworkModule.getConnectionType() != INetworkObserver.ENetworkType.NONE && !TextUtils.isEmpty(this.mControllers.settings.getStr(ESetting.PushServerUrl)) && !Controllers.get().accounts.getEnabledPushAccounts(EAccountType.Sip).isEmpty();
    }

    private void killApplication() {
        // The kill is posted once more from inside the posted call, so it runs one further turn
        // after the delay.
        this.post(() -> {
            BriaApplication application = (BriaApplication)this.getContext().getApplicationContext();
            application.die();
        });
    }

    public void forceStop(boolean triggeredByUser) {
        if (triggeredByUser) {
            // Both branches end this process at once, with no cleanup callbacks.
            android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Toggles strict mode. When turning it on, the four main activity classes are handed over for
     * monitoring.
     */
    public void toggleStrictMode() {
        if (!ClientConfig.get().isStrictMode()) {
            Log.i("PhoneCoordinatorPresenter", "Strict mode turning on...");
            ClientConfig.get().enableStrictMode(new Class[]{MainActivity.class, LoginActivity.class, SplashActivity.class, CallActivity.class});
        } else {
            Log.i("PhoneCoordinatorPresenter", "Strict mode turning off...");
            ClientConfig.get().disableStrictMode();
        }
    }

    public boolean hasActiveCalls() {
        // Any call counted by the phone controller counts, whatever its state.
        return this.mControllers.phone.getCallCount() > 0;
    }

    public boolean hasStartedConference() {
        // A started conference is one that is being monitored but is not live yet.
        return this.mControllers.collaboration.getMonitoredConference() != null && !this.mControllers.collaboration.isConferenceLive();
    }

    public boolean equalsVccsLink(String urlString) {
        return this.mControllers.collaboration.equalsVccsLink(urlString);
    }

    public boolean hasConferenceCall() {
        return this.mControllers.collaboration.hasConferenceCall();
    }

    /**
     * Drops one thing per call, in this order: a live conference, active calls, then a started
     * conference. With nothing to drop, CALLS_DROPPED fires at once. Otherwise it comes later from
     * the phone listener on idle or from the collaboration kill callback.
     */
    public void dropCalls() {
        if (!Controllers.isDestroyed()) {
            if (this.isConferenceLive()) {
                this.mControllers.collaboration.leaveConference();
            } else if (this.hasActiveCalls()) {
                this.mControllers.phone.hangupAll();
            } else if (this.hasStartedConference()) {
                this.mControllers.collaboration.leaveConference();
            } else {
                this.firePresenterEvent(Events.CALLS_DROPPED);
            }

        }
    }

    private boolean isConferenceLive() {
        return this.mControllers.collaboration.isConferenceLive();
    }

    /**
     * Stores the call info, even when null, for makeIntentCall. The user is prompted only when the
     * URL handler option is on, the device has telephony, and provisioning is not waiting for
     * login. Otherwise dialling starts at once.
     */
    public void attemptIntentCall(@Nullable IntentCallInfo callInfo) {
        this.mPendingEmergencyCall = callInfo;
        boolean showURLDiologPrompt = this.mControllers.settings.getBool(ESetting.ShowUrlHandlerOptions);
        boolean hasTelephony = Utils.System.hasTelephony(this.getContext());
        boolean provCheck = this.mControllers.settings.getBool(ESetting.FeatureProvisioning) && this.mControllers.provisioning.getLoginState() != EProvisioningState.LoggedIn;
        boolean promptUser = !provCheck && showURLDiologPrompt && hasTelephony;
        if (promptUser) {
            this.firePresenterEvent(Events.CALL_PROMPT_REQUIRED);
        } else {
            this.makeIntentCall(false);
        }
    }

    /**
     * Missed calls are cleared before the call info is checked. A missing parse result or number
     * returns early and leaves the pending call in place. The pending call is cleared only when
     * the emergency or the normal dial path reports that it handled the call.
     */
    public void makeIntentCall(boolean permissionAlreadyGranted) {
        if (this.mPendingEmergencyCall == null) {
            Log.e("PhoneCoordinatorPresenter", "Cannot make call with null call info");
        } else {
            if (this.mPendingEmergencyCall.clearMissedCalls) {
                this.clearMissedCalls();
            }

            if (!this.mPendingEmergencyCall.parseResult.getHasValue() || this.mPendingEmergencyCall.parseResult.getValue().getCleanNumber() == null) {
                return;
            }

            // A false result leaves the call pending. onAccountStatusChanged then retries it when
            // an account registers.
            if (this.tryEmergencyDial(this.mPendingEmergencyCall, permissionAlreadyGranted) || this.tryNormalDial(this.mPendingEmergencyCall)) {
                this.mPendingEmergencyCall = null;
            } else {
                Log.d("PhoneCoordinatorPresenter", "Account not registered yet, will dial out when it gets registered");
            }

        }
    }

    /**
     * Handles a pending intent call first. On registration it retries when the call names no
     * account or names this account's nickname. On failure it abandons the call with a toast,
     * following the account rules below.
     */
    public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
        Log.d("PhoneCoordinatorPresenter", "onAccountStatusChanged: acc status = " + account.getAccountStatus().toString());
        if (this.mPendingEmergencyCall != null) {
            IAccountsCtrlActions accounts = Controllers.get().accounts;
            // Counts enabled SIP accounts. With no named account, this decides which failure rule
            // applies.
            int sipCount = accounts.getEnabledAccounts(EAccountType.Sip).size();
            if (account.getAccountStatus() == EAccountStatus.Registered) {
                // The push tunnel flag must be false to retry; the condition is kept as written.
                if (!isPushTunnel && this.mPendingEmergencyCall.parseResult.getHasValue()) {
                    String accountName = this.mPendingEmergencyCall.parseResult.getValue().getAccountName();
                    if (TextUtils.isEmpty(accountName) || accountName.equals(account.getStr(EAccountSetting.Nickname))) {
                        this.makeIntentCall(false);
                    }
                }
            } else if ((account.getAccountStatus() == EAccountStatus.RegistrationFailed || account.getAccountStatus() == EAccountStatus.Unregistered) && this.mPendingEmergencyCall.parseResult.getHasValue()) {
                String accountName = this.mPendingEmergencyCall.parseResult.getValue().getAccountName();
                if (!TextUtils.isEmpty(accountName)) {
                    if (accountName.equals(account.getStr(EAccountSetting.Nickname))) {
                        Log.e("PhoneCoordinatorPresenter", "Account to be used failed to register, unable to dial out");
                        this.mPendingEmergencyCall = null;
                        this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tAccountRegistrationFailed));
                    }
                } else if (sipCount == 1) {
                    Log.e("PhoneCoordinatorPresenter", "PrimarySIP account failed to register, unable to dial out");
                    this.mPendingEmergencyCall = null;
                    this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tNoActiveSipAccount));
                } else if (sipCount > 1) {
                    boolean allFailedToRegister = true;
                    Iterator iterator = Controllers.get().accounts.getEnabledAccounts(EAccountType.Sip).iterator();

                    while(iterator.hasNext()) {
                        Account acc = (Account)iterator.next();
                        if (acc.getAccountStatus() != EAccountStatus.RegistrationFailed) {
                            allFailedToRegister = false;
                            break;
                        }
                    }

                    if (allFailedToRegister) {
                        Log.e("PhoneCoordinatorPresenter", "All SIP accounts failed to register, unable to dial out");
                        this.mPendingEmergencyCall = null;
                        this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tNoActiveSipAccount));
                    }
                }
            }
        } else if (this.mPendingCallFromWeb != null && account.getAccountStatus() == EAccountStatus.Registered && !isPushTunnel && this.mPendingCallFromWeb.parseResult.getHasValue()) {
            String accountName = this.mPendingCallFromWeb.parseResult.getValue().getAccountName();
            if (TextUtils.isEmpty(accountName) || accountName.equals(account.getStr(EAccountSetting.Nickname))) {
                this.tryNormalDial(this.mPendingCallFromWeb);
            }
        }

    }

    public void clearMissedCalls() {
        // Call log v2 uses the reactive API. Its result is ignored and errors are only logged. The
        // older path marks the log chosen by getCallLogController.
        if (this.mControllers.settings.getBool(ESetting.CallLogV2)) {
            dispose(mClearMissedCallsDisposable);
            mClearMissedCallsDisposable = this.mControllers.callLog.getApi().markAllRead()
                    .subscribe(u -> {
                    }, e -> {
                        Log.d(TAG, "CallLogApi error", e);
                    });

        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            getCallLogController().markAllRead();
        }
    }


    private int getCountOfUnreadMissedCalls() {
        if (this.mControllers.settings.getBool(ESetting.CallLogV2)) {
            // Blocks the caller until the first count arrives. It yields 0 if the stream completes
            // without a value.
            return this.mControllers.callLog.getApi().getCountOfUnreadMissedCalls().blockingFirst(0);
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            return this.getCallLogController().getMissedCallCount();
        }
    }

    /**
     * True means the call was handled natively, either dialled now or waiting for the phone
     * permission. False sends the caller on to tryNormalDial.
     */
    private boolean tryEmergencyDial(@NonNull IntentCallInfo callInfo, boolean permissionAlreadyGranted) {
        if (callInfo == null) {
            Log.w("PhoneCoordinatorPresenter", "callInfo is null");
            return false;
        } else if (!callInfo.parseResult.getHasValue()) {
            Log.w("PhoneCoordinatorPresenter", "parseResult missing");
            return false;
        } else {
            String cleanNumber = callInfo.parseResult.getValue().getCleanNumber();
            Log.i("PhoneCoordinatorPresenter", "Attempting Intent-initiated call to number " + cleanNumber);
            List<String> emergencyNumbers = this.mControllers.settings.getList(ESetting.EmergencyNumbers, String.class);
            // The filtering flag can be true only when the number is also an emergency number, so
            // the test below reduces to: emergency number or permission already granted.
            boolean doUseFiltering = this.mControllers.settings.getBool(ESetting.EmergencyNumbersFiltering) && Validator.isEmergencyNumber(emergencyNumbers, cleanNumber);
            boolean isEmergencyNumber = Validator.isEmergencyNumber(emergencyNumbers, cleanNumber);
            // A number outside the EmergencyNumbers list goes native only when
            // permissionAlreadyGranted is true. Otherwise it falls through to normal VoIP
            // dialling.
            if (!doUseFiltering && !isEmergencyNumber && !permissionAlreadyGranted) {
                return false;
            } else {
                // Stored as the pending task, so the permission flow can run it later through
                // executePendingTask.
                this.mPendingTask = () -> {
                    PhoneController.directCallToNativeDialer(this.getContext(), cleanNumber, true);
                    this.firePresenterEvent(Events.CLOSE_ACTIVITY);
                    Log.i("PhoneCoordinatorPresenter", "Emergency number directed to native: " + cleanNumber);
                };
                // Asks the view for the call permission only on devices with telephony that lack
                // it. Otherwise the native dial runs at once.
                if (Utils.System.hasTelephony(this.getContext()) && !PermissionHandler.checkPermission(this.getContext(), Manifest.permission.CALL_PHONE)) {
                    this.firePresenterEvent(Events.EMERGENCY_PHONE_PERMISSION);
                    this.debug("Emergency permission required, waiting for user...");
                } else {
                    this.executePendingTask();
                }

                return true;
            }
        }
    }

    /**
     * True means handled: the call was placed (or failed with a toast), or it was deferred as a
     * web call. False means wait for a registration and keep the intent call pending.
     */
    private boolean tryNormalDial(@NonNull IntentCallInfo callInfo) {
        if (callInfo != null && callInfo.parseResult.getHasValue()) {
            String dial = callInfo.parseResult.getValue().getCleanNumber();
            String accountName = callInfo.parseResult.getValue().getAccountName();
            String contactName = callInfo.parseResult.getValue().getDisplayName();
            boolean isDialRequested = callInfo.parseResult.getValue().isDialRequested();
            boolean isVideoRequested = callInfo.parseResult.getValue().isVideoRequested();
            Account primaryAccount = this.mControllers.accounts.getPrimaryAccount();
            Account sipAccount = this.mControllers.accounts.getAccount(accountName);
            int sipCount = Controllers.get().accounts.getEnabledAccounts(EAccountType.Sip).size();
            boolean primaryAccountIsDeficient = primaryAccount == null || !primaryAccount.isRegistered();
            boolean sipAccountIsDeficient = sipAccount == null || !sipAccount.isRegistered();
            // Dialling needs a registered primary account or a registered account with the
            // requested name.
            boolean dialParamIsMissing = primaryAccountIsDeficient && sipAccountIsDeficient;
            // The call is placed only when dialling was requested, a registered account exists and
            // at least one SIP account is enabled.
            if (isDialRequested && !dialParamIsMissing && sipCount != 0) {
                this.mPendingCallFromWeb = null;
                String phoneCallAccountName;
                // When the primary account is unusable, the named account must be the registered
                // one, because dialParamIsMissing is false here.
                if (primaryAccountIsDeficient) {
                    phoneCallAccountName = sipAccount.getStr(EAccountSetting.Nickname);
                } else {
                    phoneCallAccountName = primaryAccount.getStr(EAccountSetting.Nickname);
                }

                boolean isSuccess;
                if (isVideoRequested) {
                    isSuccess = this.mControllers.phone.callVideo(dial, phoneCallAccountName, contactName);
                } else {
                    isSuccess = this.mControllers.phone.call(dial, phoneCallAccountName, contactName, CallData.ECallType.Generic);
                }

                // A failed call is reported through the controller's last error, but still returns
                // true, so the pending call is dropped.
                if (!isSuccess) {
                    BriaError error = this.mControllers.phone.getLastError();
                    this.firePresenterEvent(Events.SHOW_TOAST, error.getDescription());
                }

                return true;
            } else {
                // Every undialled case first opens the dialer with the number filled in.
                this.firePresenterEvent(Events.GO_TO_DIALER, dial);
                if (sipCount != 0 && (sipAccount == null || sipAccount.isEnabled())) {
                    // With SIP accounts present and the named account absent or enabled, a missing
                    // registered account returns false, so onAccountStatusChanged can retry.
                    if (dialParamIsMissing) {
                        this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tPrimaryAccountTryingToRegister));
                        return false;
                    } else {
                        Log.d("PhoneCoordinatorPresenter", "dial param is missing to dial out");
                        return true;
                    }
                } else {
                    // With no SIP accounts, or the named account disabled, the call is kept as a
                    // web call and retried when an account registers.
                    this.mPendingCallFromWeb = callInfo;
                    this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tPrimaryAccountDisabled));
                    return true;
                }
            }
        } else {
            Log.e("PhoneCoordinatorPresenter", "tryNormalDial - CallInfo is invalid or null");
            return false;
        }
    }

    public void fallbackCallToNative(String dial) {
        this.mControllers.phone.dialNative(dial, false);
    }

    /**
     * An empty grant array is ignored. It is treated as a cancelled request.
     */
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch(requestCode) {
                // Request codes 106 and 107 repeat the native dial when the first result is a
                // grant; 120 passes the microphone result on.
                case PermissionRequestCode.CP_PERMISSION_CALL_PHONE:
                case PermissionRequestCode.CP_PERMISSION_CALL_NATIVE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.mControllers.phone.dialNative();
                    }
                    break;
                case PermissionRequestCode.CP_PERMISSION_OUT_MIC:
                    this.mControllers.phone.microphonePermissionResult(requestCode, permissions, grantResults);
            }
        }

    }

    public boolean tryToFixAudio(@NonNull INetworkObserver.ENetworkType prevNetworkType) {
        return this.mControllers.phone.tryToFixAudio(prevNetworkType);
    }

    public void stopFixingAudio(@NonNull String callId, @NonNull INetworkObserver.ENetworkType oldNetworkType) {
        this.mControllers.phone.doNotFixAudio(oldNetworkType, callId);
    }

    public void revertAudioFix() {
        this.mControllers.phone.revertFixAudio();
    }

    /**
     * With collaboration disabled, only a toast is shown. With cancelCall set and a conference
     * call present, the view is asked to confirm, and receives the action and URI in a Bundle.
     * Otherwise the link is started, with a toast if it cannot be parsed.
     */
    public void tryToJoinConference(@NonNull String action, @NonNull Uri data, boolean cancelCall) {
        if (!this.mControllers.settings.getBool(ESetting.CollaborationEnabled)) {
            this.firePresenterEvent(Events.SHOW_TOAST, this.getString(R.string.tCollab_Error_InvalidAccount));
        } else if (cancelCall && this.mControllers.collaboration.hasConferenceCall()) {
            Bundle args = new Bundle(2);
            args.putString("KEY_VCCS_INTENT_ACTION", action);
            args.putParcelable("KEY_VCCS_INTENT_URI", data);
            this.firePresenterEvent(Events.REQUEST_VCCS_PROMPT, args);
        } else if (!this.mControllers.collaboration.startCollaboration(data)) {
            String message = this.getString(R.string.tCollab_CannotParseLink);
            this.firePresenterEvent(Events.SHOW_TOAST, message);
        }

    }

    @MainThread
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Runs each time a view subscribes. It resets the shutdown flag, because a new view means no
     * close is pending. It then checks the subscription, which may close the screen, and decides
     * on the emergency popup, the data collection dialog and the push nag.
     */
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide().setCoordinatedEventListener(mCoordinatedEventListener);
        this.mObservables.collaboration.attachWeakObserver(this.mCollabObserver);
        this.setShutDownScheduled(false);
        this.checkSubscription();
        boolean isProvisioningEnabled = this.mControllers.settings.getBool(ESetting.FeatureProvisioning);
        if (isProvisioningEnabled) {
            this.mObservables.provisioning.attachWeakObserver(this.mProvisioningCtrlObserver);
        }

        boolean isShow = this.mControllers.settings.getBool(ESetting.FeatureEmergencyPopUp);
        boolean URLPopUp = this.mControllers.settings.getBool(ESetting.FeatureWebPopUp);
        if (isShow || URLPopUp) {
            // With provisioning, the popup shows only right after a successful login: a login at T
            // and a subscribe at T+400 ms shows it. With no recorded login, the time is -1, so the
            // difference is huge and nothing shows.
            boolean showDialogImmediately = !isProvisioningEnabled || System.currentTimeMillis() - this.getLastSuccessLoginTimeMillis() < 1000L;
            if (showDialogImmediately) {
                this.showEmergencyPopUp();
            }
        }

        this.mControllers.ssm.scheduleCheck();
        // The data collection dialog is requested only when business intelligence is on, the
        // screen was not completed, and provisioning is logged in.
        if (this.mControllers.settings.getBool(ESetting.FeatureBusinessIntel) && !this.mControllers.settings.getBool(ESetting.DataCollectionScreenComplete) && this.mControllers.provisioning.getLoginState() == EProvisioningState.LoggedIn) {
            this.firePresenterEvent(Events.FIRE_DATA_COLLECTION_DIALOG);
        }

        this.checkPushNag();
    }

    @MainThread
    protected void onUnsubscribe() {
        // Removes the per-view listeners attached in onSubscribe. A scheduled shutdown becomes a
        // process kill 150 ms later, once the view has gone.
        super.onUnsubscribe();
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide().removeCoordinatedEventListener(mCoordinatedEventListener);
        this.mObservables.collaboration.detachObserver(this.mCollabObserver);
        if (this.mIsShutDownScheduled) {
            this.post(this::killApplication, 150);
        }

    }

    public void setShutDownScheduled(boolean isShutDownScheduled) {
        this.mIsShutDownScheduled = isShutDownScheduled;
    }

    /**
     * Reverses onCreate: detaches the observers, destroys the badge listener, cancels a running
     * upload and disposes both subscriptions.
     */
    @MainThread
    public void onDestroy() {
        super.onDestroy();
        this.mObservables.phone.detachObserver(this.mPhoneListener);
        this.mObservables.push.detachObserver(this);
        this.mObservables.accounts.detachObserver(this);
        this.mObservables.license.detachObserver(this.mLicenseObserver);
        this.mControllers.settings.detachObserver(this);
        if (this.mControllers.settings.getBool(ESetting.LogoutWhenCharging)) {
            this.mObservables.power.detachObserver(this.mPowerObserver);
        }

        this.mBadgeListener.destroy(this.mObservables, this.mControllers);
        if (this.mControllers.settings.getBool(ESetting.FeatureAddGpsSipHeader)) {
            this.mControllers.phone.disconnectLocationTracker();
        }

        if (this.mControllers.settings.getBool(ESetting.FeatureRemoteDebug)) {
            RemoteDebugController.getInstance().setHdaAppExitCommandListener(null);
        }

        if (this.mSendLog != null) {
            this.mSendLog.cancel();
        }

        dispose(mAppRatingDisposable);
        dispose(mClearMissedCallsDisposable);
    }

    public void onPushTestStatus(boolean success, String errorMessage) {
    }

    public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

    /**
     * A push-driven shutdown only asks the view to close. It does not go through shutDown.
     */
    public void onPushInitiatedShutdown() {
        this.firePresenterEvent(Events.CLOSE_ACTIVITY);
    }

    public void onStrettoAccountStatusChange(Account pushAccount, IPushCtrlObserver.EStrettoAccountStatus status) {
        // Push account status changes reach the view only when AlertAllPushActivity is set.
        if (this.mControllers.settings.getBool(ESetting.AlertAllPushActivity)) {
            this.firePresenterEvent(Events.PUSH_ALERT_DIALOG, status);
        }

    }

    /**
     * Shows the post-login message only while ShowDlgPopUp is set. The tablet message is used when
     * device type checking is on and the device is not a smartphone. An empty message resource
     * shows nothing.
     */
    private void showEmergencyPopUp() {
        if (this.mControllers.settings.getBool(ESetting.ShowDlgPopUp)) {
            String msg = this.getResources().getString(R.string.tDialogMsgAfterLoggedIn);
            boolean isCheckDeviceType = this.mControllers.settings.getBool(ESetting.CheckDeviceType);
            if (isCheckDeviceType && !Utils.System.isSmartPhoneDevice(this.getContext())) {
                msg = this.getResources().getString(R.string.tDialogMsgAfterLoggedInTablet);
            }

            if (!TextUtils.isEmpty(msg)) {
                String titleMsg = this.getResources().getString(R.string.tDialogTitleAfterLoggedIn);
                this.firePresenterEvent(Events.SHOW_EMERGENCY_MESSAGE, new String[]{titleMsg, msg});
                // With the once-only setting, the popup flag is cleared, so later subscriptions
                // skip the message.
                if (this.mControllers.settings.getBool(ESetting.ShowDlgOnceAfterProvLoggedin)) {
                    this.mControllers.settings.set(ESetting.ShowDlgPopUp, false);
                }

            }
        }
    }

    public boolean isLoginRequired() {
        boolean isProvisioningEnabled = this.mControllers.settings.getBool(ESetting.FeatureProvisioning);
        // Login is required only when provisioning is enabled and its state is not LoggedIn.
        return isProvisioningEnabled && this.mControllers.provisioning.getLoginState() != EProvisioningState.LoggedIn;
    }

    /**
     * Mutes the ringtone only for an incoming or early call and reports whether it did. False lets
     * the caller handle the key press another way.
     */
    public boolean silenceRingtone() {
        CallData call = this.mControllers.phone.getActiveCall();
        if (call != null && (call.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING || call.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY)) {
            Controllers.get().phone.muteRingtone();
            return true;
        } else {
            return false;
        }
    }

    /**
     * When subscription licensing is on and there is no license, a user who never subscribed is
     * sent to the wizard and this screen closes. A former subscriber is only logged.
     */
    private void checkSubscription() {
        if (this.mControllers.billing.isSubscriptionLicensingEnabled()) {
            if (!this.mControllers.license.isLicensed()) {
                if (this.mControllers.settings.getBool(ESetting.BillingWasSubscribed)) {
                    Log.d("PhoneCoordinatorPresenter", "checkSubscription: BillingWasSubscribed");
                } else {
                    this.firePresenterEvent(Events.START_WIZARD_ACTIVITY);
                    this.firePresenterEvent(Events.CLOSE_ACTIVITY);
                }
            }

        }
    }

    /**
     * Push nag states: PendingNextLaunch becomes Pending without showing anything this launch.
     * Pending shows the dialog. ResponseLater shows it only after the stored later time has
     * passed.
     */
    private void checkPushNag() {
        if (this.mControllers.settings.getBool(ESetting.FeaturePushNag) && this.getPushNagAccountCandidate() != null) {
            EPushNagState state = (EPushNagState)this.mControllers.settings.getEnum(ESetting.PushNagState, EPushNagState.class);
            if (state == EPushNagState.PendingNextLaunch) {
                this.mControllers.settings.set(ESetting.PushNagState, EPushNagState.Pending);
            } else if (state == EPushNagState.Pending || state == EPushNagState.ResponseLater && System.currentTimeMillis() > this.mControllers.settings.getLong(ESetting.PushNagLaterTime)) {
                this.firePresenterEvent(Events.SHOW_PUSH_NAG_DIALOG);
            }
        }

    }

    // First SIP account without push, or null as soon as any SIP account already uses push.
    public Account getPushNagAccountCandidate() {
        // Stays null when there are no SIP accounts. Otherwise it holds the first one seen before
        // any push user is found.
        Account account = null;
        boolean isPush = false;
        Iterator iterator = this.mControllers.accounts.getAccounts(AccountsFilter.SIP).iterator();

        while(iterator.hasNext()) {
            Account acc = (Account)iterator.next();
            if (acc.getBool(EAccountSetting.UsePushNotifications)) {
                isPush = true;
                break;
            }

            if (account == null) {
                account = acc;
            }
        }

        // Null whenever any SIP account uses push, even if an earlier account without push was
        // already recorded.
        return !isPush ? account : null;
    }

    /**
     * Saves the chosen state. ResponseLater also records when checkPushNag may show the nag again.
     */
    public void setPushNagState(EPushNagState state) {
        this.mControllers.settings.set(ESetting.PushNagState, state);
        if (state == EPushNagState.ResponseLater) {
            // Later means one day.
            this.mControllers.settings.set(ESetting.PushNagLaterTime, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        }

    }

    /**
     * A remote exit command is non-interactive: calls are dropped without asking, and the app
     * closes without restart.
     */
    public void onHdaAppExitCommand() {
        this.shutDown(false, false, true);
    }

    public void revokeGracePeriod() {
        // Setting the provisioning login expiration to 0 ends any grace period.
        this.mControllers.settings.set(ESetting.ProvisioningLoginExpiration, 0);
    }

    /**
     * Lets the view ask the power controller whether a charging logout is pending, and for how
     * long, before offering cancelLogout.
     */
    public boolean isLogoutScheduled() {
        return this.mControllers.power.isLogoutScheduled();
    }

    public int getLogoutTimeInterval() {
        return this.mControllers.settings.getInt(ESetting.LogoutWhenChargingTimeInterval);
    }

    public void cancelLogout() {
        this.mControllers.power.cancelLogout();
    }

    /**
     * Account change callbacks that this presenter does not act on.
     */
    public void onAccountsChanged(AccountsChangeInfo accsUpdated) {
    }

    public void onPrimaryAccountChanged(Account newPrimary) {
    }

    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    public void onBeforeOwnerChange(String newOwnerId) {
    }

    public void onOwnerChanged() {
    }

    /**
     * Returns the success timestamp of the last provisioning request, only when it was a login
     * that finished successfully, and -1 otherwise.
     */
    private long getLastSuccessLoginTimeMillis() {
        ProvisioningRequestInfo lastRequest = this.mControllers.settings.getObject(ESetting.ProvisioningLastSuccessRequest, ProvisioningRequestInfo.class);
        if (lastRequest != null && lastRequest.type == ProvisioningRequest.ERequestType.Login && lastRequest.stateTimestamps.containsKey(ProvisioningRequest.ERequestState.FinishedSuccess)) {
            return lastRequest.stateTimestamps.get(ProvisioningRequest.ERequestState.FinishedSuccess);
        }
        return -1;
    }

    /**
     * Uses placeholder user and domain values when there is no primary account. The log files are
     * closed before the upload starts, and mSendLog keeps the upload reachable for onDestroy to
     * cancel.
     */
    private void silentSendLog(Context context) {
        Stopwatch stopwatch = new Stopwatch("silentSendLog");
        LogUtils.logGeneralInfo(context);
        Account primaryAccount = this.mControllers.accounts.getPrimaryAccount();
        String userName = primaryAccount == null ? "default" : primaryAccount.getStr(EAccountSetting.UserName);
        String domain = primaryAccount == null ? "domain" : primaryAccount.getStr(EAccountSetting.Domain);
        String userAgent = this.mControllers.settings.getStr(ESetting.HttpUserAgent);
        this.mSendLog = new SendLog(context, userName, domain, userAgent, false, false);
        this.mSendLog.setObserver(this.mSendLogObserver);
        Log.closeFile();
        Log.closeSimplifiedFile();
        this.mSendLog.sendLog();
        stopwatch.stop();
    }

    /**
     * Forwards phone events that need UI: audio fix failures, fallback to native calls, and the
     * end of all calls.
     */
    private PhoneObserverAdapter mPhoneListener = new PhoneObserverAdapter() {
        public void onNoAudioFix(CallData callData, INetworkObserver.ENetworkType newNetworkType) {
            super.onNoAudioFix(callData, newNetworkType);
            // A missing call gives an empty account name instead of a null entry in the extras.
            String accountName = callData != null ? callData.getAccountNickname() : "";
            Bundle extras = new Bundle(2);
            extras.putString("KEY_AUDIO_FIX_ACCOUNT", accountName);
            extras.putSerializable("KEY_AUDIO_FIX_NETWORK", newNetworkType);
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.NO_AUDIO_FIX, extras);
        }

        public void onFallbackCallToNative(String phone) {
            super.onFallbackCallToNative(phone);
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.NO_VOIP_CONNECTION, phone);
        }

        public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState state) {
            // Idle with no VCCS connection means nothing is left to drop, so CALLS_DROPPED
            // completes the dropCalls flow.
            if (state == IPhoneCtrlEvents.EPhoneState.eIdle && !AbstractMainCoordinatorPresenter.this.mControllers.collaboration.hasVccsConnection()) {
                AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.CALLS_DROPPED);
            }

        }
    };

    /**
     * Attached in onSubscribe only when provisioning is enabled. Only a change to LoggedOut
     * reaches the view.
     */
    private IProvisioningCtrlObserver mProvisioningCtrlObserver = new IProvisioningCtrlObserver() {

        public void onProvisioningError(ProvisioningError err) {
        }

        public void onProvisioningStateChanged() {
            if (AbstractMainCoordinatorPresenter.this.mControllers.provisioning.getLoginState() == EProvisioningState.LoggedOut) {
                AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.LOGGED_OUT);
            }

        }
    };

    /**
     * Every final outcome clears mSendLog. Success also switches auto-send off.
     */
    private ISendLogObserver mSendLogObserver = new ISendLogObserver() {
        public void onSendLogSuccess(String referenceId) {
            Log.d("PhoneCoordinatorPresenter", "onSendLogSuccess()");
            Utils.setAutoSendLog(AbstractMainCoordinatorPresenter.this.getContext(), false);
            AbstractMainCoordinatorPresenter.this.mSendLog = null;
        }

        public void onSendLogFailed() {
            // The no-argument failure is handled the same way as success, so the auto-send flag is
            // switched off as well.
            this.onSendLogSuccess((String)null);
        }

        public void onSendLogFailed(String errorMessage) {
            Log.d("PhoneCoordinatorPresenter", "onSendLogFailed()");
            AbstractMainCoordinatorPresenter.this.mSendLog = null;
        }

        public void onSendLogCanceled() {
            Log.d("PhoneCoordinatorPresenter", "onSendLogCanceled()");
            AbstractMainCoordinatorPresenter.this.mSendLog = null;
        }

        // Archive creation is an intermediate step, so the upload reference is kept.
        public void onSendLogArchiveCreated() {
            Log.d("PhoneCoordinatorPresenter", "onSendLogArchiveCreated()");
        }

        public void onSendLogArchiveCreationFailed() {
            Log.d("PhoneCoordinatorPresenter", "onSendLogArchiveCreationFailed()");
            AbstractMainCoordinatorPresenter.this.mSendLog = null;
        }
    };


    /**
     * An intent call request. parseResult may be empty, and clearMissedCalls tells makeIntentCall
     * to mark missed calls read before dialling.
     */
    public static final class IntentCallInfo {
        @NonNull
        Optional<CallIntentParseResult> parseResult;
        boolean clearMissedCalls;

        public IntentCallInfo(@NonNull Optional<CallIntentParseResult> resultOfParsingIntent, boolean clearMissedCallsAfterCall) {
            this.parseResult = resultOfParsingIntent;
            this.clearMissedCalls = clearMissedCallsAfterCall;
        }
    }

    /**
     * Events fired to the subscribed view. Payloads vary by event: strings for toasts, a Bundle
     * for VCCS prompts and audio fixes, a Pair for generic coordinated events.
     */
    public enum Events implements IPresenterEventTypeEnum {
        SHOW_TOAST,
        SHOW_EMERGENCY_MESSAGE,
        CLOSE_ACTIVITY,
        COORDINATED_EVENT,
        CALL_DROP_DIALOG_REQUIRED,
        CALLS_DROPPED,
        LOGGED_OUT,
        INTENT_CALL_ATTEMPT,
        CALL_PROMPT_REQUIRED,
        EMERGENCY_PHONE_PERMISSION,
        GO_TO_DIALER,
        GO_TO_PREMIUM,
        JOIN_VCCS_CALL,
        REQUEST_VCCS_PROMPT,
        NO_AUDIO_FIX,
        SHOW_GOOD_REVIEW_PROMPT,
        NO_VOIP_CONNECTION,
        CHAT_VISIBILITY_CHANGED,
        BADGE_INFO_CHANGED,
        PUSH_DIALOG_REQUIRED,
        PUSH_REGISTERING_DIALOG_REQUIRED,
        PROGRESS_DIALOG_REQUIRED,
        PRESENCE_UPDATED,
        ACCOUNT_INFO_UPDATED,
        OUTPUT_BUTTON_UPDATED,
        MUTE_BUTTON_UPDATED,
        ACTIVE_CALL_CHANGED,
        FIRE_TO_CALL_MODE_SCREEN,
        GENBAND_REQUEST_MOBILE_DN,
        START_WIZARD_ACTIVITY,
        PUSH_ALERT_DIALOG,
        PIN_REQUIRED_DIALOG,
        POWER_STATE_CHANGED,
        FIRE_DATA_COLLECTION_DIALOG,
        SHOW_PUSH_NAG_DIALOG,
        PUSH_DIALOG_DISABLE_CONFIRM;

        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Registered in onSubscribe and removed in onUnsubscribe. Known types map to specific events,
     * and any other type is passed on as COORDINATED_EVENT with the type and data paired.
     */
    private CoordinatedEventListener mCoordinatedEventListener = new CoordinatedEventListener() {
        public void onCoordinatedEvent(CoordinatedEventType type, @Nullable Bundle data) {
            Log.d("PhoneCoordinatorPresenter", "Received event " + type + ". Data: " + data);
            switch(type) {
                case SHOW_TOAST_EVENT:
                    if (data != null) {
                        // A toast event without data is dropped. A missing text key gives an empty
                        // toast string.
                        AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, data.getString("SHOW_TOAST_KEY", ""));
                    }
                    break;
                case COORDINATED_RUNTIME_BRANDING:
                    AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, AbstractMainCoordinatorPresenter.this.getString(R.string.tBrandingComplete));
                    break;
                case COLLAB_PIN_REQUIRED:
                    AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.PIN_REQUIRED_DIALOG);
                    break;
                case COORDINATED_SUBSCRIPTION_STATE_CHANGED:
                    AbstractMainCoordinatorPresenter.this.checkSubscription();
                    break;
                case DND_PRIORITY_PERMISSION_REQUIRED:
                    // When the VoIP service is not running, the DND permission request is ignored.
                    BriaVoipService voipService = BriaVoipService.get();
                    if (voipService != null) {
                        voipService.showCallUi("DND_STATE_CHANGED");
                    }
                    break;
                case GENBAND_REQUEST_DIALOG:
                    AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.FIRE_TO_CALL_MODE_SCREEN, data);
                    break;
                case GENBAND_REQUEST_MOBILE_DN:
                    AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.GENBAND_REQUEST_MOBILE_DN, data);
                    break;
                default:
                    AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.COORDINATED_EVENT, new Pair(type, data));
            }

        }
    };

    /**
     * License problems are shown only as toasts. The SDK failure joins its message and error with
     * a colon.
     */
    private ILicenseCtrlObserver mLicenseObserver = new ILicenseCtrlObserver() {
        public void onLicenseNotAllowed() {
            String message = AbstractMainCoordinatorPresenter.this.getString(R.string.tLicenseErrorGeneric);
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, message);
        }

        public void onSdkLicenseValidateFailure(String message, String error) {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, message + ": " + error);
        }
    };
    private IPowerCtrlObserver mPowerObserver = new IPowerCtrlObserver() {
        public void onPowerConnectionStateChanged(boolean isPlugged) {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.POWER_STATE_CHANGED);
        }
    };
    /**
     * Holds any intent call from attemptIntentCall, not only emergency ones, until it is dialled
     * or abandoned.
     */
    private IntentCallInfo mPendingEmergencyCall;
    /**
     * Set only by tryNormalDial when no usable SIP account exists, and retried when an account
     * registers.
     */
    private IntentCallInfo mPendingCallFromWeb;
    /**
     * One deferred action at a time. A newer assignment replaces an older one that has not run
     * yet.
     */
    private Runnable mPendingTask;

    /**
     * Collaboration errors become toasts, and the kill callback reports the calls as dropped.
     */
    private ICollaborationObserver mCollabObserver = new CollabObserverAdapter() {
        public void onCollabError(@StringRes int resId) {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, AbstractMainCoordinatorPresenter.this.getString(resId));
        }

        public void onCollabCallError(@NonNull BriaError error) {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, error.getDescription());
        }

        public void OnCollabSubscribeFail(@NonNull String errorMessage) {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.SHOW_TOAST, errorMessage);
        }

        public void onCollabKillActivity() {
            AbstractMainCoordinatorPresenter.this.firePresenterEvent(Events.CALLS_DROPPED);
        }
    };
}
