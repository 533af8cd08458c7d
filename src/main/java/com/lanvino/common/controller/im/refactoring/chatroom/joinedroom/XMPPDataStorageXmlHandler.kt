/*
 * Parses stored joined-room XML with SAX into JoinedRoomData objects collected in joinedRooms.
 * Each opening room tag pushes a fresh object, and text callbacks fill its fields by matching the
 * current element name against JoinRoomStorageField tags. The closing room tag then pops the
 * object into the list. elementStack tracks the innermost open element, and objectStack holds the
 * room being built. Read joinedRooms only after the parse has finished.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.joinedroom

import com.lanvino.common.util.Log

import java.util.Stack

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class XMPPDataStorageXmlHandler : DefaultHandler() {

    val joinedRooms = mutableListOf<JoinedRoomData>()

    private val elementStack = Stack<String>()
    private val objectStack = Stack<Any>()
    /**
     * Collects the text of the current numeric element, since characters may deliver it in several
     * chunks; it is cleared on each opening tag.
     */
    private val numberText = StringBuilder()

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        elementStack.push(qName)
        numberText.setLength(0)
        if (ROOM_KEY == qName) {
            val data = JoinedRoomData()
            objectStack.push(data)
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        elementStack.pop()
        if (ROOM_KEY == qName) {
            // Pops the object pushed at the matching opening room tag.
            val room = objectStack.pop() as JoinedRoomData
            joinedRooms.add(room)
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // Text outside any room is ignored.
        if (objectStack.empty()) {
            return
        }
        val room = objectStack.peek() as JoinedRoomData
        val value = String(ch, start, length)
        val s = currentElement()
        if (s == JoinRoomStorageField.ROOM_ID.xmlTag) {
            room.roomId += value//Be aware of multiple ROOM_ID Entries per Room:-/
        } else if (s == JoinRoomStorageField.ROOM_CREATOR.xmlTag) {
            room.roomCreator += value
        } else if (s == JoinRoomStorageField.JOIN_TIME.xmlTag) {
            try {
                // Numeric fields collect every chunk of the element and parse the trimmed text;
                // text that does not parse falls back to 0.
                numberText.append(value)
                // Parses the accumulated text, so chunks "12" then "34" end as 1234 rather than
                // 34.
                room.joinTime = numberText.toString().trim().toLong()
            } catch (e: Exception) {
                Log.e(TAG, "Trouble Parsing jointime value: $value")
                room.joinTime = 0
            }

        } else if (s == JoinRoomStorageField.LAST_VIEWED.xmlTag) {
            try {
                numberText.append(value)
                room.lastViewed = numberText.toString().trim().toLong()
            } catch (e: Exception) {
                Log.e(TAG, "Trouble Parsing lastViewed value: $value")
                room.lastViewed = 0
            }

        } else if (s == JoinRoomStorageField.ROOM_NAME.xmlTag) {
            room.roomName += value
        } else if (s == JoinRoomStorageField.LAST_VIEWED_ID.xmlTag) {
            room.lastViewedMsgId = (room.lastViewedMsgId ?: "") + value
        } else {
            // Any other tag inside a room keeps its text under the tag name.
            room.undefinedElements[currentElement()] = value
        }
    }

    private fun currentElement(): String = elementStack.peek()

    companion object {
        const val TAG = "XMPPDataStorageXmlHandler"
        const val ROOM_KEY = "room"
    }
}
