/*
 * Holds the state of one XMPP file transfer: its conversation, the SDK transfer object, related
 * messages keyed by Int, a numeric state code and an optional remote address. State codes are
 * plain Int constants in the companion object.
 */
package com.lanvino.common.controller.im.refactoring.filetransfer

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.rendator.sdk.XmppFileTransfer
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class FileTransferInfo constructor(
    var imConversationData : ImConversationData
    ,var fileTransfer : XmppFileTransfer
    ,var messages : HashMap<Int, InstantMessageData>
    ,var state : Int = PENDING
    ,val retries : Int = 0
    ,var fullRemoteAddress: String? = null){


    companion object {

        /**
         * State codes run from 0 to 7, and a new transfer's state defaults to PENDING when none is
         * passed.
         */
        const val PENDING = 0
        const val SENDING = 1
        const val RECEIVING = 2
        const val SENT = 3
        const val FAILED_TO_SENT = 4
        const val RECEIVE = 5
        const val FAILED_TO_RECEIVE = 6
        const val REJECTED = 7

        @Retention(AnnotationRetention.SOURCE)
        annotation class FileTransferState
    }


}
