/*
 * Callbacks the license controller raises when a license is denied or SDK license validation
 * fails.
 */
package com.lanvino.common.controller.license;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface ILicenseCtrlObserver extends IRealCtrlObserver {

	void onLicenseNotAllowed();
	void onSdkLicenseValidateFailure(String aTitle, String aMessage);
}
