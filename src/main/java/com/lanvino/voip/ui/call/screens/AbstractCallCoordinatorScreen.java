/*
 * Coordinates a call screen by turning presenter events, navigation requests and key presses into
 * dialogs, screen changes or the end of the call activity. It also manages the lock-screen window
 * flags, an optional wake lock and keep-screen-on across the lifecycle. onCreate registers a local
 * kill broadcast and a background-state subscription, and onDestroy tears both down; onStart
 * unlocks and keeps the screen on, and onStop clears keep-screen-on and shows call heads again.
 * The no-calls and kill-broadcast paths keep the activity alive while a collab connection or
 * collab call exists; the kill path does so only outside picture-in-picture. Subclasses supply the
 * active-screen getter and setter that goBack and goUp rely on.
 */
package com.lanvino.voip.ui.call.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.CallUiActive;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.presenters.AbstractCallCoordinatorPresenter;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.vccs.PinEntryScreen;
import com.lanvino.voip.ui.main.MainActivity;

import io.reactivex.disposables.Disposable;

public abstract class AbstractCallCoordinatorScreen<PresenterType extends AbstractCallCoordinatorPresenter> extends AbstractCallScreen<PresenterType> implements ICoordinator, INavigationFlow {
    private static final String TAG = AbstractCallCoordinatorScreen.class.getSimpleName();

    // Dialogs
    protected static final int DIALOG_DND = 0xd00005;
    /**
     * Dialog ids passed to showDialog. createDialog maps each id to the screen it hosts, and
     * dismissOverlayScreens closes them all together.
     */
    protected static final int DIALOG_ADD_CALL = 0xd10001;
    protected static final int DIALOG_TRANSFER_CALL = 0xd10002;
    protected static final int DIALOG_CALL_STATS = 0xd10003;
    protected static final int DIALOG_DTMF = 0xd10004;

    /**
     * Subscription created in onCreate and disposed in onDestroy, so the ringtone is no longer
     * silenced after the screen is gone.
     */
    private Disposable mBackgroundOrForegroundObservableDisposable;

    /**
     * Listens on the local broadcast manager for ACTION_KILL_CALL_ACTIVITY. Any other action, or
     * an activity that is no longer alive, is only logged.
     */
    private BroadcastReceiver mKillActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_KILL_CALL_ACTIVITY".equals(intent.getAction()) && AndroidUtils.isActivityLiving(getActivity())) {
                // In picture-in-picture the activity is killed even during a collab session.
                // Outside it, a collab connection or collab call keeps the screen alive.
                if (!AndroidUtils.isInPictureInPictureMode(getActivity())
                && (getPresenter().isCollabConnectionAvailable() || getPresenter().isCollabCall())) {
                    Log.i(TAG, "mKillActivityReceiver: ACTION_KILL_CALL_ACTIVITY - keeping collab screen alive");
                } else {
                    Log.i(TAG, "Kill Call Activity Receiver: killing " + getActivity().toString());
                    // Lock-screen flags and the wake lock are released before finishing, so they
                    // do not outlive the call UI.
                    restoreScreenLockState();
                    // finishAndRemoveTask exists only from API 21 and also removes the task from
                    // recents. Older devices fall back to a plain finish.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().finishAndRemoveTask();
                    }
                    else {
                        getActivity().finish();
                    }
                }
            }
            else {
                Log.i(TAG, "Kill Call Activity Receiver: NOT killing " + getActivity().toString());
            }
        }
    };

    /**
     * Created lazily by setUnlockedScreenState. It is released by restoreScreenLockState, or by
     * onDestroy if it is still held.
     */
    protected PowerManager.WakeLock mIncomingCallWakeLock;
    
    // View interaction
    //-----------------
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        super.onPresenterEvent(event);
        // When no calls remain, the activity finishes unless collab is active, which keeps the
        // coordinator and its collab state running.
        if (event.getType() == AbstractCallPresenter.Events.NO_CALLS) {
            if (getPresenter().isCollabConnectionAvailable() || getPresenter().isCollabCall()) { // keep coordinator (& it's CollabVM) alive even when call ends or fails
                Log.i(TAG, "onPresenterEvent: " + event.getType().toString() + " - keeping collab screen alive");
            } else {
                restoreScreenLockState();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                }
                else {
                    getActivity().finish();
                }
            }
        } else if (event.getType() == AbstractCallPresenter.Events.NOTIFICATION) {
            // The event payload is shown as text; a null payload displays as "null".
            toastLong(String.valueOf(event.getData()));
        } else if (event.getType() == AbstractCallPresenter.Events.REMOTE_HELD ||
                   event.getType() == AbstractCallPresenter.Events.CALL_ENDED) {
            // A remote hold or an ended call makes the add, transfer, stats, DTMF and DND overlays
            // stale, so all of them close.
            dismissOverlayScreens();
        } else if (event.getType() == AbstractCallCoordinatorPresenter.Events.PIN_REQUIRED_DIALOG) {
            // Opens PIN entry in join-conference mode as a result screen. A successful PIN comes
            // back through onNewMessage.
            Bundle data = new Bundle();
            data.putInt(PinEntryScreen.PIN_ENTRY_MODE, PinEntryScreen.JOIN_CONFERENCE_PIN_ENTRY_MODE);
            showScreenForResult(ECallScreenList.PIN_ENTRY, data);
        } else if (event.getType() == AbstractCallCoordinatorPresenter.Events.COLLAB_SUBSCRIBE_FAILED) {
            // The activity is finished before the toast is shown, so the error message still
            // appears after the call UI is gone.
            restoreScreenLockState();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAndRemoveTask();
            }
            else {
                getActivity().finish();
            }
            toastLong(String.valueOf(event.getData()));
        } else if (event.getType() == AbstractCallCoordinatorPresenter.Events.COLLAB_CALL_ERROR) {
            toastLong(String.valueOf(event.getData()));
        }
    }

    @Override
    public boolean goBack(@Nullable Bundle data) {
        // While the collab overlay is shown without a collab call and no PIN is pending, back is
        // consumed and nothing moves.
        if (getPresenter().isCollabConnectionAvailable() && !getPresenter().isCollabCall() && !getPresenter().isPinRequired()) {
            // disable navigation within collab overlay!
            return true;
        }
        
        final IScreenEnum activeScreen = getActiveScreen();
        if (activeScreen == null)
            return false;

        AbstractScreen screen = getScreenManager().getScreen(activeScreen);
        if (screen == null)
            return false;
        
        // The active screen handles back first. If it declines, the branded parent becomes active.
        // A missing screen or parent returns false, and onBackPressed then finishes the activity.
        if (!screen.onBackPressed(false)) {
            final IScreenEnum parent = screen.getParent();
            if (parent == null)
                return false;

            setActiveScreen(getScreenManager().getScreenBranding().brand(parent));
            return true;
        }
        return true;
    }

    @Override
    public boolean goUp(@Nullable Bundle data) {
        // Same overlay lock as goBack, but without the PIN check, so up is blocked even while a
        // PIN is required.
        if (getPresenter().isCollabConnectionAvailable() && !getPresenter().isCollabCall()) 
            // disable navigation within collab overlay!
            return true;
        
        final IScreenEnum screen = getActiveScreen();
        // Unlike goBack, having no active screen or no parent finishes the activity here, and the
        // call still counts as handled.
        if (screen == null) {
            restoreScreenLockState();
            getActivity().finish();
            return true;
        }
        
        final IScreenEnum parent = screen.getParent();
        if (parent == null) {
            restoreScreenLockState();
            getActivity().finish();
            return true;
        }

        setActiveScreen(getScreenManager().getScreenBranding().brand(parent));
        return true;
    }

    @Override
    public void goTo(@NonNull IScreenEnum screen, @Nullable Bundle args) {
        // Only ECallScreenList values are accepted; any other IScreenEnum fails this cast.
        final ECallScreenList enumValue = (ECallScreenList) screen;
        // A fresh Bundle is created when none is given, because each branch below writes a mode
        // flag into args.
        if (args == null) {
            args = new Bundle();
        }
        switch (enumValue) {
            case ADD_CALL:
                // Each overlay gets a boolean marker in its args that tells the hosted screen
                // which mode it was opened in.
                args.putBoolean("KEY_ADD_CALL", true);
                showDialog(DIALOG_ADD_CALL, args);
                break;

            case TRANSFER_CALL:
                args.putBoolean("KEY_TRANSFER_CALL", true);
                showDialog(DIALOG_TRANSFER_CALL, args);
                break;

            case CALL_STATS:
                args.putBoolean("ORIGIN_CALL_SCREEN", true);
                showDialog(DIALOG_CALL_STATS, args);
                break;

            case DIALER_DTMF:
                args.putBoolean("KEY_DTMF_MODE", true);
                showDialog(DIALOG_DTMF, args);
                break;

            // Screens that can't be opened
            case DTMF:
            // These screens are reached by other means; asking the flow for them only logs a debug
            // line. Constants not listed in this switch do nothing at all.
            case CONVERSATION:
            case QUICK_RESPONSES:
            case CALL:
            case GENBAND_CALL:
            case GENBAND_CALL_COORDINATOR_TABLET:
            case GENBAND_CALL_COORDINATOR_PHONE:
            case CALL_COORDINATOR_TABLET:
            case CALL_COORDINATOR_PHONE:
            case VIDEO:
            case VIDEO_TABLET:

            // Collab screens
            case COLLAB_PARTICIPANT_LIST:
            case COLLAB_VIDEO_SETTINGS:

            case BUDDY_PICKER:
                debug("Can't go to " + enumValue.toString() + " using flow");
                break;

            case DND:
                showDialog(DIALOG_DND, args);
                break;
        }
    }
    
    @MainThread
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The microphone permission is requested at creation time when missing. The call screen
        // continues whether or not it is granted.
        if (!checkPermission(android.Manifest.permission.RECORD_AUDIO)) {
            requestPermission(
                    android.Manifest.permission.RECORD_AUDIO,
                    PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE,
                    getString(R.string.tPermissionMicrophone)
            );
        }
        // Registered on the application context's manager; onDestroy unregisters it through the
        // same manager.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mKillActivityReceiver, new IntentFilter("ACTION_KILL_CALL_ACTIVITY"));
        
        CallUiActive.INSTANCE.setActive(true);
        
        // Only transitions to Background pass the filter. Each one silences the ringtone and logs
        // the result, and stream errors go to CrashInDebug.
        mBackgroundOrForegroundObservableDisposable = BackgroundOrForegroundObservable.INSTANCE
            .getObservable()
            .filter(state -> state == BackgroundOrForegroundState.Background)
            .subscribe(
                bofState -> debug("Muted ringtone (" + getPresenter().silenceRingtone() + ") due to app in background")
             ,  err -> CrashInDebug.with(TAG, err)
            );
    }
    
    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mKillActivityReceiver);
        dispose(mBackgroundOrForegroundObservableDisposable);
        // Releases a wake lock that is still held if the screen is destroyed without
        // restoreScreenLockState having run.
        if (mIncomingCallWakeLock != null && mIncomingCallWakeLock.isHeld()) {
            mIncomingCallWakeLock.release();
        }
    }
    
    @MainThread
    @Override
    public void onStart(@Nullable Bundle data) {
        // Orientation is set up before the base onStart runs.
        getPresenter().setupDeviceOrientation();
        super.onStart(data);
        // Unlock the screen as long as this activity is not stopped 
        if (getPresenter().shouldUnlockScreen()) {
            // Lock-screen bypass and the optional wake lock apply only when the presenter asks for
            // them. keepScreenOn below is applied on every start.
            setUnlockedScreenState();
        }
        keepScreenOn(true);
        // Call heads are hidden while this screen is visible and shown again in onStop.
        getPresenter().setCallHeadsVisible(false);

        // Dismiss further dialogs if there is an incoming call
        if (getPresenter().hasIncomingCall()) {
            // An incoming call takes priority, so any overlay left open from earlier is closed.
            dismissOverlayScreens();
        }
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the active flag, so it is set again on every resume, not only in onCreate.
        CallUiActive.INSTANCE.setActive(true);
    }
    
    // Muting
    //-----------------
    @MainThread
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Volume, power and mute keys silence the ringtone. The method returns false, so the press
        // is reported as not consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                debug("Muted ringtone (" + getPresenter().silenceRingtone() + ") due to key press " + Integer.toHexString(keyCode));
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @MainThread
    @Override
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        // On pause, the presenter is asked to refresh the page indicator's view properties.
        getPresenter().requestViewPropertiesUpdate(R.id.call_screen_page_indicator);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        CallUiActive.INSTANCE.setActive(false);
        keepScreenOn(false);
        getPresenter().setCallHeadsVisible(true);
    }

    @Override
    protected @Nullable Dialog createDialog(int dialogId, @Nullable Bundle args) {
        final Dialog d;

        switch (dialogId) {
            case DIALOG_DND:
                // DND is always a bottom sheet, whatever the orientation.
                d = ScreenHolderDialog.builder(getActivity()).screen(ECallScreenList.DND).bottomSheet().bundle(args).build();
                break;
            case DIALOG_ADD_CALL:
            case DIALOG_TRANSFER_CALL:
            case DIALOG_CALL_STATS:
            case DIALOG_DTMF:
                final ECallScreenList screen;
                switch (dialogId) {
                    case DIALOG_ADD_CALL: screen = ECallScreenList.ADD_CALL; break;
                    case DIALOG_TRANSFER_CALL: screen = ECallScreenList.TRANSFER_CALL; break;
                    case DIALOG_CALL_STATS: screen = ECallScreenList.CALL_STATS; break;
                    case DIALOG_DTMF: screen = ECallScreenList.DIALER_DTMF; break;
                    default:
                        return super.createDialog(dialogId, args);
                }
                // Phones in landscape use the no-margin maximum size, all other cases a bottom sheet.
                final boolean transparentHeight = AndroidUtils.isLandscape(getActivity()) && AndroidUtils.Screen.isPhone(getActivity());
                d = ScreenHolderDialog.builder(getActivity())
                        .screen(screen)
                        .style(transparentHeight ? ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN : ScreenHolderDialog.DIALOG_BOTTOM_SHEET)
                        .bundle(args)
                        .build();
                break;
            default:
                // Unknown dialog ids fall through to the base screen's dialog handling.
                return super.createDialog(dialogId, args);

        }

        return d;
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum screenEnum, @NonNull Bundle args) {
        final ScreenHolderDialog dialog;
        // PIN entry uses the default dialog style. Every other result screen is built by the base
        // implementation.
        if (screenEnum == ECallScreenList.PIN_ENTRY) {
            dialog = ScreenHolderDialog.builder(getActivity()).screen(screenEnum).style(ScreenHolderDialog.DIALOG_DEFAULT).bundle(args).build();
        } else {
            dialog = super.createDialogForResult(screenEnum, args);
        }
        return dialog;
    }

    /**
     * Dismisses all five overlay dialog ids. This runs on remote hold, on call end, and in onStart
     * when a call is incoming.
     */
    private void dismissOverlayScreens() {
        dismissDialog(DIALOG_ADD_CALL);
        dismissDialog(DIALOG_TRANSFER_CALL);
        dismissDialog(DIALOG_CALL_STATS);
        dismissDialog(DIALOG_DTMF);
        dismissDialog(DIALOG_DND);
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean isSystem) {
        // From API 26, when picture-in-picture is allowed, back shrinks the call into PiP and
        // opens MainActivity on top, leaving the call running.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && canEnterPipMode()) {
            enterPipMode();
            Intent newIntent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(newIntent);
            return true;
        }

        // If the flow does not handle back, the lock state is restored, the activity finishes and
        // MainActivity is opened. Back is always reported as handled.
        if (!flow().goBack()) {
            restoreScreenLockState();
            getActivity().finish();
            Intent newIntent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(newIntent);
        }
        return true;
    }

    protected void setUnlockedScreenState() {
        debug("Unlocking screen..");
        // The wake lock is used only when the presenter requests it. SCREEN_BRIGHT combined with
        // ACQUIRE_CAUSES_WAKEUP turns the display on as it is acquired.
        if (getPresenter().shouldUseIncomingWakeLock()) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (mIncomingCallWakeLock == null) {
                mIncomingCallWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());
            }
            // Acquired only when not already held. Every onStart calls this method, and the isHeld
            // check keeps it to a single hold that one release can undo.
            if (!mIncomingCallWakeLock.isHeld()) {
                mIncomingCallWakeLock.acquire();
                debug("Acquired incoming wakelock");
            }
        }


        // These flags let the window show over the keyguard, dismiss it, and turn the screen on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
    
    protected void restoreScreenLockState() {
        debug("Locking screen..");
        // Release also depends on shouldUseIncomingWakeLock. If that answer turns false after
        // acquiring, the lock stays held until onDestroy releases it.
        if (getPresenter().shouldUseIncomingWakeLock() && mIncomingCallWakeLock != null && mIncomingCallWakeLock.isHeld()) {
            mIncomingCallWakeLock.release();
            debug("Released incoming wakelock");
        }

        // Only the three lock-screen flags are cleared. Keep-screen-on is handled separately by
        // keepScreenOn.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
    
    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON. onStart passes true and onStop passes false.
     */
    protected void keepScreenOn(boolean keep) {
        if (keep) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    @Override
    public void onNewMessage(@NonNull Bundle data, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(data, fromScreen);
        
        // Only a PIN_ENTRY message whose PIN_ENTRY_RESULT is true removes the collab overlay and
        // finishes the activity. A missing key or a false value does nothing.
        if (fromScreen == ECallScreenList.PIN_ENTRY && data.containsKey("PIN_ENTRY_RESULT") && data.getBoolean("PIN_ENTRY_RESULT")) {
            getPresenter().removeCollabOverlay();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAndRemoveTask();
            }
            else {
                getActivity().finish();
            }
        }
    }
    
    // Coordinator
    // -----------------
    @Nullable
    protected abstract IScreenEnum getActiveScreen();
    
    /**
     * Implemented by subclasses to switch the shown screen. goBack and goUp pass it the branded
     * parent of the current screen.
     */
    protected abstract void setActiveScreen(@NonNull IScreenEnum screenEnum);
}
