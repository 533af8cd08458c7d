/*
 * Holds one immutable name and value pair of stored data.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class XmppStorageData constructor(val name: String, val value: String)
