/*
 * Supplies the title, description, button labels and icons for the battery-optimization wizard
 * card, and records the user's never-show choice in settings.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class DozeModePresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tBatteryOptimizations);
    }

    @Override
    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tDozeModeDescription);
    }

    /**
     * The Skip and Show pair is the same one the call-heads card uses.
     */
    @Override
    public String getLabelLeft() {
        return getString(R.string.tSkip);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tShow);
    }

    /**
     * Writes DozeModeNeverShow only when the box is checked. An unchecked box leaves any stored
     * value untouched.
     */
    public void storeNeverShowScreen(boolean neverShowChecked) {
        if (neverShowChecked) {
            mControllers.settings.set(ESetting.DozeModeNeverShow, true);
        }
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_doze;
    }

    @Override
    public int getSmallLogo() {
        return R.drawable.ic_wizard_small_doze;
    }
}
