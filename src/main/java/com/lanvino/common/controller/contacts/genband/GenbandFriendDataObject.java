/*
 * Holds one contact record (names, phone numbers, email, photo URL, presence, buddy and
 * subscription flags) and supplies the display name, index letter and ordering that contact lists
 * use. getDisplayName, getIndexLetter and compareTo read the user's name-order or sort-order
 * setting on every call, so their results change as soon as the setting changes. The photo is
 * fetched lazily: getPhotoBitmap starts a background download through
 * loadPhotoBitmapOnDifferentThread, then waits on this object's monitor until the worker thread
 * calls notifyAll or five seconds pass. clone copies another record into this one and keeps an
 * already loaded bitmap when the photo URL is unchanged.
 */
package com.lanvino.common.controller.contacts.genband;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.genband.FriendUtils;

public class GenbandFriendDataObject implements Comparable<GenbandFriendDataObject>, IndexedItem, IdentifiableChipEntry
{
	/**
	 * Category tag for a record; stored in type, copied by clone and included in equals and
	 * hashCode.
	 */
	public enum ContactType
    {
    	ePab,
    	eGab,
        eSip,
        eXmpp
    }
	
	/**
	 * Kept non-null because hashCode and equals call id.hashCode and id.equals without a null
	 * check; setId and the constructors take it as NonNull for the same reason.
	 */
	@NonNull
	private String 			id = "";
	private String 			accountId = null;
	private String 			name; // name of contact
	private boolean 		buddy;
	
	private boolean 		subscribed;
	private String 			businessPhoneNumber;
	private String 			emailAddress;
	private String 			fax;
	private String 			firstName;
	private String 			homePhoneNumber;
	private String 			lastName;
	private String 			mobile;
	private String 			pager;
    private String photoURL;
	/**
	 * Cached photo, filled by the download thread, setPhotoBitmap or clone and read without
	 * locking; it is not part of equals, hashCode or toString.
	 */
	private Bitmap 			photoBitmap;
	private String 			primaryContact;
	private BuddyPresence 	presence;
	/**
	 * Raw string passed to the short constructor; the full constructor sets it to null and clone
	 * does not copy it.
	 */
	private String 			sopiObjectString;
    private ContactType 	type = null;
    /**
     * True from the moment a download thread is started until that thread finishes, whether or not
     * it succeeds; it stops a second download from starting and tells getPhotoBitmap to wait.
     */
    private boolean 		loadingPhotoInProgress;
	
	/**
	 * Returns the same value as getId.
	 */
	@Override
	@NonNull
	public String getUniqueIdentifier()
	{
		return id;
	} 
    
	/**
	 * Contact strings start empty rather than null, while name, accountId, type, presence and
	 * sopiObjectString stay null and id stays empty.
	 */
	public GenbandFriendDataObject()
	{
		subscribed = false;
		businessPhoneNumber = "";
		emailAddress = "";
		fax = "";
		firstName = "";
		homePhoneNumber = "";
		lastName = "";
		mobile = "";
		pager = "";
		photoURL = "";
		primaryContact = "";
	}
    
    /**
     * Fields not passed here (business phone, email, fax, home phone, pager, photo URL, primary
     * contact) stay null, so their getters can return null and no photo download can start until a
     * URL is set.
     */
    public GenbandFriendDataObject(ContactType type, String name, @NonNull String id, String accountId,
            String firstName, String lastName, String mobilePhone, String jsonString)
	{
    	this.type = type;
    	this.id = id;
        this.accountId = accountId;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photoBitmap = null;
        this.mobile = mobilePhone;
        this.subscribed = false;
        this.sopiObjectString = jsonString;
    }
    
	public GenbandFriendDataObject(ContactType type, String name, @NonNull String id, String accountId, boolean isBuddy,
            String businessPhoneNumber, String emailAddress, String fax, String firstName,
            String homePhoneNumber, String lastName, String mobilePhone, String pager, String photoURL, String primaryContact)
	{
    	this.type = type;
    	this.id = id;
        this.accountId = accountId;
        this.name = name;
        this.buddy = isBuddy;
        this.businessPhoneNumber = businessPhoneNumber;
        this.emailAddress = emailAddress;
        this.fax = fax;
        this.firstName = firstName;
        this.homePhoneNumber = homePhoneNumber;
        this.lastName = lastName;
        this.mobile = mobilePhone;
        this.pager = pager;
        this.photoURL = photoURL;
        this.photoBitmap = null;
        this.primaryContact = primaryContact;
        this.subscribed = false;
        this.sopiObjectString = null;
    }
    
    /**
     * Worked example with first "Ann", last "Doe", name "ann.d": last-name-first order gives "Doe
     * Ann | ann.d", any other order gives "Ann Doe | ann.d".
     */
    @Override
    @NonNull
	public String getDisplayName()
	{
		String genbandNameorder = "";
        
        if(ContactNamesArrangement.LastNameThenFirstName == ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder))) {
            // The joined names are trimmed as a whole, so a missing part leaves no stray space;
            // any non-null name, even an empty one, is appended after " | ".
            genbandNameorder = (getLastName() + " " + getFirstName()).trim() + (getName() == null ? "" : (" | " + getName()));
        } else {
    			// Each part is checked on its own and trimmed, so a record with only a name yields
    			// just that name with no separator.
    			if (!TextUtils.isEmpty(getFirstName())) 
    				genbandNameorder = (getFirstName().trim() + " ");
    			
    			if (!TextUtils.isEmpty(getLastName())) 
    				genbandNameorder += getLastName().trim();
    			
    			if (!TextUtils.isEmpty(getName())) 
            {
                // The separator is added only when some first or last name text came before it.
                if(genbandNameorder.isEmpty()) genbandNameorder = getName();
                else genbandNameorder += " | " + getName();
            }
        }
		
		return genbandNameorder;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isBuddy()
	{
		return buddy;
	}
	
	public String getBusinessPhoneNumber()
	{
		return businessPhoneNumber;
	}
	
	public String getEmailAddress()
	{
		return emailAddress;
	}
	
	public String getFax()
	{
		return fax;
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	
	public String getHomePhoneNumber()
	{
		return homePhoneNumber;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	
	public String getMobile()
	{
		return mobile;
	}
	
	public String getPager()
	{
		return pager;
	}
	
	public String getPhotoURL()
	{
		return photoURL;
	}

	/**
	 * Blocks the calling thread for up to five seconds when a download has to start, and returns
	 * whatever bitmap exists when woken or timed out, which may still be null.
	 */
	public Bitmap getPhotoBitmap()
	{
		if (photoBitmap != null)
		{
			return photoBitmap;
		}
		
		loadPhotoBitmapOnDifferentThread();
		
		// Stays false when there is no photo URL, so that case returns null at once without
		// waiting.
		if (loadingPhotoInProgress)
		{
			try
			{
				synchronized(GenbandFriendDataObject.this)
				{
					// wait releases the monitor while sleeping, letting the worker enter its
					// synchronized block and call notifyAll.
					wait(5000);
				}
			} 
			catch (InterruptedException e)
			{
				// An interrupt ends the wait early, and the method then returns the bitmap as it
				// stands.
				e.printStackTrace();
			}
		}
		
		return photoBitmap;		
	}
	
	/**
	 * Returns only the cached bitmap without starting a download or blocking.
	 */
	public Bitmap getLoadedPhotoBitmap()
	{
		return photoBitmap;
	}
	
	/**
	 * Starts a download only when there is no bitmap, the URL is non-empty and no download is
	 * running, and returns the current bitmap at once, which is null right after a download
	 * starts.
	 */
	public Bitmap loadPhotoBitmapOnDifferentThread()
	{
		if (photoBitmap == null && !TextUtils.isEmpty(photoURL) && !loadingPhotoInProgress)
		{
			// Set before the thread starts so a repeated call in the meantime does not start a
			// second download.
			loadingPhotoInProgress = true;
			
			new Thread(() -> {
				try	{
					// On any exception photoBitmap keeps its previous value, so it stays null.
					photoBitmap = FriendUtils.getBitmapFromURLv2(photoURL);
				} catch (Exception e) {
					// the photo simply stays unloaded
				}
				// Cleared on success and on failure alike, so a later call can try the download
				// again.
				loadingPhotoInProgress = false;
				
				synchronized(GenbandFriendDataObject.this)
				{
					// Wakes every thread waiting in getPhotoBitmap; the monitor must be held to
					// call notifyAll.
					notifyAll();
				}
			}
			, "GetPhotoThread").start();
		}
		
		return photoBitmap;
	}
	
	public String getPrimaryContact()
	{
		return primaryContact;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setBuddy(boolean isBuddy)
	{
		buddy = isBuddy;
	}
	
	public void setBusinessPhoneNumber(String businessPhoneNumber)
	{
		this.businessPhoneNumber = businessPhoneNumber;
	}
	
	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}
	
	public void setFax(String fax)
	{
		this.fax = fax;
	}
	
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}
	
	public void setHomePhoneNumber(String homePhoneNumber)
	{
		this.homePhoneNumber = homePhoneNumber;
	}
	
	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
	
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	
	public void setPager(String pager)
	{
		this.pager = pager;
	}
	
	public void setPhotoURL(String photoURL)
	{
		this.photoURL = photoURL;
	}
	
	public void setPrimaryContact(String primaryContact)
	{
		this.primaryContact = primaryContact;
	}
	
	public BuddyPresence getPresence()
	{
		return presence;
	}
	
	public void setPresence(BuddyPresence presence)
	{
		this.presence = presence;
	}
	
	public boolean isSubscribed()
	{
		return subscribed;
	}
	
	public void setSubscribed(boolean subscribed)
	{
		this.subscribed = subscribed;
	}
 
    /**
     * With sort by last name, "Doe, Ann" against "doe, Bob" ties on last name when case is ignored
     * and then returns negative on first name; a field null on either side is skipped, and two
     * records whose compared fields all match return 0 even with different ids.
     */
    @Override
    public int compareTo(@NonNull GenbandFriendDataObject another)
    {
    	int compareResult;
        
        ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder));
        
        if(sortBy == ContactsSortBy.LastName){
        	
	        if(lastName != null && another.getLastName() != null){
	        	if((compareResult = lastName.compareToIgnoreCase(another.getLastName())) != 0)
	        		return compareResult;
	        }
	        
	        if(firstName != null && another.getFirstName() != null){
	        	if((compareResult = firstName.compareToIgnoreCase(another.getFirstName())) != 0)
	        		return compareResult;
	        }
	    }
        else {
            
	        if(firstName != null && another.getFirstName() != null){
	        	if((compareResult = firstName.compareToIgnoreCase(another.getFirstName())) != 0)
	        		return compareResult;
	        }
	        
	        if(lastName != null && another.getLastName() != null){
	        	if((compareResult = lastName.compareToIgnoreCase(another.getLastName())) != 0)
	        		return compareResult;
	        }
        }
        
        if(name != null && another.getName() != null){
        	if((compareResult = name.compareToIgnoreCase(another.getName())) != 0)
        		return compareResult;
        }
    
        return 0;        
    }
    
    /**
     * A null name makes this record compare equal to any buddy; otherwise the name is compared,
     * ignoring case, with the buddy's display name.
     */
    public int compareTo(SipBuddy another) {
    	if (name == null)
    		return 0;
    	else
    		return name.compareToIgnoreCase(another.getDisplayName());
    }

	/**
	 * Compares fields in a fixed order and returns the first difference. A field that is null on
	 * either side is skipped. When all strings match, a buddy sorts after a non-buddy.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public int compareFull(GenbandFriendDataObject another)
    {
    	// Any non-zero string comparison returns at once, so compareResult is still 0 when the
    	// buddy step is reached.
    	int compareResult = 0;
    	
    	if(businessPhoneNumber != null && another.businessPhoneNumber != null){
    		if((compareResult = businessPhoneNumber.compareToIgnoreCase(another.businessPhoneNumber)) !=0)
    			return compareResult;
    	}
    	
    	if(emailAddress != null && another.emailAddress != null){
    		if((compareResult = emailAddress.compareToIgnoreCase(another.emailAddress)) !=0)
    			return compareResult;
    	}
    	
    	if(fax != null && another.fax != null){
    		if((compareResult = fax.compareToIgnoreCase(another.fax)) !=0)
    			return compareResult;
    	}
    	
    	if(firstName != null && another.firstName != null){
    		if((compareResult = firstName.compareToIgnoreCase(another.firstName)) !=0)
    			return compareResult;
    	}
    	
    	if(homePhoneNumber != null && another.homePhoneNumber != null){
    		if((compareResult = homePhoneNumber.compareToIgnoreCase(another.homePhoneNumber)) !=0)
    			return compareResult;
    	}
    	
    	if(lastName != null && another.lastName != null){
    		if((compareResult = lastName.compareToIgnoreCase(another.lastName)) !=0)
    			return compareResult;
    	}
    	
    	if(mobile != null && another.mobile != null){
    		if((compareResult = mobile.compareToIgnoreCase(another.mobile)) !=0)
    			return compareResult;
    	}
    	
    	if(pager != null && another.pager != null){
    		if((compareResult = pager.compareToIgnoreCase(another.pager))!=0)
    			return compareResult;
    	}
    	
    	if(photoURL != null && another.photoURL != null){
    		if((compareResult = photoURL.compareToIgnoreCase(another.photoURL))!=0)
    			return compareResult;
    	}

    	if(primaryContact != null && another.primaryContact != null){
    		if((compareResult = primaryContact.compareToIgnoreCase(another.primaryContact))!=0)
    			return compareResult;
    	}    	

    	if(buddy){
    		if(!another.buddy)
    			compareResult = +1;
    	}
    	else if(another.buddy)
			compareResult = -1;
    	
    	if(compareResult !=0)
			return compareResult;
    	
    	return compareResult;
    }
    
    /**
     * Copies every field except sopiObjectString and loadingPhotoInProgress; presence is
     * deep-copied through the BuddyPresence copy constructor only when asked, and cleared
     * otherwise.
     */
    public void clone(GenbandFriendDataObject src, boolean cloneBuddyPresence)
    {
    	id = src.id;
    	accountId = src.accountId;
    	type = src.type;
    	name = src.name;
    	buddy = src.buddy;
    	businessPhoneNumber = src.businessPhoneNumber;
    	emailAddress = src.emailAddress;
    	fax = src.fax;
    	firstName = src.firstName;
    	homePhoneNumber = src.homePhoneNumber;
    	lastName = src.lastName;
    	mobile = src.mobile;
    	pager = src.pager;
    	// Compares this record's old URL with the source's, so it must run before photoURL is
    	// overwritten below. For example, with equal URLs, a loaded bitmap here and none in the
    	// source, the bitmap is kept; with a different URL the source's bitmap, even null,
    	// replaces it.
    	if(!TextUtils.isEmpty(photoURL) && TextUtils.equals(photoURL, src.photoURL))
    	{
    		if (photoBitmap == null || src.photoBitmap != null)
    		{
    			// same photo URL: keep our bitmap only if the source has none
    			photoBitmap = src.photoBitmap;
    		}
    	}
    	else
    	{
    		photoBitmap = src.photoBitmap;
    	}
    	photoURL = src.photoURL;
    	primaryContact = src.primaryContact;
    	subscribed = src.subscribed;
    	// When presence is not cloned, or the source has none, any presence held here is dropped.
    	if(cloneBuddyPresence && src.presence != null)
    		presence = new BuddyPresence(src.presence);
    	else
    		presence = null;
    }
    
    public String getSopiObjectString()
    {
    	return sopiObjectString;
    }
    
    public void setSopiObjectString(String sopiObjectString)
    {
    	this.sopiObjectString = sopiObjectString;
    }
    
    @NonNull
	public String getId()
    {
		return id;
	}

	public void setId(@NonNull String id) 
	{
		this.id = id;
	}
	
	public ContactType getType() 
	{
		return type;
	}

	public void setType(ContactType type) 
	{
		this.type = type;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}
	
	public void setPhotoBitmap(Bitmap bitmap)
	{
		this.photoBitmap = bitmap;
	}
	
	
	//================================================================================
	// Overriding
	//================================================================================

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, so equal objects hash equal; booleans add 1231 or 1237,
		// null strings add 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((accountId == null) ? 0 : accountId.hashCode());
		result = prime * result + (buddy ? 1231 : 1237);
		result = prime * result + ((businessPhoneNumber == null) ? 0 : businessPhoneNumber.hashCode());
		result = prime * result + ((emailAddress == null) ? 0 : emailAddress.hashCode());
		result = prime * result + ((fax == null) ? 0 : fax.hashCode());
		result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result + ((homePhoneNumber == null) ? 0 : homePhoneNumber.hashCode());
		result = prime * result + id.hashCode();
		result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
		result = prime * result + (loadingPhotoInProgress ? 1231 : 1237);
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((pager == null) ? 0 : pager.hashCode());
		result = prime * result + ((photoURL == null) ? 0 : photoURL.hashCode());
		result = prime * result + ((primaryContact == null) ? 0 : primaryContact.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Compares strings case-sensitively, unlike compareTo, so compareTo returning 0 does not mean
	 * equals is true; the getClass check keeps a subclass instance from ever matching.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		GenbandFriendDataObject other = (GenbandFriendDataObject)obj;
		if (accountId == null)
		{
			if (other.accountId != null)
			{
				return false;
			}			
		}
		else if (!accountId.equals(other.accountId))
		{
			return false;
		}
		if (buddy != other.buddy)
		{
			return false;
		}
		if (businessPhoneNumber == null)
		{
			if (other.businessPhoneNumber != null)
			{
				return false;
			}			
		}
		else if (!businessPhoneNumber.equals(other.businessPhoneNumber))
		{
			return false;
		}
		if (emailAddress == null)
		{
			if (other.emailAddress != null)
			{
				return false;
			}			
		}
		else if (!emailAddress.equals(other.emailAddress))
		{
			return false;
		}
		if (fax == null)
		{
			if (other.fax != null)
			{
				return false;
			}			
		}
		else if (!fax.equals(other.fax))
		{
			return false;
		}
		if (firstName == null)
		{
			if (other.firstName != null)
			{
				return false;
			}			
		}
		else if (!firstName.equals(other.firstName))
		{
			return false;
		}
		if (homePhoneNumber == null)
		{
			if (other.homePhoneNumber != null)
			{
				return false;
			}			
		}
		else if (!homePhoneNumber.equals(other.homePhoneNumber))
		{
			return false;
		}
		if (!id.equals(other.id))
		{
			return false;
		}
		if (lastName == null)
		{
			if (other.lastName != null)
			{
				return false;
			}			
		}
		else if (!lastName.equals(other.lastName))
		{
			return false;
		}
		if (loadingPhotoInProgress != other.loadingPhotoInProgress)
		{
			return false;
		}
		if (mobile == null)
		{
			if (other.mobile != null)
			{
				return false;
			}			
		}
		else if (!mobile.equals(other.mobile))
		{
			return false;
		}
		if (name == null)
		{
			if (other.name != null)
			{
				return false;
			}			
		}
		else if (!name.equals(other.name))
		{
			return false;
		}
		if (pager == null)
		{
			if (other.pager != null)
			{
				return false;
			}			
		}
		else if (!pager.equals(other.pager))
		{
			return false;
		}
		if (photoURL == null)
		{
			if (other.photoURL != null)
			{
				return false;
			}			
		}
		else if (!photoURL.equals(other.photoURL))
		{
			return false;
		}
		if (primaryContact == null)
		{
			if (other.primaryContact != null)
			{
				return false;
			}			
		}
		else if (!primaryContact.equals(other.primaryContact))
		{
			return false;
		}
		// Enum constants are singletons, so reference comparison handles null and non-null types
		// alike.
		return type == other.type;
	}
	
	/**
	 * Prints every field except photoBitmap.
	 */
	@Override
	public String toString()
	{
		return "GenbandFriendDataObject [id=" + id + ", accountId=" + accountId + ", name=" + name + ", buddy="
				+ buddy + ", subscribed=" + subscribed + ", businessPhoneNumber=" + businessPhoneNumber + ", emailAddress=" + emailAddress + ", fax="
				+ fax + ", firstName=" + firstName + ", homePhoneNumber=" + homePhoneNumber + ", lastName=" + lastName + ", mobile=" + mobile + ", pager=" + pager
				+ ", photoURL=" + photoURL + ", primaryContact=" + primaryContact + ", presence=" + presence
				+ ", sopiObjectString=" + sopiObjectString + ", type=" + type + ", loadingPhotoInProgress="
				+ loadingPhotoInProgress + "]";
	}
	
	//================================================================================
    // IndexedItem overriding
    //================================================================================

    @Override
    public char getIndexLetter() {

        // (char)32 is a space, returned when the name chosen below is empty or null.
        char indexletter = (char)32;

        // Uses the same display-order setting as getDisplayName, so the index follows the name
        // shown first.
        if(ContactNamesArrangement.LastNameThenFirstName == ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder))) {
            if(!TextUtils.isEmpty(getLastName())) {
                // Leading spaces are trimmed first, so a last name of " doe" gives 'd', which
                // becomes 'D' below.
                indexletter = getLastName().trim().charAt(0);
            }
        } else {
            if(!TextUtils.isEmpty(getFirstName())) {
                indexletter = getFirstName().trim().charAt(0);
            }
        }

		// Only letters are upper-cased; a digit or symbol such as '7' is returned unchanged.
		if(Character.isLetter(indexletter)) {
            indexletter = Character.toUpperCase(indexletter);
        }
        return indexletter;
    }
    
    //================================================================================
    // IdentifiableChipEntry overriding
    //================================================================================
 
	@Nullable
	@Override
	public Uri getAvatarUri()
	{
		// Always null, whatever photoURL or the cached bitmap hold.
		return null;
	}

	@Nullable
	@Override
	public Bitmap getPreloadedBitmap(Context context)
	{
		return null;
	}
}
