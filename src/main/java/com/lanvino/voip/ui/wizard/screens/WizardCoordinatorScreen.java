/*
 * Hosts the wizard as a swipeable pager of child screens and acts as their coordinator, handing
 * out the Navigation flow that children use to move forward, go back or kill the app. onCreate
 * restores the pending original intent and the page index, fetches the page list from the
 * presenter and builds the adapter, so Navigation is usable only after it. The presenter is
 * subscribed between onStart and onStop and can restart or close the activity through events.
 * Advancing past the last page marks what's new complete, launches the pending intent or the main
 * activity, then finishes.
 */
package com.lanvino.voip.ui.wizard.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.AxisViewPager;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.WizardActivity;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;
import com.lanvino.voip.ui.wizard.presenters.WizardCoordinatorPresenter;

import java.util.HashSet;
import java.util.Set;

@Layout(R.layout.wizard_coordinator_screen_container)
public class WizardCoordinatorScreen extends AbstractScreen<WizardCoordinatorPresenter> implements ICoordinator {
    private final static String TAG = "WizardCoordinatorScreen";
    private final static String KEY_INDEX_PAGE = "KEY_INDEX_PAGE";

    @Inject(name = "wizard_pager_container")
    private AxisViewPager mPager;
    private ScreenPagerAdapter mSwipeAdapter;
    /**
     * Page shown after onCreate; it stays 0 unless the saved bundle holds KEY_INDEX_PAGE.
     */
    private int index = 0;
    /**
     * Screen descriptors from the presenter, one per pager page, in pager order.
     */
    private IScreenEnum[] pages;

    private Navigation mNavigation;
    /**
     * Intent to launch when the wizard ends; it may stay null, and PAGE_NEXT then falls back to
     * the main activity class.
     */
    private Intent mPendingIntent;

    @Inject(id = R.id.wizard_cordinator_root, back = ESetting.ColorNavBar, tag = 5)
    private ViewGroup mContentRoot;

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Only WizardCoordinatorPresenter.Events types are expected. RESTART_ACTIVITY launches a
        // fresh WizardActivity before finishing this one.
        WizardCoordinatorPresenter.Events type = (WizardCoordinatorPresenter.Events) event.getType();
        switch (type) {
        case RESTART_ACTIVITY:
            Intent intent = new Intent(getActivity(), WizardActivity.class);
            Log.d(TAG, "Starting activity: " + WizardActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            break;
        case CLOSE_ACTIVITY:
            getActivity().finish();
            break;
        }
    }

    @NonNull
    @Override
    public Class getPresenterClass() {
        return WizardCoordinatorPresenter.class;
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow() {
        // Builds a new proxy on every call around mNavigation with no extras; mNavigation is
        // assigned in onCreate, so calls made before it wrap null.
        return new INavigationFlow.NavigationProxy(mNavigation, null);
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow(@Nullable Bundle extras) {
        return flow().withBundle(extras);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle onSavedState) {
        super.onCreate(onSavedState);

        // Get original intent from Event activity with wizard.
        restoreOriginalIntent(onSavedState);

        // Get Path to current Wizard and set it to initial screen if necessary.
        if (onSavedState != null && onSavedState.containsKey(KEY_INDEX_PAGE)) {
            index = onSavedState.getInt(KEY_INDEX_PAGE);
            // getWizardList receives true only when a saved page index was found.
            pages = getPresenter().getWizardList(true);
        } else {
            pages = getPresenter().getWizardList(false);
        }

        mNavigation = new Navigation();

        // The adapter also receives the saved bundle so it can restore its child screens.
        mSwipeAdapter = new ScreenPagerAdapter(mScreenManager, pages, onSavedState);

        mPager.setPageTransformer(false, new AxisViewPager.DefaultTransformer());
        // keep every page loaded
        mPager.setOffscreenPageLimit(mSwipeAdapter.getCount()-1);
        mPager.setAdapter(mSwipeAdapter);
        // Index 0 on a fresh start, otherwise the page saved in onSaveState.
        mPager.setCurrentItem(index);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle savedState) {
        super.onStart(savedState);
        // Paired with unsubscribe in onStop, so presenter events reach this screen only while it
        // is started.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        outState.putInt(KEY_INDEX_PAGE, mPager.getCurrentItem());
        // Saved under the key restoreOriginalIntent reads first, so a recreated wizard still
        // forwards to the same intent.
        outState.putParcelable("ORIGINAL_INTENT", mPendingIntent);
        super.onSaveState(outState);
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // Tells the adapter which page is current so the child screens' states match the visible
        // page after resume.
        mSwipeAdapter.updateScreenStates(mPager.getCurrentItem());
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The presenter is destroyed only when hasSavedState() is false; the adapter is cleaned in
        // every case.
        if (!hasSavedState()) {
            destroyPresenter();
        }
        mSwipeAdapter.clean();
    }

    private void restoreOriginalIntent(@Nullable Bundle onSavedState) {
        // The saved bundle takes priority; only when it yields nothing is the extra read from the
        // activity's launch intent.
        if ((onSavedState != null) && hasSavedState()) {
            mPendingIntent = onSavedState.getParcelable("ORIGINAL_INTENT");
        }
        if (mPendingIntent == null) {
            mPendingIntent = getActivity().getIntent().getParcelableExtra("ORIGINAL_INTENT");
        }
    }

    @MainThread
    @Override
    public boolean onBackPressed(boolean swipe) {
        return flow().goBack();
    }

    @NonNull
    @Override
    public Set<IScreenEnum> getVisibleScreens() {
        HashSet<IScreenEnum> visibleSet = new HashSet<IScreenEnum>();
        visibleSet.add(mDescriptor); // own screen
        // and the screen of the current page, if any
        final IScreenEnum activeScreen = mSwipeAdapter.getScreenDescriptor(this.mPager.getCurrentItem());
        if(activeScreen != null) {
            visibleSet.add(activeScreen);
        }
        return visibleSet;
    }

    @Nullable
    @Override
    public AbstractIntentHandler getIntentHandler() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public class Navigation implements INavigationFlow {
        @Override
        public boolean goBack(@Nullable Bundle extras) {
            // Asks the active child first, passing swipe as true. Only if the child declines does
            // the pager step back one page; on page 0 with an unhandled back it returns false.
            boolean isChildHandledIt = false;
            try {
                final IScreenEnum activeScreenDescriptor = mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem());
                isChildHandledIt =  mScreenManager.getScreen(activeScreenDescriptor).onBackPressed(true);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            if(!isChildHandledIt){
                // From page 2 this moves to page 1 and reports true.
                if (mPager.getCurrentItem() > 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    isChildHandledIt = true;
                }
            }
            return isChildHandledIt;
        }

        @Override
        public void goTo(@NonNull IScreenEnum screen, @Nullable Bundle extras) {
            // The screen must be an EWizardScreenList value; any other IScreenEnum type fails this
            // cast with ClassCastException.
            switch ((EWizardScreenList) screen) {
            case PAGE_NEXT: {
                // Compares against the pager's child count; with 3 children and item 2 current, 2
                // + 1 == 3, so the wizard ends instead of advancing.
                if (mPager.getCurrentItem() + 1 == mPager.getChildCount()) {
                    getPresenter().storeWhatsNewComplete();
                    Intent intent = mPendingIntent;
                    if (intent == null)
                        intent = new Intent(getActivity(), ModuleClassFinder.instance.getMainActivityClass());
                    // AVOID_WIZARD is added to whichever intent is launched, whether it is the
                    // pending one or the main activity intent.
                    intent.putExtra("AVOID_WIZARD", true);
                    Log.d(TAG, "Starting activity: " + intent);
                    getActivity().startActivity(intent);
                    getActivity().finish(); // close the wizard
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                break;
            }
            case PAGE_STAY:
                // Sets the current item to itself, so the page does not change.
                mPager.setCurrentItem(mPager.getCurrentItem());
                break;
            case PAGE_KILL:
                getPresenter().killApplication();
                break;
            }
        }

        @Override
        public boolean goUp(@Nullable Bundle extras) {
            // Reports false, so the wizard offers no upward navigation.
            return false;
        }
    }
}
