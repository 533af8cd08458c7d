/*
 * Quick settings tile that toggles Do Not Disturb presence. A click switches to DND from the
 * current presence, or back to the presence the tile controller remembered from before DND. The
 * change is saved only if the presence controller reports it took effect. updateTile shows the
 * tile as active in DND and inactive otherwise, and as unavailable when status change is not
 * allowed or the controllers are destroyed.
 */
package com.lanvino.common.controller.quicksettings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingsTileDndService extends TileService {

    /**
     * Set in onCreate so the tile controller can reach the running service through get(); null
     * before that.
     */
    private static QuickSettingsTileDndService mInstance;
    private OwnPresence mOldPresence;
    private final String TAG = "QuickSettingsTileDndService";

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public static QuickSettingsTileDndService get() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    @Override
    public void onClick() {
        super.onClick();
        if (Controllers.isDestroyed()) {
            disableTile();
            return;
        }

        // Working presence based on the current one; turning DND on changes only its status.
        OwnPresence presence = new OwnPresence(Controllers.get().presence.getPresence());

        if (isDndState()) {
            presence = Controllers.get().quickSettings.getStateBeforeDND();
        } else {
            presence.setStatus(EPresenceStatus.DoNotDisturb);
        }

        IPresenceCtrlEvents presCtrl = Controllers.get().presence;
        presCtrl.updatePresence(presence, true);
        if (presCtrl.isPresenceChanged()) {
            presCtrl.savePresenceToSettings(presence);
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Refreshes the tile each time the quick settings panel starts listening to it.
        updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    protected void updateTile() {
        Log.d(TAG, "updateTile");
        if (Controllers.isDestroyed()) {
            Log.d(TAG, "controllers not initialized: ");
            disableTile();
            return;
        }
        Tile tile = getQsTile();
        // With no tile object there is nothing to update.
        if (tile == null) {
            return;
        }

        tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.dnd_clone));
        tile.setLabel(LocalString.getExtStr(getApplicationContext(), R.string.app_qs_tile_dnd_service_name));

        // Unavailable takes priority over the DND check; for example, DND on but no active account
        // still shows the tile as unavailable.
        if (!Controllers.get().quickSettings.isStatusChangeEnabled()) {
            tile.setState(Tile.STATE_UNAVAILABLE);
        } else if (isDndState()) {
            tile.setState(Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }

        tile.updateTile();
    }


    public void disableTile() {
        Log.d(TAG, "disableTile");
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setState(Tile.STATE_UNAVAILABLE);
        tile.updateTile();
    }

    private boolean isDndState() {
        // Besides answering, this disables the tile when the controllers are destroyed and reports
        // not-DND.
        if (Controllers.isDestroyed()) {
            Log.d(TAG, "controllers not initialized: ");
            disableTile();
            return false;
        }
        return Controllers.get().presence.getPresence().getStatus() == EPresenceStatus.DoNotDisturb;
    }
}
