/*
 * Lists the presence states a buddy can have, each carrying a numeric id, an icon resource and a
 * label resource, and resolves those resources against a Context on demand. The ordinary states
 * use ids 0 to 14, while Other and the four special authorization or undetermined states use 999
 * and 1999 to 2002.
 */
package com.lanvino.common.controller.presence.refactoring

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.lanvino.common.R
import com.lanvino.common.util.AndroidUtils

/**
 * The constructor's id parameter is kept only through the id property below; several constants
 * share the same icon or label resource.
 */
enum class EPresenceStatus(id: Int, @DrawableRes imageResource:Int, @StringRes stringResource:Int) {
    Available(0, R.drawable.ic_presence_available, R.string.pr_status_available),
    Away(1, R.drawable.ic_presence_away, R.string.pr_status_away),
    Busy(2, R.drawable.ic_presence_busy, R.string.pr_status_busy),
    DoNotDisturb(3, R.drawable.ic_presence_disturb, R.string.pr_status_do_not_disturb),
    OnThePhone(4, R.drawable.ic_presence_on_phone, R.string.pr_status_on_the_phone),
    AppearOffline(5, R.drawable.ic_presence_offline, R.string.pr_status_appear_offline),
    Offline(6, R.drawable.ic_presence_offline, R.string.pr_status_offline),
    Unknown(7, R.drawable.ic_presence_unknown, R.string.pr_status_unknown),
    Connected(8, R.drawable.ic_presence_available, R.string.pr_status_connected),
    OutToLunch(9, R.drawable.ic_presence_away, R.string.pr_status_out_to_lunch),
    BeRightBack(10, R.drawable.ic_presence_away, R.string.pr_status_be_right_back),
    OnVacation(11, R.drawable.ic_presence_busy, R.string.pr_status_on_vacation),
    OnHoliday(12, R.drawable.ic_presence_busy, R.string.pr_status_on_holiday),
    Idle(13, R.drawable.ic_presence_away, R.string.pr_status_idle),
    Blocked(14, R.drawable.ic_presence_offline, R.string.pr_status_blocked),

    Other(999, R.drawable.ic_presence_offline, R.string.pr_status_unknown),

    /**
     * Special. Shown while an authorization request is pending.
     */
    PendingAuthorization(1999, R.drawable.ic_presence_watch, R.string.pr_status_pendingauth),
    /**
     * Special. Offline while authorization is still pending.
     */
    OfflinePending(2000, R.drawable.ic_presence_pending_authorization, R.string.pr_status_pendingauth),
    /**
     * Offline for a buddy that is not authorized.
     */
    OfflineForbidden(2001, R.drawable.ic_presence_offline, R.string.pr_status_notauthorized),
    /**
     * Presence not yet determined.
     */
    Indeterminate(2002, R.drawable.ic_presence_offline, R.string.pr_status_undetermined);

    /**
     * Looks the icon up by the current iconResourceId, so a reassigned value takes effect here;
     * the result may be null.
     */
    fun getIcon(context: Context): Drawable? {
        return AndroidUtils.getDrawable(context, iconResourceId)
    }


    fun getString(context: Context): String {
        return context.getString(stringResource)
    }


    /**
     * Enum constants are single shared instances, so setting this from inside the module changes
     * the icon for every caller.
     */
    @DrawableRes
    var iconResourceId: Int = imageResource
        internal set
    var id: Int = id
        internal set

    /**
     * Unlike the icon, the label resource is fixed per constant.
     */
    @StringRes
    internal val stringResource: Int = stringResource


}
