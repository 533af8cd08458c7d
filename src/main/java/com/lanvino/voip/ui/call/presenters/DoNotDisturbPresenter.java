/*
 * Opens the system screen for granting notification policy access, and stores the user's choice
 * about showing the Do Not Disturb dialog.
 */
package com.lanvino.voip.ui.call.presenters;

import android.content.Intent;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public class DoNotDisturbPresenter extends AbstractPresenter {
    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
    }

    public void showDnDSettingsActivity() {
        final Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        getContext().startActivity(intent);
    }

    /**
     * The argument is written unchanged to the DoNotDisturbDialogShow setting, without inversion.
     */
    public void dontShowDnDDialogAgain(boolean show) {
        Controllers.get().settings.set(ESetting.DoNotDisturbDialogShow, show);
    }
}
