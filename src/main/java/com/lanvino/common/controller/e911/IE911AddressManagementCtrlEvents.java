/*
 * Operations for fetching, refreshing on page load and reading the address.
 */
package com.lanvino.common.controller.e911;

public interface IE911AddressManagementCtrlEvents {

    void requestE911Address();
    void webViewFinishedLoading(String title, String url);
    String getFormattedE911Address();

}
