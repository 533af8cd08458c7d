/*
 * Makes the call-head step's right-hand button show the tWarningContinue string.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.CallHeadPresenter;

public class LuckyMobileCallHeadPresenter extends CallHeadPresenter {

	@Override
    public String getLabelRight() {
		return getString(R.string.tWarningContinue);
	}
}
