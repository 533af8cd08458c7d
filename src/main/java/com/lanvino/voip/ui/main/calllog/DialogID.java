/*
 * Holds the integer ids of the call-log dialogs, which are passed to showDialog and dismissDialog
 * and matched in createDialog. The ids must stay distinct, since a shared value would build the
 * wrong dialog.
 */
package com.lanvino.voip.ui.main.calllog;

final class DialogID {

    static final int CALL_REMINDER_DIALOG_ID                = 3001;
    static final int CALL_IN_PROGRESS_DIALOG_ID             = 3002;
    static final int DELETE_CALL_LOG_CONFIRM_DIALOG_ID      = 3003;
    static final int BUDDY_DISPLAY_SCREEN_HOLDER_DIALOG_ID  = 3005;
    static final int CONTACT_DISPLAY_SCREEN_HOLDER_DIALOG_ID = 3004;
    static final int CALL_ACTIONS_DIALOG_ID                 = 3006;
    static final int DELETE_CALL_RECORD_CONFIRM_DIALOG_ID   = 3007;
    static final int CALL_ACTION_DIALOG_ID                  = 3008;
    static final int CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID   = 3009;

    static final int DIALOG_VCCS_HOST_CONFIRM       = 3010;
    static final int DIALOG_VCCS_PARTICIPANT_CONFIRM       = 3011;
}
