/*
 * Persists the Wi-Fi warning dialog choice: dontShowDialogAgain writes the given flag unchanged to
 * the WiFiWarningDialogShow setting through the shared Controllers instance.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.MainThread;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public class WiFiWarningPresenter extends AbstractPresenter {

    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void dontShowDialogAgain(boolean isDontShowAgain) {
        Controllers.get().settings.set(ESetting.WiFiWarningDialogShow, isDontShowAgain);
    }
}
