/*
 * Holds the user's own presence status and note, with the same offline classification, note
 * fallback and 64-character cap as BuddyPresence. The default status depends on the FeatureGenband
 * setting: Connected when it is on, Available otherwise. Unlike BuddyPresence, there is no
 * isStatusOnline shortcut, so callers negate isStatusOffline.
 */
package com.lanvino.common.controller.presence;

import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.AppearOffline;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.Available;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.Blocked;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.Indeterminate;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.Offline;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.OfflineForbidden;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.OfflinePending;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.PendingAuthorization;
import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.Unknown;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;

public class OwnPresence {

    private String mPresenceNote;
    private EPresenceStatus mStatus;

    public OwnPresence() {
        mPresenceNote = "";
        mStatus = Available;
        // Overrides the Available default, so reading settings is part of constructing a default
        // instance.
        if (Settings.get(null).getBool(ESetting.FeatureGenband)) mStatus = EPresenceStatus.Connected;
    }

    public OwnPresence(OwnPresence p) {
        mStatus = p.mStatus;
        mPresenceNote = p.mPresenceNote;
    }
    
    /**
     * The note stays null here; the note getters treat null as empty.
     */
    public OwnPresence(EPresenceStatus status) {
        mStatus = status;
    }
    
    /**
     * Available and Connected are not listed, so either default status counts as not offline.
     */
    public boolean isStatusOffline() {
        return (mStatus == Offline
                || mStatus == AppearOffline
                || mStatus == Unknown
                || mStatus == PendingAuthorization
                || mStatus == Blocked
                || mStatus == OfflinePending
                || mStatus == OfflineForbidden 
                || mStatus == Indeterminate);
    }
    
    public EPresenceStatus getStatus() {
        return mStatus;
    }
    
    public void setStatus(EPresenceStatus s) {
        mStatus = s;
    }
    
    public String getRealPresenceNote() {
        if(!TextUtils.isEmpty(mPresenceNote))
            return mPresenceNote;
        else
            return "";
    }
    
    //for Unknown Status and Offline we return expected string
    public String getPresenceNote(@NonNull Context context) {
        // Example: Available with an empty note returns Available's localized text, while
        // AppearOffline returns its own text even if a note is set.
        if(mStatus == Unknown 
            || mStatus == Offline 
            || mStatus == AppearOffline 
            ) {
            return mStatus.getString(context);
        } else { 
            if(mPresenceNote == null || mPresenceNote.trim().isEmpty()) {
                return mStatus.getString(context);    
            }      
            return mPresenceNote;
        }
    }
    
    public void setPresenceNote(@NonNull String s) {
        // Notes longer than 64 characters are truncated to the first 64 rather than rejected.
        if (s.length() > 64) {
            mPresenceNote = s.substring(0, 64);
        } else {
            mPresenceNote = s;
        }
    }
}
