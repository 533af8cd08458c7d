package com.lanvino.common.uiframework.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Represents lifecycle of a single activity and all the screens associated with it.
 */
public class ScreenManager
{
    private static final String TAG = "ScreenManager";

    public static final String  KEY_SAVED_STATE             = "KEY_SAVED_STATE";
    public static final String  KEY_MULTI_WINDOW_FLAG       = "KEY_MULTI_WINDOW_FLAG";
    public static final String  KEY_INTENT_HANDLED          = "KEY_INTENT_HANDLED";

    // Misc arguments that can be passed between screens
    public static final String KEY_ORIGIN                   = "KEY_ORIGIN";
    public static final String KEY_SKIP_RESUME              = "KEY_SKIP_RESUME";
    public static final String KEY_RESULT_DESTINATION       = "KEY_RESULT_DESTINATION";

    public static final String TRANSITION_TAG               = "ScreenTransition";
    public static final int DEBUG_LIMIT_START               = 30;   // ms
    public static final int DEBUG_LIMIT_RESUME              = 20;   // ms
    public static final int DEBUG_LIMIT_PAUSE               = 20;   // ms
    public static final int DEBUG_LIMIT_STOP                = 30;   // ms
    public static final int DEBUG_LIMIT_RESTART             = 30;   // ms
    public static final int DEBUG_LIMIT_CREATE              = 300;  // ms
    public static final int DEBUG_LIMIT_DESTROY             = 300;  // ms
    public static final int DEBUG_LIMIT_PERMISSION_RESULT   = 30;   // ms
    public static final int DEBUG_LIMIT_ACTIVITY_RESULT     = 30;   // ms
    public static final int DEBUG_LIMIT_SAVE_STATE          = 30;   // ms
    public static final int DEBUG_LIMIT_RESTORE_STATE       = 30;   // ms

    private Collection<AbstractScreen>      mScreens;
    private WeakReference<AbstractActivity> mActivityRef;
    private IScreenBranding                 mScreenBranding;
    private IActivityEnum                   mActivityDescriptor;
    private WeakReference<FragmentManager>  mChildFragmentManager;
    private WeakReference<FragmentManager>  mSupportFragmentManager;
    private Handler                         mHandler;
    private Queue<Intent>                   mPendingIntents;

    // In Android >= 7, when users goes into multi-window mode, Android triggers
    // activity recreation with full lifecycle, the only indication user is in
    // multi-window mode for that new activity is the boolean isInMultiWindowMode
    // passed to Activity lifecycle functions (onStart, onStop... etc), which could be
    // problematic for the activity lifecycle and screens lifecycle as in this case
    // we have a brand new activity and starting multi-window version of a config from user's
    // prefs, but with screens that expect this exact config
    // to use full lifecycle from Fragments, we could end up spamming onMultiWindowModeChanged
    // which is not a pleasant thing to do.
    //
    // Now, with full screen lifecycle from Fragments, we need to ship them multi-window flag
    // as a state that was changed in the past, so we know at screen's onStart that
    // we were in multi-window mode and we can choose what to do next
    private boolean                         mIsMultiWindowState;    // when activity's config changes, this flag may change after onStart
    private boolean                         mWasMultiWindowState;   // when activity's config changes, this flag remains the same till next activity recreation

    // virtual states for our activity, to ensure we're not putting screens to illegal positions
    // such as starting a screen while its activity is yet to be started
    private EActivityState                  mActivityState = EActivityState.NONE;

    /**
     * Basic constructor.
     *
     * @param activityDescriptor    parent activity's descriptor
     */
    public ScreenManager(@NonNull IActivityEnum activityDescriptor)
    {
        Log.d(TAG, "Constructing ScreenManager");

        mActivityDescriptor = activityDescriptor;
        // A concurrent queue lets screens be added or removed, for example by show and hide, while
        // another loop over mScreens is running without a ConcurrentModificationException.
        mScreens = new ConcurrentLinkedQueue<>();
        mPendingIntents = new LinkedList<>();

        Log.d(TAG, "Constructed ScreenManager");
    }

    /**
     * Dereferences anything we possibly have reference to for GC's happiness.
     */
    public void destroy()
    {
        Log.d(TAG, "Destroying ScreenManager");
        mHandler = null;
        mChildFragmentManager = null;
        mSupportFragmentManager = null;
        mActivityDescriptor = null;
        mActivityRef = null;
        mScreenBranding = null;

        if (mScreens != null)
        {
            mScreens.clear();
            mScreens = null;
        }
        if (mPendingIntents != null)
        {
            mPendingIntents.clear();
            mPendingIntents = null;
        }
    }

    /**
     * @return true if screen manager has been destroyed.
     */
    public boolean isDestroyed()
    {
        // The descriptor is only nulled by destroy, so its absence marks a destroyed manager.
        return mActivityDescriptor == null;
    }

    /**
     * @return virtual activity state
     */
    public EActivityState getActivityState()
    {
        return mActivityState;
    }

    /**
     * Update reference to the activity
     *
     * @param activity  activity
     */
    public void setActivity(@NonNull AbstractActivity activity)
    {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * @return activity's reference.
     */
    @Nullable
    public AbstractActivity getActivity()
    {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    /**
     * Sets screen branding (for multi-brand app only).
     */
    public void setScreenBranding(@NonNull IScreenBranding screenBranding)
    {
        mScreenBranding = screenBranding;
    }

    /**
     * @return screen branding for current application
     */
    @NonNull
    public IScreenBranding getScreenBranding()
    {
        return mScreenBranding;
    }

    /**
     * @param handler   screen manager's internal handler provided from its activity's life cycle
     */
    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    /**
     * @return internal handler
     */
    public Handler getHandler()
    {
        return mHandler;
    }

    /**
     * @return Top-most Support Fragment Manager.
     */
    public FragmentManager getSupportFragmentManager()
    {
        return mSupportFragmentManager.get();
    }

    /**
     * Returns a state that reflects the multi-window mode of the activity when it was
     * re-created from a saved state.
     *
     * @return true if we should act as if we're currently in multi-window mode
     */
    public boolean isMultiWindowState()
    {
        return mIsMultiWindowState;
    }

    /**
     * Returns the multi-window flag saved with the activity's previous state; it remains the
     * same until the activity is re-created.
     *
     * @return true if we should act as if we were in multi-window mode
     */
    public boolean wasMultiWindowState()
    {
        return mWasMultiWindowState;
    }

    /**
     * Retrieves the default menu provider, may be the main activity or a generic menu holder
     * class.
     *
     * @return default menu provider associated with this screen.
     */
    public IDefaultMenuProvider getDefaultMenuProvider()
    {
        if (mActivityRef.get().getCoordinator() instanceof IDefaultMenuProvider)
        {
            return (IDefaultMenuProvider) mActivityRef.get().getCoordinator();
        }
        return null;
    }

    /**
     * Called when user selects a menu item, either from main menu or action bar.
     *
     * @param menuItem      menu item selected
     * @param screenDescriptor    current screen's descriptor
     * @return true for handling selection.
     */
    public boolean onMenuItemClick(@NonNull MenuItem menuItem, @NonNull IScreenEnum screenDescriptor)
    {
        AbstractScreen screen = getScreen(screenDescriptor);
        boolean handled = false;

        // see if we need to notify the screen first
        if (null != screen)
        {
            handled = screen.onMenuItemClick(menuItem);
        }
        else
        {
            Log.e(TAG, "No screen associated with " + screenDescriptor.name() + " to handle the menu item click");
        }

        if (handled)
        {   // screen handled the menu click, we're done
            Log.i(TAG, "MenuItem '" + menuItem.getTitle() + "' click handled by the screen");
            return true;
        }
        else // try activity or default action bar menu provider
        {
            handled = getDefaultMenuProvider() != null ? getDefaultMenuProvider().onMenuItemClick(menuItem) : false;
            // When the default provider handles the click, every screen is asked to rebuild its
            // menu, since the click may have changed what they should show; this is skipped while
            // the activity is finishing.
            if (handled)
            {   // if main activity handled the menu click, notify all screens for a menu invalidation
                if (!mActivityRef.get().isFinishing())
                {
                    for (AbstractScreen next : mScreens)
                    {
                        next.postInvalidateMenu("MENU_INFLATION_UPDATE");
                    }
                }
            }
        }

        if (handled)
        {
            Log.i(TAG, "MenuItem '" + menuItem.getTitle() + "' click handled by the default menu provider");
        }
        else
        {
            Log.w(TAG, "MenuItem '" + menuItem.getTitle() + "' click not handled");
        }

        return handled;
    }

    /**
     * Clears and inflates the menu for the given screen, including the default menu.
     *
     * @param inflater      inflater
     * @param menu          current menu
     * @param screenDescriptor    current screen's descriptor
     * @param extra         optional string to determine if the menu key has been pressed.
     */
    public void inflateMenu(@NonNull MenuInflater inflater, @NonNull final Menu menu, @NonNull IScreenEnum screenDescriptor, @Nullable String extra)
    {
        inflateMenu(inflater, menu, screenDescriptor, extra, true);
    }

    /**
     * Clears and inflates the menu for the given screen.
     *
     * @param inflater      inflater
     * @param menu          current menu
     * @param screenDescriptor    current screen's descriptor
     * @param extra         optional string to determine if the menu key has been pressed.
     */
    public void inflateMenu(@NonNull MenuInflater inflater, @NonNull final Menu menu, @NonNull IScreenEnum screenDescriptor, @Nullable String extra, boolean shouldIncludeDefault)
    {
        inflateMenu(inflater, menu, -1, screenDescriptor, extra, shouldIncludeDefault);
    }

    /**
     * Clears and inflates the menu for the given screen.
     *
     * Also, call each screen's #updateMenuItems method so that menu items may be
     * removed for UI purposes.
     *
     * @param inflater                  inflater
     * @param menu                      current menu
     * @param menuId                    menu identifier
     * @param screenDescriptor          current screen's descriptor
     * @param extra                     optional string to determine if the menu key has been pressed.
     */
    public void inflateMenu(@NonNull MenuInflater inflater, @NonNull Menu menu, @MenuRes int menuId, @NonNull IScreenEnum screenDescriptor, @Nullable String extra, boolean shouldIncludeDefault)
    {
        AbstractActivity activity = getActivity();
        if (null != activity && AndroidUtils.isActivityLiving(activity))
        {
            // The menu is cleared first so that inflating again does not duplicate items. The
            // default menu goes in before the screen's own menu and is left out for screens shown
            // in a dialog.
            menu.clear();

            AbstractScreen screen = getScreen(screenDescriptor);
            boolean isDialog = screen != null && screen.isInsideDialog();

            if (shouldIncludeDefault && !isDialog && getDefaultMenuProvider() != null)
            {
                inflater.inflate(getDefaultMenuProvider().getMenuId(), menu);
            }

            if (screen != null)
            {
                // no menu given, use the screen's own menu
                if (menuId == -1)
                {
                    menuId = screen.getMenuId();
                }

                if (menuId != -1)
                {
                    inflater.inflate(menuId, menu);
                }
            }
            else
            {
                Log.e(TAG, "No screen associated with " + screenDescriptor.name() + " to inflate");
            }

            // Let each menu hold its items but remove the ones they may not need
            updateMenuItems(menu, screenDescriptor, extra);
        }
        else
        {
            Log.w(TAG, "inflateMenu: Not inflating, activity finished or finishing");
        }
    }

    /**
     * Update menu items, only by removing them rather than adding new ones
     *
     * @param menu          menu to update
     * @param screenDescriptor    current screen's descriptor
     * @param extra         optional string to determine if the menu key has been pressed.
     */
    public void updateMenuItems(@NonNull Menu menu, @NonNull IScreenEnum screenDescriptor, @Nullable String extra)
    {
        // those shouldn't add any item, only remove them
        // this RuntimeException here is to catch this kind of error in debug mode
        RuntimeException rex = new RuntimeException("Method " + screenDescriptor.name() + "#updateMenuItems() should only remove or hide menu items, not add them.\n");
        // Both the default provider and the screen may only remove items. The item count is
        // compared before and after each call, and in debug mode a growth throws.
        if (getDefaultMenuProvider() != null)
        {
            int before = menu.size();
            getDefaultMenuProvider().updateMenuItems(menu, extra);
            int after = menu.size();
            if (ClientConfig.get().isDebugMode() && after > before)
            {
                throw rex;
            }
        }
        AbstractScreen screen = getScreen(screenDescriptor);
        if (screen != null)
        {
            int before = menu.size();
            screen.updateMenuItems(menu, extra);
            screen.recolorMenuItems();
            int after = menu.size();
            if (ClientConfig.get().isDebugMode() && after > before)
            {
                throw rex;
            }
        }
        else
        {
            Log.e(TAG, "No screen associated with " + screenDescriptor.name() + " to update the menu");
        }
    }

    /**
     * Find a view by ID for all currently displayed screens.
     *
     * @param id    view identifier
     * @return view if found or a null value otherwise.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends View> T findViewById(@IdRes int id)
    {
        ViewGroup group;
        for (AbstractScreen next : mScreens)
        {
            group = next.getLayout();
            if (group != null)
            {
                View child = group.findViewById(id);
                if (null != child)
                {
                    return ((T) child);
                }
            }
        }
        return null;
    }

    /**
     * Create screen but does not animate it in until its show method is called.
     * Only #onCreate is called, not any other lifecycle method.
     *
     * The new screen is also added to the activity's screen collection at this point.
     * If the screen has already been created, its lifecycle will not be called and
     * the existing screen will be returned.
     *
     * @param screenDescriptor    screen identifier
     * @param arguments         arguments
     * @return new abstract screen
     * @throws RuntimeException if the screen could not be instantiated
     */
    @NonNull
    public AbstractScreen create(@NonNull IScreenEnum screenDescriptor, @Nullable Bundle arguments)
    {
        screenDescriptor = mScreenBranding.brand(screenDescriptor);
        Class<? extends AbstractScreen> screenClass = screenDescriptor.getScreenClass();
        // Screens are matched by class, not by instance or name, so only one screen of each class
        // can live in this manager; asking again returns the existing screen with no lifecycle
        // calls.
        AbstractScreen screen = getScreen(screenDescriptor);
        if (screen != null)
        {
            return screen;
        }

        try
        {
            // A no-argument constructor is required; setAccessible lets it be private. Reflection
            // errors are wrapped in a RuntimeException, and any other throwable is logged and
            // rethrown as is.
            Constructor<? extends AbstractScreen> ctor = screenClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            screen = ctor.newInstance();
            screen.setDescriptor(screenDescriptor);
            screen.setParent(screenDescriptor.getParent());
            screen.setName(screenDescriptor.name());
            screen.setCoordinator(mActivityRef.get().getCoordinator());

            if (mChildFragmentManager != null)
            {
                screen.setChildFragmentManager(mChildFragmentManager.get());
            }
            screen.prepare(mActivityDescriptor);

            final AbstractScreen local = screen;
            // Either flag counts as multi-window, because after recreation the live flag can
            // differ from the one in the saved state; the same OR is used before every state
            // check.
            final boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
            // The screen joins mScreens only if CREATED is a legal transition. Otherwise it is
            // returned without being added, so a later getScreen will not find it and create will
            // build a new instance.
            if (local.getState().canTransitionTo(EScreenState.CREATED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(local.getName(), local.getState(), EScreenState.CREATED, false);
                // The screen is added before onCreate runs, so code called from onCreate can
                // already find it through getScreen.
                mScreens.add(local);
                executeAndMeasure((() -> local.onCreate(arguments)), local.getName() + "#onCreate()", DEBUG_LIMIT_CREATE);
                local.setState(EScreenState.CREATED);
            }
            else
            {
                smartStateFailLog(local.getName(), local.getState(), EScreenState.CREATED);
            }

            return screen;
        }
        catch (InvocationTargetException|NoSuchMethodException|InstantiationException|IllegalAccessException ex)
        {
            Log.fail(TAG, "Could not create new screen, constructor problem with " + screenClass.getSimpleName(), ex);
            throw new RuntimeException(ex);
        }
        catch (Throwable ex)
        {
            Log.fail(TAG, "Could not create new screen " + screenClass.getSimpleName(), ex);
            throw ex;
        }
    }

    /**
     * Get a screen from collection, by descriptor
     *
     * @param screenDescriptor    descriptor
     * @return screen with that descriptor
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public AbstractScreen getScreen(@NonNull IScreenEnum screenDescriptor)
    {
        // Take branding into account for descriptor <-> class matching
        if (mScreenBranding != null)
        {
            screenDescriptor = mScreenBranding.brand(screenDescriptor);
        }

        Class<? extends AbstractScreen> descriptorClass = screenDescriptor.getScreenClass();
        AbstractScreen result = null;

        for (AbstractScreen screen : mScreens)
        {
            if (screen.getClass().equals(descriptorClass))
            {
                result = screen;
                break;
            }
        }

        return result;
    }

    /**
     * Find a screen by given name/tag
     *
     * @param screenName        name or tag
     * @return screen if finds any matching
     */
    @Nullable
    public AbstractScreen findScreenByName(@Nullable String screenName)
    {
        AbstractScreen result = null;

        if (mScreens != null)
        {
            for (AbstractScreen screen : mScreens)
            {
                if (screen.getName().equals(screenName))
                {
                    result = screen;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Shows a screen, asynchronously
     *
     * @param screenDescriptor        screen identifier
     * @param container         container where to display screen
     * @param arguments         screen arguments
     */
    public void show(@NonNull final IScreenEnum screenDescriptor, @NonNull final ViewGroup container, @Nullable final Bundle arguments)
    {
        mHandler.post(() -> {
            ScreenManager.this.synchronousShow(screenDescriptor, container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), arguments);
        });
    }

    /**
     * Shows a screen, synchronously
     *
     * @param screenDescriptor        screen identifier
     * @param container         container where to display screen
     * @param layoutParams      layout params used to add the screen's layout, if any
     * @param arguments         screen arguments
     */
    public void synchronousShow(@NonNull IScreenEnum screenDescriptor, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams, @Nullable Bundle arguments)
    {
        synchronousShow(screenDescriptor, container, layoutParams, null, arguments);
    }

    /**
     * Shows a screen, synchronously
     *
     * @param screenDescriptor        screen identifier
     * @param container         container where to display screen
     * @param layoutParams      layout params used to add the screen's layout, if any
     * @param holder            dialog or pager adapter holding the screen, if any
     * @param arguments         screen arguments
     */
    public void synchronousShow(@NonNull IScreenEnum screenDescriptor, @NonNull ViewGroup container, @Nullable ViewGroup.LayoutParams layoutParams, @Nullable ScreenHolder holder, @Nullable Bundle arguments)
    {
        String showOrigin = arguments == null ? "not provided" : arguments.getString(KEY_ORIGIN, "not provided");
        String resultDestination = arguments == null ? null : arguments.getString(KEY_RESULT_DESTINATION, null);
        final AbstractScreen screen = create(screenDescriptor, arguments);
        if(holder instanceof ScreenHolderDialog) {
            screen.setScreenHolderDialog((ScreenHolderDialog) holder);
        } else if (holder instanceof ScreenPagerAdapter) {
            screen.setScreenHolderPager((ScreenPagerAdapter) holder);
        } else if(holder != null) {
            throw new InvalidParameterException("You can't send any other types of objects but ScreenHolderDialog and ScreenPagerAdapter here.");
        }
        // Screen component may be requesting a result
        screen.setResultDestination(resultDestination);

        try
        {
            if (ClientConfig.get().isDebugMode())
            {
                Log.d(TAG, "Showing screen " + screenDescriptor.name() + " into container " + container + ". Origin is " + showOrigin);
            }


            // The container's tag holds the name of the screen it currently shows. An untagged
            // container gives the string "null", which normally matches no screen.
            String name = String.valueOf(container.getTag());
            AbstractScreen currentScreen = findScreenByName(name);
            if (currentScreen != null)
            {
                // A screen that is not freshly CREATED already existed. If it is the one in this
                // container, only onNewConfig is called and the layout is left alone.
                if (screen.getState() != EScreenState.CREATED)
                {
                    // Screen was not just created; if it is already shown here, only pass the new arguments
                    if (screen.getName().equals(name))
                    {
                        screen.onNewConfig(arguments);
                        return;
                    }
                    else
                    {
                        WeakReference<FragmentManager> childFragmentManager = mChildFragmentManager;
                        synchronousHide(currentScreen, container);
                        mChildFragmentManager = childFragmentManager;
                    }
                }
                else if (!screen.getName().equals(name))
                {
                    transitionOut(currentScreen);
                }

                // The old instance is taken out so the collection keeps one screen per container,
                // unless it is the very screen being shown.
                if (currentScreen != screen)
                {
                    mScreens.remove(currentScreen);
                }
            }

            container.removeAllViews();
            // A layout can only have one parent, so it is detached from any old parent before
            // addView, which would otherwise throw.
            if (null != screen.getLayout().getParent())
            {
                ((ViewGroup) screen.getLayout().getParent()).removeView(screen.getLayout());
            }

            if (null != layoutParams)
            {
                container.addView(screen.getLayout(), layoutParams);
            }
            else
            {
                container.addView(screen.getLayout());
            }
            // The tag is updated so that later show and hide calls on this container can find this
            // screen by name.
            container.setTag(screen.getName());

            transitionIn(screen, arguments);
        }
        catch (Throwable ex)
        {
            String message;
            try
            {
                message = "Could not show screen " + screen.getClass().getSimpleName();
            }
            catch(Exception e)
            {
                message = "Could not show 'unknown' screen";
            }

            Log.fail(TAG, message + " into container " + container + ". Origin is " + showOrigin, ex);
            throw ex;
        }
        finally
        {
            // reset it after show/hide in case of pending resume
            if (mActivityState == EActivityState.RESUMED)
            {
                mChildFragmentManager = null;
            }
        }
    }

    /**
     * Hide a screen (or everything!), given a container
     *
     * @param container     container to clear
     */
    public void hide(@NonNull ViewGroup container)
    {
        String screenName = String.valueOf(container.getTag());
        AbstractScreen screen = findScreenByName(screenName);
        if (screen != null)
        {
            hide(screen, container);
        }
        else
        {
            if (ClientConfig.get().isDebugMode())
            {
                Log.d(TAG, "Hiding everything from container " + container);
            }

            container.removeAllViews();
            container.setTag(null);
        }
    }

    /**
     * Hide a single screen, asynchronously
     *
     * @param screen        screen to hide
     * @param container     container to hide screen's layout
     */
    public void hide(@NonNull final AbstractScreen<? extends AbstractPresenter> screen, @NonNull final ViewGroup container)
    {
        mHandler.post(() -> ScreenManager.this.synchronousHide(screen, container));
    }

    /**
     * Hide a single screen, synchronously
     *
     * @param screen        screen to hide
     * @param container     container to hide screen's layout
     */
    public void synchronousHide(@NonNull AbstractScreen screen, @NonNull ViewGroup container)
    {
        try
        {
            // Hides are posted on the handler, so the screen may already have been removed or
            // moved to another container by the time this runs; in that case nothing is done.
            if (screen.getLayout().getParent() != container)
            {   // screen lifecycle has already been handled
                return;
            }

            if (ClientConfig.get().isDebugMode())
            {
                Log.d(TAG, "Hiding screen " + screen.getName() + " from container " + container);
            }

            transitionOut(screen);

            // remove from parent
            if (screen.getLayout().getParent() != null)
            {
                ((ViewGroup) screen.getLayout().getParent()).removeView(screen.getLayout());
            }
            container.removeAllViews();
            container.setTag(null);

            mScreens.remove(screen);
        }
        catch (Throwable ex)
        {
            String message = "Could not hide screen " + screen.getClass().getSimpleName();
            Log.fail(TAG, message + " from container " + container, ex);
            throw ex;
        }
        finally
        {
            // The fragment manager set through useFragmentManager applies to a single hide, so it
            // is cleared every time, even if the hide failed.
            mChildFragmentManager = null;
        }
    }

    /**
     * Starts a screen (transition) and resumes it if needed
     *
     * @param screen        screen
     * @param arguments     arguments
     */
    private void transitionIn(@NonNull final AbstractScreen<? extends AbstractPresenter> screen, @Nullable final Bundle arguments)
    {
        final boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        if (screen.getState().canTransitionTo(EScreenState.STARTED, getActivityState(), isMultiWindow))
        {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.STARTED, false);
            if (mChildFragmentManager != null)
            {
                screen.setChildFragmentManager(mChildFragmentManager.get());
            }
            screen.onStart(arguments);
            screen.setState(EScreenState.STARTED);
        }
        else
        {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.STARTED);
        }

        // KEY_SKIP_RESUME leaves the screen STARTED; the caller must resume it later.
        if (arguments == null || !arguments.getBoolean(KEY_SKIP_RESUME, false))
        {
            resumeScreen(screen.getDescriptor(), false);
        }
    }

    /**
     * Pauses, stops and destroys a screen
     *
     * @param screen            screen to stop
     */
    private void transitionOut(@NonNull final AbstractScreen screen)
    {
        // Pause runs before stop and destroy. Each step is checked on its own, so a screen that
        // was never started can still go from CREATED straight to DESTROYED.
        pauseScreen(screen.getDescriptor(), false);

        boolean isMWMode = mIsMultiWindowState || mWasMultiWindowState;
        if (screen.getState().canTransitionTo(EScreenState.STOPPED, getActivityState(), isMWMode))
        {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.STOPPED, false);
            screen.onStop(false);
            screen.setState(EScreenState.STOPPED);
        }
        else
        {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.STOPPED);
        }

        // may be at an initial state where transition from created straight to destroyed is valid
        // (i.e. while showing another screen as soon as parent has been created)
        if (screen.getState().canTransitionTo(EScreenState.DESTROYED, getActivityState(), isMWMode))
        {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.DESTROYED, false);
            screen.onDestroy(false);
            screen.setState(EScreenState.DESTROYED);
        }
        else
        {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.DESTROYED);
        }
    }


    /**
     * Resume a screen currently paused/stopped.
     *
     * @param screenDescriptor      screen's descriptor.
     * @param byActivity            should only be set to true when resumed by the activity
     */
    public void resumeScreen(@Nullable IScreenEnum screenDescriptor, boolean byActivity)
    {
        if (screenDescriptor == null)
        {
            Log.e(TAG, "Cannot resume a screen associated with a null-screen descriptor");
            return;
        }

        AbstractScreen screen = getScreen(screenDescriptor);
        if (screen == null)
        {
            Log.e(TAG, "Cannot resume a missing screen: " + screenDescriptor + ", activity state: " + mActivityState);
            return;
        }

        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        if (screen.getState().canTransitionTo(EScreenState.RESUMED, getActivityState(), isMultiWindow))
        {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.RESUMED, byActivity);
            executeAndMeasure(screen::onResume, screen.getName() + "#onResume()", DEBUG_LIMIT_RESUME);
            screen.setState(EScreenState.RESUMED);

        }
        else
        {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.RESUMED);
        }
    }

    /**
     * Pause a screen currently started/resumed.
     *
     * @param screenDescriptor      screen's descriptor.
     * @param byActivity            should only be set to true when paused by the activity through onPause method.
     */
    public void pauseScreen(@Nullable IScreenEnum screenDescriptor, boolean byActivity)
    {
        if (screenDescriptor == null)
        {
            Log.e(TAG, "Cannot pause a screen associated with a null-screen descriptor");
            return;
        }

        AbstractScreen screen = getScreen(screenDescriptor);
        if (screen == null)
        {
            Log.e(TAG, "Cannot pause a missing screen: " + screenDescriptor + ", activity state: " + mActivityState);
            return;
        }

        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        if (screen.getState().canTransitionTo(EScreenState.PAUSED, getActivityState(), isMultiWindow))
        {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.PAUSED, byActivity);
            executeAndMeasure(() -> {
                // A missing activity is treated as finishing, so the screen releases its state as
                // if for good.
                boolean finishing = ScreenManager.this.getActivity() == null || ScreenManager.this.getActivity().isFinishing();
                screen.onPause(finishing);
            }, screen.getName() + "#onPause()", DEBUG_LIMIT_PAUSE);
            screen.setState(EScreenState.PAUSED);
        }
        else
        {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.PAUSED);
        }
    }

    /**
     * Calculates the hierarchy level of a screen and its parents until it reaches
     * the root of the tree.
     *
     * @param screenDescriptor  screen identifier for which we want a level
     * @return screen's level, 0 being root
     */
    public int getHierarchyLevel(IScreenEnum screenDescriptor)
    {
        if (screenDescriptor == null)
        {
            return 0;
        }
        // Each ancestor adds 1 after branding. For example, a root screen's child is level 1 and
        // its grandchild is level 2. A cycle in getParent would recurse until the stack overflows.
        return getHierarchyLevel(mScreenBranding.brand(screenDescriptor).getParent()) + 1;
    }

    /**
     * Should the screen stay under the keyboard or shift up?
     * @param screenDescriptor current keyboard-related screen descriptor provided by the coordinator
     * @return true if layout should stay under the keyboard and not being manually shifted up
     */
    public boolean shouldStayUnderKeyboard(@Nullable IScreenEnum screenDescriptor)
    {
        if (screenDescriptor == null)
        {
            return false;
        }

        AbstractScreen screen = getScreen(screenDescriptor);
        return screen != null && screen.shouldStayUnderKeyboard();
    }

    /**
     * @param fragmentManager       Specify fragment manager (super fm or child fm) to use with the
     *                              next show/hide operations.
     */
    public ScreenManager useFragmentManager(@NonNull FragmentManager fragmentManager)
    {
        mChildFragmentManager = new WeakReference<>(fragmentManager);
        return this;
    }

    /**
     * @return the current child fragment manager to use with this screen manager
     */
    public FragmentManager getCurrentChildFragmentManager()
    {
        return mChildFragmentManager == null ? null : mChildFragmentManager.get();
    }

    /**
     * Adds given intent to pending queue for later processing.
     *
     * @param intent    intent to add to queue.
     */
    public void queuePendingIntent(Intent intent)
    {
        mPendingIntents.add(intent);
    }

    /**
     * Gets the next pending intent
     *
     * @return next intent in queue if any, null otherwise
     */
    public Intent dequeuePendingIntent()
    {
        // Returns null on an empty queue instead of throwing, so callers can loop until null.
        return mPendingIntents.isEmpty() ? null : mPendingIntents.remove();
    }

    /**
     * Notify visible screens (except the coordinator) that a key has been down, until one consumes it.
     *
     * @param keyCode   key code
     * @param event     event
     * @return true for consuming the event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        for (AbstractScreen next : mScreens)
        {   // notify all screens except for the coordinator
            // Screens are asked in collection order until one consumes the key; the coordinator
            // itself is never asked.
            if (next != mActivityRef.get().getCoordinator() && next.isVisible())
            {
                if (next.onKeyDown(keyCode, event))
                {   // if next screen consumes the event, stop here
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Executes given runnable and measures if its total execution time exceeds given parameter.
     *
     * @param runnable      code to run
     * @param message       runnable identifier
     * @param delay         maximum allowed delay
     */
    private void executeAndMeasure(@NonNull Runnable runnable, @NonNull String message, int delay)
    {
        // This uses wall-clock time, so a clock change while the task runs can skew the result.
        // Going over the limit only logs a warning and never stops the task.
        long before = System.currentTimeMillis();
        runnable.run();

        long delta = System.currentTimeMillis() - before;
        if (delta > delay)
        {
            message = "Task '" + message + "' is taking too long (" + delta + "ms, limit is " + delay + "ms)";

            if (ClientConfig.get().isDebugMode())
            {
                mActivityRef.get();
            }

            Log.w(TAG, message);
        }
    }

    /**
     * Smart log for state transition ok
     * @param screenName            screen
     * @param from                  from
     * @param to                    to
     */
    private void smartStateOkLog(String screenName, EScreenState from, EScreenState to, boolean needMultiWindowFlag)
    {
        if (ClientConfig.get().isDebugMode())
        {
            String message = String.format("Transitioning screen %s from %s to %s", screenName, from.name(), to.name());
            // The flag passed in is the byActivity value, so the message tells whether the
            // activity lifecycle drove the transition.
            message += ", " + (needMultiWindowFlag ? "" : "not ") + "by activity";
            Log.d(TRANSITION_TAG, message);
        }
    }

    /**
     * Smart log for state transition fail
     * @param screenName            screen
     * @param from                  from
     * @param to                    to
     */
    private void smartStateFailLog(String screenName, EScreenState from, EScreenState to)
    {
        if (ClientConfig.get().isDebugMode())
        {
            String message = String.format("Won't transition screen %s from %s to %s", screenName, from.name(), to.name());
            Log.d(TRANSITION_TAG, message);
        }
    }

    private boolean hasMultiWindowFlag(@NonNull Bundle from)
    {
        return from.getBoolean(KEY_MULTI_WINDOW_FLAG, false);
    }

    private void setMultiWindowFlag(@NonNull Bundle to, boolean flag)
    {
        to.putBoolean(KEY_MULTI_WINDOW_FLAG, flag);
    }

    private void setStateSavedFlag(@NonNull Bundle to, boolean isOnSaveInstanceStateCalled)
    {
        to.putBoolean(KEY_SAVED_STATE, isOnSaveInstanceStateCalled);
    }

    public static boolean hasSavedStateFlag(@Nullable Bundle from)
    {
        return from != null && from.getBoolean(KEY_SAVED_STATE, false);
    }

    public static boolean hasHandledIntentFlag(@Nullable Intent from)
    {
        return from != null && from.getBooleanExtra(KEY_INTENT_HANDLED, false);
    }

    public static void setHandledIntentFlag(@Nullable Intent to)
    {
        if (to != null)
        {
            to.putExtra(KEY_INTENT_HANDLED, true);
        }
    }

    public void onActivityCreate(@NonNull AbstractActivity activity, @NonNull Handler handler, @Nullable Bundle savedInstanceState)
    {
        // The virtual state is set first because every later canTransitionTo check reads it.
        mActivityState = EActivityState.CREATED;
        mSupportFragmentManager = new WeakReference<>(activity.getSupportFragmentManager());
        setActivity(activity);
        setHandler(handler);

        // Let's have a flag indicating activity was in multi window mode so we can tell
        // last created screens that they should start in multi window mode, too
        if (savedInstanceState != null)
        {
            // Both flags are read only when recreating from a saved state; on a fresh create they
            // keep their previous values.
            mIsMultiWindowState = AndroidUtils.isInMultiWindowMode(activity);
            mWasMultiWindowState = hasMultiWindowFlag(savedInstanceState);
        }

        // Re-affecting coordinator here in #onCreate is important for the case that we have a screen
        // created at #onCreate + Activity#onActivityResult was called. onActivityResult is always called
        // before #onStart, which makes it occur right before our screen manager receives coordinator's call
        // to recreate screens. In those conditions, screens receive #onActivityResult even though they
        // haven't been created yet. Of course, they can't do anything with it, but if they don't save
        // whatever data is provided to the method, it is then definitively lost!
        for (AbstractScreen screen : mScreens)
        {
            // Screens can get onActivityResult before onStart, so they are given the new
            // coordinator now.
            screen.setCoordinator(mActivityRef.get().getCoordinator());
        }
    }

    /**
     * The activity has been started, update all the screens.
     */
    public void onActivityStart(@NonNull AbstractActivity activity, @Nullable Bundle intentExtras)
    {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.STARTED;
        setActivity(activity);

        // When no extras are given, the activity intent's extras are copied into a new Bundle, so
        // screens that change their start arguments do not change the intent itself.
        if (intentExtras == null && activity.getIntent() != null && activity.getIntent().getExtras() != null)
        {
            intentExtras = new Bundle(activity.getIntent().getExtras());
        }

        // The coordinator is held back and started after all other screens, so when it runs it can
        // rely on its children already being started.
        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            // The coordinator descriptor is branded before comparing, because screens store
            // branded descriptors; comparing the raw descriptor would never match in a branded
            // build and the coordinator would be treated like any other screen.
            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {   // we have a coordinator, save it for last
                coordinator = next;
                continue;
            }

            // start all screens but the coordinator
            if (next.getState().canTransitionTo(EScreenState.STARTED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(next.getName(), next.getState(), EScreenState.STARTED, true);
                final Bundle bOriginalArgs = intentExtras;
                executeAndMeasure(() -> next.onStart(bOriginalArgs), next.getName() + "#onStart()", DEBUG_LIMIT_START);
                next.setState(EScreenState.STARTED);
            }
            else
            {
                smartStateFailLog(next.getName(), next.getState(), EScreenState.STARTED);
            }
        }

        if (coordinator != null)
        {
            if (coordinator.getState().canTransitionTo(EScreenState.STARTED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.STARTED, true);
                final AbstractScreen finalCoord = coordinator;
                final Bundle defBundle = intentExtras;
                executeAndMeasure(() -> finalCoord.onStart(defBundle), coordinator.getName() + "#onStart()", DEBUG_LIMIT_START);
                coordinator.setState(EScreenState.STARTED);
            }
            else
            {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.STARTED);
            }
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }
    }

    /**
     * The activity has been restarted, pass the instruction to all screens.
     */
    public void onActivityRestart(@NonNull AbstractActivity activity)
    {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.RESTARTED;
        setActivity(activity);

        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {
                // we'll save coordinator for last
                coordinator = next;
                continue;
            }

            // restart all screens but the coordinator
            if (next.getState().canTransitionTo(EScreenState.RESTARTED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(next.getName(), next.getState(), EScreenState.RESTARTED, true);
                executeAndMeasure(next::onRestart, next.getName() + "#onRestart()", DEBUG_LIMIT_RESTART);
                next.setState(EScreenState.RESTARTED);
            }
            else
            {
                smartStateFailLog(next.getName(), next.getState(), EScreenState.RESTARTED);
            }
        }

        if (coordinator != null)
        {
            if (coordinator.getState().canTransitionTo(EScreenState.RESTARTED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.RESTARTED, true);
                final AbstractScreen finalCoord = coordinator;
                executeAndMeasure(finalCoord::onRestart, finalCoord.getName() + "#onRestart()", DEBUG_LIMIT_RESTART);
                coordinator.setState(EScreenState.RESTARTED);
            }
            else
            {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.RESTARTED);
            }
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }
    }

    /**
     * The activity has been resumed, update all the screens.
     */
    public void onActivityResume(@NonNull AbstractActivity activity)
    {
        // The activity state becomes RESUMED before any screen is resumed, because resumeScreen
        // checks transitions against it.
        mActivityState = EActivityState.RESUMED;

        setActivity(activity);

        // Treat coordinator last when resuming non-coordinator screens, for :
        //      - Coordinator handles intents, which could require some other screens to handle it
        //      - Coordinator would want to navigate to its children right after that
        // In consequence, coordinator will usually be the top-most resumed screen.
        AbstractScreen coordinator = null;
        AbstractIntentHandler intentHandler = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {
                coordinator = next;
                continue;
            }

            // all screens but the coordinator and inside pagers
            if (!next.isInsidePager())
            {
                resumeScreen(next.getDescriptor(), true);
            }
        }

        // finally, resume coordinator
        if (coordinator != null)
        {
            resumeScreen(coordinator.getDescriptor(), true);
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }

        // Now that everything has been resumed, execute a delayed intent... if any
        if (mActivityRef.get().getCoordinator() != null)
        {
            intentHandler = mActivityRef.get().getCoordinator().getIntentHandler();
        }

        if (intentHandler != null)
        {
            // Pending intents are drained only after every screen and the coordinator are resumed,
            // so the handler can navigate into screens that are already in a valid state. With no
            // intent handler the queue is left untouched for a later resume.
            Intent next = dequeuePendingIntent();
            while (next != null)
            {
                boolean handled = intentHandler.handle(next);
                if (handled)
                {
                    setHandledIntentFlag(next);
                }
                Log.i(TAG, "Pending intent " + next + (handled ? "" : "not ") + "handled");

                Intent check = dequeuePendingIntent();
                // The handler is expected to remove each intent from the queue as it consumes it;
                // if the next one dequeued is equal to the one just handled, it was never removed
                // and would be handled again, so a debug crash is raised instead of looping
                // silently.
                if (next.equals(check))
                {
                    // Pending intent was not removed when being used, something is wrong here
                    Log.e(TAG, "mActivityState = " + mActivityState.name() + "; intentHandler = " + intentHandler);
                    CrashInDebug.with(TAG, "Coordinator is not handling Intents!");
                }

                next = check;
            }
        }
    }

    /**
     * The activity is being paused, notify all screens.
     */
    public void onActivityPause(@NonNull AbstractActivity activity)
    {
        // Non-coordinator screens are paused before the coordinator, the same order used for stop
        // and destroy.
        mActivityState = EActivityState.PAUSED;

        setActivity(activity);

        // Treat coordinator last when pausing all screens
        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {
                coordinator = next;
                continue;
            }

            // pause all screens but coordinator
            pauseScreen(next.getDescriptor(), true);
        }

        // pause coordinator only when all screens have been paused
        if (coordinator != null)
        {
            pauseScreen(coordinator.getDescriptor(), true);
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }
    }

    /**
     * The activity has been stopped, notify all screens.
     */
    public void onActivityStop(@NonNull AbstractActivity activity, boolean isFinishing)
    {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.STOPPED;
        setActivity(activity);

        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {   // we have a coordinator, save it for last
                coordinator = next;
                continue;
            }

            // stop all screens but the coordinator
            if (next.getState().canTransitionTo(EScreenState.STOPPED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(next.getName(), next.getState(), EScreenState.STOPPED, true);
                executeAndMeasure(() -> next.onStop(isFinishing), next.getName() + "#onStop()", DEBUG_LIMIT_STOP);
                next.setState(EScreenState.STOPPED);
            }
            else
            {
                smartStateFailLog(next.getName(), next.getState(), EScreenState.STOPPED);
            }
        }

        // finally, stop coordinator
        if (coordinator != null)
        {
            if (coordinator.getState().canTransitionTo(EScreenState.STOPPED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.STOPPED, true);
                final AbstractScreen finalCoord = coordinator;
                executeAndMeasure(() -> finalCoord.onStop(isFinishing), coordinator.getName() + "#onStop()", DEBUG_LIMIT_STOP);
                coordinator.setState(EScreenState.STOPPED);
            }
            else
            {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.STOPPED);
            }
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }
    }

    /**
     * The activity is being destroyed, notify all screens.
     */
    public void onActivityDestroy(@NonNull AbstractActivity activity, boolean isFinishing)
    {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.DESTROYED;
        setActivity(activity);

        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            next.setCoordinator(mActivityRef.get().getCoordinator());

            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());
            if (next.getDescriptor().equals(screenDescriptor))
            {   // we have a coordinator, save it for last
                coordinator = next;
                continue;
            }

            // destroy all screens but the coordinator
            if (next.getState().canTransitionTo(EScreenState.DESTROYED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(next.getName(), next.getState(), EScreenState.DESTROYED, true);
                executeAndMeasure(() -> next.onDestroy(isFinishing), next.getName() + "#onDestroy()", DEBUG_LIMIT_DESTROY);
                next.setState(EScreenState.DESTROYED);
            }
            else
            {
                smartStateFailLog(next.getName(), next.getState(), EScreenState.DESTROYED);
            }
        }

        // finally, destroy
        if (coordinator != null)
        {
            if (coordinator.getState().canTransitionTo(EScreenState.DESTROYED, getActivityState(), isMultiWindow))
            {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.DESTROYED, true);
                final AbstractScreen finalCoord = coordinator;
                executeAndMeasure(() -> finalCoord.onDestroy(isFinishing), coordinator.getName() + "#onDestroy()", DEBUG_LIMIT_DESTROY);
                coordinator.setState(EScreenState.DESTROYED);
            }
            else
            {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.DESTROYED);
            }
        }
        else
        {
            Log.w(TAG, "Coordinator is null?");
        }
    }

    /**
     * Save state for all screens and ensure coordinator's state is saved last.
     */
    public void onActivitySavingState(@NonNull Bundle outState)
    {
        AbstractScreen coordinator = null;
        for (final AbstractScreen next : mScreens)
        {
            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());

            if (next.getDescriptor().equals(screenDescriptor))
            {   // save coordinator's state for last
                coordinator = next;
                continue;
            }

            // save state from the other screens first
            executeAndMeasure(() -> next.onSaveState(outState), next.getName() + "#onSaveState()", DEBUG_LIMIT_SAVE_STATE);
        }

        if (coordinator != null)
        {   // also, don't forget the coordinator!
            final AbstractScreen fCoord = coordinator;
            executeAndMeasure(() -> fCoord.onSaveState(outState), coordinator.getName() + "#onSaveState()", DEBUG_LIMIT_SAVE_STATE);
        }

        // Only the current multi-window state is saved; on recreation it comes back as
        // mWasMultiWindowState and does not change until the next recreation.
        setMultiWindowFlag(outState, mIsMultiWindowState);
        // This marks the bundle as written by this method, so hasSavedStateFlag can tell a real
        // saved state apart from any other bundle.
        setStateSavedFlag(outState, true);
    }

    /**
     * Restore state to all screens not yet restored and ensure coordinator's state is restored last.
     *
     * @param inState   bundle where the state is held
     */
    public void onActivityRestoringState(@NonNull Bundle inState)
    {
        AbstractScreen coordinator = null;
        for (AbstractScreen next : mScreens)
        {
            IScreenEnum screenDescriptor = mActivityRef.get().getScreenBranding().brand(mActivityRef.get().getCoordinatorDescriptor());

            if (next.getDescriptor().equals(screenDescriptor))
            {   // restore coordinator's state last
                coordinator = next;
                continue;
            }

            // restore state to non-coordinator screen unless it has already been restored
            // for ex: it has been created, let's say, from an alert displayed from another screen
            if (!next.isStateRestored())
            {
                executeAndMeasure(() -> next.onRestoreState(inState), next.getName() + "#onRestoreState()", DEBUG_LIMIT_RESTORE_STATE);
            }
        }

        // finally, restore coordinator
        if (coordinator != null && !coordinator.isStateRestored())
        {
            final AbstractScreen fCoord = coordinator;
            executeAndMeasure(() -> fCoord.onRestoreState(inState), coordinator.getName() + "#onRestoreState()", DEBUG_LIMIT_RESTORE_STATE);
        }
    }

    /**
     * Notify resumed/visible screens that the soft keyboard has been opened.
     *
     * @param height        height
     */
    public void onSoftKeyboardOpen(int height)
    {
        Log.i(TAG, "Soft keyboard opened on @" + mActivityRef.get().refId() + ", height: " + height);
        for (AbstractScreen screen : mScreens)
        {
            // only notify screens that are resumed or visible
            if (screen.getState() == EScreenState.RESUMED || screen.isVisible())
            {
                screen.onSoftKeyboardOpen(height);
            }
        }
    }

    /**
     * Notify resumed/visible screens that the soft keyboard has been closed.
     */
    public void onSoftKeyboardClosed()
    {
        if (getActivity() == null)
        {
            throw new RuntimeException("Keyboard closed but no activity?");
        }

        Log.i(TAG, "Soft keyboard closed on @" + mActivityRef.get().refId());
        for (AbstractScreen screen : mScreens)
        {
            // only notify screens that are resumed or visible
            if (screen.getState() == EScreenState.RESUMED || screen.isVisible())
            {
                screen.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Remove all elements from list and destroy handler callbacks.
     * Used to implement a sort of "hard-quit" of UI callbacks in app.
     */
    public void endLifecycle()
    {
        // This drops every screen without running its lifecycle and cancels all posted shows and
        // hides.
        mScreens.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Request permissions result received.
     *
     * @param requestCode   request code
     * @param permissions   permissions requested
     * @param grantResults  results
     */
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        for (AbstractScreen next : mScreens)
        {
            executeAndMeasure(() -> next.onRequestPermissionsResult(requestCode, permissions, grantResults),
                    next.getName() + "#onRequestPermissionsResult()", DEBUG_LIMIT_PERMISSION_RESULT);
        }
    }

    /**
     * Explanation dialog has been cancelled, send the event to all Activity's children.
     *
     * @param requestCode   request code used to identify which alert dialog has been cancelled.
     */
    public void explanationDialogCancelled(final int requestCode)
    {
        for (AbstractScreen next : mScreens)
        {
            executeAndMeasure(() -> next.explanationDialogCancelled(requestCode), next.getName() + "#onExplanationDialogResult()", DEBUG_LIMIT_PERMISSION_RESULT);
        }
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data)
    {
        for (final AbstractScreen next : mScreens)
        {
            executeAndMeasure(() -> next.onActivityResult(activity, requestCode, resultCode, data), next.getName() + "#onActivityResult()", DEBUG_LIMIT_ACTIVITY_RESULT);
        }
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
    {
        for (final AbstractScreen next : mScreens)
        {
            next.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    public void onUserLeaveHint()
    {
        for (final AbstractScreen next : mScreens)
        {
            next.onUserLeaveHint();
        }
    }
}
