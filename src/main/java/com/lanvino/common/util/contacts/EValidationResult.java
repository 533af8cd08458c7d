/*
 * Enumerates the outcomes of a validation check: OK on success, otherwise the field that was
 * missing or invalid.
 */
package com.lanvino.common.util.contacts;

public enum EValidationResult {
	OK,
	NoName,
	NoExtension, 
	UnknownError,
    NoPhoneNumber,
    NoSoftphoneDomain,
    NoNickname,
	ExistingNickName,
	SoftphoneNotValid,
}
