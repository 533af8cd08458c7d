/*
 * Reports a failure tied to an account and a conference, and can wrap another throwable as its
 * cause.
 */
package com.lanvino.common.controller.collaboration.rx.exceptions

/**
 * Error associated with current conference
 */
data class CollabConferenceException(
        val accountId: Int,
        val conferenceId: Int,
        val errorMessage: String
) : Exception(errorMessage) {
    constructor(
            accountId: Int,
            conferenceId: Int,
            cause: Throwable,
            errorMessage: String = "Known cause, check stack trace"
    ) : this(accountId, conferenceId, cause.message ?: errorMessage) {
        // The wrapped throwable's message becomes this message, or the default text if it has
        // none, and its stack trace is kept as the cause.
        initCause(cause)
    }
}
