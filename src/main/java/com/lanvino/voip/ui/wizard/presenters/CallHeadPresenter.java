/*
 * Supplies the texts and icons for the call-heads wizard card. It also writes the user's answers
 * to settings: whether call heads are used, and an optional flag that stops the card from being
 * shown again.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

public class CallHeadPresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tCallHeadsTitle);
    }

    @Override
    public String getDescription() {
        return LocalString.getExtStr(getContext(), R.string.tCallHeadDescription);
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
     * Stores whichever value the user chose, true or false, unlike storeNeverShowScreen, which
     * only ever writes true.
     */
    public void setUseCallHeads(boolean useCallHeads) {
        mControllers.settings.set(ESetting.UseCallHeads, useCallHeads);
    }

    /**
     * Only a checked box writes anything. An unchecked box leaves CallHeadNeverShow as it was, so
     * unchecking never clears an earlier true.
     */
    public void storeNeverShowScreen(boolean neverShowChecked) {
        if (neverShowChecked) {
            mControllers.settings.set(ESetting.CallHeadNeverShow, true);
        }
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_callheads;
    }

    @Override
    public int getSmallLogo() {
        return R.drawable.ic_wizard_small_callheads;
    }
}
