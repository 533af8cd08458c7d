/*
 * Holds one call-log entry as a mostly mutable value object. The constructor fills most fields
 * from its arguments, derives the anonymous flag from the number once, and sets the genband key to
 * null; later updates come only through the setters. Sorting a list with compareTo puts the newest
 * entry first. getRemoteHost masks the intercom tag, while getRemoteHostAsIs returns the stored
 * host unchanged.
 */
package com.lanvino.common.controller.commlog;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Validator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CallLogDataObject implements Comparable<CallLogDataObject> {
	/** Call type as an int: -1 all, 0 received, 1 placed, 2 missed, 3 conference. */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({-1, 0, 1, 2, 3})
	public @interface ECallTypes {
	}

	private int id;
	private String number;
	private boolean anonymous;
	/**
	 * The constructor and setContactId store this value without checking it, so the non-null rule
	 * depends on callers.
	 */
	@NonNull
	private String  contactId;
	private String name;
	private String account;
	private String numberType;
	private long time;
	private int action;
	private int callStatus;
	private int transfer;
	private int duration;
	private String recordingFile;
	private String forwardedTo;
	private String accountDomain;
	private String accountUsername;
	/**
	 * The constructor always sets this to null, so only setGenbandKey can give it a value.
	 */
	private String genbandKey; 
	private String remoteHost; 
	private String user; 
	private String remoteName;
	/**
	 * This is not a constructor parameter, so it stays null until setExternalEntryId is called.
	 */
	private String externalEntryId;
	/**
	 * This starts false and is changed only through setHostedCollab.
	 */
	private boolean mHostedCollab;
	
	
	public CallLogDataObject(int id,
			String number,
            @NonNull String contactId,
			String name,
			String account,
			String numberType,
			long time,
			int action,
			int callStatus,
			int transfer,
			int duration,
			String recordingFile,
			String forwardedTo,
			String accountDomain,
			String accountUsername,
			String remoteHost,
			String user,
			String remoteName) {
		this.id = id;
		this.number = number;
		// The anonymous flag is computed here only, from the number as first given.
		this.anonymous = Validator.isAnonymousAddress(number);
		this.contactId = contactId;
		this.name = name;
		this.account = account;
		this.numberType = numberType;
		this.time = time;
		this.action = action;
		this.callStatus = callStatus;
		this.transfer = transfer;
		this.duration = duration;
		this.recordingFile = recordingFile;
		this.forwardedTo = forwardedTo;
		this.accountDomain = accountDomain;
		this.accountUsername = accountUsername;
		this.genbandKey = null;
		this.remoteHost = remoteHost;
		this.user = user;
		this.remoteName = remoteName;
	}

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	@NonNull
	public String getContactId() {
		return contactId;
	}

	public void setContactId(@NonNull String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setAccount(String accountId) {
		this.account = accountId;
	}
	public String getAccount() {
		return account;
	}

	public String getNumberType() {
		return numberType;
	}
	
	public long getTime() {
		return time;
	}

	public int getAction() {
		return action;
	}

	public int getCallStatus() {
		return callStatus;
	}

	public int getTransfer() {
		return transfer;
	}

	public int getDuration() {
		return duration;
	}


	/**
	 * Orders entries by time, newest first. If this.time is 2000 and another.time is 1000, the
	 * difference is positive, so the method returns -1 and this entry sorts before the older one.
	 * Equal times return 0, which leaves their order to the sort.
	 */
	public int compareTo(CallLogDataObject another) {
		if ((time-another.time)>0) {
			return -1;
		} else if ((time-another.time)<0){
			return 1;
		} else {
			return 0;
		}
	}
	
	public String getRecordingFile() {
		return recordingFile;
	}

	public String getForwardedTo() {
		return forwardedTo;
	}

	public String getAccountDomain() {
		return accountDomain;
	}

	public String getAccountUsername() {
		return accountUsername;
	}

	public void setAccountUsername(String username) {
		accountUsername = username;
	}

	public void setAccountDomain(String accountDomain) {
		this.accountDomain = accountDomain;
	}

	/**
	 * Only the number changes here; isAnonymous keeps the value computed from the constructor's
	 * number.
	 */
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setGenbandKey(String key) {
		genbandKey = key;
	}
	
	public String getGenbandKey() {
		return genbandKey;
	}
	
	/**
	 * Returns an empty string when the stored host equals CallData.INTERCOMTAG, so display code
	 * never shows the tag. Null and any other value are returned unchanged.
	 */
	public String getRemoteHost() {
		if (remoteHost != null && remoteHost.equals(CallData.INTERCOMTAG)) {
			return "";
		}
		return remoteHost;
	}
	
	/**
	 * Use this where the intercom tag itself must be detected, because getRemoteHost replaces it
	 * with an empty string.
	 */
	public String getRemoteHostAsIs() {
		return remoteHost;
	}

	public void setRemoteHost(String host) {
		remoteHost = host;
	}
	
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String name) {
		remoteName = name;
	}

	public String getExternalEntryId() {
		return externalEntryId;
	}

	public void setExternalEntryId(String externalEntryId) {
		this.externalEntryId = externalEntryId;
	}

	public void setHostedCollab(boolean hostedCollab) {
		mHostedCollab = hostedCollab;
	}

	public boolean isHostedCollab() {
		return mHostedCollab;
	}
}
