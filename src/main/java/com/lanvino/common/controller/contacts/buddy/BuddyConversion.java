/*
 * Builds a Contact from a Buddy. A contact id is taken only from SIP buddies that are SipBuddy
 * instances. An empty id makes the contact type BUDDY; a non-empty one makes it LOCAL_AND_BUDDY.
 * For XmppBuddy, a vCard's non-empty formatted name and non-null avatar take precedence over the
 * buddy's own display name and avatar icon.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.im.ImpsUtils;

public class BuddyConversion {
	@NonNull
	public static Contact getContact(@NonNull Buddy buddy) {
		Contact contact = new Contact(getType(buddy), getContactId(buddy));

		contact.setBuddyKey(ImpsUtils.getBuddyKey(buddy));
		contact.setDisplayName(getDisplayName(buddy));
		contact.setFirstName(buddy.getFirstName());
		contact.setLastName(buddy.getLastName());
		contact.setPhoto(getPhoto(buddy));
		contact.setPresence(buddy.getPresence());
		contact.setAccount(buddy.getAccountNickname());

		return contact;
	}

	@NonNull
	private static Contact.Type getType(@NonNull Buddy buddy) {
		// An empty id means the buddy has no local contact behind it. For example, every XMPP
		// buddy gets BUDDY.
		return getContactId(buddy).isEmpty() ? Contact.Type.BUDDY : Contact.Type.LOCAL_AND_BUDDY;
	}

	@NonNull
	private static String getContactId(@NonNull Buddy buddy) {
		if (buddy.getBuddyType() == Buddy.EBuddyType.SIP && buddy instanceof SipBuddy) {
			return ((SipBuddy) buddy).getContactId();
		}
		return "";
	}

	@NonNull
	private static String getDisplayName(@NonNull Buddy buddy) {
		if (buddy instanceof XmppBuddy) {
			VCard vCard = ((XmppBuddy) buddy).getVCard();
			if (vCard != null && !TextUtils.isEmpty(vCard.getFormattedName())) {
				return vCard.getFormattedName().trim();
			}
		}
		// Requires a non-null display name, since trim is called on it. Buddy starts this field as
		// an empty string.
		return buddy.getDisplayName().trim();
	}

	@Nullable
	public static Bitmap getPhoto(@NonNull Buddy buddy) {
		if (buddy instanceof XmppBuddy) {
			XmppBuddy xmppBuddy = (XmppBuddy) buddy;
			VCard vCard = xmppBuddy.getVCard();
			if (vCard != null) {
				if (vCard.getAvatar() != null) {
					return xmppBuddy.getVCard().getAvatar();
				}
			}
		}
		// Falls back to getAvatarIcon, which is null whenever the buddy has no presence.
		return buddy.getAvatarIcon();
	}
}
