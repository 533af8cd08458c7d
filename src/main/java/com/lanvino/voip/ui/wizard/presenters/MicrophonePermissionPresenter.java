/*
 * Supplies the texts and icons for the microphone-permission wizard card, and records in settings
 * when the user asks not to see the card again.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class MicrophonePermissionPresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tMicrophonePermission);
    }

    @Override
    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tMicrophonePermissionDesc);
    }

    @Override
    public String getLabelLeft() {
        return getString(R.string.tSkip);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tShow);
    }

    /**
     * The parameter is a boxed Boolean that the if test unboxes, so callers must pass a non-null
     * value. Only true writes MicrophonePermissionNeverShow.
     */
    public void storeNeverShowScreen(Boolean neverShowChecked) {
        if (neverShowChecked) {
            mControllers.settings.set(ESetting.MicrophonePermissionNeverShow, true);
        }
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_mic;
    }

    @Override
    public int getSmallLogo() {
        return R.drawable.ic_wizard_small_mic;
    }
}
