/*
 * Holds the app-wide keys that components share: intent actions, notification and widget actions,
 * bundle and extra keys, call-origin tags, numeric limits and network type codes. A sender and a
 * receiver stay in step only when both use the same constant, because the string value travels
 * with the intent and the field name does not. Most members are static final compile-time
 * constants, so their values are copied into calling classes when those classes are compiled. The
 * few fields without final are ordinary mutable statics read at run time. One nested enum lists
 * the contact filter kinds.
 */
package com.lanvino.common.util;

/**
 * Constants.
 *
 */
public class GlobalConstants
{
	/**
	 * Sentinel for "nothing selected"; -1 cannot collide with a zero-based list position. It is
	 * not final, so readers get whatever value was last assigned rather than a compiled-in copy.
	 */
	static public int ITEM_NOT_SELECTED_ID = -1;

	/**
	 * Receivers compare these values as exact, case-sensitive strings. Renaming a field is
	 * harmless, but editing a value breaks any sender or intent filter that still uses the old
	 * text.
	 */
	static public final String INTENT_ACTION_SHOW_HELP = "INTENT_ACTION_SHOW_HELP";
    @Deprecated
	public static final String INTENT_ACTION_INCOMING_CALL = "INTENT_ACTION_INCOMING_CALL";
	static public final String INTENT_ACTION_SHOW_CONTACT = "INTENT_ACTION_SHOW_CONTACT";
	/**
	 * Equals the Android platform's CALL_PRIVILEGED action value, so a filter declared with it
	 * matches the system action itself rather than an app-private one.
	 */
	static public final String INTENT_ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
	/**
	 * The two branded call actions share a package-style prefix and differ only in their suffix,
	 * so a receiver must compare the full string to tell them apart.
	 */
	static public final String INTENT_ACTION_CALL_BRANDED = "com.lanvino.voip.action.CALL";
	static public final String INTENT_ACTION_CALL_BRANDED_NATIVE = "com.lanvino.voip.action.CALL_NATIVE_PROMPT";
	static public final String INTENT_ACTION_SHOW_ACCOUNTS = "INTENT_ACTION_SHOW_ACCOUNTS";
	static public final String INTENT_ACTION_SHOW_CALL_STATISTICS = "INTENT_ACTION_SHOW_CALL_STATISTICS";
	static public final String INTENT_ACTION_START_CHAT = "com.lanvino.voip.action.START_CHAT";
	static public final String INTENT_ACTION_ACTIVE_CALL = "com.lanvino.voip.action.ACTIVE_CALL";
	static public final String INTENT_ACTION_DECLINE_REMINDER = "com.lanvino.voip.action.DECLINE_REMINDER";
	
	static public final String INTENT_ACTION_CALL_HEAD_CLICKED = "INTENT_ACTION_CALL_HEAD_CLICKED";
	
	public static final String INTENT_ACTION_PHONE_TAB = "com.lanvino.voip.action.PHONE_TAB";
	/**
	 * Equals Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, so an intent carrying this
	 * action opens the system battery-optimization screen.
	 */
	public static final String INTENT_ACTION_DOZE_MODE_SETTINGS = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS";

	/**
	 * These are two distinct codes, so one result handler can tell which voice-input flow
	 * returned. Any new code added beside them must not reuse 523 or 524.
	 */
	public static final int INTENT_CODE_VOICE_INPUT_SMS = 523;
	public static final int INTENT_CODE_VOICE_INPUT_IM = 524;
	
	/**
	 * Several notification values differ from their field names; this one, for example, adds
	 * VOIP_. Always pass the constant instead of retyping the name.
	 */
	static public final String INTENT_NOTIFICATION_MISSED_CALL = "NOTIFICATION_VOIP_MISSED_CALL";
	static public final String INTENT_NOTIFICATION_NEW_BUDDY_REQUEST = "NOTIFICATION_NEW_BUDDY_REQUEST";
	static public final String INTENT_NOTIFICATION_REGISTERED_ACCOUNT = "NOTIFICATION_REGISTERED_ACCOUNT";
	static public final String INTENT_NOTIFICATION_UNREGISTERED_ACCOUNT = "NOTIFICATION_UNREGISTERED_ACCOUNT";
	static public final String INTENT_NOTIFICATION_VOICE_MAIL = "NOTIFICATION_VOIP_VOICE_MAIL";
	static public final String INTENT_NOTIFICATION_STATUS_TEMPORARY = "NOTIFICATION_STATUS_TEMPORARY";
	static public final String INTENT_NOTIFICATION_FILE_TRANSFER = "INTENT_NOTIFICATION_FILE_TRANSFER";

	static public final String INTENT_DND_STATE_CHANGED = "DND_STATE_CHANGED";
	
	public static final String INTENT_NOTIFICATION_UNREAD_IM = "NOTIFICATION_UNREAD_IM";
	public static final String INTENT_NOTIFICATION_UNREAD_CHAT_ROOM = "INTENT_NOTIFICATION_UNREAD_CHAT_ROOM";
	public static final String INTENT_NOTIFICATION_UNREAD_SMS="NOTIFICATION_UNREAD_SMS";

    public static final String ACTION_SEND_IM = "ACTION_SEND_IM";
    public static final String ACTION_SEND_SMS = "ACTION_SEND_SMS";

	public static final String INTENT_NOTIFICATION_REMOTE_SYNC="NOTIFICATION_REMOTE_SYNC_IM";

	public static final String INTENT_NOTIFICATION_HELP_DESK_ASSISTANT = "NOTIFICATION_HDA";

	/**
	 * Fixed HTTPS endpoint. Because it is a compile-time constant, callers hold their own copy, so
	 * a change takes effect only after those callers are recompiled.
	 */
	public static final String CP_PROVISIONING_LOGIN_URL = "https://login.provisioning.example/login";

	public static final String INTENT_EXTRA_DO_NOT_RESTORE_STATE = "INTENT_ACTION_DO_NOT_RESTORE_STATE";
	
	/**
	 * Intents used in notifications block
	 */
	public static final String NOTIFICATION_DISMISSED = "NOTIFICATION_DISMISSED";
	/**
	 * Every value in this notification block is unique within the block, so a receiver can switch
	 * on the action or extra key without ambiguity.
	 */
	public static final String NOTIFICATION_ANSWER_CALL = "NOTIFICATION_ANSWER_CALL";
	public static final String NOTIFICATION_ANSWER_CALL_ID_EXTRA = "NOTIFICATION_ANSWER_CALL_ID_EXTRA";
	public static final String NOTIFICATION_DECLINE_CALL = "NOTIFICATION_DECLINE_CALL";
	public static final String NOTIFICATION_DECLINE_CALL_ID_EXTRA = "NOTIFICATION_DECLINE_CALL_ID_EXTRA";
	public static final String NOTIFICATION_MARK_AS_READ_EXTRA = "NOTIFICATION_MARK_AS_READ_EXTRA";
	public static final String NOTIFICATION_VIEW_IM_EXTRA = "NOTIFICATION_VIEW_IM_EXTRA";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_MARK_AS_READ = "NOTIFICATION_MARK_AS_READ";
	public static final String NOTIFICATION_MARK_AS_READ_CHATROOM = "NOTIFICATION_MARK_AS_READ_CHATROOM";
	public static final String NOTIFICATION_SNOOZE = "NOTIFICATION_SNOOZE";
	public static final String NOTIFICATION_SNOOZE_EXTRA = "NOTIFICATION_SNOOZE_EXTRA";
	public static final String NOTIFICATION_SNOOZE_IM_TEXT_EXTRA = "NOTIFICATION_SNOOZE_IM_TEXT_EXTRA";
	public static final String NOTIFICATION_ACCEPT_FILE_TRANSFER = "NOTIFICATION_ACCEPT_FILE_TRANSFER";
	public static final String NOTIFICATION_DECLINE_FILE_TRANSFER = "NOTIFICATION_DECLINE_FILE_TRANSFER";
	public static final String NOTIFICATION_FILE_TRANSFER_ID_EXTRA = "NOTIFICATION_FILE_TRANSFER_ID_EXTRA";


	public static final String NOTIFICATION_REPLY_ACTION = "NOTIFICATION_REPLY_ACTION";
	public static final String NOTIFICATION_REPLY_ACTION_CHATROOM = "NOTIFICATION_REPLY_ACTION_CHATROOM";
	public static final String NOTIFICATION_EXTRA_MESSAGES_IDS = "NOTIFICATION_EXTRA_MESSAGES_IDS";
	public static final String NOTIFICATION_EXTRA_CONVERSATION_ID = "NOTIFICATION_EXTRA_CONVERSATION_ID";
	public static final String NOTIFICATION_EXTRA_IM_SESSION_KEY = "NOTIFICATION_EXTRA_IM_SESSION_KEY";
	public static final String NOTIFICATION_GROUP_IM = "NOTIFICATION_GROUP_IM";
	public static final String NOTIFICATION_GROUP_CHAT_ROOM = "NOTIFICATION_GROUP_CHAT_ROOM";
	public static final String NOTIFICATION_GROUP_SMS = "NOTIFICATION_GROUP_SMS";
	/**
	 * Lowercase, unlike its neighbours. Key lookups are case-sensitive, so a retyped upper-case
	 * form would silently fail to match.
	 */
	public static final String NOTIFICATION_KEY_TEXT_REPLY = "notification_key_text_reply";
	public static final String NOTIFICATION_KEY_CALL_BACK = "NOTIFICATION_KEY_CALL_BACK";

	public static final String NOTIFICATION_UNREAD_IM_ACTION="notification_unread_im_action";

	/**
	 * Intents used in widgets block
	 */

	public static final String ACTION_WIDGET_UPDATE_AT_START = "ACTION_WIDGET_UPDATE_AT_START";

	/**
	 * Widget actions come in two parallel families, plain and SMP. Each SMP value differs from its
	 * plain twin only by the inserted _SMP_, so a receiver filtering on one family does not see
	 * the other family's actions.
	 */
	public static final String ACTION_WIDGET_SETTINGS_CHANGED = "ACTION_WIDGET_SETTINGS_CHANGED";
	public static final String ACTION_WIDGET_SETTINGS = "ACTION_WIDGET_SETTINGS";
	public static final String ACTION_WIDGET_PHONE = "ACTION_WIDGET_PHONE";
	public static final String ACTION_WIDGET_PROBA = "ACTION_WIDGET_PROBA";
	public static final String ACTION_WIDGET_CALL_LOG = "ACTION_WIDGET_CALL_LOG";
	public static final String ACTION_WIDGET_CONTACTS = "ACTION_WIDGET_CONTACTS";
	public static final String ACTION_WIDGET_IM = "ACTION_WIDGET_IM";
	public static final String ACTION_WIDGET_CALLMONITOR = "ACTION_WIDGET_CALLMONITOR";

    public static final String ACTION_WIDGET_SMP_UPDATE_AT_START = "ACTION_WIDGET_SMP_UPDATE_AT_START";

    public static final String ACTION_WIDGET_SMP_SETTINGS_CHANGED = "ACTION_WIDGET_SMP_SETTINGS_CHANGED";
    public static final String ACTION_WIDGET_SMP_SETTINGS = "ACTION_WIDGET_SMP_SETTINGS";
    public static final String ACTION_WIDGET_SMP_PHONE = "ACTION_WIDGET_SMP_PHONE";
    public static final String ACTION_WIDGET_SMP_CONTACTS = "ACTION_WIDGET_SMP_CONTACTS";
    public static final String ACTION_WIDGET_SMP_IM = "ACTION_WIDGET_SMP_IM";
    public static final String ACTION_WIDGET_SMP_CALL_LOG = "ACTION_WIDGET_SMP_CALL_LOG";

	/**
	 * These query keys are lowercase or camel case, unlike the upper-case extras around them.
	 * Matching is case-sensitive, so "ActivationCode" would not find "activationCode".
	 */
	public static final String ACTIVATION_CODE_QUERY_KEY = "activationCode";
	public static final String EXTRA_REMOTE_ADDRESS = "EXTRA_REMOTE_ADDRESS";
	public static final String USERNAME_QUERY_KEY = "username";
	public static final String PASSWORD_QUERY_KEY = "password";
	public static final String FRIEND_SIP = "FRIEND_SIP";
	public static final String FRIEND_KEY = "FRIEND_KEY";
	public static final String FRIEND_NAME = "FRIEND_NAME";
	public static final String FRIEND_TYPE = "FRIEND_TYPE";
	public static final String FORCE_GO_UP = "FORCE_GO_UP";
	public static final String FRIEND_ACCOUNT_ID = "FRIEND_ACCOUNT_ID";
	public static final String DIRECTORY_LIST_INDEX = "DIRECTORY_LIST_INDEX";

	// contact key passed from the main coordinator
	public static final String DATA_COLLECTION_FROM_MAIN_COORDINATOR = "DATA_COLLECTION_FROM_MAIN_COORDINATOR";

	public static final String EXTRA_SEND_SMS_TO = "SEND_SMS_TO";
	public static final String EXTRA_SEND_SMS_FROM = "SEND_SMS_FROM";
	public static final String EXTRA_CLEAR_MISSED_CALL_NOTIFICATION = "CLEAR_MISSED_CALL_NOTIFICATION";
	public static final int COORDINATED_PUSH_SHUTTING_DOWN = 13500419;
	public static final String DIRECT_BOOT_MODE = "DIRECT_BOOT_MODE";

	public static final String COMMAND_SHUT_DOWN = "COMMAND_SHUT_DOWN";

	public static final String FAST_SHORTCUT_ACTION_CALL = "FAST_SHORTCUT_ACTION_CALL";
	public static final String FAST_SHORTCUT_ACTION_MESSAGE = "FAST_SHORTCUT_ACTION_MESSAGE";
	public static final String SHOW_TOAST_KEY = "SHOW_TOAST_KEY";

    public static final String CONTACT_EXT_LABEL = "Sip";

    /**
     * Each token is lowercase and wrapped in percent signs. Any code that searches for or replaces
     * these tokens must use this exact spelling and casing.
     */
    public static final String CallBackUserId = "%callbackuserid%";
    public static final String CallBackPassword = "%callbackpassword%";
    public static final String CallBackServiceId = "%callbackserviceid%";
    public static final String CallBackLocalNumber = "%callbacklocalnumber%";
    public static final String CallBackRemoteNumber = "%callbackremotenumber%";


    /**
     * The default mode is 0, and the two variants are 100 and 101. These three ints and the DND
     * text below are not final, so every read fetches the current value rather than a value copied
     * in at compile time.
     */
    static public int GENBAND_PRESENCE_MODE_DEFAULT = 0;
    static public int GENBAND_PRESENCE_MODE_TELEFONICA = 100;
    static public int GENBAND_PRESENCE_MODE_TELEFONICA_MULTI_PRESENCE = 101;

    static public String TELEFONICA_DND_TEXT = "Do Not Disturb";

    static public final String KEY_BUDDY_ID = "KEY_BUDDY_ID";
    static public final String KEY_CONVERSATION_ID = "CONVERSATION_ID";
    static public final String KEY_CONVERSATION_TYPE = "CONVERSATION_TYPE";
    static public final String KEY_CONTACT_ID = "CONTACT_ID";
    static public final String KEY_CONTACT_TYPE = "CONTACT_TYPE";
    static public final String KEY_CONTACT_SUB_TYPE = "CONTACT_SUB_TYPE";
    static public final String KEY_SENDER_NAME = "SENDER_NAME";

    static public final String KEY_CHAT_USERNAME = "CHAT_USERNAME";
    static public final String KEY_CHAT_PASSWORD = "CHAT_PASSWORD";
    static public final String KEY_CHAT_PROXY = "CHAT_PROXY";
    static public final String KEY_CHAT_PORT = "CHAT_PORT";
    static public final String KEY_CHAT_DOMAIN = "CHAT_DOMAIN";
    /**
     * SMS_NUMBERS and RAW_SMS_NUMBERS are separate keys, so a single bundle can carry both forms
     * side by side.
     */
    static public final String KEY_CHAT_SMS_NUMBERS = "SMS_NUMBERS";
    static public final String KEY_CHAT_RAW_SMS_NUMBERS = "RAW_SMS_NUMBERS";

    static public final String KEY_CHAT_JID = "CHAT_JID";
    static public final String KEY_CHAT_ROOM_ID = "CHAT_ROOM";
	static public final String KEY_CHAT_INPUT_TEXT = "INPUT_TEXT";
    static public final String KEY_CHAT_SMS_CONTACT_IDS = "SMS_CONTACT_IDS";
	static public final String KEY_IMAGES_TO_SEND = "IMAGES_TO_SEND";
	static public final String KEY_FILES_TO_SEND = "FILES_TO_SEND";
	static public final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
	static public final String KEY_BUDDY_IDS = "BUDDY_IDS";
	static public final String REQUEST_BUDDY_ID = "REQUEST_BUDDY_ID";
	static public final String KEY_CHAT_ACCOUNT = "KEY_ACCOUNT";


	static public final String BUDDY_SUBTYPE_SIP = "SIP";
    static public final String BUDDY_SUBTYPE_XMPP = "XMPP";
    /**
     * Negative ids stored as strings, from "-3" through "-6". Compare them with equals, because
     * two equal strings built at run time are not guaranteed to be the same object.
     */
    static public final String CALL_LOG_GENBAND_FRIEND_ID = "-3";
	static public final String CALL_LOG_LDAP_CONTACT = "-4";
    static public final String CALL_LOG_XMPP_BUDDY_ID = "-5";
    static public final String CALL_LOG_VCCS_CONFERENCE = "-6";
	
	/**
	 * The origin tags that follow are plain strings, so they must be compared by value. Each keeps
	 * its own text, except where two fields are assigned the same literal.
	 */
	public static final String CALL_ACTIVITY_ORIGIN = "CALL_ACTIVITY_ORIGIN";
	public static final String CALL_ACT_ORIGIN_DIALER_PREFIX = "CALL_ACT_ORIGIN_DIALER_PREFIX";
	public static final String CALL_ACT_ORIGIN_DIALER_CALL = "CALL_ACT_ORIGIN_DIALER_CALL";
	public static final String CALL_ACT_ORIGIN_NAVIGATION = "CALL_ACT_ORIGIN_NAVIGATION";
	public static final String CALL_ACT_ORIGIN_FAKE_CALL = "CALL_ACT_ORIGIN_FAKE_CALL";
	public static final String CALL_ACT_CALL_STATS = "CALL_ACT_CALL_STATS";
	public static final String CALL_ACT_ORIGIN_DIALER_ACC_CHOOSER = "CALL_ACT_ORIGIN_DIALER_PREFIX";
	public static final String CALL_ACT_ORIGIN_INCOMING_NEED = "CALL_ACT_ORIGIN_INCOMING_NEED";
	public static final String CALL_ACT_ORIGIN_FORCE_CALL_UI = "CALL_ACT_ORIGIN_FORCE_CALL_UI";
	public static final String CALL_ACT_ORIGIN_PERMISSION = "CALL_ACT_ORIGIN_PERMISSION";
    public static final String CALL_ACT_ORIGIN_QUICK_START = "CALL_ACT_ORIGIN_QUICK_START";
    public static final String CALL_ACT_ORIGIN_STATE_CHANGED = "CALL_ACT_ORIGIN_STATE_CHANGED";
    public static final String COLLABORATION_CALL_ORIGIN = "COLLABORATION_CALL_ORIGIN";
	public static final String FAVORITE_DATA_ID="FAVORITE_DATA_ID";
    public static final String EXTRA_INTENT_SOURCE="EXTRA_INTENT_SOURCE";

	public static final String COLORING_NO_RECOLOR = "NO_RECOLOR";
	public static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";
    
    /**
     * Cap of 64 for the presence note; code that enforces it reads this value.
     */
    public static final int PRESENCE_MAX_NOTE = 64;

	public static final String COLLAB_PIN_ENTRY_NO_RESULT = "PIN_ENTRY_RESULT";

	/**
	 * 0 to 65535 spans the whole unsigned 16-bit range that TCP and UDP port numbers can take; the
	 * RTP bounds below repeat the same range.
	 */
	public static final int SIP_PORT_RANGE_START = 0;
	public static final int SIP_PORT_RANGE_END = 65535;

	public static final int RTP_PORT_RANGE_START = 0;
	public static final int RTP_PORT_RANGE_END = 65535;

    public static final int REMOTE_SYNC_COUNT = 50;

    /**
     * 160 is the length of a single SMS using the 7-bit default alphabet.
     */
    public static final int SMS_MAX_MESSAGE = 160;

	/**
	 * IM length cap of 1000, independent of the 160 SMS limit above.
	 */
	public static final int MAX_IM_MESSAGE_LENGTH = 1000;

	/**
	 * 1000 * 60 evaluates to 60000, which is one minute when read as milliseconds.
	 */
	public static final int ONBOARDING_REQUEST_TIME_OUT =1000 * 60;

	// Network types
	public static final int UMTS = 3;
	/**
	 * Together with UMTS, these ints equal the TelephonyManager NETWORK_TYPE_* values. Types 7 and
	 * 11 have no entry here, so a reported type of 7 or 11 matches none of these constants.
	 */
	public static final int CDMA = 4;
	public static final int EVDO_0 = 5;
	public static final int EVDO_A = 6;
	public static final int HSDPA = 8;
	public static final int HSUPA = 9;
	public static final int HSPA = 10;
	public static final int EVDO_B = 12;
	public static final int LTE = 13;
	public static final int EHRPD = 14;
	public static final int HSPA_PLUS = 15;

	/**
	 * Declaration order sets each constant's ordinal(), with UNKNOWN at 0. Inserting or reordering
	 * constants changes the ordinals of every constant after the change point.
	 */
	public enum EContactsFilterType {
		UNKNOWN, TEAM, CONTACTS, BUDDIES, FRIENDS, DIRECTORY, FAVORITES, LDAP, BROADWORKS
	}

	public static final String UNKNOWN_ACC = "unknownAcc";

    //Call recording origins
	public static final int CALL_RECORDING_STATE_CHANGED = 2;
	/**
	 * Recording origin codes run from 2 to 5, with 2 declared just above. Neither 0 nor 1 is used,
	 * so an int field left at its default of 0 never matches any origin.
	 */
	public static final int CALL_RECORDING_FROM_CALL_COMMAND = 3;
    public static final int CALL_RECORDING_FROM_AUTO = 4;
	public static final int CALL_RECORDING_WITH_PERMISSION = 5;

	// GBAuth library
	public static final String GOOD_INTENT_FILTER = "GdAuthIntent";

    // Intent extra keys
    public static final String EXTRA_KEY_NOTIFICATION_TAB = "tab";
    public static final String EXTRA_KEY_DOZE_MODE_SETTINGS = "DOZE_MODE_SETTINGS";
    public static final String EXTRA_KEY_APP_EXIT = "DOZE_MODE_EXIT";
}
