/*
 * Callbacks the call-management controller sends when the active rule changes or a web view should
 * be shown or refreshed.
 */
package com.lanvino.common.controller.callmanagement;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface ICallManagementCtrlObserver extends IRealCtrlObserver {
    void onActiveRuleUpdated(boolean isFromTitleHash);
    void onE911WebViewDisplayRequested();
    void onRefreshWebView(CallManagementItem ci);
}
