/*
 * Quick settings tile that shows the current presence icon and a label built from the presence
 * note, and opens a QSPresenceDialog when clicked. The tile controller drives it through the
 * static get() instance: updateTile on presence changes, updateList when statuses change, and
 * dismissDialog or disableTile when status change is not allowed. Refreshing the tile also
 * refreshes an open dialog, and disableTile closes the dialog before touching the tile.
 */
package com.lanvino.common.controller.quicksettings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingsTilePresenceService extends TileService implements IQuickSettingsTileCtrlObserver {

    /**
     * Last dialog opened from the tile; a new one replaces it only when it is not showing.
     */
    private QSPresenceDialog mDialog;
    private static QuickSettingsTilePresenceService mInstance;
    private final String TAG = "QuickSettingsTilePresenceService";

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public static QuickSettingsTilePresenceService get() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile(this);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        if (Controllers.isDestroyed()) {
            Log.d(TAG, "controllers not initialized: ");
            disableTile();
            dismissDialog();
            return;
        }

        // A click while the dialog is showing does nothing; otherwise a new dialog is built on the
        // application context and shown through TileService.showDialog.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new QSPresenceDialog(getApplicationContext());
            mDialog.create();
            showDialog(mDialog);
        }

    }

    public void dismissDialog() {
        Log.d(TAG, "dismissDialog()");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void updateTile(@NonNull Context context) {
        Log.d(TAG, "updateTile()");
        if (Controllers.isDestroyed()) {
            Log.d(TAG, "controllers not initialized: ");
            disableTile();
            return;
        }
        // When status change is not allowed the tile is disabled, which also closes any open
        // dialog.
        if (!Controllers.get().quickSettings.isStatusChangeEnabled()) {
            Log.d(TAG, "QuickSettings are disabled ");
            disableTile();
            return;
        }
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }

        // Keeps an open dialog's highlight and note in step with the presence that the tile shows.
        if (mDialog != null) {
            mDialog.update();
        }

        OwnPresence presence = Controllers.get().presence.getPresence();

        tile.setIcon(Icon.createWithResource(getApplicationContext(), getIconResourceForPresenceStatus(presence.getStatus())));
        // The label is the status string resource formatted with the presence note for this
        // context, then passed through branding.
        tile.setLabel(LocalString.getBrandedString(getApplicationContext(),getApplicationContext().getString(R.string.tQuickSettingsTilePresenceServiceStatus, presence.getPresenceNote(context))));
        // The tile stays active whenever it is shown here; the icon, not the state, shows the
        // status.
        tile.setState(Tile.STATE_ACTIVE);

        tile.updateTile();
    }

    /**
     * convert the supplied EPresenceStatus to its associated resource icon
     */
    public int getIconResourceForPresenceStatus(EPresenceStatus status) {
        // Several statuses share an icon: OutToLunch and Idle both map to the away icon, and Busy
        // or OnHoliday to the DND icon. Any status not listed falls back to the available icon.
        int retval;
        switch (status) {
            case Available:
            case Connected:
                retval = R.drawable.available;
                break;
            case Away:
            case OutToLunch:
            case BeRightBack:
            case Idle:
                retval = R.drawable.away;
                break;
            case Busy:
            case DoNotDisturb:
            case OnVacation:
            case OnHoliday:
                retval = R.drawable.dnd;
                break;
            case OnThePhone:
                retval = R.drawable.onthephone;
                break;
            case PendingAuthorization:
                retval = R.drawable.presence_watch;
                break;
            case AppearOffline:
            case Offline:
            case Blocked:
                retval = R.drawable.offline;
                break;
            case Unknown:
            case Other:
            case Indeterminate:
            case OfflineForbidden:
            case OfflinePending:
                retval = R.drawable.ic_presence_unknown;
                break;
            default:
                retval = R.drawable.available;
                break;
        }
        return retval;
    }

    public void disableTile() {
        dismissDialog();
        Log.d(TAG, "disableTile");
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setState(Tile.STATE_UNAVAILABLE);
        tile.updateTile();
    }

    public void updateList() {
        if (mDialog != null) {
            mDialog.updateList();
        }
    }
}
