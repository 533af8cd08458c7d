/*
 * Plain value holder for one row of the account picker. The presenter builds one per account on
 * each refresh, and the adapter reads its public fields when binding.
 */
package com.lanvino.voip.ui.main.settings.accountselect;

import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;

public class AccountSelectListItem {

    /**
     * The account id, which the presenter uses to look the account up again when this row is
     * chosen.
     */
    public int id;
    public boolean selected;
    public String name;
    public String info;
    public EAccountType type;
    public EAccountStatus status;
    @Nullable
    public BadgeInfo badgeInfo;

    public AccountSelectListItem(int id, boolean selected, EAccountType type, EAccountStatus status, String name, String info, @Nullable BadgeInfo badgeInfo) {
        this.id = id;
        this.selected = selected;
        this.name = name;
        this.type = type;
        this.status = status;
        this.info = info;
        this.badgeInfo = badgeInfo;
    }
}
