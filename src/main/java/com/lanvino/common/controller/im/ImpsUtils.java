/*
 * Mostly stateless string helpers that normalise SIP and XMPP addresses: they strip schemes,
 * brackets, parameters, ports, JID resources and domains, and they build and split buddy keys of
 * nickname and address. The one piece of shared state is a static map of XMPP rosters keyed by
 * account nickname, guarded by the class lock through synchronized methods. The remaining methods
 * read feature switches from the global settings, map conversation types to account types and
 * translate engine presence codes into EPresenceStatus. getAggregationPriority ranks those
 * statuses so one can be chosen across a buddy's resources.
 */
package com.lanvino.common.controller.im;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.Validator;
import com.rendator.sdk.SipInstantMessage;
import com.rendator.sdk.XmppApiRoster;
import com.rendator.sdk.XmppRoster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Address, buddy key, roster and presence helpers shared by messaging, buddies and presence.
 */
public class ImpsUtils {

    /**
     * Error kinds reported for a message; stored by ordinal in the old IM database, where 0 means
     * no error.
     */
    public enum EImErrorType {
        eNoError,
        eSendFailed
    }

    /**
     * Both schemes are matched case-insensitively by unSipAddress and toSipAddress.
     */
    private static final String SIP_SCHEME = "sip:";
    private static final String SIPS_SCHEME = "sips:";
    /** Separates the account nickname from the IM address in a buddy key. */
    private static final String BUDDY_KEY_SEPARATOR = "|";

    /**
     * XMPP presence types as the engine reports them for a roster resource.
     */
    private static final int XMPP_PRESENCE_AVAILABLE = 0;
    private static final int XMPP_PRESENCE_CHAT = 1;
    private static final int XMPP_PRESENCE_AWAY = 2;
    private static final int XMPP_PRESENCE_DND = 3;
    private static final int XMPP_PRESENCE_XA = 4;
    private static final int XMPP_PRESENCE_UNAVAILABLE = 5;
    /** XEP-0108 general activities that change the shown status; 0 means no activity. */
    private static final int XMPP_ACTIVITY_EATING = 3;
    private static final int XMPP_ACTIVITY_INACTIVE = 7;
    private static final int XMPP_ACTIVITY_TALKING = 9;
    private static final int XMPP_ACTIVITY_TRAVELING = 10;

    /** Rosters of the XMPP accounts, keyed by account nickname. */
    private static final Map<String, XmppRoster> sXmppRosters = new HashMap<>();

    ////////////////////////////// addresses

    /**
     * "bob@host" gives "bob"; an address without '@' (or null) is returned as it is.
     */
    public static String removeDomainFromAddress(String address) {
        // Null and empty are returned unchanged. Only the first '@' counts, so "a@b@c" gives "a".
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        int at = address.indexOf('@');
        return at != -1 ? address.substring(0, at) : address;
    }

    public static String getUsernameFromAddress(String address) {
        return removeDomainFromAddress(address);
    }

    /**
     * "bob@host:5060" gives "host"; "" when the address has no domain.
     */
    public static String getDomainFromAddress(String address) {
        // Passes removePort false, so a port stays attached to the returned domain.
        return getDomainFromAddress(address, false);
    }

    public static String getDomainFromAddress(String address, boolean removePort) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Example: "bob@host:5060" gives "host:5060" with removePort false and "host" with true.
        // "host" alone has no '@' and gives "".
        int at = address.indexOf('@');
        String domain = at != -1 ? address.substring(at + 1) : "";
        return removePort ? removePortFromDomain(domain) : domain;
    }

    /**
     * Drops a trailing ":port" from a domain or user@domain, e.g. "bob@host:5060" gives
     * "bob@host". A ':' in the user part is left alone.
     */
    public static String removePortFromDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return domain;
        }
        // The colon must come after the '@' (any colon counts when there is no '@'), must not be
        // last, and must be followed only by digits. Example: "host:5060" gives "host", while
        // "host:" and "host:abc" are returned unchanged.
        int colon = domain.lastIndexOf(':');
        if (colon > domain.indexOf('@') && colon < domain.length() - 1
                && TextUtils.isDigitsOnly(domain.substring(colon + 1))) {
            return domain.substring(0, colon);
        }
        return domain;
    }

    /**
     * Adds "@domain" to an address that has no domain yet; an empty domain leaves it unchanged.
     */
    public static String getAddressWithDomain(String address, String domain) {
        // Example: ("bob", "host") gives "bob@host", while ("bob@other", "host") stays
        // "bob@other".
        if (TextUtils.isEmpty(address) || address.contains("@") || TextUtils.isEmpty(domain)) {
            return address;
        }
        return address + "@" + domain;
    }

    /**
     * The account's own address, user name with its domain.
     */
    public static String getAddressWithDomain(Account account) {
        // The account must not be null; a port in the domain setting, if any, is kept.
        return getAddressWithDomain(account.getStr(EAccountSetting.UserName), account.getStr(EAccountSetting.Domain));
    }

    /**
     * "user@domain" as the account's settings give them, port included.
     */
    public static String getUserAtDomainForAccount(Account account) {
        // Unlike getAddressWithDomain, the '@' is always added, even when the user name already
        // has a domain or the domain is empty.
        return account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain);
    }

    /**
     * A JID without its resource, e.g. "bob@host/phone" gives "bob@host".
     */
    public static String getRemoteAddress(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return jid;
        }
        // Only the first '/' counts; an address with no resource is returned as is.
        int slash = jid.indexOf('/');
        return slash != -1 ? jid.substring(0, slash) : jid;
    }

    /**
     * Removes a "sip:" or "sips:" scheme.
     */
    public static String unSipAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // The scheme test ignores case, but the rest keeps its casing: "SIP:Bob@host" gives
        // "Bob@host". "sips:" never matches "sip:" because its fourth character differs, so the
        // order of the two tests does not matter.
        String lower = address.toLowerCase();
        if (lower.startsWith(SIP_SCHEME)) {
            return address.substring(SIP_SCHEME.length());
        }
        if (lower.startsWith(SIPS_SCHEME)) {
            return address.substring(SIPS_SCHEME.length());
        }
        return address;
    }

    /**
     * Prefixes "sip:" unless the address already has a SIP scheme.
     */
    public static String toSipAddress(String address) {
        // Null stays null, and an empty string becomes "sip:".
        if (address == null) {
            return null;
        }
        String lower = address.toLowerCase();
        return lower.startsWith(SIP_SCHEME) || lower.startsWith(SIPS_SCHEME) ? address : SIP_SCHEME + address;
    }

    /**
     * Cuts URI parameters and headers and any angle brackets, e.g. "<bob@host;transport=tcp>"
     * gives "bob@host".
     */
    public static String removeExtraStrFromAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // The text inside the first '<' and its matching '>' is kept; an unclosed '<' keeps
        // everything after it.
        String result = address.trim();
        int open = result.indexOf('<');
        if (open != -1) {
            int close = result.indexOf('>', open);
            result = close != -1 ? result.substring(open + 1, close) : result.substring(open + 1);
        }
        // The address is then cut at the earliest ';', '?' or '>', which drops URI parameters,
        // headers and a stray '>'. Example: "<sip:bob@host:5060;transport=tcp>" gives
        // "sip:bob@host:5060", and the scheme and port stay for cleanupUri to remove.
        int cut = result.length();
        for (char c : new char[]{';', '?', '>'}) {
            int i = result.indexOf(c);
            if (i != -1 && i < cut) {
                cut = i;
            }
        }
        return result.substring(0, cut).trim();
    }

    /**
     * A name-addr such as "\"Bob\" <sip:bob@host:5060;transport=udp>" reduced to "bob@host".
     */
    public static String cleanupUri(String uri) {
        // The order matters: brackets and parameters go first, then the scheme, then the port. For
        // the example this gives "sip:bob@host:5060", then "bob@host:5060", then "bob@host".
        return removePortFromDomain(unSipAddress(removeExtraStrFromAddress(uri)));
    }

    /**
     * The number stripped of spaces and punctuation, ready to be used as an SMS recipient.
     */
    public static String getSanitizedSMSNumber(PhoneNumber phoneNumber, Account account) {
        // A null number gives an empty string rather than null.
        return phoneNumber == null ? "" : Validator.getSanitizedPhoneNumber(phoneNumber.getNumber());
    }

    ////////////////////////////// buddy keys

    /**
     * Key of a buddy in the buddy map: account nickname and IM address.
     */
    public static String getBuddyKey(String accountNickname, String imAddress) {
        // Example: nickname "work" and "bob@host" give "work|bob@host".
        return accountNickname + BUDDY_KEY_SEPARATOR + imAddress;
    }

    public static String getBuddyKey(Buddy buddy) {
        // A null buddy gives null rather than a key.
        return buddy == null ? null : getBuddyKey(buddy.getAccountNickname(), buddy.getImAddress());
    }

    /**
     * The IM address part of a key made by getBuddyKey.
     */
    public static String getJidFromBuddyKey(String buddyKey) {
        if (buddyKey == null) {
            return null;
        }
        // The last '|' is used, so a nickname that contains '|' still yields the right address.
        // Text without any '|' is returned whole.
        int separator = buddyKey.lastIndexOf(BUDDY_KEY_SEPARATOR);
        return separator != -1 ? buddyKey.substring(separator + 1) : buddyKey;
    }

    ////////////////////////////// accounts and features

    /**
     * Conversation types 1, 11 and 14 are XMPP, 4 is SMS API, the others SIP.
     */
    public static EAccountType getAccountTypeFromConversationType(int conversationType) {
        // Any conversation type not listed, unknown values included, is treated as SIP.
        switch (conversationType) {
            case ImConversationData.IM_XMPP:
            case ImConversationData.GROUPCHAT_XMPP:
            case ImConversationData.GROUPCHAT_COLLAB:
                return EAccountType.Xmpp;
            case ImConversationData.SMS_API:
                return EAccountType.SmsApi;
            default:
                return EAccountType.Sip;
        }
    }

    /**
     * Other accounts of the same type and domain as the given one.
     */
    public static List<Account> getAccListWithSameDomain(IAccountsCtrlActions accounts, Account account) {
        List<Account> result = new ArrayList<>();
        // Null arguments give an empty list; the result is never null.
        if (accounts == null || account == null) {
            return result;
        }
        // Ports are stripped on both sides before comparing, so "host" and "host:5060" match; the
        // comparison is otherwise exact and case-sensitive. The given account is left out both by
        // identity and by id, so a different object with the same id is excluded too.
        String domain = removePortFromDomain(account.getStr(EAccountSetting.Domain));
        for (Account other : accounts.getAccounts()) {
            if (other != account && other.getType() == account.getType() && other.getId() != account.getId()
                    && TextUtils.equals(removePortFromDomain(other.getStr(EAccountSetting.Domain)), domain)) {
                result.add(other);
            }
        }
        return result;
    }

    /** IM and presence are part of the product. */
    public static boolean isImpsFeatureEnabled() {
        // Read from the global settings on each call; nothing is cached here.
        return Controllers.get().settings.getBool(ESetting.FeatureImps);
    }

    /** The user has IM and presence switched on. */
    public static boolean isImpsEnabled() {
        return Controllers.get().settings.getBool(ESetting.ImPresence);
    }

    public static boolean isImpsEnabled(Account account) {
        // Both the global switch and the account's own IsIMPresence setting must be on; a null
        // account gives false.
        return isImpsEnabled() && account != null && account.getBool(EAccountSetting.IsIMPresence);
    }

    public static boolean isSmsEnabled() {
        return Controllers.get().settings.getBool(ESetting.Sms);
    }

    ////////////////////////////// messages

    /**
     * An external id for a SIP message, which carries none of its own.
     */
    public static String getSipMsgUniqueId(SipInstantMessage message) {
        // A random UUID is appended, so two calls for the same message give different ids. The
        // message must not be null.
        return "SIP-" + message.handle() + "-" + UUID.randomUUID().toString();
    }

    /**
     * Start of the local day the time falls in.
     */
    public static long getLocalMidnightTime(long time) {
        // Uses the default time zone, so the same instant can give a different midnight on a
        // device set to another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    ////////////////////////////// XMPP rosters

    @Nullable
    public static synchronized XmppRoster getXmppRoster(String accountNickname) {
        // Null when no roster was stored for that nickname or it was removed.
        return sXmppRosters.get(accountNickname);
    }

    /**
     * Creates a new roster on the engine for the account.
     */
    public static synchronized void createXmppRoster(String accountNickname, XmppApiRoster api) {
        // A null API leaves any existing roster in place. Otherwise a roster already stored under
        // the nickname is replaced.
        if (api != null) {
            sXmppRosters.put(accountNickname, api.createRoster());
        }
    }

    /**
     * Keeps the roster the engine already has under the given handle.
     */
    public static synchronized void createXmppRoster(String accountNickname, XmppApiRoster api, int rosterHandle) {
        if (api != null) {
            // Same replacement rule as the other overload, but an existing roster is looked up by
            // its handle instead of a new one being created.
            sXmppRosters.put(accountNickname, api.getRoster(rosterHandle));
        }
    }

    public static synchronized void removeXmppRoster(String accountNickname) {
        // Only the map entry is dropped; nothing here acts on the roster itself.
        sXmppRosters.remove(accountNickname);
    }

    ////////////////////////////// presence

    public static EPresenceStatus getXmppUIPresenceStatusFromSDKCannedStatus(int cannedStatus) {
        // Both directions of this mapping are done by TypeMapping; these two methods only forward
        // to it.
        return TypeMapping.mapCannedStatus(cannedStatus);
    }

    public static int getXmppSDKCannedPresenceFromUiPresence(EPresenceStatus status) {
        return TypeMapping.mapPresenceStatus(status);
    }

    /**
     * Status of one roster resource from its presence type and user activity.
     */
    public static EPresenceStatus getXmppUIPresenceStatusFromJni(int presenceType, int generalActivity, int specificActivity) {
        // The activity refines the status only in the listed pairs. Example: type 2 with activity
        // 3 gives OutToLunch, while type 2 with activity 9 stays Away. Type 3 with activity 9
        // gives OnThePhone instead of Busy. Unknown presence types give Unknown.
        switch (presenceType) {
            case XMPP_PRESENCE_AVAILABLE:
            case XMPP_PRESENCE_CHAT:
                if (generalActivity == XMPP_ACTIVITY_TALKING) {
                    return EPresenceStatus.OnThePhone;
                }
                return EPresenceStatus.Available;
            case XMPP_PRESENCE_AWAY:
                if (generalActivity == XMPP_ACTIVITY_EATING) {
                    return EPresenceStatus.OutToLunch;
                }
                return EPresenceStatus.Away;
            case XMPP_PRESENCE_DND:
                if (generalActivity == XMPP_ACTIVITY_TALKING) {
                    return EPresenceStatus.OnThePhone;
                }
                return EPresenceStatus.Busy;
            case XMPP_PRESENCE_XA:
                if (generalActivity == XMPP_ACTIVITY_TRAVELING || generalActivity == XMPP_ACTIVITY_INACTIVE) {
                    return EPresenceStatus.OnVacation;
                }
                return EPresenceStatus.Away;
            case XMPP_PRESENCE_UNAVAILABLE:
                // Unavailable ignores the activity entirely.
                return EPresenceStatus.Offline;
            default:
                return EPresenceStatus.Unknown;
        }
    }

    /**
     * Rank used to pick one status among a buddy's resources: the most reachable one wins.
     */
    public static int getAggregationPriority(EPresenceStatus status) {
        // Higher means more reachable; null and any status not listed rank 0, below Offline.
        // Example: a buddy with one Busy (7) and one Away (5) resource ranks Busy highest.
        // AppearOffline sits just above Offline. Available and Connected tie, so the caller
        // decides between them.
        if (status == null) {
            return 0;
        }
        switch (status) {
            case Available:
            case Connected:
                return 9;
            case OnThePhone:
                return 8;
            case Busy:
                return 7;
            case DoNotDisturb:
                return 6;
            case Away:
            case Idle:
            case BeRightBack:
            case OutToLunch:
                return 5;
            case OnVacation:
            case OnHoliday:
                return 4;
            case AppearOffline:
                return 2;
            case Offline:
                return 1;
            default:
                return 0;
        }
    }
}
