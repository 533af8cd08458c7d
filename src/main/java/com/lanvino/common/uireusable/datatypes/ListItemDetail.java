/*
 * One contact detail line: an IM address, an e-mail address or a phone number. Phone entries also
 * carry a phone type and a preferred flag. Which constructor is used decides the detail type.
 */
package com.lanvino.common.uireusable.datatypes;

import com.lanvino.common.controller.contacts.buddy.VCard;

public class ListItemDetail {

	//region ==================== Enums
	public enum ListItemDetailType {
		IM_ADDRESS,
		PHONE,
		E_MAIL
	}
	//endregion //enums

	//region ==================== Public Members
	public ListItemDetailType type;
	public String address;
	public VCard.EPhoneType phoneType;
	public boolean isPreferred;
	//endregion //public members

	//region ==================== Constructors
	public ListItemDetail(String address, boolean isEmail) {
		// The flag chooses between the two non-phone kinds; a false value always means IM_ADDRESS.
		if (isEmail) {
			type = ListItemDetailType.E_MAIL;
		} else {
			type = ListItemDetailType.IM_ADDRESS;
		}
		this.address = address;
		// Non-phone details have no phone type, and isPreferred keeps its default false.
		this.phoneType = null;
	}

	public ListItemDetail(VCard.PhoneNumberType number) {
		// Number, phone type and preferred flag are all copied from the VCard entry.
		type = ListItemDetailType.PHONE;
		address = number.number;
		phoneType = number.phoneType;
		isPreferred = number.isPreferred;
	}
	//endregion //constructors
}
