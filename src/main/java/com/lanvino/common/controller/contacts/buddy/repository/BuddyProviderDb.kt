/*
 * Room database, schema version 1, holding buddy and phone tables. The type converters let
 * non-primitive columns, such as BuddyEntity.type, be stored. It provides one DAO per table.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

@Database(
    entities = [
        BuddyEntity::class,
        PhoneEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(
    value = [
        BuddyTypeConverter::class,
        PhoneTypeConverter::class
    ]
)
abstract class BuddyProviderDb : RoomDatabase() {

    abstract fun buddyDao(): BuddyDao

    abstract fun phoneDao(): PhoneDao

}
