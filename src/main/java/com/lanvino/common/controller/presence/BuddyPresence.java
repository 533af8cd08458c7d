/*
 * Holds a contact's presence status and free-text note. Eight statuses are classed as offline, and
 * isStatusOnline is simply the negation of that check. getPresenceNote falls back to the localized
 * status text for Unknown, Offline and AppearOffline, or when the note is blank. setPresenceNote
 * keeps at most 64 characters.
 */
package com.lanvino.common.controller.presence;

import static com.lanvino.common.controller.presence.refactoring.EPresenceStatus.AppearOffline;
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

public class BuddyPresence {
    
    private String mPresenceNote;
    private EPresenceStatus mStatus;

    /**
     * Starts as Offline with an empty note.
     */
    public BuddyPresence() {
        mPresenceNote = "";
        mStatus = Offline;
    }
    
    public BuddyPresence(BuddyPresence p) {
        mStatus = p.mStatus;
        mPresenceNote = p.mPresenceNote;
    }
    
    /**
     * The note stays null here; getRealPresenceNote maps that to "" and getPresenceNote treats it
     * as blank.
     */
    public BuddyPresence(EPresenceStatus status) {
        mStatus = status;
    }
    
    public boolean isStatusOffline() {
        // Any status not listed here, such as Available, counts as online.
        return (mStatus == Offline
        		|| mStatus == AppearOffline
        		|| mStatus == Unknown
        		|| mStatus == PendingAuthorization
        		|| mStatus == Blocked
        		|| mStatus == OfflinePending
        		|| mStatus == OfflineForbidden 
        		|| mStatus == Indeterminate);
    }
    
    public boolean isStatusOnline() {
        return !isStatusOffline();
    }
    
    public EPresenceStatus getStatus() {
        return mStatus;
    }
    
    public void setStatus(EPresenceStatus s) {
        mStatus = s;
    }
    
    public String getRealPresenceNote() {
        // TextUtils.isEmpty is true for both null and zero-length notes, so callers never receive
        // null.
        if(!TextUtils.isEmpty(mPresenceNote)) {
            return mPresenceNote;
        } else {
            return "";
        }
    }
    
    //for Unknown Status and Offline we return expected string
    public String getPresenceNote(@NonNull Context context) {
        if(mStatus == Unknown 
            || mStatus == Offline 
            || mStatus == AppearOffline 
            ) {
            return mStatus.getString(context);
        } else { 
            // A whitespace-only note such as "   " counts as blank here and yields the status
            // text, while getRealPresenceNote would still return it unchanged.
            if(mPresenceNote == null || mPresenceNote.trim().isEmpty()) {
                return mStatus.getString(context);    
            }      
            return mPresenceNote;
        }
    }
    
    public void setPresenceNote(@NonNull String s) {
        // Example: a 70-character note is cut to its first 64 characters. A null argument fails at
        // s.length().
        if (s.length() > 64) {
            mPresenceNote = s.substring(0, 64);
        } else {
            mPresenceNote = s;
        }
    }
}
