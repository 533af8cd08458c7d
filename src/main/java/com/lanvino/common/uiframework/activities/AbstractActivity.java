/*
 * Base activity that hosts one coordinator screen in its inflated layout and relays most
 * lifecycle, saved-state, activity-result, permission, picture-in-picture and soft-keyboard events
 * to the ScreenManager that Orion.get() returns for the activity's descriptor. In onCreate it may
 * redirect to the activity named by the resolved intent. Otherwise it inflates the layout, shows
 * the coordinator synchronously and offers the launch intent to the coordinator's intent handler.
 * Subclasses supply the descriptor, layout resource, screen branding and coordinator descriptor,
 * and the coordinator descriptor is resolved once and cached. Most lifecycle callbacks first check
 * that Orion is available and the controllers are not destroyed, and finish the activity when they
 * are not. A static weak reference tracks the resumed activity, and the permission observer is
 * attached only between onResume and onPause.
 */
package com.lanvino.common.uiframework.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.observers.IPermissionObserver;
import com.lanvino.common.permission.IPermissionExplanationCallback;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionsObservable;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.internal.AbstractLifecycleActivity;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.kotlin.ListUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import net.hockeyapp.android.LocaleManager;

/**
 * Subclasses implement getDescriptor, getLayoutResourceId, getScreenBranding and
 * determineCoordinatorDescriptor. The layout they name is searched in onCreate for the ids
 * activity_undo_action and activity_container_main.
 */
public abstract class AbstractActivity extends AbstractLifecycleActivity implements IActivityActions,
        IPermissionExplanationCallback
{

    /**
     * The anonymous class's enclosing class is always AbstractActivity, so TAG is
     * "AbstractActivity" in every subclass too; getName() is what identifies the concrete activity
     * in debug logs.
     */
    protected final static String TAG = new Object() {} .getClass().getEnclosingClass().getSimpleName();

    private static final int BACK_THRESHOLD = 3000; // 3 sec in ms.

    private ViewGroup mLayout;
    /**
     * Starts at construction time and is reset in onResume and after each back press that reaches
     * the exit check; onBackPressed compares it against BACK_THRESHOLD.
     */
    private long mLastBackPressTime = System.currentTimeMillis();

    /**
     * Created in onCreate around the layout's undo view and released in doOnDestroyOperation;
     * stays null if onCreate returns early.
     */
    protected UndoActionHandler mUndoHandler;

    /**
     * Copy of the bundle given to the coordinator in onCreate, passed to the screen manager in the
     * next onStart and then cleared, so only the first start after creation receives it.
     */
    private Bundle mFrameworkBundle;
    /**
     * Set when onCreate redirects to a different activity; doOnDestroyOperation then skips its
     * teardown because nothing was set up.
     */
    private boolean mWrongActivity;


    /**
     * Container that holds the coordinator screen; reused when the coordinator is hidden on
     * destroy.
     */
    private ViewGroup mCoordinatorContainer;

    /**
     * Filled on first use by getCoordinatorDescriptor and never re-determined for the life of the
     * instance.
     */
    private IScreenEnum mCoordinatorDescriptor;
    /**
     * Static and weak, so the focused activity can be reached from anywhere without keeping a
     * destroyed activity from being collected.
     */
    private static WeakReference<AbstractActivity> mFocusedActivity;

    static
    {
        // Runs once when the class loads, before any subclass instance exists, letting AppCompat
        // load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @NonNull
    public String getName()
    {
        // Derived from the activity class of the subclass's descriptor, not from getClass().
        return getDescriptor().getActivityClass().getSimpleName();
    }

    @NonNull
    protected abstract IScreenEnum determineCoordinatorDescriptor();

    /* return coordinator screen */
    public AbstractScreen getCoordinatorScreen()
    {
        // The coordinator descriptor is branded first, matching the branded descriptor that
        // onCreate shows; callers in this class check the returned screen for null.
        IScreenEnum branded = getScreenBranding().brand(getCoordinatorDescriptor());
        return getNewScreenManager().getScreen(branded);
    }

    @Override
    public ICoordinator getCoordinator()
    {
        // The coordinator screen must implement ICoordinator or this cast throws
        // ClassCastException; a null screen passes through as null.
        return (ICoordinator) getCoordinatorScreen();
    }

    @NonNull
    public IScreenEnum getCoordinatorDescriptor()
    {
        // Resolved on first use and cached; a subclass returning null fails here with a
        // RuntimeException instead of later in screen lookups.
        if (mCoordinatorDescriptor == null)
        {
            mCoordinatorDescriptor = determineCoordinatorDescriptor();

            if (mCoordinatorDescriptor == null)
            {
                throw new RuntimeException("determineDescriptor must return a value.");
            }
        }

        return mCoordinatorDescriptor;
    }

    @Override
    public @NonNull ViewGroup getLayout()
    {
        return mLayout;
    }

    @NonNull
    @Override
    public abstract IActivityEnum getDescriptor();

    @Override
    @LayoutRes
    public abstract int getLayoutResourceId();

    @NonNull
    public abstract IScreenBranding getScreenBranding();

    public ScreenManager getNewScreenManager()
    {
        // Looked up through Orion on every call rather than cached; findViewById and
        // doOnDestroyOperation check the result for null.
        return Orion.get().getScreenManager(getDescriptor());
    }

    @Nullable
    public UndoActionHandler getUndoAction()
    {
        // Null while onCreate has not created the handler, for example when onCreate finished
        // early; otherwise returns the result of bringToFront.
        return mUndoHandler == null ? null : mUndoHandler.bringToFront();
    }

    protected void debug(String message)
    {
        // Logs under getName() only in debug mode; String.valueOf turns a null message into
        // "null".
        if (ClientConfig.get().isDebugMode())
        {
            Log.d(getName(), String.valueOf(message));
        }
    }

    protected void debug(String message, boolean forced)
    {
        // With forced set to true this logs even outside debug mode, which the lifecycle callbacks
        // use so their traces always appear.
        if (ClientConfig.get().isDebugMode() || forced)
        {
            Log.d(getName(), String.valueOf(message));
        }
    }

    /**
     * Returns unique reference identifier of the current instance of the activity. The same activity relaunched will return a new ID.
     * 
     * @return unique reference identifier
     */
    public @NonNull String refId()
    {
        return Integer.toHexString(hashCode());
    }

    @Override
    public <T extends View> T findViewById(@IdRes int id)
    {
        // Searches the activity's own views first and falls back to the screen manager only when
        // the id is not found and a manager exists.
        T lView = super.findViewById(id);
        ScreenManager lScreenManager = getNewScreenManager();
        return lView == null && lScreenManager != null ? lScreenManager.findViewById(id) : lView;
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState)
    {
        debug("onCreate() called on " + refId(), true);

        super.onCreate(savedInstanceState);
        // If the app context component is already destroying or destroyed, nothing is set up and
        // the activity finishes; later callbacks rely on their own guards.
        int state = ComponentLifecycle.INSTANCE.getLastState(ComponentIds.APP_CONTEXT);
        if (state >= ComponentLifecycle.STATE_DESTROYING)
        {
            Log.e(TAG, TAG + "#onCreate: App is in " + ComponentLifecycle.stateName(state) + " state, finishing...");
            finish();
            return;
        }

        Intent intent = ActivityResolver.get().convertIntent(getIntent(), savedInstanceState, this);
        // The ACTIVITY_NAME extra of the converted intent names the class that should host it,
        // compared by simple class name. Example: a subclass MainActivity receiving an intent
        // resolved to "CallActivity" starts that intent and finishes without inflating anything.
        mWrongActivity = !intent.getStringExtra("ACTIVITY_NAME").equals(getClass().getSimpleName());

        if (mWrongActivity)
        {
            debug("Wrong activity, moving to " + intent.getStringExtra("ACTIVITY_NAME"));
            Log.d(TAG, "Starting activity: " + intent);
            // The redirect finishes this instance before any layout or screen setup, and
            // mWrongActivity keeps doOnDestroyOperation from tearing down screens that were never
            // created.
            startActivity(intent);
            finish();
            return;

        }

        // Uses the original getIntent(), not the converted intent; this same intent is later
        // offered to the coordinator's intent handler.
        Intent curIntent = getIntent();
        String intentSource = curIntent.getStringExtra("EXTRA_INTENT_SOURCE");
        debug(getName() + "Intent is " + curIntent + ", intent source is " + intentSource + ", intent flags are " + Integer.toHexString(curIntent.getFlags()) + ", intent action is " + curIntent.getAction());
        GoodLibraryWrapper.startGdFragment(this);
        
        // HockeyApp crash dialog
        if (Utils.Build.isHockeyAppEnabled(this) && Controllers.get().settings.getBool(ESetting.FeatureCrashDialog))
        {

            // Initialized only when the crash-dialog library is enabled for this build and the
            // FeatureCrashDialog setting is on.
            LocaleManager.initialize(this);

        }

        // Inflated without a parent, so the root's layout parameters only apply once
        // setContentView attaches it.
        mLayout = (ViewGroup) View.inflate(this, getLayoutResourceId(), null);
        mUndoHandler = new UndoActionHandler((UndoActionView) mLayout.findViewById(R.id.activity_undo_action));

        setContentView(mLayout);
        // The branding is handed to the manager before onActivityCreate and before the branded
        // coordinator is shown below.
        getNewScreenManager().setScreenBranding(getScreenBranding());
        getNewScreenManager().onActivityCreate(this, new Handler(), savedInstanceState);

        // When restoring, the saved state itself is reused and gains the KEY_ORIGIN entry;
        // otherwise a new bundle is made. mFrameworkBundle is a separate copy, so later puts into
        // one do not show in the other.
        Bundle coordinatorBundle = savedInstanceState != null ? savedInstanceState : new Bundle(1);
        coordinatorBundle.putString("KEY_ORIGIN", getName() + "#onCreate()-coordinator");
        mFrameworkBundle = new Bundle(coordinatorBundle);

        mCoordinatorContainer = (ViewGroup) mLayout.findViewById(R.id.activity_container_main);
        IScreenEnum coordinatorBranded = getScreenBranding().brand(getCoordinatorDescriptor());
        ViewGroup.LayoutParams defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown synchronously so the coordinator exists before the intent handling below calls
        // getCoordinator(); it fills the container in both directions.
        getNewScreenManager().synchronousShow(coordinatorBranded, mCoordinatorContainer, defaultParams, mFrameworkBundle);

        boolean isHandled = false;
        // The intent is flagged as handled only when the handler returns true; with no coordinator
        // or no handler it stays unflagged and is logged as not handled.
        if ((getCoordinator() != null) && (getCoordinator().getIntentHandler() != null))
        {
            isHandled = getCoordinator().getIntentHandler().handle(curIntent);
            if (isHandled)
            {
                ScreenManager.setHandledIntentFlag(curIntent);
            }
        }
        Log.i(TAG, "Intent " + curIntent + (isHandled ? "" : "not ") + "handled");

    }

    @Override
    @CallSuper
    protected void onStart()
    {
        debug("onStart() called on " + refId(), true);

        super.onStart();

        // True when Orion is unavailable or the controllers are destroyed; the same guard recurs
        // in most later callbacks.
        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "onStart: Something's wrong, missing controllers.");
            finish();
            return;
        }


        // Covers an onCreate that returned early after finishing, leaving no inflated layout.
        if (mLayout == null)
        {
            Log.e(TAG, "onStart: Something's wrong, missing layout.");
            finish();
            return;
        }

        // Recoloring runs on every start, so color settings changed while the activity was stopped
        // take effect when it becomes visible again.
        recolorStatusBar(R.string.app_name, R.drawable.icon_alert_dialog);
        recolorNavigationBar();
        // Registered here and removed in doOnStopOperation, so keyboard callbacks reach the screen
        // manager only while the activity is started.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
        getNewScreenManager().onActivityStart(this, mFrameworkBundle);
        // Cleared so a start after a restart passes null instead of the creation-time bundle.
        mFrameworkBundle = null;

    }

    @Override
    @CallSuper
    protected void onResume()
    {
        debug("onResume() called on " + refId(), true);

        super.onResume();

        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "onResume: Something's wrong, missing controllers.");
            finish();
            return;
        }

        if (getCoordinator() != null)
        {
            // Reports the coordinator descriptor's name and the coordinator's class for analytics
            // screen tracking.
            Analytics.setCurrentScreen(this, getCoordinatorDescriptor().name(), getCoordinator().getClass().toString());
        }

        // Resetting the time means a back press within BACK_THRESHOLD of resuming closes directly:
        // resumed at 0 ms, a press at 1000 ms exits, while a press at 5000 ms only shows the
        // toast.
        mLastBackPressTime = System.currentTimeMillis();
        // Attached only while resumed and detached in onPause, so permission requests routed
        // through PermissionHandler are served by the resumed activity.
        PermissionHandler.attachObserver(mPermissionObserver);
        setFocusedActivity(this);
        getNewScreenManager().onActivityResume(this);

        if (BriaGraph.INSTANCE.getShortcutManager() != null)
        {
            BriaGraph.INSTANCE.getShortcutManager().update();
        }

        Log.d(TAG, "onResume() finished");
    }

    @Override
    @CallSuper
    protected void onRestart()
    {
        debug("onRestart() called on " + refId(), true);

        super.onRestart();

        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "onRestart: Something's wrong, missing controllers.");
            finish();
            return;
        }

        getNewScreenManager().onActivityRestart(this);
    }

    @Override
    @CallSuper
    protected void onPause() 
    {
        super.onPause();
        // Cleared only when the reference still points to this instance, so an activity resumed in
        // between keeps its focus.
        if (getFocusedActivity() == this)
        {
            mFocusedActivity = null;
        }

        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "onPause: Something's wrong, missing controllers.");
            finish();
            return;
        }

        getNewScreenManager().onActivityPause(this);
        PermissionHandler.detachObserver(mPermissionObserver);
    }

    @Override
    @CallSuper
    public void doOnStopOperation()
    {
        debug("doOnStopOperation() called on " + refId());

        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "doOnStopOperation(): Something's wrong, missing controllers.");
            finish();
            return;
        }

        // mLayout is null after doOnDestroyOperation or an early onCreate exit, and removal is
        // skipped then.
        if (mLayout != null)
        {
            mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
        }

        // isFinishing() lets the screen manager tell a final stop from one that may be followed by
        // a restart.
        getNewScreenManager().onActivityStop(this, isFinishing());
    }

    @Override
    @CallSuper
    protected void onStop()
    {
        debug("onStop() called on " + refId(), true);

        super.onStop();

        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed()))
        {
            Log.e(TAG, "onStop: Something's wrong, missing controller.");
            finish();
        }
    }

    @Override
    @CallSuper
    public void doOnDestroyOperation()
    {
        debug("doOnDestroyOperation() called on " + refId());

        if (mWrongActivity)
        {
            debug("Not continuing with onDestroy()");
            return;
        }

        // Released before the availability checks, so the undo handler is destroyed even when the
        // screen manager can no longer be reached.
        if (mUndoHandler != null)
        {
            mUndoHandler.onDestroy();
        }

        // Screen teardown is skipped if Orion or the controllers are gone, or the manager is
        // missing or already destroyed; mLayout is then left set.
        if (!(!Orion.isUnavailable() && !Controllers.isDestroyed())
                || (getNewScreenManager() == null || getNewScreenManager().isDestroyed()))
        {
            return;
        }

        // The manager is told of the destroy first, then the coordinator is removed from its
        // container, and only then is the manager's lifecycle ended.
        getNewScreenManager().onActivityDestroy(this, isFinishing());

        if (getCoordinatorScreen() != null)
        {
            getNewScreenManager().synchronousHide(getCoordinatorScreen(), mCoordinatorContainer);
        }
        getNewScreenManager().endLifecycle();
        // Drops the view hierarchy reference; doOnStopOperation checks for this null before
        // removing the listener.
        mLayout = null;
    }

    @Override
    @CallSuper
    protected void onDestroy()
    {
        debug("onDestroy() called on " + refId(), true);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        // Persistent state is not supported, the call is ignored.
        Log.i(TAG, "onSaveInstanceState: Ignoring persistent state save...");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        // Persistent state is not supported, the call is ignored.
        Log.i(TAG, "onRestoreInstanceState: Ignoring persistent state restore...");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Screen manager state is written before super, so both land in the same outState bundle.
        getNewScreenManager().onActivitySavingState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        // The app class loader lets Parcelable entries of app classes be unmarshalled; the manager
        // restores after super, once the framework has restored view state.
        savedInstanceState.setClassLoader(getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
        getNewScreenManager().onActivityRestoringState(savedInstanceState);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        debug("onActivityResult() called on " + refId());
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the screen manager first, then PresenterManager; both receive every result
        // regardless of requestCode.
        getNewScreenManager().onActivityResult(this, requestCode, resultCode, data);
        PresenterManager.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    protected void onNewIntent(Intent intent)
    {
        debug("onNewIntent() called on " + refId());
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent from here on; flagging follows the
        // same rule as in onCreate.
        setIntent(intent);
        boolean isHandled = false;

        if ((getCoordinator() != null) && (getCoordinator().getIntentHandler() != null))
        {
            isHandled = getCoordinator().getIntentHandler().handle(intent);
            if (isHandled)
            {
                ScreenManager.setHandledIntentFlag(intent);
            }
        }

        Log.i(TAG, "Intent " + intent + (isHandled ? "" : "not ") + "handled");

    }

    @Override
    @CallSuper
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key press is reported to analytics before any handling, BACK included.
        Analytics.contextSend(this, "key_pressed", "keycode", String.valueOf(keyCode));
        debug("onKeyDown() called on " + refId());

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            debug("Not forwarding the BACK press, it's handled in #onBackPressed()");
            return super.onKeyDown(keyCode, event);
        }

        AbstractScreen coordinatorScreen = getCoordinatorScreen();

        // Non-back keys go to the coordinator first; the platform default runs only when there is
        // no coordinator or it does not consume the key.
        return (coordinatorScreen != null && coordinatorScreen.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        Analytics.contextSend(this, "back_pressed");
        BIAnalytics.get().reportUIClick(getName());

        // Without a coordinator the platform default applies at once, with no second-press
        // confirmation.
        if (getCoordinatorScreen() == null)
        {
            super.onBackPressed();
            return;
        }

        // A true result means the coordinator consumed the press, and the back-press time is left
        // unchanged.
        if (getCoordinatorScreen().onBackPressed(false))
        {
            return;
        }

        // A press more than 3000 ms after the previous one only shows the toast. Example: presses
        // at 10000 ms and 12000 ms after a press before 7000 ms: the first shows the toast, the
        // second comes 2000 ms later and exits.
        if (System.currentTimeMillis() - mLastBackPressTime > BACK_THRESHOLD)
        {
            Toast.makeText(this, getString(R.string.tPressAgainToExit), Toast.LENGTH_SHORT).show();
        }
        else
        {
            super.onBackPressed();
        }

        // Updated after both branches, so the toast-showing press opens the window for the next
        // press.
        mLastBackPressTime = System.currentTimeMillis();

    }

    @Override
    public void onLowMemory()
    {
        debug("onLowMemory() called", true);

        super.onLowMemory();

        Analytics.contextSend(this, "memory_low");

        LogUtils.logMemoryInfo(this);

        Log.d(TAG, "Low memory.. clearing overhead");

        // Only PresenterManager is asked to release memory; the screen manager is not told.
        PresenterManager.get().onLowMemory();
    }

    //region -------------------- Permissions --------------------------

    public void requestOnePermission(String permission, @IntRange(from = 0) int requestCode, String permissionTitle)
    {
        // Wraps the single permission in an array; the same title goes to any explanation dialog.
        requestMultiplePermissions(new String[]{permission}, requestCode, permissionTitle);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestMultiplePermissions(String[] permissions, @IntRange(from = 0) int requestCode, String permissionTitle)
    {
        // Requests after destruction and empty requests are reported through CrashInDebug and
        // return without asking.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
        {
            CrashInDebug.with(TAG, "Activity is destroyed");
            return;
        }

        if (permissions == null || permissions.length == 0)
        {
            CrashInDebug.with(TAG, "No permissions to request.");
            return;
        }

        // Only the permissions PermissionHandler returns from this check are requested.
        List<String> filteredPermissions = PermissionHandler.checkMultiplePermissions(this, permissions);
        if (filteredPermissions.isEmpty())
        {
            return; // all permissions already granted
        }

        // Find out if we should show explanations
        AbstractActivity activity = this;
        // The activity is captured in a local for the lambda; the system flags a permission for a
        // rationale after the user has denied it earlier.
        List<String> permissionsToExplain = ListUtils.filter(filteredPermissions, s -> ActivityCompat.shouldShowRequestPermissionRationale(activity, s));

        AbstractScreen coordinatorScreen = getCoordinatorScreen();
        // If any permission needs a rationale and a coordinator exists, the coordinator's
        // explanation dialog gets both the permissions to explain and the full filtered list;
        // otherwise all filtered permissions are requested directly. Example: filtered [CAMERA,
        // RECORD_AUDIO] with only CAMERA needing a rationale passes [CAMERA] and both.
        if (coordinatorScreen == null || permissionsToExplain.isEmpty())
        {
            ActivityCompat.requestPermissions(this, filteredPermissions.toArray(new String[filteredPermissions.size()]), requestCode);
        }
        else
        {
            coordinatorScreen.showPermissionsExplanationDialog(permissionsToExplain.toArray(new String[permissionsToExplain.size()]), filteredPermissions.toArray(new String[filteredPermissions.size()]), permissionTitle, requestCode);
        }
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        debug("onRequestPermissionsResult() called on " + refId());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The loop stops at the shorter array, so mismatched lengths never go out of range; an
        // empty grantResults, which the platform delivers when a request is interrupted, saves
        // nothing.
        if (grantResults.length > 0)
        {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++)
            {
                // The third argument is true when this permission was denied.
                PermissionHandler.savePermissionSetting(this, permissions[i], grantResults[i] == PackageManager.PERMISSION_DENIED, Settings.get(getApplicationContext()));
            }
        }

        // Results are then passed on in order: presenters, screens, then PermissionsObservable
        // listeners.
        PresenterManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        getNewScreenManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsObservable.INSTANCE.notify(requestCode, permissions, grantResults);
    }

    /**
     * Receives permission requests while attached between onResume and onPause and turns each into
     * a single-permission request on this activity.
     */
    private IPermissionObserver mPermissionObserver = new IPermissionObserver()
    {
        @Override
        public void onPermissionRequest(String permission, int requestCode, String permissionTitle)
        {
            debug("onPermissionRequest() called on " + refId(), true);
            requestOnePermission(permission, requestCode, permissionTitle);
        }
    };

    @Override
    public void explanationDialogCancelled(int requestCode)
    {
        // Forwarded with the original request code to presenters first, then screens.
        PresenterManager.get().explanationDialogCancelled(requestCode);
        getNewScreenManager().explanationDialogCancelled(requestCode);
    }

    //endregion

    //region ------------------------------- Picture-in-Picture --------------------------------------------------------------

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
    {
        debug("onPictureInPictureModeChanged() called with: isInPictureInPictureMode = [" + isInPictureInPictureMode + "], newConfig = [" + newConfig + "]");
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Screens learn of the mode change before it is reported to analytics.
        getNewScreenManager().onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        BIAnalytics.get().reportPiPModeChange(isInPictureInPictureMode);
    }

    @Override
    protected void onUserLeaveHint()
    {
        debug("onUserLeaveHint");
        super.onUserLeaveHint();
        // Forwarded to the screen manager after the platform default.
        getNewScreenManager().onUserLeaveHint();
    }

    // endregion

    // region ------------------------------- private methods --------------------------------------------------------------

    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        // Remembers the last reported state, so open and close callbacks fire only on transitions,
        // not on every layout pass.
        private boolean isKeyboardVisible;

        @Override
        public void onGlobalLayout()
        {
            // Layout passes in picture-in-picture mode change no keyboard state.
            if(AndroidUtils.isInPictureInPictureMode(AbstractActivity.this))
            {
                return;
            }
            int statusBarHeight = AndroidUtils.getStatusBarHeight(AbstractActivity.this);
            int navigationBarHeight = AndroidUtils.getNavigationBarHeight(AbstractActivity.this);

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // height not covered by system bars or the visible frame is taken by the soft keyboard
            int heightDiff = mLayout.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + r.height());
            if (heightDiff <= 0)
            {
                if (isKeyboardVisible)
                {
                    getNewScreenManager().onSoftKeyboardClosed();
                    isKeyboardVisible = false;
                }
            }
            else
            {
                if (!isKeyboardVisible)
                {
                    // Sent once per opening with the height from that pass; a later height change
                    // while the keyboard stays open is not reported.
                    getNewScreenManager().onSoftKeyboardOpen(heightDiff);
                    isKeyboardVisible = true;
                }
            }
        }
    };

    @SuppressLint("NewApi")
    public void recolorStatusBar(@StringRes int taskDescriptionId, @DrawableRes int drawableRes)
    {
        // Does nothing when the controllers are gone, because the colors come from their settings.
        if (Controllers.isDestroyed())
        {
            Log.d(TAG, "onStart: Something's wrong, missing controllers.");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Coloring coloring = Coloring.get();

            ESetting setting = ESetting.ColorNavBar;
            // Chosen by the subclass's simple class name; Wizard is checked last and wins, so a
            // class named CallWizardActivity uses ColorBrandDefault.
            if(getClass().getSimpleName().contains("Call")) {
                setting = ESetting.ColorCallNavBar;
            }
            if(getClass().getSimpleName().contains("Wizard")) {
                setting = ESetting.ColorBrandDefault;
            }

            // The status bar gets the darkened setting color, while the task description below
            // uses the undarkened color.
            int navbarColor = coloring.darkenColor(coloring.decodeColor(Controllers.get().settings.getStr(setting)));

            Window window = getWindow();
            window.setStatusBarColor(navbarColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // setSystemUiVisibility replaces all flags, so either branch also clears any other
                // system UI flags set on the decor view.
                if (coloring.getContrastColor(navbarColor) == Color.BLACK) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // dark status bar icons on a light background
                } else {
                    decorView.setSystemUiVisibility(0); // light status bar icons on a dark background
                }
            }

            String titleName = getString(taskDescriptionId);
            int navbarSettingColorHex = coloring.decodeColor(Controllers.get().settings.getStr(setting)); // raw navbar color, not darkened
            int drawableColorHex = coloring.getContrastColor(navbarSettingColorHex);

            ActivityManager.TaskDescription taskDescription;
            // Three forms: title only when isChromebook reports true, resource id with color on P
            // and later, otherwise a bitmap icon with color.
            if (Utils.System.isChromebook(getApplicationContext())) {
                taskDescription = new ActivityManager.TaskDescription(titleName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                taskDescription = new ActivityManager.TaskDescription(titleName, drawableRes, navbarSettingColorHex);
            } else {
                Bitmap icon;
                // With UseRawLogoImages the bitmap is decoded unchanged; otherwise the drawable is
                // tinted with the contrast color of the undarkened setting color, and
                // colorDrawable must return a BitmapDrawable or the cast throws.
                boolean rawImage = Settings.get(getApplicationContext()).getBool(ESetting.UseRawLogoImages);
                if (rawImage) {
                    icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            drawableRes);
                } else {
                    //Recolor icon to match the task description color scheme
                    Drawable drawableLogo = getResources().getDrawable(drawableRes);
                    BitmapDrawable drawableLogoColored = (BitmapDrawable)coloring.colorDrawable(drawableLogo, drawableColorHex);
                    icon = drawableLogoColored.getBitmap();
                }

                taskDescription = new ActivityManager.TaskDescription(titleName, icon, navbarSettingColorHex);
            }
            setTaskDescription(taskDescription);
        }
    }

    private void recolorNavigationBar()
    {
        // Applies only when FeatureRecolorNavigationBar is on and the API level is 21 or higher;
        // the setting is chosen by class name with the same rule as recolorStatusBar.
        if (Settings.get(getApplicationContext()).getBool(ESetting.FeatureRecolorNavigationBar) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ESetting setting = ESetting.ColorNavBar;
            if(getClass().getSimpleName().contains("Call")) {
                setting = ESetting.ColorCallNavBar;
            }
            if(getClass().getSimpleName().contains("Wizard")) {
                setting = ESetting.ColorBrandDefault;
            }
            int navbarColor = Coloring.get().decodeColor(Settings.get(getApplicationContext()).getStr(setting));

            navbarColor = Coloring.get().darkenColor(navbarColor);
            getWindow().setNavigationBarColor(navbarColor);
        }
    }
    // endregion

    // region ------------------------------ static helpers -------------------------------------------------------------

    public static void setFocusedActivity(@NonNull AbstractActivity activity)
    {
        // Replaces any previous reference without notifying the old activity.
        mFocusedActivity = new WeakReference<>(activity);
    }

    @Nullable
    public static AbstractActivity getFocusedActivity()
    {
        // Null before any activity has resumed, after onPause cleared it, or once the referenced
        // activity has been collected.
        if (mFocusedActivity == null)
        {
            return null;
        }

        return mFocusedActivity.get();
    }
    // endregion
}
