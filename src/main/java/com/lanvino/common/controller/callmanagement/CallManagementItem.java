/*
 * Plain model for one call-management menu entry: display name, URL, icon, a rule name derived
 * from the name, an active flag and optional child entries.
 */
package com.lanvino.common.controller.callmanagement;

import java.util.ArrayList;
import java.util.List;

public class CallManagementItem {

    private Boolean mActive = false;
    private String mName;
    private String mRuleName;
    private String mUrl;
    private String mIconName;
    private List<CallManagementItem> mSubItems = new ArrayList<>();

    public CallManagementItem(String aName, String aUrl, String aIconName) {
        mName = aName;
        // The rule name is the part after the last underscore, so "call_management_BlockNumbers"
        // gives "BlockNumbers"; with no underscore lastIndexOf returns -1 and the whole name is
        // kept.
        mRuleName = mName.substring(mName.lastIndexOf("_") + 1);
        mUrl = aUrl;
        mIconName = aIconName;

    }
    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the same flag as isActive.
     */
    public Boolean getStatus() {
        return mActive;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public Boolean isActive() {
        return mActive;
    }

    public void setActive(Boolean aStatus) {
        mActive = aStatus;
    }

    public Boolean hasSubItems() {
        return !mSubItems.isEmpty();
    }

    public List<CallManagementItem> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(CallManagementItem item) {
        mSubItems.add(item);
    }
}
