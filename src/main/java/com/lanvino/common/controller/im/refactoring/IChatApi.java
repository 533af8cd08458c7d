/*
 * Declares the chat operations of the IM layer: sending text, files and images; starting IM, SMS
 * and collaboration chats; adding participants; leaving rooms; and accepting, rejecting or
 * retrying file transfers. Implementations report room status, typing and delivery failures to
 * IChatApiObserver instances registered through attachObserver and removed through detachObserver.
 */
package com.lanvino.common.controller.im.refactoring;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.SendMessageResult;
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.rendator.sdk.XmppAccount;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IChatApi {
    /**
     * The four sendMessage overloads identify the target by participants with a conversation type
     * and remote key, by conversation data, by chat room or by conversation id. Only the first
     * returns nothing; the others return a SendMessageResult.
     */
    void sendMessage(ParticipantsSet participants, String message, int conversationType, String remoteKey);
    SendMessageResult sendMessage(ImConversationData conversationData, String message);
    SendMessageResult sendMessage(ChatRoom chatRoom, String message);
    SendMessageResult sendMessage(long conversationId, String message);
    /**
     * sendFiles returns a primitive boolean, while sendImages by id returns a boxed Boolean, which
     * can be null.
     */
    boolean sendFiles(@NotNull String[] filePaths, long conversationId);
    Boolean sendImages(@NotNull String[] filePaths, long conversationId);
    /**
     * This overload targets a destination string instead of a conversation id and returns no
     * result.
     */
    void sendImages(@NotNull String[] filePaths, @NotNull String destination);

    boolean isParticipantActive(ImConversationData conversationData, Participant p);

    void leaveGroupChat(String chatRoomJid);

    void updateRoomList(Boolean forceUpdate);//rooms names

    Boolean chatRoomsEnabled();

    ChatRoomApi getChatRoomApi();

    void attachObserver(IChatApiObserver observer);
    void detachObserver(IChatApiObserver observer);

    void destroy();

    boolean isTyping(ImConversationData openedConversationData);

    boolean initImConversation(ParticipantsSet participants);

    void initSMSConversation(ParticipantsSet participants);

    void addParticipants(ImConversationData conv, ParticipantsSet participants);

    boolean isActive(long conversationId);

    boolean isGroupChatCapable(String buddyKey);

    /**
     * Returns an RxJava Single, which emits exactly one Long or an error.
     */
    Single<Long> initCollabChat(String roomId, String username, String password, Account account);

    /**
     * userAtDomain is the account's user@domain.
     */
    boolean isServiceAvailable(String userAtDomain);

    /**
     * Handles an incoming file transfer, depending on whether the file is an image or not.
     */
    void incomingFileIsImage(@Nullable InstantMessageData imData);
    /**
     * Pairs with incomingFileIsImage above; both take a nullable message.
     */
    void incomingFileIsNotImage(@Nullable InstantMessageData imData);

    /**
     * Accepts an incoming file transfer.
     */
    void acceptMessage(@Nullable InstantMessageData imData);

    /**
     * Rejects or cancels a file transfer.
     */
    void rejectMessage(@Nullable InstantMessageData imData);

    void retryTransfer(InstantMessageData imData);

    void setComposingMessage(long conversationId, boolean composing);

    XmppAccount getXmppAccount(Account account);
}
