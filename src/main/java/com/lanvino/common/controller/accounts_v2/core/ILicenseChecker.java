/*
 * Says whether the app is licensed; when it is not, AccountsStorage disables enabled accounts.
 */
package com.lanvino.common.controller.accounts_v2.core;

public interface ILicenseChecker {
	
	boolean isLicensed();
}
