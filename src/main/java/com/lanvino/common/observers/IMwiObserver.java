/*
 * Callback given the VoiceMail value when it changes.
 */
package com.lanvino.common.observers;

import com.lanvino.common.controller.accounts.VoiceMail;

public interface IMwiObserver {
	public void onMwiChange(VoiceMail voicemail);
}
