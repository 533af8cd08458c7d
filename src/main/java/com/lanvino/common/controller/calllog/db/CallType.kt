/*
 * Lists the kinds of call a CallLogEntity records in callType.
 */
package com.lanvino.common.controller.calllog.db

enum class CallType {
    INCOMING,
    OUTGOING,
    MISSED,
    VOICE_MAIL,
    CONFERENCE
}
