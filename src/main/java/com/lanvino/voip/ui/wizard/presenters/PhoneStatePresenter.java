/*
 * Drives the phone-state permission wizard card. It supplies the texts and icons, keeps a
 * persisted flag recording that the permission request was made, and hands off to onboarding
 * device registration.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class PhoneStatePresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tPhonePermission);
    }

    @Override
    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tPhoneStateDescription);
    }

    /**
     * The left button reads Decline here, where most sibling cards use Skip.
     */
    @Override
    public String getLabelLeft() {
        return getString(R.string.tDecline);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tShow);
    }

    /**
     * Sets the PhoneStateRequestPermission flag that permissionPresented reads back.
     * SubscriptionPhoneStatePresenter writes and reads the same flag.
     */
    public void storeRequestPermission() {
        mControllers.settings.set(ESetting.PhoneStateRequestPermission, true);
    }

    public boolean permissionPresented() {
        return mControllers.settings.getBool(ESetting.PhoneStateRequestPermission);
    }

    /**
     * Delegates entirely to the onboarding controller. This presenter keeps no state about the
     * registration.
     */
    public void registerOnboardingDevice() {
        mControllers.onboarding.registerDevice();
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_phoneid;
    }

    @Override
    public int getSmallLogo() {
        return R.drawable.ic_wizard_small_phoneid;
    }

}
