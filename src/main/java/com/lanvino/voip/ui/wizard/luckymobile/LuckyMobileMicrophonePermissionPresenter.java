/*
 * Makes the microphone-permission step's right-hand button show the tWarningContinue string
 * instead of the inherited label.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.MicrophonePermissionPresenter;

public class LuckyMobileMicrophonePermissionPresenter extends MicrophonePermissionPresenter {

	@Override
    public String getLabelRight() {
		return getString(R.string.tWarningContinue);
	}
}
