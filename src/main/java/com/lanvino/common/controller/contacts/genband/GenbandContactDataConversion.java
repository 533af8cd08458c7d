/*
 * Converts Genband friend data objects to and from the app's other contact forms: local contacts,
 * SIP and XMPP buddies, buddy requests and SDK address book entries. All methods are static and
 * share no state, so they can be called in any order. A local contact round-trips through
 * getContact and getDataObject(Contact), which agree on phone subtypes and carry the primary
 * contact as a softphone entry tagged SOFTPHONE_CODE. Server address book entries become data
 * objects through getDataObject(entry, ...) or getDataObjectList and go back through
 * getAddressBookEntry. getDataObject(Buddy) dispatches on the buddy's runtime class to the SIP or
 * XMPP variant.
 */
package com.lanvino.common.controller.contacts.genband;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.buddy.VCard;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject.ContactType;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.Contact.Type;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.rendator.sdk.pb.Genbandsopi;

import java.util.ArrayList;
import java.util.List;

import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

public class GenbandContactDataConversion {
	private static final String TAG = "GenbandContactDataConversion";
	
	/**
	 * Builds the shared contact first; for buddies it then overrides presence and account, and
	 * replaces the split extension with the whole primary contact string.
	 */
	@NonNull
	public static Contact getFriendsContact(@NonNull GenbandFriendDataObject gfdo) {
		Contact contact = getContact(Contact.Type.GENBAND_FRIEND, gfdo);

		if (gfdo.isBuddy()) {
            contact.setPresence(gfdo.getPresence());
            contact.setAccount(gfdo.getAccountId());
            contact.setExtension(gfdo.getPrimaryContact());
		}

		return contact;
	}
	
	
	
	@NonNull
	public static Contact getDirectoryContact(@NonNull GenbandFriendDataObject gfdo) {
		// The photo load is requested before getContact reads getPhotoBitmap into the new contact.
		gfdo.loadPhotoBitmapOnDifferentThread();
		return getContact(Contact.Type.GENBAND_DIRECTORY, gfdo);
	}

    @NonNull
    private static Contact getContact(Contact.Type type, @NonNull GenbandFriendDataObject gfdo) {
        Contact contact = new Contact(type, "");
        String friendKey = gfdo.getId();
        // An empty or null id is logged and replaced by a key from FriendUtils rather than stored
        // as the contact's key.
        if (TextUtils.isEmpty(friendKey)) {
            Log.w(TAG, "genbandFriendDataObject.getId() is empty, try to generate a new key...");
            friendKey = FriendUtils.getNewFriendKey(gfdo);
        }
        contact.setFriendKey(friendKey);

        // softphone entry with subtype SOFTPHONE_CODE carries the primary contact
        contact.getSoftphones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, gfdo.getPrimaryContact()));

        // Extension and domain are set only for a non-empty primary contact, whereas the softphone
        // entry above is added even when it is empty.
        String pCont = gfdo.getPrimaryContact();
        if (!TextUtils.isEmpty(pCont)) {
            IImCtrlEvents.SplittedAddress sa = new IImCtrlEvents.SplittedAddress(pCont);
            contact.setExtension(sa.Address);
            contact.setDomain(sa.Domain);
        }
        contact.setNickname(gfdo.getName());
        contact.setAccount(gfdo.getAccountId());
        // Names are copied only when non-empty, so the contact keeps whatever value it was built
        // with otherwise.
        if (!TextUtils.isEmpty(gfdo.getDisplayName())) {
            contact.setDisplayName(gfdo.getDisplayName());
        }
        if (!TextUtils.isEmpty(gfdo.getFirstName())) {
            contact.setFirstName(gfdo.getFirstName());
        }
        if (!TextUtils.isEmpty(gfdo.getLastName())) {
            contact.setLastName(gfdo.getLastName());
        }

        // Phone subtypes must match the switch in getDataObject(Contact), or a field is lost on
        // the way back.
        if (!TextUtils.isEmpty(gfdo.getMobile())) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_MOBILE, gfdo.getMobile()));
        }
        if (!TextUtils.isEmpty(gfdo.getHomePhoneNumber())) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_HOME, gfdo.getHomePhoneNumber()));
        }
        if (!TextUtils.isEmpty(gfdo.getBusinessPhoneNumber())) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_WORK, gfdo.getBusinessPhoneNumber()));
        }
        if (!TextUtils.isEmpty(gfdo.getFax())) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_FAX_HOME, gfdo.getFax()));
        }
        if (!TextUtils.isEmpty(gfdo.getPager())) {
            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, TYPE_PAGER, gfdo.getPager()));
        }

        // The email is added unconditionally, so the list can hold a null or empty value;
        // getDataObject(Contact) reads back only its first element.
        contact.getEmails().add(gfdo.getEmailAddress());

        if (!TextUtils.isEmpty(gfdo.getPhotoURL())) {
            contact.setPhotoUri(gfdo.getPhotoURL());
        }
        // Set even when the bitmap is null, unlike the photo URL just above.
        contact.setPhoto(gfdo.getPhotoBitmap());

        return contact;
    }

	@NonNull
	public static GenbandFriendDataObject getDataObject(@NonNull Contact c) {
		GenbandFriendDataObject ret = new GenbandFriendDataObject();
		// Contact types other than friend and directory leave the data object's type unset.
		if (c.getType()==Type.GENBAND_FRIEND) {
			ret.setType(ContactType.ePab);
		} else if (c.getType()==Type.GENBAND_DIRECTORY) {
			ret.setType(ContactType.eGab);
		}
		ret.setName(c.getNickname());
		ret.setAccountId(c.getAccountId());
		ret.setFirstName(c.getFirstName());
		ret.setLastName(c.getLastName());
		// Only the first email is kept, and an empty list becomes "" rather than null.
		ret.setEmailAddress(c.getEmails().isEmpty()?"":c.getEmails().get(0));
		for (PhoneNumber num : c.getPhones()) {
            // Phones whose subtype matches no case are dropped, and a later phone overwrites an
            // earlier one with the same subtype; with two TYPE_MOBILE numbers, the second one
            // becomes the mobile.
            switch (num.getSubType()) {
			case TYPE_HOME:
				ret.setHomePhoneNumber(num.getNumber());
				break;
			case TYPE_MOBILE:
				ret.setMobile(num.getNumber());
				break;
			case TYPE_WORK:
				ret.setBusinessPhoneNumber(num.getNumber());
				break;
			case TYPE_FAX_HOME:
				ret.setFax(num.getNumber());
				break;
			case TYPE_PAGER:
				ret.setPager(num.getNumber());
				break;
			}
		}
		for (PhoneNumber num : c.getSoftphones()) {
			// If several softphones carry SOFTPHONE_CODE, the last one becomes the primary contact.
			if (num.getSubType()==PhoneNumber.SOFTPHONE_CODE) {
				ret.setPrimaryContact(num.getNumber());
			}
		}
		// Display name, photo URL and photo bitmap are not copied back, so they are absent on the
		// returned object.
		ret.setPresence(c.getPresence());
		return ret;
	}

	public static GenbandFriendDataObject getDataObject(Buddy buddy) {
		 GenbandFriendDataObject ret = new GenbandFriendDataObject();
		 // A null buddy, or one that is neither SIP nor XMPP, yields a fresh empty data object,
		 // never null.
		 if (buddy!=null) {
			 if (buddy instanceof SipBuddy) {
				 ret = getDataObject((SipBuddy) buddy);
			 } else if (buddy instanceof XmppBuddy) {
				 ret = getDataObject((XmppBuddy) buddy);
			 }
		 }
		 return ret;
	}

	public static GenbandFriendDataObject getDataObject(SipBuddy buddy) {
		GenbandFriendDataObject ret = new GenbandFriendDataObject();
		
		// SIP buddies are marked as subscribed buddies, and their IM address serves as both
		// primary contact and name.
		ret.setType(ContactType.eSip);
		ret.setId(buddy.getContactId());
		ret.setAccountId(buddy.getAccountNickname());
		ret.setBuddy(true);
		ret.setFirstName(buddy.getFirstName());
		ret.setLastName(buddy.getLastName());
		ret.setPrimaryContact(buddy.getImAddress());
		ret.setPresence(buddy.getPresence());
		ret.setSubscribed(true);
		ret.setName(buddy.getImAddress());
		// The image is copied only when presence is known, so a buddy without presence yields no
		// photo.
		if (buddy.getPresence()!=null && buddy.getImage()!=null) {
			ret.setPhotoBitmap(buddy.getImage());
		}
		return ret;
	}
	
	public static SipBuddy getSipBuddy(GenbandFriendDataObject gfdo) {
		SipBuddy ret = new SipBuddy();
		ret.setContactId(gfdo.getId());
		ret.setAccountNickname(gfdo.getAccountId());
		ret.setImAddress(gfdo.getPrimaryContact());
		ret.setDisplayName(gfdo.getDisplayName());
		ret.setPresence(gfdo.getPresence());
		// Tests the presence already copied into ret, which applies the same rule as
		// getDataObject(SipBuddy): no image without presence.
		if (gfdo.getPhotoBitmap()!=null && ret.getPresence()!=null) {
			ret.setImage(gfdo.getPhotoBitmap());
		}
		
		return ret;
	}
	
	public static XmppBuddy getXmppBuddy(GenbandFriendDataObject gfdo) {
		XmppBuddy ret = new XmppBuddy();
		ret.setAccountNickname(gfdo.getAccountId());
		ret.setDisplayName(gfdo.getFirstName() + " " + gfdo.getLastName());
		ret.setImAddress(gfdo.getPrimaryContact());
		ret.setPresence(gfdo.getPresence());
		ret.setDisplayName(gfdo.getFirstName());
		// A VCard is attached only when there is a photo; its formatted name is the trimmed first
		// name, or "" when that is null.
		if(gfdo.getPhotoBitmap()!=null) {
			VCard vcard = new VCard();
			vcard.setJid(gfdo.getPrimaryContact());
			vcard.setAvatar(gfdo.getPhotoBitmap());
			String nm = gfdo.getFirstName();
			nm = (nm==null?"":nm.trim());
			vcard.setFormattedName(nm);
			ret.setVCard(vcard);
		}
		return ret;
	}
	
	
	public static GenbandFriendDataObject getDataObject(XmppBuddy buddy) {
		GenbandFriendDataObject ret = new GenbandFriendDataObject();
		ret.setAccountId(buddy.getAccountNickname());
		ret.setType(ContactType.eXmpp);
		ret.setBuddy(true);
		ret.setFirstName(buddy.getFirstName());
		ret.setLastName(buddy.getLastName());
		ret.setPrimaryContact(buddy.getImAddress());
		ret.setPresence(buddy.getPresence());
		ret.setSubscribed(true);
		ret.setName(buddy.getImAddress());
		
		// The VCard avatar takes precedence over the image. The image counts only when presence is
		// non-null, and any VCard overrides it, even one whose avatar is null. For example, with
		// presence set, an image present and a VCard without an avatar, b ends up null and no
		// photo is set.
		Bitmap b = null;
		if(buddy.getPresence()!=null) {
			b = buddy.getImage();
		}
		
		if (buddy.getVCard()!=null) {
			b = buddy.getVCard().getAvatar();
		}
		
		if (b!=null) {
			ret.setPhotoBitmap(b);
		}
		return ret;
	}
	
	
	public static GenbandFriendDataObject getDataObject(Genbandsopi.AddressBookEntry entry,String accountDomain,boolean isPab) {
		// Returns null on a null entry or an empty domain, so callers must check;
		// getDataObjectList validates the domain itself but passes each element through here.
		if(entry==null || TextUtils.isEmpty(accountDomain)) {
			Log.e(TAG, "getDataObject(AddressBookEntry) error, invalid params");
			return null;
		}
		
		GenbandFriendDataObject ret = new GenbandFriendDataObject();
		ret.setName(entry.getNickName());
		ret.setAccountId(accountDomain);
		// Maps isPab to ePab and other entries to eGab, matching the friend/directory split in
		// getDataObject(Contact).
		ret.setType(isPab?ContactType.ePab:ContactType.eGab);
		ret.setBuddy(entry.getBuddy());
		ret.setFirstName(entry.getFirstName());
		ret.setLastName(entry.getLastName());
		ret.setPrimaryContact(entry.getPrimaryContact());
		ret.setEmailAddress(entry.getEmail());
		ret.setHomePhoneNumber(entry.getHome());
		ret.setBusinessPhoneNumber(entry.getBusiness());
		ret.setMobile(entry.getMobile());
		ret.setPager(entry.getPager());
		ret.setFax(entry.getFax());
		ret.setPhotoURL(entry.getPhotoURL());
		// Address book entries start unsubscribed, unlike the buddy conversions, which set
		// subscribed to true.
		ret.setSubscribed(false);
		
		entry.getGroup();
		
		return ret;
	}
	
	public static GenbandFriendDataObject getDataObject(BuddyRequest buddyRequest) {
		GenbandFriendDataObject ret = new GenbandFriendDataObject();
		ret.setAccountId(buddyRequest.getAccountNickname());
		ret.setPrimaryContact(buddyRequest.getUri());
		// Falls back to the URI when the request has no display name, so the name is not left
		// empty while the URI is set.
		ret.setName(TextUtils.isEmpty(buddyRequest.getDisplayName()) ? buddyRequest.getUri() : buddyRequest.getDisplayName());
		ret.setType(ContactType.ePab);
		ret.setBuddy(true);
		return ret;
	}
	
	/**
	 * Type, account, id, presence, display name and bitmap have no place in the entry and are left
	 * out.
	 */
	public static Genbandsopi.AddressBookEntry getAddressBookEntry(@NonNull GenbandFriendDataObject gfdo) {
		Genbandsopi.AddressBookEntry entry = new Genbandsopi.AddressBookEntry();
		entry.setFirstName(gfdo.getFirstName());
		entry.setLastName(gfdo.getLastName());
		entry.setNickName(gfdo.getName());
		entry.setBuddy(gfdo.isBuddy());
		entry.setPrimaryContact(gfdo.getPrimaryContact());
		entry.setEmail(gfdo.getEmailAddress());
		entry.setHome(gfdo.getHomePhoneNumber());
		entry.setBusiness(gfdo.getBusinessPhoneNumber());
		entry.setMobile(gfdo.getMobile());
		entry.setPager(gfdo.getPager());
		entry.setFax(gfdo.getFax());
		entry.setPhotoURL(gfdo.getPhotoURL());
		return entry;
	}
	
	
	public static ArrayList<GenbandFriendDataObject> 
									getDataObjectList(List<Genbandsopi.AddressBookEntry> entryList,String accountDomain,boolean isPab) {
		
		// Invalid input gives an empty list instead of null, so callers can iterate without a
		// check.
		if (entryList == null || TextUtils.isEmpty(accountDomain)) {
			Log.e(TAG, "getDataObject(List<AddressBookEntry>) error, invalid params");
			return new ArrayList<GenbandFriendDataObject>(0);
		}
		
		ArrayList<GenbandFriendDataObject> list = new ArrayList<GenbandFriendDataObject>(entryList.size());
		for (Genbandsopi.AddressBookEntry entry : entryList) {
			// A null element in the list becomes a null item in the result, because getDataObject
			// returns null for it.
			list.add(getDataObject(entry,accountDomain,isPab));
		}
		return list;
	}
	
}
