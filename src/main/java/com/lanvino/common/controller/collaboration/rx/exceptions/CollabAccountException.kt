package com.lanvino.common.controller.collaboration.rx.exceptions

/**
 * Error associated with current account
 */
data class CollabAccountException(
        val accountId: Int,
        val errorMessage: String
) : Exception(errorMessage)
