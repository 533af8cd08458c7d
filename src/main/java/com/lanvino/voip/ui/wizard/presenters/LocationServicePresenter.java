/*
 * Supplies the texts and the logo for the location-services wizard card and records the never-show
 * choice. Unlike the sibling cards, it reaches settings through Controllers.get() instead of the
 * inherited mControllers.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class LocationServicePresenter extends AbstractPermissionPresenter {


    @Override
    public String getTittle() {
        return getString(R.string.tLocationServices);
    }

    @Override
    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tLocationServicesDescription);
    }

    @Override
    public String getLabelLeft() {
        return getString(R.string.tSkip);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tShow);
    }

    public void storeNeverShowScreen(boolean neverShowChecked) {
        // Only a checked box writes LocationServiceNeverShow. Otherwise settings stay unchanged.
        if (neverShowChecked) {
            Controllers.get().settings.set(ESetting.LocationServiceNeverShow, true);
        }
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_location;
    }

    /**
     * Returns 0 in place of a drawable id, so this card has no small logo.
     */
    @Override
    public int getSmallLogo() {
        return 0;
    }
}
