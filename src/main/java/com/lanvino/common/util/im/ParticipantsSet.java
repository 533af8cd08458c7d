/*
 * A HashSet of Participant objects that removes duplicates by participant key and converts between
 * a set and a string of keys joined with '$'. The string constructor splits such a string and
 * parses each piece into a Participant. getSerializedParticipantKeys sorts the keys before joining
 * them, so sets with the same keys always produce the same string. Lookups by key or address are
 * linear scans. The display helpers take names from the key-sorted list that getList returns. The
 * first participant's buddy is cached once it has been found.
 */
package com.lanvino.common.util.im;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ParticipantsSet extends HashSet<Participant>
{
	String TAG = ParticipantsSet.class.getSimpleName();
	/**
	 * Cache for getFirstParticipant. It is never cleared when the set changes, so it keeps the
	 * buddy found for whichever participant came first at lookup time.
	 */
	private Buddy mFirstBuddy;
	
	public ParticipantsSet()
	{
	}
	
	public ParticipantsSet(String participantList)
	{
		// Null or empty input gives an empty set.
		if (TextUtils.isEmpty(participantList))
			return;
		
		// The '$' is escaped because split takes a regex, so "a$b" yields the keys "a" and "b".
		List<String> asList = Arrays.asList(participantList.split("\\$"));
		
		for (String key : asList)
		{
			Participant participant = new Participant(key);
			
			if (participant.getType() == null)
			{
				Log.d(TAG, "ParticipantsSet: remote: " + participant.getRemoteAddress() + " account " + participant.getAccount());
				continue;
			}
			
			// This goes through the overridden add, so a key repeated in the string is added only
			// once.
			add(participant);
		}
	}
	
	public ParticipantsSet(Collection<Participant> participants)
	{
		super(participants);
	}
	
	public Buddy getFirstParticipant()
	{
		// Resolves only once, though a null lookup result is not cached and is retried on later
		// calls.
		if(mFirstBuddy == null)
		{
			if(!this.isEmpty())
			{
				// HashSet iteration order is unspecified, so "first" here and in getFirst is
				// whatever the iterator yields, not the smallest key as in getList.
				Participant participant = this.iterator().next();
				mFirstBuddy = Controllers.get().buddy.getBuddyByNewKey(participant.getKey());
			}
		}
		
		return mFirstBuddy;
	}
	
	public Participant getFirst()
	{
		if (!this.isEmpty())
		{
			return this.iterator().next();
		}
		else
		{
			return null;
		}
	}
	
	public String getFirstParticipantKey()
	{
		if(this.size() > 0)
		{
			Participant participant = this.iterator().next();
			return participant.getKey();
		}
		
		return null;
	}
	
	public String getParticipantsString()
	{
		// One participant gives just its name, several give their names in key order separated by
		// single spaces, and an empty set gives an empty string.
		if(this.size() == 1)
		{
			Participant p = this.iterator().next();
			
			return p.getName();
		}
		else if(this.size() > 1)
		{
			StringBuilder sb = new StringBuilder();
			ArrayList<Participant> list = getList();
			for (int i = 0; i < list.size(); i++)
			{
				Participant p = list.get(i);
				sb.append(p.getName());
				
				if (i < list.size() - 1)
				{
					sb.append(" ");
				}
			}
			
			return sb.toString();
		}
		
		return "";
	}
	
	public Participant getParticipantByKey(String key)
	{
		for (Participant other : this)
		{
			if(TextUtils.equals(key, other.getKey()))
			{
				return other;
			}
		}
		
		return null;
	}
	
	/**
	 * Performs the same scan as getParticipantByKey but reports only whether a match exists,
	 * rebuilding each element's key as it goes.
	 */
	public boolean containtsBuddyKey(String key)
	{
		for (Participant other : this)
		{
			if(TextUtils.equals(key, other.getKey()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Compares only the raw remote address, so a match is found whatever the participant's account
	 * or type.
	 */
	public boolean containsRemoteAddress(String uri)
	{
		for (Participant other : this)
		{
			if(TextUtils.equals(uri, other.getRemoteAddress()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private int getParticipantType()
	{
		String key = getFirstParticipantKey();
		String participantType = null;
		if(!TextUtils.isEmpty(key))
		{
			String[] split = key.split("|");
			if(split.length > 0)
			{
				participantType = split[0];
			}
		}
		
		if (!TextUtils.isEmpty(participantType))
		{
			if (participantType.equals("XMPP"))
			{
				if(size() == 1)
				{
					return 1;
				}
				else
				{
					return 11;
				}
			}
			else if (participantType.equals("SIP"))
			{
				return 2;
			}
			else
			{
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * For names A, B and C the result is "A" followed by the localized other-participants text
	 * built from 2 (size minus one), or "A+ 2" without a context. Two participants give "A, B",
	 * one gives "A", and an empty set gives the no-participants text.
	 */
	public String getShortParticipantList(@Nullable Context context)
	{
		final StringBuilder participants = new StringBuilder();
		final ArrayList<Participant> list = getList();
		if (list.isEmpty())
		{
			return (context == null) ? "No participants" : context.getString(R.string.tNoParticipants);
		}
		
		participants.append(list.get(0).getName());
		if (size() == 2)
		{
			participants.append(", ").append(list.get(1).getName());
		}
		else if (size() > 2)
		{
			if (context != null)
			{
				participants.append(" ")
						.append(context.getResources().getString(R.string.tNumberOfOtherParticipants, size() - 1));
			}
			else
			{
				participants.append(String.format(Locale.getDefault(),"+ %d", size() - 1 ));
			}
		}
		
		return participants.toString();
	}
	
	private String getNickNameFromBuddyKey(String key)
	{
		String account = BuddyKeyUtils.getAccountFromNewBuddyKey(key);
		String remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(key);
		boolean showUriDomain = Controllers.get().settings.getBool(ESetting.ShowUriDomain);
		String userDomain = ImpsUtils.getDomainFromAddress(account);
		String buddyDomain = ImpsUtils.getDomainFromAddress(remoteAddress);
		if(!TextUtils.equals(userDomain, buddyDomain) && showUriDomain)
		{
			return remoteAddress;
		}
		else {
			String username = ImpsUtils.getUsernameFromAddress(remoteAddress);
			return TextUtils.isEmpty(username) ? remoteAddress : username;
		}
	}
	
	/**
	 * Sorting makes the output independent of HashSet order, so {b, a} and {a, b} both become
	 * "a$b". This is the format the String constructor parses back.
	 */
	public String getSerializedParticipantKeys()
	{
		final List<String> keysList = new ArrayList<>();
		
		for (Participant other : this)
		{
			keysList.add(other.getKey());
		}
		
		Collections.sort(keysList);
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < keysList.size(); i++)
		{
			builder.append(keysList.get(i));
			if(i < keysList.size() - 1)
			{
				builder.append("$");
			}
		}
		return  builder.toString();
	}
	
	public Set<String> getSetOfBuddyKeys()
	{
		Set<String> set = new HashSet<>();
		for (Participant p : this)
		{
			set.add(p.getKey());
		}
		
		return set;
	}
	
	/**
	 * Returns a new sorted copy on each call, so changing the list does not change the set.
	 */
	public ArrayList<Participant> getList()
	{
		ArrayList<Participant> list = new ArrayList<Participant>(this);
		Collections.sort(list, new Comparator<Participant>(){
			@Override
			public int compare(Participant s1, Participant s2) {
				return s1.getKey().compareTo(s2.getKey());
			}
		});
		return list;
	}
	
	@Override
	public String toString()
	{
		return getSerializedParticipantKeys();
	}

	@Override
	public boolean add(Participant participant) {
		
		if(participant.getType() == null)
		{
			return false;
		}
		
		// Participants with the same key are not added twice
		for (Participant original : this)
		{
			if(original.getKey().equals(participant.getKey())){
				return false;
			}
		}
			
		// Participant does not override equals or hashCode, so HashSet alone would keep two
		// objects with the same key. The key loop above prevents that, at the cost of one full
		// scan per add.
		return super.add(participant);
	}
}
