/*
 * Fields of one call-log entry, shared by the stored row and the parcel form; CallLogDao counts an
 * entry as an unread missed call from callType and unread together.
 */
package com.lanvino.common.controller.calllog.db

/**
 * One entry of the call log, as stored in the "calllog" table (CallLogEntity) or carried in a
 * parcel during export and import.
 */
interface CallLog {
    var number: String
    var callType: CallType
    var date: Long
    var durationSeconds: Int
    var provisioningUser: String
    var accountId: Int
    var accountUsername: String
    var accountDomain: String
    var remoteDomain: String
    var remoteName: String
    var recordFileName: String
    var forwardedTo: String
    var hostedCollab: Boolean
    var externalId: String
    var unread: Boolean
}
