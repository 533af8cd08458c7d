/*
 * Builds a local Contact of type BROADWORKS from one BWContactDataObject, copying the names, a
 * display name, phone numbers, email and an extension and domain taken from the impId. Each
 * optional value is added only when it is non-empty, so missing server fields leave the matching
 * lists and fields of the Contact untouched.
 */
package com.lanvino.common.controller.contacts.bw;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;

import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

public class BWContactDataConversion {

    @NonNull
    public static Contact getContact(@NonNull BWContactDataObject aBWContact) {
        Contact contact = new Contact(Contact.Type.BROADWORKS, "");

        String firstName = aBWContact.getFirstName();
        String lastName = aBWContact.getLastName();
        // First and last name are joined by one space and trimmed, so "Anna" with an empty last
        // name gives "Anna", and two empty names give "".
        contact.setDisplayName(String.format(("%s %s"), firstName, lastName).trim());
        contact.setFirstName(firstName);
        contact.setLastName(lastName);

        // The user ID and then the extension both go into the soft phones with SOFTPHONE_CODE,
        // while the number and mobile number go into the phones as work and mobile.
        String userID = aBWContact.getUserID();
        if (!TextUtils.isEmpty(userID)) {
            contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, userID));
        }

        String phoneNumber = aBWContact.getNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_WORK, phoneNumber));
        }

        String extension = aBWContact.getExtension();
        if (!TextUtils.isEmpty(extension)) {
            contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, extension));
        }

        phoneNumber = aBWContact.getMobileNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_MOBILE, phoneNumber));
        }

        String email = aBWContact.getEmail();
        if (!TextUtils.isEmpty(email)) {
            contact.getEmails().add(email);
        }

        String impId = aBWContact.getImpId();
        if (!TextUtils.isEmpty(impId)) {
            if (impId.contains("@")) {
                // String.split drops trailing empty parts: "abc@def" gives extension "abc" and
                // domain "def", "abc@" gives only extension "abc", "@def" gives extension "" and
                // domain "def", and "@" alone gives an empty array, which the length check skips.
                String[] strings = impId.split("@");
                if (strings.length >= 1) {
                    contact.setExtension(strings[0]);
                    if (strings.length > 1) {
                        // Text after a second "@" is not kept, e.g. "a@b@c" sets domain "b".
                        String domain = strings[1];
                        if (!TextUtils.isEmpty(domain)) {
                            contact.setDomain(domain);
                        }
                    }
                }
            } else {
                contact.setExtension(impId);
            }
        }

        return contact;
    }

}
