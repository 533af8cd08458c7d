/*
 * Applies a room's requested list to the stored chat room. It looks up the room key for the chat,
 * then the saved room, and turns each list item's jid into an XMPP participant for the room's
 * account. Depending on the list type and whether the room is public, that set replaces the room's
 * members or owners, the member cache is updated to match, and the room is saved. For a public
 * room, a members list triggers an owners request, so members are refreshed before owners. If
 * either lookup returns null, the event is dropped.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class MultiUserChatListRequestedRunnable (private  val handler: ChatRoomHandler,
                                  private val args: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent,
                                  private  val chat: XmppMultiUserChat) : Runnable {
    override fun run() {

        Log.d(handler.chatRoomApi.TAG, "onMultiUserChatListRequested type: ${args.xmppMultiUserChatListType}")

        // A chat with no cached key ends here without any change.
        handler.chatRoomApi.cache.getChatKeyByChat(chat)?.let { roomKey ->
            Log.d(handler.chatRoomApi.TAG, "Room: ${roomKey}; type: ${args.xmppMultiUserChatListType}")

            args.configurationsListItemsList.forEach {
                Log.d(handler.chatRoomApi.TAG, "jid: ${it.jid}; nick: ${it.nick}; reason: ${it.reason}; aff ${it.affiliation}; role ${it.role} ")
            }
            handler.chatRoomApi.chatRoomRepo.getChatRoomByChatKey(roomKey)?.let { chatRoom ->
                val buddyKeys = ParticipantsSet()
                // Every item becomes a buddy key built from the room's account id and the item's
                // jid, whatever its affiliation or role.
                args.configurationsListItemsList.forEach { item ->
                    buddyKeys.add(
                            Participant(
                                    BuddyKeyUtils.getNewBuddyKey(
                                            Participant.EParticipantType.XMPP,
                                            chatRoom.accountId,
                                            item.jid
                                    )
                            )
                    )
                }
                // A list type that matches neither branch changes nothing, but the room is still
                // passed to updateChatRoom below.
                when (args.xmppMultiUserChatListType) {
                    ChatRoomCache.MEMBERS_LIST_TYPE -> {
                        if (chatRoom.publicRoom) {
                            chatRoom.members.run {
                                // Clearing before addAll drops anyone missing from the new list,
                                // so an empty list leaves the room with no members.
                                clear()
                                addAll(buddyKeys)
                                handler.chatRoomApi.chatRoomMemberCache.putMembers(
                                        chatRoom.id,
                                        buddyKeys.setOfBuddyKeys
                                )

                            }
                            // The owners list is requested only after the members list has been
                            // applied, so a public room's refresh runs members first, then owners.
                            chat.requestList(ChatRoomCache.OWNERS_LIST_TYPE)
                        }
                    }

                    ChatRoomCache.OWNERS_LIST_TYPE -> {
                        if (chatRoom.publicRoom) {
                            chatRoom.owners.run {
                                clear()
                                addAll(buddyKeys)
                                handler.chatRoomApi.chatRoomMemberCache.putOwners(
                                        chatRoom.id,
                                        buddyKeys.setOfBuddyKeys
                                )
                            }

                        } else {
                            // For a non-public room, the owners list fills members, and a members
                            // list (above) changes nothing.
                            chatRoom.members.run {
                                clear()
                                addAll(buddyKeys)
                                handler.chatRoomApi.chatRoomMemberCache.putMembers(
                                    chatRoom.id,
                                    buddyKeys.setOfBuddyKeys
                                )
                            }
                        }
                    }
                }
                // Runs once the room is found, for every list type.
                handler.chatRoomApi.chatRoomRepo.updateChatRoom(chatRoom)
            }
        }
    }

}
