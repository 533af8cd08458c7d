/*
 * Converts an LDAP directory entry into the app's Contact model. getDirectoryContact first starts
 * the entry's photo loading and then hands off to the private getContact. getContact copies the
 * id, SIP address parts, names, phone numbers, softphone and Jabber addresses, email, photo and
 * department onto a new Contact of type LDAP. Names and phone entries are taken only when
 * non-empty, and each list keeps the order in which its fields are checked.
 */
package com.lanvino.common.controller.contacts.ldap;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.IImCtrlEvents;

import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

public class LdapContactDataConversion
{
	@NonNull
	public static Contact getDirectoryContact(@NonNull LdapContactDataObject aDirectoryContact) {
		// start loading the photo so that getPhotoBitmap can wait for it
		aDirectoryContact.loadPhotoBitmapOnDifferentThread();
		// The order matters: getContact reads getPhotoBitmap, which waits up to five seconds only
		// while a load started by the call above is still marked in progress.
		return getContact(Contact.Type.LDAP, aDirectoryContact);
	}
	
	@NonNull
	private static Contact getContact(@NonNull Contact.Type type, @NonNull LdapContactDataObject aDirectoryContact) {
		// The contact id is the entry's numeric id as text, so an entry built with the no-argument
		// constructor gets "-1".
		Contact contact = new Contact(type, String.valueOf(aDirectoryContact.getId()));

		// sip
        String sip = aDirectoryContact.getPrimaryContact();
        
        // Extension and domain are set only for a non-empty primary contact, from the Address and
        // Domain parts of the split.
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

        // First and last name are copied only when non-empty, while the display name above turns
        // nulls into empty text: first "Anna" with last null gives "Anna".
        if(!TextUtils.isEmpty(aDirectoryContact.getFirstName())) {
			contact.setFirstName(aDirectoryContact.getFirstName());
        }
        
        if(!TextUtils.isEmpty(aDirectoryContact.getLastName())) {
			contact.setLastName(aDirectoryContact.getLastName());
        }

        // phones
        if(!TextUtils.isEmpty(aDirectoryContact.getMobile())) {
			// Business and office numbers both use the TYPE_WORK subtype.
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_MOBILE, aDirectoryContact.getMobile()));
        }
        // Phones are appended in the order mobile, home, business, fax, pager, office, each only
        // when non-empty, so an entry with none set gives an empty list.
        if(!TextUtils.isEmpty(aDirectoryContact.getHomePhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_HOME, aDirectoryContact.getHomePhoneNumber()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getBusinessPhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_WORK, aDirectoryContact.getBusinessPhoneNumber()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getFax())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_FAX_HOME, aDirectoryContact.getFax()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getPager())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_PAGER, aDirectoryContact.getPager()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getOfficePhoneNumber())) {
			contact.getPhones(). add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_WORK, aDirectoryContact.getOfficePhoneNumber()));
        }
        
        // softphone & Jabber
        if(!TextUtils.isEmpty(aDirectoryContact.getPrimaryContact())) {
			// Primary contact and softphone share the subtype SOFTPHONE_CODE; jabber is stored as
			// IM_CUSTOM with SIP_ADDRESS_TYPE_JABBER.
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, aDirectoryContact.getPrimaryContact()));
        }
        // Primary contact and softphone are added separately, so an equal address in both appears
        // twice in the list.
        if(!TextUtils.isEmpty(aDirectoryContact.getSoftphone())) {
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, aDirectoryContact.getSoftphone()));
        }
        if(!TextUtils.isEmpty(aDirectoryContact.getJabber())) {
			contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.IM_CUSTOM, PhoneNumber.SIP_ADDRESS_TYPE_JABBER, aDirectoryContact.getJabber()));
        }

        // email
		contact.getEmails().add(aDirectoryContact.getEmailAddress());

        // photo
		contact.setPhoto(aDirectoryContact.getPhotoBitmap());
		
		// Unlike the phones, the email above is added without an emptiness check, so a null or
		// empty address still becomes a list item.
		contact.setCompany(aDirectoryContact.getDepartment());

		return contact;
	}
}
