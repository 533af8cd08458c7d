/*
 * Builds and keeps current the entry list of a settings screen, where each entry is an
 * IconizedListItem with a branded label, an icon and an optional badge. onCreate registers the
 * presenter with the settings, call-management, E911, SSM and remote-sync observables and
 * subscribes to a dev-mode observable. Those callbacks, and onSubscribe, all lead to
 * refreshSettingsItemList, which recomputes the visible entries, rebuilds mItemList in place and
 * fires ITEM_LIST_CHANGED. The view reads the list through mItemDataProvider. onDestroy disposes
 * the subscription and detaches every observer that onCreate attached.
 */
package com.lanvino.voip.ui.main.settings;

import android.annotation.SuppressLint;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.callmanagement.CallManagementItem;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlObserver;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlObserver;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.ssm.ISsmControllerObserver;
import com.lanvino.common.controller.ssm.SsmUpdate;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem.BadgeInfo;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsScreenPresenter extends AbstractPresenter implements ISettingsObserver, ICallManagementCtrlObserver, IE911AddressManagementCtrlObserver,
        ISsmControllerObserver,
        IRemoteSyncObserver

{

    /**
     * Created in onCreate and afterwards only cleared and refilled, never replaced, so the data
     * provider always reads the same instance. Before onCreate it is null, and getItemsCount
     * reports 0 in that case.
     */
    private List<IconizedListItem> mItemList;

    /**
     * Only these keys reach onSettingsChanged. GuiVisibilities decides which entries show, and
     * ForwardCalls with ForwardToNumber decide the Preferences badge.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.GuiVisibilities, ESetting.ForwardCalls, ESetting.ForwardToNumber);

    /**
     * Handle for the dev-mode subscription made in onCreate; onDestroy disposes it so no refresh
     * runs after teardown.
     */
    private Disposable mDevModeDisposable;


    /**
     * Each constant pairs a label string resource with an icon drawable. Declaration order has no
     * effect on display: getVisibleItems sets the on-screen order. At refresh time the Premium and
     * ExtraItem labels can be replaced.
     */
    public enum ESettingsListItem {
        Accounts                (R.string.tAccounts,                R.drawable.more_accounts),

        Preferences             (R.string.tPreferences,             R.drawable.more_preferences),
        Advanced                (R.string.tAdvancedSettings,        R.drawable.more_settings),
        CollabSettings          (R.string.tCollabConferenceSettings, R.drawable.more_confsettings),
        Help                    (R.string.tHelp,                    R.drawable.more_help),
        About                   (R.string.tAboutApp,                R.drawable.more_about),
        Share                   (R.string.tSocialMediaShareTitle,   R.drawable.more_share),
        ExtraItem               (R.string.tExtraSettingsItemOne,    R.drawable.more_about),
        HelpDesk                (R.string.tSupportService,          R.drawable.more_helpdesk),
        Logout                  (R.string.tLogoutButton,            R.drawable.more_signout),
        Premium                 (R.string.tPremiumFeatures,         R.drawable.more_premium_features),
        Developer               (R.string.tDeveloperOptions,        R.drawable.ic_developer_mode),
        Dnd                     (R.string.call_management_DoNotDisturb,                     R.drawable.icon_rmr_dnd_normal),
        Fwd                     (R.string.call_management_CallForwarding,   R.drawable.icon_rmr_forward_normal),
        Rmn                     (R.string.call_management_RingMyNumbers,                     R.drawable.icon_rmr_ringnumbers_normal),
        Blocked                 (R.string.call_management_BlockNumbers,                     R.drawable.more_about),
        E911                    (R.string.call_management_911,              R.drawable.more_e911),
        Broadworks              (R.string.tBroadWorks,              R.drawable.more_broadband),
        Announcements           (R.string.tAnnouncements,                    R.drawable.ic_announcements),
        UpdateEmergencyAddress  (R.string.tUpdateEmergencyAddress,  R.drawable.more_address);

        private int mStringId;
        private int mIconId;

        ESettingsListItem(int stringId, int iconId) {
            mStringId = stringId;
            mIconId = iconId;
        }

        public int getStringId() {
            return mStringId;
        }

        public int getIconId() {
            return mIconId;
        }
    }

    /**
     * One event type, fired after every complete rebuild of the item list.
     */
    public enum Events implements IPresenterEventTypeEnum {
        ITEM_LIST_CHANGED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    @MainThread
    public void onCreate() {
        super.onCreate();
        mItemList = new LinkedList<>();
        // The settings observer is registered with the key set so it hears only those changes. The
        // other observables hold the presenter weakly.
        mControllers.settings.attachObserver(this, mObservedSettings);
        Observables.get().callManagement.attachWeakObserver(this);
        Observables.get().e911Address.attachWeakObserver(this);
        Observables.get().ssm.attachWeakObserver(this);
        RemoteSync.attachObserver(this);

        // The emitted value is ignored; each emission rebuilds the list so the Developer entry
        // follows debug mode. observeOn moves the rebuild onto the main thread, as the @MainThread
        // methods here require.
        mDevModeDisposable = ClientConfig.get().getDevModeObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> this.refreshSettingsItemList());
    }

    @Override
    @MainThread
    public void onDestroy() {
        // Disposing first stops a late dev-mode emission from rebuilding the list while the
        // observers are being detached.
        dispose(mDevModeDisposable);
        Observables.get().ssm.detachObserver(this);
        Observables.get().e911Address.detachObserver(this);
        Observables.get().callManagement.detachObserver(this);
        mControllers.settings.detachObserver(this);
        RemoteSync.detachObserver(this);
        super.onDestroy();
    }

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        // The first build happens here, so a newly subscribed view gets the current entries and
        // the ITEM_LIST_CHANGED event.
        refreshSettingsItemList();
    }

    public ISimpleDataProvider<IconizedListItem> getSettingsItemListDataProvider() {
        return mItemDataProvider;
    }



    // --- Model logic

    private void refreshSettingsItemList() {
        List<ESettingsListItem> visibleItems = getVisibleItems();
        // The list is cleared and refilled on the calling thread without a lock, so it is briefly
        // empty or partial until the event below is fired.
        mItemList.clear();
        for (ESettingsListItem listItem : visibleItems) {
            String label = LocalString.getBrandedString(getContext(), getString(listItem.getStringId()));

            // When subscription licensing is on, Premium keeps its icon but shows the branded
            // subscription label instead.
            if (listItem == ESettingsListItem.Premium && mControllers.billing.isSubscriptionLicensingEnabled()) {
                label = LocalString.getBrandedString(getContext(), getString(R.string.tSubscription));
            }

            // ExtraItem takes its label directly from the WebName setting, without branding.
            // getVisibleItems adds it only when a web URL is configured.
            if (listItem == ESettingsListItem.ExtraItem) {
                label = mControllers.settings.getStr(ESetting.WebName);
            }

            BadgeInfo badge = getBadge(listItem);

            mItemList.add(new IconizedListItem(listItem, label, listItem.getIconId(), badge));
        }
        firePresenterEvent(Events.ITEM_LIST_CHANGED);
    }

    /**
     * The order of the checks is the display order. For example, with the web tab on and a URL
     * set, ExtraItem comes first; About is always added; Developer is last and only in debug mode.
     * A GUI element missing from the visibility map yields null, which is not Hidden, so that
     * entry is shown.
     */
    private List<ESettingsListItem> getVisibleItems() {
        Map<EGuiElement, EGuiVisibility> guiVisibilities = ClientConfig.get().getGuiVisibilities();
        List<ESettingsListItem> listItems = new ArrayList<>();


        if (mControllers.settings.getBool(ESetting.FeatureShowWebTab)
                && TextUtils.isEmpty(mControllers.settings.getStr(ESetting.WebUrl)) == false) {
            listItems.add(ESettingsListItem.ExtraItem);
        }

        if (guiVisibilities.get(EGuiElement.Accounts) != EGuiVisibility.Hidden) {
            listItems.add(ESettingsListItem.Accounts);
        }

        if (guiVisibilities.get(EGuiElement.UserPrefsScreen) != EGuiVisibility.Hidden) {
            listItems.add(ESettingsListItem.Preferences);
        }
        if (guiVisibilities.get(EGuiElement.AdvancedSettingsGlobalScreen) != EGuiVisibility.Hidden) {
            listItems.add(ESettingsListItem.Advanced);
        }

        if (mControllers.collaboration.isCollabAvailable()) {
            listItems.add(ESettingsListItem.CollabSettings);
        }

        if (mControllers.broadworks.isBroadworksEnabled()) {
            listItems.add(ESettingsListItem.Broadworks);
        }
        EBaseLicenseType licenseType = LicenseUtil.getAppBaseLicenseType(getContext());
        // Only the eFree and eAndroidMarket license types can show Premium. It also needs billing
        // to be available, and then either debug mode or a PremiumFeatures visibility other than
        // Hidden.
        switch (licenseType) {
            case eFree:
            case eAndroidMarket:
                if (BillingUtils.isBillingAvailable()
                        && (ClientConfig.get().isDebugMode() || guiVisibilities.get(EGuiElement.PremiumFeatures) != EGuiVisibility.Hidden)) {
                    listItems.add(ESettingsListItem.Premium);
                }
                break;
        }

        // A single feature flag adds all four call-management entries together, in this fixed
        // order.
        if (mControllers.settings.getBool(ESetting.FeatureRogersCallManagement)) {
            listItems.add(ESettingsListItem.Dnd);
            listItems.add(ESettingsListItem.Fwd);
            listItems.add(ESettingsListItem.Rmn);
            listItems.add(ESettingsListItem.Blocked);
        }

        if (mControllers.settings.getBool(ESetting.FeatureRogersE911Address)) {
            listItems.add(ESettingsListItem.E911);
        }

        // Help needs all three: the hide flag off, Help not Hidden, and web help enabled.
        if (mControllers.settings.getBool(ESetting.FeatureHideHelpScreen) == false
                && guiVisibilities.get(EGuiElement.Help) != EGuiVisibility.Hidden
                && Controllers.get().settings.getBool(ESetting.FeatureWebHelp)) {
            listItems.add(ESettingsListItem.Help);
        }

        if (mControllers.settings.getBool(ESetting.FeatureWifiOnlyRegistration)) {
            listItems.add(ESettingsListItem.UpdateEmergencyAddress);
        }

        if (RemoteDebugController.getInstance().remoteDebugEnabled()) {
            listItems.add(ESettingsListItem.HelpDesk);
        }

        // Added unconditionally, so the visible list always has at least one entry.
        listItems.add(ESettingsListItem.About);

        if (mControllers.settings.getBool(ESetting.ShowLogOutOnSettingsAndSystemMenu)) {
            listItems.add(ESettingsListItem.Logout);
        }

        if (mControllers.ssm.areSimplifiedServiceMessagesEnabled() && mControllers.ssm.isAnnouncementAvailable()) {
            listItems.add(ESettingsListItem.Announcements);
        }

        if (ClientConfig.get().isDebugMode()) {
            listItems.add(ESettingsListItem.Developer);
        }

        return listItems;
    }

    /**
     * Returns null, meaning no badge, except in three cases. Accounts gets a sync icon when remote
     * sync is enabled and not logged in and checkSyncAccounts(false) is true. Preferences gets a
     * short text badge with icon -1 when forwarding is on and the target number is non-empty.
     * Announcements gets "!" while the current announcement is unread.
     */
    private BadgeInfo getBadge(ESettingsListItem listItem) {
        BadgeInfo badge = null;

        if (listItem == ESettingsListItem.Accounts) {
            boolean rsm_enabled = mControllers.settings.getBool(ESetting.FeatureRemoteSync);
            boolean rsm_connected = mControllers.remoteSync.getRemoteSync().isLoggedIn();
            boolean rsm_no_accounts = mControllers.remoteSync.getRemoteSync().checkSyncAccounts(false) == false;

            if (rsm_enabled && !rsm_connected && !rsm_no_accounts) {
                badge = new BadgeInfo(R.drawable.ic_tab_im_sync_indicator, null);
            }
        } else if (listItem == ESettingsListItem.Preferences) {
            if (mControllers.settings.getBool(ESetting.ForwardCalls)
                    && !TextUtils.isEmpty(mControllers.settings.getStr(ESetting.ForwardToNumber))) {
                badge = new BadgeInfo(-1, getString(R.string.tForwardCallsShort));
            }
        } else if (listItem == ESettingsListItem.Announcements
                && !mControllers.ssm.isAnnouncementRead()) {
            badge = new BadgeInfo(-1, "!");
        }

        return badge;
    }


    /**
     * Every literal "loginusername" in the configured URL is replaced by the provisioning username
     * before branding. For example, a URL ending "?u=loginusername" with username "user1" becomes
     * one ending "?u=user1".
     */
    public String getExtraItemUrl() {
        String url = mControllers.settings.getStr(ESetting.WebUrl);
        String user = mControllers.settings.getStr(ESetting.ProvisioningUsername);
        url = url.replace("loginusername", user);
        return LocalString.getBrandedString(getContext(), url);
    }

    public String getExtraItemName() {
        return mControllers.settings.getStr(ESetting.WebName);
    }

    public String getSsmLink() {
        return mControllers.ssm.getCurrentAnnouncementLink();
    }


    /**
     * True when at least one call is active, so the caller can warn that logging out affects it.
     */
    public boolean showLogoutWarning() {
        return (mControllers.phone.getCallCount() > 0);
    }

    /**
     * Does nothing unless provisioning is enabled. When the clear-password flag is set, the empty
     * password is committed in its own transaction before the provisioning logout runs.
     */
    public void logout() {
        if (mControllers.settings.getBool(ESetting.FeatureProvisioning)) {
            if (mControllers.settings.getBool(ESetting.FeatureClearPasswordOnProvLogout)) {
                Settings.Transaction setTransaction = mControllers.settings.startTransaction();
                setTransaction.set(ESetting.ProvisioningPassword, "");
                setTransaction.commitUpdates();
            }
            mControllers.provisioning.logOut();
        }
    }


    // --- ISettingsObserver

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        // Any other key in the set is ignored. The GuiVisibilities key and the two forwarding keys
        // all lead to a full rebuild, since both visibility and the Preferences badge come from
        // one pass.
        if (changedSettings.contains(ESetting.GuiVisibilities)||
                changedSettings.contains(ESetting.ForwardCalls) || changedSettings.contains(ESetting.ForwardToNumber)) {
            refreshSettingsItemList();
        }
    }

    @Override
    public void onSsmUpdate(SsmUpdate ssmUpdate) {
        // Only updates whose SSM id is 0 cause a rebuild; all other ids are ignored.
        if (ssmUpdate.getSsmId() == 0) {
            refreshSettingsItemList();
        }
    }

    /**
     * The synchronized methods lock the provider object itself. clean empties the shared list
     * without firing ITEM_LIST_CHANGED.
     */
    private ISimpleDataProvider<IconizedListItem> mItemDataProvider = new ISimpleDataProvider<IconizedListItem>() {
        @Override synchronized public int getItemsCount() {
            return (mItemList != null ? mItemList.size() : 0);
        }
        @Override synchronized public IconizedListItem getItemAt(int position) {
            return mItemList.get(position);
        }
        @Override synchronized public void clean() {
            mItemList.clear();
        }
    };

    /**
     * The configured address is passed through branding before it is returned, just as the extra
     * item URL is.
     */
    public String getUpdateEmergencyAddressUrl() {
        return LocalString.getBrandedString(getContext(), mControllers.settings.getStr(ESetting.UpdateEmergencyAddressUrl));
    }


    // --- ICallManagementObserver

    @Override
    public void onRefreshWebView(CallManagementItem notificationItem) {}

    /**
     * Connection state feeds the Accounts badge, so a login or logout rebuilds the list.
     */
    @Override
    public void onConnected() {
        refreshSettingsItemList();
    }

    @Override
    public void onSyncAccountsDisabled() {
        // Disabling sync accounts changes checkSyncAccounts, which the Accounts badge depends on.
        refreshSettingsItemList();
    }

    @Override
    public void onDisconnected() {
        refreshSettingsItemList();
    }

    @Override
    public void onSyncError(String errorCode, String errorMessage) {
        // A sync error can leave the connection state changed, so the list and the Accounts badge
        // are recomputed.
        refreshSettingsItemList();
    }


    /**
     * No rebuild here: the login and account callbacks already cover the state that the badge
     * reads.
     */
    @Override
    public void onRemoteSyncCompleted() {
    }

    @Override
    public void onFetchRangeCompleted() {}

    @Override
    public void onSyncableAccountsChanged() {
        // The set of syncable accounts decides whether the Accounts badge shows, so a change
        // rebuilds the list.
        refreshSettingsItemList();
    }

    @Override
    public void onE911WebViewDisplayRequested() {
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
        // nothing to implement
    }

    @Override
    public void onOwnerChanged() {
        // nothing to implement
    }

    @Override
    public void onRegisterSmsApiAccount() {
        // Registering an SMS API account also triggers a full rebuild of the item list.
        refreshSettingsItemList();
    }

    @Override
    public void onActiveRuleUpdated(boolean isFromTitleHash) {}

    @Override
    public void onE911AddressUpdated() {}

}
