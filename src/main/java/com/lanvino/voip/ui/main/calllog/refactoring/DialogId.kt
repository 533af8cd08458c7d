/*
 * Fixed integer identifiers, one per dialog or picker, all distinct within 3300–3308 with 3301
 * unassigned.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

object DialogId {

    const val CALL_REMINDER_DIALOG_ID = 3300

    const val DELETE_CALL_RECORD_CONFIRM_DIALOG_ID = 3302

    const val HOSTED_CONFERENCE_CALL_CONFIRM_DIALOG_ID = 3303

    const val CONFERENCE_CALL_CONFIRM_DIALOG_ID = 3304

    const val CONTACT_DISPLAY_SCREEN_HOLDER_DIALOG_ID = 3305

    const val BUDDY_DISPLAY_SCREEN_HOLDER_DIALOG_ID = 3306

    const val CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID = 3307

    const val PHONE_NUMBER_ACTION_PICKER_ID = 3308
}
