/*
 * Keeps the DND and presence quick settings tiles in step with the app's presence, settings and
 * provisioning state. It answers the tile services' questions through the actions interface, which
 * getEvents returns as itself. onStartCtrl attaches it to the presence, settings and provisioning
 * controllers, onReadyCtrl sets the first tile state, and onDestroyCtrl disables the tiles and
 * detaches. Tile services are reached only through their static get() instances, which may be
 * null, and only on Android N or later. It also remembers the last non-DND presence so the DND
 * tile can switch back to it.
 */
package com.lanvino.common.controller.quicksettings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.os.BuildCompat;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.PresenceStatuses;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.util.Log;

import java.util.EnumSet;
import java.util.Set;

/**
 * Controller for android quick settings tiles: DND tile and presence tile
 */
public class QuickSettingsTileController extends RCtrlBase<IQuickSettingsTileCtrlObserver, IQuickSettingsTileCtrlActions>
        implements IQuickSettingsTileCtrlActions, IPresenceCtrlObserver, PresenceStatuses.IPresenceStatusesObserver,
        ISettingsObserver,
        IProvisioningCtrlObserver {
    private static final String TAG = "QuickSettingsTileController";
    private IController mController;
    /**
     * Last presence seen that was not Do Not Disturb; the DND tile restores it when toggled off.
     */
    private OwnPresence mOldPresence;
    /**
     * Login state from provisioning. It starts false and changes only on LoggedIn or LoggedOut, so
     * in provisioning mode the tiles stay unavailable until a LoggedIn state is reported.
     */
    private boolean mLoggedIn;

    @Override
    public IQuickSettingsTileCtrlActions getEvents() {
        return this;
    }

    public QuickSettingsTileController(@NonNull Context context) {
        super(context);
    }

    /**
     * Only ImPresence changes are delivered to onSettingsChanged.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ImPresence);

    @Override
    public boolean isStatusChangeEnabled() {
        boolean isImEnabled = Controllers.get().settings.getBool(ESetting.FeatureImps);
        boolean isPresenceEnabled = Controllers.get().settings.getBool(ESetting.ImPresence);
        boolean isPresenceNotDisabled = !Controllers.get().settings.getBool(ESetting.FeatureDisableStatusChange);
        boolean provisioningMode = Controllers.get().settings.getBool(ESetting.FeatureProvisioning);
        boolean isProvEnabled;
        if (provisioningMode) {
            isProvEnabled = mLoggedIn;
        } else {
            isProvEnabled = true;
        }
        boolean noActiveAccounts = Controllers.get().accounts.getAccounts(AccountsFilter.ACTIVE).isEmpty();
        boolean enabled = isImEnabled && isPresenceEnabled && isPresenceNotDisabled && isProvEnabled && !noActiveAccounts;

        return enabled;
    }

    @Override
    public boolean isCustomPresenceAllowed() {
        // A custom note additionally needs an active IM account and the note feature not disabled.
        boolean customPresenceAllowed = isStatusChangeEnabled();
        customPresenceAllowed = customPresenceAllowed && !Controllers.get().accounts.getAccounts(AccountsFilter.ACTIVE_IM).isEmpty();
        customPresenceAllowed = customPresenceAllowed && !Controllers.get().settings.getBool(ESetting.FeatureDisableMyStatusNote);
        return customPresenceAllowed;
    }

    @Override
    public OwnPresence getStateBeforeDND() {
        // Built lazily from the current presence the first time it is needed. A current status of
        // DND is replaced with Available, so toggling DND off never lands back in DND. Later
        // non-DND presence updates overwrite it.
        if (mOldPresence == null) {
            mOldPresence = new OwnPresence(Controllers.get().presence.getPresence());
            if (mOldPresence.getStatus() == EPresenceStatus.DoNotDisturb) {
                mOldPresence.setStatus(EPresenceStatus.Available);
            }
        }
        return mOldPresence;
    }

    @Override
    public void dismissQSPresenceDialog() {
        // Tile services exist only from Android N; the static instance is null until the system
        // has created the service.
        if (BuildCompat.isAtLeastN()) {
            if (QuickSettingsTilePresenceService.get() != null) {
                QuickSettingsTilePresenceService.get().dismissDialog();
            }
        }
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mController = rootController;
        // Presence and provisioning use weak observers, while settings uses a regular observer
        // limited to mObservedSettings.
        mController.getPresenceCtrl().getObservable().attachWeakObserver(this);
        mController.getSettingsCtrl().getEvents().attachObserver(this, mObservedSettings);
        mController.getProvisioningCtrl().getObservable().attachWeakObserver(this);
        Log.d(TAG, "Created QuickSettingsTile controller");
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Sets the initial tile state once the controllers are ready: refreshed when status change
        // is allowed, otherwise marked unavailable.
        if (isStatusChangeEnabled()) {
            updateTiles(getContext());
        } else {
            disableTiles();
        }
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        // Tiles are marked unavailable before detaching, since no further updates will reach them.
        disableTiles();

        // Detaches from presence, settings and provisioning (attached in onStartCtrl).
        mController.getPresenceCtrl().getObservable().detachObserver(this);
        mController.getSettingsCtrl().getEvents().detachObserver(this);
        mController.getProvisioningCtrl().getObservable().detachObserver(this);
    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
        Log.d(TAG, "Update tiles: " + currentPresence.getRealPresenceNote());
        // DND updates leave the remembered presence alone, so the pre-DND state survives while DND
        // is on.
        if (currentPresence.getStatus() != EPresenceStatus.DoNotDisturb) {
            mOldPresence = Controllers.get().presence.getPresence();
        }
        updateTiles(getContext());
    }

    @Override
    public void onPresenceListUpdated() {
        // Refreshes the status list in an open presence dialog.
        if (BuildCompat.isAtLeastN()) {
            if (QuickSettingsTilePresenceService.get() != null) {
                QuickSettingsTilePresenceService.get().updateList();
            }
        }
    }

    private void updateTiles(@NonNull Context context) {
        if (BuildCompat.isAtLeastN()) {
            if (QuickSettingsTileDndService.get() != null) {
                QuickSettingsTileDndService.get().updateTile();
            }
            if (QuickSettingsTilePresenceService.get() != null) {
                QuickSettingsTilePresenceService.get().updateTile(context);
            }
        }
    }

    private void disableTiles() {
        if (BuildCompat.isAtLeastN()) {
            dismissQSPresenceDialog();
            if (QuickSettingsTileDndService.get() != null) {
                QuickSettingsTileDndService.get().disableTile();
            }
            if (QuickSettingsTilePresenceService.get() != null) {
                QuickSettingsTilePresenceService.get().disableTile();
            }
        }
    }

    @Override
    public void onProvisioningStateChanged() {
        // Any other provisioning state keeps the previous login flag.
        if (getController().getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedIn) {
            mLoggedIn = true;
        } else if (getController().getProvisioningCtrl().getEvents().getLoginState() == EProvisioningState.LoggedOut) {
            mLoggedIn = false;
        }
    }

    @Override
    public void onProvisioningError(ProvisioningError error) {
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

    @Override
    public void onOwnerChanged() {
    }

    @Override
    public void onSubscriptionRequest() {
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note) {
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        if (changedSettings.contains(ESetting.ImPresence)) {
            // Tiles are enabled only when both presence and IM are on; updateTiles still rechecks
            // the full rule in each service.
            boolean imPresenceEnabled = Controllers.get().settings.getBool(ESetting.ImPresence) && Controllers.get().settings.getBool(ESetting.FeatureImps);
            if (!imPresenceEnabled) {
                disableTiles();
            } else {
                updateTiles(getContext());
            }
        }
    }
}
