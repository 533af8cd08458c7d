/*
 * Keys for the per-channel map that getData returns.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

public enum ERegistrationChannelData 
{
	SdkAccount,
	ActualSipTransportType,
	CertificateDetails,
	RegistrationChannelState,
	RegistrationErrorMsg,
}
