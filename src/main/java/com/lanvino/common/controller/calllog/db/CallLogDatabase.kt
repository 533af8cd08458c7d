/*
 * Holds the database for the whole process. get builds it lazily with double-checked locking on
 * the companion and, on the call that built it, runs the legacy move. destroy closes it, so a
 * later get builds a fresh instance and checks for the move again.
 */
package com.lanvino.common.controller.calllog.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context
import com.lanvino.common.controller.calllog.db.convertors.CallTypeConverter
import com.lanvino.common.controller.calllog.db.migration.CallLogRoomDbMigrationHelper

/**
 * The local call log store, one for the whole application.
 */
@Database(entities = [CallLogEntity::class], version = 2, exportSchema = false)
@TypeConverters(CallTypeConverter::class)
abstract class CallLogDatabase : RoomDatabase() {

    abstract fun callLogDao(): CallLogDao

    companion object {
        private const val DATABASE_NAME = "calllog.db"

        @Volatile
        private var sInstance: CallLogDatabase? = null

        /**
         * Opens the database on first use; call logs of the legacy database, if one is left, are
         * then moved into it.
         */
        @JvmStatic
        operator fun get(context: Context): CallLogDatabase {
            // Fast path without the lock; @Volatile makes an instance built on another thread
            // visible here.
            sInstance?.let { return it }
            val created = synchronized(this) {
                // This return leaves get itself, so a thread that lost the race skips the
                // migration step.
                sInstance?.let { return it }
                // applicationContext keeps the database from holding on to an activity.
                Room.databaseBuilder(context.applicationContext, CallLogDatabase::class.java, DATABASE_NAME)
                        .build()
                        .also { sInstance = it }
            }
            CallLogRoomDbMigrationHelper.tryToMigrateFromOldDatabaseIfNecessary(created.callLogDao())
            return created
        }

        /**
         * Closes the database; the next get opens it again.
         */
        @JvmStatic
        fun destroy() {
            synchronized(this) {
                sInstance?.close()
                sInstance = null
            }
        }
    }
}
