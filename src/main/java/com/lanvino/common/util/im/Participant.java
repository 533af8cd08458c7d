/*
 * Represents one chat participant as a typed remote address paired with the local account. It is
 * identified by a key that BuddyKeyUtils builds from type, account and address. A participant can
 * be built from explicit parts, from a buddy type, or by parsing an existing key. Display name,
 * contact number, offline status and the buddy itself are worked out on demand from the global
 * Controllers settings and buddy registry. The buddy lookup is cached once it succeeds.
 */
package com.lanvino.common.util.im;

import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.Buddy.EBuddyType;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.genband.FriendUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Participant
{
	public enum EParticipantType
	{
		SIP,
		XMPP,
		SMSAPI
	}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface State
	{
		int ACTIVE = 0;
		int BANNED = 1;
		int KICKED = 2;
		int REMOVED = 3;
		int INVITED = 4;
	}
	
	/**
	 * Package-visible and mutable, this holds one of the State constants and starts as ACTIVE.
	 */
	int state = State.ACTIVE;
	private String mRemoteAddress = "";
	private EParticipantType mType;
	private String mAccount;
	private Buddy mBuddy;
	
	public Participant(String remoteAddress, EParticipantType type, String account)
	{
		// Every non-null EParticipantType passes, since the enum has only these three values, so
		// null is the only case that throws.
		if(type == null || (type != EParticipantType.XMPP && type != EParticipantType.SIP && type != EParticipantType.SMSAPI))
		{
			throw new IllegalStateException();
		}
		mAccount = account;
		mRemoteAddress = remoteAddress;
		mType = type;
	}
	
	public Participant(String remoteAddress, EBuddyType activeChatBuddyType, String accountAddress)
	{
		// Only XMPP and SIP buddy types are accepted, so this constructor never yields an SMSAPI
		// participant.
		if(activeChatBuddyType == null || (activeChatBuddyType != EBuddyType.XMPP && activeChatBuddyType != EBuddyType.SIP))
		{
			throw new IllegalStateException();
		}
		mAccount = accountAddress;
		mRemoteAddress = remoteAddress;
		mType = mapBuddyTypeToParticipantType(activeChatBuddyType);
	}
	
	/**
	 * There is no validation here. Any buddy type parsed from the key other than XMPP or SIP, null
	 * included, becomes SMSAPI through mapBuddyTypeToParticipantType.
	 */
	public Participant(String buddyKey)
	{
		final EBuddyType buddyType = BuddyKeyUtils.getBuddyTypeFromBuddyKey(buddyKey);
		mType = mapBuddyTypeToParticipantType(buddyType);
		mAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(buddyKey);
		mRemoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(buddyKey);
	}
	
	/**
	 * Falls through to SMSAPI for every value other than XMPP and SIP, null included.
	 */
	public static EParticipantType mapBuddyTypeToParticipantType(EBuddyType activeChatBuddyType)
	{
		if (activeChatBuddyType == EBuddyType.XMPP)
		{
			return EParticipantType.XMPP;
		}
		else if (activeChatBuddyType == EBuddyType.SIP)
		{
			return EParticipantType.SIP;
		}
		
		return EParticipantType.SMSAPI;
	}
	
	@Override
	public String toString()
	{
		return this.getKey();
	}
	
	/**
	 * The key is rebuilt on every call rather than stored, so it always reflects the current
	 * fields. getBuddy and ParticipantsSet identify participants by this value.
	 */
	public String getKey()
	{
		return BuddyKeyUtils.getNewBuddyKey(mType, mAccount, mRemoteAddress);
	}
	
	public String getRemoteAddress()
	{
		return mRemoteAddress;
	}
	
	public String getNumberForContact()
	{
		// SMSAPI addresses have their domain stripped to give a bare number, while other types
		// return the full address.
		if (mType  == EParticipantType.SMSAPI) {
			return SipAddressUtils.removeDomain(mRemoteAddress);
		}
		return mRemoteAddress;
	}
	
	public EParticipantType getType()
	{
		return mType;
	}
	
	public int getState()
	{
		return state;
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public String getAccount()
	{
		return mAccount;
	}
	
	public String getName()
	{
		// With the Genband feature on, a friend record found by key takes precedence over the
		// buddy's display name.
		if (Controllers.get().settings.getBool(ESetting.FeatureGenband))
		{
			GenbandFriendDataObject friendByNewKey = FriendUtils.getFriendByNewKey(getKey());
			if (friendByNewKey != null)
				return FriendUtils.getFormattedFriendDisplayName(friendByNewKey);
		}
		final Buddy buddy = getBuddy();
		// A buddy name that is empty or only whitespace counts as absent and falls back to
		// getNickName. Otherwise the untrimmed name is returned.
		return (buddy != null && !TextUtils.isEmpty(buddy.getDisplayName().trim())) ? buddy.getDisplayName() : getNickName();
	}
	
	private String getNickName()
	{
		boolean showUriDomain = Controllers.get().settings.getBool(ESetting.ShowUriDomain);
		String userDomain = ImpsUtils.getDomainFromAddress(mAccount);
		String buddyDomain = ImpsUtils.getDomainFromAddress(mRemoteAddress);
		// The full address is returned only when the two domains differ and ShowUriDomain is on.
		// Otherwise the user part is used, or the full address if the user part is empty.
		if (!TextUtils.equals(userDomain, buddyDomain) && showUriDomain)
		{
			return mRemoteAddress;
		}
		else
		{
			String username = ImpsUtils.getUsernameFromAddress(mRemoteAddress);
			return TextUtils.isEmpty(username) ? mRemoteAddress : username;
		}
	}
	
	public boolean isOffline()
	{
		Buddy buddy = getBuddy();
		
		// A participant with no known buddy counts as offline.
		return buddy == null || buddy.getPresence().isStatusOffline();
	}
	
	public Buddy getBuddy()
	{
		// Only a non-null lookup result is cached, so a miss is retried on the next call.
		if (mBuddy == null)
		{
			mBuddy = Controllers.get().buddy.getBuddyByNewKey(getKey());
		}
		
		return mBuddy;
	}
}
