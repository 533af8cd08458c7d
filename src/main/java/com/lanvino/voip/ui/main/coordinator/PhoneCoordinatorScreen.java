/*
 * Hosts the phone layout's main tab bar and a ViewPager whose pages hold one root screen per tab,
 * keeping the tabs, the pager and a cross-tab back stack in step. Tabs are built from presenter
 * state, where chat may be hidden, and createScreenList maps each tab to a root screen. Navigation
 * puts a screen into the page of its screen set, pushes it on mStack and selects that page, while
 * goBack and goUp walk mStack. The stack and the current page's descriptor are saved in
 * onSaveState and rebuilt in resolveState, and getTabIndex turns a screen set into a tab position.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.tabs.OnTabClickedListener;
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.helpers.ConvertibleScreenStack;
import com.lanvino.common.uiframework.helpers.badges.BadgeManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IDefaultMenuProvider;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.uiframework.screens.PagerBackStack;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

@Layout(R.layout.phone_coordinator_screen_p)
@Menu(R.menu.menu_default)
public class PhoneCoordinatorScreen extends AbstractMainCoordinatorScreen<PhoneCoordinatorPresenter>
        implements OnTabClickedListener, ViewPager.OnPageChangeListener, ScreenPagerAdapter.OnAdapterUpdateListener,
        ScreenPagerAdapter.OnDataCorruptedListener, IDefaultMenuProvider {
    public static final String TAG = "PhoneCoordinatorScreen";

    @Inject(back = ESetting.ColorNavBar, tag = 5, id = R.id.phone_coordinator_root)
    private ViewGroup mContentRoot;
    @Inject(id = R.id.main_navigation_tabs)
    private TabsLayout mTabsLayout;

    @Inject(R.id.main_details_container)
    private ViewPager mPager;

    /**
     * Holds the screen descriptor for each pager page; Navigation replaces a page's screen through
     * putScreen.
     */
    private ScreenPagerAdapter mSwipeAdapter;
    /**
     * Back stack of screens visited across all tabs; resolveState may swap it for a restored one.
     */
    private ConvertibleScreenStack mStack;
    /**
     * Shared by every proxy that flow() returns.
     */
    private Navigation mNavigation;

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // updateTabs has to run before the stack and the adapter are built, because both are sized
        // from the tab count and createScreenList reads the tab names.
        super.onCreate(savedInstanceState);
        updateTabs();
        mStack = new PagerBackStack(mTabsLayout.getTabCount());

        mSwipeAdapter = new ScreenPagerAdapter(mScreenManager, createScreenList(), savedInstanceState);
        mSwipeAdapter.setOnDataCorruptedListener(this);

        // Keeps every page attached: with 5 tabs the limit is 4, so no page is torn down while
        // swiping.
        mPager.setOffscreenPageLimit(mTabsLayout.getTabCount() - 1);
        mPager.setAdapter(mSwipeAdapter);
        mNavigation = new Navigation(mPager, mSwipeAdapter);
        mSwipeAdapter.updateScreenStates(mPager.getCurrentItem());
        updateWindowInputMode(mPager.getCurrentItem());

        mTabsLayout.requestLayout();
        mTabsLayout.fixTabsSize();
        mTabsLayout.postInvalidate();
        // Listeners are attached only after the initial setup, so the setup calls above do not
        // reach this screen's callbacks.
        mSwipeAdapter.setOnAdapterUpdateListener(this);

        mPager.addOnPageChangeListener(this);
        mTabsLayout.setOnTabClickListener(this);
        // Runs last because it may navigate through mNavigation, which needs the pager and adapter
        // to be ready.
        resolveState(savedInstanceState);
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        mTabsLayout.setVisibility(View.VISIBLE);
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the adapter's screen states and the highlighted tab with the pager's current
        // page each time the screen resumes.
        mSwipeAdapter.updateScreenStates(mPager.getCurrentItem());
        mTabsLayout.setSelectedTab(mPager.getCurrentItem());
    }

    /**
     * Takes one of two paths: rebuilding pages from data saved by onSaveState, or picking a first
     * screen on a fresh start. On restore, each interactive screen from the saved stack goes to
     * its set's tab index in a fresh root list and the pager jumps to the last shown screen. If
     * peekAllInteractive returns null, none of this is applied and the fresh stack from onCreate
     * stays in place.
     */
    private void resolveState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && hasSavedState()) {
            ConvertibleScreenStack.ConvertibleScreenStackState stackState =
                    (ConvertibleScreenStack.ConvertibleScreenStackState) restore(mStack.getClass().getSimpleName());
            // Clearing each key after reading it means the saved values are used only once.
            save(mStack.getClass().getSimpleName(), null);
            IScreenEnum lastScreen = (IScreenEnum) restore("KEY_LAST_SCREEN");
            save("KEY_LAST_SCREEN", null);

            ConvertibleScreenStack stack = new PagerBackStack(mTabsLayout.getTabCount());
            stack.restoreState(stackState);
            IScreenEnum[] newScreens = createScreenList();
            IScreenEnum[] interactiveScreen = stack.peekAllInteractive();
            boolean chatAllowed = getPresenter().isChatAllowed();
            if (interactiveScreen != null) {
                for (IScreenEnum screen : interactiveScreen) {
                    if (screen != null) {
                        // The index follows getTabIndex, so with chat hidden a set placed after
                        // CHAT lands one position to the left.
                        newScreens[getTabIndex(screen.getScreenSet(), chatAllowed)] = screen;
                    }
                }
                // Written after the loop so the screen that was on show wins over any other saved
                // screen of the same set.
                newScreens[getTabIndex(lastScreen.getScreenSet(), chatAllowed)] = lastScreen;
                mStack = stack;
                mSwipeAdapter.setScreens(newScreens, savedInstanceState);
                mPager.setCurrentItem(getTabIndex(lastScreen.getScreenSet(), chatAllowed));
                setStateRestored(true);
            }
        } else {
            // Lets the presenter pick among four candidates. ACCOUNT_LIST or PREMIUM_FEATURES is
            // opened directly; any other result falls back to the dialer, and SEND_LOG also shows
            // its dialog on top.
            IScreenEnum screen = getPresenter().verifyComponents(getActivity(), new IScreenEnum[]{
                    EScreenList.DIALER, EScreenList.ACCOUNT_LIST, EScreenList.SEND_LOG,
                    EScreenList.PREMIUM_FEATURES});
            if (screen == EScreenList.ACCOUNT_LIST || screen == EScreenList.PREMIUM_FEATURES) {
                flow().goTo(screen);
            } else {
                Log.e(TAG, "Defaulting to dialer");
                flow().goTo(EScreenList.DIALER);
                if (screen == EScreenList.SEND_LOG) {
                    showDialog(DIALOG_SEND_LOG);
                }
                // Reset so the tab chosen below matches the dialer that was actually opened.
                screen = EScreenList.DIALER;
            }
            debug("Verification complete, first screen is: " + screen);
            mTabsLayout.setSelectedTab(getTabIndex(screen.getScreenSet(), getPresenter().isChatAllowed()));
        }
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle out) {
        // The keys match the ones resolveState reads: the stack under its class's simple name and
        // the current page under KEY_LAST_SCREEN.
        save(mStack.getClass().getSimpleName(), mStack.saveState());
        save("KEY_LAST_SCREEN", mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem()));
        super.onSaveState(out);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // The presenter is unsubscribed on every stop, not only when finishing.
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // Listeners are detached before the adapter is cleaned, so no callbacks reach this screen
        // during teardown.
        mSwipeAdapter.setOnAdapterUpdateListener(null);
        mPager.removeOnPageChangeListener(this);
        mTabsLayout.setOnTabClickListener(null);
        mSwipeAdapter.clean();
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow() {
        // A new proxy is built on each call, without extras, around the same Navigation.
        return new INavigationFlow.NavigationProxy(mNavigation, null);
    }

    @MainThread
    @Override
    public void onSoftKeyboardOpen(int keyboardHeightInPx) {
        // The tab bar is hidden while the keyboard is open unless the current page's screen asks
        // to stay under the keyboard. onSoftKeyboardClosed always shows it again.
        super.onSoftKeyboardOpen(keyboardHeightInPx);
        IScreenEnum screenEnum = mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem());
        boolean shouldHideTabs = true;
        if (screenEnum != null) {
            AbstractScreen currentScreen = mScreenManager.getScreen(screenEnum);
            if (currentScreen != null && currentScreen.shouldStayUnderKeyboard()) {
                shouldHideTabs = false;
            }
        }
        if (shouldHideTabs) {
            mTabsLayout.setVisibility(View.GONE);
        }
    }

    @MainThread
    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        mTabsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabClicked(TabsLayout tabs, int position) {
        // Only moves the pager. The tab highlight follows through the page listener callbacks
        // below.
        mPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards swipe progress so the tab indicator tracks the finger.
        mTabsLayout.onPagerMoved(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The selected tab is committed only once scrolling settles, so a half-finished swipe does
        // not change it.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mTabsLayout.setSelectedTab(mPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Fixes the soft input mode for the new page. It then pushes the page's screen on mStack
        // so back can return across tabs, and refreshes missed calls using the history tab's
        // current index.
        updateWindowInputMode(position);
        IScreenEnum screenEnum = mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem());

        if (screenEnum != null) {
            AbstractScreen screen = getScreenManager().getScreen(screenEnum);
            if (screen != null) {
                mStack.push(screen.getDescriptor());
            }
        }
        updateMissedCalls(position, getTabIndex(EScreenSet.HISTORY, getPresenter().isChatAllowed()));
    }

    @Override
    public void onUpdateStarted() {
        debug("Pager update started");
    }

    @Override
    public void onUpdateFinished() {
        // The input mode is touched only when this screen is not stopped or destroyed and the
        // activity is both in a live state and living; otherwise it only logs.
        boolean isStateDead = getState() == AbstractScreen.EScreenState.DESTROYED
                || getState() == AbstractScreen.EScreenState.STOPPED;
        boolean isActivityDead = mScreenManager.getActivityState() == EActivityState.DESTROYED
                || mScreenManager.getActivityState() == EActivityState.STOPPED;

        if (!isStateDead && !isActivityDead && AndroidUtils.isActivityLiving(getActivity())) {
            debug("Pager update finished");
            updateWindowInputMode(mPager.getCurrentItem());
        } else {
            Log.w(TAG, "Pager update finished, but user left the app");
        }
    }

    @Override
    public void onDataCorrupted() {
        IActivityEnum activity = getActivity().getDescriptor();
        EActivityState activityState = getScreenManager().getActivityState();
        Log.e(TAG, "Swipe adapter data corrupted. Closing Activity " + activity + " at " + activityState + " state");
        // Detaching first makes sure a second report cannot finish the activity again.
        mSwipeAdapter.setOnDataCorruptedListener(null);
        getActivity().finish();
    }

    /**
     * For each tab in order, finds the EScreenSet whose name equals the tab's name and takes the
     * ROOT_SCREENS entry at that set's position. The result follows tab order, so with chat hidden
     * there is no chat root. A tab with no matching set throws.
     */
    private IScreenEnum[] createScreenList() {

        List<SimpleTab> tabs = mTabsLayout.getTabs();
        IScreenEnum[] screenEnums = new IScreenEnum[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            EScreenSet screenSet = null;
            int index = -1;
            for (int j = 0; j < EScreenSet.values().length; j++) {
                if (tabs.get(i).name.equals(EScreenSet.values()[j].getName())) {
                    screenSet = EScreenSet.values()[j];
                    index = j;
                    break;
                }
            }

            if (screenSet == null || index == -1) {
                throw new RuntimeException("Cannot iterate over invalid set index. Check your tabs constants.");
            } else {
                screenEnums[i] = ROOT_SCREENS[index];
            }
        }
        return screenEnums;
    }

    /**
     * Builds the tabs in a fixed order, PHONE, CONTACTS, HISTORY, CHAT and SETTINGS, each with its
     * badge from the presenter. CHAT is added only when allowed, although its badge is always
     * fetched.
     */
    private void createTabs(boolean isChatAllowed) {
        List<SimpleTab> tabsList = new ArrayList<>();
        SimpleTab tabDialer = createTab(EScreenTab.PHONE);
        tabDialer.badge = getPresenter().getTabBadgeInfo(EScreenSet.DIALER);
        tabsList.add(tabDialer);
        SimpleTab tabContacts = createTab(EScreenTab.CONTACTS);
        tabContacts.badge = getPresenter().getTabBadgeInfo(EScreenSet.CONTACTS);
        tabsList.add(tabContacts);
        SimpleTab tabHistory = createTab(EScreenTab.HISTORY);
        tabHistory.badge = getPresenter().getTabBadgeInfo(EScreenSet.HISTORY);
        tabsList.add(tabHistory);


        SimpleTab tabChat = createTab(EScreenTab.CHAT);
        tabChat.badge = getPresenter().getTabBadgeInfo(EScreenSet.CHAT);
        if (isChatAllowed) {
            tabsList.add(tabChat);
        }

        SimpleTab tabSetting = createTab(EScreenTab.SETTINGS);
        tabSetting.badge = getPresenter().getTabBadgeInfo(EScreenSet.SETTINGS);
        tabsList.add(tabSetting);
        mTabsLayout.addAll(tabsList);
    }

    /**
     * Handles three cases: with no tabs it builds them all, with chat allowed but missing it
     * inserts the chat tab at its index, and with chat disallowed but present it removes that tab.
     * In any other case nothing changes.
     */
    private void updateTabs() {
        boolean isChatAllowed = getPresenter().isChatAllowed();
        boolean isTabsContainChat = mTabsLayout.hasTab(EScreenSet.CHAT.getName());
        if (mTabsLayout.getTabCount() == 0) {
            createTabs(isChatAllowed);
        } else if (isChatAllowed && !isTabsContainChat) {
            SimpleTab tabChat = createTab(EScreenTab.CHAT);
            tabChat.badge = getPresenter().getTabBadgeInfo(EScreenSet.CHAT);
            mTabsLayout.addTab(tabChat, getTabIndex(EScreenSet.CHAT, getPresenter().isChatAllowed()));
        } else if (!isChatAllowed && isTabsContainChat) {
            mTabsLayout.removeTab(EScreenSet.CHAT.ordinal());
        }
    }

    /**
     * Turns a set's ordinal into a tab position. Sets at or before CHAT keep their ordinal. When
     * chat is hidden, later sets move left by one: if CHAT had ordinal 3, a set with ordinal 4
     * would map to 3, and to 4 with chat shown.
     */
    private int getTabIndex(@NonNull IScreenSetEnum screenSetEnum, boolean isChatAllowed) {
        if (!isChatAllowed && screenSetEnum.ordinal() > EScreenSet.CHAT.ordinal())
            return screenSetEnum.ordinal() - 1;
        else
            return screenSetEnum.ordinal();
    }

    @Override
    public void updateBadge(int badgeId) {
        Log.i(TAG, "Updating badge " + badgeId + "; activity state is " + mScreenManager.getActivityState().name());
        // Badges are applied only while the activity is created, restarted, resumed or paused and
        // still living; otherwise a non-fatal failure is logged and nothing changes.
        if (EnumSet.of(EActivityState.CREATED, EActivityState.RESTARTED, EActivityState.RESUMED, EActivityState.PAUSED)
                .contains(mScreenManager.getActivityState()) &&
                AndroidUtils.isActivityLiving(getActivity())) {
            boolean isChatVisible = getPresenter().isChatAllowed();

            switch (badgeId) {
                case BadgeManager.BADGE_PHONE:
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.DIALER),
                            getTabIndex(EScreenSet.DIALER, isChatVisible));
                    break;
                case BadgeManager.BADGE_CONTACTS:
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.CONTACTS),
                            getTabIndex(EScreenSet.CONTACTS, isChatVisible));
                    break;
                case BadgeManager.BADGE_HISTORY:
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.HISTORY),
                            getTabIndex(EScreenSet.HISTORY, isChatVisible));
                    break;
                // With chat hidden there is no chat tab, so its badge is skipped.
                case BadgeManager.BADGE_CHAT:
                    if (isChatVisible) {
                        mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.CHAT),
                                getTabIndex(EScreenSet.CHAT, true));
                    }
                    break;
                case BadgeManager.BADGE_SETTINGS:
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.SETTINGS),
                            getTabIndex(EScreenSet.SETTINGS, isChatVisible));
                    break;
                default:
                    Log.e(TAG, "Updating invalid badge " + badgeId + ". How is that possible?");
                    break;
            }
        } else {
            Log.fail(TAG, "Non-fatal: Updating badge " + badgeId + " while in invalid activity state (" +
                    mScreenManager.getActivityState().name() + ")");
        }
    }

    @Override
    public void clearBadge(int badgeId) {
        boolean isChatVisible = getPresenter().isChatAllowed();
        switch (badgeId) {
            case BadgeManager.BADGE_PHONE:
                mTabsLayout.setTabBadge(null, getTabIndex(EScreenSet.DIALER, isChatVisible));
                break;
            case BadgeManager.BADGE_CONTACTS:
                mTabsLayout.setTabBadge(null, getTabIndex(EScreenSet.CONTACTS, isChatVisible));
                break;
            case BadgeManager.BADGE_HISTORY:
                mTabsLayout.setTabBadge(null, getTabIndex(EScreenSet.HISTORY, isChatVisible));
                break;
            case BadgeManager.BADGE_CHAT:
                if (isChatVisible) {
                    mTabsLayout.setTabBadge(null, getTabIndex(EScreenSet.CHAT, true));
                }
                break;
            case BadgeManager.BADGE_SETTINGS:
                mTabsLayout.setTabBadge(null, getTabIndex(EScreenSet.SETTINGS, isChatVisible));
                break;
            default:
                Log.e(TAG, "Clearing invalid badge " + badgeId + ". How is that possible?");
                break;
        }
    }

    /**
     * Screens that stay under the keyboard get ADJUST_PAN, so the window pans instead of
     * shrinking. All other screens get ADJUST_RESIZE. Nothing changes if the activity is gone.
     */
    private void updateWindowInputMode(int position) {
        if (getActivity() != null && AndroidUtils.isActivityLiving(getActivity())) {
            if (mScreenManager.shouldStayUnderKeyboard(mSwipeAdapter.getScreenDescriptor(position))) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else {
            Log.w(TAG, "Update WindowInput mode - not updating, activity not alive..");
        }
    }

    @Override
    protected void onChatVisibilityChanged() {
        // Tabs are rebuilt first, because createScreenList reads them. The pages are then reset
        // with a bundle flagged PAGES_INVALIDATED, and the same bundle is passed when navigating
        // to PREFERENCES.
        updateTabs();
        Bundle updated = new Bundle(1);
        updated.putBoolean("PAGES_INVALIDATED", true);
        mSwipeAdapter.setScreens(createScreenList(), updated);
        flow(updated).goTo(EScreenList.PREFERENCES);
    }

    @Override
    public TabsLayout getTabsLayout() {
        return mTabsLayout;
    }

    /**
     * Implements the navigation flow on top of the outer screen's mStack, tabs and presenter, plus
     * the pager and adapter given to it.
     */
    private class Navigation implements INavigationFlow {

        private ScreenPagerAdapter mAdapter;
        private ViewPager mPager;

        Navigation(ViewPager pager, ScreenPagerAdapter adapter) {
            mPager = pager;
            mAdapter = adapter;
        }

        /**
         * Pops the top screen. When chat is hidden it keeps popping while the new top belongs to
         * CHAT, and an empty stack counts as GENERAL so the loop stops. For example, with stack A,
         * C, D where C is a chat screen, D and then C are popped. The returned stack can then push
         * them back in their original order.
         */
        private Stack<IScreenEnum> changeStackForBack() {
            Stack<IScreenEnum> popedScreens = new Stack<>();
            IScreenEnum poped;
            if (getPresenter().isChatAllowed()) {
                poped = mStack.pop();
                popedScreens.push(poped);
            } else {
                do {
                    poped = mStack.pop();
                    popedScreens.push(poped);

                } while ((mStack.peek() == null ? EScreenSet.GENERAL : mStack.peek().getScreenSet()) == EScreenSet.CHAT);
            }
            return popedScreens;
        }

        @Override
        public boolean goBack(@Nullable Bundle extras) {
            // Tab roots and an empty stack let the current screen handle back and otherwise return
            // false, leaving the pager as it is.
            IScreenEnum currentScreen = mStack.peek();
            // true means the screen is one of ROOT_SCREENS
            boolean isTab = currentScreen == null || mScreenManager.getHierarchyLevel(currentScreen) == 1;
            if (isTab) {
                if (currentScreen != null) {
                    AbstractScreen screenController = mScreenManager.getScreen(currentScreen);
                    if (screenController != null && screenController.onBackPressed(false))
                        return true;
                }
                return false;
            }

            // The previous screen is the new top after popping, or the current screen's parent
            // when the stack ran out. If neither exists, back is not handled.
            IScreenEnum parent = currentScreen.getParent();
            Stack<IScreenEnum> popedScreens = changeStackForBack();
            IScreenEnum previous = mStack.peek();
            if (previous == null) {
                previous = parent;
            }
            if (previous == null) {
                return false;
            }
            // Puts the popped screens back, so the current screen's onBackPressed runs against an
            // unchanged stack; its argument says whether back leads to the parent.
            while (popedScreens.size() > 0) {
                mStack.push(popedScreens.pop());
            }
            AbstractScreen screenController = mScreenManager.getScreen(currentScreen);
            if (screenController != null && screenController.onBackPressed(previous == parent))
                return true;

            // Repeats the pop for real once the screen has declined back. previous is pushed again
            // only when it equals the parent, since otherwise it is already on top.
            changeStackForBack();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("KEY_ORIGIN", "PhoneCoordinatorScreen#goBack()");
            goTo(previous, extras, previous == parent);
            return true;
        }

        @Override
        public boolean goUp(@Nullable Bundle extras) {
            IScreenEnum currentScreen = mStack.peek();
            // true means the screen is one of ROOT_SCREENS
            boolean isTab = currentScreen == null || mScreenManager.getHierarchyLevel(currentScreen) == 1;
            if (isTab) {
                // A tab root has no parent to go up to.
                return false;
            }
            mStack.pop(); // goTo pushes the parent back soon

            IScreenEnum parent = currentScreen.getParent();
            if (extras == null) {
                extras = new Bundle(1);
            }
            extras.putString("KEY_ORIGIN", "PhoneCoordinatorScreen#goUp()");
            // The parent is pushed by goTo, replacing the popped child.
            goTo(parent, extras, true);
            return true;

        }

        @Override
        public void goTo(@NonNull IScreenEnum screen, @Nullable Bundle extras) {
            // When the FeatureTestV2Accounts setting is on, ACCOUNT_LIST is swapped for
            // ACCOUNT_LIST_V2 before navigating.
            if (Controllers.get().settings.getBool(ESetting.FeatureTestV2Accounts) && screen == EScreenList.ACCOUNT_LIST)
                screen = EScreenList.ACCOUNT_LIST_V2;
            goTo(screen, extras, true);
        }

        private void goTo(@NonNull IScreenEnum screen, @Nullable Bundle extras, boolean addsStack) {
            // Navigation after destruction finishes the activity instead of touching views.
            if (getState() == AbstractScreen.EScreenState.DESTROYED
                    || mScreenManager.getActivityState() == EActivityState.DESTROYED) {
                Log.w(TAG, "Coordinator navigation failed. Screen state: " + getState() + ", activity state: " + mScreenManager.getActivityState());
                getActivity().finish();
                return;
            }
            // Chat screens are dropped silently while chat is hidden, since there is no page for
            // them.
            if (!getPresenter().isChatAllowed() && screen.getScreenSet() == EScreenSet.CHAT) {
                return;
            }

            // Branding happens before the push, so the stack holds the branded descriptor.
            screen = getScreenManager().getScreenBranding().brand(screen);

            if (addsStack) {
                mStack.push(screen);
            }

            // The screen replaces whatever is on its set's page, and then both the pager and the
            // tab bar switch to that page.
            int tabIndex = getTabIndex(screen.getScreenSet(), getPresenter().isChatAllowed());
            mAdapter.putScreen(screen, tabIndex, extras);
            mPager.setCurrentItem(tabIndex);
            mTabsLayout.setSelectedTab(tabIndex);
        }
    }

    @NonNull
    @Override
    public Class<? extends PhoneCoordinatorPresenter> getPresenterClass() {
        return PhoneCoordinatorPresenter.class;
    }

    @NonNull
    @Override
    public Set<IScreenEnum> getVisibleScreens() {
        // Returns this coordinator's own descriptor plus the current page's screen, when the
        // adapter has one for it.
        HashSet<IScreenEnum> screens = new HashSet<>();
        screens.add(mDescriptor);
        final IScreenEnum descriptor = mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem());
        if (descriptor != null) {
            screens.add(descriptor);
        }
        return screens;
    }
}
