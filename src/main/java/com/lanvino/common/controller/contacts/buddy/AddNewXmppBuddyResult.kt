/*
 * Closed set of outcomes for adding a buddy, with OtherError covering anything else.
 */
package com.lanvino.common.controller.contacts.buddy

enum class AddNewXmppBuddyResult {
    OK,
    AccountNotFound,
    AccountNotRegistered,
    BuddyAlreadyExists,
    OtherError
}
