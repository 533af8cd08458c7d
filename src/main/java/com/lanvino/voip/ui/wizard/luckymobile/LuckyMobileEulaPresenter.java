/*
 * Makes the EULA step's right-hand button show the tWarningContinue string.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.EulaPresenter;

public class LuckyMobileEulaPresenter extends EulaPresenter {

	@Override
    public String getLabelRight() {
		return getString(R.string.tWarningContinue);
	}
}
