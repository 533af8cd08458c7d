/*
 * Failure outcomes of adding a buddy: an error with a message, a timeout, or an unknown error.
 */
package com.lanvino.voip.ui.main.contacts

sealed class AddBuddyFail : AddBuddyResult() {
    class Error(val message: String) : AddBuddyFail()
    object Timeout : AddBuddyFail()
    object UnknownError : AddBuddyFail()
}
