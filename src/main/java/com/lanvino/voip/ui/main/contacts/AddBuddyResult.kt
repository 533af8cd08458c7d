package com.lanvino.voip.ui.main.contacts

/**
 * Outcome of waiting for a newly added XMPP buddy: [AddBuddySuccess] or one of [AddBuddyFail].
 */
sealed class AddBuddyResult
