/*
 * Operations the call-management controller offers callers: item lookup, web view load notices,
 * active-rule queries and refreshes, and web view requests.
 */
package com.lanvino.common.controller.callmanagement;

import java.util.List;

public interface ICallManagementCtrlEvents {
    List<CallManagementItem> getItems();
    CallManagementItem getItem(String aItemName);
    void webViewFinishedLoading(String url, String title);
    boolean hasActiveRule();
    void requestE911WebView();
    void requestActiveRule();
    void refreshBlockedNumberWebView();
}
