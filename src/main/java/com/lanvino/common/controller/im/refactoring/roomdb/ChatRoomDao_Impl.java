/*
 * Stores chat rooms and their messages in the SQLite tables rooms and messages through the Room
 * library, turning rows into ChatRoom and Message objects and back. The constructor prepares
 * insert, update and delete adapters plus three shared statements, and each write method wraps one
 * of them in a transaction so any failure rolls the whole call back. Some reads query at once on
 * the calling thread and return an object, a list or null. Others return an RxJava Single or Maybe
 * that binds its arguments immediately but queries only when subscribed. The two tables are tied
 * only by a message's chatId holding a room's id.
 */
package com.lanvino.common.controller.im.refactoring.roomdb;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomTypeConverters;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageTypeConverters;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and assigned once in the constructor. Read methods take their query objects
 * from Room's pool, and write methods hand their shared statements back in finally blocks, so a
 * finished call leaves nothing checked out on the instance.
 */
public class ChatRoomDao_Impl implements ChatRoomDao {
    /**
     * Single database handle behind every adapter, shared statement and cursor in this class.
     * Write methods call its beginTransaction, setTransactionSuccessful and endTransaction in that
     * order, while read methods call its query method without opening a transaction of their own.
     */
    private final RoomDatabase __db;

    /**
     * Adapter for saving a ChatRoom. Its statement uses INSERT OR REPLACE, so when a row with the
     * same id, or any other unique value the table declares, already exists, SQLite deletes that
     * row and writes the new one rather than failing. insertRoom therefore behaves as an upsert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfChatRoom;

    /**
     * Adapter for saving a Message. Its statement uses INSERT OR IGNORE, the opposite policy to
     * rooms: a conflicting message is skipped, the stored row stays as it was, and the insert
     * reports -1 as its row id instead of throwing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMessage;

    /**
     * Deletes a room row by primary key only; the adapter reads nothing but getId from the
     * ChatRoom it is given.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatRoom;

    /**
     * Deletes message rows by primary key; deleteMessages hands it a whole list and sums the
     * affected counts.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMessage;

    /**
     * Rewrites every column of an existing message row matched by id. It never inserts, so a
     * Message whose id is not stored changes nothing and counts as zero.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;

    /**
     * Rewrites every column of an existing room row matched by id, with the same no-insert rule as
     * the message update adapter.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatRoom;

    /**
     * Reusable statement that flags every message of one chat as read; markReadChatRoom acquires
     * it before each call and releases it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkReadChatRoom;

    /**
     * Reusable statement that stamps a new modTime on one room; used only by updateChatTime.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateChatTime;

    /**
     * Reusable statement that removes every message carrying one chatId; used by
     * deleteMessagesForChatRoom.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesForChatRoom;

    /**
     * Converts room fields that are not plain columns to strings on write and back on read:
     * participant sets, state, password, notification level and anonymous mode. The write calls
     * and read calls in this class must stay matched pairs, or a saved room will not read back
     * equal.
     */
    private final ChatRoomTypeConverters __chatRoomTypeConverters = new ChatRoomTypeConverters();

    /**
     * Converts a message's read state to the value stored in the read column and back. The write
     * side's result goes to bindLong and the read side receives getInt, so the stored form is
     * always an integer. The unread queries compare that integer with 1 and 0.
     */
    private final MessageTypeConverters __messageTypeConverters = new MessageTypeConverters();

    /**
     * Builds the adapters and shared statements only; nothing touches the database here. Each
     * createQuery supplies its SQL text when the statement is first acquired, so a malformed query
     * surfaces on first use rather than at construction.
     */
    public ChatRoomDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatRoom = new EntityInsertionAdapter<ChatRoom>(__db) {
            @Override
            public String createQuery() {
                // Twenty-four columns and twenty-four placeholders, in the same order as the bind
                // positions below. The first placeholder is wrapped in nullif(?, 0), so an id of 0
                // is written as NULL. When id is an integer primary key, SQLite then picks the
                // next row id, giving a new ChatRoom left at 0 a fresh key, while a nonzero id
                // replaces that row.
                return "INSERT OR REPLACE INTO `rooms`(`id`,`type`,`chatKey`,`jid`,`name`,`description`,`owners`,`members`,`invited`,`password`,`color`,`accountId`,`publicRoom`,`modTime`,`creationTime`,`state`,`joinTime`,`topic`,`notificationsLevel`,`isOpen`,`isModerated`,`isPersistent`,`roomCreator`,`anonymousMode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
                // Bind positions are 1-based and must match the column list in createQuery one for
                // one. For example, name is the fifth column, so it goes to position 5. Adding a
                // column before it without renumbering would shift name into description and every
                // later value into the wrong column.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getType());
                // Android's bindString refuses null, so each nullable string is checked first and
                // stored as SQL NULL when absent. Reading it back with getString returns null
                // again, so a null field round-trips unchanged.
                if (value.getChatKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChatKey());
                }
                if (value.getJid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getJid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                final String _tmp;
                // Owners, members and invited are collections, each stored as one string via
                // toParticipantsString. When the converter returns null the column gets NULL, and
                // the read side hands that same NULL to toParticipantsSet.
                _tmp = __chatRoomTypeConverters.toParticipantsString(value.getOwners());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __chatRoomTypeConverters.toParticipantsString(value.getMembers());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __chatRoomTypeConverters.toParticipantsString(value.getInvited());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final String _tmp_3;
                // The password column holds whatever toEncryptedPassword returns, never the raw
                // getPassword value. Reads pass the column through toPlainPassword, so code that
                // queries this column directly sees the converter's stored form, not the ChatRoom
                // field.
                _tmp_3 = __chatRoomTypeConverters.toEncryptedPassword(value.getPassword());
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_3);
                }
                // Color is an int widened to long for binding and read back with getInt, so any
                // int value survives the round trip unchanged.
                stmt.bindLong(11, value.getColor());
                if (value.getAccountId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAccountId());
                }
                final int _tmp_4;
                // SQLite has no boolean type, so publicRoom is written as 1 or 0. The read side
                // treats any nonzero value as true, so a row holding 2 would still read as public.
                _tmp_4 = value.getPublicRoom() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                // Modification and creation times are plain longs written as given. getAllRooms
                // sorts on modTime, so values written here and by updateChatTime must use the same
                // scale for that order to make sense.
                stmt.bindLong(14, value.getModTime());
                stmt.bindLong(15, value.getCreationTime());
                final String _tmp_5;
                // Room state is stored as the string from toStateString and decoded with
                // toChatRoomState on read; a null converter result becomes NULL in the column.
                _tmp_5 = __chatRoomTypeConverters.toStateString(value.getState());
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
                stmt.bindLong(17, value.getJoinTime());
                if (value.getTopic() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getTopic());
                }
                final String _tmp_6;
                // Notification level goes through its own string converter, and a null level is
                // stored as NULL.
                _tmp_6 = __chatRoomTypeConverters.toChatRoomNotificationLevelString(value.getNotificationsLevel());
                if (_tmp_6 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_6);
                }
                final int _tmp_7;
                // isOpen, isModerated and isPersistent are the column names for getOpen,
                // getModerated and getPersistent. Each is flattened to 1 or 0 in the same way as
                // publicRoom.
                _tmp_7 = value.getOpen() ? 1 : 0;
                stmt.bindLong(20, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.getModerated() ? 1 : 0;
                stmt.bindLong(21, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.getPersistent() ? 1 : 0;
                stmt.bindLong(22, _tmp_9);
                if (value.getRoomCreator() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getRoomCreator());
                }
                final String _tmp_10;
                // Position 24 closes the column list. Anonymous mode is stored as the converter's
                // string and decoded by toChatRoomAnonymousMode when read.
                _tmp_10 = __chatRoomTypeConverters.toChatRoomAnonymousModeString(value.getAnonymousMode());
                if (_tmp_10 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_10);
                }
            }
        };
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // Seventeen columns and seventeen placeholders. The nullif(?, 0) on id works as it
                // does for rooms, so a Message with id 0 gets a key chosen by SQLite when id is an
                // integer primary key. OR IGNORE means a conflict leaves the stored row untouched
                // and raises no exception.
                return "INSERT OR IGNORE INTO `messages`(`id`,`chatId`,`status`,`creationTime`,`modificationTime`,`text`,`externalId`,`xmppThreadId`,`error`,`deleted`,`read`,`serverId`,`syncRev`,`remoteAddress`,`filePath`,`fileSize`,`fileProgress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Binding follows the messages column list: id, chatId, status, the two times,
                // then text and externalId at 6 and 7. The update adapter below repeats this exact
                // order and binds the id once more at 18.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getChatId());
                stmt.bindLong(3, value.getStatus());
                stmt.bindLong(4, value.getCreationTime());
                stmt.bindLong(5, value.getModificationTime());
                // text may be null and is then stored as NULL. Such rows never match the LIKE
                // search in getFilteredMessagesWithOffsetForChat, because NULL LIKE anything is
                // never true.
                if (value.getText() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getText());
                }
                // externalId may also be null. getMessageByExternalId compares with IS, so a null
                // argument there finds exactly these rows.
                if (value.getExternalId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExternalId());
                }
                stmt.bindLong(8, value.getXmppThreadId());
                stmt.bindLong(9, value.getError());
                final int _tmp;
                // deleted is flattened to 1 or 0 and read back as true for any nonzero value.
                _tmp = value.getDeleted() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                // The read state's converter result is bound with bindLong, so it is an integer.
                // The unread queries compare this column with 1 and 0, so the converter's numbers
                // decide which messages count as unread.
                stmt.bindLong(11, __messageTypeConverters.toStateString(value.getReadState()));
                stmt.bindLong(12, value.getServerId());
                stmt.bindLong(13, value.getSyncRev());
                if (value.getRemoteAddress() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemoteAddress());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getFilePath());
                }
                // fileSize is a long and fileProgress an int widened to long; the read side
                // fetches them with getLong and getInt respectively.
                stmt.bindLong(16, value.getFileSize());
                stmt.bindLong(17, value.getFileProgress());
            }
        };
        this.__deletionAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
            @Override
            public String createQuery() {
                // Only the primary key identifies the row, so two ChatRoom objects with the same
                // id but different fields delete the same row.
                return "DELETE FROM `rooms` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
                // A room whose id is 0, or is not stored, matches no row, and the delete affects
                // nothing without raising an error.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // Deletes one row per object; deleteMessages runs this once for each list entry
                // inside a single transaction.
                return "DELETE FROM `messages` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // Same seventeen columns as the insert, followed by a WHERE on id. OR ABORT makes
                // a constraint conflict abort this statement and throw. That exception unwinds
                // updateMessages before setTransactionSuccessful, so the whole batch rolls back.
                return "UPDATE OR ABORT `messages` SET `id` = ?,`chatId` = ?,`status` = ?,`creationTime` = ?,`modificationTime` = ?,`text` = ?,`externalId` = ?,`xmppThreadId` = ?,`error` = ?,`deleted` = ?,`read` = ?,`serverId` = ?,`syncRev` = ?,`remoteAddress` = ?,`filePath` = ?,`fileSize` = ?,`fileProgress` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Position 1 sets id to its own value, and position 18 binds it again for the
                // WHERE clause, so the row keeps its key. Both must come from the same getId, or
                // the update would rewrite the row's key.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getChatId());
                stmt.bindLong(3, value.getStatus());
                stmt.bindLong(4, value.getCreationTime());
                stmt.bindLong(5, value.getModificationTime());
                if (value.getText() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getText());
                }
                if (value.getExternalId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExternalId());
                }
                stmt.bindLong(8, value.getXmppThreadId());
                stmt.bindLong(9, value.getError());
                final int _tmp;
                _tmp = value.getDeleted() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                stmt.bindLong(11, __messageTypeConverters.toStateString(value.getReadState()));
                stmt.bindLong(12, value.getServerId());
                stmt.bindLong(13, value.getSyncRev());
                if (value.getRemoteAddress() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemoteAddress());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getFilePath());
                }
                stmt.bindLong(16, value.getFileSize());
                stmt.bindLong(17, value.getFileProgress());
                // The eighteenth placeholder is the WHERE id. A Message whose id is not in the
                // table updates zero rows, and nothing is inserted.
                stmt.bindLong(18, value.getId());
            }
        };
        this.__updateAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
            @Override
            public String createQuery() {
                // All twenty-four room columns plus a trailing WHERE on id. OR ABORT makes a
                // constraint failure throw instead of silently skipping the row.
                return "UPDATE OR ABORT `rooms` SET `id` = ?,`type` = ?,`chatKey` = ?,`jid` = ?,`name` = ?,`description` = ?,`owners` = ?,`members` = ?,`invited` = ?,`password` = ?,`color` = ?,`accountId` = ?,`publicRoom` = ?,`modTime` = ?,`creationTime` = ?,`state` = ?,`joinTime` = ?,`topic` = ?,`notificationsLevel` = ?,`isOpen` = ?,`isModerated` = ?,`isPersistent` = ?,`roomCreator` = ?,`anonymousMode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
                // Positions 1 to 24 repeat the insert adapter's binding one for one. The two
                // blocks are independent copies, so keep them in step when a column is added.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getType());
                if (value.getChatKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChatKey());
                }
                if (value.getJid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getJid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                final String _tmp;
                _tmp = __chatRoomTypeConverters.toParticipantsString(value.getOwners());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __chatRoomTypeConverters.toParticipantsString(value.getMembers());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __chatRoomTypeConverters.toParticipantsString(value.getInvited());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __chatRoomTypeConverters.toEncryptedPassword(value.getPassword());
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_3);
                }
                stmt.bindLong(11, value.getColor());
                if (value.getAccountId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAccountId());
                }
                final int _tmp_4;
                _tmp_4 = value.getPublicRoom() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                stmt.bindLong(14, value.getModTime());
                stmt.bindLong(15, value.getCreationTime());
                final String _tmp_5;
                _tmp_5 = __chatRoomTypeConverters.toStateString(value.getState());
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
                stmt.bindLong(17, value.getJoinTime());
                if (value.getTopic() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getTopic());
                }
                final String _tmp_6;
                _tmp_6 = __chatRoomTypeConverters.toChatRoomNotificationLevelString(value.getNotificationsLevel());
                if (_tmp_6 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_6);
                }
                final int _tmp_7;
                _tmp_7 = value.getOpen() ? 1 : 0;
                stmt.bindLong(20, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.getModerated() ? 1 : 0;
                stmt.bindLong(21, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.getPersistent() ? 1 : 0;
                stmt.bindLong(22, _tmp_9);
                if (value.getRoomCreator() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getRoomCreator());
                }
                final String _tmp_10;
                _tmp_10 = __chatRoomTypeConverters.toChatRoomAnonymousModeString(value.getAnonymousMode());
                if (_tmp_10 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_10);
                }
                // Position 25 is the WHERE id, equal to position 1, so the row's key never changes
                // through this update.
                stmt.bindLong(25, value.getId());
            }
        };
        this.__preparedStmtOfMarkReadChatRoom = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets read to 1 on every message of the chat, including ones already read. The
                // count returned by markReadChatRoom is therefore the chat's whole message count,
                // not the number of messages that changed state.
                final String _query = "UPDATE messages SET read = 1 WHERE chatId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateChatTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the new modTime and the second is the room id, which is
                // the order updateChatTime binds them in.
                final String _query = "UPDATE rooms SET modTime = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessagesForChatRoom = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes messages only; the room row itself stays and has to be deleted through
                // deleteRoom if that is wanted.
                final String _query = "DELETE FROM messages WHERE chatId = ?";
                return _query;
            }
        };
    }

    /**
     * Saves one room in its own transaction and returns the row id SQLite reports. Because of
     * INSERT OR REPLACE, saving an existing id returns that same id after the old row is replaced.
     * An id of 0 returns the newly assigned key, and the caller must copy that key onto the
     * object, because this method does not set it.
     */
    @Override
    public Long insertRoom(final ChatRoom chatRoom) {
        __db.beginTransaction();
        try {
            // insertAndReturnId acquires the adapter's shared statement, binds the room and
            // executes it; the primitive long is then boxed into the Long return value.
            long _result = __insertionAdapterOfChatRoom.insertAndReturnId(chatRoom);
            // Marks the transaction to be committed. If insertAndReturnId throws, this line is
            // skipped and endTransaction rolls back instead.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path, committing when the transaction was marked successful and
            // rolling back otherwise. Without it the transaction would stay open on this thread.
            __db.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when INSERT OR IGNORE skipped the message because it conflicts
     * with a stored row. For example, saving the same Message with id 42 twice gives 42 the first
     * time and -1 the second, and the first copy stays intact.
     */
    @Override
    public Long insertMessage(final Message message) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction, so an exception partway through undoes every
     * earlier insert of the batch. The array has one entry per list element, in list order.
     * Skipped duplicates show up there as -1 rather than as an error, and an empty list yields an
     * empty array.
     */
    @Override
    public Long[] insertMessages(final List<Message> messages) {
        __db.beginTransaction();
        try {
            Long[] _result = __insertionAdapterOfMessage.insertAndReturnIdsArrayBox(messages);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes by id in its own transaction. Only the rooms row goes; this statement never names
     * the messages table, so that room's messages are left for deleteMessagesForChatRoom.
     */
    @Override
    public void deleteRoom(final ChatRoom chatRoom) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfChatRoom.handle(chatRoom);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the delete once per message and adds up the rows each run removed. For
     * example, a list of three messages where one id is not stored returns 2. A duplicated entry
     * counts once, because the second delete finds nothing left.
     */
    @Override
    public int deleteMessages(final List<Message> messages) {
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __deletionAdapterOfMessage.handleMultiple(messages);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many of the given messages matched a stored id and were rewritten. For example,
     * updating five messages of which two were never inserted returns 3, and nothing is created
     * for the missing two. Any constraint failure rolls back the whole list.
     */
    @Override
    public int updateMessages(final List<Message> messages) {
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfMessage.handleMultiple(messages);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites one room matched by id. The affected-row count from handle is dropped, so the
     * caller cannot tell whether the room existed.
     */
    @Override
    public void updateChatRoom(final ChatRoom chatRoom) {
        __db.beginTransaction();
        try {
            __updateAdapterOfChatRoom.handle(chatRoom);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Marks every message in the chat as read and returns how many rows the update touched. For
     * example, a chat with 7 messages, 2 of them unread, returns 7, because the statement has no
     * condition on the current read value.
     */
    @Override
    public int markReadChatRoom(final long chatId) {
        // The statement is acquired before the transaction starts and released only after it ends.
        // The shared statement hands out its cached compiled form when it is free, and a freshly
        // compiled one when another call is already using it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkReadChatRoom.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, chatId);
            // executeUpdateDelete returns the number of rows changed; 0 means no message carries
            // this chatId.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction, so the statement is handed back whether the
            // update succeeded or threw. Skipping the release would leave the cached statement
            // marked as in use and force every later call to compile a new one.
            __preparedStmtOfMarkReadChatRoom.release(_stmt);
        }
    }

    /**
     * Sets modTime on one room. A chatId that matches no room changes nothing and raises no error,
     * because the row count is discarded.
     */
    @Override
    public void updateChatTime(final long time, final long chatId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatTime.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Parameter order matters: time fills the first placeholder, modTime, and chatId fills
            // the second, id. Swapping them would look for a room whose id equals the timestamp.
            _stmt.bindLong(_argIndex, time);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, chatId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateChatTime.release(_stmt);
        }
    }

    /**
     * Deletes every message of one chat inside a transaction. The count is discarded, so an empty
     * chat and a missing chat look the same to the caller.
     */
    @Override
    public void deleteMessagesForChatRoom(final long chatId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesForChatRoom.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, chatId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessagesForChatRoom.release(_stmt);
        }
    }

    /**
     * Lists rooms lazily: nothing is queried until the returned Single is subscribed, and each
     * subscription runs the query again on the thread that subscribes.
     */
    @Override
    public Single<List<ChatRoom>> getAllRooms() {
        // Keeps only rows whose type column equals -10 and puts the most recently modified room
        // first. Rooms of any other type never appear in this list.
        final String _sql = "SELECT * FROM rooms WHERE type = -10 ORDER BY modTime DESC";
        // Taken from Room's query pool with zero arguments, outside the callable, and kept for the
        // Single's lifetime. It goes back to the pool in finalize below, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<ChatRoom>>() {
            @Override
            public List<ChatRoom> call() throws Exception {
                // Runs the query each time call executes. The cursor is closed in the finally
                // block whether mapping succeeds or throws.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are resolved by name once, before the loop.
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, so a renamed column fails loudly instead of being read from the
                    // wrong position.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfChatKey = _cursor.getColumnIndexOrThrow("chatKey");
                    final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfOwners = _cursor.getColumnIndexOrThrow("owners");
                    final int _cursorIndexOfMembers = _cursor.getColumnIndexOrThrow("members");
                    final int _cursorIndexOfInvited = _cursor.getColumnIndexOrThrow("invited");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
                    final int _cursorIndexOfPublicRoom = _cursor.getColumnIndexOrThrow("publicRoom");
                    final int _cursorIndexOfModTime = _cursor.getColumnIndexOrThrow("modTime");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("joinTime");
                    final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
                    final int _cursorIndexOfNotificationsLevel = _cursor.getColumnIndexOrThrow("notificationsLevel");
                    final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("isOpen");
                    final int _cursorIndexOfModerated = _cursor.getColumnIndexOrThrow("isModerated");
                    final int _cursorIndexOfPersistent = _cursor.getColumnIndexOrThrow("isPersistent");
                    final int _cursorIndexOfRoomCreator = _cursor.getColumnIndexOrThrow("roomCreator");
                    final int _cursorIndexOfAnonymousMode = _cursor.getColumnIndexOrThrow("anonymousMode");
                    // getCount sizes the list up front. An empty table gives an empty list, never
                    // null.
                    final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext both advances and
                    // tests for the end. Each pass builds one new ChatRoom.
                    while(_cursor.moveToNext()) {
                        final ChatRoom _item;
                        _item = new ChatRoom();
                        final long _tmpId;
                        // Each value is copied into a local and then set on a fresh ChatRoom one
                        // field at a time. ChatRoom therefore needs a no-argument constructor and
                        // a setter for every column.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpType;
                        _tmpType = _cursor.getLong(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final String _tmpChatKey;
                        _tmpChatKey = _cursor.getString(_cursorIndexOfChatKey);
                        _item.setChatKey(_tmpChatKey);
                        final String _tmpJid;
                        _tmpJid = _cursor.getString(_cursorIndexOfJid);
                        _item.setJid(_tmpJid);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOwners);
                        // The three participant columns are decoded with toParticipantsSet, the
                        // counterpart of the toParticipantsString used when writing. A NULL column
                        // reaches the converter as null.
                        _item.setOwners(__chatRoomTypeConverters.toParticipantsSet(_tmp));
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfMembers);
                        _item.setMembers(__chatRoomTypeConverters.toParticipantsSet(_tmp_1));
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfInvited);
                        _item.setInvited(__chatRoomTypeConverters.toParticipantsSet(_tmp_2));
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfPassword);
                        // The password goes back through toPlainPassword, so the ChatRoom holds
                        // the converter's decoded form rather than the stored column text.
                        _item.setPassword(__chatRoomTypeConverters.toPlainPassword(_tmp_3));
                        final int _tmpColor;
                        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        _item.setColor(_tmpColor);
                        final String _tmpAccountId;
                        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                        _item.setAccountId(_tmpAccountId);
                        final boolean _tmpPublicRoom;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfPublicRoom);
                        // Any nonzero integer reads as true and 0 as false, mirroring the 1 or 0
                        // the insert and update adapters write.
                        _tmpPublicRoom = _tmp_4 != 0;
                        _item.setPublicRoom(_tmpPublicRoom);
                        final long _tmpModTime;
                        _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
                        _item.setModTime(_tmpModTime);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfState);
                        // State, notification level and anonymous mode are all stored as strings
                        // and turned back into their types by the matching converter calls.
                        _item.setState(__chatRoomTypeConverters.toChatRoomState(_tmp_5));
                        final long _tmpJoinTime;
                        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
                        _item.setJoinTime(_tmpJoinTime);
                        final String _tmpTopic;
                        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
                        _item.setTopic(_tmpTopic);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfNotificationsLevel);
                        _item.setNotificationsLevel(__chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_6));
                        final boolean _tmpOpen;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfOpen);
                        _tmpOpen = _tmp_7 != 0;
                        _item.setOpen(_tmpOpen);
                        final boolean _tmpModerated;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfModerated);
                        _tmpModerated = _tmp_8 != 0;
                        _item.setModerated(_tmpModerated);
                        final boolean _tmpPersistent;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPersistent);
                        _tmpPersistent = _tmp_9 != 0;
                        _item.setPersistent(_tmpPersistent);
                        final String _tmpRoomCreator;
                        _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
                        _item.setRoomCreator(_tmpRoomCreator);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfAnonymousMode);
                        _item.setAnonymousMode(__chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_10));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing here frees the cursor on every path, including when a converter
                    // throws partway through the rows.
                    _cursor.close();
                }
            }

            // The pooled query is released only when this callable is garbage collected. Until
            // then, the same bound statement serves every subscription of the Single for as long
            // as the Single itself is referenced.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Fetches one room synchronously on the calling thread and returns null when no row has this
     * id.
     */
    @Override
    public ChatRoom getRoom(final long id) {
        // IS compares like = when given a non-null value, which is always the case here because id
        // is bound with bindLong.
        final String _sql = "SELECT * FROM rooms WHERE id IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The query runs immediately, unlike the Rx methods, so the result reflects the table at
        // the moment of the call.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfChatKey = _cursor.getColumnIndexOrThrow("chatKey");
            final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfOwners = _cursor.getColumnIndexOrThrow("owners");
            final int _cursorIndexOfMembers = _cursor.getColumnIndexOrThrow("members");
            final int _cursorIndexOfInvited = _cursor.getColumnIndexOrThrow("invited");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
            final int _cursorIndexOfPublicRoom = _cursor.getColumnIndexOrThrow("publicRoom");
            final int _cursorIndexOfModTime = _cursor.getColumnIndexOrThrow("modTime");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("joinTime");
            final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
            final int _cursorIndexOfNotificationsLevel = _cursor.getColumnIndexOrThrow("notificationsLevel");
            final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("isOpen");
            final int _cursorIndexOfModerated = _cursor.getColumnIndexOrThrow("isModerated");
            final int _cursorIndexOfPersistent = _cursor.getColumnIndexOrThrow("isPersistent");
            final int _cursorIndexOfRoomCreator = _cursor.getColumnIndexOrThrow("roomCreator");
            final int _cursorIndexOfAnonymousMode = _cursor.getColumnIndexOrThrow("anonymousMode");
            final ChatRoom _result;
            // moveToFirst is false on an empty result, which leads to the null return. If several
            // rows matched, only the first would be mapped.
            if(_cursor.moveToFirst()) {
                _result = new ChatRoom();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpChatKey;
                _tmpChatKey = _cursor.getString(_cursorIndexOfChatKey);
                _result.setChatKey(_tmpChatKey);
                final String _tmpJid;
                _tmpJid = _cursor.getString(_cursorIndexOfJid);
                _result.setJid(_tmpJid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOwners);
                _result.setOwners(__chatRoomTypeConverters.toParticipantsSet(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfMembers);
                _result.setMembers(__chatRoomTypeConverters.toParticipantsSet(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfInvited);
                _result.setInvited(__chatRoomTypeConverters.toParticipantsSet(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfPassword);
                _result.setPassword(__chatRoomTypeConverters.toPlainPassword(_tmp_3));
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final String _tmpAccountId;
                _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                _result.setAccountId(_tmpAccountId);
                final boolean _tmpPublicRoom;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfPublicRoom);
                _tmpPublicRoom = _tmp_4 != 0;
                _result.setPublicRoom(_tmpPublicRoom);
                final long _tmpModTime;
                _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
                _result.setModTime(_tmpModTime);
                final long _tmpCreationTime;
                _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                _result.setCreationTime(_tmpCreationTime);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfState);
                _result.setState(__chatRoomTypeConverters.toChatRoomState(_tmp_5));
                final long _tmpJoinTime;
                _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
                _result.setJoinTime(_tmpJoinTime);
                final String _tmpTopic;
                _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
                _result.setTopic(_tmpTopic);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfNotificationsLevel);
                _result.setNotificationsLevel(__chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_6));
                final boolean _tmpOpen;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfOpen);
                _tmpOpen = _tmp_7 != 0;
                _result.setOpen(_tmpOpen);
                final boolean _tmpModerated;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfModerated);
                _tmpModerated = _tmp_8 != 0;
                _result.setModerated(_tmpModerated);
                final boolean _tmpPersistent;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPersistent);
                _tmpPersistent = _tmp_9 != 0;
                _result.setPersistent(_tmpPersistent);
                final String _tmpRoomCreator;
                _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
                _result.setRoomCreator(_tmpRoomCreator);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfAnonymousMode);
                _result.setAnonymousMode(__chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_10));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // mapping throws. After release the query object must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a room by its chatKey column, returning the first match or null.
     */
    @Override
    public ChatRoom getRoomByRoomKey(final String roomKey) {
        final String _sql = "SELECT * FROM rooms WHERE chatKey IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null roomKey is bound as SQL NULL. Because the query uses IS rather than =, it then
        // matches rooms whose chatKey is NULL. For example, if two rooms were saved without a chat
        // key, getRoomByRoomKey(null) returns whichever one the cursor yields first.
        if (roomKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, roomKey);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfChatKey = _cursor.getColumnIndexOrThrow("chatKey");
            final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfOwners = _cursor.getColumnIndexOrThrow("owners");
            final int _cursorIndexOfMembers = _cursor.getColumnIndexOrThrow("members");
            final int _cursorIndexOfInvited = _cursor.getColumnIndexOrThrow("invited");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
            final int _cursorIndexOfPublicRoom = _cursor.getColumnIndexOrThrow("publicRoom");
            final int _cursorIndexOfModTime = _cursor.getColumnIndexOrThrow("modTime");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("joinTime");
            final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
            final int _cursorIndexOfNotificationsLevel = _cursor.getColumnIndexOrThrow("notificationsLevel");
            final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("isOpen");
            final int _cursorIndexOfModerated = _cursor.getColumnIndexOrThrow("isModerated");
            final int _cursorIndexOfPersistent = _cursor.getColumnIndexOrThrow("isPersistent");
            final int _cursorIndexOfRoomCreator = _cursor.getColumnIndexOrThrow("roomCreator");
            final int _cursorIndexOfAnonymousMode = _cursor.getColumnIndexOrThrow("anonymousMode");
            final ChatRoom _result;
            // Only the first row is mapped. If several rooms share a chatKey, the rest are
            // ignored, and there is no ORDER BY to decide which one comes first.
            if(_cursor.moveToFirst()) {
                _result = new ChatRoom();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpChatKey;
                _tmpChatKey = _cursor.getString(_cursorIndexOfChatKey);
                _result.setChatKey(_tmpChatKey);
                final String _tmpJid;
                _tmpJid = _cursor.getString(_cursorIndexOfJid);
                _result.setJid(_tmpJid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOwners);
                _result.setOwners(__chatRoomTypeConverters.toParticipantsSet(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfMembers);
                _result.setMembers(__chatRoomTypeConverters.toParticipantsSet(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfInvited);
                _result.setInvited(__chatRoomTypeConverters.toParticipantsSet(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfPassword);
                _result.setPassword(__chatRoomTypeConverters.toPlainPassword(_tmp_3));
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final String _tmpAccountId;
                _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                _result.setAccountId(_tmpAccountId);
                final boolean _tmpPublicRoom;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfPublicRoom);
                _tmpPublicRoom = _tmp_4 != 0;
                _result.setPublicRoom(_tmpPublicRoom);
                final long _tmpModTime;
                _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
                _result.setModTime(_tmpModTime);
                final long _tmpCreationTime;
                _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                _result.setCreationTime(_tmpCreationTime);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfState);
                _result.setState(__chatRoomTypeConverters.toChatRoomState(_tmp_5));
                final long _tmpJoinTime;
                _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
                _result.setJoinTime(_tmpJoinTime);
                final String _tmpTopic;
                _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
                _result.setTopic(_tmpTopic);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfNotificationsLevel);
                _result.setNotificationsLevel(__chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_6));
                final boolean _tmpOpen;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfOpen);
                _tmpOpen = _tmp_7 != 0;
                _result.setOpen(_tmpOpen);
                final boolean _tmpModerated;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfModerated);
                _tmpModerated = _tmp_8 != 0;
                _result.setModerated(_tmpModerated);
                final boolean _tmpPersistent;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPersistent);
                _tmpPersistent = _tmp_9 != 0;
                _result.setPersistent(_tmpPersistent);
                final String _tmpRoomCreator;
                _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
                _result.setRoomCreator(_tmpRoomCreator);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfAnonymousMode);
                _result.setAnonymousMode(__chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_10));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Maybe that, when subscribed, yields the chat's message with the greatest
     * modificationTime, or completes empty when the chat has no messages.
     */
    @Override
    public Maybe<Message> getLastMessageForChatRoom(final long chatId) {
        // Sorting on modificationTime rather than creationTime means a recently changed older
        // message can come back as the last one. When two messages share the top modificationTime,
        // LIMIT 1 keeps whichever SQLite returns first.
        final String _sql = "SELECT * FROM messages WHERE chatId = ? ORDER BY modificationTime DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // chatId is bound now, at call time, not at subscription, and every later subscription
        // reuses this bound value.
        _statement.bindLong(_argIndex, chatId);
        return Maybe.fromCallable(new Callable<Message>() {
            @Override
            public Message call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final Message _result;
                    // The Message is filled from all seventeen columns, matching the seventeen the
                    // adapters write.
                    if(_cursor.moveToFirst()) {
                        _result = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _result.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _result.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _result.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _result.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _result.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _result.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _result.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        // deleted reads as true for any nonzero value. Rows with deleted set are
                        // still returned, because the query does not filter on that column.
                        _tmpDeleted = _tmp != 0;
                        _result.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        // The integer read column goes back through toChatRoomState on the message
                        // converter, the counterpart of the toStateString used on insert and
                        // update.
                        _result.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _result.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _result.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _result.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _result.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _result.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _result.setFileProgress(_tmpFileProgress);
                    } else {
                        // Returning null from the callable makes the Maybe complete without a
                        // value rather than signal an error, which is how an empty chat is
                        // reported.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Works like getLastMessageForChatRoom but is restricted to messages whose status is 10. A
     * chat that has only other statuses gives an empty Maybe.
     */
    @Override
    public Maybe<Message> getLastIncomingMessageForChatRoom(final long chatId) {
        // The status = 10 filter applies before the sort, so the result is the newest status-10
        // message, not the newest message overall. For example, messages at modificationTime 100
        // with status 10 and at 200 with status 20 yield the one at 100.
        final String _sql = "SELECT * FROM messages WHERE chatId = ? AND status = 10 ORDER BY modificationTime DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        return Maybe.fromCallable(new Callable<Message>() {
            @Override
            public Message call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final Message _result;
                    if(_cursor.moveToFirst()) {
                        _result = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _result.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _result.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _result.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _result.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _result.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _result.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _result.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _result.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _result.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _result.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _result.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _result.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _result.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _result.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _result.setFileProgress(_tmpFileProgress);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts unread messages in one chat when subscribed. The Single emits a number, 0 for a chat
     * with nothing unread.
     */
    @Override
    public Single<Integer> getNumberOfUnreadMessagesForChatRoom(final long chatId) {
        // read != 1 counts every read value other than 1, so a row with read 2 counts as unread
        // here. A NULL read is skipped, because NULL != 1 is not true. Only statuses 10, 12 and 20
        // are considered.
        final String _sql = "SELECT COUNT(status) FROM messages WHERE status IN (10, 12, 20) AND read != 1 AND chatId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        // The count runs only on subscription, using the chatId that was bound when the method was
        // called.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // COUNT always yields exactly one row holding a non-null number, 0 when
                    // nothing matches, so this first branch supplies the value.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    // A null value would make the Single fail with EmptyResultSetException
                    // carrying the SQL text, instead of emitting null, which a Single cannot
                    // carry.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Collects unread messages across every chat, using the same status and read rule as the
     * per-chat count. The list has no defined order, because the query has no ORDER BY.
     */
    @Override
    public Single<List<Message>> getUnreadMessagesAllChatRooms() {
        // There is no chatId condition, so the list can mix messages from all rooms; callers that
        // need them grouped must use each message's chatId.
        final String _sql = "SELECT * FROM messages WHERE status IN (10, 12, 20) AND read != 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Each subscription rereads the table, so a Single that is kept and subscribed again later
        // reflects messages marked read in the meantime.
        return Single.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _item.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _item.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _item.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _item.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _item.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _item.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _item.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _item.setFileProgress(_tmpFileProgress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists unread messages by a narrower rule than the other unread queries in this class.
     */
    @Override
    public Single<List<Message>> getUnreadNotSwipedMessages() {
        // Differs from getUnreadMessagesAllChatRooms in two ways: status 12 is left out, and read
        // must equal 0 exactly. For example, a message with status 12 and read 0 appears there but
        // not here, and so does one with status 10 and read 2.
        final String _sql = "SELECT * FROM messages WHERE status IN (10, 20) AND read = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _item.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _item.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _item.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _item.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _item.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _item.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _item.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _item.setFileProgress(_tmpFileProgress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the unread messages of one chat under the same rule as
     * getNumberOfUnreadMessagesForChatRoom, so the list length and that count agree when both run
     * against the same data.
     */
    @Override
    public Single<List<Message>> getUnreadMessagesForChatRoom(final long chatId) {
        // Unordered like the other unread lists, so the caller has to sort the result if display
        // order matters.
        final String _sql = "SELECT * FROM messages WHERE status IN (10, 12, 20) AND read != 1 AND chatId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        return Single.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _item.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _item.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _item.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _item.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _item.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _item.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _item.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _item.setFileProgress(_tmpFileProgress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up a message by primary key when subscribed. A missing id yields an empty Maybe rather
     * than an error.
     */
    @Override
    public Maybe<Message> getMessageById(final long messageId) {
        // IS with a bound long acts as equality. The id is captured now and reused by each
        // subscription.
        final String _sql = "SELECT * FROM messages WHERE id IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, messageId);
        return Maybe.fromCallable(new Callable<Message>() {
            @Override
            public Message call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final Message _result;
                    if(_cursor.moveToFirst()) {
                        _result = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _result.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _result.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _result.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _result.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _result.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _result.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _result.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _result.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _result.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _result.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _result.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _result.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _result.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _result.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _result.setFileProgress(_tmpFileProgress);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Pages through a chat's messages, newest first by modificationTime, synchronously on the
     * calling thread. It returns an empty list, never null, when the page lies beyond the last
     * message.
     */
    @Override
    public List<Message> getNMessageWithOffsetForChat(final long chatId, final int offset,
                                                      final int limit) {
        // LIMIT comes before OFFSET in the SQL, so limit is bound to position 2 and offset to
        // position 3, the reverse of the method's parameter order. For example, offset 20 and
        // limit 10 return the 21st to 30th newest messages.
        final String _sql = "SELECT * FROM messages WHERE chatId = ? ORDER BY modificationTime DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        _argIndex = 2;
        // SQLite treats a negative limit as no limit, so passing -1 returns every message after
        // the offset.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        // An offset past the end yields no rows. Equal modificationTime values can shift page
        // boundaries between calls, because ties have no second sort key.
        _statement.bindLong(_argIndex, offset);
        // Runs at once, and the pooled query is released in finally after the list is built, so
        // nothing stays checked out after the method returns.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
            final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
            final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpChatId;
                _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final long _tmpCreationTime;
                _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                _item.setCreationTime(_tmpCreationTime);
                final long _tmpModificationTime;
                _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                _item.setModificationTime(_tmpModificationTime);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpExternalId;
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                _item.setExternalId(_tmpExternalId);
                final long _tmpXmppThreadId;
                _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                _item.setXmppThreadId(_tmpXmppThreadId);
                final int _tmpError;
                _tmpError = _cursor.getInt(_cursorIndexOfError);
                _item.setError(_tmpError);
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                _item.setDeleted(_tmpDeleted);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                _item.setServerId(_tmpServerId);
                final long _tmpSyncRev;
                _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                _item.setSyncRev(_tmpSyncRev);
                final String _tmpRemoteAddress;
                _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                _item.setRemoteAddress(_tmpRemoteAddress);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _item.setFilePath(_tmpFilePath);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _item.setFileSize(_tmpFileSize);
                final int _tmpFileProgress;
                _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                _item.setFileProgress(_tmpFileProgress);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every row of the rooms table when subscribed. There is no condition on type, so it
     * includes the type -10 rooms that getAllRooms returns, and no ORDER BY, so rows come back in
     * whatever order SQLite yields.
     */
    @Override
    public Single<List<ChatRoom>> getAllPrivateChatRooms() {
        final String _sql = "SELECT * FROM rooms";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<ChatRoom>>() {
            @Override
            public List<ChatRoom> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfChatKey = _cursor.getColumnIndexOrThrow("chatKey");
                    final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfOwners = _cursor.getColumnIndexOrThrow("owners");
                    final int _cursorIndexOfMembers = _cursor.getColumnIndexOrThrow("members");
                    final int _cursorIndexOfInvited = _cursor.getColumnIndexOrThrow("invited");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
                    final int _cursorIndexOfPublicRoom = _cursor.getColumnIndexOrThrow("publicRoom");
                    final int _cursorIndexOfModTime = _cursor.getColumnIndexOrThrow("modTime");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("joinTime");
                    final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
                    final int _cursorIndexOfNotificationsLevel = _cursor.getColumnIndexOrThrow("notificationsLevel");
                    final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("isOpen");
                    final int _cursorIndexOfModerated = _cursor.getColumnIndexOrThrow("isModerated");
                    final int _cursorIndexOfPersistent = _cursor.getColumnIndexOrThrow("isPersistent");
                    final int _cursorIndexOfRoomCreator = _cursor.getColumnIndexOrThrow("roomCreator");
                    final int _cursorIndexOfAnonymousMode = _cursor.getColumnIndexOrThrow("anonymousMode");
                    final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatRoom _item;
                        _item = new ChatRoom();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpType;
                        _tmpType = _cursor.getLong(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final String _tmpChatKey;
                        _tmpChatKey = _cursor.getString(_cursorIndexOfChatKey);
                        _item.setChatKey(_tmpChatKey);
                        final String _tmpJid;
                        _tmpJid = _cursor.getString(_cursorIndexOfJid);
                        _item.setJid(_tmpJid);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfOwners);
                        _item.setOwners(__chatRoomTypeConverters.toParticipantsSet(_tmp));
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfMembers);
                        _item.setMembers(__chatRoomTypeConverters.toParticipantsSet(_tmp_1));
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfInvited);
                        _item.setInvited(__chatRoomTypeConverters.toParticipantsSet(_tmp_2));
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfPassword);
                        _item.setPassword(__chatRoomTypeConverters.toPlainPassword(_tmp_3));
                        final int _tmpColor;
                        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        _item.setColor(_tmpColor);
                        final String _tmpAccountId;
                        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                        _item.setAccountId(_tmpAccountId);
                        final boolean _tmpPublicRoom;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfPublicRoom);
                        _tmpPublicRoom = _tmp_4 != 0;
                        _item.setPublicRoom(_tmpPublicRoom);
                        final long _tmpModTime;
                        _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
                        _item.setModTime(_tmpModTime);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfState);
                        _item.setState(__chatRoomTypeConverters.toChatRoomState(_tmp_5));
                        final long _tmpJoinTime;
                        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
                        _item.setJoinTime(_tmpJoinTime);
                        final String _tmpTopic;
                        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
                        _item.setTopic(_tmpTopic);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfNotificationsLevel);
                        _item.setNotificationsLevel(__chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_6));
                        final boolean _tmpOpen;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfOpen);
                        _tmpOpen = _tmp_7 != 0;
                        _item.setOpen(_tmpOpen);
                        final boolean _tmpModerated;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfModerated);
                        _tmpModerated = _tmp_8 != 0;
                        _item.setModerated(_tmpModerated);
                        final boolean _tmpPersistent;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPersistent);
                        _tmpPersistent = _tmp_9 != 0;
                        _item.setPersistent(_tmpPersistent);
                        final String _tmpRoomCreator;
                        _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
                        _item.setRoomCreator(_tmpRoomCreator);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfAnonymousMode);
                        _item.setAnonymousMode(__chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_10));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts messages across all chats by the narrowest rule in this class: status exactly 10 and
     * read exactly 0.
     */
    @Override
    public Single<Integer> getNumberOfUnreadMessages() {
        // getNumberOfUnreadMessagesForChatRoom also counts statuses 12 and 20 and any read value
        // other than 1, so summing it over all chats can give more than this total.
        final String _sql = "SELECT COUNT(status) FROM messages WHERE status = 10 AND read = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // There are no arguments to bind, so the same pooled query runs unchanged on every
        // subscription.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    // As with the per-chat count, a table with no messages still yields one row
                    // holding 0, so the Single then emits 0.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Searches one chat's messages for a piece of text and returns one page of matches, newest
     * first, synchronously on the calling thread.
     */
    @Override
    public List<Message> getFilteredMessagesWithOffsetForChat(final long chatId, final int offset,
                                                              final int limit, final String filteredWord) {
        // The argument is wrapped in % on both sides inside the SQL, so it matches anywhere in the
        // text. A % or _ inside filteredWord also acts as a wildcard, and SQLite's LIKE ignores
        // case for ASCII letters only. For example, filteredWord lo matches both Hello and
        // LOCATION.
        final String _sql = "SELECT * FROM messages WHERE chatId = ? AND text LIKE '%' || ? || '%' ORDER BY modificationTime DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        _argIndex = 2;
        // A null filteredWord makes the concatenated pattern NULL, and LIKE NULL is never true, so
        // the result is an empty list rather than every message. An empty string gives the pattern
        // %% and matches every message with non-null text.
        if (filteredWord == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filteredWord);
        }
        _argIndex = 3;
        // These are bound after the search word: position 3 is limit and position 4 is offset,
        // again reversed from the parameter order.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, offset);
        // Runs immediately. The cursor and the pooled query are both released in finally once the
        // page has been mapped.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
            final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
            final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpChatId;
                _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final long _tmpCreationTime;
                _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                _item.setCreationTime(_tmpCreationTime);
                final long _tmpModificationTime;
                _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                _item.setModificationTime(_tmpModificationTime);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpExternalId;
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                _item.setExternalId(_tmpExternalId);
                final long _tmpXmppThreadId;
                _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                _item.setXmppThreadId(_tmpXmppThreadId);
                final int _tmpError;
                _tmpError = _cursor.getInt(_cursorIndexOfError);
                _item.setError(_tmpError);
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                _item.setDeleted(_tmpDeleted);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                _item.setServerId(_tmpServerId);
                final long _tmpSyncRev;
                _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                _item.setSyncRev(_tmpSyncRev);
                final String _tmpRemoteAddress;
                _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                _item.setRemoteAddress(_tmpRemoteAddress);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _item.setFilePath(_tmpFilePath);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _item.setFileSize(_tmpFileSize);
                final int _tmpFileProgress;
                _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                _item.setFileProgress(_tmpFileProgress);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds one message by its externalId, synchronously. It returns null when none matches, and
     * only the first row when several share the value.
     */
    @Override
    public Message getMessageByExternalId(final String externalId) {
        final String _sql = "SELECT * FROM messages WHERE externalId IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // With IS, a null externalId matches stored messages whose externalId is NULL, so
        // getMessageByExternalId(null) can return a message instead of null.
        if (externalId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, externalId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
            final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
            final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
            final Message _result;
            if(_cursor.moveToFirst()) {
                _result = new Message();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpChatId;
                _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                _result.setChatId(_tmpChatId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpCreationTime;
                _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                _result.setCreationTime(_tmpCreationTime);
                final long _tmpModificationTime;
                _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                _result.setModificationTime(_tmpModificationTime);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _result.setText(_tmpText);
                final String _tmpExternalId;
                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                _result.setExternalId(_tmpExternalId);
                final long _tmpXmppThreadId;
                _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                _result.setXmppThreadId(_tmpXmppThreadId);
                final int _tmpError;
                _tmpError = _cursor.getInt(_cursorIndexOfError);
                _result.setError(_tmpError);
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                _result.setDeleted(_tmpDeleted);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                _result.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                _result.setServerId(_tmpServerId);
                final long _tmpSyncRev;
                _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                _result.setSyncRev(_tmpSyncRev);
                final String _tmpRemoteAddress;
                _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                _result.setRemoteAddress(_tmpRemoteAddress);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.setFilePath(_tmpFilePath);
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _result.setFileSize(_tmpFileSize);
                final int _tmpFileProgress;
                _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                _result.setFileProgress(_tmpFileProgress);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads the messages whose ids are in the list, when subscribed. The query has no ORDER BY, so
     * result order is not tied to list order, and ids with no stored message are simply absent.
     */
    @Override
    public Single<List<Message>> getMessagesWithIds(final List<Long> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SQL text is built per call because the number of placeholders depends on the list
        // size. The list must not be null, since its size is read right away.
        _stringBuilder.append("SELECT * FROM messages WHERE id IN (");
        final int _inputSize = ids.size();
        // appendPlaceholders writes one ? per id, separated by commas. For example, three ids give
        // SELECT * FROM messages WHERE id IN (?,?,?). An empty list gives IN (), which SQLite
        // accepts and which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, so the pooled query is sized to hold exactly
        // one bound value per placeholder.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the ids at call time in list order, starting at position 1. A null entry is bound
        // as NULL and matches no row, since IN never matches NULL. For example, ids [5, 5, 7] bind
        // three values but can return at most two messages, because each row is produced only
        // once.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The ids are already bound into the statement, so changing the list after this call has
        // no effect on what the Single queries.
        return Single.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Message _item_1;
                        _item_1 = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item_1.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _item_1.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item_1.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item_1.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _item_1.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item_1.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item_1.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _item_1.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _item_1.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item_1.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _item_1.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _item_1.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _item_1.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _item_1.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item_1.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item_1.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _item_1.setFileProgress(_tmpFileProgress);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns one chat's unread messages created at or before the given time, using the same
     * status and read rule as the other per-chat unread queries.
     */
    @Override
    public Single<List<Message>> getUnreadMessagesForChatRoomUpToTime(final long chatId,
                                                                      final long timestamp) {
        // creationTime <= ? is inclusive: with timestamp 1000, a message created at 1000 is
        // returned and one at 1001 is not. This filters on creationTime rather than the
        // modificationTime used for sorting elsewhere, so later changes to a message do not move
        // it across the cutoff.
        final String _sql = "SELECT * FROM messages WHERE status IN (10, 12, 20) AND read!= 1 AND chatId = ? AND creationTime <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timestamp);
        // chatId and timestamp are fixed at call time, so subscribing again reruns the same cutoff
        // rather than taking a new one.
        return Single.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
                    final int _cursorIndexOfModificationTime = _cursor.getColumnIndexOrThrow("modificationTime");
                    final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                    final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
                    final int _cursorIndexOfXmppThreadId = _cursor.getColumnIndexOrThrow("xmppThreadId");
                    final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfReadState = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfSyncRev = _cursor.getColumnIndexOrThrow("syncRev");
                    final int _cursorIndexOfRemoteAddress = _cursor.getColumnIndexOrThrow("remoteAddress");
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileProgress = _cursor.getColumnIndexOrThrow("fileProgress");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpChatId;
                        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
                        _item.setChatId(_tmpChatId);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpCreationTime;
                        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.setCreationTime(_tmpCreationTime);
                        final long _tmpModificationTime;
                        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
                        _item.setModificationTime(_tmpModificationTime);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        _item.setExternalId(_tmpExternalId);
                        final long _tmpXmppThreadId;
                        _tmpXmppThreadId = _cursor.getLong(_cursorIndexOfXmppThreadId);
                        _item.setXmppThreadId(_tmpXmppThreadId);
                        final int _tmpError;
                        _tmpError = _cursor.getInt(_cursorIndexOfError);
                        _item.setError(_tmpError);
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item.setDeleted(_tmpDeleted);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReadState);
                        _item.setReadState(__messageTypeConverters.toChatRoomState(_tmp_1));
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        _item.setServerId(_tmpServerId);
                        final long _tmpSyncRev;
                        _tmpSyncRev = _cursor.getLong(_cursorIndexOfSyncRev);
                        _item.setSyncRev(_tmpSyncRev);
                        final String _tmpRemoteAddress;
                        _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
                        _item.setRemoteAddress(_tmpRemoteAddress);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.setFilePath(_tmpFilePath);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpFileProgress;
                        _tmpFileProgress = _cursor.getInt(_cursorIndexOfFileProgress);
                        _item.setFileProgress(_tmpFileProgress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Sets read to 1 for the listed message ids in one transaction. Ids that match no message are
     * skipped without error.
     */
    @Override
    public void markRead(final List<Long> ids) {
        // The SQL is built per call, as in getMessagesWithIds, with one placeholder per id. An
        // empty list produces id in (), which updates nothing.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE messages SET read = 1 WHERE id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled directly rather than taken from a shared statement, because
        // its text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null id is bound as NULL and matches no row. IN matches each row once, so duplicate
        // ids do not update a row twice.
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction opens and only the execution runs inside it, so a
        // failure while binding leaves no transaction to roll back.
        __db.beginTransaction();
        try {
            // The number of changed rows is dropped, so callers cannot tell how many ids matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
