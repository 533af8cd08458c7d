package com.lanvino.common.controller.contacts.ldap;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.IImCtrlEvents;

/**
 * Converts LDAP directory entries into the app's local Contact model.
 */
public class LdapContactDataConversion
{
	/**
	 * Builds an LDAP-typed Contact; starts the photo load first so that getPhotoBitmap can wait
	 * for it during conversion.
	 */
	@NonNull
	public static Contact getDirectoryContact(@NonNull LdapContactDataObject aDirectoryContact) {
		// start loading the photo so that getPhotoBitmap can wait for it
		aDirectoryContact.loadPhotoBitmapOnDifferentThread();
		return getContact(Contact.Type.LDAP, aDirectoryContact);
	}
	
	@NonNull
	private static Contact getContact(@NonNull Contact.Type type, @NonNull LdapContactDataObject aDirectoryContact) {
		// The contact id is the directory object's numeric id as a string, so -1 becomes "-1" when
		// no id was set.
		Contact contact = new Contact(type, String.valueOf(aDirectoryContact.getId()));

		// sip
        String sip = aDirectoryContact.getPrimaryContact();
        
        // The primary contact is split into an address part and a domain part, which feed
        // extension and domain.
        if(!TextUtils.isEmpty(sip)) {
        	// try to split
        	IImCtrlEvents.SplittedAddress splittedAddress = new IImCtrlEvents.SplittedAddress(sip);
        	contact.setExtension(splittedAddress.Address);
        	contact.setDomain(splittedAddress.Domain);
        }

        // nickname
        contact.setNickname(aDirectoryContact.getName());

        // name
        String firstLast = ((aDirectoryContact.getFirstName() == null ? "" : aDirectoryContact.getFirstName()) + " "
                + (aDirectoryContact.getLastName() == null ? "" : aDirectoryContact.getLastName())).trim();
        // Falls back to the LDAP name when both first and last names are empty; null names count
        // as empty.
        contact.setDisplayName(TextUtils.isEmpty(firstLast)
                               ? aDirectoryContact.getName()
                               : firstLast);

        if(!TextUtils.isEmpty(aDirectoryContact.getFirstName())) {
			contact.setFirstName(aDirectoryContact.getFirstName());
        }
        
        if(!TextUtils.isEmpty(aDirectoryContact.getLastName())) {
			contact.setLastName(aDirectoryContact.getLastName());
        }

        // phones
        if(!TextUtils.isEmpty(aDirectoryContact.getMobile())) {
			// The numbers 2, 1, 3, 5 and 6 are phone subtypes passed to PhoneNumber; business and
			// office both use 3.
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, aDirectoryContact.getMobile()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getHomePhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 1, aDirectoryContact.getHomePhoneNumber()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getBusinessPhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, aDirectoryContact.getBusinessPhoneNumber()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getFax())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 5, aDirectoryContact.getFax()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getPager())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 6, aDirectoryContact.getPager()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getOfficePhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, aDirectoryContact.getOfficePhoneNumber()));
        }
        
        // softphone & Jabber
        if(!TextUtils.isEmpty(aDirectoryContact.getPrimaryContact())) {
			// Primary contact and softphone share the subtype -999; jabber is stored as IM_CUSTOM
			// with -555.
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, aDirectoryContact.getPrimaryContact()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getSoftphone())) {
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, aDirectoryContact.getSoftphone()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getJabber())) {
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.IM_CUSTOM, -555, aDirectoryContact.getJabber()));
        }

        // email
		contact.getEmails().add(aDirectoryContact.getEmailAddress());

        // photo
		contact.setPhoto(aDirectoryContact.getPhotoBitmap());
		
		// The department is stored in the contact's company field.
		contact.setCompany(aDirectoryContact.getDepartment());

		return contact;
	}
}
