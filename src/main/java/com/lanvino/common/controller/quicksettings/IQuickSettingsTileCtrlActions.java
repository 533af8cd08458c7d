package com.lanvino.common.controller.quicksettings;

import com.lanvino.common.controller.presence.OwnPresence;

/**
 * Queries and commands that the quick settings tiles and their dialog use for presence and
 * do-not-disturb.
 */
public interface IQuickSettingsTileCtrlActions {
    /**
     * Tiles check this on every refresh, so it must reflect current settings and account state.
     */
    boolean isStatusChangeEnabled();//QS presence/dnd tiles are disabled when status change is not allowed
    boolean isCustomPresenceAllowed();
    OwnPresence getStateBeforeDND();
    void dismissQSPresenceDialog();
}
