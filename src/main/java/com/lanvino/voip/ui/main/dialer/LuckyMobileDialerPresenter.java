/*
 * Adds to the dialer presenter one query exposing the WiFiWarningDialogShow setting.
 */
package com.lanvino.voip.ui.main.dialer;

import com.lanvino.common.controller.settings.ESetting;

public class LuckyMobileDialerPresenter extends DialerPresenter {

    public boolean doNotAskWiFiWarningDialog() {
        return mControllers.settings.getBool(ESetting.WiFiWarningDialogShow);
    }

}
