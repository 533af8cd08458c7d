/*
 * Answers the server's configuration request for a multi-user chat by filling the offered data
 * form from the local room and sending it back. The room comes from the repository by chat key, or
 * from the cache item's unsaved room when the key is "INVALID". If either lookup fails, nothing is
 * submitted. The server's fields are indexed by name, and each managed setting either overwrites
 * an existing field's values or adds a new field. The merged field list then replaces the form's
 * fields and goes back through setConfigurations.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents
import com.rendator.sdk.pb.nano.Xmpp.XmppDataFormField

internal class ConfigurationRequestedRunnable(
    private val handler: ChatRoomHandler,
    private val chat: XmppMultiUserChat,
    private val evt: XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent,
) : Runnable {
    override fun run() {
        Log.d(handler.api.TAG, "onMultiUserChatConfigurationRequested")
        // A chat with no cached key ends the handler silently, and the server gets no
        // configuration reply from this path.
        val goalKey = handler.api.cache.getChatKeyByChat(chat) ?: return
        //Rooms not saved yet are kept in the cache item under the "INVALID" key
        val room = if (goalKey == "INVALID") {
            handler.api.cache.getChatRoomCacheItem(chat)?.notSavedchatRoom ?: return
        } else handler.api.chatRoomRepo.getChatRoomByChatKey(goalKey) ?: return

        Log.d(
            handler.api.TAG,
            "onMultiUserChatConfigurationRequested1: ${evt.configurations.instructions.joinToString("/n")}"
        )

        evt.xmppDataForm.fields
            .forEach {
                Log.d(
                    handler.api.TAG,
                    "label: ${it.label} ;name: ${it.name}; required: ${it.required}; type: ${it.type}; values:${
                        it.values.joinToString(
                            "||"
                        )
                    }"
                )
            }

        //Book-keeping configurations
        //Make dataform with map
        val fieldMap = mutableMapOf<String, XmppDataFormField>()
        // Fields are keyed by name, so when names repeat only the last field with that name
        // survives and is sent back.
        evt.xmppDataForm.fields.forEach { fieldMap[it.name] = it }

        //Room name and description
        if (!fieldMap.containsKey("muc#roomconfig_roomname")) {
            // A new field is built only when the server did not offer this name; otherwise the
            // offered field keeps its type and other attributes and only its values are replaced.
            val field = XmppDataFormField()
            field.type = 9
            field.name = "muc#roomconfig_roomname"
            field.values = arrayOf(room.name)
            fieldMap["muc#roomconfig_roomname"] = field
        } else fieldMap["muc#roomconfig_roomname"]?.values = arrayOf(room.name)
        if (!fieldMap.containsKey("muc#roomconfig_roomdesc")) {
            val field = XmppDataFormField()
            field.type = 9
            field.name = "muc#roomconfig_roomdesc"
            field.values = arrayOf(room.description)
            fieldMap["muc#roomconfig_roomdesc"] = field
        } else fieldMap["muc#roomconfig_roomdesc"]?.values = arrayOf(room.description)

        //Restrict access to members only if not a collab or public
        if (!room.publicRoom) {
            // Members-only is touched only for non-public rooms; for a public room the server's
            // offered field is left as sent. For example, a private collab room gets "0" and a
            // private non-collab room gets "1".
            if (!fieldMap.containsKey("muc#roomconfig_membersonly")) {
                val field = XmppDataFormField()
                field.type = 0
                field.name = "muc#roomconfig_membersonly"
                field.values = if (room.isCollab()) arrayOf("0") else arrayOf("1")
                fieldMap["muc#roomconfig_membersonly"] = field
            } else fieldMap["muc#roomconfig_membersonly"]?.values =
                if (room.isCollab()) arrayOf("0") else arrayOf("1")
        }

        // Persistence follows the collab flag alone: collab rooms are sent "0", all other rooms
        // "1".
        if (!fieldMap.containsKey("muc#roomconfig_persistentroom")) {
            val field = XmppDataFormField()
            field.type = 0
            field.name = "muc#roomconfig_persistentroom"
            field.values = if (room.isCollab()) arrayOf("0") else arrayOf("1")
            fieldMap["muc#roomconfig_persistentroom"] = field
        } else fieldMap["muc#roomconfig_persistentroom"]?.values =
            if (room.isCollab()) arrayOf("0") else arrayOf("1")

        //Set public or not
        if (!fieldMap.containsKey("muc#roomconfig_publicroom")) {
            val field = XmppDataFormField()
            field.type = 0
            field.name = "muc#roomconfig_publicroom"
            // Only a non-collab room with publicRoom set is sent "1", so a collab room is sent "0"
            // even when publicRoom is true.
            field.values =
                if (!room.isCollab() && room.publicRoom) arrayOf("1") else arrayOf("0")
            fieldMap["muc#roomconfig_publicroom"] = field
        } else fieldMap["muc#roomconfig_publicroom"]?.values =
            if (!room.isCollab() && room.publicRoom) arrayOf("1") else arrayOf("0")

        //History limit
        if (!fieldMap.containsKey("muc#maxhistoryfetch")) {
            val field = XmppDataFormField()
            field.type = 9
            field.name = "muc#maxhistoryfetch"
            // The history fetch limit is fixed at 300 whatever the room's settings.
            field.values = arrayOf("300")
            fieldMap["muc#maxhistoryfetch"] = field
        } else fieldMap["muc#maxhistoryfetch"]?.values =
            arrayOf("300")

        //User information limitations
        val rolePrivilegeId = when (room.anonymousMode) {
            ChatRoomAnonymousMode.NON_ANONYMOUS -> "anyone"
            ChatRoomAnonymousMode.SEMI_ANONYMOUS -> "moderators"
            ChatRoomAnonymousMode.FULL_ANONYMOUS -> "none"
        }
        // The whois value comes from the exhaustive when above: NON_ANONYMOUS maps to "anyone",
        // SEMI_ANONYMOUS to "moderators", FULL_ANONYMOUS to "none".
        if (!fieldMap.containsKey("muc#roomconfig_whois")) {
            val field = XmppDataFormField()
            field.type = 6
            field.name = "muc#roomconfig_whois"
            field.values = arrayOf(rolePrivilegeId)
            fieldMap["muc#roomconfig_whois"] = field
        } else fieldMap["muc#roomconfig_whois"]?.values = arrayOf(rolePrivilegeId)

        if (!fieldMap.containsKey("muc#roomconfig_anonymity")) {
            val field = XmppDataFormField()
            field.type = 0
            field.name = "muc#roomconfig_anonymity"
            field.values = arrayOf(room.anonymousMode.intValue.toString())
            fieldMap["muc#roomconfig_anonymity"] = field
        } else fieldMap["muc#roomconfig_anonymity"]?.values = arrayOf(room.anonymousMode.value)

        //Permissions for guests
        if (!fieldMap.containsKey("muc#roomconfig_allowinvites")) {
            val field = XmppDataFormField()
            field.type = 0
            field.name = "muc#roomconfig_allowinvites"
            // Invites and subject changes are always enabled, with no check of room type.
            field.values = arrayOf("1")
            fieldMap["muc#roomconfig_allowinvites"] = field
        } else fieldMap["muc#roomconfig_allowinvites"]?.values = arrayOf("1")
        if (!fieldMap.containsKey("muc#roomconfig_changesubject")) {
            val field = XmppDataFormField()
            field.type = 0
            field.name = "muc#roomconfig_changesubject"
            field.values = arrayOf("1")
            fieldMap["muc#roomconfig_changesubject"] = field
        } else fieldMap["muc#roomconfig_changesubject"]?.values = arrayOf("1")

        //Update config and submit
        evt.xmppDataForm.fields = fieldMap.values.toTypedArray()
        // mutableMapOf keeps insertion order, so the rebuilt field array lists the server's fields
        // in their first-seen order, followed by any fields added here. The whole form is then
        // submitted.
        chat.setConfigurations(evt.xmppDataForm)
    }

}
