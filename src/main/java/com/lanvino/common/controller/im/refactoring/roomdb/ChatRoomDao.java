package com.lanvino.common.controller.im.refactoring.roomdb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

/**
 * Access to the chat rooms ("rooms") and their messages ("messages") of the IM database.
 * Message status 10 is a received message, 12 a collaboration message and 20 a local one; read
 * is stored as the MessageReadState ordinal (0 unread, 1 read, 2 unread but swiped away).
 */
@Dao
public interface ChatRoomDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertRoom(ChatRoom chatRoom);

    /**
     * A message whose externalId is already stored is ignored (-1 is returned).
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertMessage(Message message);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long[] insertMessages(List<Message> messages);

    @Delete
    void deleteRoom(ChatRoom chatRoom);

    @Delete
    int deleteMessages(List<Message> messages);

    @Update
    int updateMessages(List<Message> messages);

    @Update
    void updateChatRoom(ChatRoom chatRoom);

    @Query("UPDATE messages SET read = 1 WHERE chatId = :chatId")
    int markReadChatRoom(long chatId);

    @Query("UPDATE rooms SET modTime = :time WHERE id = :chatId")
    void updateChatTime(long time, long chatId);

    @Query("DELETE FROM messages WHERE chatId = :chatId")
    void deleteMessagesForChatRoom(long chatId);

    @Query("SELECT * FROM rooms WHERE type = -10 ORDER BY modTime DESC")
    Single<List<ChatRoom>> getAllRooms();

    @Query("SELECT * FROM rooms WHERE id IS :id")
    ChatRoom getRoom(long id);

    @Query("SELECT * FROM rooms WHERE chatKey IS :roomKey")
    ChatRoom getRoomByRoomKey(String roomKey);

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY modificationTime DESC LIMIT 1")
    Maybe<Message> getLastMessageForChatRoom(long chatId);

    @Query("SELECT * FROM messages WHERE chatId = :chatId AND status = 10 ORDER BY modificationTime DESC LIMIT 1")
    Maybe<Message> getLastIncomingMessageForChatRoom(long chatId);

    @Query("SELECT COUNT(status) FROM messages WHERE status IN (10, 12, 20) AND read != 1 AND chatId = :chatId")
    Single<Integer> getNumberOfUnreadMessagesForChatRoom(long chatId);

    @Query("SELECT * FROM messages WHERE status IN (10, 12, 20) AND read != 1")
    Single<List<Message>> getUnreadMessagesAllChatRooms();

    @Query("SELECT * FROM messages WHERE status IN (10, 20) AND read = 0")
    Single<List<Message>> getUnreadNotSwipedMessages();

    @Query("SELECT * FROM messages WHERE status IN (10, 12, 20) AND read != 1 AND chatId = :chatId")
    Single<List<Message>> getUnreadMessagesForChatRoom(long chatId);

    @Query("SELECT * FROM messages WHERE id IS :messageId")
    Maybe<Message> getMessageById(long messageId);

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY modificationTime DESC LIMIT :limit OFFSET :offset")
    List<Message> getNMessageWithOffsetForChat(long chatId, int offset, int limit);

    @Query("SELECT * FROM rooms")
    Single<List<ChatRoom>> getAllPrivateChatRooms();

    @Query("SELECT COUNT(status) FROM messages WHERE status = 10 AND read = 0")
    Single<Integer> getNumberOfUnreadMessages();

    @Query("SELECT * FROM messages WHERE chatId = :chatId AND text LIKE '%' || :filteredWord || '%' ORDER BY modificationTime DESC LIMIT :limit OFFSET :offset")
    List<Message> getFilteredMessagesWithOffsetForChat(long chatId, int offset, int limit, String filteredWord);

    @Query("SELECT * FROM messages WHERE externalId IS :externalId")
    Message getMessageByExternalId(String externalId);

    @Query("SELECT * FROM messages WHERE id IN (:ids)")
    Single<List<Message>> getMessagesWithIds(List<Long> ids);

    @Query("SELECT * FROM messages WHERE status IN (10, 12, 20) AND read!= 1 AND chatId = :chatId AND creationTime <= :timestamp")
    Single<List<Message>> getUnreadMessagesForChatRoomUpToTime(long chatId, long timestamp);

    @Query("UPDATE messages SET read = 1 WHERE id in (:ids)")
    void markRead(List<Long> ids);
}
