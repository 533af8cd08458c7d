/*
 * Runs the tablet main screen as two panes: a master pane chosen by tabs (contacts, history,
 * optional chat, settings) and a details pane, plus a toolbar holding a primary menu and a
 * secondary action menu for voicemail, presence, mute and audio output. Every navigation request
 * goes through the inner Navigation flow, which puts root screens in the master container and
 * other screens in the details container, and opens the dialer and presence screens as anchored
 * popup dialogs. Presenter events refresh the toolbar buttons, account info and presence icon.
 * Badge updates map to tab indices that shift when the chat tab is absent. One indices bundle
 * carries master-screen state across tab switches, and the current master and details descriptors
 * are saved so onCreate can replay them, master first.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.ActionMenuView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;
import com.lanvino.common.customelements.internal.views.tabs.OnTabClickedListener;
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.mdm.gd.appkinetics.AppKineticsHandler;
import com.lanvino.common.mdm.gd.exceptions.NoGoodServiceAppFoundException;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.badges.BadgeManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.EAudioOutput;
import com.lanvino.voip.ui.main.dialer.AccountInfo;
import com.lanvino.voip.ui.main.misc.EScreenList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tablet coordinator that owns both pane containers, the tab strip and the secondary toolbar menu,
 * and routes navigation through its Navigation instance. onCreate must inject the toolbar views
 * before anything touches the secondary menu, and it must restore the indices bundle before
 * navigation is rebuilt. Tab clicks, presenter events and menu clicks all end in flow() calls or
 * in toolbar refreshes.
 */
@Layout(R.layout.tablet_coordinator_screen)
@Menu(R.menu.menu_primary_tablet)
public class TabletCoordinatorScreen extends AbstractMainCoordinatorScreen<TabletCoordinatorPresenter> implements OnTabClickedListener {
    private static final String TAG = TabletCoordinatorScreen.class.getSimpleName();

    /**
     * Set in a bundle when a details screen is shown whose master pane is being switched or
     * restored, so the master screen shown with that bundle receives the flag as well; both
     * matchMasterScreen and Navigation.onRestoreState set it.
     */
    public static final String FLAG_DO_NOT_AUTOSELECT = "DETAILS_SCREEN_RESTORED";

    /**
     * Tag passed to updateSecondaryMenu when the secondary menu is rebuilt by
     * invalidateSecondaryMenu rather than by the framework's menu inflation.
     */
    private static final String FLAG_SECONDARY_MENU_INVALIDATED_MANUALLY = "SECONDARY_MENU_INVALIDATED";

    /**
     * Stored once in mIndicesBundle when it is created by a tab click; showScreen restores saved
     * state into the new screen only when its bundle carries this flag and mIndicesBundle exists.
     */
    private static final String FLAG_TAB_CLICKED = "TAB_CLICKED_FLAG";
    /**
     * Keys under which onSaveState stores the indices bundle and the Navigation state, read back
     * by restoreIndicesBundle and restoreNavigation.
     */
    private static final String KEY_INDICES_STATE_BUNDLE = "TAB_INDICES_STATE_BUNDLE";
    private static final String KEY_NAVIGATION_STATE = "TAB_NAV_STATE";

    /**
     * Container that holds the current master (tab root) screen; its view tag is used as the name
     * of the screen shown in it.
     */
    @Inject(R.id.main_master_container)
    private FrameLayout mMasterContainer;
    /**
     * Container for the details screen; removeDetailsScreen hides whatever is in it.
     */
    @Inject(R.id.main_tablet_details_container)
    private FrameLayout mDetailsContainer;

    @Inject(R.id.tablet_coordinator_separator)
    private View mSeparator;

    @Inject(id = R.id.main_navigation_tabs)
    private TabsLayout mTabsLayout;

    private TextView mAccountStatus;

    private TextView mAccountName;
    private ActionMenuView mSecondaryActionMenuView;
    /**
     * Shared bundle that collects the saved state of each master screen the user leaves by tab
     * click; it is also saved and restored with the screen state, so it survives recreation.
     */
    @Nullable
    private Bundle mIndicesBundle;

    /**
     * Keeps the dialer popup's state between shows: handledSpecialScreen merges new arguments into
     * it and onDialogDismissed replaces it with the dialer screen's saved state.
     */
    @Nullable
    private Bundle mDialerBundle;

    /**
     * Created in restoreNavigation during onCreate; flow(), getVisibleScreens and onSaveState all
     * dereference it, so they rely on onCreate having run.
     */
    private Navigation mNavigation;
    private ToolbarViewsInjector mToolbarInjectorHelper;

    /**
     * Dialog ids handled by createDialog; the dialer and presence ids open screens in anchored
     * popups and the help id opens a URL through AppKineticsHandler.
     */
    private static final int DIALER_POPUP_DIALOG = 10485761;
    private static final int PRESENCE_POPUP_DIALOG = 10485762;
    private static final int DIALOG_GOOD_HELP = 13631568;

    /**
     * Order matters: the toolbar views are injected and the secondary menu built before
     * super.onCreate, the tabs are added after it, and restoreIndicesBundle runs before
     * restoreNavigation because showScreen may read mIndicesBundle while the restored screens are
     * being shown.
     */
    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedState) {
        initToolbarViews();
        invalidateSecondaryMenu();
        super.onCreate(savedState);
        createTabs(getPresenter().isChatAllowed());
        mTabsLayout.setOnTabClickListener(this);
        mSecondaryActionMenuView.setOnMenuItemClickListener(this::onMenuItemClick);
        restoreIndicesBundle(savedState);
        // On a fresh start savedState is null and the landing screen is shown.
        restoreNavigation(savedState);
    }

    /**
     * Creating the injector binds and colors the toolbar views; the helper is kept so
     * onColorsChanged can recolor them later.
     */
    private void initToolbarViews(){
        mToolbarInjectorHelper = new ToolbarViewsInjector();
        mAccountStatus = mToolbarInjectorHelper.accountStatus;
        mAccountName = mToolbarInjectorHelper.accountName;
        mSecondaryActionMenuView = mToolbarInjectorHelper.actionMenuView;
    }

    /**
     * Holds the toolbar views declared by annotations, two of them colored from the
     * ColorSegControl setting. The constructor parses the annotated fields against the toolbar
     * with false and then again with true through recolor, which onColorsChanged also calls after
     * color settings change.
     */
    private final class ToolbarViewsInjector{

        @Inject(fore = ESetting.ColorSegControl, id = R.id.coordinator_toolbar_account_status, tag = 5)
        TextView accountStatus;

        @Inject(fore = ESetting.ColorSegControl, id = R.id.coordinator_toolbar_account_name, tag = 5)
        TextView accountName;

        @Inject(R.id.coordinator_toolbar_secondary_action_menu)
        ActionMenuView actionMenuView;

        private ToolbarViewsInjector(){
            AnnotationParser.parseViews(this, getToolbar(), false);
            recolor();
        }

        private void recolor(){
            AnnotationParser.parseViews(this, getToolbar(), true);
        }
    }

    /**
     * Both menus are rebuilt on every start so that items which depend on call state, accounts and
     * presence match the current presenter values.
     */
    @MainThread
    @Override
    public void onStart(@Nullable Bundle arguments) {
        super.onStart(arguments);
        invalidateMenu();
        invalidateSecondaryMenu();
    }


    /**
     * The navigation descriptors and the indices bundle are written before the superclass saves
     * its own state into the same bundle.
     */
    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        outState.putBundle(KEY_NAVIGATION_STATE, mNavigation.onSaveState());
        outState.putBundle(KEY_INDICES_STATE_BUNDLE, mIndicesBundle);
        super.onSaveState(outState);
    }

    @NonNull
    @Override
    public Class<? extends TabletCoordinatorPresenter> getPresenterClass() {
        return TabletCoordinatorPresenter.class;
    }

    /**
     * Each call wraps the shared Navigation with no bundle; callers that need to pass arguments
     * use flow(bundle) instead.
     */
    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow() {
        return new INavigationFlow.NavigationProxy(mNavigation, null);
    }

    /**
     * Collects the coordinator's own descriptor plus the branded forms of the current master and
     * details screens; a pane with nothing shown adds nothing, so the set has one to three
     * entries.
     */
    @NonNull
    @Override
    public Set<IScreenEnum> getVisibleScreens() {
        Set<IScreenEnum> visibleScreens = new HashSet<>();
        visibleScreens.add(mDescriptor);

        if (mNavigation.currentMasterScreen != null) {
            visibleScreens.add(getScreenManager().getScreenBranding().brand(mNavigation.currentMasterScreen));
        }

        if (mNavigation.currentDetailsScreen != null) {
            visibleScreens.add(getScreenManager().getScreenBranding().brand(mNavigation.currentDetailsScreen));
        }

        return visibleScreens;
    }

    /**
     * Handles the coordinator events that touch the toolbar; any other event type goes to the
     * superclass. The event type is cast to AbstractMainCoordinatorPresenter.Events without a
     * check.
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        AbstractMainCoordinatorPresenter.Events type = (AbstractMainCoordinatorPresenter.Events) event.getType();
        switch (type) {
            case PRESENCE_UPDATED:
                updatePresenceIcon();
                break;

            case ACCOUNT_INFO_UPDATED:
                updateAccountInfo(event.getData());
                break;

            // The data pair carries enabled as first and active as second. The button is updated
            // only when the mute item is in the menu and its action view is a TwoStateImageView;
            // the item is absent when there is no call.
            case MUTE_BUTTON_UPDATED:
                Pair<Boolean, Boolean> data = (Pair<Boolean, Boolean>)event.getData();
                final MenuItem mute = mSecondaryActionMenuView.getMenu().findItem(R.id.secondary_tablet_menu_mute_calls);
                if (data == null || mute == null || !(mute.getActionView() instanceof TwoStateImageView)) {
                    Log.w(TAG, "onPresenterEvent(): Couldn't update the mute button.");
                    break;
                }
                TwoStateImageView muteButton = (TwoStateImageView) mute.getActionView();
                muteButton.setEnabled(data.first);
                muteButton.setActive(data.second);
                break;

            // The data pair carries enabled as first and the icon as second. A disabled button
            // gets a mutated copy of the icon tinted gray, so the tint does not spread to other
            // users of the same drawable's shared state.
            case OUTPUT_BUTTON_UPDATED:
                Pair<Boolean, Drawable> speakerData = (Pair<Boolean, Drawable>)event.getData();
                final MenuItem speaker = mSecondaryActionMenuView.getMenu().findItem(R.id.secondary_tablet_menu_output_chooser);
                if (speakerData == null || speaker == null || !(speaker.getActionView() instanceof ImageView)) {
                    Log.w(TAG, "onPresenterEvent(): Couldn't update the speaker button.");
                    break;
                }

                ImageView speakerButton = (ImageView) speaker.getActionView();

                speakerButton.setEnabled(speakerData.first);

                Drawable icon = speakerData.second;
                if (!speakerData.first) {
                    icon = speakerData.second != null ? speakerData.second.mutate() : null;
                    if (icon != null) {
                        icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    }
                }

                speakerButton.setImageDrawable(icon);

                break;

            // Rebuilding the secondary menu adds or removes the mute and output items. When no
            // call is left, open popups are dismissed, such as the output picker, whose anchor
            // item has just been removed.
            case ACTIVE_CALL_CHANGED:
                invalidateSecondaryMenu();
                if (getPresenter().isNotInCall()) {
                    mSecondaryActionMenuView.dismissPopupMenus();
                }
                break;

            default:
                super.onPresenterEvent(event);
        }
    }

    /**
     * Adds or removes the chat tab to follow the presenter's chat permission, then refreshes the
     * presence icon.
     */
    @Override
    protected void onChatVisibilityChanged() {
        if (getPresenter().isChatAllowed()) {
            if (!mTabsLayout.hasTab(EScreenTab.CHAT.name)) {
                SimpleTab chat = createTab(EScreenTab.CHAT);
                chat.badge = getPresenter().getTabBadgeInfo(EScreenSet.CHAT);
                // With chat present CHATS maps to index 2, between history (1) and settings (3).
                int indexOfChat = EIndexedTab.CHATS.getTabIndex(true);
                mTabsLayout.addTab(chat, indexOfChat);
            }
        } else {
            if (mTabsLayout.hasTab(EScreenTab.CHAT.name)) {
                // Without chat, CHATS still reports index 2, which is where the chat tab sits
                // while it exists, so removing index 2 removes the chat tab.
                int indexOfSettings = EIndexedTab.CHATS.getTabIndex(false);
                mTabsLayout.removeTab(indexOfSettings);
            }

            // When chat is disallowed and the master container's tag names a known screen,
            // navigation goes to the settings tab.
            AbstractScreen potentialChatScreen = mScreenManager.findScreenByName((String) mMasterContainer.getTag());
            if (potentialChatScreen != null) {
                flow().goTo(EScreenList.SETTINGS);
            }
        }

        updatePresenceIcon();
    }

    @Override
    public TabsLayout getTabsLayout() {
        return mTabsLayout;
    }

    /**
     * Both public badge calls share one private method; clearBadge passes clearOnly true, which
     * only affects the toolbar voicemail badge, while tab badges are set from the presenter's
     * current info in both cases.
     */
    @Override
    public void updateBadge(int badge) {
        updateBadge(badge, false);
    }

    @Override
    public void clearBadge(int badge) {
        updateBadge(badge, true);
    }

    /**
     * The popup inflation tag marks the audio output picker; every other tag is treated as the
     * primary toolbar menu.
     */
    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        if("MENU_INFLATION_POPUP".equals(inflatorTag)){
            // Every output device the presenter does not report as supported is removed, and the
            // active device's item is checked. For example, with only earpiece and speaker
            // supported, the bluetooth and headset items are removed.
            EnumSet<EAudioOutput> supported = getPresenter().getSupportedOutputDevices();
            for(EAudioOutput device : EAudioOutput.values()){
                if(!supported.contains(device)){
                    menu.removeItem(device.getMenuId());
                }
            }
            menu.findItem(getPresenter().getActiveOutputDevice().getMenuId()).setChecked(true);
        } else {
            // The account selector is shown only with two or more SIP accounts; when shown, the
            // presenter is asked to refresh the account info. The settings item is always removed
            // from the primary menu because settings has its own tab.
            if (getPresenter().lessThanTwoSipAccounts()) {
                menu.removeItem(R.id.primary_tablet_menu_account_state);
            } else {
                getPresenter().updateAccountInfo();
            }

            menu.removeItem(R.id.primary_tablet_menu_settings);

            // Action views must be wired by hand, since items with a custom action view do not
            // report clicks through the menu listener. The secondary menu is refreshed with the
            // same tag.
            makeActionViewsClickable(menu);

            updateSecondaryMenu(inflatorTag);
        }
    }

    /**
     * Receives clicks from the primary toolbar, the secondary action menu, the output picker popup
     * and the action views wired by makeActionViewsClickable; unknown ids go to the superclass.
     */
    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.primary_tablet_menu_dialer:
                flow().goTo(EScreenList.DIALER);
                return true;

            case R.id.primary_tablet_menu_settings:
                flow().goTo(EScreenList.SETTINGS);
                return true;

            case R.id.primary_tablet_menu_account_state:
                // The account picker opens as a bottom sheet. Its result comes back through
                // onNewMessage from ACCOUNT_SELECT.
                showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, getPresenter().getAccountSelectData());
                return true;

            case R.id.audio_output_earpiece:
                getPresenter().setOutputDevice(MediaInfoChanges.STATE_EARPIECE);
                return true;

            case R.id.audio_output_bluetooth:
                getPresenter().setOutputDevice(MediaInfoChanges.STATE_BLUETOOTH);
                return true;

            case R.id.audio_output_headset:
                getPresenter().setOutputDevice(MediaInfoChanges.STATE_HEADSET);
                return true;

            case R.id.audio_output_speaker:
                getPresenter().setOutputDevice(MediaInfoChanges.STATE_SPEAKER);
                return true;

            case R.id.secondary_tablet_menu_voice_mail:
                flow().goTo(EScreenList.VOICE_MAIL);
                return true;

            case R.id.secondary_tablet_menu_presence_switcher:
                // PRESENCE_CHANGE is caught by handledSpecialScreen and opens as a popup anchored
                // to this button, not in a pane.
                if (getPresenter().isPresenceChangingPossible()) {
                    flow().goTo(EScreenList.PRESENCE_CHANGE);
                }
                return true;

            case R.id.secondary_tablet_menu_mute_calls:
                getPresenter().toggleMuteState();
                return true;

            case R.id.secondary_tablet_menu_output_chooser:
                // With more than two output devices, a popup picker anchored to the button is
                // shown. With two or fewer, the button toggles the speaker: earpiece and speaker
                // alone give a count of 2, so a click toggles.
                if (getPresenter().countOutputDevices() > 2) {
                    MenuItem outputItem = mSecondaryActionMenuView.getMenu().findItem(R.id.secondary_tablet_menu_output_chooser);
                    if (outputItem != null) {
                        showPopupMenu(R.menu.audio_output_picker, outputItem.getActionView());
                    } else {
                        Log.e(TAG, "onMenuItemClick(): Output switcher button cannot be found. Cannot anchor output chooser menu to it.");
                    }
                } else {
                    getPresenter().toggleSpeaker();
                }
                return true;

            case R.id.secondary_tablet_menu_logo:
                handleLogoClick();
                return true;

            default:
                Log.d(TAG, "onMenuItemClick(): Menu item has not been handled. Unknown ID");
                return super.onMenuItemClick(item);
        }
    }

    /**
     * ACCOUNT_ID falls back to -1 when the account picker's result bundle lacks it, and that value
     * is passed on to the presenter unchanged.
     */
    @MainThread
    @Override
    public void onNewMessage(@NonNull Bundle msg, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(msg, fromScreen);
        if (fromScreen == EScreenList.ACCOUNT_SELECT) {
            int accountId = msg.getInt("ACCOUNT_ID", -1);
            getPresenter().finishAccountSelection(accountId);
        }
    }

    /**
     * The bundle given to showDialog arrives here as savedState. For the dialer this is
     * mDialerBundle, and for help it holds the URL under the dialog's persistence key.
     */
    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle savedState) {
        switch (dialogId) {
            case DIALER_POPUP_DIALOG:
                // The popup is anchored to the dialer toolbar button, and its arrow and background
                // share the color decoded from the ColorPhoneNumberBackground setting.
                final View dialerButton = getToolbar().findViewById(R.id.primary_tablet_menu_dialer);
                IScreenEnum dialer = getScreenManager().getScreenBranding().brand(EScreenList.DIALER);
                int backgroundColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorPhoneNumberBackground));
                return ScreenHolderDialog.builder(getActivity())
                        .screen(dialer)
                        .anchorView(dialerButton)
                        .arrowColor(backgroundColor)
                        .bundle(savedState)
                        .backgroundColor(backgroundColor)
                        .build();

            case PRESENCE_POPUP_DIALOG:
                final View presenceButton = getToolbar().findViewById(R.id.secondary_tablet_menu_presence_switcher);
                IScreenEnum presence = getScreenManager().getScreenBranding().brand(EScreenList.PRESENCE_CHANGE);
                return ScreenHolderDialog.builder(getActivity())
                        .screen(presence)
                        .anchorView(presenceButton)
                        .bundle(savedState)
                        .build();

            // The URL is null when no bundle was supplied. If no handler app is found, an error
            // dialog is returned in place of the browser dialog.
            case DIALOG_GOOD_HELP:
                String url = (savedState != null) ? savedState.getString(getDialogPersistenceKey(dialogId)) : null;
                try {
                    return AppKineticsHandler.createDialogForBrowserHandler(getActivity(), url);
                } catch (NoGoodServiceAppFoundException e) {
                    return AppKineticsHandler.createNotFoundErrorDialog(getActivity());
                }

            default:
                return super.createDialog(dialogId, savedState);
        }
    }

    /**
     * Switches the master pane to the tab's root screen. The index is read with the current chat
     * permission, so without chat index 2 means settings.
     */
    @Override
    public void onTabClicked(TabsLayout tabsLayout, int index) {
        IScreenEnum screen = EIndexedTab.getScreenForIndex(index, getPresenter().isChatAllowed());
        if (screen == null) {
            Log.e(TAG, "onTabClicked(): Invalid index passed. Not switching tab. Index: " + index);
            return;
        }

        // Clicking the tab that is already showing does nothing, which keeps the current screen
        // and its details pane.
        if (screen == mNavigation.currentMasterScreen) {
            return;
        }

        // The bundle is created only once, and every later tab click reuses it, so it collects
        // state from each master screen left and carries FLAG_TAB_CLICKED, which lets showScreen
        // restore the target screen from it.
        if (mIndicesBundle == null) {
            mIndicesBundle = new Bundle();
            mIndicesBundle.putBoolean(FLAG_TAB_CLICKED, true);
        }
        saveCurrentScreenState(mIndicesBundle);

        flow(mIndicesBundle).goTo(screen);

        // The details pane is cleared after the switch, so a details screen from the old tab does
        // not stay visible beside the new master screen.
        mNavigation.removeDetailsScreen();
        updateMissedCalls(index, EIndexedTab.CALL_LOGS.getTabIndex(getPresenter().isChatAllowed()));
    }

    @MainThread
    @Override
    public void onColorsChanged(@NonNull Set<ESetting> changedColorSettings) {
        super.onColorsChanged(changedColorSettings);
        mToolbarInjectorHelper.recolor();
    }

    /**
     * Back is handled only by the navigation flow. It returns false when no details screen is
     * shown, or when the details screen neither handles back nor sits deeper than level 2.
     */
    @MainThread
    @Override
    public boolean onBackPressed(boolean userInitiated) {
        return flow().goBack();
    }


    /**
     * Updates or clears the badge with the given id. Tab indices depend on whether the chat tab is shown.
     */
    private void updateBadge(int badge, boolean clearOnly) {
        boolean chat = getPresenter().isChatAllowed() && mTabsLayout.hasTab(EScreenTab.CHAT.name);
        int index;

        try {
            switch (badge) {
                // The phone badge is drawn on the voicemail item of the secondary toolbar, not on
                // a tab.
                case BadgeManager.BADGE_PHONE:
                    drawBadgeOnToolbarItem(EScreenSet.DIALER, R.id.secondary_tablet_menu_voice_mail, clearOnly);
                    break;

                case BadgeManager.BADGE_CONTACTS:
                    index = EIndexedTab.getIndexForScreen(EScreenList.CONTACT_LIST, chat);
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.CONTACTS), index);
                    break;

                case BadgeManager.BADGE_HISTORY:
                    index = EIndexedTab.getIndexForScreen(EScreenList.CALL_LOG_LIST, chat);
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.HISTORY), index);
                    break;

                // The chat badge is skipped without a chat tab; without the chat check,
                // getIndexForScreen would report index 2, which then belongs to settings.
                case BadgeManager.BADGE_CHAT:
                    if (chat) {
                        index = EIndexedTab.getIndexForScreen(EScreenList.CONVERSATION_LIST, true);
                        mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.CHAT), index);
                    }
                    break;

                case BadgeManager.BADGE_SETTINGS:
                    index = EIndexedTab.getIndexForScreen(EScreenList.SETTINGS, chat);
                    mTabsLayout.setTabBadge(getPresenter().getTabBadgeInfo(EScreenSet.SETTINGS), index);
                    break;

                default:
                    Log.e(TAG, "Updating invalid badge " + badge + ". How is that possible?");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Couldn't update a badge because something is not where it should be.", e);
        }
    }

    /**
     * Looks up the item in the primary toolbar menu first and then in the secondary menu. The
     * item's action view must be a FrameLayout containing a badgeable_item_badge TextView; without
     * an action view a RuntimeException is thrown.
     */
    private void drawBadgeOnToolbarItem(EScreenSet screenSet, int menuItem, boolean clearOnly) {
        BadgeInfo voicemailBadge = getPresenter().getTabBadgeInfo(screenSet);
        MenuItem item = getToolbar().getMenu().findItem(menuItem);
        if (item == null) {
            item = mSecondaryActionMenuView.getMenu().findItem(menuItem);
        }
        FrameLayout actionView = (FrameLayout) item.getActionView();
        if (actionView == null) {
            throw new RuntimeException("If you're gonna draw a badge on an icon in a Toolbar with this method, " +
                    "you need to use a specific layout.");
        }
        TextView tv = (TextView) actionView.findViewById(R.id.badgeable_item_badge);

        // A missing badge or a clear request hides the badge view and stops there.
        if (voicemailBadge == null || clearOnly) {
            tv.setVisibility(View.GONE);
            return;
        }

        // The icon and the text both set visibility, and the text branch runs last, so the final
        // visibility follows the text alone: an icon with empty or blank text ends up GONE. Icon
        // and text are colored with the contrast color of red.
        if (voicemailBadge.icon == null) {
            tv.setCompoundDrawables(null, null, null, null);
            tv.setVisibility(View.GONE);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(Coloring.get().colorDrawable(voicemailBadge.icon,
                    Coloring.get().getContrastColor(Color.RED)), null, null, null);
            tv.setVisibility(View.VISIBLE);
        }

        if (voicemailBadge.text == null || voicemailBadge.text.trim().isEmpty()) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(voicemailBadge.text.trim());
            tv.setTextColor(Coloring.get().getContrastColor(Color.RED));
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each tab to its root screen and to its index when the chat tab exists; the order must
     * match the order in which createTabs adds tabs.
     */
    private enum EIndexedTab {
        CONTACTS(EScreenList.CONTACT_LIST, 0),
        CALL_LOGS(EScreenList.CALL_LOG_LIST, 1),
        CHATS(EScreenList.CONVERSATION_LIST, 2),
        SETTINGS(EScreenList.SETTINGS, 3);

        private IScreenEnum screenEnum;
        private int tabIndex;

        EIndexedTab(IScreenEnum screenEnum, int tabIndex) {
            this.screenEnum = screenEnum;
            this.tabIndex = tabIndex;
        }

        /**
         * Index can vary depending on existence of Conversations screen.
         */
        public int getTabIndex(boolean hasChat) {
            if (!hasChat && tabIndex > CHATS.tabIndex) {
                return tabIndex - 1;
            }
            return tabIndex;
        }

        public IScreenEnum getScreenEnum() {
            return screenEnum;
        }

        @Nullable
        public static IScreenEnum getScreenForIndex(int tabIndex, boolean hasChat) {
            for (EIndexedTab tab : EIndexedTab.values()) {
                if (!hasChat && tab == CHATS) {
                    continue;
                }
                if (tab.getTabIndex(hasChat) == tabIndex) {
                    return tab.getScreenEnum();
                }
            }

            return null;
        }

        /**
         * Returns -1 for a screen that is not a tab root. CHATS is not skipped here, so
         * CONVERSATION_LIST gives 2 even without chat.
         */
        public static int getIndexForScreen(@NonNull IScreenEnum screen, boolean hasChat) {
            for (EIndexedTab tab : EIndexedTab.values()) {
                if (tab.getScreenEnum() == screen) {
                    return tab.getTabIndex(hasChat);
                }
            }

            return -1;
        }
    }

    /**
     * Clears the secondary action menu and inflates it again from its resource, then applies the
     * call, voicemail and presence rules and recolors the toolbar. It needs
     * mSecondaryActionMenuView to be injected already.
     */
    private void invalidateSecondaryMenu() {
        mSecondaryActionMenuView.getMenu().clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_secondary_tablet, mSecondaryActionMenuView.getMenu());
        updateSecondaryMenu(FLAG_SECONDARY_MENU_INVALIDATED_MANUALLY);
        recolorToolbar();
    }

    /**
     * Tabs are added in the order contacts, history, optional chat, settings, which gives the
     * indices EIndexedTab assumes; each tab starts with the presenter's current badge.
     */
    private void createTabs(boolean withChat) {
        List<SimpleTab> tabs = new ArrayList<>();
        SimpleTab contacts = createTab(EScreenTab.CONTACTS);
        contacts.badge = getPresenter().getTabBadgeInfo(EScreenSet.CONTACTS);
        tabs.add(contacts);

        SimpleTab callLog = createTab(EScreenTab.HISTORY);
        callLog.badge = getPresenter().getTabBadgeInfo(EScreenSet.HISTORY);
        tabs.add(callLog);

        if (withChat) {
            SimpleTab chat = createTab(EScreenTab.CHAT);
            chat.badge = getPresenter().getTabBadgeInfo(EScreenSet.CHAT);
            tabs.add(chat);
        }

        SimpleTab settings = createTab(EScreenTab.SETTINGS);
        settings.badge = getPresenter().getTabBadgeInfo(EScreenSet.SETTINGS);
        tabs.add(settings);

        mTabsLayout.addAll(tabs);
    }

    /**
     * Removes voicemail when it is not visible. Outside a call it removes mute and output; during
     * a call it asks the presenter to refresh those buttons. Presence and the voicemail badge are
     * then brought up to date.
     */
    private void updateSecondaryMenu(@Nullable String tag) {
        android.view.Menu menu = mSecondaryActionMenuView.getMenu();
        makeActionViewsClickable(menu);
        if (!getPresenter().isVoiceMailVisible()) {
            menu.removeItem(R.id.secondary_tablet_menu_voice_mail);
        }
        if (getPresenter().isNotInCall()) {
            menu.removeItem(R.id.secondary_tablet_menu_mute_calls);
            menu.removeItem(R.id.secondary_tablet_menu_output_chooser);
        } else {
            getPresenter().updateOutputButton();
            getPresenter().updateMuteButton();
        }
        updatePresenceIcon();
        updateBadge(BadgeManager.BADGE_PHONE);
    }

    /**
     * A presence icon of 0 removes the switcher item. If the icon is non-zero but the item was
     * removed earlier, the whole secondary menu is rebuilt from its resource so the item can be
     * set again.
     */
    private void updatePresenceIcon() {
        android.view.Menu menu = mSecondaryActionMenuView.getMenu();
        int presenceIcon = getPresenter().getPresenceIcon();
        if (presenceIcon == 0) {
            menu.removeItem(R.id.secondary_tablet_menu_presence_switcher);
        } else {
            MenuItem presence = menu.findItem(R.id.secondary_tablet_menu_presence_switcher);
            if (presence != null) {
                presence.setIcon(presenceIcon);
            } else {
                invalidateSecondaryMenu();
            }
        }
    }

    /**
     * Each item with an action view gets a listener that sends clicks to onMenuItemClick and shows
     * the title as a toast on long press. The listener registers itself in its constructor, so no
     * reference to it is kept. Items that throw NullPointerException are skipped.
     */
    private void makeActionViewsClickable(@NonNull android.view.Menu menu) {
        int length = menu.size();
        for (int i = 0; i < length; i++) {
            try {
                MenuItem item = menu.getItem(i);
                View actionView = item.getActionView();
                if (actionView != null) {
                    new AbstractActionViewListener(actionView, item.getTitle()) {
                        @Override
                        public void onClick(View v) {
                            onMenuItemClick(item);
                        }
                    };
                }
            } catch (NullPointerException e) {
                // Items that can't be set up are skipped
            }
        }
    }

    /**
     * A null payload is ignored. Otherwise the data must be an AccountInfo, which fills the
     * toolbar status and name and then updates the selector item.
     */
    private void updateAccountInfo(@Nullable Object dataObject) {
        if (dataObject == null) {
            return;
        }

        AccountInfo data = (AccountInfo) dataObject;

        mAccountStatus.setText(data.accountStatus);
        mAccountName.setText(data.accountName);

        updateAccountSelector(data);
    }

    /**
     * When selection is possible but the item has already been removed, the primary menu is
     * rebuilt so that updateMenuItems can decide again. When selection is not possible, the item
     * is removed.
     */
    private void updateAccountSelector(AccountInfo data) {
        MenuItem item = getToolbar().getMenu().findItem(R.id.primary_tablet_menu_account_state);

        if (data.isAccountSelectionPossible) {
            if (item != null) {
                item.setIcon(AndroidUtils.getDrawable(getActivity(), data.accountStatusIconResId));
            } else {
                invalidateMenu();
            }
        } else {
            getToolbar().getMenu().removeItem(R.id.primary_tablet_menu_account_state);
        }
    }

    /**
     * Leaves mIndicesBundle untouched on a fresh start; after recreation it may still be null if
     * no tab click happened before the save.
     */
    private void restoreIndicesBundle(@Nullable Bundle savedState) {
        if (savedState != null) {
            mIndicesBundle = savedState.getBundle(KEY_INDICES_STATE_BUNDLE);
        }
    }

    /**
     * Saved state without a navigation bundle, or with no saved master screen, falls back to the
     * landing screen and passes the saved state along.
     */
    private void restoreNavigation(@Nullable Bundle savedState) {
        mNavigation = new Navigation();
        if (savedState == null) {
            goToLandingScreen(null);
            return;
        }

        Bundle navigationStateBundle = savedState.getBundle(KEY_NAVIGATION_STATE);
        if (navigationStateBundle == null || !mNavigation.onRestoreState(navigationStateBundle, savedState)) {
            goToLandingScreen(savedState);
        }
    }

    /**
     * The presenter checks the listed components and names a screen to redirect to. Account-list
     * and premium-feature redirections open the settings tab; otherwise the contact list opens,
     * and a send-log redirection also shows the send-log dialog.
     */
    private void goToLandingScreen(@Nullable Bundle bundle) {
        IScreenEnum redirection = getPresenter().verifyComponents(getActivity(), new IScreenEnum[]{EScreenList.DIALER, EScreenList.ACCOUNT_LIST, EScreenList.SEND_LOG, EScreenList.PREMIUM_FEATURES});
        if (redirection == EScreenList.ACCOUNT_LIST || redirection == EScreenList.PREMIUM_FEATURES) {
            flow().goTo(EScreenList.SETTINGS);
        } else {
            flow(bundle).goTo(EScreenList.CONTACT_LIST);
            if (redirection == EScreenList.SEND_LOG) {
                showDialog(DIALOG_SEND_LOG, bundle);
            }
        }
    }

    /**
     * An empty help URL does nothing. When the build check passes, the URL goes into a help dialog
     * under that dialog's persistence key. Otherwise a web view opens in a pane with the
     * lower-cased URL and the help title.
     */
    private void handleLogoClick() {
        String url = Utils.getHelpUrl(getActivity(), Controllers.get().settings);
        if (!TextUtils.isEmpty(url)) {
            if (Utils.Build.isGoodDynamicsBuild(getActivity())) {
                Bundle bundle = new Bundle(1);
                bundle.putString(getDialogPersistenceKey(DIALOG_GOOD_HELP), url);
                showDialog(DIALOG_GOOD_HELP, bundle, true);
            } else {
                Bundle bundle = new Bundle(1);
                bundle.putString("webview_url", url.toLowerCase());
                bundle.putString("webview_title", getString(R.string.tHelp));
                // Setting the web view's parent to SETTINGS, a root screen, makes
                // showInDetailsPane mark the bundle with IGNORE_UP_BUTTON and lets goUp return to
                // settings.
                EScreenList.WEBVIEW.setParent(EScreenList.SETTINGS);
                mCoordinator.flow(bundle).goTo(EScreenList.WEBVIEW);
            }
        }
    }

    /**
     * Selects the tab for a root screen and refreshes the missed-calls state with the selected
     * index and the call log tab's index (1 either way). A non-tab screen gives -1 and is only
     * logged.
     */
    private void matchTabsIndex(IScreenEnum screen) {
        int index = EIndexedTab.getIndexForScreen(screen, getPresenter().isChatAllowed());
        if (index == -1) {
            Log.e(TAG, "matchTabsIndex(): Null or invalid screen enum passed for tab matching. Enum: " + screen);
            return;
        }

        mTabsLayout.setSelectedTab(index);
        updateMissedCalls(index, EIndexedTab.CALL_LOGS.getTabIndex(getPresenter().isChatAllowed()));
    }

    /**
     * Writes the current master screen's state into the given bundle and drops KEY_DIALOG_IDS, so
     * the next screen restored from this bundle does not reopen the old screen's dialogs.
     */
    private void saveCurrentScreenState(@NonNull Bundle bundle) {
        AbstractScreen masterScreen = mScreenManager.findScreenByName((String) mMasterContainer.getTag());
        if (masterScreen != null) {
            masterScreen.onSaveState(bundle);
        }
        bundle.remove("KEY_DIALOG_IDS");
    }

    /**
     * Navigation state for both panes. currentMasterScreen and currentDetailsScreen hold unbranded
     * descriptors and are branded only when shown. The public goTo leads to the private goTo, then
     * handledSpecialScreen, then one of the two pane methods, ending in showScreen.
     */
    private class Navigation implements INavigationFlow {
        private static final String KEY_CURRENT_MASTER_SCREEN =         "TAB_CURRENT_MASTER_KEY";
        private static final String KEY_CURRENT_DETAILS_SCREEN =        "TAB_CURRENT_DETAILS_SCREEN";


        @Nullable
        private IScreenEnum currentDetailsScreen;
        @Nullable
        private IScreenEnum currentMasterScreen;

        /**
         * The details screen gets the first chance to handle back. If it does not, and it sits
         * below level 2, the flow goes up to its parent; a details screen at level 2 or no details
         * screen returns false.
         */
        @Override
        public boolean goBack(@Nullable Bundle bundle) {
            if (currentDetailsScreen != null) {
                AbstractScreen current = mScreenManager.getScreen(currentDetailsScreen);
                if (current != null && current.onBackPressed(true)) {
                    debug("goBack(): Screen handling onBackPressed().");
                    return true;
                } else if (mScreenManager.getHierarchyLevel(currentDetailsScreen) > 2) {
                    debug("goBack(): Calling goUp() with no Bundle.");
                    return goUp(null);
                }
            }
            return false;
        }

        @Override
        public boolean goUp(@Nullable Bundle bundle) {
            if (currentDetailsScreen == null || mScreenManager.getHierarchyLevel(currentDetailsScreen) == 2) {
                removeDetailsScreen();
                return false;
            }

            IScreenEnum parent = currentDetailsScreen.getParent();
            if (parent == null) {
                return false;
            }

            if (bundle == null) {
                bundle = new Bundle(1);
            }
            bundle.putString("KEY_ORIGIN", "TabletCoordinatorScreen#goUp()");
            goTo(parent, bundle);

            return true;
        }

        /**
         * When the FeatureTestV2Accounts setting is on, ACCOUNT_LIST is swapped for
         * ACCOUNT_LIST_V2 before navigation; every public goTo runs with animations.
         */
        @Override
        public void goTo(@NonNull IScreenEnum screen, @Nullable Bundle bundle) {
            Controllers controllers = Controllers.get();

            goTo((controllers.settings.getBool(ESetting.FeatureTestV2Accounts) && screen == EScreenList.ACCOUNT_LIST)
                    ? EScreenList.ACCOUNT_LIST_V2
                    : screen, bundle, true);
        }

        /**
         * Chat screens are dropped when chat is not allowed. A null bundle is replaced by an empty
         * one, because the later steps write flags into it.
         */
        private void goTo(@NonNull IScreenEnum screen, @Nullable Bundle bundle, boolean withAnimations) {
            if (!getPresenter().isChatAllowed() && screen.getScreenSet() == EScreenSet.CHAT) {
                return;
            }
            if (bundle == null) {
                bundle = new Bundle();
            }

            if (handledSpecialScreen(screen, bundle)) {
                return;
            }

            if (isRootScreen(screen)) {
                showInMasterPane(screen, bundle);
            }
            else {
                showInDetailsPane(screen, bundle);
            }
        }

        /**
         * The unbranded descriptor is stored and then used to select the tab, while the branded
         * one is what gets shown.
         */
        private void showInMasterPane(@NonNull IScreenEnum screen, @NonNull Bundle bundle) {
            currentMasterScreen = screen;
            IScreenEnum brandedMaster = getScreenManager().getScreenBranding().brand(screen);
            showScreen(brandedMaster, bundle, mMasterContainer);
            matchTabsIndex(screen);
        }

        /**
         * Details whose parent is a root screen get IGNORE_UP_BUTTON. After the screen is shown,
         * the master pane is switched if it belongs to another screen set.
         */
        private void showInDetailsPane(@NonNull IScreenEnum screen, @NonNull Bundle bundle) {
            if (isParentRootScreen(screen)) {
                bundle.putBoolean("IGNORE_UP_BUTTON", true);
            }

            this.currentDetailsScreen = screen;

            IScreenEnum brandedDetails = getScreenManager().getScreenBranding().brand(screen);

            showScreen(brandedDetails, bundle, mDetailsContainer);
            matchMasterScreen(brandedDetails, bundle);
        }

        /**
         * KEY_SKIP_RESUME is set before the synchronous show, and the screen is resumed explicitly
         * at the end, so any state restore from mIndicesBundle happens before the resume.
         */
        private void showScreen(@NonNull IScreenEnum screen, @NonNull Bundle bundle, @NonNull ViewGroup container) {
            bundle.putBoolean("KEY_SKIP_RESUME", true);
            boolean restoreState = bundle.getBoolean(FLAG_TAB_CLICKED, false) && (mIndicesBundle != null);

            if (restoreState) {
                bundle.putBoolean("KEY_SAVED_STATE", true);
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mScreenManager.synchronousShow(screen, container, params, bundle);

            // If the screen cannot be looked up after the show, it is neither restored nor
            // resumed.
            AbstractScreen synchronouslyShown = mScreenManager.getScreen(screen);
            if (synchronouslyShown == null) {
                Log.w(TAG, "The screen that was synchronously shown cannot be found. It cannot be set visible nor resumed at this point.");
                return;
            }

            if (restoreState) {
                synchronouslyShown.onRestoreState(mIndicesBundle);
            }

            mScreenManager.resumeScreen(screen, false);
        }

        private boolean isRootScreen(@Nullable IScreenEnum screen) {
            return ROOT_SCREENS_SET.contains(screen);
        }

        private boolean isParentRootScreen(@NonNull IScreenEnum screen) {
            IScreenEnum parent = screen.getParent();
            return isRootScreen(parent);
        }

        /**
         * Hides the details container and forgets the details descriptor, so goBack returns false
         * until another details screen is shown.
         */
        private void removeDetailsScreen() {
            mScreenManager.hide(mDetailsContainer);
            currentDetailsScreen = null;
        }

        /**
         * @return true when the screen has been handled.
         */
        private boolean handledSpecialScreen(@NonNull IScreenEnum screen, @NonNull Bundle bundle) {
            if (screen == EScreenList.DIALER) {
                if (mDialerBundle == null) {
                    mDialerBundle = bundle;
                } else {
                    mDialerBundle.putAll(bundle);
                }

                showDialog(DIALER_POPUP_DIALOG, mDialerBundle, true);

                return true;

            } else if (screen == EScreenList.PRESENCE_CHANGE) {
                showDialog(PRESENCE_POPUP_DIALOG, bundle, true);

                return true;
            }

            return false;
        }

        /**
         * Keeps the master pane consistent with the details pane: when the master screen's set
         * differs from the details screen's set, the first root screen from the details set is
         * shown in the master pane with FLAG_DO_NOT_AUTOSELECT. If none matches, or no master
         * screen is found, nothing changes.
         */
        private void matchMasterScreen(@NonNull IScreenEnum screen, @NonNull Bundle bundle) {
            final AbstractScreen masterScreen = mScreenManager.findScreenByName((String) mMasterContainer.getTag());
            if (masterScreen != null) {
                IScreenSetEnum selectedTab = screen.getScreenSet();
                IScreenSetEnum filteredMaster = masterScreen.getDescriptor().getScreenSet();
                if (filteredMaster != selectedTab) {
                    bundle.putBoolean(FLAG_DO_NOT_AUTOSELECT, true);
                    for (IScreenEnum rootScreen : ROOT_SCREENS) {
                        if (rootScreen.getScreenSet() == selectedTab) {
                            showInMasterPane(rootScreen, bundle);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Only the two descriptors are saved, either of which may be null; the screens' own state
         * is saved elsewhere.
         */
        private Bundle onSaveState() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CURRENT_MASTER_SCREEN, currentMasterScreen);
            bundle.putSerializable(KEY_CURRENT_DETAILS_SCREEN, currentDetailsScreen);
            return bundle;
        }

        /**
         * Returns false when there is no navigation bundle or no master descriptor, so the caller
         * shows the landing screen. The master is replayed before the details, because showing
         * details reads the master container's tag.
         */
        private boolean onRestoreState(@Nullable Bundle navigationState, @NonNull Bundle appState) {
            if (navigationState == null) {
                Log.e(TAG, "onRestoreState() called, but no Navigation State bundle has been passed.");
                return false;
            }

            IScreenEnum master = (IScreenEnum)navigationState.getSerializable(KEY_CURRENT_MASTER_SCREEN);
            if (master == null) {
                Log.w(TAG, "Not restoring state, because the master screen descriptor is missing.");
                return false;
            }

            IScreenEnum details = (IScreenEnum)navigationState.getSerializable(KEY_CURRENT_DETAILS_SCREEN);
            if (details != null) {
                // The flag is set on the shared app state before both goTo calls, so the restored
                // master screen also receives it.
                appState.putBoolean(FLAG_DO_NOT_AUTOSELECT, true);
                flow(appState).goTo(master);
                flow(appState).goTo(details);
            } else {
                flow(appState).goTo(master);
            }

            return true;
        }
    }

    /**
     * When the dialer popup closes, the dialer screen's state replaces mDialerBundle, and the next
     * dialer popup starts from it.
     */
    @Override
    public void onDialogDismissed(int id, @Nullable Object data, @NonNull DialogInterface dialog) {
        super.onDialogDismissed(id, data, dialog);
        if (id == DIALER_POPUP_DIALOG) {
            AbstractScreen dialerScreen = getScreenManager().getScreen(EScreenList.DIALER);
            if (dialerScreen != null) {
                mDialerBundle = new Bundle();
                dialerScreen.onSaveState(mDialerBundle);
            }
        }
    }

    /**
     * Base listener that registers itself on the given view for click and long click; subclasses
     * supply onClick, and a long press shows the hint as a toast.
     */
    private static abstract class AbstractActionViewListener
            implements View.OnClickListener, View.OnLongClickListener {

        private View view;
        private CharSequence hint;

        AbstractActionViewListener(View view, CharSequence hint) {

            this.view = view;
            this.hint = hint;

            this.view.setOnClickListener(this);
            this.view.setOnLongClickListener(this);
        }

        /**
         * The toast is placed near the view. When the view's vertical center lies inside the
         * visible frame's height, the toast is placed at the top right with an x offset that lines
         * its right edge up with the view's center: a 48 px view at x 1200 on a 1280 px screen
         * gives 1280 - 1200 - 24 = 56. Otherwise it is centered at the bottom. Either way the y
         * offset is the view's height, and the long press is always consumed.
         */
        @SuppressLint("RtlHardcoded")
        @Override
        public boolean onLongClick(View v) {

            int[] screenPos = new int[2];
            Rect displayFrame = new Rect();

            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);

            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int midy = screenPos[1] + height / 2;
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            final Toast cheatSheet = Toast.makeText(context, hint, Toast.LENGTH_SHORT);

            if (midy < displayFrame.height()) {
                // Show along the top; follow action buttons
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - screenPos[0] - width / 2, height);
            } else {
                // Show along the bottom center
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }

            cheatSheet.show();

            return true;
        }

        @Override
        public abstract void onClick(View v);
    }
}
