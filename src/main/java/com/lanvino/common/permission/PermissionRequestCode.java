/*
 * Integer request codes are passed with permission requests and come back with the results, so one
 * result handler can tell which action asked and resume it. Every value is distinct. They run from
 * 100 to 142, and no constant holds 141. All are small non-negative numbers within the lower 16
 * bits that support-library activities accept as request codes.
 */
package com.lanvino.common.permission;

public class PermissionRequestCode {
    public static final int CP_PERMISSION_ASK_MULTIPLE = 100;
    public static final int CP_PERMISSION_READ_PHONE_STATE = 101;
    public static final int CP_PERMISSION_READ_CONTACTS = 102;
    public static final int CP_PERMISSION_INIT_CONTACTS = 103;
    public static final int CP_PERMISSION_CAMERA = 104;
    public static final int CP_PERMISSION_LOAD_CONTACTS = 105;
    public static final int CP_PERMISSION_CALL_PHONE = 106;
    public static final int CP_PERMISSION_CALL_NATIVE = 107;
    /**
     * Several constants stand for the same kind of permission, so each calling action gets its own
     * code and a result can be routed back to it.
     */
    public static final int CP_PERMISSION_RECORD_AUDIO_FROM_OTHER = 108;
    public static final int CP_PERMISSION_RECORD_AUDIO_CALL_COMMAND = 109;
    public static final int CP_PERMISSION_RECORD_WRITE_EXTERNAL_STORAGE = 110;
    public static final int CP_PERMISSION_WRITE_CONTACTS_FROM_CALLLOG_LIST = 111;
    public static final int CP_PERMISSION_CALL_CONTACT = 112;
    public static final int CP_PERMISSION_CALL_MICROPHONE = 113;
    public static final int CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST = 114;
    public static final int CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST = 115;
    public static final int CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST = 116;
    public static final int CP_PERMISSION_ADD_SIP_BUDDY = 117;
    public static final int CP_PERMISSION_MICROPHONE_PRESS = 118;
    public static final int CP_PERMISSION_REQ_MIC = 119;
    public static final int CP_PERMISSION_OUT_MIC = 120;
    public static final int CP_PERMISSION_WRITE_CONTACTS_LDAP = 121;
    public static final int CP_PERMISSION_RECORD_AUDIO = 122;
    public static final int CP_PERMISSION_MIGRATE_CALL_RECORDING = 123;
    /**
     * The two ringtone codes must keep distinct values, because a result is matched only by its
     * number.
     */
    public static final int CP_PERMISSION_READ_EXTERNAL_RINGTONE = 124;
    public static final int CP_PERMISSION_WRITE_CONTACTS_BUDDIES = 125;
    public static final int CP_PERMISSION_READ_EXTERNAL_RINGTONE2 = 126;
    public static final int CP_PERMISSION_ACCESS_FINE_LOCATION = 127;
    public static final int CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN = 128;
    public static final int CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN = 129;
    public static final int CP_PERMISSION_READ_EXTERNAL_STORAGE = 130;
    public static final int CP_PERMISSION_WRITE_EXTERNAL_STORAGE = 131;
    public static final int CP_PERMISSION_WRITE_EXTERNAL_STORAGE_CONV_SCREEN_INCOMING_FILE = 132;
    public static final int CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATIONS_LIST = 133;
    public static final int CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATION_DISPLAY = 134;
    public static final int CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_DISPLAY = 135;
    public static final int CP_PERMISSION_ADD_CONTACT_FROM_CONVERSATION_DISPLAY = 136;
    public static final int CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_DISPLAY = 137;
    public static final int CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_DISPLAY = 138;
    public static final int CP_PERMISSION_VIEW_CONTACT_FROM_CONVERSATIONS_LIST = 139;
    public static final int CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST = 140;
    /**
     * A new code must stay unique against all values here; a duplicate would send one action's
     * result to another.
     */
    public static final int CP_PERMISSION_DELETE_CONTACT_FROM_CONTACT_DISPLAY = 142;
}
