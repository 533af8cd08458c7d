/*
 * Static helpers for friend records: they build and parse string keys, resolve a friend from a
 * key, fetch an avatar bitmap over HTTP, format names and addresses, and read per-account calling
 * settings. Keys come in two forms: accountId|nickName, and TYPE|user@domain|primaryContact, where
 * TYPE is XMPP or SIP. Many helpers reach global state through Controllers.get(), Settings and
 * BriaGraph.INSTANCE, so those must be set up before the helpers are called. The class itself
 * holds only constants.
 */
package com.lanvino.common.util.genband;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver.ENetworkType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class FriendUtils {

    private static final String LOG_TAG = "FriendUtils";

    public static final String PREFIX_ANONYMOUS_CALL = "*67";

    // available mobile data modes
    public static final int MOBILE_DATA_CLIENT_MODE_NONE = 0;
    /**
     * Calling-mode values stored in account settings; in this class only
     * MOBILE_DATA_CLIENT_MODE_USE_VOIP is compared, in isCCCDEnabledForAccount.
     */
    public static final int MOBILE_DATA_CLIENT_MODE_USE_VOIP = 1;
    public static final int MOBILE_DATA_CLIENT_MODE_USE_CS = 2;
    public static final int MOBILE_DATA_CLIENT_MODE_USE_SSD = 100;
    public static final int MOBILE_DATA_CLIENT_MODE_USE_C2DIAL = 101;
    public static final int MOBILE_DATA_CLIENT_MODE_USE_PROMPTME = 200;

    public static final String FOR_GRAB = "FOR_GRAB";
    public static final String OFFER_VIDEO = "OFFER_VIDEO";
    public static final String PREFIX_CALL = "PREFIX_CALL";
    public static final String FRIEND_NICK_NAME = "FRIEND_NICK_NAME";
    public static final String FRIEND_DISPLAY_NAME = "FRIEND_DISPLAY_NAME";
    public static final String FRIEND_NAME = "FRIEND_NAME";

    private static final String SMALL_SEPARATOR = "|";
    /**
     * The pipe is a regex metacharacter, so split needs this escaped form; splitting on an
     * unescaped "|" would match the empty string and break the key apart at every character.
     */
    private static final String REGEX_SMALL_SEPARATOR = "\\|";
    private static final String XMPP_PREFIX = "XMPP";
    private static final String SIP_PREFIX = "SIP";
    /**
     * Values returned by getImTypeFromNewFriendKey; it returns 0 when the prefix is not
     * recognised.
     */
    public static final int IM_XMPP = 1;
    public static final int IM_SIP = 2;

    private static final Pattern IP_PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * Returns null for empty input, for any exception, or when decoding fails; at most one
     * redirect is followed.
     */
    public static Bitmap getBitmapFromURLv2(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        CpcHttpConnection connection = null;
        try {
            URL url = new URL(src);
            connection = Factories.getHttpClientFactory().newHttpConnection(url);

            int responseCode = connection.getResponseCode();
            // Only 301, 302 and 303 count as redirects; any other non-200 code goes straight on to
            // reading the input stream.
            boolean redirect = responseCode == HttpURLConnection.HTTP_OK ? false : (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER);
            if (redirect) {
                String newUrl = connection.getHeaderField("Location");
                // The first connection is closed here because the finally block only disconnects
                // whichever connection is current when it runs.
                connection.disconnect();

                // A further redirect from the new URL is not followed; a missing Location header
                // makes this line throw, and the catch block then returns null.
                connection = Factories.getHttpClientFactory().newHttpConnection(new URL(newUrl));
                Log.d(LOG_TAG, "Redirect to URL : " + newUrl);
            }

            Bitmap image = BitmapFactory.decodeStream(connection.getInputStream());
            return image;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Could not get photo from URL: " + src + " e: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A null object returns null; otherwise the account id and name are passed to the string
     * overload.
     */
    public static String getFriendKey(GenbandFriendDataObject genbandFriendDataObject) {
        if (genbandFriendDataObject == null) {
            Log.e(LOG_TAG, "getFriendKey error - gContactDo is null");
            return null;
        }
        return getFriendKey(genbandFriendDataObject.getAccountId(), genbandFriendDataObject.getName());
    }

    /**
     * Builds the two-part key, e.g. account "acc1" and nickname "bob" give "acc1|bob"; returns
     * null if either part is null or empty.
     */
    public static String getFriendKey(String accountId, String nickName) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(nickName)) {
            Log.e(LOG_TAG, "getFriendKey error - acc=" + accountId + ", nickname=" + nickName);
            return null;
        }
        return String.format("%s|%s", accountId, nickName);
    }

    /**
     * Builds the three-part key, e.g. an XMPP friend on an account with user name u and domain d,
     * whose primary contact is bob@d, gives "XMPP|u@d|bob@d"; every type other than eXmpp gets the
     * SIP prefix.
     */
    public static String getNewFriendKey(GenbandFriendDataObject genbandFriendDataObject) {
        if (genbandFriendDataObject == null) {
            Log.i(LOG_TAG, "getNewFriendKey() - genbandFriendDataObject is null");
            return null;
        }

        // Comparing the two enum names gives the same result as comparing the constants; getType()
        // must not be null, since name() is called on it.
        return new StringBuilder().append(Objects.equals(genbandFriendDataObject.getType().name(),
                GenbandFriendDataObject.ContactType.eXmpp.name()) ?
                XMPP_PREFIX : SIP_PREFIX).append(SMALL_SEPARATOR).append(getFullUserNameAndDomain(genbandFriendDataObject))
                .append(SMALL_SEPARATOR).append(genbandFriendDataObject.getPrimaryContact()).toString();
    }

    /**
     * Fetches the friend's account twice, once for each setting; the account id must resolve to an
     * account, because the lookup result is used without a null check.
     */
    private static String getFullUserNameAndDomain(GenbandFriendDataObject contact) {
        return Controllers.get().accounts.getAccount(contact.getAccountId()).getStr(EAccountSetting.UserName) +
                "@" + Controllers.get().accounts.getAccount(contact.getAccountId()).getStr(EAccountSetting.Domain);
    }

    /**
     * Needs at least two parts, so "XMPP" alone returns 0; e.g. "SIP|u@d|bob@d" returns IM_SIP. A
     * null key throws.
     */
    public static int getImTypeFromNewFriendKey(String key) {
        String[] keyParts = key.split(REGEX_SMALL_SEPARATOR);
        int size = keyParts.length;
        if (size > 1) {
            switch (keyParts[0]) {
                case XMPP_PREFIX:
                    return IM_XMPP;
                case SIP_PREFIX:
                    return IM_SIP;
            }
        }
        return 0;            // unknown key type
    }

    /**
     * Returns the third part, e.g. "SIP|u@d|bob@d" gives "bob@d"; split drops trailing empty
     * parts, so "SIP|u@d|" yields null.
     */
    public static String getImAdressFromNewFriendKey(String key) {
        String[] keyParts = key.split(REGEX_SMALL_SEPARATOR);
        int size = keyParts.length;
        if (size >= 3) {
            return keyParts[2];
        }
        return null;
    }

    /**
     * XMPP keys return null at once; SIP keys and unrecognised keys are looked up by address among
     * the primary account's contacts.
     */
    public static GenbandFriendDataObject getFriendByNewKey(String key) {
        int imType = getImTypeFromNewFriendKey(key);
        if (imType == IM_XMPP) {
            return null;
        }

        Account acc = Controllers.get().accounts.getPrimaryAccount();
        if (acc == null) {
            Log.i(LOG_TAG, "getFriendByNewKey() - account is null");
            return null;
        }

        // The address is taken from the key by BuddyKeyUtils, not by getImAdressFromNewFriendKey
        // above.
        String imAdress = BuddyKeyUtils.getImAdressFromNewBuddyKey(key);
        // The account's Nickname setting serves as the account id for the contact lookup.
        String accId = acc.getStr(EAccountSetting.Nickname);
        List<GenbandFriendDataObject> list = Controllers.get().genbandContact.getContactByAddress(imAdress, accId);

        if (list.isEmpty()) {
            Log.i(LOG_TAG, "getFriendByNewKey() - genbandFriendData is null");
            return null;
        } else {
            // When several contacts share the address, the first one in the returned list is used.
            return list.get(0);
        }
    }

    public static String replaceIpWithDomain(String adress, @NonNull Account account) {
        String domain = ImpsUtils.getDomainFromAddress(adress, true);
        if (isDomainIpAddress(domain)) {
            // If the address has no @, indexOf gives -1 and startPostion becomes 0, so the whole
            // address is replaced by the account domain.
            int startPostion = adress.indexOf("@") + 1;
            String accountDomain = account.getSettingValue(EAccountSetting.Domain).toString();
            adress = adress.substring(0, startPostion) + accountDomain;
        }

        return adress;
    }

    private static boolean isDomainIpAddress(String domain) {
        return IP_PATTERN.matcher(domain).matches();
    }

    /**
     * Example: first name Ann, last name Lee and name ann1 give "Ann Lee | ann1"; with only one of
     * the two names set, that name alone precedes " | ". The first and last names must not be
     * null, since isEmpty is called on them.
     */
    public static String getFormattedFriendDisplayName(GenbandFriendDataObject genbandFriendDataObject) {
        String userName = genbandFriendDataObject.getName();
        String firstName = genbandFriendDataObject.getFirstName();
        String lastName = genbandFriendDataObject.getLastName();

        if (firstName.isEmpty() && lastName.isEmpty()) {
            return userName;
        } else if (!firstName.isEmpty() && !lastName.isEmpty()) {
            return firstName + " " + lastName + " | " + userName;
        } else if (!firstName.isEmpty()) {
            return firstName + " | " + userName;
        } else if (!lastName.isEmpty()) {
            return lastName + " | " + userName;
        }

        return "";
    }

    /**
     * Appends the primary account's domain, so a primary account must exist.
     */
    public static String makeFullUserNameAndDomain(String cuteName) {
        return cuteName + "@" + Controllers.get().accounts.getPrimaryAccount().getSettingValue(EAccountSetting.Domain).toString();
    }

    /**
     * Returns the text before the first @, e.g. "bob@d" gives "bob"; with no @ it returns an empty
     * string.
     */
    public static String getUserNameFromFullAddress(String fullAddress) {
        return fullAddress.contains("@") ? fullAddress.substring(0, fullAddress.indexOf("@")) : "";
    }


    /**
     * Trims first, so " bob@d " becomes "sip:bob@d"; the prefix check is case-sensitive.
     */
    public static String addPrefixSipToUri(String uri) {
        uri = uri.trim();
        if (!uri.startsWith("sip:")) {
            uri = "sip:" + uri;
        }
        return uri;
    }

    /**
     * True only when the FeatureGenband setting is on, the account's GenbandAccCCCDEnable flag is
     * set, and the calling mode for the current network is not MOBILE_DATA_CLIENT_MODE_USE_VOIP.
     * On Wi-Fi the Wi-Fi mode setting is read; on any other connection type the mobile data
     * setting is read.
     */
    public static boolean isCCCDEnabledForAccount(@NonNull Account account, Context context) {
        boolean isFeatureGenbandEnabled = Settings.get(context).getBool(ESetting.FeatureGenband);
        if (!isFeatureGenbandEnabled) {
            return false;
        }
        ENetworkType net = BriaGraph.INSTANCE.getNetworkModule().getConnectionType();
        int mode = account.getInt(net == ENetworkType.WIFI ? EAccountSetting.GenbandAccWifiCallingMode
                : EAccountSetting.GenbandMobileDataCallingMode);

        return account.getBool(EAccountSetting.GenbandAccCCCDEnable) && (mode != MOBILE_DATA_CLIENT_MODE_USE_VOIP);
    }

    /**
     * Returns the subtype label of the friend's phone entry whose number matches the given one
     * exactly; returns an empty string when the input is missing or nothing matches.
     */
    public static String getPhoneTypeForFriend(Context context, String number, GenbandFriendDataObject friend) {
        if (friend == null || TextUtils.isEmpty(number)) {
            Log.i(LOG_TAG, "getPhoneTypeForFriend() error, number is empty or friend is null");
            return "";
        }

        for (PhoneNumber phone : GenbandContactDataConversion.getFriendsContact(friend).getAllPhoneNumbers()) {
            if (TextUtils.equals(number, phone.getNumber())) {
                return phone.getSubTypeString(context);
            }
        }
        return "";
    }

    public static boolean isEnabledAddFriendForAccount(Account account) {
        return account.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook);
    }

    /**
     * Picks the setting the same way as isCCCDEnabledForAccount, but returns the raw mode without
     * checking the feature or CCCD flags.
     */
    public static int getCallModeForAccount(Account account, Context context) {
        ENetworkType net = BriaGraph.INSTANCE.getNetworkModule().getConnectionType();
        return account.getInt(net == ENetworkType.WIFI ? EAccountSetting.GenbandAccWifiCallingMode
                : EAccountSetting.GenbandMobileDataCallingMode);
    }
}
