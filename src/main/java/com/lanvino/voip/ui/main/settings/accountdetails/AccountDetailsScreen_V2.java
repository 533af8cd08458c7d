/*
 * Builds the account create/edit settings screen from six linked preference pages and sends user
 * actions to an AccountDetailsPresenter_V2. onCreate reads the mode from the arguments and puts
 * the presenter into create or edit mode before the base screen sets itself up. showPage can merge
 * the features page into the root page when the presenter asks for it. Back and up navigation
 * climb the page tree through parentPage, and inside a dialog they ask whether to save or discard
 * pending changes. Preference changes and clicks either open dialogs, built in createDialog, or
 * open a web view screen, and the dialog buttons call back into the presenter.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcEditTextPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations bind the screen's layout and menu resources; the menu's save item is handled in
 * onMenuItemClick.
 */
@Layout(R.layout.preference_screen_account_details)
@Menu(R.menu.account_details_menu)
public class AccountDetailsScreen_V2 extends AbstractPreferenceScreen<AccountDetailsPresenter_V2> {

    /* internal TAG */
    private final static String TAG = "AccountDetailsScreen";

    /*
     * constants
     */
    public static final String CREATE = "create";
    /**
     * These are the values expected under KEY_CREATE_OR_EDIT; onCreate only logs a warning for any
     * other value.
     */
    public static final String EDIT = "edit";
    /**
     * These are the bundle keys read in onCreate: KEY_ACCOUNT holds the int passed to
     * setEditAccountMode, and KEY_TEMPLATE holds the name passed to setCreateAccountMode.
     */
    public static final String KEY_CREATE_OR_EDIT = "mode";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_TEMPLATE = "template";

    /*
     * Dialogs
     */
    private final static int DIALOG_ERROR_MESSAGE = 13631489;
    /**
     * These dialog ids are passed to showDialog and switched on in createDialog, so each must be
     * distinct; ids not handled here fall through to the base class.
     */
    private final static int DIALOG_REMOTE_SYNC_CONFIRM = 13631490;
    private final static int DIALOG_BRIA_PUSH_SERVICE = 13631491;
    private final static int DIALOG_SAVE_CHANGES = 13631492;

    protected AccountDetailsScreen_V2() {
    }

    /**
     * Defines the page tree: each page pairs a GUI element, a title string and an XML resource
     * with its parent page, and null marks the root. The features, advanced and dial plan pages
     * hang off the root, while the NAT traversal and DNS pages hang off the advanced page. Up and
     * back navigation walk this parent chain.
     */
    @Override
    protected List<AbstractPreferenceScreen.PreferencePage> getPreferencePages() {

        List<AbstractPreferenceScreen.PreferencePage> pages = new ArrayList<AbstractPreferenceScreen.PreferencePage>();

        PreferencePage rootAccountDetailsPage = new PreferencePage(EGuiElement.RootAccountPrefScreen, R.string.tAccountDetails, R.xml.account_details_v2, null);
        // Each child page is built after its parent because the parent object is passed into its
        // constructor.
        PreferencePage accountSpecificFeaturesPage = new PreferencePage(EGuiElement.AccountSpecificFeaturesScreen, R.string.tAccountSpecificFeatures, R.xml.account_details_v2_features, rootAccountDetailsPage);
        PreferencePage advancedAccountDetailsPage = new PreferencePage(EGuiElement.AccountAdvanced, R.string.tAccountAdvanced, R.xml.account_details_v2_advanced, rootAccountDetailsPage);
        PreferencePage phoneNumberPlanPage = new PreferencePage(EGuiElement.PstNumberScreen, R.string.tDialPlans, R.xml.account_details_v2_dialplans, rootAccountDetailsPage);
        PreferencePage natTraversalPage = new PreferencePage(EGuiElement.NatTravStrategyScreen, R.string.tTravCurrentStrategy, R.xml.account_details_v2_advanced_traversal, advancedAccountDetailsPage);
        PreferencePage dnsServersPage = new PreferencePage(EGuiElement.DnsScreen, R.string.tDnsServers, R.xml.account_details_v2_advanced_dnsservers, advancedAccountDetailsPage);

        pages.add(rootAccountDetailsPage);
        pages.add(accountSpecificFeaturesPage);
        pages.add(advancedAccountDetailsPage);
        pages.add(phoneNumberPlanPage);
        pages.add(natTraversalPage);
        pages.add(dnsServersPage);

        return pages;
    }

    @Override
    @NonNull
    public Class<? extends AccountDetailsPresenter_V2> getPresenterClass() {
        return AccountDetailsPresenter_V2.class;
    }

    /**
     * When the root page is shown and the presenter reports moveSpecificFeaturesToRoot, the root
     * XML and the features XML are inflated into one list here instead of going through the base
     * class. Every other case goes to super.showPage. Both paths then clear mIgnoreUpButton and
     * refresh the toolbar navigation.
     */
    @Override
    protected void showPage( final PreferencePage page) {
        boolean showingCustomized = false;
        if ((page.prefElement == EGuiElement.RootAccountPrefScreen) && getPresenter().moveSpecificFeaturesToRoot()) {
            showingCustomized = true;
        }

        if (showingCustomized) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mPrefFragment.getListView().getLayoutManager();

            // Saves the scroll state of the page being left. Going up from a direct child resets
            // that child to the top. Leaving for any other page records the first visible item and
            // its pixel offset. Re-showing the same page keeps the stored values.
            if (mCurrentPage != null) {
                if (mCurrentPage.parentPage == page) {
                    mCurrentPage.scrollPosition = 0;
                    mCurrentPage.scrollOffset = 0;
                } else if (mCurrentPage != page) {
                    mCurrentPage.scrollPosition = layoutManager.findFirstVisibleItemPosition();
                    View v = mPrefFragment.getListView().getChildAt(0);
                    // The offset is the first row's top minus the list's top padding, so it is
                    // zero or negative when that row is partly scrolled off; with no rows it is 0.
                    mCurrentPage.scrollOffset = (v == null) ? 0 : (v.getTop() - mPrefFragment.getListView().getPaddingTop());
                }
            }

            // Replaces the whole screen with the root XML before the features XML is appended
            // below it.
            mPrefFragment.setPreferencesFromResource(page.xmlResId, null);
            // Finds the order value of the user details entry; position stays -1 if that entry is
            // absent.
            int position = -1;
            PreferenceScreen preferenceScreen = mPrefFragment.getPreferenceScreen();
            for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
                if (EGuiElement.UserDetails.getName().equals(preferenceScreen.getPreference(i).getKey())) {
                    Preference prefUserDetails = preferenceScreen.getPreference(i);
                    position = prefUserDetails.getOrder();
                    break;
                }
            }

            // The count taken before appending marks the index where the feature preferences
            // start.
            int oldPreferencesCount = preferenceScreen.getPreferenceCount();

            mPrefFragment.addPreferencesFromResource(R.xml.account_details_v2_features);

            // place the feature preferences right after the user details, then shift the remaining ones
            int lastPos = position;
            // For example, with user details at order 2, six root items and three feature items,
            // the features get orders 3, 4 and 5, and the root items at indexes 3 to 5 then get 6,
            // 7 and 8. With position -1, the features come first and every root item follows. The
            // second loop uses position as an index, so root entries are expected to have an order
            // equal to their index.
            for (int i = oldPreferencesCount; i < preferenceScreen.getPreferenceCount(); i++) {
                Preference pref = preferenceScreen.getPreference(i);
                lastPos++;
                pref.setOrder(lastPos);
            }

            for (int i = position + 1; i < oldPreferencesCount; i++) {
                Preference pref = preferenceScreen.getPreference(i);
                lastPos++;
                pref.setOrder(lastPos);
            }


            // The root XML has an entry that normally opens the features page; with the features
            // now inline, that entry is removed from the AccountExtras category. Both the category
            // and the entry must exist in the root XML.
            PreferenceCategory category = (PreferenceCategory) mPrefFragment.findPreference(EGuiElement.AccountExtras.getName());
            Preference oldFeaturePref = category.findPreference(EGuiElement.AccountSpecificFeaturesScreen.getName());
            category.removePreference(oldFeaturePref);

            // Set before refreshPreferences and the posted scroll so that both read the new page's
            // state.
            mCurrentPage = page;

            refreshPreferences();

            mPrefFragment.processPreferences(mAttachProcessor);

            // Posted so that scrolling runs after the list holds the new items; the lambda reads
            // mCurrentPage when it runs, not when it is posted.
            post(() -> layoutManager.scrollToPositionWithOffset(mCurrentPage.scrollPosition, mCurrentPage.scrollOffset));

            updateTitle();
        } else {
            super.showPage(page);
        }

        // Cleared on both paths so the up icon returns whenever the screen has a parent.
        mIgnoreUpButton = false;
        updateUpNavigation();
    }


    /**
     * Shows a close icon when the screen sits in a dialog on its root page, or before any page is
     * shown, and a back arrow otherwise. With no parent screen, or while mIgnoreUpButton is set,
     * both the icon and the click listener are removed.
     */
    @Override
    protected void updateUpNavigation() {
        if (mToolbar != null) {
            if (getParent() != null && !mIgnoreUpButton) {
                Drawable upIcon = AndroidUtils.getDrawable(getActivity(), (isInsideDialog() && (mCurrentPage == null || mCurrentPage.parentPage == null)) ? R.drawable.ic_navigation_close : R.drawable.ic_navigation_arrow);
                mToolbar.setNavigationIcon(recolorForToolbar(upIcon));
                mToolbar.setNavigationOnClickListener(view -> onUpNavigationClicked(view));
            } else {
                mToolbar.setNavigationOnClickListener(null);
                mToolbar.setNavigationIcon(null);
            }
        }
    }

    /**
     * Up first climbs one page. At the root inside a dialog, it asks to save when there are
     * changes or an account is being created. Otherwise the base class handles it. mCurrentPage
     * must already be set, since it is read without a null check.
     */
    @Override
    @MainThread
    protected void onUpNavigationClicked(final View v) {
        if (mCurrentPage.parentPage != null) {
            showPage(mCurrentPage.parentPage);
        } else if (isInsideDialog() && (getPresenter().hasChanges() || (getPresenter().getMode()==AccountDetailsPresenter_V2.EMode.CreateAccount))) {
            showDialog(DIALOG_SAVE_CHANGES);
        } else {
            super.onUpNavigationClicked(v);
        }
    }

    /**
     * Only when superInvoked is true does back follow the same page-climbing and save-prompt rules
     * as the up button; returning true consumes the press. When superInvoked is false, the call
     * goes straight to the base class.
     */
    @MainThread
    @Override
    public boolean onBackPressed(boolean superInvoked) {
        if (superInvoked) {
            if (mCurrentPage.parentPage != null) {
                showPage(mCurrentPage.parentPage);
                return true;
            }

            if (isInsideDialog() && (getPresenter().hasChanges() || (getPresenter().getMode()==AccountDetailsPresenter_V2.EMode.CreateAccount))) {
                showDialog(DIALOG_SAVE_CHANGES);
                return true;
            }

            return super.onBackPressed(true);
        }
        else
            return super.onBackPressed(false);
    }

    @Override
    public void onScreenHolderDialogDismissed() {
        super.onScreenHolderDialogDismissed();
    }

    /**
     * Save writes through the presenter and, inside a dialog, also closes the holding dialog; any
     * other item falls through to the base class.
     */
    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_edit_save:
                getPresenter().saveData();
                if (isInsideDialog() ) {
                    dismissScreenHolderDialog();
                }
                return true;
        }

        return super.onMenuItemClick(item);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle args) {
        if (args == null) {
            CrashInDebug.with(TAG, "Bundle is null");
            return;
        }
        String modeStr = args.getString(KEY_CREATE_OR_EDIT);

        if (modeStr != null) {
            switch (modeStr) {
                case AccountDetailsScreen_V2.CREATE:
                    String templateName = args.getString(KEY_TEMPLATE);
                    getPresenter().setCreateAccountMode(templateName);
                    break;
                case AccountDetailsScreen_V2.EDIT:
                    int account = args.getInt(KEY_ACCOUNT);
                    getPresenter().setEditAccountMode(account);
                    break;
                default:
                    Log.w(TAG, "onCreate - invalid mode: " + modeStr);
            }
        }
        super.onCreate(args);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
    }

    /**
     * For the password field, the presenter's showPassword flag chooses the input type: plain text
     * when shown, and the masked password variation otherwise. The password preference must be a
     * CpcEditTextPreference.
     */
    @Override
    protected void preProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {

        if (info.guiElement == EGuiElement.Password) {
            CpcEditTextPreference textPreference = ((CpcEditTextPreference)info.preference);
            if (getPresenter().showPassword()) {
                textPreference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                textPreference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Sets the NAT traversal entry's summary to the presenter's current strategy. It also passes
     * the titles of the three web-linked entries through LocalString.getBrandedString.
     */
    @Override
    protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
        if (info.guiElement == EGuiElement.NatTravStrategyScreen) {
            String strategy = getPresenter().getTraversalStrategy();
            info.preference.setSummary(strategy);
        }

        if (info.guiElement == EGuiElement.SignUpForNewAccount
                || info.guiElement == EGuiElement.PhytterSettings
                || info.guiElement == EGuiElement.PurchasePhytterPoints) {
            String name = LocalString.getBrandedString(getActivity(), info.preference.getTitle().toString());
            info.preference.setTitle(name);
        }
    }

    /**
     * Turning on IM/presence or SMS shows an informational dialog and then still passes the change
     * to the base class. Turning on remote sync shows a confirm dialog and returns true without
     * calling the base class; the dialog's yes and no buttons then call the presenter. Push
     * notification changes are sent to analytics and return false without reaching the base class.
     * When push is turned on and the service has not yet been accepted, the push service dialog
     * decides through enableUsePushNotifications. newValue must be a Boolean for these elements.
     */
    @Override
    protected boolean onPreferenceChange(CpcPreferenceFragment.PrefInfo info, Object newValue) {
        IGuiElement element = info.guiElement;

        if (element == EGuiElement.AccountIMPres) {
            if ((Boolean)newValue == true) {
                // The title and message are stored under the dialog's persistence key so that
                // createDialog can read them back from the bundle.
                Bundle providedData = new Bundle(1);
                String[] msgStrings = {getString(R.string.tEnablingIMAndPresenceTitle), getString(R.string.tEnablingIMAndPresenceMessage)};
                providedData.putStringArray(getDialogPersistenceKey(DIALOG_ERROR_MESSAGE), msgStrings);
                showDialog(DIALOG_ERROR_MESSAGE, providedData, true);
            }
        } else if (element == EGuiElement.AccountSMS) {
            if ((Boolean)newValue == true) {
                Bundle providedData = new Bundle(1);
                String[] msgStrings = {getString(R.string.tEnablingSMSTitle), getString(R.string.tEnablingSMSMessage)};
                providedData.putStringArray(getDialogPersistenceKey(DIALOG_ERROR_MESSAGE), msgStrings);
                showDialog(DIALOG_ERROR_MESSAGE, providedData, true);
            }
        } else if (element == EGuiElement.RemoteSyncEnabled) {
            if ((Boolean)newValue == true) {
                showDialog(DIALOG_REMOTE_SYNC_CONFIRM, true);
                return true;
            }
        } else if (element == EGuiElement.UsePushNotifications) {
            if ((Boolean)newValue == true) {
                Analytics.contextSend(getActivity(), "use_push_notification_on");

                if (!getPresenter().getBriaPushServiceAccepted()) {
                    Bundle providedData = new Bundle(1);
                    String[] msgStrings = {LocalString.getExtStr(getActivity(), R.string.tBriaPushService), LocalString.getExtStr(getActivity(), R.string.tBriaPushServiceFeature)};
                    providedData.putStringArray(getDialogPersistenceKey(DIALOG_BRIA_PUSH_SERVICE), msgStrings);
                    showDialog(DIALOG_BRIA_PUSH_SERVICE, providedData, true);
                }
            } else {
                Analytics.contextSend(getActivity(), "use_push_notification_off");
            }
            return false;
        }

        return super.onPreferenceChange(info, newValue);
    }

    /**
     * Each of the three web entries opens the WEBVIEW screen with a URL from the presenter, after
     * setting WEBVIEW's parent to ACCOUNT_DETAILS. The settings entry also passes a username and
     * password. Returning true marks the click as handled.
     */
    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo info) {
        if (info.guiElement == EGuiElement.SignUpForNewAccount) {
            Bundle data = new Bundle();
            data.putString("webview_url", getPresenter().getPhytterRegisterUrl());
            EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
            mCoordinator.flow(data).goTo(EScreenList.WEBVIEW);
            return true;
        } else if (info.guiElement == EGuiElement.PhytterSettings) {
            Bundle data = new Bundle();
            data.putString("webview_url", getPresenter().getPhytterSettingsUrl());
            data.putString("webview_username", getPresenter().getPhytterSettingsUsername());
            data.putString("webview_password", getPresenter().getPhytterSettingsPassword());
            EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
            mCoordinator.flow(data).goTo(EScreenList.WEBVIEW);
            return true;
        } else if (info.guiElement == EGuiElement.PurchasePhytterPoints) {
            Bundle data = new Bundle();
            data.putString("webview_url", getPresenter().getPhytterPurchasePointsUrl());
            EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
            mCoordinator.flow(data).goTo(EScreenList.WEBVIEW);
            return true;
        }

        return super.onPreferenceClick(info);
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle data) {
        String title = null;
        String msg = null;

        switch (dialogId) {
            case DIALOG_ERROR_MESSAGE: {

                // With no data or no stored array, the title and message stay null; a stored array
                // needs at least two entries.
                if (data != null) {
                    String[] msgStrings = data.getStringArray(getDialogPersistenceKey(dialogId));
                    title = (msgStrings != null) ? msgStrings[0] : null;
                    msg = (msgStrings != null) ? msgStrings[1] : null;
                }

                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tOk), (dialog, which) -> dialog.dismiss() );
                return b.create();
            }
            case DIALOG_REMOTE_SYNC_CONFIRM: {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(R.string.tEnablingImRemoteSyncTitle)
                        .setMessage(R.string.tEnablingImRemoteSyncMessage)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tYes), (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().enableRemoteSync();
                        })
                        .setNegativeButton(getString(R.string.tNo), (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().disableRemoteSync();
                        });
                return b.create();
            }
            case DIALOG_BRIA_PUSH_SERVICE: {

                if (data != null) {
                    String[] msgStrings = data.getStringArray(getDialogPersistenceKey(dialogId));
                    title = (msgStrings != null) ? msgStrings[0] : null;
                    msg = (msgStrings != null) ? msgStrings[1] : null;
                }

                // The message is shown in a TextView with web URLs linkified and a link movement
                // method set, so the links in it can be tapped.
                TextView msgTv = new TextView(getActivity());
                SpannableString s = new SpannableString(msg);
                Linkify.addLinks(s, Linkify.WEB_URLS);
                msgTv.setText(s);
                msgTv.setMovementMethod(LinkMovementMethod.getInstance());
                AndroidUtils.setPadding(msgTv, getResources().getDimensionPixelSize(R.dimen.spacing_normal));
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(title)
                 .setView(msgTv)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tIAgree, (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().enableUsePushNotifications(true);
                        })
                        .setNegativeButton(R.string.t_cancel, (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().enableUsePushNotifications(false);
                        });
                return b.create();
            }

            // Apply saves the presenter's pending changes and discard drops them. With either
            // button, inside a dialog, the holding dialog closes as well.
            case DIALOG_SAVE_CHANGES: {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b
                        .setMessage(getString(R.string.tAccountDetailsChangesNotApplied))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tAccountDetailsApplyChanges), (dialog, which) -> {
                            getPresenter().saveData();
                            dialog.dismiss();
                            if (isInsideDialog() ) {
                                dismissScreenHolderDialog();
                            }
                        })
                        .setNegativeButton(getString(R.string.tAccountDetailsDiscardChanges), (dialog, which) -> {
                            getPresenter().discardChanges();
                            dialog.dismiss();

                            if (isInsideDialog() ) {
                                dismissScreenHolderDialog();
                            }
                        });
                return b.create();
            }
        }
        return super.createDialog(dialogId, data);
    }
}
