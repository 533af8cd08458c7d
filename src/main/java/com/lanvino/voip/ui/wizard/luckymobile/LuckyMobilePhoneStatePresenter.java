/*
 * Makes the phone-state step's right-hand button show the tWarningContinue string.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.PhoneStatePresenter;

public class LuckyMobilePhoneStatePresenter extends PhoneStatePresenter {

    @Override
    public String getLabelRight() {
        return getString(R.string.tWarningContinue);
    }

}
