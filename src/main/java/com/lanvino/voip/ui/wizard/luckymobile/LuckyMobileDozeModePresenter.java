/*
 * Makes the doze-mode step's right-hand button show the tWarningContinue string.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.DozeModePresenter;

public class LuckyMobileDozeModePresenter extends DozeModePresenter {

	@Override
    public String getLabelRight() {
		return getString(R.string.tWarningContinue);
	}

}
