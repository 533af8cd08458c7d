/*
 * Backs the phone-state step of the subscription flow. It uses the same description text and the
 * same PhoneStateRequestPermission flag as PhoneStatePresenter, without that card's title, labels
 * and icons, and it can also start onboarding device registration.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class SubscriptionPhoneStatePresenter extends AbstractPresenter {

    public SubscriptionPhoneStatePresenter() {
    }

    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tPhoneStateDescription);
    }


    public void storeRequestPermission() {
        mControllers.settings.set(ESetting.PhoneStateRequestPermission, true);
    }

    /**
     * Returns true once storeRequestPermission has run here or in PhoneStatePresenter, because
     * both write the same setting.
     */
    public boolean permissionPresented() {
        return mControllers.settings.getBool(ESetting.PhoneStateRequestPermission);
    }

    public void registerOnboardingDevice() {
        mControllers.onboarding.registerDevice();
    }

}
