/*
 * Builds and parses buddy keys of the form Prefix|Account|Address, and joins sets of keys into one
 * string separated by $. The three getNewBuddyKey overloads map a buddy type, account type or
 * participant type to the SIP, XMPP or SmsApi prefix, and leave the prefix empty for any other
 * value. The parse methods split on the escaped regex forms of the separators, because | and $ are
 * regex metacharacters, and read the parts by position.
 */
package com.lanvino.common.controller.im.refactoring;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.im.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BuddyKeyUtils {
	
	public static final String REGEX_BIG_SEPARATOR = "\\$";
	public static final String REGEX_SMALL_SEPARATOR = "\\|";
	public static final String SMALL_SEPARATOR = "|";
	public static final String SIP_PREFIX = "SIP";
	public static final String XMPP_PREFIX = "XMPP";
	public static final String SMSAPI_PREFIX = "SmsApi";
	public static final String BIG_SEPARATOR = "$";
	public static final String NO_ACCOUNT = "NO_ACCOUNT_ID";

	/**
	 * Sorting first makes the result independent of the set's iteration order: {"b","a"} gives
	 * "a$b". No separator follows the last key.
	 */
	public static String getStringFromBuddyKeys(Set<String> imAddressKeyForBuddies) {
		List<String> sortedKeys = new ArrayList<>(imAddressKeyForBuddies);
		Collections.sort(sortedKeys);
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < sortedKeys.size(); i++) {
			keys.append(sortedKeys.get(i));
			if (i < imAddressKeyForBuddies.size() - 1)
				keys.append(BIG_SEPARATOR);
		}
		return keys.toString();
	}

	/**
	 * Reverses getStringFromBuddyKeys by splitting on $. The result is a set, so duplicate keys
	 * collapse and the order is lost.
	 */
	public static Set<String> getBuddyKeysFromString(String buddyKeys) {
		String[] keys = buddyKeys.split(REGEX_BIG_SEPARATOR);
		return new HashSet<>(Arrays.asList(keys));
	}

	/**
	 * Returns an unique identifier for a buddy
	 * Format: BuddyType|AccountName|ImAddress
	 * If the buddy's account is not found, NO_ACCOUNT is used as account name
	 *
	 * {@link #getAccountFromNewBuddyKey(String)}
	 * {@link #getBuddyTypeFromBuddyKey(String)}
	 * {@link #getImAdressFromNewBuddyKey(String)}
	 *
	 * @return buddy key: BuddyType|AccountName|ImAddress
	 */
	public static String getNewBuddyKey(Buddy buddy) {
		// Looks up the account by the buddy's nickname; if the lookup returns null, NO_ACCOUNT
		// becomes the middle part of the key.
		Account account = Controllers.get().accounts.getAccount(buddy.getAccountNickname());
		String prefix = "";
		switch (buddy.getBuddyType()) {
			case SIP:
				prefix = SIP_PREFIX;
				break;
			case XMPP:
				prefix = XMPP_PREFIX;
				break;
			default:
				break;
		}

		// The account part is ImpsUtils.getUserAtDomainForAccount passed through
		// removePortFromDomain. The buddy's ImAddress is appended unchanged, whereas the other two
		// overloads pass the address through removePortFromDomain.
		return prefix + SMALL_SEPARATOR + (account != null ? ImpsUtils.removePortFromDomain(ImpsUtils.getUserAtDomainForAccount(account)) : NO_ACCOUNT) + SMALL_SEPARATOR + buddy.getImAddress();

	}

	/**
	 * SmsApi gets its own prefix here. The account name is used as given, and only the address
	 * goes through removePortFromDomain.
	 */
	public static String getNewBuddyKey(EAccountType type, String accountName, @NonNull String imAddressKey) {
		String prefix = "";
		switch (type) {
			case Sip:
				prefix = SIP_PREFIX;
				break;
			case Xmpp:
				prefix = XMPP_PREFIX;
				break;
			case SmsApi:
				prefix = SMSAPI_PREFIX;
				break;
			default:
				break;
		}
		return prefix + SMALL_SEPARATOR + accountName + SMALL_SEPARATOR + ImpsUtils.removePortFromDomain(imAddressKey);
	}

	public static String getNewBuddyKey(Participant.EParticipantType type, String accountName, String imAddressKey) {
		String prefix = "";
		switch (type) {
			case SIP:
				prefix = SIP_PREFIX;
				break;
			case XMPP:
				prefix = XMPP_PREFIX;
				break;
			case SMSAPI:
				prefix = SMSAPI_PREFIX;
				break;
			default:
				break;
		}
		return prefix + SMALL_SEPARATOR + accountName + SMALL_SEPARATOR + ImpsUtils.removePortFromDomain(imAddressKey);
	}

	/**
	 * Parses an Account name from Buddy key
	 * @param buddyKey
	 * @return account name
	 */
	public static String getAccountFromNewBuddyKey(String buddyKey) {
		// For "XMPP|acct|addr" this returns "acct"; a key with no | returns "".
		String keys[] = buddyKey.split(REGEX_SMALL_SEPARATOR);
		if (keys.length > 1) {
			return keys[1];
		} else {
			return "";
		}
	}

	/**
	 * Parses an ImAddress from Buddy key
	 * @param buddyKey
	 * @return ImAddress
	 */
	public static String getImAdressFromNewBuddyKey(String buddyKey) {
		String keys[] = buddyKey.split(REGEX_SMALL_SEPARATOR);
		// Needs at least three parts, so "XMPP|acct" returns null.
		if (keys.length >= 3) {
			return keys[2];
		} else {
			return null;
		}
	}


	/**
	 * Parses an AccountType from Buddy key
	 *
	 * @param buddyKey
	 * @return account type
	 */
	public static EAccountType getAccountTypeFromBuddyKey(String buddyKey) {
		// A key with no | returns null even if its prefix is known, and an empty or unrecognised
		// prefix also returns null.
		String keys[] = buddyKey.split(REGEX_SMALL_SEPARATOR);
		if (keys.length > 1) {
			switch (keys[0]) {
				case SIP_PREFIX:
					return EAccountType.Sip;
				case XMPP_PREFIX:
					return EAccountType.Xmpp;
				case SMSAPI_PREFIX:
					return EAccountType.SmsApi;
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Parses a BuddyType from Buddy key
	 *
	 * @param buddyKey
	 * @return buddy type
	 */
	public static Buddy.EBuddyType getBuddyTypeFromBuddyKey(String buddyKey) {
		// There is no SmsApi case, so an SmsApi key returns null here although
		// getAccountTypeFromBuddyKey maps it to EAccountType.SmsApi.
		String keys[] = buddyKey.split(REGEX_SMALL_SEPARATOR);
		if (keys.length > 1) {
			switch (keys[0]) {
				case SIP_PREFIX:
					return Buddy.EBuddyType.SIP;
				case XMPP_PREFIX:
					return Buddy.EBuddyType.XMPP;
				default:
					return null;
			}
		} else {
			return null;
		}
	}

}
