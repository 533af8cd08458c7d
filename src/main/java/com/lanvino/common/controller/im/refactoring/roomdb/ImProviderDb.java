package com.lanvino.common.controller.im.refactoring.roomdb;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomTypeConverters;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageTypeConverters;

/**
 * The IM store of one owner: chat rooms and their messages.
 */
@Database(entities = {ChatRoom.class, Message.class}, version = 1, exportSchema = false)
@TypeConverters({ChatRoomTypeConverters.class, MessageTypeConverters.class})
public abstract class ImProviderDb extends RoomDatabase {

    public abstract ChatRoomDao getChatRoomDao();
}
