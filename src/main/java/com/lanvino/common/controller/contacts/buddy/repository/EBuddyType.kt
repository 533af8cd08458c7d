/*
 * Buddy kinds; stored by ordinal, so reordering them changes what existing rows mean.
 */
package com.lanvino.common.controller.contacts.buddy.repository

enum class EBuddyType {
    SIP,
    XMPP,
    HARDWIRED
}
