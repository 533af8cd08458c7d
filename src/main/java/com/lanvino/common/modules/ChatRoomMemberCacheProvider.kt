/*
 * Creates a separate ChatRoomMemberCache on every call, so callers of this provider never share an
 * instance.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomMemberCache

internal object ChatRoomMemberCacheProvider : () -> ChatRoomMemberCache {
    override fun invoke(): ChatRoomMemberCache {
        return ChatRoomMemberCache()
    }
}
