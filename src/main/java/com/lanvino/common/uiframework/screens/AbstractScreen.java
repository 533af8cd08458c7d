/*
 * Base class for a screen that lives inside an activity. prepare() inflates its layout and injects
 * annotated views. After that the screen follows lifecycle callbacks, and
 * EScreenState.canTransitionTo states which state may follow which. Dialogs opened by id are
 * tracked in mDialogs: they are hidden or dismissed on stop, recorded as OverlayStorageKey entries
 * on save, and shown again from the creation bundle after onCreate, with their arguments kept in
 * the shared UiStorage cache. Toolbar menus, popup menus and their clicks go through the
 * ScreenManager by descriptor, while messages and results pass between screens through
 * sendMessage.
 */
package com.lanvino.common.uiframework.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.MainThread;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.permission.IPermissionExplanationCallback;
import com.lanvino.common.permission.PermissionExplanationDialogBuilder;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.DialogDescriptor;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.PopupMenuDescriptor;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.helpers.badges.BadgeManager;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IColorChangedObserver;
import com.lanvino.common.uiframework.presenters.IPresenterObserver;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.OverlayStorageKey;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The presenter is never held in a field. Each getPresenter() call fetches it from the shared
 * PresenterManager by class and mDescriptor, so the descriptor must be set before the first
 * lookup. Subclasses supply getPresenterClass() and may override createDialog for their own dialog
 * ids.
 */
public abstract class AbstractScreen<Presenter extends AbstractPresenter>
      implements IScreenActions<Presenter>, IPresenterObserver, PopupMenu.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, ActivityCompat.OnRequestPermissionsResultCallback, IPermissionExplanationCallback, IColorChangedObserver {

    /**
     * Dialog ids reserved by this base class. Subclass dialog ids must differ from these values,
     * because mDialogs is keyed by id and showDialog refuses an id that is already tracked.
     */
    protected static final int DIALOG_SCREEN_FOR_RESULT = 14536705;

    /**
     * The keys below are read by the DIALOG_SCREEN_FOR_RESULT branch of createDialog: the screen
     * enum to show and an optional UI type; a missing type reads as -2.
     */
    private static final String KEY_RESULT_SCREEN = "KEY_RESULT_SCREEN";
    private static final String KEY_RESULT_SCREEN_UI_TYPE = "KEY_RESULT_SCREEN_UI_TYPE";
    private static final String KEY_RESULT_SCREEN_CONFIG = "KEY_RESULT_SCREEN_CONFIG";
    /**
     * Holds the class of the screen that pressed up, put into the bundle given to the
     * coordinator's up flow.
     */
    protected static final String KEY_ORIGIN_SCREEN = "KEY_ORIGIN_SCREEN";
    /**
     * Read once in onCreate and then removed from the args, so the flag does not carry over into a
     * later creation from the same bundle.
     */
    public static final String IGNORE_UP_BUTTON = "IGNORE_UP_BUTTON";
    public static final String INSIDE_CALL_SCREEN = "INSIDE_CALL_SCREEN";
    /**
     * Inflator tags passed to ScreenManager.inflateMenu: NORMAL in onCreate and POPUP for popup
     * menus; invalidateMenu() passes an empty string instead.
     */
    protected static final String MENU_INFLATION_NORMAL = "MENU_INFLATION_NORMAL";
    protected static final String MENU_INFLATION_UPDATE = "MENU_INFLATION_UPDATE";
    protected static final String MENU_INFLATION_POPUP = "MENU_INFLATION_POPUP";
    /**
     * This key and the next are prefixed with getName(), so several screens saving into one bundle
     * keep separate toolbar and popup entries.
     */
    private static final String KEY_POPUP_MENU = "KEY_POPUP_MENU";
    private static final String KEY_TOOLBAR_STATE = "KEY_TOOLBAR_STATE";
    /**
     * Holds one list shared by all screens that save into the same bundle; each screen appends its
     * own entries and, on restore, picks only those matching its persistence key.
     */
    protected static final String KEY_DIALOG_IDS = "KEY_DIALOG_IDS";
    protected static final int DIALOG_PERMISSIONS_EXPLANATION = 14536706;
    /**
     * Minimum gap in milliseconds (5 * 1000 = 5 seconds) between two Wi-Fi warning dialogs.
     */
    private static final int SHOW_WI_FI_WARNING_WINDOW = 5 * 1000;
    private static final String TAG = "AbstractScreen";
    protected final static int DIALOG_WIFI_WARNING = 14536707;
    /**
     * Static, so the warning gap applies across every screen instance in the process, not to each
     * screen separately.
     */
    private static long mPreviousShowTime = 0;

    /**
     * Name of the screen that should receive this screen's result; non-null makes
     * shouldPublishResult() true, and publishResult looks the screen up by this name.
     */
    private String mScreenResultDestination;
    /**
     * Non-null while this screen is shown inside a holder dialog; it changes the title target, the
     * up icon and what up navigation does.
     */
    private ScreenHolderDialog mScreenHolderDialog;
    private ScreenPagerAdapter mScreenHolderPager;
    /**
     * Set true in onSaveState, false in onPause, and read from KEY_SAVED_STATE in onCreate; when
     * true at onDestroy, a high-memory screen keeps its presenter.
     */
    private boolean mHasSavedState;

    protected String mName;

    /**
     * Cleared in onStop rather than disposed, so RxJava disposes its current contents but the
     * container stays usable for the next start.
     */
    protected CompositeDisposable mStartStopDisposables = new CompositeDisposable();

    protected ViewGroup mLayout;

    protected IScreenEnum mDescriptor;
    protected IActivityEnum mActivityDescriptor;

    /**
     * Weak so the screen does not keep a finished activity alive; getActivity() refreshes it on
     * every successful call.
     */
    protected WeakReference<AbstractActivity> mActivityRef;

    protected ICoordinator mCoordinator;
    protected ScreenManager mScreenManager;
    protected Handler mHandler;

    @LayoutRes protected int mLayoutId;
    /**
     * If this is still null, getToolbar() looks up R.id.screen_toolbar_left in the layout and
     * caches the result here.
     */
    @Inject(back = ESetting.ColorNavBar, name = "screen_toolbar_left")

    protected Toolbar mToolbar;
    @MenuRes protected int mMenuId;
    protected boolean mStayUnderKeyboard;
    protected PopupMenu mPopupMenu;
    /**
     * Menu id, anchor view id and gravity of the open popup, stored by onSaveState so the popup
     * can be rebuilt; the popup's dismiss listener resets it to null.
     */
    protected PopupMenuDescriptor mPopupMenuDescriptor;

    /**
     * Maps view id to injected view. prepare() replaces it and onDestroy clears it, so getView
     * returns null after destruction.
     */
    protected SparseArray<View> mInjectedViews = new SparseArray<>();

    /**
     * Starts as NONE, the only state from which canTransitionTo allows CREATED.
     */
    protected EScreenState mScreenState = EScreenState.NONE;

    protected IScreenEnum mParent;
    private boolean mIsStateRestored;
    protected boolean mIgnoreUpButton;
    private boolean mTabletMode;
    private boolean mInsideCallScreen;
    protected UiStorage mCache = UiStorage.get();
    protected PresenterManager mPresenterManager = PresenterManager.get();
    /**
     * Dialogs shown or hidden by this screen, keyed by dialog id. The persist flag in each
     * descriptor decides whether onStop hides the dialog for reopening or dismisses it.
     */
    protected SparseArray<DialogDescriptor> mDialogs = new SparseArray<>();
    @Nullable
    protected FragmentManager mChildFragmentManager;
    /**
     * When true, the full recolor moves from onStart to onResume.
     */
    private boolean mDelayedColoring;
    /**
     * Every runnable passed to post(), kept so removeCallbacks() can cancel all of them at
     * destroy; ArraySet keeps a given Runnable instance only once.
     */
    protected Set<Runnable> mScheduledTasks = new ArraySet<>();

    protected AbstractScreen()
    {
    }

    /**
     * Must run before any lifecycle callback. It sets the activity descriptor, then the
     * ScreenManager and its Handler, which post() needs. Only then does it let AnnotationParser
     * fill predefined fields, before mLayoutId is checked. When mLayoutId is 0 or less, no layout
     * is inflated, mLayout stays null and the injected view map stays empty.
     */
    public void prepare(@NonNull IActivityEnum descriptor)
    {
        mActivityDescriptor = descriptor;
        mScreenManager = Orion.get().getScreenManager(mActivityDescriptor);
        mHandler = mScreenManager.getHandler();

        // getActivity() can succeed here only because mScreenManager was assigned just above;
        // mActivityRef is still null on first use.
        AnnotationParser.parsePredefinedFields(getActivity(), this);

        if(mLayoutId > 0){
            // Inflated with no parent; the resulting view is not attached to any container here.
            mLayout = (ViewGroup) View.inflate(getActivity(), mLayoutId, null);
            // recolorAll calls the same parser again with true and discards its result; only this
            // call fills the injected view map.
            mInjectedViews = AnnotationParser.parseViews(this, mLayout, false);
        }
    }

    /**
     * Hands the weakly held activity and the ScreenManager's activity to Utils.chooseSolid. A null
     * choice throws IllegalStateException, so callers never receive null; a non-null choice is
     * wrapped in a new weak reference for the next call.
     */
    @NonNull
    public AbstractActivity getActivity()
    {
        AbstractActivity activity = Utils.chooseSolid(mActivityRef != null ? mActivityRef.get() : null, mScreenManager != null ? mScreenManager.getActivity() : null);

        if(activity == null)
        {
            throw new IllegalStateException("Activity reference is unavailable");
        }

        mActivityRef = new WeakReference<>(activity);
        return activity;
    }

    /**
     * Runs the view parser again over the existing layout with the recolor flag, then calls the
     * onRecolorComplete hook. Triggered from onStart, from onResume when coloring is delayed, and
     * from onColorsChanged.
     */
    protected void recolorAll()
    {
        AnnotationParser.parseViews(this, mLayout, true);
        onRecolorComplete();
    }

    @Nullable
    protected View getView(@IdRes int id)
    {
        return mInjectedViews.get(id);
    }

    /**
     * Ids come out in SparseArray index order, which is ascending key order, for example ids 12,
     * 5, 9 come back as 5, 9, 12.
     */
    @NonNull
    protected List<Integer> getInjectedViewIds()
    {
        List<Integer> ids = new ArrayList<>(mInjectedViews.size());
        for(int i = 0; i < mInjectedViews.size(); i++) ids.add(mInjectedViews.keyAt(i));
        return ids;
    }

    /**
     * Views come out in the same ascending id order as getInjectedViewIds, so equal indexes in
     * both lists belong together.
     */
    @NonNull
    protected List<View> getInjectedViews()
    {
        List<View> views = new ArrayList<>(mInjectedViews.size());
        for(int i = 0; i < mInjectedViews.size(); i++) views.add(mInjectedViews.valueAt(i));
        return views;
    }

    @CallSuper
    @MainThread
    protected void onRecolorComplete()
    {
        debug("Recoloring complete.");
    }

    protected void recolorMenuItems()
    {
        if(mToolbar != null) recolorToolbar();
    }

    protected void recolorToolbar()
    {
        if(mToolbar != null) recolorToolbar(mToolbar);
    }

    /**
     * Colors the given toolbar with the nav-bar background, the transparent foreground setting and
     * fading, through the customizer Coloring returns for the custom Toolbar class. All properties
     * are set before setTarget and applyChanges.
     */
    protected void recolorToolbar(@NonNull android.support.v7.widget.Toolbar theToolbar)
    {
        theToolbar = Preconditions.checkNotNull(theToolbar, "Can't use a [null] toolbar");

        AbstractCustomizer toolbarCustomizer = Coloring.get().getCustomizer(Toolbar.class);
        toolbarCustomizer.setBackgroundColor(ESetting.ColorNavBar);
        toolbarCustomizer.setForegroundColor(ESetting.ColorTransparent, true);
        toolbarCustomizer.setTag(AbstractCustomizer.Tag.NS);
        toolbarCustomizer.setShouldFade(true);
        toolbarCustomizer.setThinFont(false);
        toolbarCustomizer.setTarget(theToolbar);
        toolbarCustomizer.applyChanges();
    }

    /**
     * An empty set means nothing changed, so no recolor happens. The observer is registered with
     * the presenter in onStart and removed in onStop.
     */
    @Override
    @MainThread
    public void onColorsChanged(@NonNull Set<ESetting> settings)
    {
        if(!settings.isEmpty()) recolorAll();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public abstract Class<? extends Presenter> getPresenterClass();

    /**
     * After DESTROYED the misuse is reported through CrashInDebug; if that returns, the lookup
     * still runs and its result is returned.
     */
    public Presenter getPresenter()
    {
        if(getState() == EScreenState.DESTROYED)
            CrashInDebug.with(getName(), "Can't use presenter after being destroyed");
        return mPresenterManager.getPresenter(getPresenterClass(), mDescriptor);
    }

    /**
     * Removes the presenter stored for this descriptor; onDestroy calls it only for high-memory
     * screens without saved state.
     */
    public boolean destroyPresenter()
    {
        return mPresenterManager.destroyPresenter(mDescriptor);
    }

    public ScreenManager getScreenManager()
    {
        return mScreenManager;
    }

    /**
     * The base class does not handle clicks. It only logs, including multi-window status, when a
     * click arrives while the screen is not RESUMED; subclasses call super and then do their own
     * handling.
     */
    @CallSuper
    @MainThread
    public void onClick(final @NonNull View view)
    {
        if(getState() != EScreenState.RESUMED)
        {
            Log.e(getName(), "Screen state is " + getState().name() + " but it's handing click events.. View = " + view.toString());
            Log.e(getName(), "Screen is " + (AndroidUtils.isInMultiWindowMode(getActivity()) ? "" : "not") + " in multi-window mode");
        }
    }

    /**
     * Returning false leaves the long click unconsumed unless a subclass returns true after
     * calling super.
     */
    @CallSuper
    @MainThread
    public boolean onLongClick(final @NonNull View view)
    {
        if(getState() != EScreenState.RESUMED)
        {
            Log.e(getName(), "Screen state is " + getState().name() + " but it's handing long-click events.. View = " + view.toString());
            Log.e(getName(), "Screen is " + (AndroidUtils.isInMultiWindowMode(getActivity()) ? "" : "not") + " in multi-window mode");
        }
        return false;
    }

    @MainThread
    public boolean onMenuItemClick(MenuItem item)
    {
        return false;
    }

    @MainThread
    public boolean onKeyDown(final int keyCode, @NonNull KeyEvent event)
    {
        return false;
    }

    /**
     * Gives dialogs hosting screens the first chance to handle the back press.
     */
    @MainThread
    public boolean onBackPressed(final boolean isBackKey)
    {
        // Holder dialogs are asked first, in ascending dialog-id order. The first
        // ScreenHolderDialog that consumes the press returns true at once and skips the state
        // check below; dialogs of other types are not consulted.
        for(int i = 0; i < mDialogs.size(); i++)
        {
            Dialog dialog = mDialogs.valueAt(i).dialog;

            if(dialog instanceof ScreenHolderDialog)
            {
                boolean handled = ((ScreenHolderDialog) dialog).onBackPressed(isBackKey);

                if(handled) return true;
            }
        }

        // Reached only when no hosted screen took the press. A press while not RESUMED is
        // reported, but false is still returned so the caller handles the back press.
        if(getState() != EScreenState.RESUMED)
        {
            String warning = "Screen state is " + getState().name() + " but it's handing 'back' press!";
            CrashInDebug.with(getName(), warning);
        }
        return false;
    }

    /**
     * This method and the keyboard and leave-hint callbacks below are empty hooks for subclasses;
     * the base class needs none of them.
     */
    @MainThread
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
    {

    }

    @MainThread
    public void onSoftKeyboardOpen(final int keyboardHeightInPx)
    {
    }

    @MainThread
    public void onSoftKeyboardClosed()
    {
    }

    @MainThread
    public void onUserLeaveHint()
    {
    }

    /**
     * Receives both plain messages from sendMessage and results from publishResult; fromScreen is
     * the sender's descriptor.
     */
    @CallSuper
    @MainThread
    public void onNewMessage(final @NonNull Bundle message, final @NonNull IScreenEnum fromScreen)
    {
        debug("Message sent to " + mName + " from " + fromScreen.name());
    }

    /**
     * save and restore share the process-wide UiStorage, so keys are not scoped to this screen;
     * dialog arguments use getDialogPersistenceKey to stay distinct.
     */
    protected void save(final String key, final Object value)
    {
        mCache.save(key, value);
    }

    protected void save(@IdRes final int id, final Object value)
    {
        mCache.save(id, value);
    }

    protected Object restore(final String key)
    {
        return mCache.restore(key);
    }

    protected Object restore(@IdRes final int id)
    {
        return mCache.restore(id);
    }

    /**
     * Falls back to the simple class name when no name was set; the result is used for log tags,
     * analytics, bundle keys and persistence keys.
     */
    public String getName()
    {
        return mName == null ? getClass().getSimpleName() : mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * Null by default; a subclass that returns a view here gets it updated by updateTitle.
     */
    public TextView getTitleView()
    {
        return null;
    }

    public ICoordinator getCoordinator()
    {
        return mCoordinator;
    }

    public void setCoordinator(final ICoordinator coordinator)
    {
        mCoordinator = coordinator;
    }

    public IScreenEnum getDescriptor()
    {
        return mDescriptor;
    }

    public void setDescriptor(final IScreenEnum descriptor)
    {
        mDescriptor = descriptor;
    }

    public IScreenEnum getParent()
    {
        return mParent;
    }

    public void setParent(IScreenEnum inParent)
    {
        mParent = inParent;
    }

    public boolean isHighMemoryScreen()
    {
        return false;
    }

    public boolean isStateRestored()
    {
        return mIsStateRestored;
    }

    public void setStateRestored(final boolean wasStateRestored)
    {
        mIsStateRestored = wasStateRestored;
    }

    /**
     * A screen inside a holder dialog always counts as visible. Otherwise it is visible only if a
     * coordinator exists and lists this descriptor among its visible screens.
     */
    public boolean isVisible()
    {
        if(isInsideDialog()) return true;

        if(getCoordinator() == null)
            return false;

        return getCoordinator().getVisibleScreens().contains(mDescriptor);
    }

    public boolean shouldStayUnderKeyboard()
    {
        return mStayUnderKeyboard;
    }

    public void setChildFragmentManager(@Nullable FragmentManager fm)
    {
        mChildFragmentManager = fm;
    }

    /**
     * In debug mode every change except to DESTROYED refreshes the title, which then ends with the
     * new state name in brackets.
     */
    public void setState(EScreenState state)
    {
        mScreenState = state;

        if(mScreenState != EScreenState.DESTROYED && ClientConfig.get().isDebugMode()) updateTitle();
    }

    public EScreenState getState()
    {
        return mScreenState;
    }

    @Nullable
    public UndoActionHandler getUndoAction()
    {
        return getActivity().getUndoAction();
    }

    /**
     * Delegates to the coordinator, which must already be set when this is called.
     */
    @Nullable
    public BadgeManager getBadgeManager()
    {
        return getCoordinator().getBadgeManager();
    }

    public ViewGroup getLayout()
    {
        return mLayout;
    }

    @MenuRes
    public int getMenuId()
    {
        return mMenuId;
    }

    @NonNull
    protected String getString(@StringRes int stringId)
    {
        return getActivity().getString(stringId);
    }

    @NonNull
    protected Resources getResources()
    {
        return getActivity().getResources();
    }

    protected void setDelayedColoring(boolean inDelayedColoring)
    {
        mDelayedColoring = inDelayedColoring;
    }

    /**
     * Looks up the target among the screens the ScreenManager knows; if it is absent, nothing is
     * delivered and false is returned. On the main thread delivery is synchronous, so the
     * receiver's onNewMessage finishes before this returns; from other threads it is posted and
     * tracked in mScheduledTasks. true only means delivery ran or was queued.
     */
    protected boolean sendMessage(final @NonNull Bundle message, @NonNull final IScreenEnum to)
    {
        final AbstractScreen screen = mScreenManager.getScreen(to);

        if(screen == null)
        {
            Log.w(mName, "Cannot send message to " + to.name() + ". Screen is not alive.");
            return false;
        }

        final AbstractScreen current = this;

        Runnable task = () -> screen.onNewMessage(message, current.getDescriptor());

        if(AndroidUtils.isThisMainThread())
            task.run();
        else
            post(task);

        return true;
    }

    /**
     * Without a layout there is no toolbar. Otherwise the view is found by its fixed id once and
     * cached in mToolbar.
     */
    public Toolbar getToolbar()
    {
        if(mLayout == null) return null;

        if(mToolbar == null && mLayout != null) mToolbar = (Toolbar) mLayout.findViewById(R.id.screen_toolbar_left);

        return mToolbar;
    }

    protected Drawable recolorForToolbar(@Nullable Drawable input)
    {
        return Coloring.get().colorDrawable(input, getToolbarIconColor());
    }

    /**
     * Decodes the presenter's hex toolbar color to an int and returns its contrast color, so icons
     * tinted with it stand out against the bar.
     */
    private int getToolbarIconColor()
    {
        String hexString = getPresenter().getToolbarColor();
        int toolbarColorValue = Coloring.get().decodeColor(hexString);
        int contrastColor = Coloring.get().getContrastColor(toolbarColorValue);
        return contrastColor;
    }

    /**
     * A null title becomes an empty string, and debug mode appends the state, for example "Inbox"
     * while resumed becomes "Inbox [RESUMED]". The same text is then pushed to the toolbar, the
     * holder dialog and the title view, wherever each exists.
     */
    @Override
    public void updateTitle()
    {
        String title = getTitle() == null ? "" : getTitle();

        if(ClientConfig.get().isDebugMode())
            title += " [" + getState().name() + "]";

        if(mToolbar != null) mToolbar.setTitle(title);
        if(isInsideDialog()) mScreenHolderDialog.setTitle(title);
        if(getTitleView() != null) getTitleView().setText(title);
    }

    /**
     * Menu items come from the ScreenManager, which receives the descriptor and tag, so inflation
     * can differ by context. Toolbar item clicks go to ScreenManager.onMenuItemClick with this
     * descriptor, not to this class's onMenuItemClick. Without a toolbar nothing happens.
     */
    private void inflateMenu(@Nullable final String inflatorTag)
    {
        if(mToolbar != null)
        {
            Menu menu = mToolbar.getMenu();
            MenuInflater inflater = getActivity().getMenuInflater();

            mScreenManager.inflateMenu(inflater, menu, getDescriptor(), inflatorTag);

            final AbstractScreen thisScreen = this;
            mToolbar.setOnMenuItemClickListener(item -> thisScreen.mScreenManager.onMenuItemClick(item, thisScreen.getDescriptor()));
        }
    }

    @CallSuper
    public void updateMenuItems(@NonNull Menu menu, @Nullable String inflatorTag)
    {
    }

    /**
     * With no parent, or with IGNORE_UP_BUTTON set, the icon and listener are removed. Otherwise a
     * screen inside a dialog gets the close icon and any other screen gets the arrow, each tinted
     * to contrast with the toolbar color. Called from onStart.
     */
    protected void updateUpNavigation()
    {
        if(mToolbar != null)
            if(getParent() == null || mIgnoreUpButton)
            {
                mToolbar.setNavigationOnClickListener(null);
                mToolbar.setNavigationIcon(null);
            }
            else
            {
                Drawable icon = isInsideDialog() ? AndroidUtils.getDrawable(getActivity(), R.drawable.ic_navigation_close) : AndroidUtils.getDrawable(getActivity(), R.drawable.ic_navigation_arrow);
                mToolbar.setNavigationIcon(recolorForToolbar(icon));
                mToolbar.setNavigationOnClickListener(view -> onUpNavigationClicked(view));
            }
    }

    /**
     * Analytics are sent first. Navigation is then skipped when there is no coordinator or the
     * activity is finishing. Inside a holder dialog, up only closes that dialog. Otherwise the
     * origin class and description go into the args, and onGoingUp may add entries before the
     * coordinator flows up with the same bundle.
     */
    @MainThread
    protected void onUpNavigationClicked(View view)
    {
        Analytics.contextSend(getActivity(), "up_pressed");
        BIAnalytics.get().reportUIClick(getName());

        if(mCoordinator == null)
        {
            Log.e(getName(), "Coordinator is {null}. Cannot flow from here.", new Exception("Cannot transition screens"));
            return;
        }

        if(getActivity().isFinishing())
        {
            Log.e(getName(), "Not transitioning, activity is finishing");
            return;
        }

        if(isInsideDialog())
        {
            dismissScreenHolderDialog();
        }
        else
        {
            String viewName = String.valueOf(view);
            // The 1 is only an initial capacity; the bundle still grows to hold both entries and
            // anything onGoingUp adds.
            Bundle args = new Bundle(1);
            args.putSerializable(KEY_ORIGIN_SCREEN, getClass());
            args.putString("KEY_ORIGIN", getName() + "#onUpNavigationClicked(" + viewName + ")");

            onGoingUp(args);

            mCoordinator.flow(args).goUp();
        }
    }

    protected void onGoingUp(Bundle inArgs) {}

    public void invalidateMenu()
    {
        invalidateMenu("");
    }

    /**
     * Existing items are cleared first, so inflating again does not duplicate entries; the
     * no-argument form passes an empty tag.
     */
    public void invalidateMenu(String inflatorKey)
    {
        if(mToolbar != null) mToolbar.getMenu().clear();

        inflateMenu(inflatorKey);
    }

    /**
     * Deferred through post(), so it is tracked and is cancelled if the screen is destroyed before
     * it runs.
     */
    public void postInvalidateMenu(String inflatorTag)
    {
        post(() -> invalidateMenu(inflatorTag));
    }

    protected void showPopupMenu(@MenuRes int menuId, View anchorView)
    {
        showPopupMenu(menuId, anchorView, 0);
    }

    /**
     * Any open popup is closed first. The descriptor keeps menu id, anchor id and gravity so
     * onSaveState can persist the popup, and the dismiss listener nulls both fields, so a closed
     * popup is not saved. Items are inflated by the ScreenManager with the POPUP tag, and clicks
     * go to ScreenManager.onMenuItemClick; the two-argument overload passes gravity 0.
     */
    protected void showPopupMenu(@MenuRes int menuId, @NonNull View anchorView, int gravity)
    {
        dismissPopup();

        mPopupMenuDescriptor = new PopupMenuDescriptor(menuId, anchorView.getId(), gravity);
        mPopupMenu = new PopupMenu(getActivity(), anchorView, gravity);
        mScreenManager.inflateMenu(mPopupMenu.getMenuInflater(), mPopupMenu.getMenu(), menuId, getDescriptor(), MENU_INFLATION_POPUP, false);

        final AbstractScreen thisScreen = this;
        mPopupMenu.setOnMenuItemClickListener(item -> thisScreen.mScreenManager.onMenuItemClick(item, thisScreen.getDescriptor()));
        mPopupMenu.setOnDismissListener( menu -> {
            thisScreen.mPopupMenuDescriptor = null;
            thisScreen.mPopupMenu = null;
        });
        mPopupMenu.show();
    }

    protected void dismissPopup()
    {
        if(mPopupMenu != null) mPopupMenu.dismiss();
    }

    /**
     * Factory called by showDialog for an id that is not yet tracked. Subclasses handle their own
     * ids and fall back to super. A null result means no dialog, which showDialog reports.
     */
    @CallSuper
    @Nullable
    protected Dialog createDialog(final int dialogId, final @Nullable Bundle args)
    {
        switch(dialogId)
        {
            case DIALOG_SCREEN_FOR_RESULT:
                // A second result dialog is refused while one is tracked. Null args are refused
                // too, because the screen to show is read from them.
                if(mDialogs.get(dialogId) == null && args != null){
                    IScreenEnum screenId = ((IScreenEnum) args.getSerializable(KEY_RESULT_SCREEN));

                    int type = args.getInt(KEY_RESULT_SCREEN_UI_TYPE, -2);

                    // Here we add the current screen as the destination for the result.
                    // In case the subscreen would want to publish its result later.
                    args.putString("KEY_RESULT_DESTINATION", getDescriptor().name());

                    // args is changed above before showDialog saves it, so the stored copy used
                    // for restoring also carries the destination name. Type -2, meaning no type
                    // was given, routes to createDialogForResult; any other value goes to
                    // ScreenHolderDialog.createDialog.
                    if(type == -2){
                        if(screenId == null)
                        {
                            CrashInDebug.with(getName(), "You can't pass in a null screen enum to create a Dialog.");
                            return null;
                        }

                        return createDialogForResult(screenId, args);
                    }
                    else
                    {
                        // The same args are handed to the hosted screen through putScreen, so it
                        // also receives the destination name and the caller's extra entries.
                        return ScreenHolderDialog.createDialog(getActivity(), type, false).putScreen(screenId, args);
                    }
                }
                else
                {
                    CrashInDebug.with(getName(), "Only one non-null dialog for result can be shown at a time from one screen");
                    return null;
                }
            // Built from the bundle that showPermissionsExplanationDialog fills with permissions,
            // message and request code.
            case DIALOG_PERMISSIONS_EXPLANATION:
                if(mDialogs.get(dialogId) == null && args != null){
                    return PermissionExplanationDialogBuilder.INSTANCE.build(getActivity(), args);
                }
                else
                {
                    CrashInDebug.with(getName(), "Only one permission explanation dialog can be shown at a time.");
                    return null;
                }
            // This branch ignores args and relies on showDialog's id check to prevent duplicates.
            // The dialog is cancelable, and OK simply dismisses it.
            case DIALOG_WIFI_WARNING:
                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                 builder.setTitle(getString(R.string.tNotConnectedToWiFi))
                       .setMessage(LocalString.getBrandedString(getActivity(), getString(R.string.tWiFiWarning)))
                        .setCancelable(true)
                        .setPositiveButton(R.string.tOk, (dialog, id1) -> dialog.dismiss());
                return builder.create();

            default:
                return null;
        }
    }

    /**
     * Builds the dialog that shows the given screen for a result when no UI type was given.
     * Returns null by default.
     *
     * @param id - the screen to show
     * @param args - data to pass to the child screen
     *
     * @return - a ScreenHolderDialog with some screen on it
     */
    protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum id, @NonNull Bundle args){ return null;}

    protected final boolean showDialog(final int id)
    {
        return showDialog(id, null, true);
    }

    protected final boolean showDialog(final int id, boolean persist)
    {
        return showDialog(id, null, persist);
    }

    protected final boolean showDialog(final int id, final Bundle args)
    {
        return showDialog(id, args, true);
    }

    /**
     * Returns false when the id is already tracked, including a dialog hidden by onStop, or when
     * createDialog returns null. On success args are saved under the dialog persistence key for
     * later restoring, and the dismiss listener routes to onDialogDismissed. The descriptor is
     * recorded before show(), and a dialog_open event is sent. persist=true keeps the dialog
     * across stop/start and save/restore; the short overloads default to persist true and null
     * args.
     */
    protected final boolean showDialog(final int id, @Nullable final Bundle args, final boolean persist)
    {
        if(mDialogs.indexOfKey(id) >= 0)
        {
            debug("Dialog with id [" + id + "] already shown!");
            return false;
        }

        CreateDialogThreadCheck.check();

        Dialog createdDialog = createDialog(id, args);
        if(createdDialog == null)
        {
            // The id is printed in upper-case hex using the activity's locale, for example id 255
            // gives "ID 0xFF".
            String message = "You forgot to create a dialog for ID 0x" + Integer.toHexString(id).toUpperCase(AndroidUtils.getCurrentLocale(getActivity())) + " in screen " + getDescriptor().name();
            CrashInDebug.with(getName(), message);
        }
        else
        {
            save(getDialogPersistenceKey(id), args);

            createdDialog.setOnDismissListener(di -> onDialogDismissed(id, args, di));
            mDialogs.put(id, new DialogDescriptor(createdDialog, persist));
            createdDialog.show();

            Bundle params = new Bundle(2);
            params.putString("screen_name", getName());
            params.putString("dialog_name", getDialogPersistenceKey(id));
            Analytics.contextSend(getActivity(), "dialog_open", params);
            return true;
        }
        return false;
    }

    /**
     * Returns true only if a tracked dialog was showing and was dismissed. The id is removed from
     * mDialogs in every case, even when it is unknown or hidden. dismiss() also fires the listener
     * set in showDialog.
     */
    protected final boolean dismissDialog(final int id)
    {
        boolean result = false;
        DialogDescriptor descriptor = mDialogs.get(id);
        if(descriptor != null && descriptor.dialog != null)
        {
            Dialog dialog = descriptor.dialog;
            if(dialog.isShowing())
            {
                dialog.dismiss();
                result = true;
            }
        }
        mDialogs.remove(id);
        return result;
    }

    /**
     * Dismisses every showing dialog and then empties the map. The result is false if any entry
     * was hidden or had no dialog, and true otherwise, including for an empty map. onDestroy calls
     * it and ignores the result.
     */
    private boolean dismissDialogs()
    {
        boolean result = true;
        for(int i = 0; i < mDialogs.size(); i++)
        {
            int id = mDialogs.keyAt(i);
            DialogDescriptor descriptor = mDialogs.get(id);
            if(descriptor.dialog != null && descriptor.dialog.isShowing()) {
                descriptor.dialog.dismiss();
            }
            else {
                result = false;
            }
        }
        mDialogs.clear();
        return  result;
    }

    /**
     * Hides persistent dialogs; dismisses the others and removes them from the array
     */
    private void hideDialogs()
    {
        // Removals are collected and applied after the loop, because removing from the SparseArray
        // while walking it by index would shift the later entries.
        final List<Integer> toRemove = new ArrayList<>();
        for(int i = 0; i < mDialogs.size(); i++)
        {
            int id = mDialogs.keyAt(i);
            DialogDescriptor descriptor = mDialogs.get(id);
            // Entries that are not showing are dropped whether persistent or not, so reopenDialogs
            // only sees persistent dialogs that were visible at stop.
            if(descriptor.dialog != null && descriptor.dialog.isShowing())
            {
                if(descriptor.persist)
                {
                    // If hide() fails, it is reported through CrashInDebug and the entry stays
                    // tracked.
                    try
                    {
                        descriptor.dialog.hide();
                    }
                    catch (Exception e)
                    {
                        CrashInDebug.with(TAG, e);
                    }
                }
                else
                {
                    descriptor.dialog.dismiss();
                    toRemove.add(id);
                }
            }
            else
            {
                toRemove.add(id);
            }
        }

        for (Integer id : toRemove) {
            mDialogs.remove(id);
        }
    }

    /**
     * Called from onStart. It shows again every persistent dialog that hideDialogs hid;
     * non-persistent ones were already removed at stop.
     */
    private void reopenDialogs()
    {
        for(int i = 0; i < mDialogs.size(); i++)
        {
            int id = mDialogs.keyAt(i);
            DialogDescriptor descriptor = mDialogs.get(id);
            if(descriptor.dialog != null && descriptor.persist)
            {
                descriptor.dialog.show();
            }
        }
    }

    /**
     * The entry is matched by dialog instance, not by id. A match is removed and null is saved
     * under its persistence key, so it will not be restored. data is the args bundle given to
     * showDialog. The dialog_closed event is sent even when no entry matched.
     */
    @CallSuper
    public void onDialogDismissed(final int id, final @Nullable Object data, final @NonNull DialogInterface dialog)
    {
        for(int i = 0; i < mDialogs.size(); i++)
        {
            int key = mDialogs.keyAt(i);
            DialogDescriptor descriptor = mDialogs.get(key);
            if(descriptor.dialog != null && descriptor.dialog.equals(dialog))
            {
                mDialogs.remove(key);
                // inform Persistence
                save(getDialogPersistenceKey(key), null);
                debug("Removing dialog [" + id + "] " + dialog + ". Data == " + data);
                break;
            }
        }

        Bundle params = new Bundle(2);
        params.putString("screen_name", getName());
        params.putString("dialog_name", getDialogPersistenceKey(id));
        Analytics.contextSend(getActivity(), "dialog_closed", params);
    }

    /**
     * The bundle keys must match what PermissionExplanationDialogBuilder reads; showDialog's
     * defaults make this dialog persistent.
     */
    public void showPermissionsExplanationDialog(String[] permissionsToExplain, String[] permissionsToRequest, String message, int requestCode)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArray("PERMISSIONS_TO_EXPLAIN", permissionsToExplain);
        bundle.putStringArray("PERMISSIONS_TO_REQUEST", permissionsToRequest);
        bundle.putString("MESSAGE", message);
        bundle.putInt("REQUEST_CODE", requestCode);
        showDialog(DIALOG_PERMISSIONS_EXPLANATION, bundle);
    }

    @MainThread
    @Override
    public void explanationDialogCancelled(int requestCode)
    {
    }

    @Deprecated
    protected void showScreenForResult(@NonNull final IScreenEnum screenToShow, int type)
    {
        showScreenForResult(screenToShow, type, null);
    }

    /**
     * putAll runs after the two result keys, so a caller bundle holding the same keys replaces
     * them; the 3 is only a capacity hint.
     */
    protected void showScreenForResult(@NonNull final IScreenEnum screenToShow, int type, @Nullable Bundle bundle)
    {
        // putting all required stuff directly and immediately into a new bundle
        //   to avoid having it mixed with the rest of the bundle contents
        Bundle args = new Bundle(3);
        args.putSerializable(KEY_RESULT_SCREEN, screenToShow);
        args.putInt(KEY_RESULT_SCREEN_UI_TYPE, type);

        // If we've received a bundle, absorb the contents into the new bundle
        if(bundle != null) args.putAll(bundle);

        showDialog(DIALOG_SCREEN_FOR_RESULT, args, true);
    }

    protected void showScreenForResult(@NonNull final IScreenEnum screenToShow)
    {
        showScreenForResult(screenToShow, null);
    }

    /**
     * No type key is written, so createDialog reads -2 and uses createDialogForResult. Unless that
     * is overridden it returns null, and showDialog then reports the missing dialog.
     */
    protected void showScreenForResult(@NonNull final IScreenEnum screenToShow, @Nullable Bundle bundle)
    {
        // putting all required stuff directly and immediately into a new bundle
        //   to avoid having it mixed with the rest of the bundle contents
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESULT_SCREEN, screenToShow);

        // If we've received a bundle, absorb the contents into the new bundle
        if(bundle != null) args.putAll(bundle);

        showDialog(DIALOG_SCREEN_FOR_RESULT, args, true);
    }

    public void setResultDestination(@Nullable String resultDestination)
    {
        mScreenResultDestination = resultDestination;
    }

    protected boolean shouldPublishResult()
    {
        return mScreenResultDestination != null;
    }

    /**
     * Finds the destination screen by name and sends the bundle as a message. Returns false when
     * no destination is set, the screen is not found, or sendMessage returns false.
     */
    protected boolean publishResult(@NonNull Bundle result)
    {
        if(mScreenResultDestination == null) {
            CrashInDebug.with(getName(), "Check if you #shouldPublishResult() before this call");
            return false;
        }
        AbstractScreen destinationScreen = mScreenManager.findScreenByName(mScreenResultDestination);

        return destinationScreen != null && sendMessage(result, destinationScreen.getDescriptor());
    }

    /**
     * Refreshes the title right away, so the new holder dialog shows the screen's title.
     */
    public void setScreenHolderDialog(@Nullable ScreenHolderDialog screenHolderDialog){
        mScreenHolderDialog = screenHolderDialog;
        updateTitle();
    }

    @Nullable
    public ScreenHolderDialog getScreenHolderDialog(){
        return mScreenHolderDialog;
    }

    public boolean isInsideDialog(){
        return mScreenHolderDialog != null;
    }

    /**
     * The reference is cleared even when the dialog was not showing, so isInsideDialog() is false
     * afterwards.
     */
    public void dismissScreenHolderDialog()
    {
        if(isInsideDialog() && mScreenHolderDialog.isShowing())
        {
            mScreenHolderDialog.dismiss();
        }
        mScreenHolderDialog = null;
    }

    //screen in dialog needs to know about dialog dismiss
    public void onScreenHolderDialogDismissed(){}

    public void setScreenHolderPager(@Nullable ScreenPagerAdapter screenHolderPager){
        mScreenHolderPager = screenHolderPager;
    }

    public boolean isInsidePager(){
        return mScreenHolderPager != null;
    }


    public boolean isInTabletMode(){
        return mTabletMode;
    }
    public boolean isInsideCallScreen(){
        return mInsideCallScreen;
    }

    protected void toastShort(final @StringRes int stringId)
    {
        toastShort(getString(stringId));
    }

    protected void toastShort(final @NonNull String text)
    {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(final @StringRes int stringId)
    {
        toastLong(getString(stringId));
    }

    protected void toastLong(final @NonNull String text)
    {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Both snack helpers anchor on mLayout, so they need a screen that inflated a layout in
     * prepare().
     */
    protected void showSnack(@StringRes final int stringId)
    {
        Snackbar.make(mLayout, stringId, Snackbar.LENGTH_SHORT).show();
    }

    protected void showSnack(String message)
    {
        Snackbar.make(mLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    protected void debug(final String message)
    {
        if(ClientConfig.get().isDebugMode()) Log.d(getName(), message);
    }

    protected boolean hasSavedState()
    {
        return mHasSavedState;
    }

    @NonNull
    protected String getString(@StringRes int id, Object... args)
    {
        return getActivity().getString(id, args);
    }

    /**
     * The task stays in mScheduledTasks until removeCallbacks() clears the set, including after it
     * has run.
     */
    protected boolean post(@NonNull final Runnable task)
    {
        mScheduledTasks.add(task);
        return mHandler.post(task);
    }

    /**
     * delay is in milliseconds and is passed straight to Handler.postDelayed.
     */
    protected boolean post(@NonNull final Runnable task, @IntRange(from = 0) int delay)
    {
        mScheduledTasks.add(task);
        return mHandler.postDelayed(task, delay);
    }

    /**
     * Cancels every task still queued on the handler, then forgets all of them; onDestroy calls
     * this first.
     */
    protected void removeCallbacks()
    {
        for(Runnable task : mScheduledTasks)
            mHandler.removeCallbacks(task);

        mScheduledTasks.clear();
    }

    /**
     * Cancels the task on the handler only; it stays in mScheduledTasks until the bulk
     * removeCallbacks().
     */
    protected void removeCallbacks(@NonNull final Runnable task)
    {
        mHandler.removeCallbacks(task);
    }

    protected void dispose(@Nullable final Disposable disposable)
    {
        if(disposable != null) disposable.dispose();
    }

    /**
     * Any exception, for example from a missing layout, is logged and turns into false. Called
     * from onPause.
     */
    protected final boolean hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getLayout().getApplicationWindowToken(), 0);
        } catch (Exception e) {
            Log.e(mName ,"Hiding keyboard failed", e);
            return false;
        }
        return true;
    }

    /**
     * Overriding this changes both the dialog cache keys and which KEY_DIALOG_IDS entries this
     * screen claims on restore.
     */
    protected String getPersistenceKey()
    {
        return getName();
    }

    /**
     * For a screen named "Inbox" and dialog id 7 the key is "DIALOG_OWNER_Inbox-7".
     */
    @NonNull
    protected String getDialogPersistenceKey(final int overlayId)
    {
        return "DIALOG_OWNER_" + getPersistenceKey() + "-" + overlayId;
    }

    @Override
    @CallSuper
    @MainThread
    public void onActivityResult(Activity source, int requestCode, int resultCode, Intent data)
    {
        debug(String.format("Activity result! Activity = %s, requestCode = %s, resultCode = %s, data = %s", source, requestCode, resultCode, data));

        // default implementation does nothing
        // but we can't force subs to not override empty methods
    }

    @Override
    @CallSuper
    @MainThread
    public void onNewConfig(final @Nullable Bundle extras)
    {
        debug("Screen config changed: " + extras);
    }

    @Override
    @CallSuper
    @MainThread
    public void onCreate(final @Nullable Bundle args)
    {
        debug("Screen creating... Bundle is " + args);

        //Delay coloring when multiwindow
        boolean delayedColoring = mScreenManager.isMultiWindowState() || mScreenManager.wasMultiWindowState();
        // Coloring is deferred to onResume only when the saved-state flag is set and the manager
        // is, or was, in multi-window mode; otherwise onStart recolors.
        if(hasSavedState() && delayedColoring)
        {
            setDelayedColoring(true);
        }

        // These flags are read from the creation args; a null bundle leaves all three false.
        mIgnoreUpButton = args != null && args.getBoolean(IGNORE_UP_BUTTON, false);
        mTabletMode = AndroidUtils.Screen.isTablet(getActivity());
        mInsideCallScreen = args != null && args.getBoolean(INSIDE_CALL_SCREEN, false);
        mHasSavedState = args != null && args.getBoolean("KEY_SAVED_STATE", false);

        // The menu is inflated before the toolbar state is restored from the name-prefixed key
        // that onSaveState wrote.
        inflateMenu(MENU_INFLATION_NORMAL);

        if(mToolbar != null && args != null && args.containsKey(getName() + KEY_TOOLBAR_STATE))
        {
            mToolbar.onRestoreInstanceState(args.getParcelable(getName() + KEY_TOOLBAR_STATE));
        }

        // clear marker to avoid it re-appearing
        if(args != null) args.remove(IGNORE_UP_BUTTON);

        //Check popup/dialogs right after onCreate in the main thread
        final AbstractScreen current = this;
        // Deferred through the handler, so dialogs and the popup appear after onCreate returns;
        // the task is cancelled if the screen is destroyed first. Both restores read the same
        // args, so this bundle must be the one onSaveState filled.
        post(() -> {
            current.showPersistentDialogs(args);
            current.showPersistentPopupMenu(args);  // *after* dialogs, so that any new dialog above the popup actually leaves the popup intact and visible when the dialog is dismissed
        });
    }

    @Override
    @CallSuper
    @MainThread
    public void onRestart()
    {
        debug("Screen restarting...");
    }

    /**
     * Order: title, up navigation, reopening hidden dialogs, recoloring unless delayed, and
     * finally subscribing to color changes, which onStop undoes.
     */
    @Override
    @CallSuper
    @MainThread
    public void onStart(final @Nullable Bundle args)
    {
        debug("Screen starting... Bundle is " + args);

        updateTitle();
        updateUpNavigation();
        reopenDialogs();
        if(!mDelayedColoring)
            recolorAll();
        getPresenter().subscribeColorObserver(this);
    }

    @Override
    @CallSuper
    @MainThread
    @SuppressLint("MissingSuperCall")
    public void onRestoreState(final @NonNull Bundle savedState)
    {
        debug("Screen restore requested with " + savedState);
    }

    @Override
    @CallSuper
    @MainThread
    public void onResume()
    {
        // A screen that is itself the coordinator does not report itself as the current analytics
        // screen.
        if(getCoordinator() != this)
        {
            AbstractActivity activity = getActivity();
            String screenName = getName();
            String screenClass = this.getClass().toString();
            Analytics.setCurrentScreen(activity, screenName, screenClass);
        }

        debug("Screen resuming...");
        if(mDelayedColoring)
        {
            recolorAll();
        }
    }

    /**
     * Clearing the saved-state flag means a destroy without a new onSaveState counts as unsaved.
     * Dismissing the popup also clears its descriptor through the dismiss listener.
     */
    @Override
    @CallSuper
    @MainThread
    public void onPause(final boolean isFinishing)
    {
        debug("Screen pausing, activity is " + (isFinishing ? "" : "not ") + "finishing...");
        mHasSavedState = false;
        dismissPopup();
        hideKeyboard();
    }

    /**
     * Writes the toolbar state under a name-prefixed key, marks the state as saved, appends
     * persistent dialog ids to the shared list and stores any open popup descriptor.
     */
    @MainThread
    @SuppressLint("MissingSuperCall")
    @Override
    @CallSuper
    public void onSaveState(final @NonNull Bundle outState)
    {
        debug("Screen save requested with " + outState);

        if(mToolbar != null)
        {
            outState.putParcelable(getName() + KEY_TOOLBAR_STATE, mToolbar.onSaveInstanceState());
        }

        mHasSavedState = true;
        storePersistentDialogIds(outState);
        storePersistentPopupMenu(outState);
    }

    /**
     * Hides persistent dialogs and dismisses the others, stops color updates, and clears the
     * start/stop subscriptions.
     */
    @Override
    @CallSuper
    @MainThread
    public void onStop(final boolean isFinishing)
    {
        debug("Screen stopping, activity is " + (isFinishing ? "" : "not ") + "finishing...");

        hideDialogs();
        getPresenter().unsubscribeColorObserver();
        mStartStopDisposables.clear();
    }

    /**
     * Posted tasks are cancelled first, so deferred restores cannot run on a destroyed screen.
     * Then every dialog is dismissed and the menu listener detached. The presenter is destroyed
     * only for a high-memory screen without saved state.
     */
    @Override
    @CallSuper
    @MainThread
    public void onDestroy(final boolean isFinishing)
    {
        debug("Screen destroying, activity is " + (isFinishing ? "" : "not ") + "finishing...");

        removeCallbacks();
        dismissDialogs();

        if(mToolbar != null) mToolbar.setOnMenuItemClickListener(null);

        if(!hasSavedState() && isHighMemoryScreen())
        {
            destroyPresenter();
        }
        mInjectedViews.clear();
    }

    /**
     * Goes through getPresenter(), so it queries the PresenterManager. hashCode is derived from
     * this string, so screens with the same name and presenter class hash alike.
     */
    @Override
    public String toString()
    {
        return getName() + " <" + getPresenter().getClass().getSimpleName() + ">";
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * When the permission is granted, also records its setting through PermissionHandler, passing
     * false, before returning true.
     */
    @Override
    @CallSuper
    public boolean checkPermission(@NonNull String permission)
    {
        boolean isPermissionGranted = PermissionHandler.checkPermission(getActivity(), permission);
        if (isPermissionGranted)
        {
            PermissionHandler.savePermissionSetting(getActivity(), permission, false, Settings.get(getActivity().getApplicationContext()));
        }
        return isPermissionGranted;
    }

    @Override
    @CallSuper
    public boolean isPermissionNeverAskChecked(@NonNull String permission)
    {
        return PermissionHandler.isPermissionNeverAskChecked(getActivity(), permission);
    }

    /**
     * The request itself goes through the activity; the screen only adds a permission_request
     * analytics event.
     */
    @Override
    @CallSuper
    public void requestPermission(@NonNull String permission, int requestCode, String explanation)
    {
        getActivity().requestOnePermission(permission, requestCode, explanation);

        Bundle params = new Bundle(2);
        params.putString("screen_name", getName());
        params.putString("permission_name", permission);
        Analytics.contextSend(getActivity(), "permission_request", params);
    }

    /**
     * Only logs and sends analytics. The first permission is named in the event, or "unknown" when
     * the array is empty.
     */
    @CallSuper
    @MainThread
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.d(AbstractScreen.this.getName(), String.format("Permission result ready! RequestCode = %s, permissions = %s, grantResults = %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));

        Bundle params = new Bundle(2);
        params.putString("screen_name", getName());
        params.putString("permission_name",  permissions.length == 0 ? "unknown" : permissions[0]);
        Analytics.contextSend(getActivity(), "permission_result", params);
    }

    /**
     * Two screens are equal when their mName values match, whatever their class or descriptor.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(!(o instanceof AbstractScreen)) return false;

        AbstractScreen that = (AbstractScreen) o;

        return mName.equals(that.mName);
    }

    /**
     * Scans the shared id list for entries whose screen key matches this screen's. Each match is
     * reopened with a new bundle holding first all creation args, then the args showDialog saved
     * under the dialog key, which win on equal keys. Dialogs restored this way are persistent.
     */
    private void showPersistentDialogs(@Nullable Bundle args)
    {
        ArrayList<OverlayStorageKey> ids = args != null ? args.getParcelableArrayList(KEY_DIALOG_IDS) : null;

        if(ids != null)
        {
            String myPersistenceKey = getPersistenceKey();

            for(OverlayStorageKey overlayStorageKey : ids)
            {
                String persistenceKey = overlayStorageKey.getScreenPersistenceKey();
                int overlayId = overlayStorageKey.getOverlayId();

                if(myPersistenceKey.equals(persistenceKey))
                {
                    String dialogPersistenceKey = getDialogPersistenceKey(overlayId);

                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putAll(args);
                    Bundle dialogRestoredArgs = (Bundle) restore(dialogPersistenceKey);
                    if (dialogRestoredArgs != null)
                        dialogArgs.putAll(dialogRestoredArgs);

                    showDialog(overlayId, dialogArgs);
                }
            }
        }
    }

    /**
     * Appends to any list already in outState, so several screens can share it. Only persistent
     * dialogs are recorded, hidden ones included.
     */
    private void storePersistentDialogIds(@NonNull Bundle args)
    {
        ArrayList<OverlayStorageKey> keys = args.getParcelableArrayList(KEY_DIALOG_IDS);
        if(keys == null)
        {
            keys = new ArrayList<>();
        }

        int size = mDialogs.size();
        for(int i = 0; i < size; i++)
        {
            DialogDescriptor descriptor = mDialogs.valueAt(i);

            if(descriptor.persist)
            {
                OverlayStorageKey overlayStorageKey = new OverlayStorageKey(getPersistenceKey(), mDialogs.keyAt(i));
                keys.add(overlayStorageKey);
            }
        }
        args.putParcelableArrayList(KEY_DIALOG_IDS, keys);
    }

    /**
     * Posted again from the task that already ran after onCreate, so the popup opens one handler
     * turn after the dialogs. Its anchor is found in the current layout by the saved view id.
     */
    private void showPersistentPopupMenu(@Nullable Bundle args)
    {
        PopupMenuDescriptor id = args != null ? (PopupMenuDescriptor) args.getParcelable(getName() + KEY_POPUP_MENU) : null;
        if (id != null)
        {
            final AbstractScreen thisScreen = this;
            final PopupMenuDescriptor inDescriptor = id;
            post(
                  () -> thisScreen.showPopupMenu(inDescriptor.getMenuId(), thisScreen.getLayout().findViewById(inDescriptor.getViewId()),
                        inDescriptor.getGravity())
            );
        }
    }

    /**
     * -1 stands for no open popup, so nothing is written when mPopupMenuDescriptor is null.
     */
    private void storePersistentPopupMenu(@NonNull Bundle args)
    {
        int popupId = mPopupMenuDescriptor != null ? mPopupMenuDescriptor.getMenuId() : -1;

        if(popupId != -1) args.putParcelable(getName() + KEY_POPUP_MENU, mPopupMenuDescriptor);
    }

    /**
     * Warns only when registration is Wi-Fi-only and Wi-Fi is absent. For example, after a warning
     * at 10000 ms, a call at 13000 ms (gap 3000) is skipped and one at 16000 ms (gap 6000) shows
     * it again; the timestamp is static, so all screens share it.
     */
    protected void checkWiFiWarning()
    {
        if(getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity())
        {
            Date date = new Date();
            long currentTimestamp = date.getTime();
            if(currentTimestamp - mPreviousShowTime > SHOW_WI_FI_WARNING_WINDOW)
            {
                mPreviousShowTime = currentTimestamp;
                showDialog(DIALOG_WIFI_WARNING);
            }
        }
    }

    /**
     * Deferred through the handler, so it runs after the current creation callback returns. It
     * then closes the holder dialog or flows up through the coordinator, which must be set by
     * then.
     */
    protected void abortScreenCreation()
    {
        final AbstractScreen thisScreen = this;
        post(() -> {
            if(thisScreen.isInsideDialog())
            {
                thisScreen.dismissScreenHolderDialog();
            }
            else
            {
                mCoordinator.flow().goUp();
            }
        });
    }

    /**
     * Declaration order matters, because the PAUSED, STOPPED and DESTROYED rules compare ordinals:
     * CREATED is 0, RESUMED 3, DESTROYED 6, and NONE is last at 7.
     */
    public enum EScreenState
    {
        CREATED,
        RESTARTED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED,
        NONE;

        /**
         * Both a screen-side and an activity-side condition must hold. A finishing activity
         * satisfies the activity side for every target state.
         */
        public boolean canTransitionTo(@NonNull EScreenState nextState, @NonNull EActivityState activityState, boolean activityIsFinishing)
        {
            boolean screenCondition;
            boolean activityCondition;

            switch(nextState)
            {
                case CREATED:
                    screenCondition = this == NONE;
                    // An ordinal is never negative, so in effect any activity state other than
                    // NONE allows creation.
                    activityCondition = activityIsFinishing || (activityState.ordinal() >= 0 && activityState != EActivityState.NONE);
                    return screenCondition && activityCondition;

                case RESTARTED:
                    screenCondition = this == STOPPED;
                    activityCondition = activityIsFinishing || activityState == EActivityState.RESTARTED;
                    return screenCondition && activityCondition;

                case STARTED:
                    // STARTED can follow CREATED, RESTARTED or STOPPED, so a restart step is not
                    // required after a stop.
                    screenCondition = this == STOPPED || this == RESTARTED || this == CREATED;
                    activityCondition = (activityIsFinishing || activityState == EActivityState.STARTED || activityState == EActivityState.RESUMED || activityState == EActivityState.RESTARTED || activityState == EActivityState.PAUSED);
                    return screenCondition && activityCondition;

                case RESUMED:
                    screenCondition = this == PAUSED || this == STARTED;
                    activityCondition = activityIsFinishing || activityState == EActivityState.RESUMED;
                    return screenCondition && activityCondition;

                case PAUSED:
                    // From RESTARTED, STARTED or RESUMED (ordinals 1 to 3) the move to PAUSED (4)
                    // passes; CREATED is excluded explicitly, and STOPPED, DESTROYED and NONE fail
                    // the ordinal test.
                    screenCondition = this != CREATED && this.ordinal() < nextState.ordinal();
                    activityCondition = activityIsFinishing || activityState.ordinal() <= EActivityState.PAUSED.ordinal();
                    return screenCondition && activityCondition;

                case STOPPED:
                    // Allowed from RESTARTED, STARTED, RESUMED or PAUSED (ordinals 1 to 4); the
                    // activity state's ordinal must not exceed that of EActivityState.STOPPED.
                    screenCondition = this != CREATED && this.ordinal() < nextState.ordinal();
                    activityCondition = activityIsFinishing || activityState.ordinal() <= EActivityState.STOPPED.ordinal();
                    return screenCondition && activityCondition;

                case DESTROYED:
                    // Any state with an ordinal below 6 may be destroyed, CREATED included, but
                    // NONE and DESTROYED itself may not.
                    screenCondition = this.ordinal() < nextState.ordinal();
                    activityCondition = activityIsFinishing || activityState.ordinal() <= EActivityState.DESTROYED.ordinal();
                    return screenCondition && activityCondition;

                // Only NONE reaches here, so no screen can return to NONE.
                default:
                    return false;
            }
        }
    }
}
