/*
 * Holds one LDAP directory entry as mutable string fields plus an optional photo, and serves as a
 * sortable, indexable person-list item. Constructors and setters fill the fields, and
 * LdapContactDataConversion reads them through the getters. Sorting and the index letter both read
 * the ContactSortOrder setting on each call, comparing last name then first name or the reverse,
 * then the LDAP name. The photo state is shared with a background thread:
 * loadPhotoBitmapOnDifferentThread marks a load in progress, and getPhotoBitmap waits on this
 * object's monitor until that thread notifies or five seconds pass.
 */
package com.lanvino.common.controller.contacts.ldap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;

public class LdapContactDataObject implements Comparable<LdapContactDataObject>, IndexedItem, IPersonListItem {

    // ID of contact - this is unique identifier of contacts
    private int id = -1;

    // name
    private String name;
    
    // business phone number
    private String businessPhoneNumber;
   
    // Office phone number
    private String officePhoneNumber;

    // e-mail
    private String emailAddress;
    
    // fax
    private String fax;

    // first name
    private String firstName;

    // home phone number
    private String homePhoneNumber;

    // last name
    private String lastName;
    
    // Mobile number
    private String mobile;
    
    // Pager
    private String pager;

    //softphone
    private String softphone;

    //Department
    private String department;

    //jabber
    private String jabber;

    //jobtitle
    private String jobtitle;

    //city
    private String city;

    // photoURL
    private String photoURL;
    /**
     * Only the constructors (to null) and clone write it; getPhotoBitmap and getPreloadedBitmap
     * return it.
     */
    private Bitmap photoBitmap;

    /**
     * True from the moment loadPhotoBitmapOnDifferentThread starts a loader until that thread
     * clears it; getPhotoBitmap waits only while it is true.
     */
    private boolean loadingPhotoInProgress = false;

    /**
     * Main SIP address; empty text after the five-argument constructor, null after the no-argument
     * one.
     */
    private String primaryContact;

    /**
     * Leaves every field at its default: id -1, strings and photo null, no load in progress.
     */
    public LdapContactDataObject () 
    {
	}

    /**
     * Short form for name-and-mobile entries; primary contact, department, Jabber, job title, city
     * and office phone become empty text, while business phone, email, fax, home phone, pager,
     * softphone and photo URL stay null.
     */
    public LdapContactDataObject (String name, int id, String firstName, String lastName, String mobile)
    {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photoBitmap = null;
        this.mobile = mobile;
        this.primaryContact = "";
        this.department = "";
        this.jabber = "";
        this.jobtitle = "";
        this.city = "";
        this.officePhoneNumber = "";
    }
    
    /**
     * Full form; office phone, department, Jabber, job title and city start as empty text, and
     * softphone stays null.
     */
    public LdapContactDataObject(String name, int id, boolean visible, String businessPhoneNumber,String emailAddress, String fax, String firstName, String homePhoneNumber, String lastName, String mobile, String pager, String photoURL, String primaryContact)
    {
        this.id = id;
        this.name = name;
        this.businessPhoneNumber = businessPhoneNumber;
        this.officePhoneNumber = "";
        this.emailAddress = emailAddress;
        this.fax = fax;
        this.firstName = firstName;
        this.homePhoneNumber = homePhoneNumber;
        this.lastName = lastName;
        this.mobile = mobile;
        this.pager = pager;
        this.photoURL = photoURL;
        this.photoBitmap = null;
        this.primaryContact = primaryContact;
        this.department = "";
        this.jabber = "";
        this.jobtitle = "";
        this.city = "";
    }

    public String getName()
    {
    	return name;
    }
    
    public String getBusinessPhoneNumber()
    {
    	return businessPhoneNumber;
    }
    
    public String getOfficePhoneNumber()
    {
    	return officePhoneNumber;
    }
    
    public String getEmailAddress()
    {
    	return emailAddress;
    }
    
    public String getFax()
    {
    	return fax;
    }
    
    @Override
    public String getFirstName()
    {
    	return firstName;
    }
    
    public String getHomePhoneNumber()
    {
    	return homePhoneNumber;
    }
    
    @Override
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

    public String getSoftphone() {return softphone;}
   
    public String getDepartment() { return department; }

    public  String getJabber() {return jabber;}

    public String getJobTitle() { return jobtitle; }

    public String getCity() {return city;}
 
    public String getPhotoURL()
    {
    	return photoURL;
    }
    
    /**
     * Blocks only when a load is marked in progress, until the loader thread calls notifyAll or
     * the timeout passes; an interrupt ends the wait early and is only printed. Either way it
     * returns whatever photoBitmap holds at that moment, which may be null.
     */
    public Bitmap getPhotoBitmap()
    {
    	if (loadingPhotoInProgress)
    	{
    		try {
				synchronized (this) {
					// wait for the photo loader, at most 5 seconds
					wait(5000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	return photoBitmap;
    }

    /**
     * Starts a loader only when no bitmap is held and the photo URL is non-null and non-empty;
     * otherwise no thread runs and the flag is left as it is. It returns photoBitmap at once
     * without waiting, so callers that need the image call getPhotoBitmap afterwards.
     */
    public Bitmap loadPhotoBitmapOnDifferentThread() {
        if(photoBitmap == null && photoURL != null && !photoURL.equals("")) {
            loadingPhotoInProgress = true;
            Runnable photoLoader = new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag before notifying means later getPhotoBitmap calls return
                    // without waiting at all.
                    loadingPhotoInProgress = false;
                    // notifyAll needs this object's monitor, the same one getPhotoBitmap waits on;
                    // calling it without holding the monitor throws IllegalMonitorStateException.
                    synchronized (LdapContactDataObject.this) {
                        LdapContactDataObject.this.notifyAll();
                    }
                }
            };
            new Thread(photoLoader, "LoadPhotoThread").start();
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
    
    public void setBusinessPhoneNumber(String businessPhoneNumber)
    {
    	this.businessPhoneNumber = businessPhoneNumber;
    }

    public void setOfficePhoneNumber(String officePhoneNumber)
    {
        this.officePhoneNumber = officePhoneNumber;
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

    public void setSoftphone(String softphone) {this.softphone = softphone; }
   
    public void setDepartment(String department) { this.department = department; }

    public void setJabber(String jabber) { this.jabber = jabber; }
    public void setJobTitle(String jobtitle) { this.jobtitle = jobtitle; }
    public void setCity(String city) { this.city = city; }

    public void setPhotoURL(String photoURL)
    {
    	this.photoURL = photoURL;
    }
    
    public void setPrimaryContact(String primaryContact)
    {
    	this.primaryContact = primaryContact;
    }
    
    /**
     * Mixes eleven of the string fields with the 31 multiplier, nulls counting as 0; every field
     * it uses is also compared by equals, so equal entries get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result	+ ((businessPhoneNumber == null) ? 0 : businessPhoneNumber.hashCode());
        result = prime * result	+ ((emailAddress == null) ? 0 : emailAddress.hashCode());
        result = prime * result	+ ((fax == null) ? 0 : fax.hashCode());
        result = prime * result	+ ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result	+ ((homePhoneNumber == null) ? 0 : homePhoneNumber.hashCode());
        result = prime * result	+ ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result	+ ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result	+ ((name == null) ? 0 : name.hashCode());
        result = prime * result	+ ((pager == null) ? 0 : pager.hashCode());
        result = prime * result	+ ((photoURL == null) ? 0 : photoURL.hashCode());
        result = prime * result	+ ((primaryContact == null) ? 0 : primaryContact.hashCode());
        return result;
    }

    /**
     * Entries are equal when fourteen string fields match, with null matching only null; id,
     * photo, softphone, department and Jabber are not compared, so entries with different ids can
     * be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LdapContactDataObject other = (LdapContactDataObject) obj;
        if (businessPhoneNumber == null) {
            if (other.businessPhoneNumber != null)
                return false;
        } else if (!businessPhoneNumber.equals(other.businessPhoneNumber))
            return false;
        if (officePhoneNumber == null) {
            if (other.officePhoneNumber != null)
                return false;
        } else if (!officePhoneNumber.equals(other.officePhoneNumber))
            return false;
        if (emailAddress == null) {
            if (other.emailAddress != null)
                return false;
        } else if (!emailAddress.equals(other.emailAddress))
            return false;
        if (fax == null) {
            if (other.fax != null)
                return false;
        } else if (!fax.equals(other.fax))
            return false;
        if (firstName == null) {
            if (other.firstName != null)
                return false;
        } else if (!firstName.equals(other.firstName))
            return false;
        if (homePhoneNumber == null) {
            if (other.homePhoneNumber != null)
                return false;
        } else if (!homePhoneNumber.equals(other.homePhoneNumber))
            return false;
        if (lastName == null) {
            if (other.lastName != null)
                return false;
        } else if (!lastName.equals(other.lastName))
            return false;
        if (mobile == null) {
            if (other.mobile != null)
                return false;
        } else if (!mobile.equals(other.mobile))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (pager == null) {
            if (other.pager != null)
                return false;
        } else if (!pager.equals(other.pager))
            return false;
        if (jobtitle == null) {
            if (other.jobtitle != null)
                return false;
        } else if (!jobtitle.equals(other.jobtitle))
            return false;
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (photoURL == null) {
            if (other.photoURL != null)
                return false;
        } else if (!photoURL.equals(other.photoURL))
            return false;
        if (primaryContact == null) {
            if (other.primaryContact != null)
                return false;
        } else if (!primaryContact.equals(other.primaryContact))
            return false;
        return true;
    }
    

    @Override
    public String toString() {
        return "LdapContactDataObject [name=" + name + ", businessPhoneNumber="
                + businessPhoneNumber + ", officePhoneNumber= " + officePhoneNumber + ", emailAddress="
                + emailAddress + ", fax=" + fax + ", firstName=" + firstName
                + ", homePhoneNumber=" + homePhoneNumber + ", lastName="
                + lastName + ", mobile=" + mobile + ", pager=" + pager
                + ", jobTitle=" + jobtitle + ", city=" + city + ", photoURL=" + photoURL
                + ", primaryContact=" + primaryContact + "]";
    }

    /**
     * With last-name order, "Smith, Anna" against "smith, Bob": last names match ignoring case, so
     * first names decide and "Anna" before "Bob" gives a negative result. First-name order swaps
     * the two steps.
     */
    @Override
    public int compareTo (LdapContactDataObject dataObject)
    {
        if ( ContactsSortBy.Companion.fromRawIntValue( Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.LastName )
        {
            int lastNameResult = lastName.compareToIgnoreCase(dataObject.getLastName());
            if ( lastNameResult == 0 )
            {
                lastNameResult = firstName.compareToIgnoreCase(dataObject.getFirstName());
                if ( lastNameResult != 0 )
                    return lastNameResult;
            }
            else
                return lastNameResult;
        }
        else
        {
            int firstNameResult = firstName.compareToIgnoreCase(dataObject.getFirstName());
            if ( firstNameResult == 0 )
            {
                firstNameResult = lastName.compareToIgnoreCase(dataObject.getLastName());
                if ( firstNameResult != 0 )
                    return firstNameResult;
            }
            else
                return firstNameResult;
        }

        // Reached only when both first and last names compare equal ignoring case; the LDAP name
        // then breaks the tie.
        return name.compareToIgnoreCase(dataObject.getName());
    }

    /**
     * Orders against a buddy by this entry's LDAP name and the buddy's display name, ignoring
     * case; first and last names play no part here.
     */
    public int compareTo(Buddy buddy) {
		return name.compareToIgnoreCase(buddy.getDisplayName());
	}
    
	/**
	 * Overwrites this instance's fields with the other entry's values; the photo bitmap is shared
	 * by reference, not copied. Softphone, department, Jabber and the loading flag keep their
	 * current values.
	 */
	public void clone(LdapContactDataObject aLdapContactDataObject) {
	    id = aLdapContactDataObject.id;
        name = aLdapContactDataObject.name;
        businessPhoneNumber = aLdapContactDataObject.businessPhoneNumber;
        officePhoneNumber = aLdapContactDataObject.officePhoneNumber;
        emailAddress = aLdapContactDataObject.emailAddress;
        fax = aLdapContactDataObject.fax;
        firstName = aLdapContactDataObject.firstName;
        homePhoneNumber = aLdapContactDataObject.homePhoneNumber;
        lastName = aLdapContactDataObject.lastName;
        mobile = aLdapContactDataObject.mobile;
        pager = aLdapContactDataObject.pager;
        jobtitle = aLdapContactDataObject.jobtitle;
        city = aLdapContactDataObject.city;
        photoURL = aLdapContactDataObject.photoURL;
        photoBitmap = aLdapContactDataObject.photoBitmap; 
        primaryContact = aLdapContactDataObject.primaryContact;
	}

	public int getId() {
	    return id;
	}

	public void setId(int id) {
	    this.id = id;
	}
	
    /**
     * Takes the first character of the trimmed last or first name, chosen by the sort setting, and
     * upper-cases it only if it is a letter: " ada" gives 'A', "9lives" gives '9', and an
     * all-blank name gives a space.
     */
    @Override
    public char getIndexLetter() {
        char index = ' ';
        if ( ContactsSortBy.Companion.fromRawIntValue( Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.LastName ) {
            String tString = getLastName().trim();
            index = ( tString.isEmpty() ? ' ' : tString.charAt(0));
        } else {
            String tString = getFirstName().trim();
            index = ( tString.isEmpty() ? ' ' : tString.charAt(0));
        } 
        if ( Character.isLetter(index) == true ) {
            index = Character.toUpperCase(index);
        }
        return index;
    }

	/**
	 * The id as text, so "-1" for an entry made with the no-argument constructor.
	 */
	@Override
	@NonNull
	public String getUniqueIdentifier() {
		return String.valueOf(id);
	}

	/**
	 * Returns the raw LDAP name field, not the first-and-last display name the conversion builds.
	 */
	@Override
	@NonNull
	public String getDisplayName() {
		return name;
	}

	/**
	 * Hands back the photo already held, without starting a load or waiting for one.
	 */
	@Override
	@Nullable
	public Bitmap getPreloadedBitmap(Context context) {
		return photoBitmap;
	}
	public static LdapContactDataObject getDataObject(Buddy buddy) {
		return null;
	}

	/**
	 * No avatar URI, image id, presence or query data is offered: these return null, 0, null and
	 * empty text.
	 */
	@Override
	@Nullable
	public Uri getAvatarUri() {
		return null;
	}

	@Override
	public int getImageId() {
		return 0;
	}

	@Override
	public BuddyPresence getPresence() {
		return null;
	}

	@Override
	public String getQueryData() {
		return "";
	}

	@Override
	public String getQueryDataType() {
		return "";
	}
}
