/*
 * Locates one mention in a text by start index and length.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class Mention constructor(val start: Int, val length: Int) {}
