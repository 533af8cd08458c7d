/*
 * Declares the operations a remote message sync client offers: fetching conversation lists and
 * message ranges, pushing new or changed messages and conversations, counting messages for an
 * account and reporting login state.
 */
package com.lanvino.common.controller.remotesync;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;

import java.util.ArrayList;
import java.util.List;

public interface IRemoteSync
{
    void fetchConversations(ArrayList<ImConversationData> conversationData);

    /**
     * The message may be null; callers need not check it before passing it on.
     */
    void syncNewMessage(@Nullable InstantMessageData messageData);

    void syncNewMessages(@NonNull List<InstantMessageData> messages);

    void updateImConversation(@Nullable ImConversationData conversationData);

    void updateMessage(@Nullable InstantMessageData messageData);

    /**
     * Fetches count items of the conversation from offset on.
     */
    void fetchRangeRevision(long conversationId, int offset, int count);

    /**
     * This overload pages by offset, unlike the one above that takes a list of conversations.
     */
    void fetchConversations(int offset);

    void getMessageCount(Account account);

    boolean isLoggedIn();
}
