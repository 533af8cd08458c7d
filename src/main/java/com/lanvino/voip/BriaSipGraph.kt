/*
 * Builds chat-room and contacts helpers by passing in dependencies taken from the shared
 * BriaGraph. Each function constructs a new instance on every call, so callers never get a shared
 * object back.
 */
package com.lanvino.voip

import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.contacts.BriaXContactsListTeamBuddiesDataProvider
import com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersDataProvider
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter

object BriaSipGraph {
    fun chatRoomMentionsAdapter(): ChatRoomMentionsAdapter =
        ChatRoomMentionsAdapter(
            BriaGraph.application,
            BriaGraph.settings,
            BriaGraph.buddyCtrl,
            BriaGraph.buddyObservable,
            BriaGraph.chatRoomRepo,
            BriaGraph.chatRoomApi
        )

    fun briaXContactsListTeamBuddiesDataProvider(): BriaXContactsListTeamBuddiesDataProvider =
        BriaXContactsListTeamBuddiesDataProvider(
            BriaGraph.buddyCtrl,
            BriaGraph.buddyObservable,
            BriaGraph.teams
        )

    /**
     * The sort order is read from settings once, when the provider is built, and converted from
     * its raw int with ContactsSortBy.fromRawIntValue.
     */
    fun chatRoomMembersDataProvider(): ChatRoomMembersDataProvider =
        ChatRoomMembersDataProvider(
            BriaGraph.buddyCtrl,
            ContactsSortBy.fromRawIntValue(BriaGraph.settings.getInt(ESetting.ContactSortOrder)),
            BriaGraph.buddyObservable
        )
}
